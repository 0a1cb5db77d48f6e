/*
 * Maps one row of the ORMLite table workoutstat. The row holds a finished workout's total time,
 * total calories, difficulty and date as text, a synced flag, and the whole CompleteWorkout as
 * serialized bytes. The accessors for that object are named CompleteWorkout, while the field is
 * named workoutItem.
 */
package db.dbmodel;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import model.CompleteWorkout;

@DatabaseTable(tableName = "workoutstat")
public class WorkoutStats implements Serializable{

    @DatabaseField(generatedId = true) int id;

    @DatabaseField(columnName = "totaltime") String totalTime;

    @DatabaseField(columnName = "totalcalories") String totalCalories;

    /**
     * Java serialization also writes everything reachable from CompleteWorkout, including its
     * exercise lists, so each of those types must stay serializable and compatible with stored
     * rows.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE) CompleteWorkout workoutItem;


    @DatabaseField(columnName = "difficulty") String difficulty;

    /**
     * Kept as text rather than a Date, so its format is whatever callers write.
     */
    @DatabaseField(columnName = "date") String date;

    @DatabaseField(columnName = "synced") boolean synced;


    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public WorkoutStats() {
    }


    /**
     * Sets every column but id, which stays 0 so ORMLite generates it on insert.
     */
    public WorkoutStats(String totalTime, String totalCalories, CompleteWorkout workoutItem, String difficulty, String date, boolean synced) {
        this.totalTime = totalTime;
        this.totalCalories = totalCalories;
        this.workoutItem = workoutItem;

        this.difficulty=difficulty;
        this.date=date;
        this.synced=synced;

    }

    public boolean isSynced() {
        return synced;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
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

    public CompleteWorkout getCompleteWorkout() {
        return workoutItem;
    }

    public void setCompleteWorkout(CompleteWorkout workoutItem) {
        this.workoutItem = workoutItem;
    }
}
