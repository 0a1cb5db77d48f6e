/*
 * Maps a catalogue activity to an ORMLite table, with its unit and type text, and loads all of its
 * Intensity rows eagerly whenever the activity is read.
 */
package db.dbmodel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Collection;

/**
 * An activity of the catalogue. name lists comma-separated aliases.
 */
@DatabaseTable(tableName = "physicalactivity")
public class PhysicalActivity implements Serializable {

    /**
     * Supplied rather than generated, so each activity must carry its own id before insert.
     */
    @DatabaseField(id = true) int id;
    /**
     * One column holds several aliases, so a search on a single alias needs a LIKE or a split, not
     * an equals test.
     */
    @DatabaseField(columnName = "name") String name;
    @DatabaseField(columnName = "unit") String unit;
    @DatabaseField(columnName = "type") String type;
    @ForeignCollectionField(eager = true) Collection<Intensity> intensity;

    public PhysicalActivity() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Collection<Intensity> getIntensity() {
        return intensity;
    }

    public void setIntensity(Collection<Intensity> intensity) {
        this.intensity = intensity;
    }
}
