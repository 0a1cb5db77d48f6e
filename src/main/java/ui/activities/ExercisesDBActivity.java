/*
 * Shows the exercise database screen, a grid of body-part cards plus a bottom navigation bar,
 * inside the drawer that BaseActivity provides. onCreate inflates the content and adapts the arm
 * cards to the stored "environment" preference. It then wires the listeners. Navigation-bar taps
 * replace this screen with another top-level screen. Card taps open ExerciseListActivity on top of
 * it with a two-letter "bodypart" code. The biceps tap reads the same preference again, so the
 * card's label and the list it opens stay in step with the setting. Back always leads to the
 * dashboard.
 */
package ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import intensify.fit.homeandgymtrainer.R;

import ui.customui.StemRegularTextView;

import utils.Helper;

/**
 * The activity is its own click listener for the eight body-part cards; the navigation buttons use
 * separate anonymous listeners instead.
 */
public class ExercisesDBActivity extends BaseActivity implements View.OnClickListener{
    CardView  chest_bt,back_bt,triceps_bt,biceps_bt,legs_bt, shoulders_bt,abs_bt,calves_bt;
    RelativeLayout home_bt,diet_bt,profile_bt,exercisedb_bt,feeds_bt;
    private RelativeLayout challenge_bt;
    StemRegularTextView bicepTV;
    ImageView exercisedb_iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The content is inflated without a parent and inserted at index 0 of drawer, so it comes
        // before any child view the drawer already holds.
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = layoutInflater.inflate(R.layout.activity_exercises, null, false);
        drawer.addView(contentView, 0);
        getSupportActionBar().setTitle("Exercise Databse");
        chest_bt = findViewById(R.id.chest_bt);
        back_bt = findViewById(R.id.back_bt);
        triceps_bt = findViewById(R.id.triceps_bt);
        biceps_bt = findViewById(R.id.biceps_bt);
        legs_bt = findViewById(R.id.legs_bt);
        shoulders_bt = findViewById(R.id.shoulders_bt);
        abs_bt = findViewById(R.id.abs_bt);
        calves_bt = findViewById(R.id.calves_bt);
        home_bt = (RelativeLayout) findViewById(R.id.home_bt);
        bicepTV = (StemRegularTextView)findViewById(R.id.biceps_tv);
        diet_bt = (RelativeLayout) findViewById(R.id.nutrition_bt);

        feeds_bt = (RelativeLayout) findViewById(R.id.feeds_bt);
        exercisedb_bt = (RelativeLayout) findViewById(R.id.exercises_bt);
        profile_bt = (RelativeLayout) findViewById(R.id.profile_bt);
        challenge_bt = (RelativeLayout) findViewById(R.id.challenge_bt);

        exercisedb_iv = (ImageView) findViewById(R.id.exercises_icon);

        exercisedb_iv.setBackgroundResource(R.drawable.trainingicon);
        // In Home mode there is no separate triceps card: GONE removes it from the layout so it
        // takes no space, and the biceps card is relabelled Arms. Any other value shows both cards
        // with their own labels.
        if(Helper.getPreferences(this,"environment").equals("Home"))
        {
            triceps_bt.setVisibility(View.GONE);
            bicepTV.setText("Arms");
        }else
        {
            triceps_bt.setVisibility(View.VISIBLE);
            bicepTV.setText("Biceps");
        }

        // Each navigation tap starts its target with no transition animation and finishes this
        // activity, so top-level screens replace one another rather than stacking up.
        home_bt. setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(ExercisesDBActivity.this, DashboardActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
            }
        });
        diet_bt. setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(ExercisesDBActivity.this, NutritionActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
            }
        });
        profile_bt. setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(ExercisesDBActivity.this, ProfileActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
            }
        });
        challenge_bt. setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(ExercisesDBActivity.this, PlanActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
            }
        });
        feeds_bt. setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ExercisesDBActivity.this, NewsFeedActivity.class));
                overridePendingTransition(0,0);
                finish();
            }
        });

        // All eight cards route to onClick below; the triceps card gets its listener even in Home
        // mode, though it cannot be tapped while GONE.
        chest_bt.setOnClickListener(this);
        back_bt.setOnClickListener(this);
        triceps_bt.setOnClickListener(this);
        biceps_bt.setOnClickListener(this);
        legs_bt.setOnClickListener(this);
        shoulders_bt.setOnClickListener(this);
        abs_bt.setOnClickListener(this);
        calves_bt.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // Dispatches on the tapped card's id. The list screen is started without finishing this
        // one, so back from the list returns here.
        switch(v.getId())
        {
            case R.id.chest_bt:
                 startActivity(new Intent(this, ExerciseListActivity.class).putExtra("bodypart","ch"));
                break;
            case R.id.back_bt:
                 startActivity(new Intent(this, ExerciseListActivity.class).putExtra("bodypart","ba"));
                break;
            case R.id.triceps_bt:
                startActivity(new Intent(this, ExerciseListActivity.class).putExtra("bodypart","tr"));
                break;
            case R.id.biceps_bt:
                // Example: with environment Gym this card opens the "bi" list. With Home, or any
                // other value, the same card, labelled Arms, opens the "tr" list, the same list
                // the triceps card opens.
                if(Helper.getPreferences(this, "environment").equals("Gym"))
                {
                    startActivity(new Intent(this, ExerciseListActivity.class).putExtra("bodypart","bi"));
                }else
                {
                    startActivity(new Intent(this, ExerciseListActivity.class).putExtra("bodypart","tr"));
                }

                break;
            case R.id.legs_bt:
                startActivity(new Intent(this, ExerciseListActivity.class).putExtra("bodypart","le"));
                break;
            case R.id.shoulders_bt:
                startActivity(new Intent(this, ExerciseListActivity.class).putExtra("bodypart","sh"));
                break;
            case R.id.abs_bt:
                startActivity(new Intent(this, ExerciseListActivity.class).putExtra("bodypart","ab"));
                break;
            case R.id.calves_bt:
                startActivity(new Intent(this, ExerciseListActivity.class).putExtra("bodypart","ca"));
                break;
        }
    }

    @Override
    public void onBackPressed() {

        // Goes to the dashboard instead of the previous screen. FLAG_ACTIVITY_CLEAR_TOP brings an
        // existing dashboard instance in the task forward and removes everything above it, and
        // finish drops this screen as well.
        Intent mainPage = new Intent(getApplicationContext(), DashboardActivity.class);
        mainPage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainPage);
        finish();
    }
}
