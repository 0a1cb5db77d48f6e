/*
 * Collects a user's height, current and target weight, and current and target body-fat band on one
 * screen. It stores them in shared preferences and posts them to a server, then opens the fitness
 * assessment screen when the server echoes the user id. Six NumberPickers write their values as
 * text into String fields through onValueChange. Two groups of eight tappable rows act as
 * single-choice lists: the chosen band string goes into fatPercentage or tarfatPercentage, and
 * getValue turns it into a rank from 1 to 8 for the user's gender. A row's tag (0 or 1) marks
 * whether it is selected, and setOneSelected or tarsetOneSelected clears the previously chosen row
 * by way of a list of selected rows. A result from BodyFatCalculator is mapped onto one of the
 * current-fat rows by simulating a tap on it.
 */
package ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.google.gson.Gson;

import intensify.fit.homeandgymtrainer.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import ui.activities.BodyFatCalculator;
import ui.activities.FitnessAssessmentActivity;

import utils.Constants;
import utils.Helper;

/**
 * Implements both listener interfaces itself. All six pickers route to onValueChange, which tells
 * them apart by view id. The View.OnClickListener side is the empty onClick below.
 */
public class UserStatFragment extends Fragment implements NumberPicker.OnValueChangeListener,View.OnClickListener {
    /**
     * Submit row. Its click handler saves the entered values to preferences, checks that both fat
     * bands are chosen, and only then calls postUserInfo.
     */
    RelativeLayout start_bt;
    NumberPicker heightNp;
    NumberPicker decHeightNp;
    NumberPicker weightNp;
    NumberPicker decWeightNp;
    NumberPicker tarweightNp;
    NumberPicker decTarWeightNp;
    /**
     * Progress overlay. postUserInfo shows it when the request is queued and hides it on each of
     * its outcomes.
     */
    RelativeLayout pbRL;
    /**
     * Scroll container that onActivityResult moves to the row chosen from a calculator result.
     */
    NestedScrollView nsv;

    /**
     * Current-fat rows. one_rl through eight_rl map to the band ranks 1 to 8 that getValue
     * returns. Each row holds tag 0 while unselected and 1 while selected.
     */
    RelativeLayout one_rl;
    RelativeLayout two_rl;
    RelativeLayout three_rl;
    RelativeLayout four_rl;
    RelativeLayout five_rl;
    RelativeLayout six_rl;
    RelativeLayout seven_rl;
    RelativeLayout eight_rl;
    /**
     * Check icons inside the current-fat rows, in the same order as the rows. Their background
     * switches between selected_icon and unselected_icon.
     */
    ImageView oneSelector;
    ImageView twoSelector;
    ImageView threeSelector;
    ImageView fourSelector;
    ImageView fiveSelector;
    ImageView sixSelector;
    ImageView sevenSelector;
    ImageView eightSelector;
    /**
     * Per-row tap counters that decide whether a select should register the row in selectors.
     * Selecting a row zeroes the counters of the other rows, so a counter counts taps on its own
     * row since another row was last selected. Both the select and the deselect path add one.
     */
    int oneselCount = 0;
    int twoselCount = 0;
    int threeselCount = 0;
    int fourselCount = 0;
    int fiveselCount = 0;
    int sixselCount = 0;
    int sevenselCount = 0;
    int eightselCount = 0;


    /**
     * Target-fat rows. They follow the same tag scheme as the current-fat rows, but write
     * tarfatPercentage and use the tar lists.
     */
    RelativeLayout tarone_rl;
    RelativeLayout tartwo_rl;
    RelativeLayout tarthree_rl;
    RelativeLayout tarfour_rl;
    RelativeLayout tarfive_rl;
    RelativeLayout tarsix_rl;
    RelativeLayout tarseven_rl;
    RelativeLayout tareight_rl;
    /**
     * Check icons for the target rows, in the same order as tarone_rl to tareight_rl.
     */
    ImageView taroneSelector;
    ImageView tartwoSelector;
    ImageView tarthreeSelector;
    ImageView tarfourSelector;
    ImageView tarfiveSelector;
    ImageView tarsixSelector;
    ImageView tarsevenSelector;
    ImageView tareightSelector;
    /**
     * Tap counters for the target rows. They mean the same as the current-row counters and are
     * reset only by the target handlers.
     */
    int taroneselCount = 0;
    int tartwoselCount = 0;
    int tarthreeselCount = 0;
    int tarfourselCount = 0;
    int tarfiveselCount = 0;
    int tarsixselCount = 0;
    int tarsevenselCount = 0;
    int tareightselCount = 0;

    /**
     * Icons of selected current-fat rows, in the order they were registered. setOneSelected always
     * takes index 0. Every add and remove touches this list and rl_selectors together, so the two
     * stay parallel.
     */
    ArrayList<ImageView> selectors = new ArrayList<>();
    /**
     * Rows matching selectors entry by entry. setOneSelected uses them to reset the tag of the row
     * whose icon it clears.
     */
    ArrayList<RelativeLayout> rl_selectors = new ArrayList<>();
    /**
     * Target-side copies of selectors and rl_selectors, handled only by tarsetOneSelected and the
     * target row handlers.
     */
    ArrayList<ImageView> tarselectors = new ArrayList<>();
    ArrayList<RelativeLayout> tarrl_selectors = new ArrayList<>();

    /**
     * Picker values as decimal text. NumberPicker.setValue does not call onValueChange, so these
     * defaults must equal the starting values set in onCreateView. They change only when the user
     * turns a picker.
     */
    String heightNP = "175";
    String decHeightNP = "0";
    String currentWeightNP = "65";
    String decCurrentWeightNP = "0";
    String targetWeightNP = "65";
    String decTargetWeightNP = "0";
    /**
     * Null means no fat band was ever chosen, and this blocks submission. A later deselect sets ""
     * rather than null, which also blocks submission and makes getValue return "".
     */
    String fatPercentage = null;
    /**
     * Follows the same null and empty rules as fatPercentage, but for the target band.
     */
    String tarfatPercentage = null;
    /**
     * Read once in onCreateView. The row handlers and onActivityResult compare it with "Male", and
     * any other value takes the female bands.
     */
    private String gender;
    /**
     * Icon that opens BodyFatCalculator. Its result flows back into onActivityResult.
     */
    ImageView calbf_IV;
    /**
     * Header icons. Each shows minusicon when its header opens its section and addmoreicon when
     * its own header closes it.
     */
    ImageView heightPIV,curweightPIV,tarweightPIV,curfatPIV,tarfatPIV;
    /**
     * Scroll container moved to the bottom when either fat section opens.
     */
    NestedScrollView scrollView;


    /**
     * Has no body. one_rl and tarone_rl are first registered with this listener, but later
     * setOnClickListener calls replace it, because a View keeps a single click listener.
     */
    @Override
    public void onClick(View v) {

    }


    /**
     * Builds the whole form. It inflates the layout for the stored gender, binds the views,
     * installs every listener, sets the picker ranges and starting values, collapses each
     * expandable section, and returns the view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any stored gender other than "Male" (ignoring case) gets the female layout and, through
        // the gender field, the female bands.
        boolean male = Helper.getPreferences(getActivity(), "usergender").equalsIgnoreCase("Male");
        LayoutInflater inflater1 = inflater;
        ViewGroup container1 = container;
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = male ? inflater1.inflate(R.layout.bodyinfo_fragment, container1, false) : inflater1.inflate(R.layout.bodyinfofemale_fragment, container1, false);
        gender = Helper.getPreferences(getActivity(),"usergender");
        pbRL = view.findViewById(R.id.pb_rl);
        nsv = view.findViewById(R.id.nsv);
        // Header rows that open and close the expandable sections built further down.
        RelativeLayout heightBt = (RelativeLayout) view.findViewById(R.id.height_bt);
        RelativeLayout curWeightBt = (RelativeLayout) view.findViewById(R.id.curweight_bt);
        RelativeLayout tarWeightBt = (RelativeLayout) view.findViewById(R.id.tarweight_bt);
        RelativeLayout fatBt = (RelativeLayout) view.findViewById(R.id.fat_bt);
        RelativeLayout tarFatBt = (RelativeLayout) view.findViewById(R.id.tarfat_bt);

        calbf_IV = view.findViewById(R.id.calbf_iv);
        calbf_IV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started through the fragment, not the activity. The result therefore comes back
                // to this fragment's onActivityResult with request code 90.
                Intent i = new Intent(getActivity(), BodyFatCalculator.class);
                startActivityForResult(i,90);
            }
        });

        heightPIV = view.findViewById(R.id.height_piv);
        curweightPIV = view.findViewById(R.id.curweight_piv);
        tarweightPIV = view.findViewById(R.id.tarweight_piv);
        curfatPIV = view.findViewById(R.id.curfat_piv);
        tarfatPIV = view.findViewById(R.id.tarfat_piv);
        scrollView = view.findViewById(R.id.scrollview);
        start_bt = (RelativeLayout) view.findViewById(R.id.start_bt);
        start_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each value is saved as "whole.decimal". For example, heightNP "175" and
                // decHeightNP "4" store "175.4".
                if(!heightNP.isEmpty() && !decHeightNP.isEmpty()) {
                    Helper.setPreferences(getActivity(),"height", ""+heightNP+"."+decHeightNP);
                }
                if(!currentWeightNP.isEmpty() && !decCurrentWeightNP.isEmpty()){
                    Helper.setPreferences(getActivity(),"curweight", ""+currentWeightNP+"."+decCurrentWeightNP);

                }
                if (!targetWeightNP.isEmpty() && !decTargetWeightNP.isEmpty()) {
                    Helper.setPreferences(getActivity(),"targetweight", ""+targetWeightNP+"."+decTargetWeightNP);

                }
                // Stored whenever a band was ever chosen, even after a later deselect. In that
                // case getValue("") stores an empty string.
                if(fatPercentage != null)
                    Helper.setPreferences(getActivity(),"currentfat", getValue(fatPercentage));
                if (tarfatPercentage != null)
                    Helper.setPreferences(getActivity(),"targetfat", getValue(tarfatPercentage));
                // Submission needs both fat bands currently selected, not merely chosen once. The
                // picker strings are compared with "0" as text.
                if (!heightNP.equals("0") && !currentWeightNP.equals("0") && !targetWeightNP.equals("0") && fatPercentage != null && tarfatPercentage != null && !fatPercentage.isEmpty() && !tarfatPercentage.isEmpty()){
                    // Goal, environment and experience are read from preferences and passed
                    // straight into UserInfo.
                    String userId = Helper.getPreferences(getActivity(),"userid");
                    String mainGoal = Helper.getPreferences(getActivity(),"goal");
                    String prefEnv = Helper.getPreferences(getActivity(),"environment");
                    String currentExp = Helper.getPreferences(getActivity(),"experience");
                    // The first UserInfo argument is an empty string. Both fat values go out as
                    // ranks from getValue; for example, a male "15-20" becomes "4".
                    final UserInfo user = new UserInfo("", mainGoal, prefEnv, currentExp, heightNP+"."+decHeightNP, currentWeightNP+"."+decCurrentWeightNP, targetWeightNP+"."+decTargetWeightNP, getValue(fatPercentage), getValue(tarfatPercentage), userId);
                    pbRL.setVisibility(View.GONE);
                    // postUserInfo shows pbRL again as its first step, before queueing the
                    // request.
                    postUserInfo(getActivity(),Constants.postUserInfoUrl(), user);
                }
                else{
                    // Shown when a fat band is unselected or was never chosen. The preferences
                    // above may already have been written.
                    Toast.makeText(getActivity(), "Please fill all the Details", Toast.LENGTH_SHORT).show();
                }


            }
        });

        // Tag 0 marks an unselected row. The handlers compare tags with Integer.valueOf(0) by
        // identity. This matches because setTag(0) autoboxes through Integer.valueOf, and values
        // from -128 to 127 share cached Integer instances.
        one_rl = (RelativeLayout) view.findViewById(R.id.one_rl);
        one_rl.setTag(0);
        // The anonymous listener set further down overwrites this one.
        one_rl.setOnClickListener(this);

        two_rl = (RelativeLayout) view.findViewById(R.id.two_rl);
        two_rl.setTag(0);

        three_rl = (RelativeLayout) view.findViewById(R.id.three_rl);
        three_rl.setTag(0);

        four_rl = (RelativeLayout) view.findViewById(R.id.four_rl);
        four_rl.setTag(0);

        five_rl = (RelativeLayout) view.findViewById(R.id.five_rl);
        five_rl.setTag(0);

        six_rl = (RelativeLayout) view.findViewById(R.id.six_rl);
        six_rl.setTag(0);

        seven_rl = (RelativeLayout) view.findViewById(R.id.seven_rl);
        seven_rl.setTag(0);

        eight_rl = (RelativeLayout) view.findViewById(R.id.eight_rl);
        eight_rl.setTag(0);

        // Icons for rows one to eight, looked up by their chb ids.
        oneSelector = (ImageView) view.findViewById(R.id.chb_6);
        twoSelector = (ImageView) view.findViewById(R.id.chb_10);
        threeSelector = (ImageView) view.findViewById(R.id.chb_12);
        fourSelector = (ImageView) view.findViewById(R.id.chb_20);
        fiveSelector = (ImageView) view.findViewById(R.id.chb_25);
        sixSelector = (ImageView) view.findViewById(R.id.chb_30);
        sevenSelector = (ImageView) view.findViewById(R.id.chb_35);
        eightSelector = (ImageView) view.findViewById(R.id.chb_40);


        tarone_rl = (RelativeLayout) view.findViewById(R.id.tarone_rl);
        tarone_rl.setTag(0);
        // As with one_rl, the tarone_rl listener assigned further down replaces this one.
        tarone_rl.setOnClickListener(this);

        tartwo_rl = (RelativeLayout) view.findViewById(R.id.tartwo_rl);
        tartwo_rl.setTag(0);

        tarthree_rl = (RelativeLayout) view.findViewById(R.id.tarthree_rl);
        tarthree_rl.setTag(0);

        tarfour_rl = (RelativeLayout) view.findViewById(R.id.tarfour_rl);
        tarfour_rl.setTag(0);

        tarfive_rl = (RelativeLayout) view.findViewById(R.id.tarfive_rl);
        tarfive_rl.setTag(0);

        tarsix_rl = (RelativeLayout) view.findViewById(R.id.tarsix_rl);
        tarsix_rl.setTag(0);

        tarseven_rl = (RelativeLayout) view.findViewById(R.id.tarseven_rl);
        tarseven_rl.setTag(0);

        tareight_rl = (RelativeLayout) view.findViewById(R.id.tareight_rl);
        tareight_rl.setTag(0);

        // Target-row icons, matching tarone_rl to tareight_rl in order.
        taroneSelector = (ImageView) view.findViewById(R.id.tarchb_6);
        tartwoSelector = (ImageView) view.findViewById(R.id.tarchb_10);
        tarthreeSelector = (ImageView) view.findViewById(R.id.tarchb_12);
        tarfourSelector = (ImageView) view.findViewById(R.id.tarchb_20);
        tarfiveSelector = (ImageView) view.findViewById(R.id.tarchb_25);
        tarsixSelector = (ImageView) view.findViewById(R.id.tarchb_30);
        tarsevenSelector = (ImageView) view.findViewById(R.id.tarchb_35);
        tareightSelector = (ImageView) view.findViewById(R.id.tarchb_40);


        //OneOnClick
        one_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select path for row one (male "6-9", female "10-15", rank 1). It clears the
                // other counters, marks the row, stores the band, and registers the row unless it
                // is already in selectors. Example: with two selected (selectors [two]), tapping
                // one makes setOneSelected unselect two and reset its tag to 0, leaving [one].
                if(one_rl.getTag() == Integer.valueOf(0)){
                    twoselCount = 0;
                    threeselCount =0;
                    fourselCount = 0;
                    fiveselCount = 0;
                    sixselCount = 0;
                    sevenselCount = 0;
                    eightselCount = 0;
                    oneSelector.setBackgroundResource(R.drawable.selected_icon);
                    if(gender.equalsIgnoreCase("Male")){
                        fatPercentage = "6-9";
                    }else{
                        fatPercentage = "10-15";
                    }
                    one_rl.setTag(1);
                    // oneselCount reaches 2 after select, deselect, select with no other row
                    // chosen in between. The row is then still in selectors from the first tap,
                    // because deselecting does not remove it, so it is not added a second time.
                    if(oneselCount < 2){
                        setOneSelected();
                        selectors.add(oneSelector);
                        rl_selectors.add(one_rl);
                    }
                }else {
                    // Deselect path. The row stays in selectors, and fatPercentage becomes "", so
                    // submission is refused until a band is chosen again.
                    oneSelector.setBackgroundResource(R.drawable.unselected_icon);
                    fatPercentage = "";
                    one_rl.setTag(0);
                }

                // Counted on both paths, so one select followed by one deselect brings the counter
                // to 2.
                oneselCount++;
            }
        });

        //tarOneOnClick
        tarone_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Target row one (male "6-9", female "10-15"). It runs the same steps as current
                // row one, on tarfatPercentage, the tar counters, tarsetOneSelected and the tar
                // lists.
                if(tarone_rl.getTag() == Integer.valueOf(0)){
                    tartwoselCount = 0;
                    tarthreeselCount =0;
                    tarfourselCount = 0;
                    tarfiveselCount = 0;
                    tarsixselCount = 0;
                    tarsevenselCount = 0;
                    tareightselCount = 0;
                    taroneSelector.setBackgroundResource(R.drawable.selected_icon);
                    if (gender.equalsIgnoreCase("Male")){
                        tarfatPercentage = "6-9";
                    }else {
                        tarfatPercentage = "10-15";
                    }

                    tarone_rl.setTag(1);
                    // Skipped when this row is still registered from an earlier select since the
                    // last change to another target row.
                    if(taroneselCount < 2){
                        tarsetOneSelected();
                        tarselectors.add(taroneSelector);
                        tarrl_selectors.add(tarone_rl);
                    }
                }else {
                    // Leaves the row in tarselectors and sets tarfatPercentage to "", which blocks
                    // submission.
                    taroneSelector.setBackgroundResource(R.drawable.unselected_icon);
                    tarfatPercentage = "";
                    tarone_rl.setTag(0);
                }
                taroneselCount++;
            }
        });


        //TwoOnClick
        two_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row two: male "9-12", female "15-20", both rank 2 in getValue. Selecting it
                // zeroes every current counter except twoselCount.
                if(two_rl.getTag() == Integer.valueOf(0)){
                    oneselCount = 0;
                    threeselCount =0;
                    fourselCount = 0;
                    fiveselCount = 0;
                    sixselCount = 0;
                    sevenselCount = 0;
                    eightselCount = 0;
                    twoSelector.setBackgroundResource(R.drawable.selected_icon);
                    if(gender.equalsIgnoreCase("Male")){
                        fatPercentage = "9-12";
                    }else{
                        fatPercentage = "15-20";
                    }
                    two_rl.setTag(1);
                    // Registers row two only if it is not already in selectors from a select since
                    // another row was chosen.
                    if(twoselCount < 2){
                        setOneSelected();
                        selectors.add(twoSelector);
                        rl_selectors.add(two_rl);
                    }
                }else {
                    // Deselects row two without removing it from selectors.
                    twoSelector.setBackgroundResource(R.drawable.unselected_icon);
                    fatPercentage = "";
                    two_rl.setTag(0);
                }

                twoselCount++;
            }
        });

        //tarTwoOnClick
        tartwo_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Target row two: male "9-12", female "15-20". It uses the target counters and
                // lists only.
                if(tartwo_rl.getTag() == Integer.valueOf(0)){
                    taroneselCount = 0;
                    tarthreeselCount =0;
                    tarfourselCount = 0;
                    tarfiveselCount = 0;
                    tarsixselCount = 0;
                    tarsevenselCount = 0;
                    tareightselCount = 0;
                    tartwoSelector.setBackgroundResource(R.drawable.selected_icon);
                    if(gender.equalsIgnoreCase("Male")){
                        tarfatPercentage = "9-12";
                    }else{
                        tarfatPercentage = "15-20";
                    }
                    tartwo_rl.setTag(1);
                    // Same registration guard as current row two, on the target lists.
                    if(tartwoselCount < 2){
                        tarsetOneSelected();
                        tarselectors.add(tartwoSelector);
                        tarrl_selectors.add(tartwo_rl);
                    }
                }else {
                    tartwoSelector.setBackgroundResource(R.drawable.unselected_icon);
                    tarfatPercentage = "";
                    tartwo_rl.setTag(0);
                }
                tartwoselCount++;
            }
        });

        //ThreeOnClick
        three_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row three: male "12-15", female "20-25", rank 3. This handler's reset block also
                // assigns threeselCount.
                if(three_rl.getTag() == Integer.valueOf(0)){
                    fourselCount = 0;
                    fiveselCount = 0;
                    sixselCount = 0;
                    oneselCount = 0;
                    twoselCount = 0;
                    threeselCount = 0;
                    sevenselCount = 0;
                    eightselCount = 0;
                    threeSelector.setBackgroundResource(R.drawable.selected_icon);
                    if(gender.equalsIgnoreCase("Male")){
                        fatPercentage = "12-15";
                    }else{
                        fatPercentage = "20-25";
                    }
                    three_rl.setTag(1);
                    // Passing this check lets setOneSelected clear the oldest registered row
                    // before row three is added.
                    if(threeselCount < 2){
                        setOneSelected();
                        selectors.add(threeSelector);
                        rl_selectors.add(three_rl);
                    }
                }else {
                    // Deselects row three. fatPercentage becomes "", so submission waits for a new
                    // choice.
                    threeSelector.setBackgroundResource(R.drawable.unselected_icon);
                    fatPercentage = "";
                    three_rl.setTag(0);
                }
                threeselCount++;
            }
        });

        //tarThreeOnClick
        tarthree_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Target row three: male "12-15", female "20-25". Its reset block also assigns
                // tarthreeselCount.
                if(tarthree_rl.getTag() == Integer.valueOf(0)){
                    tarfourselCount = 0;
                    tarfiveselCount = 0;
                    tarsixselCount = 0;
                    taroneselCount = 0;
                    tartwoselCount = 0;
                    tarthreeselCount = 0;
                    tarsevenselCount = 0;
                    tareightselCount = 0;
                    tarthreeSelector.setBackgroundResource(R.drawable.selected_icon);
                    if(gender.equalsIgnoreCase("Male")){
                        tarfatPercentage = "12-15";
                    }else{
                        tarfatPercentage = "20-25";
                    }
                    tarthree_rl.setTag(1);
                    // Passing this check lets tarsetOneSelected clear the oldest registered target
                    // row first.
                    if(tarthreeselCount < 2){
                        tarsetOneSelected();
                        tarselectors.add(tarthreeSelector);
                        tarrl_selectors.add(tarthree_rl);
                    }
                }else {
                    tarthreeSelector.setBackgroundResource(R.drawable.unselected_icon);
                    tarfatPercentage = "";
                    tarthree_rl.setTag(0);
                }
                tarthreeselCount++;
            }
        });

        //FourOnClick
        four_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row four: male "15-20", female "25-30", rank 4. The same text "15-20" means row
                // two for a female, which is why getValue rereads the gender.
                if(four_rl.getTag() == Integer.valueOf(0)){
                    fiveselCount = 0;
                    sixselCount = 0;
                    oneselCount = 0;
                    twoselCount = 0;
                    threeselCount = 0;
                    sevenselCount = 0;
                    eightselCount = 0;
                    fourSelector.setBackgroundResource(R.drawable.selected_icon);
                    if(gender.equalsIgnoreCase("Male")) {
                        fatPercentage = "15-20";
                    }else{
                        fatPercentage = "25-30";
                    }
                    four_rl.setTag(1);
                    // Registers row four in selectors after setOneSelected has cleared the
                    // previous choice.
                    if(fourselCount < 2){
                        setOneSelected();
                        selectors.add(fourSelector);
                        rl_selectors.add(four_rl);
                    }
                }else {
                    fourSelector.setBackgroundResource(R.drawable.unselected_icon);
                    fatPercentage = "";
                    four_rl.setTag(0);
                }

                fourselCount++;
            }
        });

        //tarFourOnClick
        tarfour_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Target row four: male "15-20", female "25-30".
                if(tarfour_rl.getTag() == Integer.valueOf(0)){
                    tarfiveselCount = 0;
                    tarsixselCount = 0;
                    taroneselCount = 0;
                    tartwoselCount = 0;
                    tarthreeselCount = 0;
                    tarsevenselCount = 0;
                    tareightselCount = 0;
                    tarfourSelector.setBackgroundResource(R.drawable.selected_icon);
                    if(gender.equalsIgnoreCase("Male")) {
                        tarfatPercentage = "15-20";
                    }else{
                        tarfatPercentage = "25-30";
                    }
                    tarfour_rl.setTag(1);
                    // Same guard as current row four, using tarfourselCount.
                    if(tarfourselCount < 2){
                        tarsetOneSelected();
                        tarselectors.add(tarfourSelector);
                        tarrl_selectors.add(tarfour_rl);
                    }
                }else {
                    tarfourSelector.setBackgroundResource(R.drawable.unselected_icon);
                    tarfatPercentage = "";
                    tarfour_rl.setTag(0);
                }

                tarfourselCount++;
            }
        });

        //FiveOnClick
        five_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row five: male "20-25", female "30-35", rank 5.
                if(five_rl.getTag() == Integer.valueOf(0)){
                    sixselCount = 0;
                    oneselCount = 0;
                    twoselCount = 0;
                    threeselCount = 0;
                    fourselCount =0;
                    sevenselCount = 0;
                    eightselCount = 0;
                    fiveSelector.setBackgroundResource(R.drawable.selected_icon);
                    if(gender.equalsIgnoreCase("Male")) {
                        fatPercentage = "20-25";
                    }else{
                        fatPercentage = "30-35";
                    }
                    five_rl.setTag(1);
                    // Adds row five to selectors only when this is its first select since another
                    // row was chosen.
                    if(fiveselCount < 2){
                        setOneSelected();
                        selectors.add(fiveSelector);
                        rl_selectors.add(five_rl);
                    }

                }else {
                    fiveSelector.setBackgroundResource(R.drawable.unselected_icon);
                    fatPercentage = "";
                    five_rl.setTag(0);
                }

                fiveselCount++;
            }
        });
        //tarFiveOnClick
        tarfive_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Target row five: male "20-25", female "30-35".
                if(tarfive_rl.getTag() == Integer.valueOf(0)){
                    tarsixselCount = 0;
                    taroneselCount = 0;
                    tartwoselCount = 0;
                    tarthreeselCount =0;
                    tarfourselCount = 0;
                    tarsevenselCount = 0;
                    tareightselCount = 0;
                    tarfiveSelector.setBackgroundResource(R.drawable.selected_icon);
                    if(gender.equalsIgnoreCase("Male")) {
                        tarfatPercentage = "20-25";
                    }else{
                        tarfatPercentage = "30-35";
                    }
                    tarfive_rl.setTag(1);
                    // Guard on tarfiveselCount, as for current row five.
                    if(tarfiveselCount < 2){
                        tarsetOneSelected();
                        tarselectors.add(tarfiveSelector);
                        tarrl_selectors.add(tarfive_rl);
                    }

                }else {
                    tarfiveSelector.setBackgroundResource(R.drawable.unselected_icon);
                    tarfatPercentage = "";
                    tarfive_rl.setTag(0);
                }

                tarfiveselCount++;
            }
        });

        //SixOnClick
        six_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row six: male "25-30", female "35-40", rank 6.
                if(six_rl.getTag() == Integer.valueOf(0)){
                    oneselCount = 0;
                    twoselCount = 0;
                    threeselCount = 0;
                    fourselCount =0;
                    fiveselCount = 0;
                    sevenselCount = 0;
                    eightselCount = 0;
                    sixSelector.setBackgroundResource(R.drawable.selected_icon);
                    if(gender.equalsIgnoreCase("Male")) {
                        fatPercentage = "25-30";
                    }else{
                        fatPercentage = "35-40";
                    }
                    six_rl.setTag(1);
                    // Adds row six to selectors only when it is not already registered.
                    if(sixselCount< 2){
                        setOneSelected();
                        selectors.add(sixSelector);
                        rl_selectors.add(six_rl);
                    }

                }else {
                    sixSelector.setBackgroundResource(R.drawable.unselected_icon);
                    fatPercentage = "";
                    six_rl.setTag(0);
                }

                sixselCount++;
            }
        });
        //tarSixOnClick
        tarsix_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Target row six: male "25-30", female "35-40".
                if(tarsix_rl.getTag() == Integer.valueOf(0)){
                    taroneselCount = 0;
                    tartwoselCount = 0;
                    tarthreeselCount = 0;
                    tarfourselCount =0;
                    tarfiveselCount = 0;
                    tarsevenselCount = 0;
                    tareightselCount = 0;
                    tarsixSelector.setBackgroundResource(R.drawable.selected_icon);
                    if(gender.equalsIgnoreCase("Male")) {
                        tarfatPercentage = "25-30";
                    }else{
                        tarfatPercentage = "35-40";
                    }
                    tarsix_rl.setTag(1);
                    // Same guard, on tarsixselCount.
                    if(tarsixselCount< 2){
                        tarsetOneSelected();
                        tarselectors.add(tarsixSelector);
                        tarrl_selectors.add(tarsix_rl);
                    }

                }else {
                    tarsixSelector.setBackgroundResource(R.drawable.unselected_icon);
                    tarfatPercentage = "";
                    tarsix_rl.setTag(0);
                }

                tarsixselCount++;
            }
        });

        //SevenOnClick
        seven_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row seven: male "30-35", female "40-45", rank 7.
                if(seven_rl.getTag() == Integer.valueOf(0)){
                    oneselCount = 0;
                    twoselCount = 0;
                    threeselCount = 0;
                    fourselCount =0;
                    fiveselCount = 0;
                    sixselCount = 0;
                    eightselCount = 0;
                    sevenSelector.setBackgroundResource(R.drawable.selected_icon);
                    if(gender.equalsIgnoreCase("Male")) {
                        fatPercentage = "30-35";
                    }else{
                        fatPercentage = "40-45";
                    }
                    seven_rl.setTag(1);
                    // Adds row seven to selectors only when it is not already registered.
                    if(sevenselCount< 2){
                        setOneSelected();
                        selectors.add(sevenSelector);
                        rl_selectors.add(seven_rl);
                    }

                }else {
                    sevenSelector.setBackgroundResource(R.drawable.unselected_icon);
                    fatPercentage = "";
                    seven_rl.setTag(0);
                }

                sevenselCount++;
            }
        });
        //tarSevenOnClick
        tarseven_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Target row seven: male "30-35", female "40-45".
                if(tarseven_rl.getTag() == Integer.valueOf(0)){
                    taroneselCount = 0;
                    tartwoselCount = 0;
                    tarthreeselCount = 0;
                    tarfourselCount =0;
                    tarfiveselCount = 0;
                    tarsixselCount = 0;
                    tareightselCount = 0;
                    tarsevenSelector.setBackgroundResource(R.drawable.selected_icon);
                    if(gender.equalsIgnoreCase("Male")) {
                        tarfatPercentage = "30-35";
                    }else{
                        tarfatPercentage = "40-45";
                    }
                    tarseven_rl.setTag(1);
                    // Same guard, on tarsevenselCount.
                    if(tarsevenselCount< 2){
                        tarsetOneSelected();
                        tarselectors.add(tarsevenSelector);
                        tarrl_selectors.add(tarseven_rl);
                    }

                }else {
                    tarsevenSelector.setBackgroundResource(R.drawable.unselected_icon);
                    tarfatPercentage = "";
                    tarseven_rl.setTag(0);
                }

                tarsevenselCount++;
            }
        });

        //EightOnClick
        eight_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row eight: male "35-40", female "45-50", rank 8. onActivityResult also picks
                // this row for calculator values above those ranges.
                if(eight_rl.getTag() == Integer.valueOf(0)){
                    oneselCount = 0;
                    twoselCount = 0;
                    threeselCount = 0;
                    fourselCount =0;
                    fiveselCount = 0;
                    sixselCount = 0;
                    sevenselCount = 0;
                    eightSelector.setBackgroundResource(R.drawable.selected_icon);
                    if(gender.equalsIgnoreCase("Male")) {
                        fatPercentage = "35-40";
                    }else{
                        fatPercentage = "45-50";
                    }
                    eight_rl.setTag(1);
                    // Adds row eight to selectors only when it is not already registered.
                    if(eightselCount< 2){
                        setOneSelected();
                        selectors.add(eightSelector);
                        rl_selectors.add(eight_rl);
                    }

                }else {
                    eightSelector.setBackgroundResource(R.drawable.unselected_icon);
                    fatPercentage = "";
                    eight_rl.setTag(0);
                }

                eightselCount++;
            }
        });
        //tarEightOnClick
        tareight_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Target row eight: male "35-40", female "45-50".
                if(tareight_rl.getTag() == Integer.valueOf(0)){
                    taroneselCount = 0;
                    tartwoselCount = 0;
                    tarthreeselCount = 0;
                    tarfourselCount =0;
                    tarfiveselCount = 0;
                    tarsixselCount = 0;
                    tarsevenselCount = 0;
                    tareightSelector.setBackgroundResource(R.drawable.selected_icon);
                    if(gender.equalsIgnoreCase("Male")) {
                        tarfatPercentage = "35-40";
                    }else{
                        tarfatPercentage = "45-50";
                    }
                    tareight_rl.setTag(1);
                    // Same guard, on tareightselCount.
                    if(tareightselCount< 2){
                        tarsetOneSelected();
                        tarselectors.add(tareightSelector);
                        tarrl_selectors.add(tareight_rl);
                    }

                }else {
                    tareightSelector.setBackgroundResource(R.drawable.unselected_icon);
                    tarfatPercentage = "";
                    tareight_rl.setTag(0);
                }

                tareightselCount++;
            }
        });



        // Listeners are set before the ranges and values below. That order is harmless, because
        // setMinValue, setMaxValue and setValue do not report through onValueChange.
        weightNp = (NumberPicker) view.findViewById(R.id.weight_np);
        weightNp.setOnValueChangedListener(this);
        decWeightNp = (NumberPicker) view.findViewById(R.id.decweight_np);
        decWeightNp.setOnValueChangedListener(this);
        heightNp = (NumberPicker) view.findViewById(R.id.height_np);
        heightNp.setOnValueChangedListener(this);
        decHeightNp = (NumberPicker) view.findViewById(R.id.decheight_np);
        decHeightNp.setOnValueChangedListener(this);
        tarweightNp = (NumberPicker) view.findViewById(R.id.tarweight_np);
        tarweightNp.setOnValueChangedListener(this);
        decTarWeightNp = (NumberPicker) view.findViewById(R.id.dectarweight_np);
        decTarWeightNp.setOnValueChangedListener(this);

        // Divider and text colours are changed through reflection on NumberPicker internals. If a
        // field lookup fails, the picker keeps its default look.
        setDividerColor(heightNp, Color.parseColor("#f7941d"));
        setDividerColor(decHeightNp, Color.parseColor("#f7941d"));
        setDividerColor(weightNp, Color.parseColor("#f7941d"));
        setDividerColor(decWeightNp, Color.parseColor("#f7941d"));
        setDividerColor(tarweightNp, Color.parseColor("#f7941d"));
        setDividerColor(decTarWeightNp, Color.parseColor("#f7941d"));


        setNumberPickerTextColor(heightNp, Color.WHITE);
        setNumberPickerTextColor(decHeightNp, Color.WHITE);
        setNumberPickerTextColor(weightNp, Color.WHITE);
        setNumberPickerTextColor(decWeightNp, Color.WHITE);
        setNumberPickerTextColor(tarweightNp, Color.WHITE);
        setNumberPickerTextColor(decTarWeightNp, Color.WHITE);


        // Whole height from 140 to 210, plus a separate tenths digit from 0 to 9, so the stored
        // height runs from "140.0" to "210.9".
        heightNp.setMinValue(140);
        heightNp.setMaxValue(210);
        decHeightNp.setMinValue(0);
        decHeightNp.setMaxValue(9);

        // Current and target weight each run from 40 to 200, plus a tenths digit, giving "40.0" to
        // "200.9".
        weightNp.setMinValue(40);
        weightNp.setMaxValue(200);
        decWeightNp.setMinValue(0);
        decWeightNp.setMaxValue(9);
        tarweightNp.setMinValue(40);
        tarweightNp.setMaxValue(200);
        decTarWeightNp.setMinValue(0);
        decTarWeightNp.setMaxValue(9);

        // Kept equal to the String field defaults: 65 and 0 for both weights, 175 and 0 for
        // height.
        weightNp.setValue(65);
        decWeightNp.setValue(0);
        heightNp.setValue(175);
        decHeightNp.setValue(0);
        tarweightNp.setValue(65);
        decTarWeightNp.setValue(0);

        // Every section starts collapsed. The header listeners below open one and collapse others.
        final ExpandableRelativeLayout exHeight = (ExpandableRelativeLayout) view.findViewById(R.id.exheight);
        exHeight.collapse();
        final ExpandableRelativeLayout excurWeight = (ExpandableRelativeLayout) view.findViewById(R.id.excurweight);
        excurWeight.collapse();
        final ExpandableRelativeLayout extarWeight = (ExpandableRelativeLayout) view.findViewById(R.id.extarweight);
        extarWeight.collapse();
        final ExpandableRelativeLayout exfat = (ExpandableRelativeLayout) view.findViewById(R.id.exfat);
        exfat.collapse();
        final ExpandableRelativeLayout tarexfat = (ExpandableRelativeLayout) view.findViewById(R.id.tarexfat);
        tarexfat.collapse();


        // Opening the height section collapses the current-weight, target-weight and current-fat
        // sections. It leaves the target-fat section as it is.
        heightBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (exHeight.isExpanded()) {
                    exHeight.collapse();
                    // Only the section's own header switches its icon back. A section collapsed by
                    // another header keeps minusicon.
                    heightPIV.setBackgroundResource(R.drawable.addmoreicon);
                } else {
                    exHeight.setVisibility(View.VISIBLE);
                    exHeight.expand();
                    excurWeight.collapse();
                    extarWeight.collapse();
                    exfat.collapse();
                    heightPIV.setBackgroundResource(R.drawable.minusicon);
                }
            }
        });

        // Opening current weight collapses height, target weight and current fat, but not target
        // fat.
        curWeightBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (excurWeight.isExpanded()) {
                    excurWeight.collapse();
                    curweightPIV.setBackgroundResource(R.drawable.addmoreicon);
                } else {
                    excurWeight.setVisibility(View.VISIBLE);
                    excurWeight.expand();
                    exHeight.collapse();
                    extarWeight.collapse();
                    exfat.collapse();
                    curweightPIV.setBackgroundResource(R.drawable.minusicon);
                }

            }
        });


        // Opening target weight collapses height, current weight and current fat, but not target
        // fat.
        tarWeightBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (extarWeight.isExpanded()) {
                    extarWeight.collapse();
                    tarweightPIV.setBackgroundResource(R.drawable.addmoreicon);
                } else {
                    extarWeight.setVisibility(View.VISIBLE);
                    extarWeight.expand();
                    exHeight.collapse();
                    excurWeight.collapse();
                    exfat.collapse();
                    tarweightPIV.setBackgroundResource(R.drawable.minusicon);
                }

            }
        });

        // Opening current fat collapses all four other sections, then scrolls to the bottom of the
        // page.
        fatBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (exfat.isExpanded()) {
                    exfat.collapse();
                    curfatPIV.setBackgroundResource(R.drawable.addmoreicon);
                } else {
                    exfat.setVisibility(View.VISIBLE);
                    exfat.expand();
                    tarexfat.collapse();
                    exHeight.collapse();
                    excurWeight.collapse();
                    extarWeight.collapse();
                    curfatPIV.setBackgroundResource(R.drawable.minusicon);
                    // new Handler() binds to the UI thread's looper here. The scroll runs 150 ms
                    // later, after this click has returned and the expansion has begun.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    },150);
                }

            }
        });

        // Opening target fat collapses all four other sections, then scrolls after the same 150 ms
        // delay.
        tarFatBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tarexfat.isExpanded()) {
                    tarexfat.collapse();
                    tarfatPIV.setBackgroundResource(R.drawable.addmoreicon);
                } else {
                    tarexfat.setVisibility(View.VISIBLE);
                    tarexfat.expand();
                    exfat.collapse();
                    exHeight.collapse();
                    excurWeight.collapse();
                    extarWeight.collapse();
                    tarfatPIV.setBackgroundResource(R.drawable.minusicon);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Screen size in pixels is used as the target offset. NestedScrollView
                            // limits the vertical offset to its scroll range, so this ends at or
                            // near the bottom.
                            Display display = getActivity().getWindowManager().getDefaultDisplay();
                            Point size = new Point();
                            display.getSize(size);
                            int width = size.x;
                            int height = size.y;
                            scrollView.smoothScrollTo(width, height);
                        }
                    },150);

                }
            }
        });

        return view;
    }

    /**
     * Returns the rank "1" to "8" of a band text for the gender stored in preferences, which it
     * reads again here rather than using the gender field. The same text ranks differently by
     * gender: "15-20" gives "4" for a male and "2" for a female. Text that is none of that
     * gender's eight bands, including "", gives "".
     */
    private String getValue(String tarfatPercentage) {
        if (Helper.getPreferences(getActivity(),"usergender").equalsIgnoreCase("Male")) {
            if (tarfatPercentage.equals("6-9")){
                return "1";
            }
            else if (tarfatPercentage.equals("9-12")){
                return "2";
            }
            else if (tarfatPercentage.equals("12-15")){
                return "3";
            }
            else if (tarfatPercentage.equals("15-20")){
                return "4";
            }
            else if (tarfatPercentage.equals("20-25")){
                return "5";
            }
            else if (tarfatPercentage.equals("25-30")){
                return "6";
            }
            else if (tarfatPercentage.equals("30-35")){
                return "7";
            }
            else if (tarfatPercentage.equals("35-40")){
                return "8";
            }
        } else {
            if (tarfatPercentage.equals("10-15")){
                return "1";
            }
            else if (tarfatPercentage.equals("15-20")){
                return "2";
            }
            else if (tarfatPercentage.equals("20-25")){
                return "3";
            }
            else if (tarfatPercentage.equals("25-30")){
                return "4";
            }
            else if (tarfatPercentage.equals("30-35")){
                return "5";
            }
            else if (tarfatPercentage.equals("35-40")){
                return "6";
            }
            else if (tarfatPercentage.equals("40-45")){
                return "7";
            }
            else if (tarfatPercentage.equals("45-50")){
                return "8";
            }
        }
        return "";
    }

    /**
     * Changes the line drawn above and below a picker's selected value by replacing the private
     * field mSelectionDivider with a ColorDrawable. If no field has that name, the picker is left
     * unchanged.
     */
    public static void setDividerColor(NumberPicker picker, int color) {

        // Only fields declared directly on NumberPicker are searched, not those of its
        // superclasses.
        java.lang.reflect.Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (java.lang.reflect.Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                // Needed because the field is private. Without it, set throws
                // IllegalAccessException, which is caught and printed.
                pf.setAccessible(true);
                try {
                    ColorDrawable colorDrawable = new ColorDrawable(color);
                    pf.set(picker, colorDrawable);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // Stops after the first field with that name, whether or not the assignment
                // succeeded.
                break;
            }
        }
    }

    /**
     * Colours both the picker's centre text and the numbers drawn on its wheel. Returns true once
     * both are set, and false when no EditText child exists or every attempt fails.
     */
    public static boolean setNumberPickerTextColor(NumberPicker numberPicker, int color)
    {
        final int count = numberPicker.getChildCount();
        for(int i = 0; i < count; i++){
            View child = numberPicker.getChildAt(i);
            // The first EditText child is the field showing the current value. Other child types
            // are skipped.
            if(child instanceof EditText){
                try{
                    // Looked up on the picker's runtime class. For a subclass of NumberPicker this
                    // lookup does not reach the inherited field and throws NoSuchFieldException.
                    Field selectorWheelPaintField = numberPicker.getClass()
                            .getDeclaredField("mSelectorWheelPaint");
                    selectorWheelPaintField.setAccessible(true);
                    ((Paint)selectorWheelPaintField.get(numberPicker)).setColor(color);
                    ((EditText)child).setTextColor(color);
                    // Redraws the picker so the new paint colour applies to the wheel numbers at
                    // once.
                    numberPicker.invalidate();
                    return true;
                }
                catch(NoSuchFieldException e){
                    Log.w("setNumberPickerTextColor", e);
                }
                catch(IllegalAccessException e){
                    Log.w("setNumberPickerTextColor", e);
                }
                catch(IllegalArgumentException e){
                    Log.w("setNumberPickerTextColor", e);
                }
            }
        }
        // Reached when the loop found no EditText, or when each reflection attempt threw and was
        // logged.
        return false;
    }

    /**
     * Clears the oldest registered current-fat row: its icon goes back to unselected_icon and its
     * tag to 0, so the next tap on it takes the select path. When the lists are empty, as on the
     * very first selection, nothing happens.
     */
    public void setOneSelected() {
        if(selectors.size() > 0) {
            selectors.get(0).setBackgroundResource(R.drawable.unselected_icon);
            selectors.remove(0);
        }

        // Handled apart from selectors, but both lists grow and shrink together, so index 0 refers
        // to the same row in each.
        if(rl_selectors.size() > 0){
            rl_selectors.get(0).setTag(0);
            rl_selectors.remove(0);
        }

    }

    /**
     * Target-side twin of setOneSelected, working on tarselectors and tarrl_selectors.
     */
    public void tarsetOneSelected() {
        if(tarselectors.size() > 0) {
            tarselectors.get(0).setBackgroundResource(R.drawable.unselected_icon);
            tarselectors.remove(0);
        }

        if(tarrl_selectors.size() > 0){
            tarrl_selectors.get(0).setTag(0);
            tarrl_selectors.remove(0);
        }

    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Each case stores newVal as decimal text; for example, turning height_np to 182 sets
        // heightNP to "182". Ids not listed here are ignored.
        switch (picker.getId()){
            case R.id.decheight_np:{
                decHeightNP = ""+newVal;
                break;
            }
            case R.id.dectarweight_np:{
                decTargetWeightNP = ""+newVal;
                break;
            }
            case R.id.decweight_np:{
                decCurrentWeightNP = ""+newVal;
                break;
            }
            case R.id.height_np:{
                heightNP = ""+newVal;
                break;
            }
            case R.id.tarweight_np:{
                targetWeightNP = ""+newVal;
                break;
            }
            case R.id.weight_np: {
                currentWeightNP = ""+newVal;
                break;
            }


        }
    }

    /**
     * Sends the UserInfo as JSON using Basic authentication. Only a response that echoes the same
     * userId moves on to FitnessAssessmentActivity. The progress layout is hidden in that case, on
     * any other reply and on a Volley error.
     */
    public void postUserInfo(Context context, String url, final UserInfo user) {
        // Shown before the request is queued. Each listener path below hides it again.
        pbRL.setVisibility(View.VISIBLE);
        Gson gson = new Gson();
        // Gson turns UserInfo into a JSON string, which is then parsed into a JSONObject because
        // JsonObjectRequest takes its body in that form.
        String json = gson.toJson(user);
        JSONObject jsonBody = null;
        try {
            // If parsing throws, jsonBody stays null and the request below is built with that
            // null.
            jsonBody = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Logs the raw reply before any check, so it is logged even when the fragment is
                // detached.
                Log.i("iii", "" + response);
                // The reply can arrive after the fragment has left its activity. getActivity() is
                // then null, and the reply is dropped before any view or toast is touched.
                if (getActivity() == null) {
                    return;
                }
                try {
                    // getString throws JSONException when "userId" is absent. That is caught and
                    // treated like a reply with a different userId.
                    if (response.getString("userId").equals(user.getUserId())) {
                        Intent intent=new Intent(getActivity().getApplicationContext(),FitnessAssessmentActivity.class);
                        // CLEAR_TOP removes activities above an existing FitnessAssessmentActivity
                        // in the task, if there is one, instead of stacking a second copy.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        // Ends the host activity, so the back button does not return to this form.
                        getActivity().finish();
                        pbRL.setVisibility(View.GONE);
                    } else {
                        pbRL.setVisibility(View.GONE);
                        Helper.showToast(getActivity(), "Something went wrong, please try again!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    pbRL.setVisibility(View.GONE);
                    Helper.showToast(getActivity(), "Something went wrong, please try again!");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, such as a timeout after the retry or an error status, shows
                // the same message as a mismatched userId.
                Helper.showToast(getActivity(), "Something went wrong, please try again!");
                pbRL.setVisibility(View.GONE);
            }
        }) {
            @Override
            public Map<String,String> getHeaders() throws AuthFailureError {
                Map<String, String>  params = new HashMap<String, String>();
                // Joined as "user:password", then Base64-encoded with NO_WRAP so the header value
                // has no line break.
                String creds = String.format("%s:%s","<API_USER>","<API_PASSWORD>");
                String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                // JSON is declared both for the body sent and for the reply accepted.
                params.put("Content-Type", "application/json");
                params.put("Authorization", auth);
                params.put("Accept", "application/json");

                return params;
            }
        };

        // 180000 ms initial timeout, one retry, backoff multiplier 1. Volley grows the timeout by
        // timeout × multiplier on a retry, so the second attempt waits 180000 + 180000 × 1 =
        // 360000 ms.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(180000, 1, 1));
        // The app's shared request queue is used.
        RequestQueue requestQueue = Helper.getRequestQueue(context);
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // request code 90 is the body fat calculator
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 90 with non-null data is handled. Everything else falls through after
        // the super call.
        if(requestCode==90 && data != null)
        {
            // Must hold numeric text. Double.parseDouble throws NullPointerException on a missing
            // extra and NumberFormatException on non-numeric text.
            String bf = data.getStringExtra("bf");

            double x = Double.parseDouble(bf);
            // Only current-fat rows are set from the calculator. The target rows are left as they
            // are.
            if (gender.equalsIgnoreCase("Male")){
                // Male mapping. Values above 0 and below 6 also go to row one. Each later branch
                // covers a range whose upper end is included, such as (9, 12], and values above 40
                // go to row eight. Zero or negative values, and NaN, match no branch and change
                // nothing. Example: 13.4 lies in (12, 15] and selects row three.
                if (x<6 && x>0){
                    // Clicks only an unselected row, since clicking a selected row would run the
                    // deselect path. performClick calls the listener at once, so fatPercentage and
                    // selectors are set before the scroll.
                    if (one_rl.getTag() == Integer.valueOf(0)){
                        one_rl.performClick();
                    }

                    // Scrolls so the chosen row's top edge is at the top of nsv. getTop is
                    // measured within the row's parent view.
                    nsv.scrollTo(0,one_rl.getTop());
                }
                else if (x >= 6 && x <=9){
                    // 6 and 9 themselves fall here, both in row one.
                    if (one_rl.getTag() == Integer.valueOf(0)){
                        one_rl.performClick();
                    }
                    nsv.scrollTo(0,one_rl.getTop());

                }
                else if (x >9 && x <=12){
                    // Above 9 up to and including 12 selects row two.
                    if (two_rl.getTag() == Integer.valueOf(0)){
                        two_rl.performClick();
                    }
                    nsv.scrollTo(0,two_rl.getTop());

                }
                else if (x >12 && x <=15){
                    // (12, 15] selects row three.
                    if (three_rl.getTag() == Integer.valueOf(0)){
                        three_rl.performClick();
                    }
                    nsv.scrollTo(0,three_rl.getTop());

                }
                else if (x >15 && x <=20){
                    // (15, 20] selects row four.
                    if (four_rl.getTag() == Integer.valueOf(0)){
                        four_rl.performClick();
                    }
                    nsv.scrollTo(0,four_rl.getTop());

                }
                else if (x >20 && x <=25){
                    // (20, 25] selects row five.
                    if (five_rl.getTag() == Integer.valueOf(0)){
                        five_rl.performClick();
                    }
                    nsv.scrollTo(0,five_rl.getTop());

                }
                else if (x >25 && x <=30){
                    // (25, 30] selects row six.
                    if (six_rl.getTag() == Integer.valueOf(0)){
                        six_rl.performClick();
                    }
                    nsv.scrollTo(0,six_rl.getTop());

                }
                else if (x >30 && x <=35){
                    // (30, 35] selects row seven.
                    if (seven_rl.getTag() == Integer.valueOf(0)){
                        seven_rl.performClick();
                    }
                    nsv.scrollTo(0,seven_rl.getTop());

                }
                else if (x >35 && x <=40){
                    // (35, 40] selects row eight.
                    if (eight_rl.getTag() == Integer.valueOf(0)){
                        eight_rl.performClick();
                    }
                    nsv.scrollTo(0,eight_rl.getTop());

                }
                else if (x>40){
                    // Values above the last male band also select row eight.
                    if (eight_rl.getTag() == Integer.valueOf(0)){
                        eight_rl.performClick();
                    }
                    nsv.scrollTo(0,eight_rl.getTop());

                }
            }else{
                // Female mapping, shifted up: values above 0 and below 10 go to row one, and each
                // later band ends 5 higher, up to row eight at (45, 50]. Example: 13.4 falls in
                // [10, 15] and selects row one, where a male value of 13.4 would select row three.
                if (x<10 && x>0){
                    if (one_rl.getTag() == Integer.valueOf(0)){
                        one_rl.performClick();
                    }

                    nsv.scrollTo(0,one_rl.getTop());

                }
                else if (x >= 10 && x <=15){
                    // 10 and 15 themselves both select row one.
                    if (one_rl.getTag() == Integer.valueOf(0)){
                        one_rl.performClick();
                    }
                    nsv.scrollTo(0,one_rl.getTop());

                }
                else if (x >15 && x <=20){
                    // (15, 20] selects row two.
                    if (two_rl.getTag() == Integer.valueOf(0)){
                        two_rl.performClick();
                    }
                    nsv.scrollTo(0,two_rl.getTop());

                }
                else if (x >20 && x <=25){
                    // (20, 25] selects row three.
                    if (three_rl.getTag() == Integer.valueOf(0)){
                        three_rl.performClick();
                    }
                    nsv.scrollTo(0,three_rl.getTop());

                }
                else if (x >25 && x <=30){
                    // (25, 30] selects row four.
                    if (four_rl.getTag() == Integer.valueOf(0)){
                        four_rl.performClick();
                    }
                    nsv.scrollTo(0,four_rl.getTop());

                }
                else if (x >30 && x <=35){
                    // (30, 35] selects row five.
                    if (five_rl.getTag() == Integer.valueOf(0)){
                        five_rl.performClick();
                    }
                    nsv.scrollTo(0,five_rl.getTop());

                }
                else if (x >35 && x <=40){
                    // (35, 40] selects row six.
                    if (six_rl.getTag() == Integer.valueOf(0)){
                        six_rl.performClick();
                    }
                    nsv.scrollTo(0,six_rl.getTop());

                }
                else if (x >40 && x <=45){
                    // (40, 45] selects row seven.
                    if (seven_rl.getTag() == Integer.valueOf(0)){
                        seven_rl.performClick();
                    }
                    nsv.scrollTo(0,seven_rl.getTop());

                }
                else if (x >45 && x <=50){
                    // (45, 50] selects row eight.
                    if (eight_rl.getTag() == Integer.valueOf(0)){
                        eight_rl.performClick();
                    }
                    nsv.scrollTo(0,eight_rl.getTop());

                }
                else if (x>50){
                    // Values above 50 also select row eight, the highest female band.
                    if (eight_rl.getTag() == Integer.valueOf(0)){
                        eight_rl.performClick();
                    }
                    nsv.scrollTo(0,eight_rl.getTop());

                }
            }
        }
    }
}
