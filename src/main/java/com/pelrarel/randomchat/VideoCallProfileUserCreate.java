/*
 * Shows the sign-up screen for random video chat, where the user types a nickname and picks a
 * gender, then registers a chat account derived from the device id. onCreate starts the chat SDK
 * setup on a background thread, records the device id and restores the saved gender. It also wires
 * the input and buttons and picks a banner ad network from a stored setting. The next button leads
 * through registerUser, which signs up asynchronously. startCallService starts the calling
 * service, whose result comes back through onActivityResult, which saves the credentials and signs
 * in. openSearchOpponent then replaces this screen, and qbUser must be set by startCallService
 * before a successful login result arrives.
 */
package com.pelrarel.randomchat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.quickblox.auth.session.QBSettings;
import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;
import com.pelrarel.randomchat.callservice.MainCallingService;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import app.callbacks.BaseVideoCallActivity;
import app.callbacks.ProfileCreateRetryCallback;
import app.callbacks.ProfileUserCreateCallback;
import app.callbacks.util.AppContext;
import app.callbacks.util.prefs.PrefsStore;
import app.callbacks.util.AdNetwork;
import app.core.callbacks.utils.StatusHelper;
import app.callbacks.util.UrlHelper;

import net.idik.lib.cipher.so.CipherClient;

public class VideoCallProfileUserCreate extends BaseVideoCallActivity{
    public ImageView backNavView;
    /**
     * Device ANDROID_ID read in onCreate, which can be null. registerUser and startCallService use
     * it as the fallback when no id is stored.
     */
    public String androidId;
    public EditText usernameInput;
    /**
     * Set only by startCallService. A successful login result in onActivityResult dereferences it.
     */
    public QBUser qbUser;
    public RadioGroup genderGroup;
    /**
     * Package-named preference store that holds the "vchatgen" gender flag and the ad and chat-SDK
     * settings. The device id lives in the separate "VideoChatApp" store.
     */
    public SharedPreferences prefs = null;
    public SharedPreferences.Editor prefsEditor;
    public AdView adView;
    public com.facebook.ads.AdView fbAdView;
    /**
     * Non-cancelable bottom sheet shown while registering. In this class it is dismissed only when
     * login fails or in onDestroy.
     */
    public BottomSheetDialog progressDialog;
    public LinearLayout bannerContainer;

    /**
     * Starts the screen with a plain intent that carries no extras.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, VideoCallProfileUserCreate.class));
    }
    @Override
    @SuppressLint("RestrictedApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.videocallprofileusercreate);


        // Runs the SDK setup off the UI thread so that its reads from preferences and its decoding
        // do not block the layout.
        Thread initquickblox = new Thread(new Runnable() {
            public void run() {
                initQuickBlox();
            };
        });
        initquickblox.start();
        androidId = Settings.Secure.getString(getContentResolver(), "android_id");
        if (androidId != null) {
            // Writes only when the stored id differs from the current one, so repeat launches skip
            // the write. The store is also assigned to StatusHelper.prefs. commit is synchronous,
            // so the id is saved before registerUser can read it.
            if (!StatusHelper.getValue("ANDROID_ID", "", this).equals(androidId)) {
                // Remember the device id in the shared app preferences
                SharedPreferences.Editor editors = (StatusHelper.prefs = getSharedPreferences("VideoChatApp", MODE_PRIVATE)).edit();
                editors.putString("ANDROID_ID", androidId);
                editors.commit();
            }
        }
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        prefsEditor = prefs.edit();
        View progressView = getLayoutInflater().inflate(R.layout.insert_newuser,null);
        progressDialog = new BottomSheetDialog(this, 0);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setContentView(progressView);
        backNavView = findViewById(R.id.back_nav);
        genderGroup = findViewById(R.id.genderselection);
        // The key defaults to true, so on a first run the male option is checked.
        if (prefs.getBoolean("vchatgen",true))
        {
            genderGroup.check(R.id.maleradio);
        }
        else
        {
            genderGroup.check(R.id.femaleradio);
        }
        // Every change is persisted at once with apply, so the choice survives the screen being
        // closed without registering.
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkid)
            {
                if (checkid == R.id.maleradio){
                    prefsEditor.putBoolean("vchatgen",true);
                    prefsEditor.apply();
                }
                else {
                    prefsEditor.putBoolean("vchatgen",false);
                    prefsEditor.apply();
                }
            }
        });
        usernameInput = findViewById(R.id.user_name_vchat);
        usernameInput.requestFocus();
        // Enter on key-down only hides the keyboard and consumes the event. Registration starts
        // only from the next button.
        usernameInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER)
                {
                    final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(usernameInput.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
        bannerContainer = findViewById(R.id.fabbancontainer);
        // Posting defers the work until after layout, so loadBannerAd can read a measured
        // container width for the adaptive size.
        bannerContainer.post(new Runnable() {
            @Override
            public void run() {
                // Pick the banner network from the stored setting
                AdNetwork currentBannerAdNetwork;
                // The stored value maps 0 to FAN_WATERFALL, 1 to ADX_WATERFALL, 2 to
                // MEDIATION_IRONSORCE and 3 to MEDIATION_ADX. A missing key gives 1 and any other
                // number falls to ADX_WATERFALL. For example, a stored 5 loads the AdMob banner
                // id.
                switch (getSharedPreferences(getPackageName(),MODE_PRIVATE).getInt(CipherClient.banner(),1)) {
                    case 0:
                        currentBannerAdNetwork = AdNetwork.FAN_WATERFALL;
                        break;
                    case 1:
                        currentBannerAdNetwork = AdNetwork.ADX_WATERFALL;
                        break;
                    case 2:
                        currentBannerAdNetwork = AdNetwork.MEDIATION_IRONSORCE;
                        break;
                    case 3:
                        currentBannerAdNetwork = AdNetwork.MEDIATION_ADX;
                        break;
                    default:
                        currentBannerAdNetwork = AdNetwork.ADX_WATERFALL;
                        break;
                }
                // Mediation uses the same AdMob loader, but with the mediation unit id from
                // preferences or the bundled string.
                if (currentBannerAdNetwork == AdNetwork.MEDIATION_ADX) {
                    loadBannerAd(VideoCallProfileUserCreate.this,getSharedPreferences(getPackageName(),MODE_PRIVATE)
                            .getString(CipherClient.key_mediation_ban(),getResources().getString(R.string.med_bannerid)));
                }
                else {
                    // The same mapping is read again. Reaching here means the value was not 3.
                    switch (getSharedPreferences(getPackageName(),MODE_PRIVATE).getInt(CipherClient.banner(),1)) {
                        case 0:
                            currentBannerAdNetwork = AdNetwork.FAN_WATERFALL;
                            break;
                        case 1:
                            currentBannerAdNetwork = AdNetwork.ADX_WATERFALL;
                            break;
                        case 2:
                            currentBannerAdNetwork = AdNetwork.MEDIATION_IRONSORCE;
                            break;
                        case 3:
                            currentBannerAdNetwork = AdNetwork.MEDIATION_ADX;
                            break;
                        default:
                            currentBannerAdNetwork = AdNetwork.ADX_WATERFALL;
                            break;
                    }
                    // A value of 1 or an unknown value lands here and loads the AdMob banner id.
                    if (currentBannerAdNetwork == AdNetwork.ADX_WATERFALL) {
                        loadBannerAd(VideoCallProfileUserCreate.this,getSharedPreferences(getPackageName(),MODE_PRIVATE)
                                .getString(CipherClient.key_admob_ban(),getResources().getString(R.string.ad_bannerid)));
                    } else {
                        switch (getSharedPreferences(getPackageName(),MODE_PRIVATE).getInt(CipherClient.banner(),1)) {
                            case 0:
                                currentBannerAdNetwork = AdNetwork.FAN_WATERFALL;
                                break;
                            case 1:
                                currentBannerAdNetwork = AdNetwork.ADX_WATERFALL;
                                break;
                            case 2:
                                currentBannerAdNetwork = AdNetwork.MEDIATION_IRONSORCE;
                                break;
                            case 3:
                                currentBannerAdNetwork = AdNetwork.MEDIATION_ADX;
                                break;
                            default:
                                currentBannerAdNetwork = AdNetwork.ADX_WATERFALL;
                                break;
                        }
                        // Only a value of 0 reaches the Facebook banner. A value of 2 matches none
                        // of the branches, so no banner is loaded.
                        if (currentBannerAdNetwork == AdNetwork.FAN_WATERFALL) {
                            String adUnitId = getSharedPreferences(getPackageName(), MODE_PRIVATE)
                                    .getString(CipherClient.key_fan_ban(), getResources().getString(R.string.fb_banner_ad_unit));
                            // Instantiate an AdView view
                            fbAdView = new com.facebook.ads.AdView(VideoCallProfileUserCreate.this,
                                    adUnitId
                                    , com.facebook.ads.AdSize.BANNER_HEIGHT_90);

// Create a listener for the ad view
                            AdListener adListener = new AdListener() {
                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    // If the Facebook banner fails, the AdMob banner is loaded
                                    // instead, and it replaces whatever the container holds.
                                    loadBannerAd(VideoCallProfileUserCreate.this, getSharedPreferences(getPackageName(), MODE_PRIVATE)
                                            .getString(CipherClient.key_admob_ban(), getResources().getString(R.string.ad_bannerid)));
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {
                                    // Clearing the container first keeps only one banner on
                                    // screen.
                                    bannerContainer.removeAllViews();
                                    bannerContainer.addView(fbAdView);
                                }

                                @Override
                                public void onAdClicked(Ad ad) {
                                    // Ad clicked callback
                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {
                                    // Ad impression logged callback
                                }
                            };

                            // Request an ad
                            fbAdView.loadAd(fbAdView.buildLoadAdConfig().withAdListener(adListener).build());
                        }
                    }
                }
            }
        });
        findViewById(R.id.nextfromlogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Only the exact empty string is rejected, so a name made only of spaces passes.
                if (usernameInput.getText().toString().equals(""))
                {
                    MainApplication.instance.showDialog(VideoCallProfileUserCreate.this, "Username Requires", "Please enter username or nickname to meet the strangers.");
                }
                else
                {if (MainApplication.instance.isNetworkConnected())
                {
                    // The dialog goes up and the keyboard is hidden before the asynchronous
                    // sign-up, so the user cannot tap next again while it is showing.
                    progressDialog.show();
                    hideKeyboard(usernameInput);
                    registerUser();
                }
                else
                {
                    MainApplication.instance.showDialog(VideoCallProfileUserCreate.this, "Internet Requires!", "Internet requires to get connected..");
                }
                }
            }
        });
        backNavView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });
    }

    /**
     * Creates a new AdView on every call, empties the container and adds the view. It then stores
     * the view in adView, so onPause, onResume and onDestroy act on the latest banner.
     */
    public static void loadBannerAd(VideoCallProfileUserCreate chatActivity, String admobId) {
        chatActivity.adView = new AdView(chatActivity);
        chatActivity.adView.setAdUnitId(admobId);
        chatActivity.bannerContainer.removeAllViews();
        chatActivity.bannerContainer.addView(chatActivity.adView);
        Display display = chatActivity.getWindowManager().getDefaultDisplay();

        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);

        float density  = outMetrics.density;

        // The width is 0 when the container has not been laid out yet, which is why the screen
        // width is the fallback.
        float adWidthPixels = chatActivity.bannerContainer.getWidth();

// If the ad hasn't been laid out, default to the full screen width
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Converts pixels to dp for the adaptive size. For example, 1080 px at density 3.0 gives
        // 360 dp.
        int adWidth = (int) (adWidthPixels / density);
        AdSize adSize =  AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(chatActivity, adWidth);
        chatActivity.adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        chatActivity.adView.loadAd(adRequest);
    }

    public void hideKeyboard(View view)
    {
        // Uses the application context from AppContext rather than this activity, and skips the
        // call if the service is unavailable.
        final InputMethodManager imm = (InputMethodManager) AppContext.get().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
        {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void initQuickBlox()
    {
            try{
                // The app id, auth key and secret are each read from preferences, fall back to the
                // CipherClient defaults and go through UrlHelper.decode. Any exception is printed
                // and swallowed, so a failed setup is not reported to the user.
                QBSettings.getInstance().init(getApplicationContext(),
                        UrlHelper.decode(getSharedPreferences(getPackageName(), MODE_PRIVATE).getString(CipherClient.key_appid(),CipherClient.qu_app_id())),
                        UrlHelper.decode(getSharedPreferences(getPackageName(), MODE_PRIVATE).getString(CipherClient.key_auth_key(),CipherClient.qu_authorization_key())),
                        UrlHelper.decode(getSharedPreferences(getPackageName(), MODE_PRIVATE).getString(CipherClient.key_auth_secret(),CipherClient.qu_authorization_secret())));
           // The account key is set only after init has returned.
           QBSettings.getInstance().accountKey = UrlHelper.decode(getSharedPreferences(getPackageName(), MODE_PRIVATE).getString(CipherClient.key_acck(),CipherClient.qu_account_key()));
            }catch (Exception ep){ep.printStackTrace();}
    }

    /**
     * Builds the user from the stored ANDROID_ID, or from this.androidId when none is stored.
     * Login and full name are "UserName" plus the id, and the password is "UserPass" plus the id,
     * so one device always maps to the same credentials. For example, the id abc gives the login
     * UserNameabc. The "VideoChatRoom" tag is what a later login saves as the room name.
     */
    public void registerUser()
    {
        QBUser user = null;
        String username = StatusHelper.getValue("ANDROID_ID", this.androidId, this);
        if (!TextUtils.isEmpty(username))
        {
            StringifyArrayList<String> tags = new StringifyArrayList<>();
            tags.add("VideoChatRoom");
            user = new QBUser();
            user.setFullName(("UserName"+username));
            user.setLogin(("UserName"+username));
            user.setPassword(("UserPass"+username));
            user.setTags(tags);
        }
        // Sign-up runs asynchronously, and ProfileUserCreateCallback receives both this activity
        // and the user that was built.
        QBUsers.signUp(user).performAsync(new ProfileUserCreateCallback(this, user));
    }

    public void startCallService(QBUser user)
    {
        // Rebuilds the password with the same device-id rule as registerUser, so the user handed
        // to the service carries a password that matches the one registered.
        user.setPassword("UserPass"
                + StatusHelper.getValue("ANDROID_ID", this.androidId, this));

        qbUser = user;

        // The pending result uses EXTRA_LOGIN_RESULT_CODE as its request code. onActivityResult
        // then matches on a result code equal to that same constant.
        MainCallingService.start(this, qbUser, createPendingResult(
                MainCallingService.EXTRA_LOGIN_RESULT_CODE, new Intent(this, MainCallingService.class), 0));
    }

    public void openSearchOpponent() {
        Intent i = new Intent(this, VideoCallSearchOpponent.class);
        // Clearing the task and calling finish means back from the search screen does not return
        // here.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.putExtra("isRunForCall", false);
        // The typed nickname travels as "qusername", because the account login itself is derived
        // from the device id rather than from this name.
        i.putExtra("qusername",usernameInput.getText().toString());
        startActivity(i);
        finish();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Compares the result code, not the request code, with the service constant.
        if (resultCode == MainCallingService.EXTRA_LOGIN_RESULT_CODE) {

            // A missing "login_result" extra counts as failure.
            boolean success = data.getBooleanExtra("login_result", false);
                        data.getStringExtra("login_error_message");

            if (success) {

                QBUser qbUser = this.qbUser;
                PrefsStore prefsStore = PrefsStore.getInstance();
                // The first tag is saved as the room name, so the user's tag list must not be
                // empty.
                prefsStore.save("current_room_name", qbUser.getTags().get(0));
                prefsStore.save("qb_user_id", qbUser.getId());
                prefsStore.save("qb_user_login", qbUser.getLogin());
                prefsStore.save("qb_user_password", qbUser.getPassword());
                prefsStore.save("qb_user_full_name", qbUser.getFullName());
                prefsStore.save("qb_user_tags", qbUser.getTags().getItemsAsString());
                // After the credentials are stored, sign-in runs asynchronously, and the false
                // flag goes to ProfileCreateRetryCallback.
                QBUsers.signIn(this.qbUser).performAsync(new ProfileCreateRetryCallback(this, false));
            } else {
                // On failure the progress sheet is dismissed so that the user can press next
                // again.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                MainApplication.instance.showDialog(this, "Something went wrong!", "Please try again to get connected");
            }
        }
    }

    @Override
    public void onDestroy()
    {
        // Both banner views are released, and the dialog is dismissed last to avoid leaving its
        // window attached to a finished activity.
        if (adView != null)
        {
            adView.destroy();
        }
        if (fbAdView != null)
        {
            fbAdView.destroy();
        }
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onPause()
    {
        // Only the AdMob banner is paused here. The Facebook view has no pause or resume call in
        // this class.
        if (adView != null)
        {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (adView != null)
        {
            adView.resume();
        }
    }

}
