/*
 * Mirrors the meal tests for calories burned. Search finds an activity, the item screen takes an
 * intensity by spinner position and minutes, and done saves the day. The shared search and option
 * helpers come from CalorieCounterActivityTest. A user_perm account posts activities to the
 * Backend history and updates totcalories and coins. A device account keeps its activities local
 * and charts them.
 */
package ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieEntry;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

import db.DataBaseManager;
import db.dbmodel.ActivityItem;
import intensify.fit.homeandgymtrainer.R;
import standin.Backend;
import testing.TestApp;
import utils.Helper;

@RunWith(RobolectricTestRunner.class)
public class CaloriesBurnedActivityTest {
    DataBaseManager db;

    @Before
    public void setUp() {
        Backend.start();
        db = TestApp.freshDatabase();
        TestApp.newDevice();
    }


    @Test
    public void registeredUserLogsActivitiesOnTheBackendAndCountsTheirCalories() throws Exception {
        Activity dash = TestApp.open(TestApp.firstRun());
        // The registered path is chosen through user_status, as in the meal tests.
        Helper.setPreferences(dash, "user_status", "user_perm");
        String userId = Helper.getPreferences(dash, "userid");
        dash.findViewById(R.id.logactivities_bt).performClick();
        Activity cb = TestApp.openNext(dash);
        addActivity(cb, "run", 1, "45");
        // Yoga is added with empty minutes and then given 20 through its edit option, which checks
        // that edits change the saved duration.
        addActivity(cb, "yog", 0, "");
        ViewGroup rows = cb.findViewById(R.id.containerbreakfast);
        CalorieCounterActivityTest.option(rows, "Yoga", R.id.edit_tv);
        Activity item = TestApp.openNext(cb);
        ((EditText) item.findViewById(R.id.duration_et)).setText("20");
        item.findViewById(R.id.add_bt).performClick();
        TestApp.returnResult(item, cb);
        cb.findViewById(R.id.done_bt).performClick();
        assertTrue(TestApp.waitFor(cb::isFinishing));
        JSONArray posted = TestApp.history(userId).getJSONArray("activityItem");
        assertEquals(2, posted.length());
        // Position 1 is saved as Moderate and position 0 as Light; durations keep the trailing
        // space after "min".
        assertTrue(posted.toString().contains("\"duration\":\"45 min \",\"intensity\":\"Moderate\",\"calories\":\"450\""));
        assertTrue(posted.toString().contains("\"duration\":\"20 min \",\"intensity\":\"Light\",\"calories\":\"50\""));
        // The total is the two posted calories: 450 + 50 = 500.0.
        assertEquals("500.0", Helper.getPreferences(dash, "totcalories"));
        assertEquals("10", Helper.getPreferences(dash, "coins"));

        dash.findViewById(R.id.logactivities_bt).performClick();
        cb = TestApp.openNext(dash);
        rows = cb.findViewById(R.id.containerbreakfast);
        CalorieCounterActivityTest.option(rows, "Yoga", R.id.delete_tv);
        addActivity(cb, "walk", 0, "30");
        // After deleting yoga and adding walk, the device holds two items: run and walk.
        assertEquals(2, db.fetchDailyActivity(new Date()).getActivityItems().size());
        cb.findViewById(R.id.done_bt).performClick();
        assertTrue(TestApp.waitFor(cb::isFinishing));
        // the app keeps no server ids of activities it posts, so the delete stays on the device
        assertEquals(3, TestApp.history(userId).getJSONArray("activityItem").length());
        // 600.0 matches the run's 450 plus 150 for the 30-minute walk, with yoga's 50 gone.
        assertEquals("600.0", Helper.getPreferences(dash, "totcalories"));
        // A second save on the same day leaves coins at 10.
        assertEquals("10", Helper.getPreferences(dash, "coins"));
        for (ActivityItem a : db.fetchDailyActivity(new Date()).getActivityItems()) assertTrue(a.isSynced());
    }

    @Test
    public void deviceAccountKeepsActivitiesOnTheDeviceAndAnalysesTheDay() throws Exception {
        Activity dash = TestApp.open(TestApp.firstRun());
        dash.findViewById(R.id.logactivities_bt).performClick();
        Activity cb = TestApp.openNext(dash);
        // Cycling at position 2 for 30 minutes and swimming at position 0 for 60 together give the
        // 750 checked below.
        addActivity(cb, "cyc", 2, "30");
        addActivity(cb, "swim", 0, "60");

        cb.findViewById(R.id.analysis_bt).performClick();
        Activity aa = TestApp.openNext(cb);
        List<PieEntry> pie = ((PieChart) aa.findViewById(R.id.chart)).getData().getDataSet().getEntries();
        // One pie slice for each logged activity.
        assertEquals(2, pie.size());
        List<BarEntry> days = ((BarChart) aa.findViewById(R.id.barchart)).getData().getDataSet().getEntries();
        // The last bar entry is today, with the full 750.
        assertEquals(750f, days.get(days.size() - 1).getY(), 0);
        // back returns to the log below it, which is brought to the top again, not stacked once more
        aa.onBackPressed();
        assertNotEquals(0, shadowOf(aa).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

        cb.findViewById(R.id.done_bt).performClick();
        assertTrue(cb.isFinishing());
        // The device account still updates totcalories, while the history stays empty.
        assertEquals("750.0", Helper.getPreferences(dash, "totcalories"));
        assertEquals(0, TestApp.history(Helper.getPreferences(dash, "userid")).getJSONArray("activityItem").length());
    }

    /** Picks the first activity found, an intensity by its position and the minutes, and adds it. */
    static void addActivity(Activity cb, String query, int intensity, String minutes) throws Exception {
        Activity search = CalorieCounterActivityTest.search(cb, query);
        shadowOf((ListView) search.findViewById(R.id.lv)).performItemClick(0);
        Activity item = TestApp.openNext(search);
        ((Spinner) item.findViewById(R.id.intensity_sp)).setSelection(intensity);
        // Idling the main looper lets the spinner's selection callback run before the minutes are
        // typed and the item is added.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) item.findViewById(R.id.duration_et)).setText(minutes);
        item.findViewById(R.id.add_bt).performClick();
        TestApp.returnResult(item, search);
        TestApp.returnResult(search, cb);
    }
}
