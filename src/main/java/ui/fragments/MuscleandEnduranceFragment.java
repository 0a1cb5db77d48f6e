/*
 * Shows the muscular endurance page of the fitness assessment. Its Next button smoothly scrolls
 * the hosting FitnessAssessmentActivity's pager to page 2, so this fragment must be hosted by that
 * activity for the cast to succeed.
 */
package ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import intensify.fit.homeandgymtrainer.R;

import ui.activities.FitnessAssessmentActivity;

public class MuscleandEnduranceFragment extends Fragment {
	RelativeLayout nextBT;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_muscularendurance,
				container, false);

		LinearLayout container2 = (LinearLayout) view
				.findViewById(R.id.container);
		nextBT = (RelativeLayout) view.findViewById(R.id.next_bt);
		nextBT.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				((FitnessAssessmentActivity) getActivity()).getmViewPager()
				.setCurrentItem(2, true);
				
			}
		});
		return view;
	}
}
