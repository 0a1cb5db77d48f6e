/*
 * Lets the user choose one of two Razorpay wallets and pay for a pending order through it, then
 * reports the payment to the backend and activates the subscription. onCreate reads the Razorpay
 * key from the first stored Data row, takes the first stored OrderDetails (or a blank one), and
 * fills the amount views and both wallet rows from intent extras. The pay button calls
 * submitPayment, whose success callback stores the payment id and signature locally and then calls
 * verifySignature. When the server answers "true", getSubsciption fetches the plan; if the server
 * reports no active subscription, activateSubscription posts an Order rebuilt from the same shared
 * orderDetails.
 */
package ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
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
import com.android.volley.toolbox.ImageRequest;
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
import java.util.ArrayList;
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

public class WalletActivity extends Activity {

    Razorpay razorpay;
    private String email;
    private OrderDetails orderDetails;
    private String userStatus;
    private String phone;
    private String key;
    WebView webview;
    /**
     * Wallet map from the "wallet" extra; only its keys are read, as wallet names.
     */
    HashMap<String,Boolean> walletList;
    /**
     * Key order of walletList decides which wallet fills row 1 and which fills row 2.
     */
    ArrayList<String> walletNameList;
    ImageView iv1,iv2;
    ImageView rb1,rb2;
    StemRegularTextView tv1,tv2;
    RelativeLayout rl1,rl2;
    RelativeLayout payBT;
    /**
     * Logo URLs in the same order as walletNameList, so index 0 and 1 match the two rows.
     */
    ArrayList<String> urlList= new ArrayList<String>();
    private DataBaseManager dbManager;
    String totamount,fitcoins,amountvalue;
    private String currencySymbol;
    private StemRegularTextView amount_tv,fitcoins_tv,totamount_tv;
    /**
     * Whole-number amount sent to Razorpay, recomputed from orderDetails on every pay click.
     */
    int amount;
    String walletName;
    private String currency;
    private String orderID;
    /**
     * Row selection flags; the row click handlers keep at most one of them true, and both false
     * means no wallet is chosen.
     */
    boolean isSelected1,isSelected2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);

        webview=((WebView) findViewById(R.id.webview));

        userStatus=Helper.getPreferences(this, "user_status");

        // Only the first Data row supplies the Razorpay key; with no rows, key stays null when the
        // client is built.
        List<Data> dataList= DataBaseManager.getInstance(this).fetchAllData();
        if(dataList.size()>0) {
            key = dataList.get(0).getKey();
        }
        currencySymbol = Helper.getPreferences(this, "currencysymbol");
        currency=Helper.getPreferences(this, "currency");

        razorpay = new Razorpay(this,key);

        // Razorpay renders its checkout inside this WebView, which stays hidden until
        // submitPayment shows it.
        razorpay.setWebView(webview);

        webview.setVisibility(View.GONE);

        iv1=(ImageView)findViewById(R.id.iv1);
        iv2=(ImageView)findViewById(R.id.iv2);
        tv1=(StemRegularTextView) findViewById(R.id.tv1);
        tv2=(StemRegularTextView) findViewById(R.id.tv2);
        rb1=(ImageView)findViewById(R.id.rb1);
        rb2=(ImageView)findViewById(R.id.rb2);
        rl1=(RelativeLayout) findViewById(R.id.rl1);
        rl2=(RelativeLayout) findViewById(R.id.rl2);
        payBT=(RelativeLayout) findViewById(R.id.pay_bt);
        amount_tv=(StemRegularTextView) findViewById(R.id.amount_tv);
        fitcoins_tv=(StemRegularTextView) findViewById(R.id.fitcoin_tv);
        totamount_tv=(StemRegularTextView) findViewById(R.id.totamount_tv);

        // Amounts are shown exactly as the strings passed in; fitcoins must be numeric text,
        // because it is parsed and divided by four, e.g. "40" with symbol "$" shows "40 (- $10.0
        // )".
        if(getIntent().getExtras() != null){
            amountvalue = getIntent().getStringExtra("planAmount");
            totamount = getIntent().getStringExtra("totAmount");
            fitcoins = getIntent().getStringExtra("fitcoins");
            amount_tv.setText(currencySymbol+" "+amountvalue);
            totamount_tv.setText(currencySymbol+" "+totamount);
            fitcoins_tv.setText(fitcoins+" (- "+currencySymbol+(Double.parseDouble(fitcoins)/4)+" )");
            orderID = getIntent().getStringExtra("orderid");
        }
        dbManager=DataBaseManager.getInstance(this);
        // The first stored order is the one being paid; with no stored order a blank OrderDetails
        // is used, and the pay click still parses its getRsPayed value.
        List<OrderDetails> orderList = dbManager.fetchAllOrderDetails();
        if(orderList != null && orderList.size()>0) {
            orderDetails = orderList.get(0);
        }else{
            orderDetails = new OrderDetails();
        }

        payBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Permanent users pay with their profile email and phone. The stored phone must
                // contain a dash, and only the part after it is kept, e.g. "91-5550000" becomes
                // "5550000".
                if(userStatus.equalsIgnoreCase("user_perm")){

                     email=Helper.getPreferences(WalletActivity.this, "useremailid");
                    phone=Helper.getPreferences(WalletActivity.this, "userphone");
                    String countrycode[]=phone.split("-");
                    phone=countrycode[1];
                }else{
                    email=Helper.getPreferences(WalletActivity.this, "paymentemailid");
                    phone=Helper.getPreferences(WalletActivity.this, "paymentphone");
                }
                // Truncates the stored paid amount, e.g. "499.99" becomes 499.
                amount= Double.valueOf(orderDetails.getRsPayed()).intValue();
                // The flags map to list positions: row 1 uses wallet 0 and row 2 uses wallet 1.
                if(!isSelected1 && !isSelected2){
                    Helper.showToast(WalletActivity.this,"please select a wallet");
                }else {
                    if (isSelected1) {
                        walletName = walletNameList.get(0);
                        submitPayment();

                    } else if (isSelected2) {
                        walletName = walletNameList.get(1);
                        submitPayment();
                    }
                }
            }
        });
        rl1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A second tap on the chosen row clears it; selecting this row also clears row 2
                // so only one wallet stays chosen.
                if(isSelected1) {
                    isSelected1=false;
                    rb1.setBackgroundResource(R.drawable.unselected_icon);
                }else{
                    isSelected1=true;
                    isSelected2=false;
                    rb1.setBackgroundResource(R.drawable.selected_icon);
                    rb2.setBackgroundResource(R.drawable.unselected_icon);
                }
            }
        });

        rl2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Mirrors the row 1 handler: toggles row 2 and clears row 1 when row 2 is
                // selected.
                if(isSelected2) {
                    isSelected2=false;
                    rb2.setBackgroundResource(R.drawable.unselected_icon);
                }else{
                    isSelected2=true;
                    isSelected1=false;
                    rb2.setBackgroundResource(R.drawable.selected_icon);
                    rb1.setBackgroundResource(R.drawable.unselected_icon);
                }
            }
        });

        if(getIntent().getExtras() != null){
            // walletList must hold at least two entries, since indices 0 and 1 are read below
            // without a size check.
            walletList = (HashMap<String,Boolean>)getIntent().getSerializableExtra("wallet") ;
            walletNameList = new ArrayList<>(walletList.keySet());

            for(int i=0;i<walletNameList.size();i++){
                String logo=razorpay.getWalletSqLogoUrl((walletNameList.get(i)));
                urlList.add(logo);
            }
            getImageFromurl(this,urlList.get(0),iv1,tv1,walletNameList.get(0));
            getImageFromurl(this,urlList.get(1),iv2,tv2,walletNameList.get(1));

        }
    }

    /**
     * Loads a wallet logo with a Volley ImageRequest on the shared queue. The name is written only
     * in the success callback, so a row stays blank until its logo arrives, and a failed load
     * leaves it blank because the error listener does nothing. Max width and height of 0 request
     * the bitmap without downscaling.
     */
    public void getImageFromurl(Context context,String url, final ImageView iv, final StemRegularTextView tv, final String name){

        ImageRequest imgRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {

                Log.e("Error", "" + response.getHeight());
                iv.setImageBitmap(response);
                tv.setText(name);

            }
        }, 0, 0, null,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });

        // Timeout of 180000 ms (three minutes), one retry and a backoff multiplier of 1.0, so the
        // retry waits the same three minutes; every request in this class uses these settings.
        imgRequest.setRetryPolicy(new DefaultRetryPolicy(
                180000,
                1,
                (float) 1.0));
        RequestQueue requestQueue = Helper.getRequestQueue(context);
        requestQueue.add(imgRequest);

    }
    /**
     * Builds the Razorpay options from the fields the pay click just set (amount, email, phone,
     * walletName) and the onCreate values (currency, orderID), then starts checkout. A currency
     * other than "INR" adds base_currency "INR" and the international flag.
     */
    public void submitPayment(){

        JSONObject options = new JSONObject();
        try {
            options.put("amount",amount);
            options.put("currency",currency);
            options.put("order_id",orderID);
            options.put("email",email);
            options.put("contact",phone);
            options.put("method","wallet");
            options.put("wallet",walletName);
            if(!currency.equals("INR"))
            {
                options.put("base_currency","INR");
                options.put("international",true);
            }

            // Made visible before submit so the checkout page can be seen.
            webview.setVisibility(View.VISIBLE);

        } catch(JSONException e) {
            e.printStackTrace();
        }
        try{
            razorpay.submit(options, new PaymentResultWithDataListener() {
                @Override
                public void onPaymentSuccess(String s, PaymentData paymentData) {

                    Gson gson = new Gson();

                    Signature signature=new Signature();
                    signature.setRazorpayPaymentId(paymentData.getPaymentId());
                    signature.setRazorpaySignature(paymentData.getSignature());
                    signature.setUserId(Helper.getPreferences(WalletActivity.this,"userid"));
                    signature.setOrderId(paymentData.getOrderId());

                    // The order is saved with verifiedStatus false before the server check, so a
                    // local record of the payment id and signature exists even if verification
                    // never answers.
                    orderDetails.setVerifiedStatus(false);
                    orderDetails.setRazorpayPaymentId(paymentData.getPaymentId());
                    orderDetails.setRazorpaySignature(paymentData.getSignature());
                    try {
                        dbManager.insertOrderDetails(orderDetails);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    Helper.showToast(WalletActivity.this,"amount has been debited");

                    // Passes the Signature built above, which carries the user id from preferences
                    // and the order id returned by Razorpay.
                    verifySignature(WalletActivity.this, signature);
                }

                @Override
                public void onPaymentError(int i, String s, PaymentData paymentData) {
                    Helper.showToast(WalletActivity.this, "payment failed");
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
            webview.setVisibility(View.GONE);
            Helper.showToast(WalletActivity.this, "payment failed");
        }

    }
    /**
     * Serialises the Signature with Gson and POSTs it as a JSON body to the verifyPayment endpoint
     * with Basic auth. Only a reply body equal to "true", ignoring case, saves the order as
     * verified and moves on to getSubsciption. Any other reply shows a toast. Both cases then
     * finish the activity.
     */
    public  void verifySignature(Context ctx, Signature signature)
    {
        String finalJsonInString ="";
        Gson gson = new Gson();
        try {

            finalJsonInString = gson.toJson(signature);

        } catch (Exception e) {

            Log.e("GSON", "" + e.getMessage());
        }

        try {
            JSONArray reqArray = new JSONArray(finalJsonInString);

        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // Copied into a final local so the anonymous request subclass can read it in getBody.
        final String requestBody = finalJsonInString;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.trainer.example/rest/payment/verifyPayment", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("iii", response + "");
                try {
                    if (response.equalsIgnoreCase("true")) {
                        orderDetails.setVerifiedStatus(true);
                        try {
                            // Saves the same orderDetails again, now with verifiedStatus true.
                            dbManager.insertOrderDetails(orderDetails);//save the verified status
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        getSubsciption(signature.getUserId());
                    } else {
                        Helper.showToast(WalletActivity.this, "something went wrong");
                    }
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error the order stays stored with verifiedStatus false.
                Helper.showToast(WalletActivity.this, "could not verify payment, please try again later");
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // Sends the Gson JSON as UTF-8, matching the charset declared in
                    // getBodyContentType.
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Basic auth value is "user:password" Base64-encoded; NO_WRAP keeps a trailing
                // newline out of the header.
                String base = "API_USER" + ":" + "API_PASSWORD";

                String authHeader = "Basic " + Base64.encodeToString(base.getBytes(), Base64.NO_WRAP);

                headers.put("Content-Type", "application/json");

                headers.put("Authorization", authHeader);

                headers.put("Accept", "application/json");

                return headers;

            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {

                String responseString = "";
                // Decodes the raw bytes with the platform default charset and ignores response
                // headers for the text, so the "true" check compares the body exactly as sent.
                if (response != null) {
                    responseString = new String(response.data);
                }
                return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public String getBodyContentType() {

                return String.format("application/json; charset=utf-8");
            }

        };


        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                180000,
                1,
                (float) 1.0));
        RequestQueue requestQueue = Helper.getRequestQueue(ctx);
        requestQueue.add(stringRequest);

    }
    /**
     * GETs the subscription for the user id held in the "userid" preference. A successful reply is
     * parsed with Gson and opened in MySubscriptionPlanActivity. An error whose parsed text
     * contains "No active subscription" means the payment is not yet linked to a plan, so an Order
     * is built from orderDetails and sent to activateSubscription. Other errors are dropped.
     */
    public void getSubsciption(String userId) {

        final String  userID=Helper.getPreferences(this,"userid");
        String url = Constants.getSubscriptionURL(userID);

        Gson gson = new Gson();
        StringRequest strreq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.i("iii", response + "");
                SubscriptionResponse subscriptionresponse = new Gson().fromJson(response, SubscriptionResponse.class);

                Intent intent =new Intent(WalletActivity.this,MySubscriptionPlanActivity.class);
                // CLEAR_TOP brings an existing MySubscriptionPlanActivity in the task forward and
                // removes the activities above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("subscription",subscriptionresponse);
                startActivity(intent);

                finish();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                String errorStr= Helper.parseVolleyError(error);

                if(errorStr.contains("No active subscription")){
                    Order order=new Order();
                    order.setOrderId(orderDetails.getOrderId());
                    order.setTransactionId(orderDetails.getTransactionId());
                    // Numeric strings are truncated: rsPayed "499.0" gives 499 and coinsUsed
                    // "12.5" gives 12. planId and the userid preference must be integer text, or
                    // parseInt throws inside this callback.
                    order.setAmount( (int)Double.parseDouble(orderDetails.getRsPayed()));
                    order.setPlanId(Integer.parseInt(orderDetails.getPlanId()));
                    order.setCoins(Double.valueOf(Double.parseDouble(orderDetails.getCoinsUsed())).intValue());
                    order.setCurrency(orderDetails.getCurrency());
                    order.setUserId(Integer.parseInt(userID));
                    activateSubscription(WalletActivity.this,order);
                }
            }

        }) {


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                String base = "API_USER" + ":" + "API_PASSWORD";

                String authHeader = "Basic " + Base64.encodeToString(base.getBytes(), Base64.NO_WRAP);

                headers.put("Content-Type", "application/json");

                headers.put("Authorization", authHeader);

                headers.put("Accept", "application/json");

                return headers;

            }

            /**
             * Decode the response in string representation from Byte array.
             */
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

                return String.format("application/json; charset=utf-8");
            }


        };
        strreq.setRetryPolicy(new DefaultRetryPolicy(
                180000,
                1,
                (float) 1.0));
        RequestQueue requestQueue = Helper.getRequestQueue(WalletActivity.this);
        requestQueue.add(strreq);

    }

    /**
     * POSTs the Order as JSON to the subscriptions endpoint with the same headers and retry policy
     * as verifySignature. On success it deletes the stored order, so the next onCreate does not
     * pick it up again. It then opens the plan screen and calls getSubsciption to load the
     * now-active plan. On error only a toast is shown and the order stays stored.
     */
    public  void activateSubscription(Context ctx, final Order order)
    {
        String finalJsonInString ="";
        Gson gson = new Gson();
        try {

            finalJsonInString = gson.toJson(order);

        } catch (Exception e) {

            Log.e("GSON", "" + e.getMessage());
        }

        try {
            JSONArray reqArray = new JSONArray(finalJsonInString);

        } catch (Exception exception) {
            exception.printStackTrace();
        }

        final String requestBody = finalJsonInString;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.trainer.example/rest/subscriptions", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("iii", response + "");
                try {

                    try {
                        // Deletion happens before navigation; a failed delete is only logged, and
                        // the flow continues.
                        dbManager.deleteOrderDetails(orderDetails);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    Helper.showToast(WalletActivity.this,"amount has been received");

                    Intent intent = new Intent(WalletActivity.this,MySubscriptionPlanActivity.class);
                    startActivity(intent);

                    getSubsciption(String.valueOf(order.getUserId()));

                    finish();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Helper.showToast(WalletActivity.this, "could not activate subscription, please try again later");
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                String base = "API_USER" + ":" + "API_PASSWORD";

                String authHeader = "Basic " + Base64.encodeToString(base.getBytes(), Base64.NO_WRAP);

                headers.put("Content-Type", "application/json");

                headers.put("Authorization", authHeader);

                headers.put("Accept", "application/json");

                return headers;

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

                return String.format("application/json; charset=utf-8");
            }

        };


        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                180000,
                1,
                (float) 1.0));
        RequestQueue requestQueue = Helper.getRequestQueue(ctx);
        requestQueue.add(stringRequest);

    }

}
