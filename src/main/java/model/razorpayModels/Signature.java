/*
 * Holds the payment id, signature, order id and user id, all as strings; only the user id can be
 * read back.
 */
package model.razorpayModels;

public class Signature {
    String razorpayPaymentId;
    String razorpaySignature;
    String orderId;
    /**
     * userId is text here, unlike the int in Order.
     */
    String userId;

    public void setRazorpayPaymentId(String razorpayPaymentId) {
        this.razorpayPaymentId = razorpayPaymentId;
    }

    public void setRazorpaySignature(String razorpaySignature) {
        this.razorpaySignature = razorpaySignature;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
