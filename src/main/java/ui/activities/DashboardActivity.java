/*
 * Runs the home dashboard. It inflates its layout into the inherited drawer, wires tile and
 * bottom-bar clicks to other screens, prompts for battery-optimisation exemption until the user
 * accepts, and schedules three reminder alarms. Chat access goes through a chain of network calls.
 * getRealTime fetches server time and compares it with the install date or a subscription end
 * date, then opens chat, calls getSubsciption (which calls getRealTime back with that end date) or
 * routes to payment. A delayed getRealTimeForCoachDialog call offers a coach chat popup soon after
 * install, gated by the static counter on LandingPageActivity.
 */
package ui.activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import db.DataBaseHelper;
import db.DataBaseManager;
import db.dbmodel.ExerciseDB;
import db.dbmodel.WorkoutStats;
import db.dbmodel.WorkoutStatsOld;

import intensify.fit.homeandgymtrainer.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.PlanInfo;
import model.SubscriptionResponse;
import model.UniversalTime;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import receiver.NotificationReceiverNew;

import requests.GsonRequest;

import ui.customui.StemBoldTextView;
import ui.customui.StemRegularTextView;

import utils.Constants;
import utils.Helper;

public class DashboardActivity extends BaseActivity {
    ImageView home_iv;
    ImageView caloriescon_iv, caloriesburn_iv, logwater_iv, logmeals_iv, logactivities_iv;
    ImageView trainingprog_bt;
    RelativeLayout home_bt, nutrition_bt, profile_bt, challenge_bt, exercises_bt,feeds_bt;
    RelativeLayout contactBT;

    private ProgressDialog pd;
    ImageView feeds_iv,nutrition_iv,challenge_iv,profile_iv,exercises_iv;

    private DataBaseHelper databaseHelper = null;
    private DataBaseManager dbManager;
    /**
     * Static, so other classes can reach the root database reference once onCreate has assigned
     * it.
     */
    public static DatabaseReference mFirebaseDatabaseReference;
    private int color;
    private String currencyFactor, currencySymbol;
    /**
     * Divisor used twice in getPlans to convert plan prices. It is a field read by the
     * plan-listing callback.
     */
    double currencyFactorValue;
    private FirebaseAnalytics mFirebaseAnalytics;
    String userId;
    private boolean videoShown=false;
    /**
     * Set in onCreate from the package's first install time, and stays null if the package lookup
     * fails. Both server-time callbacks compare it with the fetched time.
     */
    Date appInstallDate;
    /**
     * Set by click handlers to one of the feature constants below, recording the feature the user
     * last tapped.
     */
    public String action="";
    ArrayList<ExerciseDB> exerciseList=new ArrayList<ExerciseDB>();
    private static final String TRAINING = "training";
    private static final String LOGWATER="logwater";
    private static final String LOGMEAL="logmeal";
    private static final String LOGACTIVITIES = "logactivities";
    private static String CHAT="chat";
    private List<WorkoutStatsOld> doneWorkoutListold;
    List<WorkoutStats> doneWorkoutList;
    final String TAG = "DashboardActivity";
    /**
     * Selection flags for the two options in showPaymentDialog. They are fields, so a choice
     * survives closing and reopening the dialog. The submit button reads only isOne.
     */
    boolean isOne=true,isTwo;
    /**
     * Receives one PlanInfo per array entry in getPlans; entries are appended, never cleared
     * there.
     */
    private ArrayList<PlanInfo> planList;
    String planAmount="",planId="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_dashboardnew, null, false);
        // Index 0 puts the dashboard content first among the drawer's children, ahead of anything
        // BaseActivity already added.
        drawer.addView(contentView, 0);
        Context context = getApplicationContext();
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // Milliseconds since the epoch, the same unit as System.currentTimeMillis, so the two
            // logged values compare directly.
            long installed = packageInfo.firstInstallTime;
            Log.e(TAG, "installed timestamp: " + installed+" : "+System.currentTimeMillis());
            appInstallDate=new Date(installed);
            Helper.showToast(this,"App installed date: "+appInstallDate);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        userId = Helper.getPreferences(this, "userid");
        // Runs before the analytics event and the network checks below, using the stored user id.
        Helper.getUserLevelFromHistory(this, userId);
        Bundle selectParams = new Bundle();
        selectParams.putString(FirebaseAnalytics.Param.ITEM_ID, "2");
        selectParams.putString(FirebaseAnalytics.Param.ITEM_NAME, "DashboardActivity");
        selectParams.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Screen");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, selectParams);


        // Waits 3000 ms before checking whether the coach popup has been shown. The popup is
        // requested only while LandingPageActivity.coachDialogCount is still below 1, and that
        // callback increments the counter.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (LandingPageActivity.coachDialogCount<1){
                    getRealTimeForCoachDialog(DashboardActivity.this);

                }
            }
        }, 3000);


        color = getResources().getColor(R.color.themecolor);
        // Starts the feed fetch on the shared manager before the same instance is cached in
        // dbManager for the click handlers.
        DataBaseManager.getInstance(this).fetchFeedList();
        dbManager = DataBaseManager.getInstance(DashboardActivity.this);

        Helper.getPreferences(DashboardActivity.this, "currenttoken");
        mFirebaseDatabaseReference = FirebaseDatabase.getInstance().getReference();
        currencyFactor = Helper.getPreferences(DashboardActivity.this, "currencyfactor");
        home_iv = (ImageView) findViewById(R.id.home_icon);
        home_iv.setBackgroundResource(R.drawable.home_icon);
        feeds_iv = (ImageView) findViewById(R.id.feeds_icon);
        exercises_iv = (ImageView) findViewById(R.id.exercises_icon);
        nutrition_iv = (ImageView) findViewById(R.id.meal_icon);
        challenge_iv = (ImageView) findViewById(R.id.challenge_icon);
        profile_iv = (ImageView) findViewById(R.id.profile_icon);
        caloriescon_iv = (ImageView) findViewById(R.id.caloriesconsumed_bt);
        caloriescon_iv.setVisibility(View.GONE);
        caloriesburn_iv = (ImageView) findViewById(R.id.caloriesburnt_bt);
        caloriesburn_iv.setVisibility(View.GONE);
        logwater_iv = (ImageView) findViewById(R.id.logwater_bt);
        logmeals_iv = (ImageView) findViewById(R.id.logmeal_bt);
        logactivities_iv = (ImageView) findViewById(R.id.logactivities_bt);
        home_bt = (RelativeLayout) findViewById(R.id.home_bt);
        feeds_bt=  (RelativeLayout) findViewById(R.id.feeds_bt);
        challenge_bt = (RelativeLayout) findViewById(R.id.challenge_bt);
        profile_bt = (RelativeLayout) findViewById(R.id.profile_bt);
        contactBT=(RelativeLayout)findViewById(R.id.contact_rl);


        // When launched with a "from" extra equal to "permlogout" in any letter case, the activity
        // finishes at once. finish() does not return early, so the rest of onCreate still runs.
        if (getIntent().getExtras()!=null){
            String  fromString=      getIntent().getStringExtra("from");
            if (fromString.equalsIgnoreCase("permlogout")){
                finish();
            }

        }

        // Sets the chat action and calls getRealTime with a null expiry. The install-age branch
        // there then decides between opening chat and checking the subscription.
        contactBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action=CHAT;
                getRealTime(DashboardActivity.this, null);


            }
        });
        home_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-launches this same activity from a copy of its own intent, with no animation,
                // and finishes the current one, which reloads the dashboard in place.
                Intent intent = new Intent(getIntent());
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
            }
        });
        trainingprog_bt = (ImageView) findViewById(R.id.trainingprog_bt);
        trainingprog_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Training opens only once the manager's physical-activity list is non-null
                    // and non-empty. Otherwise a waiting toast is shown.
                    if (dbManager.getPhysicalActivities() != null && dbManager.getPhysicalActivities().size() > 0) {


                        action = TRAINING;

                        if (dbManager.getPhysicalActivities() != null && dbManager.getPhysicalActivities().size() > 0) {

                            // An "environment" preference of "Gym" (any letter case) opens the
                            // weekly view; every other value opens the home programme screen.
                            if (Helper.getPreferences(DashboardActivity.this,"environment").equalsIgnoreCase("Gym")){
                                startActivity(new Intent(DashboardActivity.this, TrainingWeekActivity.class));

                            }else {
                                startActivity(new Intent(DashboardActivity.this, TrainingProgramActivity.class));

                            }
                        } else {
                            Helper.showToast(DashboardActivity.this, "getting exercises data");
                        }

                }else {
                        Helper.showToast(DashboardActivity.this, "getting exercises data");

                    }

            }
        });
        caloriescon_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // This tile is hidden in onCreate. If clicked, it only records the action and shows a
        // toast while activities exist.
        caloriesburn_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dbManager.getPhysicalActivities() != null && dbManager.getPhysicalActivities().size() > 0) {

                    action = LOGACTIVITIES;
                    Helper.showToast(DashboardActivity.this, "getting activities data");
                }
            }
        });

        // Meal logging shares the same readiness check on the physical-activity list as training
        // and activity logging.
        logmeals_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dbManager.getPhysicalActivities() != null && dbManager.getPhysicalActivities().size() > 0) {
                    action=LOGMEAL;

                    startActivity(new Intent(DashboardActivity.this, CalorieCounterActivity.class));
                } else {
                    Helper.showToast(DashboardActivity.this, "getting food data");
                }
            }
        });
        logactivities_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dbManager.getPhysicalActivities() != null && dbManager.getPhysicalActivities().size() > 0) {

                    action = LOGACTIVITIES;

                    startActivity(new Intent(DashboardActivity.this, CaloriesBurnedActivity.class));
                } else {
                    Helper.showToast(DashboardActivity.this, "getting activities data");
                }
            }
        });

        // Water logging has no readiness check and always opens its screen.
        logwater_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action=LOGWATER;
                startActivity(new Intent(DashboardActivity.this, WaterLogActivity.class));

            }
        });
        // Exercises is the only bottom-bar entry gated on loaded data. Like the other bottom-bar
        // entries, it finishes the dashboard after starting its target.
        exercises_bt = (RelativeLayout) findViewById(R.id.exercises_bt);
        exercises_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dbManager.getPhysicalActivities() != null && dbManager.getPhysicalActivities().size() > 0) {

                    startActivity(new Intent(DashboardActivity.this, ExercisesDBActivity.class));
                    overridePendingTransition(0, 0);
                    finish();

                } else {
                    Helper.showToast(DashboardActivity.this, "please wait, saving data");
                }

            }


        });
        // Bottom-bar navigation follows one pattern: start the target screen, suppress the
        // transition animation, then finish the dashboard so it is not left under the new screen.
        nutrition_bt = (RelativeLayout) findViewById(R.id.nutrition_bt);
        nutrition_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DashboardActivity.this, NutritionActivity.class));
                overridePendingTransition(0, 0);
                finish();
            }
        });
        profile_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DashboardActivity.this, ProfileActivity.class));
                overridePendingTransition(0, 0);
                finish();

            }
        });
        challenge_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DashboardActivity.this, PlanActivity.class));
                overridePendingTransition(0, 0);
                finish();
            }
        });
        feeds_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DashboardActivity.this, NewsFeedActivity.class));
                overridePendingTransition(0, 0);
                finish();
            }
        });


        // A null value means the user has not yet accepted the battery prompt. showDialog writes
        // "true" only when OK is tapped, so cancelling brings the prompt back on the next
        // creation.
        String bateryOptimiseShown=Helper.getPreferences(this,"batteryopyimised");

        if (bateryOptimiseShown==null){
            Intent intent = new Intent();
            String message="For getting important Reminder notifications please disable battery optimisation for trainerapp.example";
            String title="Disable Battery Optimisation";
            // A switch on a String matches with exact, case-sensitive equality, so each case must
            // equal Build.MANUFACTURER character for character.
            String manufacturer = android.os.Build.MANUFACTURER;
            // vendor-specific autostart screens; OnePlus gets the generic battery settings instead
            switch(manufacturer) {
                case "xiaomi":
                    intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                    break;
                case "oppo":
                    intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
                    break;
                case "vivo":
                    intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
                    break;
                case "OnePlus":
                    showDialog(this,title,message,null);
                    break;
            }

            // The dialog is offered only if the intent resolves to at least one activity. This
            // keeps startActivity in the OK handler from failing on devices without the named
            // vendor screen.
            if (getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size()>0) {
                showDialog(this,title,message,intent);

            }

        }

        // Calls setReminders method
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // setExactAndAllowWhileIdle exists only from API 23 (M), hence the version gate around
            // the call.
            setReminders(DashboardActivity.this);
        }

    }



    /**
     * Lazily obtains the ORMLite helper through OpenHelperManager on first call and caches it in
     * databaseHelper for later calls.
     */
    private DataBaseHelper getHelper() {
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(this,
                    DataBaseHelper.class);
        }
        Log.i("DashboardActivity", "in getHelper ");
        return databaseHelper;
    }

    /**
     * Sends the user to the launcher instead of calling super. The dashboard is not finished and
     * stays in its task.
     */
    @Override
    public void onBackPressed() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);

    }

    /**
     * startActivity throws ActivityNotFoundException if no installed app handles a mailto URI.
     */
    public void sendMail() {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:support@trainerapp.example")); // only email apps should handle this
        startActivity(intent);
    }

    /* Schedules three reminder broadcasts with the alarm manager,
     * each a fixed number of hours from now.
     * @param context
     */
    static public void setReminders(Context context) {


        AlarmManager alarm = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        // Each alarm uses a different PendingIntent request code (0, 1, 2). PendingIntent matching
        // ignores extras, so with equal codes the later alarms would replace the earlier one. The
        // "ID" extra (1, 2, 3) lets the receiver tell them apart.
        Intent i = new Intent(context, NotificationReceiverNew.class).putExtra("ID", 1);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, i, 0);
        long currentTimeMillis = System.currentTimeMillis();
        // 3 * 60 * 60 * 1000 = 10,800,000 ms, three hours after now. The Calendar round trip
        // returns the same millisecond value.
        long nextUpdateTimeMillis = currentTimeMillis + 3 * 60 * 60 * 1000;
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(nextUpdateTimeMillis);
        // RTC_WAKEUP uses wall-clock time and wakes the device. The allow-while-idle variant still
        // fires during Doze.
        alarm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), pendingIntent);

                AlarmManager alarm1 = (AlarmManager) context.getSystemService(ALARM_SERVICE);
                Intent i1 = new Intent(context, NotificationReceiverNew.class).putExtra("ID", 2);
                PendingIntent pendingIntent1 = PendingIntent.getBroadcast(context, 1, i1, 0);
                long currentTimeMillis12 = System.currentTimeMillis();
                // 2 * 60 * 60 * 1000 = 7,200,000 ms, two hours after now, under request code 1.
                long nextUpdateTimeMillis1 = currentTimeMillis12 + 2 * 60 * 60 * 1000;
                Calendar time1 = Calendar.getInstance();
                time1.setTimeInMillis(nextUpdateTimeMillis1);
                alarm1.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time1.getTimeInMillis(), pendingIntent1);


        AlarmManager alarm2 = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        Intent i2 = new Intent(context, NotificationReceiverNew.class).putExtra("ID", 3);
        PendingIntent pendingIntent2 = PendingIntent.getBroadcast(context, 2, i2, 0);
        long currentTimeMillis2 = System.currentTimeMillis();
        // 10,800,000 ms again, three hours, under request code 2.
        long nextUpdateTimeMillis2 = currentTimeMillis2 + 3 * 60 * 60 * 1000;
        Calendar time2 = Calendar.getInstance();
        time2.setTimeInMillis(nextUpdateTimeMillis2);
        alarm2.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time2.getTimeInMillis(), pendingIntent2);

    }

    // to show dailog from this activity
    public void showDialog(Activity activity, String title, String msg, Intent intent) {
        // The intent parameter is copied to a final local so the click listener can read it.
        final Intent fIntent=intent;
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so back presses and outside taps do nothing; only the OK and cancel
        // buttons close it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_message);

        RadioGroup rg = (RadioGroup) dialog.findViewById(R.id.rg);
        StemRegularTextView msgTvD = (StemRegularTextView) dialog.findViewById(R.id.msg_tv);

        StemRegularTextView titleTV = (StemRegularTextView) dialog.findViewById(R.id.title_tv);
        titleTV.setText(title);
        msgTvD.setText(msg);
        RelativeLayout btnDialog = (RelativeLayout) dialog.findViewById(R.id.ok_bt);
        btnDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK acts on the title text. "Update" opens the app's store listing. "Disable"
                // with no intent opens the generic battery-optimisation settings. Otherwise a
                // supplied intent is launched. The dialog is dismissed in every case.
                if (title.contains("Update")) {
                    final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                    try {
                        // Tries the market: scheme first. If no app handles it, the
                        // ActivityNotFoundException falls back to the store's web page for the
                        // same package name.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                }else if (title.contains("Disable")&&(fIntent==null)){
                    // The no-intent path covers the manufacturer case in onCreate that passes
                    // null. Opening the settings screen counts as acceptance and stops future
                    // prompts.
                    openPowerSettings(DashboardActivity.this);
                    Helper.setPreferences(DashboardActivity.this,"batteryopyimised","true");

                }else if (fIntent!=null){
                    // Launching the vendor screen also records acceptance under the same
                    // preference key.
                    startActivity(fIntent);
                    Helper.setPreferences(DashboardActivity.this,"batteryopyimised","true");



                }
                dialog.dismiss();
            }
        });
        // Cancel only dismisses. It writes no preference, so the battery prompt is shown again
        // later.
        RelativeLayout canceBt = (RelativeLayout) dialog.findViewById(R.id.cancel_bt);

        canceBt.setVisibility(View.VISIBLE);
        canceBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void openPowerSettings(Context context) {
        // This action string is the value of Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS,
        // the system list of apps exempted from battery optimisation.
        final String POWER_MANAGER_INTENT = "android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS";
        Intent intent = new Intent();
        intent.setAction(POWER_MANAGER_INTENT);
        context.startActivity(intent);
    }

    /**
     * Shows a message dialog whose button opens the profile screen.
     */
    public void showDialogLogin(Activity activity, String msg, String title, Intent intent) {
        // Reuses the reward layout as a plain message box by hiding its image and congratulation
        // text and blanking the value field.
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_reward);
        StemBoldTextView value_tv = (StemBoldTextView) dialog.findViewById(R.id.value_tv);
        StemRegularTextView msgTvD = (StemRegularTextView) dialog.findViewById(R.id.msg_tv);
        StemRegularTextView congTvD = (StemRegularTextView) dialog.findViewById(R.id.cong_tv);
        ImageView iv = (ImageView) dialog.findViewById(R.id.iv);
        iv.setVisibility(View.GONE);
        congTvD.setVisibility(View.GONE);
        value_tv.setText("");
        msgTvD.setText(msg);
        RelativeLayout btnDialog = (RelativeLayout) dialog.findViewById(R.id.ok_bt);
        btnDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dismisses before starting ProfileActivity so the dialog is not left attached to
                // the dashboard window.
                dialog.dismiss();
                startActivity(new Intent(DashboardActivity.this, ProfileActivity.class));

            }
        });

        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }






    /**
     * Shows a two-option plan picker and hands the chosen plan to CheckoutActivity. Option state
     * lives in the isOne and isTwo fields.
     */
    public void showPaymentDialog() {


        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own shapes show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        dialog.setCancelable(false);
        dialog.setContentView(R.layout.paymentbottomsheet_layout);
        final RelativeLayout one_rl = (RelativeLayout) dialog.findViewById(R.id.one_rl);
        final RelativeLayout two_rl = (RelativeLayout) dialog.findViewById(R.id.two_rl);


        one_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the first option when unselected highlights it, resets the second and
                // sets isOne true, isTwo false. Tapping it again only removes its highlight and
                // clears isOne.
                if (!isOne){

                    one_rl.setBackgroundResource(R.drawable.roundrecgreyorangestroke_bg);
                    two_rl.setBackgroundResource(R.drawable.roundrecgrey_bg);
                    isOne=true;
                    isTwo=false;

                }else {
                    one_rl.setBackgroundResource(R.drawable.roundrecgrey_bg);

                    isOne=false;

                }

            }
        });

        two_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the first option. Selecting two clears isOne, so submit then takes the
                // second plan.
                if (!isTwo){

                    two_rl.setBackgroundResource(R.drawable.roundrecgreyorangestroke_bg);
                    one_rl.setBackgroundResource(R.drawable.roundrecgrey_bg);
                    isTwo=true;
                    isOne=false;

                }else {
                    two_rl.setBackgroundResource(R.drawable.roundrecgrey_bg);

                    isTwo=false;

                }

            }
        });

        ImageView cancelbt = (ImageView) dialog.findViewById(R.id.cancel_bt);
        cancelbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        final Button submit_bt = (Button) dialog.findViewById(R.id.pay_bt);
        submit_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helper.getPreferences(DashboardActivity.this, "useremailid");
                Helper.getPreferences(DashboardActivity.this, "userpassword");
                // Only isOne is read. For example, if neither option is selected, isOne is false
                // and the second plan's amount "70" with id "4" is sent.
                if (isOne) {

                    planAmount ="5";
                    planId ="5";

                } else  {
                    planAmount ="70";
                    planId ="4";

                }
                // The coins value comes straight from preferences and may be null if never stored;
                // it is passed through unchanged as an extra.
                String ceditscoins = Helper.getPreferences(DashboardActivity.this, "coins");
                String coins = ceditscoins;
                String amount = planAmount;


                Intent intent = new Intent(DashboardActivity.this, CheckoutActivity.class);
                intent.putExtra("coins", coins);
                intent.putExtra("planId", planId);
                intent.putExtra("planAmount", amount);
                startActivity(intent);

                // The dialog closes after CheckoutActivity has been started.
                dialog.dismiss();

            }
        });


        dialog.show();
    }

    /**
     * Offers a chat with a coach. Only the close icon and the start button dismiss it, since it is
     * not cancelable.
     */
    public void showCoachDialog() {


        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        dialog.setCancelable(false);
        dialog.setContentView(R.layout.chatpopup_layout);



        ImageView cancelbt = (ImageView) dialog.findViewById(R.id.cancel_bt);
        cancelbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        final RelativeLayout submit_bt = (RelativeLayout) dialog.findViewById(R.id.startchat_bt);

        submit_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starts ChatMainActivity before dismissing so the chat opens even though the
                // popup closes immediately after.
                Intent chatIntent= new Intent(DashboardActivity.this,ChatMainActivity.class);
                startActivity(chatIntent);

                dialog.dismiss();

            }
        });


        dialog.show();
    }


    /**
     * Fetches the account by email and password, and on a matching reply stores its coin balance
     * and opens CheckoutActivity with the given plan. Failures are silently ignored.
     */
    public void login(final Context con, final String email, final String password, final String planAmount, String planId) {
        // The email is lowercased for the URL, but the reply is compared against the caller's
        // original email below.
        String loginUrl = Constants.getLoginUrl(email.toLowerCase(),password);

        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.GET, loginUrl, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("iii", "" + response);

                        try {


                            String personName = response.getString("email");
                            // The comparison ignores case, so a lowercased server email still
                            // matches the original input.
                            if (personName.equalsIgnoreCase(email)) {
                                Helper.setPreferences(con, "coins", response.getString("coins"));

                                String coins = response.getString("coins");
                                String amount = planAmount;

                                Intent intent = new Intent(con, CheckoutActivity.class);
                                intent.putExtra("coins",coins);
                                intent.putExtra("planId",planId);
                                intent.putExtra("planAmount",amount);
                                startActivity(intent);


                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    // Network and HTTP errors are dropped, so nothing is shown and no screen
                    // opens.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                })

        {


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<String, String>();

                // Builds a Basic authorization value from "user:password" encoded in Base64. Every
                // request class in this file uses the same header set.
                String auth = "API_USER" + ":" + "API_PASSWORD";

                // NO_WRAP keeps the Base64 output free of line breaks, which an HTTP header value
                // cannot contain.
                String auth_encoded = "Basic " + Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP);

                headers.put("Content-Type", "application/json");
                headers.put("Authorization", auth_encoded);
                headers.put("Accept", "application/json");


                return headers;
            }


        };

        // 180,000 ms timeout, one retry and backoff multiplier 1.0. Volley grows the timeout by
        // timeout times multiplier, so the retry waits 180,000 + 180,000 = 360,000 ms.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                180000,
                1,
                (float) 1.0f));


        RequestQueue requestQueue = Helper.getRequestQueue(con);

        requestQueue.add(jsObjRequest);
    }


    /**
     * Loads the user's plans and converts each JSON entry into a PlanInfo with monthly and total
     * prices in the stored currency symbol. Errors show a toast.
     */
    public void getPlans(final Context con) {

        String userId = Helper.getPreferences(con, "userid");
        String getPlanUrl=Constants.getPlan(userId);
        JsonArrayRequest jsObjRequest = new JsonArrayRequest
                (Request.Method.GET, getPlanUrl, null, new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray objectArry) {

                        // the first malformed entry stops reading the rest
                        try {
                            for (int i = 0; i < objectArry.length(); i++) {
                                JSONObject object = objectArry.getJSONObject(i);
                                String name = object.getString("name");
                                String duration = object.getString("duration");
                                String amount = object.getString("amount");
                                String coins = object.getString("coins");
                                int id = object.getInt("id");
                                int specialUser = object.getInt("specialUser");

                                // Duration must start with an integer followed by a space, for
                                // example "6 months", which gives 6. The amount must be an integer
                                // string.
                                String[] planName = duration.split(" ");
                                int planMonth = Integer.parseInt(planName[0]);

                                int intAmount = Integer.parseInt(amount);
                                // Worked example: amount "1200", duration "6 months", factor 2.0.
                                // This gives a total of 600, a per-month figure of 100, and a
                                // priceUS of 50 after the second division.
                                double doubleAmount=intAmount/currencyFactorValue;

                                int duationInt = planMonth;
                                double price_pm = doubleAmount / duationInt;//amount per month

                                // priceUS divides the per-month price by the factor a second time,
                                // and this value is what the "/month" label shows.
                                double priceUS=price_pm/currencyFactorValue;

                                // Fields in order: a leading 0, the id as a string, a "name
                                // (duration)" title, the monthly label, the raw duration, coins,
                                // the special-user flag as a string, the total label and a
                                // comma-separated feature text.
                                PlanInfo plan1 = new PlanInfo(
                                        0,
                                        id+"",
                                        name + " (" + duration + ")",
                                        currencySymbol+" "+Helper.round(priceUS,2)+"/month",
                                        duration,
                                        coins, specialUser+"", currencySymbol+" "+Helper.round(doubleAmount,2),
                                        "unlimited email and chat support.,customised workout plans according to specific needs., weekly progress Tracking. , query response within 24 hrs.  "
                                );

                                planList.add(plan1);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Any Volley failure, such as a timeout or an HTTP error, shows only a
                        // generic toast, and planList stays as it was.
                        Toast.makeText(con, "something went wrong", Toast.LENGTH_SHORT).show();

                    }
                })

        {


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<String, String>();

                String auth = "API_USER" + ":" + "API_PASSWORD";

                String auth_encoded = "Basic " + Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP);

                headers.put("Content-Type", "application/json");
                headers.put("Authorization", auth_encoded);
                headers.put("Accept", "application/json");


                return headers;
            }


        };

        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                180000,
                1,
                (float) 1.0f));


        RequestQueue requestQueue = Helper.getRequestQueue(this);

        requestQueue.add(jsObjRequest);
    }


    /**
     * Fetches the user's subscription and forwards its end date to getRealTime for the expiry
     * check. A "No active subscription" error shows the payment dialog instead.
     */
    public void getSubsciption(final Context con, final String userId) {


        Helper.getPreferences(con, "userid");

        String url = Constants.getSubscriptionURL(userId);


        // Created once per call and captured by the success listener.
        Gson gson = new Gson();


        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("iii", "" + response);


                        // Gson maps the raw body onto SubscriptionResponse fields. The end date
                        // must be in the same "T"-separated form that getRealTime parses.
                        SubscriptionResponse subscriptionResponse = gson.fromJson(response, SubscriptionResponse.class);


                        String expireDate = subscriptionResponse.getEnd_date();

                        // Calls back into getRealTime with a non-null expiry. This takes the
                        // expiry branch, so the two methods do not loop.
                        getRealTime(con, expireDate);


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Helper.parseVolleyError turns the error into text, and only a message
                        // containing "No active subscription" leads to the payment dialog.
                        String error = Helper.parseVolleyError(volleyError);
                        if (error.contains("No active subscription")) {
                            showPaymentDialog();
                        }
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {


                Map<String, String> headers = new HashMap<String, String>();
                String auth = "API_USER" + ":" + "API_PASSWORD";

                String auth_encoded = "Basic " + Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP);

                headers.put("Content-Type", "application/json");
                headers.put("Authorization", auth_encoded);
                headers.put("Accept", "application/json");


                return headers;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Decodes the raw body with the platform default charset, which is UTF-8 on
                // Android. A null response becomes an empty string.
                String parsed = response != null ? new String(response.data) : "";
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));

            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

        };


        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                180000,
                1,
                (float) 1.0f));

        // The queue comes from this activity rather than the con argument.
        RequestQueue requestQueue = Helper.getRequestQueue(DashboardActivity.this);

        requestQueue.add(stringRequest);

    }


    /**
     * Fetches server time and shows the coach popup if the install is recent, bumping the shared
     * counter that onCreate checks.
     */
    public void getRealTimeForCoachDialog(final Context con) {
        String url = Constants.TIMEURL;
        final GsonRequest<UniversalTime> gsonRequest = new GsonRequest<>(
                url,
                UniversalTime.class,
                null,
                new Response.Listener<UniversalTime>() {
                    @Override
                    public void onResponse(UniversalTime response) {

                        String dateTime = response.getDatetime();
                        // Turns a "dateTtime" value into the space-separated form the pattern
                        // below expects. Text after the seconds is ignored, because
                        // DateFormat.parse(String) does not require the whole string to be
                        // consumed.
                        dateTime = dateTime.replace("T", " ");
                        Date date = null;
                        try {
                            // On a parse failure only the stack trace is printed, and date stays
                            // null when passed on.
                            date = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").parse(dateTime);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Helper.datedDifference compares server time with the install date.
                        // Results of 0 or 1 show the popup; 2 or more skip it.
                        int datedDiff=Helper.datedDifference(date, appInstallDate);
                        // isFinishing guards against showing a dialog on an activity already
                        // closing, since the response can arrive after the user has left.
                        if (datedDiff<2 && !isFinishing()){
                            showCoachDialog();
                            // Incremented only after the popup is shown, so the check in onCreate
                            // stops further requests once it has appeared.
                            LandingPageActivity.coachDialogCount=LandingPageActivity.coachDialogCount+1;

                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }

        );
        // add it to the RequestQueue
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                180000,
                1,
                (float) 1.0f));

        RequestQueue queue = Helper.getRequestQueue(con);
        queue.add(gsonRequest);
    }


    /**
     * Method to get current acurate time to check the subscription is valid or not
     */
    public void getRealTime(final Context con, final String expirydate) {
        // Routes a chat request by subscription state using server time rather than the device
        // clock. A null expirydate means decide by install age; a non-null one means compare
        // against that end date.
        String url = Constants.TIMEURL;
        final GsonRequest<UniversalTime> gsonRequest = new GsonRequest<>(
                url,
                UniversalTime.class,
                null,
                new Response.Listener<UniversalTime>() {
                    @Override
                    public void onResponse(UniversalTime response) {
                        // The stored currency decides the payment path. "INR" (any letter case)
                        // uses the in-app plan dialog or subscription lookup; any other value uses
                        // the international payment flow.
                        String serviceProvider= Helper.getPreferences(DashboardActivity.this,"currency");

                        String dateTime = response.getDatetime();
                        dateTime = dateTime.replace("T", " ");
                        Date date = null;
                        try {
                            date = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").parse(dateTime);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Non-null only when called back from getSubsciption with the
                        // subscription's end date.
                        if (expirydate != null) {

                            String expdate = expirydate.replace("T", " ");
                            try {
                                Date expDate = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").parse(expdate);
                                // compareTo returns a positive value when server time is strictly
                                // after the expiry, which counts as expired. An equal time still
                                // opens chat.
                                if (date.compareTo(expDate)>0) {
                                    Helper.showToast(con, "Your plan validity has expired!");
                                    if (serviceProvider.equalsIgnoreCase("INR")) {
                                        showPaymentDialog();

                                    }else {
                                        // A null "intpayment_status" preference means the
                                        // international flow has not recorded a payment, so the
                                        // payment screen opens; any stored value goes straight to
                                        // chat.
                                        String interPlanStatus=Helper.getPreferences(DashboardActivity.this,"intpayment_status");
                                        if (interPlanStatus==null) {


                                            final Intent intent = new Intent(DashboardActivity.this, InternationalPaymentActivity.class);
                                            intent.putExtra("planName", "choose between 1day or 15 day ");
                                            startActivity(intent);
                                        }else {
                                            Intent intent = new Intent(con, ChatMainActivity.class);
                                            startActivity(intent);
                                        }
                                    }
                                } else {
                                    // A subscription that has not yet expired opens chat directly.
                                    Intent intent = new Intent(con, ChatMainActivity.class);
                                    startActivity(intent);

                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // The same install-age check as the coach popup. For example, a
                            // difference of 1 opens chat, while 3 leads to the subscription or
                            // payment checks.
                            int datedDiff=Helper.datedDifference(date, appInstallDate);
                            Log.e(TAG, "date difference: "+datedDiff );
                            if (datedDiff>=2){
                                if (serviceProvider.equalsIgnoreCase("INR")) {
                                    // Uses the userId field set in onCreate, not a fresh
                                    // preference read. Its response re-enters this method with an
                                    // expiry date.
                                    getSubsciption(con, userId);
                                }else {
                                    String interPlanStatus=Helper.getPreferences(DashboardActivity.this,"intpayment_status");
                                    if (interPlanStatus==null) {


                                        final Intent intent = new Intent(DashboardActivity.this, InternationalPaymentActivity.class);
                                        intent.putExtra("planName", "choose between 1day or 15 day ");
                                        startActivity(intent);
                                    }else {
                                        Intent intent = new Intent(con, ChatMainActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            }else {
                                // Within the first two install days chat opens without any
                                // subscription check.
                                Intent intent = new Intent(con, ChatMainActivity.class);
                                startActivity(intent);
                            }
                        }


                    }
                },
                new Response.ErrorListener() {
                    // Time-service failures are ignored, so tapping contact does nothing visible
                    // when the request fails.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }

        );
        // add it to the RequestQueue
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                180000,
                1,
                (float) 1.0f));

        RequestQueue queue = Helper.getRequestQueue(con);
        queue.add(gsonRequest);
    }


}
