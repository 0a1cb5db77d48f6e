/*
 * Runs a net-banking checkout through the Razorpay SDK and then confirms the result with the app's
 * backend. onCreate reads the gateway key and the pending order from the local database and shows
 * the amounts passed in the intent. It also lays out up to six bank tiles and a full bank list
 * dialog; both write the shared bankCode field. Pressing pay fills in email, phone and amount and
 * calls submitPayment, which shows the embedded WebView and submits the options to Razorpay. On
 * success the order row is saved as unverified and verifySignature posts the payment data to the
 * server; a true answer marks the row verified and calls getSubsciption, which either opens the
 * subscription screen or, when the server reports no active subscription, calls
 * activateSubscription. The orderDetails field is the one record that these steps read and
 * rewrite, and every network call goes through the Volley queue from Helper.
 */
package ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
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

public class NetbankingActivity extends Activity {

    StemRegularTextView banknameTv;
    LinearLayout listBT;
    StemRegularTextView amount_tv, fitcoins_tv, totamount_tv;
    RelativeLayout payBT;

    /**
     * Bank codes and names copied from the intent's map in the map's own iteration order. A
     * HashMap's keySet and values iterate in the same order, so index i of both lists refers to
     * the same bank.
     */
    ArrayList<String> bankCodeList;
    ArrayList<String> bankNameList;
    HashMap<String, String> bankList;

    /**
     * Selected bank code, or empty when nothing is selected; the pay button will not proceed while
     * it is empty. Both the tiles and the list dialog overwrite it, so the last choice made is the
     * one sent.
     */
    String bankCode = "";
    /**
     * Display strings taken unchanged from the intent extras; none of them sets the charged
     * amount, which comes from the stored order.
     */
    String amountvalue, totamount, fitcoins;

    /**
     * Razorpay renders the bank's pages into this view. It stays hidden until submitPayment shows
     * it, and it is hidden again on a payment error.
     */
    WebView webview;
    Razorpay razorpay;

    ImageView iv1, iv2, iv3, iv4, iv5, iv6;
    /**
     * Parallel lists for the quick-pick tiles. Entry n supplies the logo URL, label and code for
     * tile n+1, and the filling loops in onCreate stop them at six entries.
     */
    ArrayList<String> urlList = new ArrayList<>();
    ArrayList<String> nameList = new ArrayList<>();
    ArrayList<String> codeList = new ArrayList<>();
    StemRegularTextView tv1, tv2, tv3, tv4, tv5, tv6;

    RelativeLayout rl1, rl2, rl3, rl4, rl5, rl6;
    /**
     * One selection flag per tile. Selecting a tile sets its flag and clears the other five, so at
     * most one flag is true at a time.
     */
    boolean clickedrl1,clickedrl2,clickedrl3,clickedrl4,clickedrl5,clickedrl6;

    private DataBaseManager dbManager;

    private String orderID;
    private int amount;
    private String currency, currencySymbol;
    private String email;
    private String phone;
    /**
     * Gateway key read from the first stored Data row; it stays null when that table is empty.
     */
    private String key;
    /**
     * Compared with user_perm to decide whether contact details come from the account preferences
     * or from the payment preferences.
     */
    private String userStatus;

    /**
     * Sets up one checkout, and the order of steps matters. The Razorpay client must exist before
     * the WebView is attached and before logo URLs are requested, and the stored order must be
     * loaded before pay can be pressed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_netbanking);

        userStatus = Helper.getPreferences(NetbankingActivity.this, "user_status");

        // Only the first row is read. With no rows, the Razorpay client below is built with a null
        // key.
        List<Data> datas = DataBaseManager.getInstance(NetbankingActivity.this).fetchAllData();
        if (datas.size() > 0) {
            key = datas.get(0).getKey();
        }

        razorpay = new Razorpay(NetbankingActivity.this, key);

        webview = findViewById(R.id.webview);
        webview.setVisibility(View.GONE);
        razorpay.setWebView(webview);

        // Keeps the database manager for the later save and delete calls and takes the first
        // stored order as the one being paid. With no stored order, a fresh OrderDetails is used
        // instead, so later reads see that class's default values.
        List<OrderDetails> orderDetailsList = (dbManager = DataBaseManager.getInstance(NetbankingActivity.this)).fetchAllOrderDetails();
        if (orderDetailsList != null && orderDetailsList.size() > 0) {
            orderDetails = orderDetailsList.get(0);
        } else {
            orderDetails = new OrderDetails();
        }

        banknameTv = (StemRegularTextView) findViewById(R.id.bankname_et);
        listBT = (LinearLayout) findViewById(R.id.list_bt);

        amount_tv = (StemRegularTextView) findViewById(R.id.amount_tv);
        fitcoins_tv = (StemRegularTextView) findViewById(R.id.fitcoin_tv);
        totamount_tv = (StemRegularTextView) findViewById(R.id.totamount_tv);

        currencySymbol = Helper.getPreferences(NetbankingActivity.this, "currencysymbol");
        currency = Helper.getPreferences(NetbankingActivity.this, "currency");

        // Without extras, no amounts are shown, orderID stays null, and the second extras check
        // below also leaves the bank lists unset.
        if (getIntent().getExtras() != null) {
            amountvalue = getIntent().getStringExtra("planAmount");
            totamount = getIntent().getStringExtra("totAmount");
            fitcoins = getIntent().getStringExtra("fitcoins");

            amount_tv.setText(currencySymbol + " " + amountvalue);
            totamount_tv.setText(currencySymbol + " " + totamount);
            // Shows the coin count followed by a deduction of one quarter of it; for example,
            // fitcoins "20" with symbol "$" gives "20 (- $5.0 )". A missing or non-numeric value
            // makes parseDouble throw here.
            fitcoins_tv.setText(fitcoins + " (- " + currencySymbol + Double.parseDouble(fitcoins) / 4 + " )");

            // Order id that submitPayment sends to Razorpay as order_id.
            orderID = getIntent().getStringExtra("orderid");
        }

        listBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showListDialog();
            }
        });

        payBT = (RelativeLayout) findViewById(R.id.pay_bt);

        payBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty bankCode means neither a tile nor the dialog has chosen a bank.
                if (!bankCode.equalsIgnoreCase("")) {
                    if (userStatus.equalsIgnoreCase("user_perm")) {
                        email = Helper.getPreferences(NetbankingActivity.this, "useremailid");
                        // Permanent users store the phone as prefix, hyphen, number, and only the
                        // part after the first hyphen is sent; for example, "91-9876543210" gives
                        // "9876543210". The stored value must contain a hyphen, or index 1 throws.
                        phone = Helper.getPreferences(NetbankingActivity.this, "userphone").split("-")[1];
                    } else {
                        email = Helper.getPreferences(NetbankingActivity.this, "paymentemailid");
                        phone = Helper.getPreferences(NetbankingActivity.this, "paymentphone");
                    }

                    // The charged amount is the stored order's rsPayed, truncated toward zero by
                    // the int cast; for example, "499.99" becomes 499. Amount, email and phone
                    // must all be set before submitPayment reads them.
                    amount = (int) Double.parseDouble(orderDetails.getRsPayed());
                    submitPayment();
                } else {
                    Helper.showToast(NetbankingActivity.this, "please select a bank");
                }
            }
        });

        iv1 = findViewById(R.id.iv1);
        iv2 = findViewById(R.id.iv2);
        iv3 = findViewById(R.id.iv3);
        iv4 = findViewById(R.id.iv4);
        iv5 = findViewById(R.id.iv5);
        iv6 = findViewById(R.id.iv6);

        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        tv3 = findViewById(R.id.tv3);
        tv4 = findViewById(R.id.tv4);
        tv5 = findViewById(R.id.tv5);
        tv6 = findViewById(R.id.tv6);

        rl1 = findViewById(R.id.b1_rl);
        rl2 = findViewById(R.id.b2_rl);
        rl3 = findViewById(R.id.b3_rl);
        rl4 = findViewById(R.id.b4_rl);
        rl5 = findViewById(R.id.b5_rl);
        rl6 = findViewById(R.id.b6_rl);

        if (getIntent().getExtras() != null) {
            // Map from bank code to bank name. This block assumes the extra is present whenever
            // the intent has any extras at all.
            bankList = (HashMap<String, String>) getIntent().getSerializableExtra("netbanking");

            bankCodeList = new ArrayList<String>(bankList.keySet());
            bankNameList = new ArrayList<String>(bankList.values());

            // First pass: collects the six preferred codes, compared ignoring case, in whatever
            // order the map yields them. Any of them may be missing from the map, in which case
            // fewer than six are collected.
            for (int i = 0; i < bankCodeList.size(); i++) {
                if (bankCodeList.get(i).equalsIgnoreCase("SBIN")) {
                    String url = razorpay.getBankLogoUrl(bankCodeList.get(i));
                    urlList.add(url);
                    nameList.add(bankNameList.get(i));
                    codeList.add(bankCodeList.get(i));
                } else if (bankCodeList.get(i).equalsIgnoreCase("HDFC")) {
                    String url = razorpay.getBankLogoUrl(bankCodeList.get(i));
                    urlList.add(url);
                    nameList.add(bankNameList.get(i));
                    codeList.add(bankCodeList.get(i));
                } else if (bankCodeList.get(i).equalsIgnoreCase("ICIC")) {
                    String url = razorpay.getBankLogoUrl(bankCodeList.get(i));
                    urlList.add(url);
                    nameList.add(bankNameList.get(i));
                    codeList.add(bankCodeList.get(i));
                } else if (bankCodeList.get(i).equalsIgnoreCase("UTIB")) {
                    String url = razorpay.getBankLogoUrl(bankCodeList.get(i));
                    urlList.add(url);
                    nameList.add(bankNameList.get(i));
                    codeList.add(bankCodeList.get(i));
                } else if (bankCodeList.get(i).equalsIgnoreCase("KKBK")) {
                    String url = razorpay.getBankLogoUrl(bankCodeList.get(i));
                    urlList.add(url);
                    nameList.add(bankNameList.get(i));
                    codeList.add(bankCodeList.get(i));
                } else if (bankCodeList.get(i).equalsIgnoreCase("YESB")) {
                    String url = razorpay.getBankLogoUrl(bankCodeList.get(i));
                    urlList.add(url);
                    nameList.add(bankNameList.get(i));
                    codeList.add(bankCodeList.get(i));
                }
            }

            // Second pass fills the remaining tiles with other banks in map order, skipping codes
            // already taken, and stops at six. For example, if three preferred banks were found,
            // the first three other banks are added.
            if (urlList.size() < 6) {
                for (int i = 0; i < bankCodeList.size() && urlList.size() < 6; i++) {
                    if (!codeList.contains(bankCodeList.get(i))) {
                        String url = razorpay.getBankLogoUrl(bankCodeList.get(i));
                        urlList.add(url);
                        nameList.add(bankNameList.get(i));
                        codeList.add(bankCodeList.get(i));
                    }
                }
            }

           // Tile n is shown only when an nth entry exists, so with two banks, tiles three to six
           // are hidden. The logo and the label are filled later, when the image request returns.
           if (urlList.size() > 0) getImageFromurl(NetbankingActivity.this, urlList.get(0), iv1, tv1, nameList.get(0)); else rl1.setVisibility(View.GONE);
           if (urlList.size() > 1) getImageFromurl(NetbankingActivity.this, urlList.get(1), iv2, tv2, nameList.get(1)); else rl2.setVisibility(View.GONE);
           if (urlList.size() > 2) getImageFromurl(NetbankingActivity.this, urlList.get(2), iv3, tv3, nameList.get(2)); else rl3.setVisibility(View.GONE);
           if (urlList.size() > 3) getImageFromurl(NetbankingActivity.this, urlList.get(3), iv4, tv4, nameList.get(3)); else rl4.setVisibility(View.GONE);
           if (urlList.size() > 4) getImageFromurl(NetbankingActivity.this, urlList.get(4), iv5, tv5, nameList.get(4)); else rl5.setVisibility(View.GONE);
           if (urlList.size() > 5) getImageFromurl(NetbankingActivity.this, urlList.get(5), iv6, tv6, nameList.get(5)); else rl6.setVisibility(View.GONE);

            // Tile one toggles. The first click selects it, highlights it, clears the other five
            // flags and backgrounds, and sets bankCode; a second click deselects it and empties
            // bankCode.
            rl1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!clickedrl1) {
                        clickedrl1 = true;
                        clickedrl2 = false;
                        clickedrl3 = false;
                        clickedrl4 = false;
                        clickedrl5 = false;
                        clickedrl6 = false;

                        rl1.setBackgroundColor(getResources().getColor(R.color.footerColor));
                        rl2.setBackgroundResource(R.drawable.rec_bg);
                        rl3.setBackgroundResource(R.drawable.rec_bg);
                        rl4.setBackgroundResource(R.drawable.rec_bg);
                        rl5.setBackgroundResource(R.drawable.rec_bg);
                        rl6.setBackgroundResource(R.drawable.rec_bg);

                        bankCode = codeList.get(0);
                    } else {
                        clickedrl1 = false;
                        rl1.setBackgroundResource(R.drawable.rec_bg);

                        bankCode = "";
                    }
                }
            });

            // Same toggle as tile one, bound to codeList entry 1.
            rl2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!clickedrl2) {
                        clickedrl2 = true;
                        clickedrl1 = false;
                        clickedrl3 = false;
                        clickedrl4 = false;
                        clickedrl5 = false;
                        clickedrl6 = false;

                        rl2.setBackgroundColor(getResources().getColor(R.color.footerColor));
                        rl1.setBackgroundResource(R.drawable.rec_bg);
                        rl3.setBackgroundResource(R.drawable.rec_bg);
                        rl4.setBackgroundResource(R.drawable.rec_bg);
                        rl5.setBackgroundResource(R.drawable.rec_bg);
                        rl6.setBackgroundResource(R.drawable.rec_bg);

                        bankCode = codeList.get(1);
                    } else {
                        clickedrl2 = false;
                        rl2.setBackgroundResource(R.drawable.rec_bg);

                        bankCode = "";
                    }
                }
            });

            // Same toggle, bound to codeList entry 2.
            rl3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!clickedrl3) {
                        clickedrl3 = true;
                        clickedrl2 = false;
                        clickedrl1 = false;
                        clickedrl4 = false;
                        clickedrl5 = false;
                        clickedrl6 = false;

                        rl3.setBackgroundColor(getResources().getColor(R.color.footerColor));
                        rl1.setBackgroundResource(R.drawable.rec_bg);
                        rl2.setBackgroundResource(R.drawable.rec_bg);
                        rl4.setBackgroundResource(R.drawable.rec_bg);
                        rl5.setBackgroundResource(R.drawable.rec_bg);
                        rl6.setBackgroundResource(R.drawable.rec_bg);

                        bankCode = codeList.get(2);
                    } else {
                        clickedrl3 = false;
                        rl3.setBackgroundResource(R.drawable.rec_bg);

                        bankCode = "";
                    }
                }
            });

            // Same toggle, bound to codeList entry 3.
            rl4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!clickedrl4) {
                        clickedrl4 = true;
                        clickedrl2 = false;
                        clickedrl3 = false;
                        clickedrl1 = false;
                        clickedrl5 = false;
                        clickedrl6 = false;

                        rl4.setBackgroundColor(getResources().getColor(R.color.footerColor));
                        rl1.setBackgroundResource(R.drawable.rec_bg);
                        rl2.setBackgroundResource(R.drawable.rec_bg);
                        rl3.setBackgroundResource(R.drawable.rec_bg);
                        rl5.setBackgroundResource(R.drawable.rec_bg);
                        rl6.setBackgroundResource(R.drawable.rec_bg);

                        bankCode = codeList.get(3);
                    } else {
                        clickedrl4 = false;
                        rl4.setBackgroundResource(R.drawable.rec_bg);

                        bankCode = "";
                    }
                }
            });

            // Same toggle, bound to codeList entry 4.
            rl5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!clickedrl5) {
                        clickedrl5 = true;
                        clickedrl2 = false;
                        clickedrl3 = false;
                        clickedrl4 = false;
                        clickedrl1 = false;
                        clickedrl6 = false;

                        rl5.setBackgroundColor(getResources().getColor(R.color.footerColor));
                        rl1.setBackgroundResource(R.drawable.rec_bg);
                        rl2.setBackgroundResource(R.drawable.rec_bg);
                        rl4.setBackgroundResource(R.drawable.rec_bg);
                        rl3.setBackgroundResource(R.drawable.rec_bg);
                        rl6.setBackgroundResource(R.drawable.rec_bg);

                        bankCode = codeList.get(4);
                    } else {
                        clickedrl5 = false;
                        rl5.setBackgroundResource(R.drawable.rec_bg);

                        bankCode = "";
                    }
                }
            });

            // Same toggle, bound to codeList entry 5.
            rl6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!clickedrl6) {
                        clickedrl6 = true;
                        clickedrl2 = false;
                        clickedrl3 = false;
                        clickedrl4 = false;
                        clickedrl5 = false;
                        clickedrl1 = false;

                        rl6.setBackgroundColor(getResources().getColor(R.color.footerColor));
                        rl1.setBackgroundResource(R.drawable.rec_bg);
                        rl2.setBackgroundResource(R.drawable.rec_bg);
                        rl4.setBackgroundResource(R.drawable.rec_bg);
                        rl5.setBackgroundResource(R.drawable.rec_bg);
                        rl3.setBackgroundResource(R.drawable.rec_bg);

                        bankCode = codeList.get(5);
                    } else {
                        clickedrl6 = false;
                        rl6.setBackgroundResource(R.drawable.rec_bg);

                        bankCode = "";
                    }
                }
            });
        }
    }

    /**
     * Fetches one bank logo through the Volley queue and, when it arrives, fills the tile's image
     * and label together. On error nothing is written, so the tile stays visible with neither logo
     * nor name.
     */
    public void getImageFromurl(Context context, String url, final ImageView imageView, final StemRegularTextView tv, final String name){
        // Passing 0 for both maximum width and maximum height tells Volley to decode the image at
        // its full size.
        ImageRequest bookCoverImageRequest = new ImageRequest(url,
                new Response.Listener<Bitmap>()  {
                    @Override
                    public void onResponse(Bitmap response) {
                        Log.e("Error",""+response.getHeight());
                        imageView.setImageBitmap(response);
                        tv.setText(name);
                    }
                }, 0, 0, null,
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        );

        // Under Volley's DefaultRetryPolicy the first attempt times out after 180 s, and the
        // single retry's timeout grows by the multiplier, giving 360 s.
        bookCoverImageRequest.setRetryPolicy(
                new DefaultRetryPolicy(180000, 1, 1.0f));

        Helper.getRequestQueue(context).add(bookCoverImageRequest);
    }

    /**
     * Offers every bank from the intent, not just the tiles. The adapter is filled from
     * bankNameList in order, so the tapped position indexes bankCodeList directly. bankNameList is
     * only set when the activity received extras.
     */
    public void showListDialog() {
        final AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(NetbankingActivity.this);

        singleChoiceDialog.setTitle("Select Bank");

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(NetbankingActivity.this,android.R.layout.select_dialog_singlechoice);
        for (int i = 0; i < bankNameList.size(); i++) {
            arrayAdapter.add(bankNameList.get(i));
        }

        singleChoiceDialog.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        singleChoiceDialog.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String strName = arrayAdapter.getItem(which);

                AlertDialog.Builder builderInner = new AlertDialog.Builder(NetbankingActivity.this);
                builderInner.setMessage(strName);

                // bankCode changes on the tap itself; the Ok button below only copies the chosen
                // name into the label.
                bankCode = bankCodeList.get(which);

                builderInner.setTitle("Your Selected Bank is");
                builderInner.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        banknameTv.setText(strName);
                        dialog.dismiss();
                    }
                });
                builderInner.show();
            }
        });
        singleChoiceDialog.show();
    }

    /**
     * Builds the Razorpay options from the fields that the pay button set and hands them to the
     * SDK. The SDK drives the bank flow inside the WebView and reports the outcome to the
     * listener.
     */
    public void submitPayment() {
        final JSONObject options = new JSONObject();

        try {
            options.put("amount",amount);
            options.put("currency", currency);
            options.put("order_id", orderID);
            options.put("email", email);
            options.put("contact", phone);
            options.put("method", "netbanking");
            options.put("bank", bankCode);

            // Any currency other than INR is sent with INR as base_currency and the international
            // flag set.
            if (!currency.equals("INR")) {
                options.put("base_currency", "INR");
                options.put("international", true);
            }

            // The WebView is shown only if every put succeeded. A JSONException skips this line,
            // but the submit below still runs with whatever options were already added.
            webview.setVisibility(View.VISIBLE);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // Exceptions thrown while submitting are only printed. The user sees no message, and
            // the WebView keeps the visibility set above.
            razorpay.submit(options, new PaymentResultWithDataListener() {

                @Override
                public void onPaymentSuccess(String s, PaymentData paymentData) {
                    Gson gson = new Gson();

                    // Signature payload posted by verifySignature: the payment id, signature and
                    // order id from the gateway, plus the stored user id.
                    final Signature signature = new Signature();
                    signature.setRazorpayPaymentId(paymentData.getPaymentId());
                    signature.setRazorpaySignature(paymentData.getSignature());
                    signature.setUserId(Helper.getPreferences(NetbankingActivity.this, "userid"));
                    signature.setOrderId(paymentData.getOrderId());

                    // The row is saved as unverified, together with the gateway ids, before any
                    // server call, so the local record holds those ids however verification turns
                    // out.
                    orderDetails.setVerifiedStatus(false);
                    orderDetails.setRazorpayPaymentId(paymentData.getPaymentId());
                    orderDetails.setRazorpaySignature(paymentData.getSignature());

                    try {
                        dbManager.insertOrderDetails(orderDetails);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }

                    // Let the server verify the authenticity of the payment data
                    if (paymentData.getSignature() != null) {
                        // The debit toast appears as soon as the verification request is queued,
                        // before the server answers.
                        verifySignature(NetbankingActivity.this, signature);

                        Helper.showToast(NetbankingActivity.this, "amount has been debited");
                    } else {
                        Helper.showToast(NetbankingActivity.this, "payment failed");
                    }
                }

                @Override
                public void onPaymentError(int i, String s, PaymentData paymentData) {
                    Helper.showToast(NetbankingActivity.this, "payment failed");

                    // Hiding the WebView returns the user to bank selection, where pay can be
                    // pressed again.
                    webview.setVisibility(View.GONE);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the Signature as JSON to the backend's payment verification endpoint and reads the
     * plain-text reply. A true answer, any other answer and a network error each end in finish().
     */
    public void verifySignature(final Context context, final Signature signature) {
        String jsonInString = "";
        Gson gson = new Gson();

        try {
            jsonInString = gson.toJson(signature);
        } catch (Exception ex) {
            Log.e("GSON", "" + ex.getMessage());
        }

        final String finalJsonInString = jsonInString;
        try {
            JSONArray json = new JSONArray(finalJsonInString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/rest/payment/verifyPayment",
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        try {
                            Log.i("iii", ""+response);
                            // Only the text true, in any letter case, counts as verified.
                            if (response.equalsIgnoreCase("true")) {
                                orderDetails.setVerifiedStatus(true);

                                try {
                                    // Saves the same row again, now marked verified; the insert
                                    // call is used for both saves of this record.
                                    dbManager.insertOrderDetails(orderDetails);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }

                                getSubsciption(signature.getUserId());
                            } else {
                                Helper.showToast(NetbankingActivity.this, "something went wrong");
                            }

                            // finish runs right after getSubsciption is queued, so that request's
                            // callbacks arrive while the activity is already finishing. They still
                            // read orderDetails and start the next screen through this instance.
                            finish();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Helper.showToast(NetbankingActivity.this, "something went wrong");
                finish();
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
                Map<String, String> params = new HashMap<String, String>();
                String authString = "USERNAME:PASSWORD";
                byte[] data = authString.getBytes();
                String base64AuthString = "Basic " + Base64.encodeToString(data, Base64.NO_WRAP);

                params.put("Content-Type", "application/json");
                params.put("Authorization", base64AuthString);
                params.put("Accept", "application/json");

                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String result = "";

                if (response != null) {
                    result = new String(response.data);
                }

                return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        // Same policy as the logo request: 180 s, then one retry at 360 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(180000, 1, 1.0f));
        RequestQueue requestQueue = Helper.getRequestQueue(context);
        requestQueue.add(stringRequest);
    }

    /**
     * The order being paid. It is loaded in onCreate and shared by the payment, verification and
     * subscription callbacks; each save writes its current state, and activateSubscription deletes
     * it.
     */
    OrderDetails orderDetails;

    /**
     * Fetches the user's current subscription, using a URL built from the userid preference. A
     * successful body is parsed into SubscriptionResponse and passed to the subscription screen.
     */
    public void getSubsciption(final String userID) {
        final String uid = Helper.getPreferences(NetbankingActivity.this, "userid");
        String subscriptionURL = Constants.getSubscriptionURL(uid);

        Gson gson = new Gson();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, subscriptionURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String subResponse) {
                        Log.i("iii", ""+subResponse);
                        Gson gson = new Gson();
                        SubscriptionResponse response = gson.fromJson(subResponse, SubscriptionResponse.class);

                        Intent intent = new Intent(NetbankingActivity.this, MySubscriptionPlanActivity.class);
                        // If a MySubscriptionPlanActivity is already in the task, CLEAR_TOP closes
                        // the activities above it rather than stacking another copy.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("subscription", response);
                        startActivity(intent);

                        finish();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String err = Helper.parseVolleyError(error);

                // Only an error whose parsed text contains No active subscription leads to
                // activation; any other error ends here without a message.
                if (err.contains("No active subscription")) {
                    Order order = new Order();
                    // The order is rebuilt from the stored row. Amount and coins are parsed as
                    // doubles and truncated, so "499.99" gives 499; plan id and user id must be
                    // whole-number strings, or parseInt throws.
                    order.setOrderId(orderDetails.getOrderId());
                    order.setTransactionId(orderDetails.getTransactionId());
                    order.setAmount((int) Double.parseDouble(orderDetails.getRsPayed()));
                    order.setPlanId(Integer.parseInt(orderDetails.getPlanId()));
                    order.setCoins((int) Double.parseDouble(orderDetails.getCoinsUsed()));
                    order.setCurrency(orderDetails.getCurrency());
                    order.setUserId(Integer.parseInt(uid));

                    activateSubscription(NetbankingActivity.this, order);
                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                String authString = "USERNAME:PASSWORD";
                byte[] data = authString.getBytes();
                String base64AuthString = "Basic " + Base64.encodeToString(data, Base64.NO_WRAP);

                params.put("Content-Type", "application/json");
                params.put("Authorization", base64AuthString);
                params.put("Accept", "application/json");

                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String result = "";

                if (response != null) {
                    result = new String(response.data);
                }

                return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(180000, 1, 1.0f));
        // Unlike the other two requests, this one takes its queue from the activity itself rather
        // than from a passed context.
        RequestQueue requestQueue= Helper.getRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Posts the rebuilt Order as JSON to the backend's subscriptions endpoint. On success the
     * stored order row is deleted and the subscription screen opens. The error listener does
     * nothing, so on failure the row stays stored and no message is shown.
     */
    public void activateSubscription(final Context context, final Order order) {
        String jsonInString = "";
        Gson gson = new Gson();

        try {
            jsonInString = gson.toJson(order);
        } catch (Exception ex) {
            Log.e("GSON", "" + ex.getMessage());
        }

        final String finalJsonInString = jsonInString;
        try {
            JSONArray json = new JSONArray(finalJsonInString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/rest/subscriptions",
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        Log.i("iii", ""+response);
                        try {
                            /*
                                delete orderDetails from database
                             */
                            try {
                                // After this delete, a later launch no longer finds this order as
                                // the first stored row.
                                dbManager.deleteOrderDetails(orderDetails);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }

                            Helper.showToast(NetbankingActivity.this, "amount has been received");
                            // A plain launch of the subscription screen comes first. If the
                            // following getSubsciption call succeeds, it opens that screen again
                            // with the subscription extra and CLEAR_TOP.
                            startActivity(new Intent(NetbankingActivity.this, MySubscriptionPlanActivity.class));

                            getSubsciption(order.getUserId() + "");
                            finish();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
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
                Map<String, String> params = new HashMap<String, String>();
                String authString = "USERNAME:PASSWORD";
                byte[] data = authString.getBytes();
                String base64AuthString = "Basic " + Base64.encodeToString(data, Base64.NO_WRAP);

                params.put("Content-Type", "application/json");
                params.put("Authorization", base64AuthString);
                params.put("Accept", "application/json");

                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String result = "";

                if (response != null) {
                    result = new String(response.data);
                }

                return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        // Same retry policy as the other requests: 180 s, then one retry at 360 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(180000, 1, 1.0f));
        RequestQueue requestQueue = Helper.getRequestQueue(context);
        requestQueue.add(stringRequest);
    }
}
