/*
 * Maps a catalogue food to an ORMLite table. Its nutrition is kept as one serialized blob column,
 * while its serving units live in the Unit table and load eagerly with each food.
 */
package db.dbmodel;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Collection;

/**
 * A food of the catalogue. name lists comma-separated aliases; nutrition is per 100 g.
 */
@DatabaseTable(tableName = "fooditem")
public class FoodItem implements Serializable {

    /**
     * Taken from the given value rather than generated, so it must be set before insert; a
     * repeated id collides with the existing row.
     */
    @DatabaseField(id = true) int id;
    @DatabaseField(columnName = "name") String name;
    @DatabaseField(columnName = "type") String type;
    /**
     * Changing Nutrition's fields can stop old blobs from deserializing.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE) Nutrition nutrition;
    @ForeignCollectionField(eager = true) Collection<Unit> unit;

    public FoodItem() {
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

    public Nutrition getNutrition() {
        return nutrition;
    }

    public void setNutrition(Nutrition nutrition) {
        this.nutrition = nutrition;
    }

    public Collection<Unit> getUnit() {
        return unit;
    }

    public void setUnit(Collection<Unit> unit) {
        this.unit = unit;
    }
}
