/*
 * Shows one page of a training program's day-by-day schedule and lets the user start only today's
 * workout. On creation it reads the schedule, the slice bounds and the program from the hosting
 * TrainingProgramActivity and loads the locally recorded workouts. When a network is available, it
 * asks a time service for the current date. The response replaces the device-clock date fields and
 * sets status when a recorded workout already falls on that date. It then inflates one row per day
 * in the slice, and each row's view id is its index into the schedule list, which onClick uses to
 * find the item again.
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
import java.util.Iterator;
import java.util.List;

import model.UniversalTime;
import model.WorkoutItem;

import requests.GsonRequest;

import ui.activities.TrainingProgramActivity;
import ui.activities.WorkoutActivityOld;
import ui.customui.StemRegularTextView;

import utils.Constants;
import utils.Helper;

public class TwoMonthFragment extends Fragment implements View.OnClickListener {
    public static final String ARG_OBJECT = "object";

    LinearLayout container;
    ArrayList<WorkoutItem> list;
    int totalDays = 0;
    int toDays = 0;
    int fromDays = 0;
    private TrainingProgram program;
    private List<WorkoutStatsOld> doneWorkoutList;
    /**
     * Becomes true once a recorded workout matches the current date; it then blocks both the
     * highlight and the start of any workout.
     */
    private boolean status = false;
    RelativeLayout pbrl;
    /**
     * These start from the device clock and are overwritten by the server date in onResponse;
     * Month is zero-based like Calendar.MONTH.
     */
    Calendar calendar = Calendar.getInstance();
    int curDate = calendar.get(Calendar.DAY_OF_MONTH);
    int Month = calendar.get(Calendar.MONTH);
    int year = calendar.get(Calendar.YEAR);
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View footerView = inflater.inflate(R.layout.fragment_one, container, false);
        this.container = footerView.findViewById(R.id.container);
        pbrl=footerView.findViewById(R.id.pbrl);
        LayoutInflater.from(getActivity());
        doneWorkoutList = DataBaseManager.getInstance(getActivity()).fetchWorkoutListOld();

        // The cast requires the host activity to be a TrainingProgramActivity, otherwise a
        // ClassCastException is thrown.
        totalDays = ((TrainingProgramActivity) getActivity()).totalDays;
        // Element 1 is the number of days on this page and element 0 is the first list index, so
        // fromDays 30 with toDays 31 renders indices 30 through 60.
        toDays = ((TrainingProgramActivity) getActivity()).daysInMonthList[1];
        fromDays = ((TrainingProgramActivity) getActivity()).daysInMonthList[0];
        program = ((TrainingProgramActivity) getActivity()).program;
        list = program.getList();
        // Without a network no rows are built, so the page stays empty apart from the toast.
        if(Helper.isNetworkAvailable(getActivity())){
            getRealTime(getActivity(),inflater,this.container);
        }else{
            Helper.showToast(getActivity(),"No internet Connection");
            pbrl.setVisibility(View.GONE);

        }
        return footerView;
    }

    @Override
    public void onClick(View v) {
        // getRealTime sets each row's view id to its list index, so the id maps straight back to
        // the WorkoutItem.
        int day = v.getId();
        WorkoutItem item = list.get(day);
        // Clicks on rest days, which have no workout, are ignored without any message.
        if (item.getWorkout() != null) {


            int Day = Integer.valueOf(item.getDate());
            String month = item.getMonth();
            Date date1 = null;
            try {
                // "MMM" parses the short month name in the default locale into a date whose MONTH
                // field is zero-based, the same scale as this.Month.
                date1 = new SimpleDateFormat("MMM").parse(month);
            } catch (ParseException e) {
                e.printStackTrace();
                return;
            }
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(date1);

            int cond1 = cal1.get(Calendar.MONTH);
            int Month = cond1;
            int Year = Integer.valueOf(item.getYear());
            // All three date parts must equal the current date fields and nothing may be recorded
            // for today; any other case only shows the toast.
            if ((Year == this.year) && (Month == this.Month) && (Day == curDate) && (status == false)) {
                startActivity(new Intent(getActivity(), WorkoutActivityOld.class)
                        .putExtra("workout", item));
            } else {
                Toast.makeText(getActivity(), "only current workout can be done", Toast.LENGTH_SHORT).show();
            }

        }
    }

    public void getRealTime(final Context context, final LayoutInflater inflater, final LinearLayout container) {
        String url = Constants.TIMEURL;
        GsonRequest<UniversalTime> stringRequest =
                new GsonRequest<UniversalTime>(url, UniversalTime.class, null, new Response.Listener<UniversalTime>() {
                    @Override
                    public void onResponse(UniversalTime response) {

                        // The part of the datetime before "T" is split on "-" into year, month and
                        // day; for example a month of "07" becomes 6 to match Calendar.MONTH.
                        String server_time = response.getDatetime().split("T")[0];
                        year = Integer.parseInt(server_time.split("-")[0]);
                        Month = Integer.parseInt(server_time.split("-")[1]) - 1;
                        curDate = Integer.parseInt(server_time.split("-")[2]);
                        Helper.getDateObjectfromServer(server_time);

                        // A workout already recorded for today blocks starting another one
                        Iterator<WorkoutStatsOld> iterator = doneWorkoutList.iterator();
                        while (iterator.hasNext()) {
                            WorkoutStatsOld next = iterator.next();
                            Date date1=null;
                            try {
                                 date1 = new SimpleDateFormat("MMM").parse(next.getWorkoutItem().getMonth());
                            } catch (ParseException e) {
                                e.printStackTrace();
                                // A recorded entry whose month does not parse is skipped, and the
                                // scan goes on with the rest.
                                continue;
                            }
                            Calendar cal1 = Calendar.getInstance();
                            cal1.setTime(date1);
                            int cond1 = cal1.get(Calendar.MONTH);
                            // Day and year are compared as strings, so a stored date of "5"
                            // matches curDate 5 but "05" would not.
                            if ((next.getWorkoutItem().getDate().equals(curDate + "")) && (cond1 == Month) && (next.getWorkoutItem().getYear().equals(year + ""))) {
                                status = true;
                            }
                        }

                        // Only the slice from fromDays up to, but not including, fromDays + toDays
                        // is shown; list must hold at least that many items.
                        for (int j = fromDays; j < fromDays + toDays; j++) {
                            WorkoutItem item = list.get(j);
                            View v = inflater.inflate(R.layout.day_layout, null, false);
                            LinearLayout datelvl = (LinearLayout) v.findViewById(R.id.datecircle_ll);
                            StemRegularTextView datetv = (StemRegularTextView) v.findViewById(R.id.date_tv);
                            StemRegularTextView monthtv = (StemRegularTextView) v.findViewById(R.id.month_tv);
                            StemRegularTextView wknametv = (StemRegularTextView) v.findViewById(R.id.wkname_tv);
                            datetv.setText(item.getDate() + "");

                            Date date1=null;
                            try {
                                date1 = new SimpleDateFormat("MMM").parse(item.getMonth());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            Calendar cal1 = Calendar.getInstance();
                            if (date1 != null) {
                                cal1.setTime(date1);
                            }


                            // An unparsable month yields -1, which never equals Month, so that row
                            // is drawn grey.
                            int cond1 = date1 != null ? cal1.get(Calendar.MONTH) : -1;
                            int y1 = Integer.valueOf(item.getYear());
                            int day1 = Integer.valueOf(item.getDate());
                            // Only today's row gets cir_bg, and only while nothing is recorded for
                            // today; every other row gets grey_cir_bg.
                            if ((year == y1) && (Month == cond1) && (curDate == day1) && !status) {
                                datelvl.setBackgroundResource(R.drawable.cir_bg);
                            } else {
                                datelvl.setBackgroundResource(R.drawable.grey_cir_bg);
                            }

                            monthtv.setText(item.getMonth());

                            if (item.getWorkout() != null) {
                                wknametv.setText(item.getWorkout().getName());
                            } else {
                                wknametv.setText("Rest Day");
                            }
                            // The list index is stored as the view id so that onClick can retrieve
                            // the item.
                            v.setId(j);
                            v.setOnClickListener(TwoMonthFragment.this);

                            container.addView(v);
                            pbrl.setVisibility(View.GONE);
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the spinner is hidden and no rows are added.
                        pbrl.setVisibility(View.GONE);
                        Helper.showToast(context, "Could not load the current time");


                    }

                });

        // Each attempt waits up to 180000 ms, using Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(180000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        Helper.getRequestQueue(context).add(stringRequest);
    }
}
