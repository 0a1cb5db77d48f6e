/*
 * Lets a user set a new password for the account whose email came in the launching intent. A click
 * on the save button checks that both fields are filled and equal, wraps the email and password in
 * a ChangePassword object and hands it to submitPassword. submitPassword serialises that object
 * with Gson and posts it through the Volley queue obtained from Helper. The request turns the
 * server reply into its HTTP status code, and the success listener opens MainActivity only when
 * that code is 200; other outcomes show a toast and keep this screen open.
 */
package ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import intensify.fit.homeandgymtrainer.R;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import model.ChangePassword;

import org.json.JSONArray;

import utils.Helper;

public class PasswordResetActivity extends Activity {

    EditText newPasswordET,conPasswordET;
    RelativeLayout saveBT;
    /**
     * The two passwords are read again on each save click; emailID stays null when the activity is
     * started without extras, and that null is then passed into ChangePassword.
     */
    String newPassword,conPassword,emailID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passwordreset);
        newPasswordET=(EditText)findViewById(R.id.password_et1);
        conPasswordET=(EditText)findViewById(R.id.password_et2);
        saveBT=(RelativeLayout)findViewById(R.id.save_bt);
        if(getIntent().getExtras()!=null)
        {
            emailID=getIntent().getStringExtra("useremailid");

        }
        saveBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newPassword=newPasswordET.getText().toString();
                conPassword=conPasswordET.getText().toString();

                // Emptiness is checked before equality, so two blank fields get the fill-both
                // message and never reach the comparison.
                if(!newPassword.isEmpty() && !conPassword.isEmpty())
                {
                    // The comparison is exact and case-sensitive with no trimming, so "abc " and
                    // "abc" count as different.
                    if(newPassword.equals(conPassword))
                    {
                        ChangePassword cp=new ChangePassword(emailID,newPassword);
                        submitPassword(PasswordResetActivity.this,cp);
                    }
                    else
                    {
                        Helper.showToast(PasswordResetActivity.this,"password do not match");
                    }
                }
                else
                {
                    Helper.showToast(PasswordResetActivity.this,"please fill both the fields");
                }

            }
        });
    }

    /**
     * Builds and enqueues the POST and returns at once; the outcome arrives later on the success
     * or error listener.
     */
    public void submitPassword(final Context c,ChangePassword cp) {
        String finalJsonInString="";

        Gson gson = new Gson();
        try {
            // If serialisation throws, the body stays the empty string and the request is still
            // sent.
            finalJsonInString= gson.toJson(cp);
        }
        catch (Exception ge)
        {
            Log.e("GSON",""+ge.getMessage());
        }

        try {
            JSONArray array=new JSONArray(finalJsonInString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A final copy is needed because the anonymous request subclass below captures it for
        // getBody.
        final String finalJsonInString1 = finalJsonInString;
        StringRequest resetRequest = new StringRequest(Request.Method.POST, "https://fitness-app.example/rest/users/changePassword",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("iii", "" + response);
                        try {
                            // Because parseNetworkResponse reduces the reply to its status code, a
                            // 200 reply arrives here as the text "200". Volley passes non-2xx
                            // codes to the error listener, so a 204 reply lands in the else branch
                            // and shows the toast.
                            if(response.equalsIgnoreCase("200"))
                            {
                                Intent intent = new Intent(PasswordResetActivity.this, MainActivity.class);
                                // With CLEAR_TOP, if MainActivity is already in the task, the
                                // activities above it are removed rather than a new copy being
                                // stacked. finish() then drops this screen, and the zero
                                // transition suppresses the animation.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                overridePendingTransition(0, 0);
                                finish();
                            }
                            else
                            {
                                Helper.showToast(PasswordResetActivity.this,"something went wrong");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Helper.showToast(PasswordResetActivity.this,"something went wrong");
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // The body is the UTF-8 bytes of the JSON captured above, matching the charset
                    // declared in getBodyContentType.
                    return finalJsonInString1 == null ? null : finalJsonInString1.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", finalJsonInString1, "utf-8");
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();

                String cred = "API_USERNAME:API_PASSWORD";
                // Basic authentication value built from the fixed credential string; NO_WRAP keeps
                // the Base64 output on one line, as a header value must be.
                String auth = "Basic " + Base64.encodeToString(cred.getBytes(),
                        Base64.NO_WRAP);
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", auth);
                headers.put("Accept", "application/json");
                return headers;
            }

            // the response body is replaced by the HTTP status code
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed;
                parsed = response != null ? new String("" + response.statusCode) : "";
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

        };
        // Each attempt waits up to 180 seconds, and a backoff multiplier of 1.0 keeps that timeout
        // unchanged across the default number of retries.
        resetRequest.setRetryPolicy(new DefaultRetryPolicy(180000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
        // Helper supplies the queue for the given context; Volley then sends the request and
        // invokes the listeners.
        Helper.getRequestQueue(c).add(resetRequest);
    }

}
