/*
 * Shows one physical activity passed in the intent, lets the user pick an intensity and enter a
 * duration, and returns the logged entry to the caller. The spinner and duration listeners store
 * spinnerPosition and _duration and then call calculateCalories. That method recomputes totalcals
 * and the on-screen total on every change. The add button packs name, calories, duration,
 * intensity and any passed ids into an ActivityItem and finishes with RESULT_OK, echoing action
 * and id back in the result intent.
 */
package ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import db.dbmodel.ActivityItem;
import db.dbmodel.Intensity;
import db.dbmodel.PhysicalActivity;

import intensify.fit.homeandgymtrainer.R;

import java.util.ArrayList;
import java.util.List;

import ui.customui.StemBoldTextView;
import ui.customui.StemRegularTextView;

import utils.Constants;

public class PhysicalActivityActivity extends Activity {

    StemBoldTextView activityName_TV;
    EditText duration_et;
    StemBoldTextView totCalTV;
    StemRegularTextView unit_TV;
    Spinner intensitySpinner;
    PhysicalActivity _physicalActivity;
    String _duration;
    String _intensity;
    int spinnerPosition;
    /**
     * Holds the last computed total; the add button reads it, so it reflects the most recent
     * listener call.
     */
    int totalcals=0;
    private RelativeLayout addBT;
    String action="";
    // 9000 and 9001 mean that no id was passed in
    int id=9000;
    private int serverid=9001 ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activitieslog);
        addBT=(RelativeLayout) findViewById(R.id.add_bt);
        intensitySpinner=(Spinner)findViewById(R.id.intensity_sp);
        duration_et=(EditText)findViewById(R.id.duration_et);
        activityName_TV=(StemBoldTextView)findViewById(R.id.title_tv);
        totCalTV=(StemBoldTextView)findViewById(R.id.totcal_tv);
        unit_TV=(StemRegularTextView)findViewById(R.id.unit_tv);

        intensitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stored before recalculating because calculateCalories picks the intensity by
                // this index.
                spinnerPosition=position;
                calculateCalories();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        duration_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                _duration = s.toString();
                // Moves the cursor back to the end of the text after each change.
                duration_et.setSelection(s.length());
                calculateCalories();

            }



            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        if (getIntent().getExtras() != null) {

            _physicalActivity = (PhysicalActivity) getIntent().getSerializableExtra("physicalactivityitem");
            action = getIntent().getStringExtra("action");
            id=getIntent().getIntExtra("id",9000);
            serverid=getIntent().getIntExtra("serverid",9001);
            // A missing action, or "none" in any letter case, is normalised to the lowercase
            // "none".
            if(action==null || action.equalsIgnoreCase("none"))
                action="none";

            activityName_TV.setText(_physicalActivity.getName());

            // Spinner labels follow the copy order of the intensity collection, and
            // calculateCalories copies the same collection again, so a spinner position maps to
            // the matching Intensity.
            List<Intensity> list = new ArrayList<Intensity>(_physicalActivity.getIntensity());
            String[] intensityItems=new String[list.size()];
            for (int i=0;i<list.size();i++)
            {
                Intensity intensityitem=list.get(i);
                intensityItems[i]=intensityitem.getName();
            }
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, intensityItems);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            intensitySpinner.setAdapter(dataAdapter);

            // Only minute-based activities get a default of 30. setText fires the text watcher,
            // which calls calculateCalories, so _physicalActivity must already be assigned. Other
            // units leave the field empty and the total starts at 0.
            if(_physicalActivity.getUnit().equalsIgnoreCase("min")) {
                duration_et.setText("30");
                duration_et.setSelection(2);
            }
            _duration=duration_et.getText().toString();
            spinnerPosition=0;
            // An explicit recompute with the first intensity, so a total is shown even when the
            // field text did not change.
            calculateCalories();
        }
        addBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityItem item=new ActivityItem();
                // Keeps only the text before the first comma, so "Cycling, moderate" becomes
                // "Cycling"; a name without a comma is kept whole.
                item.setName(_physicalActivity.getName().split(",")[0]);
                item.setCalories(String.valueOf(totalcals));
                // The " min " suffix is added whatever the activity's unit is.
                item.setDuration(_duration+" min ");
                item.setPhysicalActivity(_physicalActivity);
                item.setIntensity(_intensity);
                // Ids are copied only when the caller supplied them; otherwise the item keeps its
                // own defaults.
                if(id!=9000)
                item.setId(id);
                if(serverid!=9001)
                item.setServerId(serverid);

                Intent i = new Intent();
                i.putExtra(Constants.ACTIVITYITEM,item);
                i.putExtra("action",action);
                i.putExtra("id",id);
                setResult(RESULT_OK, i);
                finish();

            }
        });

    }

    public void calculateCalories()
    {
        List<Intensity> list = new ArrayList<Intensity>(_physicalActivity.getIntensity());
        // _intensity is updated here as well, so the add button always sends the name that matches
        // the shown total.
        _intensity =list.get(spinnerPosition).getName();
        double intensityFactor= Double.parseDouble(list.get(spinnerPosition).getCalories());
        double durationInt= 0;
        // An empty field counts as zero, which gives a total of 0.
        if(!_duration.isEmpty())
            durationInt= Integer.parseInt(_duration);
        // The duration is divided by 60, multiplied by the intensity figure and truncated to int.
        // For example, 45 with a factor of 400 gives (45/60)*400 = 300, while 10 with 250 gives
        // 41.67, shown as 41.
        if (durationInt>0)
            totalcals=(int)((durationInt/60.0)*intensityFactor);
        else
            totalcals=0;
        totCalTV.setText(totalcals + " Cals");

    }
}
