/*
 * Collects the user's gender, age and phone number on one screen, saves them as preferences
 * through Helper, and then moves on to the next screen. The two gender tiles share a pair of
 * flags, and at most one of them is set at a time. Next checks the input in a fixed order: gender,
 * then age, then phone. The first failing check shows a toast and stops. The "from" extra picks
 * the destination: "signup" opens SignUpActivity, "fb" opens MainActivity with from=fb, and any
 * other value opens MainActivity with from=google. The screen then finishes.
 */
package ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.rilixtech.widget.countrycodepicker.CountryCodePicker;

import intensify.fit.homeandgymtrainer.R;

import utils.Helper;

public class ChooseGenderActivity extends Activity {
	RelativeLayout maleRl,femaleRl,nextBt;
    CountryCodePicker ccp;
    EditText phoneET;
    private String phoneNumber;
    EditText ageET;
	/**
	 * isMale and isFemale are never both true. When both are false, no gender is chosen and Next
	 * refuses to continue.
	 */
	boolean isMale=false;
	boolean isFemale=false;
	/**
	 * Starts empty, so a launch with no extras falls through to the from=google branch on Next.
	 */
	String from="";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choosegender);

		maleRl=(RelativeLayout)findViewById(R.id.male_rl);
		femaleRl=(RelativeLayout)findViewById(R.id.female_rl);
		nextBt=(RelativeLayout)findViewById(R.id.next_bt);
		ageET = findViewById(R.id.weight_et);
		ccp = findViewById(R.id.ccp);
		phoneET = findViewById(R.id.phone_et);


		if(getIntent().getExtras()!=null){
			from = getIntent().getStringExtra("from");
		}

		maleRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the selected tile again clears it. Tapping the other tile also clears
				// the opposite flag and resets that tile's background.
				if(!isMale){
					isMale=true;
					isFemale=false;
					maleRl.setBackgroundResource(R.drawable.roundrecorangestroke_bg);
					femaleRl.setBackgroundColor(getResources().getColor(R.color.backgroundcolor));
				}else {
					maleRl.setBackgroundColor(getResources().getColor(R.color.backgroundcolor));
					isMale=false;
				}
			}
		});

		femaleRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isFemale){
					isMale=false;
					isFemale=true;
					femaleRl.setBackgroundResource(R.drawable.roundrecorangestroke_bg);
					maleRl.setBackgroundColor(getResources().getColor(R.color.backgroundcolor));
				}else {
					femaleRl.setBackgroundColor(getResources().getColor(R.color.backgroundcolor));
					isFemale=false;
				}
			}
		});

		nextBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                String countryCode = ccp.getSelectedCountryCode();
                phoneNumber = phoneET.getText().toString();

                if(!isMale && !isFemale){
                    Toast.makeText(ChooseGenderActivity.this, "please select your gender", Toast.LENGTH_SHORT).show();
                }else {

                    // The gender is written before age and phone are checked, so an attempt that
                    // later fails still updates usergender.
                    if(isMale){
                        Helper.setPreferences(ChooseGenderActivity.this,"usergender","Male");
                    }else {
                        Helper.setPreferences(ChooseGenderActivity.this,"usergender","Female");
                    }

                    if(ageET.getText().toString().isEmpty()){
                        Toast.makeText(ChooseGenderActivity.this, "please enter your age", Toast.LENGTH_SHORT).show();
                    }else {
                        float age;
                        try {
                            // The age is parsed as a whole number and widened to float. Text like
                            // "15.5" fails here and shows the age toast. "14" becomes 14.0 and is
                            // rejected by the 15 check below.
                            age=Integer.parseInt(ageET.getText().toString());
                        } catch (NumberFormatException e) {
                            Toast.makeText(ChooseGenderActivity.this, "please enter your age", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(age>=15f){
                            // An empty country code, an empty number, or a number that
                            // Helper.isValidPhone rejects all end in the same toast.
                            if(!countryCode.isEmpty() && !phoneNumber.isEmpty() && Helper.isValidPhone(phoneNumber)){

                                // The phone is stored as code and number joined by a dash. For
                                // example, code "1" and "5551234" give "1-5551234".
                                Helper.setPreferences(ChooseGenderActivity.this,"userphone",countryCode+"-"+phoneNumber);
                                // The age is stored as the raw typed text, not the parsed number.
                                Helper.setPreferences(ChooseGenderActivity.this,"userage",ageET.getText().toString());
                                if(from.equalsIgnoreCase("signup")) {
                                    startActivity(new Intent(ChooseGenderActivity.this, SignUpActivity.class));
                                }else if(from.equalsIgnoreCase("fb")){
                                    startActivity(new Intent(ChooseGenderActivity.this, MainActivity.class).putExtra("from","fb"));

                                }else {
                                    startActivity(new Intent(ChooseGenderActivity.this, MainActivity.class).putExtra("from","google"));
                                }
                                // Finishing removes this screen, so Back from the next screen does
                                // not come back here.
                                finish();

                            }else {
                                Helper.showToast(ChooseGenderActivity.this,"please enter a valid phone number");
                            }

                        }else {
                            Helper.showToast(ChooseGenderActivity.this,"minimum required age is 15 years");
                        }
                    }


                }



			}
		});

	}

}
