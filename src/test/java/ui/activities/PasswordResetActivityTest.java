/*
 * Runs the forgotten-password flow against a fresh backend. An account with an old password is
 * created, and the forgot link on the login screen opens the reset screen for the typed email. A
 * mismatched pair is refused with a toast, while a matching pair returns to the login screen,
 * where the new password leads to the info screen.
 */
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

@RunWith(RobolectricTestRunner.class)
public class PasswordResetActivityTest {
    Context ctx = TestApp.context();

    @Before
    public void setUp() {
        Backend.start();
        TestApp.freshDatabase();
    }

    @Test
    public void forgottenPasswordIsReplacedAndTheNewOneLogsIn() throws Exception {
        // nanoTime keeps the email unique, so the account cannot clash with one left on the
        // backend by another run.
        String email = "rahul" + System.nanoTime() + "@mail.example";
        TestApp.account(email, "oldpass1");
        Activity main = TestApp.open(new Intent(ctx, MainActivity.class));
        ((EditText) main.findViewById(R.id.email_et)).setText(email);
        // The email is typed before the link is pressed, and the reset that follows is expected to
        // apply to it.
        main.findViewById(R.id.forgot_tv).performClick();
        Activity reset = TestApp.open(TestApp.settle(main));
        EditText first = reset.findViewById(R.id.password_et1), second = reset.findViewById(R.id.password_et2);

        first.setText("newpass1");
        second.setText("newpass2");
        reset.findViewById(R.id.save_bt).performClick();
        assertEquals("password do not match", ShadowToast.getTextOfLatestToast());
        second.setText("newpass1");
        reset.findViewById(R.id.save_bt).performClick();
        Intent back = TestApp.settle(reset);

        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // CLEAR_TOP makes the returning login screen clear the stack above it rather than stack a
        // second copy.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(reset.isFinishing());
        main = TestApp.open(back);
        MainActivityTest.logIn(main, email, "newpass1");
        assertEquals(InfoActivity.class.getName(), TestApp.settle(main).getComponent().getClassName());
    }
}
