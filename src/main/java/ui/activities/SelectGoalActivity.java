/*
 * Lets the user pick one fitness goal from four tappable options, restores the stored choice on
 * open, and on save writes it to preferences. When the goal changed, save also sends the full
 * profile to the server with a PUT and moves on to the next screen. The four click handlers share
 * the goal string, the per-option click counters and two lists that remember the last selected
 * option, so that setOneSelected can clear it. onCreate must wire every listener before
 * setSelectorOption runs, because restoring works by simulating a click. postUserInfo queues the
 * request without waiting for it, so navigation and finish happen before any reply arrives.
 */
package ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import utils.Constants;
import utils.Helper;

public class SelectGoalActivity extends Activity {


    RelativeLayout gainMuscle_rl;
    RelativeLayout gainStrength_rl;
    RelativeLayout loseFat_rl;
    RelativeLayout loseweight_rl;
    boolean oneIsClicked = false;
    ImageView gmSelector;
    ImageView gsSelector;
    ImageView lfSelector;
    ImageView lwSelector;
    /**
     * Hold the most recently selected indicator and its option row; every add follows a
     * setOneSelected call that removes the earlier entry, so after each click each list has at
     * most one element.
     */
    ArrayList<ImageView> selectors = new ArrayList<>();
    ArrayList<RelativeLayout> rl_selectors = new ArrayList<>();
    RelativeLayout next_bt;
    /**
     * Counts consecutive clicks on one option, and an option joins the selection lists only while
     * its count is below 2; e.g. select, deselect, select again on gain muscle sees counts 0, 1,
     * 2, so the third click marks it without calling setOneSelected.
     */
    int gmcount = 0;
    int gscount = 0;
    int lfcount = 0;
    int lwcount = 0;
    /**
     * Holds the chosen goal key, or an empty string when nothing is selected; save refuses to
     * proceed while it is empty.
     */
    String goal = "";
    RelativeLayout save_bt;
    /**
     * Goal loaded at startup; save compares against it case-insensitively so the profile is posted
     * only when the choice differs.
     */
    private String previousgoal;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectgoals);
        // Read before the listeners exist so setSelectorOption at the end of onCreate can
        // re-select the stored goal.
        goal = Helper.getPreferences(SelectGoalActivity.this, "goal");
        previousgoal=goal;
        gainMuscle_rl = (RelativeLayout) findViewById(R.id.gainmuscle_bt);
        gainStrength_rl = (RelativeLayout) findViewById(R.id.gainstrength_bt);
        loseFat_rl = (RelativeLayout) findViewById(R.id.losefat_bt);
        loseweight_rl = (RelativeLayout) findViewById(R.id.loseweight_bt);
        save_bt=(RelativeLayout)findViewById(R.id.save_bt);
        save_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!goal.isEmpty()) {
                    Helper.setPreferences(SelectGoalActivity.this, "goal", goal);
                    // Only a changed goal for a user with a stored id triggers the upload and
                    // navigation; otherwise the screen just closes after saving.
                    if (!goal.equalsIgnoreCase(previousgoal))
                    if(Helper.getPreferences(SelectGoalActivity.this,"userid")!=null) {

                        String userId = Helper.getPreferences(SelectGoalActivity.this, "userid");
                        // This local reads back the value just stored, so it equals the field goal
                        // and shadows it inside this block.
                        String goal = Helper.getPreferences(SelectGoalActivity.this, "goal");
                        String environment = Helper.getPreferences(SelectGoalActivity.this, "environment");
                        String experience = Helper.getPreferences(SelectGoalActivity.this, "experience");
                        String height = Helper.getPreferences(SelectGoalActivity.this, "height");
                        String curweight = Helper.getPreferences(SelectGoalActivity.this, "curweight");
                        String tw = Helper.getPreferences(SelectGoalActivity.this, "targetweight");
                        String fat = Helper.getPreferences(SelectGoalActivity.this, "currentfat");
                        String targetfat = Helper.getPreferences(SelectGoalActivity.this, "targetfat");
                        // The last argument carries the user id that onResponse reads back from
                        // the server reply.
                        UserInfo user = new UserInfo("", goal, environment, experience, height, curweight, tw, fat, targetfat, userId);
                        postUserInfo(SelectGoalActivity.this, Constants.postUserInfoUrl(), user);
                        // The stored environment picks the next screen: a gym user goes to workout
                        // creation, anyone else has the training program preference set to null
                        // before the loading screen opens.
                        if (environment.equalsIgnoreCase("Gym")) {
                            startActivity(new Intent(SelectGoalActivity.this, CreateGymWorkoutActivity.class).putExtra("from", "env"));
                        } else {
                            Helper.setTrainingProgramPreferences(SelectGoalActivity.this,null);
                            startActivity(new Intent(SelectGoalActivity.this, LoadingActivity.class).putExtra("from", "env"));

                        }
                    }
                    // Runs for every non-empty save, including the unchanged-goal case, so this
                    // screen leaves the back stack either way.
                    finish();

                } else {
                    Toast.makeText(SelectGoalActivity.this, "please select an option", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Initial tags must be set before setSelectorOption simulates a click, since each handler
        // branches on the tag.
        gainMuscle_rl.setTag(0);
        gainStrength_rl.setTag(0);
        loseFat_rl.setTag(0);
        loseweight_rl.setTag(0);
        gmSelector = (ImageView) findViewById(R.id.gmselector);
        gsSelector = (ImageView) findViewById(R.id.gsselector);
        lfSelector = (ImageView) findViewById(R.id.lfselector);
        lwSelector = (ImageView) findViewById(R.id.lwselector);
        // A tag of 0 marks an option as not selected, 1 as selected
        gainMuscle_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setTag(0) and setTag(1) autobox through Integer.valueOf, which returns cached
                // instances for small values, so this identity comparison matches the stored 0.
                if (gainMuscle_rl.getTag() == Integer.valueOf(0)) {
                    // Unlike the other three handlers, this one resets the other options' counters
                    // only when selecting, not when deselecting.
                    gscount = 0;
                    lwcount = 0;
                    lfcount = 0;
                    gmSelector.setBackgroundResource(R.drawable.selected_icon);
                    goal = "gainmuscle";
                    gainMuscle_rl.setTag(1);
                    // setOneSelected first clears whichever option was selected before, then this
                    // one becomes the remembered selection.
                    if (gmcount < 2) {
                        setOneSelected();
                        selectors.add(gmSelector);
                        rl_selectors.add(gainMuscle_rl);
                    }

                } else {
                    // Deselecting leaves the option in the selection lists; a later selection of
                    // another option clears it again through setOneSelected.
                    gmSelector.setBackgroundResource(R.drawable.unselected_icon);
                    gainMuscle_rl.setTag(0);
                    goal = "";
                }
                gmcount++;

            }
        });
        gainStrength_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resetting the other counters means a later click on a different option counts
                // from zero again.
                gmcount = 0;
                lwcount = 0;
                lfcount = 0;
                if (gainStrength_rl.getTag() == Integer.valueOf(0)) {
                    gsSelector.setBackgroundResource(R.drawable.selected_icon);
                    goal = "gainstrength";
                    gainStrength_rl.setTag(1);
                    if (gscount < 2) {
                        setOneSelected();
                        selectors.add(gsSelector);
                        rl_selectors.add(gainStrength_rl);
                    }

                } else {
                    goal = "";
                    gsSelector.setBackgroundResource(R.drawable.unselected_icon);
                    gainStrength_rl.setTag(0);
                }
                gscount++;

            }
        });
        loseFat_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gscount = 0;
                gmcount = 0;
                lwcount = 0;
                if (loseFat_rl.getTag() == Integer.valueOf(0)) {
                    goal = "losefat";
                    lfSelector.setBackgroundResource(R.drawable.selected_icon);
                    loseFat_rl.setTag(1);
                    if (lfcount < 2) {
                        setOneSelected();
                        selectors.add(lfSelector);
                        rl_selectors.add(loseFat_rl);
                    }

                } else {
                    goal = "";
                    lfSelector.setBackgroundResource(R.drawable.unselected_icon);
                    loseFat_rl.setTag(0);
                }
                lfcount++;

            }
        });
        loseweight_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gmcount = 0;
                gscount = 0;
                lfcount = 0;
                if (loseweight_rl.getTag() == Integer.valueOf(0)) {
                    goal = "losefat";
                    lwSelector.setBackgroundResource(R.drawable.selected_icon);
                    loseweight_rl.setTag(1);
                    if (lwcount < 2) {
                        setOneSelected();
                        selectors.add(lwSelector);
                        rl_selectors.add(loseweight_rl);
                    }

                } else {
                    goal = "";
                    lwSelector.setBackgroundResource(R.drawable.unselected_icon);
                    loseweight_rl.setTag(0);
                }
                lwcount++;

            }
        });
        // Restores the stored goal by clicking the matching option, so the handler sets the tag,
        // icon, counters and lists exactly as a real tap would.
        setSelectorOption(goal);
    }

    /**
     * Matching is case-insensitive and tried in order; a stored "losefat" matches the third branch
     * and clicks the lose-weight row, and an empty or unknown name clicks nothing.
     */
    private void setSelectorOption(String goalName) {

        if(goalName.equalsIgnoreCase("gainmuscle")){
            gainMuscle_rl.performClick();
        }
        else if(goalName.equalsIgnoreCase("gainstrength")){
            gainStrength_rl.performClick();
        }
         else if(goalName.equalsIgnoreCase("losefat")){
            loseweight_rl.performClick();
         }
        else if(goalName.equalsIgnoreCase("losefat")){
            loseFat_rl.performClick();
        }
    }

    // Deselects the previously selected option so that only one stays selected
    public void setOneSelected() {
        // At most one entry is present here, so index 0 is the previously selected option; its
        // icon and tag are reset before it is dropped.
        if (selectors.size() > 0) {
            selectors.get(0).setBackgroundResource(R.drawable.unselected_icon);
            selectors.remove(0);
        }
        if (rl_selectors.size() > 0) {
            rl_selectors.get(0).setTag(0);
            rl_selectors.remove(0);
        }
    }

    /**
     * Maps a range label to a position code, e.g. "15-20" gives "4"; labels must match exactly,
     * and any other string, such as one with spaces, gives an empty string.
     */
    private String getReverseValue(String value) {
        if (value.equals("6-9"))
            return "1";
        else if (value.equals("9-12"))
            return "2";
        else if (value.equals("12-15"))
            return "3";
        else if (value.equals("15-20"))
            return "4";
        else if (value.equals("20-25"))
            return "5";
        else if (value.equals("25-30"))
            return "6";
        else if (value.equals("30-35"))
            return "7";
        else if (value.equals("35-40"))
            return "8";
        else return "";


    }
    public void postUserInfo(Context context, String url, final model.UserInfo user) {

        // Gson serialises the UserInfo fields to a JSON string, which is then parsed into the
        // JSONObject Volley expects; if parsing throws, the exception is only printed and jsonBody
        // stays null.
        Gson gson = new Gson();
        String json = gson.toJson(user);
        JSONObject jsonBody = null;
        try {
            jsonBody = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both listeners are delivered on the main thread by Volley, so the error handler can show
        // a toast directly.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.PUT, url, jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("iii", "" + response);
                try {
                    if (response.getString("userId").equals(user.getUserId())) {

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("iii", "" + error);
                // The application context is used here because save calls finish right after
                // posting, so this activity has already been asked to close when an error arrives.
                Toast.makeText(getApplicationContext(), "could not update your goal, please try again", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Basic auth: the "user:password" string is Base64-encoded with NO_WRAP so no line
                // break ends up inside the header value.
                String creds = String.format("%s:%s", "API_USER", "API_PASSWORD");
                String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                params.put("Content-Type", "application/json");
                params.put("Authorization", auth);
                params.put("Accept", "application/json");
                return params;
            }
        };
        // Three-minute initial timeout with one retry; Volley adds timeout × multiplier before
        // retrying, so with 1.0 the retry waits up to 360000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(180000, 1, 1.0f));
        // Adding to the queue returns at once; the request runs in the background and reports
        // through the listeners above.
        RequestQueue requestQueue = Helper.getRequestQueue(context);
        requestQueue.add(request);
    }

}
