/*
 * Shows a month calendar that marks days with a recorded workout, plus BMI and daily calorie
 * figures built from profile values kept in preferences. onCreate loads two workout lists from
 * DataBaseManager and turns their dates into CalendarDay values in the dates set. The activity is
 * also the calendar's decorator, so every day found in that set gets a dot. Tapping a day searches
 * both lists again and opens a detail screen for the matching record. The calorie figure passes
 * calculateCalorie's result through getTargetCalorie, and BMI goes through getBMI, getRoundOff and
 * getBMIReading.
 */
package ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import db.DataBaseManager;
import db.dbmodel.WorkoutStats;
import db.dbmodel.WorkoutStatsOld;

import intensify.fit.homeandgymtrainer.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import ui.customui.StemRegularTextView;

import utils.Helper;

public class ProgressActivity extends Activity implements DayViewDecorator {

    MaterialCalendarView calendar;
    String[] months =new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    /**
     * Days to mark with a dot. Because it is a set, it keeps one entry per day even when several
     * records, or both lists, share a date.
     */
    private HashSet<CalendarDay> dates = new HashSet<>();
    private int color;
    /**
     * Workouts whose date is a single dd-MM-yyyy string. doneWorkoutListold holds records whose
     * month is an English short name, with the year and day kept as separate strings.
     */
    List<WorkoutStats> doneWorkoutList;
    List<WorkoutStatsOld> doneWorkoutListold;
    private double result;
    private double weight, height, age;
    private String genderValue;
    String wexp;
    StemRegularTextView bmi_TV, bmiReport_TV;
    StemRegularTextView calories_TV;
    String goal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress);

        calendar=(MaterialCalendarView)findViewById(R.id.cv);
        // Month and year are read once here, so the forward limit stays at the month the screen
        // opened in.
        final Calendar cal = Calendar.getInstance();
        final int curMonth =cal.get(Calendar.MONTH);
        final int curYear = cal.get(Calendar.YEAR);
        // Prevent navigating to months after the current one
        calendar.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView materialCalendarView, CalendarDay calendarDay) {
                int month = calendarDay.getMonth();
                int year = calendarDay.getYear();
                // Steps back one month whenever the shown month is after the current month.
                if(year>curYear || (year==curYear && month>curMonth)){
                    calendar.goToPrevious();
                }
            }
        });

        bmi_TV = findViewById(R.id.bmi_tv);
        bmiReport_TV = findViewById(R.id.bmireport_tv);
        calories_TV= findViewById(R.id.calories_tv);
        // The activity serves as its own decorator, and its shouldDecorate checks the dates set
        // that is filled below.
        calendar.addDecorator(this);
        doneWorkoutList= DataBaseManager.getInstance(this).fetchWorkoutList();
        doneWorkoutListold= DataBaseManager.getInstance(this).fetchWorkoutListOld();
        color=getResources().getColor(R.color.themecolor);
        if (doneWorkoutList != null) {
            for (int i=0;i<doneWorkoutList.size();i++){
                Date date = null;
                // dd-MM-yyyy means day, month and four-digit year separated by hyphens, which is
                // the layout the stored date strings follow.
                DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                try {
                    date = dateFormat.parse(doneWorkoutList.get(i).getDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // Calendar.MONTH is zero-based and goes into CalendarDay unchanged. CalendarDay
                // takes year, month and day in that order, so days, which holds the year, is
                // passed first.
                int month =calendar.get(Calendar.MONTH);
                int days =calendar.get(Calendar.YEAR);
                int dayss =calendar.get(Calendar.DAY_OF_MONTH);
                dates.add(new CalendarDay(days,month,dayss));
            }
        }

        if (doneWorkoutList != null) {
            for (int i=0;i<doneWorkoutList.size();i++){
                Date date = null;
                DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                try {
                    date = dateFormat.parse(doneWorkoutList.get(i).getDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                int month =calendar.get(Calendar.MONTH);
                int days =calendar.get(Calendar.YEAR);
                int dayss =calendar.get(Calendar.DAY_OF_MONTH);
                dates.add(new CalendarDay(days,month,dayss)); }
        }

        if(doneWorkoutListold!=null) {
            for (int i = 0; i < doneWorkoutListold.size(); i++) {
                try {
                    // The month is stored as an English short name such as "Mar". Parsing it with
                    // MMM gives a date whose only field used here is the month, while the year and
                    // day come from their own strings.
                    DateFormat dateFormat = new SimpleDateFormat("MMM", Locale.ENGLISH);
                    Date date = dateFormat.parse(doneWorkoutListold.get(i).getWorkoutItem().getMonth());
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    int month = calendar.get(Calendar.MONTH);
                    int years = Integer.parseInt(doneWorkoutListold.get(i).getWorkoutItem().getYear());
                    int daysss = Integer.parseInt((doneWorkoutListold.get(i).getWorkoutItem().getDate()));
                    dates.add(new CalendarDay(years, month, daysss));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        // Profile values are kept as strings in preferences and parsed as doubles here.
        weight=Double.parseDouble(Helper.getPreferences(this,"curweight"));
        height=Double.parseDouble(Helper.getPreferences(this,"height"));
        age=Double.parseDouble(Helper.getPreferences(this,"userage"));
        genderValue= Helper.getPreferences(this,"usergender");
        goal= Helper.getPreferences(this,"goal");
        wexp=Helper.getPreferences(this, "experience");
        // A zero weight shows N/A in all three fields instead of computed numbers.
        if (weight!=0){
            bmi_TV.setText(""+getRoundOff(getBMI()));
            bmiReport_TV.setText("BMI:"+getBMIReading());
            // The int cast drops the fraction, so a 2230.54 target shows as 2230.
            calories_TV.setText(""+(int)getTargetCalorie(calculateCalorie()));
        }else {
            bmi_TV.setText("N/A");
            bmiReport_TV.setText("N/A");
            calories_TV.setText("N/A");
        }



       calendar.setOnDateChangedListener(new OnDateSelectedListener() {
           @Override
           public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
              int currentDay = date.getDay();
              int currentMonth = date.getMonth();
              String monthNum="";
              // monthNum is the one-based month as text, for comparison with the MM part of a
              // dd-MM-yyyy string. currentMonth stays zero-based for comparison with
              // Calendar.MONTH.
              monthNum += date.getMonth() + 1;
              int currentYear = date.getYear();
               WorkoutStats workoutStats = null;
               WorkoutStatsOld workoutStatsold = null;
               for (int i=0; i< doneWorkoutList.size(); i++) {
                   String[] values= doneWorkoutList.get(i).getDate().split("-");
                   // Matches on day, month and year. Later entries overwrite earlier ones, so the
                   // last match in the list wins.
                   if (Integer.parseInt(values[0]) == currentDay && Integer.parseInt(values[1]) == Integer.parseInt(monthNum) && Integer.parseInt(values[2]) == currentYear) {
                       workoutStats = doneWorkoutList.get(i);
                   }

               }
               // Old records match on day and month only, the year is not compared, and the last
               // match in the list wins.
               if (doneWorkoutListold!=null && !doneWorkoutListold.isEmpty()) {
                   for (int i = 0; i < doneWorkoutListold.size(); i++) {
                       String[] values = doneWorkoutListold.get(i).getWorkoutItem().getDate().split("-");

                       Date date1 = null;
                       DateFormat dateFormat1 = new SimpleDateFormat("MMM", Locale.ENGLISH);
                       try {

                           date1 = dateFormat1.parse(doneWorkoutListold.get(i).getWorkoutItem().getMonth());
                       } catch (ParseException e) {
                           e.printStackTrace();
                           // Skips a record whose month name cannot be parsed.
                           continue;
                       }
                       Calendar calendar1 = Calendar.getInstance();
                       calendar1.setTime(date1);
                       int month = calendar1.get(Calendar.MONTH);
                       if (Integer.parseInt(doneWorkoutListold.get(i).getWorkoutItem().getDate()) == currentDay && currentMonth == month) {
                           workoutStatsold = doneWorkoutListold.get(i);
                       }
                   }
               }
                 // A match in the newer list takes priority. Its type, Gym or Home compared
                 // without case, picks the detail screen, and any other type opens nothing. An old
                 // record is opened only when there is no newer match.
                 if (workoutStats!=null) {
                      if (workoutStats.getCompleteWorkout().getType().equalsIgnoreCase("Gym")) {
                          startActivity(new Intent(ProgressActivity.this, WorkoutDetailActivity.class).putExtra("workoutstat", workoutStats));
                      } else if (workoutStats.getCompleteWorkout().getType().equalsIgnoreCase("Home")) {
                          startActivity(new Intent(ProgressActivity.this, WorkoutDetailActivityOld.class).putExtra("workoutstat", workoutStats));
                      }
                  }else if(workoutStatsold!=null) {
                     startActivity(new Intent(ProgressActivity.this, WorkoutDetailActivityOld.class).putExtra("workoutstat", workoutStatsold));
                 }
           }
       });
    }


    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        // Adds a dot of radius 15 in the theme color to each decorated day.
        view.addSpan(new DotSpan(15f, getResources().getColor(R.color.themecolor)));
    }
    /**
     * Energy estimate from weight in kg, height in cm and age in years. Only the male path adds an
     * experience factor: advance +90%, intermediate +55%, anything else +20%. For example, 70 kg,
     * 175 cm, 30 years gives 1650.45, and 1980.54 after +20%.
     */
    public double calculateCalorie(){
        // Any gender value other than Male, compared without case, takes the second formula.
        if(genderValue.equalsIgnoreCase("Male"))
        {// kcal
            result = ((9.99 * weight) + (6.25 * height) - (4.92 * age) + 5);

            if(wexp.equalsIgnoreCase("advance")){
                result=result+(.9*result);
            }else if(wexp.equalsIgnoreCase("intermediate")){
                result=result+(.55*result);
            }else {
                result=result+(.2*result);
            }

            return result;
        }else { //(9.99 x weight) + (6.25 x height) - (4.92 x age) - 161;
            // This path has no experience factor, so 70 kg, 175 cm and 30 years give 1645.45 - 161
            // = 1484.45.
            result= (9.99 * weight) + (6.25 * height) - (4.92 * age) - 161;
            return  result;
        }
    }
    /**
     * Muscle or strength goals add 250, losefat cuts 15% and every other goal cuts 25%, with all
     * goals compared without case. From 1980.54 these give 2230.54, 1683.46 and 1485.41.
     */
    public double getTargetCalorie( double calorie){
        if(goal.equalsIgnoreCase("gainmuscle")||goal.equalsIgnoreCase("gainstrength")){
            return  calorie+250;
        }else {
            double per=0.15;
            if(goal.equalsIgnoreCase("losefat")){
                per=0.15;
            }else{
                per=0.25;
            }
            return calorie-per*calorie;
        }
    }

    /**
     * Returns false when weight, height or age is zero, checked in that order.
     */
    private boolean checkvalidations() {
        boolean valid = true;
        if (weight == 0) {
            valid = false;
        } else if (height == 0) {
            valid = false;
        } else if (age == 0) {
            valid = false;
        }
        return valid;
    }

    /**
     * Height is in centimetres and is converted to metres before squaring, so 70 kg at 175 cm
     * gives 70 / 3.0625 = 22.857.
     */
    public double getBMI() {
        return  weight / Math.pow(height / 100, 2);
    }

    public String getBMIReading() {
        // The bands are below 18.5, 18.5 up to 24.9, 24.9 up to 29.9, then 29.9 and above. A BMI
        // of 22.857 falls in Normal and 30 in Obese.
        double num = getBMI();
        if (num < 18.5) {
            return "Underweight";
        } else if (num >= 18.5 && num < 24.9) {
            return "Normal";
        } else if (num >= 24.9 && num < 29.9) {
            return "Overweight";
        } else {
            return "Obese";
        }
    }
    public double getRoundOff(double param) {
        // Rounds to two decimals by scaling by 100, rounding to the nearest long and dividing
        // back, so 22.857 becomes 2285.7, then 2286, then 22.86.
        return (double) Math.round(param * 100) / 100;
    }

}
