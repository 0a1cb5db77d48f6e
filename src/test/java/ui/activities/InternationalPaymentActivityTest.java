package ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import intensify.fit.homeandgymtrainer.R;
import standin.Backend;
import testing.TestApp;
import utils.Helper;

@RunWith(RobolectricTestRunner.class)
public class InternationalPaymentActivityTest {

    @Before
    public void setUp() {
        Backend.start();
        TestApp.freshDatabase();
        TestApp.newDevice();
        // Set before any activity starts, so the first run already sees the US.
        System.setProperty("standin.country", "US");
    }

    @After
    public void tearDown() {
        System.clearProperty("standin.country");
    }

    @Test
    public void outsideIndiaTheChatGateAndThePlansAskByMail() throws Exception {
        Intent toDashboard = TestApp.firstRun();
        assertEquals("USD", Helper.getPreferences(TestApp.context(), "currency"));
        Activity dashboard = TestApp.open(toDashboard);
        dashboard.findViewById(R.id.contact_rl).performClick();
        Intent gate = TestApp.settle(dashboard);
        assertEquals(InternationalPaymentActivity.class.getName(), gate.getComponent().getClassName());
        assertEquals("choose between 1day or 15 day ", gate.getStringExtra("planName"));

        dashboard.findViewById(R.id.challenge_bt).performClick();
        Activity plans = TestApp.open(TestApp.settle(dashboard));
        // The plan list loads after the screen opens, so the save button is waited for.
        assertTrue(TestApp.waitFor(() -> plans.findViewById(R.id.save_bt) != null));
        plans.findViewById(R.id.save_bt).performClick();
        Activity enquiry = TestApp.open(TestApp.settle(plans));
        enquiry.findViewById(R.id.send_bt).performClick();
        Intent mail = shadowOf(enquiry).getNextStartedActivity();
        assertEquals("mailto:support@coach-app.example", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Training program : Monthly (1 month)"));
        // Sending marks the enquiry as "sent" in preferences and closes the enquiry screen.
        assertEquals("sent", Helper.getPreferences(TestApp.context(), "intpayment_status"));
        assertTrue(enquiry.isFinishing());
    }
}
