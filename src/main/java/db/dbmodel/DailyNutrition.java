/*
 * Maps one row of the ORMLite table dailynutrition: a calendar day, a synced flag and the MealItem
 * rows that refer back to it.
 */
package db.dbmodel;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;

@DatabaseTable(tableName = "dailynutrition")
public class DailyNutrition implements Serializable{

    public DailyNutrition(){

    }

    public Date getDate() {
        return date;
    }

    public int getId() {
        return id;
    }

    public boolean isSynced() {
        return synced;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Collection<MealItem> getMealList() {
        return mealList;
    }

    public void setMealList(Collection<MealItem> mealList) {
        this.mealList = mealList;
    }

    @DatabaseField(generatedId = true) int id;

    /**
     * Stored as yyyy-MM-dd text, so the time of day is dropped; a Date at 18:30 reads back as
     * midnight of the same day.
     */
    @DatabaseField(columnName = "date", dataType = DataType.DATE_STRING, format = "yyyy-MM-dd") Date date;
    /**
     * This is not a column. ORMLite fills it from MealItem rows whose foreign field points at this
     * row, and eager loading reads them whenever this row is read.
     */
    @ForeignCollectionField(eager = true) Collection<MealItem> mealList;

    @DatabaseField(columnName = "synced") boolean synced;

    public DailyNutrition(Date date, Collection<MealItem> mealList) {
        this.date = date;
        this.mealList = mealList;
    }
}
