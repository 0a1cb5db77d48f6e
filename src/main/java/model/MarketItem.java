/*
 * Describes one item by id, name, coins text and url, with getters only.
 */
package model;

public class MarketItem {
    int id;
    String name;
    String coins;
    String url;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCoins() {
        return coins;
    }

    public String getUrl() {
        return url;
    }
}
