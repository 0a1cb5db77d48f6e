/*
 * Checks the chat sign-in path. Stored credentials lead to the chat screen with a normalized
 * address, and a second sign-in after sign-out reuses the same Firebase account. Cancelling the
 * Google sign-in result leaves no screen started and no signed-in user. Each run builds a fresh
 * address from the clock so accounts from earlier runs do not interfere.
 */
package ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import intensify.fit.homeandgymtrainer.R;
import testing.TestApp;
import utils.Helper;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {
    Context ctx = TestApp.context();

    /**
     * Opens the sign-in screen and returns what TestApp.settle yields for it, which is used as the
     * intent of the next screen.
     */
    Intent signIn() throws Exception {
        return TestApp.settle(TestApp.open(new Intent(ctx, SignInActivity.class)));
    }

    @Test
    public void chatSignInCreatesThenReusesTheFirebaseAccount() throws Exception {
        String email = "dev" + System.nanoTime() + "@mail.example";
        // Stored with a leading space and upper-cased; the mail extra must come back trimmed and
        // lower-cased.
        Helper.setPreferences(ctx, "useremailid", " " + email.toUpperCase());
        Helper.setPreferences(ctx, "userpassword", "abc");

        Intent chat = signIn();
        assertEquals(ChatMainActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(email, chat.getStringExtra("mail"));
        FirebaseAuth.getInstance().signOut();
        assertEquals(email, signIn().getStringExtra("mail"));
        assertEquals(email, FirebaseAuth.getInstance().getCurrentUser().getEmail());

        FirebaseAuth.getInstance().signOut();
        Helper.setPreferences(ctx, "userpassword", "another1");
        Activity screen = TestApp.open(new Intent(ctx, SignInActivity.class));
        // The sign-in button must start an activity for result with request code 9001, which is
        // then answered as cancelled.
        screen.findViewById(R.id.sign_in_button).performClick();
        ShadowActivity.IntentForResult google = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(9001, google.requestCode);
        shadowOf(screen).receiveResult(google.intent, Activity.RESULT_CANCELED, null);
        // A cancelled result must start nothing, so settle yields null.
        assertNull(TestApp.settle(screen));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }
}
