/*
 * Displays one exercise passed in the "exercise" extra: an illustration, its name, its
 * instructions as bullet lines, and a button that runs a YouTube search for a how-to video.
 * Exercises of type "bw" are animated from numbered PNG frames under exe_img. Others show one JPEG
 * from gym_img named by exercise id. Without the extra, the layout shows with nothing filled in
 * and the video button gets no listener.
 */
package ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import db.dbmodel.ExerciseDB;

import intensify.fit.homeandgymtrainer.R;

import java.io.IOException;
import java.io.InputStream;

import ui.customui.StemBoldTextView;
import ui.customui.StemRegularTextView;

public class ExersiceInfoActivity extends Activity {

    ImageView exercise_iv;
    ImageView video_bt;
    ImageView bwexercise_iv;
    StemBoldTextView exercisename_tv;

    LinearLayout container;
    ExerciseDB exercise;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exerciseinfo);

        // getExtras is checked first, so a launch without extras leaves exercise null and skips
        // all the filling below.
        if(getIntent().getExtras()!=null)
        {
            exercise = (ExerciseDB)getIntent().getSerializableExtra("exercise");
        }

        exercise_iv = (ImageView)findViewById(R.id.exercise_iv);
        bwexercise_iv = (ImageView)findViewById(R.id.bwexercise_iv);
        exercisename_tv = (StemBoldTextView)findViewById(R.id.exercise_name);
        container = (LinearLayout)findViewById(androidx.navigation.ui.R.id.container);

        AssetManager assetManager = getAssets();

        if(exercise != null)
        {


             if(exercise.getType().equals("bw"))
             {
                 String path =exercise.getImages();
                 // Starts as an empty array, so a failed asset listing yields zero frames instead
                 // of a null array.
                 String[] files = new String[0];
                 try {
                     files = assetManager.list("exe_img/" + path);
                 } catch (IOException e) {
                     e.printStackTrace();
                 }
                 InputStream inputStream1 = null;

                 // Frame timing depends on the count: more than two frames play at 200 ms each,
                 // otherwise 500 ms. Example: 4 frames make an 800 ms cycle and 2 frames a 1000 ms
                 // cycle.
                 int duration = 500;
                 if(files.length>2) {
                     duration = 200;
                 }

                 AnimationDrawable animation = new AnimationDrawable();
                 // Frame names are built from the counter, 1.png up to N.png, where N is the
                 // number of files listed in the folder, not taken from the listing itself.
                 for (int j = 1; j <= files.length; j++) {
                     try {
                         inputStream1 = assetManager.open("exe_img/" + path + "/" + j + ".png");
                     } catch (IOException e) {
                         e.printStackTrace();
                     }
                     BitmapDrawable frame = new BitmapDrawable(inputStream1);
                     if (inputStream1 != null) {
                         try {
                             inputStream1.close();
                         } catch (IOException e) {
                             e.printStackTrace();
                         }
                         // Reset after closing, so if the next open fails that frame gets a null
                         // stream rather than this closed one.
                         inputStream1 = null;
                     }
                     animation.addFrame(frame, duration);
                 }

                 bwexercise_iv.setVisibility(View.VISIBLE);
                 bwexercise_iv.setBackgroundDrawable(animation);

                 animation.start();

             }else
             {
                 InputStream inputStream = null;

                 try {
                     inputStream = assetManager.open("gym_img/"+exercise.getExercise_id()+".jpg");
                 } catch (IOException e) {
                     e.printStackTrace();
                 }

                 Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                 if (inputStream != null) {
                     try {
                         inputStream.close();
                     } catch (IOException e) {
                         e.printStackTrace();
                     }
                 }
                 exercise_iv.setVisibility(View.VISIBLE);
                 exercise_iv.setImageBitmap(bitmap);
             }


            exercisename_tv.setText(exercise.getExerciseName()+"");

            // Instructions are split on periods and each piece gets a bullet and its period back.
            // Example: "Keep back straight. Lower slowly." becomes "• Keep back straight." and "•
            // Lower slowly."; split drops the trailing empty piece.
            String[] array = exercise.getInfo().split("\\.");
            for (int i = 0; i < array.length; i++) {
                StemRegularTextView textView= new StemRegularTextView(this);
                textView.setText("\n \u2022 "+array[i]+".");
                textView.setTextColor(Color.WHITE);
                container.addView(textView);
            }

            video_bt = (ImageView)findViewById(R.id.video_bt);

            video_bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    openYoutube("How to do "+exercise.getExerciseName());

                }
            });


        }




    }

    /**
     * setPackage restricts the search intent to the YouTube app, which receives the keyword in the
     * "query" extra. NEW_TASK starts it in its own task.
     */
    public void openYoutube(String keyword)
    {
        Intent intent = new Intent(Intent.ACTION_SEARCH);
        intent.setPackage("com.google.android.youtube");
        intent.putExtra("query", keyword);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
