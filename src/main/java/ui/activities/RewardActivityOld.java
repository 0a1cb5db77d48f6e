/*
 * Adapts RewardActivity to the older home workout model and relies on its inherited time,
 * calories, difficulty and pbrl fields. onCreate takes the WorkoutItem out of the intent before
 * the parent runs. saveAndPost stores the stats locally and appends a bodyweight entry to the
 * day's activity record. It then builds a one-entry History list as JSON and posts it only when
 * the device is online and the user is permanent. A successful post marks the stats synced and
 * awards coins. Being offline, being a non-permanent user or getting an error opens the dashboard
 * instead, and the stats stay unsynced.
 */
package ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import db.DataBaseManager;
import db.dbmodel.ActivityItem;
import db.dbmodel.DailyActivity;
import db.dbmodel.WorkoutStatsOld;

import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import model.CoinData;
import model.ExerciseExecution;
import model.ExercisePost;
import model.History;
import model.Workout;
import model.WorkoutDone;
import model.WorkoutItem;

import utils.Constants;
import utils.Helper;

/**
 * Home (old model) twin of RewardActivity: same screen, totals, share and coin dialog, but it
 * stores a WorkoutStatsOld of the day's WorkoutItem (so the month tabs mark that day done) and
 * posts a "Home" WorkoutDone.
 */
public class RewardActivityOld extends RewardActivity {

    /**
     * Set in onCreate before super.onCreate; saveAndPost dereferences it without a null check.
     */
    WorkoutItem workoutItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // RewardActivity reads "workout" as a CompleteWorkout, so it gets the intent without it
        workoutItem = (WorkoutItem) getIntent().getSerializableExtra("workout");
        Intent intent = new Intent(getIntent());
        intent.removeExtra("workout");
        setIntent(intent);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void saveAndPost() {
        // Time is cut to midnight, so every workout on one calendar day finds the same
        // DailyActivity; the same date is later formatted as yyyy-MM-dd for the History.
        Date d = Helper.getZeroTimeDate(new Date());
        Workout workout = workoutItem.getWorkout();
        // Writes the difficulty the parent collected into the item's Workout, which the post below
        // then reads its name and exercises from.
        workout.setDifficulty(difficulty);
        // Inserted first with the last flag false; the success listener sets synced to true and
        // inserts the same object again.
        final WorkoutStatsOld stats = new WorkoutStatsOld(time, calories, workoutItem, false);
        final DataBaseManager db = DataBaseManager.getInstance(this);
        try {
            db.insertWorkoutOld(stats);
            DailyActivity dailyActivity = db.fetchDailyActivity(d);
            // No record yet for today, so start one with an empty list.
            if (dailyActivity == null) {
                dailyActivity = new DailyActivity();
                dailyActivity.setDate(d);
                dailyActivity.setActivityItems(Collections.<ActivityItem>emptyList());
            }
            // Copied into an ArrayList because Collections.emptyList cannot be added to, and the
            // fetched list is not guaranteed to be growable.
            ArrayList<ActivityItem> activities = new ArrayList<>(dailyActivity.getActivityItems());
            activities.add(new ActivityItem("Bodyweight Training", time, difficulty, calories, false, 0, null));
            dailyActivity.setActivityItems(activities);
            // Adding an item makes the day's record unsynced again, even if it was synced before.
            dailyActivity.setSynced(false);
            db.insertDailyActivity(dailyActivity);
            // Every item, old and new, is linked to the record and inserted again; with two
            // earlier items today, this loop makes three insert calls.
            for (ActivityItem item : activities) {
                item.setDailyActivity(dailyActivity);
                db.insertActivityItem(item);
            }
        } catch (SQLException e) {
            Log.e("RewardActivityOld", e.getMessage());
        }

        // Fields this model does not track are sent as empty strings rather than left null.
        WorkoutDone model = new WorkoutDone();
        model.setCaloriesBurned(calories);
        model.setComplexity(Helper.getPreferences(this, "experience"));
        model.setDifficulty(difficulty);
        model.setExpectedDuration(time);
        model.setInfo("");
        model.setType("Home");
        model.setOrder("");
        model.setTotalTime("");
        model.setTotalCalories("");
        model.setName(workout.getName());
        model.setWorkout_id("");
        ArrayList<ExercisePost> exs = new ArrayList<>();
        // One ExercisePost per exercise in the workout, in the same order.
        for (ExerciseExecution ex : workout.getExercises()) {
            ExercisePost exPost = new ExercisePost();
            exPost.setExercise_id(ex.getExercise_id());
            exPost.setExerciseName(ex.getExercise_id());
            exPost.setSets(ex.getSets());
            exPost.setSetItem(ex.getSetItem());
            exs.add(exPost);
        }
        model.setExercises(exs);
        final String userId = Helper.getPreferences(this, "userid");
        ArrayList<History> histories = new ArrayList<>();
        // The server takes a list, so the single History is wrapped in one.
        histories.add(new History(new SimpleDateFormat("yyyy-MM-dd").format(d), userId, null, null, 0, model));
        final String body = new Gson().toJson(histories);

        // Skipping the post leaves the stored stats unsynced.
        if (!Helper.isNetworkAvailable(this) || !Helper.getPreferences(this, "user_status").equalsIgnoreCase("user_perm")) {
            toDashboard();
            return;
        }
        StringRequest request = new StringRequest(Request.Method.POST, Constants.POSTMEALURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                stats.setSynced(true);
                try {
                    db.insertWorkoutOld(stats);
                } catch (SQLException e) {
                    Log.e("RewardActivityOld", e.getMessage());
                }
                // Coins are only credited after the server accepts the post; userId must parse as
                // an int.
                addCoins(RewardActivityOld.this, RewardActivityOld.this, new CoinData(Integer.parseInt(userId), Constants.MEALREWARDCOINS), pbrl);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the stats stay unsynced and no coins are added.
                toDashboard();
            }
        }) {
            @Override
            public byte[] getBody() {
                // Overridden so the POST carries the prepared JSON instead of form parameters.
                return body.getBytes(StandardCharsets.UTF_8);
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(180000, 1, 1.0f));
        Helper.getRequestQueue(this).add(request);
    }

    void toDashboard() {
        Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
        // CLEAR_TOP removes every activity above an existing DashboardActivity instead of stacking
        // a second one; this activity is not finished here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
