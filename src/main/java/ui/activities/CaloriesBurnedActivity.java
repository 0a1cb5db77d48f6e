/*
 * Shows the physical activities logged for one day, lets the user add, edit and delete them, and
 * sends the unsynced ones to a server. onCreate wires the buttons, loads today's DailyActivity
 * from DataBaseManager and draws its items through addItem; the horizontal calendar reloads the
 * list for another day and hides the editing controls for past days. Items coming back from the
 * search and edit screens arrive in onActivityResult, which hands them to addItem to store and
 * redraw. The done button and back press build a History of unsynced items, fetch the server date
 * with getRealTime, then post through postDailyActivities; edits go through getRealTimeUpdate and
 * updateActivity, deletions through deleteMealItem and deleteActivity.
 */
package ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import db.DataBaseManager;
import db.dbmodel.ActivityItem;
import db.dbmodel.DailyActivity;
import db.dbmodel.PhysicalActivity;
import db.dbmodel.WorkoutStats;
import db.dbmodel.WorkoutStatsOld;

import devs.mulham.horizontalcalendar.HorizontalCalendar;
import devs.mulham.horizontalcalendar.utils.HorizontalCalendarListener;

import intensify.fit.homeandgymtrainer.R;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import model.ActivityItemPost;
import model.History;
import model.UniversalTime;

import org.json.JSONArray;

import requests.GsonRequest;

import ui.customui.StemBoldTextView;
import ui.customui.StemRegularTextView;

import utils.Constants;
import utils.Helper;

/**
 * Most fields are shared state that the click listeners, addItem and the network callbacks read
 * and replace, so they must stay consistent with the day currently shown: date, dailyActivity,
 * editActivityItem, optionView and layoutCount.
 */
public class CaloriesBurnedActivity extends Activity {

    /**
     * Working list that addItem rebuilds from dailyActivity's items plus the new item before
     * saving; it is reset to an empty list when a selected day has no stored record.
     */
    List<ActivityItem> activityItemList;
    /**
     * Day currently shown; set to now in onCreate and to the selected calendar day later, and used
     * for every reload from the database after a delete or edit.
     */
    Date date;
    String userId;
    private DataBaseManager staticDataDBManager; private List<WorkoutStats> doneWorkoutList;private List<WorkoutStatsOld> doneWorkoutListold;
    RelativeLayout containerMask;ScrollView sv;
    RelativeLayout containerBreakfast;
    LinearLayout parentContainer;
    LinearLayout moreOptionsDialog;
    ImageView additem_bt;
    /**
     * pbrl is a progress overlay, hidden at start and shown only while the coin reward request
     * started after a successful post is running.
     */
    RelativeLayout pbrl, sParentRl;

    private RelativeLayout  doneBT;
    ImageView analysisBT;
    /**
     * Record for the shown day; when the database has none, onCreate and the calendar listener
     * replace null with a new unsaved DailyActivity dated with the current date value.
     */
    DailyActivity dailyActivity;
    /**
     * Item whose options button was tapped last; both edit handlers and both delete handlers act
     * on it, so they depend on an options tap having happened first.
     */
    ActivityItem editActivityItem;
    StemBoldTextView addTV;
    /**
     * One request code serves both the search screen and the edit screen; onActivityResult tells
     * them apart only through the "action" extra passed on to addItem.
     */
    int REQUESTCODE=1;
    StemRegularTextView editTV,deleteTV;
    /**
     * Running calorie total: the value stored under the "totcalories" preference plus the calories
     * of items not yet flagged as added.
     */
    float totcal;
    ArrayList<RelativeLayout> layoutList = new ArrayList<>();
    /**
     * Next view id to hand out in containerBreakfast; starts at 1 and is reset to 1 whenever the
     * container is cleared, so row n gets id n and is laid out below row n - 1.
     */
    int layoutCount=1;private Date currdate;
    /**
     * False while a past day is shown; read by addItem when it builds a row, so it only affects
     * rows drawn after it changes.
     */
    boolean showOptions = true;
    /**
     * Options popup currently inserted into the container, or null; the background click listeners
     * hide it.
     */
    View optionView;
    String TAG= CaloriesBurnedActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calorieburned);
        pbrl = (RelativeLayout) findViewById(R.id.pbrl);
        pbrl.setVisibility(View.GONE);
        sParentRl = (RelativeLayout)findViewById(R.id.sparentrl);
        // A tap on the background hides the open options popup and drops the reference so the next
        // tap does nothing.
        sParentRl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if(optionView!=null && optionView.getVisibility()==View.VISIBLE)
                {
                    optionView.setVisibility(View.GONE);
                    optionView = null;
                }
            }
        });
        doneBT =(RelativeLayout)findViewById(R.id.done_bt);
       Handler handler= new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, 2000);

        containerBreakfast = (RelativeLayout)findViewById(R.id.containerbreakfast);
        // This container is looked up with an id from the calendar library's resources, not the
        // app's own.
        parentContainer = (LinearLayout)findViewById(devs.mulham.horizontalcalendar.R.id.parent);
        containerMask = (RelativeLayout)findViewById(R.id.breakfastmask);
        moreOptionsDialog = (LinearLayout) findViewById(R.id.input_ll);
        analysisBT = (ImageView) findViewById(R.id.analysis_bt);
        sv =(ScrollView)findViewById(R.id.sv);
        analysisBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CaloriesBurnedActivity.this,ActivitiesAnalysisActivity.class));
            }
        });

        editTV = (StemRegularTextView) findViewById(R.id.edit_tv);
        deleteTV = (StemRegularTextView) findViewById(R.id.delete_tv);
        addTV = (StemBoldTextView) findViewById(R.id.add_tv);
        currdate = Calendar.getInstance().getTime();

        // Edit from the static options panel: when the item has no PhysicalActivity it is looked
        // up by name first, then the edit screen is opened and its result returns through
        // onActivityResult with REQUESTCODE.
        editTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editActivityItem.getPhysicalActivity() == null) {

                    PhysicalActivity physicalActivity = Helper.getPhysicalActivity(CaloriesBurnedActivity.this, editActivityItem.getName());
                    editActivityItem.setPhysicalActivity(physicalActivity);
                }

                Intent intent = new Intent(CaloriesBurnedActivity.this, PhysicalActivityActivity.class);
                intent.putExtra("physicalactivityitem", editActivityItem.getPhysicalActivity());
                intent.putExtra("action", "edit");
                intent.putExtra("serverid",editActivityItem.getServerId());

                intent.putExtra("id",editActivityItem.getId());

                startActivityForResult(intent, REQUESTCODE);

                moreOptionsDialog.setVisibility(View.GONE);
            }
        });
        deleteTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After deleting, the list is redrawn from the database for the shown date so the
                // rows match what is stored.
                deleteMealItem(editActivityItem);
                containerBreakfast.removeAllViews();

                for (ActivityItem activityItem : staticDataDBManager.fetchDailyActivity(date).getActivityItems()) {
                    addItem(activityItem, false, "none");
                }


                moreOptionsDialog.setVisibility(View.GONE);

            }
        });
        containerBreakfast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG,"containernreakfast clicked laoutcount: "+layoutCount);
                if(optionView!=null && optionView.getVisibility()==View.VISIBLE)
                {
                    optionView.setVisibility(View.GONE);
                    optionView = null;
                }
            }
        });
        // Unlike the other background listeners, this one only hides the popup and keeps the
        // optionView reference.
        parentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(optionView!=null && optionView.getVisibility()==View.VISIBLE)
                {
                    optionView.setVisibility(View.GONE);
                }
            }
        });
        additem_bt = (ImageView) findViewById(R.id.additem_bt);

        additem_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search screen returns its chosen item through onActivityResult under the
                // same REQUESTCODE.
                startActivityForResult(new Intent(CaloriesBurnedActivity.this,ActivitySearchActivity.class),REQUESTCODE);

            }

        });
        // DataBaseManager is obtained as a shared instance through getInstance and used for every
        // read and write on this screen.
        staticDataDBManager = DataBaseManager.getInstance(this);
        doneWorkoutList = DataBaseManager.getInstance(this).fetchWorkoutList();
        doneWorkoutListold = DataBaseManager.getInstance(this).fetchWorkoutListOld();

        activityItemList = new ArrayList<>();
        date = new Date();
        userId = Helper.getPreferences(this, "userid");
        staticDataDBManager.fetchAllDailyActivity();

        // Today's record, or null when nothing has been stored for today yet.
        dailyActivity = staticDataDBManager.fetchDailyActivity(date);
        // Done button: with no items the screen closes at once; otherwise only unsynced items that
        // have a PhysicalActivity become ActivityItemPost entries to send.
        doneBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With a null dailyActivity the tap does nothing.
                if (dailyActivity != null) {
                    Collection<ActivityItem> activityItems = dailyActivity.getActivityItems();

                    if (activityItems == null || activityItems.isEmpty())
                        finish();
                    else {



                        // Copied into a list so the first item can be checked by index further
                        // down.
                        List<ActivityItem> activityItemList = new ArrayList<>(activityItems);
                        List<ActivityItemPost> allActivities = new ArrayList<>();

                        for (ActivityItem activityItem : activityItemList) {
                            ActivityItemPost activityItemPost = new ActivityItemPost();
                            if(activityItem.getPhysicalActivity()!=null) {

                                activityItemPost.setCalories(activityItem.getCalories());
                                activityItemPost.setDuration(activityItem.getDuration());
                                activityItemPost.setIntensity(activityItem.getIntensity());
                                activityItemPost.setUnit(activityItem.getPhysicalActivity().getUnit());
                                activityItemPost.setCalories(activityItem.getCalories());
                                activityItemPost.setName(activityItem.getName());
                                activityItemPost.setType(activityItem.getPhysicalActivity().getType());
                                if (!activityItem.isSynced())
                                    allActivities.add(activityItemPost);
                            }
                        }
                        // One History for the shown day carries the date string, user id, the
                        // unsynced posts and the day's local id; getRealTime later overwrites its
                        // date with the server date.
                        History history = new History(Helper.getPostDate(Helper.getDateString(dailyActivity.getDate())), userId, allActivities, null, dailyActivity.getId(), null);
                        ArrayList<History> historyList = new ArrayList<>();
                        historyList.add(history);
                        // Posting needs a network, a PhysicalActivity on the first item and at
                        // least one unsynced entry; for example two items that are both synced
                        // leave allActivities empty and the screen just closes.
                        if (Helper.isNetworkAvailable(CaloriesBurnedActivity.this) &&  activityItemList.get(0).getPhysicalActivity()!=null && !allActivities.isEmpty()) {

                            // Only users whose "user_status" preference is "user_perm" post; the
                            // others close the screen without sending anything.
                            if (Helper.getPreferences(CaloriesBurnedActivity.this, "user_status").equalsIgnoreCase("user_perm")) {
                                getRealTime(CaloriesBurnedActivity.this, historyList);
                            } else
                                finish();

                            // The total is read from the preference, then each item not yet
                            // flagged as added contributes its calories and is flagged in the
                            // database; for example a stored 120 with items of 200 (not added) and
                            // 50 (added) saves 320. A calorie string that is not a number makes
                            // Float.parseFloat throw.
                            if (Helper.getPreferences(CaloriesBurnedActivity.this, "totcalories") != null) {
                                totcal = Float.parseFloat(Helper.getPreferences(CaloriesBurnedActivity.this, "totcalories"));
                            } else {
                                totcal = 0;

                            }

                            for (ActivityItem activityItem : dailyActivity.getActivityItems()) {
                                if (!activityItem.isAdded()) {
                                    totcal = totcal + Float.parseFloat(activityItem.getCalories());
                                    try {
                                        staticDataDBManager.setActivityItemAdded(activityItem.getId());
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            Helper.setPreferences(CaloriesBurnedActivity.this, "totcalories", "" + totcal);

                        } else {
                            finish();

                        }
                    }
                }
            }
        });

        // Existing items are drawn with action "none", so addItem only renders them and saves
        // nothing.
        if (dailyActivity != null) {
            if (dailyActivity.getActivityItems().size() > 0) {
                List<ActivityItem> breakfastItemsTemp = new ArrayList<>( dailyActivity.getActivityItems());
                for (ActivityItem activityItem : breakfastItemsTemp) {

                    addItem(activityItem, false,"none");
                }
            }
        }
        else{
            dailyActivity = new DailyActivity();
            dailyActivity.setDate(date);
        }

        // density times 160 gives the screen dpi, which sets the calendar text sizes by integer
        // division; for example density 2.0 gives 320 dpi, a middle text size of 320/30 = 10 and
        // top and bottom sizes of 320/40 = 8.
        int density = (int) (getResources().getDisplayMetrics().density * 160f);
        Log.e("DPI","dpi: "+density);
        int dpi_bottom_top = (density / 30);
        int dpi_middle = (density / 40);

        // The calendar shows the last month up to today
        Calendar startDate = Calendar.getInstance();
        // The range runs from one month back to today; adding zero months leaves endDate at now.
        startDate.add(Calendar.MONTH, -1);

        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.MONTH, 0);

        HorizontalCalendar horizontalCalendar = new HorizontalCalendar.Builder(this, R.id.calendarView)
                .range(startDate, endDate)
                .datesNumberOnScreen(5)
                .configure()
                .sizeBottomText(dpi_middle)
                .sizeMiddleText(dpi_bottom_top)
                .sizeTopText(dpi_middle)
                .showTopText(true)
                .showBottomText(true)
                .end()
                .build();
        horizontalCalendar.setCalendarListener(new HorizontalCalendarListener() {
            @Override
            public void onDateSelected(Calendar calendar, int position) {

                // The container is about to be rebuilt, so row ids restart at 1.
                layoutCount = 1;
                // Both dates are cut to midnight so any time on today counts as today, not as
                // past; currdate is fixed when the screen is created.
                Date currDate = Helper.getZeroTimeDate(calendar.getTime());

                // Past days are read-only
                if(currDate.compareTo(Helper.getZeroTimeDate(currdate))<0) {

                    doneBT.setVisibility(View.INVISIBLE);
                    showOptions = false;
                    additem_bt.setVisibility(View.INVISIBLE);
                    addTV.setVisibility(View.INVISIBLE);
                }
                else{

                    doneBT.setVisibility(View.VISIBLE);
                    showOptions= true;
                        additem_bt.setVisibility(View.VISIBLE);
                        addTV.setVisibility(View.VISIBLE);
                }

                // date keeps the time of day from the calendar value, while only the zero-time
                // copy is used for the past-day check.
                date = calendar.getTime();
                dailyActivity = staticDataDBManager.fetchDailyActivity(date);
                containerBreakfast.removeAllViews();
                if (dailyActivity != null) {
                    if (dailyActivity.getActivityItems().size() > 0) {

                        List<ActivityItem> breakfastItemsTemp = new ArrayList<>(dailyActivity.getActivityItems());
                        for (ActivityItem activityItem : breakfastItemsTemp) {
                            addItem(activityItem, false,"none");
                        }
                    }
                }else {
                    dailyActivity = new DailyActivity();
                    dailyActivity.setDate(date);
                    // A day with no stored record starts with an empty working list, so addItem's
                    // fallback branch appends to it.
                    activityItemList = new ArrayList<>();
                }
            }

        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==REQUESTCODE)
        {
            if (data != null)
            {

                ActivityItem activityItem = (ActivityItem) data.getSerializableExtra(Constants.ACTIVITYITEM);

                addItem(activityItem,true,data.getStringExtra("action"));

                Handler handler = new Handler();

                // The scroll is delayed so the new row has been laid out before scrolling to the
                // bottom.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        sv.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                }, 300);
            }

        }


    }

    /**
     * Three jobs chosen by the arguments: "edit" sends the update and saves the item, then
     * rebuilds all rows from the database; addToDaily appends the item to dailyActivity and saves
     * both; "none" draws one row. Any other action value stores the item when addToDaily is true
     * but draws no row.
     */
    public void addItem(final ActivityItem item, boolean addToDaily, String action) {

        Random generator = new Random();

        int n = 10000;

        n = generator.nextInt(n);
        // An id of 0 marks an item not yet stored; it gets a random id from 0 to 9999 taken from
        // nextInt(10000).
        if(item.getId()==0)
            item.setId(n);



        // The update post carries the shown day's date, the item's fields, the user id parsed from
        // the "userid" preference and the server id that identifies the record remotely;
        // Integer.parseInt throws if that preference is not a number.
        if (action.equalsIgnoreCase("edit")) {

            ActivityItemPost activityItemPost = new ActivityItemPost();
            activityItemPost.setDate(Helper.getPostDate(Helper.getDateString(dailyActivity.getDate())));

            if(item.getPhysicalActivity()!=null) {
                activityItemPost.setDuration(item.getDuration());
                activityItemPost.setIntensity(item.getIntensity());

                activityItemPost.setUnit(item.getPhysicalActivity().getUnit());
                activityItemPost.setCalories(item.getCalories());
                activityItemPost.setName(item.getName());
                activityItemPost.setType(item.getPhysicalActivity().getType());

            }
            activityItemPost.setUserId(Integer.parseInt(Helper.getPreferences(this,"userid")));
           activityItemPost.setId(item.getServerId());

            // Only "user_perm" users send the update to the server; the local insert below happens
            // for everyone.
            if (Helper.getPreferences(this, "user_status").equalsIgnoreCase("user_perm")) {
                getRealTimeUpdate(this, activityItemPost);
            }
            try {
                staticDataDBManager.insertActivityItem(item);

            } catch (SQLException e) {
                e.printStackTrace();
            }

        }

        // Row view inflated for every call, but attached to the container only in the "none"
        // branch.
        final View mealItemsView = LayoutInflater.from(this).inflate(R.layout.fooditem_item, null, false);
        final StemBoldTextView foodNameTV = (StemBoldTextView) mealItemsView.findViewById(R.id.foodname_tv);
        final StemRegularTextView quantityTV = (StemRegularTextView) mealItemsView.findViewById(R.id.quantity_tv);
        StemRegularTextView caloriesTV = (StemRegularTextView) mealItemsView.findViewById(R.id.calories_tv);
        RelativeLayout optionButton = (RelativeLayout) mealItemsView.findViewById(R.id.option_bt);



        // Option button visibility is fixed from showOptions when the row is built, so rows drawn
        // for a past day never show it.
        if(showOptions){
            optionButton.setVisibility(View.VISIBLE);
        }else
            optionButton.setVisibility(View.INVISIBLE);

        // Options tap: remembers the item, inflates an options popup with edit and delete, removes
        // any popup already at the end of the container and inserts the new one below the tapped
        // row.
        optionButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                editActivityItem = item;
                Log.e(TAG,"option_bt clicked");
                final View inflatedView = LayoutInflater.from(CaloriesBurnedActivity.this).inflate(R.layout.mealoptions_item, null, false);

                RelativeLayout optionsRl = (RelativeLayout)inflatedView.findViewById(R.id.options_rl);
                optionView=inflatedView;
                StemRegularTextView editOptionTV = (StemRegularTextView)inflatedView.findViewById(R.id.edit_tv);

                StemRegularTextView deleteOptionTV = (StemRegularTextView)inflatedView.findViewById(R.id.delete_tv);
                StemRegularTextView moveToOptionTV = (StemRegularTextView)inflatedView.findViewById(R.id.moveto_tv);
                moveToOptionTV.setVisibility(View.GONE);

                editOptionTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Log.e(TAG,"editActivity layoutcount: "+layoutCount+" ");
                        if (editActivityItem.getPhysicalActivity() == null) {

                            PhysicalActivity physicalActivity = Helper.getPhysicalActivity(CaloriesBurnedActivity.this, editActivityItem.getName());
                            editActivityItem.setPhysicalActivity(physicalActivity);
                        }

                        Intent intent = new Intent(CaloriesBurnedActivity.this, PhysicalActivityActivity.class);
                        intent.putExtra("physicalactivityitem", editActivityItem.getPhysicalActivity());
                        intent.putExtra("action", "edit");
                        intent.putExtra("serverid",editActivityItem.getServerId());
                        intent.putExtra("id",editActivityItem.getId());


                        startActivityForResult(intent, REQUESTCODE);
                        if(optionView.getVisibility()==View.VISIBLE)
                            optionView.setVisibility(View.GONE);


                    }
                });

                // Delete from the popup: removes the item, reloads dailyActivity from the database
                // for the shown date and redraws every row with ids restarting at 1.
                deleteOptionTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteMealItem(editActivityItem);
                        containerBreakfast.removeAllViews();
                        DailyActivity fetchedActivity = dailyActivity = staticDataDBManager.fetchDailyActivity(date);
                        layoutCount=1;
                        for (ActivityItem activityItem : fetchedActivity.getActivityItems()) {
                            addItem(activityItem, false, "none");
                        }

                        if(optionView.getVisibility()==View.VISIBLE)
                            optionView.setVisibility(View.GONE);
                    }
                });
                // Drop the options view currently shown after the last item
                if(containerBreakfast.getChildCount()==layoutCount)
                    containerBreakfast.removeViewAt(layoutCount-1);

                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                int id = mealItemsView.getId();
                // The popup is placed below the tapped row by using that row's id as the anchor.
                params2.addRule(RelativeLayout.BELOW,id);

                Log.e(TAG,"id: "+id+" layoutcount: "+layoutCount);

                containerBreakfast.addView(inflatedView, params2);

                // Rows carry ids 1 to layoutCount - 1, so id + 1 == layoutCount means the last row
                // was tapped; with 3 rows, tapping row 3 gives 3 + 1 == 4 and the view scrolls
                // down so the popup is visible.
                if(id+1==layoutCount) {

                    Handler handler = new Handler();

                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            sv.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    }, 300);
                }

            }
        });
        // Stores the item: the current items are copied, the new one is appended, the day is saved
        // as unsynced, then every item is linked to the day and saved.
        if(addToDaily) {

            if(dailyActivity!=null && dailyActivity.getActivityItems()!=null){
                activityItemList = new ArrayList<>(dailyActivity.getActivityItems());
                activityItemList.add(item);
            }
            else {
                activityItemList.add(item);
            }

            dailyActivity.setActivityItems(activityItemList);
            dailyActivity.setSynced(false);
            try {
                staticDataDBManager.insertDailyActivity(dailyActivity);
            } catch (SQLException e) {
                e.printStackTrace();
            }for(ActivityItem activityItem1 : activityItemList){
                activityItem1.setDailyActivity(dailyActivity);
                if(!activityItem1.isSynced()) {
                    activityItem1.setSynced(false);
                }
                try{
                    staticDataDBManager.insertActivityItem(activityItem1);

                }catch (SQLException e){
                    e.printStackTrace();
                }
            }
        }

        try {

            // After an edit all rows are redrawn from the database with ids restarting at 1; the
            // recursive calls use "none", so they never re-enter this branch.
            if (action.equalsIgnoreCase("edit")) {

                if(containerBreakfast.getChildCount()>0) {
                    containerBreakfast.removeAllViews();
                    layoutCount = 1;

                    for (ActivityItem activityItem : (dailyActivity = staticDataDBManager.fetchDailyActivity(date)).getActivityItems()) {
                        addItem(activityItem, false, "none");
                    }
                }

            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Only "none" draws a row, filling name, duration with intensity, and calories.
        if (action.equalsIgnoreCase("none")) {
            foodNameTV.setText(item.getName());
            quantityTV.setText(item.getDuration()+", "+item.getIntensity());
            caloriesTV.setText(item.getCalories()+" Cal");

            mealItemsView.setTag(item);
            mealItemsView.setId(layoutCount);

            // Each item is placed below the previous one, whose id is layoutCount - 1
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            int id = layoutCount-1;
            // For example the first row gets id 1 and is pinned to the top, and the third gets id
            // 3 and sits below id 2.
            if(layoutCount>1)
                params.addRule(RelativeLayout.BELOW,id);
            else
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            if (!action.equalsIgnoreCase("edit")) {
                containerBreakfast.addView(mealItemsView, params);
            }

            Log.e(TAG,"view id: "+mealItemsView.getId()+" layoutCount"+layoutCount);

            // Advancing the counter here keeps row ids consecutive, which the popup placement and
            // the last-row check rely on.
            layoutCount++;
        }


    }

    /**
     * Divides by the horizontal dpi relative to the 160 baseline; for example with xdpi 320 the
     * factor is 2, so 100 px gives 50.
     */
    public int pxToDp(int px) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int dp = Math.round(px / (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return dp;
    }

    /**
     * Sends the History list as a JSON array in a POST body. On success every item of the current
     * dailyActivity is marked synced and added and saved, then either the coin reward runs with
     * the progress overlay or, offline, the screen closes; on any error the screen closes.
     */
    public void postDailyActivities(Context context, final ArrayList<History> history) {

        String url = Constants.POSTMEALURL;




        Gson gson = new Gson();
        String json = "";

        try {
            json = gson.toJson(history);
        } catch (Exception ex) {
            Log.e("GSON", ex.getMessage() + "");
        }
        final String finalJsonInString = json;
        // The JSON is parsed only so that a stack trace is printed when it is not a valid array;
        // the request is sent either way.
        try {
            new JSONArray(finalJsonInString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringRequest postRequest = new StringRequest(com.android.volley.Request.Method.POST, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.i("iii", "" + response);
                        try {

                            for (ActivityItem activityItem : dailyActivity.getActivityItems()) {
                                activityItem.setSynced(true);
                                activityItem.setAdded(true);
                                staticDataDBManager.insertActivityItem(activityItem);

                            }

                            if(Helper.isNetworkAvailable(CaloriesBurnedActivity.this)) {

                                    pbrl.setVisibility(View.VISIBLE);
                                    Helper.rewardMealCoin(CaloriesBurnedActivity.this, CaloriesBurnedActivity.this, userId, "activity",pbrl);


                               }else {
                                finish();
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }


                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        finish();
                    }
                }
        ) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // The body is the UTF-8 bytes of the JSON captured when the request was built.
                    return finalJsonInString == null ? null : finalJsonInString.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", finalJsonInString, "utf-8");
                    return null;
                }
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers ask for JSON both ways and add Basic authorization from a username and
                // password joined by a colon, Base64 encoded with NO_WRAP so the header value
                // contains no line break.
                Map<String, String> headers = new HashMap<>();
                String username = "admin";
                String password = "password";
                String base64EncodedCredentials = "Basic " + Base64.encodeToString((username + ":" + password).getBytes(), Base64.NO_WRAP);
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", base64EncodedCredentials);
                headers.put("Accept", "application/json");
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

        };
        // Three-minute timeout with Volley's default retry count and backoff multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(3 * 60 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Helper.getRequestQueue(context).add(postRequest);

    }
    /**
     * Same posting path as the done button, except that when nothing is posted it opens
     * DashboardActivity with FLAG_ACTIVITY_CLEAR_TOP instead of just finishing.
     */
    @Override
    public void onBackPressed() {

        // A first back press only closes the options panel when it is showing.
        if(moreOptionsDialog.getVisibility()==View.VISIBLE)
            moreOptionsDialog.setVisibility(View.GONE);
        else {

            if (dailyActivity != null) {
                Collection<ActivityItem> activityItems = dailyActivity.getActivityItems();

                if (activityItems == null || activityItems.isEmpty()) {
                    Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    List<ActivityItem> activityItemList = new ArrayList<>(activityItems);
                    List<ActivityItemPost> allActivities = new ArrayList<>();
                    for (ActivityItem activityItem : activityItemList) {

                        ActivityItemPost activityItemPost = new ActivityItemPost();

                        if(activityItem.getPhysicalActivity()!=null) {

                            activityItemPost.setCalories(activityItem.getCalories());
                            activityItemPost.setDuration(activityItem.getDuration());
                            activityItemPost.setIntensity(activityItem.getIntensity());
                            activityItemPost.setUnit(activityItem.getPhysicalActivity().getUnit());
                            activityItemPost.setCalories(activityItem.getCalories());
                            activityItemPost.setName(activityItem.getName());
                            activityItemPost.setType(activityItem.getPhysicalActivity().getType());
                            if (!activityItem.isSynced())
                                allActivities.add(activityItemPost);
                        }
                    }

                    History history = new History(Helper.getPostDate(Helper.getDateString(dailyActivity.getDate())), userId, allActivities, null, dailyActivity.getId(), null);
                    ArrayList<History> historyList = new ArrayList<>();
                    historyList.add(history);
                    if (Helper.isNetworkAvailable(CaloriesBurnedActivity.this) && activityItemList.get(0).getPhysicalActivity()!=null && !allActivities.isEmpty()) {

                        if (Helper.getPreferences(CaloriesBurnedActivity.this, "user_status").equalsIgnoreCase("user_perm")) {
                            getRealTime(CaloriesBurnedActivity.this, historyList);
                        } else
                            finish();

                        if (Helper.getPreferences(CaloriesBurnedActivity.this, "totcalories") != null) {
                            totcal = Float.parseFloat(Helper.getPreferences(CaloriesBurnedActivity.this, "totcalories"));
                        } else {
                            totcal = 0;
                        }

                        for (ActivityItem activityItem : dailyActivity.getActivityItems()) {
                            if (!activityItem.isAdded()) {
                                totcal = totcal + Float.parseFloat(activityItem.getCalories());
                                try {
                                    staticDataDBManager.setActivityItemAdded(activityItem.getId());
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        Helper.setPreferences(CaloriesBurnedActivity.this, "totcalories", "" + totcal);
                    } else {
                        Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }

                }

            }
        }
    }

    /**
     * The local row is deleted first; the server delete runs only for a non-zero server id,
     * meaning the item was stored remotely, and an SQLException skips it.
     */
    public void deleteMealItem(ActivityItem activityItem) {
        try {
            staticDataDBManager.deleteActivityItem(activityItem);
            if(activityItem.getServerId()!=0)
            deleteActivity(CaloriesBurnedActivity.this,activityItem.getServerId());

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one edited activity as JSON with PUT. The response is parsed as an ActivityItemPost,
     * and items of the current dailyActivity whose server id matches its id are marked synced and
     * saved; errors are ignored.
     */
    public void updateActivity(Context context, final ActivityItemPost activityItemPost) {

        String url = "https://fitness.example/rest/history/updateActivity";



        String json = "";

        Gson gson = new Gson();
        try {
            json = gson.toJson(activityItemPost);
        } catch (Exception ex) {
            Log.e("GSON", ex.getMessage() + "");
        }
        final String finalJsonInString = json;
        try {
            new JSONArray(finalJsonInString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringRequest postRequest = new StringRequest(com.android.volley.Request.Method.PUT, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.i("iii", "" + response);
                        try {

                            ActivityItemPost activityItemResp = new Gson().fromJson(response, ActivityItemPost.class);
                            int id =activityItemResp.getId();
                            for (ActivityItem activityItem : dailyActivity.getActivityItems()) {


                                if(activityItem.getServerId()==id) {
                                    activityItem.setSynced(true);
                                    staticDataDBManager.insertActivityItem(activityItem);
                                }

                            }




                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }


                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {


                    }
                }
        ) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return finalJsonInString == null ? null : finalJsonInString.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", finalJsonInString, "utf-8");
                    return null;
                }
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();


                String username = "admin";
                String password = "password";
                String base64EncodedCredentials = "Basic " + Base64.encodeToString((username + ":" + password).getBytes(), Base64.NO_WRAP);
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", base64EncodedCredentials);
                headers.put("Accept", "application/json");
                return headers;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String responseString = "";
                if (response != null) {
                    responseString = new String(response.data);
                }
                return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(3 * 60 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Helper.getRequestQueue(context).add(postRequest);

    }

    /**
     * Sends a DELETE to the URL built from the server id; the response is reduced to the status
     * code text, for example "200", and errors are ignored.
     */
    public void deleteActivity(Context context, int id) {

        String url = Constants.getActivityDeleteUrl(id+"");



        Gson gson = new Gson();


        StringRequest postRequest = new StringRequest(com.android.volley.Request.Method.DELETE, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.i("iii", "" + response);

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {


                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                String username = "admin";
                String password = "password";
                String base64EncodedCredentials = "Basic " + Base64.encodeToString((username + ":" + password).getBytes(), Base64.NO_WRAP);
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", base64EncodedCredentials);
                headers.put("Accept", "application/json");
                return headers;
            }

            // Only the status code is kept from the response, so the success listener never sees a
            // body.
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String responseString = "";
                if (response != null) {
                    responseString = responseString +response.statusCode;
                }
                return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(3 * 60 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Helper.getRequestQueue(context).add(postRequest);

    }

    /**
     * Fetches the server's current time first and posts with it. The part of the datetime before
     * the "T" separator becomes the History date, then postDailyActivities runs; if the time
     * request fails the screen closes and nothing is posted.
     */
    public   void getRealTime(final Context context, final ArrayList<History> historyList) {

        String url = Constants.TIMEURL;
        GsonRequest gsonRequest = new GsonRequest<>(url, UniversalTime.class, null, new Response.Listener<UniversalTime>() {

            @Override
            public void onResponse(UniversalTime universalTimeResp) {
                // Post with the server's date instead of the device's
                String date1 = universalTimeResp.getDatetime().split("T")[0];
                Helper.getDateObjectfromServer(date1);
                historyList.get(0).setDate(date1);
                postDailyActivities(context,historyList);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                finish();
            }
        });
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(3 * 60 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Helper.getRequestQueue(context).add(gsonRequest);

    }

    /**
     * Same server-time lookup for a single edit: the date part is set on the post and
     * updateActivity sends it; if the time request fails nothing is sent and the screen stays
     * open.
     */
    public   void getRealTimeUpdate(final Context context, final ActivityItemPost activityItemPost) {

        String url = Constants.TIMEURL;
        GsonRequest gsonRequest = new GsonRequest<>(url, UniversalTime.class, null, new Response.Listener<UniversalTime>() {

            @Override
            public void onResponse(UniversalTime universalTimeResp) {
                String date1 = universalTimeResp.getDatetime().split("T")[0];
                Helper.getDateObjectfromServer(date1);
                activityItemPost.setDate(date1);
                updateActivity(context,activityItemPost);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(3 * 60 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Helper.getRequestQueue(context).add(gsonRequest);

    }

}
