package services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import receiver.NetworkChangeReceiver;

/**
 * While its job runs, NetworkChangeReceiver listens for connectivity changes, so the data not yet
 * synced goes to the server when the network returns.
 */
public class NetworkSchedulerService extends JobService {

    private NetworkChangeReceiver receiver;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        if (receiver == null) {
            receiver = new NetworkChangeReceiver();
            registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        return true;
    }
}
