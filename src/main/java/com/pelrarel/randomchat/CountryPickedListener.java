package com.pelrarel.randomchat;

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
}
