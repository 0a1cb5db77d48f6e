/*
 * Subclasses must call this onCreate before adding their views, since it sets the base layout and
 * assigns drawer. The theme must supply an action bar, because getSupportActionBar is used without
 * a null check to turn its home button into the drawer toggle.
 */
package ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import intensify.fit.homeandgymtrainer.R;

/**
 * Base of the main screens: they add their content into {@code drawer} at index 0. The action
 * bar's menu button opens the side menu, the way to the Fitcoins rules and the store.
 */
public class BaseActivity extends AppCompatActivity {
    protected DrawerLayout drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        drawer = findViewById(R.id.drawer_layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // DrawerArrowDrawable shows the menu icon in place of the usual back arrow.
        getSupportActionBar().setHomeAsUpIndicator(new DrawerArrowDrawable(getSupportActionBar().getThemedContext()));

        ListView menuLV = findViewById(R.id.menu_lv);
        menuLV.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new String[]{"Get Fitcoins", "Store"}));
        menuLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawer.closeDrawers();
                // Positions follow the two labels above: 0 opens the Fitcoins rules and any other
                // position the store. The drawer closes first so it is shut on return.
                startActivity(new Intent(BaseActivity.this, position == 0 ? GetFitcoinsandRulesActivity.class : MarketActivity.class));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With the home button turned into the drawer icon, its id opens the drawer rather than
        // navigating up.
        if (item.getItemId() == android.R.id.home) {
            drawer.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
