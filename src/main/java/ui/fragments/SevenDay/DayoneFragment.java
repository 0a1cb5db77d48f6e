/*
 * Presents the first day of the seven-day plan as a vertical list of bullets. Creating the view
 * inflates the days layout and splits text at periods. It then adds one white StemRegularTextView
 * per piece to the container.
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

public class DayoneFragment extends Fragment {

    private View myView;
    TextView main_tv;

    /**
     * This text gives nine bullets. It has no leading space, so the first bullet has one space
     * fewer after the dot than the ones that follow ". ", and the double space before "minutes" is
     * kept.
     */
    String text = "First thing in the Morning Walk for 30  minutes. The first day is the most important day in your seven day diet plan.The first day of the diet must be a complete fruit diet day. You have the option of eating any friut that you possibly can except bananas, avoid bananas on day one.some of the suggested fruits that you can have are watermelons and cantaloupe. Your are also supposed to drink about 8 to 12 glasses of water on day one and make sure you dont touch any other food items, not even raw or boiled vegetables. If you need this plan to work effectively in your body, then you should only consume various kinds of assorted fruits throughout the day. if you feel hungry, try to eat more fruits and of course drink water. walk 30 minutes in the evening.";



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.days_fragment,container,false);
        main_tv = myView.findViewById(R.id.main_tv);

        LinearLayout container1 = myView.findViewById(R.id.container);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins run in left, top, right, bottom order: 20 pixels at the sides and none above or
        // below, so vertical spacing comes only from the leading newline.
        layoutParams.setMargins(20, 0, 20, 0);

        // split takes a regular expression, so the period must be escaped; an unescaped "." would
        // match every character and leave no bullets at all.
        String[] array = text.split("\\.");

        // One bulleted line per sentence
        for (int i = 0; i < array.length; i++) {
            TextView textView=new StemRegularTextView(getActivity());
            array[i]=array[i]+".";
            textView.setText("\n \u2022 "+array[i]);
            textView.setTextColor(Color.WHITE); // for text color


            textView.setLayoutParams(layoutParams);

            container1.addView(textView);
        }


        return myView;

    }

}
