/*
 * Shows weight-loss tip one in the shared tip layout. It sets a fixed title and body, then splits
 * the body at periods. Each sentence is added as a white bulleted line to the container kept in
 * the contain field, and the original body view is then emptied.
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

public class OneTipFragment extends Fragment {

    private View myView;

    TextView title,content;

    /**
     * Set in onCreateView to the layout's container. It receives one bullet view per sentence.
     */
    LinearLayout contain;

    public View onCreateView(LayoutInflater l, ViewGroup vg, Bundle b) {

        myView = l.inflate(R.layout.weightloss_layout, vg, false);

        title=myView.findViewById(R.id.titletv);
        content=myView.findViewById(R.id.contenttv);
        title.setText("Drink Plenty Of Water");

        content.setText("The first thing one can do to lose weight fast tip is that our body needs a lot of water so give in to water. Water is not just a way to flush out toxin but if you have more water in your body you will generally feel healthier and fitter. this itself will discourage any tendency to gorge. The best thing about water is that it has no calorie at all.");


        contain = myView.findViewById(R.id.container);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(20,0,20,0);
        // Four sentences end in "." here, so split returns four pieces; the trailing empty string
        // is dropped. The piece beginning " this itself" keeps its leading space.
        String[] arr = content.getText().toString().split("\\.");
        for(int i=0; i<arr.length;i++){
            StemRegularTextView tv=new StemRegularTextView(getActivity());
            char bullet=0x2022;
            // The leading "\n" puts a blank line above each bullet. The "." restores the period
            // that split removed.
            tv.setText("\n "+bullet +" "+arr[i]+("."));

            tv.setTextColor(Color.WHITE);
            tv.setLayoutParams(params);
            contain.addView(tv);
        }
        // Emptied last because its text was needed as the source for the split.
        content.setText("");
        return myView;
    }


}
