/*
 * Exercises the nutrition hub reached from the dashboard. Its plan tiles open pagers with fixed
 * page counts. The brochure tile asks for storage permission and then opens a bundled PDF through
 * the app's content provider. The BMI, body fat and calorie calculators show results or ask for
 * missing fields. The static helpers are shared, and text is also used by another screen test to
 * read a whole view tree as one string.
 */
package ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;

import intensify.fit.homeandgymtrainer.R;
import standin.Backend;
import testing.TestApp;

@RunWith(RobolectricTestRunner.class)
public class NutritionActivityTest {

    @Before
    public void setUp() {
        Backend.start();
        TestApp.freshDatabase();
        TestApp.newDevice();
        TestApp.freshFileProvider();
    }

    /**
     * Field ids in the order calc fills them: BMI takes weight then height; body fat takes weight,
     * waist, hip, wrist and forearm; calories take weight, height and age.
     */
    static final int[] BMI = {R.id.weight_et, R.id.height_et}, FAT = {R.id.weight_et, R.id.waist_et, R.id.hip_et, R.id.wrist_et, R.id.forearm_et},
            CAL = {R.id.weight_et, R.id.height_et, R.id.age_et};

    @Test
    public void eachEntryOpensItsPagesAndTheBrochureGoesToAPdfViewer() throws Exception {
        Activity nutrition = hub();

        // Each pair holds a tile id and the number of pages its pager must have.
        int[][] tiles = {{R.id.sevenday_bt, 7}, {R.id.weekly_bt, 7}, {R.id.tipweightloss_bt, 8}};
        for (int[] tile : tiles) {
            nutrition.findViewById(tile[0]).performClick();
            ViewPager pager = TestApp.open(shadowOf(nutrition).getNextStartedActivity()).findViewById(R.id.pager);
            assertEquals(tile[1], pager.getAdapter().getCount());
            for (int i = 0; i < tile[1]; i++) {
                pager.setCurrentItem(i);
                // Pages are read through the adapter's fragment views, and each must hold more
                // than ten characters of text.
                String page = text(((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView());
                assertTrue(page.length() > 10);
                // Passing page as the message prints the page's text if the check fails.
                if (tile[0] == R.id.weekly_bt) assertTrue(page, page.contains("Breakfast") && page.contains("Dinner"));
            }
        }

        nutrition.findViewById(R.id.fatburning_bt).performClick();
        String[] asked = shadowOf(nutrition).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        // Results are delivered by hand with request code 2. A denial must give the toast, and the
        // grant that follows must open the PDF.
        nutrition.onRequestPermissionsResult(2, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied to read your External storage", ShadowToast.getTextOfLatestToast());
        nutrition.onRequestPermissionsResult(2, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        // The viewer intent is expected among the activities started through the application, not
        // through this activity.
        Intent view = shadowOf(nutrition.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        Uri pdf = view.getData();
        assertEquals("content://intensify.fit.homeandgymtrainer.IntenseProvider/external/fatburning.pdf", pdf.toString());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream brochure = TestApp.context().getAssets().open("fatburning.pdf")) {
            // The file served by the provider must match available() on the asset stream, so the
            // brochure was copied in full.
            assertEquals(brochure.available(), TestApp.sizeOf(pdf));
        }
    }

    @Test
    public void eachCalculatorShowsItsResultAndAsksForAnEmptyField() throws Exception {
        Activity nutrition = hub();
        Activity bmi = tile(nutrition, R.id.bmi_bt);
        // An empty height gives the prompt; 75 / (1.80 × 1.80) = 23.148, shown as 23.15.
        assertEquals("Please enter all the details", calc(bmi, BMI, "75", ""));
        assertEquals("Your BMI is: 23.15", calc(bmi, BMI, "75", "180"));
        Activity fat = tile(nutrition, R.id.fatcal);
        // This new screen has only weight and waist filled, yet the next call gives a result, so
        // the default body fat form needs just those two. An empty weight gives the prompt.
        assertEquals("Please fill all the details", calc(fat, FAT, "", "90"));
        assertEquals("Your Bodyfat is: 21.76", calc(fat, FAT, "80", "90"));
        Activity cal = tile(nutrition, R.id.calorie_bt);
        // An empty age gives the prompt while weight and height are filled.
        assertEquals("Please fill all the details", calc(cal, CAL, "70", "175", ""));
        assertEquals("Daily calories to maintain weight: 2310", calc(cal, CAL, "70", "175", "30"));
    }

    @Test
    public void formulasByUnitAndGender() throws Exception {
        Activity bmi = TestApp.open(new Intent(TestApp.context(), BMIActivity.class));
        // second picks the group's other unit. Then 160 and 70 give 703 × 160 / (70 × 70) =
        // 22.955, shown as 22.96.
        second(bmi, R.id.metric_rg);
        assertEquals("Your BMI is: 22.96", calc(bmi, BMI, "160", "70"));

        Activity fat = TestApp.open(new Intent(TestApp.context(), BodyFatCalculator.class));
        second(fat, R.id.unit_rg);
        assertEquals("Your Bodyfat is: 17.86", calc(fat, FAT, "180", "34"));
        // With the second unit, a waist of 10 against a weight of 180 yields 0.0 and also an
        // invalid-bodyfat toast.
        assertEquals("Your Bodyfat is: 0.0", calc(fat, FAT, "180", "10"));
        assertEquals("invalid bodyfat", ShadowToast.getTextOfLatestToast());
        // After the gender switch, all five fields are needed, so an empty forearm gives the
        // prompt.
        second(fat, R.id.gender_rg);
        assertEquals("Please fill all the details", calc(fat, FAT, "140", "28", "38", "6", ""));
        assertEquals("Your Bodyfat is: 25.97", calc(fat, FAT, "140", "28", "38", "6", "9.5"));

        Activity cal = TestApp.open(new Intent(TestApp.context(), CalorieCalculatorActivity.class));
        second(cal, R.id.gender_rg);
        assertEquals("Daily calories to maintain weight: 2078", calc(cal, CAL, "70", "175", "30"));
        // The screen keeps the second gender while switching units, so 1849 is for that gender
        // with the second unit.
        second(cal, R.id.unit_rg);
        assertEquals("Daily calories to maintain weight: 1849", calc(cal, CAL, "130", "64", "25"));
    }

    /**
     * Opens the dashboard and follows its nutrition button, returning the hub screen.
     */
    static Activity hub() throws Exception {
        Activity dashboard = TestApp.open(new Intent(TestApp.context(), DashboardActivity.class));
        dashboard.findViewById(R.id.nutrition_bt).performClick();
        return TestApp.open(shadowOf(dashboard).getNextStartedActivity());
    }

    /**
     * Clicks a hub tile and opens the screen it started; screens reached this way begin with their
     * default options.
     */
    static Activity tile(Activity hub, int id) throws Exception {
        hub.findViewById(id).performClick();
        return TestApp.open(shadowOf(hub).getNextStartedActivity());
    }

    /**
     * setChecked on the child at index 1 lets the group update its checked id and notify its
     * listener, as a tap would.
     */
    static void second(Activity a, int group) {
        ((RadioButton) ((RadioGroup) a.findViewById(group)).getChildAt(1)).setChecked(true);
    }

    /** Fills the fields, presses the button and gives the message the screen shows. */
    static String calc(Activity a, int[] fields, String... values) {
        // Only the first values.length fields are set; later fields keep what they held, including
        // values from an earlier call on the same screen.
        for (int i = 0; i < values.length; i++) ((EditText) a.findViewById(fields[i])).setText(values[i]);
        a.findViewById(R.id.check_bt).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // A result may show as a dialog or as a toast; with no dialog showing, the latest toast is
        // returned, which can be one left by an earlier step.
        if (d == null || !d.isShowing()) return ShadowToast.getTextOfLatestToast();
        // Dismissing makes the next call pass over this dialog, since isShowing then reports
        // false.
        d.dismiss();
        return shadowOf(d).getMessage().toString();
    }

    /**
     * Joins text depth-first in child order; EditText and Button count as TextView, and any other
     * leaf adds nothing.
     */
    static String text(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder s = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            s.append(text(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }
}
