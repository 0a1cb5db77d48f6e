// Stand-in for Razorpay's PaymentResultWithDataListener: the answer to a submitted payment.
package com.razorpay;

public interface PaymentResultWithDataListener {
    void onPaymentSuccess(String paymentId, PaymentData data);

    void onPaymentError(int code, String description, PaymentData data);
}
