// Stand-in for Razorpay's custom-UI Razorpay: takes no payment; every submit fails (unpaid) unless a test sets testPaid.
package com.razorpay;

import android.app.Activity;
import android.webkit.WebView;

import org.json.JSONObject;

public class Razorpay extends BaseRazorpay {
    /** For tests only: when true, submit reports the payment as made. */
    public static boolean testPaid;
    private static int payments;
    private WebView webView;

    public Razorpay(Activity activity, String key) {
        super(activity, key);
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public void submit(JSONObject options, final PaymentResultWithDataListener listener) {
        final String orderId = options.optString("order_id", null);
        handler.post(new Runnable() {
            public void run() {
                if (testPaid) {
                    String paymentId = "pay_test" + (++payments);
                    listener.onPaymentSuccess(paymentId, new PaymentData(paymentId, orderId, "test_signature"));
                } else {
                    if (webView != null) webView.loadData("Payment failed", "text/plain", "UTF-8");
                    listener.onPaymentError(0, "Payment failed", new PaymentData(null, orderId, null));
                }
            }
        });
    }
}
