/*
 * Drives the fitness assessment to its fourth pager page, where the heart-rate button opens a
 * how-to screen. The test then checks that screen's instructions, the video search it launches and
 * that its done button finishes it.
 */
package ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import intensify.fit.homeandgymtrainer.R;
import testing.TestApp;

@RunWith(RobolectricTestRunner.class)
public class MeasureHeartrateActivityTest {

    @Test
    public void theCardioPageOpensTheHowToWithItsVideoSearch() throws Exception {
        Activity assessment = TestApp.open(new Intent(TestApp.context(), FitnessAssessmentActivity.class));
        ((ViewPager) assessment.findViewById(R.id.pager)).setCurrentItem(3);
        // The pager was just moved to index 3, the fourth page, and its heart-rate button is
        // pressed from there.
        assessment.findViewById(R.id.heartrate_bt).performClick();
        Activity howTo = TestApp.open(shadowOf(assessment).getNextStartedActivity());
        assertTrue(NutritionActivityTest.text(howTo.findViewById(android.R.id.content)).contains("count the beats for 30 seconds"));

        howTo.findViewById(R.id.video_bt).performClick();
        Intent video = shadowOf(howTo).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEARCH, video.getAction());
        assertEquals("com.google.android.youtube", video.getPackage());
        // The expected query keeps its trailing space, so the extra must match it character for
        // character.
        assertEquals("How to measure heart rate ", video.getStringExtra("query"));
        howTo.findViewById(R.id.done_bt).performClick();
        assertTrue(howTo.isFinishing());
    }
}
