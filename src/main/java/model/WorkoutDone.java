/*
 * Describes a finished workout: its name, type, timing, calorie and difficulty text, and the list
 * of ExercisePost entries done. Everything besides the list is a string. info, order, totalTime,
 * totalCalories and workout_id have setters only, while date has a getter only and can be read but
 * not set through this class.
 */
package model;

import java.util.ArrayList;

public class WorkoutDone {
    /**
     * No setter assigns date, so an object built and filled in code returns null from getDate.
     */
    String date;
    String name;
    String type;
    String caloriesBurned;
    String expectedDuration;
    String difficulty;
    String complexity;
    String info;
    String order;
    String totalTime;
    String totalCalories;
    String workout_id;
    /**
     * Null until setExercises is called; getExercises hands back the same list, so changes to it
     * show in this object.
     */
    ArrayList<ExercisePost> exercises;

    public String getDate() {
        return date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCaloriesBurned() {
        return caloriesBurned;
    }

    public void setCaloriesBurned(String caloriesBurned) {
        this.caloriesBurned = caloriesBurned;
    }

    public String getExpectedDuration() {
        return expectedDuration;
    }

    public void setExpectedDuration(String expectedDuration) {
        this.expectedDuration = expectedDuration;
    }

    public String getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public String getComplexity() {
        return complexity;
    }

    public void setComplexity(String complexity) {
        this.complexity = complexity;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public void setTotalCalories(String totalCalories) {
        this.totalCalories = totalCalories;
    }

    public void setWorkout_id(String workout_id) {
        this.workout_id = workout_id;
    }

    public ArrayList<ExercisePost> getExercises() {
        return exercises;
    }

    public void setExercises(ArrayList<ExercisePost> exercises) {
        this.exercises = exercises;
    }
}
