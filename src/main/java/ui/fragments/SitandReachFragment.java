/*
 * Runs the sit-and-reach step of a fitness assessment and then finishes onboarding. The user types
 * a reach distance in a dialog, and calculateResult turns it into a flexibility level stored on
 * the host FitnessAssessmentActivity, which must be the hosting activity. Next gathers the three
 * levels from that activity. In the Gym environment it posts them, loads the training program into
 * preferences and opens the start-date dialog; other environments open the date dialog at once.
 * Skip posts beginner levels through the same post-then-load chain, and Set saves the start date,
 * dates Gym workouts on consecutive days and opens the dashboard.
 */
package ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import ui.customui.StemBoldTextView;
import ui.customui.StemRegularTextView;

import utils.Constants;
import utils.Helper;

/**
 * The entry dialog, calculateResult and the date dialog share state through value and startingDate
 * rather than passing it between calls.
 */
public class SitandReachFragment extends Fragment {

    DatePickerDialog StartTime;
    ImageView videoBT;
    /**
     * Shows the number as typed plus a trailing space, and Next uses it as the check that a
     * reading was entered.
     */
    StemBoldTextView readingsTV;
    /**
     * pbRL is the progress overlay shown while network requests run and hidden by their callbacks.
     */
    RelativeLayout nextBT, pbRL;
    LinearLayout container;
    /**
     * When checked, calculateResult negates the reading, for a reach that stops short of the toes.
     */
    CheckBox negativeCB;
    private RelativeLayout skipBT;
    /**
     * Start date as a Helper date string; it is null until the picker reports a change or Set
     * fills it, and Set writes it to preferences.
     */
    String startingDate;


    ArrayList<CompleteWorkout> workoutList;


    /**
     * onCreateView splits this text at every period, so each period-ended piece becomes one
     * bullet.
     */
    String msg = "This simple test is designed to measure the flexibility of your hamstrings and lower back." +
            " The sit and reach test has long been used as a test to represent a person's flexibility, though flexibility may differ around the body." +


            "Equipment\n" +
            "ruler, step (optional, you could make your own sit and reach box if keen too)" +


            "Remove your shoes and sit on a flat surface, legs extended in front of the body, toes pointing up and feet slightly apart, " +
            "with the soles of the feet against the base of the step (if there is no step, just any flat surface will do). " +
            "Place the ruler on the ground between your legs or on the top of the step. " +
            "Place one hand on top of the other, then reach slowly forward. At the point of your greatest reach, hold for a couple of seconds, and measure how far you have reached." +
            " If you have trouble straightening you legs, get a friend to help by holding the knees down flush with the ground. " +
            "Mark or take note of your best score, take a measure in cm or inches beyond the base of your foot, or you did not reach your toes, measure how far before the feet you were (a negative measurement score)." +
            "Mark or take note of your best score, take a measure in cm or inches beyond the base of your foot, or you did not reach your toes, measure how far before the feet you were (a negative measurement score).";


    /**
     * Reading in whole centimetres as text, written by the dialog's OK button and parsed by
     * calculateResult, which is only called from that button.
     */
    String value = "1";

    public SitandReachFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sitandreach, container, false);
        LinearLayout listlayout = (LinearLayout) rootView.findViewById(R.id.container);
        pbRL = (RelativeLayout) rootView.findViewById(R.id.pb_rl);
        negativeCB = (CheckBox) rootView.findViewById(R.id.negative_cb);

        videoBT = (ImageView) rootView.findViewById(R.id.video_bt);
        videoBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a YouTube search for a demonstration of the test.
                openYoutube("How to Perform Sit and Reach Test");
            }
        });

        readingsTV = (StemBoldTextView) rootView.findViewById(R.id.readings_tv);


        readingsTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The OK button of this dialog updates readingsTV, value and the host's
                // flexibility level together.
                showDialog(getActivity(), "Enter the distance Measured");
            }
        });


        nextBT = (RelativeLayout) rootView.findViewById(R.id.next_bt);

        nextBT.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog appends a space to the label, so spaces are stripped before the empty
                // test; "5 " passes, while a label never filled blocks Next.
                if (readingsTV.getText().toString().replace(" ", "").isEmpty()) {
                    Toast.makeText(getActivity(), "please enter the recorded value.", Toast.LENGTH_SHORT).show();
                } else {

                    FitnessAssessment fitnessAssessment = new FitnessAssessment();
                    // Levels come from the host activity; flexibility was set there by
                    // calculateResult when OK was pressed in the entry dialog.
                    fitnessAssessment.setAerobicCapacity(((FitnessAssessmentActivity) getActivity()).getAerobicCapacity());
                    fitnessAssessment.setFlexibility(((FitnessAssessmentActivity) getActivity()).getFlexibility());
                    fitnessAssessment.setMuscularStrength(((FitnessAssessmentActivity) getActivity()).getMuscleStrength());
                    String userid = Helper.getPreferences(getActivity(), "userid");

                    if (Helper.isNetworkAvailable(getActivity())) {
                        // Gym users must save the assessment and fetch a program first, a chain
                        // that ends in showDateDialog; other environments skip both requests.
                        if (Helper.getPreferences(getActivity(), "environment").equalsIgnoreCase("Gym")) {
                            postUserFitnessAssessment(getActivity(), userid, fitnessAssessment);
                        } else {
                            showDateDialog();
                            pbRL.setVisibility(View.GONE);
                        }
                    } else {
                        Toast.makeText(getActivity(), "No internet Connection!!", Toast.LENGTH_SHORT).show();
                    }


                }

            }
        });
        skipBT = (RelativeLayout) rootView.findViewById(R.id.skip_bt);
        skipBT.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Skipping sends beginner for all three levels with an empty last argument and
                // takes the post-then-load chain in every environment.
                FitnessAssessment fitnessAssessment = new FitnessAssessment("beginner", "beginner", "beginner", "");
                String userid = Helper.getPreferences(getActivity(), "userid");
                if (Helper.isNetworkAvailable(getActivity())) {
                    postUserFitnessAssessment(getActivity(), userid, fitnessAssessment);
                } else {
                    Toast.makeText(getActivity(), "No internet Connection!!", Toast.LENGTH_SHORT).show();
                }

            }
        });


        // Today's date from the device clock becomes the initial selection of StartTime.
        Calendar mcurrentDate = Calendar.getInstance();
        int mYear = mcurrentDate.get(Calendar.YEAR);
        int mMonth = mcurrentDate.get(Calendar.MONTH);
        int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);


        StartTime = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int selectedyear, int selectedmonth, int selectedday) {


                Calendar mcurrentDate = Calendar.getInstance();
                mcurrentDate.set(selectedyear, selectedmonth, selectedday);


            }
        }, mYear, mMonth, mDay);


        // Show each sentence of the instructions as a bullet point
        String[] msgs = msg.split("\\.");


        // Each piece gets "\n • " in front and its period back; split drops the empty piece after
        // the final period, so no empty bullet appears.
        for (int i = 0; i < msgs.length; i++) {
            StemRegularTextView tv = new StemRegularTextView(getActivity());
            tv.setText("\n \u2022 " + msgs[i] + ".");
            tv.setTextColor(Color.WHITE);
            listlayout.addView(tv);
        }


        return rootView;

    }


    /**
     * Builds an untitled dialog from dialog_input that cannot be dismissed by Back or an outside
     * tap, so only OK or Cancel closes it; the unit starts as cm.
     */
    public void showDialog(Activity activity, String title) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_input);

        RadioGroup rg = (RadioGroup) dialog.findViewById(R.id.rg);
        final StemRegularTextView unit_tv = (StemRegularTextView) dialog.findViewById(R.id.unit_tv);
        StemRegularTextView titleTV = (StemRegularTextView) dialog.findViewById(R.id.title_tv);
        titleTV.setText(title);
        unit_tv.setText("cm");

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton selectedBT = (RadioButton) group.findViewById(checkedId);
                // The unit label follows the text of the chosen radio button. The OK button reads
                // it to convert inches to cm.
                unit_tv.setText(selectedBT.getText().toString());
            }
        });


        final EditText weight_et = (EditText) dialog.findViewById(R.id.weight_et);

        RelativeLayout okBT = (RelativeLayout) dialog.findViewById(R.id.ok_bt);
        okBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The label keeps the number in the unit typed, while value may be converted to
                // centimetres below.
                readingsTV.setText(weight_et.getText().toString() + " ");
                value = weight_et.getText().toString();
                // calculateResult's levels are in cm, so a reading in inches is converted first.
                if (unit_tv.getText().toString().equals("in") && !value.trim().isEmpty())
                    value = String.valueOf(Math.round(Integer.parseInt(value.trim()) * 2.54));

                // Example: 4 entered in inches becomes round(10.16) = 10, which calculateResult
                // rates advance. Cancel skips all of this and leaves the previous reading.
                calculateResult();

                dialog.dismiss();
            }
        });

        RelativeLayout cancelBT = (RelativeLayout) dialog.findViewById(R.id.cancel_bt);
        cancelBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Sends a search intent restricted to the YouTube package with the keyword as its query extra,
     * started in a new task.
     */
    public void openYoutube(String keyword) {
        Intent intent = new Intent(Intent.ACTION_SEARCH);
        intent.setPackage("com.google.android.youtube");
        intent.putExtra("query", keyword);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    /**
     * Maps value in cm to a level: 0 or below is beginner, 1 to 7 intermediate, 8 and up advance.
     * The three ranges cover every int, so aim never stays empty. Example: 5 with negativeCB
     * checked becomes -5, beginner; 7 is intermediate; 8 is advance.
     */
    public void calculateResult() {
        String aim = "";
        // An empty or single-space value counts as 0 and so rates beginner.
        if (value.isEmpty() || value.equals("") || value.equals(" ")) {
            value = "0";
        }

        int valint = Integer.parseInt(value);
        if (negativeCB.isChecked()) {
            valint = valint * -1;
        }


        if (valint <= 0) {
            aim = "beginner";
        }
        if (valint > 0 && valint < 8) {
            aim = "intermediate";
        }
        if (valint >= 8) {
            aim = "advance";
        }

        ((FitnessAssessmentActivity) getActivity()).setFlexibility(aim);


    }


    /**
     * Sends the assessment as JSON built by Gson. On success it loads the training program, which
     * leads on to the date dialog. On failure it hides the progress view and shows a message.
     */
    public void postUserFitnessAssessment(final Context context, String userid, FitnessAssessment fitnessAssessment) {

        // Shown here and hidden by this method's error listener or by getTrainingProgram's
        // callbacks.
        pbRL.setVisibility(View.VISIBLE);

        String url = Constants.getUserFitnessAssessmentURL(userid);

        Gson gson = new Gson();

        // Gson serialises the assessment's fields, and the text is parsed again because
        // JsonObjectRequest takes a JSONObject body.
        String body = gson.toJson(fitnessAssessment);


        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(body);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonObj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("iii", response + "");


                        // The response body is only logged; success chains straight into the
                        // program load, with the user id read again from preferences.
                        getTrainingProgram(getActivity(), Helper.getPreferences(getActivity(), "userid"));

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        pbRL.setVisibility(View.GONE);
                        Toast.makeText(context, "Could not save the assessment. Please try again.", Toast.LENGTH_SHORT).show();

                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // Basic auth from the Base64 of the fixed credential string; NO_WRAP keeps line
                // breaks out of the header value.
                String encoded = Base64.encodeToString(("API_USERNAME:API_PASSWORD").getBytes(), Base64.NO_WRAP);
                String auth = "Basic " + encoded;
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", auth);
                headers.put("Accept", "application/json");

                return headers;
            }
        };

        // Each attempt may wait 180000 ms, three minutes, before Volley's default retry count and
        // backoff apply.
        request.setRetryPolicy
                (new DefaultRetryPolicy(180000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue rq = Helper.getRequestQueue(context);
        rq.add(request);


    }


    /**
     * Fetches the user's program as a TrainingProgramResponse and stores it under the
     * trainingprogram preference, where the Set button reads it back for Gym users. Only the
     * assessment post's success listener calls it here.
     */
    public void getTrainingProgram(final Context context, String userid) {


        pbRL.setVisibility(View.VISIBLE);

        String url = Constants.getTrainingprogramUrl(userid);


        GsonRequest request = new GsonRequest(url, TrainingProgramResponse.class,
                null, new Response.Listener<TrainingProgramResponse>() {


            @Override
            public void onResponse(TrainingProgramResponse response) {
                // Re-serialising with Gson stores JSON that Gson's fromJson in the Set button can
                // read back into the same class.
                String trainingprogram = new Gson().toJson(response);

                if (trainingprogram != null && !trainingprogram.isEmpty()) {
                    try {
                        Helper.setPreferences(getActivity(), "trainingprogram", trainingprogram);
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
                // On failure no date dialog opens, so the user stays on this screen and can press
                // Next again.
                pbRL.setVisibility(View.GONE);
                Toast.makeText(context, "Could not load the training program. Please try again.", Toast.LENGTH_SHORT).show();
            }
        });

        request.setRetryPolicy
                (new DefaultRetryPolicy(180000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = Helper.getRequestQueue(context);
        queue.add(request);
    }


    /**
     * Asks for the program start date in a spinner-style picker with the calendar view hidden.
     * Every press of Set ends on DashboardActivity; Cancel only closes the dialog.
     */
    public void showDateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final DatePicker datePicker = new DatePicker(getActivity());
        datePicker.setCalendarViewShown(false);

        // The minimum is one second before now, so past days cannot be chosen while today stays
        // selectable.
        datePicker.setMinDate(System.currentTimeMillis() - 1000);

        // startingDate is only updated through this listener on API 26 and above. On older
        // versions the Set button reads the date from the picker.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            datePicker.setOnDateChangedListener(new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // A Calendar for now with its year, month and day replaced; only the date
                    // string built from it is kept.
                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.YEAR, year);
                    cal.set(Calendar.MONTH, monthOfYear);
                    cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    startingDate = Helper.getDateString(cal.getTime());

                }
            });
        }

        builder.setCustomTitle(getLayoutInflater().inflate(R.layout.datepicker_title, null));
        builder.setView(datePicker);


        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel saves nothing, and startingDate keeps any date already recorded by the
                // listener.
                dialog.cancel();
            }
        });

        builder.setPositiveButton("Set", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    Calendar cal = Calendar.getInstance();
                    // Below API 26 the date is read from the picker when Set is pressed, since no
                    // listener was attached.
                    cal.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                    startingDate = Helper.getDateString(cal.getTime());
                }
                // With no date recorded, today is used, which is also the picker's initial date.
                if (startingDate == null) {
                    startingDate = Helper.getDateString(new Date());
                }
                // The start date is saved in every environment before the Gym-only scheduling
                // below.
                Helper.setPreferences(getActivity(), "startingdate", startingDate);


                if (Helper.getPreferences(getActivity(), "environment").equalsIgnoreCase("Gym")) {

                    // For Gym users this JSON was stored by getTrainingProgram just before the
                    // dialog opened.
                    String trainingProgramJSON = Helper.getPreferences(getActivity(), "trainingprogram");


                    TrainingProgramResponse tpr = new Gson().fromJson(trainingProgramJSON, TrainingProgramResponse.class);


                    // Give each workout a consecutive day, beginning with the chosen start date
                    ArrayList<CompleteWorkout> workoutList = tpr.getWorkouts();
                    // Example: with three workouts and start day D, the workouts get D, D+1 and
                    // D+2.
                    String currentdate = startingDate;

                    for (CompleteWorkout workout : workoutList) {
                        workout.setDate(currentdate);


                        Date date = Helper.getDateObject(currentdate);

                        Calendar calendar = Calendar.getInstance();

                        calendar.setTime(date);

                        // Adding to DAY_OF_MONTH rolls over month and year ends, so the last day
                        // of a month is followed by the first of the next.
                        calendar.add(Calendar.DAY_OF_MONTH, 1);


                        currentdate = Helper.getDateString(calendar.getTime());

                    }


                    String trainingProgram = new Gson().toJson(tpr);
                    // enddate is the date given to the last workout, D+2 in the example above; the
                    // list needs at least one workout for this lookup.
                    String enddate = tpr.getWorkouts().get(tpr.getWorkouts().size() - 1).getDate();
                    Helper.setPreferences(getActivity(), "enddate", enddate);
                    Helper.setPreferences(getActivity(), "trainingprogram", trainingProgram);


                } else {
                    // Non-Gym users get LoadingActivity started and still continue to the
                    // dashboard below.
                    startActivity(new Intent(getActivity(), LoadingActivity.class));
                }


                // CLEAR_TOP plus finishing the host activity keeps Back from returning to the
                // assessment.
                Intent intent = new Intent(getActivity().getApplicationContext(), DashboardActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                getActivity().finish();

                pbRL.setVisibility(View.GONE);

            }
        });


        builder.show();
    }

}
