/*
 * Re-queues any of the three reminder job services that Helper.isJobServiceOn reports as off when
 * this broadcast arrives.
 */
package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import services.ActivityReminderService;
import services.MealReminderService;
import services.WaterReminderService;

import utils.Helper;

public class Restarter extends BroadcastReceiver {
    public Restarter() {
    }
    @Override
    public void onReceive(Context context, Intent intent) {


        Log.i("Broadcast Listened", "Service tried to stop");
        // Job id 3 is checked for water, 2 for activity and 1 for meals. Each service is enqueued
        // with an empty Intent, and a service that reports on is not queued again.
        if (!Helper.isJobServiceOn(context,3))
        { WaterReminderService.enqueueWork(context, new Intent());
            Log.i("Broadcast Listened", "water service started");


        }
        if (!Helper.isJobServiceOn(context,2))
        {
            ActivityReminderService.enqueueWork(context, new Intent());
            Log.i("Broadcast Listened", "activity service started");
        }
        if (!Helper.isJobServiceOn(context,1))
        {
            MealReminderService.enqueueWork(context, new Intent());
            Log.i("Broadcast Listened", "meal service started");
        }


    }
}
