/*
 * Renders the last day of the plan. The text string is broken at every period, and each piece
 * becomes a white bulleted line under the container of the shared days layout. onCreateView
 * returns the inflated root, which is also held in myView.
 */
package ui.fragments.SevenDay;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import intensify.fit.homeandgymtrainer.R;

import ui.customui.StemRegularTextView;

public class DaySevenFragment extends Fragment {

    private View myView;
    TextView main_tv;

    /**
     * Four bullets result: the morning walk, the menu, the weight note and the evening walk. "lbs"
     * carries no period, so the weight sentence stays whole.
     */
    String text = " Walk 30 minutes in the morning.On the last day of the plan, you eat brown rice, fruit juice and unlimited vegetables. After following the meal plan for the last seven days, you should have completely cleansed and flushed out your system and should also find that you are 10 to 17 lbs lighter than you were a week ago.Walk 30 minutes in the evening.";



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.days_fragment,container,false);
        main_tv = myView.findViewById(R.id.main_tv);

        LinearLayout container1 = myView.findViewById(R.id.container);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(20, 0, 20, 0);

        String[] array = text.split("\\.");

        // One bulleted line per sentence
        for (int i = 0; i < array.length; i++) {
            // getActivity() supplies the context, which is available here because the fragment is
            // attached while onCreateView runs.
            TextView textView=new StemRegularTextView(getActivity());
            array[i]=array[i]+".";
            // The leading newline puts a blank line above each bullet, which spaces the list
            // vertically.
            textView.setText("\n \u2022 "+array[i]);
            textView.setTextColor(Color.WHITE); // for text color


            textView.setLayoutParams(layoutParams);

            container1.addView(textView);
        }


        return myView;

    }


}
