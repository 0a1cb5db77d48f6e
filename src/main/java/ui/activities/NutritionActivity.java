/*
 * Shows a nutrition hub inside the drawer that BaseActivity provides, with a bottom navigation bar
 * and a grid of tool buttons. Tapping a navigation tab replaces this screen with another top-level
 * activity. Tapping a tool button stores a tag in action and opens that tool on top of this
 * screen. The fat-burning button asks for external-storage write permission. When the answer
 * arrives, onRequestPermissionsResult copies the matching PDF from the assets to the external
 * storage root if it is not already there, and hands it to a PDF viewer through a FileProvider
 * content URI.
 */
package ui.activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import intensify.fit.homeandgymtrainer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class NutritionActivity extends BaseActivity {

    /**
     * Holds the tag of the tool button tapped most recently, taken from the constants below. It
     * stays empty until a tool is opened.
     */
    public String action = "";
    /**
     * Tags stored in action. Each one names the tool screen that was opened from this hub.
     */
    private String TESTACTIVITY = "testactivity";
    private String WEIGHTLOSS = "weightloss";
    private String WEEKLY = "weekly";
    private String BMI = "bmi";
    private String BODYFAT = "bodyfat";
    private String CALORIE = "calorie";
    /**
     * Tabs of the bottom navigation bar. Each one is looked up in onCreate and gets a listener
     * there.
     */
    RelativeLayout home_bt, diet_bt, profile_bt, exercisedb_bt, feed_bt;
    /**
     * nutrition_iv is only given a drawable. The other ImageViews act as tool buttons.
     */
    ImageView nutrition_iv, sevenDay_bt, weekly_bt, tipWeightLoss_bt, BMI_bt, fatcal_bt, calorie_bt, fatburning_bt;
    private RelativeLayout challenge_bt;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated without attaching it to a parent, so inflate returns the content
        // root itself. That root is then added at index 0, first among the drawer's children.
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_nutritionnew, null, false);
        drawer.addView(contentView, 0);
        getSupportActionBar().setTitle("Nutrition");
        
        
        
        nutrition_iv = (ImageView)findViewById(R.id.meal_icon);
        nutrition_iv.setBackgroundResource(R.drawable.meal_icon);
        home_bt = (RelativeLayout)findViewById(R.id.home_bt);
        challenge_bt = (RelativeLayout)findViewById(R.id.challenge_bt);
        diet_bt = (RelativeLayout)findViewById(R.id.nutrition_bt);
        profile_bt = (RelativeLayout)findViewById(R.id.profile_bt);
        exercisedb_bt = (RelativeLayout)findViewById(R.id.exercises_bt);
        feed_bt = (RelativeLayout)findViewById(R.id.feeds_bt);



        // Each bottom-bar tab starts its screen with no transition animation and then finishes
        // this activity. Tabs therefore swap in place instead of piling up on the back stack.
        home_bt.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(NutritionActivity.this, DashboardActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
            }
        });
        
        
        exercisedb_bt.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                
                Intent intent = new Intent(NutritionActivity.this, ExercisesDBActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
            }
        });
        
        
        feed_bt.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(NutritionActivity.this, NewsFeedActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
            }
        });
        
        profile_bt.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(NutritionActivity.this, ProfileActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
            }
        });
        
        challenge_bt.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(NutritionActivity.this, PlanActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
            }
        });
        
        // Unlike the tabs, the tool buttons leave this activity running, so Back from a tool
        // returns to this hub.
        sevenDay_bt = (ImageView)findViewById(R.id.sevenday_bt);
        
        sevenDay_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                
                action = TESTACTIVITY;
                startActivity(new Intent(NutritionActivity.this, TestActivity.class));
            }
        });
        
        
        weekly_bt = (ImageView)findViewById(R.id.weekly_bt);
        weekly_bt.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v){
                        action = WEEKLY;
                        startActivity(new Intent(NutritionActivity.this, WeeklyMealPlan.class));
                    }
                }
        );
        // Request code 2 selects the fatburning branch of onRequestPermissionsResult. The request
        // itself shows nothing; the PDF only opens once the user's answer is delivered.
        fatburning_bt = (ImageView)findViewById(R.id.fatburning_bt);
        fatburning_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the brochure is opened once the permission result arrives
                ActivityCompat.requestPermissions(
                        NutritionActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2
                );
            }
        });
        tipWeightLoss_bt = (ImageView)findViewById(R.id.tipweightloss_bt);
        tipWeightLoss_bt.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    action = WEIGHTLOSS;
                    startActivity(new Intent(NutritionActivity.this, WeightLossActivity.class));
                }
            }
        );
        
        BMI_bt = (ImageView)findViewById(R.id.bmi_bt);
        BMI_bt.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v){
                        action = BMI;
                        startActivity(new Intent(NutritionActivity.this, BMIActivity.class));
                    }
                }
        );
        
        fatcal_bt = (ImageView)findViewById(R.id.fatcal);
        fatcal_bt.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v){
                        action = BODYFAT;
                        startActivity(new Intent(NutritionActivity.this, BodyFatCalculator.class));
                    }
                }
        );
        
        calorie_bt = (ImageView)findViewById(R.id.calorie_bt);
        calorie_bt.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v){
                        action = CALORIE;
                        startActivity(new Intent(NutritionActivity.this, CalorieCalculatorActivity.class));

                    }
                }
        );
        
    }

    /**
     * Opens a PDF that is already stored in the app's internal files directory. The file is turned
     * into a content URI under the package name plus ".provider" authority, and FileProvider
     * throws IllegalArgumentException if the manifest does not declare that authority or if the
     * file lies outside its configured paths.
     */
    private void CopyReadAssets(String file_name)
    {
        AssetManager assetManager = getAssets();
        File file = new File(getFilesDir(),file_name);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Uri uri = FileProvider.getUriForFile(NutritionActivity.this, getApplicationContext().getPackageName() + ".provider", file);
        intent.setDataAndType(uri, "application/pdf");
        PackageManager pm = getPackageManager();
        // Explicitly grants read and write access on the URI to every activity that can handle the
        // view intent. Whichever viewer ends up being chosen can then open the file.
        List<ResolveInfo> resInfoList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        // Starting the viewer only when some activity resolves avoids an ActivityNotFoundException
        // on devices that have no PDF viewer.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * Copies the asset named filepath plus ".pdf" into the external storage root, matching the
     * name without regard to case. The copy keeps the asset's own spelling of the name. If no
     * asset matches, nothing is written.
     */
    private  void CopyAssetsbrochure(String filepath) {
        AssetManager assetManager = getAssets();

        String[] files = null;
        try {
            // An empty path lists the top level of the assets folder.
            files = assetManager.list("");
        } catch (IOException e) {
            Log.e("tag", e.getMessage());
        }
        for(int i=0; i<files.length; i++) {
            if (files[i].equalsIgnoreCase(filepath+".pdf")) {
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = assetManager.open(files[i]);
                    File outFile = new File(Environment.getExternalStorageDirectory() + "/" + files[i]);
                    out = new FileOutputStream(outFile);
                    copyFile(in, out);
                    in.close();
                    in = null;
                    out.flush();
                    out.close();
                    out = null;
                    // Returns after the first successful copy, so at most one file is written per
                    // call.
                    return;
                } catch (Exception e) {
                    try {
                        if (in != null) in.close();
                    } catch (IOException ignored) {
                    }
                    try {
                        if (out != null) out.close();
                    } catch (IOException ignored) {
                    }
                    new File(Environment.getExternalStorageDirectory() + "/" + files[i]).delete();
                    Log.e("tag", e.getMessage());
                }
            }
        }
    }

    /**
     * Streams the input to the output in 1 KB chunks until read returns -1. Only the count
     * actually read is written, so a short last chunk is not padded. The caller owns both streams
     * and must close them.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * The request code picks the brochure: 1 opens caloriechart.pdf and 2 opens fatburning.pdf.
     * Only the first result is checked, because each request asks for one permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The asset is copied only when the file is absent, so a copy made earlier is
                    // reused.
                    if( !new File(Environment.getExternalStorageDirectory() + "/" + "caloriechart.pdf").exists() ) {
                        CopyAssetsbrochure("caloriechart");
                    }
                    File file = new File(Environment.getExternalStorageDirectory()
                            + "/" + "caloriechart.pdf");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The file is exposed through the package name plus ".IntenseProvider"
                    // authority, so the viewer gets a content URI rather than a file path.
                    intent.setDataAndType(FileProvider.getUriForFile(NutritionActivity.this,
                            getApplicationContext().getPackageName() + ".IntenseProvider", file), "application/pdf");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The second setFlags replaces the first, leaving FLAG_ACTIVITY_NEW_TASK. That
                    // flag is required because the viewer is launched from the application
                    // context, not from an activity. addFlags then adds the read grant the viewer
                    // needs for the URI.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    // ActivityNotFoundException means no installed app handles PDFs. A toast is
                    // shown instead of crashing.
                    try {
                        getApplicationContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(NutritionActivity.this, "NO Pdf Viewer", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(NutritionActivity.this, "Permission denied to read your External storage", Toast.LENGTH_SHORT).show();
                    // permission denied
                }
                return;
            case 2:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Same steps as case 1, applied to fatburning.pdf.
                    if( !new File(Environment.getExternalStorageDirectory() + "/" + "fatburning.pdf").exists() ) {
                        CopyAssetsbrochure("fatburning");
                    }
                    File file = new File(Environment.getExternalStorageDirectory()
                            + "/" + "fatburning.pdf");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(FileProvider.getUriForFile(NutritionActivity.this,
                            getApplicationContext().getPackageName() + ".IntenseProvider", file), "application/pdf");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    try {
                        getApplicationContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(NutritionActivity.this, "NO Pdf Viewer", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(NutritionActivity.this, "Permission denied to read your External storage", Toast.LENGTH_SHORT).show();
                    // permission denied
                }
                return;
        }
    }
    
    /**
     * super.onBackPressed finishes this hub first. The dashboard is then started with
     * FLAG_ACTIVITY_CLEAR_TOP, so an existing dashboard instance is brought forward with the
     * activities above it cleared.
     */
    @Override
    public void onBackPressed() {
        
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
}
