/*
 * Shows a help screen with a back button and a button that opens the device's auto-start or
 * battery settings. onCreate picks a vendor-specific settings component from the lower-cased
 * manufacturer name and stores it in the intent field, or stores null for other makers. The open
 * button passes that field to openPowerSettings. That method starts the vendor screen only if some
 * activity resolves it, and when the field is null it opens the system battery optimization
 * settings instead.
 */
package ui.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Locale;

import intensify.fit.homeandgymtrainer.R;

public class ReminderFaqActivity extends Activity {
    ImageView backBT;
    RelativeLayout openBt;
    Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminderfaq);

        // Vendor-specific auto-start settings screen, or null to fall back to battery optimization settings
        intent = new Intent();
        // Locale.ROOT keeps the lower-casing independent of the device language.
        String manufacturer = android.os.Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        // The switch compares Build.MANUFACTURER in lower case, so "Xiaomi" matches "xiaomi".
        // Any other vendor falls to default and gets the battery optimization fallback.
        switch(manufacturer) {
            case "xiaomi":
                intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                break;
            case "oppo":
                intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
                break;
            case "vivo":
                intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
                break;
            case "oneplus":
                // OnePlus gets no vendor component and uses the same fallback as unknown makers.
                intent=null;
                break;
            default:
                intent=null;
        }




        backBT=findViewById(R.id.back_bt);
        backBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { finish(); }
        });
        openBt=findViewById(R.id.open_bt);
        openBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the intent chosen once in onCreate.
                openPowerSettings(ReminderFaqActivity.this, intent);

            }
        });
    }



    private void openPowerSettings(Context context, Intent settingsIntent) {
        if(settingsIntent==null){
            Intent power = new Intent();
            // This action string is the value of
            // Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS.
            power.setAction("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS");
            context.startActivity(power);
        } else if (getPackageManager().queryIntentActivities(settingsIntent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
            startActivity(settingsIntent);
        }
    }
}
