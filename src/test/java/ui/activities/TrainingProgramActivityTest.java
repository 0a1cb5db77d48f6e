/*
 * Exercises the training program screen reached from the dashboard. Only today's row may open a
 * workout, and the month tabs split the program by months counted from its starting date.
 * openProgram follows the dashboard click through two intermediate screens. rows switches the
 * pager and waits for the chosen month fragment to fill its container. The tests read
 * package-visible fields of the activity to compare its month bookkeeping with the program list.
 */
package ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import intensify.fit.homeandgymtrainer.R;
import model.WorkoutItem;
import standin.Backend;
import testing.TestApp;
import ui.fragments.FourMonthFragment;
import ui.fragments.OneMonthFragment;
import ui.fragments.TwoMonthFragment;
import utils.Helper;

@RunWith(RobolectricTestRunner.class)
public class TrainingProgramActivityTest {

    @Before
    public void setUp() {
        Backend.start();
        TestApp.freshDatabase();
        TestApp.newDevice();
    }

    /** From the dashboard: the program is built on the way, then the month tab of the program's days. */
    static TrainingProgramActivity openProgram() throws Exception {
        Activity dashboard = TestApp.open(new Intent(TestApp.context(), DashboardActivity.class));
        dashboard.findViewById(R.id.trainingprog_bt).performClick();
        Activity first = TestApp.open(shadowOf(dashboard).getNextStartedActivity());
        Activity loading = TestApp.open(TestApp.settle(first));
        // Each settle yields the intent the screen started, which is opened next; the final cast
        // makes any other screen fail the test.
        return (TrainingProgramActivity) TestApp.open(TestApp.settle(loading));
    }

    static ViewGroup rows(TrainingProgramActivity a, int tab, Class<? extends Fragment> type) throws Exception {
        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(tab);
        // Fragments fill their rows after the tab change, so this waits until a fragment of the
        // requested type has at least one row, then returns its container.
        assertTrue(TestApp.waitFor(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments())
                if (type.isInstance(f) && ((ViewGroup) f.getView().findViewById(R.id.container)).getChildCount() > 0) return true;
            return false;
        }));
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return f.getView().findViewById(R.id.container);
        return null;
    }

    @Test
    public void todaysRowOpensItsWorkoutAndOtherDaysWait() throws Exception {
        TestApp.firstRun();
        TrainingProgramActivity program = openProgram();
        ViewGroup days = rows(program, 0, OneMonthFragment.class);
        days.getChildAt(1).performClick();
        // Row 0 is today's entry and row 1 the next one, which only raises the toast.
        assertEquals("only current workout can be done", ShadowToast.getTextOfLatestToast());
        days.getChildAt(0).performClick();
        Intent workout = shadowOf(program).getNextStartedActivity();
        WorkoutItem today = (WorkoutItem) workout.getSerializableExtra("workout");
        // The workout extra of today's row carries today's day of the month as its date.
        assertEquals("" + Calendar.getInstance().get(Calendar.DATE), today.getDate());
        Activity shown = TestApp.open(workout);
        // The workout screen shows one row per exercise of today's workout.
        assertEquals(today.getWorkout().getExercises().size(), ((ViewGroup) shown.findViewById(R.id.container)).getChildCount());
        shown.findViewById(R.id.start_bt).performClick();
        assertEquals(BwWorkoutExecutionActivityOld.class.getName(), shadowOf(shown).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void monthTabsSliceTheProgramByTheMonthsFromItsStart() throws Exception {
        TestApp.firstRun();
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DATE, -40);
        Helper.setPreferences(TestApp.context(), "startingdate", Helper.getDateString(start.getTime()));
        TrainingProgramActivity program = openProgram();
        List<WorkoutItem> list = program.program.getList();
        // Slot 0 holds the length of the starting month, for example 31 when the start falls in
        // January.
        assertEquals(start.getActualMaximum(Calendar.DATE), program.daysInMonthList[0]);
        assertEquals(list.size(), program.totalDays);
        assertEquals("" + start.get(Calendar.DATE), list.get(0).getDate());

        ViewGroup month2 = rows(program, 1, TwoMonthFragment.class);
        // Row views carry their index in the program list as id; with the start 40 days back,
        // index 40 is today, and the test expects it on the second tab.
        month2.findViewById(40).performClick();
        WorkoutItem today = (WorkoutItem) shadowOf(program).getNextStartedActivity().getSerializableExtra("workout");
        assertEquals("" + Calendar.getInstance().get(Calendar.DATE), today.getDate());
        ViewGroup month4 = rows(program, 3, FourMonthFragment.class);
        // The last row of the fourth tab carries the last list index, so the four tabs reach the
        // end of the program.
        assertEquals(list.size() - 1, month4.getChildAt(month4.getChildCount() - 1).getId());
    }
}
