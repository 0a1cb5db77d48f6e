/*
 * Shows the user's training program as a horizontally scrolling deck of workout cards and uses the
 * server's clock, not the device's, to decide which card may be opened. onCreate reads the saved
 * program JSON and starting date from preferences and the completed-workout dates from the local
 * database, then calls getRealTime. Its callback restarts an expired program, builds one
 * WorkoutAdapterItem per workout and hands them to the scroll view. Tapping a card calls
 * getRealTimeClick, which fetches the time again and opens WorkoutActivity only for today's
 * uncompleted workout that has main exercises.
 */
package ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import db.DataBaseManager;
import db.dbmodel.WorkoutStats;

import intensify.fit.homeandgymtrainer.R;

import interfaces.OnItemClickListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import model.CompleteWorkout;
import model.Exercises;
import model.TrainingProgramResponse;
import model.UniversalTime;
import model.WorkoutAdapterItem;

import requests.GsonRequest;

import ui.adapters.WorkoutAdapter;
import ui.customui.StemRegularTextView;

import utils.Constants;
import utils.Helper;

public class TrainingWeekActivity extends Activity {

    /**
     * Inclusive exercise-id ranges; each START/END pair is tested as id >= START && id <= END
     * while main exercises are scanned in getRealTime, in the order of that else-if chain, so an
     * id caught by an earlier test never reaches a later one.
     */
    public static final int CHESTSTART = 94;
    public static final int CHESTEND = 110;
    public static final int TRICEPSSTART = 154;
    public static final int TRICEPSEND = 167;
    public static final int SHOULDERSTART = 130;
    public static final int SHOULDEREND = 142;
    public static final int BACKSTART = 111;
    public static final int BACKEND = 129;
    public static final int BICEPSSTART = 143;
    public static final int BICEPSEND = 153;
    public static final int QUADSSTART = 168;
    public static final int QUADSEND = 176;
    public static final int HAMSTRINGSTART = 177;
    public static final int HAMSTRINGEND = 184;
    public static final int CALVESSTART = 202;
    public static final int CALVESEND = 206;
    public static final int ABSSTART = 207;
    public static final int ABSEND = 213;
    public static final int FOREARMSTART = 217;
    public static final int FOREARMENDS = 221;
    DiscreteScrollView scrollView;
    /**
     * Card size in pixels set in onCreate: tabWidth is 80% of the screen width (1080 px wide gives
     * 864) and tabHeight a quarter of the screen height.
     */
    double tabWidth, tabHeight;
    String startingDate = "";
    /**
     * Adapter items, one per workout, appended in program order by the getRealTime callback.
     */
    List<WorkoutAdapterItem> data;
    private RecyclerView.Adapter mAdapter;
    /**
     * The program's workouts in date order; the last entry's date is taken as the end of the
     * program.
     */
    ArrayList<CompleteWorkout> workoutList;
    LinearLayout container;
    Date startDate;
    TrainingProgramResponse obj;
    RelativeLayout pbrl;
    private List<WorkoutStats> doneWorkoutList;
    /**
     * Dates of workouts recorded as done in the database; each is compared with a workout's date
     * to mark it completed and to refuse opening it again.
     */
    ArrayList<Date> dateList;
    /**
     * Passed unchanged to WorkoutActivity as the canBeStarted extra.
     */
    boolean canBeStarted = false;
    /**
     * Date string of the last workout; once the server date is past it, getRealTime restarts the
     * program from today.
     */
    String endDate = "";
    double width, height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trainingweek);
        pbrl = findViewById(R.id.pbrl);
        container = findViewById(R.id.container);
        workoutList = new ArrayList<>();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;
        // 20% of the width is removed, so the card is 80% as wide as the screen.
        tabWidth = width - (0.2 * width);
        tabHeight = height / 4;
        startingDate = Helper.getPreferences(TrainingWeekActivity.this, "startingdate");
        startDate = Helper.getDateObject(startingDate);

        // Completed workouts come from the local database, not from the server, so the completion
        // status works offline.
        doneWorkoutList = DataBaseManager.getInstance(TrainingWeekActivity.this).fetchWorkoutList();
        dateList = new ArrayList<>();
        // A null or empty result leaves dateList empty, and every card then keeps the "Pending"
        // status.
        if (doneWorkoutList != null && !doneWorkoutList.isEmpty()) {
            for (WorkoutStats workoutStats : doneWorkoutList) {
                dateList.add(Helper.getDateObject(workoutStats.getDate()));
            }
        }


        data = new ArrayList<>();

        getAssets();
        String json = Helper.getPreferences(TrainingWeekActivity.this, "trainingprogram");
        Gson gson = new Gson();
        // A saved program is required: with no stored JSON Gson returns null and the next line
        // throws. An empty workout list makes the size() - 1 index throw as well.
        obj = gson.fromJson(json, TrainingProgramResponse.class);
        workoutList = obj.getWorkouts();
        endDate = workoutList.get(workoutList.size() - 1).getDate();
        scrollView = findViewById(R.id.picker);
        // Cards are built only after the server time arrives; offline, the spinner is hidden and
        // no cards are shown.
        if (Helper.isNetworkAvailable(TrainingWeekActivity.this)) {

            getRealTime(TrainingWeekActivity.this, workoutList);
        } else {
            Helper.showToast(TrainingWeekActivity.this, "No internet Connection");
            pbrl.setVisibility(View.GONE);
        }

    }

    @Override
    public void onBackPressed() {
        // CLEAR_TOP returns to an existing DashboardActivity instance by removing the activities
        // above it, instead of stacking a new dashboard.
        Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Returns the index of the last workout whose parsed date equals date, or 0 if none match. For
     * example, with dates Mon, Tue, Wed and date Tue it returns 1; with no match it returns 0, the
     * same as a match on the first card.
     */
    public int getCurrentDatePosition(List<CompleteWorkout> workoutList, Date date) {
        int count = 0;
        for (int i = 0; i < workoutList.size(); i++) {
            if (date.compareTo(Helper.getDateObject(workoutList.get(i).getDate())) == 0) {
                count = i;
            }

        }

        return count;
    }

    /**
     * Fetches the server time, then decides whether workout c may be opened. flag records whether
     * c's date appears in dateList. Only when c's date is today, c is not completed and it has
     * main exercises is WorkoutActivity started; every other case ends in a toast.
     * isAdapterClicked chooses between the adapter-click path and the ImageView-click path.
     */
    public void getRealTimeClick(final Context con, final List<Date> dateList, final CompleteWorkout c, final WorkoutAdapterItem item, boolean isAdapterClicked) {
        String url = Constants.TIMEURL;
        GsonRequest<UniversalTime> request = new GsonRequest<UniversalTime>(
                url,
                UniversalTime.class,
                null,
                new Response.Listener<UniversalTime>() {
                    @Override
                    public void onResponse(UniversalTime response) {
                        // Only the part before "T" of the server's datetime is parsed, so the
                        // comparison is by calendar day and ignores the time of day.
                        Date currentDate = Helper.getDateObjectfromServer(response.getDatetime().split("T")[0]);

                        if (isAdapterClicked) {
                            // Adapter path: a completed workout always gets the "workout
                            // completed" toast, whether or not it is today's.
                            boolean flag = false;
                            for (Date pd : dateList) {
                                if (pd.compareTo(Helper.getDateObject(c.getDate())) == 0) {
                                    flag = true;
                                }
                            }
                            if (currentDate.compareTo(Helper.getDateObject(c.getDate())) == 0) {
                                if (!flag) {

                                    if (c.getMainExercises() != null && !c.getMainExercises().isEmpty()) {
                                        Intent intent = new Intent(TrainingWeekActivity.this, WorkoutActivity.class);
                                        intent.putExtra("workout", c);
                                        intent.putExtra("canBeStarted", canBeStarted);
                                        startActivity(intent);
                                    } else {
                                        Toast.makeText(TrainingWeekActivity.this, "No workout for today", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(TrainingWeekActivity.this, "workout completed", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                if (!flag) {

                                    Toast.makeText(TrainingWeekActivity.this, "only today's workout can be opened", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(TrainingWeekActivity.this, "workout completed", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            // ImageView path: also rewrites item's status, each comparison setting
                            // it, and it stays silent for completed workouts instead of showing a
                            // toast.
                            boolean flag = false;
                            for (Date pd : dateList) {
                                if (pd.compareTo(Helper.getDateObject(c.getDate())) == 0) {
                                    item.setStatus("Workout completed");
                                    flag = true;
                                } else {
                                    item.setStatus("Not completed");
                                }
                            }
                            if (currentDate.compareTo(Helper.getDateObject(c.getDate())) == 0) {
                                if (!flag) {

                                    if (c.getMainExercises() != null && !c.getMainExercises().isEmpty()) {
                                        Intent intent = new Intent(TrainingWeekActivity.this, WorkoutActivity.class);
                                        intent.putExtra("workout", c);
                                        intent.putExtra("canBeStarted", canBeStarted);
                                        startActivity(intent);
                                    } else {
                                        Toast.makeText(TrainingWeekActivity.this, "No workout for today", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                if (!flag) {

                                    Toast.makeText(TrainingWeekActivity.this, "only today's workout can be opened", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure nothing opens; the user has to tap again to retry the time
                        // check.
                        Helper.showToast(TrainingWeekActivity.this, "Could not check the time, please try again");
                    }
                }

        );
        // set the retry policy
        int socketTimeOut = 180000;

        // 180000 ms timeout with one retry; with a backoff multiplier of 1.0 Volley doubles the
        // timeout for the retry, so the second attempt waits up to 360000 ms.
        RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeOut, 1, 1.0f);

        request.setRetryPolicy(retryPolicy);
        // Add the request to the queue...
        Helper.getRequestQueue(con).add(request);


    }

    /**
     * Fetches the server time and uses it as "today" for the whole screen. If the program has
     * ended, its dates are reset and the activity restarts. It then builds one card per workout,
     * wires card clicks to getRealTimeClick and scrolls the deck to today's workout. The
     * workoutList parameter is used only in the delayed scroll; the loops read the field of the
     * same name.
     */
    public void getRealTime(final Context con, final List<CompleteWorkout> workoutList) {
        String url = Constants.TIMEURL;
        GsonRequest<UniversalTime> request = new GsonRequest<UniversalTime>(
                url,
                UniversalTime.class,
                null,
                new Response.Listener<UniversalTime>() {
                    @Override
                    public void onResponse(UniversalTime response) {
                        Date currentDate = Helper.getDateObjectfromServer(response.getDatetime().split("T")[0]);
                        // the program has run out: restart it from today and reload the screen
                        if (Helper.getDateObject(endDate).compareTo(currentDate) < 0) {
                            Helper.setPreferences(TrainingWeekActivity.this, "startingdate", Helper.getDateString(currentDate));
                            String sd = Helper.getPreferences(TrainingWeekActivity.this, "startingdate");

                            // Gives workouts consecutive days from today, in list order; for seven
                            // workouts starting on day D they get D, D+1 … D+6. Each date goes
                            // through a string and back so that the next day is computed from the
                            // stored format.
                            for (CompleteWorkout workout : TrainingWeekActivity.this.workoutList) {
                                workout.setDate(sd);
                                Date dateObject = Helper.getDateObject(sd);
                                Calendar myCal1 = Calendar.getInstance();
                                myCal1.setTime(dateObject);
                                myCal1.add(Calendar.DAY_OF_MONTH, 1);

                                sd = Helper.getDateString(myCal1.getTime());
                            }
                            // The whole response object is serialized, so the new dates are saved
                            // only if obj still holds these same workout objects.
                            Gson gson = new Gson();
                            String json = gson.toJson(obj);
                            String lastDate = obj.getWorkouts().get(obj.getWorkouts().size() - 1).getDate();
                            Helper.setPreferences(TrainingWeekActivity.this, "enddate", lastDate);
                            Helper.setPreferences(TrainingWeekActivity.this, "trainingprogram", json);
                            // Relaunches this activity with the same intent so that onCreate reads
                            // the new program. This instance still runs the card-building loop
                            // below before it finishes.
                            startActivity(getIntent());
                            finish();

                        }
                        // One card per workout; c and item are final so the click listeners
                        // created in this pass can capture them.
                        for (int i = 0; i < TrainingWeekActivity.this.workoutList.size(); i++) {
                            final CompleteWorkout c = TrainingWeekActivity.this.workoutList.get(i);
                            ImageView workout = new ImageView(con);
                            StemRegularTextView day = new StemRegularTextView(con);
                            day.setTextColor(Color.WHITE);
                            day.setText("Workout to be done on " + Helper.dayFromDate(Helper.getDateObject(c.getDate())) + " " + c.getDate());
                            BitmapFactory.Options dimensions = new BitmapFactory.Options();
                            // Only the drawable's dimensions are decoded, with no bitmap
                            // allocated, to get its aspect ratio.
                            dimensions.inJustDecodeBounds = true;
                            BitmapFactory.decodeResource(getResources(), R.drawable.upperbodyworkout, dimensions);
                            int height = dimensions.outHeight;
                            int width = dimensions.outWidth;
                            double ratio = (double) height / (double) width;
                            // Keeps the drawable's aspect ratio at tabWidth; a 1000×500 image with
                            // tabWidth 864 gives 864×432 px, plus 20 px margins above and below.
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) tabWidth, (int) (tabWidth * ratio));
                            layoutParams.setMargins(0, 20, 0, 20);
                            final WorkoutAdapterItem item = new WorkoutAdapterItem();
                            // Each main exercise id is matched against the muscle ranges in the
                            // order of the constants' chain; a null exercise list skips the scan.
                            if (c.getMainExercises() != null) {
                                int len = c.getMainExercises().size();
                                for (int a = 0; a < len; a++) {
                                    Exercises ex = c.getMainExercises().get(a);
                                    if ((ex.getId() >= CHESTSTART && ex.getId() <= CHESTEND)) {

                                    } else if ((ex.getId() >= BACKSTART && ex.getId() <= BACKEND)) {
                                    } else if ((ex.getId() >= SHOULDERSTART && ex.getId() <= SHOULDEREND)) {

                                    } else if ((ex.getId() >= BICEPSSTART && ex.getId() <= BICEPSEND)) {


                                    } else if ((ex.getId() >= TRICEPSSTART && ex.getId() <= TRICEPSEND)) {
                                    } else if ((ex.getId() >= QUADSSTART)) {

                                        if (ex.getId() >= HAMSTRINGSTART && ex.getId() <= HAMSTRINGEND) {


                                        } else {

                                        }

                                    } else if ((ex.getId() >= CALVESSTART && ex.getId() <= CALVESEND)) {
                                    } else if ((ex.getId() >= ABSSTART && ex.getId() <= ABSEND)) {
                                    } else if ((ex.getId() >= FOREARMSTART && ex.getId() <= FOREARMENDS)) {
                                    }
                                }
                            }
                            // A non-rest day string must hold a comma, with the workout type after
                            // the first comma, e.g. "Day 1,legs". Without a comma split(",")[1]
                            // throws. Matching is case-insensitive.
                            if (!c.getDay().equalsIgnoreCase("Rest day")) {
                                if (c.getDay().split(",")[1].equalsIgnoreCase("Mixed")) {
                                    workout.setBackgroundResource(R.drawable.fullbodyworkout);
                                    item.setImage(R.drawable.fullbodyworkout);
                                    c.setName(c.getDay().split(",")[1]);
                                } else
                                if (c.getDay().split(",")[1].equalsIgnoreCase("upper")) {
                                    workout.setBackgroundResource(R.drawable.upperbodyworkout);
                                    item.setImage(R.drawable.upperbodyworkout);
                                    c.setName(c.getDay().split(",")[1]);
                                } else if (c.getDay().split(",")[1].equalsIgnoreCase("chestBack")) {
                                    workout.setBackgroundResource(R.drawable.chestandback);
                                    item.setImage(R.drawable.chestandback);
                                    c.setName(c.getDay().split(",")[1]);
                                } else if (c.getDay().split(",")[1].equalsIgnoreCase("backBicep")) {
                                    workout.setBackgroundResource(R.drawable.backandbiceps);
                                    item.setImage(R.drawable.backandbiceps);
                                    c.setName(c.getDay().split(",")[1]);
                                } else if (c.getDay().split(",")[1].equalsIgnoreCase("chestTricep")) {
                                    workout.setBackgroundResource(R.drawable.chestandtriceps);
                                    item.setImage(R.drawable.chestandtriceps);
                                    c.setName(c.getDay().split(",")[1]);
                                } else if (c.getDay().split(",")[1].equalsIgnoreCase("legs")) {
                                    workout.setBackgroundResource(R.drawable.legsandcalves);
                                    item.setImage(R.drawable.legsandcalves);
                                    c.setName(c.getDay().split(",")[1]);
                                } else if (c.getDay().split(",")[1].equalsIgnoreCase("shoulderAbs")) {
                                    workout.setBackgroundResource(R.drawable.shoulderandabs);
                                    item.setImage(R.drawable.shoulderandabs);
                                    c.setName(c.getDay().split(",")[1]);
                                } else if (c.getDay().split(",")[1].equalsIgnoreCase("bicepTricep")) {
                                    workout.setBackgroundResource(R.drawable.bicepsandtriceps);
                                    item.setImage(R.drawable.bicepsandtriceps);
                                    c.setName(c.getDay().split(",")[1]);
                                } else if (c.getDay().split(",")[1].equalsIgnoreCase("arms")) {
                                    workout.setBackgroundResource(R.drawable.bicepsandtriceps);
                                    item.setImage(R.drawable.bicepsandtriceps);
                                    c.setName(c.getDay().split(",")[1]);
                                } else if (c.getDay().split(",")[1].equalsIgnoreCase("chest")) {
                                    workout.setBackgroundResource(R.drawable.chestday);
                                    item.setImage(R.drawable.chestday);
                                    c.setName(c.getDay().split(",")[1]);
                                } else if (c.getDay().split(",")[1].equalsIgnoreCase("back")) {
                                    workout.setBackgroundResource(R.drawable.back);
                                    item.setImage(R.drawable.back);
                                    c.setName(c.getDay().split(",")[1]);
                                } else if (c.getDay().split(",")[1].equalsIgnoreCase("shoulder")) {
                                    workout.setBackgroundResource(R.drawable.shouldersday);
                                    item.setImage(R.drawable.shouldersday);
                                    c.setName(c.getDay().split(",")[1]);
                                } else {
                                    // An unknown type gets the rest-day image but keeps its own
                                    // type as the name, unlike a real rest day.
                                    workout.setBackgroundResource(R.drawable.restday);
                                    item.setImage(R.drawable.restday);
                                    c.setName(c.getDay().split(",")[1]);

                                }
                            }else {
                                // Only a day string equal to "Rest day" (any case) reaches here,
                                // and it is named "Rest Day".
                                workout.setBackgroundResource(R.drawable.restday);
                                item.setImage(R.drawable.restday);
                                c.setName("Rest Day");
                            }
                            item.setWorkout(c);
                            // "Pending" stays only when dateList is empty. Otherwise a matching
                            // date gives "Workout completed" and the break keeps it; with no match
                            // the last comparison leaves "Not completed".
                            item.setStatus("Pending");
                            for (Date pd : dateList) {
                                if (pd.compareTo(Helper.getDateObject(c.getDate())) == 0) {
                                    item.setStatus("Workout completed");
                                    break;
                                } else {
                                    item.setStatus("Not completed");
                                }
                            }
                            // The tag records the card's index in the program; clicks use the
                            // captured c and item rather than reading it back.
                            workout.setTag(i);
                            workout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    boolean isAdapterClicked = false;
                                    // False selects the ImageView path in getRealTimeClick, which
                                    // may also rewrite item's status.
                                    getRealTimeClick(TrainingWeekActivity.this, dateList, c, item,isAdapterClicked);
                                }
                            });
                            data.add(item);
                        }
                        // The adapter gets the server date as well, so both card sources go by the
                        // same "today". Its clicks take the adapter path (isAdapterClicked true).
                        mAdapter = new WorkoutAdapter(TrainingWeekActivity.this, data, new OnItemClickListener() {
                            @Override
                            public void onItemClick(WorkoutAdapterItem item) {
                                CompleteWorkout c = (CompleteWorkout) item.getWorkout();
                                boolean isAdapterClicked = true;
                                getRealTimeClick(TrainingWeekActivity.this, dateList, c, item,isAdapterClicked);
                            }
                        }, currentDate);
                        // The spinner is hidden only once the cards are ready, or in the error
                        // listener.
                        pbrl.setVisibility(View.GONE);

                        // Cards away from the centre are drawn smaller, down to 85% of full size.
                        scrollView.setItemTransformer(new ScaleTransformer.Builder()
                                .setMinScale(0.85f)
                                .build());
                        // The scroll to today's card waits 200 ms; setAdapter below runs first on
                        // this thread, so the adapter is attached before the scroll. With no card
                        // dated today, position 0 is used.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                scrollView.smoothScrollToPosition(getCurrentDatePosition(workoutList, currentDate));
                            }
                        }, 200);

                        scrollView.setAdapter(mAdapter);

                        scrollView.setSlideOnFling(true);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Hides the spinner so that the screen does not stay blocked; no cards are
                        // built and nothing retries on its own.
                        pbrl.setVisibility(View.GONE);
                        Helper.showToast(TrainingWeekActivity.this, "Could not load workouts, please try again");
                    }
                }

        );
        // set the retry policy
        int socketTimeOut = 180000;

        // Same retry policy as getRealTimeClick: 180000 ms, then 360000 ms for the single retry.
        RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeOut, 1, 1.0f);

        request.setRetryPolicy(retryPolicy);
        // Add the request to the queue...
        Helper.getRequestQueue(con).add(request);


    }



}
