/*
 * Fills the database with workouts in two record formats: day 10 of this month, day 12 a year
 * earlier, and an older-format home workout on day 20. It then opens the progress calendar from
 * the profile and checks the calorie total, which days are marked and which detail screen each tap
 * opens. tap and find locate a day cell in the calendar's view tree by its date, and set builds an
 * exercise's set rows.
 */
package ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import db.DataBaseManager;
import db.dbmodel.ExerciseDB;
import db.dbmodel.WorkoutStats;
import db.dbmodel.WorkoutStatsOld;
import intensify.fit.homeandgymtrainer.R;
import model.CompleteWorkout;
import model.Exercises;
import model.SetItem;
import model.WorkoutItem;
import standin.Backend;
import testing.TestApp;
import utils.Helper;

@RunWith(RobolectricTestRunner.class)
public class ProgressActivityTest {
    /**
     * The workout dates and the tapped days are all built from this one value, so they fall in the
     * same month and year.
     */
    Calendar now = Calendar.getInstance();

    static SetItem set(String number, String reps, String weight) {
        SetItem s = new SetItem();
        s.setSetNumber(number);
        s.setReps(reps);
        s.setWeightUsed(weight);
        return s;
    }

    /** Clicks the shown day of this month as the user taps it; the screen it opens, or null. */
    Intent tap(Activity progress, int day) throws Exception {
        // The cell is looked up for now's year and month with the given day; if no shown cell
        // matches, v is null and the click throws.
        View v = find(progress.findViewById(R.id.cv), CalendarDay.from(now.get(Calendar.YEAR), now.get(Calendar.MONTH), day));
        v.performClick();
        return shadowOf(progress).getNextStartedActivity();
    }

    static View find(View v, CalendarDay day) throws Exception {
        // Only CheckedTextView cells that are shown are compared, so a matching date in a view
        // that is not shown is passed over.
        if (v instanceof CheckedTextView && v.isShown()) {
            // getDate is called by reflection; setAccessible lets the call run even when the
            // cell's own class is not public.
            Method date = v.getClass().getMethod("getDate");
            date.setAccessible(true);
            if (day.equals(date.invoke(v))) return v;
        }
        // Children are searched depth-first and the first match wins; for a view that is not a
        // group, the loop ends at once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), day);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void progressMarksDoneWorkoutsAndOpensTheirDetails() throws Exception {
        Backend.start();
        DataBaseManager db = TestApp.freshDatabase();
        TestApp.storeExercises();
        // Sets profile preferences for a temporary user, with weight, height, age, gender, goal
        // and experience.
        for (String[] p : new String[][]{{"curweight", "70"}, {"height", "175"}, {"userage", "30"}, {"usergender", "Male"},
                {"goal", "gainmuscle"}, {"experience", "intermediate"}, {"user_status", "user_temp"}})
            Helper.setPreferences(TestApp.context(), p[0], p[1]);
        ArrayList<Exercises> main = new ArrayList<>();
        // The second set has a blank weight, which the detail row leaves out.
        main.add(new Exercises("Barbell Bench Press", 2, "12,10", new ArrayList<>(Arrays.asList(12, 10)),
                new ArrayList<>(Arrays.asList(set("1", "12", "20 kg"), set("2", "10", " "))), "ch1"));
        main.add(new Exercises("Treadmill", 1, "20", new ArrayList<>(Arrays.asList(20)), null, "car0"));
        CompleteWorkout gym = new CompleteWorkout("chestBack", "Day 1,chestBack", main, new ArrayList<>());
        gym.setType("Gym");
        // The stored date is the day followed by this pattern, so "10" + month is day 10 of now's
        // month and year.
        String month = new SimpleDateFormat("-MM-yyyy").format(now.getTime());
        db.insertWorkout(new WorkoutStats("33:37", "180", gym, "Moderate", "10" + month, true));
        Calendar lastYear = (Calendar) now.clone();
        lastYear.add(Calendar.YEAR, -1);
        // Same month a year back, on day 12, which must neither mark nor open day 12 now.
        db.insertWorkout(new WorkoutStats("33:37", "0", gym, "Moderate", "12" + new SimpleDateFormat("-MM-yyyy").format(lastYear.getTime()), true));
        // The older format keeps the day, the English month abbreviation and the year apart, here
        // day 20 of now's month.
        WorkoutItem home = new WorkoutItem("20", new SimpleDateFormat("MMM", Locale.ENGLISH).format(now.getTime()), "" + now.get(Calendar.YEAR),
                Helper.createBwWorkout(TestApp.context(), Helper.getBwExerciseList(db.fetchExerciseList()), 15));
        db.insertWorkoutOld(new WorkoutStatsOld("9:51", "240", home, true));

        Activity profile = TestApp.open(new Intent(TestApp.context(), ProfileActivity.class));
        profile.findViewById(R.id.progress_bt).performClick();
        Activity progress = TestApp.open(shadowOf(profile).getNextStartedActivity());
        assertEquals("2808", ((TextView) progress.findViewById(R.id.calories_tv)).getText().toString());
        // shouldDecorate is asked directly for days 10 and 20, the two workouts in this month.
        for (int day : new int[]{10, 20})
            assertTrue(((ProgressActivity) progress).shouldDecorate(CalendarDay.from(now.get(Calendar.YEAR), now.get(Calendar.MONTH), day)));
        // Day 15 has no workout, so tapping it starts nothing.
        assertNull(tap(progress, 15));
        assertNull(tap(progress, 12)); // last year's workout on that day is not this day's

        Activity detail = TestApp.open(tap(progress, 10));
        assertEquals(WorkoutDetailActivity.class, detail.getClass());
        ViewGroup rows = detail.findViewById(R.id.container);
        // Each set row is bracketed with its reps and weight; set 2's blank weight leaves just the
        // reps, followed by a space and a newline.
        assertEquals("[ Set 1 ,12 reps 20 kg ]\n[ Set 2 ,10 reps ] \n", ((TextView) rows.getChildAt(0).findViewById(R.id.repset_tv)).getText().toString());
        // The treadmill, logged with the single value 20, is shown in minutes.
        assertEquals("[ 20 minutes ]", ((TextView) rows.getChildAt(1).findViewById(R.id.repset_tv)).getText().toString());

        // a catalogue that lists an exercise twice still gives each exercise one row, with its own sets
        ExerciseDB twice = db.fetchExercise("Barbell Bench Press");
        // Storing a copy of the catalogue entry under a new id makes the exercise appear twice in
        // the catalogue.
        twice.setId(999);
        db.insertExerciseData(Arrays.asList(twice));
        // The detail screen is opened directly with a new stats record for the same workout and
        // day.
        rows = TestApp.open(new Intent(progress, WorkoutDetailActivity.class).putExtra("workoutstat", new WorkoutStats("33:37", "180", gym, "Moderate", "10" + month, true))).findViewById(R.id.container);
        assertEquals(2, rows.getChildCount());
        assertEquals("[ 20 minutes ]", ((TextView) rows.getChildAt(1).findViewById(R.id.repset_tv)).getText().toString());

        Activity detailOld = TestApp.open(tap(progress, 20));
        assertEquals(WorkoutDetailActivityOld.class, detailOld.getClass());
        // The older detail screen shows one row for each exercise of the generated home workout.
        assertEquals(home.getWorkout().getExercises().size(), ((ViewGroup) detailOld.findViewById(R.id.container)).getChildCount());
    }
}
