/*
 * For each gender, opens InfoActivity, moves its pager to page 3 and idles the main looper so the
 * UserStatFragment view exists. It then taps each of the eight fat rows followed by start_bt and
 * expects the "currentfat" preference to hold that row's band number as text, "1" through "8".
 */
package ui.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import intensify.fit.homeandgymtrainer.R;
import testing.TestApp;
import ui.activities.InfoActivity;
import utils.Helper;

@RunWith(RobolectricTestRunner.class)
public class UserStatFragmentTest {
    /**
     * Row views in band order: index band-1, so one_rl is band 1 and eight_rl band 8.
     */
    static final int[] ROWS = {R.id.one_rl, R.id.two_rl, R.id.three_rl, R.id.four_rl, R.id.five_rl, R.id.six_rl, R.id.seven_rl, R.id.eight_rl};

    /** Each fat row, in the male and the female layout, is stored as its band number, the value GoalsActivity and BodyFatActivity read. */
    @Test
    public void fatRowsAreStoredAsBandNumbers() throws Exception {
        for (String gender : new String[]{"Male", "Female"}) {
            Helper.setPreferences(TestApp.context(), "usergender", gender);
            InfoActivity info = (InfoActivity) TestApp.open(new Intent(TestApp.context(), InfoActivity.class));
            info.getmViewPager().setCurrentItem(3);
            // Lets the pager finish the page change so the fragment's view is created before it is
            // searched for.
            shadowOf(Looper.getMainLooper()).idle();
            View page = null;
            for (Fragment f : info.getSupportFragmentManager().getFragments()) if (f instanceof UserStatFragment) page = f.getView();
            for (int band = 1; band <= 8; band++) {
                // Each row is tapped and then confirmed; the preference is read only after
                // start_bt.
                page.findViewById(ROWS[band - 1]).performClick();
                page.findViewById(R.id.start_bt).performClick();
                assertEquals(gender, "" + band, Helper.getPreferences(TestApp.context(), "currentfat"));
            }
        }
    }
}
