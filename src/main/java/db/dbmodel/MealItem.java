/*
 * Maps a logged meal to an ORMLite table. It keeps a serialized copy of the chosen FoodItem and
 * the meal's own Nutrition, a foreign key to its DailyNutrition row, and the synced and serverId
 * columns.
 */
package db.dbmodel;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A logged meal of a day.
 */
@DatabaseTable(tableName = "mealitem")
public class MealItem implements Serializable {

    /**
     * With allowGeneratedIdInsert, a non-zero id given through setId is kept on insert; if the id
     * is left at 0, the database generates one.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true) int id;
    @DatabaseField(columnName = "name") String name;
    @DatabaseField(columnName = "quantity") String quantity;
    @DatabaseField(columnName = "calories") String calories;
    /**
     * The FoodItem is stored as a serialized blob, so later changes to the catalogue row do not
     * reach this copy.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE) FoodItem foodItem;
    @DatabaseField(dataType = DataType.SERIALIZABLE) Nutrition nutrition;
    @DatabaseField(columnName = "synced") boolean synced;
    @DatabaseField(columnName = "serverid") int serverId;
    /**
     * Only the parent's id is stored in this column; without a refresh, the loaded DailyNutrition
     * carries just that id.
     */
    @DatabaseField(foreign = true, columnName = "dailyNutrition") DailyNutrition dailyNutrition;

    public MealItem() {
    }

    /**
     * Leaves id at 0, so the database assigns it on insert, and leaves dailyNutrition null until
     * setDailyNutrition is called.
     */
    public MealItem(String name, String quantity, String calories, FoodItem foodItem, Nutrition nutrition, boolean synced, int serverId) {
        this.name = name;
        this.quantity = quantity;
        this.calories = calories;
        this.foodItem = foodItem;
        this.nutrition = nutrition;
        this.synced = synced;
        this.serverId = serverId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public FoodItem getFoodItem() {
        return foodItem;
    }

    public void setFoodItem(FoodItem foodItem) {
        this.foodItem = foodItem;
    }

    public Nutrition getNutrition() {
        return nutrition;
    }

    public void setNutrition(Nutrition nutrition) {
        this.nutrition = nutrition;
    }

    public boolean isSynced() {
        return synced;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setDailyNutrition(DailyNutrition dailyNutrition) {
        this.dailyNutrition = dailyNutrition;
    }
}
