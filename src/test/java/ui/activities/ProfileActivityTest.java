/*
 * Walks the profile screen reached from the dashboard for two kinds of user. A device-only user
 * sees a login link that goes to the login screen and clears local data. A signed-up user gets
 * profile fields refreshed from the backend, sees counts from preferences, and logs out through a
 * confirmation dialog. profileFrom and text are shared with other screen tests.
 */
package ui.activities;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import intensify.fit.homeandgymtrainer.R;
import standin.Backend;
import testing.TestApp;
import utils.Helper;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    @Before
    public void setUp() {
        Backend.start();
        TestApp.freshDatabase();
        TestApp.newDevice();
    }

    @Test
    public void deviceUserGoesToLoginThenRegisteredUserRefreshesAndLogsOut() throws Exception {
        // The first-run intent is kept and reused to reach the dashboard again after signing up.
        Intent toDashboard = TestApp.firstRun();
        Helper.setPreferences(TestApp.context(), "totalworkouts", "3");
        Activity profile = profileFrom(toDashboard);
        assertEquals("Login/Register", text(profile, R.id.logout_tv));
        // The count is filled in after the screen opens, so it is retried; a stored total of 3
        // reads as "3 workouts".
        assertTrue(TestApp.waitFor(() -> "3 workouts".equals(text(profile, R.id.numworkout_tv))));
        profile.findViewById(R.id.logout_bt).performClick();
        assertEquals(MainActivity.class.getName(), TestApp.settle(profile).getComponent().getClassName());
        // After this logout, the usergender preference must be unset.
        assertNull(Helper.getPreferences(TestApp.context(), "usergender"));

        TestApp.signUp("Asha Rao", "asha.profile@mail.example");
        String userId = Helper.getPreferences(TestApp.context(), "userid");
        // The backend profile is changed directly and the local username is made stale, so the
        // goal, environment and name must come from the refresh.
        TestApp.call("PUT", "userProfile", "{\"userId\":\"" + userId + "\",\"goal\":\"losefat\",\"env\":\"Gym\"}");
        Helper.setPreferences(TestApp.context(), "username", "stale");
        Helper.setPreferences(TestApp.context(), "totcalories", "350");
        Helper.setPreferences(TestApp.context(), "totalworkouts", "1");

        Activity registered = profileFrom(toDashboard);
        assertTrue(TestApp.waitFor(() -> "Gym".equals(Helper.getPreferences(TestApp.context(), "environment"))));
        // Only the first word of the signed-up name is shown.
        assertEquals("Asha", text(registered, R.id.username_tv));
        assertEquals("losefat", Helper.getPreferences(TestApp.context(), "goal"));
        assertEquals("350 calories", text(registered, R.id.totcaories_tv));
        // A total of 1 takes the singular, "1 workout".
        assertEquals("1 workout", text(registered, R.id.numworkout_tv));
        assertEquals("Logout", text(registered, R.id.logout_tv));
        registered.findViewById(R.id.logout_bt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_bt).performClick();
        // Confirming leads to a screen told it came from permlogout, with the user status set back
        // to user_temp and the user id removed.
        Intent next = TestApp.settle(registered);
        assertEquals("permlogout", next.getStringExtra("from"));
        assertEquals("user_temp", Helper.getPreferences(TestApp.context(), "user_status"));
        assertNull(Helper.getPreferences(TestApp.context(), "userid"));
    }

    /**
     * Opens the dashboard from the given intent, presses profile, and opens the screen that press
     * settles on.
     */
    static Activity profileFrom(Intent toDashboard) throws Exception {
        Activity dashboard = TestApp.open(toDashboard);
        dashboard.findViewById(R.id.profile_bt).performClick();
        return TestApp.open(TestApp.settle(dashboard));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
