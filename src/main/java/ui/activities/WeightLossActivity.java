/*
 * Opens the weight-loss tips as a tabbed screen: it loads the shared tab layout, sets the title,
 * and passes the pager eight numbered tab titles with one tip fragment each through
 * InfoActivity.setPages.
 */
package ui.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import intensify.fit.homeandgymtrainer.R;

import ui.fragments.weightlosstips.EightTipFragment;
import ui.fragments.weightlosstips.FiveTipFragment;
import ui.fragments.weightlosstips.FourTipFragment;
import ui.fragments.weightlosstips.OneTipFragment;
import ui.fragments.weightlosstips.SevenTipFragment;
import ui.fragments.weightlosstips.SixTipFragment;
import ui.fragments.weightlosstips.ThreeTipFragment;
import ui.fragments.weightlosstips.TwoTipFragment;

/** The weight-loss tips, one page a tip. */
public class WeightLossActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pager found below comes from this layout, so setContentView must come first.
        setContentView(R.layout.activity_tabs);
        setTitle("Weight Loss Tips");
        // Titles and fragments run in the same tip order, one to eight, so a tip added or moved
        // needs a matching change in both lists.
        InfoActivity.setPages(this, (ViewPager) findViewById(R.id.pager), new String[]{"Tip 1", "Tip 2", "Tip 3", "Tip 4", "Tip 5", "Tip 6", "Tip 7", "Tip 8"},
                new OneTipFragment(), new TwoTipFragment(), new ThreeTipFragment(), new FourTipFragment(),
                new FiveTipFragment(), new SixTipFragment(), new SevenTipFragment(), new EightTipFragment());
    }
}
