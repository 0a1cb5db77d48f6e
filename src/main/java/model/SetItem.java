/*
 * Records one performed set as text: its number, reps and weight used, tagged with an exercise
 * name that can be set but not read back.
 */
package model;

import java.io.Serializable;

public class SetItem implements Serializable {
    String exerciseName;
    String setNumber;
    String reps;
    /**
     * Free text, so its unit is whatever the caller writes.
     */
    String weightUsed;

    public void setExerciseName(String exerciseName) {
        this.exerciseName = exerciseName;
    }

    public String getSetNumber() {
        return setNumber;
    }

    public void setSetNumber(String setNumber) {
        this.setNumber = setNumber;
    }

    public String getReps() {
        return reps;
    }

    public void setReps(String reps) {
        this.reps = reps;
    }

    public String getWeightUsed() {
        return weightUsed;
    }

    public void setWeightUsed(String weightUsed) {
        this.weightUsed = weightUsed;
    }
}
