/*
 * Maps one day's water record to an ORMLite table. Consumed and target glasses are text, the date
 * is stored as yyyy-MM-dd, and synced and serverId columns sit alongside.
 */
package db.dbmodel;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A day's water: glasses consumed and the target.
 */
@DatabaseTable(tableName = "waterintake")
public class WaterIntake {

    /**
     * allowGeneratedIdInsert keeps a non-zero id given through setId; if the id is 0, the database
     * generates one on insert.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true) int id;
    @DatabaseField(columnName = "consumed") String consumed;
    @DatabaseField(columnName = "target") String target;
    /**
     * Stored as date text, so any time of day is lost; nothing here makes the date unique, so one
     * day can hold several rows.
     */
    @DatabaseField(columnName = "date", dataType = DataType.DATE_STRING, format = "yyyy-MM-dd") Date date;
    @DatabaseField(columnName = "synced") boolean synced;
    @DatabaseField(columnName = "serverid") int serverId;

    public WaterIntake() {
    }

    /**
     * Leaves id at 0, so an object built with this constructor gets its id from the database when
     * inserted.
     */
    public WaterIntake(String consumed, String target, Date date, boolean synced, int serverId) {
        this.consumed = consumed;
        this.target = target;
        this.date = date;
        this.synced = synced;
        this.serverId = serverId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getConsumed() {
        return consumed;
    }

    public void setConsumed(String consumed) {
        this.consumed = consumed;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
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
}
