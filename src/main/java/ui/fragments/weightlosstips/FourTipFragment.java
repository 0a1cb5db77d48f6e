/*
 * Shows weight-loss tip four in the shared tip layout. It sets a fixed title and a long body, then
 * breaks the body apart at periods. Each sentence is rendered as a white bulleted
 * StemRegularTextView in the layout's container, and the original body view is then emptied.
 * Everything happens in onCreateView.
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

public class FourTipFragment extends Fragment {

    private View myView;

    TextView title,content;

    public View onCreateView(LayoutInflater l, ViewGroup vg, Bundle b) {

        myView = l.inflate(R.layout.weightloss_layout, vg, false);
        title=myView.findViewById(R.id.titletv);

        content=myView.findViewById(R.id.contenttv);

        title.setText("Have another glass of water while you are having the meal");
        content.setText("  Again this is another great how to lose weight fast super tip and a way of making yourself full, another great weight loss tips, so that you can actually rise from the table eating less but feeling full just the same. Instead of drinking it one gulp, take sips after each morsel. It will help the food to settle faster so that you get that feeling that you are full faster.Water is such a remarkable thing, but seldom do we give it the credit that it deserves. Did you know that over 66% of your body weight is nothing but water Its amazing! Water also plays a vital role in weight control, which is why I donated so much space to it, above.");



        final LinearLayout container = myView.findViewById(R.id.container);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels: 20 on the left and right, none on the top or bottom.
        params.setMargins(20,0,20,0);
        // Only "." splits, so "Its amazing!" stays inside its sentence. The body yields five
        // pieces because split drops the empty string after the final period. The piece after
        // "faster." begins directly with "Water", since no space follows that period.
        String[] arr = content.getText().toString().split("\\.");
        for(int i=0; i<arr.length;i++){
            StemRegularTextView tv=new StemRegularTextView(getActivity());
            char bullet=0x2022;
            tv.setText("\n "+bullet +" "+arr[i]+("."));

            tv.setTextColor(Color.WHITE);
            tv.setLayoutParams(params);
            container.addView(tv);
        }

        // Blanked so that only the bullet views show the tip.
        content.setText("");


        return myView;
    }

}
