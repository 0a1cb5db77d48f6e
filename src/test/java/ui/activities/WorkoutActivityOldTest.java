/*
 * Tests the older training program flow. It checks program dates generated across months, the
 * workout run's text-to-speech surviving a leave and return, and a full home workout from the
 * month-one tab through the run to the old reward screen. The tests share the database and the
 * program activity through fields. monthOne stores the activity it opens so later shadow checks
 * can read what it started. setUp restarts the backend, empties the database and stores the
 * exercise list the workouts are built from.
 */
package ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import db.DataBaseManager;
import db.dbmodel.TrainingProgram;
import db.dbmodel.WorkoutStatsOld;
import intensify.fit.homeandgymtrainer.R;
import model.ExerciseExecution;
import model.SetItem;
import model.WorkoutItem;
import standin.Backend;
import testing.TestApp;
import utils.Helper;

@RunWith(RobolectricTestRunner.class)
public class WorkoutActivityOldTest {
    DataBaseManager db;
    /**
     * Set by monthOne, so it refers to the last program screen opened in the current test.
     */
    FragmentActivity program;


    @Before
    public void setUp() throws Exception {
        Backend.start();
        db = TestApp.freshDatabase();
        TestApp.storeExercises();
    }

    /** The days of the first month tab, once the program screen has its server date. */
    ViewGroup monthOne() throws Exception {
        program = (FragmentActivity) TestApp.open(new Intent(TestApp.context(), TrainingProgramActivity.class));
        // Waits until the first fragment exists and its container holds more than one row.
        assertTrue(TestApp.waitFor(() -> !program.getSupportFragmentManager().getFragments().isEmpty()
                && ((ViewGroup) program.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.container)).getChildCount() > 1));
        return program.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.container);
    }

    @Test
    public void programsStartedLateInOctoberKeepRealFebruaryDates() throws Exception {
        TestApp.signedIn();
        // Starting on 31 October makes the generated dates cross month ends of 30, 31, 31 and 28
        // days.
        Helper.setPreferences(TestApp.context(), "startingdate", "31-10-2025");
        for (String[] p : new String[][]{{"currentfat", "20-25"}, {"targetfat", "15-20"}, {"goal", "gainmuscle"}, {"experience", "beginner"}})
            Helper.setPreferences(TestApp.context(), p[0], p[1]);
        SimpleDateFormat day = new SimpleDateFormat("d MMM yyyy", Locale.ENGLISH);
        // Non-lenient parsing throws on a day that does not exist in its month, such as 31 Nov or
        // 29 Feb 2026, which fails the test.
        day.setLenient(false);
        for (String env : new String[]{"Home", "Gym"}) {
            Helper.setPreferences(TestApp.context(), "environment", env);
            // Cleared so the list read after loading is the one built for this environment.
            Helper.setTrainingProgramPreferences(TestApp.context(), null);
            TestApp.settle(TestApp.open(new Intent(TestApp.context(), LoadingActivity.class).putExtra("from", "trainingprogramactivity")));
            List<WorkoutItem> items = Helper.getTrainingProgramPreferences(TestApp.context()).getList();
            for (WorkoutItem item : items) day.parse(item.getDate() + " " + item.getMonth() + " " + item.getYear());
            WorkoutItem last = items.get(items.size() - 1);
            // The last date lies 122 days after 31 Oct 2025: 30 to the end of November, 31 more to
            // the end of December, 31 for January, 28 for February and 2 into March.
            assertEquals(env, "2 Mar 2026", last.getDate() + " " + last.getMonth() + " " + last.getYear());
        }
    }

    @Test
    public void aRunLeftBrieflyGetsItsVoiceBackOnReturn() throws Exception {
        // A workout from Helper.createBwWorkout over the stored exercises, passed as the run
        // screen's workout extra.
        WorkoutItem item = new WorkoutItem("20", "Dec", "2026", Helper.createBwWorkout(TestApp.context(), Helper.getBwExerciseList(db.fetchExerciseList()), 15));
        ActivityController<BwWorkoutExecutionActivityOld> run = Robolectric.buildActivity(BwWorkoutExecutionActivityOld.class,
                new Intent(TestApp.context(), BwWorkoutExecutionActivityOld.class).putExtra("workout", item)).setup();
        // Leaves and returns through the full lifecycle; the latest TextToSpeech instance must not
        // be shut down afterwards.
        run.pause().stop().restart().start().resume();
        assertFalse(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
    }

    @Test
    public void todaysHomeWorkoutsRunToTheOldRewardWhichMarksTheDayDone() throws Exception {
        // Runs with the program starting today (day 0) and yesterday (day -1), so today's row is
        // index 0 and then index 1.
        for (int day = 0; day > -2; day--) {
            db.clearUserDatabaseTablesData();
            String uid = TestApp.signedIn();
            Calendar start = Calendar.getInstance();
            start.add(Calendar.DATE, day);
            Helper.setPreferences(TestApp.context(), "startingdate", Helper.getDateString(start.getTime()));
            Helper.setPreferences(TestApp.context(), "environment", "Home");
            Helper.setPreferences(TestApp.context(), "experience", "beginner");
            Helper.setTrainingProgramPreferences(TestApp.context(), null);
            Intent loading = new Intent(TestApp.context(), LoadingActivity.class).putExtra("from", "trainingprogramactivity");
            assertEquals(TrainingProgramActivity.class.getName(), TestApp.settle(TestApp.open(loading)).getComponent().getClassName());
            // each day picks an exercise once; the legs one is made the timed Wall Sit, whose first set ends by its own timer
            TrainingProgram built = Helper.getTrainingProgramPreferences(TestApp.context());
            for (WorkoutItem item : built.getList()) {
                if (item.getWorkout() == null) continue;
                Set<String> names = new HashSet<>();
                for (ExerciseExecution e : item.getWorkout().getExercises()) assertTrue(e.getExercise_id(), names.add(e.getExercise_id()));
                item.getWorkout().getExercises().get(3).setExercise_id("Wall Sit");
            }
            Helper.setTrainingProgramPreferences(TestApp.context(), built);

            ViewGroup days = monthOne();
            // 1 + day is tomorrow's row when the program starts today and yesterday's row when it
            // started yesterday; either must be refused.
            days.getChildAt(1 + day).performClick();
            assertEquals("only current workout can be done", ShadowToast.getTextOfLatestToast());
            days.getChildAt(-day).performClick();
            Activity summary = TestApp.open(shadowOf(program).getNextStartedActivity());
            assertEquals(8, ((ViewGroup) summary.findViewById(R.id.container)).getChildCount());
            summary.findViewById(R.id.start_bt).performClick();
            Activity run = TestApp.openRun(shadowOf(summary).getNextStartedActivity());
            run.findViewById(R.id.sound_bt).performClick();
            Intent reward;
            // Steps the run until it starts another screen; set counts passes of the loop, not
            // exercise sets.
            for (int set = 0; (reward = shadowOf(run).getNextStartedActivity()) == null; set++) {
                TestApp.idle(15);
                // A set label ending in Seconds is a timed set, which ends after 5 more; any other
                // set is skipped with the button.
                if (((TextView) run.findViewById(R.id.set_tv)).getText().toString().endsWith("Seconds")) TestApp.idle(5);
                else run.findViewById(R.id.skipexercise_bt).performClick();
                if (run.findViewById(R.id.rest_rl).getVisibility() != View.VISIBLE) continue;
                // Even passes skip the rest and odd ones wait it out with idle(21), so both ways
                // of leaving rest are run.
                if (set % 2 == 0) run.findViewById(R.id.skiprest_bt).performClick();
                else TestApp.idle(21);
            }
            assertEquals(RewardActivityOld.class.getName(), reward.getComponent().getClassName());

            Activity done = TestApp.open(reward);
            done.findViewById(R.id.save_tv).performClick();
            // Saving shows a dialog later, so wait until it is showing with its message view
            // before pressing OK.
            assertTrue(TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.value_tv) != null));
            ShadowDialog.getLatestDialog().findViewById(R.id.ok_bt).performClick();
            assertEquals(DashboardActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
            WorkoutStatsOld stats = db.fetchWorkoutListOld().get(0);
            assertTrue(stats.isSynced());
            String sets = "";
            for (ExerciseExecution e : stats.getWorkoutItem().getWorkout().getExercises())
                for (SetItem s : e.getSetItem()) sets += s.getSetNumber();
            // Eight exercises of three sets each, numbered 1 to 3, give "123" repeated eight
            // times.
            assertEquals("123".repeat(8), sets);
            // The backend's first workoutDone entry for this user must be a Home workout with all
            // eight exercises.
            JSONObject posted = TestApp.history(uid).getJSONArray("workoutDone").getJSONObject(0);
            assertEquals("Home", posted.getString("type"));
            assertEquals(8, posted.getJSONArray("exercises").length());
            assertEquals("10", Helper.getPreferences(TestApp.context(), "coins"));
            // performClick returns true because the row still has a click listener, but the
            // finished day now only raises the toast.
            assertTrue(monthOne().getChildAt(-day).performClick());
            assertEquals("only current workout can be done", ShadowToast.getTextOfLatestToast());
        }
    }
}
