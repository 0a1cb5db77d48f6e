/*
 * Sends "drink water" reminders from a JobService. onStartJob starts a Timer that first fires
 * after one hour and then every three hours. Each tick resets the glass baseline when the day
 * changes, then checks the day's water-intake record. A notification is posted only when no new
 * glasses were logged since the last tick, the "waternotify" preference is not turned off, and the
 * hour is inside the daytime window. The timer thread and onStartJob share currenDate and
 * glassCount, and onStopJob cancels the timer and clears the static running flag.
 */
package services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import db.DataBaseManager;
import db.dbmodel.WaterIntake;

import intensify.fit.homeandgymtrainer.R;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import ui.activities.WaterLogActivity;

import utils.Helper;

public class WaterReminderJobService extends JobService {

    /**
     * At most one timer is kept here: onStartJob cancels the previous one before creating another,
     * and onStopJob cancels it.
     */
    private Timer waterTimer;//timer instance to run task repeatidliy
    /**
     * 3 × 60 × 60 × 1000 = 10,800,000 ms, used as the fixed-rate period passed to
     * scheduleAtFixedRate.
     */
    private int interval = 10800000;//timer interval to run task, 3 hr interval
    int mealCount = 0;
    /**
     * Highest "consumed" count seen so far today; isWaterEntryDone compares the stored count
     * against it, and the timer resets it to 0 when the date changes.
     */
    private int glassCount = 0;
    /**
     * Day being tracked, with time zeroed; it is the lookup key for fetchDailyWaterintake and is
     * advanced by the timer at day rollover.
     */
    Date currenDate;
    private long delay = 3600000;//after one hour trigger the task
    /**
     * Static, so it is shared by every instance and readable without a service reference; it is
     * set true in onStartJob and false in onStopJob.
     */
    public static boolean isWaterServiceRunning = false;//flag to track service status

    /**
     * START_NOT_STICKY tells the system not to recreate the service after it is killed, unless
     * intents are still pending; the job path runs through onStartJob instead.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("water", "onStartCommand");
        return START_NOT_STICKY;
    }
    @Override
    public boolean onStartJob(JobParameters params) {
        Log.i("Broadcast Listened", "water service started from service");
        // The time is zeroed so the lookup matches the day's record. Each tick refreshes the date,
        // so later ticks query the current day.
        currenDate = Helper.getZeroTimeDate(new Date());//get current date
        isWaterServiceRunning = true;
        // Cancelling first keeps a repeated start from leaving two timers that would both post
        // reminders.
        if (waterTimer != null) {
            waterTimer.cancel();
        }
        waterTimer = new Timer();
        waterTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // On a new day glassCount drops to 0, so the first check compares against zero: if
                // yesterday ended at 6 glasses and today's record shows 2, then 2 > 0 counts as a
                // new entry.
                Date today = Helper.getZeroTimeDate(new Date());
                if (!today.equals(currenDate)) {
                    currenDate = today;
                    glassCount = 0;
                }
                // isWaterEntryDone also raises glassCount when it finds more glasses, so a tick
                // that sees new entries both skips the reminder and moves the baseline up.
                if (!isWaterEntryDone(WaterReminderJobService.this)) {
                    // A missing preference (null) is treated as "true", so reminders are on by
                    // default; any stored value other than "true", ignoring case, turns them off.
                    if ((Helper.getPreferences(WaterReminderJobService.this, "waternotify") != null ? Helper.getPreferences(WaterReminderJobService.this, "waternotify") : "true").equalsIgnoreCase("true")) {
                        // Both bounds are strict, so only hours 8 through 20, as returned by
                        // Helper.getOnlyHour, produce a reminder.
                        if (Helper.getOnlyHour() > 7 && Helper.getOnlyHour() < 21) {
                            sendNotification();
                            // Passing true asks JobScheduler to reschedule the job.
                            jobFinished(params, true);
                        }
                    }
                }
            }
        }, delay, interval);
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters parameters) {
        // Clearing the flag and cancelling the timer stop further ticks; returning false asks
        // JobScheduler not to reschedule.
        isWaterServiceRunning=false;
        if (waterTimer != null) {
            waterTimer.cancel();
        }
        return false;
    }
    //returns flag which tells whether a new water entry was done or not
    public boolean isWaterEntryDone(Context context) {
        // Returns true only when the record for currenDate exists and its consumed count, parsed
        // as an int, is above glassCount; that count then becomes the new baseline. A null record
        // returns false, and a non-numeric count throws NumberFormatException.
        DataBaseManager db = DataBaseManager.getInstance(this);
        WaterIntake waterIntake = db.fetchDailyWaterintake(currenDate);
        if (waterIntake != null && Integer.parseInt(waterIntake.getConsumed()) > glassCount) {
            glassCount = Integer.parseInt(waterIntake.getConsumed());
            return true;
        }
        return false;
    }

    /**
     * Builds a reminder that opens WaterLogActivity with CLEAR_TOP; FLAG_ONE_SHOT lets the
     * PendingIntent fire only once.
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
        // Channels exist only from Android O; on older versions the builder's sound, lights and
        // vibration defaults apply. Re-creating an existing channel does not reset its
        // user-visible settings.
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
        // The id is the current epoch time in seconds mod Integer.MAX_VALUE, so reminders posted
        // in different seconds get distinct ids and stack. For example, 5,000,000,123 ms gives id
        // 5,000,000.
        notificationManager.notify((int) (new Date().getTime() / 1000 % Integer.MAX_VALUE), notificationBuilder.build());
    }
}
