/*
 * With a fresh backend, database and device, a first-run user opens the subscription plan from the
 * profile. The test expects a no-subscription toast, empty plan name and end-date fields, and a
 * done button that finishes the screen.
 */
package ui.activities;

import static org.junit.Assert.*;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import intensify.fit.homeandgymtrainer.R;
import standin.Backend;
import testing.TestApp;

@RunWith(RobolectricTestRunner.class)
public class MySubscriptionPlanActivityTest {

    @Before
    public void setUp() {
        Backend.start();
        TestApp.freshDatabase();
        TestApp.newDevice();
    }

    @Test
    public void profileShowsNoActiveSubscription() throws Exception {
        Activity profile = ProfileActivityTest.profileFrom(TestApp.firstRun());
        profile.findViewById(R.id.subscription_bt).performClick();
        Activity plan = TestApp.open(TestApp.settle(profile));
        // The toast may appear only after the screen has opened, so the check is retried through
        // waitFor rather than read once.
        assertTrue(TestApp.waitFor(() -> "No active subscription".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("", ProfileActivityTest.text(plan, R.id.planname_tv));
        assertEquals("", ProfileActivityTest.text(plan, R.id.endvalid_tv));
        plan.findViewById(R.id.done_bt).performClick();
        assertTrue(plan.isFinishing());
    }
}
