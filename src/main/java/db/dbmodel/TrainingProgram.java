/*
 * A Serializable holder for a list of WorkoutItem with no table mapping; serializing it succeeds
 * only if every WorkoutItem in the list is itself serializable.
 */
package db.dbmodel;

import java.io.Serializable;
import java.util.ArrayList;

import model.WorkoutItem;

public class TrainingProgram implements Serializable {
    ArrayList<WorkoutItem> list;

    public TrainingProgram(ArrayList<WorkoutItem> list) {
        this.list = list;
    }

    public ArrayList<WorkoutItem> getList() {
        return list;
    }

    public void setList(ArrayList<WorkoutItem> list) {
        this.list = list;
    }
}
