/*
 * Shows the summary screen after a workout, keeps running totals, records the session locally and,
 * for eligible users, posts it to a server. onCreate reads the time, calories and workout from the
 * launching intent, shows them, and adds them to the calorie and workout-count totals kept in
 * preferences. The seek bar sets the difficulty label, and the save button runs saveAndPost, which
 * writes the session to the database and either returns to the dashboard or calls postWorkout.
 * When postWorkout succeeds it marks the stats synced, may fetch the next training program, then
 * calls addCoins, whose dialog leads back to the dashboard. The share button captures the
 * container's drawing cache to a file and sends it through a FileProvider URI, asking for storage
 * permission first where needed.
 */
package ui.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import db.DataBaseManager;
import db.dbmodel.ActivityItem;
import db.dbmodel.DailyActivity;
import db.dbmodel.WorkoutStats;

import intensify.fit.homeandgymtrainer.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.CoinData;
import model.CompleteWorkout;
import model.ExercisePost;
import model.Exercises;
import model.History;
import model.TrainingProgramResponse;
import model.WorkoutDone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import requests.GsonRequest;

import ui.customui.StemBoldTextView;
import ui.customui.StemRegularTextView;

import utils.Constants;
import utils.Helper;

public class RewardActivity extends Activity {

    /**
     * Tapping this view runs the share flow: capture the container, save it to a file, then send
     * it.
     */
    RelativeLayout shareBT;
    /**
     * Set only by getOutputMediaFile: the new file, or null when the folder cannot be created; the
     * share paths check it after storeImage.
     */
    File imagefile;
    /**
     * The screenshot taken at share time, kept so onRequestPermissionsResult can save the same
     * image after permission is granted.
     */
    Bitmap bm;
    RelativeLayout container;
    String path;
    String time, calories;
    StemBoldTextView min_tv, cal_tv, email_tv;
    LinearLayout save_tv;
    /**
     * Read from the intent extras in onCreate; saveAndPost needs it to be non-null to set the type
     * and read its name, date and exercises.
     */
    private CompleteWorkout workout;
    /**
     * Assigned in saveAndPost and used again in the postWorkout success callback, so it must not
     * be used before saving.
     */
    private DataBaseManager db;
    SeekBar difficulty_sb;
    /**
     * Request code for the share button's permission request; onRequestPermissionsResult does not
     * check the code.
     */
    private static final int REQUEST_CODE = 99;
    RelativeLayout pbrl;
    double totalcalories = 0;
    int totworkouts = 0;
    /**
     * The stats built in saveAndPost and stored unsynced; the postWorkout success handler flips
     * the same object to synced and writes it again.
     */
    WorkoutStats obj;
    /**
     * Starts as "Very Easy" to match the lowest band, so a session saved without moving the seek
     * bar still has a label.
     */
    String difficulty = "Very Easy";

    @Override
    protected void onCreate(Bundle savedInstaceState) {
        super.onCreate(savedInstaceState);
        setContentView(R.layout.activity_reward);

        pbrl = (RelativeLayout) findViewById(R.id.pbrl);
        pbrl.setVisibility(View.GONE);

        container = (RelativeLayout) findViewById(R.id.container);
        // Enabling the cache here lets getDrawingCache in the share handler return a bitmap of the
        // layout as it is drawn.
        container.setDrawingCacheEnabled(true);

        shareBT = (RelativeLayout) findViewById(R.id.share_bt);
        shareBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
               bm = container.getDrawingCache();
                // Sharing only runs on API 23 and above, where runtime permission checks exist.
                if (Build.VERSION.SDK_INT >= 23) {

                    if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        Log.v("checkpermission", "Permission is granted");
                        storeImage(bm);
                        // storeImage does not report failure; a null imagefile means the folder
                        // could not be made, so no share is started.
                        if (imagefile == null) {
                            return;
                        }
                        Intent intent2 = new Intent();
                        intent2.setAction(Intent.ACTION_SEND);
                        intent2.setType("text/plain");
                        intent2.putExtra(Intent.EXTRA_TEXT,"\nHey there I just had an awesome workout on: \n\n" + "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName() + "\n\n");
                        // This replaces the text/plain type set just above, so the chooser matches
                        // image/jpeg targets while the message still goes in EXTRA_TEXT.
                        intent2.setType("image/jpeg");
                        // The authority is the package name plus a fixed suffix, and it must match
                        // a provider declared for the app, or getUriForFile throws.
                        Uri uri = FileProvider.getUriForFile(RewardActivity.this,getApplicationContext().getPackageName()+".IntenseProvider", imagefile);
                        intent2.putExtra(Intent.EXTRA_STREAM, uri);
                        startActivity(Intent.createChooser(intent2, ""));
                    } else {
                        // The share resumes in onRequestPermissionsResult after the user answers
                        // this prompt.
                        ActivityCompat.requestPermissions(RewardActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
                    }
                }


            }
        });
        difficulty_sb = (SeekBar) findViewById(R.id.difficulty_pb);

        difficulty_sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress to five bands with lower bounds 0, 15, 30, 60 and 75; for example
                // progress 45 fails the first two tests and gives "Moderate", and 75 gives "Very
                // Hard".
                if( progress < 15) {
                    difficulty = "Very Easy";
                }
                else if(progress >= 15 && progress< 30) {
                    difficulty = "Easy";
                }
                else if(progress >= 30 && progress< 60) {
                    difficulty = "Moderate";
                }
                else if(progress >= 60 && progress< 75) {
                    difficulty = "Hard";
                }
                else if(progress >= 75 && progress<= 100) {
                    difficulty = "Very Hard";
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        save_tv = (LinearLayout) findViewById(R.id.save_tv);

        save_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress overlay stays visible until a network callback or the coin dialog
                // hides it, or the activity moves on.
                pbrl.setVisibility(View.VISIBLE);
                saveAndPost();
            }
        });

        min_tv = (StemBoldTextView) findViewById(R.id.min_tv);

        cal_tv = (StemBoldTextView) findViewById(R.id.cal_tv);

        email_tv = (StemBoldTextView) findViewById(R.id.email_tv);

        email_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendMail();
            }
        });


        // Totals are only updated when extras exist; "totalcal" must be a numeric string, or
        // parseDouble below throws.
        if (getIntent().getExtras() != null) {
            time = getIntent().getStringExtra("totaltime");
            calories = getIntent().getStringExtra("totalcal");
            workout = (CompleteWorkout) getIntent().getSerializableExtra("workout");

            min_tv.setText(time);
            cal_tv.setText(calories);

            // Preferences hold numbers as strings, so the stored total is parsed, increased and
            // written back; a missing key counts as zero.
            if(Helper.getPreferences(RewardActivity.this,"totcalories")!=null){
                totalcalories = Double.parseDouble(Helper.getPreferences(RewardActivity.this,"totcalories"));
            }
            else {
                totalcalories = 0;
            }

            // For example a stored "120.5" plus a session of "30" saves "150.5".
            totalcalories += Double.parseDouble(calories);

            Helper.setPreferences(RewardActivity.this,"totcalories",String.valueOf(totalcalories));

            if(Helper.getPreferences(RewardActivity.this,"totalworkouts")!=null){
                totworkouts = Integer.parseInt(Helper.getPreferences(RewardActivity.this,"totalworkouts"));
            }
            else {
                totworkouts = 0;
            }
            // Each time this screen is created with extras adds one, so opening it twice for one
            // session counts two workouts.
            totworkouts++;

            Helper.setPreferences(RewardActivity.this,"totalworkouts",String.valueOf(totworkouts));
        }
    }

    public void sendMail() {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:support@fitapp.example"));
        startActivity(intent);
    }

    /**
     * After the normal finish, the dashboard opens with FLAG_ACTIVITY_CLEAR_TOP, which removes any
     * activities above an existing dashboard instance.
     */
    public void onBackPressed() {
        super.onBackPressed();

        Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Builds a file path under the app's folder on external storage and also stores it in
     * imagefile as a side effect.
     */
    private File getOutputMediaFile(){
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory()
                + "/Android/data/"
                +getApplicationContext().getPackageName()
                + "/Files");

        // Create the storage directory if it does not exist
        if (! mediaStorageDir.exists()){
            // On failure to create the folder, the field is cleared too, so callers checking
            // imagefile see the failure.
            if (! mediaStorageDir.mkdirs()){
                imagefile = null;
                return null;
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmm").format(new Date());
        // The name only goes down to the minute, so two shares within the same minute reuse one
        // file name and the second overwrites the first.
        String mImageName="MI_"+ timeStamp +".jpg";
         imagefile = new File(mediaStorageDir.getPath() + File.separator + mImageName);
        return imagefile;
    }
    /**
     * Writes the bitmap to the file from getOutputMediaFile; errors are only logged, so callers
     * learn of a missing folder only through imagefile being null.
     */
    private void storeImage(Bitmap image) {
        File pictureFile = getOutputMediaFile();
        if (pictureFile == null) {
            Log.d("RewardActivity",
                    "Error creating media file, check storage permissions: ");
            return;
        }
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            // The quality argument of 90 has no effect for PNG, which is lossless.
            image.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.close();
        } catch (FileNotFoundException e) {
            Log.d("RewardActivity", "File not found: " + e.getMessage());
        } catch (IOException e) {
            Log.d("RewardActivity", "Error accessing file: " + e.getMessage());
        }
    }

    /**
     * Writes the bitmap to "profile.jpg" in the app-private "imageDir" directory and returns the
     * directory path, not the file path.
     */
    private String saveToInternalStorage(Bitmap bitmapImage){
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        File mypath=new File(directory,"profile.jpg");

        FileOutputStream fos = null;
        try {

            fos = new FileOutputStream(mypath);

            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return directory.getAbsolutePath();
    }
    private void loadImageFromStorage(String path)
    {

        try {
            File f=new File(path, "profile.jpg");
            Bitmap b = BitmapFactory.decodeStream(new FileInputStream(f));
            int width = b.getWidth();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }

    }
    /**
     * Serialises the history list with Gson and sends it as the POST body; the success handler
     * then marks the stats synced, may refresh the program and awards coins.
     */
    public void postWorkout(Context con, ArrayList<History> param) {
        String url = Constants.POSTMEALURL;

        String jsonInString = "";
        Gson gson = new Gson();

        try {
            // If serialisation fails the body is the empty string, which still gets sent.
            jsonInString = gson.toJson(param);
        } catch (Exception e) {
            Log.e("GSON", "" + e.getMessage());
        }

        final String finalJsonInString = jsonInString;

        JSONArray json = null;

        try {
            json = new JSONArray(finalJsonInString);

        } catch (Exception e) {
            e.printStackTrace();
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.i("iii", "" + s);
                        try {
                            // obj and db were set by saveAndPost; inserting again with synced true
                            // records that the server accepted the session.
                            obj.setSynced(true);
                            db.insertWorkout(obj);

                            DataBaseManager fetchDB = DataBaseManager.getInstance(RewardActivity.this);
                            List<WorkoutStats> list = fetchDB.fetchWorkoutList();

                            if(Helper.getPreferences(RewardActivity.this, "enddate")!=null){
                                String enddate = Helper.getPreferences(RewardActivity.this, "enddate");

                                // When the newest stored workout's date equals the saved end date,
                                // the current program is finished, so the next one is requested.
                                if(Helper.getDateObject(list.get(list.size()-1).getDate()).compareTo(Helper.getDateObject(enddate))== 0){
                                    getTrainingProgram(RewardActivity.this,Helper.getPreferences(RewardActivity.this,"userid"));
                                }
                            }
                            CoinData coinObj = new CoinData();
                            // Assumes "userid" is stored and numeric; a failure here or earlier
                            // lands in the catch, which only prints the trace.
                            coinObj.setUserId(Integer.parseInt(Helper.getPreferences(RewardActivity.this, "userid")));
                            coinObj.setCoins(Constants.MEALREWARDCOINS);

                            addCoins(RewardActivity.this,con,coinObj,pbrl);



                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // error
                        pbrl.setVisibility(View.GONE);
                        Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
        ) {

            // Sends the Gson JSON text as UTF-8 bytes instead of form-encoded params.
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return finalJsonInString == null ? null : finalJsonInString.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", finalJsonInString, "utf-8");
                    return null;
                }
            }

            // Every call builds a Basic Authorization header from a fixed username and password,
            // plus JSON content and accept headers.
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params2 = new HashMap<String, String>();
                String creds = String.format("%s:%s", "USERNAME_PLACEHOLDER", "PASSWORD_PLACEHOLDER");
                // NO_WRAP keeps the Base64 output on one line, since a line break would corrupt
                // the header value.
                String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);

                params2.put("Content-Type", "application/json");
                params2.put("Authorization", auth);
                params2.put("Accept", "application/json");
                return params2;
            }

            // The body is dropped and the status code is handed to onResponse as a string, so the
            // success log shows e.g. "200" rather than server content.
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String responseString = "";
                if (response != null) {
                    responseString = String.valueOf(response.statusCode);
                    // can get more details such as response.headers
                }
                return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));
            }

            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // Volley waits 180 s on the first try; with one retry and multiplier 1.0 the timeout
        // doubles, so the retry waits 360 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(180000, 1, 1.0f));

        RequestQueue requestQueue = Helper.getRequestQueue(con);
        requestQueue.add(stringRequest);
    }

    /**
     * Fetches the next training program, stores it, and re-dates its workouts to follow on from
     * the current end date.
     */
    public void getTrainingProgram(final Context context, String userid) {
        String url = Constants.getTrainingprogramUrl(userid);

        GsonRequest<TrainingProgramResponse> gsonObjRequest = new GsonRequest<TrainingProgramResponse>(
                url,
                TrainingProgramResponse.class,
                null,
                new Response.Listener<TrainingProgramResponse>() {
                    @Override
                    public void onResponse(TrainingProgramResponse response) {
                        Gson gson = new Gson();
                        String jsonInString = gson.toJson(response);

                        // The raw response is stored first, then read back and changed, so if an
                        // exception stops the rescheduling part way the stored program keeps its
                        // server dates.
                        if (jsonInString != null && !jsonInString.isEmpty()) {
                            try {

                                Helper.setPreferences(RewardActivity.this, "trainingprogram", jsonInString);
                                String enddate = Helper.getPreferences(RewardActivity.this, "enddate");
                                // Requires "enddate" in preferences; it was checked before
                                // postWorkout called this method.
                                Date date = Helper.getDateObject(enddate);

                                Calendar cal = Calendar.getInstance();
                                cal.setTime(date);
                                // The new program starts the day after the old end date: if the
                                // old end is day D, the first workout gets D+1.
                                cal.add(Calendar.DATE, 1);

                                String newstartingdate = Helper.getDateString(cal.getTime());
                                Helper.setPreferences(RewardActivity.this, "startingdate", newstartingdate);

                                String trainingProgramString = Helper.getPreferences(RewardActivity.this,"trainingprogram");
                                Gson gsonstarting = new Gson();
                                TrainingProgramResponse trainingProgramResponse = gsonstarting.fromJson(trainingProgramString, TrainingProgramResponse.class);

                                ArrayList<CompleteWorkout> completeWorkouts = trainingProgramResponse.getWorkouts();

                                // Reschedule the new program day by day from the day after the old end date
                                for (CompleteWorkout workout : completeWorkouts) {
                                    // Each workout takes the running date, which then moves one
                                    // day on; three workouts get D+1, D+2 and D+3.
                                    workout.setDate(newstartingdate);

                                    Date today = Helper.getDateObject(newstartingdate);

                                    Calendar c = Calendar.getInstance();
                                    c.setTime(today);
                                    c.add(Calendar.DATE, 1);

                                    newstartingdate = Helper.getDateString(c.getTime());

                                }

                                Gson gson2 = new Gson();
                                String newString = gson2.toJson(trainingProgramResponse);
                                // The last workout's date becomes the new end date, D+3 in the
                                // example; an empty workout list makes this index throw, and the
                                // catch only logs it.
                                String newenddate = trainingProgramResponse.getWorkouts().get(trainingProgramResponse.getWorkouts().size() -1).getDate();
                                Helper.setPreferences(RewardActivity.this, "enddate", newenddate);
                                Helper.setPreferences(RewardActivity.this, "trainingprogram", newString);



                            } catch (Exception e) {
                                Log.e("Error", e.getMessage());
                            }
                        }
                    }
                }
                ,
                //  error
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        );

        gsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(180000, 1, 1.0f));
        RequestQueue requestQueue = Helper.getRequestQueue(context);
        requestQueue.add(gsonObjRequest);
    }

    /**
     * Records the session locally, then builds a server history entry and posts it only for online
     * users whose status is "user_perm"; everyone else goes straight to the dashboard.
     */
    public void saveAndPost(){
        Date d = new Date();

        // Time of day is zeroed so the daily-activity lookup matches the record for the whole day
        // rather than this instant.
        d = Helper.getZeroTimeDate(d);
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        String currentDate = format.format(d);
        workout.setType("Gym");

        // Saved as unsynced; postWorkout's success handler later writes it with synced true.
        obj = new WorkoutStats(time, calories, workout, difficulty, currentDate, false);
        db = DataBaseManager.getInstance(this);

        try {
            db.insertWorkout(obj);
        } catch (SQLException e) {
            Log.e("RewardActivity", e.getMessage());
        }

        DataBaseManager fetchDB = DataBaseManager.getInstance(this);

        List<ActivityItem> activities;

        // One DailyActivity per zeroed date; the session becomes a "Weight Training" item, either
        // in a new record or appended to the day's existing items.
        DailyActivity dailyActivity = fetchDB.fetchDailyActivity(d);

        if (dailyActivity == null) {
            dailyActivity = new DailyActivity();
            activities = new ArrayList<ActivityItem>();

            dailyActivity.setDate(d);

            ActivityItem item1 = new ActivityItem("Weight Training", time, difficulty, calories, false, 0, null);
            activities.add(item1);

            dailyActivity.setActivityItems(activities);
            dailyActivity.setSynced(false);
        } else {
            // Items are copied into a new list so the added item and the write-back loop below
            // work on a plain ArrayList.
            Collection<ActivityItem> item = dailyActivity.getActivityItems();
            activities = new ArrayList<ActivityItem>(item);
            ActivityItem item1 = new ActivityItem("Weight Training", time, difficulty, calories, false, 0, null);
            activities.add(item1);

            dailyActivity.setActivityItems(activities);
            dailyActivity.setSynced(false);
        }
        try {
            DataBaseManager.getInstance(RewardActivity.this).insertDailyActivity(dailyActivity);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // The parent is written first so each item can be linked to it, then each item, old or
        // new, is inserted again with that link.
        for(ActivityItem item: activities){
            item.setDailyActivity(dailyActivity);

            if (item.isSynced() == false) {
                item.setSynced(false);
            }

            try {
                DataBaseManager.getInstance(RewardActivity.this).insertActivityItem(item);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        // Fields the server expects but that are unknown here are sent as empty strings;
        // complexity and type come from the "experience" and "environment" preferences.
        WorkoutDone model = new WorkoutDone();

        model.setCaloriesBurned(""+calories);
        model.setComplexity(Helper.getPreferences(this,"experience"));
        model.setDifficulty(difficulty);
        model.setExpectedDuration(time);
        model.setInfo("");
        model.setType(Helper.getPreferences(this,"environment"));
        model.setOrder("");
        model.setTotalTime("");
        model.setTotalCalories("");
        model.setName(workout.getName());
        model.setWorkout_id("");

        ArrayList<ExercisePost> exs = new ArrayList<>();
        // Each main exercise becomes an ExercisePost carrying its id, name, set items, and set
        // count as text.
        for (Exercises ex: workout.getMainExercises()){
            ExercisePost exPost = new ExercisePost();
            exPost.setSetItem(ex.getSets());
            exPost.setExercise_id(ex.getExercise_id());
            exPost.setExerciseName(ex.getName());
            exPost.setSets(""+ex.getSet());
            exs.add(exPost);
        }
        model.setExercises(exs);

        // The history entry is dated with the workout's own date, converted by Helper.getPostDate,
        // not with today's date used for the local records.
        History history = new History(Helper.getPostDate(workout.getDate()),Helper.getPreferences(RewardActivity.this, "userid"),null,null,0,model);
        ArrayList<History> histories = new ArrayList<>();
        histories.add(history);

        // Assumes "user_status" is stored, since equalsIgnoreCase is called on the preference
        // value.
        if (Helper.isNetworkAvailable(this) && Helper.getPreferences(this,"user_status").equalsIgnoreCase("user_perm")) {
            postWorkout(this, histories);
        }else{
            Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

    }
    /**
     * Returns true when write permission is held or the API level is below 23; otherwise it asks
     * with request code 1 and returns false.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("isStorage","Permission is granted");
                return true;
            } else {

                Log.v("isStorage","Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation

            Log.v("isStorage","Permission is granted");
            return true;
        }
    }
    /**
     * Repeats the share button's flow once the first requested permission is granted, using the
     * bitmap captured at the button press.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.v("OnRequestPermission","Permission: "+permissions[0]+ "was "+grantResults[0]);
            //resume tasks needing this permission
            storeImage(bm);
            if (imagefile == null) {
                return;
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT,"\nHey there I just had an awesome workout on: \n\n" + "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName() + "\n\n");
            intent.setType("image/jpeg");
            Uri uri = FileProvider.getUriForFile(this,getApplicationContext().getPackageName()+".IntenseProvider", imagefile);
            intent.putExtra(Intent.EXTRA_STREAM,uri);
            startActivity(Intent.createChooser(intent, ""));

        }
    }
    /**
     * Sends a PUT whose JSON body is the serialised CoinData, stores the returned balance, and
     * shows the reward dialog; on error it hides the overlay and opens the dashboard.
     */
    public void addCoins(final Activity activity, final Context con, final CoinData coinObj, final RelativeLayout pbrl) {


        JSONObject json = null;

        String jsonInString = "";
        Gson gson = new Gson();

        try {
            jsonInString = gson.toJson(coinObj);
        } catch (Exception e) {
            Log.e("GSON", "" + e.getMessage());
        }


        try {
            json = new JSONObject(jsonInString);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // If serialising or parsing fails, json stays null and the request is sent with no body.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.PUT,
                "https://fitapp.example/rest/users/addCoins",
                json,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject s) {
                        Log.i("addcoins", "" + s.toString());
                        try {

                            // The response must contain a "coins" field; without it getString
                            // throws, no dialog appears, and the overlay stays up.
                            String coins = s.getString("coins");
                            Helper.setPreferences(con, "coins", coins);

                            Log.e("rewardCoin","got coins showing dialog");

                            Intent intent = null;
                            // For example an award of 10 gives msg2 "10 Fitcoins has been
                            // successfully credited to your account."
                            String msg = "+ " + coinObj.getCoins() + " Fitcoins";
                            String msg2 = coinObj.getCoins() + " Fitcoins has been successfully credited to your account.";

                            // The intent passed here is null; the dialog's OK button builds its
                            // own dashboard intent.
                            showDialogLogi(activity, msg, msg2, intent, pbrl);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // error
                        pbrl.setVisibility(View.GONE);
                        Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
        ){
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                String creds = String.format("%s:%s","USERNAME_PLACEHOLDER","PASSWORD_PLACEHOLDER");
                String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);

                params.put("Content-Type","application/json");
                params.put("Authorization", auth);
                params.put("Accept","application/json");
                return params;
            }
        };

        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(180000, 1, 1.0f));
        Helper.getRequestQueue(con).add(jsonObjReq);
    }

    /**
     * Shows a dialog that cannot be cancelled with msg2 as its text; the only way out is the OK
     * button, which opens the dashboard.
     */
    public void showDialogLogi(final Activity mealPref, String msg, String msg2, final Intent intent, final RelativeLayout pbrl) {
        final Dialog dialog2 = new Dialog(mealPref);
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps are ignored, so the OK handler is the single exit.
        dialog2.setCancelable(false);
        dialog2.setContentView(R.layout.dialog_reward);

        StemBoldTextView inTv = (StemBoldTextView) dialog2.findViewById(R.id.value_tv);
        StemRegularTextView ok_tv = (StemRegularTextView) dialog2.findViewById(R.id.msg_tv);
        StemRegularTextView cong_tv = (StemRegularTextView) dialog2.findViewById(R.id.cong_tv);
        ImageView imView = (ImageView) dialog2.findViewById(R.id.iv);

        pbrl.setVisibility(View.GONE);

        Log.e("rewardCoin","dialog shown");

        // Text containing "credited" shows both the image and the congratulations line; text with
        // "Watch" alone shows only the image; anything else hides both.
        if (msg2.contains("Watch") || msg2.contains("credited")) {
            imView.setVisibility(View.VISIBLE);

            if (msg2.contains("credited")) {
                cong_tv.setVisibility(View.VISIBLE);

            } else {
                cong_tv.setVisibility(View.GONE);

            }
        } else {
            imView.setVisibility(View.GONE);
            cong_tv.setVisibility(View.GONE);

        }

        inTv.setText("");
        ok_tv.setText(msg2);

        RelativeLayout ok_bt = (RelativeLayout) dialog2.findViewById(R.id.ok_bt);
        // Dismissing first and then starting the dashboard with CLEAR_TOP returns the user to the
        // dashboard after the reward.
        ok_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();

                Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }
        });

        dialog2.show();
    }
}
