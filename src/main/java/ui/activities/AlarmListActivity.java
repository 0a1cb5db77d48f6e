/*
 * Shows every stored alarm as a row with its time, a label built from its id, a delete button and
 * an on/off switch, and lets the user open AlarmActivity to add another. displayAlarms clears the
 * container, reloads the list from DataBaseManager and rebuilds all rows, and the delete and
 * switch handlers call it again after they change data. Alarms are matched to AlarmManager entries
 * through a PendingIntent for AlarmReceiver whose request code is the alarm id, the same scheme
 * AlarmActivity uses, so cancelling and rescheduling here act on the alarm set there.
 */
package ui.activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import db.DataBaseManager;
import db.dbmodel.AlarmModel;

import intensify.fit.homeandgymtrainer.R;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.List;

import receiver.AlarmReceiver;

import ui.customui.StemRegularTextView;

import utils.Helper;

public class AlarmListActivity extends Activity implements View.OnClickListener {

    LinearLayout container;
    ImageView addBT;
    /**
     * Id of the last alarm in the loaded list; the add button increments it to pick the next
     * alarm's id.
     */
    int id = 0;
    List<AlarmModel> list;

    public boolean restDay = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_alarmlist);
        restDay = Helper.isTodayRestDay(this);

        container = (LinearLayout) findViewById(R.id.container);
        addBT = (ImageView) findViewById(R.id.add_bt);

        addBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with stored ids 1, 2 and 3, displayAlarms leaves id at 3, so the new
                // alarm is opened with id 4.
                id += 1;
                startActivity(new Intent(AlarmListActivity.this, AlarmActivity.class).putExtra("ID", AlarmListActivity.this.id));
                // Finishing here lets AlarmActivity start a fresh list later, which then reloads
                // from the database.
                finish();
            }
        });

        displayAlarms();
    }

    @Override
    public void onClick(View v) {


    }

    public void displayAlarms() {
        // Old rows are removed first so that repeated calls from the delete and switch handlers do
        // not stack duplicate rows.
        if (container.getChildCount() > 0)
            container.removeAllViews();
        list = DataBaseManager.getInstance(this).fetchAlarmList();
        if (list.size() > 0) {
            // The id of the last row returned is taken as the highest id in use.
            id = list.get(list.size() - 1).getId();
        } else
            id = 0;
        if (list != null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            for (int i = 0; i < list.size(); i++) {
                final AlarmModel item = list.get(i);
                View view = inflater.inflate(R.layout.alarm_item, null, false);

                StemRegularTextView timeTV = (StemRegularTextView) view.findViewById(R.id.time_tv);

                timeTV.setText(item.getTime());

                StemRegularTextView nameTV = (StemRegularTextView) view.findViewById(R.id.name_tv);

                nameTV.setText("Reminder " + item.getId());

                ImageView delete_bt = (ImageView) view.findViewById(R.id.delete_bt);

                delete_bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            DataBaseManager.getInstance(AlarmListActivity.this).deleteAlarmItem(item);
                            Intent myIntent = new Intent(AlarmListActivity.this, AlarmReceiver.class);
                            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                            // Intent matching ignores extras, so this intent without the "ID"
                            // extra still matches the one built in startAtTime, given the same
                            // request code and receiver class.
                            PendingIntent pendingIntent = PendingIntent.getBroadcast(AlarmListActivity.this, item.getId(), myIntent, 0);
                            alarmManager.cancel(pendingIntent);
                            displayAlarms();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                });

                Switch aSwitch = (Switch) view.findViewById(R.id.switch_bt);
                aSwitch.setChecked(item.isStatus());

                aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        item.setStatus(isChecked);
                        try {
                            // insertAlarmItem is also used to store the changed status of an
                            // existing row.
                            DataBaseManager.getInstance(AlarmListActivity.this).insertAlarmItem(item);
                        } catch (SQLException e) {
                            e.printStackTrace();
                            // On a database failure the status is restored and the list redrawn,
                            // so the switch shows the stored state again and no alarm is changed.
                            item.setStatus(!isChecked);
                            displayAlarms();
                            return;
                        }
                        if (!isChecked) {
                            Intent myIntent = new Intent(AlarmListActivity.this, AlarmReceiver.class);
                            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                            PendingIntent pendingIntent = PendingIntent.getBroadcast(AlarmListActivity.this, item.getId(), myIntent, 0);
                            alarmManager.cancel(pendingIntent);
                        } else {
                            // The stored time has the form "H:MM"; for example "7:05" splits into
                            // 7 and 5.
                            String[] time = item.getTime().split(":");
                            startAtTime(AlarmListActivity.this, Integer.valueOf(time[0]), Integer.valueOf(time[1]), item.getId());
                        }

                    }
                });

                container.addView(view);
            }
        }
    }

    /**
     * Same scheme as AlarmActivity.startAtTime, except that seconds and milliseconds are zeroed so
     * the alarm fires at the start of the minute.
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
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Example: at 14:30:20 a 14:30 alarm becomes 14:30:00, which is not later than now, so it
        // moves to 14:30 tomorrow; the first trigger is therefore always in the future.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        // Repeats every 86,400,000 ms (one day) with RTC, which does not wake the device.
        alarm_manager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), 24 * 60 * 60 * 1000, operation);

    }
}
