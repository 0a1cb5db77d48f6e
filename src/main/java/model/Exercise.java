/*
 * A plain serializable form of an exercise, with the text fields of ExerciseDB but no table
 * mapping. The fields are package-private, so classes in package model can assign them directly as
 * well as through the setters.
 */
package model;

import java.io.Serializable;

public class Exercise implements Serializable {
    String bodypart;

    public String getExecution() {
        return execution;
    }

    public void setExecution(String execution) {
        this.execution = execution;
    }

    String execution;
    int id;

    String movement;



    public String getBodypart() {
        return bodypart;
    }

    public void setBodypart(String bodypart) {
        this.bodypart = bodypart;
    }

    public String getExercise_id() {
        return exercise_id;
    }

    public void setExercise_id(String exercise_id) {
        this.exercise_id = exercise_id;
    }

    /**
     * A text identifier kept apart from the int field id.
     */
    String exercise_id;

    public String getExerciseName() {
        return exerciseName;
    }

    public void setExerciseName(String exerciseName) {
        this.exerciseName = exerciseName;
    }

    String exerciseName;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    String type;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    String info;

    public String getComplexity() {
        return complexity;
    }

    public void setComplexity(String complexity) {
        this.complexity = complexity;
    }

    String complexity;

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    String images;

    /**
     * Leaves every field null or 0.
     */
    public Exercise() {

    }

    /**
     * Fills the descriptive fields; bodypart, execution, id and movement stay null or 0.
     */
    public Exercise(String exercise_id, String exerciseName, String type, String info, String complexity, String images) {
        this.exercise_id = exercise_id;
        this.exerciseName = exerciseName;
        this.type = type;
        this.info = info;
        this.complexity = complexity;
        this.images = images;
    }

    /**
     * Sets only the name, type and complexity; everything else stays null or 0.
     */
    public Exercise(String exerciseName, String type, String complexity) {
        this.exerciseName = exerciseName;
        this.type = type;
        this.complexity = complexity;
    }
}
