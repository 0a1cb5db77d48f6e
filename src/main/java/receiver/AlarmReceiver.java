/*
 * Posts a workout reminder when an alarm broadcast arrives. onReceive reads the alarm id from the
 * "ID" extra and looks it up among the alarms stored through DataBaseManager. It posts only when a
 * stored alarm matches and Helper.isTodayRestDay reports that today is not a rest day. On Android
 * O and later the reminder goes through sendNotification, which first registers a channel; older
 * versions use sendNotificationM. Both notifications open DashboardActivity when tapped.
 */
package receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import db.DataBaseManager;
import db.dbmodel.AlarmModel;
import db.dbmodel.TrainingProgram;

import intensify.fit.homeandgymtrainer.R;

import java.util.ArrayList;
import java.util.List;

import model.WorkoutItem;

import ui.activities.DashboardActivity;

import utils.Helper;

public class AlarmReceiver extends BroadcastReceiver
{
    boolean restday;
    int notifyID = 1;
    String CHANNEL_ID = "my_channel_01";// The id of the channel.
    CharSequence name = "Intensify.fit.homeandgymtrainer";// The user-visible name of the channel.
    private List<AlarmModel> list;
    private TrainingProgram wtp;
    private ArrayList<WorkoutItem> wlist;


    @Override
    public void onReceive(Context context, Intent intent)
    {
        restday=Helper.isTodayRestDay(context);
        DataBaseManager dataBaseManager=DataBaseManager.getInstance(context);
        list=dataBaseManager.fetchAlarmList();
        // A missing extra gives 0. If no stored alarm has that id, the loop leaves alarmModel null
        // and nothing is posted. With duplicate ids the last match in the list wins.
        int id=intent.getIntExtra("ID",0);
        AlarmModel alarmModel=null;
        for(AlarmModel alarm:list){
          if (alarm.getId()==id)
            alarmModel=alarm;
        }
        if (alarmModel!=null)
        {
            String []string=alarmModel.getTime().split(":");
            wtp=Helper.getTrainingProgramPreferences(context);
            wlist=wtp==null?null:wtp.getList();
            // The rest-day flag was read at the start, so on a rest day a matching alarm still
            // posts nothing.
            if (!restday)
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    sendNotification(context);
                else
                    sendNotificationM(context);


            }
        }

    }

    public void sendNotification(Context context)
    {


        // Channels exist only from Android O, so onReceive sends older versions to
        // sendNotificationM. The channel is registered before notify so the notification's channel
        // id resolves.
        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH);

        Intent intent = new Intent(context, DashboardActivity.class); //action on click
        PendingIntent activity = PendingIntent.getActivity(context, 0, intent, 0);



        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.trainingplan_icon)
                .setContentTitle("Workout Reminder")

                .setAutoCancel(true)

                .setStyle(new NotificationCompat.BigTextStyle().bigText( "Do something today that your future self will thank you for."))
                .setContentText("Do something today that your future self will thank you for.")
                .setContentIntent(activity)
                .setChannelId(CHANNEL_ID)

                .build();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(notificationChannel);
        // With the fixed id 1, a new reminder replaces one that is still showing instead of
        // stacking beside it.
        notificationManager.notify(1, notification);
    }

    public void sendNotificationM(Context context)
    {
        Intent intent = new Intent(context, DashboardActivity.class); //action on click

        PendingIntent activity = PendingIntent.getActivity(context, 0, intent, 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.trainingplan_icon)
                .setContentTitle("Workout Reminder")
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setStyle(new NotificationCompat.BigTextStyle().bigText( "Do something today that your future self will thank you for."))
                .setContentText("Do something today that your future self will thank you for.")
                .setContentIntent(activity);
        NotificationManager notificationManager=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 0 differs from the channel path's id 1, but each path reuses its own id, so a new
        // reminder again replaces the old one. The sound is set on the builder because versions
        // before O have no channel to carry it.
        notificationManager.notify(0,builder.build());
    }
}
