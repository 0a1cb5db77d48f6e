/*
 * Carries one logged activity as a plain object with no ORM annotations. Every value except the
 * two ids is a string, and the date is kept as text.
 */
package model;

public class ActivityItemPost {
    /**
     * id and userId are plain ints, so an unset value reads as 0.
     */
    int id;
    int userId;
    String date;
    String name;
    /**
     * duration, intensity, calories, unit and type are free text; the class does no parsing or
     * checking.
     */
    String duration;
    String intensity;
    String calories;
    String unit;
    String type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getIntensity() {
        return intensity;
    }

    public void setIntensity(String intensity) {
        this.intensity = intensity;
    }

    public String getCalories() {
        return calories;
    }

    public void setCalories(String calories) {
        this.calories = calories;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setType(String type) {
        this.type = type;
    }
}
