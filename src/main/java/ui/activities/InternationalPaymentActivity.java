/*
 * Lets a user ask by email for an online training plan. The plan name arrives as the "planName"
 * extra. The send row composes a prefilled message, hands it to an email app and closes the
 * screen.
 */
package ui.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import intensify.fit.homeandgymtrainer.R;

import utils.Helper;

public class InternationalPaymentActivity extends Activity {
    RelativeLayout sendBt;
    String email, planName = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendenquiry);
        // When extras are present but there is no "planName" key, getStringExtra returns null and
        // the message reads "Training program : null".
        if (getIntent().getExtras() != null) {
            planName = getIntent().getStringExtra("planName");
        }
        // Only a "user_perm" status puts the stored email address into the message; for any other
        // status that line stays empty.
        if (Helper.getPreferences(this, "user_status").equalsIgnoreCase("user_perm")) {
            email = Helper.getPreferences(InternationalPaymentActivity.this, "useremailid");

        } else {
            email = "";
        }
        sendBt = (RelativeLayout) findViewById(R.id.send_bt);
        sendBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendMail();
                InternationalPaymentActivity.this.finish();
            }
        });
    }

    public void sendMail() {
        String msgToBeSent = "Hey there,\n\n" + "I want to subscribe for the online training program :\n" + "Training program : " + planName + "\n" + "Registered Email-Id : " + email + "\n";
        // ACTION_SENDTO with a mailto URI limits the possible handlers to apps that handle email.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:support@coach-app.example"));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Query for Subscription");
        intent.putExtra(Intent.EXTRA_TEXT, msgToBeSent);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "No email app found on this device", Toast.LENGTH_LONG).show();
            // Returning here leaves "intpayment_status" unset. The status becomes "sent" once an
            // email app has opened, not when the mail is actually sent.
            return;
        }
        Helper.setPreferences(this, "intpayment_status", "sent");
    }

    /**
     * Opens an empty compose screen for the contact address, with no subject and no body.
     */
    public void sendMail2() {
        Intent email = new Intent(Intent.ACTION_SENDTO);
        email.setData(Uri.parse("mailto:" + "contact@coach-app.example"));
        startActivity(email);
    }

}
