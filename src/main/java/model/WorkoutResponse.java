/*
 * Wraps a list of CompleteWorkout objects in the field result, which stays null until set.
 */
package model;

import java.util.ArrayList;

public class WorkoutResponse {

    ArrayList<CompleteWorkout>result;

    public ArrayList<CompleteWorkout> getResult() {
        return result;
    }

    public void setResult(ArrayList<CompleteWorkout> result) {
        this.result = result;
    }
}
