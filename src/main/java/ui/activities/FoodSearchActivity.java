/*
 * Loads every food item from the database in the background, lists each comma separated part of
 * their names as a separate entry, and filters that list as the user types. While loading, a
 * cancelable dialog with a spinner is shown; MyTask stores the loaded items in list, then fills
 * the list view and closes the dialog. Picking an entry opens FoodItemActivity for a result, and
 * whatever it returns is passed straight on to this activity's own caller before it finishes.
 */
package ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import db.dbmodel.FoodItem;

import intensify.fit.homeandgymtrainer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ui.adapters.FoodResultAdapter;
import ui.customui.StemRegularTextView;

public class FoodSearchActivity extends Activity {
    EditText searchET;
    ListView resultLV;
    /**
     * Request code used for FoodItemActivity; onActivityResult does not check it.
     */
    int REQUESTCODE = 2;

    private StemRegularTextView msgTV;
    /**
     * All food items from the database, null until MyTask finishes; both list builders read it.
     */
    List<FoodItem> list;
    private ProgressDialog progressDialog;
    /**
     * The loading dialog created by setProgressDialog and closed by MyTask.
     */
    AlertDialog dialog;
    private MyTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fooditemsearch);

        msgTV = (StemRegularTextView) findViewById(R.id.msg_tv);
        msgTV.setText("Food item not found");
        searchET = (EditText) findViewById(R.id.search_et);
        resultLV = (ListView) findViewById(R.id.lv);

        progressDialog = new ProgressDialog(this);


        searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field shows the full sorted list again; one or two characters leave
                // the current results as they are, and three or more filter them.
                if (s.length() == 0){
                    getAllnameList();
                    msgTV.setVisibility(View.GONE);
                }
                else if (s.length() > 2){
                    populateResult(s.toString());
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The dialog must exist before the task starts, since onPostExecute dismisses it.
        setProgressDialog();
        task = new MyTask();
        task.execute();

        resultLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FoodItem foodItem = (FoodItem) parent.getItemAtPosition(position);
                Intent intent =  new Intent(FoodSearchActivity.this, FoodItemActivity.class).putExtra("fooditem",foodItem);
                // The entry's name is already a single trimmed part with no comma, so
                // FoodItemActivity's split on commas keeps it whole.
                startActivityForResult(intent, REQUESTCODE);
            }
        });

    }



    public void populateResult(String q){
        DataBaseManager.getInstance(this).fetchUnitList();
        // Typing before loading has finished changes nothing.
        if (this.list == null) {
            return;
        }
        ArrayList<FoodItem> list2 = new ArrayList<>();
        for(FoodItem f : this.list ){
            String[] names=null ;
            try {
                names = f.getName().split(",");
            } catch (Exception e){
                e.getMessage();
            }
            if (names == null) {
                continue;
            }

            // each comma separated part of a name is listed as its own item
            for(String s : names){
                // A part matches when its trimmed, lowercase text contains the lowercase query;
                // for example, the name Milk, whole with query mil yields one entry named Milk.
                if (s.toLowerCase().trim().startsWith(q.toLowerCase()) || s.toLowerCase().trim().contains(q.toLowerCase())) {
                    // Each entry is a new FoodItem that takes the source's nutrition, units and
                    // type, so FoodItemActivity computes values from the full item's data.
                    FoodItem fi = new FoodItem();
                    fi.setName(s.trim());
                    fi.setNutrition(f.getNutrition());
                    fi.setUnit(f.getUnit());
                    fi.setType(f.getType());
                    // Parts that are empty after trimming, such as one between two adjacent
                    // commas, are dropped.
                    if (!fi.getName().isEmpty() && !fi.getName().equals(" ")){
                        list2.add(fi);
                    }
                }
            }
        }
        // Filtered results keep database order and are not sorted, unlike getAllnameList.
        if (list2.isEmpty()){
            msgTV.setVisibility(View.VISIBLE);
        }
        else{
            msgTV.setVisibility(View.GONE);
        }

        FoodResultAdapter foodResultAdapter = new FoodResultAdapter(list2, this);
        resultLV.setAdapter(foodResultAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any outcome, including a cancel, is handed on unchanged to this activity's caller, and
        // the search screen closes.
        setResult(resultCode,data);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (task != null) {
            // With cancel(false) a running query is not interrupted, but AsyncTask then skips
            // onPostExecute, so it will not touch this destroyed activity's views.
            task.cancel(false);
        }
        // Dismissing here keeps the dialog window from outliving the activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Expects list to be loaded; builds one entry per non-empty name part with no query check,
     * then sorts them with MyComparator.
     */
    public void getAllnameList(){
        ArrayList<FoodItem> list2= new ArrayList<>();

        for(FoodItem f : this.list){
            String[] names =null;
            try {
                names = f.getName().split(",");
            } catch (Exception e){
                e.getMessage();
            }
            if (names == null) {
                continue;
            }

            for(String s : names){
                    FoodItem fi = new FoodItem();
                    fi.setName(s.trim());
                fi.setNutrition(f.getNutrition());
                fi.setUnit(f.getUnit());
                fi.setType(f.getType());
                    if (!fi.getName().isEmpty() && !fi.getName().equals(" ")){
                        list2.add(fi);
                    }
            }
        }

        Collections.sort(list2, new MyComparator());
        FoodResultAdapter foodResultAdapter = new FoodResultAdapter(list2, this);
        resultLV.setAdapter(foodResultAdapter);
    }


    class MyTask extends AsyncTask<Void, Void, Void>{
        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the main thread; list is assigned here and first read in onPostExecute.
            list = DataBaseManager.getInstance(FoodSearchActivity.this).fetchFoodItemList();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread, so it can fill the list view and close the dialog.
            getAllnameList();
            dialog.dismiss();
        }
    }


    /**
     * Builds a horizontal row with a spinner and text in code and uses it as the dialog's view;
     * the dialog is cancelable, so a back press can close it before loading ends.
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
        // The window size is changed after show so the dialog wraps its content instead of using
        // the default width.
        if (dialog.getWindow() != null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(layoutParams);
        }
    }

}
