/*
 * Walks a new user through sign-up from the main screen. The flow covers the gender screen's
 * checks, a referral code from an account made on the backend, a clash with an existing email, and
 * OTP verification, ending on the info screen. Each screen is reached by settling the previous one
 * and opening the intent it produced. The final assertions read what the flow stored in
 * preferences. setUp restarts the backend and empties the database, so each run starts from fresh
 * state.
 */
package ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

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
public class SignUpActivityTest {
    Context ctx = TestApp.context();

    @Before
    public void setUp() {
        Backend.start();
        TestApp.freshDatabase();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Polls until the latest toast starts with text; String.valueOf turns a missing toast into
     * "null", so the check just stays false instead of throwing.
     */
    static boolean toast(String text) throws InterruptedException {
        return TestApp.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(text));
    }

    @Test
    public void newUserSignsUpWithAReferralCodeAndVerifiesTheOtp() throws Exception {
        String taken = "inviter" + System.nanoTime() + "@mail.example";
        // The inviter's referral code, read from the JSON the account call returns.
        String code = TestApp.account(taken, "secret12").getString("referralCode");
        Activity main = TestApp.open(new Intent(ctx, MainActivity.class));
        main.findViewById(R.id.label_signup).performClick();
        Activity signUp = TestApp.open(TestApp.settle(main));

        Activity gender = TestApp.open(TestApp.settle(signUp));
        assertEquals("signup", gender.getIntent().getStringExtra("from"));
        gender.findViewById(R.id.female_rl).performClick();
        // 14 in weight_et is refused with the age toast below, while 31 is accepted.
        type(gender, R.id.weight_et, "14");
        type(gender, R.id.phone_et, "9876543210");
        gender.findViewById(R.id.next_bt).performClick();
        assertEquals("minimum required age is 15 years", ShadowToast.getTextOfLatestToast());
        type(gender, R.id.weight_et, "31");
        gender.findViewById(R.id.next_bt).performClick();

        signUp = TestApp.open(TestApp.settle(gender));
        signUp.findViewById(R.id.refcode_tv).performClick();
        Activity ref = TestApp.open(TestApp.settle(signUp));
        type(ref, R.id.ref_et, "NOPE99");
        ref.findViewById(R.id.save_bt).performClick();
        assertTrue(toast("referral code is not valid"));
        // Entered lower-cased, so the code check must ignore case; the label later shows the code
        // as typed.
        type(ref, R.id.ref_et, code.toLowerCase());
        ref.findViewById(R.id.save_bt).performClick();
        assertTrue(TestApp.waitFor(ref::isFinishing));
        // Feeds the referral screen's result intent back to the sign-up screen as an OK result,
        // which sets the label checked next.
        shadowOf(signUp).receiveResult(new Intent(ctx, EnterRefCodeActivity.class), Activity.RESULT_OK, shadowOf(ref).getResultIntent());
        assertEquals("Referral code: " + code.toLowerCase(), ((TextView) signUp.findViewById(R.id.refcode_tv)).getText().toString());

        type(signUp, R.id.name_et, "Priya Nair");
        type(signUp, R.id.email_et, taken);
        type(signUp, R.id.password_et, "secret34");
        signUp.findViewById(R.id.signup_bt).performClick();
        assertTrue(toast("User already"));
        // A mixed-case, clock-based address that no account holds yet; preferences are expected to
        // keep it lower-cased.
        String email = "Priya" + System.nanoTime() + "@Mail.example";
        type(signUp, R.id.email_et, email);
        signUp.findViewById(R.id.signup_bt).performClick();

        Activity otp = TestApp.open(TestApp.settle(signUp));
        int userId = Integer.parseInt(Helper.getPreferences(ctx, "userid"));
        assertTrue(TestApp.waitFor(() -> Backend.lastOtp(userId) != null));
        // A wrong OTP must be refused before the one the backend recorded for this user id is
        // typed.
        type(otp, R.id.otp_et, "0000");
        otp.findViewById(R.id.verify_bt).performClick();
        assertTrue(toast("OTP is not valid"));
        type(otp, R.id.otp_et, Backend.lastOtp(userId));
        otp.findViewById(R.id.verify_bt).performClick();

        assertEquals(InfoActivity.class.getName(), TestApp.settle(otp).getComponent().getClassName());
        assertEquals("otpverified", Helper.getPreferences(ctx, "otpstatus"));
        assertEquals(email.toLowerCase(), Helper.getPreferences(ctx, "useremailid"));
        assertEquals("Female", Helper.getPreferences(ctx, "usergender"));
        // The phone is stored with a prefix before the dash, and after sign-up with the referral
        // code the coins read 100.
        assertTrue(Helper.getPreferences(ctx, "userphone").endsWith("-9876543210"));
        assertEquals("100", Helper.getPreferences(ctx, "coins"));
    }
}
