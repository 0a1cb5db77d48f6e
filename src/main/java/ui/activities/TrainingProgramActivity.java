/*
 * Shows a saved training program as four month tabs, each backed by its own fragment in a
 * ViewPager, with buttons that switch to the nutrition, exercise database and profile screens.
 * onCreate loads the program from preferences and hands off to LoadingActivity when it or its
 * workout list is null. Otherwise it sets the start calendar from the first workout's date, or to
 * now. getRealTime then asks a time service for the current date, and only its success callback
 * fills the month lengths and attaches the pager adapter.
 */
package ui.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;

import db.DataBaseManager;
import db.dbmodel.ExerciseDB;
import db.dbmodel.TrainingProgram;

import intensify.fit.homeandgymtrainer.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import model.UniversalTime;
import model.WorkoutItem;

import requests.GsonRequest;

import ui.fragments.FourMonthFragment;
import ui.fragments.OneMonthFragment;
import ui.fragments.ThreeMonthFragment;
import ui.fragments.TwoMonthFragment;

import utils.Constants;
import utils.Helper;

public class TrainingProgramActivity extends AppCompatActivity {

   public ArrayList<WorkoutItem> workoutList = new ArrayList<WorkoutItem>();
    String[] months = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    /**
     * Starts at 0 and becomes the sum of the four daysInMonthList entries once the time response
     * arrives.
     */
    public int totalDays = 0;
    /**
     * Lengths of the four program months, in order, set in the time callback.
     */
    public int[] daysInMonthList = new int[4];
    ImageView profile_bt;
    ArrayList<ExerciseDB> bwList = new ArrayList<ExerciseDB>();
    List<ExerciseDB> list;
    ViewPager viewPager = null;
    PagerAdapter adapter = null;
    /**
     * Current year, zero-based month and day of month, parsed from the time service response.
     */
    int Month;
    int year;
    int curDate;
    /**
     * Program start date, or the current time when the first workout has no date; the month
     * lengths are computed from it.
     */
    Calendar calendar;
    ImageView tp_bt, diet_bt, exercisedb_bt;
    ProgressDialog pd;
    /**
     * Read from preferences in onCreate; null, or a null workout list, sends the user to
     * LoadingActivity.
     */
    public TrainingProgram program;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_trainingprogram);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 2000);
        Toolbar toolbar = findViewById(R.id.toolbar);

        list = DataBaseManager.getInstance(this).fetchExerciseList();
        // bwList is derived from the full database list by Helper.
        bwList = Helper.getBwExerciseList(list);
        program = Helper.getTrainingProgramPreferences(this);
        if (program != null) {
            if (program.getList() == null) {
                // The "from" extra tells LoadingActivity which screen asked, and finish keeps this
                // screen off the back stack.
                startActivity(new Intent(TrainingProgramActivity.this, LoadingActivity.class).putExtra("from", "trainingprogramactivity"));
                finish();
            } else {
                TabLayout tabLayout = findViewById(R.id.tab_layout);
                // Tab positions 0 to 3 line up with the pager positions that PagerAdapter.getItem
                // maps to the four month fragments.
                tabLayout.addTab(tabLayout.newTab().setText("Month One"));
                tabLayout.addTab(tabLayout.newTab().setText("Month Two"));
                tabLayout.addTab(tabLayout.newTab().setText("Month Three"));
                tabLayout.addTab(tabLayout.newTab().setText("Month Four"));
                tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                viewPager = findViewById(R.id.viewpager);
                tp_bt = findViewById(R.id.tp_bt);
                tp_bt.setBackgroundResource(R.drawable.trainingplan_icon);
                diet_bt = findViewById(R.id.diet_bt);
                exercisedb_bt = findViewById(R.id.exercisedb_bt);
                profile_bt = findViewById(R.id.profile_bt);
                diet_bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(TrainingProgramActivity.this, NutritionActivity.class));
                        // overridePendingTransition(0, 0) turns off the switch animation, so the
                        // bottom buttons swap screens in place.
                        overridePendingTransition(0, 0);
                        finish();
                    }
                });
                exercisedb_bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(TrainingProgramActivity.this, ExercisesDBActivity.class));
                        overridePendingTransition(0, 0);
                        finish();
                    }
                });
                profile_bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(TrainingProgramActivity.this, ProfileActivity.class));
                        overridePendingTransition(0, 0);
                        finish();
                    }
                });
                // Assumes a workout list with at least one item; get(0) on an empty list throws
                // IndexOutOfBoundsException.
                if (program.getList().get(0).getDate() != null) {
                    String date = program.getList().get(0).getDate();
                    String month = program.getList().get(0).getMonth();
                    String year = program.getList().get(0).getYear();
                    // replace the month name with its zero-padded number
                    for (int i = 0; i < months.length; i++) {
                        if (months[i].equalsIgnoreCase(month)) {
                            // Zero-based index 8 ("Sep") gives "09" and index 9 ("Oct") gives
                            // "10"; a name matching no entry is left unchanged.
                            if (i < 9) {
                                month = "0" + (i + 1);
                            } else {
                                month = i + 1 + "";
                            }
                        }
                    }
                    // The date string is built as day-month-year, so "Mar" is passed as "03".
                    Date dob = Helper.getDateObject(date + "-" + month + "-" + year);
                    calendar = Calendar.getInstance();
                    calendar.setTime(dob);
                } else {
                    calendar = Calendar.getInstance();
                }
                // The calendar must be set before this call, because the response callback reads
                // it.
                getRealTime(this, tabLayout);
            }
        } else {
            startActivity(new Intent(TrainingProgramActivity.this, LoadingActivity.class).putExtra("from", "trainingprogramactivity"));
            finish();
        }
    }

    /**
     * Sends an asynchronous request for the current time; the tabs get no pager adapter until it
     * succeeds.
     */
    public void getRealTime(Context context, final TabLayout tab) {
        GsonRequest<UniversalTime> request = new GsonRequest<UniversalTime>(Constants.TIMEURL, UniversalTime.class, null, new Response.Listener<UniversalTime>() {
            @Override
            public void onResponse(UniversalTime response) {
                String wdate = response.getDatetime();
                // The service datetime is split at "T", keeping the part in year-month-day form.
                String[] hhmm = wdate.split("T");
                String date = hhmm[0];
                year = Integer.parseInt(date.split("-")[0]);
                // Calendar months are zero-based, so the parsed month number is lowered by one.
                Month = Integer.parseInt(date.split("-")[1]) - 1;
                curDate = Integer.parseInt(date.split("-")[2]);
                Helper.getDateObjectfromServer(date);
                int dbDate = calendar.get(Calendar.DATE);
                int month = calendar.get(Calendar.YEAR);
                int tempMonth = calendar.get(Calendar.MONTH);
                // Fills daysInMonthList with the lengths of four consecutive months, starting at
                // the program's start month and wrapping from 11 back to 0. For example, starting at
                // November in a non-leap year gives 30, 31, 31 and 28, so totalDays grows by 120.
                for (int i = 0; i < daysInMonthList.length; i++) {
                    // GregorianCalendar is lenient by default, so a month index past 11 rolls into
                    // the next year; for example, December plus 1 becomes January of the following
                    // year.
                    Calendar mycal = new GregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + i, 1);
                    // getActualMaximum returns that month's real length, including 29 for a
                    // leap-year February.
                    daysInMonthList[i] = mycal.getActualMaximum(Calendar.DAY_OF_MONTH);

                    if (tempMonth == 11)
                        tempMonth = 0;
                    else
                        tempMonth += 1;

                    // Nothing here clears totalDays first, so each successful response adds
                    // another four months to it.
                    totalDays += daysInMonthList[i];
                    Log.e("TrainingP", "total days: " + totalDays + " daysinmonthList[" + i + "] " + daysInMonthList[i] + " tempMonth:" + tempMonth);
                }

                // The page count comes from the tab count, which is 4 here.
                adapter = new PagerAdapter(getSupportFragmentManager(), tab.getTabCount());
                viewPager.setAdapter(adapter);
                // Swiping the pager selects the matching tab, and the listener below moves the
                // pager when a tab is tapped, so tabs and pages stay in step both ways.
                viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tab));
                tab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        viewPager.setCurrentItem(tab.getPosition());
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure no adapter is attached, so the tabs show no month pages.
                Toast.makeText(TrainingProgramActivity.this, "Could not load the current time", Toast.LENGTH_LONG).show();
            }
        });

        // The timeout is 180000 ms, or three minutes per attempt, with Volley's default retry
        // count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(180000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The app's shared request queue is used.
        RequestQueue requestQueue = Helper.getRequestQueue(context);
        requestQueue.add(request);
    }

    /**
     * FragmentStatePagerAdapter creates pages through getItem as they are needed and can drop and
     * rebuild pages the user has moved away from.
     */
    class PagerAdapter extends FragmentStatePagerAdapter {
        int mNumOfTabs;

        public PagerAdapter(FragmentManager fm, int NumOfTabs) {
            super(fm);
            this.mNumOfTabs = NumOfTabs;
        }

        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 0:
                    OneMonthFragment oneFragment = new OneMonthFragment();
                    return oneFragment;
                case 1:
                    TwoMonthFragment twoFragment = new TwoMonthFragment();
                    return twoFragment;
                case 2:
                    ThreeMonthFragment threeFragment = new ThreeMonthFragment();
                    return threeFragment;
                case 3:
                    FourMonthFragment fourFragment = new FourMonthFragment();
                    return fourFragment;
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            // The number of pages is fixed when the adapter is built.
            return mNumOfTabs;
        }
    }
}
