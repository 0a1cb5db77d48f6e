/*
 * Lists the day-six guidance with one sentence per bullet. onCreateView inflates the shared days
 * layout without attaching it to the parent, since the fragment attaches the returned view itself.
 * It then walks the period-split text and adds a white text view per piece to the container.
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

public class DaySixFragment extends Fragment {

    private View myView;
    TextView main_tv;

    /**
     * Seven bullets come out of this text. "Drink 8 to 12 glasses of water" has no space before
     * it, so its bullet lacks the extra leading space that most of the others carry.
     */
    String text = " Walk 30 minutes in the morning. you are in for another feast day on day six. here too, you will be allowed to take a cup of rice in the afternoon for the lunch and you also need to stick to a vegetable diet for the rest of the day.Drink 8 to 12 glasses of water. This is the penultimate day of your diet plan and you are sure to feel lighter than before by the sixth day. there is no doubt that you will also be improving your digestive system completely with this diet plan.Walk 30 minutes in the evening.";



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.days_fragment,container,false);
        main_tv = myView.findViewById(R.id.main_tv);

        LinearLayout container1 = myView.findViewById(R.id.container);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margin values are in pixels, so their width on screen varies with screen density.
        layoutParams.setMargins(20, 0, 20, 0);

        String[] array = text.split("\\.");

        // One bulleted line per sentence
        for (int i = 0; i < array.length; i++) {
            TextView textView=new StemRegularTextView(getActivity());
            array[i]=array[i]+".";
            // For the first piece the text becomes a newline, a space, a bullet, then " Walk 30
            // minutes in the morning." with two spaces after the bullet.
            textView.setText("\n \u2022 "+array[i]);
            textView.setTextColor(Color.WHITE); // for text color


            textView.setLayoutParams(layoutParams);

            container1.addView(textView);
        }

        return myView;

    }


}
