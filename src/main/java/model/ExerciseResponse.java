/*
 * Wraps a list of ExerciseDB objects; the list stays null until setExerciselist is called, since
 * no constructor fills it.
 */
package model;

import db.dbmodel.ExerciseDB;

import java.util.ArrayList;

public class ExerciseResponse {

    ArrayList<ExerciseDB> exerciselist;

    public ArrayList<ExerciseDB> getExerciselist() {
        return exerciselist;
    }

    public void setExerciselist(ArrayList<ExerciseDB> exerciselist) {
        this.exerciselist = exerciselist;
    }

}
