/*
 * Shows weight-loss tip seven in the shared tip layout. It sets a fixed title and body, then
 * splits the body at periods. Each piece is added as a white bulleted StemRegularTextView to the
 * layout's container, and the body view is then emptied. All of this happens in onCreateView.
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

public class SevenTipFragment extends Fragment {

    private View myView;

    TextView title,content;



    public View onCreateView(LayoutInflater l, ViewGroup vg, Bundle b) {
        //logic to perform when the fragment's UI is to be loaded
        myView = l.inflate(R.layout.weightloss_layout, vg, false);
        title=myView.findViewById(R.id.titletv);
        content=myView.findViewById(R.id.contenttv);

        title.setText("Eat fresh fruit instead of drinking fruit juice");


        content.setText(" Juice is often sweetened but fresh fruits have natural sugars. When you eat fruit, you are taking in a lot of fiber, which is needed by the body, and fruits of course are an excellent source of vitamins.");
        final LinearLayout container = myView.findViewById(R.id.container);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(20,0,20,0);
        // The body has two sentences, each ending in ".", so split returns exactly two pieces.
        // "sugars" and "vitamins" each get their period back in the loop.
        String[] arr = content.getText().toString().split("\\.");
        for(int i=0; i<arr.length;i++){
            // getActivity() supplies the context. It is non-null here because onCreateView runs
            // while the fragment is attached.
            StemRegularTextView tv=new StemRegularTextView(getActivity());
            char bullet=0x2022;
            tv.setText("\n "+bullet +" "+arr[i]+("."));

            tv.setTextColor(Color.WHITE);
            tv.setLayoutParams(params);
            container.addView(tv);
        }

        // Cleared so the sentences appear only as bullets.
        content.setText("");


        return myView;
    }

}
