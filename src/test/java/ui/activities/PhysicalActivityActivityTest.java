/*
 * Checks the calorie estimate on the activity screen for the first activity in the backend data
 * file, then the activity item returned as the result when it is added.
 */
package ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileReader;

import db.dbmodel.ActivityItem;
import db.dbmodel.PhysicalActivity;
import intensify.fit.homeandgymtrainer.R;
import testing.TestApp;
import utils.Constants;

@RunWith(RobolectricTestRunner.class)
public class PhysicalActivityActivityTest {

    @Test
    public void caloriesFollowIntensityPerHourAndMinutes() throws Exception {
        // Running,Jogging: Light 480, Moderate 600, Vigorous 800 kcal an hour
        PhysicalActivity running = new Gson().fromJson(new FileReader("stubs/backend/data/activities.json"), PhysicalActivity[].class)[0];
        Activity item = TestApp.open(new Intent(TestApp.context(), PhysicalActivityActivity.class).putExtra("physicalactivityitem", running));
        TextView total = item.findViewById(R.id.totcal_tv);
        EditText minutes = item.findViewById(R.id.duration_et);
        // The opening total is 240, the Light rate of 480 an hour over 30 minutes: 480 × 30 / 60.
        assertEquals("240 Cals", total.getText().toString());
        ((Spinner) item.findViewById(R.id.intensity_sp)).setSelection(2);
        // Index 2 is Vigorous. The spinner's selection callback is posted to the main looper, so
        // the looper is idled before the total is read.
        shadowOf(Looper.getMainLooper()).idle();
        // 800 × 30 / 60 = 400.
        assertEquals("400 Cals", total.getText().toString());
        minutes.setText("");
        // An empty duration counts as zero minutes.
        assertEquals("0 Cals", total.getText().toString());
        minutes.setText("50");
        // 800 × 50 / 60 = 666.67, and the shown total drops the fraction to 666.
        assertEquals("666 Cals", total.getText().toString());

        item.findViewById(R.id.add_bt).performClick();
        ActivityItem logged = (ActivityItem) shadowOf(item).getResultIntent().getSerializableExtra(Constants.ACTIVITYITEM);
        assertEquals("Running", logged.getName());
        // The stored duration keeps a trailing space after "min".
        assertEquals("50 min ", logged.getDuration());
        assertEquals("Vigorous", logged.getIntensity());
        assertEquals("666", logged.getCalories());
    }
}
