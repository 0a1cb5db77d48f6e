/*
 * Shows weight-loss tip two in the shared tip layout. It sets a fixed title and body, then splits
 * the body at periods. Each sentence is added as a white bulleted StemRegularTextView to the
 * container found in the inflated view, and the original body view is then emptied. All work
 * happens in onCreateView.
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

public class TwoTipFragment extends Fragment {

    private View myView;

    TextView title,content;

    LinearLayout container;

    public View onCreateView(LayoutInflater l, ViewGroup vg, Bundle b) {

        myView = l.inflate(R.layout.weightloss_layout, vg, false);
        title=myView.findViewById(R.id.titletv);

        content=myView.findViewById(R.id.contenttv);

        title.setText("Start your day with a glass of water");

        content.setText(" As soon as you wake up, gulp down a glass of cool water. Its a wonderful way to start you day and you only need a lesser quantity of your breakfast drink after that. A glass of water lets out all your digestive juices and sort of lubricates the insides of your body. You may have your morning cup of tea but have it after a glass of water. It is good for you.");
        final LinearLayout container = myView.findViewById(R.id.container);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(20,0,20,0);
        // Five sentences each end in ".", so split returns five pieces; the trailing empty string
        // is dropped. The last piece is " It is good for you".
        String[] arr = content.getText().toString().split("\\.");
        for(int i=0; i<arr.length;i++){
            StemRegularTextView tv=new StemRegularTextView(getActivity());
            char bullet=0x2022;
            // The leading "\n" gives every bullet a blank line above it. The "." restores the
            // period removed by split.
            tv.setText("\n "+bullet +" "+arr[i]+("."));

            tv.setTextColor(Color.WHITE);
            tv.setLayoutParams(params);
            container.addView(tv);
        }

        // Emptied so the body appears only through the bullet views.
        content.setText("");

        return myView;
    }

}
