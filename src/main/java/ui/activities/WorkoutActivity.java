/*
 * Shows the details of a CompleteWorkout passed in the launching intent under "workout": its name,
 * exercise count, a computed duration and calorie figure, and a list of exercise rows. Warm-up and
 * main exercises are each turned into ExerciseExecution lists, then matched against the full
 * exercise table from DataBaseManager to get ExerciseDB rows. Animated warm-up rows are added in
 * both environments, and still-image main rows are added only when the "environment" preference is
 * Gym. Each row's view id indexes allList, which holds warm-up entries followed by main entries,
 * so a tap opens ExersiceInfoActivity for that entry. The start button passes the workout,
 * including any appended cardio entry, to BwWorkoutExecutionActivity.
 */
package ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;

import db.DataBaseManager;
import db.dbmodel.ExerciseDB;

import intensify.fit.homeandgymtrainer.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import model.CompleteWorkout;
import model.ExerciseExecution;
import model.Exercises;

import ui.customui.StemBoldTextView;
import ui.customui.StemRegularTextView;

import utils.Helper;

public class WorkoutActivity extends Activity implements View.OnClickListener{
    StemRegularTextView duration_Tv,numOfExersices_Tv,calories_Tv,workoutinfo_Tv;
    StemBoldTextView title_Tv;
    private CompleteWorkout workout;
    RelativeLayout start_bt;
    /**
     * One execution per main exercise, including the appended cardio entry, in the same order as
     * getMainExercises so the row loop can index both with the same i.
     */
    ArrayList<ExerciseExecution> exerciseList = new ArrayList<>();
    private ArrayList<ExerciseDB> workoutExerciseList;
    /**
     * Full exercise table loaded once in onCreate, and scanned by getExercises and getExerciseId.
     */
    List<ExerciseDB> allexerciseList=new ArrayList<>();
    LinearLayout container;
    /**
     * Warm-up executions keyed by exercise name; setBwExercises reads them by row index.
     */
    private ArrayList<ExerciseExecution> bwexerciseList;
    /**
     * Warm-up ExerciseDB rows first, then main rows; the view ids set on the rows are indexes into
     * this list.
     */
    private ArrayList<ExerciseDB> allList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workout);
        start_bt=(RelativeLayout)findViewById(R.id.start_bt);
        container=(LinearLayout)findViewById(R.id.container);
        allexerciseList=DataBaseManager.getInstance(this).fetchExerciseList();
        final AssetManager assetManager = getAssets();
        InputStream ims = null;
        try {
            ims = assetManager.open("workout.txt");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Gson gson = new Gson();
        Reader reader = new InputStreamReader(ims);
        try {
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        title_Tv=(StemBoldTextView)findViewById(R.id.workoutname_tv);
        numOfExersices_Tv=(StemRegularTextView)findViewById(R.id.numofex_tv);
        duration_Tv=(StemRegularTextView)findViewById(R.id.duration_tv);
        calories_Tv=(StemRegularTextView)findViewById(R.id.calories_tv);
        workoutinfo_Tv=(StemRegularTextView)findViewById(R.id.workoutinfo_tv);
        workout = (CompleteWorkout) getIntent().getSerializableExtra("workout");
        // A null cardio time means no cardio and becomes 0. The duration uses the main exercise
        // count before cardio is appended, the total sets and the rest of the first main exercise,
        // so at least one main exercise must exist.
        int cardio_time=(workout.getCardioTime()!=null?Integer.parseInt(workout.getCardioTime()):0);
        duration_Tv.setText(Helper.getDuration(workout.getMainExercises().size(),Helper.getTotSet(workout),workout.getMainExercises().get(0).getRest(),cardio_time));
        // Calories are derived from the total set count alone, read before the cardio entry is
        // appended.
        workout.setCaloriesBurned(Helper.getCaloriesBurned(Helper.getTotSet(workout)));
        // append the cardio session as an extra main exercise
        if(cardio_time>0){
            ArrayList<Exercises> allEx=workout.getMainExercises();
            // Only the first name, "Treadmill", is used for the appended entry.
            String[] cardio=new String[]{"Treadmill","Elliptical Trainer","Stationary bicycle"};
            int sets=cardio_time;
            String reps=String.valueOf(sets);
            ArrayList<Integer> repss=new ArrayList<>();
            repss.add(Integer.parseInt(reps));
            // For a cardio time of 20 this gives id "car0", reps string "20" and rep list [20];
            // the missing comma in "20" is what the Gym row loop uses to print "[ 20 minutes ]"
            // instead of a rep list.
            Exercises cardioEx=new Exercises("car0", cardio[0], 1,1, reps, repss);
            allEx.add(cardioEx);
            workout.setMainExercises(allEx);
        }
        // Both lists are built after the cardio append, so exerciseList also contains the cardio
        // entry and stays aligned with getMainExercises.
        bwexerciseList=getBwExerciseList(workout);
        exerciseList=getExerciseList(workout);

        start_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(WorkoutActivity.this,BwWorkoutExecutionActivity.class).putExtra("workout", workout));
            }
        });
        if (workout != null){
            title_Tv.setText(workout.getName());
            // The count includes the appended cardio entry.
            numOfExersices_Tv.setText(""+workout.getMainExercises().size());
            calories_Tv.setText(workout.getCaloriesBurned());
            workoutinfo_Tv.setText("");
        }
        workoutExerciseList=getExercises(exerciseList);
        ArrayList<ExerciseDB> bwexerciseLists= getExercises(bwexerciseList);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Warm-up entries go in first so their indexes 0..n-1 match the ids setBwExercises gives
        // them, and main entries follow at n and up.
        allList.addAll(bwexerciseLists);
        allList.addAll(workoutExerciseList);
        int bwcount=bwexerciseLists.size();
        int count=workoutExerciseList.size();
        // The comparison ignores case; any other value shows only the warm-up rows.
        if(Helper.getPreferences(this,"environment").equalsIgnoreCase("Gym")){
            setBwExercises(assetManager, inflater, bwexerciseLists);
            for (int i = 0; i < workoutExerciseList.size(); i++) {
                final View view = inflater.inflate(R.layout.exersice_item, null, false);
                ImageView exercise_iv = (ImageView) view.findViewById(R.id.exercise_iv);
                InputStream ims1 = null;
                try {
                    // The image is named by exercise_id. If it is missing, the exception is
                    // printed, ims1 stays null and decodeStream returns null, so the row has no
                    // image.
                    ims1 = assetManager.open("gym_img/" + workoutExerciseList.get(i).getExercise_id() + ".jpg");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Bitmap bitmap = BitmapFactory.decodeStream(ims1);
                if (ims1 != null) {
                    try {
                        ims1.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                exercise_iv.setImageBitmap(bitmap);
                StemRegularTextView name_tv = (StemRegularTextView) view.findViewById(R.id.name_tv);
                StemRegularTextView repset_tv = (StemRegularTextView) view.findViewById(R.id.repset_tv);
                name_tv.setText(workoutExerciseList.get(i).getExerciseName());
                name_tv.setTextSize(13);
                repset_tv.setTextSize(13);
                // A reps string with no comma marks the cardio entry and is shown in minutes.
                // Otherwise, rep list [12, 10, 8] with 3 sets builds " [  12,  10,  8 ]  Reps 3
                // Sets".
                String[] reps = workout.getMainExercises().get(i).getReps().split(",");
                if (reps.length < 2) {
                    repset_tv.setText("[ " + workout.getCardioTime() + " minutes ]");
                } else {
                    String reps_set = " [ ";
                    for (int x = 0; x < (workout.getMainExercises().get(i)).getRep().size(); x++) {
                        if (x != (workout.getMainExercises().get(i)).getRep().size() - 1) {
                            reps_set = reps_set + " " + String.valueOf(workout.getMainExercises().get(i).getRep().get(x)) + ", ";
                        } else {
                            reps_set = reps_set + " " + String.valueOf(workout.getMainExercises().get(i).getRep().get(x)) + " ] ";
                        }
                    }
                    // This index i matches the main row only if getExercises returned exactly one
                    // ExerciseDB per main exercise, in order.
                    repset_tv.setText(reps_set+" Reps "+ exerciseList.get(i).getSets() + " Sets");
                }
                view.setOnClickListener(this);
                // The id is offset by the warm-up count, so with 3 warm-ups the first main row
                // gets id 3 and onClick reads allList[3].
                view.setId(bwexerciseLists.size()+i);
                container.addView(view);
            }
        }
        else{
            setBwExercises(assetManager, inflater, bwexerciseLists);
        }

    }

    /**
     * Keys each main exercise by its exercise_id and carries its set count as a string along with
     * its rep list.
     */
    private ArrayList<ExerciseExecution> getExerciseList(CompleteWorkout workout) {
        ArrayList<ExerciseExecution> exerciseExecutions=new ArrayList<>();
        for(Exercises ee:workout.getMainExercises())
            exerciseExecutions.add(new ExerciseExecution(ee.getExercise_id(),""+ee.getSet(),ee.getRep()));
        return exerciseExecutions;
    }

    /**
     * Keys warm-ups by name rather than id, which matches the name comparison getExercises uses
     * for non-equipment rows.
     */
    private ArrayList<ExerciseExecution> getBwExerciseList(CompleteWorkout workout) {
        ArrayList<ExerciseExecution> exerciseExecutions=new ArrayList<>();
        for(Exercises ee:workout.getWarmUpExercises())
            exerciseExecutions.add(new ExerciseExecution(ee.getName(),""+ee.getSet(),ee.getRep()));
        return exerciseExecutions;
    }

    /**
     * Linear scan over the table; the last row with a matching id wins, and the result is an empty
     * string when none matches.
     */
    private String getExerciseId(Exercises ex) {
        String id="";
        for(ExerciseDB db:allexerciseList){
            if(db.getId()==ex.getId())
                id=db.getExercise_id();
        }
        return id;
    }


    /**
     * For each execution in input order, scans the whole table, matching equipment rows on
     * exercise_id and other rows on exerciseName, both ignoring case. Every match is appended, so
     * an execution with zero or several matches shifts later entries away from their input index.
     */
    public ArrayList<ExerciseDB> getExercises(ArrayList<ExerciseExecution> exercises){
        ArrayList<ExerciseDB> list=new ArrayList<>();
        for(int i=0;i<exercises.size();i++){
            for(ExerciseDB db:allexerciseList){
                if(db.getType().equalsIgnoreCase("equipment")){
                    if(db.getExercise_id().equalsIgnoreCase(exercises.get(i).getExercise_id())){
                        list.add(db);
                    }
                }
                else{
                    if(db.getExerciseName().equalsIgnoreCase(exercises.get(i).getExercise_id())){
                        list.add(db);
                    }
                }

            }
        }
        return list;
    }

    @Override
    public void onClick(View view) {
        // The id was set to this row's index in allList while the rows were built.
        ExerciseDB db=allList.get(view.getId());
        startActivity(new Intent(WorkoutActivity.this,ExersiceInfoActivity.class).putExtra("exercise",db));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Builds one animated row per warm-up entry. The frame count comes from listing the entry's
     * asset folder, and frames load as 1.png through N.png; four files give four frames of 350 ms
     * each, while one or two files give 500 ms frames. An IOException skips only that row, and
     * later rows keep their own index as id.
     */
    void setBwExercises(AssetManager assetManager,LayoutInflater inflater,ArrayList<ExerciseDB> list){
        for (int i = 0; i < list.size(); i++) {
            View view = inflater.inflate(R.layout.exersice_item, null, false);
            ImageView exercise_iv = (ImageView) view.findViewById(R.id.exercise_iv);
            try
            {
                int duration = 500;
                String imgg = list.get(i).getImages();
                String[] frames = assetManager.list("exe_img/" + imgg);
                if (frames.length > 2)
                    duration = 350;

                AnimationDrawable animation = new AnimationDrawable();
                // Not one-shot, so the frames loop for as long as the row is shown.
                animation.setOneShot(false);

                for (int j = 1; j <= frames.length; j++)
                {
                    InputStream ims1= null;
                    ims1 = assetManager.open("exe_img/" + imgg + "/"+j+".png");
                    Drawable bi= Helper.decodeFile(ims1);
                    animation.addFrame(bi, duration);
                }

                exercise_iv.setBackgroundDrawable(animation);
                animation.start();

                StemRegularTextView name_tv=(StemRegularTextView)view.findViewById(R.id.name_tv);
                StemRegularTextView repset_tv=(StemRegularTextView)view.findViewById(R.id.repset_tv);
                name_tv.setText(list.get(i).getExerciseName());
                name_tv.setTextSize(13);
                repset_tv.setTextSize(13);
                // Shows the first value of the matching warm-up execution, labelled Reps when
                // execution is "reps" and Seconds otherwise; this assumes list and bwexerciseList
                // line up by index.
                if(list.get(i).getExecution().equalsIgnoreCase("reps")){
                    repset_tv.setText(bwexerciseList.get(i).getReps().get(0)+" Reps");
                }
                else{
                    repset_tv.setText(bwexerciseList.get(i).getReps().get(0) + " Seconds");
                }
                view.setOnClickListener(this);
                // A warm-up row's id is its index, which is also its position at the front of
                // allList.
                view.setId(i);
                container.addView(view);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
