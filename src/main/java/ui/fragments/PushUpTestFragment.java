/*
 * Runs the push-up step of a fitness assessment. It shows the test instructions as bullets,
 * collects the maximum push-up count through a dialog, grades it and advances the
 * FitnessAssessmentActivity pager. Tapping the input row opens the dialog, whose OK button writes
 * the count and unit into readingsTV, stores the count in maxPushups and calls calculateResult,
 * which hands a strength level to the activity. The next button only checks that readingsTV holds
 * text; skip moves to the same page with no check.
 */
package ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import intensify.fit.homeandgymtrainer.R;

import ui.activities.FitnessAssessmentActivity;
import ui.customui.StemBoldTextView;
import ui.customui.StemRegularTextView;

public class PushUpTestFragment extends Fragment {
    LinearLayout inputRL, container;
    StemBoldTextView readingsTV;
    RelativeLayout nextBT, skipBT;
    /**
     * Raw count typed in the dialog; calculateResult resets it to "1" when empty so an empty entry
     * still parses.
     */
    String maxPushups = "1";
    ImageView videoBT;
    /**
     * Split on periods below; each sentence becomes its own bullet.
     */
    String msg = "This test is great for testing the strength and muscular strength and endurance of the " +
            "chest, arms and shoulders to some degree. The premise is very simple, you get to perform as " +
            "many push ups as possible until failure, that means until you can no longer carry out another " +
            "push up. It’s important to make sure that your technique doesn’t suffer, and if it does, try " +
            "to maintain correct technique else the repetition doesn’t count";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pushuptest, container, false);
        // The container parameter is reassigned to the layout's own LinearLayout, which receives
        // the bullets added below.
        container = (LinearLayout) v.findViewById(androidx.navigation.ui.R.id.container);
        inputRL = v.findViewById(R.id.input_rl);
        readingsTV = v.findViewById(R.id.readings_tv);
        inputRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(getActivity(), "Enter Maximum Number of Pushups", readingsTV);
            }
        });

        nextBT = v.findViewById(R.id.next_bt);
        nextBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Spaces are stripped because OK writes "<count> <unit>"; with both fields empty
                // the label holds only " ", which counts as no entry here.
                String text = readingsTV.getText().toString().replace(" ", "");
                if(text.isEmpty() || text.equals(""))
                {
                    Toast.makeText(getActivity(), "please enter the maximum number of pushups done.", Toast.LENGTH_SHORT).show();
                } else {
                    FitnessAssessmentActivity assessmentActivity = (FitnessAssessmentActivity) getActivity();
                    // Page 3 is the next step; the second argument animates the scroll.
                    assessmentActivity.getmViewPager().setCurrentItem(3, true);
                }
            }
        });

        skipBT = v.findViewById(R.id.skip_bt);
        skipBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FitnessAssessmentActivity assessmentActivity = (FitnessAssessmentActivity) getActivity();
                assessmentActivity.getmViewPager().setCurrentItem(3, true);
            }
        });

        videoBT = v.findViewById(R.id.video_bt);
        videoBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openYoutube("How to perform  push ups");
            }
        });

        // The message has two inner periods and no final one, so the split gives three pieces.
        // Appending "." restores the periods and also ends the last sentence; the pieces after the
        // first keep their leading space.
        String[] separated = msg.split("\\.");
        for(int i=0; i< separated.length; i++)
        {
            StemRegularTextView regularTextView = new StemRegularTextView(getActivity());
            regularTextView.setText("\n \u2022 "+separated[i]+".");
            regularTextView.setTextColor(Color.WHITE);
            container.addView(regularTextView);
        }

        return v;
    }

    public void showDialog(Activity activity, String msg, StemBoldTextView readingsTV){
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With cancel disabled, the dialog closes only through OK or Cancel. Cancel leaves
        // readingsTV and maxPushups as they were.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_input);

        RadioGroup rg = (RadioGroup) dialog.findViewById(R.id.rg);
        StemRegularTextView title_tv = (StemRegularTextView) dialog.findViewById(R.id.title_tv);
        final StemRegularTextView unit_tv = (StemRegularTextView) dialog.findViewById(R.id.unit_tv);
        title_tv.setText(msg);

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // This will get the radiobutton that has changed in its check state
                RadioButton checkedRadioButton = (RadioButton)group.findViewById(checkedId);

                // The unit label mirrors the checked radio button's text and is appended to the
                // reading on OK.
                unit_tv.setText(checkedRadioButton.getText().toString());
            }
        });

        final EditText weight_et = dialog.findViewById(R.id.weight_et);

        RelativeLayout ok_bt = dialog.findViewById(R.id.ok_bt);
        ok_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                readingsTV.setText(weight_et.getText().toString() + " " + unit_tv.getText().toString());
                maxPushups = weight_et.getText().toString();
                calculateResult();
                dialog.dismiss();
            }
        });

        RelativeLayout cancel_bt = dialog.findViewById(R.id.cancel_bt);
        cancel_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public void openYoutube(String text){
        Intent intent = new Intent(Intent.ACTION_SEARCH);
        intent.setPackage("com.google.android.youtube");
        intent.putExtra("query", text);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setPackage pins the search to the YouTube app; without that app installed, startActivity
        // throws ActivityNotFoundException.
        startActivity(intent);
    }

    public void calculateResult(){
        String muscle_strength = "";
        if(maxPushups.isEmpty() || maxPushups.equals("")){
            maxPushups = "1";
        }
        // A non-integer entry makes Integer.parseInt throw NumberFormatException.
        int pushups = Integer.parseInt(maxPushups);
        // Bands are: up to 25 is beginner, 26 to 49 is intermediate, and 50 or more is advanced.
        // For example, 25 gives "beginner", 30 gives "intermediate" and 50 gives "advanced".
        if(pushups<=25){
            muscle_strength = "beginner";
        }else if(pushups<50 && pushups >25){
            muscle_strength = "intermediate";
        } else if (pushups>=50){
            muscle_strength = "advanced";
        }
        FitnessAssessmentActivity assessmentActivity = (FitnessAssessmentActivity) getActivity();
        assessmentActivity.setMuscleStrength(muscle_strength);
    }
}
