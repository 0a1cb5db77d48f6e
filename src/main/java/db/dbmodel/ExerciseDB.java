/*
 * Maps one row of the ORMLite table exercise. The row holds an exercise's name, type, info,
 * complexity, images, movement, order, body part and execution as text. Unlike the generated keys
 * in the other tables here, its int key is supplied by the caller, and exercise_id is a separate
 * text value. Exercise in package model carries the same descriptive fields without persistence
 * annotations.
 */
package db.dbmodel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "exercise")
public class ExerciseDB implements Serializable {


    @DatabaseField(columnName = "execution")
    String execution;
    public String getExecution() {
        return execution;
    }

    public void setExecution(String execution) {
        this.execution = execution;
    }

    /**
     * id = true makes this the primary key with no generation. Neither constructor sets it, so it
     * stays 0 unless setId is called, and a second insert with the same id fails as a duplicate
     * key.
     */
    @DatabaseField(columnName = "id", canBeNull = false, id = true)
    int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @DatabaseField(columnName = "movement") String movement;
    public String getMovement() {
        return movement;
    }

    public void setMovement(String movement) {
        this.movement = movement;
    }

    /**
     * The column is named order, which is also an SQL keyword, so a hand-written query must quote
     * it.
     */
    @DatabaseField(columnName = "order") String order;
    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    @DatabaseField(columnName = "bodypart") String bodypart;
    public String getBodypart() {
        return bodypart;
    }

    public void setBodypart(String bodypart) {
        this.bodypart = bodypart;
    }

    /**
     * A text identifier kept apart from the numeric primary key id.
     */
    @DatabaseField(columnName = "exercise_id") String exercise_id;
    public String getExercise_id() {
        return exercise_id;
    }

    public void setExercise_id(String exercise_id) {
        this.exercise_id = exercise_id;
    }


    @DatabaseField(columnName = "exerciseName")
    String exerciseName;
    public String getExerciseName() {
        return exerciseName;
    }

    public void setExerciseName(String exerciseName) {
        this.exerciseName = exerciseName;
    }


    @DatabaseField(columnName = "type")
    String type;
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    @DatabaseField(columnName = "info")
    String info;
    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    @DatabaseField(columnName = "complexity")
    String complexity;
    public String getComplexity() {
        return complexity;
    }

    public void setComplexity(String complexity) {
        this.complexity = complexity;
    }


        @DatabaseField(columnName = "images")
    String images;
    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    /**
     * ORMLite builds instances through this constructor when it reads rows.
     */
    public ExerciseDB() {

    }

    /**
     * Fills the descriptive columns; id, movement, order, bodypart and execution stay 0 or null.
     */
    public ExerciseDB(String exercise_id, String exerciseName, String type, String info, String complexity, String images) {
        this.exercise_id = exercise_id;
        this.exerciseName = exerciseName;
        this.type = type;
        this.info = info;
        this.complexity = complexity;
        this.images = images;
    }

    /**
     * Sets only the name, type and complexity; every other field stays null or 0.
     */
    public ExerciseDB(String exerciseName, String type, String complexity) {
        this.exerciseName = exerciseName;
        this.type = type;
        this.complexity = complexity;
    }
}
