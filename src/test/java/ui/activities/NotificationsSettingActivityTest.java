/*
 * Covers the reminder alarms. Opening the dashboard arms three of them, keyed by an "ID" extra,
 * and firing them posts one notification each; the water notification uses the raw notify sound on
 * its channel. The tests also check that the settings switch stops meal notifications, that no
 * reminder is posted once the day's water, meal and activity are logged, and which settings screen
 * the FAQ opens for different manufacturers. armed() reads the scheduled alarms back through their
 * pending intents, and fire() runs one alarm and drains the main looper. setUp keeps the TimeZone
 * returned by TestApp.noon(), which tearDown sets back as the default.
 */
package ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Switch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import db.DataBaseManager;
import db.dbmodel.ActivityItem;
import db.dbmodel.DailyActivity;
import db.dbmodel.DailyNutrition;
import db.dbmodel.MealItem;
import db.dbmodel.WaterIntake;
import intensify.fit.homeandgymtrainer.R;
import receiver.NotificationReceiverNew;
import standin.Backend;
import testing.TestApp;
import utils.Helper;

@RunWith(RobolectricTestRunner.class)
public class NotificationsSettingActivityTest {
    Context ctx = TestApp.context();
    DataBaseManager db;
    ShadowAlarmManager alarms;
    NotificationManager notes;
    TimeZone zone;

    @Before
    public void setUp() {
        Backend.start();
        db = TestApp.freshDatabase();
        zone = TestApp.noon();
        alarms = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
        notes = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /** The armed reminder alarms by their "ID" (1 meal, 2 water, 3 activity). */
    Map<Integer, ShadowAlarmManager.ScheduledAlarm> armed() {
        // Two alarms with the same ID keep only the last one listed; an alarm that lacks the extra
        // is stored under 0.
        Map<Integer, ShadowAlarmManager.ScheduledAlarm> m = new HashMap<>();
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms())
            m.put(shadowOf(a.operation).getSavedIntent().getIntExtra("ID", 0), a);
        return m;
    }

    void fire(ShadowAlarmManager.ScheduledAlarm a) throws InterruptedException {
        // Firing only delivers the pending intent; idling the main looper lets the receiver run
        // and post before the caller looks.
        alarms.fireAlarm(a);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(1000); // a notification's id is its second: one a second stays apart
    }

    @Test
    public void dashboardArmsEachReminderWithItsSoundAndScreenAndTheSwitchesTurnThemOff() throws Exception {
        // now is taken before the dashboard arms anything, so trigger offsets are measured from
        // just before arming.
        long now = System.currentTimeMillis();
        TestApp.open(new Intent(ctx, DashboardActivity.class));
        Map<Integer, ShadowAlarmManager.ScheduledAlarm> armed = armed();
        assertEquals(3, armed.size());
        // The water alarm (ID 2) is due about two hours out: the offset in milliseconds is divided
        // by 3,600,000 and rounded, so 7,190,000 ms gives 2.
        assertEquals(2, Math.round((armed.get(2).triggerAtTime - now) / 3600000.0));
        for (ShadowAlarmManager.ScheduledAlarm a : armed.values()) fire(a);

        Map<String, Notification> posted = new HashMap<>();
        // Notifications are keyed by the short class name of the screen their content intent
        // opens, so three keys mean three distinct target screens.
        for (Notification n : shadowOf(notes).getAllNotifications())
            posted.put(shadowOf(n.contentIntent).getSavedIntent().getComponent().getShortClassName(), n);
        assertEquals(3, posted.size());
        assertEquals("Meal Log Reminder", posted.get("ui.activities.CalorieCounterActivity").extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Activity Log Reminder", posted.get("ui.activities.CaloriesBurnedActivity").extras.getString(Notification.EXTRA_TITLE));
        Notification water = posted.get("ui.activities.WaterLogActivity");
        assertEquals("Drink Water", water.extras.getString(Notification.EXTRA_TITLE));
        // The channel's sound URI ends in the resource id. It is parsed back and checked against
        // the raw resource name, and the resource is checked for readable content.
        int sound = Integer.parseInt(notes.getNotificationChannel(water.getChannelId()).getSound().getLastPathSegment());
        assertEquals(R.raw.notify, sound);
        assertEquals(ctx.getPackageName() + ":raw/notify", ctx.getResources().getResourceName(sound));
        assertTrue(ctx.getResources().openRawResource(sound).read() >= 0);
        // Measured from the same now, the water alarm moves from about two hours to about three
        // after it fires.
        assertEquals(3, Math.round((armed().get(2).triggerAtTime - now) / 3600000.0)); // each re-armed

        Activity settings = TestApp.open(new Intent(ctx, NotificationsSettingActivity.class));
        // The meal switch starts on; one click turns it off and stores "false" under mealnotify.
        assertTrue(((Switch) settings.findViewById(R.id.mealtoggle)).isChecked());
        settings.findViewById(R.id.mealtoggle).performClick();
        assertEquals("false", Helper.getPreferences(ctx, "mealnotify"));
        // The meal alarm is fired again with the switch off; a count still at three means no new
        // meal notification was posted.
        fire(armed().get(1));
        assertEquals(3, shadowOf(notes).size());
        settings.findViewById(R.id.why_bt).performClick();
        // The why button must lead to the reminder FAQ screen tested below.
        assertEquals(ReminderFaqActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noReminderOnceTheDaysEntryIsDone() throws Exception {
        // Logs water, a meal and an activity for today, with the meal and activity items each tied
        // to their day record, so each of the three reminders has its entry done.
        Date today = new Date();
        db.insertWaterIntake(new WaterIntake("2", "8", today, false, 0));
        DailyNutrition day = new DailyNutrition(today, new ArrayList<>());
        db.insertDailyNutrition(day);
        MealItem meal = new MealItem("Egg", "2 piece", "155", null, null, false, 0);
        meal.setDailyNutrition(day);
        db.insertMealItem(meal);
        DailyActivity moved = new DailyActivity();
        moved.setDate(today);
        db.insertDailyActivity(moved);
        ActivityItem run = new ActivityItem("Running", "30 min ", "Light", "240", false, 0, null);
        run.setDailyActivity(moved);
        db.insertActivityItem(run);

        // Each of the three IDs is broadcast once; the test then expects no notification, with all
        // three alarms armed again.
        for (int id = 1; id <= 3; id++) ctx.sendBroadcast(new Intent(ctx, NotificationReceiverNew.class).putExtra("ID", id));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(notes).size());
        assertEquals(3, armed().size());

        // the next reminders of the day come again while nothing new is logged; as on a device,
        // each alarm is taken by a new receiver
        for (int id = 1; id <= 3; id++) {
            // Here onReceive is called directly on new receiver instances, and each call is
            // expected to post, giving three notifications.
            new NotificationReceiverNew().onReceive(ctx, new Intent(ctx, NotificationReceiverNew.class).putExtra("ID", id));
            Thread.sleep(1000); // a notification's id is its second
        }
        assertEquals(3, shadowOf(notes).size());
    }

    @Test
    public void faqOpensTheVendorScreenOrTheBatterySettings() throws Exception {
        Activity faq = TestApp.open(new Intent(ctx, ReminderFaqActivity.class));
        faq.findViewById(R.id.open_bt).performClick();
        // With the default manufacturer, the button falls back to the battery-optimization
        // settings action.
        assertEquals("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS", shadowOf(faq).getNextStartedActivity().getAction());

        // For a vendor manufacturer, the button targets that vendor's own settings component;
        // whether it resolves decides if anything starts.
        ShadowBuild.setManufacturer("vivo");
        faq = TestApp.open(new Intent(ctx, ReminderFaqActivity.class));
        faq.findViewById(R.id.open_bt).performClick();
        assertNull(shadowOf(faq).getNextStartedActivity()); // the vendor screen is not installed
        ComponentName vivo = new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity");
        // Once the component is registered it resolves, and the same button now starts exactly
        // that component.
        shadowOf(ctx.getPackageManager()).addActivityIfNotPresent(vivo);
        faq.findViewById(R.id.open_bt).performClick();
        assertEquals(vivo, shadowOf(faq).getNextStartedActivity().getComponent());

        ShadowBuild.setManufacturer("Xiaomi"); // as such a phone spells it
        ComponentName miui = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
        shadowOf(ctx.getPackageManager()).addActivityIfNotPresent(miui);
        // A new FAQ screen is opened only after both the manufacturer and the component are set.
        faq = TestApp.open(new Intent(ctx, ReminderFaqActivity.class));
        faq.findViewById(R.id.open_bt).performClick();
        assertEquals(miui, shadowOf(faq).getNextStartedActivity().getComponent());
    }
}
