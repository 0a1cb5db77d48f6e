/*
 * Shows weight-loss tip three in the shared tip layout. It sets a fixed title and a one-sentence
 * body, then runs the same split-at-periods bulleting as the other tips. The body view is emptied
 * afterwards, and everything runs in onCreateView.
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

public class ThreeTipFragment extends Fragment {

    private View myView;

    TextView title,content;



    public View onCreateView(LayoutInflater l, ViewGroup vg, Bundle b) {
        //logic to perform when the fragment's UI is to be loaded
        myView = l.inflate(R.layout.weightloss_layout, vg, false);
        title=myView.findViewById(R.id.titletv);
        content=myView.findViewById(R.id.contenttv);
        title.setText("Drink a glass of water before you start the meal");
        content.setText(" Water naturally needs some space so that you feel fuller without actually having to stuff yourself.");

        final LinearLayout container = myView.findViewById(R.id.container);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(20,0,20,0);
        // The body holds one sentence ending in ".", so split returns one piece. The loop
        // therefore adds a single bullet view.
        String[] arr = content.getText().toString().split("\\.");
        for(int i=0; i<arr.length;i++){
            StemRegularTextView tv=new StemRegularTextView(getActivity());
            char bullet=0x2022;
            // The result is "\n •  Water naturally ... yourself.", with the piece's own leading
            // space kept after the bullet.
            tv.setText("\n "+bullet +" "+arr[i]+("."));

            tv.setTextColor(Color.WHITE);
            tv.setLayoutParams(params);
            container.addView(tv);
        }

        // Cleared so that only the single bullet shows the text.
        content.setText("");


        return myView;
    }

}
