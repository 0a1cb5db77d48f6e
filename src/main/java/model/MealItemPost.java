/*
 * Carries one logged meal in flat form. The nutrients sit directly on this object as strings
 * rather than in a nested Nutrition, and the date is text, not a Date.
 */
package model;

public class MealItemPost {
    /**
     * No constructor sets id or userId, so both read 0 until their setters run.
     */
    int id;
    int userId;
    String date;
    String name;
    String quantity;
    String calories;
    String protein;
    /**
     * This field is named carbs here but carb in Nutrition, so copying between the two must map
     * the names by hand.
     */
    String carbs;
    String fiber;
    String fat;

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

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getCalories() {
        return calories;
    }

    public void setCalories(String calories) {
        this.calories = calories;
    }

    public String getProtein() {
        return protein;
    }

    public void setProtein(String protein) {
        this.protein = protein;
    }

    public String getCarbs() {
        return carbs;
    }

    public void setCarbs(String carbs) {
        this.carbs = carbs;
    }

    public String getFiber() {
        return fiber;
    }

    public void setFiber(String fiber) {
        this.fiber = fiber;
    }

    public String getFat() {
        return fat;
    }

    public void setFat(String fat) {
        this.fat = fat;
    }
}
