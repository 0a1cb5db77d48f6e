/*
 * Walks from the first run through the dashboard, plans, checkout and card screens with
 * Razorpay.testPaid set. It expects an error toast and the card screen to finish, then reopens the
 * plans screen and expects a block screen naming the payment. The block screen's contact button
 * must start a mailto whose text carries the order id. setUp starts the backend, a fresh database,
 * a new device id and the standin.country property. tearDown clears that JVM-wide property and the
 * static testPaid so later tests start without them.
 */
package ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.razorpay.Razorpay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import intensify.fit.homeandgymtrainer.R;
import standin.Backend;
import testing.TestApp;

@RunWith(RobolectricTestRunner.class)
public class BlockPaymentActivityTest {

    @Before
    public void setUp() {
        Backend.start();
        TestApp.freshDatabase();
        TestApp.newDevice();
        System.setProperty("standin.country", "IN");
    }

    @After
    public void tearDown() {
        System.clearProperty("standin.country");
        Razorpay.testPaid = null;
    }

    /** A payment the gateway never captured is not verified; its stored order then blocks a new checkout. */
    @Test
    public void unverifiedPaidOrderBlocksTheNextCheckout() throws Exception {
        // firstRun waits until both catalogues are stored and returns the launcher's next screen,
        // opened here as the dashboard.
        Activity dashboard = TestApp.open(TestApp.firstRun());
        dashboard.findViewById(R.id.challenge_bt).performClick();
        // Kept so the same plans screen can be opened again after the failed payment.
        Intent toPlans = TestApp.settle(dashboard);
        Activity plans = TestApp.open(toPlans);
        // Waits until save_bt can be found before clicking it.
        assertTrue(TestApp.waitFor(() -> plans.findViewById(R.id.save_bt) != null));
        plans.findViewById(R.id.save_bt).performClick();
        Activity checkout = TestApp.open(TestApp.settle(plans));
        ((EditText) checkout.findViewById(R.id.email_et)).setText("blocked@mail.example");
        ((EditText) checkout.findViewById(R.id.phone_et)).setText("9876543210");
        checkout.findViewById(R.id.card_bt).performClick();
        Activity card = TestApp.open(TestApp.settle(checkout));
        ((EditText) card.findViewById(R.id.cnumber_et)).setText("4111111111111111");
        ((EditText) card.findViewById(R.id.expiry_et)).setText("10/28");
        ((EditText) card.findViewById(R.id.cname_et)).setText("Guest");
        ((EditText) card.findViewById(R.id.cvv_et)).setText("999");

        // A static field, reset in tearDown.
        Razorpay.testPaid = "pay_never_captured";
        card.findViewById(R.id.pay_bt).performClick();
        assertTrue(TestApp.waitFor(() -> "something went wrong".equals(ShadowToast.getTextOfLatestToast())));
        // After the failure toast, the card screen must already be finishing.
        assertTrue(card.isFinishing());

        Activity again = TestApp.open(toPlans);
        assertTrue(TestApp.waitFor(() -> again.findViewById(R.id.save_bt) != null));
        again.findViewById(R.id.save_bt).performClick();
        // Saving again must now open the block screen instead of checkout.
        Activity block = TestApp.open(TestApp.settle(again));
        String msg = ((TextView) block.findViewById(R.id.msg_tv)).getText().toString();
        // The message text is passed as the assertion message, so a failure shows what the screen
        // said.
        assertTrue(msg, msg.contains("Payment id : pay_never_captured"));
        block.findViewById(R.id.contact_bt).performClick();
        Intent mail = shadowOf(block).getNextStartedActivity();
        assertEquals("mailto:support@coach-app.example", mail.getDataString());
        // The order id the card screen was started with must appear in the mail's body text.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(card.getIntent().getStringExtra("orderid")));
    }
}
