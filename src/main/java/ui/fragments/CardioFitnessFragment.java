/*
 * Shows the cardio fitness step of the assessment. It offers two actions: moving the host's
 * ViewPager to page index 4, or opening the heart rate measuring screen as a separate activity.
 * The cast in the next handler means the fragment only works while its host is
 * FitnessAssessmentActivity.
 */
package ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import intensify.fit.homeandgymtrainer.R;

import ui.activities.FitnessAssessmentActivity;
import ui.activities.MeasureHeartrateActivity;

public class CardioFitnessFragment extends Fragment {
    RelativeLayout nextBT;
    ImageView heartrateBT;
    LinearLayout container;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_cardiofitness, container, false);
        LinearLayout container1 = (LinearLayout) rootView.findViewById(R.id.container);

        nextBT = rootView.findViewById(R.id.next_bt);
        // Index 4 is zero-based, so this moves to the fifth page, and passing true animates the
        // scroll.
        nextBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((FitnessAssessmentActivity)getActivity()).getmViewPager().setCurrentItem(4,true);
            }
        });
        heartrateBT = rootView.findViewById(R.id.heartrate_bt);
        // The measurement screen is started with startActivity, not for a result, so nothing is
        // read back from it here.
        heartrateBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(),MeasureHeartrateActivity.class));
            }
        });
        return rootView;
    }
}
