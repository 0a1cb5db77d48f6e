/*
 * Holds a user id and a coin count. The empty constructor leaves both at 0, and only coins can be
 * read back.
 */
package model;

public class CoinData {
    int userId;
    int coins;

    public CoinData() {
    }

    public CoinData(int userId, int coins) {
        this.userId = userId;
        this.coins = coins;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }
}
