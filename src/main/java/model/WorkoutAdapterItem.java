/*
 * Bundles an int image value, a status string and a CompleteWorkout into one item; all three start
 * as 0 or null and are filled only through the setters.
 */
package model;

public class WorkoutAdapterItem {
    int image;
    String status;
    CompleteWorkout workout;

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public CompleteWorkout getWorkout() {
        return workout;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setWorkout(CompleteWorkout workout) {
        this.workout = workout;
    }
}
