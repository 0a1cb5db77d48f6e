/*
 * Passes each received alarm broadcast straight to AlarmJobIntentService.enqueueWork, so the
 * intent and its "ID" extra are handled as queued work. setReminders schedules the two exact
 * wake-up alarms that feed this receiver.
 */
package receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import db.dbmodel.AlarmModel;
import db.dbmodel.TrainingProgram;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import model.WorkoutItem;

import services.AlarmJobIntentService;

public class NotificationReceiver extends BroadcastReceiver
{

    boolean restday;
    int notifyID = 1;
    String CHANNEL_ID = "my_channel_01";// The id of the channel.
    CharSequence name = "Intensify.fit.homeandgymtrainer";// The user-visible name of the channel.
    private List<AlarmModel> list;
    private TrainingProgram wtp;
    private ArrayList<WorkoutItem> wlist;
    int mealCount=0;
    int glassCount=0;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.e("NotificationReceiver","got notification");
        AlarmJobIntentService.enqueueWork(context,intent);

    }



    public static void setReminders(Context context)
    {
        AlarmManager am=(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, NotificationReceiver.class).putExtra("ID",1);
        // Request codes 0 and 1 keep the two PendingIntents apart. Extras are not compared when
        // PendingIntents are matched, so with equal codes the second alarm would reuse and
        // overwrite the first.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
        long timeWithDelay = System.currentTimeMillis() + 50000;

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeWithDelay);
        // setExactAndAllowWhileIdle fires even while the device is idle. The Calendar round trip
        // leaves the time unchanged, so alarm ID 1 fires 50 seconds from now.
        am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);

        AlarmManager am2=(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i2 = new Intent(context, NotificationReceiver.class).putExtra("ID",2);
        PendingIntent pi2 = PendingIntent.getBroadcast(context, 1, i2, 0);
        long timeWithDelay2 = System.currentTimeMillis() + 20000;

        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(timeWithDelay2);
        // Alarm ID 2 fires after 20 seconds, so it arrives before ID 1.
        am2.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar2.getTimeInMillis(), pi2);

    }

}
