/*
 * Lists the days of the fourth month of a training program and lets the user open only today's
 * workout, and only if it hasn't been done yet. The program, total days and per-month day counts
 * come from the host TrainingProgramActivity, and completed workouts come from the local database.
 * Before drawing, the current date is fetched from a time service. Its response handler sets
 * status if a completed workout matches that date, then inflates one row per day and colors only
 * today's circle while it is still open. Each row's view id is its program index, which onClick
 * uses to find the workout.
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

public class FourMonthFragment extends Fragment implements View.OnClickListener {
    public static final String ARG_OBJECT = "object";
    LinearLayout container;
    RelativeLayout pbrl;
    /**
     * The whole program as a flat list of days; this page draws a slice of it.
     */
    ArrayList<WorkoutItem> list;
    private List<WorkoutStatsOld> doneWorkoutList;
    /**
     * fromDays is the list index of the fourth month's first day and toDays is that month's length
     * in days.
     */
    int totalDays = 0, toDays = 0, fromDays = 0;
    /**
     * Seeded from the device clock; getRealTime replaces year, Month and curDate with the server
     * date before any row, and so any click, exists. Month is zero-based, as Calendar gives it.
     */
    Calendar calendar = Calendar.getInstance();
    int curDate = calendar.get(Calendar.DATE);
    int Month = calendar.get(Calendar.MONTH);
    int year = calendar.get(Calendar.YEAR);
    private TrainingProgram program;
    /**
     * Becomes true when a completed workout matches today's server date and is never reset; it
     * greys today's circle and blocks opening the workout.
     */
    private boolean status = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_one, container, false);
        pbrl = (RelativeLayout) rootView.findViewById(R.id.pbrl);
        this.container = (LinearLayout) rootView.findViewById(R.id.container);

        LayoutInflater inflater1 = LayoutInflater.from(getActivity());
        // Completed workouts are loaded once when the view is created, so workouts finished later
        // are not seen until the view is rebuilt.
        doneWorkoutList = DataBaseManager.getInstance(getActivity()).fetchWorkoutListOld();

        totalDays = ((TrainingProgramActivity) getActivity()).totalDays;
        // The fourth month follows the first three months of the program
        toDays = ((TrainingProgramActivity)getActivity()).daysInMonthList[3];
        // With month lengths 31, 28, 31 and 30, fromDays is 90 and toDays is 30, so rows cover
        // indices 90 to 119.
        fromDays = ((TrainingProgramActivity)getActivity()).daysInMonthList[0] +
                ((TrainingProgramActivity)getActivity()).daysInMonthList[1] +
                ((TrainingProgramActivity)getActivity()).daysInMonthList[2];
        program = ((TrainingProgramActivity)getActivity()).program;

        list =  program.getList();

        // Without a connection, no rows are drawn at all, since rows are built only in the time
        // response.
        if (Helper.isNetworkAvailable(getActivity())){
            getRealTime(getActivity(), inflater, this.container);
        }else {
            Helper.showToast(getActivity(),"No internet Connection");
            pbrl.setVisibility(View.GONE);
        }
        return rootView;
    }


    @Override
    public void onClick(View v) {
        // The clicked row's id is its index in list, set when the row was built.
        int cid = v.getId();
        WorkoutItem wkItem = list.get(cid);

        // Rest days have no workout, so clicks on them do nothing.
        if (wkItem.getWorkout() != null) {
            int day = Integer.valueOf(wkItem.getDate());
            String month = wkItem.getMonth();
            Date date = null;
            try {
                // Parsing only the abbreviated month name gives a Date in 1970 whose month field
                // is all that is used; names are matched using the default locale.
                date = new SimpleDateFormat("MMM").parse(month);
            } catch (ParseException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "only current workout can be done", Toast.LENGTH_SHORT).show();
                return;
            }
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            int monthNewInt = cal.get(Calendar.MONTH);
            int yearTemp = Integer.valueOf(wkItem.getYear());
            // Year, month and day must all equal the server date, and status must be false, to
            // open the workout; every other case shows the same toast.
            if (year == yearTemp) {
                if (Month == monthNewInt) {
                    if (day == curDate) {
                        if(!status) {
                            // The tapped item is passed to the workout screen as the "workout"
                            // extra.
                            startActivity(new Intent(getActivity(), WorkoutActivityOld.class).putExtra("workout", wkItem));
                        }else{
                            Toast.makeText(getActivity(), "only current workout can be done", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "only current workout can be done", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "only current workout can be done", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), "only current workout can be done", Toast.LENGTH_SHORT).show();

            }
        }
    }


    public void getRealTime(final Context mContext, final LayoutInflater mInflater, final LinearLayout layout) {
        String url = Constants.TIMEURL;
        GsonRequest<UniversalTime> garequest = new GsonRequest<UniversalTime>(
                url, UniversalTime.class, null, new Response.Listener<UniversalTime>() {
            @Override
            public void onResponse(UniversalTime response) {
                // The datetime is read as a date, a "T", then the time, with the date as year,
                // month and day separated by hyphens.
                String[] splitTime = response.getDatetime().split("T");
                year = Integer.parseInt(splitTime[0].split("-")[0]);
                // Calendar months start at 0, so a server month of 3 becomes 2 to compare with
                // parsed month names.
                Month = Integer.parseInt(splitTime[0].split("-")[1]) - 1;
                curDate = Integer.parseInt(splitTime[0].split("-")[2]);

                Date newDate = Helper.getDateObjectfromServer(splitTime[0]);
                // Mark whether today's workout has already been done
                for(WorkoutStatsOld wo : doneWorkoutList){
                    Date date = null;
                    try {
                        date = new SimpleDateFormat("MMM").parse(wo.getWorkoutItem().getMonth());
                    } catch (ParseException e) {
                        e.printStackTrace();
                        // A done workout whose month can't be parsed is skipped rather than ending
                        // the loop.
                        continue;
                    }
                    Calendar cal1 = Calendar.getInstance();
                    cal1.setTime(date);
                    int monthNewInt = cal1.get(Calendar.MONTH);
                    // A done workout matches when its day string equals curDate as text, its month
                    // name parses to Month, and its year string equals year as text.
                    if(wo.getWorkoutItem().getDate().equals(""+curDate)){
                        if(monthNewInt==Month){
                            if(wo.getWorkoutItem().getYear().equals(""+year)){
                                status=true;
                            }
                        }
                    }

                }

                // Only the fourth-month slice of list is drawn, so every index from fromDays up to
                // fromDays plus toDays must exist in list.
                for (int i = fromDays; i < (fromDays+toDays); i++) {
                    final WorkoutItem wkItem = list.get(i);
                    View rootView = mInflater.inflate(R.layout.day_layout, null, false);
                    LinearLayout layoutDateCir = (LinearLayout) rootView.findViewById(R.id.datecircle_ll);
                    StemRegularTextView dtTv = (StemRegularTextView) rootView.findViewById(R.id.date_tv);
                    StemRegularTextView mTV = (StemRegularTextView) rootView.findViewById(R.id.month_tv);
                    StemRegularTextView wktv = (StemRegularTextView) rootView.findViewById(R.id.wkname_tv);
                    dtTv.setText(wkItem.getDate()+"");
                    String month = wkItem.getMonth();
                    Date date = null;
                    try {
                        date = new SimpleDateFormat("MMM").parse(month);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Calendar cal2 = Calendar.getInstance();
                    if (date != null) {
                        cal2.setTime(date);
                    }
                    // When the month can't be parsed, -1 is used; it never equals a Calendar
                    // month, so the row is drawn grey.
                    int monthNewInt = date != null ? cal2.get(Calendar.MONTH) : -1;
                    int yearTemp = Integer.valueOf(wkItem.getYear());
                    int dateTemp = Integer.valueOf(wkItem.getDate());
                    // Only today's row gets cir_bg, and only while status is false; all other
                    // rows, and today once done, get grey_cir_bg.
                    if (year ==yearTemp) {
                        if (Month ==  monthNewInt) {
                            if (dateTemp == curDate) {
                                if(!status) {
                                    layoutDateCir.setBackgroundResource(R.drawable.cir_bg);
                                }else {
                                    layoutDateCir.setBackgroundResource(R.drawable.grey_cir_bg);
                                }
                            } else {
                                layoutDateCir.setBackgroundResource(R.drawable.grey_cir_bg);
                            }
                        }else{
                            layoutDateCir.setBackgroundResource(R.drawable.grey_cir_bg);
                        }
                    }else{
                        layoutDateCir.setBackgroundResource(R.drawable.grey_cir_bg);
                    }
                    mTV.setText(wkItem.getMonth());
                    if (wkItem.getWorkout() != null) {
                        wktv.setText(wkItem.getWorkout().getName());
                    } else {
                        wktv.setText("Rest Day");
                    }
                    // The index becomes the view id so onClick can look the item up again.
                    rootView.setId(i);
                    rootView.setOnClickListener(FourMonthFragment.this);
                    layout.addView(rootView);
                    // The overlay is hidden as soon as the first row is added.
                    pbrl.setVisibility(View.GONE);
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a failed time request, the list stays empty.
                pbrl.setVisibility(View.GONE);
                Helper.showToast(mContext, "Unable to load the program, please try again");
            }
        });
        garequest.setRetryPolicy(new DefaultRetryPolicy(180000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue mRequestQueue = Helper.getRequestQueue(mContext);
        mRequestQueue.add(garequest);

    }

}
