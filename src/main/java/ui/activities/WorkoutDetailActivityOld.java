/*
 * Displays a finished workout from an older stats object passed in the "workoutstat" extra,
 * showing calories, minutes, name and exercise count in the header. Executions come straight from
 * the workout, getExercises pairs them with database records, and each row is then built in one of
 * two ways: gym workouts get a still image and a reps-and-sets summary, and every other type gets
 * a looping frame animation with a reps or seconds label. Both loops read the record list and the
 * execution list at the same index i.
 */
package ui.activities;

import android.app.Activity;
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

import db.DataBaseManager;
import db.dbmodel.ExerciseDB;
import db.dbmodel.WorkoutStatsOld;

import intensify.fit.homeandgymtrainer.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import model.ExerciseExecution;
import model.Workout;

import ui.customui.ScreamRealTextView;
import ui.customui.StemBoldTextView;
import ui.customui.StemRegularTextView;

public class WorkoutDetailActivityOld extends Activity implements View.OnClickListener{

     ScreamRealTextView nameTv;
     WorkoutStatsOld stats;
     StemRegularTextView caloriesTV, timerTV;
     StemBoldTextView exercisesTV;
     LinearLayout container;
     private Workout workout;
     private ArrayList<ExerciseExecution> exerciseList;
    private ArrayList<ExerciseDB> workoutExerciseList;
    List<ExerciseDB> allexerciseList = new ArrayList<ExerciseDB>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workoutdetails);

        // Loaded before pairing, since getExercises searches this list.
        allexerciseList = DataBaseManager.getInstance(WorkoutDetailActivityOld.this).fetchExerciseList();

        container = (LinearLayout)findViewById(androidx.navigation.ui.R.id.container);
        caloriesTV = (StemRegularTextView)findViewById(R.id.calories_tv);
        nameTv = (ScreamRealTextView)findViewById(R.id.name_tv);
        timerTV = (StemRegularTextView)findViewById(R.id.timer_tv);
        exercisesTV = (StemBoldTextView)findViewById(R.id.exercise_tv);
        final AssetManager mngr = this.getAssets();

          if(getIntent().getExtras()!=null){
              stats = (WorkoutStatsOld) getIntent().getSerializableExtra("workoutstat");

              caloriesTV.setText(stats.getTotalCalories()+" calories");
              timerTV.setText(stats.getTotalTime()+" minutes");

              workout = stats.getWorkoutItem().getWorkout();
              exercisesTV.setText(workout.getExercises().size()+" Exercises");

              nameTv.setText(workout.getName());
              exerciseList =	workout.getExercises();
              workoutExerciseList = getExercises(exerciseList);

              LayoutInflater inflater = LayoutInflater.from(this);

              // The comparison ignores case; any type other than "Gym" takes the animated branch
              // below.
              if(workout.getType().equalsIgnoreCase("Gym")){
                  for(int i = 0; i<workoutExerciseList.size(); i++){
                      InputStream istr = null;
                      View v = inflater.inflate(R.layout.exersice_item, null,false);
                      ImageView imgView = (ImageView)v.findViewById(R.id.exercise_iv);

                      try {
                          // The image file is gym_img/ plus the record's exercise_id and .jpg; a
                          // failed open prints the stack trace, leaves istr null and the row is
                          // still added.
                          istr = mngr.open("gym_img/"+workoutExerciseList.get(i).getExercise_id()+".jpg");


                      } catch (IOException e) {
                          e.printStackTrace();
                      }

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
                      // Ids containing "car" show only the first rep value, with no unit.
                      if(exerciseList.get(i).getExercise_id().contains("car")){

                          repSet.setText(String.valueOf(workout.getExercises().get(i).getReps().get(0)));
                      }
                      else{
                          // Other rows list every rep value inside brackets; reps 12, 10, 8 with a
                          // set value of 3 give " [  12,  10,  8 ]  Reps 3 Sets".
                          String reps = " [ ";
                          for(int e = 0; e<workout.getExercises().get(i).getReps().size(); e++){
                              // The last element closes the bracket instead of adding a comma, so
                              // a single rep of 15 gives " [  15 ] ".
                              if(e!=workout.getExercises().get(i).getReps().size() -1 ){
                                  reps = reps +" "+String.valueOf(workout.getExercises().get(i).getReps().get(e))+", ";
                              }
                              else{
                                  reps = reps +" "+String.valueOf(workout.getExercises().get(i).getReps().get(e))+" ] ";
                              }

                          }
                          repSet.setText(reps+" Reps "+exerciseList.get(i).getSets()+" Sets");
                      }

                      v.setOnClickListener(this);
                      v.setId(i);
                      container.addView(v);
                  }


              }
              else{

                  for(int i = 0; i<workoutExerciseList.size(); i++){
                      View v = inflater.inflate(R.layout.exersice_item, null,false);

                      ImageView exeImg = (ImageView)v.findViewById(R.id.exercise_iv);
                      try{
                          String folderName = workoutExerciseList.get(i).getImages();
                          // The frame count is the number of entries in the folder, and frames
                          // must be named 1.png up to that count, or open throws and the row is
                          // skipped.
                          String[] flashCards = mngr.list("exe_img/"+folderName);

                          int interval = 500;
                          // More than two frames play at 200 ms each, so three frames cycle in 600
                          // ms rather than 1500 ms.
                          if (flashCards.length>2){
                            interval = 200;
                          }

                          AnimationDrawable animation = new AnimationDrawable();
                          String dName = "";
                          for (int i1 =1; i1<=flashCards.length; i1++){
                              dName = "exe_img/"+folderName+"/"+i1+".png";

                              InputStream str = mngr.open(dName);
                              try {
                                  animation.addFrame(new BitmapDrawable(str), interval);
                              } finally {
                                  str.close();
                              }
                          }


                          exeImg.setBackgroundDrawable(animation);
                          animation.start();
                          StemRegularTextView name = (StemRegularTextView)v.findViewById(R.id.name_tv);
                          StemRegularTextView repSet = (StemRegularTextView)v.findViewById(R.id.repset_tv);
                          name.setText(workoutExerciseList.get(i).getExerciseName());


                          // Any execution value other than "reps", in any case, is labelled
                          // Seconds, and only the first rep value is shown.
                          if(workoutExerciseList.get(i).getExecution().equalsIgnoreCase("reps")){

                              repSet.setText(String.valueOf(exerciseList.get(i).getReps().get(0))+" Reps");
                          }
                          else{
                              repSet.setText(String.valueOf(exerciseList.get(i).getReps().get(0))+" Seconds");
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
    }

    /**
     * For each execution in order, every matching record is appended, equipment records by
     * exercise_id and the others by name against the execution's exercise_id, ignoring case; there
     * is no early exit and no placeholder. The rows read both lists at the same index, so they
     * line up only when each execution matches exactly one record.
     */
    public ArrayList<ExerciseDB> getExercises(ArrayList<ExerciseExecution> exercises){
        ArrayList<ExerciseDB> ex = new ArrayList<ExerciseDB>();
        for(int i =0; i<exercises.size(); i++){
            for(ExerciseDB exerciseDB : allexerciseList){
                if(exerciseDB.getType().equalsIgnoreCase("equipment")){
                    if(exerciseDB.getExercise_id().equalsIgnoreCase(exercises.get(i).getExercise_id())){
                        ex.add(exerciseDB);
                    }
                }
                else{
                    if(exerciseDB.getExerciseName().equalsIgnoreCase(exercises.get(i).getExercise_id())){
                        ex.add(exerciseDB);
                    }
                }

            }
        }
        return ex;
    }

    @Override
    public void onClick(View v) {


    }
}
