/*
 * Has the same date, id, user id and activity, meal and water lists as History, but holds a list
 * of WorkoutDone instead of one. With no constructor, every field is null or 0 until set.
 */
package model;

import java.util.List;

public class HistoryResponse {

    private String date;
    private int id;
    private String user_id;
    private List<WaterIntakePost> waterItem;



    private List<ActivityItemPost> activityItem = null;
    private List<MealItemPost> mealItem = null;

    public List<WaterIntakePost> getWaterItem() {
        return waterItem;
    }

    public void setWaterItem(List<WaterIntakePost> waterItem) {
        this.waterItem = waterItem;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }


    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<ActivityItemPost> getActivityItem() {
        return activityItem;
    }

    public void setActivityItem(List<ActivityItemPost> activityItem) {
        this.activityItem = activityItem;
    }

    public List<MealItemPost> getMealItem() {
        return mealItem;
    }

    public void setMealItem(List<MealItemPost> mealItem) {
        this.mealItem = mealItem;
    }


    /**
     * A list here, unlike the single WorkoutDone in History; it is null until setWorkoutDone is
     * called.
     */
    private List<WorkoutDone> workoutDone;

    public List<WorkoutDone> getWorkoutDone() {
        return workoutDone;
    }

    public void setWorkoutDone(List<WorkoutDone> workoutDone) {
        this.workoutDone = workoutDone;
    }
}
