package ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import db.DataBaseManager;
import db.dbmodel.OrderDetails;

import intensify.fit.homeandgymtrainer.R;

/**
 * Shown by PlanActivity instead of a new checkout while a paid order (it has a payment id and a
 * signature) has not become a subscription yet: it tells so and lets the user mail support about it.
 */
public class BlockPaymentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blockpayment);
        OrderDetails order = DataBaseManager.getInstance(this).fetchAllOrderDetails().get(0);
        final String details = "Order id : " + order.getOrderId() + "\nPayment id : " + order.getRazorpayPaymentId();
        ((TextView) findViewById(R.id.msg_tv)).setText("Your payment has been received, but its plan is not active yet. "
                + "A new payment is blocked until it is. Please contact support.\n\n" + details);
        findViewById(R.id.contact_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@coach-app.example"));
                intent.putExtra(Intent.EXTRA_SUBJECT, "Payment received, plan not active");
                intent.putExtra(Intent.EXTRA_TEXT, details);
                startActivity(intent);
                finish();
            }
        });
    }
}
