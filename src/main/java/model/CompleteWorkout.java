/*
 * A serializable description of one workout: its name, day, date, type, cardio time and calories
 * burned as text, plus separate lists of main, warm-up and cool-down exercises. WorkoutStats
 * stores it whole as serialized bytes, so adding, removing or retyping fields affects whether rows
 * already saved can be read.
 */
package model;

import java.io.Serializable;
import java.util.ArrayList;

public class CompleteWorkout implements Serializable {
    String name;
    String day;
    ArrayList<Exercises> mainExercises;
    ArrayList<Exercises> warmUpExercises;
   /**
    * No constructor fills this list, so it is null until setCoolDownExercises is called.
    */
   ArrayList<Exercises> coolDownExercises;
    String cardioTime;
    String caloriesBurned;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    String type;
    /**
     * Leaves every field null.
     */
    public CompleteWorkout(){}
    /**
     * Leaves type, date, cardioTime, caloriesBurned and coolDownExercises null; callers set them
     * through the setters.
     */
    public CompleteWorkout(String name, String day, ArrayList<Exercises> mainExercises, ArrayList<Exercises> warmUpExercises) {
        this.name = name;
        this.day=day;
        this.mainExercises=mainExercises;
        this.warmUpExercises=warmUpExercises;
    }

    public String getName() {
        return name;
    }

    /**
     * day and date are separate fields, and the constructor sets only day.
     */
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCaloriesBurned() {
        return caloriesBurned;
    }

    public void setCaloriesBurned(String caloriesBurned) {
        this.caloriesBurned = caloriesBurned;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public ArrayList<Exercises> getMainExercises() {
        return mainExercises;
    }

    public void setMainExercises(ArrayList<Exercises> mainExercises) {
        this.mainExercises = mainExercises;
    }

    public ArrayList<Exercises> getWarmUpExercises() {
        return warmUpExercises;
    }

    public void setWarmUpExercises(ArrayList<Exercises> warmUpExercises) {
        this.warmUpExercises = warmUpExercises;
    }

    public ArrayList<Exercises> getCoolDownExercises() {
        return coolDownExercises;
    }

    public void setCoolDownExercises(ArrayList<Exercises> coolDownExercises) {
        this.coolDownExercises = coolDownExercises;
    }

    String date;

    public String getCardioTime() {
        return cardioTime;
    }

    public void setCardioTime(String cardioTime) {
        this.cardioTime = cardioTime;
    }
}
