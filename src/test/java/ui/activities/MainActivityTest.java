package ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;

import db.DataBaseManager;
import intensify.fit.homeandgymtrainer.R;
import model.UserInfo;
import standin.Backend;
import testing.TestApp;
import ui.fragments.OneMonthFragment;
import utils.Helper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    Context ctx = TestApp.context();

    @Before
    public void setUp() {
        Backend.start();
        // No new device here; logInOverTheDeviceAccount calls TestApp.newDevice itself.
        TestApp.freshDatabase();
    }

    /** Types the email and password into the login form and presses Log in. */
    static void logIn(Activity main, String email, String password) {
        ((EditText) main.findViewById(R.id.email_et)).setText(email);
        ((EditText) main.findViewById(R.id.password_et)).setText(password);
        main.findViewById(R.id.login_bt).performClick();
    }

    @Test
    public void registeredUserLogsInWithEmailAndPassword() throws Exception {
        // nanoTime keeps the email unique, so the account does not clash with one made by another
        // test.
        String email = "meera" + System.nanoTime() + "@mail.example";
        String id = TestApp.account(email, "pass1234").getString("id");
        Activity main = TestApp.open(new Intent(ctx, MainActivity.class));

        logIn(main, email, "pass12345");
        // The extra character in the password fails the login, and the toast arrives later, so it
        // is polled.
        assertTrue(TestApp.waitFor(() -> "Invalid email or password".equals(ShadowToast.getTextOfLatestToast())));
        // The email is upper-cased and padded with spaces and still logs in, so the login ignores
        // case and surrounding spaces.
        logIn(main, " " + email.toUpperCase() + " ", "pass1234");

        assertEquals(InfoActivity.class.getName(), TestApp.settle(main).getComponent().getClassName());
        assertEquals(id, Helper.getPreferences(ctx, "userid"));
        assertEquals("user_perm", Helper.getPreferences(ctx, "user_status"));
        assertEquals("loggedin", Helper.getPreferences(ctx, "loginstatus"));
    }

    /** After a first run: a registered user with this profile and one workout two days ago logs in; the screen it goes on to. */
    Intent logInOverTheDeviceAccount(String env, String exp) throws Exception {
        TestApp.newDevice();
        // First run logs the device into its own account, so the login below replaces that account
        // with the new one.
        TestApp.firstRun();
        String email = "ravi" + System.nanoTime() + "@mail.example";
        String id = TestApp.account(email, "pass1234").getString("id");
        // env and exp go into the profile, which decides whether login leads to the gym or the
        // home path.
        TestApp.call("PUT", "userProfile", new Gson().toJson(new UserInfo("", "losefat", env, exp, "170", "80", "72", "5", "3", id)));
        // The workout is dated two days back in the Asia/Kolkata zone and tagged with the same env
        // and exp.
        TestApp.call("POST", "history", "[{\"date\":\"" + LocalDate.now(ZoneId.of("Asia/Kolkata")).minusDays(2) + "\",\"user_id\":\"" + id
                + "\",\"id\":0,\"workoutDone\":{\"name\":\"chest\",\"type\":\"" + env + "\",\"caloriesBurned\":\"120\",\"expectedDuration\":\"30\","
                + "\"difficulty\":\"Hard\",\"complexity\":\"" + exp + "\",\"exercises\":[{\"exercise_id\":\"ch1\",\"exerciseName\":\"Barbell Bench Press\",\"sets\":\"1\","
                + "\"setItem\":[{\"exerciseName\":\"Barbell Bench Press\",\"setNumber\":\"1\",\"reps\":\"10\"}]}]}}]");
        Activity main = TestApp.open(new Intent(ctx, MainActivity.class));
        logIn(main, email, "pass1234");
        return TestApp.settle(main);
    }

    @Test
    public void gymUserLoggingInOnAnInstallGetsTheirOwnWeekHistoryAndPhone() throws Exception {
        Activity restore = TestApp.open(logInOverTheDeviceAccount("Gym", "advance"));
        assertEquals(CreateGymWorkoutActivity.class, restore.getClass());
        // The gym screen starts the dashboard itself, so that intent is taken from the
        // application's shadow while the gym screen is still open.
        Intent toDashboard = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), toDashboard.getComponent().getClassName());
        assertTrue(TestApp.waitFor(restore::isFinishing));
        assertEquals(1, DataBaseManager.getInstance(ctx).fetchWorkoutList().size());
        // The closing quote pins the first day's label to exactly "Day 1,chest".
        assertTrue(Helper.getPreferences(ctx, "trainingprogram").contains("Day 1,chest\""));

        Activity dashboard = TestApp.open(toDashboard);
        dashboard.findViewById(R.id.trainingprog_bt).performClick();
        RecyclerView cards = TestApp.openNext(dashboard).findViewById(R.id.picker);
        // The cards fill in after the screen opens, so the test waits for an adapter with more
        // than one child.
        assertTrue(TestApp.waitFor(() -> cards.getAdapter() != null && cards.getChildCount() > 1));
        assertEquals("9876543210", ProfileActivityTest.text(UserProfileInfoActivityTest.infoFrom(toDashboard), R.id.phone_tv));
    }

    @Test
    public void homeUserLoggingInOnAnInstallGetsTheirOwnMonthsAndPhone() throws Exception {
        Activity loading = TestApp.open(logInOverTheDeviceAccount("Home", "beginner"));
        // The home path goes through LoadingActivity, which settles on the dashboard, and the
        // profile's experience is stored in preferences.
        assertEquals(LoadingActivity.class, loading.getClass());
        Intent toDashboard = TestApp.settle(loading);
        assertEquals("beginner", Helper.getPreferences(ctx, "experience"));

        Activity dashboard = TestApp.open(toDashboard);
        dashboard.findViewById(R.id.trainingprog_bt).performClick();
        Activity program = TestApp.openNext(dashboard);
        // The first tab's month fragment shows rows for the restored program.
        assertTrue(TrainingProgramActivityTest.rows((TrainingProgramActivity) program, 0, OneMonthFragment.class).getChildCount() > 0);
        assertEquals("9876543210", ProfileActivityTest.text(UserProfileInfoActivityTest.infoFrom(toDashboard), R.id.phone_tv));
    }
}
