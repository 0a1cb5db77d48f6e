/*
 * Pairs a Workout with the date, month and year it belongs to, each kept as a separate string.
 * Serialization works because the held Workout is Serializable too, and the only constructor
 * requires all four values.
 */
package model;

import java.io.Serializable;

public class WorkoutItem implements Serializable {

    String date;
    String month;
    String year;
    Workout workout;


    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public Workout getWorkout() {
        return workout;
    }

    public void setWorkout(Workout workout) {
        this.workout = workout;
    }

    public WorkoutItem(String date, String month, String year, Workout workout) {
        this.date = date;
        this.month = month;
        this.year = year;
        this.workout = workout;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
