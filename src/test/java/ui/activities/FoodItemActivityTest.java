/*
 * Checks how the food item screen scales nutrition, using element 1 of foods.json (rice). The
 * default of one 158 g cup gives 158 × 1.30 = 205.4 cal. Quantity position 6 gives 395 g, which is
 * 2.5 cups: 513.5 cal and 395 × 0.027 = 10.665, shown as 10.7g protein. Switching to grams at
 * position 27 gives 100 g and 130.0 cal. Add returns the meal with an action of "none".
 */
package ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileReader;

import db.dbmodel.FoodItem;
import db.dbmodel.MealItem;
import intensify.fit.homeandgymtrainer.R;
import testing.TestApp;

@RunWith(RobolectricTestRunner.class)
public class FoodItemActivityTest {

    @Test
    public void nutritionPer100gScalesByUnitAndQuantity() throws Exception {
        // Rice per 100 g: 130 cal, 2.7 protein, 28 carb; units cup (158 g), bowl (200 g), grams
        FoodItem rice = new Gson().fromJson(new FileReader("stubs/backend/data/foods.json"), FoodItem[].class)[1];
        // The food reaches the screen as the serializable "fooditem" extra.
        Activity item = TestApp.open(new Intent(TestApp.context(), FoodItemActivity.class).putExtra("fooditem", rice));
        TextView calories = item.findViewById(R.id.calories_tv), protein = item.findViewById(R.id.proteins_tv);
        assertEquals("158.0g - 205.4 cal", calories.getText().toString());
        pick(item, R.id.quantity_np, 3, 6);
        assertEquals("395.0g - 513.5 cal", calories.getText().toString());
        assertEquals("10.7g", protein.getText().toString());
        pick(item, R.id.unit_np, 0, 2);
        pick(item, R.id.quantity_np, 6, 27);
        assertEquals("100.0g - 130.0 cal", calories.getText().toString());

        item.findViewById(R.id.add_bt).performClick();
        Intent result = shadowOf(item).getResultIntent();
        MealItem meal = (MealItem) result.getSerializableExtra("mealitem");
        assertEquals("Rice", meal.getName());
        assertEquals("100 grams", meal.getQuantity());
        // Carbohydrate for 100 grams equals the per-100 g value, 28.0.
        assertEquals("28.0", meal.getNutrition().getCarb());
        assertEquals("none", result.getStringExtra("action"));
    }

    static void pick(Activity item, int picker, int from, int to) {
        NumberPicker p = item.findViewById(picker);
        // The value is set before the listener fires, so the picker and the callback agree.
        p.setValue(to);
        shadowOf(p).getOnValueChangeListener().onValueChange(p, from, to);
    }
}
