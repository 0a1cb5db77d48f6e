/*
 * Wraps a list of CompleteWorkout objects; it stays null until setWorkouts is called, since no
 * constructor fills it.
 */
package model;

import java.util.ArrayList;

public class TrainingProgramResponse {
    ArrayList<CompleteWorkout> workouts;

    public ArrayList<CompleteWorkout> getWorkouts() {
        return workouts;
    }

    public void setWorkouts(ArrayList<CompleteWorkout> workouts) {
        this.workouts = workouts;
    }
}
