/*
 * Opens the SQLite file "homeandgym.db" through ORMLite, creates one table per model class, hands
 * out DAOs for those tables and can empty chosen groups of tables. One helper object is kept in a
 * static field and built on the first getInstance call. Each DAO getter builds its DAO on first
 * request and returns the same object afterwards. Android calls onCreate when the file is first
 * set up and onUpgrade when the stored version is lower than DATABASE_VERSION. Both paths run the
 * same create-if-missing list, and the clear methods delete rows but never drop tables.
 */
package db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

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

public class DataBaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "homeandgym.db";

    /**
     * Raising this number makes Android call onUpgrade on devices that hold a file with a lower
     * version; the upgrade path shown here only adds tables that are absent, so column changes to
     * an existing model class are not applied by it.
     */
    private static final int DATABASE_VERSION = 10;//database version 10

    /**
     * Set once by getInstance and never reset in this class, so every caller shares one helper and
     * one connection source for the life of the process.
     */
    private static DataBaseHelper mInstance = null;

    /**
     * Only the context passed on the very first call is used to build the helper; later calls
     * return the existing object and ignore their argument.
     */
    public static DataBaseHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DataBaseHelper(context);
        }

        return mInstance;
    }

    /**
     * Private so that instances come only from getInstance; the null argument passes no cursor
     * factory, so SQLite's default is used.
     */
    private DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Each DAO field starts null and is filled by its getter on first use; the clear methods below
     * never reset these fields, so DAOs handed out earlier stay in use after a clear.
     */
    private Dao<ExerciseDB, Integer> mExerciseDao;
    private Dao<WorkoutStats, Integer> mWorkoutStat;
    private Dao<WorkoutStatsOld, Integer> mWorkoutStatOld;
    private Dao<AlarmModel, Integer> mAlarm;
    private Dao<FoodItem, Integer> mFoodItemDao;
    private Dao<Unit, Integer> mUnitDao;
    private Dao<PhysicalActivity, Integer> mphysicalActivity;
    private Dao<Intensity, Integer> mIntensityDao;
    private Dao<DailyNutrition, Integer> mDailyNutritionDao;
    private Dao<MealItem, Integer> mMealItemDao;
    private Dao<DailyActivity, Integer> dailyactivityDao;
    private Dao<ActivityItem, Integer> activityItemDao;
    private Dao<WaterIntake, Integer> waterDao;
    private Dao<FeedInfo, Integer> feedDao;
    private Dao<OrderDetails, Integer> orderDetailsDao;
    private Dao<Data, Integer> dataDao;

    /**
     * getDao may throw SQLException, which is passed to the caller and leaves the field null, so
     * the next call tries again.
     */
    public Dao<ExerciseDB, Integer> getExerciseDao() throws SQLException {
        if (mExerciseDao == null)
            mExerciseDao = getDao(ExerciseDB.class);
        return mExerciseDao;
    }

    public Dao<WorkoutStats, Integer> getWorkoutStatDao() throws SQLException {
        if (mWorkoutStat == null)
            mWorkoutStat = getDao(WorkoutStats.class);
        return mWorkoutStat;
    }

    /**
     * Gives access to WorkoutStatsOld rows, which clearUserDatabaseTablesData empties but
     * clearDatabaseTablesData does not.
     */
    public Dao<WorkoutStatsOld, Integer> getWorkoutStatOldDao() throws SQLException {
        if (mWorkoutStatOld == null)
            mWorkoutStatOld = getDao(WorkoutStatsOld.class);
        return mWorkoutStatOld;
    }

    public Dao<FoodItem, Integer> getFoodItemDao() throws SQLException {
        if (mFoodItemDao == null)
            mFoodItemDao = getDao(FoodItem.class);
        return mFoodItemDao;
    }

    public Dao<Unit, Integer> getUnitDao() throws SQLException {
        if (mUnitDao == null)
            mUnitDao = getDao(Unit.class);
        return mUnitDao;
    }

    public Dao<AlarmModel, Integer> getAlarmDao() throws SQLException {
        if (mAlarm == null)
            mAlarm = getDao(AlarmModel.class);
        return mAlarm;
    }

    public Dao<PhysicalActivity, Integer> getPhysicalActivityDao() throws SQLException {
        if (mphysicalActivity == null)
            mphysicalActivity = getDao(PhysicalActivity.class);
        return mphysicalActivity;

    }

    public Dao<Intensity, Integer> getIntensityDao() throws SQLException {
        if (mIntensityDao == null)
            mIntensityDao = getDao(Intensity.class);
        return mIntensityDao;

    }

    public Dao<DailyNutrition, Integer> getDailyNutritionsDao() throws SQLException {
        if (mDailyNutritionDao == null)
            mDailyNutritionDao = getDao(DailyNutrition.class);
        return mDailyNutritionDao;
    }

    public Dao<MealItem, Integer> getmMealItemDao() throws SQLException {
        if (mMealItemDao == null)
            mMealItemDao = getDao(MealItem.class);
        return mMealItemDao;
    }

    public Dao<DailyActivity, Integer> getdailyactivityDao() throws SQLException {
        if (dailyactivityDao == null)
            dailyactivityDao = getDao(DailyActivity.class);
        return dailyactivityDao;
    }

    public Dao<ActivityItem, Integer> getActivityItemDao() throws SQLException {
        if (activityItemDao == null)
            activityItemDao = getDao(ActivityItem.class);
        return activityItemDao;
    }

    public Dao<WaterIntake, Integer> getWaterDao() throws SQLException {
        if (waterDao == null)
            waterDao = getDao(WaterIntake.class);
        return waterDao;
    }

    public Dao<FeedInfo, Integer> getFeedDao() throws SQLException {
        if (feedDao == null)
            feedDao = getDao(FeedInfo.class);
        return feedDao;
    }

    public Dao<OrderDetails, Integer> getOrderDetailsDao() throws SQLException {
        if (orderDetailsDao == null)
            orderDetailsDao = getDao(OrderDetails.class);
        return orderDetailsDao;
    }

    public Dao<Data, Integer> getDataDao() throws SQLException {
        if (dataDao == null)
            dataDao = getDao(Data.class);
        return dataDao;
    }




    /**
     * The calls run in list order and stop at the first one that throws, so tables later in the
     * list are then not created.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            // tables that already exist are skipped, so this also serves the upgrade path
            TableUtils.createTableIfNotExists(connectionSource, ExerciseDB.class);
            TableUtils.createTableIfNotExists(connectionSource, WorkoutStats.class);
            TableUtils.createTableIfNotExists(connectionSource, WorkoutStatsOld.class);
            TableUtils.createTableIfNotExists(connectionSource, AlarmModel.class);
            TableUtils.createTableIfNotExists(connectionSource, FoodItem.class);
            TableUtils.createTableIfNotExists(connectionSource, Unit.class);
            TableUtils.createTableIfNotExists(connectionSource, PhysicalActivity.class);
            TableUtils.createTableIfNotExists(connectionSource, Intensity.class);
            TableUtils.createTableIfNotExists(connectionSource, MealItem.class);
            TableUtils.createTableIfNotExists(connectionSource, DailyNutrition.class);
            TableUtils.createTableIfNotExists(connectionSource, ActivityItem.class);
            TableUtils.createTableIfNotExists(connectionSource, DailyActivity.class);
            TableUtils.createTableIfNotExists(connectionSource, WaterIntake.class);
            TableUtils.createTableIfNotExists(connectionSource, FeedInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, OrderDetails.class);
            TableUtils.createTableIfNotExists(connectionSource, Data.class);
        } catch (SQLException e) {
            // The failure is rethrown, so the open or upgrade fails rather than completing with
            // missing tables.
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    }

    /**
     * The old and new version numbers are ignored, so an upgrade from any version does the same
     * work. For example, a device holding version 9 that opens with version 10 gets onUpgrade with
     * 9 and 10, which reruns onCreate; tables already present keep their rows and only tables
     * missing from the file are added.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int i, int i2) {
        Log.i("DBHelper", "in onUpgrade");
        onCreate(sqLiteDatabase, connectionSource);
    }

    /**
     * Each clearTable call deletes all rows of one table and runs on its own, so if one throws,
     * the tables earlier in the list are already empty and the later ones are untouched.
     * OrderDetails, WorkoutStatsOld and Data are not in this list, so their rows remain.
     */
    public void clearDatabaseTablesData() throws SQLException
    {
        TableUtils.clearTable(connectionSource, ExerciseDB.class);
        TableUtils.clearTable(connectionSource, WorkoutStats.class);
        TableUtils.clearTable(connectionSource, AlarmModel.class);
        TableUtils.clearTable(connectionSource, FoodItem.class);
        TableUtils.clearTable(connectionSource, Unit.class);
        TableUtils.clearTable(connectionSource, PhysicalActivity.class);
        TableUtils.clearTable(connectionSource, Intensity.class);
        TableUtils.clearTable(connectionSource, DailyNutrition.class);
        TableUtils.clearTable(connectionSource, MealItem.class);
        TableUtils.clearTable(connectionSource, DailyActivity.class);
        TableUtils.clearTable(connectionSource, ActivityItem.class);
        TableUtils.clearTable(connectionSource, DailyActivity.class);
        TableUtils.clearTable(connectionSource, WaterIntake.class);
        TableUtils.clearTable(connectionSource, FeedInfo.class);
    }

    /**
     * Empties the workout, nutrition, activity, water and order tables and leaves ExerciseDB,
     * AlarmModel, FoodItem, Unit, PhysicalActivity, Intensity, FeedInfo and Data with their rows.
     * As with the method above, a failure partway leaves the tables before it cleared and the rest
     * intact.
     */
    public void clearUserDatabaseTablesData() throws SQLException
    {
        TableUtils.clearTable(connectionSource, WorkoutStats.class);
        TableUtils.clearTable(connectionSource, WorkoutStatsOld.class);
        TableUtils.clearTable(connectionSource, DailyNutrition.class);
        TableUtils.clearTable(connectionSource, MealItem.class);
        TableUtils.clearTable(connectionSource, DailyActivity.class);
        TableUtils.clearTable(connectionSource, ActivityItem.class);
        TableUtils.clearTable(connectionSource, DailyActivity.class);
        TableUtils.clearTable(connectionSource, WaterIntake.class);
        TableUtils.clearTable(connectionSource, OrderDetails.class);

    }

    /**
     * Empties only the FoodItem and Unit tables. The tables stay in place, so the cached food and
     * unit DAOs can keep reading and writing them right after the call.
     */
    public void clearFoodDatabaseTablesData() throws SQLException
    {
        TableUtils.clearTable(connectionSource, FoodItem.class);
        TableUtils.clearTable(connectionSource, Unit.class);

    }


}
