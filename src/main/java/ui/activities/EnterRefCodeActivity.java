/*
 * Lets the user type a referral code and checks it with a GET request to the URL from
 * Constants.getValidateRefCodeUrl. Empty input is rejected before any request. If the server
 * answers with the body "true" (any case), the code is returned to the calling activity as the
 * "refcode" extra with RESULT_OK and the screen closes. Any other answer, or a request error, only
 * shows a toast and leaves the screen open for another try.
 */
package ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import intensify.fit.homeandgymtrainer.R;

import java.util.HashMap;
import java.util.Map;

import utils.Constants;
import utils.Helper;

public class EnterRefCodeActivity extends Activity {
	RelativeLayout doneBT;
	EditText refET;
	String refcode;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enterrefcode);
		
		refET=(EditText)findViewById(R.id.ref_et);
		doneBT=(RelativeLayout)findViewById(R.id.save_bt);
		
		doneBT.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!refET.getText().toString().isEmpty()) {
				    validateReferralCode(refET.getText().toString());
                }else {
                    Toast.makeText(EnterRefCodeActivity.this, "please enter a referral code", Toast.LENGTH_SHORT).show();
                }
			}
		});
	}


  /**
   * value is final because the response listener captures it to put it into the result intent.
   */
  public void validateReferralCode(final String value){
      String url = Constants.getValidateRefCodeUrl(value);

      StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
          @Override
          public void onResponse(String response)
          {
              // Only the exact body "true", ignoring case, counts as valid. "false", an empty body
              // or any other text is treated as an invalid code.
              if (response.equalsIgnoreCase("true")) {
                  Intent intent = new Intent();
                  intent.putExtra("refcode",value);
                  // The caller reads the accepted code from the "refcode" extra of this result.
                  setResult(RESULT_OK, intent);
                  finish();
              }else {
                  Toast.makeText(EnterRefCodeActivity.this, "referral code is not valid", Toast.LENGTH_SHORT).show();
              }
          }
      }, new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
              // Network failures, HTTP errors and timeouts all end here. Nothing is returned to
              // the caller, and the user can press the button again.
              Toast.makeText(EnterRefCodeActivity.this, "could not check the referral code, please try again", Toast.LENGTH_SHORT).show();
          }
      }) {
          // Every request sends Basic authorization built from a fixed credential string, plus
          // JSON content and accept headers. NO_WRAP keeps the Base64 text on one line, which a
          // header value needs.
          @Override
          public Map<String, String> getHeaders() throws AuthFailureError {
              Map<String, String> headers = new HashMap<>();
              String auth = "Basic "
                      + Base64.encodeToString(("USERNAME:PASSWORD").getBytes(),
                      Base64.NO_WRAP);
              headers.put("Content-Type", "application/json");
              headers.put("Authorization", auth);
              headers.put("Accept", "application/json");
              return headers;
          }
      };
      // Allows 180000 ms (three minutes) per attempt, with Volley's default retry count and
      // backoff multiplier.
      stringRequest.setRetryPolicy(new DefaultRetryPolicy(180000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

      // The app's shared request queue is used.
      RequestQueue requestQueue = Helper.getRequestQueue(this);
      requestQueue.add(stringRequest);
  }
}
