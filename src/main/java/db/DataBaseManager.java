/*
 * Keeps a single shared gateway over the ORMLite DAOs supplied by DataBaseHelper, through which
 * callers save, read, delete and flag rows for exercises, food, units, nutrition, water,
 * activities, workouts, feed, orders, data and alarms. Writes use createOrUpdate, so an entity
 * whose id already exists replaces that row, and most write methods return true or let
 * SQLException propagate. Reads run queryForAll; if that query throws, they print the stack trace
 * and return their starting value, null for some and an empty list for others. Per-day lookups
 * load the whole table and match on year, month and day, keeping the last match. The flag methods
 * load a row, set a boolean and write it back through the same createOrUpdate path.
 */
package db;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;

import db.dbmodel.ActivityItem;
import db.dbmodel.AlarmModel;
import db.dbmodel.DailyActivity;
import db.dbmodel.DailyNutrition;
import db.dbmodel.Data;
import db.dbmodel.ExerciseDB;
import db.dbmodel.FeedInfo;
import db.dbmodel.FoodItem;
import db.dbmodel.Intensity;
import db.dbmodel.MealItem;
import db.dbmodel.OrderDetails;
import db.dbmodel.PhysicalActivity;
import db.dbmodel.Unit;
import db.dbmodel.WaterIntake;
import db.dbmodel.WorkoutStats;
import db.dbmodel.WorkoutStatsOld;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DataBaseManager {

    /**
     * Context of the first getInstance caller, reused for every later DataBaseHelper lookup made
     * by this object.
     */
    private Context mContext;
    /**
     * Helper fetched once at construction; write and sync paths use it, while most read methods
     * ask DataBaseHelper.getInstance again with the same stored context.
     */
    private DataBaseHelper mStaticDataDBHelper;
    /**
     * Process-wide instance, created lazily by getInstance and never reset in this class.
     */
    private static DataBaseManager mInstance;

    private DataBaseManager(Context context) {
        mContext = context;
        mStaticDataDBHelper = DataBaseHelper.getInstance(mContext);
    }

    /**
     * Creates the instance on the first call only, so the ctx passed on any later call is ignored
     * and the first context stays in use.
     */
    public static DataBaseManager getInstance(Context ctx) {
        if (mInstance == null)
            mInstance = new DataBaseManager(ctx);
        return mInstance;
    }


    /**
     * Writes each exercise with createOrUpdate, then returns true only when the table's total row
     * count equals the input list size. For example, ten entries with distinct ids written into an
     * empty table give a count of 10 and true; the same ten written into a table that already held
     * five other rows give 15 and false, and two entries sharing an id collapse to one row, so the
     * count falls short and the result is false.
     */
    public boolean insertExerciseData(List<ExerciseDB> listExerciseData) throws SQLException {
        boolean isAdded = false;
        // Despite its name this is the input list's length, not a count read from the table before
        // the writes.
        int sizeBefore = listExerciseData.size();
        Dao<ExerciseDB, Integer> exerciseDBDao = mStaticDataDBHelper.getExerciseDao();
        for (int i = 0; i < listExerciseData.size(); i++)
            exerciseDBDao.createOrUpdate(listExerciseData.get(i));
        // countOf returns a long of all rows in the table, not only those just written; it is
        // narrowed to int for the comparison.
        int sizeAfter = (int) exerciseDBDao.countOf();
        Log.i("DBMANAGER", "sizebefore: " + sizeBefore + " sizeafter: " + sizeAfter);
        if (sizeBefore == sizeAfter)
            isAdded = true;

        return isAdded;
    }

    /**
     * Same flow as insertExerciseData for food items: true only when the table's total row count
     * equals the list length after every createOrUpdate.
     */
    public boolean insertFoodItemData(List<FoodItem> listFoodItemData) throws SQLException {
        boolean isAdded = false;
        int sizeBefore = listFoodItemData.size();
        Dao<FoodItem, Integer> foodItemDao = mStaticDataDBHelper.getFoodItemDao();
        for (int i = 0; i < listFoodItemData.size(); i++)
            foodItemDao.createOrUpdate(listFoodItemData.get(i));
        int sizeAfter = (int) foodItemDao.countOf();
        Log.i("DBMANAGER", "sizebefore: " + sizeBefore + " sizeafter: " + sizeAfter);
        if (sizeBefore == sizeAfter)
            isAdded = true;

        return isAdded;
    }

    /**
     * Same flow as insertExerciseData for units, with the same count-based true or false result.
     */
    public boolean insertUnitData(List<Unit> listUnitData) throws SQLException {
        boolean isAdded = false;
        int sizeBefore = listUnitData.size();
        Dao<Unit, Integer> unitDao = mStaticDataDBHelper.getUnitDao();
        for (int i = 0; i < listUnitData.size(); i++)
            unitDao.createOrUpdate(listUnitData.get(i));
        int sizeAfter = (int) unitDao.countOf();
        Log.i("DBMANAGER", "sizebefore: " + sizeBefore + " sizeafter: " + sizeAfter);
        if (sizeBefore == sizeAfter)
            isAdded = true;

        return isAdded;
    }

    /**
     * Returns every exercise row, or null when the query throws.
     */
    public List<ExerciseDB> fetchExerciseList() {

        List<ExerciseDB> exerciseList = null;
        try {
            exerciseList = DataBaseHelper.getInstance(mContext).getExerciseDao().queryForAll();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return exerciseList;
    }

    public List<FoodItem> fetchFoodItemList() {

        List<FoodItem> foodItemList = null;
        try {
            foodItemList = DataBaseHelper.getInstance(mContext).getFoodItemDao().queryForAll();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return foodItemList;
    }

    public List<Unit> fetchUnitList() {

        List<Unit> unitItemList = null;
        try {
            unitItemList = DataBaseHelper.getInstance(mContext).getUnitDao().queryForAll();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return unitItemList;
    }

    /**
     * Returns every physical activity row, or null when the query throws.
     */
    public List<PhysicalActivity> getPhysicalActivities() {
        List<PhysicalActivity> activities = null;
        try {
            activities = DataBaseHelper.getInstance(mContext).getPhysicalActivityDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return activities;
    }

    /**
     * Scans all exercises in memory for a case-insensitive name match. The loop does not stop
     * early, so with duplicate names the last one in query order wins; no match or a failed query
     * both give null.
     */
    public ExerciseDB fetchExercise(String name) {

        // Starting with an empty list lets the loop below run harmlessly after a failed query.
        List<ExerciseDB> exerciseList = new ArrayList<>();
        ExerciseDB exerciseDB = null;
        try {
            exerciseList = DataBaseHelper.getInstance(mContext).getExerciseDao().queryForAll();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        for (ExerciseDB exercisedb : exerciseList) {
            if (exercisedb.getExerciseName().equalsIgnoreCase(name))
                exerciseDB = exercisedb;
        }

        return exerciseDB;
    }

    /**
     * Finds the nutrition row stored for the same calendar day as date by loading every row and
     * comparing year, month and day in the device's default time zone. Time of day is ignored, so
     * a row saved at 23:30 matches a query made at 08:00 on the same day. The last matching row is
     * kept, and null comes back when nothing matches or the query fails.
     */
    public DailyNutrition fetchDailyNutrition(Date date) {

        List<DailyNutrition> dailyNutritionList = null;
        DailyNutrition dailyNutrition = null;
        try {
            dailyNutritionList = DataBaseHelper.getInstance(mContext).getDailyNutritionsDao().queryForAll();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        // The list stays null only when the query threw, and then the scan is skipped.
        if (dailyNutritionList != null) {

            // The target day's fields are computed once, outside the loop, and each row gets its
            // own Calendar below.
            Calendar initialCalendar = Calendar.getInstance();
            initialCalendar.setTime(date);

            // Calendar.MONTH is zero-based, but both sides use the same convention, so the
            // comparison is consistent.
            final int month = initialCalendar.get(Calendar.MONTH);
            final int day = initialCalendar.get(Calendar.DAY_OF_MONTH);
            final int year = initialCalendar.get(Calendar.YEAR);

            for (DailyNutrition dnutrition : dailyNutritionList) {

                Calendar compareCalendar = Calendar.getInstance();
                compareCalendar.setTime(dnutrition.getDate());

                final int month1 = compareCalendar.get(Calendar.MONTH);
                final int day1 = compareCalendar.get(Calendar.DAY_OF_MONTH);
                final int year1 = compareCalendar.get(Calendar.YEAR);

                // All three fields must match; comparing day alone would join the same day number
                // across different months.
                if ((month == month1) && (day == day1) && (year == year1))
                    dailyNutrition = dnutrition;
            }
        }
        return dailyNutrition;
    }

    /**
     * Returns all nutrition rows, or an empty list when the query throws.
     */
    public List<DailyNutrition> fetchAllDailyNutrition() {

        List<DailyNutrition> dailyNutritionList = new ArrayList<>();
        try {
            dailyNutritionList = DataBaseHelper.getInstance(mContext).getDailyNutritionsDao().queryForAll();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return dailyNutritionList;
    }

    /**
     * Returns all water intake rows, or an empty list when the query throws.
     */
    public List<WaterIntake> fetchWaterintakeList() {

        List<WaterIntake> waterintakeList = new ArrayList<>();
        try {
            waterintakeList = DataBaseHelper.getInstance(mContext).getWaterDao().queryForAll();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return waterintakeList;
    }

    /**
     * Same day-matching scan as fetchDailyNutrition, applied to water intake: the last row on the
     * same year, month and day wins, otherwise null.
     */
    public WaterIntake fetchDailyWaterintake(Date date) {

        List<WaterIntake> waterIntakeList = null;
        WaterIntake waterIntake = null;
        try {
            waterIntakeList = DataBaseHelper.getInstance(mContext).getWaterDao().queryForAll();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (waterIntakeList != null) {

            Calendar initialCalendar = Calendar.getInstance();
            initialCalendar.setTime(date);

            final int month = initialCalendar.get(Calendar.MONTH);
            final int day = initialCalendar.get(Calendar.DAY_OF_MONTH);
            final int year = initialCalendar.get(Calendar.YEAR);

            for (WaterIntake wintake : waterIntakeList) {

                Calendar compareCalendar = Calendar.getInstance();
                compareCalendar.setTime(wintake.getDate());

                final int month1 = compareCalendar.get(Calendar.MONTH);
                final int day1 = compareCalendar.get(Calendar.DAY_OF_MONTH);
                final int year1 = compareCalendar.get(Calendar.YEAR);

                if ((month == month1) && (day == day1) && (year == year1))
                    waterIntake = wintake;
            }
        }
        return waterIntake;
    }

    /**
     * Same day-matching scan as fetchDailyNutrition, applied to daily activity rows, with null
     * when no row or query result is available.
     */
    public DailyActivity fetchDailyActivity(Date date) {

        List<DailyActivity> dailyActivityList = null;
        DailyActivity dailyActivity = null;
        try {
            dailyActivityList = DataBaseHelper.getInstance(mContext).getdailyactivityDao().queryForAll();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (dailyActivityList != null) {
            Calendar initialCalendar = Calendar.getInstance();
            initialCalendar.setTime(date);
            final int month = initialCalendar.get(Calendar.MONTH);
            final int day = initialCalendar.get(Calendar.DAY_OF_MONTH);
            final int year = initialCalendar.get(Calendar.YEAR);

            for (DailyActivity dActivity : dailyActivityList) {

                Calendar compareCalendar = Calendar.getInstance();
                compareCalendar.setTime(dActivity.getDate());

                final int month1 = compareCalendar.get(Calendar.MONTH);
                final int day1 = compareCalendar.get(Calendar.DAY_OF_MONTH);
                final int year1 = compareCalendar.get(Calendar.YEAR);

                if ((month == month1) && (day == day1) && (year == year1)) {
                    dailyActivity = dActivity;
                }
            }
        }
        return dailyActivity;
    }

    /**
     * Returns all daily activity rows, or an empty list when the query throws.
     */
    public List<DailyActivity> fetchAllDailyActivity() {

        List<DailyActivity> dailyActivityList = new ArrayList<>();
        try {
            dailyActivityList = DataBaseHelper.getInstance(mContext).getdailyactivityDao().queryForAll();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return dailyActivityList;
    }

    /**
     * Returns all order detail rows, or an empty list when the query throws.
     */
    public List<OrderDetails> fetchAllOrderDetails() {

        List<OrderDetails> orderDetailsList = new ArrayList<>();
        try {
            orderDetailsList = DataBaseHelper.getInstance(mContext).getOrderDetailsDao().queryForAll();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return orderDetailsList;
    }

    /**
     * Returns all Data rows, or an empty list when the query throws.
     */
    public List<Data> fetchAllData() {

        List<Data> dataList = new ArrayList<>();
        try {
            dataList = DataBaseHelper.getInstance(mContext).getDataDao().queryForAll();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return dataList;
    }

    /**
     * Saves one workout through createOrUpdate; true means only that no exception was raised, and
     * a failure surfaces as SQLException instead of false.
     */
    public boolean insertWorkout(WorkoutStats workoutStats) throws SQLException {
        Dao<WorkoutStats, Integer> exerciseDBDao = mStaticDataDBHelper.getWorkoutStatDao();
        exerciseDBDao.createOrUpdate(workoutStats);
        return true;
    }

    public boolean insertData(Data data) throws SQLException {
        Dao<Data, Integer> dataDao = mStaticDataDBHelper.getDataDao();
        dataDao.createOrUpdate(data);
        return true;
    }

    public boolean insertOrderDetails(OrderDetails orderDetails) throws SQLException {
        Dao<OrderDetails, Integer> orderDetailsDao = mStaticDataDBHelper.getOrderDetailsDao();
        orderDetailsDao.createOrUpdate(orderDetails);
        return true;
    }

    /**
     * Same insert-or-replace pattern as insertWorkout, but against the separate WorkoutStatsOld
     * table.
     */
    public boolean insertWorkoutOld(WorkoutStatsOld workoutStats) throws SQLException {
        Dao<WorkoutStatsOld, Integer> exerciseDBDao = mStaticDataDBHelper.getWorkoutStatOldDao();
        exerciseDBDao.createOrUpdate(workoutStats);
        return true;
    }

    public boolean insertFeed(FeedInfo feedInfo) throws SQLException {
        Dao<FeedInfo, Integer> feedinfoDao = mStaticDataDBHelper.getFeedDao();
        feedinfoDao.createOrUpdate(feedInfo);
        return true;
    }

    public boolean insertDailyNutrition(DailyNutrition dailyNutrition) throws SQLException {
        Dao<DailyNutrition, Integer> nutritionDao = mStaticDataDBHelper.getDailyNutritionsDao();
        nutritionDao.createOrUpdate(dailyNutrition);
        return true;
    }

    public boolean insertWaterIntake(WaterIntake waterIntake) throws SQLException {
        Dao<WaterIntake, Integer> waterDao = mStaticDataDBHelper.getWaterDao();
        waterDao.createOrUpdate(waterIntake);
        return true;
    }

    /**
     * Also used by setMealItemSync to write a modified row back.
     */
    public boolean insertMealItem(MealItem mealItem) throws SQLException {
        Dao<MealItem, Integer> mealitemDao = mStaticDataDBHelper.getmMealItemDao();
        mealitemDao.createOrUpdate(mealItem);
        return true;
    }

    /**
     * Also used by setActivityItemAdded and setActivityItemSync to write a modified row back.
     */
    public boolean insertActivityItem(ActivityItem activityItem) throws SQLException {
        Dao<ActivityItem, Integer> activityDao = mStaticDataDBHelper.getActivityItemDao();
        activityDao.createOrUpdate(activityItem);
        return true;
    }

    public boolean insertDailyActivity(DailyActivity dailyActivity) throws SQLException {
        Dao<DailyActivity, Integer> dailyActivityDao = mStaticDataDBHelper.getdailyactivityDao();
        dailyActivityDao.createOrUpdate(dailyActivity);
        return true;
    }

    public boolean insertFoodItem(FoodItem foodItem) throws SQLException {
        Dao<FoodItem, Integer> foodDao = mStaticDataDBHelper.getFoodItemDao();
        foodDao.createOrUpdate(foodItem);
        return true;
    }

    public boolean insertUnit(Unit unitItem) throws SQLException {
        Dao<Unit, Integer> unitDao = mStaticDataDBHelper.getUnitDao();
        unitDao.createOrUpdate(unitItem);
        return true;
    }

    public boolean insertActivity(PhysicalActivity activity) throws SQLException {
        Dao<PhysicalActivity, Integer> activityDao = mStaticDataDBHelper.getPhysicalActivityDao();
        activityDao.createOrUpdate(activity);
        return true;
    }

    /**
     * Insert-or-replace of one intensity row; this class offers no read method for intensities.
     */
    public boolean insertIntensity(Intensity intensity) throws SQLException {
        Dao<Intensity, Integer> intensityDao = mStaticDataDBHelper.getIntensityDao();
        intensityDao.createOrUpdate(intensity);
        return true;
    }

    public boolean insertAlarmItem(AlarmModel alarmitem) throws SQLException {
        Dao<AlarmModel, Integer> alarmdao = mStaticDataDBHelper.getAlarmDao();
        alarmdao.createOrUpdate(alarmitem);
        return true;
    }

    /**
     * ORMLite deletes by the entity's id field, so only the id of alarmitem matters; the result is
     * true whether or not a row was removed.
     */
    public boolean deleteAlarmItem(AlarmModel alarmitem) throws SQLException {
        Dao<AlarmModel, Integer> alarmdao = mStaticDataDBHelper.getAlarmDao();
        alarmdao.delete(alarmitem);
        return true;
    }

    /**
     * Removes the order row with the same id; the result does not show whether one existed.
     */
    public boolean deleteOrderDetails(OrderDetails orderDetails) throws SQLException {
        Dao<OrderDetails, Integer> orderDetailsDao = mStaticDataDBHelper.getOrderDetailsDao();
        orderDetailsDao.delete(orderDetails);
        return true;
    }

    public boolean deleteDailyNutritionItem(DailyNutrition dailyNutrition) throws SQLException {
        Dao<DailyNutrition, Integer> nutritionDao = mStaticDataDBHelper.getDailyNutritionsDao();
        nutritionDao.delete(dailyNutrition);
        return true;
    }

    public boolean deleteMealItem(MealItem mealItem) throws SQLException {
        Dao<MealItem, Integer> mealitemDao = mStaticDataDBHelper.getmMealItemDao();
        mealitemDao.delete(mealItem);
        return true;
    }

    public boolean deleteActivityItem(ActivityItem activityItem) throws SQLException {
        Dao<ActivityItem, Integer> activityDao = mStaticDataDBHelper.getActivityItemDao();
        activityDao.delete(activityItem);
        return true;
    }

    /**
     * Loads the meal item by primary key, marks it synced and saves it again. An id with no row
     * makes queryForId return null, so setSynced throws NullPointerException.
     */
    public boolean setMealItemSync(int id) throws SQLException {
        MealItem mealItem;
        Dao<MealItem, Integer> mealitemDao = mStaticDataDBHelper.getmMealItemDao();
        mealItem = mealitemDao.queryForId(id);
        mealItem.setSynced(true);
        insertMealItem(mealItem);
        return true;
    }

    /**
     * Same load-modify-save sequence as setMealItemSync, but sets the added flag on an activity
     * item.
     */
    public boolean setActivityItemAdded(int id) throws SQLException {
        ActivityItem activityItem;
        Dao<ActivityItem, Integer> activityDao = mStaticDataDBHelper.getActivityItemDao();
        activityItem = activityDao.queryForId(id);
        activityItem.setAdded(true);
        insertActivityItem(activityItem);
        return true;
    }

    /**
     * Same load-modify-save sequence, marking an activity item as synced; other fields keep their
     * stored values.
     */
    public boolean setActivityItemSync(int id) throws SQLException {
        ActivityItem activityItem;
        Dao<ActivityItem, Integer> activityDao = mStaticDataDBHelper.getActivityItemDao();
        activityItem = activityDao.queryForId(id);
        activityItem.setSynced(true);
        insertActivityItem(activityItem);
        return true;
    }

    /**
     * Same load-modify-save sequence for a water intake row, marking it synced.
     */
    public boolean setWaterItemSync(int id) throws SQLException {
        WaterIntake waterItem;
        Dao<WaterIntake, Integer> waterDao = mStaticDataDBHelper.getWaterDao();
        waterItem = waterDao.queryForId(id);
        waterItem.setSynced(true);
        insertWaterIntake(waterItem);
        return true;
    }

    /**
     * Returns all workout rows, or an empty list when the query throws.
     */
    public List<WorkoutStats> fetchWorkoutList() {

        List<WorkoutStats> workoutList = new ArrayList<>();
        try {
            workoutList = DataBaseHelper.getInstance(mContext).getWorkoutStatDao().queryForAll();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return workoutList;
    }

    /**
     * Returns all rows from the WorkoutStatsOld table, or an empty list when the query throws.
     */
    public List<WorkoutStatsOld> fetchWorkoutListOld() {

        List<WorkoutStatsOld> workoutList = new ArrayList<>();
        try {
            workoutList = DataBaseHelper.getInstance(mContext).getWorkoutStatOldDao().queryForAll();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return workoutList;
    }


    /**
     * Returns every feed row, or null when the query throws.
     */
    public List<FeedInfo> fetchFeedList() {

        List<FeedInfo> feedList = null;
        try {
            feedList = DataBaseHelper.getInstance(mContext).getFeedDao().queryForAll();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return feedList;
    }

    /**
     * Returns every alarm row, or null when the query throws.
     */
    public List<AlarmModel> fetchAlarmList() {

        List<AlarmModel> alarmList = null;
        try {
            alarmList = DataBaseHelper.getInstance(mContext).getAlarmDao().queryForAll();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return alarmList;
    }

    /**
     * Delegates to the helper; which tables are emptied is decided there, and failures propagate
     * as SQLException.
     */
    public void clearUserDatabaseTablesData() throws SQLException {

        mStaticDataDBHelper.clearUserDatabaseTablesData();
    }

    /**
     * Delegates food table clearing to the helper, passing any SQLException on to the caller.
     */
    public void clearFoodTablesData() throws SQLException {

        mStaticDataDBHelper.clearFoodDatabaseTablesData();
    }

    /**
     * Delegates the general table clearing to the helper, passing any SQLException on to the
     * caller.
     */
    public void clearDatabaseTablesData() throws SQLException {

        mStaticDataDBHelper.clearDatabaseTablesData();
    }

    /**
     * Marks the nutrition row with the given id as synced by scanning every row, not by a
     * primary-key lookup. An unknown id or a failed query changes nothing, and write errors are
     * only printed, so the caller gets no sign of success or failure.
     */
    public void syncDailyNutrition(int id) {

        List<DailyNutrition> dailyNutritionList = new ArrayList<>();
        try {
            dailyNutritionList = DataBaseHelper.getInstance(mContext).getDailyNutritionsDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        for (DailyNutrition dailyNutrition : dailyNutritionList) {
            // Ids are unique per row, so at most one entity is expected to be updated here.
            if (dailyNutrition.getId() == id) {
                dailyNutrition.setSynced(true);

                try {
                    mStaticDataDBHelper.getDailyNutritionsDao().createOrUpdate(dailyNutrition);

                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same scan-and-flag flow as syncDailyNutrition, applied to daily activity rows; errors are
     * printed and swallowed.
     */
    public void syncDailyActivity(int id) {

        List<DailyActivity> dailyActivityList = new ArrayList<>();
        try {
            dailyActivityList = DataBaseHelper.getInstance(mContext).getdailyactivityDao().queryForAll();

        } catch (SQLException e) {
            e.printStackTrace();
        }

        for (DailyActivity dailyActivity : dailyActivityList) {
            if (dailyActivity.getId() == id) {
                dailyActivity.setSynced(true);

                try {
                    mStaticDataDBHelper.getdailyactivityDao().createOrUpdate(dailyActivity);

                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
