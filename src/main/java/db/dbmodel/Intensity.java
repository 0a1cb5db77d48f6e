/*
 * Maps one intensity level of a catalogue activity to an ORMLite table, holding its name and its
 * calorie text.
 */
package db.dbmodel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * An intensity of an activity; calories are burned per hour.
 */
@DatabaseTable(tableName = "intensity")
public class Intensity implements Serializable {

    @DatabaseField(generatedId = true) int id;
    @DatabaseField(columnName = "name") String name;
    @DatabaseField(columnName = "calories") String calories;
    /**
     * Foreign key to the owning PhysicalActivity; that class's eager intensity collection matches
     * on it, so set it before creating the row.
     */
    @DatabaseField(foreign = true, columnName = "physicalActivity") PhysicalActivity physicalActivity;

    public Intensity() {
    }

    public String getName() {
        return name;
    }

    public String getCalories() {
        return calories;
    }

    public void setPhysicalActivity(PhysicalActivity physicalActivity) {
        this.physicalActivity = physicalActivity;
    }
}
