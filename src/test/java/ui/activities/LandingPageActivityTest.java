/*
 * Starts the app through its launch intent and checks several first runs. A new device registers
 * and stores the catalogues. A device whose derived email already has an account logs into it. A
 * newer mandatory version asks for an update, and going offline shows a no-internet dialog. A
 * referral link shared from the profile is kept when opened on a cleared device. dialogOf waits
 * for the latest dialog, presses its OK, checks that the screen is finishing and returns the
 * dialog's title.
 */
package ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import db.DataBaseManager;
import intensify.fit.homeandgymtrainer.R;
import standin.Backend;
import testing.TestApp;
import utils.Constants;
import utils.Helper;

@RunWith(RobolectricTestRunner.class)
public class LandingPageActivityTest {
    DataBaseManager db;
    Context ctx = TestApp.context();

    @Before
    public void setUp() {
        Backend.start();
        db = TestApp.freshDatabase();
        TestApp.newDevice();
    }

    Intent launch() {
        // The package manager's launch intent opens the app's launcher activity, so the tests
        // reach the landing screen without naming its class.
        return ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
    }

    /** The title of the dialog the screen shows; its OK closes the screen. */
    String dialogOf(Activity lp) throws Exception {
        // The dialog appears only after the screen's checks run, so it is waited for. The title is
        // read from the same dialog object after OK is pressed.
        assertTrue(TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.ok_bt).performClick();
        assertTrue(lp.isFinishing());
        return ((TextView) d.findViewById(R.id.title_tv)).getText().toString();
    }

    @Test
    public void firstRunRegistersTheDeviceAndStoresTheCatalogues() throws Exception {
        Intent next = TestApp.settle(TestApp.open(launch()));

        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        // A new device's email ends in a fixed domain, the same form the second test builds from
        // ANDROID_ID.
        assertTrue(Helper.getPreferences(ctx, "useremailid").endsWith("@trainly.example"));
        assertNotNull(Helper.getPreferences(ctx, "userid"));
        // The catalogues are stored in the background, so the test waits for physical activities
        // first and then checks exercises and foods, including their unit and intensity fields.
        assertTrue(TestApp.waitFor(() -> !db.getPhysicalActivities().isEmpty()));
        assertFalse(db.fetchExerciseList().isEmpty());
        assertFalse(db.fetchFoodItemList().get(0).getUnit().isEmpty());
        assertFalse(db.getPhysicalActivities().get(0).getIntensity().isEmpty());
    }

    @Test
    public void firstRunOfAnAlreadyRegisteredDeviceLogsIntoItsAccount() throws Exception {
        String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Creating the account in advance under the email this device would derive makes first run
        // log into it rather than register a new one, as the matching user id shows.
        String id = TestApp.account(androidId + "@trainly.example", "12345678").getString("id");

        Intent next = TestApp.settle(TestApp.open(launch()));

        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, Helper.getPreferences(ctx, "userid"));
        assertEquals("Asha", Helper.getPreferences(ctx, "username"));
    }

    @Test
    public void newerMandatoryVersionAsksForTheUpdate() throws Exception {
        Helper.setPreferences(ctx, "deviceid", "known");
        // The backend reports version 9.0 as mandatory. The finally block restores 2.1 and false
        // so later tests do not meet the update dialog.
        Backend.version("9.0", "true");
        try {
            Activity lp = TestApp.open(launch());
            assertEquals("Update Available", dialogOf(lp));
            // The dialog's OK opens the store page for this package.
            assertEquals("market://details?id=" + ctx.getPackageName(), shadowOf(lp).getNextStartedActivity().getDataString());
        } finally {
            Backend.version("2.1", "false");
        }
    }

    @Test
    public void offlineFirstRunSaysNoInternet() throws Exception {
        // A null active network makes the app see itself offline; deviceid stays unset, showing
        // nothing was registered.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        assertEquals("No internet Connection", dialogOf(TestApp.open(launch())));
        assertNull(Helper.getPreferences(ctx, "deviceid"));
    }
    @Test
    public void sharedReferralLinkIsKeptOnTheInvitedDevice() throws Exception {
        FirebaseAuth.getInstance().signOut();
        Helper.setPreferences(ctx, "user_status", "user_perm");
        Helper.setPreferences(ctx, "refcode", "K7M2QX");
        Helper.setPreferences(ctx, "userphone", "91-9876543210");
        // Granting storage permission lets the share go ahead without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity profile = TestApp.open(new Intent(ctx, UserProfileInfoActivity.class));
        profile.findViewById(R.id.shareref_bt).performClick();
        Intent[] chooser = new Intent[1];
        // The chooser is waited for because sharing can start it later; the array lets the lambda
        // hand the intent out.
        assertTrue(TestApp.waitFor(() -> (chooser[0] = shadowOf(profile).getNextStartedActivity()) != null));
        // The chooser wraps the actual send intent as EXTRA_INTENT, and that intent's text carries
        // the link.
        String text = chooser[0].<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);

        // Clearing the preferences file makes the next launch behave like the invited device,
        // which opens the app with the link's part of the text as data.
        ctx.getSharedPreferences("prefs", 0).edit().clear().commit();
        TestApp.settle(TestApp.open(launch().setData(Uri.parse(text.substring(text.indexOf("https://links.example"))))));
        assertEquals("K7M2QX", Helper.getPreferences(ctx, Constants.XREFERRALCODE));
        // The phone is set again after the clear, before the sign-up screen opens and shows the
        // kept code.
        Helper.setPreferences(ctx, "userphone", "91-9876543210");
        Activity signUp = TestApp.open(new Intent(ctx, SignUpActivity.class));
        assertEquals("Referral code: K7M2QX", ((TextView) signUp.findViewById(R.id.refcode_tv)).getText().toString());
    }
}
