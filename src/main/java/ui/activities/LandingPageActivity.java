/*
 * Launch screen that chooses the first real screen and prepares local data and settings before
 * handing over. onCreate shows a random quote, starts IP location and currency lookup, fetches a
 * stored key when the data table is empty, registers for push messages and reads a referral code
 * from any dynamic link, then calls deviceIdCheck. A first run (no "deviceid" preference) stores
 * the device id and registers a temporary account, whose signUp or login callback calls proceed. A
 * returning run checks the server version first and then calls proceed. proceed starts the chain
 * getExercises, getFoodItemList, getActivities, MyTask3 and storeData whenever the local catalogue
 * is empty, fills default profile preferences and starts the next activity, and all these steps
 * share state through SharedPreferences (via Helper) and the list, foodItemList and activitiesList
 * fields.
 */
package ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import db.DataBaseManager;
import db.dbmodel.ActivityItem;
import db.dbmodel.DailyActivity;
import db.dbmodel.DailyNutrition;
import db.dbmodel.Data;
import db.dbmodel.ExerciseDB;
import db.dbmodel.FoodItem;
import db.dbmodel.Intensity;
import db.dbmodel.MealItem;
import db.dbmodel.Nutrition;
import db.dbmodel.PhysicalActivity;
import db.dbmodel.Unit;
import db.dbmodel.WaterIntake;
import db.dbmodel.WorkoutStats;
import db.dbmodel.WorkoutStatsOld;

import intensify.fit.homeandgymtrainer.R;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import model.ActivityItemPost;
import model.CoinData;
import model.CompleteWorkout;
import model.CurrencyRates;
import model.ExerciseExecution;
import model.ExercisePost;
import model.ExerciseResponse;
import model.Exercises;
import model.HistoryResponse;
import model.Location;
import model.MealItemPost;
import model.SetItem;
import model.TrainingProgramResponse;
import model.User;
import model.WaterIntakePost;
import model.Workout;
import model.WorkoutDone;
import model.WorkoutItem;

import org.json.JSONException;
import org.json.JSONObject;

import requests.GsonArrayRequest;
import requests.GsonRequest;

import services.ActivityReminderJobService;
import services.MealReminderJobService;
import services.NetworkSchedulerService;
import services.WaterReminderJobService;

import ui.customui.StemBoldTextView;
import ui.customui.StemRegularTextView;

import utils.Constants;
import utils.Helper;

/**
 * Every network call here goes through Volley and reports back on the main thread. Navigation
 * happens only in proceed and showDialog, and the many preference keys written here are the
 * contract with the screens started next.
 */
public class LandingPageActivity extends Activity {
    /**
     * Pool for the quote shown under the progress bar; onCreate picks one index at random on each
     * creation. Some lines appear several times, so they are drawn more often than the rest.
     */
    private static final String[] quotes = {"Your body can stand almost anything. It’s your mind that you have to convince." ,
            "Success isn’t always about greatness. It’s about consistency. Consistent hard work gains success. Greatness will come." ,
            "Train insane or remain the same." ,
            "Definition of a really good workout: when you hate doing it, but you love finishing it." ,
            "Push yourself because no one else is going to do it for you." ,
            "Suck it up. And one day you won’t have to suck it in." ,
            "Success starts with self-discipline." ,
            "Good things come to those who sweat." ,
            "Motivation is what gets you started. Habit is what keeps you going." ,
            "A one hour workout is 4% of your day. No excuses." ,
            "The body achieves what the mind believes." ,
            "What seems impossible today will one day become your warm-up." ,
            "Never give up on a dream just because of the time it will take to accomplish it. The time will pass anyway." ,
            "Someone busier than you is working out right now." ,
            "Hustle for that muscle." ,
            "Work hard in silence. Let success be your noise." ,
            "The hardest lift of all is lifting your butt off the couch." ,
            "If you still look good at the end of your workout, you didn’t train hard enough." ,
            "When you feel like quitting think about why you started." ,
            "A good workout is when you make your dry fit shirt look like false advertising." ,
            "It comes down to one simple thing: how bad do you want it?" ,
            "Making excuses burns zero calories per hour." ,
            "Obstacles can’t stop you. Problems can’t stop you. People can’t stop you. Only you can stop you." ,
            "The only bad workout is the one that didn’t happen." ,
            "Exercise is like telling your body “you’re gonna hate me for this, but you’ll thank me later." ,
            "The pain you feel today, will be the strength you feel tomorrow." ,
            "Don’t limit your challenges, challenge your limits." ,
            "It’s actually pretty simple. Either you do it, or you don’t." ,
            "Believe in yourself and all that you are. Know that there is something inside of you that is greater than any obstacle." ,
            "Nothing truly great ever came from a comfort zone." ,
            "You don’t have to be extreme, just consistent." ,
            "Less sugar, more fruit. Less soda, more water. Less driving, more walking. Less worry, more sleep. Less words, more action." ,
            "The difference between wanting and achieving is discipline." ,
            "The hard part isn’t getting your body in shape. The hard part is getting your mind in shape." ,
            "Remember, Rome wasn’t built in a day. Work hard, good results will come." ,
            "Sticks and stones may break my bones but squats will make me badass." ,
            "Wake up. Work out. Look hot. Kick ass." ,
            "Go the extra mile. It’s never crowded." ,
            "I may not be there yet, but I’m closer than I was yesterday." ,
            "Don’t wish for a good body, work for it." ,
            "Don’t be afraid of being a beginner." ,
            "Don’t be afraid of being a beginner." ,
            "Don’t be afraid of being a beginner." ,
            "First they will laugh. Then they will copy. Don’t give up." ,
            "Sweat is magic. Cover yourself in it daily to grant your wishes." ,
            "Sore. The most satisfying pain." ,
            "70% of people that start a fitness plan quit. Except you. Not this time." ,
    "Don’t be afraid of being a beginner."
    };
    /**
     * Log tag for this screen; it is also sent as the analytics item name in onCreate.
     */
    private static final String TAG2 = "LandingPage";
    /**
     * Set true on the returning-user path in deviceIdCheck and by onRequestPermissionsResult when
     * the first permission is granted; a denial finishes the activity instead.
     */
    boolean permissionGranted = false;
    private static final String TAG = "firebase";
    private static final int REQUEST_CODE = 99;
    /**
     * Holds the formatted date of the first finished workout reported by getUserHistory; that
     * method then derives the "startingdate" preference from it.
     */
    private String startingDate;
    /**
     * Filled from the "invitedby" query parameter of a dynamic link, and only when no account is
     * signed in; the same value is saved under Constants.XREFERRALCODE.
     */
    String referralCode = "";
    ProgressBar pb;
    /**
     * Static, so the value outlives this activity and can be read without an instance; nothing in
     * this class assigns it.
     */
    public static int userLevel;
    public static int coachDialogCount;
    /**
     * Food catalogue from the GETFOODURL response. It stays null until that response arrives, and
     * storeData reads it after the exercise insert.
     */
    private ArrayList<FoodItem> foodItemList;
    /**
     * Physical activity catalogue from getActivities. Assigning it directly before MyTask3 starts
     * ensures storeData sees it.
     */
    private ArrayList<PhysicalActivity> activitiesList;
    /**
     * Assigned in onCreate before deviceIdCheck runs. The signUp and login callbacks pass this
     * field to proceed, so those callbacks depend on onCreate having completed.
     */
    DataBaseManager dbManager;
    /**
     * Written only by getUUID. deviceIdCheck and tempRegister use a local or a parameter with the
     * same name, so they neither read nor change this field.
     */
    String deviceId;
    /**
     * Exercise catalogue from getExercises, held until storeData writes it to the database. The
     * name is shadowed by a local list inside getUserHistory.
     */
    ArrayList<ExerciseDB> list;
    StemRegularTextView quotesTV;

    private FirebaseAnalytics mFirebaseAnalytics;
    ExerciseResponse exerciseResponse;
    StemBoldTextView msgTV;
    /**
     * Latest instance id token for push messages. The same value is persisted under
     * "currenttoken".
     */
    String myToken;
    /**
     * Snapshot of the stored key rows taken once in onCreate. proceed tests its size, so a key
     * that getData saves during this launch only counts on a later launch.
     */
    List<Data> dataList = null;
    /**
     * Order matters here. dbManager and dataList must be set before deviceIdCheck, because its
     * paths call proceed, which reads both. The lookups started earlier (location, key, token)
     * finish asynchronously and are not awaited.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landingpage);

        pb = findViewById( R.id.lp_pb);
        msgTV = findViewById(R.id.msg_tv);
        quotesTV = findViewById(R.id.quotes_tv);

        // getRandomNumberInRange is inclusive at both ends, so (0, 46) returns one of 47 indexes,
        // e.g. nextInt(47) returning 12 selects the thirteenth line; the quote is wrapped in
        // double quotes for display.
        String quote =  quotes[getRandomNumberInRange( 0 , 46)];
        quotesTV.setText( "\"" + quote + "\"");
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Writes device build properties to the log at info level under the literal tag "TAG", for
        // diagnosis only; nothing else reads these values.
        Log.i("TAG", "SERIAL: " + Build.SERIAL);
        Log.i("TAG", "MODEL: " + Build.MODEL);
        Log.i("TAG", "ID: " + Build.ID);
        Log.i("TAG", "Manufacture: " + Build.MANUFACTURER);
        Log.i("TAG", "brand: " + Build.BRAND);
        Log.i("TAG", "type: " + Build.TYPE);
        Log.i("TAG", "user: " + Build.USER);
        Log.i("TAG", "BASE: " + Build.VERSION_CODES.BASE);
        Log.i("TAG", "INCREMENTAL " + Build.VERSION.INCREMENTAL);
        Log.i("TAG", "SDK  " + Build.VERSION.SDK);
        Log.i("TAG", "BOARD: " + Build.BOARD);
        Log.i("TAG", "BRAND " + Build.BRAND);
        Log.i("TAG", "HOST " + Build.HOST);
        Log.i("TAG", "FINGERPRINT: " + Build.FINGERPRINT);
        Log.i("TAG", "Version Code: " + Build.VERSION.RELEASE);

        // Records that this screen was opened, using the standard select-content event with a
        // fixed item id "0", the screen tag as name and "Screen" as content type.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "0");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, TAG2);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Screen");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT , bundle);

        // Started early so that "locinfo" and the currency preferences have a chance to be saved
        // before the first-run path in deviceIdCheck reads "locinfo" one second later; nothing
        // waits for it, so that value may still be null.
        getLocation();

        /*Check if basic data is stored*/
        dbManager = DataBaseManager.getInstance(this);
        // DataBaseManager is a shared instance, and fetchAllData returns the stored key rows that
        // getData writes.
        dataList = dbManager.fetchAllData();

        // The key is requested only when no row exists and the device is online; when offline
        // nothing is retried during this launch.
        if (dataList.size() == 0 && dataList.isEmpty()) {
            if (Helper.isNetworkAvailable(this)) {
                getData();
            }
        }

        // Queues the network job; job id 0 means each launch replaces the previous pending job
        // rather than adding a new one.
        scheduleJob();
        FirebaseApp.initializeApp(this);
        // Asynchronous token fetch. On failure it logs and returns, so myToken and "currenttoken"
        // keep their previous values.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult().getToken();
                        myToken = token;
                        // Keeps the token in preferences as well as the field, because the field
                        // is lost when this short-lived activity finishes.
                        Helper.setPreferences( LandingPageActivity.this , "currenttoken" , myToken);

                        Log.e(TAG, token);
                    }
                });

        // Subscribes this install to the "feed" topic for broadcast messages; success or failure
        // is only logged, nothing depends on it.
        FirebaseMessaging.getInstance().subscribeToTopic("feed")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        String msg = "success";
                        if (!task.isSuccessful()) {
                            msg = "unsuccessful";

                        }
                        Log.d(TAG, msg);
                    }
                });
        // Lets the messaging library create its token automatically on later starts without an
        // explicit request.
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);

        // Reads a pending dynamic link from the launching intent. The listener is tied to this
        // activity, so it is removed if the activity stops before the result arrives.
        FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // Get deep link from result (may be null if no link is found)
                        Uri deepLink = null;
                        Log.e(TAG2 , "in dynamic link onSuccess");
                        // A null result means the launch carried no link, so deepLink stays null
                        // and the referral block below is skipped.
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.getLink();
                            Log.e(TAG2, "in dynamic link onSuccess deeplink: " + deepLink.toString());
                        }

                        // If the user isn't signed in and the link carries a referral code, store it.
                        FirebaseAuth mAuth;
                        mAuth = FirebaseAuth.getInstance();
                        FirebaseUser user = mAuth.getCurrentUser();
                        // Uri.getBooleanQueryParameter returns false when "invitedby" is absent
                        // and also when its value is "false" or "0", so a code with either of
                        // those values is never saved; any other value passes and is then read as
                        // a string.
                        if (user == null && deepLink != null
                                && deepLink.getBooleanQueryParameter("invitedby", false)) {
                            referralCode = deepLink.getQueryParameter("invitedby");
                            Helper.setPreferences( LandingPageActivity.this ,
                                    Constants.XREFERRALCODE , referralCode);
                            Log.e(TAG2 , "referralCode: " + referralCode);
                        }

                    }
                });
        // Classifies the account. No stored email, or an email on the domain that tempRegister
        // appends to the device id, is marked "user_temp"; any other email is marked "user_perm".
        String email = Helper.getPreferences( this, "useremailid");
        if (email == null) {
            Helper.setPreferences(this, "user_status", "user_temp");
        } else {
            if (email.contains("trainly.example")) {
                Helper.setPreferences(this, "user_status", "user_temp");
            } else {
                Helper.setPreferences(this, "user_status", "user_perm");
            }
        }
        // Decides between the first-run path and the returning-user path; one of them ends in
        // proceed or in a blocking dialog.
        deviceIdCheck();

        // Only a known user id triggers the level lookup; the helper is given the same id read
        // again from preferences, and its result is not used here.
        String userId = Helper.getPreferences( this , "userid");
        if (userId!=null)
        Helper.getUserLevelFromHistory( this , Helper.getPreferences( this , "userid"));

    }

    /**
     * The "deviceid" preference is the first-run marker: getUUID writes it, so its absence means
     * getUUID has not yet completed on this install.
     */
    public void deviceIdCheck() {
        String deviceId = Helper.getPreferences( this, "deviceid");
        if (deviceId == null) {
            Log.e(TAG2, "first time");

            Log.e(TAG2, "first time executing getUUID");
            // Runs on the main looper after 1000 ms, which also gives the early location request
            // time to save "locinfo".
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String locInfo = Helper.getPreferences( LandingPageActivity.this, "locinfo");
                    if (Helper.isNetworkAvailable(LandingPageActivity.this)) {
                        Log.e(TAG2, "network available executing UUID");
                        // getUUID stores the device id and starts temporary registration when no
                        // user id exists. getVersion(false, false) then only applies the ad flag
                        // and the mandatory-update check; with flag false it never calls proceed,
                        // so first-run navigation comes from the signUp or login callbacks.
                        getUUID();

                        getVersion( false , false);

                    } else {
                        Log.e(TAG2, "network not available not executing getUUID");
                        // Offline on first run: the dialog cannot be cancelled, and its single
                        // button finishes the activity, since this title contains neither "Update"
                        // nor "Disable".
                        showDialog( LandingPageActivity.this, "No internet Connection", "Trainly needs internet connection for the first time in order to download the data.");
                    }

                }
            },1000 );
        } else {
            // Returning install: permissionGranted is set without asking again.
            Log.e(TAG2, "not first time");
            permissionGranted = true;
            if (Helper.isNetworkAvailable(this)) {
                Log.e(TAG2, "internet available ");
                // getVersion with flag true routes afterwards, to tempRegister when the user id or
                // age is missing, otherwise to proceed; it also calls proceed when the request or
                // JSON parsing fails, so a server problem does not trap the user here.
                getVersion( true , false);
            } else {
                Log.e(TAG2, "internet not available proceeding");
                // Offline returning users go straight to proceed. proceed can route from local
                // data alone when the catalogue and key are stored, and shows the no-connection
                // dialog otherwise.
                proceed( dbManager, true);
            }

            // Food data sync runs on a background thread, independent of the navigation above; it
            // can still be running after this activity finishes.
            if (Helper.isNetworkAvailable( this))
                new MyTask().execute();

        }
    }


    /**
     * Writes the downloaded catalogues to the database and runs on the MyTask3 background thread.
     * The guard on physical activities makes a second run of the download chain harmless, because
     * nothing is inserted once activities exist.
     */
    public void storeData() {
        DataBaseManager mDataBaseManager = DataBaseManager.getInstance(getApplicationContext());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {


            }
        });

        if (mDataBaseManager.getPhysicalActivities().size() == 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });

            try {
                try {
                    // A failed exercise insert is only logged, and food items and activities are
                    // still inserted after it.
                    mDataBaseManager.insertExerciseData(list);

                } catch (Exception e) {
                    Log.e(TAG2, e.getMessage());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }
                // Each food item is inserted before its units, and every unit gets its parent set
                // first, so each stored unit refers to an item that already exists. Any exception
                // here or in the activity loop, including a null list, is caught by the outer
                // handler, which stops all remaining inserts.
                for (int i = 0; i < foodItemList.size(); i++) {

                    mDataBaseManager.insertFoodItem(foodItemList.get(i));
                    // The units collection is copied into an ArrayList only so it can be walked by
                    // index.
                    ArrayList<Unit> units = new ArrayList<>(foodItemList.get(i).getUnit());
                    for (int j = 0; j < units.size(); j++) {
                        units.get(j).setFoodItem(foodItemList.get(i));
                        mDataBaseManager.insertUnit(units.get(j));
                    }

                }
                for (int i = 0; i < activitiesList.size(); i++) {
                    mDataBaseManager.insertActivity(activitiesList.get(i));
                    // Same parent-before-child order as for food: the activity row first, then
                    // each intensity linked back to it.
                    ArrayList<Intensity> intensities = new ArrayList<>(activitiesList.get(i).getIntensity());
                    for (int j = 0; j < intensities.size(); j++) {
                        intensities.get(j).setPhysicalActivity(activitiesList.get(i));
                        mDataBaseManager.insertIntensity(intensities.get(j));
                    }
                }

            } catch (Exception e) {
                Log.e(TAG2, e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        }
    }


    /**
     * First step of the catalogue download. When physical activities already exist, no request is
     * made and the whole chain stops here, which is how proceed can call it repeatedly. The from
     * argument is only passed on to getFoodItemList.
     */
    public void getExercises(final Context context, final String from) {


        String url = Constants.GETEXERCISESURL;

        DataBaseManager mDataBaseManager = DataBaseManager.getInstance(context);

        if (mDataBaseManager.getPhysicalActivities().size() == 0) {

            GsonArrayRequest<ExerciseDB> gsonRequest = new GsonArrayRequest<>(url,
                    ExerciseDB.class,
                    null,
                    new Response.Listener<ArrayList>() {

                        @Override
                        public void onResponse(ArrayList response1) {

                            // Keeps the exercises for storeData and moves on to food only while
                            // still online; going offline at this point shows a toast and ends the
                            // chain, so nothing from this run is stored.
                            list = response1;
                            if (Helper.isNetworkAvailable( LandingPageActivity.this)){

                                 getFoodItemList(LandingPageActivity.this, from);
                            }
                             else {
                                Helper.showToast(LandingPageActivity.this, "No Network connection!");
                            }

                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A failed request ends the chain with a toast; it is not retried
                            // beyond the retry policy.
                            Helper.showToast(LandingPageActivity.this, "something went wrong!");
                        }
                    });


            // DefaultRetryPolicy(180000, 1, 1.0f) allows one retry and grows the timeout by itself
            // on retry: the first attempt waits 180 s and the retry waits 180000 + 180000 * 1.0 =
            // 360 s, so a dead connection can hold the chain for about nine minutes. Every request
            // in this class uses the same policy.
            gsonRequest.setRetryPolicy(new DefaultRetryPolicy(180000, 1, 1.0f));

            Helper.getRequestQueue(context).add(gsonRequest);
        }

    }

    /**
     * Second step of the chain. It checks the same empty-catalogue guard again, because time
     * passes between steps, and sends the request on mContext's queue.
     */
    public void getFoodItemList(Context mContext, final String from) {

        String url = Constants.GETFOODURL;
        DataBaseManager mDataBaseManager = DataBaseManager.getInstance(this);

        if (mDataBaseManager.getPhysicalActivities().size() == 0) {

            GsonArrayRequest<FoodItem> gsonRequest = new GsonArrayRequest<>(url,
                    FoodItem.class,
                    null,
                    new Response.Listener<ArrayList>() {

                        @Override
                        public void onResponse(ArrayList response1) {
                            Log.i("iii", "" + response1);


                            // Stored for storeData; before this assignment the field is null.
                            foodItemList = response1;

                            if (Helper.isNetworkAvailable( LandingPageActivity.this)) {

                                // Continues to the last download step only when the network is
                                // still available; otherwise the chain ends with a toast.
                                getActivities(LandingPageActivity.this);
                            } else {
                                Helper.showToast(LandingPageActivity.this, "No Network connection!");
                            }

                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Helper.showToast(LandingPageActivity.this, "something went wrong!");
                        }
                    });

            gsonRequest.setRetryPolicy(new DefaultRetryPolicy(180000, 1, 1.0f));

            Helper.getRequestQueue(mContext).add(gsonRequest);
        }


    }

    /**
     * Last download step. Unlike the two earlier steps it has no empty-catalogue guard of its own
     * and sends authorization headers.
     */
    public void getActivities(final Context mContext) {

        String url = Constants.GETACTIVITIESURL;
        final GsonArrayRequest<PhysicalActivity> gsonArrayRequest = new GsonArrayRequest<PhysicalActivity>(url, PhysicalActivity.class, null, new Response.Listener<ArrayList>() {
            @Override
            public void onResponse(ArrayList response) {
                Log.i("iii", response.size() + " last element: " + response.get(response.size() - 1));


                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });

                // Assigned before MyTask3 starts so storeData sees the list; the database inserts
                // then run off the main thread.
                activitiesList = response;
                new MyTask3().execute();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Helper.showToast(LandingPageActivity.this, "something went wrong!");
            }
        }) {


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // Basic authorization from a fixed credential string, encoded with NO_WRAP because
                // the default Base64 flags append a line break that would be invalid inside a
                // header value. getVersion, getData, signUp, login and deleteCoins build the same
                // three headers.
                String auth = "Basic " + Base64.encodeToString("API_USER:API_PASSWORD".getBytes(), Base64.NO_WRAP);
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", auth);
                headers.put("Accept", "application/json");

                return headers;
            }
        };

        gsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(180000, 1, 1.0f));
        Helper.getRequestQueue(mContext).add(gsonArrayRequest);
    }


    /**
     * Returns a value in [min, max] inclusive: nextInt(max - min + 1) gives 0 to max - min and
     * adding min shifts it, e.g. (3, 5) gives nextInt(3) + 3, which is 3, 4 or 5. Equal bounds are
     * rejected by the check below.
     */
    private static int getRandomNumberInRange(int min, int max) {

        if (min >= max) {
            throw new IllegalArgumentException("max must be greater than min");
        }

        Random r = new Random();
        return r.nextInt((max - min) + 1) + min;
    }

    /**
     * Only the first result is examined. An empty result array, which the platform returns when
     * the request is interrupted, is handled like a denial and finishes the activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.v("OnRequestPermission", "Permission: " + permissions[0]
                    + "was " + grantResults[0]);
            //resume tasks needing this permission
            permissionGranted = true;
        } else {
            permissionGranted = false;
            finish();
        }

    }

    /**
     * Uses ANDROID_ID as the device id and stores it under "deviceid" together with a "miscinfo"
     * summary. "LocationInfo" reads as null when the location lookup has not saved "locinfo" yet.
     */
    public void getUUID() {
        final String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceId = android_id;
        String locInfo = Helper.getPreferences( this, "locinfo");
        String miscInfo = "LocationInfo:" + locInfo + ", phone model:" + Build.MODEL + ", Manufacture:" +
                Build.MANUFACTURER + ", sdk:" + Build.VERSION.SDK + ", DeviceId:" + deviceId +

                ", date:" + new Date().toString();

        Log.e(TAG2, miscInfo);

        Helper.setPreferences( this, "miscinfo", miscInfo);
        // Once written, later launches take the returning path in deviceIdCheck, even if the
        // registration below never completes.
        Helper.setPreferences( this, "deviceid", android_id);

        Log.e(TAG2, "deviceId: " + android_id);

        if (Helper.isNetworkAvailable(this)) {
            Log.e(TAG2, "network available getting exercises");
            // Registers a temporary account only when no user id is stored; otherwise nothing is
            // started from here.
            if (Helper.getPreferences( this, "userid") == null) {
                tempRegister( android_id);
            }
        } else {
            // Offline at this point: a toast, then the activity finishes. The device id has
            // already been saved, so the next launch is treated as a returning one.
            Helper.showToast(this, "No Network connection!");
            finish();
        }
    }

    /**
     * flag controls whether navigation follows the check, and firstTime blocks it when true; both
     * callers in this class pass false for firstTime, so navigation happens exactly when flag is
     * true. The ad flag is applied on every successful response.
     */
    public void getVersion(final boolean flag, final boolean firstTime) {

        String url = Constants.GETVERSIONURL;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url
                , null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Log.i(TAG2, "got version" + response.toString());
                try {
                    // A missing "version", "mandatory" or "showAds" field throws JSONException,
                    // which is handled below by proceeding when flag allows.
                    String version = response.getString("version");
                    String mandatory = response.getString("mandatory");
                    // Sets the global ad switch in Constants from "showAds", compared without
                    // case, so "TRUE" also enables ads.
                    if (response.getString("showAds").equalsIgnoreCase("true")) {
                        Constants.ADSTATUS = true;
                    } else {
                        Constants.ADSTATUS = false;
                    }
                    String ver = "";

                    ver = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

                    // Both version strings are compared as doubles, e.g. server "2.1" against
                    // installed "2.0" gives 2.1 > 2.0, and with mandatory "true" the update dialog
                    // blocks the app. An older or equal server version, or mandatory other than
                    // "true", continues.
                    if (Double.parseDouble(version) > Double.parseDouble(ver) && mandatory.equals("true")) {
                        Log.e(TAG2, "mandatory version check true");
                        // The update dialog's button opens the store listing and finishes the
                        // activity; proceed is not called on this path.
                        showDialog( LandingPageActivity.this, "Update Available", "A newer version of the app is available, please update.");
                    } else {
                        if (!firstTime && flag) {
                            Log.e(TAG2, "mandatory version check false proceeding");
                            String userId = Helper.getPreferences(LandingPageActivity.this, "userid");
                            String age = Helper.getPreferences(LandingPageActivity.this, "userage");
                            // A missing user id or age means registration never completed, so the
                            // stored device id is registered again and the signUp or login
                            // callback then calls proceed.
                            if (userId == null || age == null) {

                                String deviceId = Helper.getPreferences( LandingPageActivity.this , "deviceid");
                                tempRegister( deviceId);
                            } else {
                                proceed(DataBaseManager.getInstance(LandingPageActivity.this), flag);
                            }
                        }
                    }


                } catch (JSONException e1) {
                    // Only a JSON parse failure still proceeds. A missing package name is just
                    // printed and leaves the screen as it is.
                    e1.printStackTrace();
                    if (!firstTime && flag)
                        proceed(DataBaseManager.getInstance(LandingPageActivity.this), flag);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server errors still let returning users continue.
                if (!firstTime && flag)
                    proceed(DataBaseManager.getInstance(LandingPageActivity.this), flag);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                String auth = "Basic "
                        + Base64.encodeToString("API_USER:API_PASSWORD".getBytes(), Base64.NO_WRAP);
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", auth);
                headers.put("Accept", "application/json");
                return headers;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(180000, 1, 1.0f));

        Helper.getRequestQueue(this).add(request);
    }

    /**
     * Fetches a key string and stores the raw response body as one Data row. Network errors are
     * ignored and a database failure is only printed, so an empty table simply causes another
     * request on the next online launch.
     */
    public void getData() {
        String url = "https://trainly.example/rest/payment/apiKey";
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("iii", "api key received");
                Data data = new Data();
                data.setKey(response);

                try {
                    DataBaseManager.getInstance(LandingPageActivity.this).insertData(data);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                String auth = "Basic " + Base64.encodeToString("API_USER:API_PASSWORD".getBytes(), Base64.NO_WRAP);
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", auth);
                headers.put("Accept", "application/json");


                return headers;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(180000, 1, 1.0f));
        Helper.getRequestQueue(this).add(request);
    }

    /**
     * Job id 0 targets NetworkSchedulerService. It runs no earlier than 1 s and no later than 2 s
     * after scheduling, and setPersisted keeps it across reboots, which the platform only allows
     * when the app holds the boot-completed permission.
     */
    private void scheduleJob() {

        JobInfo jobInfo = new JobInfo.Builder(0, new ComponentName(this, NetworkSchedulerService.class))
                .setMinimumLatency(1000)
                .setOverrideDeadline(2000)
                .setPersisted(true)

                .build();

        JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(jobInfo);

        return;
    }

    /**
     * Water reminder job under id 2. Ids 2, 3 and 4 differ from each other and from 0, so these
     * jobs never replace one another.
     */
    private void scheduleJob1() {

        JobInfo jobInfo = new JobInfo.Builder(2, new ComponentName(this, WaterReminderJobService.class))
                .setMinimumLatency(2000)
                .setOverrideDeadline(3000)
                .setPersisted(true)
                .build();

        JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(jobInfo);

        return;
    }

    /**
     * Meal reminder job under id 3, with the same timing window of 2 to 3 s.
     */
    private void scheduleJob2() {

        JobInfo jobInfo = new JobInfo.Builder(3, new ComponentName(this, MealReminderJobService.class))
                .setMinimumLatency(2000)
                .setOverrideDeadline(3000)
                .setPersisted(true)
                .build();

        JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(jobInfo);

        return;
    }

    /**
     * Activity reminder job under id 4, with the same timing window of 2 to 3 s.
     */
    private void scheduleJob3() {

        JobInfo jobInfo = new JobInfo.Builder(4, new ComponentName(this, ActivityReminderJobService.class))
                .setMinimumLatency(2000)
                .setOverrideDeadline(3000)
                .setPersisted(true)
                .build();

        JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(jobInfo);

        return;
    }

    /**
     * Starts all four services each time the activity becomes visible, not only on first creation.
     */
    @Override
    protected void onStart() {
        super.onStart();
        startService(new Intent(this, NetworkSchedulerService.class));
        startService(new Intent(this, WaterReminderJobService.class));
        startService(new Intent(this, ActivityReminderJobService.class));
        startService(new Intent(this, MealReminderJobService.class));


    }

    /**
     * Food data sync on a background thread. The network is checked again, because it may have
     * dropped after the task was queued.
     */
    class MyTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            if (Helper.isNetworkAvailable( LandingPageActivity.this)) {

                Helper.syncFoodData(LandingPageActivity.this);

            }

            return null;
        }
    }


    /**
     * Runs getUUID on a background thread when the network is available; when offline it only logs
     * and does nothing else.
     */
    class MyTask2 extends AsyncTask<Void, Void, Void> {


        @Override
        protected Void doInBackground(Void... voids) {
            if (Helper.isNetworkAvailable(LandingPageActivity.this)) {
                Log.e(TAG2, "network available executing UUID");
                getUUID();
            } else {
                Log.e(TAG2, "network not available not executing getUUID");

            }
            return null;
        }
    }

    /**
     * Runs storeData on a background thread, so inserting the whole catalogue does not block the
     * UI.
     */
    class MyTask3 extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
            storeData();
            return null;
        }
    }

    /**
     * Shows a dialog that cannot be cancelled and has a single visible button. The button's action
     * depends on the title text: "Update" opens the store, "Disable" opens battery optimisation
     * settings, and any other title does nothing extra. Every path then finishes the activity, so
     * each caller here uses this dialog to end the launch.
     */
    public void showDialog(final Activity activity, final String title, String msg) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_message);

        RadioGroup rg = dialog.findViewById(R.id.rg);
        StemRegularTextView text = dialog.findViewById(R.id.msg_tv);
        StemRegularTextView titleTV = dialog.findViewById(R.id.title_tv);
        titleTV.setText(title);
        text.setText(msg);

        RelativeLayout dialogButton = dialog.findViewById(R.id.ok_bt);
        dialogButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (title.contains("Update")) {
                    // Tries the store app's market link first; when no app handles it,
                    // ActivityNotFoundException triggers the web listing for the same package
                    // name.
                    final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                }else if ( title.contains( "Disable")) {
                    openPowerSettings( LandingPageActivity.this);
                }
                // Finishes the activity before dismissing the dialog, so the user cannot return to
                // this launch screen.
                finish();
                dialog.dismiss();
            }
        } );
        // if button is clicked, close the custom dialog
        RelativeLayout cancel = dialog.findViewById(R.id.cancel_bt);

        cancel.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        } );
        cancel.setVisibility( View.GONE);
        dialog.show();
    }

    /**
     * Central routing step. When the catalogue and key are both stored it routes from preferences,
     * with a 2 s delay when a user id exists and without one otherwise. When the catalogue or key
     * is missing and the device is online with flag true, it starts the download and routes at
     * once without waiting. When offline in that case it shows the no-connection dialog. The two
     * branches for a missing key and for a missing catalogue do the same thing.
     */
    public void proceed(DataBaseManager dbManager, boolean flag) {
        /*We just need to check if the basic data is stored or not.
         * If the basic data is not stored download the data*/
        String userid = "";
        List<PhysicalActivity> dummyList = dbManager.getPhysicalActivities();
        userid = Helper.getPreferences( this, "userid");
        Log.e(TAG2, "in proceed userId: " + userid + " starting date: " + Helper.getPreferences( this, "startingdate"));

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

        Log.e(TAG2, "in proceed basic data is stored activitylist: " + dbManager.getPhysicalActivities());
        // An empty physical activity table means the catalogue was never stored; dataList is the
        // key snapshot taken in onCreate.
        if (dbManager.getPhysicalActivities().size() != 0) {
            if (dataList.size() != 0) {
                Log.e(TAG2, "in proceed basic data is stored");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });


                // With a user id present, routing waits 2000 ms on the main looper, which keeps
                // the splash on screen; Helper.syncData is posted after routing.
                if (Helper.getPreferences( LandingPageActivity.this, "userid") != null) {
                    Log.e(TAG2, "in proceed userid is not null");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // With both "startingdate" and "loginstatus" present, "loggedin" goes
                            // to the dashboard and any other status to MainActivity, and the
                            // activity finishes.
                            if ((Helper.getPreferences( LandingPageActivity.this, "startingdate") != null)
                                    && (Helper.getPreferences( LandingPageActivity.this, "loginstatus") != null)) {
                                Log.e(TAG2, "in proceed starting date is not null and login status is not null");

                                if (Helper.getPreferences( LandingPageActivity.this, "loginstatus").equals("loggedin")) {
                                    Log.e(TAG2, "in proceed login status is loggedIn");
                                    Intent intent = new Intent(LandingPageActivity.this, DashboardActivity.class);
                                    startActivity(intent);
                                } else {
                                    Log.e(TAG2, "in proceed login status is logged out");
                                    Intent intent = new Intent(LandingPageActivity.this, MainActivity.class);
                                    startActivity(intent);
                                }
                                finish();
                            } else {
                                // When one of the two is missing, a logged-in user goes through
                                // checks: OTP not verified goes to OtpActivity, no "targetfat"
                                // goes to InfoActivity, and otherwise the dashboard or
                                // MainActivity depending on "startingdate". E.g. "loggedin",
                                // "otpverified", no "targetfat" goes to InfoActivity. A user who
                                // is not logged in always goes to MainActivity, whatever the
                                // stored gender.
                                if ((Helper.getPreferences( LandingPageActivity.this, "loginstatus") != null) &&
                                        (Helper.getPreferences( LandingPageActivity.this, "loginstatus").equals("loggedin"))) {
                                    Log.e(TAG2, "in proceed login status is loggedIn but starting date is null");
                                    if ((Helper.getPreferences( LandingPageActivity.this, "otpstatus") != null) &&
                                            (Helper.getPreferences( LandingPageActivity.this, "otpstatus").equals("otpverified"))) {
                                        Log.e(TAG2, "in proceed Otp status is verified");
                                        if (Helper.getPreferences( LandingPageActivity.this, "targetfat") == null) {
                                            Log.e(TAG2, "in proceed user info is not uploaded");
                                            // user info is not uploaded
                                            Intent intent = new Intent(LandingPageActivity.this, InfoActivity.class);
                                            startActivity(intent);
                                        } else {

                                            if (Helper.getPreferences( LandingPageActivity.this, "startingdate") != null) {
                                                Log.e(TAG2, "in proceed starting date is not null");

                                                Intent intent = new Intent(LandingPageActivity.this, DashboardActivity.class);
                                                startActivity(intent);
                                            } else {
                                                Log.e(TAG2, "in proceed starting date is null");
                                                //starting date not known
                                                Intent intent = new Intent(LandingPageActivity.this, MainActivity.class);
                                                startActivity(intent);
                                            }
                                        }

                                    } else {
                                        Log.e(TAG2, "in proceed otp is not verified");
                                        Intent intent = new Intent(LandingPageActivity.this, OtpActivity.class);
                                        startActivity(intent);
                                    }
                                } else {

                                    String gender = Helper.getPreferences( LandingPageActivity.this, "usergender");
                                    if (gender == null) {
                                        Log.e(TAG2, "in proceed user gender is null");
                                        Intent intent = new Intent(LandingPageActivity.this, MainActivity.class);
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(LandingPageActivity.this, MainActivity.class);
                                        startActivity(intent);
                                    }
                                }
                                finish();
                            }

                            // Posted after the navigation above, so the sync runs on the main
                            // looper even though this activity is already finishing.
                            new Handler().post( new Runnable() {
                                @Override
                                public void run() {
                                    Helper.syncData( LandingPageActivity.this);
                                }
                            } );

                        }
                    }, 2000);
                } else {
                    // Catalogue present but no user id: each missing profile preference is filled
                    // with a default and the dashboard opens. Values already stored are kept, and
                    // this branch does not call finish.
                    Log.e(TAG2, "in proceed userId is null proceeding for offline mode");

                    String startingDate = Helper.getPreferences( this, "startingdate");
                    if (startingDate == null) {
                        Calendar c = Calendar.getInstance();
                        int month = c.get(Calendar.MONTH);
                        month += 1;
                        // Builds the start date as day-month-year without zero padding, adding 1
                        // because Calendar.MONTH counts from 0, e.g. day 5 with month index 2
                        // gives "5-3-" followed by the year.
                        String startingdate = "" + c.get(Calendar.DATE) + "-" + month + "-" + c.get(Calendar.YEAR);

                        Helper.setPreferences( this, "startingdate", startingdate);
                    }
                    String loginStatus = Helper.getPreferences( this, "loginstatus");
                    // A stored "loggedout" becomes "loggedin" so the dashboard accepts the offline
                    // profile; equalsIgnoreCase expects a non-null "loginstatus".
                    if (loginStatus.equalsIgnoreCase("loggedout"))
                        Helper.setPreferences( this, "loginstatus", "loggedin");

                    String gender = Helper.getPreferences( this, "usergender");
                    if (gender == null)
                        Helper.setPreferences( this, "usergender", "Male");
                    String age = Helper.getPreferences( this, "userage");
                    if (age == null)
                        Helper.setPreferences( this, "userage", "25");

                    String emailId = Helper.getPreferences( this, "useremailid");
                    if (emailId == null)
                        Helper.setPreferences( this, "useremailid", "N/A");
                    if (Helper.getPreferences( this, "coins") == null)
                        Helper.setPreferences( this, "coins", "0");
                    if (Helper.getPreferences( this, "refcode") == null)
                        Helper.setPreferences( this, "refcode", "XrefCode");
                    String phoneNo = Helper.getPreferences( this, "userphone");
                    if (phoneNo == null)
                        Helper.setPreferences( this, "userphone", "N/A");

                    String goal = Helper.getPreferences( this, "goal");
                    if (goal == null)
                        Helper.setPreferences( this, "goal", "gainmuscle");

                    String env = Helper.getPreferences( this, "environment");
                    if (env == null)
                        Helper.setPreferences( this, "environment", "Home");

                    String experience = Helper.getPreferences( this, "experience");
                    if (experience == null)
                        Helper.setPreferences( this, "experience", "intermediate");

                    String height = Helper.getPreferences( this, "height");
                    if (height == null)
                        Helper.setPreferences( this, "height", "175");

                    String curweight = Helper.getPreferences( this, "curweight");
                    if (curweight == null)
                        Helper.setPreferences( this, "curweight", "0");

                    String targetweight = Helper.getPreferences( this, "targetweight");
                    if (targetweight == null)
                        Helper.setPreferences( this, "targetweight", "0");

                    String currentfat = Helper.getPreferences( this, "currentfat");
                    if (currentfat == null)
                        Helper.setPreferences( this, "currentfat", "4");

                    String targetfat = Helper.getPreferences( this, "targetfat");
                    if (targetfat == null)
                        Helper.setPreferences( this, "targetfat", "1");

                    Log.e(TAG2, "in proceed default values set starting dashboard");
                    Intent intent = new Intent(LandingPageActivity.this, DashboardActivity.class);
                    startActivity(intent);
                }


            } else {
                // Catalogue or key missing while online. getExercises only downloads when the
                // activity table is empty, so when only the key is missing no catalogue request is
                // made. Routing below does not wait for the download.
                if (Helper.isNetworkAvailable(this)) {
                    if (flag) {
                        Log.e(TAG2, "basic data not stored getting exercises and proceeding");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });

                        getExercises(LandingPageActivity.this, "from proceed method");
                        // Without a user id, the profile preferences are overwritten with
                        // defaults, unlike the fill-only-if-missing step in the offline branch;
                        // only "startingdate" and "coins" keep stored values.
                        if (Helper.getPreferences( LandingPageActivity.this, "userid") == null) {
                            if (Helper.getPreferences( this, "startingdate") == null) {
                                Calendar c = Calendar.getInstance();
                                int month = c.get(Calendar.MONTH);
                                month += 1;
                                String startingdate = "" + c.get(Calendar.DATE) + "-" + month + "-" + c.get(Calendar.YEAR);

                                Helper.setPreferences( this, "startingdate", startingdate);
                            }

                            Helper.setPreferences( this, "loginstatus", "loggedin");


                            Helper.setPreferences( this, "usergender", "Male");

                            Helper.setPreferences( this, "userage", "25");

                            Helper.setPreferences( this, "useremailid", "N/A");
                            if (Helper.getPreferences( this, "coins") == null)
                                Helper.setPreferences( this, "coins", "0");
                            Helper.setPreferences( this, "refcode", "XrefCode");
                            Helper.setPreferences( this, "userphone", "N/A");


                            Helper.setPreferences( this, "goal", "gainmuscle");

                            Helper.setPreferences( this, "environment", "Home");

                            Helper.setPreferences( this, "experience", "intermediate");

                            Helper.setPreferences( this, "height", "175");

                            Helper.setPreferences( this, "curweight", "0");


                            Helper.setPreferences( this, "targetweight", "0");

                            Helper.setPreferences( this, "currentfat", "4");


                            Helper.setPreferences( this, "targetfat", "1");


                            Intent intent = new Intent(LandingPageActivity.this, DashboardActivity.class);
                            startActivity(intent);
                        } else {
                            // With a user id, routing skips the OTP and "targetfat" checks of the
                            // delayed branch: both keys present go to the dashboard or
                            // MainActivity by status, and a logged-in user without "startingdate"
                            // goes to InfoActivity.
                            if (Helper.getPreferences( this, "startingdate") != null
                                    && Helper.getPreferences( this, "loginstatus") != null) {

                                if (Helper.getPreferences( LandingPageActivity.this, "loginstatus").equals("loggedin")) {
                                    Intent intent = new Intent(LandingPageActivity.this, DashboardActivity.class);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(LandingPageActivity.this, MainActivity.class);
                                    startActivity(intent);

                                }
                                finish();
                            } else {
                                if (Helper.getPreferences( this, "loginstatus") != null
                                        && Helper.getPreferences( this, "loginstatus").equals("loggedin")) {
                                    Intent intent = new Intent(LandingPageActivity.this, InfoActivity.class);
                                    startActivity(intent);

                                } else {
                                    Intent intent = new Intent(LandingPageActivity.this, MainActivity.class);
                                    startActivity(intent);

                                }

                                finish();
                            }

                        }
                        // Repeats the location and currency lookup so the currency factor is
                        // refreshed after routing.
                        getLocation();
                    }

                } else {
                    // Offline while data is missing: the dialog's button finishes the app launch,
                    // since nothing can be shown without the downloaded data.
                    showDialog(LandingPageActivity.this, "No Internet Connection", "Trainly needs internet connection for the first time to download data.");

                }
            }
        } else {
            // Catalogue missing: same download and routing steps as the branch above for a missing
            // key.
            if (Helper.isNetworkAvailable(this)) {
                if (flag) {
                    Log.e(TAG2, "basic data not stored getting exercises and proceeding");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });

                    getExercises(LandingPageActivity.this, "from proceed method");
                    if (Helper.getPreferences( LandingPageActivity.this, "userid") == null) {
                        if (Helper.getPreferences( this, "startingdate") == null) {
                            Calendar c = Calendar.getInstance();
                            int month = c.get(Calendar.MONTH);
                            month += 1;
                            String startingdate = "" + c.get(Calendar.DATE) + "-" + month + "-" + c.get(Calendar.YEAR);

                            Helper.setPreferences( this, "startingdate", startingdate);
                        }

                        Helper.setPreferences( this, "loginstatus", "loggedin");


                        Helper.setPreferences( this, "usergender", "Male");

                        Helper.setPreferences( this, "userage", "25");

                        Helper.setPreferences( this, "useremailid", "N/A");
                        if (Helper.getPreferences( this, "coins") == null)
                            Helper.setPreferences( this, "coins", "0");
                        Helper.setPreferences( this, "refcode", "XrefCode");
                        Helper.setPreferences( this, "userphone", "N/A");


                        Helper.setPreferences( this, "goal", "gainmuscle");

                        Helper.setPreferences( this, "environment", "Home");

                        Helper.setPreferences( this, "experience", "intermediate");

                        Helper.setPreferences( this, "height", "175");

                        Helper.setPreferences( this, "curweight", "0");


                        Helper.setPreferences( this, "targetweight", "0");

                        Helper.setPreferences( this, "currentfat", "4");


                        Helper.setPreferences( this, "targetfat", "1");


                        Intent intent = new Intent(LandingPageActivity.this, DashboardActivity.class);
                        startActivity(intent);
                    } else {
                        if (Helper.getPreferences( this, "startingdate") != null
                                && Helper.getPreferences( this, "loginstatus") != null) {

                            if (Helper.getPreferences( LandingPageActivity.this, "loginstatus").equals("loggedin")) {
                                Intent intent = new Intent(LandingPageActivity.this, DashboardActivity.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(LandingPageActivity.this, MainActivity.class);
                                startActivity(intent);

                            }
                            finish();
                        } else {
                            if (Helper.getPreferences( this, "loginstatus") != null
                                    && Helper.getPreferences( this, "loginstatus").equals("loggedin")) {
                                Intent intent = new Intent(LandingPageActivity.this, InfoActivity.class);
                                startActivity(intent);

                            } else {
                                Intent intent = new Intent(LandingPageActivity.this, MainActivity.class);
                                startActivity(intent);

                            }

                            finish();
                        }

                    }
                    getLocation();
                }

            } else {
                showDialog(LandingPageActivity.this, "No Internet Connection", "Trainly needs internet connection for the first time to download data.");

            }
        }
    }

    /**
     * Maps an exchange rate to the stored "currencyfactor" string: above 30 gives "10.0"; strictly
     * between 1 and 30 is truncated, e.g. 12.764 gives "12.0"; 1 or less, and exactly 30, are
     * stored unchanged, e.g. 0.012 gives "0.012". A non-numeric rate throws NumberFormatException
     * to the caller, which getRates catches.
     */
    public void setCurrencyFactor(String rate) {
        double ratee = Double.parseDouble(rate);
        if (ratee > 30) {
            Helper.setPreferences( this, "currencyfactor", "" + 10.0);
        } else if (ratee < 30 && ratee > 1) {
            Helper.setPreferences( this, "currencyfactor", "" + (double) (int) ratee);
        } else {
            Helper.setPreferences( this, "currencyfactor", "" + ratee);
        }
    }

    /**
     * Requests exchange rates for the base currency found by getLocation. A response with an error
     * field stores factor "1.0". Otherwise the rate under the first key of the map is used, which
     * is determined when the map holds a single rate; with several, HashMap iteration order picks
     * one.
     */
    public void getRates(String baseCurr) {
        String url = Constants.getExchangeUrl(baseCurr);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    Gson gson = new Gson();
                    CurrencyRates result = gson.fromJson(response, CurrencyRates.class);
                    if (result.getError() != null) {
                        Helper.setPreferences( LandingPageActivity.this, "currencyfactor", "1.0");
                    } else {
                        HashMap<?, Double> rates = result.getRates();
                        ArrayList<?> key = new ArrayList<>(rates.keySet());
                        final ArrayList<Double> values = new ArrayList<>(rates.values());
                        String selectedCurrency = Helper.getPreferences(LandingPageActivity.this, "currency");
                        // "INR" always gets factor "1.0" and any other currency gets the converted
                        // rate; "currency" was saved by getLocation before this request, so it is
                        // present here.
                        if (!selectedCurrency.equals("INR")) {

                            // Rounds to three decimals before mapping, e.g. 0.01234 becomes 0.012
                            // and is stored as "0.012".
                            setCurrencyFactor("" + Helper.round(rates.get(key.get(0)), 3));
                        } else {
                            Helper.setPreferences( LandingPageActivity.this, "currencyfactor", "1.0");
                        }
                    }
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
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Decodes the body with the platform default charset (UTF-8 on Android) and
                // ignores any charset in the response headers; cache headers are kept so Volley
                // may serve a cached copy.
                return Response.success(response != null ? new String(response.data) : "",
                        HttpHeaderParser.parseCacheHeaders(response));
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(180000, 1, 1.0f));
        Helper.getRequestQueue(this).add(request);
    }

    /**
     * Looks up city, address and country from the public IP geolocation endpoint. It stores
     * "locinfo" and, when the country has a currency, the currency code and symbol, then asks for
     * exchange rates. Every failure, including parse errors, is only printed.
     */
    public void getLocation() {
        String url = "http://ip-api.com/json";
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    Gson gson = new Gson();
                    Location obj = gson.fromJson(response, Location.class);
                    if (obj != null) {
                        // A locale with an empty language and only the country code is enough for
                        // Currency.getInstance. An unknown or missing code throws
                        // IllegalArgumentException, caught below, and a region without a currency
                        // returns null, which the check skips.
                        Locale loc = new Locale("", obj.getCountryCode());
                        // Stored as "city:<city>, IpA:<query>", where query is the field the
                        // endpoint returns for the address it answered; getUUID and tempRegister
                        // embed this text in their device summaries.
                        String locinfo = "city:" + obj.getCity() + ", " +
                                "IpA:" + obj.getQuery();
                        Helper.setPreferences( LandingPageActivity.this, "locinfo", locinfo);
                        Currency currency = Currency.getInstance(loc);
                        if (currency != null) {
                            Helper.setPreferences( LandingPageActivity.this, "currency", currency.getCurrencyCode());
                            Helper.setPreferences( LandingPageActivity.this, "currencysymbol", currency.getSymbol());
                            getRates(currency.getCurrencyCode());
                        }


                    }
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
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                return Response.success(response != null ? new String(response.data) : "",
                        HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(180000, 1, 1.0f));
        Helper.getRequestQueue(this).add(request);
    }

    /**
     * Opens the system list of apps exempt from battery optimisation; the dialog calls it for
     * titles containing "Disable".
     */
    private void openPowerSettings(Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        context.startActivity(intent);
    }

    /**
     * Registers an account from the device id alone: the email is the device id plus a fixed
     * domain, and the password is a fixed constant. A null or empty id does nothing. The name is
     * split on a space, so an ANDROID_ID, a hex string without spaces, becomes the first name with
     * an empty last name.
     */
    public void tempRegister(String deviceId) {
        final String email = deviceId + "@trainly.example";
        final String password = "12345678";
        if (deviceId != null && !deviceId.isEmpty()) {
            if (email != null && !email.isEmpty() && Helper.isValidEmail(email)) {
                String[] split1 = deviceId.trim().split(" ");
                String firstName = "";
                String lastName = "";
                if (split1.length > 1) {
                    firstName = split1[0];
                    lastName = split1[1];
                } else {
                    firstName = deviceId.trim();
                }
                // Fixed default age and gender for temporary accounts; login and saveDefault store
                // the same defaults when the server has none.
                int age = Integer.parseInt("25");
                String gender = "Male";

                String locinfo = Helper.getPreferences( this, "locinfo");

                // Same device summary format as getUUID, sent to the server as the user's
                // additional information.
                String additionalInfo = "LocationInfo:" + locinfo + ", phone model:" + Build.MODEL + ", Manufacture:" +
                        Build.MANUFACTURER + ", sdk:" + Build.VERSION.SDK + ", DeviceId:" + deviceId +

                        ", date:" + new Date().toString();
                User user = new User(firstName.trim(),
                        lastName.trim(),
                        age,
                        gender,
                        email.trim().toLowerCase(),
                        password,
                        "",

                        "",
                        additionalInfo);

                String url = "https://trainly.example/rest/users";
                // signUp's success callback calls proceed; a "User already" error switches to
                // login with the same credentials.
                signUp(this, url, user, password);
            }

        }


    }

    /**
     * Posts the user as JSON built from Gson output. When conversion fails the body is null. On
     * success it stores the account in preferences, fills defaults and calls proceed.
     */
    public void signUp(final Context context, final String url, final User user, final String password) {

        Gson gson = new Gson();
        JSONObject obj;
        String jsonInString = gson.toJson(user);
        try {
            obj = new JSONObject(jsonInString);
        } catch (Exception e) {
            obj = null;
            Log.e("Error", e.getMessage());
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, obj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("iii", response + "");
                try {
                    // Accepts the reply only when its email equals the one sent, compared with
                    // case since the sent email is already lowercased; otherwise nothing is stored
                    // and no navigation happens.
                    if (response.getString("email").equals(user.getEmail())) {

                        Helper.setPreferences(context, "userid", response.getString("id") );
                        Helper.setPreferences(context,"username", user.getFirstName().trim());
                        Helper.setPreferences(context,"useremailid", user.getEmail().trim().toLowerCase());
                        Helper.setPreferences(context, "userpassword", password);
                        Helper.setPreferences(context, "coins", response.getString("coins"));
                        Helper.setPreferences(context, "refcode", response.getString("referralCode"));
                        // Temporary accounts are marked OTP verified and logged in, so proceed's
                        // routing never sends them to OtpActivity.
                        Helper.setPreferences(context, "otpstatus","otpverified");
                        Helper.setPreferences(context, "loginstatus", "loggedin");
                        saveDefault();
                        proceed(dbManager , true);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                String errorResponse = Helper.parseVolleyError(error);
                // An error text containing "User already" means this device id was registered
                // before, so the same email and password are used to log in instead; any other
                // error is ignored and leaves the screen as it is.
                if (errorResponse.contains("User already")) {

                    login(context, user.getEmail(), user.getPassword(),  user);
                }
            }
        }) {  /** Passing some request headers* */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {


                String auth = "Basic "
                        + Base64.encodeToString("API_USER:API_PASSWORD".getBytes(), Base64.NO_WRAP);
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", auth);
                headers.put("Accept", "application/json");
                return headers;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(180000, 1, 1.0f));

        Helper.getRequestQueue(context).add(request);
    }

    /**
     * Fills each missing profile preference with the same defaults as proceed's offline branch and
     * keeps stored values. Both callers set "loginstatus" to "loggedin" just before, so the
     * "loggedout" check does not change anything on those paths.
     */
    public void saveDefault() {
        String startingDate = Helper.getPreferences( this, "startingdate");
        if (startingDate == null) {
            Calendar c = Calendar.getInstance();
            int month = c.get(Calendar.MONTH);
            month += 1;
            String startingdate = "" + c.get(Calendar.DATE) + "-" + month + "-" + c.get(Calendar.YEAR);

            Helper.setPreferences( this, "startingdate", startingdate);
        }
        String loginStatus = Helper.getPreferences( this, "loginstatus");
        if (loginStatus.equalsIgnoreCase("loggedout"))
            Helper.setPreferences( this, "loginstatus", "loggedin");

        String gender = Helper.getPreferences( this, "usergender");
        if (gender == null)
            Helper.setPreferences( this, "usergender", "Male");
        String age = Helper.getPreferences( this, "userage");
        if (age == null)
            Helper.setPreferences( this, "userage", "25");

        String emailId = Helper.getPreferences( this, "useremailid");
        if (emailId == null)
            Helper.setPreferences( this, "useremailid", "N/A");
        if (Helper.getPreferences( this, "coins") == null)
            Helper.setPreferences( this, "coins", "0");
        if (Helper.getPreferences( this, "refcode") == null)
            Helper.setPreferences( this, "refcode", "XrefCode");
        String phoneNo = Helper.getPreferences( this, "userphone");
        if (phoneNo == null)
            Helper.setPreferences( this, "userphone", "N/A");

        String goal = Helper.getPreferences( this, "goal");
        if (goal == null)
            Helper.setPreferences( this, "goal", "gainmuscle");

        String env = Helper.getPreferences( this, "environment");
        if (env == null)
            Helper.setPreferences( this, "environment", "Home");

        String experience = Helper.getPreferences( this, "experience");
        if (experience == null)
            Helper.setPreferences( this, "experience", "intermediate");

        String height = Helper.getPreferences( this, "height");
        if (height == null)
            Helper.setPreferences( this, "height", "175");

        String curweight = Helper.getPreferences( this, "curweight");
        if (curweight == null)
            Helper.setPreferences( this, "curweight", "0");

        String targetweight = Helper.getPreferences( this, "targetweight");
        if (targetweight == null)
            Helper.setPreferences( this, "targetweight", "0");

        String currentfat = Helper.getPreferences( this, "currentfat");
        if (currentfat == null)
            Helper.setPreferences( this, "currentfat", "4");

        String targetfat = Helper.getPreferences( this, "targetfat");
        if (targetfat == null)
            Helper.setPreferences( this, "targetfat", "1");


    }


    /**
     * Logs in with the credentials placed in the URL by Constants.getLoginUrl, with the email
     * lowercased. On a matching reply, the server's profile is stored, defaults fill the gaps, and
     * proceed runs.
     */
    public void login(Context context, final String email, final String password,  final User user) {
        String url = Constants.getLoginUrl(email.toLowerCase(), password);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("iii", "" + response);
                try {
                    // The returned email is compared without case, unlike signUp, because the
                    // server may return a different case than the one sent.
                    if (response.getString("email").equalsIgnoreCase(email)) {

                        Helper.setPreferences(context,"userid", response.getString("id"));
                        Helper.setPreferences(context, "username", response.getString("firstName"));
                        Helper.setPreferences(context, "userage", response.getString("age"));
                        Helper.setPreferences(context,"usergender", response.getString("gender"));
                        Helper.setPreferences(context,"useremailid", response.getString("email"));
                        Helper.setPreferences(context, "coins", response.getString("coins"));
                        Helper.setPreferences(context, "refcode", response.getString("referralCode"));
                        Helper.setPreferences(context, "userpassword" , password);
                        Helper.setPreferences(context,"otpstatus", "otpverified");
                        Helper.setPreferences(context, "loginstatus", "loggedin");
                        saveDefault();

                        proceed( dbManager , true);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                String res = Helper.parseVolleyError(error);

                // An "Email is not verified" error carries comma-separated numbers: the second
                // field is stored as the user id, the third is passed to CoinData and, when
                // positive, deleteCoins is called. E.g. "...Email is not verified, 42, 15" gives
                // user id "42", CoinData(42, 15), a deleteCoins call and local coins "0".
                if (res.contains("Email is not verified")) {
                    String res1 = res.split(",")[1].trim();
                    String res2 = res.split(",")[2].trim();

                    CoinData data = new CoinData(Integer.parseInt(res1), Integer.parseInt(res2));
                    if (Integer.parseInt(res2) > 0)
                        deleteCoins(context, data);

                    Helper.setPreferences(context,"userid", res1);
                    Helper.setPreferences(context, "username", user.getFirstName());
                    Helper.setPreferences(context, "userage", user.getAge() + "");
                    Helper.setPreferences(context,"usergender", user.getGender());
                    Helper.setPreferences(context,"useremailid", user.getEmail());
                    Helper.setPreferences(context, "coins", 0 + "");
                    Helper.setPreferences(context, "refcode", "");
                    Helper.setPreferences(context, "userpassword" , password);
                    Helper.setPreferences(context,"otpstatus", "otpverified");
                    Helper.setPreferences(context, "loginstatus", "loggedin");
                    saveDefault();

                    proceed(dbManager , true);

                } else {
                    // Any other login error only shows a toast; no navigation follows, so the user
                    // stays on this screen.
                    Helper.showToast(context, "Uh oh, something went wrong");
                }

            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                String auth = "Basic " + Base64.encodeToString("API_USER:API_PASSWORD".getBytes(), Base64.NO_WRAP);
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", auth);
                headers.put("Accept", "application/json");
                return headers;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(180000, 1, 1.0f));

        Helper.getRequestQueue(context).add(request);
    }

    /**
     * Rebuilds local history from the server: finished workouts, the re-dated training program,
     * meals, activities and water intake. It then adds one activity entry per stored workout to
     * that day's activity record. Failed database inserts are only printed, so one bad record does
     * not stop the rest.
     */
    public void getUserHistory(final Context context, String id) {

        String url = Constants.getUserHistoryUrl(id);
        GsonRequest<HistoryResponse> request = new GsonRequest<HistoryResponse>(url,
                HistoryResponse.class,
                null,
                new Response.Listener<HistoryResponse>() {
                    @Override
                    public void onResponse(HistoryResponse response) {

                        Gson gson = new Gson();
                        String jsonInString = gson.toJson(response);
                        if (jsonInString != null && !jsonInString.isEmpty()) {
                            // The branch with finished workouts also moves the start date,
                            // re-dates the program and stores workouts; the branch without them
                            // only imports meals, activities and water.
                            if (response.getWorkoutDone() != null && !response.getWorkoutDone().isEmpty()) {
                                WorkoutDone lastWorkout = response.getWorkoutDone().get(response.getWorkoutDone().size() - 1);
                                CompleteWorkout emptyWorkout = new CompleteWorkout();
                                // The first and last entries of the workout list give the start
                                // and end dates used for the day difference.
                                startingDate = Helper.getPostDate(response.getWorkoutDone().get(0).getDate());
                                String lastDate = Helper.getPostDate(lastWorkout.getDate());

                                int dayDiff = Helper.datedDifference(Helper.getDateObject(lastDate), Helper.getDateObject(startingDate));
                                Date now = Helper.getZeroTimeDate(new Date());
                                Date lastDateObj = Helper.getDateObject(Helper.getPostDate(lastWorkout.getDate()));

                                // In the gym environment, when Helper.datedDifference(last, first)
                                // reports 6, the start moves to the day after the last workout;
                                // when the last workout is before today, the start becomes today;
                                // otherwise it stays at the first workout date. Other environments
                                // always start at the first workout date.
                                if (Helper.getPreferences( context, "environment").equalsIgnoreCase("Gym")) {
                                    if (dayDiff == 6) {
                                        Calendar cal = Calendar.getInstance();
                                        cal.setTime(Helper.getDateObject(lastDate));
                                        cal.add(Calendar.DATE, 1);
                                        String date = Helper.getDateString(cal.getTime());
                                        Helper.setPreferences(context, "startingdate", date);
                                    } else if (lastDateObj.compareTo(now) < 0) {
                                        String date = Helper.getDateString(now);
                                        Helper.setPreferences(context, "startingdate", date);
                                    } else {
                                        Helper.setPreferences(context, "startingdate", startingDate);
                                    }
                                } else {
                                    Helper.setPreferences(context, "startingdate", startingDate);
                                }

                                // Re-dates the stored training program one day per workout from
                                // the new start, e.g. three workouts starting on day D get D, D+1
                                // and D+2; the last date is saved as "enddate" and the program is
                                // written back as JSON.
                                String trainingProgramJson = Helper.getPreferences(context, "trainingprogram");
                                TrainingProgramResponse trainingProgramResponse = new Gson().fromJson(trainingProgramJson, TrainingProgramResponse.class);
                                ArrayList<CompleteWorkout> workouts = trainingProgramResponse.getWorkouts();

                                String changedStartingDate = Helper.getPreferences(context, "startingdate");
                                for (CompleteWorkout completeWorkout : workouts) {

                                    completeWorkout.setDate(changedStartingDate);
                                    Date date = Helper.getDateObject(changedStartingDate);
                                    Calendar cal1 = Calendar.getInstance();
                                    cal1.setTime(date);
                                    cal1.add(Calendar.DATE, 1);
                                    changedStartingDate = Helper.getDateString(cal1.getTime());
                                }
                                Gson gson1 = new Gson();
                                String trainingProgramString = gson1.toJson(trainingProgramResponse);
                                String endDate = trainingProgramResponse.getWorkouts().get(trainingProgramResponse.getWorkouts().size() - 1).getDate();
                                Helper.setPreferences(context, "enddate", endDate);
                                Helper.setPreferences(context, "trainingprogram", trainingProgramString);
                                List<WorkoutDone> workoutDone = response.getWorkoutDone();
                                float totCalories = 0;
                                // totCalories adds every workout's calories here and, further
                                // down, every activity item's calories; it is stored truncated to
                                // an int.
                                for (int i = 0; i < workoutDone.size(); i++) {
                                    WorkoutDone work = workoutDone.get(i);
                                    totCalories = totCalories + Float.parseFloat(work.getCaloriesBurned());
                                    // Gym workouts become CompleteWorkout records saved as
                                    // WorkoutStats. The set count comes from the last set's number
                                    // and the reps are joined by commas, e.g. sets with 12, 10 and
                                    // 8 reps give "12,10,8" and the list [12, 10, 8]. A parse
                                    // error skips only that exercise.
                                    if (work.getType().equalsIgnoreCase("Gym")) {
                                        CompleteWorkout completeWorkout = new CompleteWorkout();
                                        completeWorkout.setDate(Helper.getPostDate(work.getDate()));
                                        completeWorkout.setName(work.getName());
                                        completeWorkout.setCaloriesBurned(work.getCaloriesBurned());
                                        completeWorkout.setCardioTime("");
                                        completeWorkout.setType(work.getType());
                                        ArrayList<Exercises> exercises = new ArrayList<>();

                                        for (int j = 0; j < work.getExercises().size(); j++) {
                                            /*get the set count*/

                                            ExercisePost exercisePost = work.getExercises().get(j);
                                            try {
                                                int setCount = Integer.parseInt(exercisePost.getSetItem().get(exercisePost.getSetItem().size() - 1).getSetNumber());

                                                /*To get reps string*/
                                                String reps = "";

                                                ArrayList<Integer> repsList = new ArrayList<>();
                                                for (int k = 0; k < exercisePost.getSetItem().size(); k++) {
                                                    SetItem setItem = exercisePost.getSetItem().get(k);

                                                    if (k != (exercisePost.getSetItem().size() - 1)) {
                                                        reps = reps + setItem.getReps() + ",";
                                                    } else {
                                                        reps = reps + setItem.getReps();
                                                    }
                                                    repsList.add(Integer.parseInt(setItem.getReps()));

                                                }
                                                exercises.add(new Exercises(exercisePost.getExerciseName(), setCount, reps, repsList, exercisePost.getSetItem(), exercisePost.getExercise_id()));
                                            } catch (Exception exc) {
                                                Log.e("GetHistory", exc.getMessage());
                                            }
                                        }

                                        completeWorkout.setMainExercises(exercises);
                                        if (work.getType().equalsIgnoreCase("Gym")) {

                                            WorkoutStats workoutStats = new WorkoutStats(work.getExpectedDuration(), work.getCaloriesBurned(), completeWorkout, work.getDifficulty(), Helper.getPostDate(work.getDate()), true);
                                            DataBaseManager manager = DataBaseManager.getInstance(context);

                                            try {
                                                manager.insertWorkout(workoutStats);

                                            } catch (SQLException e) {
                                                Log.e("RewardActivity", e.getMessage());

                                            }
                                        }
                                    } else if (work.getType().equalsIgnoreCase("Home")) {
                                        Workout workout = new Workout();
                                        workout.setCaloriesBurned(work.getCaloriesBurned());
                                        workout.setComplexity(work.getComplexity());
                                        workout.setDifficulty(work.getDifficulty());
                                        workout.setDuration(work.getExpectedDuration());
                                        workout.setName(work.getName());
                                        workout.setType(work.getType());
                                        ArrayList<ExerciseExecution> executionList = new ArrayList<>();

                                        for (ExercisePost exercisePost : work.getExercises()) {
                                            ExerciseExecution exerciseExecution = new ExerciseExecution();
                                            exerciseExecution.setExercise_id(exercisePost.getExercise_id());
                                            ArrayList<Integer> repsList = new ArrayList<>();

                                            for (SetItem setItem : exercisePost.getSetItem()) {
                                                repsList.add(Integer.parseInt(setItem.getReps()));
                                            }
                                            exerciseExecution.setReps(repsList);
                                            exerciseExecution.setSetItem(exercisePost.getSetItem());

                                            exerciseExecution.setSets(exercisePost.getSets());

                                            executionList.add(exerciseExecution);
                                        }
                                        workout.setExercises(executionList);
                                        // The server date is split as year-month-day. The month
                                        // name is formatted with "MMM" in the device locale, and
                                        // that same format reads it back further down.
                                        String datee = work.getDate().split("-")[2];
                                        String m = work.getDate().split("-")[1];
                                        String y = work.getDate().split("-")[0];

                                        Calendar cal = Calendar.getInstance();
                                        int month = Integer.parseInt(m) - 1;
                                        // Only the calendar date is set; the time of day stays at
                                        // the current time and is dropped, because only the month
                                        // name is used.
                                        cal.set(Integer.parseInt(y), month, Integer.parseInt(datee));
                                        Date date = new Date(cal.getTimeInMillis());

                                        SimpleDateFormat month_date = new SimpleDateFormat("MMM");
                                        String month_name = "";
                                        month_name = month_date.format(date);

                                        WorkoutItem workoutItem = new WorkoutItem(datee, month_name + "", y, workout);
                                        WorkoutStatsOld workoutStatsOld = new WorkoutStatsOld(work.getExpectedDuration(), work.getCaloriesBurned(), workoutItem, true);
                                        DataBaseManager manager = DataBaseManager.getInstance(context);

                                        try {
                                            manager.insertWorkoutOld(workoutStatsOld);

                                        } catch (SQLException e) {
                                            Log.e("RewardActivity", e.getMessage());

                                        }
                                    }
                                }
                                // Meals are grouped by their date string into one DailyNutrition
                                // per distinct date; each day is inserted before its meals, which
                                // are then linked to it. E.g. meals dated A, A and B give two
                                // records with two and one meals.
                                List<MealItemPost> mealItems = response.getMealItem();
                                /*Date set*/
                                Set<String> dateSet = new HashSet<>();
                                /*Storing the date*/

                                for (int i = 0; i < mealItems.size(); i++) {
                                    dateSet.add(mealItems.get(i).getDate());
                                }
                                /*converting date set to Date ArrayList*/
                                ArrayList<String> list = new ArrayList<>(dateSet);

                                /*For every date create a nutrition card*/
                                for (int i = 0; i < list.size(); i++) {
                                    String dateStr = list.get(i);
                                    DailyNutrition dailyNutrition = new DailyNutrition();
                                    Collection<MealItem> mealItemList = new ArrayList<MealItem>();
                                    for (int j = 0; j < mealItems.size(); j++) {

                                        if (mealItems.get(j).getDate().equals(dateStr)) {

                                            /*Parsing the date*/
                                            Date date = Helper.getDateObjectfromServer(mealItems.get(j).getDate());
                                            dailyNutrition.setDate(date);
                                            Nutrition nutrition = new Nutrition(mealItems.get(j).getCalories(), mealItems.get(j).getProtein(), mealItems.get(j).getCarbs(), mealItems.get(j).getFiber(), mealItems.get(j).getFat());

                                            MealItem mealItem = new MealItem(mealItems.get(j).getName(), mealItems.get(j).getQuantity(), mealItems.get(j).getCalories(), null, nutrition, true, mealItems.get(j).getId());
                                            mealItemList.add(mealItem);
                                        }
                                    }
                                    dateSet.add(mealItems.get(i).getDate());

                                    dailyNutrition.setMealList(mealItemList);
                                    try {
                                        DataBaseManager.getInstance(context).insertDailyNutrition(dailyNutrition);

                                    } catch (SQLException e) {
                                        Log.e("Error", e.getMessage());
                                    }
                                    for (MealItem mealItem : dailyNutrition.getMealList()) {
                                        mealItem.setDailyNutrition(dailyNutrition);
                                        try {
                                            DataBaseManager.getInstance(context).insertMealItem(mealItem);
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }

                                // Activities are grouped by date in the same way as meals, and
                                // their calories are added to totCalories.
                                List<ActivityItemPost> activityItems = response.getActivityItem();
                                /*Date set*/
                                Set<String> dateSetActivity = new HashSet<>();
                                /*Storing the date*/

                                for (int i = 0; i < activityItems.size(); i++) {
                                    dateSetActivity.add(activityItems.get(i).getDate());
                                }
                                /*converting date set to Date ArrayList*/
                                ArrayList<String> listActivity = new ArrayList<>(dateSetActivity);

                                /*For every date create an activity card*/
                                for (int i = 0; i < listActivity.size(); i++) {
                                    String dateStr = listActivity.get(i);
                                    DailyActivity dailyActivity = new DailyActivity();
                                    Collection<ActivityItem> activityItemList = new ArrayList<ActivityItem>();
                                    for (int j = 0; j < activityItems.size(); j++) {

                                        if (activityItems.get(j).getDate().equals(dateStr)) {
                                            ActivityItemPost activityItemPost = activityItems.get(j);
                                            totCalories = totCalories + Float.parseFloat(activityItemPost.getCalories());
                                            /*Parsing the date*/
                                            Date date = Helper.getDateObjectfromServer(activityItemPost.getDate());
                                            dailyActivity.setDate(date);
                                            ActivityItem activityItem = new ActivityItem(activityItems.get(j).getName(), activityItems.get(j).getDuration(), activityItems.get(j).getIntensity(), activityItems.get(j).getCalories(), true, activityItems.get(j).getId(), null);
                                            activityItemList.add(activityItem);
                                        }
                                    }
                                    dateSetActivity.add(activityItems.get(i).getDate());

                                    dailyActivity.setActivityItems(activityItemList);
                                    try {
                                        DataBaseManager.getInstance(context).insertDailyActivity(dailyActivity);

                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                    for (ActivityItem mealItem : dailyActivity.getActivityItems()) {
                                        mealItem.setDailyActivity(dailyActivity);
                                        try {
                                            DataBaseManager.getInstance(context).insertActivityItem(mealItem);
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }
                                // The total is truncated, e.g. 1234.7 is stored as "1234";
                                // "totalworkouts" is the number of finished workouts the server
                                // returned.
                                Helper.setPreferences( context, "totcalories", (int) totCalories + "");
                                Helper.setPreferences( context, "totalworkouts", response.getWorkoutDone().size() + "");
                                List<WaterIntakePost> waterIntakeList = response.getWaterItem();


                                // Each water entry is stored as already synced and keeps the
                                // server id.
                                for (WaterIntakePost waterIntakePost : waterIntakeList) {
                                    WaterIntake w = new WaterIntake();

                                    Date date = Helper.getDateObjectfromServer(waterIntakePost.getDate());
                                    w.setDate(date);
                                    w.setConsumed(waterIntakePost.getConsumed());
                                    w.setTarget(waterIntakePost.getTarget());
                                    w.setServerId(waterIntakePost.getId());
                                    w.setSynced(true);

                                    try {
                                        DataBaseManager.getInstance(context).insertWaterIntake(w);


                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                }

                            } else {
                                // No finished workouts: the start date and program are left
                                // unchanged, and the meal, activity and water import matches the
                                // branch above.
                                List<MealItemPost> mealItems = response.getMealItem();
                                /*Date set*/
                                Set<String> dateSet = new HashSet<>();
                                /*Storing the date*/

                                for (int i = 0; i < mealItems.size(); i++) {
                                    dateSet.add(mealItems.get(i).getDate());
                                }
                                /*converting date set to Date ArrayList*/
                                ArrayList<String> list = new ArrayList<>(dateSet);

                                /*For every date create a nutrition card*/
                                for (int i = 0; i < list.size(); i++) {
                                    String dateStr = list.get(i);
                                    DailyNutrition dailyNutrition = new DailyNutrition();
                                    Collection<MealItem> mealItemList = new ArrayList<MealItem>();
                                    for (int j = 0; j < mealItems.size(); j++) {

                                        if (mealItems.get(j).getDate().equals(dateStr)) {

                                            /*Parsing the date*/
                                            Date date = Helper.getDateObjectfromServer(mealItems.get(j).getDate());
                                            dailyNutrition.setDate(date);
                                            Nutrition nutrition = new Nutrition(mealItems.get(j).getCalories(), mealItems.get(j).getProtein(), mealItems.get(j).getCarbs(), mealItems.get(j).getFiber(), mealItems.get(j).getFat());

                                            MealItem mealItem = new MealItem(mealItems.get(j).getName(), mealItems.get(j).getQuantity(), mealItems.get(j).getCalories(), null, nutrition, true, mealItems.get(j).getId());
                                            mealItemList.add(mealItem);
                                        }
                                    }
                                    dateSet.add(mealItems.get(i).getDate());

                                    dailyNutrition.setMealList(mealItemList);
                                    try {
                                        DataBaseManager.getInstance(context).insertDailyNutrition(dailyNutrition);

                                    } catch (SQLException e) {
                                        Log.e("Error", e.getMessage());
                                    }
                                    for (MealItem mealItem : dailyNutrition.getMealList()) {
                                        mealItem.setDailyNutrition(dailyNutrition);
                                        try {
                                            DataBaseManager.getInstance(context).insertMealItem(mealItem);
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }

                                List<ActivityItemPost> activityItems = response.getActivityItem();
                                /*Date set*/
                                Set<String> dateSetActivity = new HashSet<>();
                                /*Storing the date*/

                                for (int i = 0; i < activityItems.size(); i++) {
                                    dateSetActivity.add(activityItems.get(i).getDate());
                                }
                                /*converting date set to Date ArrayList*/
                                ArrayList<String> listActivity = new ArrayList<>(dateSetActivity);
                                // Declared fresh in this branch, so the stored total counts
                                // activity calories only.
                                float totCalories = 0;

                                /*For every date create an activity card*/
                                for (int i = 0; i < listActivity.size(); i++) {
                                    String dateStr = listActivity.get(i);
                                    DailyActivity dailyActivity = new DailyActivity();
                                    Collection<ActivityItem> activityItemList = new ArrayList<ActivityItem>();
                                    for (int j = 0; j < activityItems.size(); j++) {

                                        if (activityItems.get(j).getDate().equals(dateStr)) {
                                            ActivityItemPost activityItemPost = activityItems.get(j);
                                            totCalories = totCalories + Float.parseFloat(activityItemPost.getCalories());
                                            /*Parsing the date*/
                                            Date date = Helper.getDateObjectfromServer(activityItemPost.getDate());
                                            dailyActivity.setDate(date);
                                            ActivityItem activityItem = new ActivityItem(activityItems.get(j).getName(), activityItems.get(j).getDuration(), activityItems.get(j).getIntensity(), activityItems.get(j).getCalories(), true, activityItems.get(j).getId(), null);
                                            activityItemList.add(activityItem);
                                        }
                                    }
                                    dateSetActivity.add(activityItems.get(i).getDate());

                                    dailyActivity.setActivityItems(activityItemList);
                                    try {
                                        DataBaseManager.getInstance(context).insertDailyActivity(dailyActivity);

                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                    for (ActivityItem mealItem : dailyActivity.getActivityItems()) {
                                        mealItem.setDailyActivity(dailyActivity);
                                        try {
                                            DataBaseManager.getInstance(context).insertActivityItem(mealItem);
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }
                                Helper.setPreferences( context, "totcalories", (int) totCalories + "");
                                Helper.setPreferences( context, "totalworkouts", response.getWorkoutDone().size() + "");
                                List<WaterIntakePost> waterIntakeList = response.getWaterItem();


                                for (WaterIntakePost waterIntakePost : waterIntakeList) {
                                    WaterIntake w = new WaterIntake();

                                    Date date = Helper.getDateObjectfromServer(waterIntakePost.getDate());
                                    w.setDate(date);
                                    w.setConsumed(waterIntakePost.getConsumed());
                                    w.setTarget(waterIntakePost.getTarget());
                                    w.setServerId(waterIntakePost.getId());
                                    w.setSynced(true);

                                    try {
                                        DataBaseManager.getInstance(context).insertWaterIntake(w);


                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                }


                            }

                            // Reads back both workout tables, including rows inserted above, to
                            // mirror every workout into the daily activity records.
                            List<WorkoutStats> doneWorkoutList = DataBaseManager.getInstance(context).fetchWorkoutList();
                            List<WorkoutStatsOld> doneWorkoutListOld = DataBaseManager.getInstance(context).fetchWorkoutListOld();
                            Log.e("MainActivity", "doneworkoutlist size: " + doneWorkoutList.size() + " doneworkoulistold: " + doneWorkoutListOld.size());

                            /*To store the data in daily activity*/
                            if (doneWorkoutList != null && !doneWorkoutList.isEmpty()) {
                                // Each workout adds an unsynced "Bodyweight Training" item to its
                                // day, creating the day when none exists. The day's existing items
                                // are inserted again together with the new one, all linked to the
                                // day.
                                for (WorkoutStats stats : doneWorkoutList) {
                                    Collection<ActivityItem> actList;
                                    Date dt = Helper.getDateObject(stats.getDate());

                                    DailyActivity dailyActivity = DataBaseManager.getInstance(context).fetchDailyActivity(dt);
                                    if (dailyActivity == null) {
                                        dailyActivity = new DailyActivity();

                                        actList = new ArrayList<ActivityItem>();
                                        dailyActivity.setDate(dt);
                                        actList.add(new ActivityItem("Bodyweight Training", stats.getTotalTime(), stats.getDifficulty(), stats.getTotalCalories(), false, 0, null));
                                        dailyActivity.setActivityItems(actList);
                                        dailyActivity.setSynced(false);

                                    } else {
                                        actList = dailyActivity.getActivityItems();

                                        ArrayList<ActivityItem> arrayList = new ArrayList<ActivityItem>(actList);
                                        arrayList.add(new ActivityItem("Bodyweight Training", stats.getTotalTime(), stats.getDifficulty(), stats.getTotalCalories(), false, 0, null));
                                        dailyActivity.setActivityItems(arrayList);
                                        dailyActivity.setSynced(false);
                                        actList = arrayList;
                                    }
                                    try {
                                        DataBaseManager.getInstance(context).insertDailyActivity(dailyActivity);
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                    for (ActivityItem activityItem : actList) {
                                        activityItem.setDailyActivity(dailyActivity);
                                        if (!activityItem.isSynced()) {
                                            activityItem.setSynced(false);
                                        }

                                        try {
                                            DataBaseManager.getInstance(context).insertActivityItem(activityItem);
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }
                                    }


                                }

                            }
                            if (doneWorkoutListOld != null && !doneWorkoutListOld.isEmpty()) {

                                for (WorkoutStatsOld statsNew : doneWorkoutListOld) {
                                    Collection<ActivityItem> actList;
                                    int m = 0;
                                    Date date = null;
                                    try {
                                        // Turns the stored month name back into a month number; a
                                        // name that does not parse leaves m at 0. E.g. year Y,
                                        // month "Mar" and day "05" give "Y-3-05" for
                                        // getDateObjectfromServer.
                                        date = new SimpleDateFormat("MMM").parse(statsNew.getWorkoutItem().getMonth());
                                        Calendar c = Calendar.getInstance();
                                        c.setTime(date);
                                        int month = c.get(Calendar.MONTH);
                                        m = month + 1;
                                    } catch (Exception e) {
                                        // month stays 0 when it cannot be parsed
                                        m = 0;
                                    }

                                    String d = statsNew.getWorkoutItem().getYear() + "-" + m + "-" + statsNew.getWorkoutItem().getDate();
                                    Date dt1 = Helper.getDateObjectfromServer(d);

                                    Log.e("Dash", "date: " + date + " ,date obj: " + dt1);
                                    DailyActivity dailyActivity = DataBaseManager.getInstance(context).fetchDailyActivity(dt1);

                                    if (dailyActivity == null) {
                                        dailyActivity = new DailyActivity();
                                        actList = new ArrayList<ActivityItem>();
                                        dailyActivity.setDate(dt1);
                                        actList.add(new ActivityItem("Bodyweight Training", statsNew.getTotalTime(), statsNew.getWorkoutItem().getWorkout().getDifficulty(), statsNew.getTotalCalories(), false, 0, null));
                                        dailyActivity.setActivityItems(actList);
                                        dailyActivity.setSynced(false);

                                    } else {
                                        actList = dailyActivity.getActivityItems();

                                        ArrayList<ActivityItem> arrayList = new ArrayList<ActivityItem>(actList);
                                        arrayList.add(new ActivityItem("Bodyweight Training", statsNew.getTotalTime(), statsNew.getWorkoutItem().getWorkout().getDifficulty(), statsNew.getTotalCalories(), false, 0, null));
                                        dailyActivity.setActivityItems(arrayList);
                                        dailyActivity.setSynced(false);
                                        actList = arrayList;
                                    }
                                    try {
                                        DataBaseManager.getInstance(context).insertDailyActivity(dailyActivity);
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                    for (ActivityItem activityItem : actList) {
                                        activityItem.setDailyActivity(dailyActivity);
                                        if (!activityItem.isSynced()) {
                                            activityItem.setSynced(false);
                                        }

                                        try {
                                            DataBaseManager.getInstance(context).insertActivityItem(activityItem);
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }

                            }

                        }

                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        );


        request.setRetryPolicy(new DefaultRetryPolicy(180000, 1, 1.0f));
        Helper.getRequestQueue(context).add(request);
    }

    /**
     * Sends the coin data as JSON in a PUT request and stores the returned "coins" count. Request
     * errors are ignored, and a reply without "coins" is only printed.
     */
    public void deleteCoins(final Context context, CoinData coinData) {

        String jsonInString = "";
        Gson gson = new Gson();
        try {
            jsonInString = gson.toJson(coinData);
        } catch (Exception e) {
            Log.e("GSON", e.getMessage() + "");
        }
        JSONObject obj = null;

        try {
            obj = new JSONObject(jsonInString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.PUT, "https://trainly.example/rest/users/removeCoins", obj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("LandingPage", ""+response.toString());
                try {
                    String coins = response.getString("coins");

                    Helper.setPreferences( LandingPageActivity.this, "coins", coins);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            /** Passing some request headers* */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                String auth = "Basic "
                        + Base64.encodeToString("API_USER:API_PASSWORD".getBytes(), Base64.NO_WRAP);
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", auth);
                headers.put("Accept", "application/json");
                return headers;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(180000, 1, 1.0f));

        Helper.getRequestQueue(context).add(request);
    }


}
