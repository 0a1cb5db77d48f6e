/*
 * Runs the phone OTP step after sign-up. Opening the screen or tapping resend asks the server to
 * send a code for the stored user id, and verify sends the typed code to the validation URL. Both
 * calls go through send, which queues a GET StringRequest that shows the same toast on any error.
 * Only a body of "true" (trimmed, any case) stores the verified status and replaces this screen
 * with InfoActivity; any other body keeps the user here to try again.
 */
package ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import intensify.fit.homeandgymtrainer.R;

import utils.Constants;
import utils.Helper;

/**
 * Sends an OTP for the new account and checks the code typed in; a valid one marks the account
 * verified and opens onboarding.
 */
public class OtpActivity extends AppCompatActivity {
    EditText otpET;
    /**
     * Read once in onCreate from preferences and used to build both URLs, so it must be set before
     * the first generateOtp call.
     */
    String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        otpET = findViewById(R.id.otp_et);
        userId = Helper.getPreferences(this, "userid");
        // Runs only after userId is assigned, so a code is requested as soon as the screen opens.
        generateOtp();

        findViewById(R.id.resend_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generateOtp();
            }
        });
        findViewById(R.id.verify_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so input made only of spaces counts as empty and makes no request.
                String otp = otpET.getText().toString().trim();
                if (otp.isEmpty()) {
                    Helper.showToast(OtpActivity.this, "please enter the OTP");
                } else {
                    send(Constants.getValidateOtpURL(otp, userId), new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (response.trim().equalsIgnoreCase("true")) {
                                Helper.setPreferences(OtpActivity.this, Constants.OTPSTATUS, Constants.OTPVERIFIED);
                                startActivity(new Intent(OtpActivity.this, InfoActivity.class));
                                // Finishing removes the OTP screen, so back from InfoActivity does
                                // not return to it.
                                finish();
                            } else {
                                Helper.showToast(OtpActivity.this, "OTP is not valid");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * The response body is ignored; the toast shows the phone stored in preferences, not anything
     * the server returned.
     */
    public void generateOtp() {
        send(Constants.getResendOtpURL(userId), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Helper.showToast(OtpActivity.this, "OTP sent to " + Helper.getPreferences(OtpActivity.this, "userphone"));
            }
        });
    }

    void send(String url, Response.Listener<String> listener) {
        StringRequest request = new StringRequest(Request.Method.GET, url, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Helper.showToast(OtpActivity.this, "Uh oh, something went wrong");
            }
        });
        // Volley timeout of 180000 ms with one retry; the backoff multiplier of 1.0 adds the
        // current timeout to itself, so the retry waits up to 360000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(180000, 1, 1.0f));
        Helper.getRequestQueue(this).add(request);
    }
}
