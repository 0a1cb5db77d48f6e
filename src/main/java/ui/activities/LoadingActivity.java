/*
 * Builds a dated training schedule over the four calendar months that start at the stored starting
 * date, unless a stored program with a list already exists, in which case it goes straight to the
 * dashboard. onCreate reads the profile preferences and exercise lists and sums the four month
 * lengths into totalDays. It then runs createTrainingProgram (environment "Gym") or
 * createBwTrainingProgram on a background thread. Both walk the same day loop, share the date
 * cursor, the daysInMonthList phase boundaries and workoutList, save the TrainingProgram to
 * preferences and leave the screen.
 */
package ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import db.DataBaseManager;
import db.dbmodel.ExerciseDB;
import db.dbmodel.TrainingProgram;

import intensify.fit.homeandgymtrainer.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import model.Workout;
import model.WorkoutItem;

import utils.Helper;

public class LoadingActivity extends Activity {
    String[] months = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    public int totalDays = 0;
    /**
     * date, Month and year start at the stored starting date, and the generators advance them in
     * place as the cursor for each scheduled day; tempMonth is only used while filling
     * daysInMonthList.
     */
    int date, Month, year, tempMonth;
    /**
     * Day counts of the four consecutive months beginning with the starting month; the last two
     * entries set where the later schedule phases begin.
     */
    public int daysInMonthList[] = new int[4];
    Calendar calendar = Calendar.getInstance();
    private List<ExerciseDB> list;
    String age, exp, targetFat, currentFat;
    String goal = "";
    public TrainingProgram program;
    public ArrayList<WorkoutItem> workoutList = new ArrayList<>();

    /**
     * Workout spec strings handed one at a time to Helper.createWorkout; the generators cycle
     * through each array in order using the shared observation index.
     */
    String twoBodypartWorkout1[] = {
            "ch-3-3,ba-3-3"
            , "sh-3-3,ab-3-3"
            , "bi-3-3,tr-3-3"
            , "qu-3-3,ha-2-3,ca-2-3"
    };
    String twoBodypartWorkout2[] = {
            "ch-4-3,tr-2-3"
            , "ba-4-3,bi-2-3"
            , "sh-3-3,ab-3-3"
            , "qu-3-3,ha-2-3,ca-2-3"
    };
    String singleBodypartWorkout1[] = {
            "ch-6-3"
            , "ba-6-3"
            , "sh-6-3"
            , "bi-3-3,tr-3-3"
            , "qu-3-3,ha-2-3,ca-2-3"
    };

    /**
     * Names the caller, which decides where the generators navigate when done; stays "login" when
     * the intent carries no extras.
     */
    String from = "login";
    private ArrayList<ExerciseDB> bwList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);

        if (getIntent().getExtras() != null)
            from = getIntent().getStringExtra("from");

        calendar.setTime(Helper.getDateObject(Helper.getPreferences(LoadingActivity.this, "startingdate")));
        date = calendar.get(Calendar.DAY_OF_MONTH);
        Month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);

        tempMonth = Month;

        list = DataBaseManager.getInstance(this).fetchExerciseList();
        bwList = Helper.getBwExerciseList(list);
        goal = Helper.getPreferences(this, "goal");
        age = Helper.getPreferences(this, "userage");
        exp = Helper.getPreferences(this, "experience");
        targetFat = Helper.getPreferences(this, "targetfat");
        currentFat = Helper.getPreferences(this, "currentfat");

        for (int i = 0; i < daysInMonthList.length; i++) {
            // A month index below the start month means the sequence wrapped past December, so the
            // year is bumped: a November start gives Nov and Dec of that year, then Jan and Feb of
            // the next.
            GregorianCalendar cal = new GregorianCalendar(calendar.get(Calendar.YEAR) + (tempMonth < Month ? 1 : 0), tempMonth, 1);
            daysInMonthList[i] = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

            if (tempMonth == 11)
                tempMonth = 0;
            else
                tempMonth = tempMonth + 1;

            // A January start in a non-leap year sums 31+28+31+30, so totalDays is 120.
            totalDays = totalDays + daysInMonthList[i];
        }

        if (Helper.getTrainingProgramPreferences(this) != null) {
            if (Helper.getTrainingProgramPreferences(this).getList() != null) {
                program = Helper.getTrainingProgramPreferences(this);
                Log.i("TrainingProgram", "" + program.getList().size());

                Intent it = new Intent(this, DashboardActivity.class);
                startActivity(it);
                finish();
            } else {
                // Generation runs on AsyncTask's serial executor, so onCreate returns while the
                // loading layout stays up.
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (Helper.getPreferences(LoadingActivity.this, "environment").equalsIgnoreCase("Gym"))
                            createTrainingProgram(age, goal, exp, currentFat, targetFat);
                        else
                            createBwTrainingProgram();
                    }
                });
            }
        } else {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {

                    if (Helper.getPreferences(LoadingActivity.this, "environment").equalsIgnoreCase("Gym"))
                        createTrainingProgram(age, goal, exp, currentFat, targetFat);
                    else
                        createBwTrainingProgram();

                }
            });
        }


    }

    private void createTrainingProgram(String age, String goal, String exp, String currentFat, String targetFat) {

        // Takes the first number of each dash-separated value, so current "25-30" and target
        // "15-20" give fat = 10.
        int fat = Integer.parseInt(currentFat.split("-")[0]) - Integer.parseInt(targetFat.split("-")[0]);


        int count = 1;
        int workoutCount = 0;
        int observation = 0;


        // workoutCount rises every day, rest days included, so phases count calendar days: with
        // 31, 28, 31, 30 (totalDays 120) they are days 0–11, 12–46 (below 120−30−31−12 = 47),
        // 47–77 (below 120−30−12 = 78) and 78–119.
        for (int i = 0; i < this.totalDays; i++) {

            Workout workout = null;
            // every third day is a rest day without a workout
            if (count >= 3) {
                // count goes 1, 2, then 3 on a rest day and is reset here so count++ restarts it
                // at 1, giving two workout days, then one rest day with a null workout.
                count = 0;
            }

            else {
                // In the first 12 days beginners get the same fixed spec without advancing
                // observation; others start cycling twoBodypartWorkout1.
                if (workoutCount < 12) {
                    if (exp.equalsIgnoreCase("Beginner")) {
                        workout = Helper.createWorkout(this, "ch-1-2,ba-1-2,sh-1-2,bi-1-2,tr-1-2,le-1-2", list,exp,age,goal,fat);
                    } else {
                        // observation carries over between phases and only wraps to 0 past the end
                        // of the current array, so a new phase may start mid-cycle.
                        if (observation >= twoBodypartWorkout1.length)
                            observation = 0;

                        workout = Helper.createWorkout(this, twoBodypartWorkout1[observation], list,exp,age,goal,fat);
                        observation++;
                    }

                }

                else if (workoutCount >= 12 && workoutCount < this.totalDays - daysInMonthList[3] - daysInMonthList[2] - 12) {
                    if (observation >= twoBodypartWorkout1.length)
                        observation = 0;

                    workout = Helper.createWorkout(this, twoBodypartWorkout1[observation], list,exp,age,goal,fat);
                    observation++;
                }

                else if (workoutCount >= this.totalDays - daysInMonthList[3] - daysInMonthList[2] - 12 && workoutCount < this.totalDays - daysInMonthList[3] - 12) {
                    if (observation >= twoBodypartWorkout2.length)
                        observation = 0;

                    workout = Helper.createWorkout(this, twoBodypartWorkout2[observation], list,exp,age,goal,fat);
                    observation++;
                }
                else if (workoutCount >= this.totalDays - daysInMonthList[3] - 12 && workoutCount < this.totalDays) {
                    // singleBodypartWorkout1 has five entries, so this phase repeats every five
                    // workouts rather than four.
                    if (observation >= singleBodypartWorkout1.length)
                        observation = 0;

                    workout = Helper.createWorkout(this, singleBodypartWorkout1[observation], list,exp,age,goal,fat);
                    observation++;
                }

            }
            count++;

            // Checked before adding, so the first entry uses the starting date itself and a date
            // past the month's length rolls to the 1st of the next month, December wrapping into
            // January of the next year.
            if (date > new GregorianCalendar(year, Month, 1).getActualMaximum(Calendar.DAY_OF_MONTH)) {
                date = 1;
                if (Month == 11) {
                    Month = 0;
                    year++;
                } else Month++;

            }

            // Rest days are added too, so the list holds one item per calendar day.
            workoutList.add(new WorkoutItem(date + "", months[Month], year + "", workout));

            date++;
            workoutCount++;


        }

        program = new TrainingProgram(workoutList);

        Helper.setTrainingProgramPreferences(this, program);


        // Coming from the environment screen opens GoalsActivity without finishing this one; any
        // other caller just closes it.
        if (from.equals("env")) {
            Intent i = new Intent(LoadingActivity.this, GoalsActivity.class);
            startActivity(i);
        } else {
            finish();
        }
    }


    /**
     * Same calendar walk, rest pattern and phase boundaries as createTrainingProgram, but each
     * workout comes from Helper.createBwWorkout over the bodyweight list, with the number passed
     * going 15, 20, 25, 30 as phases advance.
     */
    private void createBwTrainingProgram() {

        int count = 1;
        int workoutCount = 0;
        int observation = 0;


        for (int i = 0; i < this.totalDays; i++) {

            Workout workout = null;


            // every third day is a rest day without a workout
            if (count >= 3) {
                count = 0;
            }

            else {
                if (workoutCount < 12) {
                    workout = Helper.createBwWorkout(this, bwList, 15);
                }

                else if (workoutCount >= 12 && workoutCount < this.totalDays - daysInMonthList[3] - daysInMonthList[2] - 12) {
                    if (observation >= twoBodypartWorkout1.length)
                        observation = 0;

                    workout = Helper.createBwWorkout(this, bwList, 20);
                    observation++;
                }

                else if (workoutCount >= this.totalDays - daysInMonthList[3] - daysInMonthList[2] - 12 && workoutCount < this.totalDays - daysInMonthList[3] - 12) {
                    if (observation >= twoBodypartWorkout2.length)
                        observation = 0;

                    workout = Helper.createBwWorkout(this, bwList, 25);
                    observation++;
                }
                else if (workoutCount >= this.totalDays - daysInMonthList[3] - 12 && workoutCount < this.totalDays) {
                    if (observation >= singleBodypartWorkout1.length)
                        observation = 1;

                    workout = Helper.createBwWorkout(this, bwList, 30);
                    observation++;
                }

            }
            count++;

            if (date > new GregorianCalendar(year, Month, 1).getActualMaximum(Calendar.DAY_OF_MONTH)) {
                date = 1;
                if (Month == 11) {
                    Month = 0;
                    year++;
                } else Month++;

            }

            workoutList.add(new WorkoutItem(date + "", months[Month], year + "", workout));

            date++;
            workoutCount++;


        }

        program = new TrainingProgram(workoutList);

        Helper.setTrainingProgramPreferences(this, program);


        // Navigation is posted to the main thread since this runs in the background; each branch
        // opens its screen and finishes this one, DashboardActivity being the default.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (from.equals("env")) {
                    Intent i = new Intent(LoadingActivity.this, GoalsActivity.class);
                    startActivity(i);
                    finish();
                }
                else if (from.equals("trainingprogramactivity")) {
                    Intent i = new Intent(LoadingActivity.this, TrainingProgramActivity.class);
                    startActivity(i);
                    finish();
                }
                else {
                    Intent i = new Intent(LoadingActivity.this, DashboardActivity.class);
                    startActivity(i);
                    finish();
                }
            }
        });


    }

    /**
     * Back presses are ignored while the program is being built.
     */
    @Override
    public void onBackPressed() {

    }
}
