/*
 * Drives the reward screen end to end under Robolectric. It seeds running totals and a guest
 * status in preferences, opens the screen with a finished workout in its extras, saves, and then
 * reads the totals back through the profile screen. Both screens share the database and
 * preferences, so the profile checks only hold after the save click.
 */
package ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;

import db.DataBaseManager;
import intensify.fit.homeandgymtrainer.R;
import model.CompleteWorkout;
import testing.TestApp;
import utils.Helper;

@RunWith(RobolectricTestRunner.class)
public class RewardActivityTest {

    @Test
    public void rewardAddsToTheTotalsAndAGuestsWorkoutIsKeptOnTheDevice() throws Exception {
        DataBaseManager db = TestApp.freshDatabase();
        // Starting totals of 100.0 calories and one workout; the profile assertions below add this
        // reward's figures to them.
        Helper.setPreferences(TestApp.context(), "totcalories", "100.0");
        Helper.setPreferences(TestApp.context(), "totalworkouts", "1");
        // user_temp marks a guest, whose saved workout is expected to stay unsynced on the device.
        Helper.setPreferences(TestApp.context(), "user_status", "user_temp");
        CompleteWorkout workout = new CompleteWorkout("legs", "Day 2,legs", new ArrayList<>(), new ArrayList<>());
        workout.setDate(Helper.getDateString(new Date()));
        Activity reward = TestApp.open(new Intent(TestApp.context(), RewardActivity.class)
                .putExtra("totaltime", "25:00").putExtra("totalcal", "180").putExtra("workout", workout));
        // The calories label shows the totalcal extra as passed.
        assertEquals("180", ((TextView) reward.findViewById(R.id.cal_tv)).getText().toString());
        reward.findViewById(R.id.save_tv).performClick();
        assertEquals(DashboardActivity.class.getName(), shadowOf(reward).getNextStartedActivity().getComponent().getClassName());
        assertFalse(db.fetchWorkoutList().get(0).isSynced());
        assertEquals("25:00", db.fetchDailyActivity(new Date()).getActivityItems().iterator().next().getDuration());

        Activity profile = TestApp.open(new Intent(TestApp.context(), ProfileActivity.class));
        // The seeded 100.0 plus the 180 from the totalcal extra gives 280.0, and one seeded
        // workout plus this one gives 2.
        assertEquals("280.0 calories", ((TextView) profile.findViewById(R.id.totcaories_tv)).getText().toString());
        assertEquals("2 workouts", ((TextView) profile.findViewById(R.id.numworkout_tv)).getText().toString());
    }
}
