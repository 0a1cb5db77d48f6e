/*
 * Pairs a user id with an ad_time text value, exposing only a setter for the id.
 */
package model;

public class AdTime {
    int user_id;
    String ad_time;

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getAd_time() {
        return ad_time;
    }

    public void setAd_time(String ad_time) {
        this.ad_time = ad_time;
    }
}
