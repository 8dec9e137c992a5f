/*
 * Edits the user's chat profile. Name, gender and country are read from CallSession under the keys
 * nm, gndr and ctr, shown in the form, and written back from Done. Gender is held as 1 for the
 * male radio and 0 otherwise. countryCode changes when CountryPickedListener receives a choice
 * from the picker that CountryClickListener opens. Saving happens only inside the ActionCallback
 * passed to AdsApplication.showAd, and onPause and onDestroy cancel that flow's pending runnable
 * and loading dialog.
 */
package com.pelrarel.randomchat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.prefs.CallSession;

import app.callbacks.AdsApplication;
import app.callbacks.IronSourceActivity;
import app.callbacks.util.ActionCallback;
import app.country.CountryList;

public class ChatProfileActivity extends IronSourceActivity {
    public EditText nameInput;
    public RadioGroup genderGroup;
    /**
     * 1 means male and 0 female; the value is saved as a string built with "" + gender.
     */
    public int gender = 1;
    public ImageView backNav;
    public Button doneButton;
    /**
     * Empty means no country has been chosen; Done refuses to save while it stays empty.
     */
    public String countryCode = "";
    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatprofileactivity);

        nameInput = findViewById(R.id.user_name);
        genderGroup = findViewById(R.id.genderselection);
        doneButton = findViewById(R.id.done);
        backNav = findViewById(R.id.back_nav);
        String name = CallSession.getString(this, "nm", "");
        String gndr = CallSession.getString(this, "gndr", "1");
        countryCode = CallSession.getString(this, "ctr", "");
        // Only the exact string "1" selects male. Any other stored value shows female and sets
        // gender to 0.
        if (gndr.equals("1")) {
            gender = 1;
            genderGroup.check(R.id.maleradio);
        } else {
            gender = 0;
            genderGroup.check(R.id.femaleradio);
        }

        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than maleradio yields 0.
                if(checkedId == R.id.maleradio){
                    gender =1;
                }else{
                    gender = 0;
                }
            }
        });
        AdsApplication.loadAds(this);
        try {
            // With no saved name, the field takes focus so the user can type at once; otherwise
            // the saved name is filled in.
            if (!TextUtils.isEmpty(name)) {
                nameInput.setText(name);
            } else {
                nameInput.requestFocus();
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        nameInput.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the Enter key-down is consumed: it hides the keyboard and keeps Enter from
                // reaching the field. Key-up and all other keys fall through to default handling.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String Name = nameInput.getText().toString();
                // A missing name is reported before a missing country, and each failure returns
                // without saving.
                if(TextUtils.isEmpty(Name)){
                    MainApplication.instance.showDialog(ChatProfileActivity.this,"Enter Name","Enter your original Name to create profile");
                    return;
                }
                if(TextUtils.isEmpty(countryCode)){
                    MainApplication.instance.showDialog(ChatProfileActivity.this,"Select Country","Select your country where do you belong in");
                    return;
                }
                // Name is captured now, while gender and countryCode are read when onContinue
                // runs. Nothing is written and the screen stays open until the ad flow calls
                // onContinue.
                AdsApplication.showAd(new ActionCallback() {
                    @Override
                    public void onContinue() {
                        CallSession.putString(ChatProfileActivity.this, "nm", Name);
                        CallSession.putString(ChatProfileActivity.this, "gndr", "" + gender);
                        CallSession.putString(ChatProfileActivity.this, "ctr", "" + countryCode);
                        finish();
                    }
                },ChatProfileActivity.this);


            }
        });

        LinearLayout countryView = findViewById(R.id.country);
        ImageView flagView = findViewById(R.id.flag);
        TextView countryNameView = findViewById(R.id.counrty);
        try {
            if (!TextUtils.isEmpty(countryCode)) {
                // Matching ignores case and the loop does not stop at a match, so if several
                // entries share a code the last one is shown.
                for (CountryList country : CountryList.getAll()) {
                    if (countryCode.equalsIgnoreCase(country.code)) {
                        flagView.setVisibility(View.VISIBLE);
                        flagView.setImageResource(country.flagResId);
                        countryNameView.setText(country.name);
                    }
                }

            }
        }catch (Exception e){e.printStackTrace();}
        // The listener gets the flag and name views so the picked country can update them
        // directly.
        countryView.setOnClickListener(new CountryClickListener(ChatProfileActivity.this,flagView,countryNameView));

        backNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow is treated as Back and the event is consumed.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling the pending runnable on pause keeps the ad flow from continuing while this
        // screen is hidden, and the loading dialog is dismissed with it.
        if (AdsApplication.handler != null && AdsApplication.pendingRunnable != null) {
            AdsApplication.handler.removeCallbacks(AdsApplication.pendingRunnable);
        }
        if (AdsApplication.loadingDialog != null)
            AdsApplication.loadingDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Repeats the pause cleanup; removing an absent callback and dismissing a dismissed dialog
        // have no further effect.
        if (AdsApplication.handler != null && AdsApplication.pendingRunnable != null) {
            AdsApplication.handler.removeCallbacks(AdsApplication.pendingRunnable);
        }

        if (AdsApplication.loadingDialog != null)
            AdsApplication.loadingDialog.dismiss();
    }
}
