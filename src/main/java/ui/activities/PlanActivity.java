/*
 * Shows the plans fetched from the server as cards and sends a tap on a card to a payment screen.
 * onCreate puts the layout into the base drawer and wires the bottom navigation. It also reads the
 * currency settings from preferences and the first stored order, then calls getPlans when a
 * network is available. getPlans turns each JSON plan into a PlanInfo, dividing prices by the
 * currency factor and showing them per month, and hands the list to setPlans, which builds one
 * card per plan. Each card's click handler picks one of three screens: a blocking screen when the
 * stored order already holds payment ids, domestic checkout for INR, or the international payment
 * screen for other currencies.
 */
package ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;

import db.DataBaseManager;
import db.dbmodel.OrderDetails;

import intensify.fit.homeandgymtrainer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.PlanInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ui.customui.StemBoldTextView;
import ui.customui.StemRegularTextView;

import utils.Constants;
import utils.Helper;

public class PlanActivity extends BaseActivity {

    LinearLayout container;
    List<PlanInfo> planList;
    int coinValue =0;
    String selectedPlanAmount="";
    RelativeLayout exercises_bt, challenge_bt, nutrition_bt, profile_bt, feeds_bt, home_bt;

    private ImageView challenge_iv;
    private DataBaseManager dbManager;
    private String orderID = null;
    /**
     * Coins value passed to CheckoutActivity, read from preferences on a card tap or from the
     * login response.
     */
    private String finalcoins = null;
    /**
     * Written only by login, from its planAmount argument.
     */
    private String finalPlanAmount = null;
    String currency;
    String currencySymbol;
    /**
     * Raw preference string; getPlans parses it again for every plan so that the halving applied
     * to day-based plans does not carry over to the next entry.
     */
    String currencyFactor;
    double currencyFactorValue;
    LinearLayout planContainer;
    /**
     * Progress overlay shown in onCreate and hidden by getPlans on success, on a JSON parse error
     * and on a network error.
     */
    private RelativeLayout pbRL;
    /**
     * Never null after onCreate: it is either the first stored order or an empty OrderDetails, and
     * each card's click handler reads it.
     */
    OrderDetails orderDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater =(LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_plans, null, false);
        // Inserted at index 0 so the screen content becomes the drawer's first child, ahead of any
        // views the drawer already holds.
        drawer.addView(contentView, 0);
        pbRL = findViewById(R.id.pbrl);
        getSupportActionBar().setTitle("Plans");
        home_bt = (RelativeLayout) findViewById(R.id.home_bt);
        challenge_iv = (ImageView) findViewById(R.id.challenge_icon);
        feeds_bt = (RelativeLayout) findViewById(R.id.feeds_bt);
        challenge_bt = (RelativeLayout) findViewById(R.id.challenge_bt);
        challenge_iv.setBackgroundResource(R.drawable.challengeicon);

        profile_bt = (RelativeLayout) findViewById(R.id.profile_bt);
        currency = Helper.getPreferences(this, "currency");
        currencySymbol = Helper.getPreferences(this, "currencysymbol");
        currencyFactor = Helper.getPreferences(this, "currencyfactor");
        // Double.parseDouble throws if the stored factor is missing or not numeric, so the
        // currency preferences must be set before this screen opens.
        currencyFactorValue = Double.parseDouble(currencyFactor);
        dbManager = DataBaseManager.getInstance(this);
        List<OrderDetails> orderList = dbManager.fetchAllOrderDetails();

        // Only the first stored order is consulted; if there are none, an empty OrderDetails
        // stands in, so the payment-id checks at click time see no ids and do not hit a null
        // object.
        if (orderList != null && orderList.size()>0){
            orderDetails = orderList.get(0);
        } else {
            orderDetails = new OrderDetails();
        }

        exercises_bt = (RelativeLayout) findViewById(R.id.exercises_bt);
        // Each bottom-bar button opens its screen with no transition animation and finishes this
        // activity, so it does not stay on the back stack.
        exercises_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PlanActivity.this, ExercisesDBActivity.class));
                overridePendingTransition(0, 0);
                PlanActivity.this.finish();
            }
        });

        nutrition_bt = (RelativeLayout) findViewById(R.id.nutrition_bt);
        nutrition_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PlanActivity.this, NutritionActivity.class));
                overridePendingTransition(0, 0);
                PlanActivity.this.finish();
            }
        });

        profile_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PlanActivity.this, ProfileActivity.class));
                overridePendingTransition(0, 0);
                PlanActivity.this.finish();
            }
        });

        home_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PlanActivity.this, DashboardActivity.class));
                overridePendingTransition(0, 0);
                PlanActivity.this.finish();
            }
        });


        feeds_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PlanActivity.this, NewsFeedActivity.class));
                overridePendingTransition(0, 0);
                PlanActivity.this.finish();
            }
        });


        container = findViewById(R.id.container);
        planList = new ArrayList<>();

        // Shown before the request is queued; getPlans' callbacks hide it again.
        pbRL.setVisibility(View.VISIBLE);

        if (Helper.isNetworkAvailable(this)){
            getPlans();
        } else {
            Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
        }



    }

    /**
     * Builds one plan_item card per plan and appends it to container, adding a detail row for each
     * comma-separated feature and a click handler that starts payment for that plan.
     */
    public void setPlans(List<PlanInfo> planList){
        // Child 0 of the container is left in place by this pruning step, and new cards are
        // appended after whatever children remain.
        if(container.getChildCount() > 1) {
            for (int i = 1; i < container.getChildCount() -1; i++) {
                container.removeViewAt(i);
            }
        }
        LayoutInflater inflater =  LayoutInflater.from(this);

        if (!(planList == null || planList.isEmpty())) {
            for (int i =0; i< planList.size(); i++){


                final PlanInfo plan = planList.get(i);
                View cartView = inflater.inflate(R.layout.plan_item, null,false);
                LinearLayout detailLayout = cartView.findViewById(R.id.plandetail_ll);
                StemBoldTextView planName = cartView.findViewById(R.id.planname_tv);
                StemBoldTextView totalAmount = cartView.findViewById(R.id.totamount_tv);
                StemBoldTextView coins = cartView.findViewById(R.id.coins_tv);
                StemRegularTextView planAmount = cartView.findViewById(R.id.planamount_tv);

                planName.setText(plan.getName());
                planAmount.setText(plan.getAmount());
                // The cast to int drops any fractional part of the number Helper.getNum returns,
                // so the card shows whole coins.
                int coin = (int) Helper.getNum(plan.getCoins());
                totalAmount.setText(plan.getTotAmount());
                coins.setText(coin +"");
                // The detail strings built in getPlans contain three commas, giving four rows, and
                // each part keeps its leading spaces.
                String[] details = plan.getPlanDetails().split(",");
                for (int j=0; j< details.length; j++){
                    LinearLayout linearLayout = new LinearLayout(this);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams linearlayoutParams = new
                            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                    linearLayout.setLayoutParams(linearlayoutParams);

                    ImageView tickMarkImage = new ImageView(this);
                    LinearLayout.LayoutParams imgLayoutParams = new
                            LinearLayout.LayoutParams(30, 30);
                    imgLayoutParams.setMargins(15, 15, 15, 15);
                    tickMarkImage.setBackgroundResource(R.drawable.tickmark);
                    tickMarkImage.setLayoutParams(imgLayoutParams);

                    LinearLayout.LayoutParams textParams = new
                            LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    textParams.setMargins(15, 15, 15, 15);

                    StemRegularTextView textView = new StemRegularTextView(this);
                    textView.setText(details[j]);
                    textView.setTextColor(Color.WHITE);
                    linearLayout.addView(tickMarkImage);
                    linearLayout.addView(textView);
                    detailLayout.addView(linearLayout);

                }
                RelativeLayout saveBtn = cartView.findViewById(R.id.save_bt);
                // The click handler reads orderDetails and currency at tap time, not at the moment
                // the card is built.
                saveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Helper.getPreferences(PlanActivity.this, "useremailid");
                        Helper.getPreferences(PlanActivity.this, "userpassword");
                        String planId = plan.getPlanId();

                        // A stored order with both a payment signature and a payment id sends the
                        // user to BlockPaymentActivity instead of any checkout.
                        if (orderDetails.getRazorpaySignature()!=null && orderDetails.getRazorpayPaymentId()!=null){
                            startActivity(new Intent(PlanActivity.this, BlockPaymentActivity.class));
                        } else {
                            // Only INR goes to CheckoutActivity, which receives coins, plan id and
                            // amount; every other currency opens InternationalPaymentActivity with
                            // just the plan name.
                            if (currency.equals("INR")) {

                                Intent intent = new Intent(PlanActivity.this, CheckoutActivity.class);
                                finalcoins = Helper.getPreferences(PlanActivity.this, "coins");
                                intent.putExtra("coins", finalcoins);
                                intent.putExtra("planId", planId);
                                // getTotAmount holds the display text built in getPlans, the
                                // currency symbol plus the price, so it is passed through
                                // Helper.getNum before being sent as the amount.
                                intent.putExtra("planAmount", Helper.getNum(plan.getTotAmount())+"");
                                startActivity(intent);

                            } else {
                                Intent intent = new Intent(PlanActivity.this, InternationalPaymentActivity.class);
                                String planName = plan.getName();
                                intent.putExtra("planName", planName);
                                startActivity(intent);
                            }
                    }
                    }
                });

                container.addView(cartView);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing DashboardActivity
        // instance instead of stacking a second one, and finish drops this screen.
        Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Fetches the user's plans with an authenticated GET, fills planList and hands it to setPlans
     * on the main thread through Volley's callback. Entries are appended to the existing planList,
     * which onCreate creates empty before calling this.
     */
    public void getPlans() {

        String userId = Helper.getPreferences(this, "userid");
        String plan_url = Constants.getPlan(userId);

        JsonArrayRequest jsObjRequest = new JsonArrayRequest(Request.Method.GET, plan_url, null, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {
                // A malformed entry aborts parsing; the list is only shown when all entries were read
                try {
                    for (int i=0; i<response.length(); i++){
                        currencyFactorValue = Double.parseDouble(currencyFactor);
                        JSONObject jsonObject = response.getJSONObject(i);
                        String name = jsonObject.getString("name");
                        String duration = jsonObject.getString("duration");
                        String amount = jsonObject.getString("amount");
                        String coins = jsonObject.getString("coins");
                        // duration must read as "<number> <unit>" with a single space; the unit
                        // picks the branch and the number becomes the length in months.
                        String date = duration.split(" ")[1];
                        int id = jsonObject.getInt("id");
                        int relatedCoach = jsonObject.getInt("specialUser");
                        double durationINT;
                        String details = "";
                        // Example: "15 days" gives durationINT 15/30 = 0.5. For a non-INR currency
                        // with factor 75, the factor becomes 37.5, so an amount of 600 gives a
                        // price of 16 and a monthly price of 32.
                        if (date.contains("day")){
                            durationINT = Double.parseDouble(duration.split(" ")[0])/30;
                            if (!currency.equals("INR")){
                                currencyFactorValue = currencyFactorValue/2D;
                            }
                            details = "1 Hour/day chat support.,"+"customised workout plans according to specific needs., "+ "weekly progress Tracking. , "+"query response within 24 hrs.  ";
                        } else {
                            durationINT = Double.parseDouble(duration.split(" ")[0]);
                            details = "unlimited email and chat support.,"+"customised workout plans according to specific needs., "+ "weekly progress Tracking. , "+"query response within 24 hrs.  ";
                        }

                        // amount must be a whole-number string; Integer.parseInt throws
                        // NumberFormatException otherwise, and the JSONException catch below does
                        // not handle that exception.
                        int amountINT = Integer.parseInt(amount);

                        double updatedPrice = amountINT;
                        // Example: amount 3000, factor 1 and duration "3 months" give price 3000
                        // and perMonthPrice 1000.
                        double price =  updatedPrice/ currencyFactorValue ;
                        double perMonthPrice =   price / durationINT;



                        Log.e("CF", "amountDouble:"+updatedPrice+", cf:"+currencyFactorValue+", durationINT:"+durationINT+ "perMonthAmount: "+perMonthPrice);

                        // The plan name shows its duration in brackets. The monthly amount is
                        // passed to Helper.round with 3 and the total with 2, each with the
                        // currency symbol in front, and the related coach id is stored as text.
                        PlanInfo plan = new PlanInfo(0,id+"", name+" ("+duration+")", currencySymbol+" " +Helper.round(perMonthPrice, 3) +"/month", duration, coins, ""+relatedCoach, currencySymbol + " " + Helper.round(price , 2), details);
                        planList.add(plan);
                    }
                    pbRL.setVisibility(View.GONE);
                    // Cards are built only after every entry has been parsed, and the overlay is
                    // hidden first.
                    setPlans(planList);
                } catch (JSONException e) {
                    e.printStackTrace();
                    pbRL.setVisibility(View.GONE);
                    Toast.makeText(PlanActivity.this, "something went wrong", Toast.LENGTH_SHORT).show();
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                pbRL.setVisibility(View.GONE);
                Toast.makeText(PlanActivity.this, "something went wrong", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers  = new HashMap<String, String>();
                String credentials = "admin:password";
                String auth = "Basic "
                        + Base64.encodeToString(credentials.getBytes(),
                        Base64.NO_WRAP);
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", auth);
                headers.put("Accept", "application/json");
                return headers;
            }
        };
        // 180000 ms, or three minutes, is the initial timeout per attempt; the retry count and
        // backoff multiplier keep Volley's defaults.
        int socketTimeout = 180000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsObjRequest.setRetryPolicy(policy);
        RequestQueue requestQueue = Helper.getRequestQueue(this);
        requestQueue.add(jsObjRequest);
    }


    /**
     * Looks the user up by lower-cased email and password through a GET URL. On a matching
     * response it stores the returned coins and opens CheckoutActivity for planId with planAmount.
     */
    public void login(final Context context, final String email, final String password, String planAmount, final String planId){


        String login_url = Constants.getLoginUrl(email.toLowerCase(), password);

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, login_url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.i("iii", response+"");
                try{


                    String emailID=response.getString("email");
                    // The match is case-insensitive against the email as passed in. On a mismatch
                    // nothing happens: no screen opens and no message is shown.
                    if (emailID.equalsIgnoreCase(email)){



                        // Coins are written to preferences as well as to finalcoins, so a later
                        // card tap in setPlans reads the refreshed value.
                        Helper.setPreferences(PlanActivity.this, "coins", response.getString("coins"));

                        finalcoins = response.getString("coins");
                        finalPlanAmount = planAmount;

                        Intent intent = new Intent(PlanActivity.this, CheckoutActivity.class);
                        intent.putExtra("coins",finalcoins);
                        intent.putExtra("planId", planId);
                        intent.putExtra("planAmount", Helper.getNum(finalPlanAmount)+"");
                        startActivity(intent);




                    }


                }catch (JSONException e){
                    // A response without email or coins only logs the stack trace; the user sees
                    // no message.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // A failed login only hides the progress overlay.
                pbRL.setVisibility(View.GONE);
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers  = new HashMap<String, String>();
                String credentials = "admin:password";
                String auth = "Basic "
                        + Base64.encodeToString(credentials.getBytes(),
                        Base64.NO_WRAP);
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", auth);
                headers.put("Accept", "application/json");
                return headers;
            }
        };
        int socketTimeout = 180000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsObjRequest.setRetryPolicy(policy);
        RequestQueue requestQueue = Helper.getRequestQueue(context);
        requestQueue.add(jsObjRequest);
    }


}
