/*
 * Runs the checkout screen for a plan purchase. It reads the plan price, coin balance and plan id
 * from the launching intent and lets the user offset the price with coins. When coins cover
 * everything it activates the subscription directly; otherwise it sends the user to a card,
 * netbanking, wallet or UPI screen. A pending OrderDetails row in the local database carries the
 * transaction id and server order id: it is loaded on start, filled in when a method is picked,
 * saved once the server returns an order id, and deleted after activation succeeds. Razorpay
 * supplies the available methods asynchronously, and Volley requests handle order id creation,
 * activation and the follow-up subscription fetch.
 */
package ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.razorpay.BaseRazorpay;
import com.razorpay.Razorpay;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;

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
import model.razorpayModels.OrderIdResponse;
import model.razorpayModels.PaymentResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import ui.customui.StemRegularTextView;

import utils.Constants;
import utils.Helper;

public class CheckoutActivity extends Activity {


    StemRegularTextView amount_tv, fitcoins_tv, totamount_tv, allpTv;
    LinearLayout cardBT, netbankingBT, walletBT, upiBT, allpLL;
    RelativeLayout payBt;
    CheckBox fitcoin_cb;
    /**
     * planAmount is the plan price from the intent and coins the user's balance. totAmount is what
     * is left to pay after coins, finalCoins the balance left over, and coinsUsed the coins
     * redeemed; all three are rewritten on every checkbox toggle.
     */
    double planAmount, totAmount, finalCoins, coinsUsed, coins;
    /**
     * key is taken from the first stored Data row and handed to Razorpay; it stays null when no
     * row exists.
     */
    private String currencySymbol, currencyFactor, key, planId;
    private String currency;
    /**
     * Parsed once in onCreate from the "currencyfactor" preference and used by getAmoutFromCoins
     * for every conversion.
     */
    double currencyFactorValue;
    RelativeLayout pbrl;
    /**
     * Stays null until Razorpay's payment-methods callback parses its result, so the netbanking,
     * wallet and UPI handlers do nothing before then.
     */
    PaymentResponse paymentResponse;
    Razorpay razorpay;
    /**
     * Filled from the server reply in getOrderID and also written into orderDetails before that
     * row is saved.
     */
    String orderID = null;
    String transactionID = null;
    /**
     * The pending order; either the first row loaded from the database or a fresh object, and
     * mutated in place by every payment handler.
     */
    OrderDetails orderDetails;
    CountryCodePicker ccp;
    private LinearLayout phoneLL;
    private EditText phoneET;
    private EditText emailET;
    /**
     * Phone and email are re-read from the inputs on each method click and then copied to
     * preferences for the next screens.
     */
    private String phoneNumber;
    String emailId;
    /**
     * Read from the "user_status" preference; the value "user_perm" hides the contact row and
     * bypasses contact validation.
     */
    String uStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paymentmethods);

        uStatus = Helper.getPreferences(CheckoutActivity.this, "user_status");
        cardBT = findViewById(R.id.card_bt);
        pbrl = findViewById(R.id.pbrl);
        amount_tv = findViewById(R.id.amount_tv);
        fitcoins_tv = findViewById(R.id.fitcoin_tv);
        totamount_tv = findViewById(R.id.totamount_tv);
        netbankingBT = findViewById(R.id.netbanking_bt);
        allpLL = findViewById(R.id.allpay_ll);
        allpTv = findViewById(R.id.allp_tv);

        fitcoin_cb = findViewById(R.id.fitcoin_cb);
        walletBT = findViewById(R.id.wallet_bt);
        upiBT = findViewById(R.id.upi_bt);
        payBt = findViewById(R.id.pay_bt);
        ccp = findViewById(R.id.ccp);
        phoneET = findViewById(R.id.phone_et);
        emailET = findViewById(R.id.email_et);
        phoneLL = findViewById(R.id.phone_ll);
        // Users with the "user_perm" status never see the phone/email row, which matches
        // isPhoneEmailValid accepting them without checks.
        if(uStatus.equalsIgnoreCase("user_perm"))
        {
            phoneLL.setVisibility(View.GONE);
        }
        else
        {
            phoneLL.setVisibility(View.VISIBLE);
        }
        // The direct pay button starts hidden; only getAmoutFromCoins shows it, when the coin
        // balance covers the whole plan.
        payBt.setVisibility(View.GONE);

        payBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A coin-only payment has no gateway order, so the order id is sent empty.
                Order order = new Order();
                order.setOrderId("");

                // If the loaded row already has an amount, its saved values are sent as they are,
                // including its amount and coins, instead of the values now on screen. Otherwise
                // the row is filled as a "coins" payment from the current totAmount, which is 0
                // when coins cover the plan, and the current coinsUsed.
                if(orderDetails.getRsPayed()!=null) {
                    order.setTransactionId(orderDetails.getTransactionId());
                    // Amounts are kept as strings, so they are parsed to double and truncated to
                    // int; for example "400.0" becomes 400.
                    order.setAmount((int) Double.parseDouble(orderDetails.getRsPayed()));
                    order.setPlanId(Integer.parseInt(orderDetails.getPlanId()));
                    order.setCoins((int) Double.parseDouble(orderDetails.getCoinsUsed()));
                    order.setCurrency(orderDetails.getCurrency());
                    order.setUserId(Integer.parseInt(Helper.getPreferences(CheckoutActivity.this, "userid")));
                }else {
                    orderDetails.setPaymentMethod("coins");
                    orderDetails.setCoinsUsed(""+coinsUsed);
                    orderDetails.setRsPayed(""+(int) totAmount);
                    orderDetails.setPlanId(planId);
                    orderDetails.setCurrency(currency);
                    orderDetails.setTransactionId(transactionID);

                    order.setTransactionId(orderDetails.getTransactionId());
                    order.setAmount((int) Double.parseDouble(orderDetails.getRsPayed()));
                    order.setPlanId(Integer.parseInt(orderDetails.getPlanId()));
                    order.setCoins((int) Double.parseDouble(orderDetails.getCoinsUsed()));
                    order.setCurrency(orderDetails.getCurrency());
                    order.setUserId(Integer.parseInt(Helper.getPreferences(CheckoutActivity.this, "userid")));

                }

                activateSubscription(CheckoutActivity.this, order);
            }
        });

        // The currency preferences are read before the intent extras so the amount labels set
        // below already carry the symbol. The factor must also be parsed before any checkbox
        // toggle calls getAmoutFromCoins; a missing or non-numeric factor makes parseDouble throw
        // and the screen fails to start.
        currencySymbol = Helper.getPreferences(CheckoutActivity.this, "currencysymbol");
        currency = Helper.getPreferences(CheckoutActivity.this, "currency");
        currencyFactor = Helper.getPreferences(CheckoutActivity.this, "currencyfactor");
        currencyFactorValue = Double.parseDouble(currencyFactor);

        // Only the first stored order is used, so a pending order's transaction id and server
        // order id carry over to this visit.
        List<OrderDetails> orderDetailsList = DataBaseManager.getInstance(CheckoutActivity.this).fetchAllOrderDetails();
        if(orderDetailsList!=null && orderDetailsList.size()>0)
        {
            orderDetails = orderDetailsList.get(0);
            transactionID = orderDetails.getTransactionId();
        }
        else
        {
            orderDetails  = new OrderDetails();
            // With no pending order, a new transaction id is made from a fixed prefix plus
            // Helper.getRandomAlphaNumeric(8).
            transactionID ="Example"+Helper.getRandomAlphaNumeric(8);
        }
        fitcoin_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box recomputes totals from the coin balance. Unchecking it restores
                // the full price, hides the direct pay button and shows the method list again.
                if (isChecked) {
                    double[] amountFromCoins = getAmoutFromCoins(planAmount, coins);
                    totAmount = amountFromCoins[0];
                    finalCoins = amountFromCoins[1];
                    coinsUsed = amountFromCoins[2];

                    totamount_tv.setText(currencySymbol+" "+totAmount);
                    // The coin label shows the coins redeemed and their value at four coins per
                    // unit; for example, 400.0 coins reads "400.0 (- " + symbol + "100.0 )".
                    fitcoins_tv.setText(coinsUsed + " " + "(- "+currencySymbol+coinsUsed/4+" )");
                } else {
                    totAmount = planAmount;
                    finalCoins = coins;
                    coinsUsed = 0;
                    totamount_tv.setText(currencySymbol+" " +planAmount);
                    amount_tv.setText(currencySymbol+" " +planAmount);
                    fitcoins_tv.setText("0");
                    payBt.setVisibility(View.GONE);
                    allpLL.setVisibility(View.VISIBLE);
                    allpTv.setVisibility(View.VISIBLE);
                }
            }
        });

        Bundle b = getIntent().getExtras();
        if (b != null) {
            // The coins and planAmount extras must be numeric strings, since they go straight into
            // Double.parseDouble.
            coins = Double.parseDouble(getIntent().getStringExtra("coins"));
            planAmount = Double.parseDouble(getIntent().getStringExtra("planAmount"));
            planId = getIntent().getStringExtra("planId");
            // Until the checkbox is toggled, nothing is deducted and the total equals the plan
            // price.
            totAmount = planAmount;
            fitcoin_cb.setText("Include my " + coins + " Fitcoins");
            totamount_tv.setText(currencySymbol+" " + planAmount);
            amount_tv.setText(currencySymbol+" " +planAmount);
            fitcoins_tv.setText("0");
        }

        List<Data> data = DataBaseManager.getInstance(CheckoutActivity.this).fetchAllData();
        {

            if (data.size() > 0) {
                key = data.get(0).getKey();
            }
        }

        // The Razorpay client is built with the stored key and asked for the payment methods it
        // supports; the reply arrives in the callback below.
        razorpay = new Razorpay(CheckoutActivity.this, key);
        razorpay.getPaymentMethods(new BaseRazorpay.PaymentMethodsCallback() {
            @Override
            public void onPaymentMethodsReceived(String result) {

                try {
                    JSONObject jo = new JSONObject(result);
                   // The progress overlay is hidden only when a parseable reply arrives; the error
                   // callback leaves it shown and paymentResponse null.
                   pbrl.setVisibility(View.GONE);
                    Gson gson = new Gson();
                    paymentResponse = gson.fromJson(result, PaymentResponse.class);

                    Log.e("CheckoutActivity", " response: "+ paymentResponse.getEmi());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {

            }
        });


        // The card handler does not consult paymentResponse, so card payment can start before the
        // method list arrives.
        cardBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailId = emailET.getText().toString();
                phoneNumber = phoneET.getText().toString();

                if(isPhoneEmailValid(emailId,phoneNumber)) {

                    Helper.setPreferences(CheckoutActivity.this,"paymentemailid",emailId);
                    Helper.setPreferences(CheckoutActivity.this,"paymentphone",phoneNumber);
                    Intent intent = new Intent(CheckoutActivity.this, CardPaymentActivity.class);
                    // A stored server order id is reused only when the saved amount parses to
                    // exactly the current totAmount; otherwise the row is refilled and a new order
                    // id is requested.
                    if (orderDetails.getOrderId() != null && !orderDetails.getOrderId().isEmpty() && Double.parseDouble(orderDetails.getRsPayed()) == totAmount) {
                        intent.putExtra("planAmount", "" + planAmount);
                        intent.putExtra("totAmount", "" + (int) totAmount);
                        intent.putExtra("fitcoins", "" + coinsUsed);
                        intent.putExtra("orderid", orderDetails.getOrderId());
                        startActivity(intent);
                    } else {

                        orderDetails.setPaymentMethod("card");
                        orderDetails.setCoinsUsed(""+coinsUsed);
                        // The cast binds before the multiplication, so the total is truncated and
                        // then scaled to hundredths; 499.5 is stored as "49900".
                        orderDetails.setRsPayed(""+(int) totAmount * 100);
                        orderDetails.setPlanId(planId);
                        orderDetails.setCurrency(currency);
                        orderDetails.setTransactionId(transactionID);

                        // getOrderData builds the request from the current fields, not from
                        // orderDetails; the row is saved only after the server replies.
                        getOrderID(intent, getOrderData());
                    }
                }
            }
        });

        netbankingBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                emailId = emailET.getText().toString();
                phoneNumber = phoneET.getText().toString();

                if(isPhoneEmailValid(emailId,phoneNumber)) {
                    Helper.setPreferences(CheckoutActivity.this,"paymentemailid",emailId);
                    Helper.setPreferences(CheckoutActivity.this,"paymentphone",phoneNumber);

                    // Netbanking is offered only when Razorpay reported a non-empty bank list,
                    // which is passed on to the next screen.
                    if (paymentResponse != null && !paymentResponse.getNetbanking().isEmpty()) {
                        Intent intent = new Intent(CheckoutActivity.this, NetbankingActivity.class);
                        intent.putExtra("netbanking", paymentResponse.getNetbanking());
                        if (orderDetails.getOrderId() != null && !orderDetails.getOrderId().isEmpty() && Double.parseDouble(orderDetails.getRsPayed()) == totAmount) {
                            intent.putExtra("planAmount", "" + planAmount);
                            intent.putExtra("totAmount", "" + (int) totAmount);
                            intent.putExtra("fitcoins", "" + coinsUsed);
                            intent.putExtra("orderid", orderDetails.getOrderId());
                            startActivity(intent);
                            // Unlike the card, wallet and UPI branches, this reuse branch also
                            // closes the checkout screen.
                            finish();
                        } else {
                            orderDetails.setPaymentMethod("netbanking");
                            orderDetails.setCoinsUsed(""+coinsUsed);
                            // Here the scaling keeps the fraction, so 499.5 is stored as
                            // "49950.0".
                            orderDetails.setRsPayed(""+totAmount*100.0);
                            orderDetails.setPlanId(planId);
                            orderDetails.setCurrency(currency);
                            orderDetails.setTransactionId(transactionID);

                            getOrderID(intent, getOrderData());
                        }

                    }
                }
            }
        });

        walletBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                emailId = emailET.getText().toString();
                phoneNumber = phoneET.getText().toString();

                if(isPhoneEmailValid(emailId,phoneNumber)) {

                    Helper.setPreferences(CheckoutActivity.this,"paymentemailid",emailId);
                    Helper.setPreferences(CheckoutActivity.this,"paymentphone",phoneNumber);

                    // Wallet payment requires a non-empty wallet list from Razorpay, which is
                    // forwarded as an extra.
                    if (paymentResponse != null && !paymentResponse.getWallet().isEmpty()) {
                        Intent intent = new Intent(CheckoutActivity.this, WalletActivity.class);
                        intent.putExtra("wallet", paymentResponse.getWallet());
                        if (orderDetails.getOrderId() != null && !orderDetails.getOrderId().isEmpty() && Double.parseDouble(orderDetails.getRsPayed()) == totAmount) {
                            intent.putExtra("planAmount", "" + planAmount);
                            intent.putExtra("totAmount", "" + (int) totAmount);
                            intent.putExtra("fitcoins", "" + coinsUsed);
                            intent.putExtra("orderid", orderDetails.getOrderId());
                            startActivity(intent);
                        } else {

                            orderDetails.setPaymentMethod("wallet");
                            orderDetails.setCoinsUsed(""+coinsUsed);
                            orderDetails.setRsPayed(""+(int)totAmount*100);
                            orderDetails.setPlanId(planId);
                            orderDetails.setCurrency(currency);
                            orderDetails.setTransactionId(transactionID);

                            getOrderID(intent, getOrderData());
                        }

                    }
                }
            }
        });

        upiBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                emailId = emailET.getText().toString();
                phoneNumber = phoneET.getText().toString();

                if(isPhoneEmailValid(emailId,phoneNumber)) {

                    Helper.setPreferences(CheckoutActivity.this,"paymentemailid",emailId);
                    Helper.setPreferences(CheckoutActivity.this,"paymentphone",phoneNumber);

                    // UPI is offered only when Razorpay reports UPI intent support; no method list
                    // is forwarded.
                    if (paymentResponse != null && paymentResponse.getUpi_intent()) {
                        Intent intent = new Intent(CheckoutActivity.this, UpiActivity.class);
                        if (orderDetails.getOrderId() != null && !orderDetails.getOrderId().isEmpty() && Double.parseDouble(orderDetails.getRsPayed()) == totAmount) {
                            intent.putExtra("planAmount", "" + planAmount);
                            intent.putExtra("totAmount", "" + (int) totAmount);
                            intent.putExtra("fitcoins", "" + coinsUsed);
                            intent.putExtra("orderid", orderDetails.getOrderId());
                            startActivity(intent);
                        } else {

                            orderDetails.setPaymentMethod("upi");
                            orderDetails.setCoinsUsed(""+coinsUsed);
                            orderDetails.setRsPayed(""+(int)totAmount*100);
                            orderDetails.setPlanId(planId);
                            orderDetails.setCurrency(currency);
                            orderDetails.setTransactionId(transactionID);

                            getOrderID(intent, getOrderData());
                        }

                    }
                }

            }
        });


    }

    // Four coins are worth one currency unit; returns {amount to pay, remaining coins, coins redeemed}.
    public double[] getAmoutFromCoins(double planValueAmount, double coinBalance) {

        // The else branch below is taken when the balance is zero or negative. It returns the
        // current totAmount, the balance unchanged and no coins redeemed, and leaves button
        // visibility as it was.
        double finalAmount = 0;
        double finalCoinBalance = 0;
        double coinsRedeemed = 0;
        double[] valueArray = new double[3];
        double planValue = planValueAmount * currencyFactorValue;
        if (coinBalance > 0) {

             // Converts the balance to currency at four coins per unit, rounded to whole units.
             // For example, with factor 1 and 400 coins this gives 100, assuming rounding leaves
             // whole values unchanged.
             double coinBalanceCurrency = Helper.round((coinBalance / 4) / currencyFactorValue, 0);

            // Partial cover: with factor 1, plan 500 and 400 coins, planValue 500 exceeds 100, so
            // the amount due is 400, 400 coins are redeemed and the balance drops to 0. The method
            // list stays visible for paying the rest.
            if (planValue > coinBalanceCurrency) {
                double amt = Helper.round(planValue / currencyFactorValue,2) ;
                finalAmount = amt - coinBalanceCurrency;
                coinsRedeemed = (coinBalanceCurrency) * 4;
                payBt.setVisibility(View.GONE);
                allpLL.setVisibility(View.VISIBLE);
                allpTv.setVisibility(View.VISIBLE);
                finalCoinBalance = 0;
            } else {
                // Full cover: with factor 1, plan 500 and 2400 coins (600 units), nothing is due,
                // 2000 coins are redeemed and 400 remain. Only the direct pay button is shown.
                finalAmount = 0;
                payBt.setVisibility(View.VISIBLE);
                allpLL.setVisibility(View.GONE);
                allpTv.setVisibility(View.GONE);
                coinsRedeemed = planValue * 4;
                finalCoinBalance = (coinBalanceCurrency - planValue) * 4;
            }
            valueArray[0] = finalAmount;
            valueArray[1] = finalCoinBalance;
            valueArray[2] = coinsRedeemed;
        } else {
            valueArray[0] = totAmount;
            valueArray[1] = coinBalance;
            coinsRedeemed = 0;
            valueArray[2] = coinsRedeemed;
        }

        return valueArray;
    }

    /**
     * Asks the backend for a gateway order id for the given Order. On success, the id is stored in
     * orderDetails and the row is saved. The method then either launches the waiting payment
     * screen with the amounts and id, or, when the intent is null, builds an Order from the saved
     * row and activates the subscription right away.
     */
    public void getOrderID(final Intent intent,final Order order) {
        String jsonInString = "";
        Gson mapper = new Gson();
        try {
            // Gson serialises the Order's fields into a JSON object, which becomes the POST body;
            // if serialisation fails, the body stays an empty string.
            jsonInString = mapper.toJson(order);
        } catch (Exception e) {
            Log.e("GSON", "" + e.getMessage());
        }

        final String finalJsonInString = jsonInString;
        try {
            JSONArray jsarray = new JSONArray(finalJsonInString);
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        String url = "https://api.example/rest/payment/orderId";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("iii", "" + response);

                        // The backend signals failure with this text inside a normal reply, so it
                        // is checked before any parsing; the user gets a toast and nothing is
                        // saved.
                        if(response.contains("problem in creating order id"))
                        {
                            Helper.showToast(CheckoutActivity.this,"something went wrong, please try again");
                            return;
                        }

                        try {
                            OrderIdResponse orderResponse = new Gson().fromJson(response, OrderIdResponse.class);
                            orderID = orderResponse.getId();
                            // The order id is set on the row before the insert, so a later visit
                            // can find and reuse it through the check in each payment handler.
                            orderDetails.setOrderId(orderID);
                            DataBaseManager.getInstance(CheckoutActivity.this).insertOrderDetails(orderDetails);

                            if (intent != null) {

                                intent.putExtra("planAmount", "" + planAmount);
                                // Unlike the reuse branches in onCreate, totAmount is passed here
                                // without truncation to int.
                                intent.putExtra("totAmount", "" + totAmount);
                                intent.putExtra("fitcoins", "" + coinsUsed);
                                intent.putExtra("orderid", orderID);
                                startActivity(intent);
                                finish();
                            } else {
                                Order order = new Order();

                                order.setOrderId(orderDetails.getOrderId());
                                order.setTransactionId(orderDetails.getTransactionId());
                                order.setAmount((int) Double.parseDouble(orderDetails.getRsPayed()));
                                order.setPlanId(Integer.parseInt(orderDetails.getPlanId()));
                                order.setCoins((int) Double.parseDouble(orderDetails.getCoinsUsed()));
                                order.setCurrency(orderDetails.getCurrency());
                                order.setUserId(Integer.parseInt(Helper.getPreferences(CheckoutActivity.this, "userid")));

                                activateSubscription(CheckoutActivity.this, order);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // A network or HTTP failure only shows a toast; orderDetails keeps the values set
                // by the handler, but no order id is saved.
                Helper.showToast(CheckoutActivity.this,"something went wrong, please try again");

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

                Map<String, String> params = new HashMap();
                String creds = String.format("%s:%s", "admin", "password");
                // The Authorization header is the user:password pair Base64-encoded without line
                // wraps, sent with JSON content and accept types.
                String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                params.put("Content-Type", "application/json");
                params.put("Authorization", auth);
                params.put("Accept", "application/json");
                return params;

            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {

                String responseString = "";
                if (response != null) {
                    // The body bytes are decoded with the platform default charset, and the reply
                    // is marked cacheable according to its headers.
                    responseString = new String(response.data);
                }

                return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // Volley's policy: a 180000 ms timeout, one retry and a backoff multiplier of 1.0, so the
        // retry waits just as long.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(180000, 1, 1.0f));
        RequestQueue requestQueue = Helper.getRequestQueue(CheckoutActivity.this);
        requestQueue.add(stringRequest);
    }

    /**
     * Builds the order request from the screen state. The amount is totAmount times 100 with no
     * truncation, coins are cut to int, and planId and the stored "userid" must parse as integers
     * or this throws.
     */
    public Order getOrderData() {
        Order order = new Order();
        order.setAmount(totAmount * 100);
        order.setPlanId(Integer.parseInt(planId));
        order.setUserId(Integer.parseInt(Helper.getPreferences(CheckoutActivity.this, "userid")));
        order.setCoins((int) coinsUsed);
        order.setCurrency(currency);
        order.setTransactionId(transactionID);
        return order;
    }

    /**
     * Posts the Order to the subscriptions endpoint. On success, the pending order row is deleted
     * so the next checkout starts fresh, a toast is shown, the plan screen is opened, the
     * subscription is refetched and this screen is closed. A failed request is ignored silently.
     */
    public void activateSubscription(final Context context,final Order orderat) {

        final Order orderData = orderat;
        String jsonInString = "";
        Gson mapper = new Gson();
        try {
            jsonInString = mapper.toJson(orderData);
        } catch (Exception e) {
            Log.e("GSON", "" + e.getMessage());
        }

        final String finalJsonInString = jsonInString;
        try {
            JSONArray jsarray = new JSONArray(finalJsonInString);
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        String url = "https://api.example/rest/subscriptions";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("iii", "" + response);
                        try{

                            try {
                                // A SQLException from the delete is only logged; the flow still
                                // continues to the confirmation.
                                DataBaseManager.getInstance(CheckoutActivity.this).deleteOrderDetails(orderDetails);
                            }catch (SQLException e)
                            {
                                e.printStackTrace();
                            }

                            Helper.showToast(CheckoutActivity.this,"amount has been received");
                            startActivity(new Intent(CheckoutActivity.this, MySubscriptionPlanActivity.class));
                            // getSubsciption runs after the plan screen has already been started;
                            // it starts that screen again with the fetched data and CLEAR_TOP.
                            getSubsciption(""+orderData.getUserId());
                            finish();
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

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

                Map<String, String> params = new HashMap();
                String creds = String.format("%s:%s", "admin", "password");
                String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                params.put("Content-Type", "application/json");
                params.put("Authorization", auth);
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
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(180000, 1, 1.0f));
        RequestQueue requestQueue = Helper.getRequestQueue(context);
        requestQueue.add(stringRequest);
    }


    /**
     * Fetches the user's current subscription. On success it opens the plan screen with the parsed
     * response. If the error reply says there is no active subscription, it rebuilds the order
     * from the in-memory orderDetails and calls activateSubscription again, which in turn fetches
     * again.
     */
    public void getSubsciption(final String userId)
    {
        // The URL is built from the stored "userid" preference rather than from the userId
        // argument.
        final String userid = Helper.getPreferences(CheckoutActivity.this, "userid");
        String url = Constants.getSubscriptionURL(userid);
        Gson gson = new Gson();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("iii", "" + response);
                        SubscriptionResponse subscriptionResponse = new Gson().fromJson(response, SubscriptionResponse.class);

                        Intent  intent = new Intent(CheckoutActivity.this, MySubscriptionPlanActivity.class);
                        // CLEAR_TOP brings an existing plan screen to the front instead of
                        // stacking another one on top of it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("subscription",subscriptionResponse);
                        startActivity(intent);
                        finish();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                String errorStr = Helper.parseVolleyError(error);
                // This retry works even though the database row was deleted on activation, because
                // orderDetails still holds its values in memory.
                if(errorStr.contains("No active subscription"))
                {
                    Order orderData = new Order();

                    // The order is rebuilt from string fields, so the same int truncation applies:
                    // for example, a saved "49950.0" becomes 49950.
                    orderData.setOrderId(orderDetails.getOrderId());
                    orderData.setTransactionId(orderDetails.getTransactionId());
                    orderData.setAmount((int) Double.parseDouble(orderDetails.getRsPayed()));
                    orderData.setPlanId(Integer.parseInt(orderDetails.getPlanId()));
                    orderData.setCoins((int) Double.parseDouble(orderDetails.getCoinsUsed()));
                    orderData.setCurrency(orderDetails.getCurrency());
                    orderData.setUserId(Integer.parseInt(userid));

                    activateSubscription(CheckoutActivity.this, orderData);
                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> params = new HashMap();
                String creds = String.format("%s:%s", "admin", "password");
                String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                params.put("Content-Type", "application/json");
                params.put("Authorization", auth);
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
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(180000, 1, 1.0f));
        RequestQueue requestQueue = Helper.getRequestQueue(CheckoutActivity.this);
        requestQueue.add(stringRequest);
    }

    /**
     * Returns true for "user_perm" users without looking at the inputs. For other users both email
     * and phone must pass Helper's checks, and one toast names the first failing field.
     */
    public boolean isPhoneEmailValid(String email , String phone)
    {
       if(uStatus.equalsIgnoreCase("user_perm"))
       {
           return true;
       }
         // The email message takes priority: with both fields invalid, only the email toast is
         // shown, and the phone toast appears only once the email passes.
         if(!Helper.isValidEmail(email))
        {
            Helper.showToast(CheckoutActivity.this,"please enter a valid emailId");
        }
        else if(!Helper.isValidPhone(phone))
        {
            Helper.showToast(CheckoutActivity.this,"please enter a valid phone number");
        }
        // The checks run again for the result, so either invalid field returns false whichever
        // toast was shown.
        if(!Helper.isValidEmail(email) || !Helper.isValidPhone(phone))
         {
             return false;
         }
        return true;
    }
}
