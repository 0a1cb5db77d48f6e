/*
 * Follows the paid route to the coach chat. A contact tap on the dashboard shows a payment dialog
 * instead of starting a screen. Pay leads to checkout and the card button leads to card entry.
 * Razorpay.testPaid, filled from Backend.capture with the card screen's order id, lets the card
 * payment go through. The plan screen then shows the coach chat plan, and a second contact tap
 * opens ChatMainActivity. The country property and testPaid are set per test and cleared in
 * tearDown so later tests do not inherit them.
 */
package ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.razorpay.Razorpay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import intensify.fit.homeandgymtrainer.R;
import standin.Backend;
import testing.TestApp;

@RunWith(RobolectricTestRunner.class)
public class CardPaymentActivityTest {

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
        // testPaid is static, so leaving it set would let payments in other tests succeed.
        Razorpay.testPaid = null;
    }

    /** Behind the coach-chat gate (trial over, no subscription), a card payment the gateway captured opens it. */
    @Test
    public void paidPathFromTheChatGateToAnActiveSubscription() throws Exception {
        Activity dashboard = TestApp.open(TestApp.firstRun());
        dashboard.findViewById(R.id.contact_rl).performClick();
        // The dialog appears asynchronously; the wait polls until it shows pay_bt, and no screen
        // has been started by then.
        assertTrue(TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.pay_bt) != null));
        assertNull(shadowOf(dashboard).getNextStartedActivity());
        Dialog payment = ShadowDialog.getLatestDialog();
        payment.findViewById(R.id.pay_bt).performClick();
        Activity checkout = TestApp.open(TestApp.settle(dashboard));
        ((EditText) checkout.findViewById(R.id.email_et)).setText("payer@mail.example");
        ((EditText) checkout.findViewById(R.id.phone_et)).setText("9876543210");
        checkout.findViewById(R.id.card_bt).performClick();
        Activity card = TestApp.open(TestApp.settle(checkout));

        // The capture must be registered before pay is clicked, because the click reads the
        // outcome through testPaid.
        Razorpay.testPaid = Backend.capture(card.getIntent().getStringExtra("orderid"), 500);
        ((EditText) card.findViewById(R.id.cnumber_et)).setText("5555555555554444");
        ((EditText) card.findViewById(R.id.expiry_et)).setText("11/29");
        ((EditText) card.findViewById(R.id.cname_et)).setText("Payer");
        ((EditText) card.findViewById(R.id.cvv_et)).setText("321");
        card.findViewById(R.id.pay_bt).performClick();
        // Paying starts two screens in no fixed order. Exactly one carries the "subscription"
        // extra, and the test opens the other to see the plan.
        Intent first = TestApp.settle(card), second = TestApp.settle(card);
        assertTrue(first.hasExtra("subscription") != second.hasExtra("subscription"));
        Activity plan = TestApp.open(first.hasExtra("subscription") ? second : first);
        assertTrue(TestApp.waitFor(() -> "Coach chat".contentEquals(((TextView) plan.findViewById(R.id.planname_tv)).getText())));
        assertEquals("1 day", ((TextView) plan.findViewById(R.id.duration_tv)).getText().toString());
        assertEquals("Rs 5", ((TextView) plan.findViewById(R.id.amount_tv)).getText().toString());

        dashboard.findViewById(R.id.contact_rl).performClick();
        // With the subscription active, the same tap now goes straight to the chat.
        assertEquals(ChatMainActivity.class.getName(), TestApp.settle(dashboard).getComponent().getClassName());
    }
}
