/*
 * Collects three heart-beat counts taken after the step test, turns them into an aerobic level and
 * passes it to the hosting FitnessAssessmentActivity. Tapping a reading field opens an input
 * dialog. The dialog writes "value unit" into that field and stores the bare value in the matching
 * reading1–3 string. Next checks that all three fields and stored values are non-blank, then calls
 * calculateLevel and moves the activity's pager to page 5. Skip moves to page 5 without setting a
 * level. The instruction text is shown as one bullet per sentence.
 */
package ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import intensify.fit.homeandgymtrainer.R;

import ui.activities.FitnessAssessmentActivity;
import ui.customui.StemBoldTextView;
import ui.customui.StemRegularTextView;

public class HarvardStepTestFragment extends Fragment {
	LinearLayout container;
	StemBoldTextView readin1TV, reading2TV, reading3TV;
	/**
	 * onCreateView splits this on periods into bullet lines, so each sentence must end with "."
	 * and no sentence may contain a decimal point.
	 */
	String msg = "Equipment required: step or platform 20 inches / 50 cm high and stopwatch."
			+ "The athlete steps up and down on the platform at a rate of 30 steps per "
			+ "minute (every two seconds) for 5 minutes or until exhaustion. Exhaustion "
			+ "is defined as when the athlete cannot maintain the stepping rate for 15 seconds. "
			+ "The athlete immediately sits down on completion of the test, and the total "
			+ "number of heart beats are counted three times, "
			+ "the first reading should be taken between 1 to 1:30 minutes, "
			+ "the second reading should be taken  between 2 to 2:30 minutes, "
			+ "and the third one between 3 to 3:30 minutes";
	private ImageView videoBT;
	RelativeLayout nextBT;
	private RelativeLayout skipBT;
	
	/**
	 * These hold the bare values that calculateLevel parses. They start as "1", and the dialog's
	 * OK replaces them with whatever its text box held, which may be empty.
	 */
	String reading1 = "1";
	String reading2 = "1";
	String reading3 = "1";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_harvardsteptest,
				container, false);

		LinearLayout container2 = (LinearLayout) view
				.findViewById(R.id.container);

		videoBT = (ImageView) view.findViewById(R.id.video_bt);
		videoBT.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				openYoutube("How to Perform Harvard Step Test");

			}
		});
		nextBT = (RelativeLayout) view.findViewById(R.id.next_bt);
		nextBT.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Field text has the form "value unit". Removing spaces turns a field confirmed
				// with no value and no unit into "", which fails the check below.
				String read1 = readin1TV.getText().toString();
				String read2 = reading2TV.getText().toString();
				String read3 = reading3TV.getText().toString();
				
				read1 = read1.replace(" ", "");
				read2 = read2.replace(" ", "");
				read3 = read3.replace(" ", "");
				
				// The stored values are checked as well as the field text, because a reading
				// confirmed with only a unit still shows text while its value is empty.
				if(!read1.isEmpty()&& !read2.isEmpty() && !read3.isEmpty()
						&& !reading1.isEmpty() && !reading2.isEmpty() && !reading3.isEmpty()){
					// The level is stored in the activity before paging, so it is already set when
					// page 5 appears.
					calculateLevel();
					((FitnessAssessmentActivity) getActivity()).getmViewPager()
					.setCurrentItem(5, true);
				}else{
					Toast.makeText(getActivity(), "please enter all the readings", Toast.LENGTH_SHORT).show();
				}

			}
		});
		skipBT = (RelativeLayout) view.findViewById(R.id.skip_bt);
		skipBT.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((FitnessAssessmentActivity) getActivity()).getmViewPager()
				.setCurrentItem(5, true);
				
				
			}
		});

		readin1TV = (StemBoldTextView) view.findViewById(R.id.reading1_tv);
		reading2TV = (StemBoldTextView) view.findViewById(R.id.reading2_tv);
		reading3TV = (StemBoldTextView) view.findViewById(R.id.reading3_tv);

		readin1TV.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showDialog(getActivity(), "Enter First Reading", readin1TV);
			}
		});

		reading2TV.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showDialog(getActivity(), "Enter Second Reading", reading2TV);
			}
		});

		reading3TV.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showDialog(getActivity(), "Enter Third Reading", reading3TV);
			}
		});

		// One bullet line per sentence of the instructions
		String array[] = msg.split("\\.");
		// String.split drops trailing empty pieces. Each piece gets its period put back, and the
		// last sentence, which has no period in msg, gains one.
		for (int i = 0; i < array.length; i++) {
			StemRegularTextView textView = new StemRegularTextView(
					getActivity());
			textView.setText("\n \u2022 " + array[i] + ".");
			textView.setTextColor(Color.WHITE);
			container2.addView(textView);
		}

		return view;
	}

	/**
	 * Builds a new non-cancelable dialog on each call, so it can only be closed with OK or Cancel.
	 * Picking a radio button copies that button's label into the unit text, which OK appends to
	 * the value.
	 */
	@SuppressWarnings("deprecation")
	public void showDialog(Activity activity, String title,
			final StemBoldTextView readingsTV) {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog_input);

		RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.rg);

		final StemRegularTextView unit_tv = (StemRegularTextView) dialog
				.findViewById(R.id.unit_tv);
		StemRegularTextView title_tv = (StemRegularTextView) dialog
				.findViewById(R.id.title_tv);
		title_tv.setText(title);

		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						RadioButton radioButton = (RadioButton) group
								.findViewById(checkedId);
						unit_tv.setText(radioButton.getText().toString());
					}
				});

		final EditText weight_et = (EditText) dialog
				.findViewById(R.id.weight_et);

		RelativeLayout ok_bt = (RelativeLayout) dialog.findViewById(R.id.ok_bt);
		ok_bt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				readingsTV.setText(weight_et.getText().toString() + " "
						+ unit_tv.getText().toString());
				
				// View.equals compares identity, so only the reading that belongs to the tapped
				// field is updated.
				if (readingsTV.equals(readin1TV)) {
					reading1 = weight_et.getText().toString();
				}
				if (readingsTV.equals(reading2TV)) {
					reading2 = weight_et.getText().toString();
				}
				if (readingsTV.equals(reading3TV)) {
					reading3 = weight_et.getText().toString();
				}
				dialog.dismiss();
			}
		});

		RelativeLayout cancel_bt = (RelativeLayout) dialog
				.findViewById(R.id.cancel_bt);
		cancel_bt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel leaves both the field text and the stored reading unchanged.
				dialog.dismiss();
			}
		});

		dialog.show();

	}

	
/**
 * Sends a search for the given title, with the intent's package set to the YouTube app.
 */
public void openYoutube(String videotitle) {
		
		Intent i1 = new Intent(Intent.ACTION_SEARCH);
		i1.setPackage("com.google.android.youtube");
		i1.putExtra("query", videotitle);
		i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i1);
	}

	public void calculateLevel(){
		int sum = Integer.parseInt(reading1) + Integer.parseInt(reading2) + Integer.parseInt(reading3);
		// A zero sum is replaced by 1 so the division below cannot divide by zero.
		int divisor = sum == 0 ? 1: sum;
		
		// Integer division of 30000 (100 × the 300-second test) by twice the beat sum. For
		// example, 50 + 45 + 40 = 135 gives 30000 / 270 = 111, which is "advanced". Readings of
		// 100 each give 30000 / 600 = 50, which is "beginner".
		int finalReading = (int) 30000 / (2 * (divisor));
		
		String level = "";
		// The bands are 50 or less for beginner, 51 to 87 for intermediate and 88 or more for
		// advanced, so every int gets a level.
		if(finalReading <= 50){
			level = "beginner";
		}else if(finalReading > 50 && finalReading < 88){
			level = "intermediate";
		}else if(finalReading >= 88){
			level = "advanced";
		}
		((FitnessAssessmentActivity) getActivity()).setAerobicCapacity(level);
	}
	
}
