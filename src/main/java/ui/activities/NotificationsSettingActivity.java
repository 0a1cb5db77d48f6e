/*
 * Lets the user turn water, meal and activity reminders on or off. Each switch is stored as the
 * string "true" or "false" under waternotify, mealnotify or activitynotify. onCreate restores the
 * switches from those keys, and onCheckedChanged, shared by all three switches, writes back
 * whichever one changed. Tapping the why link opens ReminderFaqActivity.
 */
package ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import intensify.fit.homeandgymtrainer.R;

import ui.customui.StemBoldTextView;

import utils.Helper;

public class NotificationsSettingActivity extends Activity implements CompoundButton.OnCheckedChangeListener {

    StemBoldTextView  whyTV;
    Switch waterSW,activitySW,mealSW;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notificationsetting);

        whyTV=findViewById(R.id.why_bt);


        whyTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(NotificationsSettingActivity.this,ReminderFaqActivity.class));
            }
        });



        waterSW=findViewById(R.id.watertoggle);
        activitySW=findViewById(R.id.activitytoggle);
        mealSW=findViewById(R.id.mealtoggle);



        // Listeners are attached before the stored states are applied, so when setChecked below
        // changes a switch it also fires onCheckedChanged, which writes back the value just read.
        waterSW.setOnCheckedChangeListener(this);
        mealSW.setOnCheckedChangeListener(this);

        activitySW.setOnCheckedChangeListener(this);


        // A missing key leaves the switch at its layout default; any stored value other than
        // "true" (ignoring case) unchecks it.
        if(Helper.getPreferences(NotificationsSettingActivity.this,"waternotify")!=null) {
            if (Helper.getPreferences(NotificationsSettingActivity.this, "waternotify").equalsIgnoreCase("true")) {
                waterSW.setChecked(true);
            } else {
                waterSW.setChecked(false);
            }
        }

        if(Helper.getPreferences(NotificationsSettingActivity.this,"mealnotify")!=null) {
        if( Helper.getPreferences(NotificationsSettingActivity.this,"mealnotify").equalsIgnoreCase("true"))
        {
            mealSW.setChecked(true);
        }
        else
        {
            mealSW.setChecked(false);
        }
        }

        if(Helper.getPreferences(NotificationsSettingActivity.this,"activitynotify")!=null) {
            if (Helper.getPreferences(NotificationsSettingActivity.this, "activitynotify").equalsIgnoreCase("true")) {
                activitySW.setChecked(true);
            } else {
                activitySW.setChecked(false);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        // The view id picks the preference key, and b+"" stores the new state as "true" or
        // "false", the form onCreate compares against.
        switch (compoundButton.getId())
        {
            case R.id.watertoggle:

                Helper.setPreferences(NotificationsSettingActivity.this,"waternotify",b+"");

                break;

            case R.id.mealtoggle:
                Helper.setPreferences(NotificationsSettingActivity.this,"mealnotify",b+"");


                break;

            case R.id.activitytoggle:

                Helper.setPreferences(NotificationsSettingActivity.this,"activitynotify",b+"");

                break;
        }
    }
}
