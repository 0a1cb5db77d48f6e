/*
 * Lists questions and answers from the bundled faqs.txt asset, which Gson parses as JSON into a
 * Faqjson object, adding one white text view per entry to the container.
 */
package ui.activities;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.google.gson.Gson;

import intensify.fit.homeandgymtrainer.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import model.Faqjson;

import ui.customui.StemRegularTextView;

public class WorkoutInfoActivity extends Activity{

    LinearLayout container;
    ArrayList<Faqjson.Faqs> qaList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workoutinfo);

        container = (LinearLayout)findViewById(androidx.navigation.ui.R.id.container);

        InputStream istr = null;
        AssetManager mngr = this.getAssets();
        try {
            istr = mngr.open("faqs.txt");



        } catch (IOException e) {
            e.printStackTrace();
        }

        Gson gson = new Gson();
        // Closing this reader in the finally block also closes the asset stream beneath it.
        InputStreamReader reader = new InputStreamReader(istr);
        Faqjson fa;
        try {
            fa = gson.fromJson(reader, Faqjson.class);
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        qaList = fa.getResult();

        for(int i=0; i<qaList.size(); i++){

            StemRegularTextView tv = new StemRegularTextView(WorkoutInfoActivity.this);
            // Each entry reads "Q: " and the question, a blank line, then " A: " and the answer,
            // ending with a newline.
            tv.setText("Q: "+qaList.get(i).getQuestion()+"\n \n A: "+qaList.get(i).getAnswer()+"\n");
            tv.setTextColor(Color.WHITE);
            container.addView(tv);

        }

    }
}
