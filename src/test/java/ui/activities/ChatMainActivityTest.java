/*
 * Covers two behaviours inside the trial, both set up by making the package's firstInstallTime
 * equal to now. In the first, signing out of FirebaseAuth makes the first ChatMainActivity finish
 * and start a sign-in screen; settling that screen opens a new chat, where sent messages are
 * listed with the user's email in front. In the second, the static coachDialogCount is reset and
 * the coach dialog is expected only on a dashboard that stays open past its delay.
 */
package ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import intensify.fit.homeandgymtrainer.R;
import standin.Backend;
import testing.TestApp;
import utils.Helper;

@RunWith(RobolectricTestRunner.class)
public class ChatMainActivityTest {

    @Before
    public void setUp() {
        Backend.start();
        TestApp.freshDatabase();
        TestApp.newDevice();
    }

    /** Installed today, so within the 2-day trial: the dashboard opens the chat, through the chat sign-in. */
    @Test
    public void messagesAreSentAndListedUnderTheUsersNode() throws Exception {
        Intent toDashboard = TestApp.firstRun();
        // The install time is changed after firstRun and before the dashboard opens, which puts
        // the device inside the trial.
        shadowOf(TestApp.context().getPackageManager()).getInternalMutablePackageInfo(TestApp.context().getPackageName())
                .firstInstallTime = System.currentTimeMillis();
        FirebaseAuth.getInstance().signOut();
        Activity dashboard = TestApp.open(toDashboard);
        dashboard.findViewById(R.id.contact_rl).performClick();
        Activity gate = TestApp.open(TestApp.settle(dashboard));
        // Without a signed-in user, the chat screen finishes itself and hands over to sign-in.
        assertTrue(gate instanceof ChatMainActivity && gate.isFinishing());
        Activity chat = TestApp.open(TestApp.settle(TestApp.openNext(gate)));
        assertEquals(ChatMainActivity.class, chat.getClass());

        chat.findViewById(R.id.send_bt).performClick();
        // An empty message is rejected with a toast and is not listed.
        assertEquals("please type a message", ShadowToast.getTextOfLatestToast());
        EditText message = chat.findViewById(R.id.msg_et);
        for (String text : new String[]{"Hello coach", "Can I train twice a day?"}) {
            message.setText(text);
            chat.findViewById(R.id.send_bt).performClick();
        }
        ListView list = chat.findViewById(R.id.chat_lv);
        // Messages are listed asynchronously, so the count is polled until both have arrived.
        assertTrue(TestApp.waitFor(() -> list.getAdapter().getCount() == 2));
        String mail = Helper.getPreferences(TestApp.context(), "useremailid");
        assertEquals(mail + ": Hello coach", list.getAdapter().getItem(0));
        assertEquals(mail + ": Can I train twice a day?", list.getAdapter().getItem(1));
        // The chat node is the user's own id.
        assertEquals(Helper.getPreferences(TestApp.context(), "userid"), Helper.getPreferences(TestApp.context(), "chatnode"));
    }

    /** Installed today: a dashboard still open after 3 s offers the coach; one left before then offers nothing. */
    @Test
    public void theCoachIsOfferedOnlyOnADashboardStillOpen() throws Exception {
        Intent toDashboard = TestApp.firstRun();
        shadowOf(TestApp.context().getPackageManager()).getInternalMutablePackageInfo(TestApp.context().getPackageName())
                .firstInstallTime = System.currentTimeMillis();
        // The counter is static and would carry over from earlier tests, so it is zeroed before
        // the dashboards open.
        LandingPageActivity.coachDialogCount = 0;
        TestApp.open(toDashboard).finish();
        // Finishing the dashboard before its delay ends means no dialog appears within the wait.
        assertFalse(TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        TestApp.open(toDashboard);
        assertTrue(TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.startchat_bt) != null));
    }
}
