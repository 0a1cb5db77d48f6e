/*
 * Describes one exercise with its set count, rest, rep text and per-set rep list, plus the SetItem
 * records of what was done; being Serializable, it can be passed whole. The two constructors fill
 * different fields: the first sets rest but not sets, and the second sets sets but leaves rest at
 * 0.
 */
package model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One exercise of a CompleteWorkout, as the training program sends it. rest is in minutes; sets
 * holds what the user did and is filled by the app.
 */
public class Exercises implements Serializable {
    /**
     * No constructor or setter assigns id, so getId returns 0 for objects built here.
     */
    int id;
    String exercise_id;
    String name;
    int set;
    int rest;
    String reps;
    ArrayList<Integer> rep;
    /**
     * Null after the first constructor until setSets is called.
     */
    ArrayList<SetItem> sets;

    public Exercises(String exercise_id, String name, int set, int rest, String reps, ArrayList<Integer> rep) {
        this.exercise_id = exercise_id;
        this.name = name;
        this.set = set;
        this.rest = rest;
        this.reps = reps;
        this.rep = rep;
    }

    public Exercises(String name, int set, String reps, ArrayList<Integer> rep, ArrayList<SetItem> sets, String exercise_id) {
        this.name = name;
        this.set = set;
        this.reps = reps;
        this.rep = rep;
        this.sets = sets;
        this.exercise_id = exercise_id;
    }

    public int getId() {
        return id;
    }

    public String getExercise_id() {
        return exercise_id;
    }

    public void setExercise_id(String exercise_id) {
        this.exercise_id = exercise_id;
    }

    public String getName() {
        return name;
    }

    public int getSet() {
        return set;
    }

    public int getRest() {
        return rest;
    }

    public String getReps() {
        return reps;
    }

    public ArrayList<Integer> getRep() {
        return rep;
    }

    public ArrayList<SetItem> getSets() {
        return sets;
    }

    public void setSets(ArrayList<SetItem> sets) {
        this.sets = sets;
    }
}
