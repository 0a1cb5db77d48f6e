/*
 * Shows one food item, lets the user pick a quantity and a unit with two number pickers, and
 * returns the chosen portion as a MealItem to the calling activity. The item's nutrition values
 * are taken as amounts per 100 and scaled by the unit's serve amount times the picked quantity.
 * Each picker change first updates the shared fields (quantitySelected, q, serve), then
 * calculateValues recomputes the rounded totals, and setValues shows them and copies them into
 * finalNutrition. The add button packs those last values, plus any ids and action passed in, into
 * the result intent and finishes.
 */
package ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;

import db.dbmodel.FoodItem;
import db.dbmodel.MealItem;
import db.dbmodel.Nutrition;
import db.dbmodel.Unit;

import intensify.fit.homeandgymtrainer.R;

import java.util.ArrayList;

import ui.customui.StemBoldTextView;
import ui.customui.StemRegularTextView;
import ui.fragments.UserStatFragment;

import utils.Helper;

public class FoodItemActivity extends Activity {

    StemBoldTextView foodnameTV;
    StemRegularTextView caloriesTV, proteinTV, carbsTV, fatTV, fiberTV;
    /**
     * Totals for the current portion, rounded to one decimal place and filled by calculateValues.
     */
    float calories, protein, carb, fat, fiber;
    /**
     * Per-unit values, which are the base per-100 amounts divided by 100.
     */
    float ncalories, nprotein, ncarb, nfat, nfiber;
    FoodItem foodItem;
    NumberPicker  quantityNP, unitNP;
    RelativeLayout addBT;
    /**
     * Amount one picked unit counts for against the per-100 base: 1 for grams or ml, otherwise the
     * number Helper.getNum reads from the unit's serve value.
     */
    float serve;
    /**
     * Numeric value of the picked quantity; the displayed amount is serve times q.
     */
    float q;
    ArrayList<Unit> unit;
    String unitSelected;
    String quantitySelected;
    String[] unitNames;
    int id;
    int serverid;
    /**
     * Choices shown by quantityNP; the picker value is an index into this array, and index 3 is
     * the default of one.
     */
    String[] quantity = new String[]{"0.25","0.5","0.75","1","1.5","2","2.5","3","4","5","6","7","8","9","10","15",
            "20","25","30","35","40","45","50","60","70","80","90","100","150","200","250","300","350",
            "400","450","500","600","700","800","900","1000","1500","2000"};

    /**
     * Created once per activity and overwritten by each setValues call; the add button attaches
     * this same object to the MealItem.
     */
    private Nutrition finalNutrition;
String action="none";

    public FoodItemActivity() {
        finalNutrition = new Nutrition();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fooditem);
        addBT = (RelativeLayout) findViewById(R.id.add_bt);
        foodnameTV = (StemBoldTextView) findViewById(R.id.foodname_tv);
        caloriesTV = (StemRegularTextView) findViewById(R.id.calories_tv);
        proteinTV = (StemRegularTextView) findViewById(R.id.proteins_tv);
        carbsTV = (StemRegularTextView) findViewById(R.id.carbs_tv);
        fatTV = (StemRegularTextView) findViewById(R.id.fats_tv);
        fiberTV = (StemRegularTextView) findViewById(R.id.fiber_tv);

        quantityNP = (NumberPicker) findViewById(R.id.quantity_np);
        unitNP = (NumberPicker) findViewById(R.id.unit_np);

        if(getIntent().getExtras() != null){
            foodItem = (FoodItem) getIntent().getSerializableExtra("fooditem");
            action = getIntent().getStringExtra("action");
            // 9000 and 9001 mark an id that was not passed in
            id = getIntent().getIntExtra("id", 9000);
            serverid = getIntent().getIntExtra("serverid", 9001);

            // A missing action, or any casing of none, becomes exactly none, which is the value
            // sent back with the result.
            if(action == null || action.equalsIgnoreCase("none"))
                action = "none";
        }

        if (foodItem != null) {
            foodnameTV.setText(foodItem.getName().split(",")[0]);

            unit = new ArrayList<>(foodItem.getUnit());
            // unitNames keeps the same order as unit, so one unitNP index selects from both.
            unitNames = new String[unit.size()];

            for(int i=0; i<unit.size(); i++){
                unitNames[i] = unit.get(i).getName();
            }

            quantitySelected = quantity[3];
            q = Float.parseFloat(quantity[3]);

            // The first unit is the starting choice, which matches unitNP's default value of 0.
            unitSelected = unit.get(0).getName();
            if (unitSelected.equalsIgnoreCase("grams") || unitSelected.equalsIgnoreCase("ml")){
                serve = 1;
            }
            else
                serve = Helper.getNum(unit.get(0).getServe());
            // serve and quantitySelected must be set before this, since calculateValues reads
            // both; q is 1 here, so passing serve equals passing serve times q.
            calculateValues();
            setValues(serve);
        }

        UserStatFragment.setDividerColor(quantityNP, Color.parseColor("#f7941d"));
        UserStatFragment.setNumberPickerTextColor(quantityNP, Color.WHITE);
        UserStatFragment.setDividerColor(unitNP, Color.parseColor("#f7941d"));
        UserStatFragment.setNumberPickerTextColor(unitNP, Color.WHITE);

        quantityNP.setMinValue(0);
        quantityNP.setMaxValue(quantity.length - 1);
        quantityNP.setDisplayedValues(quantity);
        quantityNP.setValue(3);

        unitNP.setMinValue(0);
        unitNP.setMaxValue(unit.size() - 1);
        unitNP.setDisplayedValues(unitNames);

        quantityNP.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // quantitySelected is updated before calculateValues because that method parses
                // it; q is refreshed only afterwards, for the displayed amount.
                quantitySelected = quantity[newVal];
                calculateValues();
                q = Float.parseFloat(quantity[newVal]);
                setValues(serve*q);
            }
        });

        unitNP.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Reads the serve of the unit at the same index, so unit and unitNames must stay
                // aligned; the quantity q picked earlier is kept.
                unitSelected = unitNames[newVal];
                if (unitSelected.equalsIgnoreCase("grams") || unitSelected.equalsIgnoreCase("ml")){
                    serve = 1;
                }
                else
                    serve = Helper.getNum(unit.get(newVal).getServe());
                calculateValues();
                setValues(serve*q);
            }
        });

        addBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built from the values of the last picker change; nothing is recomputed here.
                MealItem m = new MealItem();
                m.setName(foodItem.getName().split(",")[0]);
                m.setCalories(calories + "");
                m.setNutrition(finalNutrition);
                m.setFoodItem(foodItem);
                m.setQuantity(quantitySelected+" "+unitSelected);
                // When those extras were absent the sentinels remain, and the MealItem's ids are
                // left unset.
                if (id != 9000){
                    m.setId(id);
                }
                if (serverid != 9001){
                    m.setServerId(serverid);
                }
                Intent intent = new Intent();
                intent.putExtra("mealitem", m);
                intent.putExtra("action", action);
                setResult(Activity.RESULT_OK, intent);
                FoodItemActivity.this.finish();
            }
        });
    }

    /**
     * Example: a base cal of 250 gives ncalories 2.5; with grams (serve 1) and quantity 1.5 the
     * product is 3.75, which round turns into 3.8. Any base value that is not a number makes
     * Float.parseFloat throw.
     */
    private void calculateValues() {
        Nutrition base100 = foodItem.getNutrition();

        ncalories = (float)Float.parseFloat(base100.getCal())/100;
        nprotein = (float)Float.parseFloat(base100.getProtein())/100;
        ncarb = (float)Float.parseFloat(base100.getCarb())/100;
        nfat = (float)Float.parseFloat(base100.getFat())/100;
        nfiber = (float)Float.parseFloat(base100.getFiber())/100;

        calories = round(ncalories * serve * Float.parseFloat(quantitySelected),1);
        protein = round(nprotein * serve * Float.parseFloat(quantitySelected),1);
        carb =  round(ncarb * serve * Float.parseFloat(quantitySelected),1);
        fat =  round(nfat * serve * Float.parseFloat(quantitySelected),1);
        fiber =  round(nfiber * serve * Float.parseFloat(quantitySelected),1);
   }

    /**
     * t is only the displayed amount, so serve 1 and quantity 2 shows 2.0g; the nutrient texts use
     * the totals from the last calculateValues call.
     */
    public void setValues(float t){
        caloriesTV.setText(t + "g" + " - " +calories + " cal");
        proteinTV.setText(protein + "g");
        carbsTV.setText(carb + "g");
        fatTV.setText(fat + "g");
        fiberTV.setText(fiber + "g");

        finalNutrition.setProtein(protein + "");
        finalNutrition.setCarb(carb + "");
        finalNutrition.setFiber(fiber + "");
        finalNutrition.setFat(fat + "");
        finalNutrition.setCal(calories + "");
    }

    /**
     * Scales by 10 to the power of precision, rounds to a whole number and scales back; with
     * precision 1, 3.75 becomes 37.5, then 38, then 3.8. Math.round on a float returns an int, so
     * scaled values beyond the int range are clamped.
     */
    public static float round(float value, int precision) {
        if (precision<0)
            throw new IllegalArgumentException();

        long factor = (long)Math.pow(10, precision);
        value = value * factor;
        long tmp = Math.round(value);
        return (float)tmp / factor;
    }
}
