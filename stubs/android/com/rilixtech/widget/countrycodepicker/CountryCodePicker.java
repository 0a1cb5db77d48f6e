// Stand-in for the rilixtech CountryCodePicker: shows a country's phone code (default: the locale's country) and offers a short list on tap.
package com.rilixtech.widget.countrycodepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

public class CountryCodePicker extends TextView {
    private static final String[] COUNTRIES = {"IN", "US", "GB", "CA", "AU", "AE", "SG", "DE", "FR", "ZA", "NZ", "MY"};
    private static final String[] CODES = {"91", "1", "44", "1", "61", "971", "65", "49", "33", "27", "64", "60"};
    private int selected;

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The library's own XML attributes are not read here; the locale's country is used, or
        // India when it is not in the list, since selected starts at 0.
        String country = Locale.getDefault().getCountry();
        for (int i = 0; i < COUNTRIES.length; i++) if (COUNTRIES[i].equals(country)) selected = i;
        show();
        setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                String[] items = new String[COUNTRIES.length];
                for (int i = 0; i < items.length; i++) items[i] = COUNTRIES[i] + " +" + CODES[i];
                new AlertDialog.Builder(getContext()).setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        selected = which;
                        show();
                    }
                }).show();
            }
        });
    }

    private void show() {
        setText(COUNTRIES[selected] + " +" + CODES[selected]);
    }

    public String getSelectedCountryCode() {
        return CODES[selected];
    }
}
