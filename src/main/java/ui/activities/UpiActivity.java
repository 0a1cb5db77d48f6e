/*
 * Pays a stored order by UPI and follows up with the server. onCreate builds the Razorpay client
 * with the key from the first stored Data row, attaches a hidden WebView, shows the amounts from
 * the extras and loads the first stored OrderDetails. On payment success the order is saved
 * unverified with its payment id and signature, then its signature is verified by POST. A true
 * reply marks it verified and fetches the subscription, which opens MySubscriptionPlanActivity. A
 * "No active subscription" error activates one from the stored order, deletes the local order and
 * fetches again. Every server call goes through send, with a JSON body and fixed headers.
 */
package ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;
import com.razorpay.Razorpay;

import db.DataBaseManager;
import db.dbmodel.Data;
import db.dbmodel.OrderDetails;

import intensify.fit.homeandgymtrainer.R;

import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.SubscriptionResponse;
import model.razorpayModels.Order;
import model.razorpayModels.Signature;

import org.json.JSONException;
import org.json.JSONObject;

import utils.Constants;
import utils.Helper;

/**
 * UPI twin of CardPaymentActivity, NetbankingActivity and WalletActivity: pays the stored order
 * through Razorpay's UPI intent flow, then verifies it and starts the subscription.
 */
public class UpiActivity extends Activity {

    Razorpay razorpay;
    WebView webview;
    DataBaseManager dbManager;
    /**
     * Shared by the payment and server callbacks and written back with save, so each step sees the
     * state the previous one set.
     */
    OrderDetails orderDetails;
    String orderID, currency, email, phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upi);
        dbManager = DataBaseManager.getInstance(this);
        // Stays null when no Data row is stored.
        String key = null;
        List<Data> data = dbManager.fetchAllData();
        if (data.size() > 0) {
            key = data.get(0).getKey();
        }
        razorpay = new Razorpay(this, key);
        webview = findViewById(R.id.webview);
        // Kept hidden until submitPayment makes it visible for the payment flow.
        webview.setVisibility(View.GONE);
        razorpay.setWebView(webview);
        currency = Helper.getPreferences(this, "currency");
        String symbol = Helper.getPreferences(this, "currencysymbol");
        // Without extras, orderID stays null and the amount labels keep their layout text.
        if (getIntent().getExtras() != null) {
            String fitcoins = getIntent().getStringExtra("fitcoins");
            ((TextView) findViewById(R.id.amount_tv)).setText(symbol + " " + getIntent().getStringExtra("planAmount"));
            ((TextView) findViewById(R.id.totamount_tv)).setText(symbol + " " + getIntent().getStringExtra("totAmount"));
            ((TextView) findViewById(R.id.fitcoin_tv)).setText(fitcoins + " (- " + symbol + Double.parseDouble(fitcoins) / 4 + " )");
            orderID = getIntent().getStringExtra("orderid");
        }
        List<OrderDetails> orders = dbManager.fetchAllOrderDetails();
        // Uses the first stored order, or an empty one when none exists.
        orderDetails = orders != null && orders.size() > 0 ? orders.get(0) : new OrderDetails();

        findViewById(R.id.pay_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Helper.getPreferences(UpiActivity.this, "user_status").equalsIgnoreCase("user_perm")) {
                    email = Helper.getPreferences(UpiActivity.this, "useremailid");
                    // The stored phone must contain a hyphen, and only the part after the first
                    // one is sent: "44-12345" gives "12345".
                    phone = Helper.getPreferences(UpiActivity.this, "userphone").split("-")[1];
                } else {
                    email = Helper.getPreferences(UpiActivity.this, "paymentemailid");
                    phone = Helper.getPreferences(UpiActivity.this, "paymentphone");
                }
                // The stored amount is parsed as a double and truncated: "499.99" becomes 499.
                submitPayment((int) Double.parseDouble(orderDetails.getRsPayed()));
            }
        });
    }

    public void submitPayment(int amount) {
        JSONObject options = new JSONObject();
        try {
            options.put("amount", amount);
            options.put("currency", currency);
            options.put("order_id", orderID);
            options.put("email", email);
            options.put("contact", phone);
            options.put("method", "upi");
            options.put("_[flow]", "intent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        webview.setVisibility(View.VISIBLE);
        razorpay.submit(options, new PaymentResultWithDataListener() {
            @Override
            public void onPaymentSuccess(String s, PaymentData paymentData) {
                Signature signature = new Signature();
                signature.setRazorpayPaymentId(paymentData.getPaymentId());
                signature.setRazorpaySignature(paymentData.getSignature());
                signature.setUserId(Helper.getPreferences(UpiActivity.this, "userid"));
                signature.setOrderId(paymentData.getOrderId());
                // Saved unverified first, so the stored order holds the payment id and signature
                // before the verification call returns.
                orderDetails.setVerifiedStatus(false);
                orderDetails.setRazorpayPaymentId(paymentData.getPaymentId());
                orderDetails.setRazorpaySignature(paymentData.getSignature());
                save();
                Helper.showToast(UpiActivity.this, "amount has been debited");
                verifySignature(signature);
            }

            @Override
            public void onPaymentError(int i, String s, PaymentData paymentData) {
                Helper.showToast(UpiActivity.this, "payment failed");
            }
        });
    }

    void save() {
        try {
            dbManager.insertOrderDetails(orderDetails);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * No error listener is passed, so a failed request triggers nothing here; a reply counts only
     * if it is "true" in any case, with no trimming.
     */
    public void verifySignature(Signature signature) {
        send(Request.Method.POST, Constants.VERIFYPAYMENTURL, signature, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equalsIgnoreCase("true")) {
                    orderDetails.setVerifiedStatus(true);
                    save();
                    getSubscription();
                } else {
                    Helper.showToast(UpiActivity.this, "something went wrong");
                }
            }
        }, null);
    }

    public void getSubscription() {
        final String userID = Helper.getPreferences(this, "userid");
        // GET with no body; the error listener decides whether a subscription still has to be
        // created.
        send(Request.Method.GET, Constants.getSubscriptionURL(userID), null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Intent intent = new Intent(UpiActivity.this, MySubscriptionPlanActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The reply is parsed into a SubscriptionResponse and handed to the plan screen as
                // an extra.
                intent.putExtra("subscription", new Gson().fromJson(response, SubscriptionResponse.class));
                startActivity(intent);
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only this message starts activation; any other error is ignored. The stored
                // amounts are truncated as in submitPayment, and the ids must parse as ints.
                if (Helper.parseVolleyError(error).contains("No active subscription")) {
                    Order order = new Order();
                    order.setOrderId(orderDetails.getOrderId());
                    order.setTransactionId(orderDetails.getTransactionId());
                    order.setAmount((int) Double.parseDouble(orderDetails.getRsPayed()));
                    order.setPlanId(Integer.parseInt(orderDetails.getPlanId()));
                    order.setCoins((int) Double.parseDouble(orderDetails.getCoinsUsed()));
                    order.setCurrency(orderDetails.getCurrency());
                    order.setUserId(Integer.parseInt(userID));
                    activateSubscription(order);
                }
            }
        });
    }

    public void activateSubscription(Order order) {
        send(Request.Method.POST, Constants.SUBSCRIPTIONURL, order, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Once activation succeeds the local order is deleted, and the next successful
                    // fetch opens the plan screen.
                    dbManager.deleteOrderDetails(orderDetails);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                Helper.showToast(UpiActivity.this, "amount has been received");
                getSubscription();
            }
        }, null);
    }

    void send(int method, String url, Object body, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // The body is serialized once, when the request is built; a null body makes getBody return
        // null, so the GET calls send nothing.
        final String json = body == null ? null : new Gson().toJson(body);
        StringRequest request = new StringRequest(method, url, listener, errorListener) {
            @Override
            public byte[] getBody() {
                return json == null ? null : json.getBytes(StandardCharsets.UTF_8);
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // NO_WRAP keeps the Base64 text on one line, so the header value has no trailing
                // newline.
                headers.put("Authorization", "Basic " + Base64.encodeToString("API_USER:API_PASSWORD".getBytes(), Base64.NO_WRAP));
                headers.put("Accept", "application/json");
                return headers;
            }
        };
        // Same policy as the other requests: 180 s, then one retry of up to 360 s.
        request.setRetryPolicy(new DefaultRetryPolicy(180000, 1, 1.0f));
        Helper.getRequestQueue(this).add(request);
    }
}
