/*
 * Shows a swipeable store of market items fetched over the network, plus the user's Fitcoin
 * balance, kept as a string preference under "coins". onCreate inflates the layout into the
 * inherited drawer, starts a timer that shakes the gift icon, and wires arrow buttons that step
 * the carousel. It then calls getStoreItems, whose response fills list and installs the adapter.
 * showDialog credits an amount to the balance when its button is pressed.
 */
package ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import intensify.fit.homeandgymtrainer.R;

import interfaces.onMarketItemClickListener;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import model.MarketItem;

import requests.GsonArrayRequest;

import ui.adapters.MarketAdapter;
import ui.customui.StemBoldTextView;
import ui.customui.StemRegularTextView;

import utils.Helper;

public class MarketActivity extends BaseActivity {

    DiscreteScrollView scrollView;
    private RecyclerView.Adapter mAdapter;
    /**
     * Index of the item the arrow buttons last scrolled to, kept between 0 and list.size() − 1.
     */
    private int position = 0;
    ImageView nextIV, prevIV;
    RelativeLayout pbrl;
    boolean adCompleted = false;
    ArrayList<MarketItem> list;
    String TAG = "Reward";
    /**
     * Balance shown in myFitCoinsTV; read from preferences on create and written back whenever
     * showDialog credits coins.
     */
    int mycoins = 0;
    StemBoldTextView myFitCoinsTV;
    private ImageView giftIV;
    private Timer giftTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View contentView = inflater.inflate(R.layout.activity_market, null, false);
        // Index 0 makes the content the drawer's first child, ahead of any views already added.
        drawer.addView(contentView, 0);

        getSupportActionBar().setTitle("Store");

        // The balance stays 0 until a value has been saved.
        if (Helper.getPreferences(this, "coins") != null)
            mycoins = Integer.parseInt(Helper.getPreferences(this, "coins"));

        pbrl = (RelativeLayout) findViewById(R.id.pbrl);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {


            }
        }, 2000);


        scrollView = (DiscreteScrollView) findViewById(R.id.picker);

        final Animation animShake = AnimationUtils.loadAnimation(MarketActivity.this, R.anim.shake_rot);

        giftIV = (ImageView) findViewById(R.id.gift_iv);

        giftTimer = new Timer();
        // TimerTask runs on a timer thread, so the shake is posted to the UI thread; it first
        // fires after 2 seconds and then every 10, until onDestroy cancels the timer.
        giftTimer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                runOnUiThread(() -> giftIV.startAnimation(animShake));

            }
        }, 2000, 10000);


        giftIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e(TAG, "gift clicked");
                pbrl.setVisibility(View.VISIBLE);

            }
        });

        prevIV = (ImageView) findViewById(R.id.prev_iv);
        nextIV = (ImageView) findViewById(R.id.next_iv);
        myFitCoinsTV = (StemBoldTextView) findViewById(R.id.myfitcoins_tv);
        myFitCoinsTV.setText("" + mycoins);

        prevIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both arrows do nothing until the store response has set list; next stops at the
                // last item and prev at the first.
                if (list != null && position > 0) {
                    position--;
                    scrollView.smoothScrollToPosition(position);
                }
            }
        });
        nextIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (list != null && position < list.size() - 1) {
                    position++;
                    scrollView.smoothScrollToPosition(position);
                }
            }
        });
        getStoreItems(this, this);
    }

    /**
     * The dialog can't be cancelled by back or outside taps, so its button, which also performs
     * the credit, is the only way out.
     */
    public void showDialog(Activity activity, final String value, String coins, Intent i) {
        final Dialog alertDialog = new Dialog(activity);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setCancelable(false);
        alertDialog.setContentView(R.layout.dialog_reward);
        StemBoldTextView valueTV = (StemBoldTextView) alertDialog.findViewById(R.id.value_tv);
        StemRegularTextView msgTV = (StemRegularTextView) alertDialog.findViewById(R.id.msg_tv);
        valueTV.setText("+ " + value + " Fitcoins");
        msgTV.setText(value + " Fitcoins has been successfully credited to your account.");

        RelativeLayout noBT = (RelativeLayout) alertDialog.findViewById(R.id.ok_bt);

        noBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // value must be an integer string; a balance of 40 with value "10" saves "50" and
                // updates the label.
                mycoins = mycoins + Integer.parseInt(value);
                Helper.setPreferences(MarketActivity.this, "coins", mycoins + "");
                myFitCoinsTV.setText(mycoins + "");
                alertDialog.dismiss();
            }
        });


        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the repeating shake, so no more tasks are posted once the activity is
        // gone.
        if (giftTimer != null)
            giftTimer.cancel();
        super.onDestroy();
    }

    public void getStoreItems(final Activity activity, Context context) {

        String url = "https://store.example/rest/stores";

        // The response listener gets the parsed array, stores it in list and builds the carousel;
        // the error listener does nothing, so list stays null.
        GsonArrayRequest<MarketItem> request = new GsonArrayRequest<>(url, MarketItem.class, null, new Response.Listener<ArrayList>() {
            @Override
            public void onResponse(ArrayList arrayList) {

                list = arrayList;


                // Item clicks go to an empty listener, so selecting an item has no effect here.
                mAdapter = new MarketAdapter(activity, list, new onMarketItemClickListener() {
                    @Override
                    public void onMarketItemClick(MarketItem item) {
                    }
                });

                scrollView.setSlideOnFling(true);
                scrollView.setAdapter(mAdapter);
                // Items away from the centre shrink down to 85 percent of full size.
                scrollView.setItemTransformer(new ScaleTransformer.Builder()
                        .setMinScale(0.85f)
                        .build());

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });

        // Each attempt may wait up to 180000 ms; the retry count and backoff use Volley's
        // defaults.
        int socketTimeout = 180 * 1000;// 180 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        RequestQueue queue = Helper.getRequestQueue(context);
        queue.add(request);

    }
}
