/*
 * The login button checks the email, then the password, then the network; with no connection it
 * hands off to LoginActivity, otherwise login asks the server. A reply for the same email stores
 * the account prefs and chains restoreProfile, which saves the profile prefs and routes by
 * environment. The progress bar shows from the start of login until restoreProfile's reply or an
 * error arrives. Forgot password passes the typed email to PasswordResetActivity.
 */
package ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import intensify.fit.homeandgymtrainer.R;

import org.json.JSONException;
import org.json.JSONObject;

import ui.fragments.LoginFragment;
import utils.Constants;
import utils.Helper;

/**
 * Login and registration entry. LoginFragment gives the background and the sign-up label; the
 * email login form sits on top of it.
 */
public class MainActivity extends AppCompatActivity {
    EditText emailET, passwordET;
    ProgressBar pb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On recreation the fragment manager restores LoginFragment by itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.login_container, new LoginFragment()).commit();
        emailET = findViewById(R.id.email_et);
        passwordET = findViewById(R.id.password_et);
        pb = findViewById(R.id.pb);

        // ChooseGenderActivity sends "fb"/"google" back here once gender, age and phone are stored.
        // Those sign-in services are stand-ins with no account, so the email login takes over.
        String from = getIntent().getStringExtra("from");
        // The literal comes first so a missing extra is simply false, and a plain launch shows no
        // toast.
        if ("fb".equals(from) || "google".equals(from))
            Helper.showToast(this, (from.equals("fb") ? "Facebook" : "Google") + " sign-in is not available, please log in with your email");

        findViewById(R.id.login_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailET.getText().toString().trim();
                // The email is trimmed but the password is not, so spaces in the password count.
                String password = passwordET.getText().toString();
                if (!Helper.isValidEmail(email)) {
                    Helper.showToast(MainActivity.this, "please enter a valid email id");
                } else if (password.isEmpty()) {
                    Helper.showToast(MainActivity.this, "please enter your password");
                } else if (!Helper.isNetworkAvailable(MainActivity.this)) {
                    // offline: LoginActivity checks the account stored on this device
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                } else {
                    login(email, password);
                }
            }
        });
        findViewById(R.id.forgot_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lowercased here; login lowercases only the copy in the URL, and its reply check
                // ignores case.
                String email = emailET.getText().toString().trim().toLowerCase();
                if (Helper.isValidEmail(email)) {
                    startActivity(new Intent(MainActivity.this, PasswordResetActivity.class).putExtra("useremailid", email));
                } else {
                    Helper.showToast(MainActivity.this, "please enter your email id first");
                }
            }
        });
    }

    /** GET /users/login, then the same prefs as CreateGymWorkoutActivity.login and on with the user's own profile. */
    public void login(final String email, final String password) {
        pb.setVisibility(View.VISIBLE);
        // The email goes lowercased into the URL; no request body is sent.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, Constants.getLoginUrl(email.toLowerCase(), password), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A reply for another email is ignored: nothing is stored and restoreProfile
                    // never starts.
                    if (response.getString("email").equalsIgnoreCase(email)) {
                        Helper.setPreferences(MainActivity.this, "userid", response.getString("id"));
                        Helper.setPreferences(MainActivity.this, "username", response.getString("firstName"));
                        Helper.setPreferences(MainActivity.this, "userage", response.getString("age"));
                        Helper.setPreferences(MainActivity.this, "usergender", response.getString("gender"));
                        Helper.setPreferences(MainActivity.this, "useremailid", response.getString("email"));
                        Helper.setPreferences(MainActivity.this, "coins", response.getString("coins"));
                        Helper.setPreferences(MainActivity.this, "refcode", response.getString("referralCode"));
                        Helper.setPreferences(MainActivity.this, "userphone", response.getString("phoneNo"));
                        // The typed password is stored, not a value from the reply.
                        Helper.setPreferences(MainActivity.this, "userpassword", password);
                        // This login marks the account verified and logged in without an OTP step.
                        Helper.setPreferences(MainActivity.this, "otpstatus", Constants.OTPVERIFIED);
                        Helper.setPreferences(MainActivity.this, "loginstatus", "loggedin");
                        // An email containing that domain text marks a temporary user, and any
                        // other email a permanent one.
                        Helper.setPreferences(MainActivity.this, "user_status", email.contains("trainly.example") ? "user_temp" : "user_perm");
                        Helper.getUserLevelFromHistory(MainActivity.this, response.getString("id"));
                        restoreProfile(response.getString("id"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pb.setVisibility(View.GONE);
                // With an HTTP reply, the server's message is shown via parseVolleyError; a
                // timeout or lost connection has no reply and shows the generic text.
                Helper.showToast(MainActivity.this, error.networkResponse != null ? Helper.parseVolleyError(error) : "Uh oh, something went wrong");
            }
        });
        // Timeout is 180 s with one retry; the backoff multiplier of 1.0 doubles the timeout, so
        // the retry waits 360 s and the worst case is 540 s.
        request.setRetryPolicy(new DefaultRetryPolicy(180000, 1, 1.0f));
        Helper.getRequestQueue(this).add(request);
    }

    /**
     * GET /userProfile: the user's own profile replaces this install's, then its program and history
     * are restored as EnvActivity hands a changed profile on: CreateGymWorkoutActivity (over the
     * dashboard) for the Gym, LoadingActivity for Home. A user with no profile goes to onboarding.
     */
    void restoreProfile(String userId) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, Constants.getUserInfoUrl(userId), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Hidden first, since every outcome below either leaves this screen or stops here.
                pb.setVisibility(View.GONE);
                try {
                    Helper.setPreferences(MainActivity.this, "goal", response.getString("goal"));
                    Helper.setPreferences(MainActivity.this, "environment", response.getString("env"));
                    Helper.setPreferences(MainActivity.this, "experience", response.getString("exp"));
                    Helper.setPreferences(MainActivity.this, "height", response.getString("userHeight"));
                    Helper.setPreferences(MainActivity.this, "curweight", response.getString("userCurrentWeight"));
                    Helper.setPreferences(MainActivity.this, "targetweight", response.getString("userTargetWeight"));
                    Helper.setPreferences(MainActivity.this, "currentfat", response.getString("userCurrentFat"));
                    Helper.setPreferences(MainActivity.this, "targetfat", response.getString("userTargetFat"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A missing field stops here: prefs already written stay, no screen opens, and
                    // the user remains on the login form.
                    return;
                }
                // Compared, ignoring case, with the value just stored; any other environment, Home
                // included, takes the else branch.
                if (Helper.getPreferences(MainActivity.this, "environment").equalsIgnoreCase("Gym")) {
                    // startActivities stacks the dashboard under CreateGymWorkoutActivity, so
                    // leaving the latter lands on the dashboard.
                    startActivities(new Intent[]{new Intent(MainActivity.this, DashboardActivity.class),
                            new Intent(MainActivity.this, CreateGymWorkoutActivity.class).putExtra("from", "env")});
                } else {
                    // Only this path passes null to setTrainingProgramPreferences before
                    // LoadingActivity opens.
                    Helper.setTrainingProgramPreferences(MainActivity.this, null);
                    startActivity(new Intent(MainActivity.this, LoadingActivity.class));
                }
                // Finishing keeps Back on the next screen from returning to login.
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pb.setVisibility(View.GONE);
                // Any HTTP error status counts as no profile; with no response at all, the user
                // stays here and can try again.
                if (error.networkResponse != null) {
                    startActivity(new Intent(MainActivity.this, InfoActivity.class));
                    finish();
                } else {
                    Helper.showToast(MainActivity.this, "Uh oh, something went wrong");
                }
            }
        });
        // Same 180 s timeout and single retry as the login request.
        request.setRetryPolicy(new DefaultRetryPolicy(180000, 1, 1.0f));
        Helper.getRequestQueue(this).add(request);
    }
}
