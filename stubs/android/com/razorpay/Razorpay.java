// Stand-in for Razorpay's custom-UI Razorpay: takes no payment; every submit fails (unpaid) unless a test sets testPaid.
package com.razorpay;

import android.app.Activity;
import android.webkit.WebView;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Razorpay extends BaseRazorpay {
    /**
     * For tests only: the id of a payment the test, acting as the gateway, captured for the order
     * (standin.Backend.capture). submit then reports that payment, signed as the gateway signs:
     * hex HMAC-SHA256 of "orderId|paymentId" with the key secret it shares with the backend stand-in.
     */
    public static String testPaid;
    static final String KEY_SECRET = "standin_key_secret";
    private WebView webView;

    public Razorpay(Activity activity, String key) {
        super(activity, key);
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public void submit(JSONObject options, final PaymentResultWithDataListener listener) {
        final String orderId = options.optString("order_id", null), paymentId = testPaid;
        handler.post(new Runnable() {
            public void run() {
                if (paymentId != null) {
                    listener.onPaymentSuccess(paymentId, new PaymentData(paymentId, orderId, sign(orderId + "|" + paymentId)));
                } else {
                    if (webView != null) webView.loadData("Payment failed", "text/plain", "UTF-8");
                    listener.onPaymentError(0, "Payment failed", new PaymentData(null, orderId, null));
                }
            }
        });
    }

    static String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(KEY_SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
