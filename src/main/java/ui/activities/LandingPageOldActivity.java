/*
 * Startup screen that makes sure the local database holds the bundled reference data, then routes
 * the user. On a background thread, storeData checks the exercise table; if it already has rows,
 * it goes straight to routing. Otherwise it parses three JSON assets with Gson and inserts
 * exercises, food items with their units, and physical activities with their intensities, all
 * through the shared DataBaseManager. Routing goes to DashboardActivity when a "currentfat"
 * preference exists and to MainActivity otherwise, and this screen then finishes.
 */
package ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.widget.ProgressBar;

import com.google.gson.Gson;

import db.DataBaseManager;
import db.dbmodel.FoodItem;
import db.dbmodel.Intensity;
import db.dbmodel.PhysicalActivity;
import db.dbmodel.Unit;

import intensify.fit.homeandgymtrainer.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import model.ExerciseResponse;
import model.FoodItemResponse;
import model.PhysicalActivityResponse;

import utils.Helper;

public class LandingPageOldActivity extends Activity {
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landingpage);
        progressBar = (ProgressBar) findViewById(R.id.lp_pb);
        // The shared manager is first obtained here, on the main thread and with the application
        // context; storeData asks for the same instance again.
        DataBaseManager.getInstance(getApplicationContext());
        // AsyncTask.execute runs the Runnable off the main thread, so asset parsing and inserts do
        // not block the UI. startActivity and finish are then called from that background thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                storeData();
            }
        });
    }


    /**
     * Logs a Base64 SHA-1 digest of every signing certificate of the named package, since "SHA"
     * names SHA-1 among the Java security algorithms. A failed lookup or a missing algorithm is
     * only logged.
     */
    private void printKeyHash() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo("YOUR PACKAGE NAME", PackageManager.GET_SIGNATURES);

            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }

        } catch (PackageManager.NameNotFoundException e) {
            Log.e("KeyHash:", e.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("KeyHash:", e.toString());
        }

    }

    public void storeData() {
        DataBaseManager dbManager = DataBaseManager.getInstance(getApplicationContext());
        // A non-empty exercise table is taken to mean the bundled data is already loaded, so the
        // food and activity tables are not checked.
        if (dbManager.fetchExerciseList() != null && dbManager.fetchExerciseList().size() != 0) {
            if (Helper.getPreferences(LandingPageOldActivity.this, "currentfat") != null) {
                Intent i = new Intent(LandingPageOldActivity.this, DashboardActivity.class);
                startActivity(i);
            } else {
                Intent i_health = new Intent(LandingPageOldActivity.this, MainActivity.class);
                startActivity(i_health);
            }
            LandingPageOldActivity.this.finish();
        } else {
            InputStream is = null;
            InputStream iFoodDB = null;
            InputStream iActivityDB = null;
            try {
                AssetManager assetManager = getAssets();
                is = assetManager.open("exercises.txt");
                iFoodDB = assetManager.open("fooddb.txt");
                iActivityDB = assetManager.open("activitydb.txt");
                Gson gson = new Gson();
                // The readers decode with the platform default charset, and Gson reads each stream
                // into its matching response type.
                InputStreamReader inputStreamReader = new InputStreamReader(is);
                InputStreamReader inputStreamReaderFoodDB = new InputStreamReader(iFoodDB);
                InputStreamReader inputStreamReaderActivityDB = new InputStreamReader(iActivityDB);
                ExerciseResponse list = gson.fromJson(inputStreamReader, ExerciseResponse.class);
                FoodItemResponse foodList = gson.fromJson(inputStreamReaderFoodDB, FoodItemResponse.class);
                PhysicalActivityResponse activityList = gson.fromJson(inputStreamReaderActivityDB, PhysicalActivityResponse.class);
                Log.i("LandingPage", "length of list: " + list.getExerciselist().size());
                try {
                    Log.i("DashboardActivity", "instert status: " + dbManager.insertExerciseData(list.getExerciselist()));
                    // Each food item is inserted before its units. The units are copied into a new
                    // list, and each one is given its parent item before insertion, so every unit
                    // refers to a food item that is already stored.
                    for (int i = 0; i < foodList.getFood().size(); i++) {
                        dbManager.insertFoodItem((FoodItem) foodList.getFood().get(i));
                        ArrayList<Unit> units = new ArrayList<Unit>(((FoodItem) foodList.getFood().get(i)).getUnit());
                        for (int u = 0; u < units.size(); u++) {
                            units.get(u).setFoodItem((FoodItem) foodList.getFood().get(i));
                            dbManager.insertUnit(units.get(u));
                        }
                    }
                    // Activities and their intensities follow the same parent-first order as food
                    // items and units.
                    for (int j = 0; j < activityList.getResult().size(); j++) {
                        dbManager.insertActivity((PhysicalActivity) activityList.getResult().get(j));
                        ArrayList<Intensity> intensities = new ArrayList<Intensity>(((PhysicalActivity) activityList.getResult().get(j)).getIntensity());
                        for (int u = 0; u < intensities.size(); u++) {
                            intensities.get(u).setPhysicalActivity((PhysicalActivity) activityList.getResult().get(j));
                            dbManager.insertIntensity(intensities.get(u));
                        }
                    }
                    // Navigation happens only after every insert completes. If any insert throws,
                    // the error is logged and this screen is closed.
                    if (Helper.getPreferences(LandingPageOldActivity.this, "currentfat") != null) {
                        Intent i = new Intent(LandingPageOldActivity.this, DashboardActivity.class);
                        startActivity(i);
                    } else {
                        Intent i_health = new Intent(LandingPageOldActivity.this, MainActivity.class);
                        startActivity(i_health);
                    }
                    LandingPageOldActivity.this.finish();
                } catch (Exception e) {
                    Log.e("DashboardActivity", "insert failed", e);
                    LandingPageOldActivity.this.finish();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The streams are closed whether loading succeeded or failed, including after an
                // IOException.
                Helper.closeStream(is);
                Helper.closeStream(iFoodDB);
                Helper.closeStream(iActivityDB);
            }
        }

    }
}
