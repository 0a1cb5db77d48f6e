/*
 * Carries an exercise id, a set count as text, an exercise name and a SetItem list. Unlike
 * ExerciseExecution, it adds the name, has no reps list and is not Serializable.
 */
package model;

import java.util.ArrayList;

public class ExercisePost {
    /**
     * The fields are public, so direct assignment and the setters have the same effect.
     */
    public String exercise_id;
    public String sets;
    public String exerciseName;
    public ArrayList<SetItem> setItem;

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

    public String getExerciseName() {
        return exerciseName;
    }

    public void setExerciseName(String exerciseName) {
        this.exerciseName = exerciseName;
    }

    public ArrayList<SetItem> getSetItem() {
        return setItem;
    }

    public void setSetItem(ArrayList<SetItem> setItem) {
        this.setItem = setItem;
    }
}
