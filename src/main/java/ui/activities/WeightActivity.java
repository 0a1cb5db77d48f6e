/*
 * Edits one of three stored numbers, chosen by the "weight" intent extra: current weight for
 * "current", height for "height", and target weight otherwise. It fills the field from preferences
 * and sets the title and unit to match. On save, it stores the typed text when it parses below 210
 * and then opens GoalsActivity.
 */
package ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import intensify.fit.homeandgymtrainer.R;

import ui.customui.ScreamRealTextView;
import ui.customui.StemRegularTextView;

import utils.Helper;

public class WeightActivity extends Activity {

    EditText weightET;
    RelativeLayout saveBT;
    String weight, status;
    ScreamRealTextView titleTV;
    StemRegularTextView unitTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weight);
        weightET = (EditText) findViewById(R.id.weight_et);
        saveBT = (RelativeLayout) findViewById(R.id.save_bt);
        titleTV = (ScreamRealTextView) findViewById(R.id.titletv);
        unitTV = (StemRegularTextView) findViewById(R.id.unit_tv);

        if (getIntent().getExtras() != null) {
            // The mode comes from the "weight" extra; without extras, status stays null.
            status = getIntent().getStringExtra("weight");

        }


        if (status.equalsIgnoreCase("current")) {
            unitTV.setText("Kg");
            String current = Helper.getPreferences(WeightActivity.this, "curweight");
            weightET.setText(current);

        } else if (status.equalsIgnoreCase("height")) {
            titleTV.setText("Enter your height?");
            String current = Helper.getPreferences(WeightActivity.this, "height");
            unitTV.setText("Cm");
            weightET.setText(current);
        } else {
            titleTV.setText("Choose your target weight?");
            unitTV.setText("Kg");
            String current = Helper.getPreferences(WeightActivity.this, "targetweight");
            weightET.setText(current);


        }

        saveBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                weight = weightET.getText().toString();
                if (weight != null) {
                    // Empty text is rejected, unparsable text becomes NaN and fails, and values of
                    // 210 or more fail for both kg and cm; "72.5" is kept exactly as typed.
                    if (!weight.isEmpty() && parseOrNaN(weight) < 210) {

                        // The key saved depends on status: "current" goes to curweight, "target"
                        // goes to targetweight, and any other value goes to height.
                        if (status.equalsIgnoreCase("current")) {
                            Helper.setPreferences(WeightActivity.this, "curweight", weight);
                        }
                        else if (status.equalsIgnoreCase("target")) {
                            Helper.setPreferences(WeightActivity.this, "targetweight", weight);
                        } else {
                            Helper.setPreferences(WeightActivity.this, "height", weight);
                        }
                        finish();
                        // This screen is finished before the goals screen starts, so Back from
                        // there does not return here.
                        startActivity(new Intent(WeightActivity.this, GoalsActivity.class));

                    }
                    else {
                        Toast.makeText(WeightActivity.this, "please enter a valid number", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
    }

    // Unparsable input yields NaN, which fails every comparison
    private static double parseOrNaN(String value) {
        try {
            // Double.parseDouble accepts surrounding whitespace and exponent forms, so "1e2" is
            // read as 100.
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }


}
