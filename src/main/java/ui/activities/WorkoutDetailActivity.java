/*
 * Shows the details of one finished workout: a serialized stats object arrives in the launching
 * intent's "workoutstat" extra, its totals fill the header views, and one inflated row per main
 * exercise is appended to a vertical container. onCreate first loads every exercise record from
 * the database, turns the workout's main exercises into executions with getExerciseList, and pairs
 * each with a record through getExercises, which searches the loaded list. Each row shows a
 * bundled image chosen by the record's exercise_id and a summary of each set. setBwExercises
 * builds animated rows instead, from frame folders in the assets, and reads the shared
 * exerciseList at the same index.
 */
package ui.activities;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import db.DataBaseManager;
import db.dbmodel.ExerciseDB;
import db.dbmodel.WorkoutStats;

import intensify.fit.homeandgymtrainer.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import model.CompleteWorkout;
import model.ExerciseExecution;
import model.Exercises;

import ui.customui.ScreamRealTextView;
import ui.customui.StemBoldTextView;
import ui.customui.StemRegularTextView;

import utils.Helper;

public class WorkoutDetailActivity extends Activity implements View.OnClickListener{

     ScreamRealTextView nameTv;
     WorkoutStats stats;
     StemRegularTextView caloriesTV, timerTV, difficultyTV;
     StemBoldTextView exercisesTV;
     LinearLayout container;
     private CompleteWorkout workout;
     private ArrayList<ExerciseExecution> exerciseList, bwexerciseList;
     private ArrayList<ExerciseDB> workoutExerciseList;
    /**
     * Every exercise record from the database, filled in onCreate; before that, getExercises
     * yields only placeholder records and getExerciseId yields "".
     */
    List<ExerciseDB> allexerciseList = new ArrayList<ExerciseDB>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workoutdetails);

        // Loaded first because the row pairing below searches this list.
        allexerciseList = DataBaseManager.getInstance(WorkoutDetailActivity.this).fetchExerciseList();

        container = (LinearLayout)findViewById(androidx.navigation.ui.R.id.container);
        caloriesTV = (StemRegularTextView)findViewById(R.id.calories_tv);
        timerTV = (StemRegularTextView)findViewById(R.id.timer_tv);
        difficultyTV = (StemRegularTextView)findViewById(R.id.difficulty_tv);
        exercisesTV = (StemBoldTextView)findViewById(R.id.exercise_tv);
        nameTv = (ScreamRealTextView)findViewById(R.id.name_tv);
        final AssetManager mngr = this.getAssets();

          // Everything below runs only when the intent carries extras; otherwise the header and
          // list keep what the layout defines.
          if(getIntent().getExtras()!=null){
              stats = (WorkoutStats) getIntent().getSerializableExtra("workoutstat");

              caloriesTV.setText(stats.getTotalCalories()+" calories");
              timerTV.setText(stats.getTotalTime()+" minutes");
              difficultyTV.setText("Difficulty Feedback:  "+stats.getDifficulty()+" ");

              workout = stats.getCompleteWorkout();
              exercisesTV.setText(workout.getMainExercises().size()+" Exercises");

              nameTv.setText(workout.getName());
              // One execution per main exercise, in order, keyed by its exercise_id so
              // getExercises can look it up.
              exerciseList =	getExerciseList(workout);
              // Rows read workoutExerciseList and workout.getMainExercises() at the same index i.
              // getExercises gives exactly one record for each main exercise, in order.
              workoutExerciseList = getExercises(exerciseList);

              LayoutInflater inflater = LayoutInflater.from(this);

              // i indexes the paired record list and the main exercise list together, and also
              // becomes the row's view id, so the first row gets id 0.
              for(int i = 0; i<workoutExerciseList.size(); i++){
                  InputStream istr = null;
                  View v = inflater.inflate(R.layout.exersice_item, null,false);
                  ImageView imgView = (ImageView)v.findViewById(R.id.exercise_iv);

                  try {
                      // The image is chosen by the paired record's exercise_id, so a placeholder
                      // record looks under gym_img for the execution's own id. When the asset
                      // can't be opened the stack trace is printed, istr stays null and the row is
                      // still built.
                      istr = mngr.open("gym_img/"+workoutExerciseList.get(i).getExercise_id()+".jpg");


                  } catch (IOException e) {
                      e.printStackTrace();
                  }

                  // The stream is closed only after decoding, and only if it was opened.
                  Bitmap bitmap = BitmapFactory.decodeStream(istr);				imgView.setImageBitmap(bitmap);
                  if (istr != null) {
                      try {
                          istr.close();
                      } catch (IOException e) {
                          e.printStackTrace();
                      }
                  }

                  StemRegularTextView name = (StemRegularTextView)v.findViewById(R.id.name_tv);
                  StemRegularTextView repSet = (StemRegularTextView)v.findViewById(R.id.repset_tv);
                  name.setText(workoutExerciseList.get(i).getExerciseName());
                  name.setTextSize(13);
                  repSet.setTextSize(13);

                  String reps = "";
                  // e indexes both the rep list and getSets(), so the sets list needs at least as
                  // many entries as the rep list.
                  for(int e = 0; e<workout.getMainExercises().get(i).getRep().size(); e++){
                      // Ids containing "car" show each entry as minutes with no line break; reps
                      // 10 and 5 give "[ 10 minutes ][ 5 minutes ]".
                      if(!workout.getMainExercises().get(i).getExercise_id().contains("car")){

                          // A weight that is empty once spaces are removed is left out: set 1 with
                          // 12 reps and weight "20" gives "[ Set 1 ,12 reps 20 ]" plus a newline,
                          // while a blank weight gives "[ Set 1 ,12 reps ] " plus a newline.
                          if (!workout.getMainExercises().get(i).getSets().get(e).getWeightUsed().replace(" ","").equalsIgnoreCase("")){
                              reps = reps + "[ Set " +(e+1) + " ,"+String.valueOf(workout.getMainExercises().get(i).getRep().get(e)+" reps "+
                                  workout.getMainExercises().get(i).getSets().get(e).getWeightUsed())+" ]"+"\n";
                          }
                          else{
                              reps = reps + "[ Set " +(e+1) + " ,"+String.valueOf(workout.getMainExercises().get(i).getRep().get(e))+" reps ] "+"\n";
                          }
                      }
                      else{
                          reps = reps +"[ "+ String.valueOf(workout.getMainExercises().get(i).getRep().get(e))+" minutes ]";
                      }
                  }
                  repSet.setText(reps);
                  // Multi-line mode lets each set entry sit on its own line.
                  repSet.setSingleLine(false);
                  v.setOnClickListener(this);
                  v.setId(i);
                  container.addView(v);
              }

        }
    }

    /**
     * Output follows the input order. Equipment records match on exercise_id, and all others match
     * their name against the execution's exercise_id field, ignoring case. Each execution adds its
     * first match, or a record named by its exercise_id when none matches, so rows stay paired.
     */
    public ArrayList<ExerciseDB> getExercises(ArrayList<ExerciseExecution> exercises){
        ArrayList<ExerciseDB> ex = new ArrayList<ExerciseDB>();
        for(int i =0; i<exercises.size(); i++){
            for(ExerciseDB exerciseDB : allexerciseList){
                if(exerciseDB.getType().equalsIgnoreCase("equipment")){
                    if(exerciseDB.getExercise_id().equalsIgnoreCase(exercises.get(i).getExercise_id())){
                        ex.add(exerciseDB);
                        break;
                    }
                }
                else{
                    if(exerciseDB.getExerciseName().equalsIgnoreCase(exercises.get(i).getExercise_id())){
                        ex.add(exerciseDB);
                        break;
                    }
                }

            }
            // Every earlier pass added exactly one record, so the size still equals i only when
            // this pass found no match; at i = 2 with two records in ex, a miss adds the
            // placeholder as the third.
            if(ex.size()==i){
                ex.add(new ExerciseDB(exercises.get(i).getExercise_id(), exercises.get(i).getExercise_id(), "", "", "", ""));
            }
        }
        return ex;
    }

    /**
     * Copies each main exercise into an execution holding its exercise_id, its set value as text
     * and its rep list, keeping the workout's order.
     */
    private ArrayList<ExerciseExecution> getExerciseList(CompleteWorkout workout) {
        ArrayList<ExerciseExecution> exercises = new ArrayList<ExerciseExecution>();

        for(Exercises parent : workout.getMainExercises()){

            ExerciseExecution e = new ExerciseExecution(parent.getExercise_id(), parent.getSet()+"",  parent.getRep());
            exercises.add(e);

        }
        return exercises;
    }

    /**
     * Same conversion for the warm-up exercises, but keyed by exercise name, which fits the name
     * comparison getExercises uses for non-equipment records.
     */
    private ArrayList<ExerciseExecution> getBwExerciseList(CompleteWorkout workout) {
        ArrayList<ExerciseExecution> exercises = new ArrayList<ExerciseExecution>();

        for(Exercises parent : workout.getWarmUpExercises()){

            ExerciseExecution e = new ExerciseExecution(parent.getName(), parent.getSet()+"",  parent.getRep());
            exercises.add(e);

        }
        return exercises;
    }
    /**
     * Scans all loaded records for one whose getId equals the exercise's; the scan doesn't stop at
     * a match, so the last match wins, and "" comes back when nothing matches.
     */
    private String getExerciseId(Exercises e){
        String ex = "";
        for(int i=0 ; i<allexerciseList.size(); i++){

            if(allexerciseList.get(i).getId() == e.getId()){
               ex = allexerciseList.get(i).getExercise_id();
            }

        }
        return ex;
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * Adds one animated row per record and reads the rep value from the exerciseList field at the
     * same index, so that field must already be set and in step with the given list.
     */
    void setBwExercises(AssetManager mngr, LayoutInflater inflater, ArrayList<ExerciseDB> workoutExerciseList){
        for(int i = 0; i<workoutExerciseList.size(); i++){
            View v = inflater.inflate(R.layout.exersice_item, null,false);

            ImageView exeImg = (ImageView)v.findViewById(R.id.exercise_iv);
            try {
                String folderName = workoutExerciseList.get(i).getImages();
                // The frame count is the number of entries in the record's image folder, and
                // frames must be named 1.png up to that count; a missing number makes open throw
                // and the whole row is skipped.
                String[] flashCards = mngr.list("exe_img/" + folderName);

                int interval = 500;
                // Folders with more than two frames play faster: three frames at 350 ms give a
                // 1050 ms cycle instead of 1500 ms.
                if (flashCards.length > 2) {
                    interval = 350;
                }

                AnimationDrawable animation = new AnimationDrawable();
                String dName = "";
                // Not one-shot, so the frames repeat in a loop.
                animation.setOneShot(false);
                for (int i1 = 1; i1 <= flashCards.length; i1++) {
                    dName = "exe_img/" + folderName + "/" + i1 + ".png";

                    InputStream str = mngr.open(dName);
                    animation.addFrame(Helper.decodeFile(str), interval);
                }


                exeImg.setBackgroundDrawable(animation);
                animation.start();
                StemRegularTextView name = (StemRegularTextView) v.findViewById(R.id.name_tv);
                StemRegularTextView repSet = (StemRegularTextView) v.findViewById(R.id.repset_tv);
                name.setText(workoutExerciseList.get(i).getExerciseName());
                name.setTextSize(13);
                repSet.setTextSize(13);


                // The record's execution field picks the unit: anything but "reps", in any case,
                // is labelled Seconds, and only the first rep value is shown.
                if (workoutExerciseList.get(i).getExecution().equalsIgnoreCase("reps")) {

                    repSet.setText(String.valueOf(exerciseList.get(i).getReps().get(0)) + " Reps");
                } else {
                    repSet.setText(String.valueOf(exerciseList.get(i).getReps().get(0)) + " Seconds");
                }
                v.setOnClickListener(this);
                v.setId(i);
                container.addView(v);
            }catch (IOException e){
                e.printStackTrace();
            }
        }
    }
}
