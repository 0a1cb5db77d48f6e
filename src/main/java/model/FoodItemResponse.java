/*
 * Wraps a list of catalogue FoodItem rows under the food field.
 */
package model;

import db.dbmodel.FoodItem;
import java.util.List;

public class FoodItemResponse {
    List<FoodItem> food;

    public List<FoodItem> getFood() {
        return food;
    }
}
