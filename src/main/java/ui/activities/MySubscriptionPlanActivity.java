/*
 * Shows the user's current subscription plan in five text views and closes when the done button is
 * tapped. When the intent has extras, onCreate takes a SubscriptionResponse from the
 * "subscription" extra; when it has none, getSubsciption fetches one with a Volley GET and stores
 * it in obj from the response callback. Both paths end in setDetails, which reads obj and formats
 * its dates through getDate. obj must therefore be set before setDetails runs.
 */
package ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import intensify.fit.homeandgymtrainer.R;

import java.util.HashMap;
import java.util.Map;

import model.SubscriptionResponse;

import ui.customui.StemRegularTextView;

import utils.Constants;
import utils.Helper;

public class MySubscriptionPlanActivity extends Activity {


    RelativeLayout doneBt;
    StemRegularTextView planNameTv,durationTv,startTv,endTv,amountTv;
    /**
     * Filled either from the intent or from the network response; setDetails reads it with no null
     * check.
     */
    SubscriptionResponse obj=null;
    /**
     * Joined to the amount with one space, so an amount of 499 is shown as "Rs 499".
     */
    String currency="Rs";


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_subscription);


        // The views are looked up before the branch below because setDetails writes to them, right
        // away when the subscription comes from the intent.
        planNameTv= findViewById(R.id.planname_tv);
        durationTv=findViewById(R.id.duration_tv);
        startTv=findViewById(R.id.start_tv);
        endTv=findViewById(R.id.endvalid_tv);
        amountTv=findViewById(R.id.amount_tv);

        // Any extras at all select this branch, so a caller that sends extras must include the
        // "subscription" entry; the network fetch runs only when the intent carries none.
        if(getIntent().getExtras()!=null)
        {
            obj=(SubscriptionResponse) getIntent().getSerializableExtra("subscription");
            setDetails();
        }
        else
        {
            getSubsciption();
        }




        doneBt=findViewById(R.id.done_bt);


        doneBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });



    }

public void getSubsciption()
{
    // The endpoint is built from the stored "userid" preference.
    String URL=Constants.getSubscriptionURL(Helper.getPreferences(MySubscriptionPlanActivity.this,"userid"));
    Gson gson=new Gson();

    StringRequest stringRequest=new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            Log.i("iii",""+response);
           // The body is parsed into a new SubscriptionResponse and assigned to obj before
           // setDetails reads it; Volley delivers this callback on the main thread, so the views
           // can be updated here.
           SubscriptionResponse obj1=new Gson().fromJson(response,SubscriptionResponse.class);
           obj=obj1;
           setDetails();
        }
    }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            String err=Helper.parseVolleyError(error);
            // Only an error whose parsed text contains "No active subscription" clears the fields
            // and shows a toast; any other error leaves the views as they were.
            if(err.contains("No active subscription")) {
            {
                planNameTv.setText("");
                durationTv.setText("");
                startTv.setText("");
                endTv.setText("");
                amountTv.setText("");
                Helper.showToast(MySubscriptionPlanActivity.this,"No active subscription");
            }
            }
        }
    }) {
        @Override
        public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> params = new HashMap<String, String>();
                // Basic authorization value: the name:password pair is Base64-encoded with NO_WRAP
                // so that no line break ends up inside the header.
                String auth = "Basic "
                        + Base64.encodeToString(("admin" + ":" + "password").getBytes(), Base64.NO_WRAP);
                params.put("Content-Type", "application/json");
                params.put("Authorization", auth);
                params.put("Accept", "application/json");
                return params;
            }
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // The body bytes are turned into a String with the platform default charset, a
                // null response gives an empty string, and cache headers are taken from the
                // response.
                String parsed = response!=null?new String(response.data):"";
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

        };
        // Each attempt may wait up to 180,000 ms, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(180000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The app's shared request queue is used.
        RequestQueue requestQueue = Helper.getRequestQueue(this);
        requestQueue.add(stringRequest);
}

public void setDetails()
{
    planNameTv.setText(obj.getPlan().getName());
    durationTv.setText(obj.getPlan().getDuration());
    startTv.setText(getDate(obj.getStart_date()));
    endTv.setText(getDate(obj.getEnd_date()));
    amountTv.setText(currency+" "+obj.getPlan().getAmount());

}


/**
 * Keeps the part before "T", splits it on "-" and reverses the three fields, so
 * "YYYY-MM-DDThh:mm:ss" becomes "DD-MM-YYYY". The input must hold at least three dash-separated
 * fields before any "T".
 */
public String getDate(String date)
{

    String d=date.split("T")[0];

    String[] dd=d.split("-");
    String result=dd[2]+"-"+dd[1]+"-"+dd[0];

    return result;
}

}
