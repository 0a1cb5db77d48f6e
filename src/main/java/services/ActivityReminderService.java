/*
 * onHandleWork starts a timer and then keeps the work open by polling isStopped each second,
 * because JobIntentService treats the work as done once that method returns. Each tick reads
 * today's activity count from the local database and compares it with a baseline held in the
 * instance. The static count and reminder helpers are shared with ActivityReminderJobService, and
 * the notification itself is built by MealReminderService.sendReminder.
 */
package services;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import db.DataBaseManager;
import db.dbmodel.DailyActivity;

import intensify.fit.homeandgymtrainer.R;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import receiver.Restarter;

import ui.activities.CaloriesBurnedActivity;

import utils.Helper;

/**
 * Activity twin of WaterReminderService: every 20 seconds, unless an activity was logged since
 * the last check, it reminds the user to log activities; once destroyed it asks Restarter to
 * start it again.
 */
public class ActivityReminderService extends JobIntentService {

    /**
     * Kept distinct from MealReminderService's 1 and AlarmJobIntentService's 5.
     */
    public static final int JOB_ID = 2;
    private Timer activityTimer;
    /**
     * Counts of 0, 2 and 2 on three ticks give a reminder, then a baseline raised to 2 with no
     * reminder, then a reminder.
     */
    int activityCount = 0;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, ActivityReminderService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        activityTimer = new Timer();
        activityTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                int count = activityCount(ActivityReminderService.this);
                if (count > activityCount) {
                    activityCount = count;
                } else if (MealReminderService.isReminderOn(ActivityReminderService.this, "activitynotify")) {
                    sendActivityReminder(ActivityReminderService.this);
                }
            }
        }, 5000, 20000);
        try {
            while (!isStopped()) Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (activityTimer != null) {
            activityTimer.cancel();
        }
        // setClass makes the broadcast explicit, so only Restarter receives the action.
        sendBroadcast(new Intent("restartservice").setClass(this, Restarter.class));
    }

    static int activityCount(Context context) {
        // The date is cut to midnight so every entry of today shares one key; no record counts as
        // 0.
        DailyActivity dailyActivity = DataBaseManager.getInstance(context).fetchDailyActivity(Helper.getZeroTimeDate(new Date()));
        return dailyActivity == null ? 0 : dailyActivity.getActivityItems().size();
    }

    static void sendActivityReminder(Context context) {
        MealReminderService.sendReminder(context, CaloriesBurnedActivity.class, "mychannel3", "Activity Log Reminder",
                "Don't forget to log your activities for accurate calories expenditure", R.drawable.run);
    }
}
