/*
 * Checks the user profile info screen, reached from the profile screen, before and after sign-up.
 * A device-only user asking to share the referral gets a login prompt dialog. After sign-up the
 * card shows first name, email, phone, coins and referral code. Sharing goes through a storage
 * permission grant to a wrapping intent whose text carries the code and whose image comes from the
 * app's file provider.
 */
package ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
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
public class UserProfileInfoActivityTest {

    @Before
    public void setUp() {
        Backend.start();
        TestApp.freshDatabase();
        TestApp.newDevice();
        TestApp.freshFileProvider();
    }

    @Test
    public void accountCardAndReferralShareOnlyForARegisteredUser() throws Exception {
        // The dashboard intent is kept and reused, so both visits start from the same dashboard
        // entry.
        Intent toDashboard = TestApp.firstRun();
        Activity device = infoFrom(toDashboard);
        device.findViewById(R.id.shareref_bt).performClick();
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.value_tv)).getText().toString().startsWith("You have not yet Login/Register"));

        TestApp.signUp("Ravi Kumar", "ravi.info@mail.example");
        String code = Helper.getPreferences(TestApp.context(), "refcode");
        Activity info = infoFrom(toDashboard);
        // Only the first word of the signed-up full name is shown.
        assertEquals("Ravi", ProfileActivityTest.text(info, R.id.name_tv));
        assertEquals("ravi.info@mail.example", ProfileActivityTest.text(info, R.id.email_tv));
        assertEquals("9876543210", ProfileActivityTest.text(info, R.id.phone_tv));
        assertEquals("0", ProfileActivityTest.text(info, R.id.coins_tv));
        assertEquals(code, ProfileActivityTest.text(info, R.id.referral_tv));

        info.findViewById(R.id.shareref_bt).performClick();
        // The share click requests a permission first; the grant is then delivered by hand with
        // request code 99.
        assertTrue(TestApp.waitFor(() -> shadowOf(info).getLastRequestedPermission() != null));
        info.onRequestPermissionsResult(99, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The started intent wraps the actual share intent in EXTRA_INTENT.
        Intent share = shadowOf(info).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Use my referral code :" + code + " https://links.example/"));
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("intensify.fit.homeandgymtrainer.IntenseProvider", image.getAuthority());
        // read() returns -1 at end of stream, so a non-negative value proves the shared image is
        // not empty.
        assertTrue(TestApp.context().getContentResolver().openInputStream(image).read() >= 0);
    }

    /**
     * Goes from the dashboard to the profile via ProfileActivityTest, then taps the user profile
     * button and opens the screen it starts.
     */
    static Activity infoFrom(Intent toDashboard) throws Exception {
        Activity profile = ProfileActivityTest.profileFrom(toDashboard);
        profile.findViewById(R.id.userprofile_bt).performClick();
        return TestApp.open(TestApp.settle(profile));
    }
}
