/*
 * Drives the opening page of the fitness assessment: next moves the host pager to page index 1,
 * while skip sets the user up with a fixed assessment and a start date. In the Gym environment,
 * skip posts the assessment, then on success fetches the training program and stores its JSON in
 * preferences, and only then shows the date dialog. Other environments go straight to the dialog.
 * The dialog's Set button saves the start date and, in Gym mode, dates every stored workout on
 * consecutive days, then opens the dashboard and finishes the host. The startingDate field is
 * shared between the picker listener and the Set handler.
 */
package ui.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import intensify.fit.homeandgymtrainer.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import model.CompleteWorkout;
import model.FitnessAssessment;
import model.TrainingProgramResponse;

import org.json.JSONException;
import org.json.JSONObject;

import requests.GsonRequest;

import ui.activities.DashboardActivity;
import ui.activities.FitnessAssessmentActivity;
import ui.activities.LoadingActivity;

import utils.Constants;
import utils.Helper;

public class FitnessAssesmentFragment extends Fragment {
    RelativeLayout nextBT, skipBT;
    /**
     * Progress overlay, shown when a request starts and hidden on request errors, after the
     * program loads, or at the end of the Set handler.
     */
    private RelativeLayout pbRL;
    /**
     * Formatted start date, null until the picker reports a change or Set computes it; it keeps
     * its value if the dialog is shown again.
     */
    private String startingDate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_assessmentintro, container, false);
        pbRL = (RelativeLayout) rootView.findViewById(R.id.pb_rl);
        LinearLayout container1 = (LinearLayout) rootView.findViewById(R.id.container);

        nextBT = rootView.findViewById(R.id.next_bt);
        skipBT = rootView.findViewById(R.id.skip_bt);

        nextBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((FitnessAssessmentActivity) getActivity()).getmViewPager().setCurrentItem(1, true);
            }
        });
        skipBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping uses a fixed assessment: "beginner" for the first three values and an
                // empty fourth.
                FitnessAssessment assessment=new FitnessAssessment("beginner","beginner",
                        "beginner","");
                String userid = Helper.getPreferences(getActivity(),"userid");
                // The whole skip path is gated on connectivity, including the non-Gym branch that
                // sends no request here.
                if (Helper.isNetworkAvailable(getActivity())){
                    // The environment match ignores case, so "gym" or "GYM" also take the posting
                    // path.
                    if (Helper.getPreferences(getActivity(),"environment").equalsIgnoreCase("Gym"))
                    {
                        postUserFitnessAssessment(getActivity(),userid,assessment);
                    }
                    else
                    {
                        showDateDialog();
                    }
                }
                else
                {
                    Toast.makeText(getActivity(), "No internet Connection!!", Toast.LENGTH_SHORT).show();
                }

            }
        });

        return rootView;
    }

    /**
     * Posts the assessment as JSON and on success chains into getTrainingProgram; on failure it
     * only hides the overlay, leaving the user on this page.
     */
    public void postUserFitnessAssessment(final Context mContext, final String userId, final FitnessAssessment assessment) {
        pbRL.setVisibility(View.VISIBLE);
        String url = Constants.getUserFitnessAssessmentURL(userId);
        // The model goes to a JSON string with Gson and is parsed back into a JSONObject, because
        // JsonObjectRequest takes its body as a JSONObject; obj stays null if that parse fails.
        String bodyData = new Gson().toJson(assessment);
        JSONObject obj = null;
        try {
            obj = new JSONObject(bodyData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest mJsonArrayRequest = new JsonObjectRequest(Request.Method.POST, url, obj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The response body is only logged, and the user id for the next request is read
                // again from preferences rather than taken from userId.
                Log.i("iii", response + "");
                getTrainingProgram(getActivity(), Helper.getPreferences(getActivity(), "userid"));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pbRL.setVisibility(View.GONE);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Fresh headers are built per request: JSON content type and accept, plus HTTP
                // Basic auth made from user and password joined by a colon and Base64-encoded with
                // NO_WRAP, so no newline lands inside the header value.
                HashMap<String, String> headers = new HashMap<>();
                String auth = "Basic "
                        + Base64.encodeToString(("YOUR_API_USER" + ":" + "YOUR_API_PASSWORD").getBytes(),Base64.NO_WRAP);
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", auth);
                headers.put("Accept", "application/json");
                return headers;
            }
        };
        // Allows 180000 ms, three minutes, per attempt, with Volley's default retry count and
        // backoff multiplier.
        mJsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(180000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Helper.getRequestQueue(mContext);
        requestQueue.add(mJsonArrayRequest);
    }

    /**
     * Loads the user's training program, re-serializes it with Gson and stores it under
     * "trainingprogram", then opens the date dialog; the Gym branch of that dialog reads the
     * program back from preferences, so the save has to happen first.
     */
    public void getTrainingProgram(final Context mContext, String userId) {
        pbRL.setVisibility(View.VISIBLE);
        String url = Constants.getTrainingprogramUrl(userId);
        GsonRequest<TrainingProgramResponse> garequest = new GsonRequest<TrainingProgramResponse>(
                url, TrainingProgramResponse.class, null, new Response.Listener<TrainingProgramResponse>() {
            @Override
            public void onResponse(TrainingProgramResponse response) {
                String resposeData = new Gson().toJson(response);
                if (resposeData != null && !resposeData.isEmpty()) {
                    // A failure to save is only logged, and the dialog is still shown.
                    try {
                        Helper.setPreferences(getActivity(), "trainingprogram", resposeData);
                    } catch (Exception e) {
                        Log.e("Error", e.getMessage());
                    }
                }
                showDateDialog();

                pbRL.setVisibility(View.GONE);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the dialog is never shown, so the user stays on this page and can tap
                // skip again.
                pbRL.setVisibility(View.GONE);
                Toast.makeText(mContext, "Could not load the training program", Toast.LENGTH_SHORT).show();
            }
        });
        // Same three-minute per-attempt timeout as the assessment post.
        garequest.setRetryPolicy(new DefaultRetryPolicy(180000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue mRequestQueue = Helper.getRequestQueue(mContext);
        mRequestQueue.add(garequest);
    }

    /**
     * Builds a spinner-style date picker whose earliest selectable moment is now, and shows it in
     * a dialog with a custom title view.
     */
    public void showDateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final DatePicker datePicker = new DatePicker(getActivity());
        datePicker.setCalendarViewShown(false);
        // Subtracting one second puts the minimum just before the current moment.
        datePicker.setMinDate(System.currentTimeMillis() - 1000);
        // setOnDateChangedListener exists only from API 26. On older versions Set reads the
        // picked date from the picker.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            datePicker.setOnDateChangedListener(new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(year, monthOfYear, dayOfMonth);
                    startingDate = Helper.getDateString(calendar.getTime());
                }
            });
        }

        View view = getLayoutInflater().inflate(R.layout.datepicker_title, null);
        builder.setCustomTitle(view);
        builder.setView(datePicker);
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Cancel closes the dialog without saving a date or leaving the page.
                dialogInterface.cancel();
            }
        });
        builder.setPositiveButton("Set", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    Calendar picked = Calendar.getInstance();
                    picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                    startingDate = Helper.getDateString(picked.getTime());
                }
                // On API 26 and up, startingDate stays null if the user never moves the picker,
                // because the change listener fires only on a change; today's date is used then.
                if (startingDate == null) {
                    startingDate = Helper.getDateString(new Date());

                }
                // Saved in every environment before branching.
                Helper.setPreferences(getActivity(), "startingdate", startingDate);
                if (Helper.getPreferences(getActivity(), "environment").equalsIgnoreCase("Gym")) {
                    final String json = Helper.getPreferences(getActivity(), "trainingprogram");
                    // The program saved by getTrainingProgram is read back, given dates, and
                    // written back to the same key.
                    TrainingProgramResponse programResponse = new Gson().fromJson(json, TrainingProgramResponse.class);
                    ArrayList<CompleteWorkout> workouts = programResponse.getWorkouts();
                    String tempStartingDate = startingDate;
                    // Assign consecutive days to the workouts, starting at the chosen date
                    for (CompleteWorkout workout : workouts) {
                        workout.setDate(tempStartingDate);
                        // Each next date is found by parsing the current string back to a Date and
                        // adding one day through Calendar, which rolls over month and year ends;
                        // for start S and three workouts, the dates are S, S+1 and S+2.
                        Date dateTemp = Helper.getDateObject(tempStartingDate);
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(dateTemp);
                        calendar.add(Calendar.DATE, 1);
                        tempStartingDate = Helper.getDateString(calendar.getTime());
                    }

                    // Serialized only after the loop, so the stored program carries the new dates.
                    String updatedjson = new Gson().toJson(programResponse);
                    ArrayList<CompleteWorkout> workoutsTemp = programResponse.getWorkouts();
                    // The end date is the last workout's date, the start plus the workout count
                    // minus one day; with 28 workouts starting on S, it is S+27.
                    String enddate= workoutsTemp.get(programResponse.getWorkouts().size()-1).getDate();
                    Helper.setPreferences(getActivity(),"enddate",enddate);
                    Helper.setPreferences(getActivity(), "trainingprogram", updatedjson);

                } else {
                    // Outside the Gym environment, LoadingActivity is started, and the dashboard
                    // below is started right after it.
                    startActivity(new Intent(getActivity(), LoadingActivity.class));
                }

                Intent intent = new Intent(getActivity().getApplicationContext(), DashboardActivity.class);
                // CLEAR_TOP removes activities above an existing dashboard instance, and finishing
                // the host takes the assessment screen off the back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                getActivity().finish();
                pbRL.setVisibility(View.GONE);
            }
        });
        builder.show();


    }


}
