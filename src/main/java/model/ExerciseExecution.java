/*
 * A serializable record of how one exercise is performed: its exercise_id, a set count held as
 * text, a list of rep counts and a list of SetItem.
 */
package model;

import java.io.Serializable;
import java.util.ArrayList;

public class ExerciseExecution implements Serializable {
    String exercise_id;

ArrayList<SetItem> setItem;

    public String getExercise_id() {
        return exercise_id;
    }

    public void setExercise_id(String exercise_id) {
        this.exercise_id = exercise_id;
    }

    public String getSets() {
        return sets;
    }

    public void setSets(String sets) {
        this.sets = sets;
    }

    public ArrayList<Integer> getReps() {
        return reps;
    }

    public void setReps(ArrayList<Integer> reps) {
        this.reps = reps;
    }

    /**
     * Held as text, so any arithmetic needs parsing first, and the caller must handle values that
     * are not numbers.
     */
    String sets;
    ArrayList<Integer> reps;
    public ExerciseExecution(){

    }


    /**
     * Leaves setItem null; that list is filled only through setSetItem.
     */
    public ExerciseExecution(String exercise_id,  String sets, ArrayList<Integer> reps) {
        this.exercise_id = exercise_id;
        this.sets = sets;
        this.reps = reps;
    }

    public ArrayList<SetItem> getSetItem() {
        return setItem;
    }

    public void setSetItem(ArrayList<SetItem> setItem) {
        this.setItem = setItem;
    }
}
