/*
 * Collects card details for a plan purchase, charges them through the Razorpay SDK, and then
 * confirms the payment with a backend before the subscription is shown. onCreate reads the SDK key
 * and the pending OrderDetails record from the local database, fills the amount labels from intent
 * extras, and installs formatters on the card number and expiry fields. A pay-button click
 * validates the form, copies the values into fields and calls submitPayment, whose success
 * callback stores the payment id and signature and calls verifySignature. A "true" verification
 * leads to getSubsciption, whose "No active subscription" error path calls activateSubscription;
 * on success that deletes the stored record and fetches the subscription again. All three network
 * calls are Volley string requests with the same Basic auth headers and the same retry policy.
 */
package ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;
import com.razorpay.Razorpay;

import db.DataBaseManager;
import db.dbmodel.Data;
import db.dbmodel.OrderDetails;

import intensify.fit.homeandgymtrainer.R;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.SubscriptionResponse;
import model.razorpayModels.Order;
import model.razorpayModels.Signature;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ui.customui.StemRegularTextView;

import utils.Constants;
import utils.Helper;

public class CardPaymentActivity extends Activity {
    private StemRegularTextView amount_tv;
    EditText cardNumberET, cvvET, expiryET, cardNameET;
    ImageView card_iv;
    private WebView webview;
    String amountvalue, totamount, fitcoins;
    private String currency,currencySymbol;
    private StemRegularTextView totamount_tv, fitcoins_tv;
    /**
     * Charge amount passed to the SDK; it is set on each valid pay click by truncating the stored
     * rsPayed string, so "499.75" becomes 499.
     */
    int amount = 0;
    /**
     * Filled only by a pay click that passes validation; submitPayment reads them afterwards, so
     * it relies on that click having run first.
     */
    String cardNumber, cvv, cardName, expiryYear, expiryMonth, email, phone, cardProvider;
    /**
     * Raised by the key listeners when the delete key is pressed, and by the watchers around their
     * own setText calls, so the reformatting logic skips deletions and its own re-entrant edits.
     */
    private boolean isDeleting = false, isExpiryDeleting = false;
    RelativeLayout payBT;
    Razorpay razorpay;
    String orderID;
    DataBaseManager dbManager;
    /**
     * First stored OrderDetails row, or an empty one when the table has none; payment,
     * verification and activation all update or read this one object.
     */
    private OrderDetails orderDetails = null;
    private String userStatus;
    /**
     * Razorpay key read from the first stored Data row; it stays null when that table is empty.
     */
    String key;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cards);
        userStatus = Helper.getPreferences(this, "user_status");
        // Only the first Data row is used; the Razorpay client below is built even when no row
        // exists.
        List<Data> data = DataBaseManager.getInstance(this).fetchAllData();
        if (data.size() > 0) {
            Data d = data.get(0);
            key = d.getKey();
        }
        razorpay = new Razorpay(this, key);
        webview = (WebView) findViewById(R.id.webview);
        // The SDK is handed this hidden WebView; submitPayment makes it visible just before the
        // charge is sent.
        webview.setVisibility(View.GONE);
        razorpay.setWebView(webview);
        currencySymbol = Helper.getPreferences(this,"currencysymbol");
        currency = Helper.getPreferences(this, "currency");
        amount_tv = (StemRegularTextView) findViewById(R.id.amount_tv);
        fitcoins_tv = (StemRegularTextView) findViewById(R.id.fitcoin_tv);
        totamount_tv = (StemRegularTextView) findViewById(R.id.totamount_tv);
        cardNumberET = (EditText) findViewById(R.id.cnumber_et);
        expiryET = (EditText) findViewById(R.id.expiry_et);
        cardNameET = (EditText) findViewById(R.id.cname_et);
        cvvET = (EditText) findViewById(R.id.cvv_et);
        card_iv = (ImageView) findViewById(R.id.card_iv);
        payBT = (RelativeLayout) findViewById(R.id.pay_bt);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            amountvalue = getIntent().getStringExtra("planAmount");
            totamount = getIntent().getStringExtra("totAmount");
            fitcoins = getIntent().getStringExtra("fitcoins");
            amount_tv.setText(currencySymbol + " " + amountvalue);
            totamount_tv.setText(currencySymbol + " " + totamount);
            // The discount shown is the coin count divided by four, so "100" coins shows "100 (-
            // <symbol>25.0 )"; fitcoins must parse as a number here.
            fitcoins_tv.setText(fitcoins + " (- " + currencySymbol + Double.parseDouble(fitcoins)/4 + " )");
            // The order id from the extras is sent to the SDK as order_id, while the amount
            // charged comes from the stored OrderDetails, not from these extras.
            orderID = getIntent().getStringExtra("orderid");

        }
        // Kept in a field for the callbacks that later save and delete orderDetails.
        dbManager = DataBaseManager.getInstance(this);
        List<OrderDetails> orderDetailsList = null;
        orderDetailsList = dbManager.fetchAllOrderDetails();
        if (orderDetailsList != null && orderDetailsList.size() > 0) {
            orderDetails = orderDetailsList.get(0);
        } else {
            orderDetails = new OrderDetails();
        }
        // The checks run in the order number, expiry, name, CVV, and only the first failure is
        // reported by toast; submitPayment runs only when all four pass.
        payBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dashes added by the number watcher are stripped before validation, so
                // "1234-5678-9012-3456" is checked as "1234567890123456".
                final String cardNo = cardNumberET.getText().toString().replace("-", "");
                if (razorpay.isValidCardNumber(cardNo)) {
                    // Exactly five characters matches the MM/YY form the expiry watcher produces;
                    // the split below relies on the slash separating month and year.
                    if (expiryET.getText().toString().length() == 5) {
                        if (!cardNameET.getText().toString().isEmpty()) {
                            // Three CVV digits are accepted for every network, four only when the
                            // SDK reports the number as amex.
                            if (cvvET.getText().toString().length() == 3 || ("amex".equalsIgnoreCase(razorpay.getCardNetwork(cardNo)) && cvvET.getText().toString().length() == 4)) {
                                amount = (int) Double.parseDouble(orderDetails.getRsPayed());
                                cardName = cardNameET.getText().toString();
                                expiryMonth = expiryET.getText().toString().split("/")[0];
                                expiryYear = expiryET.getText().toString().split("/")[1];
                                cardNumber = cardNo;
                                cvv = cvvET.getText().toString();
                                // Permanent users pay with their profile email and phone; the
                                // stored phone is split on "-" and the part after the first dash
                                // is sent, so "A-B" yields "B". Other users use the separate
                                // payment contact preferences.
                                if(userStatus.equalsIgnoreCase("user_perm")){
                                    email = Helper.getPreferences(CardPaymentActivity.this,"useremailid");
                                    phone = Helper.getPreferences(CardPaymentActivity.this,"userphone").split("-")[1];
                                }else{
                                    email = Helper.getPreferences(CardPaymentActivity.this,"paymentemailid");
                                    phone = Helper.getPreferences(CardPaymentActivity.this,"paymentphone");
                                }

                                submitPayment();
                            }else{
                                Helper.showToast(CardPaymentActivity.this,"please enter valid cvv value");
                            }
                        }else {
                            Helper.showToast(CardPaymentActivity.this,"please enter Name on the card");
                        }
                    }else{
                        Helper.showToast(CardPaymentActivity.this,"please enter valid card expire value");
                    }
                }else{
                    Helper.showToast(CardPaymentActivity.this,"please enter valid card number ");
                }
            }
        });

        cardNumberET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The network is looked up once the text is six characters long, which with the
                // auto-inserted dash is five digits, e.g. "1234-5"; each recognised network shows
                // its icon, and both maestro variants share one icon.
                if (s.length() == 6) {
                    cardProvider = razorpay.getCardNetwork(s.toString());
                    if (cardProvider.equalsIgnoreCase("visa")) {
                        card_iv.setVisibility(View.VISIBLE);
                        card_iv.setImageResource(R.drawable.visaicon);
                    }
                    if (cardProvider.equalsIgnoreCase("mastercard")) {
                        card_iv.setVisibility(View.VISIBLE);
                        card_iv.setImageResource(R.drawable.mastercardicon);
                    }
                    if (cardProvider.equalsIgnoreCase("rupay")) {
                        card_iv.setVisibility(View.VISIBLE);
                        card_iv.setImageResource(R.drawable.rupayicon);
                    }
                    if (cardProvider.equalsIgnoreCase("maestro")) {
                        card_iv.setVisibility(View.VISIBLE);
                        card_iv.setImageResource(R.drawable.maestroicon);
                    }
                    if (cardProvider.equalsIgnoreCase("maestro16")) {
                        card_iv.setVisibility(View.VISIBLE);
                        card_iv.setImageResource(R.drawable.maestroicon);
                    }
                    if (cardProvider.equalsIgnoreCase("amex")) {
                        card_iv.setVisibility(View.VISIBLE);
                        card_iv.setImageResource(R.drawable.americanexpressicon);
                    }

                } else {
                    // Shrinking below five characters hides the icon; a length of five, or one
                    // above six, leaves it as it was.
                    if (s.length() < 5) {
                        card_iv.setVisibility(View.INVISIBLE);

                    }
                }

                // A dash is appended only on insertions (count > before) that are not deletions,
                // when the digit count is a multiple of four: typing the fourth digit turns "1234"
                // into "1234-". The length limit stops after sixteen digits, since
                // "1234-5678-9012-3456" is 19 characters.
                if (!isDeleting && count > before) {
                    if ((s.toString().replace("-", "").length()) % 4 == 0) {
                        if (s.length() < 19) {
                            // setText re-enters this watcher; raising isDeleting for the nested
                            // call stops it from appending a second dash, and the flag is lowered
                            // again afterwards.
                            isDeleting = true;
                            cardNumberET.setText(s + "-");
                            // The cursor goes after the new dash, one past the old length.
                            cardNumberET.setSelection(s.length() + 1);
                            isDeleting = false;
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        cardNumberET.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {//to check if the user is deleting or not
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    isDeleting = true;
                } else {
                    isDeleting = false;
                }
                return false;
            }
        });
        expiryET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A single month digit above 1 cannot start a two-digit month, so it is padded:
                // "5" becomes "05/" with the cursor at the end. A 0 or 1 waits for a second digit.
                if (s.length() > 0 && s.length() < 2)//to put 0 if user skips
                {
                    int month = Integer.parseInt(s.toString().replace("/", ""));
                    if (month > 1) {
                        String text = "0" + s + "/";
                        expiryET.setText(text);
                        expiryET.setSelection(s.length() + 2);
                    }
                }
                // Two digits without a slash forming 01 to 12 get the slash appended, e.g. "12"
                // becomes "12/". isExpiryDeleting is raised before setText so the nested watcher
                // call is ignored, and it stays raised until the key listener sees a non-delete
                // key.
                if (s.length() == 2 && !s.toString().contains("/") && !isExpiryDeleting
                        && Integer.parseInt(s.toString()) < 13)//checks if month is valid or not
                {
                    isExpiryDeleting = true;
                    expiryET.setText(s + "/");//now the year part begins
                    expiryET.setSelection(s.length() + 1);
                } else if (s.length() == 2 && !isExpiryDeleting) {
                    int month = Integer.parseInt(s.toString());
                    if (month > 12) {
                        isExpiryDeleting = true;
                        String text = "" + s.toString().charAt(0);
                        expiryET.setText(text);
                        expiryET.setSelection(text.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        expiryET.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Same role as the card number key listener: the key passes through and only the
                // delete state is recorded.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    isExpiryDeleting = true;
                } else {
                    isExpiryDeleting = false;
                }
                return false;
            }
        });
    }

    public void submitPayment() {
        // Builds the SDK request from the fields set by the pay click; card data uses the SDK's
        // bracketed card[...] keys.
        JSONObject options = new JSONObject();
        try {
            options.put("amount", amount);
            options.put("currency", currency);
            options.put("order_id", orderID);
            options.put("email", email);
            options.put("contact", phone);
            options.put("method", "card");
            options.put("card[name]",cardName);
            options.put("card[number]",cardNumber);
            options.put("card[expiry_month]",expiryMonth);
            options.put("card[expiry_year]",expiryYear);
            options.put("card[cvv]", cvv);
            // Any currency other than INR is sent as an international payment with INR as the base
            // currency.
            if(!currency.equals("INR")){
                options.put("base_currency", "INR");
                options.put("international",true);
            }
            webview.setVisibility(View.VISIBLE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The SDK runs the charge in the WebView and reports back through this listener; an
            // exception thrown by submit itself is only printed.
            razorpay.submit(options, new PaymentResultWithDataListener() {
                @Override
                public void onPaymentSuccess(String s, PaymentData paymentData) {
                    Gson gson = new Gson();
                    Signature signature = new Signature();
                    signature.setRazorpayPaymentId(paymentData.getPaymentId());
                    signature.setRazorpaySignature(paymentData.getSignature());
                    signature.setUserId(Helper.getPreferences(CardPaymentActivity.this, "userid"));
                    signature.setOrderId(paymentData.getOrderId());
                    // The payment is stored as unverified before the server check, so the id and
                    // signature remain in the database if verification never completes.
                    orderDetails.setVerifiedStatus(false);
                    orderDetails.setRazorpayPaymentId(paymentData.getPaymentId());
                    orderDetails.setRazorpaySignature(paymentData.getSignature());
                    try {
                        dbManager.insertOrderDetails(orderDetails);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    Helper.showToast(CardPaymentActivity.this, "amount has been debited");
                    verifySignature(CardPaymentActivity.this, signature);
                }

                @Override
                public void onPaymentError(int i, String s, PaymentData paymentData) {
                    // On failure only a toast is shown; the stored order record is left unchanged
                    // and the activity stays open for another attempt.
                    Helper.showToast(CardPaymentActivity.this, "payment failed");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * POSTs the Gson JSON of the signature to the verification endpoint. A body equal to "true",
     * case ignored, marks the order verified, stores it again and requests the subscription; any
     * other body shows an error toast.
     */
    public void verifySignature(final Context context, final Signature signature) {
        String jsonInString = "";
        Gson gson = new Gson();
        try {
            jsonInString = gson.toJson(signature);
        } catch (Exception e) {
            Log.e("GSON", "" + e.getMessage());
        }
        final String finalJsonInString = jsonInString;
        try {
            JSONArray array = new JSONArray(finalJsonInString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://payments-host.example/rest/payment/verifyPayment",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.i("iii", "" + response);
                        try {
                            if (response.equalsIgnoreCase("true")) {
                                orderDetails.setVerifiedStatus(true);
                                try {
                                    dbManager.insertOrderDetails(orderDetails);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                                getSubsciption(signature.getUserId());

                            } else {
                                Helper.showToast(CardPaymentActivity.this,"something went wrong");
                            }
// finish runs whether or not verification succeeded; the subscription request has already been
// queued by then.
CardPaymentActivity.this.finish();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error keeps the activity open and the record stored as
                // unverified.
                Helper.showToast(CardPaymentActivity.this, "payment could not be verified, please try again later");
            }
        }) {

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return finalJsonInString == null ? null : finalJsonInString.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", finalJsonInString, "utf-8");
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                final String EMAIL_PATTERN = "API_USER:API_PASSWORD";
                // The fixed credential string is Base64-encoded without line breaks to form an
                // HTTP Basic Authorization header.
                String string = "Basic " + Base64.encodeToString(EMAIL_PATTERN.getBytes(), Base64.NO_WRAP);
                params.put("Content-Type", "application/json");
                params.put("Authorization", string);
                params.put("Accept", "application/json");
                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String responseString = "";
                if (response != null) {
                    // The raw body bytes are decoded with the platform default charset and passed
                    // through unchanged, with cache headers taken from the response.
                    responseString = new String(response.data);
                }
                return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // Volley's DefaultRetryPolicy allows one retry and, with multiplier 1, doubles the timeout
        // for it: 180000 ms on the first attempt, 360000 ms on the second.
        int socketTimeout = 180000;
        com.android.volley.RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        stringRequest.setRetryPolicy(policy);
        RequestQueue requestQueue = Helper.getRequestQueue(context);
        requestQueue.add(stringRequest);
    }

    /**
     * GETs the current subscription from the URL built for the stored user id. Success parses the
     * body into a SubscriptionResponse and opens MySubscriptionPlanActivity with it, clearing
     * activities above that one if it is already in the task.
     */
    public void getSubsciption(final String userKey) {
        String userID = Helper.getPreferences(CardPaymentActivity.this, "userid");
        String subscribeUrl = Constants.getSubscriptionURL(userID);
        Gson gson = new Gson();
        StringRequest stringRequest2 = new StringRequest(Request.Method.GET, subscribeUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String res) {
                        Log.i("iii", "" + res);
                        Gson g = new Gson();
                        SubscriptionResponse subscriptionResponse = g.fromJson(res, SubscriptionResponse.class);
                        Intent intent = new Intent(CardPaymentActivity.this, MySubscriptionPlanActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("subscription", subscriptionResponse);
                        startActivity(intent);
                        CardPaymentActivity.this.finish();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String msg = Helper.parseVolleyError(error);
                // Only an error message containing "No active subscription" leads to activation:
                // an Order is built from the stored record and sent. Other errors are dropped
                // without a message.
                if (msg.contains("No active subscription")) {
                    Order order = new Order();
                    order.setOrderId(orderDetails.getOrderId());
                    order.setTransactionId(orderDetails.getTransactionId());
                    // Amount and coins are decimal strings truncated to int, e.g. "499.0" gives
                    // 499, while the plan and user ids must be plain integers or parseInt throws.
                    order.setAmount((int) Double.parseDouble(orderDetails.getRsPayed()));
                    order.setPlanId(Integer.parseInt(orderDetails.getPlanId()));
                    order.setCoins((int) Double.parseDouble(orderDetails.getCoinsUsed()));
                    order.setCurrency(orderDetails.getCurrency());
                    order.setUserId(Integer.parseInt(userID));
                    activateSubscription(CardPaymentActivity.this, order);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                final String EMAIL_PATTERN = "API_USER:API_PASSWORD";
                String string = "Basic " + Base64.encodeToString(EMAIL_PATTERN.getBytes(), Base64.NO_WRAP);
                params.put("Content-Type", "application/json");
                params.put("Authorization", string);
                params.put("Accept", "application/json");
                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String responseString = "";
                if (response != null) {
                    responseString = new String(response.data);
                }
                return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        int socketTimeout = 180000;
        com.android.volley.RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        stringRequest2.setRetryPolicy(policy);
        // The queue is obtained with this activity as its context.
        RequestQueue requestQueue2 = Helper.getRequestQueue(this);
        requestQueue2.add(stringRequest2);
    }

    /**
     * POSTs the Gson JSON of the order to the subscriptions endpoint. Any successful response
     * deletes the stored order record, so a later launch starts with a fresh OrderDetails, then
     * starts MySubscriptionPlanActivity and fetches the subscription again, which opens that
     * screen once more with the fetched data.
     */
    public void activateSubscription(Context context, final Order order) {
        String jsonInString = "";
        Gson gson = new Gson();
        try {
            jsonInString = gson.toJson(order);
        } catch (Exception e) {
            Log.e("GSON", "" + e.getMessage());
        }
        final String finalJsonInString = jsonInString;
        try {
            JSONArray array = new JSONArray(finalJsonInString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://payments-host.example/rest/subscriptions",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.i("iii", "" + response);
                        try {
                            try {
                                // A delete failure is only printed, so the rest of the success
                                // path still runs.
                                dbManager.deleteOrderDetails(orderDetails);

                            } catch (SQLException e) {
                                e.printStackTrace();

                            }
                            Helper.showToast(CardPaymentActivity.this, "amount has been received");

                            Intent resultIntent = new Intent(CardPaymentActivity.this, MySubscriptionPlanActivity.class);
                            startActivity(resultIntent);
                            final String userID = String.valueOf(order.getUserId());
                            getSubsciption(userID);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the stored order record is kept, because the delete only happens on
                // success.
                Helper.showToast(CardPaymentActivity.this, "subscription could not be activated, please contact support");
            }
        }) {

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return finalJsonInString == null ? null : finalJsonInString.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", finalJsonInString, "utf-8");
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                final String EMAIL_PATTERN = "API_USER:API_PASSWORD";
                String string = "Basic " + Base64.encodeToString(EMAIL_PATTERN.getBytes(), Base64.NO_WRAP);
                params.put("Content-Type", "application/json");
                params.put("Authorization", string);
                params.put("Accept", "application/json");
                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String responseString = "";
                if (response != null) {
                    responseString = new String(response.data);
                }
                return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // Same timeout and single retry as the verification and subscription requests.
        int socketTimeout = 180000;
        com.android.volley.RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        stringRequest.setRetryPolicy(policy);
        RequestQueue requestQueue = Helper.getRequestQueue(context);
        requestQueue.add(stringRequest);
    }

}
