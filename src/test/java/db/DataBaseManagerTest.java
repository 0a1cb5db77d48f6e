/*
 * Robolectric tests of DataBaseManager against a fresh database per test: meals, activities and
 * water are stored under a day and fetched back with another time of that day, while a time just
 * past midnight finds nothing or its own row; workout stats keep their linked workout. morning and
 * evening share one calendar day, and nextDay is five minutes into the following one.
 */
package db;

import static org.junit.Assert.*;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import db.dbmodel.ActivityItem;
import db.dbmodel.DailyActivity;
import db.dbmodel.DailyNutrition;
import db.dbmodel.MealItem;
import db.dbmodel.Nutrition;
import db.dbmodel.WaterIntake;
import db.dbmodel.WorkoutStats;
import model.CompleteWorkout;
import testing.TestApp;

@RunWith(RobolectricTestRunner.class)
public class DataBaseManagerTest {
    DataBaseManager db;
    Date morning = new GregorianCalendar(2024, Calendar.MAY, 1, 8, 30).getTime();
    Date evening = new GregorianCalendar(2024, Calendar.MAY, 1, 21, 0).getTime();
    Date nextDay = new GregorianCalendar(2024, Calendar.MAY, 2, 0, 5).getTime();

    @Before
    public void setUp() {
        // A new database for every test, so rows from one test never reach another.
        db = TestApp.freshDatabase();
    }

    @Test
    public void dayOfMealsComesBackWithItsMeals() throws Exception {
        // stored as CalorieCounterActivity stores a meal: the day first, then each meal linked to it
        DailyNutrition day = new DailyNutrition(morning, null);
        List<MealItem> meals = new ArrayList<>();
        meals.add(new MealItem("Egg", "2 piece", "155", null, new Nutrition("155", "13", "1.1", "0", "11"), false, 0));
        meals.add(new MealItem("Rice", "100 grams", "130", null, new Nutrition("130", "2.7", "28", "0.4", "0.3"), false, 0));
        day.setMealList(meals);
        db.insertDailyNutrition(day);
        for (MealItem m : meals) {
            m.setDailyNutrition(day);
            db.insertMealItem(m);
        }

        // Stored with the morning time and fetched with the evening one, so lookup goes by
        // calendar day.
        DailyNutrition back = db.fetchDailyNutrition(evening);
        assertNotNull(back);
        assertEquals(2, back.getMealList().size());
        assertEquals("13", back.getMealList().iterator().next().getNutrition().getProtein());
        // nextDay is only a few hours after evening, so null here shows the day ends at midnight
        // rather than after a 24-hour window.
        assertNull(db.fetchDailyNutrition(nextDay));

        // Marking one meal synced and deleting the other must leave exactly the synced one.
        db.setMealItemSync(meals.get(0).getId());
        db.deleteMealItem(meals.get(1));
        back = db.fetchDailyNutrition(morning);
        assertEquals(1, back.getMealList().size());
        assertTrue(back.getMealList().iterator().next().isSynced());
    }

    @Test
    public void dayOfActivitiesAndWaterAreFoundByTheirDay() throws Exception {
        DailyActivity day = new DailyActivity();
        day.setDate(evening);
        db.insertDailyActivity(day);
        ActivityItem run = new ActivityItem("Running", "30 min ", "Moderate", "300", false, 0, null);
        run.setDailyActivity(day);
        db.insertActivityItem(run);

        // Reverse of the meal test: stored at evening, found by morning.
        DailyActivity back = db.fetchDailyActivity(morning);
        assertEquals(1, back.getActivityItems().size());
        assertEquals("300", back.getActivityItems().iterator().next().getCalories());
        assertNull(db.fetchDailyActivity(nextDay));

        // Two water rows on neighbouring days; each lookup must return its own day's row.
        db.insertWaterIntake(new WaterIntake("3", "8", morning, false, 0));
        db.insertWaterIntake(new WaterIntake("5", "8", nextDay, false, 0));
        assertEquals("3", db.fetchDailyWaterintake(evening).getConsumed());
        assertEquals("5", db.fetchDailyWaterintake(nextDay).getConsumed());
    }

    @Test
    public void workoutStatsKeepTheirWorkout() throws Exception {
        CompleteWorkout w = new CompleteWorkout("chestBack", "Day 1,chestBack", new ArrayList<>(), new ArrayList<>());
        // The stats row links a complete workout; fetching must rebuild it with its name, and the
        // date string comes back as given.
        db.insertWorkout(new WorkoutStats("40", "320", w, "Medium", "01-05-2024", false));
        List<WorkoutStats> list = db.fetchWorkoutList();
        assertEquals(1, list.size());
        assertEquals("chestBack", list.get(0).getCompleteWorkout().getName());
        assertEquals("01-05-2024", list.get(0).getDate());
    }
}
