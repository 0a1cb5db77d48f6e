/*
 * Shows weight-loss tip five in the shared tip layout. It sets a fixed title and body, then splits
 * the body at each period. Each piece is rebuilt as a white bulleted line inside the layout's
 * container. The original body view is then emptied, and all work runs in onCreateView.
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

public class FiveTipFragment extends Fragment {

    private View myView;

    TextView title,content;



    public View onCreateView(LayoutInflater l, ViewGroup vg, Bundle b) {

        myView = l.inflate(R.layout.weightloss_layout, vg, false);
        title=myView.findViewById(R.id.titletv);

        content=myView.findViewById(R.id.contenttv);

        title.setText("Stay away from sweetened bottle drinks, especially sodas");


        content.setText("  Hey all those colas and fizzy drinks are sweetened with sugar and sugar means calories. The more you can cut out on these sweetened bottle drinks, the better for you. So if you must drink sodas, then stick to diet sodas");
        final LinearLayout container = myView.findViewById(R.id.container);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels: 20 on the left and right, none on the top or bottom.
        params.setMargins(20,0,20,0);
        // The body has two periods and no final one, so it splits into three pieces. The loop
        // appends "." to every piece, which also closes "diet sodas". The two leading spaces stay
        // in the first bullet.
        String[] arr = content.getText().toString().split("\\.");
        for(int i=0; i<arr.length;i++){
            StemRegularTextView tv=new StemRegularTextView(getActivity());
            char bullet=0x2022;
            tv.setText("\n "+bullet +" "+arr[i]+("."));

            tv.setTextColor(Color.WHITE);
            tv.setLayoutParams(params);
            container.addView(tv);
        }

        // Cleared so that the body text shows only through the bullet views.
        content.setText("");




        return myView;
    }

}
