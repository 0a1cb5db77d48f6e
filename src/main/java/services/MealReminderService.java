/*
 * Each tick of a timer started in onHandleWork reads today's meal count from the local database.
 * It keeps that count as the new baseline when it grew, and otherwise posts a reminder if the
 * preference and the hour allow. The work stays open by polling isStopped each second, because
 * JobIntentService ends the work when onHandleWork returns. sendReminder builds every meal and
 * activity notification: it makes the channel on Android O and later, and the notification opens
 * the given screen on tap.
 */
package services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import db.DataBaseManager;
import db.dbmodel.DailyNutrition;

import intensify.fit.homeandgymtrainer.R;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import receiver.Restarter;

import ui.activities.CalorieCounterActivity;

import utils.Helper;

/**
 * Meal twin of WaterReminderService: every 20 seconds, unless a meal was logged since the last
 * check, it reminds the user to log meals; once destroyed it asks Restarter to start it again.
 * The reminder helpers here serve the other meal and activity reminder services too.
 */
public class MealReminderService extends JobIntentService {

    public static final int JOB_ID = 1;
    private Timer mealTimer;
    /**
     * The baseline never falls, so on a later day the count must pass the highest count seen
     * before it counts as new.
     */
    int mealCount = 0;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, MealReminderService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        mealTimer = new Timer();
        mealTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                int count = mealCount(MealReminderService.this);
                if (count > mealCount) {
                    mealCount = count;
                } else if (isReminderOn(MealReminderService.this, "mealnotify")) {
                    sendMealReminder(MealReminderService.this);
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
        if (mealTimer != null) {
            mealTimer.cancel();
        }
        sendBroadcast(new Intent("restartservice").setClass(this, Restarter.class));
    }

    static int mealCount(Context context) {
        DailyNutrition nutrition = DataBaseManager.getInstance(context).fetchDailyNutrition(Helper.getZeroTimeDate(new Date()));
        return nutrition == null ? 0 : nutrition.getMealList().size();
    }

    /** A missing preference counts as on; reminders go out only from 8:00 to 20:59. */
    static boolean isReminderOn(Context context, String pref) {
        String value = Helper.getPreferences(context, pref);
        // A stored value other than "true", ignoring case, turns reminders off.
        return (value == null || value.equalsIgnoreCase("true")) && Helper.getOnlyHour() > 7 && Helper.getOnlyHour() < 21;
    }

    static void sendMealReminder(Context context) {
        sendReminder(context, CalorieCounterActivity.class, "mychannel2", "Meal Log Reminder",
                "Don't forget to log your meals for accurate calories consumption", R.drawable.meal_notify);
    }

    static void sendReminder(Context context, Class<?> screen, String channelId, String title, String text, int icon) {
        Intent intent = new Intent(context, screen);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with the same screen yields the same PendingIntent, and FLAG_ONE_SHOT
        // lets it fire once; CLEAR_TOP closes any screens above an existing copy of the target.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id doubles as its name, and creating a channel that already exists
            // changes nothing, so repeating this for each reminder adds no channels.
            manager.createNotificationChannel(new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The id is whole seconds since the epoch modulo Integer.MAX_VALUE, so reminders in
        // different seconds stay separate, while two in the same second share an id and the later
        // replaces the earlier; 3,000,000,000 seconds gives 852,516,353.
        manager.notify((int) (new Date().getTime() / 1000 % Integer.MAX_VALUE), new NotificationCompat.Builder(context, channelId)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setColor(context.getResources().getColor(R.color.themecolor))
                .setSmallIcon(icon)
                .build());
    }
}
