package ui.activities;

import static org.junit.Assert.*;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import db.DataBaseManager;
import standin.Backend;
import testing.TestApp;
import utils.Helper;

@RunWith(RobolectricTestRunner.class)
public class LandingPageActivityTest {
    DataBaseManager db;

    @Before
    public void setUp() {
        Backend.start();
        db = TestApp.freshDatabase();
        TestApp.newDevice();
    }

    @Test
    public void firstRunRegistersTheDeviceAndStoresTheCatalogues() throws Exception {
        Intent launch = TestApp.context().getPackageManager().getLaunchIntentForPackage(TestApp.context().getPackageName());
        Intent next = TestApp.settle(TestApp.open(launch));

        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(Helper.getPreferences(TestApp.context(), "useremailid").endsWith("@trainly.example"));
        assertNotNull(Helper.getPreferences(TestApp.context(), "userid"));
        assertTrue(TestApp.waitFor(() -> !db.getPhysicalActivities().isEmpty()));
        assertFalse(db.fetchExerciseList().isEmpty());
        assertFalse(db.fetchFoodItemList().get(0).getUnit().isEmpty());
        assertFalse(db.getPhysicalActivities().get(0).getIntensity().isEmpty());
    }
}
