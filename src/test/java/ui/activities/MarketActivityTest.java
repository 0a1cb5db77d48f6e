/*
 * Opens the market from the dashboard drawer with 600 coins set in preferences and checks its four
 * items and the coin count shown. The first item's redeem button has a non-colour background,
 * while the second item's is a plain ColorDrawable. Pressing the second item's redeem button
 * starts a mail intent naming item number 2.
 */
package ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import intensify.fit.homeandgymtrainer.R;
import standin.Backend;
import testing.TestApp;
import utils.Helper;

@RunWith(RobolectricTestRunner.class)
public class MarketActivityTest {

    @Before
    public void setUp() {
        Backend.start();
        TestApp.freshDatabase();
        TestApp.newDevice();
    }

    @Test
    public void storeItemsFromTheDrawerAndRedeemByMail() throws Exception {
        Intent toDashboard = TestApp.firstRun();
        // The coin count is set before the market opens, since the screen shows this value.
        Helper.setPreferences(TestApp.context(), "coins", "600");
        Activity market = GetFitcoinsandRulesActivityTest.fromDrawer(toDashboard, 1);
        RecyclerView items = market.findViewById(R.id.picker);
        // The item list fills in after the screen opens, so the first row is waited for.
        assertTrue(TestApp.waitFor(() -> items.findViewHolderForAdapterPosition(0) != null));
        assertEquals(4, items.getAdapter().getItemCount());
        assertEquals("600", ProfileActivityTest.text(market, R.id.myfitcoins_tv));
        View first = items.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Shaker bottle", ((TextView) first.findViewById(R.id.name_tv)).getText().toString());
        assertFalse(first.findViewById(R.id.redeem_bt).getBackground() instanceof ColorDrawable);

        // The next arrow moves the list on, so the second row is waited for in the same way.
        market.findViewById(R.id.next_iv).performClick();
        assertTrue(TestApp.waitFor(() -> items.findViewHolderForAdapterPosition(1) != null));
        View second = items.findViewHolderForAdapterPosition(1).itemView;
        assertTrue(second.findViewById(R.id.redeem_bt).getBackground() instanceof ColorDrawable);
        second.findViewById(R.id.redeem_bt).performClick();
        Intent mail = shadowOf(market).getNextStartedActivity();
        assertEquals("mailto:support@shop.example", mail.getDataString());
        // The mail text names the item by its position and name.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Item no. 2 Gym gloves"));
    }
}
