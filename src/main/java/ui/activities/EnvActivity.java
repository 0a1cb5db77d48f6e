/*
 * Lets the user pick a training environment, Gym or Home, starting from the stored "environment"
 * preference. The two tiles work as a radio pair. Each tile's tag holds 1 when selected and 0 when
 * not. The selectors and rl_selectors lists hold the earlier choice, so it can be switched off
 * when the other tile is picked. Saving an unchanged choice just closes the screen. Saving a
 * changed choice stores it, sends the user's profile (rebuilt from preferences) to the server with
 * a PUT, and, once the server confirms the user id, opens CreateGymWorkoutActivity for Gym or
 * LoadingActivity for Home.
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

public class EnvActivity extends Activity {
	ImageView gymSelector,bwSelector;
	RelativeLayout gym_rl,bw_rl;
	/**
	 * These count repeated taps on one tile. A tap on the other tile resets the count. From the
	 * third tap on the same tile, a reselect skips setOneSelected and is not queued again in the
	 * lists.
	 */
	int gymcount=0;
	int bwcount=0;
	private RelativeLayout save_bt;
	boolean oneIsClicked=false;
	ArrayList<ImageView> selectors = new ArrayList<>();
	ArrayList<RelativeLayout> rl_selectors = new ArrayList<>();
	String env="";
	/**
	 * Keeps the value loaded at start. Save compares against it to decide whether the server must
	 * be updated.
	 */
	String previousEnv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_env);

		env= Helper.getPreferences(this,"environment");
		// setCurrentEnv below selects Home for any stored value other than "Gym", including an
		// empty one. So with an empty preference, saving Home counts as a change from "" and
		// triggers the update.
		previousEnv = env;

		gym_rl =  findViewById(R.id.gym_bt);
		bw_rl =  findViewById(R.id.bodyw_bt);
		gym_rl.setTag(0);
		bw_rl.setTag(0);

		save_bt = findViewById(R.id.save_bt);

		save_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// env is empty only after the selected tile has been tapped off.
				if(!env.isEmpty()){
						Helper.setPreferences(EnvActivity.this,"environment",env);
					if(!env.equalsIgnoreCase(previousEnv)){
						// environment changed: resend the user info to the server
						String userid = Helper.getPreferences(EnvActivity.this,"userid");
						String goal = Helper.getPreferences(EnvActivity.this,"goal");
						// This is read back after the write above, so it already holds the new
						// choice.
						String environment = Helper.getPreferences(EnvActivity.this,"environment");
						String experience = Helper.getPreferences(EnvActivity.this,"experience");
						String height = Helper.getPreferences(EnvActivity.this,"height");
						String curweight = Helper.getPreferences(EnvActivity.this,"curweight");
						String targetweight = Helper.getPreferences(EnvActivity.this,"targetweight");
						String currentfat = Helper.getPreferences(EnvActivity.this,"currentfat");
						String targetfat = Helper.getPreferences(EnvActivity.this,"targetfat");

						UserInfo user = new UserInfo("",goal,environment,experience,height,curweight,targetweight,currentfat,targetfat,userid);

						postUserInfo( EnvActivity.this,Constants.postUserInfoUrl(),user);
						// Runs right after the request is queued and before any response arrives,
						// so it happens even if the update then fails.
						Helper.setTrainingProgramPreferences(EnvActivity.this,null);

					}else {
						finish();
					}
				}else {
					Toast.makeText(EnvActivity.this, "please select an option", Toast.LENGTH_SHORT).show();
				}
			}
		});

		gymSelector = findViewById(R.id.gym_selector);
		bwSelector = findViewById(R.id.bw_selector);

		gym_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bwcount=0;
				// The reference comparison works because boxing 0 and 1 uses Java's cached Integer
				// objects. So setTag(0) and (Integer)0 give the same instance.
				if(gym_rl.getTag()==(Integer)0){
					gymSelector.setBackgroundResource(R.drawable.selected_icon);
					env = "Gym";
					gym_rl.setTag(1);
					if(gymcount<2) {
						setOneSelected();
						selectors.add(gymSelector);
						rl_selectors.add(gym_rl);

					}

				}else {
					gymSelector.setBackgroundResource(R.drawable.unselected_icon);
					env="";
					gym_rl.setTag(0);
				}
				gymcount++;
			}
		});

		bw_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gymcount=0;
				if(bw_rl.getTag()==(Integer)0){
					bwSelector.setBackgroundResource(R.drawable.selected_icon);
					env = "Home";
					bw_rl.setTag(1);
					if(bwcount<2) {
						setOneSelected();
						selectors.add(bwSelector);
						rl_selectors.add(bw_rl);
					}

				}else {
					bwSelector.setBackgroundResource(R.drawable.unselected_icon);
					env="";
					bw_rl.setTag(0);
				}
				bwcount++;
			}
		});

		setCurrentEnv(env);

	}

	/**
	 * Simulates a tap so the stored choice goes through the same selection path as a user tap.
	 * Anything other than "Gym" taps the Home tile.
	 */
	private void setCurrentEnv(String env){
		if(env.equalsIgnoreCase("Gym")){
            gym_rl.performClick();
        }else {
            bw_rl.performClick();
        }
	}

	/**
	 * Switches off the oldest queued selection by resetting its icon and setting its tile's tag
	 * back to 0, then drops it from both lists.
	 */
	public void setOneSelected(){
		if(selectors.size()>0){
			selectors.get(0).setBackgroundResource(R.drawable.unselected_icon);
			selectors.remove(0);
		}
		if(rl_selectors.size()>0){
			rl_selectors.get(0).setTag(0);
			rl_selectors.remove(0);

		}
	}

	/**
	 * Maps a range label to its position as a string. For example, "6-9" gives "1", "15-20" gives
	 * "4" and "35-40" gives "8". Any other text gives "".
	 */
	private String getReverseValue(String str){
		if(str.equals("6-9")){
			return "1";
		}else if(str.equals("9-12")){
			return "2";
		}else if(str.equals("12-15")){
			return "3";
		}else if(str.equals("15-20")){
			return "4";
		}else if(str.equals("20-25")){
			return "5";
		}else if(str.equals("25-30")){
			return "6";
		}else if(str.equals("30-35")){
			return "7";
		}else if(str.equals("35-40")){
			return "8";
		}
		return "";

	}

	/**
	 * Serializes user with Gson, then parses the result into a JSONObject for the request body. If
	 * parsing throws, the stack trace is printed and object stays null.
	 */
	public void postUserInfo ( final Context context, String url, final UserInfo user){

		Gson gson = new Gson();
		JSONObject object = null;
		String json=gson.toJson(user);
		try {
			object = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.PUT,
				url,object, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {

				Log.i("iii",""+ response);
				try {
					// Only a response whose userId equals the one sent moves on. A different id
					// leaves the screen as it is. A missing userId throws JSONException, which is
					// caught and printed.
					if(response.getString("userId").equals(user.getUserId())){
						// The destination follows the current selection held in env, not the saved
						// preference.
						if(env.equalsIgnoreCase("Gym")){
							String userId = Helper.getPreferences(EnvActivity.this,"userid");
							startActivity(new Intent(EnvActivity.this,CreateGymWorkoutActivity.class).putExtra("from","env"));
						}else {
							String userId = Helper.getPreferences(EnvActivity.this,"userid");
							startActivity(new Intent(EnvActivity.this,LoadingActivity.class).putExtra("from","env"));
						}
						finish();

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error){
				Toast.makeText(EnvActivity.this, "could not update, please try again", Toast.LENGTH_SHORT).show();

			}
		}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<>();
				String auth = "Basic "
						+ Base64.encodeToString(("USERNAME:PASSWORD").getBytes(),
						Base64.NO_WRAP);
				headers.put("Content-Type", "application/json");
				headers.put("Authorization", auth);
				headers.put("Accept", "application/json");
				return headers;
			}};

		// Each attempt may take three minutes, with default retries and backoff.
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(180000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		RequestQueue requestQueue = Helper.getRequestQueue(context);

		requestQueue.add(jsonObjectRequest);

	}
}
