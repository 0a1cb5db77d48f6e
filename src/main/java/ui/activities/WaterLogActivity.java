/*
 * Lets the user log glasses of water for a chosen day, showing the count as text and as a water
 * image that grows by one step per glass, and saving every change to the local database. Choosing
 * a day in the date strip loads or creates that day's record into the shared waterIntake field,
 * which the add and minus buttons, the Done button and the back key all read. When the screen is
 * left with an unsynced record, a time request fetches the server's date first, then a POST sends
 * a record whose serverId is 0, or a PUT sends one that already has a server id. The pendingPost
 * field stops a second POST from starting while one is in flight, and the POST reply stores the
 * returned id and marks the record synced.
 */
package ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import db.DataBaseManager;
import db.dbmodel.WaterIntake;

import devs.mulham.horizontalcalendar.HorizontalCalendar;
import devs.mulham.horizontalcalendar.utils.HorizontalCalendarListener;

import intensify.fit.homeandgymtrainer.R;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import model.UniversalTime;
import model.WaterIntakePost;

import org.json.JSONArray;

import requests.GsonRequest;

import ui.customui.StemRegularTextView;

import utils.Constants;
import utils.Helper;

public class WaterLogActivity extends Activity {

    StemRegularTextView nglassTV;
    RelativeLayout doneBT, pbrl;
    ImageView minusGlassBT, addGlassBT, analysisBT, water_iv;
    /**
     * viewHeight is the water image's current height in pixels; emptyGlassHeight is the glass
     * image's height, captured once after the first layout.
     */
    int viewHeight, emptyGlassHeight;
    /**
     * Integer copy of the record's consumed text, changed by the add and minus buttons.
     */
    int glassCount = 0;
    String consumed = "0";
    ImageView emptyglass_iv;
    /**
     * The selected day's record; every handler reads and writes it, and selecting a day replaces
     * it.
     */
    WaterIntake waterIntake;
    /**
     * Target glass count kept as text and parsed each time a step height is worked out;
     * setSavedValues sets it.
     */
    String target = "0";
    private String userId;
    /**
     * Starts as the current moment in onCreate, then becomes the day picked in the calendar.
     */
    private Date date;
    ConstraintLayout glassCL;
    /**
     * The record whose first POST is in flight, or null when none is.
     */
    private WaterIntake pendingPost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waterlog);
        doneBT = (RelativeLayout) findViewById(R.id.done_bt);
        userId = Helper.getPreferences(WaterLogActivity.this, "userid");
        pbrl = (RelativeLayout) findViewById(R.id.pbrl);
        pbrl.setVisibility(View.GONE);
        glassCL = (ConstraintLayout) findViewById(R.id.glass_cl);
        addGlassBT = (ImageView) findViewById(R.id.addglass_bt);
        minusGlassBT = (ImageView) findViewById(R.id.minusglass_bt);
        water_iv = (ImageView) findViewById(R.id.water_iv);
        emptyglass_iv = (ImageView) findViewById(R.id.emptyglass_iv);
        // The glass height is only known after layout; load the saved level then
        emptyglass_iv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                                                          @Override
                                                                          public void onGlobalLayout() {
                                                                              // Removing the listener makes the load run only
                                                                              // once; setWaterLevel adds onto viewHeight, so a
                                                                              // repeat on later layout passes would stack the
                                                                              // level again.
                                                                              emptyglass_iv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                                                              emptyGlassHeight = emptyglass_iv.getHeight();
                                                                              // This runs after onCreate has returned, so date
                                                                              // already holds the current moment.
                                                                              setSavedValues();

                                                                          }
                                                                      }
        );
        analysisBT = (ImageView) findViewById(R.id.analysis_bt);

        analysisBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selected day goes to the analysis screen as epoch milliseconds, and this
                // screen closes.
                startActivity(new Intent(WaterLogActivity.this, WaterIntakeAnalysisActivity.class).putExtra("date", date.getTime()));
                finish();
            }
        });
        nglassTV = (StemRegularTextView) findViewById(R.id.nglass_tv);


        doneBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                List<WaterIntakePost> postWaterList = new ArrayList<>();
                int serverId = waterIntake.getServerId();
                // The same serverId fills two constructor slots, and the record's date is turned
                // into text and then into the post date format.
                postWaterList.add(new WaterIntakePost(Integer.parseInt(userId), serverId, waterIntake.getConsumed(), waterIntake.getTarget(), serverId, Helper.getPostDate(
                        Helper.getDateString(waterIntake.getDate()))));
                Helper.getPreferences(WaterLogActivity.this, "userid");

                // Closes without sending when the record is already synced, the device is offline,
                // consumed is null, or user_status is not "user_perm" (case ignored).
                if (waterIntake.isSynced() || !Helper.isNetworkAvailable(WaterLogActivity.this) || waterIntake.getConsumed() == null || !Helper.getPreferences(WaterLogActivity.this, "user_status").equalsIgnoreCase("user_perm")) {
                    finish();
                } else {

                    // A serverId of 0 means the server has no copy yet, so this goes the POST way;
                    // while pendingPost is set, further taps do nothing and the screen stays open
                    // until the POST reply.
                    if (waterIntake.getServerId() == 0) {
                        if (pendingPost == null) {
                            pendingPost = waterIntake;
                            getRealTime(WaterLogActivity.this, postWaterList.get(0));
                        }

                    } else {
                        // A record with a server id is sent as a PUT, and the screen closes at
                        // once without waiting for the reply.
                        getRealTimeUpdate(WaterLogActivity.this, postWaterList.get(0));
                        finish();
                    }
                }


            }
        });

        date = new Date();

        addGlassBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int f = emptyglass_iv.getHeight();
                // Each glass is one equal slice of the glass height, using integer division: a 400
                // px glass with target 9 gives 44 px per glass, so nine glasses fill 396 px.
                int height = f / Integer.parseInt(target);
                // The image grows only while it is shorter than the glass, but the count keeps
                // rising, so the text can read "11 out of 9 glasses" over a full glass.
                if (viewHeight < f) {
                    viewHeight = viewHeight + height;
                    water_iv.getLayoutParams().height = viewHeight;
                    water_iv.requestLayout();
                }
                glassCount++;
                waterIntake.setConsumed("" + glassCount);
                nglassTV.setText(waterIntake.getConsumed() + " out of " + waterIntake.getTarget() + " glasses");

                try {
                    // Any change marks the record unsynced, so Done or Back will send it again.
                    waterIntake.setSynced(false);

                    if (waterIntake.getServerId() != 0) {
                        Log.e("WaterLog", "serverId: " + waterIntake.getServerId());

                    } else {
                        waterIntake.setServerId(0);
                    }
                    // The record is written after every tap, so the count is stored even if the
                    // screen is left another way; an SQLException is only printed.
                    DataBaseManager.getInstance(WaterLogActivity.this).insertWaterIntake(waterIntake);
                } catch (SQLException e) {
                    e.printStackTrace();
                }


            }
        });
        minusGlassBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int f = emptyglass_iv.getHeight();
                int height = f / Integer.parseInt(target);
                // At zero glasses the tap is ignored, so the count does not go negative.
                if (glassCount > 0) {
                    // Above the target the count falls without shrinking the image: with target 9
                    // and a count of 11, the taps at 11 and 10 leave it full, and the tap at 9
                    // takes a step off.
                    if (glassCount <= Integer.parseInt(target)) {
                        // Taking the last glass sets the height to exactly 0, which also clears
                        // the remainder left by integer division; otherwise one step is taken off,
                        // never going below 0.
                        viewHeight = glassCount > 1 ? Math.max(0, viewHeight - height) : 0;
                        water_iv.getLayoutParams().height = viewHeight;
                        water_iv.requestLayout();
                    }
                    glassCount--;
                    waterIntake.setConsumed("" + glassCount);
                    nglassTV.setText(waterIntake.getConsumed() + " out of " + waterIntake.getTarget() + " glasses");

                    try {
                        waterIntake.setSynced(false);
                        if (waterIntake.getServerId() != 0) {
                            Log.e("WaterLog", "serverId: " + waterIntake.getServerId());

                        } else {
                            waterIntake.setServerId(0);
                        }
                        DataBaseManager.getInstance(WaterLogActivity.this).insertWaterIntake(waterIntake);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        Calendar startCal = Calendar.getInstance();
        // The calendar runs from one month back to today.
        startCal.add(Calendar.MONTH, -1);

        Calendar endCal = Calendar.getInstance();
        endCal.add(Calendar.MONTH, 0);


        // Density times 160 gives dots per inch; at density 2.0 that is 320, giving a middle text
        // size of 10 and top and bottom sizes of 8.
        int density = (int) (getResources().getDisplayMetrics().density * 160.0f);
        Log.e("DPI", "dpi: "+density);
        int middleTextSize = density / 30;
        int bottomTextSize = density / 40;
        HorizontalCalendar horizontalCalendar = new HorizontalCalendar.Builder(this, R.id.calendarView)
                .range(startCal, endCal)
                .datesNumberOnScreen(5)
                .configure()
                .sizeBottomText(bottomTextSize)
                .sizeMiddleText(middleTextSize)
                .sizeTopText(bottomTextSize)
                .showTopText(true)
                .showBottomText(true)
                .end()
                .build();

        horizontalCalendar.setCalendarListener(new HorizontalCalendarListener() {
            @Override
            public void onDateSelected(Calendar date1, int position) {


                // Past days are read-only
                if (date1.getTime().compareTo(Helper.getZeroTimeDate(new Date())) < 0) {
                    doneBT.setVisibility(View.INVISIBLE);
                    minusGlassBT.setVisibility(View.INVISIBLE);
                    addGlassBT.setVisibility(View.INVISIBLE);
                } else {
                    doneBT.setVisibility(View.VISIBLE);
                    minusGlassBT.setVisibility(View.VISIBLE);
                    addGlassBT.setVisibility(View.VISIBLE);
                }
                // The level is reset before loading because setWaterLevel adds onto viewHeight
                // rather than setting it.
                viewHeight = 0;
                water_iv.getLayoutParams().height = viewHeight;
                water_iv.requestLayout();
                water_iv.invalidate();

                date = date1.getTime();
                // A null result means nothing is stored for that day yet.
                waterIntake = DataBaseManager.getInstance(WaterLogActivity.this).fetchDailyWaterintake(date);
                if (waterIntake == null) {

                    int min = 0;
                    int max = 10000;
                    Random r = new Random();
                    // Gives a new record an id from 0 to 9999 when its id is still 0.
                    int ir = r.nextInt(max - min) + min;
                    waterIntake = new WaterIntake();

                    if (waterIntake.getId() == 0) {
                        waterIntake.setId(ir);
                    }

                    waterIntake.setDate(date);
                    // The new record gets target "9", while the add and minus steps divide by the
                    // target field, which this branch leaves unchanged.
                    waterIntake.setTarget("9");
                    waterIntake.setConsumed("0");
                    waterIntake.setSynced(false);
                    waterIntake.setServerId(0);
                    glassCount = 0;
                    waterIntake.setDate(date);
                    nglassTV.setText("0 out of " + waterIntake.getTarget() + " glasses");

                } else {
                    // A stored day restores both the count and the image level from its consumed
                    // text.
                    glassCount = Integer.parseInt(waterIntake.getConsumed());
                    setWaterLevel(Integer.parseInt(waterIntake.getConsumed()));
                    if (waterIntake.getServerId() != 0) {
                        Log.e("WaterLog", "serverId: " + waterIntake.getServerId());

                    } else {
                        waterIntake.setServerId(0);
                    }
                    int min = 0;
                    int max = 10000;
                    Random r = new Random();
                    int ir = r.nextInt(max - min) + min;

                    if (waterIntake.getId() == 0) {
                        waterIntake.setId(ir);
                    }

                    nglassTV.setText(waterIntake.getConsumed() + " out of " + waterIntake.getTarget() + " glasses");


                }


            }

        });

    }

    /**
     * Adds one step per glass on top of the current viewHeight, stopping once it reaches the glass
     * height; with a 450 px glass, target 9 and 3 glasses, it goes 0 → 50 → 100 → 150.
     */
    public void setWaterLevel(int ingredientsum) {
        int f = emptyGlassHeight;
        int height = f / Integer.parseInt(target);
        for (int i = 0; i < ingredientsum; i++) {
            if (viewHeight < f) {
                viewHeight = viewHeight + height;
                water_iv.getLayoutParams().height = viewHeight;
                water_iv.requestLayout();
            }
        }
    }

    /**
     * Loads the record for date at start-up; when none exists it builds one with target 9 and a
     * count of 0, and when consumed is null it is treated as "0".
     */
    public void setSavedValues() {
        waterIntake = DataBaseManager.getInstance(this).fetchDailyWaterintake(date);
        if (waterIntake == null) {
            waterIntake = new WaterIntake();
            glassCount = 0;

            target = "9";
            waterIntake.setTarget(target);
            waterIntake.setDate(date);
            nglassTV.setText(consumed + " out of " + waterIntake.getTarget() + " glasses");

        } else {
            target = waterIntake.getTarget();
            if (waterIntake.getConsumed() == null) {
                waterIntake.setConsumed("0");

            }
            consumed = waterIntake.getConsumed();
            glassCount = Integer.parseInt(waterIntake.getConsumed());
            setWaterLevel(Integer.parseInt(waterIntake.getConsumed()));
            nglassTV.setText(consumed + " out of " + waterIntake.getTarget() + " glasses");

        }
    }

    public void postDailyWater(final Context context, final WaterIntakePost object) {

        final String postUrl = Constants.ADDWATERURL;
        // Captured now, so the reply updates the record that was posted, not whatever waterIntake
        // holds when the reply comes.
        final WaterIntake record = pendingPost != null ? pendingPost : waterIntake;
        final String finalJsonInString;
        String postdata = "";
        Gson gson = new Gson();
        try {
            postdata = gson.toJson(object);
        } catch (Exception e) {
            Log.e("GSON", "" + e.getMessage());
        }
        finalJsonInString = postdata;

        try {
            JSONArray jsonObject = new JSONArray(finalJsonInString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, postUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String resultResponse) {
                // Cleared first, so the guard is lifted even if parsing the reply throws.
                pendingPost = null;
                Log.i("iii", "" + resultResponse);

                try {
                    Gson gson = new Gson();
                    WaterIntakePost waterIntakePost = gson.fromJson(resultResponse, WaterIntakePost.class);
                    // The id in the reply becomes the record's serverId, so later sends for this
                    // day go as PUT.
                    int id = waterIntakePost.getId();

                    // This writes to the record that was posted, even if another day was
                    // selected meanwhile.
                    record.setSynced(true);
                    record.setServerId(id);
                    DataBaseManager.getInstance(WaterLogActivity.this).insertWaterIntake(record);
                    // When online, the progress overlay is shown and control passes to the reward
                    // call; when offline, the screen closes.
                    if (Helper.isNetworkAvailable(context)) {
                        Log.e("rewardCoin", "getting history for reward");
                        pbrl.setVisibility(View.VISIBLE);
                        Helper.rewardMealCoin(WaterLogActivity.this, context, userId, "water", pbrl);
                    } else {
                        finish();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed POST lifts the guard so Done or Back can try again.
                pendingPost = null;
            }
        }) {
            @Override
            public byte[] getBody() throws com.android.volley.AuthFailureError {
                try {
                    // The body is the Gson JSON encoded as UTF-8.
                    return finalJsonInString == null ? null : finalJsonInString.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", finalJsonInString, "utf-8");
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                Map<String, String> param = new HashMap<String, String>();
                // The Authorization header uses HTTP Basic; NO_WRAP keeps the Base64 text on one
                // line, since a line break would break the header value.
                String basicAuth = "Basic " + Base64.encodeToString("API_USER:API_PASSWORD".getBytes(), Base64.NO_WRAP);
                param.put("Content-Type", "application/json");
                param.put("Authorization", basicAuth);
                param.put("Accept", "application/json");
                return param;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String responseString = "";
                if (response != null) {
                    // The body is decoded with the platform's default charset; a null response
                    // gives an empty string.
                    responseString = new String(response.data);
                }

                // Any parsed response counts as a success; HTTP errors still reach the error
                // listener through Volley.
                return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // Three-minute timeout, one retry, and a backoff multiplier of 1.0.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(180000, 1, 1.0f));
        // The app's shared request queue is used.
        Helper.getRequestQueue(context).add(stringRequest);
    }


    /**
     * Sends an existing record as a PUT; on reply it marks the waterIntake field synced and stores
     * the returned id, and errors are ignored.
     */
    public void updateDailyWater(final Context context, final WaterIntakePost object) {

        final String postUrl = Constants.UPDATEWATERURL;
        final String finalJsonInString;
        String postdata = "";
        Gson gson = new Gson();
        try {
            postdata = gson.toJson(object);
        } catch (Exception e) {
            Log.e("GSON", "" + e.getMessage());
        }
        finalJsonInString = postdata;

        StringRequest stringRequest = new StringRequest(Request.Method.PUT, postUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String resultResponse) {
                Log.i("iii", "" + resultResponse);

                try {
                    Gson gson = new Gson();
                    WaterIntakePost waterIntakePost = gson.fromJson(resultResponse, WaterIntakePost.class);
                    int id = waterIntakePost.getId();

                    // This uses the field as it is when the reply comes, which may be another
                    // day's record if the selection changed.
                    waterIntake.setSynced(true);
                    waterIntake.setServerId(id);
                    DataBaseManager.getInstance(WaterLogActivity.this).insertWaterIntake(waterIntake);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public byte[] getBody() throws com.android.volley.AuthFailureError {
                try {
                    return finalJsonInString == null ? null : finalJsonInString.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", finalJsonInString, "utf-8");
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                Map<String, String> param = new HashMap<String, String>();
                String basicAuth = "Basic " + Base64.encodeToString("API_USER:API_PASSWORD".getBytes(), Base64.NO_WRAP);
                param.put("Content-Type", "application/json");
                param.put("Authorization", basicAuth);
                param.put("Accept", "application/json");
                return param;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String responseString = "";
                if (response != null) {
                    responseString = new String(response.data);
                }

                return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(180000, 1, 1.0f));
        Helper.getRequestQueue(context).add(stringRequest);
    }

    /**
     * Runs the same send-or-close steps as Done; the parent method is not called, so the screen
     * closes only through the finish calls.
     */
    @Override
    public void onBackPressed() {

        List<WaterIntakePost> postWaterList = new ArrayList<>();
        int serverId = waterIntake.getServerId();
        postWaterList.add(new WaterIntakePost(Integer.parseInt(userId), serverId, waterIntake.getConsumed(), waterIntake.getTarget(), serverId, Helper.getPostDate(
                Helper.getDateString(waterIntake.getDate()))));

        Helper.getPreferences(WaterLogActivity.this, "userid");

        if (waterIntake.isSynced() || !Helper.isNetworkAvailable(WaterLogActivity.this) || waterIntake.getConsumed() == null || !Helper.getPreferences(WaterLogActivity.this, "user_status").equalsIgnoreCase("user_perm")) {
            finish();
        } else {

            if (waterIntake.getServerId() == 0) {
                if (pendingPost == null) {
                    pendingPost = waterIntake;
                    getRealTime(WaterLogActivity.this, postWaterList.get(0));
                }

            } else {
                getRealTimeUpdate(WaterLogActivity.this, postWaterList.get(0));
                finish();
            }
        }
    }

    /**
     * Fetches the server time, then runs the PUT; the waterIntake parameter is the post object and
     * hides the field of the same name.
     */
    public void getRealTimeUpdate(final Context context, final WaterIntakePost waterIntake) {

        final String timeDetail = Constants.TIMEURL;
        final GsonRequest<UniversalTime> gsonObjRequest = new GsonRequest<>(timeDetail, UniversalTime.class,
                null, new Response.Listener<UniversalTime>() {
            @Override
            public void onResponse(UniversalTime post) {
                // Only the part of the server datetime before "T" is kept.
                String[] parts = post.getDatetime().split("T");
                String date = parts[0];
                Helper.getDateObjectfromServer(date);
                // The post then carries the server's date rather than the date built from the
                // selected record.
                waterIntake.setDate(date);
                updateDailyWater(context, waterIntake);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


            }
        });
        gsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(180000, 1, 1.0f));
        Helper.getRequestQueue(context).add(gsonObjRequest);
    }

    /**
     * Fetches the server time, then runs the POST; a failure here lifts the pendingPost guard so a
     * later tap can start again.
     */
    public void getRealTime(final Context context, final WaterIntakePost waterIntake) {

        final String timeDetail = Constants.TIMEURL;
        final GsonRequest<UniversalTime> gsonObjRequest = new GsonRequest<>(timeDetail, UniversalTime.class,
                null, new Response.Listener<UniversalTime>() {
            @Override
            public void onResponse(UniversalTime post) {
                String[] parts = post.getDatetime().split("T");
                String date = parts[0];
                Helper.getDateObjectfromServer(date);
                waterIntake.setDate(date);
                postDailyWater(context, waterIntake);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pendingPost = null;


            }
        });
        gsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(180000, 1, 1.0f));
        Helper.getRequestQueue(context).add(gsonObjRequest);
    }

}
