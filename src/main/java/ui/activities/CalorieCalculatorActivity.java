/*
 * Estimates daily maintenance calories from weight, height, age, gender and unit system, and shows
 * the whole-number result in a dialog. A tap on the check button parses the three fields with
 * setValues, rejects any zero field with checkvalidations, then runs calculateCalorie through
 * getRoundOff. The two radio-group listeners keep genderValue and UnitValue in step with the
 * checked buttons, and the unit listener also relabels the unit text.
 */
package ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import intensify.fit.homeandgymtrainer.R;

public class CalorieCalculatorActivity extends Activity  {

	EditText weight_et,height_et,age_et;
	TextView weightunit_tv,heightunit_tv;
	RadioButton metric_rb,male_rb;
	RadioGroup Unit_Rg,gender_Rg;
	private String UnitValue;
	private String genderValue;
	RelativeLayout check_bt;
	/**
	 * result is overwritten by each calculateCalorie call and holds nothing between taps.
	 */
	double weight,height,age;double result;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.caloriecalculator_activity);
		
        final Handler handler = new Handler();

        handler.postDelayed(new Runnable() {

          @Override
          public void run() {

          }
        }, 2000);
        
        
		 weight_et=(EditText) findViewById(R.id.weight_et);
		 height_et=(EditText) findViewById(R.id.height_et);
		 age_et=(EditText) findViewById(R.id.age_et);
		 weightunit_tv=(TextView) findViewById(R.id.weightunit_tv);
		 metric_rb=(RadioButton) findViewById(R.id.metric_rb);
		 // Checking these buttons here matches the "Male" and "Metric" defaults set just below, so
		 // the stored strings agree with the screen before any listener fires.
		 metric_rb.setChecked(true);
		
		 male_rb=(RadioButton) findViewById(R.id.male_rb);
		 male_rb.setChecked(true);
		 genderValue="Male";
		 UnitValue="Metric";
		 heightunit_tv=(TextView) findViewById(R.id.heightunit_tv);
		 
		 check_bt=(RelativeLayout) findViewById(R.id.check_bt);
			check_bt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					setValues();
					
					if(checkvalidations())
					{
						AlertDialog alertDialog = new AlertDialog.Builder(CalorieCalculatorActivity.this).create();
						alertDialog.setTitle("Calories Count");
						// The two-decimal rounding is followed by an int cast that truncates. For
						// example, 2310.63 is shown as 2310.
						alertDialog.setMessage("Daily calories to maintain weight: "+(int)getRoundOff(calculateCalorie()));
						
						alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
				    		      new DialogInterface.OnClickListener() {
				    		         public void onClick(DialogInterface dialog, int which) {
				    		        	dialog.dismiss();
				    		         }
				    		      });
						alertDialog.show();
					}
					else
						Toast.makeText(CalorieCalculatorActivity.this, "Please fill all the details",
								Toast.LENGTH_SHORT).show();
    		     	
				}
			});

		
		 gender_Rg=(RadioGroup) findViewById(R.id.gender_rg);
		 gender_Rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
		  {
		   public void onCheckedChanged(RadioGroup group, int checkedId) 
		   {
		    int id = gender_Rg.getCheckedRadioButtonId();
		    RadioButton radioButton = (RadioButton) findViewById(id);
		    genderValue= radioButton.getText().toString();
		    
			}
		  });
		 
		 Unit_Rg=(RadioGroup) findViewById(R.id.unit_rg);
		  Unit_Rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
		  {
		   public void onCheckedChanged(RadioGroup group, int checkedId) 
		   {
		    int id = Unit_Rg.getCheckedRadioButtonId();
		    RadioButton radioButton = (RadioButton) findViewById(id);
		    // The label text of the checked button becomes UnitValue, and only an exact "Metric"
		    // match (ignoring case) counts as metric.
		    UnitValue = radioButton.getText().toString();
		    if(UnitValue.equalsIgnoreCase("Metric"))
		    {
		    	weightunit_tv.setText("kg");
		    	heightunit_tv.setText("Cms");
		    }
		    else
		    {
		    	weightunit_tv.setText("lb");
		    	heightunit_tv.setText("in");
		    }
		    	
			}
		  });
	}

	public double calculateCalorie() 
	{
		// Metric input is used directly; otherwise pounds are divided by 2.20462 and inches
		// multiplied by 2.54 before the same formula is applied.
		if(UnitValue.equalsIgnoreCase("Metric"))
		{
			if(genderValue.equalsIgnoreCase("Male"))
			{
				// Computes 9.99·kg + 6.25·cm − 4.92·age + 5 (or − 161 for women), then multiplies
				// by 1.4. For 70 kg, 175 cm and age 30 as a man, this gives 1650.45 × 1.4 =
				// 2310.63.
				result=((9.99*weight)+(6.25*height)-(4.92*age)+5);
				result=result+(0.4*result);
			}
			else
			{
				result=((9.99*weight)+(6.25*height)-(4.92*age)-161);
				result=result+(0.4*result);
			}
		}
		else
		{
			if(genderValue.equalsIgnoreCase("Male"))
			{
				double w=weight/2.20462;
				double h=height*2.54;
				result=((9.99*w)+(6.25*h)-(4.92*age)+5);
				result=result+(0.4*result);
			}
			else
			{
				double w=weight/2.20462;
				double h=height*2.54;
				result=((9.99*w)+(6.25*h)-(4.92*age)-161);

				result=result+(0.4*result);
			}
		}
		return result;
	
	}

		/**
		 * Must run before checkvalidations and calculateCalorie, which read only the fields set
		 * here.
		 */
		public void setValues() 
	{
		weight=parseValue(weight_et);
		height=parseValue(height_et);
		age=parseValue(age_et);
	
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
	
	
	private boolean checkvalidations() 
	{
		boolean g1;
		// All three inputs must be non-zero; empty or unparsable text has already become 0 and
		// fails here.
		if(weight!=0&&height!=0&&age!=0)  
			g1=true;
		else
			g1=false;
		return g1;
	
	}
	/**
	 * Rounds to two decimals by scaling by 100, rounding to the nearest whole number and scaling
	 * back.
	 */
	public double getRoundOff(double d)
	{
		double roundedValue = Math.round(d * 100);
		roundedValue = roundedValue/100;
		return roundedValue;
		
	}
}
