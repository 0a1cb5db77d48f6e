// Stand-in for Razorpay's PaymentData: payment id, order id and signature of a payment answer.
package com.razorpay;

public class PaymentData {
    private final String paymentId, orderId, signature;

    PaymentData(String paymentId, String orderId, String signature) {
        this.paymentId = paymentId;
        this.orderId = orderId;
        this.signature = signature;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSignature() {
        return signature;
    }
}
