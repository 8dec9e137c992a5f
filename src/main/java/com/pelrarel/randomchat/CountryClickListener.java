/*
 * Builds a CountryPickerDialog whose title is passed through its arguments bundle, and attaches a
 * CountryPickedListener that writes the choice back through this object's activity and views. It
 * then shows the dialog under the tag COUNTRY_PICKER on the activity's support fragment manager.
 */
package com.pelrarel.randomchat;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.country.CountryPickerDialog;

/**
 * Opens the country picker from the profile screen's country row.
 */
public class CountryClickListener implements View.OnClickListener {
    public final ChatProfileActivity activity;
    public final ImageView flagView;
    public final TextView countryNameView;

    public CountryClickListener(ChatProfileActivity activity, ImageView flagView, TextView countryNameView) {
        this.activity = activity;
        this.flagView = flagView;
        this.countryNameView = countryNameView;
    }

    @Override
    public void onClick(View v) {
        CountryPickerDialog picker = new CountryPickerDialog();
        Bundle args = new Bundle();
        args.putString("dialogTitle", "Select Country");
        picker.setArguments(args);

        // The picked listener receives this object so it can reach the activity and views held in
        // the fields above.
        picker.listener = new CountryPickedListener(this,picker);

        picker.show(activity.getSupportFragmentManager(), "COUNTRY_PICKER");
    }
}
