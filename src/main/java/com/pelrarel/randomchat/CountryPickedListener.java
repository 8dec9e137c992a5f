package com.pelrarel.randomchat;

import android.view.View;

import app.country.CountryPickerDialog;
import app.country.CountryPickerListener;

/**
 * Links a picker dialog back to the click listener that opened it.
 */
public class CountryPickedListener implements CountryPickerListener {
    public final CountryClickListener outer;
    public final CountryPickerDialog dialog;

    public CountryPickedListener(CountryClickListener outer, CountryPickerDialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    /**
     * Shows the picked country's flag and name on the profile screen, keeps its code for saving,
     * and closes the picker.
     */
    @Override
    public void onSelectCountry(String name, String code, int flagResId) {
        outer.flagView.setVisibility(View.VISIBLE);
        outer.flagView.setImageResource(flagResId);
        outer.countryNameView.setText(name);
        outer.activity.countryCode = code;
        dialog.dismiss();
    }
}
