package model;

/**
 * A day's water as the backend keeps it; id is the server id (0 for a new entry).
 */
public class WaterIntakePost {
    int userId;
    int id;
    String consumed;
    String target;
    int serverId;
    String date;

    public WaterIntakePost(int userId, int id, String consumed, String target, int serverId, String date) {
        this.userId = userId;
        this.id = id;
        this.consumed = consumed;
        this.target = target;
        this.serverId = serverId;
        this.date = date;
    }

    public int getId() {
        return id;
    }

    public String getConsumed() {
        return consumed;
    }

    public String getTarget() {
        return target;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
