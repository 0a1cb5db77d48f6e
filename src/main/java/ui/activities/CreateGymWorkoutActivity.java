/*
 * Signs the stored user in again, or uploads their stored profile, then pulls the profile,
 * training program and full history from the server and rebuilds the local database from them
 * before closing the screen. Each step is a Volley request whose success listener starts the next
 * one: login or postUserInfo, then getUserInfo, getTrainingProgram and getUserHistory, so the
 * callbacks fix the order, not onCreate. Data passes between steps mostly through Helper
 * preferences, such as the user id, the serialized training program and the start and end dates.
 * The startingDate field is also shared, written by both getUserHistory and the date dialog. When
 * the history holds no finished workouts the user picks a start date in a dialog; otherwise the
 * start date comes from the history. Every request error hides the progress bar and leaves the
 * screen open.
 */
package ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import db.DataBaseManager;
import db.dbmodel.ActivityItem;
import db.dbmodel.DailyActivity;
import db.dbmodel.DailyNutrition;
import db.dbmodel.MealItem;
import db.dbmodel.Nutrition;
import db.dbmodel.WaterIntake;
import db.dbmodel.WorkoutStats;
import db.dbmodel.WorkoutStatsOld;

import intensify.fit.homeandgymtrainer.R;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import model.ActivityItemPost;
import model.CompleteWorkout;
import model.ExerciseExecution;
import model.ExercisePost;
import model.Exercises;
import model.HistoryResponse;
import model.MealItemPost;
import model.SetItem;
import model.TrainingProgramResponse;
import model.User;
import model.UserInfo;
import model.WaterIntakePost;
import model.Workout;
import model.WorkoutDone;
import model.WorkoutItem;

import org.json.JSONException;
import org.json.JSONObject;

import requests.GsonRequest;

import utils.Constants;
import utils.Helper;

/**
 * Runs the sync chain started in onCreate while pbrl is shown, and closes itself with finish()
 * once the history is stored and a start date is known.
 */
public class CreateGymWorkoutActivity extends Activity {

    /**
     * Sign-in email and password read from preferences in onCreate; the email is used there only,
     * for the login call on the registered-user path.
     */
    String emailId, password;
    /**
     * Start of the training program as a string from Helper.getDateString. getUserHistory sets it
     * from the workout history, and the dialog's date listener or Set button overwrite it. It
     * stays null until one of them assigns it, which the Set button checks before storing it.
     */
    private String startingDate;
    /**
     * Progress bar hidden on every request error, on Cancel in the date dialog, and when the chain
     * finishes by closing the screen.
     */
    ProgressBar pbrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creategymworkout);

        pbrl = (ProgressBar) findViewById(R.id.pbrl);

        // Stored credentials from an earlier sign-in; they are only sent when the user_status
        // check below selects the login path.
        emailId = Helper.getPreferences(CreateGymWorkoutActivity.this, "useremailid");
        password = Helper.getPreferences(CreateGymWorkoutActivity.this, "userpassword");


        // A stored user_status of user_perm, which login writes on success, marks a registered
        // account, and that account is signed in again by email and password. Any other status
        // takes the profile-upload path instead, using the stored user id.
        if (Helper.getPreferences(CreateGymWorkoutActivity.this, "user_status").equalsIgnoreCase("user_perm")) {
            login(CreateGymWorkoutActivity.this, emailId.trim(), password, null);
        } else {

            String userId = Helper.getPreferences(CreateGymWorkoutActivity.this, "userid");
            String goal = Helper.getPreferences(CreateGymWorkoutActivity.this, "goal");
            String env = Helper.getPreferences(CreateGymWorkoutActivity.this, "environment");
            String experience = Helper.getPreferences(CreateGymWorkoutActivity.this, "experience");
            String height = Helper.getPreferences(CreateGymWorkoutActivity.this, "height");
            String curWeight = Helper.getPreferences(CreateGymWorkoutActivity.this, "curweight");
            String targetWeight = Helper.getPreferences(CreateGymWorkoutActivity.this, "targetweight");
            String currentfat = Helper.getPreferences(CreateGymWorkoutActivity.this, "currentfat");
            String targetfat = Helper.getPreferences(CreateGymWorkoutActivity.this, "targetfat");

            // The profile is built from the answers kept in preferences, with an empty first
            // field, and sent to the server with PUT; postUserInfo continues the chain only if the
            // server echoes the same user id.
            UserInfo userInfo = new UserInfo("", goal, env, experience, height, curWeight, targetWeight, currentfat, targetfat, userId);
            postUserInfo(CreateGymWorkoutActivity.this, Constants.postUserInfoUrl(), userInfo);


        }

    }

    /**
     * Fetches the account for these credentials with a GET whose URL Constants.getLoginUrl builds
     * from the lowercased email and the trimmed password. On a matching reply it stores the
     * account fields in preferences and hands on to getUserInfo with the server id.
     */
    public void login(final Context con, String email, final String password, final User user){

        // Normalised once, so the URL and the reply check below use the same form: " AbC " becomes
        // "abc".
        final String finalEmail = email.trim().toLowerCase();

        String loginURL = Constants.getLoginUrl(finalEmail.toLowerCase().trim(), password.trim());

        // The reply is the account as a JSON object; its fields are read by name and copied into
        // preferences.
        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, loginURL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Log.i("iii",""+response);
                try {

                    // Only a reply for the same email, compared without regard to case, counts as
                    // a successful login. Any other reply is ignored, and the chain stops with the
                    // progress bar still shown.
                    if (response.getString("email").equalsIgnoreCase(finalEmail)) {


                        // The server id becomes the local user id, and user_perm makes the next
                        // onCreate take the login path instead of the profile upload.
                        Helper.setPreferences(con, "userid", response.getString("id"));
                        Helper.setPreferences(con, "user_status", "user_perm");

                        Helper.syncData(con);

                        // The password is saved only after the email matched, so a reply for
                        // another account leaves the stored password as it was.
                        Helper.setPreferences(con,"userpassword",password);

                        int prevcoins = Integer.parseInt(Helper.getPreferences(con,"coins"));

                        int cookieId = Integer.parseInt(response.getString("id"));

                        Helper.getUserLevelFromHistory(con,""+cookieId);

                        // These keys are overwritten from the reply in this order. If a field is
                        // missing, getString throws JSONException here, and the later keys, the
                        // otp status and the getUserInfo call are all skipped, while keys written
                        // before it stay written.
                        Helper.setPreferences(con, "coins", response.getString("coins"));
                        Helper.setPreferences(con,"username",response.getString("firstName"));
                        Helper.setPreferences(con,"userage",response.getString("age"));
                        Helper.setPreferences(con,"usergender",response.getString("gender"));
                        Helper.setPreferences(con,"useremailid",response.getString("email"));
                        Helper.setPreferences(con,"refcode",response.getString("referralCode"));
                        Helper.setPreferences(con,"userphone",response.getString("phoneNo"));
                        Helper.setPreferences(con, "loginstatus", "loggedin");

                        // Only a verified value of yes, in any case, sets otpstatus; any other
                        // value leaves whatever status was stored before.
                        if(response.getString("verified").equalsIgnoreCase("Yes"))
                        {
                            Helper.setPreferences(con,"otpstatus","otpverified");
                        }

                        // Continues the chain with the profile for the same server id.
                        getUserInfo(con, response.getString("id"));

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures land here after the retry policy gives up: the reason
                // is logged, a short toast is shown and the spinner hidden.
                String errorMessage = Helper.parseVolleyError(error);
                Log.e("CreateWorkout", "error: " + errorMessage);
                Toast.makeText(con, "Something went wrong", Toast.LENGTH_SHORT).show();
                pbrl.setVisibility(View.GONE);

            }
        }) {
            // All three requests in this class that build their own JsonObjectRequest send the
            // same headers. Authorization is Basic, from fixed credentials joined by a colon, and
            // JSON is declared for both the body and the expected reply.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                String creds = String.format("%s:%s","YOUR_API_USER","YOUR_API_PASSWORD");
                // NO_WRAP keeps the Base64 text on one line, since a line break inside a header
                // value would split the header.
                String auth = "Basic "
                        + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                params.put("Content-Type", "application/json");
                params.put("Authorization", auth);
                params.put("Accept", "application/json");
                return params;
            }

        };



        // Volley waits up to 180 000 ms and retries once. With a backoff multiplier of 1.0 the
        // retry's timeout grows by its own size, to 360 000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(180000, 1, 1.0f));
        // The request only runs once queued; its listener fires later, after login has already
        // returned.
        RequestQueue queue = Helper.getRequestQueue(con);
        queue.add(stringRequest);
    }

    /**
     * Uploads the profile with PUT, its body being the Gson form of UserInfo turned into a
     * JSONObject. The chain goes on to getUserInfo only if the reply's userId equals the one sent.
     * Any other reply, or one without userId, ends the chain with the progress bar still shown.
     */
    public void postUserInfo(final Context con, String url, final UserInfo user) {

        String instituteData = new Gson().toJson(user);
        JSONObject jobj = null;
        try {
            // If the Gson text fails to parse as a JSON object, jobj stays null and the request is
            // sent without a JSON body.
            jobj = new JSONObject(instituteData);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        JsonObjectRequest mRequest = new JsonObjectRequest(Request.Method.PUT, url, jobj, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.i("iii", "" + response);
                try {


                    // The ids are compared as exact strings, so the server must echo the id in the
                    // same form it received.
                    if (response.getString("userId").equals(user.getUserId())) {
                        getUserInfo(con, user.getUserId());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike login, the failure is not logged; the user sees a toast and the spinner
                // is hidden.
                Toast.makeText(con, "Something went wrong", Toast.LENGTH_SHORT).show();
                pbrl.setVisibility(View.GONE);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                String creds = String.format("%s:%s","YOUR_API_USER","YOUR_API_PASSWORD");
                String auth = "Basic "
                        + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                params.put("Content-Type", "application/json");
                params.put("Authorization", auth);
                params.put("Accept", "application/json");
                return params;
            }

        };

        mRequest.setRetryPolicy(new DefaultRetryPolicy(180000, 1, 1.0f));
        RequestQueue queue = Helper.getRequestQueue(con);
        queue.add(mRequest);

    }

    /**
     * Reads the profile for userId and, if the reply is for that id, copies its fields into the
     * preference keys onCreate reads for the upload path. Server names such as env and exp map to
     * environment and experience. It then asks for the training program whether or not the ids
     * matched, so a mismatch only skips the copy.
     */
    public void getUserInfo(final Context con, final String userId) {


        String getInfoUrl = Constants.getUserInfoUrl(userId);

        JsonObjectRequest mRequest = new JsonObjectRequest(Request.Method.GET, getInfoUrl, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.i("iii", "" + response);
                try {


                    if (response.getString("userId").equals(userId)) {

                        Helper.setPreferences(con, "userid", userId);
                        Helper.setPreferences(con, "goal", response.getString("goal"));
                        Helper.setPreferences(con, "environment", response.getString("env"));
                        Helper.setPreferences(con, "experience", response.getString("exp"));
                        Helper.setPreferences(con, "height", response.getString("userHeight"));
                        Helper.setPreferences(con, "curweight", response.getString("userCurrentWeight"));
                        Helper.setPreferences(con, "targetweight", response.getString("userTargetWeight"));
                        Helper.setPreferences(con, "currentfat", response.getString("userCurrentFat"));
                        Helper.setPreferences(con, "targetfat", response.getString("userTargetFat"));

                    }
                    // Uses the stored id, which equals userId after a match; on a mismatch it is
                    // whatever an earlier step stored under userid.
                    getTrainingProgram(con, Helper.getPreferences(con, "userid"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // No toast here, unlike login and postUserInfo; the spinner is hidden and the
                // chain stops before the training program.
                pbrl.setVisibility(View.GONE);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                String creds = String.format("%s:%s","YOUR_API_USER","YOUR_API_PASSWORD");
                String auth = "Basic "
                        + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                params.put("Content-Type", "application/json");
                params.put("Authorization", auth);
                params.put("Accept", "application/json");
                return params;
            }

        };

        mRequest.setRetryPolicy(new DefaultRetryPolicy(180000, 1, 1.0f));
        RequestQueue queue = Helper.getRequestQueue(con);
        queue.add(mRequest);
    }

    /**
     * Downloads the user's training program through GsonRequest, which turns the reply into a
     * TrainingProgramResponse. The program is stored back as JSON under trainingprogram for
     * getUserHistory and the date dialog to re-date. getUserHistory is called in both branches, so
     * the history is fetched even when nothing was stored.
     */
    public void getTrainingProgram(final Context con, final String id) {

        String trainingProgramUrl = Constants.getTrainingprogramUrl(id);
        GsonRequest<TrainingProgramResponse> historyRequest = new GsonRequest<TrainingProgramResponse>(
                trainingProgramUrl,
                TrainingProgramResponse.class, null,
                new Response.Listener<TrainingProgramResponse>() {
                    @Override
                    public void onResponse(TrainingProgramResponse response) {

                        // Gson writes a null response as the text null, which is neither null nor
                        // empty, so that text is stored too.
                        String trainingProgram = new Gson().toJson(response);


                        if (trainingProgram != null && !trainingProgram.isEmpty()) {

                            try {

                                Helper.setPreferences(con, "trainingprogram", trainingProgram);

                            } catch (Exception e) {
                                // A failed write is only logged; the history is still requested
                                // below.
                                Log.e("Error", e.getMessage());
                            }

                            getUserHistory(con, id);


                        } else {

                            getUserHistory(con, id);

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Without a program the chain stops here and getUserHistory is not called.
                pbrl.setVisibility(View.GONE);
            }
        });
        // Same 180 000 ms first timeout and single retry as the other requests.
        historyRequest.setRetryPolicy(new DefaultRetryPolicy(180000, 1, 1.0F));
        Helper.getRequestQueue(con).add(historyRequest);
    }

    /**
     * Downloads the full history and rebuilds local records from it. With at least one finished
     * workout it derives the program start date and re-dates the stored program. It then saves
     * each workout, meal day, activity day and water entry, and closes the screen. With none it
     * saves meals, activities and water the same way and opens showDateDialog for the start date.
     * Afterwards, in both cases, every workout now in the database is added as a Bodyweight
     * Training activity on its own day.
     */
    public void getUserHistory(final Context con, final String id) {

        String userIdUrl = Constants.getUserHistoryUrl(id);
        GsonRequest<HistoryResponse> historyRequest = new GsonRequest<HistoryResponse>(
                userIdUrl,
                HistoryResponse.class, null,
                new Response.Listener<HistoryResponse>() {
                    @Override
                    public void onResponse(HistoryResponse response) {

                        String trainingProgram = new Gson().toJson(response);


                        if (trainingProgram != null && !trainingProgram.isEmpty()) {



                                // A non-null, non-empty workout list selects the branch that takes
                                // the start date from history. A null list falls to the dialog
                                // branch, which guards its own size() call.
                                if (response.getWorkoutDone() != null && !response.getWorkoutDone().isEmpty()) {


                                    // Element 0 supplies the first day and the last element the
                                    // latest day, so the order of the server's list decides both.
                                    WorkoutDone lastElement = response.getWorkoutDone().get(response.getWorkoutDone().size() - 1);

                                    CompleteWorkout compWrkt = new CompleteWorkout();

                                    startingDate = Helper.getPostDate(response.getWorkoutDone().get(0).getDate());

                                    String lastDate = Helper.getPostDate(lastElement.getDate());

                                    // Helper.datedDifference gives the gap between the first and
                                    // the latest workout dates; only the value 6 is tested below.
                                    int daysTaken = Helper.datedDifference(Helper.getDateObject(lastDate),Helper.getDateObject(startingDate));


                                    Date currentDate = Helper.getZeroTimeDate(new Date());

                                    // cardioDate is the latest workout's date, parsed the same way
                                    // as lastDate, for the comparison with today.
                                    Date cardioDate = Helper.getDateObject(Helper.getPostDate(lastElement.getDate()));


                                    // In a gym program the start date depends on the history as
                                    // below. Any other environment keeps the first workout's date.
                                    if (Helper.getPreferences(con, "environment").equalsIgnoreCase("Gym")) {

                                        // A gap of 6 moves the start to the day after the latest
                                        // workout. If datedDifference returns 6 for a first
                                        // workout on day 1 and a latest one on day 7, the program
                                        // restarts on day 8.
                                        if (daysTaken == 6) {

                                            Calendar c = Calendar.getInstance();
                                            c.setTime(Helper.getDateObject(lastDate));
                                            c.add(Calendar.DATE, 1);  // number of days to add
                                            Date dateWith1Day = c.getTime();
                                            startingDate = Helper.getDateString(dateWith1Day);
                                            Helper.setPreferences(con, "startingdate", startingDate);

                                        } else if (cardioDate.compareTo(currentDate) < 0) {

                                            startingDate = Helper.getDateString(currentDate);
                                            Helper.setPreferences(con, "startingdate", startingDate);

                                        } else {
                                            Helper.setPreferences(con, "startingdate", startingDate);
                                        }


                                    } else {
                                        Helper.setPreferences(con, "startingdate", startingDate);
                                    }

                                    // The program saved by getTrainingProgram is read back so
                                    // every workout in it can be given a date.
                                    String getURL = Helper.getPreferences(con, "trainingprogram");
                                    TrainingProgramResponse trainingProgramResponse = new Gson().fromJson(getURL, TrainingProgramResponse.class);
                                    final ArrayList<CompleteWorkout> completeWorkouts = trainingProgramResponse.getWorkouts();

                                    String startDate = Helper.getPreferences(con, "startingdate");

                                    // Workouts get consecutive days from the start date, in list
                                    // order: three workouts from day 8 become days 8, 9 and 10.
                                    // Each date goes through getDateObject and getDateString, so
                                    // the string keeps Helper's format.
                                    for (CompleteWorkout compWorkout : completeWorkouts) {

                                        compWorkout.setDate(startDate);

                                        Date firstDate = Helper.getDateObject(startDate);
                                        Calendar c = Calendar.getInstance();
                                        c.setTime(firstDate);
                                        c.add(Calendar.DATE, 1);  // number of days to add
                                        Date dateWith1Day = c.getTime();
                                        startDate = Helper.getDateString(dateWith1Day);

                                    }

                                    String getTrainingProgram = new Gson().toJson(trainingProgramResponse);

                                    // The last workout's date becomes the program's end, day 10 in
                                    // the example above. This needs at least one workout, as
                                    // get(-1) throws on an empty list.
                                    final String enddate = completeWorkouts.get(trainingProgramResponse.getWorkouts().size()-1).getDate();

                                    Helper.setPreferences(con, "enddate", enddate);


                                    // The re-dated program replaces the stored one, so later reads
                                    // of trainingprogram see these dates.
                                    Helper.setPreferences(con, "trainingprogram", getTrainingProgram);

                                    List<WorkoutDone> workoutDone = response.getWorkoutDone();

                                    // Running total of calories burned: every finished workout's
                                    // caloriesBurned, then, further down, every activity's
                                    // calories.
                                    float totvalue = 0;


                                    for (int i = 0; i < workoutDone.size(); i++) {


                                        WorkoutDone workoutRecord = workoutDone.get(i);

                                        totvalue = totvalue + Float.parseFloat(workoutRecord.getCaloriesBurned());

                                        // Gym and Home workouts are stored in two different
                                        // tables. A workout of any other type is counted in
                                        // totvalue but not saved.
                                        if (workoutRecord.getType().equalsIgnoreCase("Gym")) {

                                            // A Gym workout is rebuilt as a CompleteWorkout with
                                            // an empty cardio time, holding one Exercises entry
                                            // per exercise that converts without error.
                                            CompleteWorkout compArray = new CompleteWorkout();
                                            compArray.setDate(Helper.getPostDate(workoutRecord.getDate()));
                                            compArray.setName(workoutRecord.getName());
                                            compArray.setCaloriesBurned(workoutRecord.getCaloriesBurned());
                                            compArray.setCardioTime("");
                                            compArray.setType(workoutRecord.getType());

                                            ArrayList<model.Exercises> exercisesArrayList = new ArrayList<model.Exercises>();
                                            for (int j = 0; j < workoutRecord.getExercises().size(); j++) {

                                                ExercisePost exerciseRecord = workoutRecord.getExercises().get(j);

                                                try {

                                                    // The set count is the setNumber of the last set
                                                    // item, not the list size: items numbered 1, 2, 3
                                                    // give 3.
                                                    int sets = Integer.parseInt(exerciseRecord.getSetItem().get(exerciseRecord.getSetItem().size() - 1).getSetNumber());

                                                    ArrayList<Integer> repsArray = new ArrayList<>();
                                                    String pushReps = "";

                                                    // Reps are joined with commas, with none after the
                                                    // last, so reps 10, 8, 6 give "10,8,6"; they are
                                                    // also kept as integers in repsArray.
                                                    for (int k = 0; k < exerciseRecord.getSetItem().size(); k++) {

                                                        SetItem setItem = exerciseRecord.getSetItem().get(k);

                                                        if (k != exerciseRecord.getSetItem().size() - 1) {
                                                            pushReps = pushReps + setItem.getReps() + ",";
                                                        } else {
                                                            pushReps = pushReps + setItem.getReps();
                                                        }

                                                        repsArray.add(Integer.parseInt(setItem.getReps()));
                                                    }

                                                    Exercises exercises = new Exercises(exerciseRecord.getExerciseName(), sets, pushReps, repsArray, exerciseRecord.getSetItem(), exerciseRecord.getExercise_id());
                                                    exercisesArrayList.add(exercises);

                                                } catch (Exception e) {
                                                    // Any failure in one exercise, such as an empty set
                                                    // list or a non-numeric rep count, drops only that
                                                    // exercise; the workout is still saved with the
                                                    // rest.
                                                    Log.e("GetHistory", e.getMessage());
                                                }


                                            }




                                            compArray.setMainExercises(exercisesArrayList);


                                            if (workoutRecord.getType().equalsIgnoreCase("Gym")) {

                                                WorkoutStats workoutStats = null;
                                                workoutStats = new WorkoutStats(workoutRecord.getExpectedDuration(), workoutRecord.getCaloriesBurned(), compArray, workoutRecord.getDifficulty(), Helper.getPostDate(workoutRecord.getDate()), true);

                                                DataBaseManager dm = DataBaseManager.getInstance(con);
                                                try {
                                                    // An SQLException is only logged; the loop goes on
                                                    // with the next workout.
                                                    dm.insertWorkout(workoutStats);
                                                } catch (SQLException e) {
                                                    Log.e("RewardActivity", e.getMessage());
                                                }
                                            }

                                        } else {

                                            if (workoutRecord.getType().equalsIgnoreCase("Home")) {


                                                // Home workouts use the older model: a Workout with
                                                // ExerciseExecution entries, wrapped in a
                                                // WorkoutItem keyed by day, month text and year.
                                                Workout compArray = new Workout();

                                                compArray.setCaloriesBurned(workoutRecord.getCaloriesBurned());
                                                compArray.setComplexity(workoutRecord.getComplexity());
                                                compArray.setDifficulty(workoutRecord.getDifficulty());
                                                compArray.setDuration(workoutRecord.getExpectedDuration());
                                                compArray.setName(workoutRecord.getName());
                                                compArray.setType(workoutRecord.getType());

                                                ArrayList<ExerciseExecution> exerciseExecutions = new ArrayList<>();
                                                for (ExercisePost exercisePost : workoutRecord.getExercises()) {

                                                    ExerciseExecution exercise = new ExerciseExecution();
                                                    exercise.setExercise_id(exercisePost.getExercise_id());

                                                    ArrayList<Integer> reps = new ArrayList<>();
                                                    // Each set's rep count is parsed to an integer,
                                                    // while the set count is copied from the server as
                                                    // it is.
                                                    for (SetItem setItem : exercisePost.getSetItem()) {
                                                        reps.add(Integer.parseInt(setItem.getReps()));
                                                    }
                                                    exercise.setReps(reps);
                                                    exercise.setSetItem(exercisePost.getSetItem());
                                                    exercise.setSets(exercisePost.getSets());
                                                    exerciseExecutions.add(exercise);
                                                }

                                                compArray.setExercises(exerciseExecutions);

                                                // The server date is split on dashes into year,
                                                // month and day, so it needs at least three parts;
                                                // the day part is kept as text, e.g. "05".
                                                String date = workoutRecord.getDate().split("-")[2];
                                                String month = workoutRecord.getDate().split("-")[1];
                                                String year = workoutRecord.getDate().split("-")[0];


                                                Calendar cal = Calendar.getInstance();
                                                // Calendar months count from 0, so month text "03"
                                                // becomes index 2. Only the month name is taken from
                                                // this Calendar.
                                                cal.set(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(date));
                                                Date workoutDate = new Date(cal.getTimeInMillis());
                                                // MMM gives the short month name in the default
                                                // locale. The loop near the end parses it back with
                                                // the same pattern to recover a month number.
                                                String monthText = new SimpleDateFormat("MMM").format(workoutDate) + "";


                                                WorkoutItem workoutItem = new WorkoutItem(date, monthText, year, compArray);

                                                WorkoutStatsOld workoutStats = new WorkoutStatsOld(workoutRecord.getExpectedDuration(), workoutRecord.getCaloriesBurned(), workoutItem, true);

                                                DataBaseManager manager = DataBaseManager.getInstance(con);
                                                try {
                                                    manager.insertWorkoutOld(workoutStats);
                                                } catch (SQLException e) {
                                                    Log.e("RewardActivity", e.getMessage());
                                                }

                                            }

                                        }


                                    }


                                    // Meals are grouped by their exact date string, giving one
                                    // DailyNutrition per distinct date that holds every meal with
                                    // that date.
                                    List<MealItemPost> mealArray = response.getMealItem();

                                    HashSet<String> uniqueDates = new HashSet<>();

                                    for (int j = 0; j < mealArray.size(); j++) {
                                        uniqueDates.add(mealArray.get(j).getDate());
                                    }


                                    // The copy gives the set an index order; HashSet keeps no
                                    // particular order, so the days are processed in no fixed
                                    // sequence.
                                    ArrayList<String> dateList = new ArrayList<String>(uniqueDates);

                                    for (int idx = 0; idx < dateList.size(); idx++) {

                                        String intakeDate = dateList.get(idx);


                                        DailyNutrition dailyNutrition = new DailyNutrition();
                                        Collection<MealItem> mealItemArray = new ArrayList<>();
                                        for (int j = 0; j < mealArray.size(); j++) {

                                            if (mealArray.get(j).getDate().equals(intakeDate)) {

                                                // Set once per matching meal; all matches share the
                                                // date string, so each write gives the same value.
                                                dailyNutrition.setDate(Helper.getDateObjectfromServer(mealArray.get(j).getDate()));
                                                Nutrition nutrition = new Nutrition(mealArray.get(j).getCalories(), mealArray.get(j).getProtein(), mealArray.get(j).getCarbs(), mealArray.get(j).getFiber(), mealArray.get(j).getFat());
                                                // Each MealItem starts with no day (null); it is
                                                // linked to its DailyNutrition only after the day
                                                // has been inserted.
                                                MealItem mealItem = new MealItem(mealArray.get(j).getName(), mealArray.get(j).getQuantity(), mealArray.get(j).getCalories(), null, nutrition, true, mealArray.get(j).getId());

                                                mealItemArray.add(mealItem);
                                            }

                                        }

                                        uniqueDates.add(mealArray.get(idx).getDate());
                                        dailyNutrition.setMealList(mealItemArray);
                                        try {

                                            // The day is inserted before its meals, so each meal
                                            // can then point to a stored day. A failed insert is
                                            // logged and the meals are still tried.
                                            DataBaseManager.getInstance(con).insertDailyNutrition(dailyNutrition);

                                        } catch (SQLException e) {
                                            Log.e("Error", e.getMessage());
                                        }


                                        Collection<MealItem> dailyMeal = dailyNutrition.getMealList();

                                        Iterator<MealItem> mealiterator = dailyMeal.iterator();

                                        // Each meal is linked to the day and inserted on its own,
                                        // so one failed insert does not stop the others.
                                        while (mealiterator.hasNext()) {

                                            MealItem item = mealiterator.next();
                                            item.setDailyNutrition(dailyNutrition);

                                            try {
                                                DataBaseManager.getInstance(con).insertMealItem(item);
                                            } catch (SQLException e) {
                                                e.printStackTrace();
                                            }


                                        }


                                    }


                                    // Activities are grouped by date the same way as meals, into
                                    // DailyActivity rows followed by their ActivityItem rows.
                                    List<ActivityItemPost> activityArray = response.getActivityItem();

                                    HashSet<String> uniqueDates2 = new HashSet<>();

                                    for (int j = 0; j < activityArray.size(); j++) {
                                        uniqueDates2.add(activityArray.get(j).getDate());
                                    }


                                    ArrayList<String> dateList2 = new ArrayList<String>(uniqueDates2);


                                    for (int idx = 0; idx < dateList2.size(); idx++) {

                                        String activityDate = dateList2.get(idx);


                                        DailyActivity dailyActivity = new DailyActivity();
                                        Collection<ActivityItem> activityItemArray = new ArrayList<>();

                                        for (int j = 0; j < activityArray.size(); j++) {

                                            if (activityArray.get(j).getDate().equals(activityDate)) {

                                                ActivityItemPost activity = activityArray.get(j);

                                                // Activity calories join the workout total: workouts
                                                // of 300 and 250.5 plus one activity of 99.6 give
                                                // 650.1.
                                                totvalue = totvalue + Float.parseFloat(activity.getCalories());

                                                dailyActivity.setDate(Helper.getDateObjectfromServer(activity.getDate()));
                                                ActivityItem activityItem = new ActivityItem(activityArray.get(j).getName(), activityArray.get(j).getDuration(), activityArray.get(j).getIntensity(), activityArray.get(j).getCalories(), true, activityArray.get(j).getId(), null);


                                                activityItemArray.add(activityItem);
                                            }

                                        }

                                        uniqueDates2.add(activityArray.get(idx).getDate());
                                        dailyActivity.setActivityItems(activityItemArray);
                                        try {

                                            DataBaseManager.getInstance(con).insertDailyActivity(dailyActivity);

                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }


                                        Collection<ActivityItem> dailyActivityItems = dailyActivity.getActivityItems();

                                        Iterator<ActivityItem> activityIterator = dailyActivityItems.iterator();

                                        while (activityIterator.hasNext()) {

                                            ActivityItem item = activityIterator.next();
                                            item.setDailyActivity(dailyActivity);


                                            try {
                                                DataBaseManager.getInstance(con).insertActivityItem(item);
                                            } catch (SQLException e) {
                                                e.printStackTrace();
                                            }


                                        }


                                    }


                                    // The cast drops the fraction, so 650.1 is stored as 650.
                                    int totalcalories = (int) totvalue;

                                    Helper.setPreferences(con, "totcalories", "" + totalcalories);
                                    // totalworkouts counts every finished workout in the reply,
                                    // whatever its type and whether it was saved.
                                    Helper.setPreferences(con, "totalworkouts", "" + response.getWorkoutDone().size());


                                    // Each water record is stored as one WaterIntake row with the
                                    // server id, marked synced; unlike meals and activities, these
                                    // are not grouped by day.
                                    List<WaterIntakePost> waterIntakePosts = response.getWaterItem();

                                    for (WaterIntakePost waterItem : waterIntakePosts) {

                                        WaterIntake waterIntake = new WaterIntake();
                                        waterIntake.setDate(Helper.getDateObjectfromServer(waterItem.getDate()));
                                        waterIntake.setConsumed(waterItem.getConsumed());
                                        waterIntake.setTarget(waterItem.getTarget());
                                        waterIntake.setServerId(waterItem.getId());
                                        waterIntake.setSynced(true);

                                        try {
                                            DataBaseManager.getInstance(con).insertWaterIntake(waterIntake);
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }


                                    }


                                    // finish() only asks Android to close the screen. The rest of
                                    // this listener, including the Bodyweight Training pass after
                                    // the branch, still runs.
                                    finish();
                                    pbrl.setVisibility(View.GONE);

                                } else {


                                    // With no finished workouts, the start date comes from the
                                    // user. Meals, activities and water are saved exactly as in
                                    // the branch above, then showDateDialog asks for it.
                                    List<MealItemPost> mealArray = response.getMealItem();

                                    HashSet<String> uniqueDates = new HashSet<>();

                                    for (int j = 0; j < mealArray.size(); j++) {
                                        uniqueDates.add(mealArray.get(j).getDate());
                                    }


                                    ArrayList<String> dateList = new ArrayList<String>(uniqueDates);

                                    for (int idx = 0; idx < dateList.size(); idx++) {

                                        String intakeDate = dateList.get(idx);


                                        DailyNutrition dailyNutrition = new DailyNutrition();
                                        Collection<MealItem> mealItemArray = new ArrayList<>();
                                        for (int j = 0; j < mealArray.size(); j++) {

                                            if (mealArray.get(j).getDate().equals(intakeDate)) {

                                                dailyNutrition.setDate(Helper.getDateObjectfromServer(mealArray.get(j).getDate()));
                                                Nutrition nutrition = new Nutrition(mealArray.get(j).getCalories(), mealArray.get(j).getProtein(), mealArray.get(j).getCarbs(), mealArray.get(j).getFiber(), mealArray.get(j).getFat());
                                                MealItem mealItem = new MealItem(mealArray.get(j).getName(), mealArray.get(j).getQuantity(), mealArray.get(j).getCalories(), null, nutrition, true, mealArray.get(j).getId());

                                                mealItemArray.add(mealItem);
                                            }

                                        }

                                        uniqueDates.add(mealArray.get(idx).getDate());
                                        dailyNutrition.setMealList(mealItemArray);
                                        try {

                                            DataBaseManager.getInstance(con).insertDailyNutrition(dailyNutrition);

                                        } catch (SQLException e) {
                                            Log.e("Error", e.getMessage());
                                        }


                                        Collection<MealItem> dailyMeal = dailyNutrition.getMealList();

                                        Iterator<MealItem> mealiterator = dailyMeal.iterator();

                                        while (mealiterator.hasNext()) {

                                            MealItem item = mealiterator.next();
                                            item.setDailyNutrition(dailyNutrition);

                                            try {
                                                DataBaseManager.getInstance(con).insertMealItem(item);
                                            } catch (SQLException e) {
                                                e.printStackTrace();
                                            }


                                        }


                                    }


                                    List<ActivityItemPost> activityArray = response.getActivityItem();

                                    HashSet<String> uniqueDates2 = new HashSet<>();

                                    for (int j = 0; j < activityArray.size(); j++) {
                                        uniqueDates2.add(activityArray.get(j).getDate());
                                    }


                                    ArrayList<String> dateList2 = new ArrayList<String>(uniqueDates2);


                                    // Here the total holds activity calories only, as there are no
                                    // workouts to add.
                                    float totvalue = 0;


                                    for (int idx = 0; idx < dateList2.size(); idx++) {

                                        String activityDate = dateList2.get(idx);


                                        DailyActivity dailyActivity = new DailyActivity();
                                        Collection<ActivityItem> activityItemArray = new ArrayList<>();

                                        for (int j = 0; j < activityArray.size(); j++) {

                                            if (activityArray.get(j).getDate().equals(activityDate)) {

                                                ActivityItemPost activity = activityArray.get(j);

                                                totvalue = totvalue + Float.parseFloat(activity.getCalories());

                                                dailyActivity.setDate(Helper.getDateObjectfromServer(activity.getDate()));
                                                ActivityItem activityItem = new ActivityItem(activityArray.get(j).getName(), activityArray.get(j).getDuration(), activityArray.get(j).getIntensity(), activityArray.get(j).getCalories(), true, activityArray.get(j).getId(), null);


                                                activityItemArray.add(activityItem);
                                            }

                                        }

                                        uniqueDates2.add(activityArray.get(idx).getDate());
                                        dailyActivity.setActivityItems(activityItemArray);
                                        try {

                                            DataBaseManager.getInstance(con).insertDailyActivity(dailyActivity);

                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }


                                        Collection<ActivityItem> dailyActivityItems = dailyActivity.getActivityItems();

                                        Iterator<ActivityItem> activityIterator = dailyActivityItems.iterator();

                                        while (activityIterator.hasNext()) {

                                            ActivityItem item = activityIterator.next();
                                            item.setDailyActivity(dailyActivity);


                                            try {
                                                DataBaseManager.getInstance(con).insertActivityItem(item);
                                            } catch (SQLException e) {
                                                e.printStackTrace();
                                            }


                                        }


                                    }


                                    int totalcalories = (int) totvalue;

                                    Helper.setPreferences(con, "totcalories", "" + totalcalories);
                                    // The workout list may be null on this branch, so the count
                                    // falls back to 0.
                                    Helper.setPreferences(con, "totalworkouts", "" + (response.getWorkoutDone() == null ? 0 : response.getWorkoutDone().size()));


                                    List<WaterIntakePost> waterIntakePosts = response.getWaterItem();

                                    for (WaterIntakePost waterItem : waterIntakePosts) {

                                        WaterIntake waterIntake = new WaterIntake();
                                        waterIntake.setDate(Helper.getDateObjectfromServer(waterItem.getDate()));
                                        waterIntake.setConsumed(waterItem.getConsumed());
                                        waterIntake.setTarget(waterItem.getTarget());
                                        waterIntake.setServerId(waterItem.getId());
                                        waterIntake.setSynced(true);

                                        try {
                                            DataBaseManager.getInstance(con).insertWaterIntake(waterIntake);
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }


                                    }


                                    // The dialog returns at once. The start date is stored, and
                                    // the program re-dated, only when the user presses Set.
                                    showDateDialog(con);
                                }


                            // Runs after either branch, over everything stored locally, including
                            // workouts saved by earlier syncs. Each workout also becomes a
                            // Bodyweight Training activity on its day.
                            List<WorkoutStats> workoutListNew = DataBaseManager.getInstance(con).fetchWorkoutList();
                            List<WorkoutStatsOld> workoutListOld = DataBaseManager.getInstance(con).fetchWorkoutListOld();

                            Log.e("MainActivity", "doneworkoutlist size: " + workoutListNew.size() + " doneworkoulistold: " + workoutListOld.size());

                            if (workoutListNew != null && !workoutListNew.isEmpty()) {

                                for (WorkoutStats stats : workoutListNew) {

                                    // WorkoutStats keeps its date as a string; the day row is
                                    // looked up by the parsed Date.
                                    Date date = Helper.getDateObject(stats.getDate());

                                    DailyActivity dailyActivity = DataBaseManager.getInstance(con).fetchDailyActivity(date);

                                    ArrayList<ActivityItem> dailyActivities;

                                    // With no activity day yet, a new one is made holding just
                                    // this workout's item.
                                    if (dailyActivity == null) {

                                        dailyActivity = new DailyActivity();
                                        dailyActivities = new ArrayList<>();
                                        dailyActivity.setDate(date);

                                        ActivityItem dailyItem = new ActivityItem("Bodyweight Training", stats.getTotalTime(), stats.getDifficulty(), stats.getTotalCalories(), false, 0, null);
                                        dailyActivities.add(dailyItem);
                                        dailyActivity.setActivityItems(dailyActivities);
                                        dailyActivity.setSynced(false);

                                    } else {

                                        // An existing day keeps its items, and the workout's item
                                        // is added unless isStored finds one with the same name,
                                        // duration and calories. Running the sync again therefore
                                        // does not add it twice.
                                        Collection<ActivityItem> activityItems = dailyActivity.getActivityItems();
                                        dailyActivities = new ArrayList<>(activityItems);
                                        ActivityItem dailyItem = new ActivityItem("Bodyweight Training", stats.getTotalTime(), stats.getDifficulty(), stats.getTotalCalories(), false, 0, null);
                                        if (!isStored(activityItems, dailyItem))
                                            dailyActivities.add(dailyItem);
                                        dailyActivity.setActivityItems(dailyActivities);
                                        dailyActivity.setSynced(false);
                                    }

                                    try {
                                        // The day is saved again, new or existing, before its
                                        // items are linked to it.
                                        DataBaseManager.getInstance(con).insertDailyActivity(dailyActivity);
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }

                                    // Every item of the day is re-linked and saved again, not only
                                    // the new one.
                                    Iterator activityIterator = dailyActivities.iterator();

                                    while (activityIterator.hasNext()) {

                                        ActivityItem item = (ActivityItem) activityIterator.next();
                                        item.setDailyActivity(dailyActivity);

                                        if (!item.isSynced()) {
                                            item.setSynced(false);
                                        }

                                        try {
                                            DataBaseManager.getInstance(con).insertActivityItem(item);
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }

                                    }


                                }

                            }

                            if (workoutListOld != null && !workoutListOld.isEmpty()) {

                                // Older home workouts keep the date as day, month text and year,
                                // so it is rebuilt into a year-month-day string before the lookup.
                                for (WorkoutStatsOld stats : workoutListOld) {

                                    Date date = null;
                                    int monthNumber = 0;
                                    try {
                                        date = new SimpleDateFormat("MMM").parse(stats.getWorkoutItem().getMonth());
                                        Calendar cal = Calendar.getInstance();
                                        cal.setTime(date);
                                        // Calendar months count from 0, so the parsed month is
                                        // shifted by one: the short name of the third month gives
                                        // index 2 and monthNumber 3, with no zero padding.
                                        monthNumber = cal.get(Calendar.MONTH) + 1;
                                    } catch (Exception e) {
                                        // unparseable month leaves monthNumber at 0
                                    }
                                    // The string is the year, the month number and the stored day
                                    // text joined by dashes, e.g. a day stored as "05" stays "05".
                                    Date ddate = Helper.getDateObjectfromServer(stats.getWorkoutItem().getYear() + "-" + monthNumber + "-" + stats.getWorkoutItem().getDate());
                                    Log.e("Dash", "date: " + date + " ,date obj: " + ddate);

                                    DailyActivity dailyActivity = DataBaseManager.getInstance(con).fetchDailyActivity(ddate);

                                    ArrayList<ActivityItem> dailyActivities;

                                    if (dailyActivity == null) {

                                        dailyActivity = new DailyActivity();
                                        dailyActivities = new ArrayList<>();
                                        dailyActivity.setDate(ddate);

                                        // Difficulty is read from the Workout nested in the
                                        // WorkoutItem; otherwise the item matches the one built
                                        // for newer workouts.
                                        ActivityItem dailyItem = new ActivityItem("Bodyweight Training", stats.getTotalTime(), stats.getWorkoutItem().getWorkout().getDifficulty(), stats.getTotalCalories(), false, 0, null);
                                        dailyActivities.add(dailyItem);
                                        dailyActivity.setActivityItems(dailyActivities);
                                        dailyActivity.setSynced(false);

                                    } else {

                                        Collection<ActivityItem> activityItems = dailyActivity.getActivityItems();
                                        dailyActivities = new ArrayList<>(activityItems);
                                        ActivityItem dailyItem = new ActivityItem("Bodyweight Training", stats.getTotalTime(), stats.getWorkoutItem().getWorkout().getDifficulty(), stats.getTotalCalories(), false, 0, null);
                                        if (!isStored(activityItems, dailyItem))
                                            dailyActivities.add(dailyItem);
                                        dailyActivity.setActivityItems(dailyActivities);
                                        dailyActivity.setSynced(false);
                                    }

                                    try {
                                        DataBaseManager.getInstance(con).insertDailyActivity(dailyActivity);
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }

                                    Iterator activityIterator = dailyActivities.iterator();

                                    while (activityIterator.hasNext()) {

                                        ActivityItem item = (ActivityItem) activityIterator.next();
                                        item.setDailyActivity(dailyActivity);

                                        if (!item.isSynced()) {
                                            item.setSynced(false);
                                        }

                                        try {
                                            DataBaseManager.getInstance(con).insertActivityItem(item);
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }

                                    }


                                }

                            }


                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A failed history request hides the spinner; nothing from this sync has been
                // written to the local database at that point.
                pbrl.setVisibility(View.GONE);
            }
        });
        historyRequest.setRetryPolicy(new DefaultRetryPolicy(180000, 1, 1.0F));
        Helper.getRequestQueue(con).add(historyRequest);
    }

    /** Whether the day already holds this workout's item, from an earlier load of the history. */
    private boolean isStored(Collection<ActivityItem> items, ActivityItem item) {
        // Difficulty is not compared, so items alike in name, duration and calories count as the
        // same. Objects.equals lets a null duration or calories match another null.
        for (ActivityItem stored : items)
            if (item.getName().equals(stored.getName()) && Objects.equals(item.getDuration(), stored.getDuration()) && Objects.equals(item.getCalories(), stored.getCalories()))
                return true;
        return false;
    }

    /**
     * Shows a date picker limited to today and later. Set stores the chosen start date and, for a
     * gym program, re-dates every stored workout from it before closing the screen. Cancel only
     * closes the dialog and hides the spinner, leaving the screen open with no start date stored
     * by this dialog.
     */
    public void showDateDialog(final Context con) {

        AlertDialog.Builder dateDialog = new AlertDialog.Builder(CreateGymWorkoutActivity.this);

        final DatePicker picker = new DatePicker(CreateGymWorkoutActivity.this);
        picker.setCalendarViewShown(false);
        // The minimum is one second before now, so earlier days cannot be chosen while today still
        // can.
        picker.setMinDate(System.currentTimeMillis() - 1000);
        // On API 26 and later each date change updates startingDate at once; older versions read
        // the picker when Set is pressed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            picker.setOnDateChangedListener(new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker datePicker, int year, int month, int day) {

                    Calendar cal = Calendar.getInstance();
                    // DatePicker months count from 0 like Calendar's, so year, month and day pass
                    // through unchanged.
                    cal.set(year, month, day);

                    Date eventDate = cal.getTime();
                    startingDate = Helper.getDateString(eventDate);

                }
            });
        }


        LayoutInflater factory = CreateGymWorkoutActivity.this.getLayoutInflater();

        // The custom title view is inflated without a parent, since the dialog attaches it itself.
        View view = factory.inflate(R.layout.datepicker_title, null);

        dateDialog.setCustomTitle(view);
        dateDialog.setView(picker);
        dateDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                pbrl.setVisibility(View.GONE);
            }
        });
        dateDialog.setPositiveButton("Set", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                // without the change listener, read the chosen date from the picker
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    Calendar cal = Calendar.getInstance();
                    cal.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                    startingDate = Helper.getDateString(cal.getTime());
                }

                // If the date was never changed on API 26 or later and no earlier step set
                // startingDate, today is used, which is the day the picker first shows.
                if (startingDate == null) {
                    startingDate = Helper.getDateString(new Date());
                }


                // Stored before the environment check, so gym and other programs both keep the
                // chosen start date.
                Helper.setPreferences(con, "startingdate", startingDate);


                // Only a gym program is re-dated here; other environments just keep the start date
                // and close.
                if (Helper.getPreferences(con, "environment").equalsIgnoreCase("Gym")) {

                    String getURL = Helper.getPreferences(con, "trainingprogram");
                    TrainingProgramResponse trainingProgramResponse = new Gson().fromJson(getURL, TrainingProgramResponse.class);
                    final ArrayList<CompleteWorkout> completeWorkouts = trainingProgramResponse.getWorkouts();

                    String startDate = startingDate;


                    // Same consecutive-day dating as in getUserHistory: a start on day 1 with four
                    // workouts gives days 1 to 4, and an end date of day 4.
                    for (CompleteWorkout compWorkout : completeWorkouts) {

                        compWorkout.setDate(startDate);

                        Date firstDate = Helper.getDateObject(startDate);
                        Calendar c = Calendar.getInstance();
                        c.setTime(firstDate);
                        c.add(Calendar.DATE, 1);  // number of days to add
                        Date dateWith1Day = c.getTime();
                        startDate = Helper.getDateString(dateWith1Day);

                    }

                    String getTrainingProgram = new Gson().toJson(trainingProgramResponse);

                    // The end date is the last workout's date and needs at least one workout in
                    // the stored program.
                    final String enddate = completeWorkouts.get(trainingProgramResponse.getWorkouts().size()-1).getDate();

                    Helper.setPreferences(con, "enddate", enddate);


                    Helper.setPreferences(con, "trainingprogram", getTrainingProgram);

                    // Closes the screen after the start date, end date and re-dated program are
                    // all stored.
                    finish();

                } else {
                    finish();
                }
                pbrl.setVisibility(View.GONE);
            }
        });

        dateDialog.show();
    }
}
