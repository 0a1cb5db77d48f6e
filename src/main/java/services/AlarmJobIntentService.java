package services;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import receiver.NotificationReceiverNew;

/**
 * The work of the old NotificationReceiver's alarms ("ID" 1 meal, 2 water), done off the
 * broadcast: NotificationReceiverNew posts those reminders the same way.
 */
public class AlarmJobIntentService extends JobIntentService {

    public static final int JOB_ID = 5;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, AlarmJobIntentService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        new NotificationReceiverNew().onReceive(this, intent);
    }
}
