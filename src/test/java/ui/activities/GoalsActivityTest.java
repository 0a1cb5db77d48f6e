package ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Calendar;

import db.DataBaseManager;
import intensify.fit.homeandgymtrainer.R;
import model.ExerciseExecution;
import standin.Backend;
import testing.TestApp;
import utils.Helper;

@RunWith(RobolectricTestRunner.class)
public class GoalsActivityTest {
    Context app = TestApp.context();
    DataBaseManager db;



    @Before
    public void setUp() {
        // The backend is started before the database and device are reset, so every call in a test
        // has a server behind it and no rows or device state carry over from an earlier test.
        Backend.start();
        db = TestApp.freshDatabase();
        TestApp.newDevice();
    }

    /** Opens the editor behind the row, taps the ids in it, and gives the screen it goes on to. */
    static Activity edit(Activity goals, int row, int... taps) throws Exception {
        // The row's click only starts the editor; getNextStartedActivity takes that intent off the
        // goals shadow, and TestApp.open brings the editor up.
        goals.findViewById(row).performClick();
        Activity editor = TestApp.open(shadowOf(goals).getNextStartedActivity());
        for (int id : taps) editor.findViewById(id).performClick();
        // settle yields the intent the editor starts after its last tap. That is usually goals
        // again, but a changed goal yields a loading screen first, which callers then settle once
        // more.
        return TestApp.open(TestApp.settle(editor));
    }

    String profile() throws Exception {
        // Uses the user id stored in preferences, so this only works after firstRun. It returns
        // the backend's raw JSON text, which the tests check by substring.
        return TestApp.call("GET", "userProfile?userId=" + Helper.getPreferences(app, "userid"), null);
    }

    @Test
    public void editedGoalsAreSentAndANewGoalRebuildsTheHomeProgram() throws Exception {
        TestApp.firstRun();
        Activity goals = TestApp.open(new Intent(app, GoalsActivity.class));
        goals.findViewById(R.id.weight_bt).performClick();
        Activity weight = TestApp.open(shadowOf(goals).getNextStartedActivity());
        ((EditText) weight.findViewById(R.id.weight_et)).setText("250");
        weight.findViewById(R.id.save_bt).performClick();
        // A weight of 250 is refused with a toast and the screen stays open, so the same field is
        // reused for the accepted 78.5.
        assertEquals("please enter a valid number", ShadowToast.getTextOfLatestToast());
        ((EditText) weight.findViewById(R.id.weight_et)).setText("78.5");
        weight.findViewById(R.id.save_bt).performClick();
        // After a valid save the weight screen starts goals anew, so the test follows that intent
        // instead of keeping the old goals activity.
        goals = TestApp.open(shadowOf(weight).getNextStartedActivity());
        goals = edit(goals, R.id.fat_bt, R.id.three_rl, R.id.save_bt);
        // The third fat row shows as "12-15 %" here, while the profile later holds
        // "userCurrentFat":"3", so the label and the stored value differ.
        assertEquals("12-15 %", ((TextView) goals.findViewById(R.id.curbf_tv)).getText().toString());
        goals = edit(goals, R.id.wexp_bt, R.id.newbie_bt, R.id.next_bt);
        // A new goal passes through a loading screen that rebuilds the program, which is why this
        // edit is settled a second time before goals is back.
        Activity loading = edit(goals, R.id.goals_bt, R.id.gainstrength_bt, R.id.save_bt);
        goals = TestApp.open(TestApp.settle(loading));
        assertEquals(GoalsActivity.class, goals.getClass());
        assertNotNull(Helper.getTrainingProgramPreferences(app).getList());
        // The goal is on the backend right after the loading screen, while weight, fat and
        // experience are checked only after OK below.
        assertTrue(profile().contains("\"goal\":\"gainstrength\""));

        goals.findViewById(R.id.ok_bt).performClick();
        assertEquals(ProfileActivity.class.getName(), shadowOf(goals).getNextStartedActivity().getComponent().getClassName());
        // Polls until all three fields are on the backend; a failing call counts as not yet, so
        // the check retries until waitFor gives up.
        assertTrue(TestApp.waitFor(() -> {
            try {
                String p = profile();
                return p.contains("\"userCurrentWeight\":\"78.5\"") && p.contains("\"userCurrentFat\":\"3\"") && p.contains("\"exp\":\"beginner\"");
            } catch (Exception e) {
                return false;
            }
        }));
    }

    @Test
    public void switchingToTheGymFetchesTheWeekAndRestoresHomeWorkouts() throws Exception {
        TestApp.firstRun();
        // The day is taken two days back in the Asia/Kolkata zone, so it lies in the past no
        // matter the test machine's zone.
        String day = LocalDate.now(ZoneId.of("Asia/Kolkata")).minusDays(2).toString();
        // Posts one home workout with Squats done in two sets of 15 and 12 reps, which the
        // assertions below expect to find locally after the gym switch.
        TestApp.call("POST", "history", "[{\"date\":\"" + day + "\",\"user_id\":\"" + Helper.getPreferences(app, "userid")
                + "\",\"id\":0,\"workoutDone\":{\"name\":\"Full Body\",\"type\":\"Home\",\"caloriesBurned\":\"60\",\"expectedDuration\":\"9\","
                + "\"difficulty\":\"Easy\",\"complexity\":\"beginner\",\"exercises\":[{\"exercise_id\":\"Squats\",\"exerciseName\":\"Squats\",\"sets\":\"2\","
                + "\"setItem\":[{\"exerciseName\":\"Squats\",\"setNumber\":\"1\",\"reps\":\"15\"},{\"exerciseName\":\"Squats\",\"setNumber\":\"2\",\"reps\":\"12\"}]}]}}]");
        Activity goals = TestApp.open(new Intent(app, GoalsActivity.class));
        Activity gym = edit(goals, R.id.env_bt, R.id.gym_bt, R.id.save_bt);
        assertEquals(CreateGymWorkoutActivity.class, gym.getClass());
        // The gym screen finishes itself when its work is done; waiting for that keeps the checks
        // below from running before the downloads finish.
        assertTrue(TestApp.waitFor(gym::isFinishing));

        assertTrue(profile().contains("\"env\":\"Gym\""));
        // Switching the environment restarts the program today, and the saved gym program begins
        // with the label "Day 1,chestBack".
        assertEquals(Helper.getDateString(Calendar.getInstance().getTime()), Helper.getPreferences(app, "startingdate"));
        assertTrue(Helper.getPreferences(app, "trainingprogram").contains("Day 1,chestBack"));
        // The posted home workout lands in the older workout list with its sets intact; the second
        // set's 12 reps shows that the set items keep their order.
        ExerciseExecution squats = db.fetchWorkoutListOld().get(0).getWorkoutItem().getWorkout().getExercises().get(0);
        assertEquals("2", squats.getSets());
        assertEquals("12", squats.getSetItem().get(1).getReps());
        assertEquals(1, db.fetchDailyActivity(Helper.getDateObjectfromServer(day)).getActivityItems().size());

        // a new goal loads the history again; the day still counts its workout once
        gym = edit(TestApp.open(new Intent(app, GoalsActivity.class)), R.id.goals_bt, R.id.gainstrength_bt, R.id.save_bt);
        assertTrue(TestApp.waitFor(gym::isFinishing));
        // Still one item after the history is loaded a second time, so reloading does not add the
        // same day's workout again.
        assertEquals(1, db.fetchDailyActivity(Helper.getDateObjectfromServer(day)).getActivityItems().size());
    }
}
