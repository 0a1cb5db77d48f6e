/*
 * Drives the alarm list screen. The first test adds two reminders through the add screen, toggles
 * one and deletes the other. After each step it checks the shadow AlarmManager and the stored
 * rows. It then fires the one alarm left and inspects the workout notification. The second test
 * sends AlarmReceiver broadcasts directly, for a rest day and for a reminder ID that is not
 * stored, and expects no notification. gymProgramToday writes the program preferences that decide
 * whether today is a workout day.
 */
package ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Date;
import java.util.List;

import db.DataBaseManager;
import db.dbmodel.AlarmModel;
import intensify.fit.homeandgymtrainer.R;
import receiver.AlarmReceiver;
import testing.TestApp;
import utils.Helper;

@RunWith(RobolectricTestRunner.class)
public class AlarmListActivityTest {
    Context ctx = TestApp.context();
    DataBaseManager db;
    ShadowAlarmManager alarms;
    NotificationManager notes;

    @Before
    public void setUp() {
        db = TestApp.freshDatabase();
        alarms = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
        notes = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The gym program as the app stores it, with today's entry a workout or a rest day. */
    void gymProgramToday(boolean workout) {
        // The JSON holds one workout dated today by Helper.getDateString. With workout true it
        // also carries a one-exercise mainExercises array; with false it is just
        // {"workouts":[{"date":"<today>"}]}.
        Helper.setPreferences(ctx, "environment", "Gym");
        Helper.setPreferences(ctx, "trainingprogram", "{\"workouts\":[{\"date\":\"" + Helper.getDateString(new Date())
                + "\"" + (workout ? ",\"mainExercises\":[{\"name\":\"Bench Press\"}]" : "") + "}]}");
    }

    /**
     * list → add screen → a new list screen: a negative hour leaves the picker at its current
     * time, and the add screen's add button starts the refreshed list that is returned.
     */
    Activity addReminder(Activity list, int hour) throws Exception {
        list.findViewById(R.id.add_bt).performClick();
        Activity add = TestApp.open(shadowOf(list).getNextStartedActivity());
        if (hour >= 0) ((TimePicker) add.findViewById(R.id.timepicker)).setHour(hour);
        add.findViewById(R.id.add_bt).performClick();
        return TestApp.open(shadowOf(add).getNextStartedActivity());
    }

    ViewGroup row(Activity list, int i) {
        return (ViewGroup) ((ViewGroup) list.findViewById(R.id.container)).getChildAt(i);
    }

    @Test
    public void addTwoToggleDeleteAndTheAlarmPostsTheWorkout() throws Exception {
        gymProgramToday(true);
        Activity list = addReminder(TestApp.open(new Intent(ctx, AlarmListActivity.class)), 7);
        list = addReminder(list, -1); // picker left untouched: the current time is taken
        assertEquals(2, ((ViewGroup) list.findViewById(R.id.container)).getChildCount());
        // The time is shown without a leading zero, so hour 7 reads "7:..".
        assertEquals("Reminder 1", ((TextView) row(list, 0).findViewById(R.id.name_tv)).getText().toString());
        assertTrue(((TextView) row(list, 0).findViewById(R.id.time_tv)).getText().toString().startsWith("7:"));
        // One alarm is scheduled for each enabled reminder.
        assertEquals(2, alarms.getScheduledAlarms().size());
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) // a time already past today starts tomorrow
            assertTrue(a.triggerAtTime > System.currentTimeMillis());

        ((Switch) row(list, 0).findViewById(R.id.switch_bt)).setChecked(false);
        // Switching a row off cancels its alarm and stores status false.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertFalse(db.fetchAlarmList().get(0).isStatus());
        // Deleting the second reminder, the one still enabled, removes its row and its alarm,
        // leaving none scheduled.
        row(list, 1).findViewById(R.id.delete_bt).performClick();
        assertEquals(1, db.fetchAlarmList().size());
        assertEquals(0, alarms.getScheduledAlarms().size());
        ((Switch) row(list, 0).findViewById(R.id.switch_bt)).setChecked(true);

        List<ShadowAlarmManager.ScheduledAlarm> left = alarms.getScheduledAlarms();
        // Switching the first reminder back on schedules one alarm that repeats daily and starts
        // in the future.
        assertEquals(AlarmManager.INTERVAL_DAY, left.get(0).interval);
        assertTrue(left.get(0).triggerAtTime > System.currentTimeMillis());
        // fireAlarm delivers the alarm's PendingIntent; idling lets the receiver post its
        // notification.
        alarms.fireAlarm(left.get(0));
        shadowOf(Looper.getMainLooper()).idle();
        Notification n = shadowOf(notes).getAllNotifications().get(0);
        assertEquals("Workout Reminder", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(DashboardActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void noWorkoutReminderOnARestDayOrForADeletedReminder() throws Exception {
        // Only this one reminder is stored. ID 0 goes out on a rest day; ID 4 goes out on a
        // workout day and stands for a deleted reminder.
        db.insertAlarmItem(new AlarmModel("7:00", true));
        gymProgramToday(false);
        ctx.sendBroadcast(new Intent(ctx, AlarmReceiver.class).putExtra("ID", 0));
        shadowOf(Looper.getMainLooper()).idle();
        gymProgramToday(true);
        ctx.sendBroadcast(new Intent(ctx, AlarmReceiver.class).putExtra("ID", 4));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(notes).size());
    }
}
