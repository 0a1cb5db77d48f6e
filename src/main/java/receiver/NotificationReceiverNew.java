/*
 * Runs three repeating reminders from one alarm receiver: meal logging, water intake and activity
 * logging. Each alarm carries an "ID" extra (1 meal, 2 water, 3 activity). onReceive first
 * schedules the next alarm of the same kind. It then posts only when that reminder's preference is
 * on, the hour is inside the allowed window, and the matching done check finds nothing new logged
 * today. The done checks compare today's database record with a per-day count kept in preferences
 * through seenCount and setSeenCount. Each send method registers its own channel on O and later,
 * then posts a notification that opens the related screen.
 */
package receiver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import db.DataBaseManager;
import db.dbmodel.AlarmModel;
import db.dbmodel.DailyActivity;
import db.dbmodel.DailyNutrition;
import db.dbmodel.TrainingProgram;
import db.dbmodel.WaterIntake;

import intensify.fit.homeandgymtrainer.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import model.WorkoutItem;

import ui.activities.CalorieCounterActivity;
import ui.activities.CaloriesBurnedActivity;
import ui.activities.WaterLogActivity;

import utils.Helper;

public class NotificationReceiverNew extends BroadcastReceiver
{

    boolean restday;
    int notifyID = 1;
    String CHANNEL_ID = "my_channel_01";// The id of the channel.
    CharSequence name = "Intensify.fit.homeandgymtrainer";// The user-visible name of the channel.
    private List<AlarmModel> list;
    private TrainingProgram wtp;
    private ArrayList<WorkoutItem> wlist;
    /**
     * These hold the count seen at the last positive check today. Each alarm gets a new receiver,
     * so they are kept in the preferences with the day and start at 0 on a new day.
     */
    int mealCount=0;
    int glassCount=0;
    int activityCount=0;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.e("NotificationReceiver","got notification");
       // Any id other than 1, 2 or 3, including the default 0 for a missing extra, matches no
       // branch. Nothing is then posted and no further alarm is scheduled.
       int reminderId= intent.getIntExtra("ID",0);
       if (reminderId==1)
       {
           // Rescheduling comes before any check, so the alarm chain goes on even when this run
           // posts nothing or a later step throws. A branch that skipped this call would end the
           // meal chain.
           setMealReminder(context);
           // A missing preference counts as "true", so reminders are on by default, and the value
           // is compared ignoring case. The hour test passes only for hours 8 through 20 as
           // returned by Helper.getOnlyHour.
           String mealreminderpref=(Helper.getPreferences(context,"mealnotify")!=null)?Helper.getPreferences(context,"mealnotify"):"true";
           if (!isMealEntryDone(context) && mealreminderpref.equalsIgnoreCase("true")&& Helper.getOnlyHour()>7 && Helper.getOnlyHour()<21)
           {
               sendMealNotification(context);

           }

       }
       else if (reminderId==2)
       {
           // Same order as the meal branch: the next water alarm is set before deciding whether to
           // notify.
           setWaterReminder(context);
           String waterreminderpref=(Helper.getPreferences(context,"waternotify")!=null)?Helper.getPreferences(context,"waternotify"):"true";
           if (!isWaterEntryDone(context) && waterreminderpref.equalsIgnoreCase("true") && Helper.getOnlyHour()>7 && Helper.getOnlyHour()<21)
           {
               sendWaterNotification(context);

           }
       }
       else if (reminderId==3)
       {
           setActivityReminder(context);
           String activityreminderpref=(Helper.getPreferences(context,"activitynotify")!=null)?Helper.getPreferences(context,"activitynotify"):"true";
           // Activity uses the same default-on preference rule and the same 8 through 20 hour
           // window.
           if (!isActivityEntryDone(context) && activityreminderpref.equalsIgnoreCase("true")&& Helper.getOnlyHour()>7 && Helper.getOnlyHour()<21)
           {
               sendActivityNotification(context);

           }
       }


    }
    public boolean isActivityEntryDone(Context context)
    {
        DataBaseManager dataBaseManager=DataBaseManager.getInstance(context);
        // The record is looked up by today's date from Helper.getZeroTimeDate. A null record means
        // nothing is stored for that key, and the method returns false.
        DailyActivity dailyActivity=dataBaseManager.fetchDailyActivity(Helper.getZeroTimeDate(new Date()));
        activityCount=seenCount(context,"activitycount");
        // Done means today's list is longer than activityCount. A positive result also raises
        // activityCount, so a later alarm the same day with no new items returns false.
        if (dailyActivity!=null && dailyActivity.getActivityItems().size()>activityCount)
        {
            activityCount=dailyActivity.getActivityItems().size();
            setSeenCount(context,"activitycount",activityCount);
            return true;
        }
        return false;
    }

      public boolean isMealEntryDone(Context context)
      {
          DataBaseManager dataBaseManager=DataBaseManager.getInstance(context);
          // Same rule as isActivityEntryDone, applied to the meal list. With mealCount 2 saved
          // today and 3 meals now stored, it returns true and saves 3. At the next meal alarm,
          // still with 3 meals, it returns false and a reminder is posted.
          DailyNutrition dailyNutrition=dataBaseManager.fetchDailyNutrition(Helper.getZeroTimeDate(new Date()));
          mealCount=seenCount(context,"mealcount");
            if (dailyNutrition!=null && dailyNutrition.getMealList().size()>mealCount)
            {
                mealCount=dailyNutrition.getMealList().size();
                setSeenCount(context,"mealcount",mealCount);
                return true;
            }
            return false;
      }

    private void sendMealNotification(Context context)
    {
        Bitmap largeicon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        Intent i=new Intent(context, CalorieCounterActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the tap intent be used only once. All three send methods use request
        // code 0, but each targets a different activity, so their PendingIntents stay distinct.
        PendingIntent pendingIntent=PendingIntent.getActivity(context,0,i,PendingIntent.FLAG_ONE_SHOT);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            String id = "mychannel2";

            // The user-visible name of the channel.
            CharSequence name = "mychannel2";

            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            // Once a channel with this id exists, calling createNotificationChannel again does not
            // change its importance, sound, lights or vibration. Changes to these settings
            // therefore reach only installs where the channel is new.
            NotificationChannel mChannel = new NotificationChannel(id, name,importance);

            AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build();

            mChannel.setDescription("channel description");

            mChannel.setShowBadge(true);

            mChannel.canShowBadge();

            mChannel.enableLights(true);

            mChannel.setLightColor(Color.RED);

            mChannel.enableVibration(true);

            mChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),attributes);

            mChannel.setVibrationPattern(new long[]{ 100, 200, 300, 400, 500});

            notificationManager.createNotificationChannel(mChannel);
        }

        // The builder's channel id must match the channel created above on O and later. The sound,
        // lights and vibration set here apply on older versions, which have no channels.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "mychannel2")

                .setContentTitle("Meal Log Reminder")

                .setContentText("Don't forget to log your meals for accurate calories consumption")

                .setAutoCancel(true)

                .setStyle(new NotificationCompat.BigTextStyle().bigText("Don't forget to log your meals for accurate calories consumption"))

                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))

                .setContentIntent(pendingIntent)

                .setContentInfo("")
                .setChannelId("mychannel2")
                .setLargeIcon(largeicon)

                .setColor(context.getResources().getColor(R.color.themecolor))

                .setLights(context.getResources().getColor(R.color.themecolor), 1000, 300).setDefaults(Notification.DEFAULT_VIBRATE)

                .setSmallIcon(R.drawable.meal_notify);


        // The id is whole seconds since the epoch reduced modulo Integer.MAX_VALUE, so each post
        // gets a new id and earlier reminders stay visible. For example, 2,147,483,650 seconds
        // gives id 3. Two posts in the same second share an id, and the later one replaces the
        // earlier.
        notificationManager.notify((int) (new Date().getTime() / 1000L % Integer.MAX_VALUE), mBuilder.build());


    }

    public boolean isWaterEntryDone(Context context)
    {
        DataBaseManager dataBaseManager=DataBaseManager.getInstance(context);
        WaterIntake waterIntake=dataBaseManager.fetchDailyWaterintake(Helper.getZeroTimeDate(new Date()));
        glassCount=seenCount(context,"glasscount");
        // Consumed is stored as text and parsed here, so a non-numeric value makes
        // Integer.parseInt throw NumberFormatException. With 2 glasses seen today and "4"
        // consumed, it returns true and saves 4.
        if (waterIntake!=null && Integer.parseInt(waterIntake.getConsumed())>glassCount)
        {
            glassCount=Integer.parseInt(waterIntake.getConsumed());
            setSeenCount(context,"glasscount",glassCount);
            return true;
        }
        return false;
    }

    /**
     * Reads a count stored as the day string from Helper.getDateString, a space, then the number.
     * If today's string is T, a saved "T 3" gives 3. A value saved on another day, or no value,
     * gives 0, so each count restarts daily.
     */
    private int seenCount(Context context, String key)
    {
        String seen=Helper.getPreferences(context,key);
        String today=Helper.getDateString(new Date())+" ";
        return (seen!=null && seen.startsWith(today))?Integer.parseInt(seen.substring(today.length())):0;
    }

    private void setSeenCount(Context context, String key, int count)
    {
        // Writes the day prefix with the count so seenCount can tell a stale value from today's.
        Helper.setPreferences(context,key,Helper.getDateString(new Date())+" "+count);
    }

    private void sendWaterNotification(Context context)
    {
        Bitmap largeicon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        Intent i=new Intent(context, WaterLogActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent=PendingIntent.getActivity(context,0,i,PendingIntent.FLAG_ONE_SHOT);
        // This android.resource URI is the water reminder's sound, on the channel for O and later
        // and on the builder otherwise. The other two reminders use the default notification tone.
        Uri path = Uri.parse("android.resource://" + context.getApplicationContext().getPackageName() + "/2131623936");

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)

        {
            String id = "mychannel";

            // The user-visible name of the channel.
            CharSequence name = "mychannel";

            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel mChannel = new NotificationChannel(id, name,importance);

            AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build();

            mChannel.setDescription("channel description");

            mChannel.setShowBadge(true);

            mChannel.canShowBadge();

            mChannel.enableLights(true);

            mChannel.setLightColor(Color.RED);

            mChannel.enableVibration(true);

            mChannel.setSound(path,attributes);

            mChannel.setVibrationPattern(new long[]{ 100, 200, 300, 400, 500});

            notificationManager.createNotificationChannel(mChannel);
        }
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context,"mychannel")


                .setContentTitle("Drink Water")

                .setContentText("Don't forget to drink water and achieve daily water intake target")

                .setAutoCancel(true)

                .setStyle(new NotificationCompat.BigTextStyle().bigText("Don't forget to drink water and achieve daily water intake target"))

                .setSound(path)

                .setContentIntent(pendingIntent)

                .setContentInfo("")

                .setLargeIcon(largeicon)

                .setColor(context.getResources().getColor(R.color.themecolor))

                .setLights(context.getResources().getColor(R.color.themecolor), 1000, 300).setDefaults(Notification.DEFAULT_VIBRATE)
                .setChannelId("mychannel")


                .setSmallIcon(R.drawable.glassofwater);


        notificationManager.notify((int) (new Date().getTime() / 1000L % Integer.MAX_VALUE), mBuilder.build());


    }


    private void sendActivityNotification(Context context)
    {
        Bitmap largeicon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        Intent i=new Intent(context, CaloriesBurnedActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing CaloriesBurnedActivity to the front by
        // clearing the activities above it, instead of stacking another copy.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent=PendingIntent.getActivity(context,0,i,PendingIntent.FLAG_ONE_SHOT);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // Channel "mychannel3" is separate from the meal and water channels, so each kind of
            // reminder has its own channel settings.
            String id = "mychannel3";

            // The user-visible name of the channel.
            CharSequence name = "mychannel3";

            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel mChannel = new NotificationChannel(id, name,importance);

            AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build();

            mChannel.setDescription("channel description");

            mChannel.setShowBadge(true);

            mChannel.canShowBadge();

            mChannel.enableLights(true);

            mChannel.setLightColor(Color.RED);

            mChannel.enableVibration(true);

            mChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),attributes);

            mChannel.setVibrationPattern(new long[]{ 100, 200, 300, 400, 500});

            notificationManager.createNotificationChannel(mChannel);
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "mychannel3")

                .setContentTitle("Activity Log Reminder")

                .setContentText("Don't forget to log your activities for accurate calories expenditure")

                .setAutoCancel(true)

                .setStyle(new NotificationCompat.BigTextStyle().bigText("Don't forget to log your activities for accurate calories expenditure"))

                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))

                .setContentIntent(pendingIntent)

                .setContentInfo("")
                .setChannelId("mychannel3")
                .setLargeIcon(largeicon)

                .setColor(context.getResources().getColor(R.color.themecolor))

                .setLights(context.getResources().getColor(R.color.themecolor), 1000, 300).setDefaults(Notification.DEFAULT_VIBRATE)

                .setSmallIcon(R.drawable.run);


        // Same time-based id as the other two reminders, so a meal, water and activity reminder
        // posted in one second would replace each other.
        notificationManager.notify((int) (new Date().getTime() / 1000L % Integer.MAX_VALUE), mBuilder.build());


    }

    public void setWaterReminder(Context context)
    {
        AlarmManager am=(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, NotificationReceiverNew.class).putExtra("ID",2);
        // Request code 1 goes with ID 2; meal uses 0 and activity 2. Extras are ignored when
        // PendingIntents are matched, so distinct codes keep the three alarms apart. Calling this
        // again replaces the pending water alarm rather than adding a second one.
        PendingIntent pi = PendingIntent.getBroadcast(context, 1, i, 0);
        // 1000*60*180 is 10,800,000 ms, three hours. It fits in an int before it is added to the
        // long time.
        long timeWithDelay = System.currentTimeMillis() + 1000*60*180;

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeWithDelay);
        am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
    }
    public void setMealReminder(Context context)
    {
        AlarmManager am=(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, NotificationReceiverNew.class).putExtra("ID",1);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
        // 240 minutes, so the next meal check comes four hours later.
        long timeWithDelay = System.currentTimeMillis() + 1000*60*240;

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeWithDelay);
        am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
    }
    public void setActivityReminder(Context context)
    {
        AlarmManager am=(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, NotificationReceiverNew.class).putExtra("ID",3);
        PendingIntent pi = PendingIntent.getBroadcast(context, 2, i, 0);
        // 300 minutes, so the next activity check comes five hours later. The three reminders
        // therefore drift apart over the day.
        long timeWithDelay = System.currentTimeMillis() + 1000*60*300;

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeWithDelay);
        am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
    }



}
