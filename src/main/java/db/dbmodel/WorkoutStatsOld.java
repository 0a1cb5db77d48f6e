/*
 * Maps one row of the ORMLite table workoutstatold: total time and total calories as text, a
 * synced flag and a serialized WorkoutItem. It has the shape of WorkoutStats without difficulty
 * and date, and its rows live in a separate table.
 */
package db.dbmodel;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import model.WorkoutItem;

@DatabaseTable(tableName = "workoutstatold")
public class WorkoutStatsOld implements Serializable{

    @DatabaseField(generatedId = true) int id;

    @DatabaseField(columnName = "totaltime") String totalTime;

    @DatabaseField(columnName = "totalcalories") String totalCalories;

    /**
     * Stored as Java-serialized bytes, so WorkoutItem and everything it references must stay
     * serializable and compatible with rows already saved.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE) WorkoutItem workoutItem;

    @DatabaseField(columnName = "synced") boolean synced;

    public boolean isSynced() {
        return synced;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public WorkoutStatsOld() {
    }

    /**
     * Leaves id at 0 so ORMLite generates it on insert.
     */
    public WorkoutStatsOld(String totalTime, String totalCalories, WorkoutItem workoutItem, boolean synced) {
        this.totalTime = totalTime;
        this.totalCalories = totalCalories;
        this.workoutItem = workoutItem;
        this.synced=synced;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public String getTotalCalories() {
        return totalCalories;
    }

    public void setTotalCalories(String totalCalories) {
        this.totalCalories = totalCalories;
    }

    public WorkoutItem getWorkoutItem() {
        return workoutItem;
    }

    public void setWorkoutItem(WorkoutItem workoutItem) {
        this.workoutItem = workoutItem;
    }
}
