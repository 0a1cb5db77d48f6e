package ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;

import intensify.fit.homeandgymtrainer.R;
import model.TrainingProgramResponse;
import model.WorkoutItem;
import standin.Backend;
import testing.TestApp;
import utils.Helper;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

    @Before
    public void setUp() {
        Backend.start();
        TestApp.freshDatabase();
        TestApp.newDevice();
    }

    /**
     * Ids are looked up only in the fragment currently in view, taken from the adapter item at the
     * pager's current index. A tap can turn the page, so this is called again for every id.
     */
    static View page(Activity a) {
        ViewPager pager = a.findViewById(R.id.pager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    static void tap(Activity a, int... ids) {
        for (int id : ids) {
            page(a).findViewById(id).performClick();
            // Idling runs the work the click posted, such as a page change, before the next id is
            // looked up on what may be a new page.
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    static void type(String value) {
        // Acts on whatever dialog was shown last, which must hold weight_et and ok_bt; every
        // reading dialog in these tests is answered this way.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.weight_et)).setText(value);
        d.findViewById(R.id.ok_bt).performClick();
    }

    static void setDate(Calendar day) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) shadowOf(d).getView()).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void homeUserGoesFromTheQuestionsThroughTheTestsToTheFourMonthProgram() throws Exception {
        TestApp.firstRun();
                String user = Helper.getPreferences(TestApp.context(), "userid");
        Activity info = TestApp.open(new Intent(TestApp.context(), InfoActivity.class));
        tap(info, R.id.next_bt);
        // Pressing next with no choice shows a toast and leaves the pager on the first question.
        assertEquals("please select an option", ShadowToast.getTextOfLatestToast());
        tap(info, R.id.losefat_bt, R.id.next_bt, R.id.bodyw_bt, R.id.next_bt, R.id.newbie_bt, R.id.next_bt);
        tap(info, R.id.start_bt);
        // Start is refused until the fat fields are filled in.
        assertEquals("Please fill all the Details", ShadowToast.getTextOfLatestToast());

        page(info).findViewById(R.id.calbf_iv).performClick();
        Activity calc = TestApp.openNext(info);
        ((EditText) calc.findViewById(R.id.weight_et)).setText("80");
        ((EditText) calc.findViewById(R.id.waist_et)).setText("90");
        calc.findViewById(R.id.check_bt).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TestApp.returnResult(calc, info);
        NumberPicker weight = page(info).findViewById(R.id.weight_np);
        // Calls the picker's listener directly to move the weight from 65 to 82, which reaches the
        // profile as 82.0.
        shadowOf(weight).getOnValueChangeListener().onValueChange(weight, 65, 82);
        tap(info, R.id.tartwo_rl, R.id.start_bt);
        Intent next = TestApp.settle(info);
        assertEquals(FitnessAssessmentActivity.class.getName(), next.getComponent().getClassName());
        // The calculator's result is stored as current fat "5", and the tartwo row becomes target
        // fat "2" on the backend.
        assertEquals("5", Helper.getPreferences(TestApp.context(), "currentfat"));
        String profile = TestApp.call("GET", "userProfile?userId=" + user, null);
        assertTrue(profile, profile.contains("\"userCurrentFat\":\"5\"") && profile.contains("\"userTargetFat\":\"2\"") && profile.contains("82.0"));

        Activity tests = TestApp.open(next);
        tap(tests, R.id.next_bt, R.id.next_bt, R.id.next_bt);
        // Skipping the pushup page without a count is refused with this toast.
        assertEquals("please enter the maximum number of pushups done.", ShadowToast.getTextOfLatestToast());
        tap(tests, R.id.input_rl);
        type("30");
        tap(tests, R.id.next_bt, R.id.next_bt, R.id.reading1_tv);
        type("60");
        tap(tests, R.id.reading2_tv);
        type("55");
        tap(tests, R.id.reading3_tv);
        type("50");
        tap(tests, R.id.next_bt, R.id.next_bt, R.id.readings_tv);
        type("10");
        tap(tests, R.id.next_bt);
        // The program is dated from three days ahead.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DATE, 3);
        setDate(start);
        assertEquals(DashboardActivity.class.getName(), TestApp.settle(tests).getComponent().getClassName());
        Activity loading = TestApp.open(shadowOf(tests).getNextStartedActivity());
        assertEquals(DashboardActivity.class.getName(), TestApp.settle(loading).getComponent().getClassName());
        ArrayList<WorkoutItem> program = Helper.getTrainingProgramPreferences(TestApp.context()).getList();
        // The first entry's date holds only the day-of-month number of the start day.
        assertEquals("" + start.get(Calendar.DATE), program.get(0).getDate());
        int days = 0;
        // The expected length sums the days of four consecutive months from the start month.
        // Starting in January of a non-leap year gives 31+28+31+30 = 120 entries.
        for (int m = 0; m < 4; m++, start.add(Calendar.MONTH, 1)) days += start.getActualMaximum(Calendar.DATE);
        assertEquals(days, program.size());
        // The third day carries no workout, while the first holds 8 exercises.
        assertNull(program.get(2).getWorkout());
        assertEquals(8, program.get(0).getWorkout().getExercises().size());
    }

    @Test
    public void gymUserGetsTheServersWeekDatedFromTheChosenDay() throws Exception {
        TestApp.firstRun();
        // The gender is set before the questions are answered, since this path takes it from
        // preferences.
        Helper.setPreferences(TestApp.context(), "usergender", "Female");
        Activity info = TestApp.open(new Intent(TestApp.context(), InfoActivity.class));
        tap(info, R.id.gainmuscle_bt, R.id.next_bt, R.id.gym_bt, R.id.next_bt, R.id.wl_bt, R.id.next_bt, R.id.three_rl, R.id.tarone_rl, R.id.start_bt);
        Activity tests = TestApp.open(TestApp.settle(info));
        // Here the current fat comes straight from the three_rl row, stored as "3".
        assertEquals("3", Helper.getPreferences(TestApp.context(), "currentfat"));
        tap(tests, R.id.next_bt, R.id.next_bt, R.id.input_rl);
        type("55");
        tap(tests, R.id.next_bt, R.id.next_bt, R.id.skip_bt, R.id.next_bt, R.id.readings_tv);
        type("2");
        // a reach in inches is graded in cm: 4 in is about 10 cm
        tap(tests, R.id.readings_tv);
        ((RadioButton) ((RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.rg)).getChildAt(1)).setChecked(true);
        type("4");
        // The 4 inch reading grades flexibility as "advance".
        assertEquals("advance", ((FitnessAssessmentActivity) tests).getFlexibility());
        tap(tests, R.id.next_bt);
        // The date dialog shows only after some delay, so the test waits until the latest dialog
        // is an AlertDialog.
        assertTrue(TestApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        setDate(Calendar.getInstance());
        assertEquals(DashboardActivity.class.getName(), TestApp.settle(tests).getComponent().getClassName());
        // The stored program is the backend's JSON, parsed with Gson into TrainingProgramResponse.
        TrainingProgramResponse week = new Gson().fromJson(Helper.getPreferences(TestApp.context(), "trainingprogram"), TrainingProgramResponse.class);
        assertEquals("Day 1,chest", week.getWorkouts().get(0).getDay());
        Calendar day = Calendar.getInstance();
        // The end date is six days after the chosen start, so the week covers seven days counting
        // today.
        day.add(Calendar.DATE, 6);
        assertEquals(Helper.getDateString(day.getTime()), Helper.getPreferences(TestApp.context(), "enddate"));
    }
}
