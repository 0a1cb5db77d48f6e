/*
 * Holds five nutrition values as numeric text. It has no table of its own; FoodItem and MealItem
 * embed it as a serialized blob, which is why it implements Serializable.
 */
package db.dbmodel;

import java.io.Serializable;

/**
 * Nutrition values as numeric text: per 100 g in a FoodItem, for the eaten quantity in a MealItem.
 */
public class Nutrition implements Serializable {
    /**
     * All five are null after the empty constructor, so parse them with a null check.
     */
    String cal;
    String protein;
    String carb;
    String fiber;
    String fat;

    public Nutrition() {
    }

    /**
     * The argument order is cal, protein, carb, fiber, fat; all five share one type, so swapped
     * arguments compile unnoticed.
     */
    public Nutrition(String cal, String protein, String carb, String fiber, String fat) {
        this.cal = cal;
        this.protein = protein;
        this.carb = carb;
        this.fiber = fiber;
        this.fat = fat;
    }

    public String getCal() {
        return cal;
    }

    public void setCal(String cal) {
        this.cal = cal;
    }

    public String getProtein() {
        return protein;
    }

    public void setProtein(String protein) {
        this.protein = protein;
    }

    public String getCarb() {
        return carb;
    }

    public void setCarb(String carb) {
        this.carb = carb;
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
