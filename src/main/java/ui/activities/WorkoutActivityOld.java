/*
 * Shows a Workout taken from the WorkoutItem in the launching intent, using its stored name,
 * duration, calories and info directly. Its exercises are matched to ExerciseDB rows the same way
 * as in WorkoutActivity. In the Gym environment every row gets a still image and a rep list;
 * otherwise every row gets a looping frame animation and a single reps or seconds value. The start
 * button opens WorkoutExecutionActivity in Gym and BwWorkoutExecutionActivityOld otherwise,
 * passing the whole WorkoutItem. Row ids index workoutExerciseList, and back navigation returns to
 * DashboardActivity.
 */
package ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import db.DataBaseManager;
import db.dbmodel.ExerciseDB;

import intensify.fit.homeandgymtrainer.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import model.ExerciseExecution;
import model.Workout;
import model.WorkoutItem;

import ui.customui.StemBoldTextView;
import ui.customui.StemRegularTextView;

import utils.Helper;

public class WorkoutActivityOld extends Activity implements View.OnClickListener {
    StemRegularTextView duration_Tv,numOfExersices_Tv,calories_Tv,workoutinfo_Tv;
    StemBoldTextView title_Tv;
    /**
     * Kept whole because the start button forwards the item itself, not just its Workout.
     */
    WorkoutItem witem;
    private Workout workout;
    RelativeLayout start_bt;
    ArrayList<ExerciseExecution> exerciseList = new ArrayList<>();
    private ArrayList<ExerciseDB> workoutExerciseList;
    List<ExerciseDB> allexerciseList=new ArrayList<>();
    LinearLayout container;
    boolean videoShown=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workout);
        start_bt=(RelativeLayout)findViewById(R.id.start_bt);
        container=(LinearLayout)findViewById(R.id.container);
        allexerciseList=DataBaseManager.getInstance(this).fetchExerciseList();
        final AssetManager assetManager = getAssets();
        witem = (WorkoutItem) getIntent().getSerializableExtra("workout");
        workout=witem.getWorkout();
        // Both the header count and the row loops read the workout's own exercise list by index.
        exerciseList=workout.getExercises();
        title_Tv=(StemBoldTextView)findViewById(R.id.workoutname_tv);
        numOfExersices_Tv=(StemRegularTextView)findViewById(R.id.numofex_tv);
        duration_Tv=(StemRegularTextView)findViewById(R.id.duration_tv);
        calories_Tv=(StemRegularTextView)findViewById(R.id.calories_tv);
        workoutinfo_Tv=(StemRegularTextView)findViewById(R.id.workoutinfo_tv);
        start_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preference is read again at click time, so it can differ from the value used
                // when the rows were built.
                if(Helper.getPreferences(WorkoutActivityOld.this,"environment").equalsIgnoreCase("Gym")){
                    startActivity(new Intent(WorkoutActivityOld.this,WorkoutExecutionActivity.class).putExtra("workout",witem));
                }
                else{
                    startActivity(new Intent(WorkoutActivityOld.this,BwWorkoutExecutionActivityOld.class).putExtra("workout",witem));
                }
            }
        });
        if (workout!=null){
            title_Tv.setText(workout.getName());
            numOfExersices_Tv.setText(""+workout.getExercises().size());
            duration_Tv.setText(workout.getDuration());
            calories_Tv.setText(workout.getCaloriesBurned());
            workoutinfo_Tv.setText(workout.getInfo());
        }
        workoutExerciseList=getExercises(exerciseList);

        LayoutInflater inflater = LayoutInflater.from(this);
        // Rows are counted from the matched DB entries, while each loop also indexes
        // workout.getExercises() and exerciseList with i, so every exercise must match exactly one
        // table row.
        int count=workoutExerciseList.size();
        if(Helper.getPreferences(this,"environment").equalsIgnoreCase("Gym")){
            for (int i = 0; i < count; i++) {
                View view = inflater.inflate(R.layout.exersice_item, null, false);
                ImageView exercise_iv = (ImageView) view.findViewById(R.id.exercise_iv);
                InputStream ims1 = null;
                try {
                    // If the image is missing, the exception is printed and decodeStream gets
                    // null, leaving the image empty.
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
                // Ids containing "car" are cardio and show only the first rep value. Others build
                // a list, so reps [12, 10, 8] with 3 sets give " [  12,  10,  8 ]  Reps 3 Sets".
                if (workout.getExercises().get(i).getExercise_id().contains("car")) {
                    repset_tv.setText(String.valueOf(workout.getExercises().get(i).getReps().get(0)));
                } else {
                    String reps_set = " [ ";
                    for (int x = 0; x < workout.getExercises().get(i).getReps().size(); x++) {
                        if (x != workout.getExercises().get(i).getReps().size() - 1) {
                            reps_set = reps_set + " " + String.valueOf(workout.getExercises().get(i).getReps().get(x)) + ", ";
                        } else {
                            reps_set = reps_set + " " + String.valueOf(workout.getExercises().get(i).getReps().get(x)) + " ] ";
                        }
                    }
                    repset_tv.setText(reps_set+" Reps "+ exerciseList.get(i).getSets() + " Sets");
                }
                view.setOnClickListener(this);
                // The id is the index into workoutExerciseList that onClick reads.
                view.setId(i);
                container.addView(view);
            }
        }
        else{
            for (int i = 0; i < count; i++) {
                View view = inflater.inflate(R.layout.exersice_item, null, false);
                ImageView exercise_iv = (ImageView) view.findViewById(R.id.exercise_iv);
                try
                {
                    int duration = 500;
                    String imgg = workoutExerciseList.get(i).getImages();
                    // The frame count is the number of files in the folder. More than two frames
                    // play at 350 ms each and fewer at 500 ms.
                    String[] frames = assetManager.list("exe_img/" + imgg);
                    if (frames.length > 2)
                        duration = 350;

                    AnimationDrawable animation = new AnimationDrawable();

                    for (int j = 1; j <= frames.length; j++)
                    {
                        InputStream ims1= null;
                        ims1 = assetManager.open("exe_img/" + imgg + "/"+j+".png");
                        // The drawable decodes the stream when it is constructed, so the stream
                        // can be closed before the frame is added.
                        BitmapDrawable bi=new BitmapDrawable(ims1);
                        ims1.close();
                        animation.addFrame(bi, duration);
                    }

                    exercise_iv.setBackgroundDrawable(animation);
                    animation.start();

                    StemRegularTextView name_tv=(StemRegularTextView)view.findViewById(R.id.name_tv);
                    StemRegularTextView repset_tv=(StemRegularTextView)view.findViewById(R.id.repset_tv);
                    name_tv.setText(workoutExerciseList.get(i).getExerciseName());
                    name_tv.setTextSize(13);
                    repset_tv.setTextSize(13);
                    // The label follows the table row's execution type: "reps" shows Reps,
                    // anything else shows Seconds.
                    if(workoutExerciseList.get(i).getExecution().equalsIgnoreCase("reps")){
                        repset_tv.setText(exerciseList.get(i).getReps().get(0)+" Reps");
                    }
                    else{
                        repset_tv.setText(exerciseList.get(i).getReps().get(0)+" Seconds");
                    }
                    view.setOnClickListener(this);
                    view.setId(i);
                    container.addView(view);
                }
                catch (IOException e)
                {
                    // A failed asset read drops only this row; the loop carries on with the next
                    // index.
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Table rows of type equipment match on exercise_id, and other rows match their name against
     * the same field, ignoring case. Every match is appended in input order.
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
        ExerciseDB db=workoutExerciseList.get(view.getId());
        startActivity(new Intent(WorkoutActivityOld.this,ExersiceInfoActivity.class).putExtra("exercise",db));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, this relaunches DashboardActivity with CLEAR_TOP, so an
        // existing dashboard instance comes forward and the activities above it are finished.
        Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
