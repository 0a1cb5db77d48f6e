/*
 * Lists the third month of a training program as a column of day rows and lets the user open only
 * today's workout. Days come from the host TrainingProgramActivity's program list, starting after
 * the first two months' day counts. Before drawing, getRealTime fetches the current date from a
 * time service, overwrites the device-clock fields, and checks workouts stored as finished in the
 * local database; one finished today blocks today's workout. Rows are added only in that response,
 * so onClick compares against the server date.
 */
package ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import db.DataBaseManager;
import db.dbmodel.TrainingProgram;
import db.dbmodel.WorkoutStatsOld;

import intensify.fit.homeandgymtrainer.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import model.UniversalTime;
import model.WorkoutItem;

import requests.GsonRequest;

import ui.activities.TrainingProgramActivity;
import ui.activities.WorkoutActivityOld;
import ui.customui.StemRegularTextView;

import utils.Constants;
import utils.Helper;

public class ThreeMonthFragment extends Fragment implements View.OnClickListener {

    public static final String ARG_OBJECT = "object";
    /**
     * The whole program's day list; each row's view id is its index here, which onClick uses to
     * find the item.
     */
    ArrayList<WorkoutItem> list;
    LinearLayout container;

    /**
     * Finished workouts from the local database, compared with the server date in getRealTime.
     */
    private List<WorkoutStatsOld> doneWorkoutList;
    RelativeLayout pbrl;
    private TrainingProgram program;

    int totalDays = 0;
    int toDays = 0;
    int fromDays = 0;
    /**
     * Becomes true once a finished workout matches today's date; it then blocks both today's
     * highlight and opening today's workout.
     */
    private boolean status = false;


    /**
     * Device date taken when the fragment is constructed; Month is zero-based like Calendar.MONTH.
     * getRealTime replaces all three with the server date.
     */
    Calendar calendar = Calendar.getInstance();
    int curDate = calendar.get(Calendar.DATE);
    int Month = calendar.get(Calendar.MONTH);
    int year = calendar.get(Calendar.YEAR);


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_one, container, false);

        pbrl = rootView.findViewById(R.id.pbrl);

        this.container = (LinearLayout) rootView.findViewById(R.id.container);
        LayoutInflater.from(getActivity());

        // Loaded before the request is sent so the response callback can compare against it.
        doneWorkoutList = DataBaseManager.getInstance(getActivity()).fetchWorkoutListOld();


        totalDays = ((TrainingProgramActivity) getActivity()).totalDays;

        // The third month follows the days of the first two months
        toDays = ((TrainingProgramActivity) getActivity()).daysInMonthList[2];
        // Example: daysInMonthList {31, 30, 31} gives fromDays 61 and toDays 31, so rows use list
        // indices 61 to 91.
        fromDays = ((TrainingProgramActivity) getActivity()).daysInMonthList[0] + ((TrainingProgramActivity) getActivity()).daysInMonthList[1];

        program = ((TrainingProgramActivity) getActivity()).program;
        list = program.getList();


        // Without a network no rows are drawn, only a message.
        if (Helper.isNetworkAvailable(getActivity())) {
            getRealTime(getActivity(), inflater, this.container);
        } else {
            Helper.showToast(getActivity(), "No internet Connection");
            pbrl.setVisibility(View.GONE);

        }


        return rootView;
    }

    @Override
    public void onClick(View v) {
        // The id is the list index given to the row when it was built.
        int i = v.getId();
        WorkoutItem wi = list.get(i);
        // Rest days have no workout, so tapping them does nothing.
        if (wi.getWorkout() != null) {
            int date = Integer.valueOf(wi.getDate());
            String monthName = wi.getMonth();
            Date time = null;
            try {
                // The month is stored as text parsed with the pattern MMM in the default locale;
                // only the month field of the result is used, so "Mar" gives 2.
                time = new SimpleDateFormat("MMM").parse(monthName);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar cal = Calendar.getInstance();
            cal.setTime(time);
            int month = cal.get(Calendar.MONTH);

            int year1 = Integer.valueOf(wi.getYear());
            // Opens the workout only when the row's date equals the server's today and no workout
            // was finished today; the WorkoutItem travels as an extra.
            if (year == year1 && Month == month && date == curDate && !status) {
                Intent intent = new Intent(getActivity(), WorkoutActivityOld.class);
                intent.putExtra("workout", wi);
                startActivity(intent);
            } else {
                Toast.makeText(getActivity(), "only current workout can be done", Toast.LENGTH_SHORT).show();
            }


        }

    }


    /**
     * Fetches the current date, replaces year, Month and curDate with it, sets status from
     * finished workouts, then inflates one day_layout row per day of this month into container.
     */
    public void getRealTime(final Context context, LayoutInflater inflater, LinearLayout container) {


        String url = Constants.TIMEURL;


        GsonRequest request = new GsonRequest(url, UniversalTime.class,
                null, new Response.Listener<UniversalTime>() {

            @Override
            public void onResponse(UniversalTime timeObj) {


                String date1 = timeObj.getDatetime();
                // The part before "T" is a year-month-day date whose pieces are split on "-".
                String[] parts = date1.split("T");

                String onlydate = parts[0];

                year = Integer.parseInt(onlydate.split("-")[0]);
                // Minus one moves the month to Calendar's zero-based scale, so "03" becomes 2 and
                // matches months parsed from workout items.
                Month = Integer.parseInt(onlydate.split("-")[1]) - 1;
                curDate = Integer.parseInt(onlydate.split("-")[2]);


                Helper.getDateObjectfromServer(onlydate);


                // A workout already done today blocks today's workout
                for (WorkoutStatsOld stats : doneWorkoutList) {
                    Date time = null;
                    try {
                        time = new SimpleDateFormat("MMM").parse(stats.getWorkoutItem().getMonth());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(time);
                    int month = cal.get(Calendar.MONTH);
                    // Day and year are compared as text, so curDate 5 gives "5" and matches a
                    // stored date of "5" but not "05".
                    if (stats.getWorkoutItem().getDate().equals(curDate + "") && month == Month && stats.getWorkoutItem().getYear().equals(year + "")) {
                        status = true;
                    }
                }


                // Iterates only this month's slice of the shared list, from fromDays for toDays
                // items.
                for (int i = fromDays; i < fromDays + toDays; i++) {
                    WorkoutItem wi = list.get(i);
                    View view1 = inflater.inflate(R.layout.day_layout, null, false);
                    LinearLayout ll = (LinearLayout) view1.findViewById(R.id.datecircle_ll);
                    StemRegularTextView date = (StemRegularTextView) view1.findViewById(R.id.date_tv);
                    StemRegularTextView monthTV = (StemRegularTextView) view1.findViewById(R.id.month_tv);
                    StemRegularTextView workoutNameTv = (StemRegularTextView) view1.findViewById(R.id.wkname_tv);
                    date.setText(wi.getDate() + "");


                    Date time = null;
                    try {
                        time = new SimpleDateFormat("MMM").parse(wi.getMonth());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    Calendar cal = Calendar.getInstance();
                    cal.setTime(time);
                    int month = cal.get(Calendar.MONTH);

                    int year1 = Integer.valueOf(wi.getYear());

                    int day = Integer.valueOf(wi.getDate());
                    // Only today's row gets the highlighted circle, and only while status is
                    // false; all others are grey.
                    if (year == year1 && Month == month && day == curDate && !status) {
                        ll.setBackgroundResource(R.drawable.cir_bg);

                    } else {
                        ll.setBackgroundResource(R.drawable.grey_cir_bg);
                    }


                    monthTV.setText(wi.getMonth());

                    if (wi.getWorkout() != null) {
                        workoutNameTv.setText(wi.getWorkout().getName());
                    } else {
                        // Items without a workout are rest days.
                        workoutNameTv.setText("Rest Day");
                    }


                    // Storing the list index as the view id lets the single onClick handler find
                    // this row's WorkoutItem.
                    view1.setId(i);
                    view1.setOnClickListener(ThreeMonthFragment.this);

                    // The overlay is hidden once rows start being added.
                    pbrl.setVisibility(View.GONE);

                    container.addView(view1);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure no rows are drawn and the overlay is hidden.
                pbrl.setVisibility(View.GONE);
                Helper.showToast(context, "Could not load the current date");
            }
        });

        request.setRetryPolicy
                (new DefaultRetryPolicy(180000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = Helper.getRequestQueue(context);
        queue.add(request);


    }


}
