/*
 * Shows heart-rate measuring instructions, with a button that closes the screen and another that
 * opens a YouTube search for a how-to video.
 */
package ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import intensify.fit.homeandgymtrainer.R;

public class MeasureHeartrateActivity extends Activity {

    RelativeLayout doneBT;
    ImageView videoBT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measureheartrate);

        videoBT = (ImageView)findViewById(R.id.video_bt);



        videoBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openYoutube("How to measure heart rate ");
            }
        });

        doneBT = (RelativeLayout)findViewById(R.id.done_bt);

        // Done just finishes; nothing is returned to the caller.
        doneBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });
    }

    /**
     * Builds an ACTION_SEARCH intent limited to the YouTube package, passing the keyword as the
     * "query" extra; FLAG_ACTIVITY_NEW_TASK starts it in its own task.
     */
    public void openYoutube(String keyword) {

        Intent intent = new Intent(Intent.ACTION_SEARCH);
        intent.setPackage("com.google.android.youtube");
        intent.putExtra("query", keyword);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
