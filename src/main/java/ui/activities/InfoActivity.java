/*
 * The four onboarding fragments share one pager that setPages fills; they reach it through
 * getmViewPager to advance, and Back walks it backwards before leaving. setPages is static so
 * FitnessAssessmentActivity builds its pager the same way. The nested Pager ignores every touch,
 * so only code can change pages.
 */
package ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import intensify.fit.homeandgymtrainer.R;

import ui.fragments.PreferredEnvFragment;
import ui.fragments.SelectGoalFragment;
import ui.fragments.UserStatFragment;
import ui.fragments.WorkoutExperienceFragment;

/**
 * Onboarding: goal, place, level and body stats, one page each; each page's Next moves the pager.
 */
public class InfoActivity extends AppCompatActivity {
    ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_steps);
        mViewPager = findViewById(R.id.pager);
        setPages(this, mViewPager, null, new SelectGoalFragment(), new PreferredEnvFragment(),
                new WorkoutExperienceFragment(), new UserStatFragment());
    }

    public ViewPager getmViewPager() {
        return mViewPager;
    }

    @Override
    public void onBackPressed() {
        if (mViewPager.getCurrentItem() > 0)
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
        else
            super.onBackPressed();
    }

    /** Gives the pager one page per fragment, with tab titles when there are any. */
    static void setPages(AppCompatActivity activity, ViewPager pager, final String[] titles, final Fragment... pages) {
        // Only the visible page is resumed; neighbours the pager keeps alive stay merely started.
        pager.setAdapter(new FragmentPagerAdapter(activity.getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // The adapter asks for an item only when the manager has no fragment for that
                // position, so after recreation the restored fragments are used and these
                // instances may go unused.
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // When given, titles needs an entry for each page; both callers here pass null.
                return titles == null ? null : titles[position];
            }
        });
    }

    /** A pager moved only by the pages' buttons, so no choice is skipped by a swipe. */
    public static class Pager extends ViewPager {
        /**
         * This two-argument form is the one layout inflation calls.
         */
        public Pager(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // Returning false from both hooks drops swipes, while setCurrentItem still moves
            // pages.
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return false;
        }
    }
}
