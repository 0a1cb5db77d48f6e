package db.dbmodel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The payment gateway key. One row: the id is always 0, so a new key replaces the old one.
 */
@DatabaseTable(tableName = "data")
public class Data {

    @DatabaseField(id = true) int id;
    @DatabaseField(columnName = "key") String key;

    public Data() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
