/*
 * Shows the day-four instructions as a bulleted list. Creating the view inflates the common days
 * layout, splits text at each period and adds one StemRegularTextView per piece to the container,
 * in order, with the hosting activity as its context. The fragment keeps only the root view, in
 * myView.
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

public class DayFourFragment extends Fragment {

    private View myView;
    TextView main_tv;

    /**
     * This text splits into seven bullets. The parenthesised aside has no period of its own, so it
     * stays inside the third bullet, and "(Soup recipe below)" opens the fifth.
     */
    String text = " Walk 30 minutes in the morning.Bananas, milk and soup make up the menu. You can eat up to eight bananas and three glasses of milk on this day (although you may find that you don’t eat all the bananas). You may consume as much of the soup as you like. (Soup recipe below) The bananas are important because they will help to replace the potassium and sodium that the body would have lost in the previous three days. There should be fewer cravings for sweets by this point.Walk 30 minutes in the evening.";



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.days_fragment,container,false);
        main_tv = myView.findViewById(R.id.main_tv);

        // The layout must give this id to a LinearLayout, because the lookup result is assigned to
        // one.
        LinearLayout container1 = myView.findViewById(R.id.container);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(20, 0, 20, 0);

        String[] array = text.split("\\.");

        // One bulleted line per sentence
        for (int i = 0; i < array.length; i++) {
            TextView textView=new StemRegularTextView(getActivity());
            // Split removed each period, so one is put back; pieces that followed ". " keep their
            // leading space.
            array[i]=array[i]+".";
            textView.setText("\n \u2022 "+array[i]);
            textView.setTextColor(Color.WHITE); // for text color


            textView.setLayoutParams(layoutParams);

            container1.addView(textView);
        }



        return myView;

    }


}
