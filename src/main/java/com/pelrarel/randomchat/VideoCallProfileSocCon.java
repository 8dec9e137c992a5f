/*
 * Screen where the user enters a nickname and picks a gender before a video chat, then connects
 * and opens VideoCallStart with that name. The gender choice and a one-time "ratedialog" flag live
 * in the package's private shared preferences, written through the one editor that RateUsDialog
 * also uses. Tapping Next checks the name and network, may show the rating dialog first, then
 * calls connect and polls the returned status on a Handler until it reports loaded or the retries
 * run out. A banner ad is chosen from a stored integer once the container has been laid out, and
 * the lifecycle methods cancel pending polling, dismiss the loading sheet and pause, resume or
 * destroy the ads.
 */
package com.pelrarel.randomchat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import app.network.chat.client.status.AdLoadStatus;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import app.callbacks.IronSourceActivity;
import app.callbacks.network.ChatApiClient;
import app.callbacks.util.AdNetwork;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import net.idik.lib.cipher.so.CipherClient;

public class VideoCallProfileSocCon extends IronSourceActivity {

    /**
     * Private preferences file named after the package; it holds the gender choice, the rating
     * flag and the banner settings read with CipherClient keys.
     */
    public SharedPreferences prefs = null;
    public ImageView backNav;
    public EditText userNameInput;
    public RadioGroup genderGroup;
    public Button nextButton;
    public AdView googleAdView;
    public LinearLayout adContainer;
    public com.facebook.ads.AdView facebookAdView;
    /**
     * Keeps a second tap on Next from starting another connect and poll loop while one is pending;
     * it is cleared on success, on giving up and in onPause.
     */
    public boolean isConnecting = false;
    public BottomSheetDialog loadingDialog;
    public Handler handler;
    public Runnable pendingRunnable;
    /**
     * Counts status checks in the current poll loop. With retryCount starting at 1 and maxRetries
     * at 6, the checks run at 1500, 2000, 2500, 3000, 3500 and 4000 ms after connect, and the
     * sixth gives up.
     */
    public int retryCount = 1;
    public int maxRetries = 6;

    /**
     * One editor is shared by the gender listener and RateUsDialog, and each put is followed at
     * once by apply or commit.
     */
    public SharedPreferences.Editor prefsEditor;
    @Override
    @SuppressLint("RestrictedApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videocallprofileusercreate);

        adContainer = findViewById(R.id.fabbancontainer);
        // Find views by their IDs
        userNameInput = findViewById(R.id.user_name_vchat);
        nextButton = findViewById(R.id.nextfromlogin);
        userNameInput.requestFocus();
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // The sheet cannot be cancelled by back or by a touch outside, so only the poll loop or
        // onPause/onDestroy close it.
        @SuppressLint("InflateParams") View loadingDialogLayout = getLayoutInflater().inflate(R.layout.insert_newuser, null);
        loadingDialog = new BottomSheetDialog(this, 0);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(loadingDialogLayout);


        backNav = findViewById(R.id.back_nav);
        genderGroup = findViewById(R.id.genderselection); // Set initial selection from the saved value, defaulting to male
        // The default true means a first run shows male selected.
        boolean isMaleChecked = prefs.getBoolean("vchatgen", true);
        if (isMaleChecked) {
            genderGroup.check(R.id.maleradio);
        } else {
            genderGroup.check(R.id.femaleradio);
        }
        // Each change is written right away with apply, so the choice persists without a separate
        // save step.
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.maleradio) {
                    prefsEditor.putBoolean("vchatgen", true);
                    prefsEditor.apply();

                } else {
                    prefsEditor.putBoolean("vchatgen", false);
                    prefsEditor.apply();
                }
            }
        });
        // Hide keyboard when the user presses Enter
        userNameInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter is consumed; other keys and the key-up return false
                // and reach the field as usual.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(userNameInput.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        // Back navigation button click listener
        backNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Set click listener on the "Next" button
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get the entered username
                String username = userNameInput.getText().toString();

                // Validate username input
                if (username.equals("")) {
                    MainApplication.instance.showDialog(VideoCallProfileSocCon.this, "Username Requires", "Please enter username or nickname to meet the strangers.");
                } else {
                    // Check if the network is connected
                    if (MainApplication.instance.isNetworkConnected()) {

                        // Until "ratedialog" is true, Next only shows the rating dialog and
                        // returns without connecting, so the user must tap Next again. The dialog
                        // sets the flag on every choice except Yes with zero stars.
                        if (!prefs.getBoolean("ratedialog", false)) {
                            final Dialog dialog = new RateUsDialog(VideoCallProfileSocCon.this);
                            final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                            // The size and dim are applied after show(), once the dialog's
                            // onCreate has set its content, and make it full width with wrapped
                            // height.
                            params.copyFrom(dialog.getWindow().getAttributes());
                            params.width = WindowManager.LayoutParams.MATCH_PARENT;
                            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            dialog.show();
                            dialog.getWindow().setAttributes(params);
                            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                            dialog.getWindow().setDimAmount(0.7f);
                            dialog.setCanceledOnTouchOutside(false);
                            return;
                        }

                        // Connect, then start the next activity
                        if (!isConnecting) {
                            isConnecting = true;
                            nextButton.setEnabled(false);
                            // Show loading dialog
                            loadingDialog.show();
                            // The runnable re-reads loaded from this one status object on each
                            // check. A null status counts as not loaded and takes the retry path.
                            AdLoadStatus status = ChatApiClient.getInstance().connect(userNameInput.getText().toString(), VideoCallProfileSocCon.this);

                            // A new Handler per tap, created on the UI thread, so every check and
                            // the activity start run there.
                            handler = new Handler();
                            pendingRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    // On success the sheet closes, Next is enabled again and
                                    // VideoCallStart receives the typed name as "self_username".
                                    if (status != null && status.loaded) {
                                        if (loadingDialog != null) {
                                            loadingDialog.dismiss();
                                        }
                                        isConnecting = false;
                                        nextButton.setEnabled(true);
                                        Intent intent = new Intent(VideoCallProfileSocCon.this, VideoCallStart.class);
                                        intent.putExtra("self_username", userNameInput.getText().toString());
                                        startActivity(intent);
                                    } else {
                                        // For example, after the check at 3500 ms retryCount goes
                                        // from 5 to 6, so the check at 4000 ms fails the test and
                                        // gives up.
                                        if (retryCount < maxRetries) {
                                            retryCount++;
                                            handler.postDelayed(pendingRunnable, 500);
                                        } else {
                                            // Giving up calls connect once more without waiting
                                            // for its result and still opens VideoCallStart, so
                                            // the next screen opens whether or not the status ever
                                            // reported loaded.
                                            retryCount = 1;
                                            // Stop retrying and call connect one last time
                                            if (handler != null && pendingRunnable != null) {
                                                handler.removeCallbacks(pendingRunnable);
                                            }
                                            ChatApiClient.getInstance().connect(userNameInput.getText().toString(), VideoCallProfileSocCon.this);
                                            if (loadingDialog != null) {
                                                loadingDialog.dismiss();
                                            }
                                            isConnecting = false;
                                            nextButton.setEnabled(true);

                                            // Proceed to next activity
                                            Intent intent = new Intent(VideoCallProfileSocCon.this, VideoCallStart.class);
                                            intent.putExtra("self_username", userNameInput.getText().toString());
                                            startActivity(intent);
                                        }
                                    }
                                }
                            };
                            // Each connect starts from the first check, whether the last one
                            // ended in success, a pause or giving up.
                            retryCount = 1;
                            // The first check waits 1500 ms after connect; later checks repost
                            // themselves every 500 ms.
                            handler.postDelayed(pendingRunnable, 1500);
                        }


                    } else {
                        // Show error if network is not connected
                        MainApplication.instance.showDialog(VideoCallProfileSocCon.this, "Internet Requires!", "Internet requires to get connected..");
                    }
                }
            }
        });
        // Posting defers the banner setup until the container has been laid out, so loadAdBanner
        // usually sees its real width.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                // Maps the stored value, which is 1 when the key is absent: 0 gives FAN_WATERFALL,
                // 1 ADX_WATERFALL, 2 MEDIATION_IRONSORCE, 3 MEDIATION_ADX, and any other value
                // ADX_WATERFALL.
                int bannerint = getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt(CipherClient.banner(), 1);
                AdNetwork bannerType = bannerint == 0 ? AdNetwork.FAN_WATERFALL :
                        bannerint == 1 ? AdNetwork.ADX_WATERFALL :
                                bannerint == 2 ? AdNetwork.MEDIATION_IRONSORCE :
                                        bannerint == 3 ? AdNetwork.MEDIATION_ADX :
                                                AdNetwork.ADX_WATERFALL;
                // MEDIATION_ADX loads a Google banner with the stored mediation unit id, falling
                // back to R.string.med_bannerid.
                if (bannerType == AdNetwork.MEDIATION_ADX) {
                    loadAdBanner(VideoCallProfileSocCon.this, getSharedPreferences(getPackageName(),
                            MODE_PRIVATE).getString(CipherClient.key_mediation_ban(), getResources().getString(R.string.med_bannerid)));
                } else {
                    // Re-reads and maps the same preference, so the value is the one found above.
                    bannerint = getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt(CipherClient.banner(), 1);
                    bannerType = bannerint == 0 ? AdNetwork.FAN_WATERFALL :
                            bannerint == 1 ? AdNetwork.ADX_WATERFALL :
                                    bannerint == 2 ? AdNetwork.MEDIATION_IRONSORCE :
                                            bannerint == 3 ? AdNetwork.MEDIATION_ADX :
                                                    AdNetwork.ADX_WATERFALL;
                    // ADX_WATERFALL loads a Google banner with the stored admob unit id or
                    // R.string.ad_bannerid.
                    if (bannerType == AdNetwork.ADX_WATERFALL) {
                        loadAdBanner(VideoCallProfileSocCon.this, getSharedPreferences(getPackageName(),
                                MODE_PRIVATE).getString(CipherClient.key_admob_ban(), getResources().getString(R.string.ad_bannerid)));
                    } else {
                        bannerint = getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt(CipherClient.banner(), 1);
                        bannerType = bannerint == 0 ? AdNetwork.FAN_WATERFALL :
                                bannerint == 1 ? AdNetwork.ADX_WATERFALL :
                                        bannerint == 2 ? AdNetwork.MEDIATION_IRONSORCE :
                                                bannerint == 3 ? AdNetwork.MEDIATION_ADX :
                                                        AdNetwork.ADX_WATERFALL;
                        // FAN_WATERFALL loads a 90-high Facebook banner. MEDIATION_IRONSORCE
                        // matches none of these branches, so no banner is loaded for a stored 2.
                        if (bannerType == AdNetwork.FAN_WATERFALL) {
                            facebookAdView = new com.facebook.ads.AdView(VideoCallProfileSocCon.this, getSharedPreferences
                                    (getPackageName(), MODE_PRIVATE).getString(CipherClient.key_fan_ban(),
                                    getResources().getString(R.string.fb_banner_ad_unit)), com.facebook.ads.AdSize.BANNER_HEIGHT_90);
                            com.facebook.ads.AdListener adListener = new com.facebook.ads.AdListener() {
                                @Override
                                public void onError(com.facebook.ads.Ad ad, AdError adError) {
                                    // A failed Facebook load falls back to a Google banner with
                                    // the admob unit id, which replaces whatever the container
                                    // holds.
                                    loadAdBanner(VideoCallProfileSocCon.this, getSharedPreferences
                                            (getPackageName(), MODE_PRIVATE).getString(CipherClient.key_admob_ban(), getResources().getString(R.string.ad_bannerid)));
                                }

                                @Override
                                public void onAdLoaded(com.facebook.ads.Ad ad) {
                                    // The Facebook view joins the container only after it loads,
                                    // so a failed load never shows an empty view.
                                    adContainer.removeAllViews();
                                    adContainer.addView(facebookAdView);
                                }

                                @Override
                                public void onAdClicked(com.facebook.ads.Ad ad) {
                                }

                                @Override
                                public void onLoggingImpression(com.facebook.ads.Ad ad) {
                                }
                            };

                            facebookAdView.loadAd(facebookAdView.buildLoadAdConfig().withAdListener(adListener).build());

                        }
                    }
                }
            }
        });
    }
    /**
     * Builds a new Google AdView on each call and stores it in googleAdView, where onPause,
     * onResume and onDestroy reach it. Any earlier view in the container is removed first, and the
     * banner size is adaptive to the container width in dp.
     */
    public static void loadAdBanner(VideoCallProfileSocCon activity, String adId) {
        activity.googleAdView = new AdView(activity);
        activity.googleAdView.setAdUnitId(adId);
        activity.adContainer.removeAllViews();
        activity.adContainer.addView(activity.googleAdView);

        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = activity.adContainer.getWidth();
        // A width of 0 means the container has not been measured yet, so the full screen width is
        // used instead.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        // Converts pixels to dp, e.g. 1080 px at density 2.75 gives 392 dp after truncation.
        int adWidth = (int)(adWidthPixels / density);
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
        activity.googleAdView.setAdSize(adSize);
        AdRequest request = new AdRequest.Builder().build();
        activity.googleAdView.loadAd(request);
    }



    /**
     * Inner, non-static class, so it writes through the activity's prefsEditor and loads
     * animations with the activity as context.
     */
    public class RateUsDialog extends Dialog implements
            View.OnClickListener {
        public Button yesButton;
        public Button noButton;
        public TextView firstText;
        public TextView rateMsg;
        public Activity activity;
        public MaterialRatingBar ratingBar;

        /**
         * The activity is kept to launch the store intents from it.
         */
        public RateUsDialog(Activity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.rateusdialog);
            yesButton = findViewById(R.id.yesbutton);
            noButton = findViewById(R.id.nobutton);
            firstText = findViewById(R.id.ratefirst);
            rateMsg = findViewById(R.id.ratemsg);
            yesButton.setOnClickListener(this);
            noButton.setOnClickListener(this);
            ratingBar = findViewById(R.id.simpleRatingBar);

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.nobutton:
                    // "No" sets the flag with a synchronous commit, so Next never shows the dialog
                    // again.
                    prefsEditor.putBoolean("ratedialog", true);
                    prefsEditor.commit();
                    dismiss();
                    break;
                case R.id.yesbutton:
                    // The cast truncates, so a rating of 4.5 counts as 4.
                    int rate = (int) ratingBar.getRating();
                    // Zero stars shakes the heading and vibrates: wait 0, buzz 50, pause 50, buzz
                    // 50, pause 50, buzz 100 ms, with -1 meaning no repeat. The dialog stays open
                    // and the flag is not set.
                    if (rate == 0) {
                        Animation shake = AnimationUtils.loadAnimation(VideoCallProfileSocCon.this, R.anim.app_anim_no);
                        firstText.startAnimation(shake);
                        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(new long[]{0, 50, 50, 50, 50, 100}, -1);
                    } else if (rate == 4 || rate == 5) {
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                        } catch (ActivityNotFoundException e) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                        prefsEditor.putBoolean("ratedialog", true);
                        prefsEditor.commit();
                        dismiss();
                    } else {
                        prefsEditor.putBoolean("ratedialog", true);
                        prefsEditor.commit();
                        dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    }
    @Override
    public void onDestroy() {
        // Both ad views are destroyed, and a pending status check is dropped so it cannot start
        // VideoCallStart after the activity is gone.
        if (googleAdView != null) {
            googleAdView.destroy();
        }

        if (facebookAdView != null) {
            facebookAdView.destroy();
        }
        super.onDestroy();

        if (handler != null && pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
        }

        // Dismissing here keeps a showing sheet from outliving its activity's window.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
       // Leaving the screen mid-connect ends the attempt: the guard is reset, Next is enabled
       // again, and the pending check is removed, so a later tap starts a fresh loop from
       // retryCount 1. This also runs when VideoCallStart opens after success.
       isConnecting = false;
        nextButton.setEnabled(true);
        if (googleAdView != null) {
            googleAdView.pause();
        }
        super.onPause();


        if (handler != null && pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
        }

        // The sheet is closed on pause as well, since the poll loop that would close it has just
        // been cancelled.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        // Restarts the Google banner paused in onPause; the Facebook banner has no pause or resume
        // call here.
        super.onResume();
        if (googleAdView != null) {
            googleAdView.resume();
        }
    }
}
