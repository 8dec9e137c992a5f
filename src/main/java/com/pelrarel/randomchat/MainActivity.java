/*
 * Runs the home screen of a chat app. Two cards lead to video calls and conversations, and each
 * goes through AdsApplication.showAd before the next activity starts. The video path also needs
 * phone-state, camera and microphone permissions first. On creation it reads flags from the
 * package-named SharedPreferences to decide, in order, whether to show a blocking dialog, an
 * update dialog or a banner ad. Only when neither dialog is shown does it queue a GET whose
 * "error" field is stored back into those same preferences. Banner views live in adContainer and
 * follow the activity's pause, resume and destroy events.
 */
package com.pelrarel.randomchat;

import app.net.http.toolbox.HeaderStringRequest;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import org.json.JSONException;
import org.json.JSONObject;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import app.callbacks.AdsApplication;
import app.callbacks.BaseVideoCallActivity;
import app.callbacks.CancelDialogListener;
import app.callbacks.GrantDialogListener;
import app.callbacks.device.DeviceInfo;
import app.callbacks.util.ActionCallback;
import app.callbacks.util.AdNetwork;
import app.callbacks.util.UrlHelper;
import app.net.http.toolbox.TransferThreadPool;

import java.util.HashMap;
import java.util.Map;

import net.idik.lib.cipher.so.CipherClient;

public class MainActivity extends BaseVideoCallActivity {

    /**
     * Static reference assigned in every onCreate, so it points to the most recently created
     * MainActivity.
     */
    public static Activity currentActivity;

    /**
     * Holds at most one banner view at a time, because every load path calls removeAllViews before
     * adding its own view.
     */
    public LinearLayout adContainer;
    /**
     * Set only when the stored banner value selects the FAN path; onDestroy destroys it if
     * present.
     */
    public com.facebook.ads.AdView fanBanner;
    /**
     * Replaced by each loadAdmobBanner call; onResume, onPause and onDestroy forward lifecycle
     * events to whichever instance is current.
     */
    public AdView admobBanner;
    /**
     * checkPermissions sends a runtime permission request only while this value is -1.
     */
    public int permissionState = -1;

    /**
     * Keeps the default of 1 when the package lookup in onCreate throws; compared against the
     * stored required version code.
     */
    public int appVersionCode = 1;
    /**
     * Built in onCreate from a decoded stored address plus a fixed suffix; stays null if decoding
     * throws.
     */
    public String serverUrl;


    /**
     * Returns true when READ_PHONE_STATE, CAMERA and RECORD_AUDIO are all granted, and also below
     * Android 6.0, where permissions are granted at install time. A single missing permission
     * makes it return false, after possibly asking for all three together. The caller must then
     * stop and wait for onRequestPermissionsResult.
     */
    public static boolean checkPermissions(MainActivity context, Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            int result = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.READ_PHONE_STATE);
            int cameraResult = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.CAMERA);
            int audioResult = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.RECORD_AUDIO);
            if (result == PackageManager.PERMISSION_GRANTED && audioResult == PackageManager.PERMISSION_GRANTED && cameraResult == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                if (context.permissionState == -1) {
                    // Request code 3 must match the check in onRequestPermissionsResult, where the
                    // answer arrives asynchronously.
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 3);
                }
                return false;
            }
        } else {
            return true;
        }

    }

    /**
     * Handles the answer to the request from checkPermissions. Instead of reading grantResults, it
     * re-queries the current state of all three permissions, so a partial grant still counts as
     * denied. It then shows a Grant/Cancel dialog whose behaviour lives in GrantDialogListener and
     * CancelDialogListener.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == 3) {
            int result = ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.READ_PHONE_STATE);
            int cameraResult = ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.CAMERA);

            int audioResult = ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.RECORD_AUDIO);

            // PermissionChecker.PERMISSION_GRANTED has the same value as the PackageManager
            // constant, so mixing them compares like with like.
            boolean denied = result != PackageManager.PERMISSION_GRANTED || cameraResult != PermissionChecker.PERMISSION_GRANTED || audioResult != PermissionChecker.PERMISSION_GRANTED;

            if (denied) {
                androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(
                        this);

                alertDialogBuilder.setTitle("Permissions Access").setMessage("Please allow these permissions for working this app")
                        .setPositiveButton("Grant", new GrantDialogListener(this))
                        .setNegativeButton("Cancel", new CancelDialogListener(this));
                androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        }
        // Forwarded for every request code, so the base class still sees each result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    /**
     * Replaces the default back behaviour with a non-cancelable confirmation. Yes does not finish
     * this activity; it opens BackActivity once the ad flow calls onContinue. No only closes the
     * dialog.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(R.string.app_name);
        alertDialogBuilder.setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int id) {


                                // The navigation runs only inside onContinue, so it happens when
                                // AdsApplication.showAd invokes the callback, not at the moment of
                                // the click.
                                AdsApplication.showAd(new ActionCallback() {

                                    @Override
                                    public void onContinue() {
                                        startActivity(new Intent(MainActivity.this, BackActivity.class));

                                    }
                                }, MainActivity.this);

                            }
                        })
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.cancel();
                            }
                        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        // show dialog
        alertDialog.show();
    }

    /**
     * Wires the click handlers, then walks a fixed chain on stored preferences. A true blocking
     * flag shows StopToUseDialog and returns. A stored required version above appVersionCode shows
     * UpdateDialog and returns. Otherwise ads are loaded. The server status request at the end is
     * reached only on that last path, because both dialog branches return early.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        currentActivity = this;
        final CardView videocall = findViewById(R.id.videocall);
        final CardView messagechat = findViewById(R.id.messagechat);
        adContainer = findViewById(R.id.fabbancontainer);


        final TextView termofuse = findViewById(R.id.termtextview_1);
        final TextView privacypolicy = findViewById(R.id.termtextview_2);
        // The span runs from index 0 to the full length, so the whole label is underlined.
        final SpannableString content1 = new SpannableString("Terms of Use");
        content1.setSpan(new UnderlineSpan(), 0, content1.length(), 0);
        termofuse.setText(content1);

        final SpannableString content2 = new SpannableString("Privacy Policy");
        content2.setSpan(new UnderlineSpan(), 0, content2.length(), 0);
        privacypolicy.setText(content2);


        videocall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // If any permission is missing the tap is dropped, and the user has to tap again
                // after granting.
                if (!MainActivity.checkPermissions(MainActivity.this, MainActivity.this)) {
                    return;
                }

                AdsApplication.showAd(new ActionCallback() {

                    @Override
                    public void onContinue() {
                        startActivity(new Intent(MainActivity.this, VideoCallProfile.class));

                    }
                }, MainActivity.this);

            }
        });
        messagechat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // Unlike video calls, the conversation list needs no runtime permissions, so it
                // goes straight to the ad flow.
                AdsApplication.showAd(new ActionCallback() {

                    @Override
                    public void onContinue() {
                        startActivity(new Intent(MainActivity.this, RecentConversations.class));

                    }
                }, MainActivity.this);

            }
        });

        termofuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, FullTermofUseActivity.class));
            }
        });
        privacypolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Any failure to open the page, such as no app handling the intent, is caught
                    // and only logged.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://legal.example/statement/"));
                    startActivity(browserIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
            appVersionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // A missing key counts as not blocked.
        boolean is_blocked = getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean(CipherClient.servicefg(), false);
        if (!is_blocked) {
            // A missing key yields -1, which never exceeds a non-negative version code, so no
            // update prompt appears until a value is stored. Example: stored 12 with
            // appVersionCode 10 shows the dialog; stored 10 does not.
            int requiredVersionCode = getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt(CipherClient.version_cd(), -1);
            if (requiredVersionCode > appVersionCode) {
                // The up_priority flag makes the update compulsory. UpdateDialog then hides its
                // close button, and the branch below makes the dialog non-cancelable.
                UpdateDialog cdd = new UpdateDialog(MainActivity.this, getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean(CipherClient.up_priority(), false));
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = cdd.getWindow();
                // Attributes are copied now, widened to full width, and applied after show(),
                // which is when the dialog's onCreate sets its layout.
                lp.copyFrom(window.getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                cdd.show();
                cdd.getWindow().setAttributes(lp);
                cdd.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                cdd.getWindow().setDimAmount(0.6f);
                // A transparent window background lets the layout's own shape show over the 0.6
                // dim.
                cdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean(CipherClient.up_priority(), false)) {
                    cdd.setCancelable(true);
                    cdd.setCanceledOnTouchOutside(true);
                } else {
                    cdd.setCancelable(false);
                    cdd.setCanceledOnTouchOutside(false);
                }
                // Returning here skips ad loading and the server request below.
                return;
            } else {
                AdsApplication.loadAds(MainActivity.this);
                // Posting defers the banner work until after the container is laid out, so
                // loadAdmobBanner usually reads a non-zero width.
                adContainer.post(new Runnable() {
                    @Override
                    public void run() {

                        AdNetwork banner = AdNetwork.ADX_WATERFALL;
                        AdNetwork interstitial = AdNetwork.ADX_WATERFALL;
                        // The stored value maps 0 to FAN_WATERFALL, 1 to ADX_WATERFALL, 2 to
                        // MEDIATION_IRONSORCE and 3 to MEDIATION_ADX; any other value keeps the
                        // ADX_WATERFALL default. The same key is read again in both nested
                        // switches, so each stage sees the same choice.
                        switch (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt(CipherClient.banner(), 1)) {
                            case 0:
                                banner = AdNetwork.FAN_WATERFALL;
                                break;
                            case 1:
                                banner = AdNetwork.ADX_WATERFALL;
                                break;
                            case 2:
                                banner = AdNetwork.MEDIATION_IRONSORCE;
                                break;
                            case 3:
                                banner = AdNetwork.MEDIATION_ADX;
                                break;
                        }
                        // Value 3 loads an AdMob banner with the mediation unit id, falling back
                        // to the bundled resource id when none is stored.
                        if (banner == AdNetwork.MEDIATION_ADX) {
                            String bannerid = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString(CipherClient.key_mediation_ban(), getResources().getString(R.string.med_bannerid));
                            loadAdmobBanner(MainActivity.this, bannerid);
                        } else {
                            switch (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt(CipherClient.banner(), 1)) {
                                case 0:
                                    interstitial = AdNetwork.FAN_WATERFALL;
                                    break;
                                case 1:
                                    interstitial = AdNetwork.ADX_WATERFALL;
                                    break;
                                case 2:
                                    interstitial = AdNetwork.MEDIATION_IRONSORCE;
                                    break;
                                case 3:
                                    interstitial = AdNetwork.MEDIATION_ADX;
                                    break;
                            }
                            // Value 1, or any unmapped value, ends here and loads an AdMob banner
                            // with the AdMob unit id.
                            if (interstitial == AdNetwork.ADX_WATERFALL) {
                                String bannerid = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString(CipherClient.key_admob_ban(), getResources().getString(R.string.ad_bannerid));
                                loadAdmobBanner(MainActivity.this, bannerid);
                            } else {
                                switch (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt(CipherClient.banner(), 1)) {
                                    case 0:
                                        interstitial = AdNetwork.FAN_WATERFALL;
                                        break;
                                    case 1:
                                        interstitial = AdNetwork.ADX_WATERFALL;
                                        break;
                                    case 2:
                                        interstitial = AdNetwork.MEDIATION_IRONSORCE;
                                        break;
                                    case 3:
                                        interstitial = AdNetwork.MEDIATION_ADX;
                                        break;
                                }
                                // Only value 0 reaches the FAN branch; value 2 fails every test
                                // and loads no banner in this method.
                                if (interstitial == AdNetwork.FAN_WATERFALL) {
                                    // The unit id comes from preferences with a bundled fallback,
                                    // and the banner uses the BANNER_HEIGHT_90 size.
                                    fanBanner = new com.facebook.ads.AdView(MainActivity.this, getSharedPreferences(getPackageName(), MODE_PRIVATE).getString(CipherClient.key_fan_ban(), getResources().getString(R.string.fb_banner_ad_unit)), com.facebook.ads.AdSize.BANNER_HEIGHT_90);

                                    AdListener listener = new AdListener() {
                                        @Override
                                        public void onError(Ad ad, AdError adError) {

                                            String bannerid = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString(CipherClient.key_admob_ban(), getResources().getString(R.string.ad_bannerid));
                                            loadAdmobBanner(MainActivity.this, bannerid);
                                        }

                                        @Override
                                        public void onAdLoaded(Ad ad) {
                                            adContainer.removeAllViews();
                                            adContainer.addView(fanBanner);
                                        }

                                        @Override
                                        public void onAdClicked(Ad ad) {
                                        }

                                        @Override
                                        public void onLoggingImpression(Ad ad) {
                                        }
                                    };
                                    fanBanner.loadAd(
                                            fanBanner.buildLoadAdConfig()
                                                    .withAdListener(listener)
                                                    .build());
                                }
                            }
                        }
                    }
                });
            }
        } else {
            StopToUseDialog cdd = new StopToUseDialog(MainActivity.this);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = cdd.getWindow();
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            cdd.show();
            cdd.getWindow().setAttributes(lp);
            cdd.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            cdd.getWindow().setDimAmount(0.6f);
            cdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            cdd.setCancelable(false);
            cdd.setCanceledOnTouchOutside(false);
            return;
        }
        try {
            // Reads the stored address with CipherClient.ip() as its default, decodes it and
            // appends a suffix; an exception is only logged.
            serverUrl = UrlHelper.decode(getSharedPreferences(getPackageName(), MODE_PRIVATE).getString(CipherClient.livetalk(), CipherClient.ip())) + CipherClient.iub2();
        } catch (Exception e) {
            e.printStackTrace();
        }
        HeaderStringRequest request = new HeaderStringRequest(Request.Method.GET,
                serverUrl,
                null,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object result) {
                        // A result that is not a JSONObject would throw ClassCastException here.
                        JSONObject response = (JSONObject) result;
                        try {
                            // The boolean under "error" is saved under the blckedcheck key. A
                            // missing or non-boolean field throws JSONException, which is logged
                            // and leaves the stored value unchanged.
                            boolean blocked = response.getBoolean("error");
                            MainActivity.this.getSharedPreferences(MainActivity.this.getPackageName(), Context.MODE_PRIVATE)
                                    .edit()
                                    .putBoolean(CipherClient.blckedcheck(), blocked)
                                    .apply();
                        } catch (JSONException jsonexception) {
                            jsonexception.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Network errors are ignored, so the stored flag keeps its previous value.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {


            // Supplies the device identifier from DeviceInfo.uuid under the key "uuid".
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("uuid", DeviceInfo.uuid);
                return headers;
            }
        };
        // Queued on the shared TransferThreadPool instance; onCreate returns without waiting for
        // the reply.
        TransferThreadPool.getInstance(MainActivity.this).add(request);
    }


    /**
     * Starts MainActivity with a plain intent and no extra flags, using whatever context the
     * caller supplies.
     */
    public static void launchMainActivity(final Context context) {

        final Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * Shown when the stored blocking flag is true; onCreate makes it non-cancelable, so back
     * presses and outside touches do not close it.
     */
    public class StopToUseDialog extends Dialog {

        public Activity activity;
        public LottieAnimationView lottieView;

        public StopToUseDialog(Activity activity) {
            super(activity);
            this.activity = activity;

        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Window features must be requested before content is set, hence this call comes
            // before setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.stoptousedialog);
            lottieView = findViewById(R.id.lottieview);
            // Speed 1 is normal playback, and the animation starts as soon as the layout is
            // inflated.
            lottieView.setSpeed(1f);
            lottieView.playAnimation();
        }
    }

    /**
     * Prompts for a store update; when compulsory is true, the close button is hidden and the text
     * switches to the compulsory message.
     */
    public class UpdateDialog extends Dialog {

        public Activity activity;
        public Button updateNowButton;
        public ImageView closeButton;
        public TextView dialogText;
        /**
         * Chosen by the caller from the up_priority preference, which also decides cancelability
         * there.
         */
        public boolean compulsory;

        public UpdateDialog(Activity activity, boolean compulsory) {
            super(activity);
            this.activity = activity;
            this.compulsory = compulsory;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.updatedialog);
            updateNowButton = findViewById(R.id.update_now);
            closeButton = findViewById(R.id.closedialog);
            dialogText = findViewById(R.id.dialog_text);
            if (!compulsory) {
                closeButton.setVisibility(View.VISIBLE);
                dialogText.setText(R.string.notcompul);
            } else {
                closeButton.setVisibility(View.GONE);
                dialogText.setText(R.string.compul);
            }
            updateNowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // Tries the market scheme first; if no activity handles it, the
                        // ActivityNotFoundException branch opens the web store page for the same
                        // package.
                        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                        activity.startActivity(myIntent);
                    } catch (ActivityNotFoundException e) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(new StringBuilder("https://play.google.com/store/apps/details?id=").append(getPackageName()).toString())));

                    }
                    // After either launch the dialog is dismissed and MainActivity finished, for
                    // optional and compulsory updates alike.
                    dismiss();
                    MainActivity.this.finish();
                }
            });
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only dismisses; MainActivity stays open without ads, since onCreate returned
                    // before loading them.
                    dismiss();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the AdMob banner is resumed, and only if one has been created.
        if (admobBanner != null) {
            admobBanner.resume();
        }
    }

    @Override
    public void onDestroy() {
        // Banners are destroyed before super.onDestroy. Then any pending AdsApplication runnable
        // is removed and its loading dialog closed, so neither outlives this screen.
        if (admobBanner != null) {
            admobBanner.destroy();
        }
        if (fanBanner != null) {
            fanBanner.destroy();
        }
        super.onDestroy();
        if (AdsApplication.handler != null && AdsApplication.pendingRunnable != null)
            AdsApplication.handler.removeCallbacks(AdsApplication.pendingRunnable);
        if (AdsApplication.loadingDialog != null)
            AdsApplication.loadingDialog.close();

    }

    @Override
    public void onPause() {
        // The AdMob banner is paused before super.onPause. Cancelling the pending AdsApplication
        // runnable here means it never runs after the user leaves.
        if (admobBanner != null) {
            admobBanner.pause();
        }
        super.onPause();
        if (AdsApplication.handler != null && AdsApplication.pendingRunnable != null)
            AdsApplication.handler.removeCallbacks(AdsApplication.pendingRunnable);
        if (AdsApplication.loadingDialog != null)
            AdsApplication.loadingDialog.close();

    }

    /**
     * Builds a fresh AdMob banner, puts it in the container in place of any other view, and sizes
     * it as an anchored adaptive banner. Width is the container's pixel width, or the full display
     * width if the container is not yet measured, divided by density to get dp. Example: 1080 px
     * at density 2.75 gives 392.7, truncated to 392 dp.
     */
    public static void loadAdmobBanner(MainActivity context, String bannerId) {
        context.admobBanner = new AdView(context);
        context.admobBanner.setAdUnitId(bannerId);
        context.adContainer.removeAllViews();
        context.adContainer.addView(context.admobBanner);

        Display display = context.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = context.adContainer.getWidth();

        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        int adWidth = (int) (adWidthPixels / density);

        // The size must be set before loadAd, and it depends on the current orientation.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
        context.admobBanner.setAdSize(adSize);

        AdRequest adRequest = new AdRequest.Builder().build();
        context.admobBanner.loadAd(adRequest);
    }
}
