/*
 * Lets the user pick a physical activity from the database. A background AsyncTask loads every
 * activity while a progress dialog shows. It then lists each comma-separated part of each stored
 * name as its own entry, copying intensity, unit and type. Typing filters the list: empty text
 * restores the full list, three or more characters filter by prefix ignoring case, and one or two
 * characters leave the list as it is. Tapping an entry opens PhysicalActivityActivity for a
 * result, which is passed back to this screen's caller before it finishes.
 */
package ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import db.DataBaseManager;
import db.dbmodel.PhysicalActivity;

import intensify.fit.homeandgymtrainer.R;

import java.util.ArrayList;
import java.util.List;

import ui.adapters.ActivitiesResultAdapter;
import ui.customui.StemRegularTextView;

public class ActivitySearchActivity extends Activity {

    private AlertDialog dialog;
    EditText searchET;
    ListView resultLV;
    StemRegularTextView msgTV;
    /**
     * Null until MyTask finishes; both populate methods return early while it is null, so typing
     * before the load completes changes nothing.
     */
    List<PhysicalActivity> list;
    /**
     * Request code for PhysicalActivityActivity; onActivityResult does not check it.
     */
    int REQUESTCODE=2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fooditemsearch);
        searchET = findViewById(R.id.search_et);
        resultLV = findViewById(R.id.lv);
        msgTV = findViewById(R.id.msg_tv);
        searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field re-shows everything and hides the no-match message; lengths 1
                // and 2 are ignored, so the list keeps its last state.
                if (s.length() == 0) {
                    populateAllResult();
                    msgTV.setVisibility(View.GONE);
                } else if (s.length() > 2) {
                    populateResult(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The dialog is shown before the load starts and dismissed in onPostExecute once the list
        // is filled.
        setProgressDialog();
        new MyTask().execute();
        //handle item click on the activity list
        resultLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The entry is a split copy built by a populate method, not the stored row;
                // putExtra requires PhysicalActivity to be Serializable or Parcelable.
                PhysicalActivity activtyitem = (PhysicalActivity) adapterView.getItemAtPosition(position);
                startActivityForResult(new Intent(ActivitySearchActivity.this, PhysicalActivityActivity.class)
                                .putExtra("physicalactivityitem" , activtyitem)
                        , REQUESTCODE);
            }
        });


    }

    /**
     * Splits each stored name on commas and keeps the parts whose lowercase form starts with the
     * lowercase query. The prefix test runs before trimming, so for "Running, Jogging" the query
     * "run" matches "Running", but "jog" does not match " Jogging".
     */
    public void populateResult(String query) {
        if (list == null) {
            return;
        }
        List<PhysicalActivity> list1 = new ArrayList<>();
        for (PhysicalActivity foodItem : list) {
            String[] array = null;
            try {
                array = foodItem.getName().split(",");
            } catch (Exception e) {
                e.getMessage();
            }
            for (String name : array) {
                if (name.toLowerCase().startsWith(query.toLowerCase())) {
                    PhysicalActivity foodItem1 = new PhysicalActivity();
                    foodItem1.setName(name.trim());
                    foodItem1.setIntensity(foodItem.getIntensity());
                    foodItem1.setUnit(foodItem.getUnit());
                    foodItem1.setType(foodItem.getType());
                    // Trimmed empty parts are dropped; for "A,,B", split gives "A", "" and "B",
                    // and only "A" and "B" are kept.
                    if (!foodItem1.getName().isEmpty() && !foodItem1.getName().equals(" ")) {
                        list1.add(foodItem1);
                    }
                }


            }

        }
       
        // The no-match message appears only when the filter yields nothing; a new adapter replaces
        // the list either way.
        if (list1.isEmpty()) {
            msgTV.setVisibility(View.VISIBLE);
        } else
            msgTV.setVisibility(View.GONE);

        resultLV.setAdapter(new ActivitiesResultAdapter(list1, this));

    }

    /**
     * Same split and copy as populateResult, with no prefix test, so every non-empty part becomes
     * a row.
     */
    public void populateAllResult() {
        if (list == null) {
            return;
        }
        List<PhysicalActivity> list1 = new ArrayList<>();
        for (PhysicalActivity foodItem : list) {
            String[] array = null;
            try {
                array = foodItem.getName().split(",");
            } catch (Exception e) {
                e.getMessage();
            }
            for (String name : array) {
                PhysicalActivity foodItem1 = new PhysicalActivity();
                foodItem1.setName(name.trim());
                foodItem1.setIntensity(foodItem.getIntensity());
                foodItem1.setUnit(foodItem.getUnit());
                foodItem1.setType(foodItem.getType());
                if (!foodItem1.getName().isEmpty() && !foodItem1.getName().equals(" ")) {
                    list1.add(foodItem1);
                }


            }

        }
        resultLV.setAdapter(new ActivitiesResultAdapter(list1, this));
    }

    /**
     * Forwards whatever result and data come back, including a cancel, to this activity's caller,
     * then finishes so the search screen is not returned to.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode,data);
        finish();
    }
    /**
     * Builds the loading dialog in code as a horizontal row with an indeterminate spinner and a
     * label; it is cancelable, so the user can dismiss it before loading ends.
     */
    public void setProgressDialog() {

        int llPadding = 30;
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setBackgroundColor(getResources().getColor(R.color.backgroundcolor));
        ll.setPadding(llPadding, llPadding, llPadding, llPadding);
        ll.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        llParam.gravity = Gravity.CENTER;
        ll.setLayoutParams(llParam);

        ProgressBar progressBar = new ProgressBar(this);
        progressBar.setIndeterminate(true);
        progressBar.setPadding(0, 0, llPadding, 0);
        progressBar.setLayoutParams(llParam);

        llParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        llParam.gravity = Gravity.CENTER;
        StemRegularTextView tvText = new StemRegularTextView(this);
        tvText.setText("fetching food items");
        tvText.setTextColor(Color.parseColor("#ffffff"));
        tvText.setTextSize(15);
        tvText.setLayoutParams(llParam);

        ll.addView(progressBar);
        ll.addView(tvText);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setView(ll);

        dialog = builder.create();
        dialog.show();
        // After show, the window is resized to wrap its content instead of the default dialog
        // width; the null check guards a dialog without a window.
        if (dialog.getWindow() != null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * Runs the database query off the UI thread. onPostExecute runs on the UI thread, so it can
     * safely fill the ListView and dismiss the dialog once list is set.
     */
    class MyTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            list = DataBaseManager.getInstance(ActivitySearchActivity.this).getPhysicalActivities();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            populateAllResult();
            dialog.dismiss();
        }
    }
}
