/*
 * Shows the seven-day diet plan as swipeable pages, using InfoActivity.setPages to fill the
 * ViewPager from activity_tabs with one fragment per day and a matching title.
 */
package ui.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import intensify.fit.homeandgymtrainer.R;

import ui.fragments.SevenDay.DayFiveFragment;
import ui.fragments.SevenDay.DayFourFragment;
import ui.fragments.SevenDay.DaySevenFragment;
import ui.fragments.SevenDay.DaySixFragment;
import ui.fragments.SevenDay.DayThreeFragment;
import ui.fragments.SevenDay.DayTwoFragment;
import ui.fragments.SevenDay.DayoneFragment;

/** The 7-day diet plan, one page a day. */
public class TestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabs);
        setTitle("7 Day Diet Plan");
        // Titles and fragments are listed in matching order, from "Day 1" with DayoneFragment to
        // "Day 7" with DaySevenFragment; keep both lists the same length and order when changing
        // days.
        InfoActivity.setPages(this, (ViewPager) findViewById(R.id.pager), new String[]{"Day 1", "Day 2", "Day 3", "Day 4", "Day 5", "Day 6", "Day 7"},
                new DayoneFragment(), new DayTwoFragment(), new DayThreeFragment(), new DayFourFragment(),
                new DayFiveFragment(), new DaySixFragment(), new DaySevenFragment());
    }
}
