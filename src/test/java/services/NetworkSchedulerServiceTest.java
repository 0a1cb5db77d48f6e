package services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;

import db.DataBaseManager;
import db.dbmodel.DailyNutrition;
import db.dbmodel.MealItem;
import db.dbmodel.Nutrition;
import db.dbmodel.WaterIntake;
import standin.Backend;
import testing.TestApp;
import utils.Constants;
import utils.Helper;

@RunWith(RobolectricTestRunner.class)
public class NetworkSchedulerServiceTest {
    Context ctx = TestApp.context();
    DataBaseManager db;

    @Before
    public void setUp() {
        // Started first so that TestApp.account and history() have a server to reach.
        Backend.start();
        db = TestApp.freshDatabase();
    }

    /**
     * Returns the history endpoint's raw body as UTF-8 text; the test only searches it for
     * substrings and never parses it.
     */
    static String history(String userId) throws Exception {
        try (InputStream in = new URL(Constants.getUserHistoryUrl(userId)).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Sets the shadow active network to Wi-Fi, CONNECTED with available and connected true, or
     * DISCONNECTED with both false. It then broadcasts CONNECTIVITY_ACTION and idles the main
     * looper so a registered receiver has run before this returns.
     */
    void network(boolean up) {
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, up, up));
        ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void whatWasLoggedOfflineGoesToTheServerWhenTheNetworkReturns() throws Exception {
        String email = "sync" + System.nanoTime() + "@mail.example";
        String id = TestApp.account(email, "pw123456").getString("id");
        Helper.setPreferences(ctx, "useremailid", email);
        Helper.setPreferences(ctx, "userid", id);
        Helper.setPreferences(ctx, "deviceid", "device-1");
        Date today = new Date();
        DailyNutrition day = new DailyNutrition(today, new ArrayList<>());
        db.insertDailyNutrition(day);
        MealItem meal = new MealItem("Egg", "2 piece", "155", null, new Nutrition("155", "13", "1.1", "0", "11"), false, 0);
        meal.setDailyNutrition(day);
        db.insertMealItem(meal);
        db.insertWaterIntake(new WaterIntake("3", "8", today, false, 0));

        // The network is already down when the launcher screen opens, so nothing can be uploaded
        // during startup.
        network(false);
        TestApp.settle(TestApp.open(ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName())));
        int started = 0; // LandingPageActivity.onStart starts the four job services, which only log
        // Drains each service start recorded on the application and runs it through create and one
        // startCommand, counting them.
        for (Intent s; (s = shadowOf((Application) ctx).getNextStartedService()) != null; started++)
            Robolectric.buildService(Class.forName(s.getComponent().getClassName()).asSubclass(Service.class), s).create().startCommand(0, 1);
        assertEquals(4, started);
        JobScheduler jobs = (JobScheduler) ctx.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Job id 0 must be pending and must target NetworkSchedulerService.
        JobInfo job = jobs.getPendingJob(0);
        assertEquals(NetworkSchedulerService.class.getName(), job.getService().getClassName());
        NetworkSchedulerService service = Robolectric.buildService(NetworkSchedulerService.class).create().get();
        assertTrue(service.onStartJob(null));

        // a Wi-Fi-only device: it has no mobile network, and its Wi-Fi is off
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        network(false); // a change that leaves the device offline syncs nothing
        assertFalse(history(id).contains("Egg"));
        network(true);
        // waitFor polls up to 100 times, advancing the looper clock 250 ms each round, until
        // today's water row and its first meal both report synced.
        assertTrue(TestApp.waitFor(() -> db.fetchDailyWaterintake(today).isSynced()
                && db.fetchDailyNutrition(today).getMealList().iterator().next().isSynced()));
        String history = history(id);
        // Counts occurrences as split pieces minus one: a body holding one quoted Egg splits into
        // 2 pieces, giving 1, so a meal uploaded twice would fail here.
        assertEquals(1, history.split("\"Egg\"").length - 1);
        assertTrue(history.contains("\"consumed\":\"3\""));
    }
}
