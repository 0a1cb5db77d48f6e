/*
 * Shows weight-loss tip six in the shared tip layout. It sets a fixed title and body, then splits
 * the body at periods. Each resulting piece is added as a white bulleted line to the layout's
 * container. Finally the original body view is emptied, all inside onCreateView.
 */
package ui.fragments.weightlosstips;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import intensify.fit.homeandgymtrainer.R;

import ui.customui.StemRegularTextView;

public class SixTipFragment extends Fragment {

    private View myView;

    TextView title,content;



    public View onCreateView(LayoutInflater l, ViewGroup vg, Bundle b) {
        //logic to perform when the fragment's UI is to be loaded
        myView = l.inflate(R.layout.weightloss_layout, vg, false);
        title=myView.findViewById(R.id.titletv);
        content=myView.findViewById(R.id.contenttv);

        title.setText("Include in your diet things that contain more water");


        content.setText("  These things contain 90 to 95 % water so that there is nothing that you have to lose by feasting on them. They fill you up without adding to the pounds. Things that contains more water are Watermelon, tomatoes and cucumber.");
        final LinearLayout container = myView.findViewById(R.id.container);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(20,0,20,0);
        // "95 %" contains no period, so it does not split. The three sentences give three pieces,
        // and the empty string after the final "." is dropped.
        String[] arr = content.getText().toString().split("\\.");
        for(int i=0; i<arr.length;i++){
            StemRegularTextView tv=new StemRegularTextView(getActivity());
            // Unicode bullet character, placed between the leading newline and the sentence text.
            char bullet=0x2022;
            tv.setText("\n "+bullet +" "+arr[i]+("."));

            tv.setTextColor(Color.WHITE);
            tv.setLayoutParams(params);
            container.addView(tv);
        }

        // Emptied so that the tip text is not shown twice.
        content.setText("");

        return myView;
    }

}
