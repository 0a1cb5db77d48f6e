/*
 * Runs the rewards screen, which shows the stored Fitcoin balance and level, opens the meal,
 * activity, water and workout logging screens, shares a referral invite, and pays a once-per-day
 * gift bonus. The gift bonus is a chain of Volley calls: getAdTime reads the user's last bonus
 * date, getRealTime compares it with the server's current date, postAdTime records today, and
 * addCoins credits the coins and opens the reward dialog. The pbrl overlay is shown when the gift
 * is tapped, and the failure and success ends of the chain hide it. The invite flow decodes the
 * banner into bm, builds a short dynamic link, saves the banner to a file and sends both through a
 * share chooser, resuming in onRequestPermissionsResult if storage permission must be asked for
 * first. A Timer shakes the gift icon from onCreate until onDestroy cancels it.
 */
package ui.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.gson.Gson;

import intensify.fit.homeandgymtrainer.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import model.AdTime;
import model.CoinData;
import model.UniversalTime;

import org.json.JSONException;
import org.json.JSONObject;

import requests.GsonRequest;

import ui.customui.StemBoldTextView;
import ui.customui.StemRegularTextView;

import utils.Constants;
import utils.Helper;

public class GetFitcoinsandRulesActivity extends Activity {
    private StemBoldTextView myFitCoinsTV;
    /**
     * Copy of the "coins" preference. It is read in onCreate and again when the reward dialog's OK
     * is pressed, which is how a credited balance reaches myFitCoinsTV.
     */
    private int mycoins;
    Date lastMealLogDate = null;
    Date lastActivityLogDate = null;
    String lastmealDateString = null;
    private String TAG = "GetFitcoins";
    int logmealdayCount = 0;
    private int logmealflagcount = 0;
    private int logactivityflag = 0;
    private int logwaterflag = 0;
    private int logworkoutflag = 0;
    private int userLevel = 0;
    private int logactivitiescount = 0;
    private String lastactivityDateString = null;
    RelativeLayout logMealBt, logActivityBt, logWaterBt, logWorkout;
    private String action = "";
    /**
     * Set only in the short-link success callback, and read by both share paths. The
     * permission-result path depends on this value having been set before the permission request
     * was made.
     */
    private Uri mInvitationUrl;
    StemBoldTextView userLevelTv;
    int dayDiffActivity, dayDiffWater;
    private int logwatercount;
    Date currentDate;
    /**
     * Referral code put into the invite link and share text. It is an empty string for users who
     * are not "user_perm" or who have no stored code.
     */
    private String referral;
    RelativeLayout inviteBt;
    /**
     * Banner bitmap decoded on each invite tap. It is written to disk by storeImage after the
     * short link arrives.
     */
    private Bitmap bm;
    /**
     * Target file of the latest getOutputMediaFile call, or null when its directory could not be
     * created. Both share paths stop on null.
     */
    private File imagefile;
    private boolean adCompleted = false;
    /**
     * Progress overlay covering the gift-bonus request chain.
     */
    RelativeLayout pbrl;
    private ImageView giftIV;
    int dayDiffMeal,dayDiffWorkout;
    private int logworkout;
    AdTime adtime;
    /**
     * Kept in a field so onDestroy can cancel the shake schedule started in onCreate.
     */
    private Timer timer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fitcoinrules);

        // The stored balance must parse as an int; without the preference the balance stays 0.
        if (Helper.getPreferences(this, "coins") != null) {
            mycoins = Integer.parseInt(Helper.getPreferences(this, "coins"));
        }
        pbrl =  findViewById(R.id.pbrl);

        String usetId = Helper.getPreferences(GetFitcoinsandRulesActivity.this, "userid");
        String userLevel = Helper.getPreferences(GetFitcoinsandRulesActivity.this, Constants.USERLEVEL);;

        // The && short-circuits, so "user_status" is only read once a referral code exists. Both
        // conditions are needed before the code is used.
        if (Helper.getPreferences(GetFitcoinsandRulesActivity.this, "refcode")!=null && Helper.getPreferences(GetFitcoinsandRulesActivity.this, "user_status").equalsIgnoreCase("user_perm")) {
            referral = Helper.getPreferences(GetFitcoinsandRulesActivity.this, "refcode");
        }else {
            referral = "";
        }

        userLevelTv = (StemBoldTextView) findViewById(R.id.userLevel_tv);
        userLevelTv.setText("Level : " + userLevel);
        logMealBt = (RelativeLayout) findViewById(R.id.mealbt);
        logActivityBt = (RelativeLayout) findViewById(R.id.activitybt);
        logWaterBt = (RelativeLayout) findViewById(R.id.waterbt);
        logWorkout = (RelativeLayout) findViewById(R.id.workoutbt);
        inviteBt = (RelativeLayout) findViewById(R.id.invitebt);

        // Only the meal, activity and water buttons are handed to Helper.checkCoinStatus; the
        // workout and invite buttons are not.
        Helper.checkCoinStatus(this, usetId, logMealBt, logActivityBt, logWaterBt );

        myFitCoinsTV = (StemBoldTextView) findViewById(R.id.myfitcoins_tv);
        myFitCoinsTV.setText(mycoins + "");

        lastmealDateString = Helper.getPreferences(this, Constants.LASTTIMESTAMPMEAL);
        currentDate = Helper.getZeroTimeDate(new Date());

        final Animation animShake = AnimationUtils.loadAnimation(this, R.anim.shake_rot);
        giftIV =   findViewById(R.id.gift_iv);
        giftIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The overlay is shown before the network check so the tap gives immediate
                // feedback. The offline branch hides it again at once.
                pbrl.setVisibility(View.VISIBLE);

                if (Helper.isNetworkAvailable(GetFitcoinsandRulesActivity.this)) {
                    // First step of the bonus chain; getAdTime hands off to getRealTime when its
                    // response arrives.
                    getAdTime(GetFitcoinsandRulesActivity.this);
                }
                else
                {
                    pbrl.setVisibility(View.GONE);
                    Helper.showToast(GetFitcoinsandRulesActivity.this, "No internet Connection");
                }
            }
        });

        timer = new Timer();
        // TimerTask runs on the Timer's own thread, so the animation is posted through
        // runOnUiThread, because views may only be touched on the UI thread. The first shake comes
        // after 2000 ms, then one every 10000 ms at a fixed rate.
        timer.scheduleAtFixedRate(new TimerTask() {
                                      @Override
                                      public void run() {
                                              runOnUiThread(new Runnable() {
                                                  public void run() {
                                                      giftIV.startAnimation(animShake);
                                                  }
                                              });
                                      }
                                  },
                2000,
                10000);


        inviteBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only permanent users can invite; anyone else gets the login dialog, whose OK
                // opens ProfileActivity.
                if(Helper.getPreferences(GetFitcoinsandRulesActivity.this, "user_status").equalsIgnoreCase("user_perm")) {
                    // The bitmap is decoded before createDynamicLink because the asynchronous
                    // success callback reads bm.
                    bm = BitmapFactory.decodeResource(getResources(), R.drawable.share_banner);
                    createDynamicLink();
                } else {
                    showDialogLogin(GetFitcoinsandRulesActivity.this, "You have not yet Login/Register, please Login into your account to create your referral code.", "", null);
                }
            }
        });

        logMealBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logging screens are gated on "user_status". finish() removes this screen, so
                // Back from the opened screen does not return here.
                if(Helper.getPreferences(GetFitcoinsandRulesActivity.this, "user_status").equalsIgnoreCase("user_perm")) {
                    action = "Meal";
                    GetFitcoinsandRulesActivity.this.startActivity(new Intent(GetFitcoinsandRulesActivity.this, CalorieCounterActivity.class));
                    finish();
                } else {
                    showDialogLogin(GetFitcoinsandRulesActivity.this, "You have not yet Login/Register, please Login into your account to chat with the coach.", "", null);
                }
            }
        });
        logActivityBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Helper.getPreferences(GetFitcoinsandRulesActivity.this, "user_status").equalsIgnoreCase("user_perm")){

                action = "Activity";
                GetFitcoinsandRulesActivity.this.startActivity(new Intent(GetFitcoinsandRulesActivity.this, CaloriesBurnedActivity.class));
                finish(); } else {
                    showDialogLogin(GetFitcoinsandRulesActivity.this, "You have not yet Login/Register, please Login into your account to chat with the coach.", "", null);
                }
            }
        });

        logWaterBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Helper.getPreferences(GetFitcoinsandRulesActivity.this, "user_status").equalsIgnoreCase("user_perm")) {
                    action = "Water";
                    GetFitcoinsandRulesActivity.this.startActivity(new Intent(GetFitcoinsandRulesActivity.this, WaterLogActivity.class));
                    finish();
                } else {
                    showDialogLogin(GetFitcoinsandRulesActivity.this, "You have not yet Login/Register, please Login into your account to chat with the coach.", "", null);
                }
            }
        });

        logWorkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Workout is not gated on login. The "environment" preference picks the screen:
                // "Gym", compared without case, opens TrainingWeekActivity; any other value opens
                // TrainingProgramActivity.
                if(Helper.getPreferences(GetFitcoinsandRulesActivity.this, "environment").equalsIgnoreCase("Gym")) {
                    GetFitcoinsandRulesActivity.this.startActivity(new Intent(GetFitcoinsandRulesActivity.this, TrainingWeekActivity.class));
                } else {
                    GetFitcoinsandRulesActivity.this.startActivity(new Intent(GetFitcoinsandRulesActivity.this, TrainingProgramActivity.class));
                }
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the Timer thread, so it no longer posts shake animations onto a
        // destroyed view.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Decides whether the daily bonus may be paid by comparing adDate with the date from
     * Constants.TIMEURL, rather than the device clock, so changing the phone's date has no effect.
     * adDate is null when the server has no record, which falls through to posting a new ad time.
     */
    public void getRealTime(final Context con, final Date adDate) {

        GsonRequest<UniversalTime> sendRequest;
        sendRequest = new GsonRequest<>(
                Constants.TIMEURL,
                UniversalTime.class,
                null,
                new Response.Listener<UniversalTime>() {
                    @Override
                    public void onResponse(UniversalTime response) {
                        // Keeps only the text before the first "T" of the returned datetime, so
                        // the time of day is dropped and the comparison is by calendar date.
                        String realdate = response.getDatetime().split("T")[0];

                        Log.e("adtime", "real date: " + realdate +" adDate: " + String.valueOf(adDate) );
                        Date realtime = Helper.getDateObjectfromServer(realdate);
                            // Bonus already collected on the server's current date
                            if (adDate != null && adDate.compareTo(realtime) == 0) {
                            pbrl.setVisibility(View.GONE);
                            showDialogLogi(GetFitcoinsandRulesActivity.this, "", "Today's Daily Bonus has been collected! Check back tomorrow.", null);
                            Log.e("adtime", "showing toast");

                        } else {
                                // Records the server's date, not the device's, as today's bonus
                                // date. The "userid" preference must parse as an int.
                                adtime = new AdTime();
                                adtime.setUser_id(Integer.parseInt(Helper.getPreferences(con, "userid")));
                                adtime.setAd_time(realdate);
                            postAdTime(GetFitcoinsandRulesActivity.this, adtime);
                            Log.e("adtime", "showing ad ");

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pbrl.setVisibility(View.GONE);
                Helper.showToast(GetFitcoinsandRulesActivity.this, "Something went wrong, please try again.");
            }
        });
        // Each attempt may wait 180000 ms, which is three minutes, before Volley's default retry
        // and backoff apply; the same policy is used for every request in this class.
        sendRequest.setRetryPolicy(new DefaultRetryPolicy(
                180000, //time out in miliseconds
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        RequestQueue queue = Helper.getRequestQueue(con);
        queue.add(sendRequest);
    }

    /**
     * Builds the invite link with the referral as the invitedby query value. Firebase Dynamic
     * Links shortens it asynchronously, and only the success listener acts on the result.
     */
    public void createDynamicLink() {

        String link = "https://coachapp.example/?invitedby="+referral;
        String packageName = getApplicationContext().getPackageName();

        FirebaseDynamicLinks.getInstance()
                .createDynamicLink()
                .setLink(Uri.parse(link))
                .setDomainUriPrefix("https://sharelinks.example")
                .setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder(packageName).build())
                .setIosParameters(
                        new DynamicLink.IosParameters.Builder("com.example.ios")
                                .setAppStoreId("123456789")
                                .setMinimumVersion("1.0.1")
                                .build())
                .buildShortDynamicLink()
                .addOnSuccessListener(new OnSuccessListener<ShortDynamicLink>() {
                    @Override
                    public void onSuccess(ShortDynamicLink shortDynamicLink) {
                        // Stored in a field so the permission callback can reuse it if the share
                        // has to wait for a permission grant.
                        mInvitationUrl = shortDynamicLink.getShortLink();

                        if (Build.VERSION.SDK_INT >= 23) {

                            // When write access is already granted, the banner is saved and shared
                            // right away. Otherwise permission is requested with code 99, and
                            // onRequestPermissionsResult repeats these same share steps.
                            if (GetFitcoinsandRulesActivity.this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_GRANTED) {
                                Log.v("checkpermission", "Permission is granted");
                                //resume tasks needing this permission
                                storeImage(bm);
                                // storeImage leaves imagefile null when the storage directory
                                // could not be made, so the share is abandoned instead of
                                // attaching a missing file.
                                if (imagefile == null) {
                                    return;
                                }
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.setType("text/plain");
                                String text = "\n" + "Get 100 fitcoins and use them to subscribe for one month free personal coaching  \n\n Use my referral code :" + referral+" " ;
                                sendIntent.putExtra(Intent.EXTRA_TEXT, text + mInvitationUrl.toString());
                                // The second setType replaces "text/plain", so the chooser offers
                                // apps that accept images. The message still travels in
                                // EXTRA_TEXT.
                                sendIntent.setType("image/jpeg");
                                // FileProvider.getUriForFile throws unless the authority, package
                                // name plus ".IntenseProvider", matches a configured provider
                                // whose paths cover this directory.
                                sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(GetFitcoinsandRulesActivity.this, GetFitcoinsandRulesActivity.this.getApplicationContext().getPackageName() + ".IntenseProvider", imagefile));


                                startActivity(Intent.createChooser(sendIntent, ""));

                            } else {
                                ActivityCompat.requestPermissions(GetFitcoinsandRulesActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 99);
                            }
                        }
                    }
                });
    }

    /**
     * Writes the bitmap to the file named by getOutputMediaFile. For PNG the quality argument 90
     * is ignored because PNG is lossless. I/O errors are only logged.
     */
    private void storeImage(Bitmap image) {
        File pictureFile = getOutputMediaFile();
        if (pictureFile == null) {
            Log.d("RewardActivity", "Error creating media file, check storage permissions: ");
            return;
        }
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            image.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.close();
        } catch (FileNotFoundException e) {
            Log.d("RewardActivity", "File not found: " + e.getMessage());
        } catch (IOException e) {
            Log.d("RewardActivity", "Error accessing file: " + e.getMessage());
        }
    }

    /**
     * Builds a path under the external storage root at Android/data/<package>/Files, creating the
     * directories if needed. It also stores the result in imagefile, which callers check.
     */
    private File getOutputMediaFile(){
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory()
                + "/Android/data/"
                + getApplicationContext().getPackageName()
                + "/Files");

        // Create the storage directory if it does not exist
        if (! mediaStorageDir.exists()){
            if (! mediaStorageDir.mkdirs()){
                imagefile = null;
                return null;
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmm").format(new Date());
        String mImageName="MI_"+ timeStamp +".jpg";
        imagefile = new File(mediaStorageDir.getPath() + File.separator + mImageName);
        return imagefile;
    }

    /**
     * Reward and notice dialog. Only msg2 is displayed, and its wording selects the extras. Text
     * containing "Watch" or "credited" shows the image, and "credited" also shows the
     * congratulation line. Any other text hides both.
     */
    public void showDialogLogi(Activity activity, String msg1, String msg2, Intent intent) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog cannot be cancelled, so the OK handler, which refreshes the balance, is the
        // only way to close it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_reward);
        StemBoldTextView valueTV = (StemBoldTextView) dialog.findViewById(R.id.value_tv);
        StemRegularTextView msg = (StemRegularTextView) dialog.findViewById(R.id.msg_tv);
        StemRegularTextView congTV= (StemRegularTextView) dialog.findViewById(R.id.cong_tv);
        ImageView img = (ImageView) dialog.findViewById(R.id.iv);

        if (msg2.contains("Watch") || msg2.contains("credited")) {
            img.setVisibility(View.VISIBLE);
            if (msg2.contains("credited")) {
                congTV.setVisibility(View.VISIBLE);
            } else {
                congTV.setVisibility(View.GONE);
            }
        }
        else {
            img.setVisibility(View.GONE);
            congTV.setVisibility(View.GONE);
        }
        valueTV.setText("");
        msg.setText(msg2);

        RelativeLayout ok = (RelativeLayout) dialog.findViewById(R.id.ok_bt);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Opens ProfileActivity only when the message contains "login" and does not
                // contain "Watch".
                if (!msg2.contains("Watch")) {
                    if (msg2.contains("login")) {
                        startActivity(new Intent(GetFitcoinsandRulesActivity.this, ProfileActivity.class));
                    }
                }

                // Re-reading the preference here picks up the balance addCoins saved. This is the
                // only point where a credited bonus updates the on-screen total.
                if (Helper.getPreferences(GetFitcoinsandRulesActivity.this, "coins") != null) {
                    mycoins = Integer.parseInt(Helper.getPreferences(GetFitcoinsandRulesActivity.this, "coins"));
                }

                myFitCoinsTV.setText(mycoins+"");

            }
        });
        dialog.show();

    }

    /**
     * Records the bonus date for the user with a POST. JsonObjectRequest needs a JSONObject body,
     * so the AdTime is first turned into a JSON string by Gson and then parsed. If serialisation
     * fails, json stays "", the JSONObject constructor throws, and ad stays null.
     */
    public void postAdTime(final Context con, AdTime adTime) {

        Log.e("adtime", "in PostAdTime function");
        Gson gson = new Gson();
        JSONObject ad = null;
        String json = "";
        try {
            json = gson.toJson(adTime);

        } catch (Exception ex) {

            Log.e("adtime", ex.getMessage() + "");
        }
        Log.e("adtime", "adTime Obj" +json);

        try {
            ad = new JSONObject(json);
        } catch (Exception e) {
            e.printStackTrace();
        }

        JsonObjectRequest req = new JsonObjectRequest(com.android.volley.Request.Method.POST, "https://coachapp.example/rest/ads", ad,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        Log.e("adtime", "posted Ad time successfully" + response.toString());

                        try {
                            // Marks the reward as taken in preferences before crediting coins, so
                            // the flag is set even if the later credit call fails.
                            Helper.setPreferences(con, "rewardadststus", "true");

                            int userId = Integer.parseInt(Helper.getPreferences(GetFitcoinsandRulesActivity.this, "userid"));
                            // Credits Constants.MEALREWARDCOINS. addCoins hides the overlay and
                            // shows the "credited" dialog.
                            addCoins(GetFitcoinsandRulesActivity.this, new CoinData(userId, Constants.MEALREWARDCOINS));


                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                String msg = Helper.parseVolleyError(error);

                Log.e("adtime", "posted Ad time error: " +msg);
                // Both branches only log; this error path neither hides the overlay nor shows a
                // message.
                if (msg.contains("User not found for id:")) {
                    Log.e("adtime", "error msg"+msg);
                }

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Basic authentication: the "user:password" pair is Base64-encoded with NO_WRAP,
                // so no newline is appended and the header value stays valid.
                HashMap<String, String> headers = new HashMap<String, String>();
                String creds = String.format("%s:%s", "admin", "password");
                String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", auth);
                headers.put("Accept", "application/json");
                return headers;
            }};
        req.setRetryPolicy(new DefaultRetryPolicy(
                180000, //time out in miliseconds
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue queue = Helper.getRequestQueue(con);
        queue.add(req);
    }

    /**
     * First request of the bonus chain: fetches the user's last recorded ad time and passes it,
     * parsed, to getRealTime.
     */
    public void getAdTime(final Context con) {
        String user = Helper.getPreferences(con, "userid");
        String adTimeURl = Constants.getAdTimeURl(user);
        GsonRequest<AdTime> sendRequest;
        sendRequest = new GsonRequest<>(
                adTimeURl,
                AdTime.class,
                null,
                new Response.Listener<AdTime>() {
                    @Override
                    public void onResponse(AdTime response) {
                        String adDate = response.getAd_time();
                        Log.e("adtime", "got adDate: " + adDate);
                        getRealTime(con, Helper.getDateObjectfromServer(adDate));


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String msg = Helper.parseVolleyError(error);
                // A "User not found for id:" error means the user has no ad record yet. It is
                // treated as never having collected the bonus, so the check continues with a null
                // date.
                if (msg.contains("User not found for id:")) {
                    Log.e("adtime", "getAdTimeError:" + msg);

                    getRealTime(con, null);
                } else {
                    // Any other failure ends the chain here, hiding the overlay and showing a
                    // retry message.
                    pbrl.setVisibility(View.GONE);
                    Helper.showToast(GetFitcoinsandRulesActivity.this, "Something went wrong, please try again.");
                }

            }
        });
        sendRequest.setRetryPolicy(new DefaultRetryPolicy(
                180000, //time out in miliseconds
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue queue = Helper.getRequestQueue(con);
        queue.add(sendRequest);
    }

    /**
     * Adds coinObj's coins on the server with a PUT and then saves the returned total. The
     * server's total, not a local sum, becomes the stored balance.
     */
    public void addCoins(final Context context, final CoinData coinObj){

        Gson gson = new Gson();
        JSONObject todaysObj = null;
        String json = "";
        try {
            json = gson.toJson(coinObj);
        } catch (Exception ex) {
            Log.e("GSON", ex.getMessage() + "");
        }

        try {
            todaysObj = new JSONObject(json);
        } catch (Exception e) {
            e.printStackTrace();
        }

        JsonObjectRequest req = new JsonObjectRequest(com.android.volley.Request.Method.PUT, "https://coachapp.example/rest/users/addCoins", todaysObj,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        Log.e("addcoins", response.toString());
                        // The overlay is hidden as soon as any success reply arrives, before the
                        // body is parsed.
                        pbrl.setVisibility(View.GONE);

                        try {
                            // A reply without a "coins" key throws JSONException. The stored
                            // balance is then unchanged and no dialog appears.
                            String msg = response.getString("coins");
                            Helper.setPreferences(GetFitcoinsandRulesActivity.this, "coins", msg);

                            // The message contains "credited", so the dialog shows both the image
                            // and the congratulation line. msg1 is passed but not shown.
                            showDialogLogi(GetFitcoinsandRulesActivity.this, "+ "+ coinObj.getCoins()+" Fitcoins", coinObj.getCoins()+" Fitcoins has been successfully credited to your account.", null);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                pbrl.setVisibility(View.GONE);
                // The bonus date may already have been posted by postAdTime, so this failure comes
                // after the day was recorded.
                Helper.showToast(GetFitcoinsandRulesActivity.this, "Fitcoins could not be credited, please try again.");
            }
        }){

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                String creds = String.format("%s:%s", "admin", "password");
                String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", auth);
                headers.put("Accept", "application/json");
                return headers;
            }};
        req.setRetryPolicy(new DefaultRetryPolicy(
                180000, //time out in miliseconds
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue queue = Helper.getRequestQueue(context);
        queue.add(req);
    }

    /**
     * Login prompt for users who are not permanent. Only msg1 is shown, with the image and
     * congratulation line hidden. The OK button, the only way out, opens ProfileActivity and
     * finishes this screen.
     */
    public void showDialogLogin(Activity activity, String msg1, String msg2, Intent intent) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_reward);

        StemBoldTextView valueTV = (StemBoldTextView) dialog.findViewById(R.id.value_tv);
        StemRegularTextView msg = (StemRegularTextView) dialog.findViewById(R.id.msg_tv);
        StemRegularTextView congTV= (StemRegularTextView) dialog.findViewById(R.id.cong_tv);
        ImageView img = (ImageView) dialog.findViewById(R.id.iv);

        img.setVisibility(View.GONE);
        congTV.setVisibility(View.GONE);

        valueTV.setText("");
        msg.setText(msg1);

        RelativeLayout ok = (RelativeLayout) dialog.findViewById(R.id.ok_bt);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                startActivity(new Intent(GetFitcoinsandRulesActivity.this, ProfileActivity.class));
                finish();
            }
        });
        dialog.show();
    }

    /**
     * requestCode is not checked, so any grant in the first result restarts the share. It relies
     * on bm and mInvitationUrl having been set before the request, which holds because the request
     * is made only inside the short-link success callback.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // granted
            Log.v("OnRequestPermission", "Permission: " + permissions[0] + "was " + grantResults[0]);
            storeImage(bm);
            // Same guard as the first share path: there is nothing to attach when the storage
            // directory could not be created.
            if (imagefile == null) {
                return;
            }
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            String text = "\n" + "Get 100 fitcoins and use them to subscribe for one month free personal coaching  \n\n Use my referral code :" + referral+" " ;
            sendIntent.putExtra(Intent.EXTRA_TEXT, text + mInvitationUrl.toString());
            sendIntent.setType("image/jpeg");
            sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(GetFitcoinsandRulesActivity.this, GetFitcoinsandRulesActivity.this.getApplicationContext().getPackageName() + ".IntenseProvider", imagefile));
            startActivity(Intent.createChooser(sendIntent, ""));
        }

    }
}
