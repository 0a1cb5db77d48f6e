/*
 * Opens the rules screen from the first drawer item and checks the daily bonus and referrals. The
 * gift credits 10 coins once; a second tap that day only reports the bonus as collected. Invite
 * sends an unregistered user to ProfileActivity. After signUp and the storage grant, invite shares
 * a text holding the refcode and a share link. Opening the app from that link, with preferences
 * cleared, stores the code under XREFERRALCODE.
 */
package ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import intensify.fit.homeandgymtrainer.R;
import standin.Backend;
import testing.TestApp;
import utils.Constants;
import utils.Helper;

@RunWith(RobolectricTestRunner.class)
public class GetFitcoinsandRulesActivityTest {

    @Before
    public void setUp() {
        Backend.start();
        TestApp.freshDatabase();
        TestApp.newDevice();
        TestApp.freshFileProvider();
    }

    @Test
    public void dailyBonusOnceADayAndInviteForRegisteredUsersOnly() throws Exception {
        Intent toDashboard = TestApp.firstRun();
        Activity rules = fromDrawer(toDashboard, 0);
        // The level loads asynchronously, so the screen is polled until it reads level 1.
        assertTrue(TestApp.waitFor(() -> "Level : 1".contentEquals(((TextView) rules.findViewById(R.id.userLevel_tv)).getText())));
        rules.findViewById(R.id.gift_iv).performClick();
        assertTrue(TestApp.waitFor(() -> dialogText().contains("10 Fitcoins has been successfully credited")));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_bt).performClick();
        assertEquals("10", ProfileActivityTest.text(rules, R.id.myfitcoins_tv));
        rules.findViewById(R.id.gift_iv).performClick();
        assertTrue(TestApp.waitFor(() -> dialogText().startsWith("Today's Daily Bonus has been collected")));
        // The second gift tap does not change the stored coins.
        assertEquals("10", Helper.getPreferences(TestApp.context(), "coins"));

        rules.findViewById(R.id.invitebt).performClick();
        assertTrue(dialogText().contains("please Login into your account to create your referral code"));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_bt).performClick();
        assertEquals(ProfileActivity.class.getName(), shadowOf(rules).getNextStartedActivity().getComponent().getClassName());

        TestApp.signUp("Meera Iyer", "meera.coins@mail.example");
        // The storage permission is granted before the registered user's invite is clicked.
        shadowOf((Application) TestApp.context()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity registered = fromDrawer(toDashboard, 0);
        registered.findViewById(R.id.invitebt).performClick();
        assertTrue(TestApp.waitFor(() -> shadowOf(registered).peekNextStartedActivity() != null));
        // The started intent is a chooser, so the share intent is read from its EXTRA_INTENT.
        Intent share = shadowOf(registered).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = share.getStringExtra(Intent.EXTRA_TEXT), code = Helper.getPreferences(TestApp.context(), "refcode");
        assertTrue(text.contains(code + " https://sharelinks.example/"));

        FirebaseAuth.getInstance().signOut();
        // Signing out and clearing "prefs" makes the launch below look like a fresh install that
        // arrives through the link.
        TestApp.context().getSharedPreferences("prefs", 0).edit().clear().commit();
        // The launcher intent carries, as its data, the link cut from the shared text.
        TestApp.settle(TestApp.open(TestApp.context().getPackageManager().getLaunchIntentForPackage(TestApp.context().getPackageName())
                .setData(Uri.parse(text.substring(text.indexOf("https://sharelinks.example"))))));
        assertEquals(code, Helper.getPreferences(TestApp.context(), Constants.XREFERRALCODE));
    }

    /**
     * The dashboard is opened anew each time, so drawer state from a previous call does not carry
     * over.
     */
    static Activity fromDrawer(Intent toDashboard, int item) throws Exception {
        Activity dashboard = TestApp.open(toDashboard);
        ListView menu = dashboard.findViewById(R.id.menu_lv);
        // The drawer item at position item is clicked, and the screen it starts is opened and
        // returned.
        menu.performItemClick(null, item, item);
        return TestApp.open(TestApp.settle(dashboard));
    }

    /**
     * Returns "" when no dialog is showing, so polled checks stay false instead of failing;
     * otherwise it joins msg_tv and value_tv.
     */
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : ((TextView) dialog.findViewById(R.id.msg_tv)).getText().toString()
                + ((TextView) dialog.findViewById(R.id.value_tv)).getText();
    }
}
