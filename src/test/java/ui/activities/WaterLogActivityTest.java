/*
 * Covers the water log for a registered user and for a device-only account. Glass taps update
 * today's local record at once. For a registered user, the done button posts the record to the
 * backend, links the local row to the server id and adds coins. A device account keeps the record
 * unsynced and can browse past days and a bar chart analysis.
 */
package ui.activities;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

import db.DataBaseManager;
import db.dbmodel.WaterIntake;
import intensify.fit.homeandgymtrainer.R;
import standin.Backend;
import testing.TestApp;
import utils.Helper;

@RunWith(RobolectricTestRunner.class)
public class WaterLogActivityTest {
    /**
     * Set by setUp to the freshly emptied database and read directly to check local records.
     */
    DataBaseManager db;

    @Before
    public void setUp() {
        Backend.start();
        db = TestApp.freshDatabase();
        TestApp.newDevice();
    }


    @Test
    public void registeredUserLogsGlassesOnTheBackend() throws Exception {
        Activity dash = TestApp.open(TestApp.firstRun());
        // user_perm marks the account as registered, so logged water is posted to the backend.
        Helper.setPreferences(dash, "user_status", "user_perm");
        String userId = Helper.getPreferences(dash, "userid");
        dash.findViewById(R.id.logwater_bt).performClick();
        Activity wl = TestApp.openNext(dash);
        // Minus at zero stays at zero, then +3 and -1 leave 2 against a target of 9.
        tap(wl, R.id.minusglass_bt, 1);
        tap(wl, R.id.addglass_bt, 3);
        tap(wl, R.id.minusglass_bt, 1);
        assertEquals("2 out of 9 glasses", ((TextView) wl.findViewById(R.id.nglass_tv)).getText().toString());
        // The local record already holds 2 before done is pressed.
        assertEquals("2", db.fetchDailyWaterintake(new Date()).getConsumed());
        wl.findViewById(R.id.done_bt).performClick();
        assertTrue(TestApp.waitFor(wl::isFinishing));
        JSONObject water = TestApp.history(userId).getJSONArray("waterItem").getJSONObject(0);
        assertEquals("2", water.getString("consumed"));
        // The local row keeps the id the backend assigned to the posted item, and coins then read
        // 10.
        assertEquals(water.getInt("id"), db.fetchDailyWaterintake(new Date()).getServerId());
        assertEquals("10", Helper.getPreferences(dash, "coins"));

        dash.findViewById(R.id.logwater_bt).performClick();
        wl = TestApp.openNext(dash);
        tap(wl, R.id.addglass_bt, 1);
        wl.findViewById(R.id.done_bt).performClick();
        // This time the screen closes at once and the sync lands later, hence the wait on the
        // synced flag.
        assertTrue(wl.isFinishing());
        assertTrue(TestApp.waitFor(() -> db.fetchDailyWaterintake(new Date()).isSynced()));
        // The first backend water item now reads 3, the earlier 2 plus one more glass.
        assertEquals("3", TestApp.history(userId).getJSONArray("waterItem").getJSONObject(0).getString("consumed"));
    }

    @Test
    public void deviceAccountKeepsGlassesOnTheDeviceAndAnalysesThem() throws Exception {
        Activity dash = TestApp.open(TestApp.firstRun());
        dash.findViewById(R.id.logwater_bt).performClick();
        Activity wl = TestApp.openNext(dash);
        tap(wl, R.id.addglass_bt, 4);
        // The calendar view's first child holds one view per day, the last being today.
        ViewGroup days = (ViewGroup) ((ViewGroup) wl.findViewById(R.id.calendarView)).getChildAt(0);
        int today = days.getChildCount() - 1;
        // The day two back and yesterday have no record, so they show 0 and hide the add button.
        days.getChildAt(today - 2).performClick();
        days.getChildAt(today - 1).performClick();
        assertEquals("0 out of 9 glasses", ((TextView) wl.findViewById(R.id.nglass_tv)).getText().toString());
        assertEquals(View.INVISIBLE, wl.findViewById(R.id.addglass_bt).getVisibility());
        days.getChildAt(today).performClick();
        assertEquals("4 out of 9 glasses", ((TextView) wl.findViewById(R.id.nglass_tv)).getText().toString());

        wl.findViewById(R.id.analysis_bt).performClick();
        Activity wa = TestApp.openNext(wl);
        BarChart chart = wa.findViewById(R.id.barchart);
        List<BarEntry> glasses = chart.getData().getDataSet().getEntries();
        // The last bar is today's 4 glasses, the one before is yesterday's 0, and the limit line
        // sits at the 9-glass target.
        assertEquals(4f, glasses.get(glasses.size() - 1).getY(), 0);
        assertEquals(0f, glasses.get(glasses.size() - 2).getY(), 0);
        assertEquals(9f, chart.getAxisLeft().getLimitLines().get(0).getLimit(), 0);
        WaterIntake w = db.fetchDailyWaterintake(new Date());
        // Without user_perm the record stays unsynced and the backend holds no water items for
        // this user.
        assertFalse(w.isSynced());
        assertEquals(0, TestApp.history(Helper.getPreferences(dash, "userid")).getJSONArray("waterItem").length());
    }

    /**
     * Clicks the button the given number of times; zero or fewer clicks nothing.
     */
    static void tap(Activity wl, int button, int times) {
        for (int i = 0; i < times; i++) wl.findViewById(button).performClick();
    }
}
