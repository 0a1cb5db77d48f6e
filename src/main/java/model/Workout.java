/*
 * Describes one workout as an ORMLite-mapped row of the workout table: each annotated field maps
 * to the column named in its annotation, and the list of exercise executions is stored as a single
 * serialized value. No constructor is declared, so the implicit no-argument one is available for
 * ORMLite to create an instance before filling its fields. The class is also Serializable, so a
 * Workout can be carried inside serialized objects such as WorkoutItem.
 */
package model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

@DatabaseTable(tableName = "workout")
public class Workout implements Serializable {

    /**
     * w_id is the only int column; workout_id is a separate string identifier, and the two are set
     * independently of each other.
     */
    @DatabaseField(columnName = "w_id")
    int w_id;

    @DatabaseField(columnName = "workout_id")
    String workout_id;


    @DatabaseField(columnName = "name")

    String name;
    /**
     * Calories, complexity, difficulty and duration are all stored as text, so callers must parse
     * them whenever numbers are needed.
     */
    @DatabaseField(columnName = "caloriesBurned")

    String caloriesBurned;
    @DatabaseField(columnName = "complexity")

    String complexity;
    @DatabaseField(columnName = "difficulty")
    String difficulty;

    @DatabaseField(columnName = "duration")
    String duration;
    @DatabaseField(columnName = "info")
    String info;

    /**
     * DataType.SERIALIZABLE writes the whole ArrayList with Java serialization into one column, so
     * every ExerciseExecution it holds must itself be serializable or persisting the row fails.
     */
    @DatabaseField(columnName = "exercises", dataType = DataType.SERIALIZABLE)
    ArrayList<ExerciseExecution> exercises;

    /**
     * Holds the value of the column named order.
     */
    @DatabaseField(columnName = "order")
    String order;

    @DatabaseField(columnName = "type")
    String type;

    public String getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public int getW_id() {
        return w_id;
    }

    public void setW_id(int w_id) {
        this.w_id = w_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }



    public String getComplexity() {
        return complexity;
    }

    public void setComplexity(String complexity) {
        this.complexity = complexity;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getCaloriesBurned() {
        return caloriesBurned;
    }

    public void setCaloriesBurned(String caloriesBurned) {
        this.caloriesBurned = caloriesBurned;
    }

    public ArrayList<ExerciseExecution> getExercises() {
        return exercises;
    }

    public void setExercises(ArrayList<ExerciseExecution> exercises) {
        this.exercises = exercises;
    }

    public String getOrder() {
        return order;
    }

    public String getWorkout_id() {
        return workout_id;
    }

    public void setWorkout_id(String workout_id) {
        this.workout_id = workout_id;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

}
