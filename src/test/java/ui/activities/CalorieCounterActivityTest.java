/*
 * Exercises meal logging from the dashboard. Search finds a food, the item screen chooses quantity
 * and unit through its picker listeners, and the result travels back through search to the log,
 * where done saves the day. A user marked user_perm has meals in the Backend history with server
 * ids, and editing or deleting a row reaches that history. A device account keeps meals local and
 * unsynced while the analysis screen charts the day. The static helpers search, addMeal and option
 * are shared with the activity tests and must be called on the screen currently on top, since they
 * click its views and open the next started activity.
 */
package ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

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
import db.dbmodel.MealItem;
import intensify.fit.homeandgymtrainer.R;
import standin.Backend;
import testing.TestApp;
import utils.Helper;

@RunWith(RobolectricTestRunner.class)
public class CalorieCounterActivityTest {
    /**
     * Set from freshDatabase in setUp; read to compare the day's meals kept on the device with the
     * history.
     */
    DataBaseManager db;

    @Before
    public void setUp() {
        // The Backend is started before the database and device are reset, for every test.
        Backend.start();
        db = TestApp.freshDatabase();
        TestApp.newDevice();
    }


    @Test
    public void registeredUserLogsEditsAndDeletesMealsOnTheBackend() throws Exception {
        Activity dash = TestApp.open(TestApp.firstRun());
        // Setting user_status to user_perm is what separates this path from the device-account
        // test below, where nothing reaches the history.
        Helper.setPreferences(dash, "user_status", "user_perm");
        String userId = Helper.getPreferences(dash, "userid");
        dash.findViewById(R.id.logmeal_bt).performClick();
        Activity cc = TestApp.openNext(dash);
        // Egg is logged before rice, so history indexes 0 and 1 line up with them.
        addMeal(cc, "egg", 5, 0); // 2 piece
        addMeal(cc, "rice", 3, 1); // 1 bowl
        cc.findViewById(R.id.done_bt).performClick();
        assertTrue(TestApp.waitFor(cc::isFinishing));
        JSONArray meals = TestApp.history(userId).getJSONArray("mealItem");
        assertEquals("2 piece", meals.getJSONObject(0).getString("quantity"));
        // Rice is 130 cal per 100 g and a bowl is 200 g, so one bowl gives 200 × 1.30 = 260.0.
        assertEquals("260.0", meals.getJSONObject(1).getString("calories"));
        // Ten coins are credited once this first save completes.
        assertEquals("10", Helper.getPreferences(dash, "coins"));

        dash.findViewById(R.id.logmeal_bt).performClick();
        cc = TestApp.openNext(dash);
        addMeal(cc, "dal", 3, 0);
        cc.findViewById(R.id.done_bt).performClick();
        assertTrue(TestApp.waitFor(cc::isFinishing));
        String stored = TestApp.history(userId).getJSONArray("mealItem").toString();
        // Each meal on the device must appear in the history under its own server id and the user
        // id; the string match relies on the fields id, userId and name appearing in that order.
        for (MealItem m : db.fetchDailyNutrition(new Date()).getMealList())
            assertTrue(stored.contains("{\"id\":" + m.getServerId() + ",\"userId\":" + userId + ",\"name\":\"" + m.getName() + "\""));

        dash.findViewById(R.id.logmeal_bt).performClick();
        cc = TestApp.openNext(dash);
        ViewGroup rows = cc.findViewById(R.id.containerbreakfast);
        // Reopening the log lists the saved meals as rows, so Egg can be edited in place.
        option(rows, "Egg", R.id.edit_tv);
        Activity item = TestApp.openNext(cc);
        NumberPicker q = item.findViewById(R.id.quantity_np);
        shadowOf(q).getOnValueChangeListener().onValueChange(q, 3, 7); // 3 piece
        item.findViewById(R.id.add_bt).performClick();
        // Returning the edited item to the log updates the existing meal, and the wait below polls
        // until every local meal reports synced again.
        TestApp.returnResult(item, cc);
        assertTrue(TestApp.waitFor(() -> db.fetchDailyNutrition(new Date()).getMealList().stream().allMatch(MealItem::isSynced)));
        assertTrue(TestApp.history(userId).toString().contains("\"3 piece\""));
        // Deleting Rice removes it from the history as well, leaving egg and dal, both there and
        // on screen.
        option(rows, "Rice", R.id.delete_tv);
        assertTrue(TestApp.waitFor(() -> TestApp.history(userId).optJSONArray("mealItem").length() == 2));
        assertEquals(2, rows.getChildCount());
    }

    @Test
    public void deviceAccountKeepsMealsOnTheDeviceAndAnalysesTheDay() throws Exception {
        Activity dash = TestApp.open(TestApp.firstRun());
        dash.findViewById(R.id.logmeal_bt).performClick();
        Activity cc = TestApp.openNext(dash);
        // The pizza query leaves msg_tv visible; backing out and returning the result puts the log
        // back on top before meals are added.
        Activity search = search(cc, "pizza");
        assertEquals(View.VISIBLE, search.findViewById(R.id.msg_tv).getVisibility());
        search.onBackPressed();
        TestApp.returnResult(search, cc);
        addMeal(cc, "egg", 5, 0); // 2 piece
        addMeal(cc, "rice", 3, 1); // 1 bowl

        cc.findViewById(R.id.analysis_bt).performClick();
        Activity na = TestApp.openNext(cc);
        List<PieEntry> pie = ((PieChart) na.findViewById(R.id.chart)).getData().getDataSet().getEntries();
        float[] macros = {18.4f, 57.1f, 11.6f, 0.8f};
        // The four pie slices are compared in order, each within 0.01.
        for (int i = 0; i < 4; i++) assertEquals(macros[i], pie.get(i).getValue(), 0.01);
        BarChart bars = na.findViewById(R.id.barchart);
        List<BarEntry> days = bars.getData().getDataSet().getEntries();
        // Index 29 holds today's 415 calories: rice's 260 plus 155 for the eggs. Index 28, the day
        // before, is zero in a fresh database.
        assertEquals(415f, days.get(29).getY(), 0.01);
        assertEquals(0f, days.get(28).getY(), 0);
        // Male, 175 cm, 25 years, intermediate, gain muscle: 975.75 x 1.55 + 250
        assertEquals(1762f, bars.getAxisLeft().getLimitLines().get(0).getLimit(), 0);

        cc.findViewById(R.id.done_bt).performClick();
        // The device account finishes at once without waiting on a network call, and nothing is
        // posted to the history.
        assertTrue(cc.isFinishing());
        assertEquals(0, TestApp.history(Helper.getPreferences(cc, "userid")).getJSONArray("mealItem").length());
        for (MealItem m : db.fetchDailyNutrition(new Date()).getMealList()) assertFalse(m.isSynced());
    }

    static Activity search(Activity log, String query) throws Exception {
        // The helper opens search from whichever log screen is passed and leaves it open, so the
        // caller must return its result.
        log.findViewById(R.id.additem_bt).performClick();
        Activity search = TestApp.openNext(log);
        ListView list = search.findViewById(R.id.lv);
        // The query is typed only after the list has an adapter; typing earlier could filter an
        // empty list.
        assertTrue(TestApp.waitFor(() -> list.getAdapter() != null));
        ((EditText) search.findViewById(R.id.search_et)).setText(query);
        return search;
    }

    /** Picks the first food found, a quantity and a unit by their picker positions, and adds it. */
    static void addMeal(Activity cc, String query, int quantity, int unit) throws Exception {
        Activity search = search(cc, query);
        shadowOf((ListView) search.findViewById(R.id.lv)).performItemClick(0);
        Activity item = TestApp.openNext(search);
        NumberPicker q = item.findViewById(R.id.quantity_np), u = item.findViewById(R.id.unit_np);
        // Only the change listeners are fired, with 3 and 0 as previous values; the pickers' own
        // values are not set.
        shadowOf(q).getOnValueChangeListener().onValueChange(q, 3, quantity);
        shadowOf(u).getOnValueChangeListener().onValueChange(u, 0, unit);
        item.findViewById(R.id.add_bt).performClick();
        // Results are returned in stack order, item to search and then search to the log, so the
        // log receives the chosen meal.
        TestApp.returnResult(item, search);
        TestApp.returnResult(search, cc);
    }

    /** Opens the options of the row named so and taps one of them. */
    static void option(ViewGroup rows, String name, int action) {
        for (int i = 0; i < rows.getChildCount(); i++)
            if (((TextView) rows.getChildAt(i).findViewById(R.id.foodname_tv)).getText().toString().equals(name)) {
                rows.getChildAt(i).findViewById(R.id.option_bt).performClick();
                // The tapped options view is looked up as the container's last child, so this
                // relies on the options being appended there when option_bt is clicked.
                rows.getChildAt(rows.getChildCount() - 1).findViewById(action).performClick();
                return;
            }
        // When no row carries the name, the test fails with that name as its message.
        fail(name);
    }
}
