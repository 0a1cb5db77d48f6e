/*
 * Maps one serving unit of a food to an ORMLite table; serve holds its grams as numeric text.
 */
package db.dbmodel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A serving unit of a food; serve is its weight in grams.
 */
@DatabaseTable(tableName = "unit")
public class Unit implements Serializable {

    @DatabaseField(generatedId = true) int id;
    @DatabaseField(columnName = "name") String name;
    @DatabaseField(columnName = "serve") String serve;
    /**
     * Foreign key to the owning FoodItem, which its eager unit collection matches on; set it
     * before creating the row.
     */
    @DatabaseField(foreign = true, columnName = "foodItem") FoodItem foodItem;

    public Unit() {
    }

    public String getName() {
        return name;
    }

    public String getServe() {
        return serve;
    }

    public void setFoodItem(FoodItem foodItem) {
        this.foodItem = foodItem;
    }
}
