/*
 * Reuses ActivityReminderService's static count and reminder helpers and
 * MealReminderService.isReminderOn, so the preference key and the notification match the plain
 * service. Each onStartJob cancels any earlier timer before making a new one, so only one check
 * cycle runs at a time.
 */
package services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity twin of WaterReminderJobService: once started, an hour later and then every 5 hours it
 * reminds the user to log activities unless one was logged since the previous check.
 */
public class ActivityReminderJobService extends JobService {

    private Timer activityTimer;
    /**
     * Baseline of today's logged activities. A check that finds more only raises it, while an
     * equal or lower count sends the reminder when allowed.
     */
    int activityCount = 0;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("activity", "onStartCommand");
        return START_NOT_STICKY;
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        if (activityTimer != null) {
            activityTimer.cancel();
        }
        activityTimer = new Timer();
        activityTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                int count = ActivityReminderService.activityCount(ActivityReminderJobService.this);
                if (count > activityCount) {
                    activityCount = count;
                } else if (MealReminderService.isReminderOn(ActivityReminderJobService.this, "activitynotify")) {
                    ActivityReminderService.sendActivityReminder(ActivityReminderJobService.this);
                    // After a reminder the job reports itself finished and asks to be rescheduled.
                    jobFinished(params, true);
                }
            }
        }, 3600000, 18000000);
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        activityTimer.cancel();
        return false;
    }
}
