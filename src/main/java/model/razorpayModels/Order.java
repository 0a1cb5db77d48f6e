/*
 * Holds an order's ids, amount, plan, coins, currency and user id; userId is the only field that
 * can be read back.
 */
package model.razorpayModels;

public class Order {
    String orderId;
    String transactionId;
    /**
     * A double here, while OrderDetails keeps rsPayed as text, so the value must be converted when
     * moved between them.
     */
    double amount;
    int planId;
    int coins;
    String currency;
    int userId;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
