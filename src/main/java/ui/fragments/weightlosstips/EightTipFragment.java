/*
 * Shows weight-loss tip eight in the shared tip layout. It sets a fixed title and body, then reads
 * the body back and splits it at every period. Each piece becomes a white bulleted
 * StemRegularTextView added to the layout's container. Finally the original body view is emptied,
 * and all of this runs inside onCreateView.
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

public class EightTipFragment extends Fragment {

    private View myView;

    TextView title,content;



    public View onCreateView(LayoutInflater l, ViewGroup vg, Bundle b) {

        myView = l.inflate(R.layout.weightloss_layout, vg, false);
        title=myView.findViewById(R.id.titletv);
        content=myView.findViewById(R.id.contenttv);

        title.setText("Opt for fresh fruit juices");
        content.setText(" If you do have a craving for fruit juice then go for fresh fruit juice. instead of these that contain artificial flavors and colors. Or even better, try making your own fruit juice taking care not to sweeten it with too many calories");

        final LinearLayout container = myView.findViewById(R.id.container);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(20,0,20,0);
        // The split gives three pieces. The last piece ends at "calories" with no period, and it
        // still gets one from the loop. Trailing empty strings would be dropped by split.
        String[] arr = content.getText().toString().split("\\.");
        for(int i=0; i<arr.length;i++){
            StemRegularTextView tv=new StemRegularTextView(getActivity());
            char bullet=0x2022;
            tv.setText("\n "+bullet +" "+arr[i]+("."));

            tv.setTextColor(Color.WHITE);
            tv.setLayoutParams(params);
            container.addView(tv);
        }

        // Emptied so that the tip appears only as bullets, not twice.
        content.setText("");
        return myView;
    }





}
