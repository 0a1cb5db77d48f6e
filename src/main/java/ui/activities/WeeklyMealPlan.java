/*
 * Opens the weekly meal plan as a tabbed screen: it loads the shared tab layout, sets the title,
 * and hands the pager one title and one fragment per weekday through InfoActivity.setPages.
 */
package ui.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import intensify.fit.homeandgymtrainer.R;

import ui.fragments.weeklyMeal.FridayFragment;
import ui.fragments.weeklyMeal.MondayFragment;
import ui.fragments.weeklyMeal.SaturdayFragment;
import ui.fragments.weeklyMeal.SundayFragment;
import ui.fragments.weeklyMeal.ThursdayFragment;
import ui.fragments.weeklyMeal.TuesdayFragment;
import ui.fragments.weeklyMeal.WednesdayFragment;

/** The weekly meal plan, one page a weekday. */
public class WeeklyMealPlan extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pager looked up below lives in this layout, so setContentView has to run before
        // findViewById.
        setContentView(R.layout.activity_tabs);
        setTitle("Weekly Meal Plan");
        // Seven titles and seven fragments are listed in the same Monday-to-Sunday order, so
        // adding, removing or moving a day means changing both lists together.
        InfoActivity.setPages(this, (ViewPager) findViewById(R.id.pager), new String[]{"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"},
                new MondayFragment(), new TuesdayFragment(), new WednesdayFragment(), new ThursdayFragment(),
                new FridayFragment(), new SaturdayFragment(), new SundayFragment());
    }
}
