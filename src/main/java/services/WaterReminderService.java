/*
 * Sends "drink water" reminders through a JobIntentService. Callers enqueue work through
 * enqueueWork under JOB_ID. onHandleWork starts a Timer that first fires after five seconds and
 * then every twenty seconds. Each tick resets the glass baseline at day rollover, checks the day's
 * water-intake record, and posts a reminder if no new glasses were logged, the "waternotify"
 * preference is on, and the hour is inside the daytime window. The work thread then polls
 * isStopped so the work stays active while the timer runs. onDestroy cancels the timer, clears the
 * static flag and broadcasts "restartservice" to Restarter.
 */
package services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import db.DataBaseManager;
import db.dbmodel.DailyNutrition;
import db.dbmodel.WaterIntake;

import intensify.fit.homeandgymtrainer.R;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import receiver.Restarter;

import ui.activities.WaterLogActivity;

import utils.Helper;

public class WaterReminderService extends JobIntentService {

    private Timer waterTimer;//timer instance to run task repeatidliy
    /**
     * 20 × 1000 ms, the fixed-rate period passed to scheduleAtFixedRate.
     */
    private int interval = 20000;//timer interval to run task, 20 sec interval
    /**
     * Number of meals seen so far; isMealEntryDone raises it when the stored meal list grows.
     */
    int mealCount = 0;
    /**
     * Highest "consumed" count seen so far today; the timer resets it to 0 when the date changes,
     * and isWaterEntryDone raises it.
     */
    private int glassCount = 0;
    Date currenDate;
    private long delay = 1000 * 5;//after five seconds trigger the task
    /**
     * Static, so it is shared by every instance; it is set true in onHandleWork and false in
     * onDestroy.
     */
    public static boolean isWaterServiceRunning = false;//flag to track service status
    /**
     * Work id handed to JobIntentService.enqueueWork; sendNotification also uses it as the
     * notification id.
     */
    public static final int JOB_ID = 3;



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent,flags,startId);
    }

    /**
     * Routes every start request through the single JOB_ID, which JobIntentService expects to stay
     * the same for a given service class.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, WaterReminderService.class, JOB_ID, work);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer runs on its own thread, so it must be cancelled here or ticks would continue
        // after destruction.
        if (waterTimer!=null)
        {
            waterTimer.cancel();
        }
        isWaterServiceRunning = false;
        //ask the Restarter receiver to restart the service once it gets destroyed.
        Intent broadcastIntent = new Intent();
        // An explicit class target delivers this broadcast straight to the Restarter receiver,
        // with "restartservice" as its action.
        broadcastIntent.setAction("restartservice");
        broadcastIntent.setClass(this, Restarter.class);
        this.sendBroadcast(broadcastIntent);
    }
    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        Log.i("Broadcast Listened", "water service started from service");
        // The time is zeroed to match the day's record. Each tick refreshes the date, so later
        // ticks query the current day.
        currenDate = Helper.getZeroTimeDate(new Date());//get current date
        isWaterServiceRunning = true;
        waterTimer = new Timer();
        // scheduleAtFixedRate returns at once; the work then lasts until the job is stopped, and
        // onDestroy cancels the timer.
        waterTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // On a new day glassCount drops to 0, so any logged glass counts as new: a record
                // showing 1 glass gives 1 > 0.
                Date today = Helper.getZeroTimeDate(new Date());
                if (!today.equals(currenDate)) {
                    currenDate = today;
                    glassCount = 0;
                }
                // isWaterEntryDone also raises glassCount when it finds more glasses, so a tick
                // that sees new entries skips the reminder and moves the baseline up.
                if (!isWaterEntryDone(WaterReminderService.this)) {
                    // A missing preference (null) is treated as "true", so reminders default on;
                    // any other stored value, ignoring case, turns them off.
                    if ((Helper.getPreferences(WaterReminderService.this, "waternotify") != null ? Helper.getPreferences(WaterReminderService.this, "waternotify") : "true").equalsIgnoreCase("true")) {
                        // Both bounds are strict: only hours 8 through 20, as returned by
                        // Helper.getOnlyHour, produce a reminder.
                        if (Helper.getOnlyHour() > 7 && Helper.getOnlyHour() < 21) {
                            sendNotification();
                        }
                    }
                }
            }
        }, delay, interval);
        // The loop blocks the work thread in one-second steps until the job is stopped. An
        // interrupt only prints the trace and returns, which ends this work item; the timer itself
        // is cancelled only in onDestroy.
        try {
            while (!isStopped()) Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the day's nutrition record has more meals than mealCount, and stores the
     * new size. For example, 3 meals against a mealCount of 2 returns true and sets mealCount to
     * 3. A null record returns false.
     */
    public boolean isMealEntryDone(Context context) {
        DataBaseManager db = DataBaseManager.getInstance(this);
        DailyNutrition nutrition = db.fetchDailyNutrition(currenDate);
        if (nutrition != null && nutrition.getMealList().size() > mealCount) {
            mealCount = nutrition.getMealList().size();
            return true;
        }
        return false;
    }

    /**
     * Builds a reminder that opens WaterLogActivity with CLEAR_TOP, using a one-shot
     * PendingIntent. setOnlyAlertOnce keeps a replacement from sounding or vibrating again while
     * the earlier one is still shown.
     */
    private void sendNotification() {
        Bitmap largeIconBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        Intent intent = new Intent(this, WaterLogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = Uri.parse("android.resource://"
                + getApplicationContext().getPackageName() + "/2131623936");
        String channelId = "mychannel";
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setContentTitle("Drink Water")
                        .setContentText("Don't forget to drink water and achieve daily water intake target")
                        .setAutoCancel(true)
                        .setOnlyAlertOnce(true)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText("Don't forget to drink water and achieve daily water intake target"))
                        .setSound(Uri.parse("android.resource://"
                                + getApplicationContext().getPackageName() + "/2131623936"))
                        .setContentIntent(pendingIntent).setContentInfo("").setLargeIcon(largeIconBitmap)
                        .setColor(getResources().getColor(R.color.themecolor))
                        .setLights(getResources().getColor(R.color.themecolor), 1000, 300)
                        .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                        .setChannelId(channelId)
                        .setSmallIcon(R.drawable.glassofwater);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O; re-creating the same channel id does not reset
        // settings the user has changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String description = "channel description";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(channelId, channelId, importance);
            AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            mChannel.setDescription(description);
            mChannel.setShowBadge(true);
            mChannel.canShowBadge();
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            mChannel.setSound(defaultSoundUri, attributes);
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});
            notificationManager.createNotificationChannel(mChannel);
        }
        // The id is fixed, so successive reminders replace each other instead of stacking.
        notificationManager.notify(JOB_ID, notificationBuilder.build());
    }

    //returns flag which tells whether a new water entry was done or not
    public boolean isWaterEntryDone(Context context) {
        // Returns true only when the record for currenDate exists and its consumed count, parsed
        // as an int, exceeds glassCount, which then takes that value. A null record returns false,
        // and a non-numeric count throws NumberFormatException.
        DataBaseManager db = DataBaseManager.getInstance(this);
        WaterIntake waterIntake = db.fetchDailyWaterintake(currenDate);
        if (waterIntake != null && Integer.parseInt(waterIntake.getConsumed()) > glassCount) {
            glassCount = Integer.parseInt(waterIntake.getConsumed());
            return true;
        }
        return false;
    }


}
