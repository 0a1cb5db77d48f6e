/*
 * Puts the day-three diet instructions on screen as bullets. Inside onCreateView the text field is
 * split on periods, and each piece, with its period restored, is wrapped in a StemRegularTextView.
 * These are added to the container of the inflated days layout in the same order.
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

public class DayThreeFragment extends Fragment {

    private View myView;
    TextView main_tv;

    /**
     * Any period here starts a new bullet, so a number such as 1.5 would be cut in two; as
     * written, this text yields six bullets.
     */
    String text = " Walk 30 minutes in the morning.Except for bananas and potatoes, you can eat a mixture of fruit and vegetables on this day—as much variety as you like, in whatever quantities you choose. Potatoes are no longer needed, as carbohydrates will come from the fruit. By this stage the body is prepared to start burning excess pounds. Drink 8 to 12 glasses of water.Walk 30 minutes in the evening.";



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.days_fragment,container,false);
        main_tv = myView.findViewById(R.id.main_tv);
        LinearLayout container1 = myView.findViewById(R.id.container);

        // Both dimensions wrap content, so each bullet is only as wide as its text needs, up to
        // the container's width.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(20, 0, 20, 0);

        String[] array = text.split("\\.");

        // One bulleted line per sentence
        for (int i = 0; i < array.length; i++) {
            TextView textView=new StemRegularTextView(getActivity());
            array[i]=array[i]+".";
            textView.setText("\n \u2022 "+array[i]);
            textView.setTextColor(Color.WHITE); // for text color


            textView.setLayoutParams(layoutParams);

            // addView appends, so each bullet goes after any children the container already has.
            container1.addView(textView);
        }



        return myView;

    }


}
