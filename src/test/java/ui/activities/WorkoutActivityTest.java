/*
 * Drives a full Gym workout through the app's screens under Robolectric, once for
 * losefat/intermediate and once for gainmuscle/beginner. Each pass seeds a program through
 * gymProgram, opens today's card in TrainingWeekActivity, and goes through the summary, warm-up,
 * main sets and reward screens by following each activity's next started intent. At the end of
 * each pass it checks the saved difficulty, the posted history and the coins. Between passes only
 * the user tables are cleared, not the preferences, so the final totalworkouts check counts both
 * passes.
 */
package ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import db.DataBaseManager;
import intensify.fit.homeandgymtrainer.R;
import model.CompleteWorkout;
import model.TrainingProgramResponse;
import standin.Backend;
import testing.TestApp;
import utils.Helper;

@RunWith(RobolectricTestRunner.class)
public class WorkoutActivityTest {
    /**
     * Set in setUp; used to clear the user tables between passes and to read back the saved
     * workout list.
     */
    DataBaseManager db;


    /**
     * Runs before each test: starts Backend, then swaps in a fresh database and stores the
     * exercises, so each test begins from the same data.
     */
    @Before
    public void setUp() throws Exception {
        Backend.start();
        db = TestApp.freshDatabase();
        TestApp.storeExercises();
    }

    /** The user's Gym program from the stand-in, dated from today as CreateGymWorkoutActivity dates it. */
    String gymProgram(String goal, String exp) throws Exception {
        String uid = TestApp.signedIn();
        // Stores a Gym profile for the signed-in user with the given goal and experience; the
        // program fetched next is read for the same uid.
        TestApp.call("PUT", "userProfile", "{\"userId\":\"" + uid + "\",\"env\":\"Gym\",\"goal\":\"" + goal + "\",\"exp\":\"" + exp + "\"}");
        TrainingProgramResponse p = new Gson().fromJson(TestApp.call("GET", "trainingProgram?userId=" + uid, null), TrainingProgramResponse.class);
        Calendar day = Calendar.getInstance();
        // Gives the workouts consecutive days from today: workout 0 is today, workout 1 tomorrow,
        // and so on, so only card 0 counts as today's in the week screen.
        for (CompleteWorkout w : p.getWorkouts()) {
            w.setDate(Helper.getDateString(day.getTime()));
            day.add(Calendar.DATE, 1);
        }
        // Takes startingdate and enddate from workouts 0 and 6, so the program needs at least
        // seven workouts or get(6) throws.
        Helper.setPreferences(TestApp.context(), "startingdate", p.getWorkouts().get(0).getDate());
        Helper.setPreferences(TestApp.context(), "enddate", p.getWorkouts().get(6).getDate());
        Helper.setPreferences(TestApp.context(), "trainingprogram", new Gson().toJson(p));
        Helper.setPreferences(TestApp.context(), "environment", "Gym");
        Helper.setPreferences(TestApp.context(), "experience", exp);
        // The uid is returned so the test can read this user's posted history.
        return uid;
    }

    @Test
    public void todaysGymWorkoutsRunToTheRewardWhichPostsTheHistoryAndAddsCoins() throws Exception {
        for (String[] profile : new String[][]{{"losefat", "intermediate"}, {"gainmuscle", "beginner"}}) {
            // Wipes the first pass's rows so fetchWorkoutList().get(0) below reads this pass's
            // saved workout.
            db.clearUserDatabaseTablesData();
            String uid = gymProgram(profile[0], profile[1]);
            Activity week = TestApp.open(new Intent(TestApp.context(), TrainingWeekActivity.class));
            RecyclerView cards = week.findViewById(R.id.picker);
            // Waits until at least two cards are laid out, so getChildAt(1) is not null.
            assertTrue(TestApp.waitFor(() -> cards.getChildCount() > 1));
            // Card 1 is dated tomorrow by gymProgram, so tapping it must give the toast checked
            // next.
            cards.getChildAt(1).performClick();
            assertTrue(TestApp.waitFor(() -> "only today's workout can be opened".equals(ShadowToast.getTextOfLatestToast())));
            cards.getChildAt(0).performClick();
            Activity summary = TestApp.open(TestApp.settle(week));
            // The two goals give summaries one row apart: losefat expects 10 child views and
            // gainmuscle 9.
            assertEquals(profile[0].equals("losefat") ? 3 + 6 + 1 : 3 + 6, ((ViewGroup) summary.findViewById(R.id.container)).getChildCount());
            summary.findViewById(R.id.start_bt).performClick();

            // The warm-up screen is the intent started by start_bt; each later screen is taken the
            // same way from the one before it.
            Activity warmUp = TestApp.openRun(shadowOf(summary).getNextStartedActivity());
            warmUp.findViewById(R.id.sound_bt).performClick();
            TestApp.idle(15);
            warmUp.findViewById(R.id.skipexercise_bt).performClick();
            TestApp.idle(21 + 2 + 30);
            warmUp.findViewById(R.id.skiprest_bt).performClick();
            TestApp.idle(2 + 30);

            Activity main = TestApp.openRun(shadowOf(warmUp).getNextStartedActivity());
            main.findViewById(R.id.weight_tv).performClick();
            Dialog weight = ShadowDialog.getLatestDialog();
            ((EditText) weight.findViewById(R.id.weight_et)).setText("20");
            weight.findViewById(R.id.ok_bt).performClick();
            main.findViewById(R.id.info_bt).performClick();
            // Opening the FAQ from info_bt does not end the run; the loop below keeps polling main
            // for its next intent.
            Activity faq = TestApp.open(shadowOf(main).getNextStartedActivity());
            assertTrue(((TextView) ((LinearLayout) faq.findViewById(R.id.container)).getChildAt(0)).getText().toString().startsWith("Q:"));
            Intent reward;
            // Loops until main starts the reward intent; set counts passes. When no weight row is
            // shown, a long idle lets that step run out; otherwise the exercise is skipped, and if
            // a rest appears, even passes skip it and odd passes let it time out and check the
            // reps.
            for (int set = 0; (reward = shadowOf(main).getNextStartedActivity()) == null; set++) {
                TestApp.idle(15);
                if (main.findViewById(R.id.weight_ll).getVisibility() != View.VISIBLE) {
                    TestApp.idle(20 * 60);
                    continue;
                }
                main.findViewById(R.id.skipexercise_bt).performClick();
                if (main.findViewById(R.id.rest_rl).getVisibility() != View.VISIBLE) continue;
                if (set % 2 == 0) main.findViewById(R.id.skiprest_bt).performClick();
                else {
                    // a rest that runs out shows the next set (or cardio) with its own reps, as skipping it does
                    TestApp.idle(61);
                    String next = ((TextView) main.findViewById(R.id.set_tv)).getText().toString();
                    if (main.findViewById(R.id.weight_ll).getVisibility() == View.VISIBLE)
                        assertEquals(new int[]{12, 10, 8}[next.charAt(4) - '1'] + " Reps", ((TextView) main.findViewById(R.id.reps_tv)).getText().toString());
                }
            }

            Activity done = TestApp.open(reward);
            // a boundary value has its band, and a program with no end date still credits the coins
            ((SeekBar) done.findViewById(R.id.difficulty_pb)).setProgress(profile[1].equals("beginner") ? 30 : 50);
            if (profile[1].equals("beginner")) Helper.setPreferences(TestApp.context(), "enddate", null);
            done.findViewById(R.id.save_tv).performClick();
            // Waits for the dialog that has a value_tv; its ok button must lead to
            // DashboardActivity.
            assertTrue(TestApp.waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.value_tv) != null));
            ShadowDialog.getLatestDialog().findViewById(R.id.ok_bt).performClick();
            assertEquals(DashboardActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());

            assertEquals("Moderate", db.fetchWorkoutList().get(0).getDifficulty());
            // Reads the first workoutDone entry this user posted; its name depends on experience,
            // "Mixed" for beginner and "chestBack" for intermediate.
            JSONObject posted = TestApp.history(uid).getJSONArray("workoutDone").getJSONObject(0);
            assertEquals(profile[1].equals("beginner") ? "Mixed" : "chestBack", posted.getString("name"));
            assertEquals("20 kg", posted.getJSONArray("exercises").getJSONObject(0).getJSONArray("setItem").getJSONObject(0).getString("weightUsed"));
            // After each pass, coins must read "10", and this includes the beginner pass, where
            // enddate was set to null.
            assertEquals("10", Helper.getPreferences(TestApp.context(), "coins"));
        }
        // Preferences survive db.clearUserDatabaseTablesData, so after two passes the count reads
        // "2".
        assertEquals("2", Helper.getPreferences(TestApp.context(), "totalworkouts"));
    }
}
