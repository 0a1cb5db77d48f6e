/*
 * Triggers Helper.syncData whenever a connectivity broadcast arrives and
 * ConnectivityReceiver.isConnected reports a connection.
 */
package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import utils.Helper;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {

        ConnectivityManager cm =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // This Wi-Fi or mobile availability test only writes a log line. It does not gate the sync
        // below, which depends only on ConnectivityReceiver.isConnected.
        if ((activeNetwork != null && activeNetwork.isAvailable())
                || (mNetwork != null && mNetwork.isAvailable())) {
            Log.d("Network Available ", "Flag No 1");
        }
        if (ConnectivityReceiver.isConnected(context)){

            Helper.syncData(context);
        }
    }
}
