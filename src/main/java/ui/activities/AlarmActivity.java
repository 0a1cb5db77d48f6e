/*
 * Lets the user pick a time of day for a reminder, schedules a daily repeating broadcast to
 * AlarmReceiver at that time, stores the time as an enabled AlarmModel and returns to
 * AlarmListActivity. The alarm id arrives as the "ID" extra and serves as both the PendingIntent
 * request code and the database id, so the list screen can later cancel or reschedule the same
 * alarm. The picker's listener records the chosen hour and minute in fields, and the add button
 * reads those fields only if the picker was moved.
 */
package ui.activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import db.DataBaseManager;
import db.dbmodel.AlarmModel;

import intensify.fit.homeandgymtrainer.R;

import java.sql.SQLException;
import java.util.Calendar;

import receiver.AlarmReceiver;

import utils.Helper;

public class AlarmActivity extends Activity {

    /**
     * Hour and minute last reported by the picker; read only when status is true.
     */
    int hr, min;
    TimePicker picker;
    RelativeLayout addBT;
    /**
     * Becomes true on the first picker change, which tells the add button to use hr and min
     * instead of the current time.
     */
    boolean status = false;
    boolean restDay = false;
    /**
     * Alarm id from the launching intent, or 0 when the extra is absent.
     */
    int id;

    public PendingIntent pendingIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);
        id = getIntent().getIntExtra("ID", 0);

        Intent my_intent = new Intent(this, AlarmReceiver.class);
        my_intent.putExtra("ID", id);
        picker = (TimePicker) findViewById(R.id.timepicker);
        restDay = Helper.isTodayRestDay(this);
        picker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hour, int minute) {
                status = true;
                hr = hour;
                min = minute;

            }
        });

        addBT = (RelativeLayout) findViewById(R.id.add_bt);

        addBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // These locals shadow the hr and min fields and hold the current hour and minute,
                // which are used when the picker was never touched.
                final Calendar cal = Calendar.getInstance();
                int hr = cal.get(Calendar.HOUR_OF_DAY);
                int min = cal.get(Calendar.MINUTE);
                String time;

                if (status) {
                    startAtTime(AlarmActivity.this, AlarmActivity.this.hr, AlarmActivity.this.min, id);
                    // Only the minute is zero-padded: hour 7 and minute 5 give "7:05", while hour
                    // 19 and minute 30 give "19:30". AlarmListActivity later splits this string on
                    // the colon to reschedule the alarm.
                    if (AlarmActivity.this.min < 10) {
                        time = AlarmActivity.this.hr + ":" + "0" + AlarmActivity.this.min;
                    } else {
                        time = AlarmActivity.this.hr + ":" + AlarmActivity.this.min;
                    }
                } else {
                    // picker untouched: use the current time
                    startAtTime(AlarmActivity.this, hr, min, id);
                    if (min < 10) {
                        time = hr + ":" + "0" + min;
                    } else {
                        time = hr + ":" + min;
                    }
                }

                // Saved as enabled, with the alarm id set so the stored row and its PendingIntent
                // share one id.
                AlarmModel item = new AlarmModel(time, true);
                item.setId(id);
                try {
                    DataBaseManager.getInstance(AlarmActivity.this).insertAlarmItem(item);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                // The list is started fresh so it reloads alarms from the database, including the
                // one just saved.
                finish();
                startActivity(new Intent(AlarmActivity.this, AlarmListActivity.class));
            }
        });


    }

    /**
     * Cancels whatever PendingIntent the field holds and confirms with a toast.
     */
    public void cancel() {
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        manager.cancel(pendingIntent);
        Toast.makeText(this, "Alarm Canceled", Toast.LENGTH_SHORT).show();
    }

    /**
     * The request code is the alarm id, so the same id matches the same PendingIntent. Only hour
     * and minute are replaced: seconds and milliseconds stay as they are now. A time that is not
     * later than now is moved to the same time on the next day.
     */
    public void startAtTime(Context context, int hr, int min, int action) {
        AlarmManager alarm_manager = (AlarmManager) context.getSystemService(ALARM_SERVICE);

        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("ID", action);
        PendingIntent operation = PendingIntent.getBroadcast(context, action, intent, 0);

        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        calendar.set(Calendar.HOUR_OF_DAY, hr);
        calendar.set(Calendar.MINUTE, min);
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        // RTC fires at wall-clock time without waking the device, and 24*60*60*1000 = 86,400,000
        // ms makes it repeat once a day.
        alarm_manager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), 24 * 60 * 60 * 1000, operation);

    }

    /**
     * Creates a high-importance notification channel, then posts a fixed notification with id 1
     * that opens DashboardActivity when tapped; a later call with the same id replaces the earlier
     * notification.
     */
    public void sendNotification(Context context) {
        String channelId = "my_channel_01";
        NotificationChannel mChannel = new NotificationChannel(channelId, "Intensify.fit.homeandgymtrainer", NotificationManager.IMPORTANCE_HIGH);
        Intent intent = new Intent(context, DashboardActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        Notification notification = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.trainingplan_icon)
                .setContentTitle("My notification")
                .setContentText("Hello World!")
                .setContentIntent(pendingIntent)
                .setChannelId(channelId)
                .build();

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.createNotificationChannel(mChannel);

        mNotificationManager.notify(1, notification);
    }
}
