/*
 * Stores one plan order locally through ORMLite. It keeps the order and transaction ids, the
 * amount paid, the plan and coins used, the currency and payment method, the payment id and
 * signature, and a verified flag. Every value except the id and the flag is text, so amounts and
 * ids are kept exactly as given.
 */
package db.dbmodel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A plan order; rsPayed is the amount in paise.
 */
@DatabaseTable(tableName = "orderdetails")
public class OrderDetails {

    /**
     * Generated on insert; this is a local key only and is separate from orderId.
     */
    @DatabaseField(generatedId = true) int id;
    @DatabaseField(columnName = "orderid") String orderId;
    @DatabaseField(columnName = "transactionid") String transactionId;
    /**
     * Amount as text in paise, e.g. "49900" for 499 rupees, so divide by 100 for display.
     */
    @DatabaseField(columnName = "rspayed") String rsPayed;
    @DatabaseField(columnName = "planid") String planId;
    @DatabaseField(columnName = "coinsused") String coinsUsed;
    /**
     * currency is free text, and nothing here ties it to rsPayed, so a caller must keep the two in
     * step.
     */
    @DatabaseField(columnName = "currency") String currency;
    @DatabaseField(columnName = "paymentmethod") String paymentMethod;
    @DatabaseField(columnName = "verifiedstatus") boolean verifiedStatus;
    @DatabaseField(columnName = "razorpaypaymentid") String razorpayPaymentId;
    @DatabaseField(columnName = "razorpaysignature") String razorpaySignature;

    public OrderDetails() {
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getRsPayed() {
        return rsPayed;
    }

    public void setRsPayed(String rsPayed) {
        this.rsPayed = rsPayed;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getCoinsUsed() {
        return coinsUsed;
    }

    public void setCoinsUsed(String coinsUsed) {
        this.coinsUsed = coinsUsed;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setVerifiedStatus(boolean verifiedStatus) {
        this.verifiedStatus = verifiedStatus;
    }

    public String getRazorpayPaymentId() {
        return razorpayPaymentId;
    }

    public void setRazorpayPaymentId(String razorpayPaymentId) {
        this.razorpayPaymentId = razorpayPaymentId;
    }

    public String getRazorpaySignature() {
        return razorpaySignature;
    }

    public void setRazorpaySignature(String razorpaySignature) {
        this.razorpaySignature = razorpaySignature;
    }
}
