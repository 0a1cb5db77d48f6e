/*
 * Builds the day-two page. onCreateView inflates the days layout and breaks text at every period.
 * For each piece it creates a white bulleted StemRegularTextView with 20-pixel side margins and
 * appends it to the container in reading order. myView holds the root from the most recent
 * inflation.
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

public class DayTwoFragment extends Fragment {

    private View myView;
    TextView main_tv;

    /**
     * Eight bullets result, one per period; the hyphen in "calorie-free" does not split, because
     * only periods do.
     */
    String text = " Walk 30 minutes in the morning. Fruits are replaced with vegetables on the second day. You can eat them either cooked or raw and there is restriction on the types or amount you can eat. You can even have a baked potato for breakfast on this day, with a pat of butter if you like. This will provide the body with the complex carbohydrates that will provide energy for the rest of the day. Vegetables provide plenty of essential nutrients and fiber and are virtually calorie-free. Drink 8 to 12 glasses of water.Walk 30 minutes in the evening.";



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
            // The second piece, " Fruits are replaced with vegetables on the second day", becomes
            // that same text followed by a period.
            TextView textView=new StemRegularTextView(getActivity());
            array[i]=array[i]+".";
            textView.setText("\n \u2022 "+array[i]);
            // The colour is set in code, so it overrides any text colour the custom view or the
            // layout would apply.
            textView.setTextColor(Color.WHITE); // for text color


            textView.setLayoutParams(layoutParams);

            container1.addView(textView);
        }
        return myView;

    }


}
