/*
 * Shows the user's stored fitness profile and turns each row into a shortcut to the screen that
 * edits that value. Every value is read from Helper preferences when the screen is created.
 * Editing rows start their target activity and finish this one, so values are read again whenever
 * the screen is created anew. The OK row gathers the same preferences into a UserInfo and queues
 * it as a PUT request through postUserInfo, then restarts the app's task at ProfileActivity
 * without waiting for the reply. Stored body-fat codes become percentage ranges through getValue,
 * whose table depends on the stored gender.
 */
package ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import intensify.fit.homeandgymtrainer.R;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import ui.customui.StemRegularTextView;

import utils.Constants;
import utils.Helper;

public class GoalsActivity extends Activity {
    /**
     * Display fields, each filled once in onCreate from its preference with a unit or suffix
     * appended.
     */
    StemRegularTextView heightTV, curWeightTV, tarWeightTV, curBfTV, tarBfTV, goalTV, envTV, fitnessLevelTV;
    /**
     * Tappable rows: every one except okBT opens an editor screen and closes this one.
     */
    RelativeLayout curFatBT, tarFatBT, weightBT, heightBT, okBT, tarWeightBT, wexpBT;

    String height, curweight, tarweight, curbf, tarbf;
    LinearLayout goal_bt, env_bt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goals);

        heightTV = (StemRegularTextView) findViewById(R.id.height_tv);
        curWeightTV = (StemRegularTextView) findViewById(R.id.curweight_tv);
        tarWeightTV = (StemRegularTextView) findViewById(R.id.tarweight_tv);
        curBfTV = (StemRegularTextView) findViewById(R.id.curbf_tv);
        tarBfTV = (StemRegularTextView) findViewById(R.id.tarbf_tv);
        goalTV = (StemRegularTextView) findViewById(R.id.goal_tv);
        envTV = (StemRegularTextView) findViewById(R.id.env_tv);

        fitnessLevelTV = (StemRegularTextView) findViewById(R.id.wexp_tv);
        weightBT = (RelativeLayout) findViewById(R.id.weight_bt);
        heightBT = (RelativeLayout) findViewById(R.id.height_bt);
        tarWeightBT = (RelativeLayout) findViewById(R.id.tarweight_bt);
        curFatBT = (RelativeLayout) findViewById(R.id.fat_bt);
        tarFatBT = (RelativeLayout) findViewById(R.id.tarfat_bt);
        goal_bt = (LinearLayout) findViewById(R.id.goals_bt);
        env_bt = (LinearLayout) findViewById(R.id.env_bt);

        wexpBT = (RelativeLayout) findViewById(R.id.wexp_bt);

        env_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening an editor finishes this activity and removes it from the back stack, so
                // a later visit runs onCreate again and shows freshly stored values.
                Intent i = new Intent(GoalsActivity.this, EnvActivity.class);
                startActivity(i);
                finish();
            }
        });
        okBT = (RelativeLayout) findViewById(R.id.ok_bt);

        goal_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(GoalsActivity.this, SelectGoalActivity.class);
                startActivity(i);
                finish();
            }
        });

        okBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upload happens only when a user id is stored, while the navigation below
                // runs either way. The empty first argument and the nine preference values go to
                // the UserInfo constructor in this order, and any of them may be null if that
                // preference was never set.
                if (Helper.getPreferences(GoalsActivity.this, "userid") != null) {
                    String userId = Helper.getPreferences(GoalsActivity.this, "userid");
                    String goal = Helper.getPreferences(GoalsActivity.this, "goal");
                    String env = Helper.getPreferences(GoalsActivity.this, "environment");
                    String experience = Helper.getPreferences(GoalsActivity.this, "experience");
                    String height = Helper.getPreferences(GoalsActivity.this, "height");
                    String curweight = Helper.getPreferences(GoalsActivity.this, "curweight");
                    String tarweight = Helper.getPreferences(GoalsActivity.this, "targetweight");
                    String curfat = Helper.getPreferences(GoalsActivity.this, "currentfat");
                    String tarfat = Helper.getPreferences(GoalsActivity.this, "targetfat");
                    UserInfo info = new UserInfo("", goal, env, experience, height, curweight, tarweight, curfat, tarfat, userId);
                    // postUserInfo only queues the request and returns, so the reply is handled
                    // after this screen has gone.
                    postUserInfo(GoalsActivity.this, Constants.postUserInfoUrl(), info);
                }
                Intent i_health = new Intent(GoalsActivity.this, ProfileActivity.class);
                // NEW_TASK together with CLEAR_TASK discards every activity in the current task,
                // this one included, and makes ProfileActivity the new root, so Back from the
                // profile does not come here.
                i_health.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i_health);
            }
        });

        heightBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Height, current weight and target weight share WeightActivity, and only the
                // "weight" extra differs between the three rows: "height", "current" or "target".
                Intent i = new Intent(GoalsActivity.this, WeightActivity.class).putExtra("weight", "height");
                startActivity(i);
                finish();

            }
        });
        weightBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(GoalsActivity.this, WeightActivity.class).putExtra("weight", "current");
                startActivity(i);
                finish();
            }
        });

        tarWeightBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(GoalsActivity.this, WeightActivity.class).putExtra("weight", "target");
                startActivity(i);
                finish();
            }
        });


        curFatBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The two fat rows share BodyFatActivity and are told apart by the "Fat" extra,
                // "current" or "target".
                Intent i = new Intent(GoalsActivity.this, BodyFatActivity.class).putExtra("Fat", "current");
                startActivity(i);
                finish();
            }
        });

        tarFatBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(GoalsActivity.this, BodyFatActivity.class).putExtra("Fat", "target");
                startActivity(i);
                finish();
            }
        });
        wexpBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(GoalsActivity.this, WorkoutExpActivity.class);
                startActivity(i);
                finish();

            }
        });

        // Each value is shown only when its preference exists; otherwise the layout's default text
        // stays. Height gets " Cm" and both weights get " Kg", so a stored "172" shows as "172
        // Cm".
        if (Helper.getPreferences(this, "height") != null) {
            heightTV.setText(Helper.getPreferences(this, "height") + " Cm");
        }

        if (Helper.getPreferences(this, "curweight") != null) {
            curWeightTV.setText(Helper.getPreferences(this, "curweight") + " Kg");
        }

        if (Helper.getPreferences(this, "targetweight") != null) {
            tarWeightTV.setText(Helper.getPreferences(this, "targetweight") + " Kg");
        }

        if (Helper.getPreferences(this, "currentfat") != null) {
            // Fat preferences hold a code, not a percentage, and getValue turns the code into a
            // range: a stored "3" for a male user shows as "12-15 %".
            curBfTV.setText(getValue(Helper.getPreferences(this, "currentfat")) + " %");
        }
        if (Helper.getPreferences(this, "targetfat") != null) {
            tarBfTV.setText(getValue(Helper.getPreferences(this, "targetfat")) + " %");
        }
        if (Helper.getPreferences(this, "goal") != null) {
            // Appending "" only converts to a string, so goal, environment and experience are
            // shown exactly as stored.
            goalTV.setText(Helper.getPreferences(this, "goal") + "");
        }
        if (Helper.getPreferences(this, "environment") != null) {
            envTV.setText(Helper.getPreferences(this, "environment") + "");
        }
        if (Helper.getPreferences(this, "experience") != null) {
            fitnessLevelTV.setText(Helper.getPreferences(this, "experience") + "");
        }


    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity. ProfileActivity is then started as the root
        // of a cleared task, the same target as the OK row but with no upload.
        super.onBackPressed();
        Intent i_health = new Intent(this, ProfileActivity.class);
        i_health.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i_health);
    }

    /**
     * Maps a stored body-fat code from "1" to "8" to a percentage range. A stored gender of
     * "Male", in any case, uses a table that starts at 6-9, steps by 3 up to 15 and by 5 after
     * that. Every other gender value uses the second table, which starts at 10-15 and steps by 5
     * throughout. Codes outside 1 to 8 fall through to "", which leaves a bare " %".
     * equalsIgnoreCase is called on the stored gender, so "usergender" must be set before any fat
     * value is shown.
     */
    private String getValue(String val) {
        if (Helper.getPreferences(this, "usergender").equalsIgnoreCase("Male")) {
            String value = "";
            if (val.equals("1")) {
                value = "6-9";
                return value;
            } else if (val.equals("2")) {
                value = "9-12";
                return value;
            } else if (val.equals("3")) {
                value = "12-15";
                return value;
            } else if (val.equals("4")) {
                value = "15-20";
                return value;
            } else if (val.equals("5")) {
                value = "20-25";
                return value;
            } else if (val.equals("6")) {
                value = "25-30";
                return value;
            } else if (val.equals("7")) {
                value = "30-35";
                return value;
            } else if (val.equals("8")) {
                value = "35-40";
                return value;
            }
        } else
        {
            // The same code means a higher range here: code "2" gives "15-20" instead of the male
            // "9-12".
            String value = "";
            if (val.equals("1")) {
                value = "10-15";
                return value;
            } else if (val.equals("2")) {
                value = "15-20";
                return value;
            } else if (val.equals("3")) {
                value = "20-25";
                return value;
            } else if (val.equals("4")) {
                value = "25-30";
                return value;
            } else if (val.equals("5")) {
                value = "30-35";
                return value;
            } else if (val.equals("6")) {
                value = "35-40";
                return value;
            } else if (val.equals("7")) {
                value = "40-45";
                return value;
            } else if (val.equals("8")) {
                value = "45-50";
                return value;
            }
        }
        return "";
    }

    /**
     * Serialises the profile with Gson and sends it as a PUT request with a JSON body. The
     * response is only logged and compared. Errors are logged and reported in a short message.
     */
    public void postUserInfo(Context context, String url, final UserInfo user) {
        // The application context outlives this activity, which is cleared right after the request
        // is queued, so the error Toast can still appear when a late failure arrives.
        final Context appContext = context.getApplicationContext();
        Gson gson = new Gson();
        // Gson takes the JSON keys from UserInfo's fields, and re-parsing the result into a
        // JSONObject gives Volley the body type it needs. If that parsing fails, userInfoJS stays
        // null and is passed on as it is.
        String jsonString = gson.toJson(user);
        JSONObject userInfoJS = null;
        try {
            userInfoJS = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest;
        jsonObjectRequest = new JsonObjectRequest(Request.Method.PUT, url, userInfoJS,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("iii", response + "");
                        try {
                            // getString throws JSONException when the reply has no "userId" key;
                            // that exception is caught and printed.
                            boolean status = response.getString("userId").equals(user.getUserId());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError t) {
                Log.e("iii", "Profile upload failed", t);
                Toast.makeText(appContext, "Profile could not be saved", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                String userCredentials = "USERNAME:PASSWORD";
                String basicAuth = "Basic " + Base64.encodeToString(userCredentials.getBytes(), Base64.NO_WRAP);
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", basicAuth);
                headers.put("Accept", "application/json");
                return headers;
            }
        };

        // The timeout is 3 minutes, which is 180000 ms, with one retry allowed. Before retrying,
        // Volley grows the timeout by itself times the 1.0 multiplier, so the second attempt may
        // wait 360000 ms.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.MINUTES.toMillis(3),
                1,
                1.0f));
        // The queue comes from Helper using the caller's context. The request runs asynchronously,
        // and this method returns at once.
        RequestQueue requestQueue = Helper.getRequestQueue(context);
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Inverse of the male table in getValue, turning a range back into its code: "12-15" gives
     * "3". Only male ranges are listed, so a range from the other table maps by its male meaning
     * or not at all: "15-20" gives "4" and "40-45" gives "".
     */
    private String getReverseValue(String val) {

        {
            String value = "";
            if (val.equals("6-9")) {
                value = "1";
                return value;
            } else if (val.equals("9-12")) {
                value = "2";
                return value;
            } else if (val.equals("12-15")) {
                value = "3";
                return value;
            } else if (val.equals("15-20")) {
                value = "4";
                return value;
            } else if (val.equals("20-25")) {
                value = "5";
                return value;
            } else if (val.equals("25-30")) {
                value = "6";
                return value;
            } else if (val.equals("30-35")) {
                value = "7";
                return value;
            } else if (val.equals("35-40")) {
                value = "8";
                return value;
            }
        }
        return "";
    }

}
