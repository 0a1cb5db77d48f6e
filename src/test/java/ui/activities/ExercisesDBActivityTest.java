/*
 * Repeats one library walk for the Gym and Home environments, which are switched only through the
 * environment preference. The chest list's first exercise opens an info screen showing the gym or
 * bodyweight image and a video button that sends a YouTube search for "How to do" plus the name.
 * Back on the same library screen, the calves list must contain only names with "Calf". Setup runs
 * inline: Backend, a fresh database and the stored exercises.
 */
package ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import intensify.fit.homeandgymtrainer.R;
import standin.Backend;
import testing.TestApp;
import utils.Helper;

@RunWith(RobolectricTestRunner.class)
public class ExercisesDBActivityTest {

    @Test
    public void libraryListsOneBodyPartAndOpensAnExerciseWithItsVideoSearch() throws Exception {
        Backend.start();
        TestApp.freshDatabase();
        TestApp.storeExercises();
        // Each row holds the environment, the first chest exercise expected, and the label
        // expected on biceps_tv.
        for (String[] env : new String[][]{{"Gym", "Barbell Bench Press", "Biceps"}, {"Home", "Push Ups", "Arms"}}) {
            Helper.setPreferences(TestApp.context(), "environment", env[0]);
            Activity library = TestApp.open(new Intent(TestApp.context(), ExercisesDBActivity.class));
            assertEquals(env[2], ((TextView) library.findViewById(R.id.biceps_tv)).getText().toString());
            library.findViewById(R.id.chest_bt).performClick();
            Activity list = TestApp.open(shadowOf(library).getNextStartedActivity());
            // Rows load asynchronously; the hidden progress bar marks the end of loading.
            assertTrue(TestApp.waitFor(() -> list.findViewById(R.id.pb).getVisibility() == View.GONE));
            View first = ((ViewGroup) list.findViewById(R.id.container)).getChildAt(0);
            assertEquals(env[1], ((TextView) first.findViewById(R.id.name_tv)).getText().toString());
            first.performClick();

            Activity info = TestApp.open(shadowOf(list).getNextStartedActivity());
            assertEquals(env[1], ((TextView) info.findViewById(R.id.exercise_name)).getText().toString());
            // Gym exercises show exercise_iv and home ones bwexercise_iv.
            assertEquals(View.VISIBLE, info.findViewById(env[0].equals("Gym") ? R.id.exercise_iv : R.id.bwexercise_iv).getVisibility());
            // More than one child shows that the info screen added content beyond a single view.
            assertTrue(((ViewGroup) info.findViewById(R.id.container)).getChildCount() > 1);
            info.findViewById(R.id.video_bt).performClick();
            Intent video = shadowOf(info).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEARCH, video.getAction());
            assertEquals("com.google.android.youtube", video.getPackage());
            assertEquals("How to do " + env[1], video.getStringExtra("query"));

            // The library opened earlier in this loop is reused for the calves list.
            library.findViewById(R.id.calves_bt).performClick();
            Activity calves = TestApp.open(shadowOf(library).getNextStartedActivity());
            assertTrue(TestApp.waitFor(() -> calves.findViewById(R.id.pb).getVisibility() == View.GONE));
            ViewGroup rows = calves.findViewById(R.id.container);
            assertTrue(rows.getChildCount() > 0);
            for (int i = 0; i < rows.getChildCount(); i++)
                assertTrue(((TextView) rows.getChildAt(i).findViewById(R.id.name_tv)).getText().toString().contains("Calf"));
        }
    }
}
