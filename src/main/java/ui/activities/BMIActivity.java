/*
 * Computes body mass index from a height and a weight the user types in and shows it, rounded to
 * two decimals, in a dialog. A listener on the unit radio group switches the unit labels between
 * kilograms/centimetres and pounds/inches. The check button converts the inputs to kilograms and
 * metres before dividing weight by height squared. Empty fields, or text that does not parse as a
 * number, produce a toast instead of a result.
 */
package ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import intensify.fit.homeandgymtrainer.R;

public class BMIActivity extends Activity {

    RelativeLayout check_bt;
    EditText age_et, weight_et, height_et;
    RadioGroup unitGroup, genderGroup;
    RadioButton metric;
    TextView unitHeight, unitWeight;
    double BMI, heightnum, weightnum, agenum;

    String unit;
    String gender;
    String height = null, age = null, weight = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.bmi_activity);

        age_et = (EditText) findViewById(R.id.age_et);

        weight_et = (EditText) findViewById(R.id.weight_et);

        height_et = (EditText) findViewById(R.id.height_et);

        unitGroup = (RadioGroup) findViewById(R.id.metric_rg);
        genderGroup = (RadioGroup) findViewById(R.id.gender_rg);

        unitWeight = (TextView) findViewById(R.id.unit_weight);
        unitHeight = (TextView) findViewById(R.id.unit_height);

        metric = (RadioButton) findViewById(R.id.metric_rb);

        unitGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The labels follow the metric button alone; any other choice in the group shows
                // imperial units.
                if (metric.isChecked()) {
                    unitWeight.setText("Kg");

                    unitHeight.setText("cm");
                } else {
                    unitWeight.setText("lb");

                    unitHeight.setText("in");
                }
            }
        });

        check_bt = (RelativeLayout) findViewById(R.id.check_bt);

        check_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The chosen unit is taken from the checked button's label text, which is compared
                // below against "Metric Unit".
                int selectedId = unitGroup.getCheckedRadioButtonId();

                // find the radiobutton by returned id
                RadioButton unit_selected = (RadioButton) findViewById(selectedId);

                unit = unit_selected.getText().toString();

                height = height_et.getText().toString();
                weight = weight_et.getText().toString();

                // Both fields must be non-empty; age and gender are not read by this calculation.
                if (!height.isEmpty() && !weight.isEmpty()) {
                    try {
                    if (unit.equalsIgnoreCase("Metric Unit")) {

                        double weightnum = Double.parseDouble(weight);
                        // Centimetres are divided by 100 to give metres. Example: 70 kg and 175 cm
                        // give 70 / (1.75 × 1.75) = 70 / 3.0625 = 22.857..., shown as 22.86.
                        double heightnum = Double.parseDouble(height) / 100;
                        // A height of 0 makes the divisor zero, so the double division yields
                        // Infinity rather than throwing an exception.
                        BMI = weightnum / (heightnum * heightnum);
                        AlertDialog alertDialog = new AlertDialog.Builder(BMIActivity.this).create();
                        alertDialog.setTitle("BMI");
                        alertDialog.setMessage("Your BMI is: " + round(BMI, 2));
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        alertDialog.show();
                    } else {
                        // Pounds are divided by 2.204 and inches multiplied by 0.0254 to reach
                        // kilograms and metres. Example: 154 lb and 69 in give 69.87 kg and 1.7526
                        // m, so 69.87 / 3.0716 shows as 22.75 after rounding.
                        double weightnum = Double.parseDouble(weight) / 2.204;
                        double heightnum = Double.parseDouble(height) * 0.0254;
                        BMI = weightnum / (heightnum * heightnum);
                        AlertDialog alertDialog = new AlertDialog.Builder(BMIActivity.this).create();
                        alertDialog.setTitle("BMI");
                        alertDialog.setMessage("Your BMI is: " + round(BMI, 2));
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        alertDialog.show();
                    }
                    } catch (NumberFormatException e) {
                        Toast.makeText(BMIActivity.this, "Please enter valid numbers", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(BMIActivity.this, "Please enter all the details", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /**
     * Scales by 10^places, rounds to the nearest whole number and scales back: round(22.857142, 2)
     * gives 2285.7142, then 2286, then 22.86. Negative places throw IllegalArgumentException.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }
}
