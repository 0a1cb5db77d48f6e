/*
 * Checks that a stored week of workouts whose dates have run out is rebuilt from today. The test
 * fetches a week from the backend, back-dates its workouts and starting date by ten days, and
 * stores it as JSON. It then follows the dashboard into the program. The first screen finishes and
 * hands over to the week screen, which must reset the starting date to today, refuse other cards
 * and open today's workout.
 */
package ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import intensify.fit.homeandgymtrainer.R;
import model.CompleteWorkout;
import model.TrainingProgramResponse;
import standin.Backend;
import testing.TestApp;
import utils.Helper;

@RunWith(RobolectricTestRunner.class)
public class TrainingWeekActivityTest {

    @Before
    public void setUp() {
        Backend.start();
        TestApp.freshDatabase();
        TestApp.newDevice();
    }

    @Test
    public void anExpiredWeekRestartsFromTodayAndTodaysCardOpensItsWorkout() throws Exception {
        TestApp.firstRun();
        Context app = TestApp.context();
        Helper.setPreferences(app, "environment", "Gym");
        Helper.setPreferences(app, "experience", "intermediate");
        TrainingProgramResponse week = new Gson().fromJson(TestApp.call("GET", "trainingProgram?userId="
                + Helper.getPreferences(app, "userid"), null), TrainingProgramResponse.class);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -10);
        Helper.setPreferences(app, "startingdate", Helper.getDateString(day.getTime()));
        // Consecutive dates from ten days ago, so the stored week could only reach today if it
        // held more than ten workouts.
        for (CompleteWorkout w : week.getWorkouts()) {
            w.setDate(Helper.getDateString(day.getTime()));
            day.add(Calendar.DATE, 1);
        }
        Helper.setPreferences(app, "trainingprogram", new Gson().toJson(week));

        Activity dashboard = TestApp.open(new Intent(app, DashboardActivity.class));
        dashboard.findViewById(R.id.trainingprog_bt).performClick();
        Activity expired = TestApp.open(shadowOf(dashboard).getNextStartedActivity());
        Activity screen = TestApp.open(TestApp.settle(expired));
        // The first screen must hand over and close itself.
        assertTrue(expired.isFinishing());
        String today = Helper.getDateString(Calendar.getInstance().getTime());
        assertEquals(today, Helper.getPreferences(app, "startingdate"));
        RecyclerView cards = screen.findViewById(R.id.picker);
        // Cards may appear after the screen opens, so wait for the adapter and at least two cards
        // before clicking.
        assertTrue(TestApp.waitFor(() -> cards.getAdapter() != null && cards.getChildCount() > 1));
        cards.getChildAt(1).performClick();
        assertTrue(TestApp.waitFor(() -> "only today's workout can be opened".equals(ShadowToast.getTextOfLatestToast())));
        cards.getChildAt(0).performClick();
        Intent open = TestApp.settle(screen);
        CompleteWorkout workout = (CompleteWorkout) open.getSerializableExtra("workout");
        assertEquals(today, workout.getDate());
        // After the reset, today's card is the first workout, named chestBack for this Gym
        // intermediate setup.
        assertEquals("chestBack", workout.getName());
        Activity shown = TestApp.open(open);
        // The workout screen lists warm-up and main exercises together in one container.
        assertEquals(workout.getWarmUpExercises().size() + workout.getMainExercises().size(), ((ViewGroup) shown.findViewById(R.id.container)).getChildCount());
    }
}
