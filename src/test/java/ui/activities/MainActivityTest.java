package ui.activities;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import intensify.fit.homeandgymtrainer.R;
import standin.Backend;
import testing.TestApp;
import utils.Helper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    Context ctx = TestApp.context();

    @Before
    public void setUp() {
        Backend.start();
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
        String email = "meera" + System.nanoTime() + "@mail.example";
        String id = TestApp.account(email, "pass1234").getString("id");
        Activity main = TestApp.open(new Intent(ctx, MainActivity.class));

        logIn(main, email, "pass12345");
        assertTrue(TestApp.waitFor(() -> "Invalid email or password".equals(ShadowToast.getTextOfLatestToast())));
        logIn(main, " " + email.toUpperCase() + " ", "pass1234");

        assertEquals(InfoActivity.class.getName(), TestApp.settle(main).getComponent().getClassName());
        assertEquals(id, Helper.getPreferences(ctx, "userid"));
        assertEquals("user_perm", Helper.getPreferences(ctx, "user_status"));
        assertEquals("loggedin", Helper.getPreferences(ctx, "loginstatus"));
    }
}
