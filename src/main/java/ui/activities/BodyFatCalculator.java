/*
 * Collects weight and waist (plus hip, wrist and forearm for women), estimates body fat
 * percentage, shows it in a dialog and returns it to the caller. Each tap on the check button runs
 * setValues, then checkvalidations, then bodyfatMen or bodyfatWomen, then getRoundOff. These steps
 * share the measurement fields and the unit and gender strings that the two radio-group listeners
 * set. The gender listener shows or hides the extra inputs and their images, while the unit
 * listener only relabels units; conversion happens inside the formula methods. Pressing OK on the
 * dialog ends the activity with the value as a result extra.
 */
package ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import intensify.fit.homeandgymtrainer.R;

import utils.Helper;

public class BodyFatCalculator extends Activity {

	EditText weight_et,waist_et;
	TextView weightunit_tv,waistunit_tv;
	RadioGroup Unit_Rg,gender_Rg;
	/**
	 * Holds the checked unit button's text; any value other than "Metric" (ignoring case) is
	 * treated as pounds and inches.
	 */
	String UnitValue;
	/**
	 * Holds the checked gender button's text; "Male" selects the two-input formula and anything
	 * else selects the five-input one.
	 */
	String genderValue;
	/**
	 * Shared by setValues and the formula methods; the formulas overwrite these with converted
	 * values, so they are only meaningful between a parse and the next.
	 */
	double bodyweight=0,waist=0,hip=0,wrist=0,forearm=0;
	EditText hip_et,wrist_et,forearm_et;
	TextView hipunit_tv,wristunit_tv,forearmunit_tv;
	RelativeLayout check_bt;
	ImageView iv1,iv2,iv3;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.bodyfatcalculator_activity);
		
		// These defaults must match the initially hidden female-only inputs below, so that the
		// first tap uses the male path before any radio button is touched.
		UnitValue="Metric";
		genderValue="Male";
		
		 weightunit_tv=(TextView) findViewById(R.id.weightunit_tv);
		 waistunit_tv=(TextView) findViewById(R.id.waistunit_tv);
		 hipunit_tv=(TextView) findViewById(R.id.hipunit_tv);
		 wristunit_tv=(TextView) findViewById(R.id.wristunit_tv);
		 forearmunit_tv=(TextView) findViewById(R.id.forearmunit_tv);
			
			
		 weight_et=(EditText) findViewById(R.id.weight_et);
		 wrist_et=(EditText) findViewById(R.id.wrist_et);
		 waist_et=(EditText) findViewById(R.id.waist_et);
		 hip_et=(EditText) findViewById(R.id.hip_et);
		 forearm_et=(EditText) findViewById(R.id.forearm_et);
		 iv1=(ImageView) findViewById(R.id.iv1);
		 iv2=(ImageView) findViewById(R.id.iv2);
		 iv3=(ImageView) findViewById(R.id.iv3);
		 
		 gender_Rg=(RadioGroup) findViewById(R.id.gender_rg);
		 
		 wrist_et.setVisibility(View.GONE);
		 hip_et.setVisibility(View.GONE);
		 forearm_et.setVisibility(View.GONE);
		 
		 wristunit_tv.setVisibility(View.GONE);
		 hipunit_tv.setVisibility(View.GONE);
		 forearmunit_tv.setVisibility(View.GONE);
		 iv1.setVisibility(View.GONE);
		 iv2.setVisibility(View.GONE);
		 iv3.setVisibility(View.GONE);
		 
		 gender_Rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
		  {
		   public void onCheckedChanged(RadioGroup group, int checkedId) 
		   {
		    // The label text of the checked button becomes genderValue, so the layout's button
		    // captions decide which branch runs.
		    int id = gender_Rg.getCheckedRadioButtonId();
		    RadioButton radioButton = (RadioButton) findViewById(id);
		    genderValue= radioButton.getText().toString();
		    
		    if(genderValue.equalsIgnoreCase("female"))
		    {
		    	wrist_et.setVisibility(View.VISIBLE);
				 hip_et.setVisibility(View.VISIBLE);
				 forearm_et.setVisibility(View.VISIBLE);
				 
				 wristunit_tv.setVisibility(View.VISIBLE);
				 hipunit_tv.setVisibility(View.VISIBLE);
				 forearmunit_tv.setVisibility(View.VISIBLE);
				 iv1.setVisibility(View.VISIBLE);
				 iv2.setVisibility(View.VISIBLE);
				 iv3.setVisibility(View.VISIBLE);
		    }
		    else
		    {
		    	 wrist_et.setVisibility(View.GONE);
				 hip_et.setVisibility(View.GONE);
				 forearm_et.setVisibility(View.GONE);
				 
				 wristunit_tv.setVisibility(View.GONE);
				 hipunit_tv.setVisibility(View.GONE);
				 forearmunit_tv.setVisibility(View.GONE);
				 iv1.setVisibility(View.GONE);
				 iv2.setVisibility(View.GONE);
				 iv3.setVisibility(View.GONE);
		    }
			}
		  });
		 
		 Unit_Rg=(RadioGroup) findViewById(R.id.unit_rg);
		  Unit_Rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
		  {
		   public void onCheckedChanged(RadioGroup group, int checkedId) 
		   {
		    int id = Unit_Rg.getCheckedRadioButtonId();
		    RadioButton radioButton = (RadioButton) findViewById(id);
		    UnitValue = radioButton.getText().toString();
		    if(UnitValue.equalsIgnoreCase("Metric"))
		    {
		    	weightunit_tv.setText("kg");
		    	waistunit_tv.setText("Cms");
		    	wristunit_tv.setText("Cms");
		    	hipunit_tv.setText("Cms");
		    	forearmunit_tv.setText("cms");
		    }
		    else
		    {
		    	weightunit_tv.setText("lb");
		    	waistunit_tv.setText("in");
		    	wristunit_tv.setText("in");
		    	hipunit_tv.setText("in");
		    	forearmunit_tv.setText("in");
		    }
		    	
			}
		  });
		  
		  check_bt=(RelativeLayout) findViewById(R.id.check_bt);
			check_bt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Re-parsing on every tap restores the raw entered numbers, which the formula
					// methods need because they convert the fields in place.
					setValues();
					
					if(checkvalidations())
					{
						
						if(genderValue.equalsIgnoreCase("Male"))
						{
							AlertDialog alertDialog = new AlertDialog.Builder(BodyFatCalculator.this).create();
							alertDialog.setTitle("BodyFat %");
							// The rounded value is final so the OK listener can put the same
							// number in the result that the dialog displays.
							final double fat=getRoundOff(bodyfatMen());
							alertDialog.setMessage("Your Bodyfat is: "+fat);
							
							
							alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
					    		      new DialogInterface.OnClickListener() {
					    		         public void onClick(DialogInterface dialog, int which) {
					    		        	dialog.dismiss();
					    		        	Intent intent=new Intent();
											// The percentage is sent as a String extra under "bf",
											// and finish() only runs after the user presses OK.
											intent.putExtra("bf", fat+"");
											setResult(RESULT_OK,intent);
											finish();
					    		         }
					    		      });
							alertDialog.show();
						}
						
						else
						{
							AlertDialog alertDialog = new AlertDialog.Builder(BodyFatCalculator.this).create();
							alertDialog.setTitle("BodyFat %");
							final double fat=getRoundOff(bodyfatWomen());
							alertDialog.setMessage("Your Bodyfat is: "+fat);
										
							alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
					    		      new DialogInterface.OnClickListener() {
					    		         public void onClick(DialogInterface dialog, int which) {
					    		        	dialog.dismiss();
					    		        	Intent intent=new Intent();
											intent.putExtra("bf", fat+"");
											setResult(RESULT_OK,intent);
											finish();
					    		         }
					    		      });
							alertDialog.show();
						}
						
					}
					else
						Toast.makeText(BodyFatCalculator.this, "Please fill all the details",
								Toast.LENGTH_SHORT).show();
    		     	
				}
			});
	}
	
	private void setValues() {
		// Hip, forearm and wrist are only read for the female path, so for men they keep whatever
		// values they last held and are not used.
		if(genderValue.equalsIgnoreCase("Male"))
		{
			bodyweight=parseValue(weight_et);
			waist=parseValue(waist_et);
		}
		else
		{
			bodyweight=parseValue(weight_et);
			waist=parseValue(waist_et);
			hip=parseValue(hip_et);
			forearm=parseValue(forearm_et);
			wrist=parseValue(wrist_et);
		}
		
	}

	// Empty or malformed input counts as 0 so that validation rejects it
	private double parseValue(EditText et)
	{
		try
		{
			return Double.parseDouble(et.getText().toString());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	private boolean checkvalidations() {
		
		// Only a value of exactly 0 fails; any other parsed number, negative included, passes.
		boolean g1=false;
		if(genderValue.equalsIgnoreCase("Male"))
			{
				if(bodyweight!=0&&waist!=0)
					g1=true;
				else
					g1=false;
			}
		else
		{
			if(bodyweight!=0&&waist!=0&&hip!=0&&forearm!=0&&wrist!=0) 
				g1=true;
			else
				g1=false;
		}
		return g1;
	
	}

	// Metric values are converted in place to pounds and inches
	public double bodyfatMen()
	{
		double bf;
		
		if(UnitValue.equalsIgnoreCase("Metric"))
		{
			// Converts kilograms to pounds and centimetres to inches. For example, 80 kg and 90 cm
			// become about 176.37 lb and 35.43 in.
			bodyweight=bodyweight*2.20462;
			waist=waist/2.54;
			}
		
			// Computes (weight − lean mass) × 100 / weight, with lean mass = 94.2 + 1.082·weight −
			// 4.15·waist. With 176.37 lb and 35.43 in, lean mass ≈ 137.98, and the result is 38.38
			// × 100 / 176.37 ≈ 21.76.
			bf=(bodyweight-(94.2 + (1.082 * bodyweight)
					- (4.15 * waist)))*100 / bodyweight;

		// A negative estimate is shown as a message through Helper and clamped to 0, so the dialog
		// never reports a negative percentage.
		if (bf < 0) {
			Helper.showToast(BodyFatCalculator.this, "invalid bodyfat");
			bf = 0;
		}

		return bf;
	}
	
	// Metric values are converted in place to pounds and inches
	public double bodyfatWomen()
	{
		double bf;
		
		if(UnitValue.equalsIgnoreCase("Metric"))
		{
			bodyweight=bodyweight*2.20462;
			waist=waist/2.54;
			wrist=wrist/2.54;
			hip=hip/2.54;
			forearm=forearm/2.54;
		}
		
		
		// Uses the same (weight − lean mass) × 100 / weight shape as the male formula. Here lean
		// mass is built from weight, wrist, waist, hip and forearm in the inch and pound values
		// left by the conversion above.
		bf=(bodyweight-(8.987+(wrist/3.14)-(.157*waist)-(.249*hip)+(.434*forearm)+(.732*bodyweight)))*100 / bodyweight;

		if (bf < 0) {
			Helper.showToast(BodyFatCalculator.this, "invalid bodyfat");
			bf = 0;
		}

		return bf;
	}
	
	
	public double getRoundOff(double d)
	{
		// Rounds to two decimals. For example, 21.7638 × 100 = 2176.38, which rounds to 2176 and
		// divides back to 21.76.
		double roundedValue = Math.round(d * 100);
		roundedValue = roundedValue/100;
		return roundedValue;
		
	}
}
