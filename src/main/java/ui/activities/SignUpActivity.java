/*
 * Runs the registration form. onCreate first checks that gender, age and phone are stored. If any
 * is missing, or the phone is "N/A", it sends the user to ChooseGenderActivity and finishes.
 * Otherwise the form shows, with the referral code from preferences or from EnterRefCodeActivity's
 * result. The sign-up button validates the fields, builds a User from the form and stored values,
 * and signUp posts it as JSON. A success stores the account in preferences and opens OtpActivity.
 * uriToBitmap is a standalone static helper for decoding a picture from a content Uri.
 */
package ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import intensify.fit.homeandgymtrainer.R;

import java.util.Date;

import model.User;

import org.json.JSONException;
import org.json.JSONObject;

import utils.Constants;
import utils.Helper;

/**
 * Registration: name, email and password here; gender, age and phone from ChooseGenderActivity;
 * the referral code from EnterRefCodeActivity or a shared link. Then the OTP check.
 */
public class SignUpActivity extends AppCompatActivity {
    EditText nameET, emailET, passwordET;
    TextView refTV;
    ProgressBar pb;
    /**
     * Never null after onCreate: it becomes "" when nothing is stored, so the User always gets a
     * string.
     */
    String refCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String phone = Helper.getPreferences(this, "userphone");
        // Any one missing value is enough to redirect, which ensures the age and gender parsed at
        // sign-up are present.
        if (Helper.getPreferences(this, "usergender") == null || Helper.getPreferences(this, "userage") == null
                || phone == null || phone.equals("N/A")) {
            startActivity(new Intent(this, ChooseGenderActivity.class).putExtra("from", "signup"));
            finish();
            // Returning skips inflating the layout for an activity that is already finishing.
            return;
        }
        setContentView(R.layout.activity_signup);
        nameET = findViewById(R.id.name_et);
        emailET = findViewById(R.id.email_et);
        passwordET = findViewById(R.id.password_et);
        refTV = findViewById(R.id.refcode_tv);
        pb = findViewById(R.id.pb);
        refCode = Helper.getPreferences(this, Constants.XREFERRALCODE);
        if (refCode != null)
            refTV.setText("Referral code: " + refCode);
        else
            refCode = "";

        refTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is the only one onActivityResult handles.
                startActivityForResult(new Intent(SignUpActivity.this, EnterRefCodeActivity.class), 1);
            }
        });
        findViewById(R.id.signup_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameET.getText().toString().trim();
                // Lowercased here, so the success handler compares the response's email against
                // the lowercased value.
                String email = emailET.getText().toString().trim().toLowerCase();
                // Not trimmed, so leading and trailing spaces stay part of the password.
                String password = passwordET.getText().toString();
                if (name.isEmpty()) {
                    Helper.showToast(SignUpActivity.this, "please enter your name");
                } else if (!Helper.isValidEmail(email)) {
                    Helper.showToast(SignUpActivity.this, "please enter a valid email id");
                } else if (password.isEmpty()) {
                    Helper.showToast(SignUpActivity.this, "please enter a password");
                } else if (!Helper.isNetworkAvailable(SignUpActivity.this)) {
                    Helper.showToast(SignUpActivity.this, "No internet Connection");
                } else {
                    // A limit of 2 splits only at the first space. "Ana Maria Lopez" gives first
                    // "Ana" and last "Maria Lopez". "Ana" alone gives last "". "Ana  Lopez" gives
                    // " Lopez", which trim turns into "Lopez".
                    String[] names = name.split(" ", 2);
                    // userage and usergender were checked in onCreate, so parseInt gets a stored
                    // value; the last argument joins location, device model, maker, SDK level,
                    // device id and the current date into one string.
                    signUp(new User(names[0], names.length > 1 ? names[1].trim() : "",
                            Integer.parseInt(Helper.getPreferences(SignUpActivity.this, "userage")),
                            Helper.getPreferences(SignUpActivity.this, "usergender"), email, password,
                            Helper.getPreferences(SignUpActivity.this, "userphone"), refCode,
                            "LocationInfo:" + Helper.getPreferences(SignUpActivity.this, "locinfo") + ", phone model:" + Build.MODEL
                                    + ", Manufacture:" + Build.MANUFACTURER + ", sdk:" + Build.VERSION.SDK_INT
                                    + ", DeviceId:" + Helper.getPreferences(SignUpActivity.this, "deviceid") + ", date:" + new Date()));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result from the referral screen replaces the code; a cancel keeps the
        // current one.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            refCode = data.getStringExtra("refcode");
            refTV.setText("Referral code: " + refCode);
        }
    }

    /** POST /users as LandingPageActivity.signUp does; the new account still has its OTP to check. */
    public void signUp(final User user) {
        JSONObject obj = null;
        try {
            // Gson output is parsed again into a JSONObject because JsonObjectRequest takes its
            // body in that form.
            obj = new JSONObject(new Gson().toJson(user));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both the success and the error listener hide the spinner again.
        pb.setVisibility(View.VISIBLE);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Constants.SIGNUPURL, obj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                pb.setVisibility(View.GONE);
                try {
                    // Stores anything only when the returned email equals the submitted one;
                    // otherwise the user stays on the form with no message.
                    if (response.getString("email").equals(user.getEmail())) {
                        Helper.setPreferences(SignUpActivity.this, "userid", response.getString("id"));
                        Helper.setPreferences(SignUpActivity.this, "username", user.getFirstName());
                        Helper.setPreferences(SignUpActivity.this, "useremailid", user.getEmail());
                        Helper.setPreferences(SignUpActivity.this, "userpassword", user.getPassword());
                        Helper.setPreferences(SignUpActivity.this, "coins", response.getString("coins"));
                        Helper.setPreferences(SignUpActivity.this, "refcode", response.getString("referralCode"));
                        // Starts unverified; OtpActivity switches it to verified after a valid
                        // code.
                        Helper.setPreferences(SignUpActivity.this, "otpstatus", Constants.OTPNOTVERIFIED);
                        Helper.setPreferences(SignUpActivity.this, "loginstatus", "loggedin");
                        // "user_perm" is the value RewardActivityOld checks before posting and
                        // UpiActivity checks to pick the contact details.
                        Helper.setPreferences(SignUpActivity.this, "user_status", "user_perm");
                        // A new account starts without a program, so LandingPageActivity routes it
                        // to the OTP check and then to onboarding.
                        Helper.setPreferences(SignUpActivity.this, "startingdate", null);
                        Helper.setPreferences(SignUpActivity.this, "targetfat", null);
                        // Finishing removes the form, so back from the OTP screen does not return
                        // to it.
                        startActivity(new Intent(SignUpActivity.this, OtpActivity.class));
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // networkResponse is null when no HTTP reply arrived, such as a timeout or no
                // connection, so only real server replies are parsed for their message.
                pb.setVisibility(View.GONE);
                // e.g. "User already exists"
                Helper.showToast(SignUpActivity.this, error.networkResponse != null ? Helper.parseVolleyError(error) : "Uh oh, something went wrong");
            }
        });
        // Same policy as the other requests: 180 s, then one retry of up to 360 s.
        request.setRetryPolicy(new DefaultRetryPolicy(180000, 1, 1.0f));
        Helper.getRequestQueue(this).add(request);
    }

    /** Decodes the picture a content Uri points at; null when it can't be read. */
    public static Bitmap uriToBitmap(Context context, Uri uri) {
        // try-with-resources closes the descriptor. Any exception while opening or decoding is
        // caught and returns null, and decodeFileDescriptor also returns null for data that is not
        // an image.
        try (ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r")) {
            return BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor());
        } catch (Exception e) {
            return null;
        }
    }
}
