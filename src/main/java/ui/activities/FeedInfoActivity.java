/*
 * Shows one article from the "feed" extra: its title, its body split into sentence lines, an
 * optional picture, a like toggle saved through DataBaseManager, and a share button. Sharing
 * captures the parent layout's drawing cache as a bitmap. The bitmap is written to a timestamped
 * file under the app's folder on external storage and sent with a text message through a
 * FileProvider URI. When write permission is missing, the tap requests it and
 * onRequestPermissionsResult repeats the save and share with the bitmap kept in bm. The imagefile
 * field links getOutputMediaFile, storeImage and both share paths.
 */
package ui.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import db.DataBaseManager;
import db.dbmodel.ExerciseDB;
import db.dbmodel.FeedInfo;

import intensify.fit.homeandgymtrainer.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import ui.customui.StemBoldTextView;
import ui.customui.StemRegularTextView;

import utils.Helper;

public class FeedInfoActivity extends Activity {

    ImageView exercise_iv;
    ImageView video_bt;
    ImageView bwexercise_iv;
    StemRegularTextView exercisename_tv;
    StemBoldTextView titleHeader;

    LinearLayout container;
    ExerciseDB exercise;
    ImageView backBT, shareBT;
    private String  feedInfo= "";
    FeedInfo feed;
    ImageView likeBt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedinfo);


        final int splashTimeOut = 2000;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {


            }
        }, splashTimeOut);


        // This screen needs a feed extra: feed is read unconditionally further down in onCreate.
        if(getIntent().getExtras()!=null)
        {
            feed = (FeedInfo)getIntent().getSerializableExtra("feed");
        }

        parent = findViewById(devs.mulham.horizontalcalendar.R.id.parent);
        // The drawing cache has to be on before the share tap, so that getDrawingCache returns the
        // rendered parent layout as a bitmap.
        parent.setDrawingCacheEnabled(true);

        exercise_iv = (ImageView)findViewById(R.id.exercise_iv);
        backBT = (ImageView) findViewById(R.id.back_bt);

        backBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        likeBt = (ImageView) findViewById(R.id.like_bt);

        likeBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Flips the liked state, swaps the heart icon to match, and passes the whole feed
                // object with its new flag to insertFeed. A SQLException is only printed, and the
                // icon and in-memory flag stay changed.
                if(feed.isLiked())
                {
                    likeBt.setImageResource(R.drawable.heart);
                    feed.setLiked(false);
                    try {
                        DataBaseManager.getInstance(FeedInfoActivity.this).insertFeed(feed);
                    } catch (SQLException throwables) {
                        throwables.printStackTrace();
                    }
                }else
                {
                    likeBt.setImageResource(R.drawable.redheart);
                    feed.setLiked(true);
                    try {
                        DataBaseManager.getInstance(FeedInfoActivity.this).insertFeed(feed);
                    } catch (SQLException throwables) {
                        throwables.printStackTrace();
                    }
                }

            }
        });

        shareBT = (ImageView) findViewById(R.id.share_bt);


        shareBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Captured into the field bm before the permission check, so that if permission
                // has to be requested, onRequestPermissionsResult shares this same capture.
                bm = parent.getDrawingCache();

                // The share path runs only on API 23 and later, where the runtime permission check
                // applies.
                if (Build.VERSION.SDK_INT >= 23 ){
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED) {
                        Log.v("checkpermission", "Permission is granted");

                        // storeImage sets imagefile through getOutputMediaFile. A null value means
                        // the folder could not be created, and the share is dropped.
                        storeImage(bm);
                        if (imagefile == null) {
                            return;
                        }

                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "\nHey there I just read this very informative health and fitness article on: \n\n" +
                                "https://play.google.com/store/apps/details?id=" +
                                getApplicationContext().getPackageName() + "\n\n");
                        // This second setType replaces text/plain, so the intent goes out as
                        // image/jpeg carrying both the text and the stream extras.
                        shareIntent.setType("image/jpeg");
                        // The authority is the package name plus ".IntenseProvider" and has to
                        // match a FileProvider declared for the app, or getUriForFile throws.
                        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                                FeedInfoActivity.this, getApplicationContext().getPackageName() + ".IntenseProvider", imagefile));

                        startActivity(Intent.createChooser(shareIntent, ""));

                    } else {
                        // The share resumes in onRequestPermissionsResult once the user answers.
                        ActivityCompat.requestPermissions(FeedInfoActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);

                    }
                }



            }
        });


        bwexercise_iv = (ImageView)findViewById(R.id.bwexercise_iv);
        titleHeader = (StemBoldTextView)findViewById(R.id.title_header);
        exercisename_tv = (StemRegularTextView)findViewById(R.id.exercise_name);
        container = (LinearLayout)findViewById(androidx.navigation.ui.R.id.container);

        feedInfo = feed.getContent();

        if(feed.isLiked())
        {
            likeBt.setImageResource(R.drawable.redheart);
        }

        titleHeader.setText(feed.getTitle());
        exercisename_tv.setText(feed.getTitle());

        // Body text is split on periods. The first piece is shown as is and each later one starts
        // on a new line, each with its period restored. Example: "Drink water. Sleep well." gives
        // "Drink water." and then a line "  Sleep well.".
        String[] array = feedInfo.split("\\.");
        for (int i = 0; i < array.length; i++) {
            StemRegularTextView textView= new StemRegularTextView(this);
            textView.setTextSize(12);

            if(i!=0)
            {
                textView.setText("\n "+array[i]+".");
            }else
            {
                textView.setText(array[i]+".");
            }

            textView.setTextColor(Color.WHITE);
            container.addView(textView);
        }

        AssetManager assetManager = getAssets();
        int len = array.length;

        // A picture is loaded through Helper only when a path is stored; an empty path leaves the
        // layout's own image.
        if(!feed.getUrlPath().isEmpty()) {
            exercise_iv.setImageBitmap(Helper.decodeSampledBitmapFromResource(feed.getUrlPath()));
        }

        if(exercise != null)
        {


            if(Helper.getPreferences(this, "environment").equalsIgnoreCase("Gym"))
            {
                InputStream inputStream = null;

                try {
                    inputStream = assetManager.open("gym_img/"+exercise.getExercise_id()+".jpg");
                } catch (IOException e) {
                    e.printStackTrace();
                }

                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                exercise_iv.setVisibility(View.VISIBLE);
                exercise_iv.setImageBitmap(bitmap);
            }else {

                String path =exercise.getImages();
                String[] files = new String[0];
                try {
                    files = assetManager.list("exe_img/" + path);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                InputStream inputStream1 = null;

                int duration = 500;
                if(files.length>2) {
                    duration = 200;
                }

                AnimationDrawable animation = new AnimationDrawable();
                for (int j = 1; j <= files.length; j++) {
                    try {
                        inputStream1 = assetManager.open("exe_img/" + path + "/" + j + ".png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    BitmapDrawable frame = new BitmapDrawable(inputStream1);
                    animation.addFrame(frame, duration);
                }

                bwexercise_iv.setVisibility(View.VISIBLE);
                bwexercise_iv.setBackgroundDrawable(animation);

                animation.start();

            }


            exercisename_tv.setText(exercise.getExerciseName()+"");



            video_bt = (ImageView)findViewById(R.id.video_bt);

            video_bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    openYoutube("How to do "+exercise.getExerciseName());

                }
            });


        }




    }

    public void openYoutube(String keyword)
    {
        Intent intent = new Intent(Intent.ACTION_SEARCH);
        intent.setPackage("com.google.android.youtube");
        intent.putExtra("query", keyword);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    RelativeLayout parent;
    private static final int REQUEST_CODE = 99;
    Bitmap bm;
    File imagefile;

    /**
     * Compresses the bitmap into the file chosen by getOutputMediaFile. Errors opening or writing
     * the file are only logged.
     */
    private void storeImage(Bitmap finalBitmap) {

        File pictureFile = getOutputMediaFile();
        if (pictureFile == null) {

            Log.d("FeedInfoActivity", "Error creating media file, check storage permissions: ");
            return;
        }


        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.close();
        } catch (FileNotFoundException e) {
            Log.d("FeedInfoActivity", "File not found: " + e.getMessage());
        } catch (IOException e) {
            Log.d("FeedInfoActivity", "Error accessing file: " + e.getMessage());
        }
    }

    /**
     * Builds Android/data/<package>/Files under the external storage root and creates it if
     * needed. If that fails, imagefile is cleared to null, which both share paths treat as a
     * cancel.
     */
    private File getOutputMediaFile() {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory()
                + "/Android/data/"
                + getApplicationContext().getPackageName()
                + "/Files");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                imagefile = null;
                return null;
            }
        }
        // The name goes down to the minute only, so two shares within one minute get the same name
        // and the later write replaces the earlier file.
        String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmm").format(new Date());
        String mImageName = "MI_" + timeStamp + ".jpg";
        imagefile = new File(mediaStorageDir.getPath() + File.separator + mImageName);
        return imagefile;
    }


    /**
     * Returns true below API 23 or when write access is already held. Otherwise it requests the
     * permission with request code 1 and returns false, and the answer arrives later through
     * onRequestPermissionsResult.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("isStorage","Permission is granted");
                return true;
            } else {

                Log.v("isStorage","Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v("isStorage","Permission is granted");
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Every request code is handled the same way. If the first result is a grant, the bitmap
        // kept in bm from the last share tap is saved and shared as in the click handler. A
        // denial, or the empty result of a cancelled request, does nothing.
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.v("OnRequestPermission","Permission: "+permissions[0]+ "was "+grantResults[0]);

            storeImage(bm);
            if (imagefile == null) {
                return;
            }
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "\nHey there I just read this very informative health and fitness article on: \n\n" +
                    "https://play.google.com/store/apps/details?id=" +
                    getApplicationContext().getPackageName() + "\n\n");
            shareIntent.setType("image/jpeg");
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                    this, getApplicationContext().getPackageName() + ".IntenseProvider", imagefile));
            startActivity(Intent.createChooser(shareIntent, ""));
        }
    }

    /**
     * super is not called; this screen is finished and the news feed is started in its place.
     */
    @Override
    public void onBackPressed() {

        startActivity(new Intent(this, NewsFeedActivity.class));
        finish();
    }
}
