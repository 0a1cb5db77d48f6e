/*
 * Maps one day's activity record to an ORMLite table. The date is kept as yyyy-MM-dd text, and the
 * eager foreign collection loads the day's ActivityItem rows whenever a DailyActivity is read.
 */
package db.dbmodel;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;

/**
 * Rows of table "dailyactivity". Each row owns the ActivityItem rows that point back to it.
 */
@DatabaseTable(tableName = "dailyactivity")
public class DailyActivity implements Serializable {

    /**
     * Assigned by the database on insert; it stays 0 until the row is created.
     */
    @DatabaseField(generatedId = true) int id;
    /**
     * Stored as text, so only year, month and day survive a round trip; any time of day is
     * dropped.
     */
    @DatabaseField(columnName = "date", dataType = DataType.DATE_STRING, format = "yyyy-MM-dd") Date date;
    @ForeignCollectionField(eager = true) Collection<ActivityItem> activityItems;
    @DatabaseField(columnName = "synced") boolean synced;

    public DailyActivity() {
    }

    public int getId() {
        return id;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Collection<ActivityItem> getActivityItems() {
        return activityItems;
    }

    public void setActivityItems(Collection<ActivityItem> activityItems) {
        this.activityItems = activityItems;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }
}
