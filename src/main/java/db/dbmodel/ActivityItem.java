/*
 * Maps one row of the ORMLite table activityitem. The row holds an activity's name, duration,
 * intensity and calories as text, a link to its DailyActivity row and a serialized
 * PhysicalActivity. ORMLite builds instances through the no-argument constructor and the field
 * annotations, while app code uses the full constructor or the setters.
 */
package db.dbmodel;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "activityitem")
public class ActivityItem implements Serializable {

    /**
     * ORMLite needs this no-argument constructor to create instances when it reads rows; every
     * field starts as null, false or 0.
     */
    public ActivityItem(){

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
        return Intensity;
    }

    public void setIntensity(String intensity) {
        Intensity = intensity;
    }

    /**
     * Sets every column except id, isAdded and dailyActivity, so id stays 0 and ORMLite generates
     * it on insert.
     */
    public ActivityItem(String name, String duration, String intensity, String calories, boolean synced, int serverId, PhysicalActivity physicalActivity) {
        this.name = name;
        this.duration = duration;
        Intensity = intensity;
        this.calories=calories;
        this.synced=synced;
        this.serverId=serverId;
        this.physicalActivity=physicalActivity;
    }

    /**
     * generatedId lets the database assign the key when id is 0; allowGeneratedIdInsert makes
     * ORMLite insert a nonzero id as given instead, for example 5 after setId(5).
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "id") int id;

    @DatabaseField (columnName = "isAdded") boolean isAdded;

    /**
     * Only the DailyActivity row's id is stored in this column; with no auto-refresh set, a row
     * that is read back carries a DailyActivity with just its id filled.
     */
    @DatabaseField (foreign = true, columnName = "dailyActivity") DailyActivity dailyActivity;

    @DatabaseField(columnName = "name") String name;

    @DatabaseField(columnName = "duration") String duration;

    /**
     * The field is capitalized, unlike the parameter intensity, which is why the setter and
     * constructor assign it without this.
     */
    @DatabaseField(columnName = "intensity") String Intensity;


    public String getCalories() {
        return calories;
    }

    public void setCalories(String calories) {
        this.calories = calories;
    }

    @DatabaseField(columnName = "calories") String calories;

    @DatabaseField(columnName = "synced") boolean synced;

    @DatabaseField(columnName = "serverid") int serverId;

    /**
     * Saved as Java-serialized bytes, so PhysicalActivity must stay serialization-compatible with
     * rows already stored.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE) PhysicalActivity physicalActivity;


    public boolean isAdded() {
        return isAdded;
    }

    public void setAdded(boolean added) {
        isAdded = added;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isSynced() {
        return synced;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }


    public DailyActivity getDailyActivity() {
        return dailyActivity;
    }

    public void setDailyActivity(DailyActivity dailyActivity) {
        this.dailyActivity = dailyActivity;
    }

    public PhysicalActivity getPhysicalActivity() {
        return physicalActivity;
    }

    public void setPhysicalActivity(PhysicalActivity physicalActivity) {
        this.physicalActivity = physicalActivity;
    }
}
