/*
 * Checks the challenge plans and every checkout method without a captured payment. The plans
 * screen sends 499.0 for its first save button and 1299.0 for the quarterly card. Checkout refuses
 * a guest without an email. Card, net banking, wallet and UPI each end with a "payment failed"
 * toast, start no screen and leave no order with a Razorpay payment id. The 40 coins set here are
 * what let the fitcoin box lower the wallet total.
 */
package ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import db.DataBaseManager;
import db.dbmodel.OrderDetails;
import intensify.fit.homeandgymtrainer.R;
import standin.Backend;
import testing.TestApp;
import utils.Helper;

@RunWith(RobolectricTestRunner.class)
public class CheckoutActivityTest {
    DataBaseManager db;

    @Before
    public void setUp() {
        Backend.start();
        db = TestApp.freshDatabase();
        TestApp.newDevice();
        System.setProperty("standin.country", "IN");
    }

    @After
    public void tearDown() {
        System.clearProperty("standin.country");
    }

    @Test
    public void eachPaymentScreenAnswersUnpaidAndNoSubscriptionStarts() throws Exception {
        Activity dashboard = TestApp.open(TestApp.firstRun());
        // Coins are written after the dashboard opens, so checkout reads 40 when it is created
        // later.
        Helper.setPreferences(TestApp.context(), "coins", "40");
        dashboard.findViewById(R.id.challenge_bt).performClick();
        Activity plans = TestApp.open(TestApp.settle(dashboard));
        // Plans load asynchronously, so the save button is polled for before any card is clicked.
        assertTrue(TestApp.waitFor(() -> plans.findViewById(R.id.save_bt) != null));
        plans.findViewById(R.id.save_bt).performClick();
        Intent toCheckout = TestApp.settle(plans);
        assertEquals("499.0", toCheckout.getStringExtra("planAmount"));
        ViewGroup cards = plans.findViewById(R.id.container);
        for (int i = 0; i < cards.getChildCount(); i++)
            if (cards.getChildAt(i).findViewById(R.id.planname_tv) != null
                    && ((TextView) cards.getChildAt(i).findViewById(R.id.planname_tv)).getText().toString().startsWith("Quarterly"))
                cards.getChildAt(i).findViewById(R.id.save_bt).performClick();
        // toCheckout keeps the first 499.0 plan; the quarterly intent only confirms its amount.
        assertEquals("1299.0", TestApp.settle(plans).getStringExtra("planAmount"));

        CheckoutActivity guest = (CheckoutActivity) TestApp.open(toCheckout);
        guest.findViewById(R.id.card_bt).performClick();
        assertEquals("please enter a valid emailId", ShadowToast.getTextOfLatestToast());

        int[] methods = {R.id.card_bt, R.id.netbanking_bt, R.id.wallet_bt, R.id.upi_bt};
        for (int method : methods) {
            CheckoutActivity checkout = (CheckoutActivity) TestApp.open(toCheckout);
            // Each checkout waits for paymentResponse to be filled before details are entered and
            // a method is clicked.
            assertTrue(TestApp.waitFor(() -> checkout.paymentResponse != null));
            ((EditText) checkout.findViewById(R.id.email_et)).setText("guest@mail.example");
            ((EditText) checkout.findViewById(R.id.phone_et)).setText("9876543210");
            if (method == R.id.wallet_bt) {
                ((CheckBox) checkout.findViewById(R.id.fitcoin_cb)).setChecked(true);
                // With fitcoins applied, the total drops from the plan's 499.0 to 489.0.
                assertTrue(((TextView) checkout.findViewById(R.id.totamount_tv)).getText().toString().endsWith(" 489.0"));
            }
            checkout.findViewById(method).performClick();
            Activity pay = TestApp.open(TestApp.settle(checkout));
            if (method == R.id.card_bt) {
                ((EditText) pay.findViewById(R.id.cnumber_et)).setText("4111111111111111");
                ((EditText) pay.findViewById(R.id.expiry_et)).setText("12/30");
                ((EditText) pay.findViewById(R.id.cname_et)).setText("Guest");
                ((EditText) pay.findViewById(R.id.cvv_et)).setText("123");
            } else if (method != R.id.upi_bt) {
                // Net banking and wallet need a bank or wallet row picked first; UPI needs
                // nothing.
                pay.findViewById(method == R.id.wallet_bt ? R.id.rl1 : R.id.b1_rl).performClick();
            }
            pay.findViewById(R.id.pay_bt).performClick();
            assertTrue(TestApp.waitFor(() -> "payment failed".equals(ShadowToast.getTextOfLatestToast())));
            assertNull(shadowOf(pay).getNextStartedActivity());
            // Resetting the toasts stops the next loop's wait from matching this loop's failure
            // message.
            ShadowToast.reset();
        }
        for (OrderDetails order : db.fetchAllOrderDetails()) assertNull(order.getRazorpayPaymentId());
    }
}
