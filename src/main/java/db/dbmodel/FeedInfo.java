/*
 * Maps a feed article to an ORMLite table, with its text, date as text, a liked flag, and both the
 * picture's url and urlPath. Being Serializable, a whole article can be passed as one object.
 */
package db.dbmodel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A feed article; urlPath is the file its picture was saved to.
 */
@DatabaseTable(tableName = "feedinfo")
public class FeedInfo implements Serializable {

    /**
     * Generated on insert; no other column is unique, so inserting the same article twice stores
     * two rows.
     */
    @DatabaseField(generatedId = true) int id;
    @DatabaseField(columnName = "title") String title;
    @DatabaseField(columnName = "content") String content;
    /**
     * date is plain text, not a Date, so it is stored and compared exactly as given.
     */
    @DatabaseField(columnName = "date") String date;
    @DatabaseField(columnName = "liked") boolean liked;
    @DatabaseField(columnName = "url") String url;
    @DatabaseField(columnName = "urlpath") String urlPath;

    public FeedInfo() {
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrlPath() {
        return urlPath;
    }

    public void setUrlPath(String urlPath) {
        this.urlPath = urlPath;
    }
}
