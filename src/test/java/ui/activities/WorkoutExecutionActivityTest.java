/*
 * Starts WorkoutExecutionActivity directly with hand-built workouts and inspects the workout
 * passed in the reward intent. Each loop pass skips the current exercise and then idles long
 * enough for the rest to run out, repeating until the activity starts its next intent. The first
 * workout checks that every set keeps its own number and reps in order. The second checks that a
 * ninth main exercise is still run and returned.
 */
package ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import intensify.fit.homeandgymtrainer.R;
import model.CompleteWorkout;
import model.Exercises;
import model.SetItem;
import standin.Backend;
import testing.TestApp;

@RunWith(RobolectricTestRunner.class)
public class WorkoutExecutionActivityTest {

    @Test
    public void eachExerciseKeepsItsSetsWhenTheRestRunsOut() throws Exception {
        Backend.start();
        TestApp.freshDatabase();
        TestApp.storeExercises();
        ArrayList<Exercises> main = new ArrayList<>();
        // The rep string "12,10" and the list [12, 10] agree, so two SetItems with reps 12 and 10
        // are expected back for ch1.
        main.add(new Exercises("ch1", "Barbell Bench Press", 2, 1, "12,10", new ArrayList<>(Arrays.asList(12, 10))));
        main.add(new Exercises("ba1", "Lat Pulldown", 1, 1, "8", new ArrayList<>(Arrays.asList(8))));
        CompleteWorkout workout = new CompleteWorkout("chestBack", "Day 1,chestBack", main, new ArrayList<>());
        Activity run = TestApp.openRun(new Intent(TestApp.context(), WorkoutExecutionActivity.class).putExtra("workout", workout));
        Intent reward;
        // The loop ends only when the run starts an activity; that intent carries the finished
        // workout as the "workout" extra.
        while ((reward = shadowOf(run).getNextStartedActivity()) == null) {
            TestApp.idle(15);
            run.findViewById(R.id.skipexercise_bt).performClick();
            TestApp.idle(61);
        }
        String sets = "";
        for (Exercises e : ((CompleteWorkout) reward.getSerializableExtra("workout")).getMainExercises())
            for (SetItem s : e.getSets()) sets += e.getExercise_id() + ":" + s.getSetNumber() + "x" + s.getReps() + " ";
        assertEquals("ch1:1x12 ch1:2x10 ba1:1x8 ", sets);

        // a ninth exercise is announced as the next one
        ArrayList<Exercises> nine = new ArrayList<>();
        // Nine one-set exercises whose ids double as their names; the loop must not stop early at
        // the eighth.
        for (String id : "ch1 ch2 ch3 ch4 ba1 ba2 ba3 ba4 sh1".split(" "))
            nine.add(new Exercises(id, id, 1, 1, "8", new ArrayList<>(Arrays.asList(8))));
        run = TestApp.openRun(new Intent(TestApp.context(), WorkoutExecutionActivity.class).putExtra("workout", new CompleteWorkout("upper", "Day 2,upper", nine, new ArrayList<>())));
        while ((reward = shadowOf(run).getNextStartedActivity()) == null) {
            TestApp.idle(15);
            run.findViewById(R.id.skipexercise_bt).performClick();
            TestApp.idle(61);
        }
        assertEquals(9, ((CompleteWorkout) reward.getSerializableExtra("workout")).getMainExercises().size());
    }
}
