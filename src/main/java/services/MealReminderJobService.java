/*
 * Meal counts and the reminder come from MealReminderService's static helpers, gated by its
 * mealnotify preference check. Each onStartJob cancels the previous timer before making a new one,
 * so restarts do not stack check cycles.
 */
package services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Meal twin of WaterReminderJobService: once started, an hour later and then every 4 hours it
 * reminds the user to log meals unless one was logged since the previous check.
 */
public class MealReminderJobService extends JobService {

    private Timer mealTimer;
    /**
     * Starts at 0, so with no meal logged yet the first check sends a reminder; any higher count
     * only becomes the new baseline.
     */
    int mealCount = 0;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("meal", "onStartCommand");
        return START_NOT_STICKY;
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        if (mealTimer != null) {
            mealTimer.cancel();
        }
        mealTimer = new Timer();
        mealTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                int count = MealReminderService.mealCount(MealReminderJobService.this);
                if (count > mealCount) {
                    mealCount = count;
                } else if (MealReminderService.isReminderOn(MealReminderJobService.this, "mealnotify")) {
                    MealReminderService.sendMealReminder(MealReminderJobService.this);
                    // True asks JobScheduler to run the job again later; the timer itself stops
                    // only in onStopJob or at the next onStartJob.
                    jobFinished(params, true);
                }
            }
        }, 3600000, 14400000);
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        mealTimer.cancel();
        return false;
    }
}
