/*
 * Drives the body-fat flow across two screens under Robolectric. The fourth page of the info pager
 * launches the calculator for a result, and the calculator turns weight and waist into a "bf"
 * extra. That result is then handed back to the info screen, which marks one fat band. The same
 * request intent captured from the info screen is used both to open the calculator and to deliver
 * its result, so the two steps must stay in this order.
 */
package ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import intensify.fit.homeandgymtrainer.R;
import testing.TestApp;
import utils.Helper;

@RunWith(RobolectricTestRunner.class)
public class BodyFatCalculatorTest {

    @Before
    public void setUp() {
        // Every test starts on a fresh database, so values stored by earlier tests cannot shift
        // the computed band.
        TestApp.freshDatabase();
    }

    @Test
    public void theResultPicksTheFatBandOnTheBodyStatsPage() throws Exception {
        // The gender preference is written before either screen opens, so both read Male when they
        // are created.
        Helper.setPreferences(TestApp.context(), "usergender", "Male");
        Activity info = TestApp.open(new Intent(TestApp.context(), InfoActivity.class));
        ((ViewPager) info.findViewById(R.id.pager)).setCurrentItem(3);
        // The click only records the launch, so the request intent is read back from the shadow
        // instead of a running activity.
        info.findViewById(R.id.calbf_iv).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(info).getNextStartedActivityForResult();

        Activity calc = TestApp.open(asked.intent);
        ((EditText) calc.findViewById(R.id.weight_et)).setText("80");
        ((EditText) calc.findViewById(R.id.waist_et)).setText("90");
        calc.findViewById(R.id.check_bt).performClick();
        // Dismissing the result dialog is what finishes the calculator; idling the main looper
        // then runs any work it posted before the assertions.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(calc.isFinishing());
        assertEquals("21.76", shadowOf(calc).getResultIntent().getStringExtra("bf"));

        // Feeding the calculator's result code and intent into the info screen stands in for the
        // system returning from it.
        shadowOf(info).receiveResult(asked.intent, shadowOf(calc).getResultCode(), shadowOf(calc).getResultIntent());
        // With 21.76 the row tagged five_rl is marked 1 and four_rl is cleared to 0.
        assertEquals(1, info.findViewById(R.id.five_rl).getTag());
        assertEquals(0, info.findViewById(R.id.four_rl).getTag());
    }
}
