/*
 * Builds the day-five screen of the plan. onCreateView inflates the shared days layout, cuts the
 * fixed text into period-ended pieces and adds one white bulleted text view per piece to the
 * layout's container, in text order. Only the inflated root is kept, in myView, so each new view
 * creation rebuilds the list from text.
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

public class DayFiveFragment extends Fragment {

    private View myView;
    TextView main_tv;

    /**
     * Every period ends a bullet, whether or not a space follows it, so this text yields six
     * bullets; the fifth is " and you can also take the wonder soup as per your needs."
     */
    String text = " Walk 30 minutes in the morning.if you love having a feast, then day 5 of the diet plan offers you the opportunity to a feast on day five. it is the day when you can have a cup of rice for lunch and have about six to seven tomatoes throughout the day.As there is every chance of producing a lot of uric acid in your body, it is ideal for you to increase the water intakefrom 12 to 15 glasses. and you can also take the wonder soup as per your needs.Walk 30 minutes in the evening.";



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.days_fragment,container,false);
        main_tv = myView.findViewById(R.id.main_tv);

        LinearLayout container1 = myView.findViewById(R.id.container);

        // One params object is shared by every bullet, and the margins are 20 pixels on the left
        // and right.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(20, 0, 20, 0);

        // The closing period leaves a trailing empty string, which split drops, so no empty bullet
        // appears at the end.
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
