/*
 * Pages come from InfoActivity.setPages with no titles. The test fragments reach the pager through
 * getmViewPager to move on, and write their results through the level setters. Back steps to the
 * previous page and leaves the screen only from the first page.
 */
package ui.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import intensify.fit.homeandgymtrainer.R;

import ui.fragments.CardioFitnessFragment;
import ui.fragments.FitnessAssesmentFragment;
import ui.fragments.FlexibilityFragment;
import ui.fragments.HarvardStepTestFragment;
import ui.fragments.MuscleandEnduranceFragment;
import ui.fragments.PushUpTestFragment;
import ui.fragments.SitandReachFragment;

/**
 * The fitness tests, one page each. The test pages put their levels here; a skipped test keeps
 * "beginner".
 */
public class FitnessAssessmentActivity extends AppCompatActivity {
    ViewPager mViewPager;
    /**
     * These hold plain level strings that stay "beginner" until a test page sets them; nothing
     * here checks the value.
     */
    String muscleStrength = "beginner", aerobicCapacity = "beginner", flexibility = "beginner";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_steps);
        mViewPager = findViewById(R.id.pager);
        // The order given is the page order, from FitnessAssesmentFragment at 0 to
        // SitandReachFragment at 6.
        InfoActivity.setPages(this, mViewPager, null, new FitnessAssesmentFragment(), new MuscleandEnduranceFragment(),
                new PushUpTestFragment(), new CardioFitnessFragment(), new HarvardStepTestFragment(),
                new FlexibilityFragment(), new SitandReachFragment());
    }

    public ViewPager getmViewPager() {
        return mViewPager;
    }

    @Override
    public void onBackPressed() {
        // From page 3, Back goes to page 2; on page 0 the activity closes as usual.
        if (mViewPager.getCurrentItem() > 0)
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
        else
            super.onBackPressed();
    }

    public String getMuscleStrength() {
        return muscleStrength;
    }

    public void setMuscleStrength(String muscleStrength) {
        this.muscleStrength = muscleStrength;
    }

    public String getAerobicCapacity() {
        return aerobicCapacity;
    }

    public void setAerobicCapacity(String aerobicCapacity) {
        this.aerobicCapacity = aerobicCapacity;
    }

    public String getFlexibility() {
        return flexibility;
    }

    public void setFlexibility(String flexibility) {
        this.flexibility = flexibility;
    }
}
