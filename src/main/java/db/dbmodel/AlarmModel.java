package db.dbmodel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A workout reminder. The app gives the id, which is also the request code of its alarm; time is "H:mm".
 */
@DatabaseTable(tableName = "alarm")
public class AlarmModel {

    @DatabaseField(id = true) int id;
    @DatabaseField(columnName = "time") String time;
    @DatabaseField(columnName = "status") boolean status;

    public AlarmModel() {
    }

    public AlarmModel(String time, boolean status) {
        this.time = time;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
