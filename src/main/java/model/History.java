/*
 * Groups one day's records for a user: the date and user id as text, an int id, lists of activity,
 * meal and water items, and a single WorkoutDone. The two constructors differ only in the water
 * list, and any list that is not passed stays null, so readers must check for null before
 * iterating.
 */
package model;

import java.util.List;

public class History {

    /**
     * Leaves waterItem null; use the seven-argument form or setWaterItem to include water intake.
     */
    public History(String date, String user_id, List<ActivityItemPost> activityItem, List<MealItemPost> mealItem, int id, WorkoutDone workoutDone) {
        this.date = date;
        this.user_id = user_id;
        this.activityItem = activityItem;
        this.mealItem = mealItem;
        this.id=id;
        this.workoutDone = workoutDone;
    }

    /**
     * Does the same as the six-argument constructor and also sets waterItem.
     */
    public History(String date, String user_id, List<ActivityItemPost> activityItem, List<MealItemPost> mealItem, int id, WorkoutDone workoutDone, List<WaterIntakePost> waterItem) {
        this.date = date;
        this.user_id = user_id;
        this.activityItem = activityItem;
        this.mealItem = mealItem;
        this.id=id;
        this.workoutDone = workoutDone;
        this.waterItem=waterItem;
    }

    public List<WaterIntakePost> getWaterItem() {
        return waterItem;
    }

    public void setWaterItem(List<WaterIntakePost> waterItem) {
        this.waterItem = waterItem;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
    private String date;
    private String user_id;
    private int id;
    private List<WaterIntakePost> waterItem=null;
    /**
     * A single workout, whereas HistoryResponse holds a list of them.
     */
    private WorkoutDone workoutDone;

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

    public List<ActivityItemPost> getActivityItem() {
        return activityItem;
    }

    public void setActivityItem(List<ActivityItemPost> activityItem) {
        this.activityItem = activityItem;
    }

    /**
     * Field initializers run before the constructor body, so these null defaults never overwrite
     * lists a constructor assigns.
     */
    private List<ActivityItemPost> activityItem = null;
    private List<MealItemPost> mealItem = null;

    public List<MealItemPost> getMealItem() {
        return mealItem;
    }

    public void setMealItem(List<MealItemPost> mealItem) {
        this.mealItem = mealItem;
    }

    public WorkoutDone getWorkoutDone() {
        return workoutDone;
    }

    public void setWorkoutDone(WorkoutDone workoutDone) {
        this.workoutDone = workoutDone;
    }

}
