/*
 * With no network, a login from the main screen hands off to the login screen, which checks the
 * typed credentials against the email and password stored in preferences. A wrong password gives a
 * toast, and the right one goes on to InfoActivity. The email is typed with a capital letter and a
 * trailing space and is still accepted.
 */
package ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import intensify.fit.homeandgymtrainer.R;
import testing.TestApp;
import utils.Helper;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    Context ctx = TestApp.context();

    @Test
    public void offlineLoginFromTheLoginScreenChecksTheStoredAccount() throws Exception {
        // A null active network makes the app take the offline path.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Helper.setPreferences(ctx, "useremailid", "kiran@mail.example");
        Helper.setPreferences(ctx, "userpassword", "pw123456");
        Activity main = TestApp.open(new Intent(ctx, MainActivity.class));
        // Offline, the main screen does not log in itself; it starts the login screen asserted
        // next.
        MainActivityTest.logIn(main, "kiran@mail.example", "pw123456");
        Activity login = TestApp.openNext(main);
        assertEquals(LoginActivity.class, login.getClass());
        EditText email = login.findViewById(R.id.email_et), password = login.findViewById(R.id.password_et);

        email.setText("Kiran@mail.example ");
        password.setText("pw12345");
        login.findViewById(R.id.login_bt).performClick();
        // "pw12345" lacks the last character of the stored password, so it is refused.
        assertEquals("please enter valid credentials", ShadowToast.getTextOfLatestToast());
        password.setText("pw123456");
        login.findViewById(R.id.login_bt).performClick();

        assertEquals(InfoActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
