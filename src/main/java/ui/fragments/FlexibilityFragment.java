/*
 * Shows the flexibility step of the assessment and, when next is tapped, advances the host's
 * ViewPager to page index 6; the host must be FitnessAssessmentActivity for the cast to succeed.
 */
package ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import intensify.fit.homeandgymtrainer.R;

import ui.activities.FitnessAssessmentActivity;

public class FlexibilityFragment extends Fragment {
    RelativeLayout nextBT;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_flexibility, container, false);

        nextBT = rootView.findViewById(R.id.next_bt);
        // Zero-based index 6 is the seventh page, and passing true animates the scroll.
        nextBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((FitnessAssessmentActivity)getActivity()).getmViewPager().setCurrentItem(6,true);;
            }
        });
        return rootView;
    }
}
