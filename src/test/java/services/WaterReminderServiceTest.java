/*
 * Checks that the Restarter receiver queues three reminder jobs and that running their work posts
 * only the reminders that are due. Two notifications are expected, for water and activity; none
 * for meals, because today's meal is already logged. start() runs each service's onHandleWork on
 * its own thread and posts the service's destroy to the main looper afterwards. setUp moves the
 * default time zone so the local clock reads noon. tearDown stops the work of every started
 * service, joins the threads and restores the zone.
 */
package services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.JobIntentService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import db.DataBaseManager;
import db.dbmodel.DailyNutrition;
import db.dbmodel.MealItem;
import receiver.Restarter;
import testing.TestApp;
import ui.activities.CaloriesBurnedActivity;
import ui.activities.WaterLogActivity;

@RunWith(RobolectricTestRunner.class)
public class WaterReminderServiceTest {
    Context ctx = TestApp.context();
    DataBaseManager db;
    /**
     * The default zone that TestApp.noon replaced, put back in tearDown.
     */
    TimeZone zone;
    List<ServiceController<? extends JobIntentService>> running = new ArrayList<>();
    List<Thread> work = new ArrayList<>();

    @Before
    public void setUp() {
        db = TestApp.freshDatabase();
        zone = TestApp.noon();
    }

    @After
    public void tearDown() throws Exception {
        // doStopCurrentWork is not public in JobIntentService, so it is invoked reflectively on
        // each started service.
        Method stop = JobIntentService.class.getDeclaredMethod("doStopCurrentWork");
        stop.setAccessible(true);
        for (ServiceController<? extends JobIntentService> c : running) stop.invoke(c.get());
        // Each worker gets up to 5 seconds to finish; idling afterwards runs the destroy calls
        // they posted, before the zone is restored.
        for (Thread t : work) t.join(5000);
        shadowOf(Looper.getMainLooper()).idle();
        TimeZone.setDefault(zone);
    }

    /** Runs the job's work as the system does: on its own thread; once the work returns, the service is destroyed. */
    <T extends JobIntentService> T start(Class<T> type, java.util.function.Consumer<T> onHandleWork) throws Exception {
        // Only create is called; onHandleWork is invoked directly below instead of through
        // onStartCommand.
        ServiceController<T> c = Robolectric.buildService(type).create();
        running.add(c);
        Thread t = new Thread(() -> {
            onHandleWork.accept(c.get());
            // destroy is posted rather than called, so it runs on the main thread when the test
            // next idles the looper.
            new Handler(Looper.getMainLooper()).post(c::destroy);
        });
        work.add(t);
        t.start();
        Thread.sleep(1100); // a notification's id is its second: one a second stays apart
        return c.get();
    }

    @Test
    public void restarterEnqueuesTheRemindersAndEachRemindsWhileItsJobRuns() throws Exception {
        DailyNutrition day = new DailyNutrition(new Date(), new ArrayList<>());
        db.insertDailyNutrition(day);
        MealItem meal = new MealItem("Egg", "2 piece", "155", null, null, false, 0);
        meal.setDailyNutrition(day);
        db.insertMealItem(meal); // today's meal is logged: no meal reminder

        // An explicit broadcast with action "restartservice" to Restarter; idling lets its
        // onReceive run before the jobs are read.
        ctx.sendBroadcast(new Intent("restartservice").setClass(ctx, Restarter.class));
        shadowOf(Looper.getMainLooper()).idle();
        Set<String> queued = new HashSet<>();
        // Each pending job becomes "id shortClassName", so the set comparison ignores order.
        for (JobInfo j : ((JobScheduler) ctx.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs())
            queued.add(j.getId() + " " + j.getService().getShortClassName());
        assertEquals(Set.of("1 services.MealReminderService", "2 services.ActivityReminderService", "3 services.WaterReminderService"), queued);

        start(WaterReminderService.class, s -> s.onHandleWork(new Intent()));
        start(MealReminderService.class, s -> s.onHandleWork(new Intent()));
        start(ActivityReminderService.class, s -> s.onHandleWork(new Intent()));
        NotificationManager notes = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls up to 100 times, about 10 seconds, until two notifications are posted, idling each
        // round so main-thread posts from the workers get run.
        for (int i = 0; i < 100 && shadowOf(notes).size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }

        Set<String> screens = new HashSet<>();
        for (Notification n : shadowOf(notes).getAllNotifications())
            screens.add(shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(Set.of(WaterLogActivity.class.getName(), CaloriesBurnedActivity.class.getName()), screens);
    }
}
