/*
 * Runs the random video-chat search screen, with a search button, an ad banner and, until the user
 * has answered it once, a rating dialog. A tap on the button does one of three things: it shows
 * the rating dialog, it shows an interstitial ad, or it swaps the button for a spinner and queues
 * a search request whose listeners are bound to this activity. Two flags in the package-named
 * preferences decide which path a tap takes. They are "ratedialog", set by the dialog, and
 * "adshownpref", toggled by the button. Given an opponent id, startCall opens a QuickBlox WebRTC
 * session, pushes a notification to that opponent and opens VideoCallActivity. Lifecycle methods
 * clear the BUSY status, manage the banner, refresh a blocked flag on resume, and on destroy
 * delete the current QuickBlox user and shut down the chat service.
 */
package com.pelrarel.randomchat;

import app.net.http.toolbox.HeaderStringRequest;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import org.json.JSONException;
import org.json.JSONObject;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.quickblox.messages.model.QBEnvironment;
import com.quickblox.messages.model.QBEvent;
import com.quickblox.messages.model.QBNotificationType;
import com.quickblox.chat.QBChatService;
import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.core.server.Performer;
import com.quickblox.messages.QBPushNotifications;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.QBRTCClient;
import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.QBRTCSessionDescription;
import com.quickblox.videochat.webrtc.QBRTCTypes;

import app.util.AppHelpers;
import app.callbacks.AdPreparationDialog;
import app.callbacks.AdsApplication;
import app.callbacks.BaseVideoCallActivity;
import app.callbacks.ChatUserDeleteCallback;
import app.callbacks.SearchErrorCallback;
import app.callbacks.SearchOpponentCallback;
import app.callbacks.VideoCallSearchErrorListener;
import app.callbacks.VideoCallSearchRequest;
import app.callbacks.VideoCallSearchRequestAlt;
import app.callbacks.VideoCallSearchResponseListener;
import app.callbacks.util.ActionCallback;
import app.callbacks.util.AdNetwork;
import app.core.callbacks.utils.CallHolder;
import app.core.callbacks.utils.StatusHelper;
import app.callbacks.util.UrlHelper;
import app.callbacks.util.prefs.PrefsStore;
import app.callbacks.device.DeviceInfo;
import app.core.callbacks.interfaces.listeners.ActivityCallback;
import app.net.http.toolbox.TransferThreadPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import net.idik.lib.cipher.so.CipherClient;

public class VideoCallSearchOpponent extends BaseVideoCallActivity implements ActivityCallback {
    public Button searchButton;
    public TextView searchingText;
    public ProgressBar progressBar;
    public com.facebook.ads.AdView facebookAdView;
    public boolean isRunForCall;
    /**
     * Logged-in QuickBlox user read from PrefsStore in onCreate; startCall uses its full name for
     * the push text and onDestroy uses its id to delete the account.
     */
    public QBUser currentUser;
    public CallHolder callHolder;
    /**
     * Preferences file named after the package; it holds the "ratedialog" and "adshownpref" flags,
     * the banner choice, ad unit ids and the resume counter.
     */
    public SharedPreferences prefs = null;
    /**
     * When true, onPause queues one more request to the server path from CipherClient.ocurld() and
     * then clears the flag.
     */
    public boolean pingOnPause = false;
    /**
     * Replaced in onCreate by the "qusername" intent extra, which is null when the extra is
     * absent.
     */
    public String opponentName = " ";
    /**
     * Editor shared with the inner RateUsDialog, so both write the same preferences file.
     */
    public SharedPreferences.Editor prefsEditor;
    public String requestUrl;
    public AdView adView;
    public LinearLayout adContainer;

    @Override
    public void onBackPressed() {
        BackPressHandler.handle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The screen is kept on while the user waits for a match.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_searchopponent);
        // The running instance is published on the application object so code outside this
        // activity can reach it.
        MainApplication.instance.searchOpponent = this;

        searchButton = findViewById(R.id.searchbutt);
        searchingText = findViewById(R.id.searching);
        progressBar = findViewById(R.id.circularProgressBar);
        adContainer = findViewById(R.id.fabbancontainer);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // True when the activity is launched to return to a call that is already running.
            isRunForCall = extras.getBoolean("isRunForCall");
        }
        currentUser = PrefsStore.getInstance().getUser();
        callHolder = CallHolder.getInstance(getApplicationContext());
        // The room name comes from the untyped PrefsStore map, so it is cast and a missing entry
        // becomes an empty title.
        String roomName = (String) PrefsStore.getInstance().getAll().get("current_room_name");
        if (roomName == null) {
            roomName = "";
        }
        String userName = "";
        if (PrefsStore.getInstance().getUser() != null) {
            userName = PrefsStore.getInstance().getUser().getFullName();
        }
        if (actionBar != null) {
            actionBar.setTitle(roomName);
        }
        String subtitle = String.format(getString(R.string.subtitle_text_logged_in_as), userName);
        if (actionBar != null) {
            actionBar.setSubtitle(subtitle);
        }
        prefs = this.getSharedPreferences(
                getPackageName(), Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // The ad alternation always starts a new screen at "no ad shown yet", so the first search
        // tap after a rating tries to show an ad.
        prefsEditor.putBoolean("adshownpref", false);
        prefsEditor.apply();
        // With a live session and the return-to-call extra, the call screen is opened right away
        // instead of waiting for a search.
        if (isRunForCall && CallHolder.currentSession != null) {
            VideoCallActivity.start(this, true);
        }
        AdsApplication.loadAds(VideoCallSearchOpponent.this);

        // Posting defers banner setup until after the container has been laid out, so loadBanner
        // can read a real container width for the adaptive size.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                // the saved banner setting picks the ad network, defaulting to the AdMob waterfall
                int numberOfBannerAds = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt(CipherClient.banner(), 1);
                AdNetwork bannerNetwork;
                switch (numberOfBannerAds) {
                    case 0:
                        bannerNetwork = AdNetwork.FAN_WATERFALL;
                        break;
                    case 1:
                        bannerNetwork = AdNetwork.ADX_WATERFALL;
                        break;
                    case 2:
                        bannerNetwork = AdNetwork.MEDIATION_IRONSORCE;
                        break;
                    case 3:
                        bannerNetwork = AdNetwork.MEDIATION_ADX;
                        break;
                    default:
                        bannerNetwork = AdNetwork.ADX_WATERFALL;
                        break;
                }


                // The mediation and plain AdMob paths both load an adaptive AdMob banner and
                // differ only in the saved unit id. Each runs only when a nonzero "adap_height"
                // has been saved, and that height is reserved first so the layout does not jump
                // when the ad arrives.
                if (bannerNetwork == AdNetwork.MEDIATION_ADX) {
                    if ((getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("adap_height", 0)) != 0) {
                        adContainer.setMinimumHeight(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("adap_height", 0));
                        VideoCallSearchOpponent.this.loadBanner(VideoCallSearchOpponent.this, false,
                                (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString(CipherClient.key_mediation_ban(), getResources().getString(R.string.med_bannerid))));

                    }


                } else {


                    // The same preference is read and mapped again here with the same defaults, so
                    // bannerNetwork2 always equals bannerNetwork.
                    int numberOfBannerAds2 = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt(CipherClient.banner(), 1);
                    AdNetwork bannerNetwork2;
                    switch (numberOfBannerAds2) {
                        case 0:
                            bannerNetwork2 = AdNetwork.FAN_WATERFALL;
                            break;
                        case 1:
                            bannerNetwork2 = AdNetwork.ADX_WATERFALL;
                            break;
                        case 2:
                            bannerNetwork2 = AdNetwork.MEDIATION_IRONSORCE;
                            break;
                        case 3:
                            bannerNetwork2 = AdNetwork.MEDIATION_ADX;
                            break;
                        default:
                            bannerNetwork2 = AdNetwork.ADX_WATERFALL;
                            break;
                    }
                    if (bannerNetwork2 == AdNetwork.ADX_WATERFALL) {

                        if ((getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("adap_height", 0)) != 0) {

                            adContainer.setMinimumHeight(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("adap_height", 0));
                            VideoCallSearchOpponent.loadBanner(VideoCallSearchOpponent.this, false,
                                    getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString(CipherClient.key_admob_ban(), getResources().getString(R.string.ad_bannerid)));
                        }


                    } else {
                        int numberOfBannerAds3 = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt(CipherClient.banner(), 1);
                        AdNetwork bannerNetwork3;
                        switch (numberOfBannerAds3) {
                            case 0:
                                bannerNetwork3 = AdNetwork.FAN_WATERFALL;
                                break;
                            case 1:
                                bannerNetwork3 = AdNetwork.ADX_WATERFALL;
                                break;
                            case 2:
                                bannerNetwork3 = AdNetwork.MEDIATION_IRONSORCE;
                                break;
                            case 3:
                                bannerNetwork3 = AdNetwork.MEDIATION_ADX;
                                break;
                            default:
                                bannerNetwork3 = AdNetwork.ADX_WATERFALL;
                                break;
                        }
                        // For value 0 a Facebook banner of height 90 is built with the saved or
                        // default FAN unit id. The AdListener below decides what ends up in the
                        // container.
                        if (bannerNetwork3 == AdNetwork.FAN_WATERFALL) {

                            facebookAdView = new com.facebook.ads.AdView(VideoCallSearchOpponent.this,
                                    getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString(CipherClient.key_fan_ban(), getResources().getString(R.string.fb_banner_ad_unit)),
                                    com.facebook.ads.AdSize.BANNER_HEIGHT_90);

                            com.facebook.ads.AdListener fanAdListener = new com.facebook.ads.AdListener() {
                                @Override
                                public void onAdLoaded(Ad ad) {
                                    // The FAN view is added to the container only after it has
                                    // loaded, replacing whatever was there.
                                    adContainer.removeAllViews();
                                    adContainer.addView(facebookAdView);
                                }

                                @Override
                                public void onError(Ad ad, AdError error) {
                                    // When the FAN banner fails, an AdMob smart banner with the
                                    // AdMob unit id is loaded instead.
                                    VideoCallSearchOpponent.loadBanner(VideoCallSearchOpponent.this,
                                            true,
                                            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString(CipherClient.key_admob_ban(), getResources().getString(R.string.ad_bannerid)));
                                }

                                @Override
                                public void onAdClicked(Ad ad) {

                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {

                                }
                            };


                            facebookAdView.loadAd(
                                    facebookAdView.buildLoadAdConfig()
                                            .withAdListener(fanAdListener)
                                            .build());
                        }
                    }
                }
            }
        });


        getApplicationContext();
        // Shared helpers keep a reference to this screen as the current search screen.
        AppHelpers.searchScreen = this;
        // BUSY is cleared on creation, and again on resume, pause and destroy, so a search tap is
        // not held back by a stale status.
        StatusHelper.putBoolean("BUSY", false, this);
        try {
            opponentName = getIntent().getStringExtra("qusername");
        } catch (Exception e) {
            e.printStackTrace();
        }
        searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Until the rating dialog has been answered once, every tap opens the dialog
                // instead of searching.
                if (prefs.getBoolean("ratedialog", false)) {//boolean to show Rate dialog
                    // Ads and searches alternate. If the last tap showed an ad, the flag is
                    // cleared and this tap searches. Otherwise an ad is tried, and if
                    // AdsApplication.showAd reports one was shown, the flag is set and the tap
                    // ends, so the next tap searches.
                    if (prefs.getBoolean("adshownpref", false)) {
                        prefsEditor.putBoolean("adshownpref", false);
                        prefsEditor.commit();

                    } else {//boolean to show ad
                        ActionCallback actionCallback = new ActionCallback() {
                            @Override
                            public void onContinue() {
                            }
                        };

                        // commit() is used instead of apply(), so the flag is written before the
                        // method returns.
                        if (AdsApplication.showAd(actionCallback, VideoCallSearchOpponent.this)) {
                            prefsEditor.putBoolean("adshownpref", true);
                            prefsEditor.commit();
                            return;

                        }
                    }
                    // The idle views are hidden here; onResume puts them back when the user
                    // returns to this screen.
                    searchButton.setVisibility(View.GONE);
                    searchingText.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);

                    if (MainApplication.instance.isNetworkConnected()) {
                        // StatusHelper is pointed at the "VideoChatApp" preferences before BUSY is
                        // read. A missing key counts as busy (default true), so then no request is
                        // sent.
                        StatusHelper.prefs = getSharedPreferences("VideoChatApp", Context.MODE_PRIVATE);
                        boolean isBusy = StatusHelper.prefs.getBoolean("BUSY", true);
                        if (!isBusy) {
                            try {
                                SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
                                // The base address is the saved value, or the CipherClient
                                // default, passed through UrlHelper.decode, with a CipherClient
                                // path appended; requestUrl is kept in a field.
                                requestUrl = UrlHelper.decode((prefs.getString(CipherClient.livetalk(), CipherClient.ip()))) + CipherClient.ocurlg();

                                // The GET search request is queued on the shared
                                // TransferThreadPool; the response and error listeners receive
                                // this activity to act on the result.
                                TransferThreadPool.getInstance(VideoCallSearchOpponent.this).add(new VideoCallSearchRequestAlt(VideoCallSearchOpponent.this, Request.Method.GET, requestUrl, null,
                                        new VideoCallSearchResponseListener(VideoCallSearchOpponent.this),
                                        new VideoCallSearchErrorListener(VideoCallSearchOpponent.this)));


                            } catch (Exception e) {
                                // Any exception while building or queuing the request is only
                                // printed, and no request is queued.
                                e.printStackTrace();
                            }
                        }
                    } else {
                        MainApplication.instance.showDialog(VideoCallSearchOpponent.this, "Internet Requires!", "Internet requires to get connected..");
                    }

                } else {
                    // Shown when "ratedialog" is still false. The dialog's own buttons set that
                    // flag, after which taps reach the search branch.
                    Dialog dialog = new RateUsDialog(VideoCallSearchOpponent.this);
                    WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
                    lWindowParams.copyFrom(dialog.getWindow().getAttributes());
                    lWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    // The copied attributes are applied after show(), giving a full-width,
                    // wrap-height dialog with a 70% dim behind it that a touch outside does not
                    // close.
                    dialog.show();
                    dialog.getWindow().setAttributes(lWindowParams);
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    dialog.getWindow().setDimAmount(0.7f);
                    // Back can still cancel the dialog without setting "ratedialog", and in that
                    // case the next tap opens it again.
                    dialog.setCanceledOnTouchOutside(false);
                }
            }
        });
    }

    /**
     * The opponent id arrives as a string and goes through Integer.valueOf, so a non-numeric id
     * throws NumberFormatException before any session exists. Example: "12345" gives the
     * one-element list [12345].
     */
    public void startCall(boolean isVideoCall, String searchOpponent, String searchOpponentname) {
        List<Integer> opponentsList = new ArrayList<>();
        opponentsList.add(Integer.valueOf(searchOpponent));

        QBRTCTypes.QBConferenceType qbConferenceType;

        if (isVideoCall) {
            qbConferenceType = QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO;
        } else {
            qbConferenceType = QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_AUDIO;
        }

        CallHolder holder = CallHolder.getInstance(this);
        QBRTCClient client = QBRTCClient.getInstance(getApplicationContext());
        QBRTCClient.LOGGER.d("", "Call createNewSessionWithOpponents" + opponentsList.toString() + "conference type=" + qbConferenceType);
        if (opponentsList.size() <= 0) {
            throw new IllegalStateException("Wrong opponent count");
        }
        // The session is built by hand from the caller id and the one-opponent list, registered in
        // the client's session map under its id, and stored as CallHolder.currentSession. That is
        // the session onCreate and onNewIntent check before reopening the call screen.
        QBRTCSessionDescription request = new QBRTCSessionDescription(AppHelpers.callerId(), opponentsList, qbConferenceType);
        QBRTCSession session = new QBRTCSession(client, request, client.context, client.eglBase, client.listeners);
        client.sessions.put(session.description.sessionId, session);
        CallHolder.currentSession = session;

        //send push for call
        String senderName = currentUser.getFullName();
        String pushMessage = String.format(getString(R.string.text_push_notification_message), senderName);
        QBEvent qbEvent = new QBEvent();
        qbEvent.setNotificationType(QBNotificationType.PUSH);
        qbEvent.setEnvironment(QBEnvironment.DEVELOPMENT);
        qbEvent.setMessage(pushMessage);
        qbEvent.setUserIds(new StringifyArrayList<>(opponentsList));
        QBPushNotifications.createEvent(qbEvent).performAsync(null);


        // The call screen is told, through the "conversation_reason" extra set to false and the
        // partner's display name, which call it is showing.
        Intent intent = new Intent(this, VideoCallActivity.class);
        intent.putExtra("conversation_reason", false);
        intent.putExtra("partner_name", searchOpponentname);
        startActivity(intent);

        new StringBuilder().append("conferenceType = ").append(qbConferenceType);
    }


    /**
     * Static, but it works on the given activity: it replaces the container's contents with a new
     * AdMob AdView and stores it in the adView field that the lifecycle methods pause, resume and
     * destroy. When useSmartBanner is true a smart banner is used; otherwise an anchored adaptive
     * banner is sized to the container.
     */
    public static void loadBanner(VideoCallSearchOpponent context, boolean useSmartBanner, String ad_unit_id) {
        context.adView = new AdView(context);
        context.adView.setAdUnitId(ad_unit_id);
        context.adContainer.removeAllViews();
        context.adContainer.addView(context.adView);

        if (useSmartBanner) {
            context.adView.setAdSize(AdSize.SMART_BANNER);
        } else {

            // Determine the screen width (less decorations) to use for the ad width.
            Display display = context.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float density = outMetrics.density;

            float adWidthPixels = context.adContainer.getWidth();

            // If the ad hasn't been laid out, default to the full screen width.
            if (adWidthPixels == 0) {
                adWidthPixels = outMetrics.widthPixels;
            }

            // The width is turned into density-independent pixels for the adaptive size. Example:
            // a 1080 px container at density 2.75 gives (int) 392.7 = 392 dp.
            int adWidth = (int) (adWidthPixels / density);
            AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
            context.adView.setAdSize(adSize);
        }

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // A default AdRequest with no targeting is sent.
        context.adView.loadAd(adRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to this screen resets it to idle: not busy, banner resumed, and the search
        // button shown in place of the spinner and text.
        StatusHelper.putBoolean("BUSY", false, this);
        if (adView != null) {
            adView.resume();
        }

        searchingText.setVisibility(View.GONE);
        searchButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(ProgressBar.INVISIBLE);

        // every fifth resume the blocked flag is refreshed from the server
        int pref_checkcount = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt(CipherClient.checknum(), 0);

        if (pref_checkcount >= 5) {
            try {
                SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
                requestUrl = UrlHelper.decode((prefs.getString(CipherClient.livetalk(), CipherClient.ip()))) + CipherClient.iub2();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A GET with a "uuid" parameter taken from DeviceInfo. The response is cast to
            // JSONObject and its "error" boolean is saved under the blocked-check key. A missing
            // "error" field is only printed, and a network failure is ignored, so the saved flag
            // keeps its last value.
            TransferThreadPool.getInstance(VideoCallSearchOpponent.this).add(new HeaderStringRequest(Request.Method.GET, requestUrl, null,
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object o) {
                            JSONObject response = (JSONObject) o;

                            try {
                                boolean isError = response.getBoolean("error");

                                SharedPreferences.Editor editor = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit();
                                editor.putBoolean(CipherClient.blckedcheck(), isError).apply();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {


                        @Override
                        public void onErrorResponse(VolleyError error) {


                        }
                    }) {


                @Override
                public Map<String, String> getParams() throws AuthFailureError {


                    Map<String, String> params = new HashMap<String, String>();
                    params.put("uuid", DeviceInfo.uuid);
                    return params;

                }
            });

            // The counter is reset as soon as the request is queued, whatever the request's
            // outcome.
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putInt(CipherClient.checknum(), 0).apply();


        } else {
            pref_checkcount += 1;
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putInt(CipherClient.checknum(), pref_checkcount).apply();

        }


    }

    @Override
    public void onPause() {

        // The banner is paused before super.onPause(), the reverse of onResume.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
        StatusHelper.putBoolean("BUSY", false, this);
        // Any pending ad runnable is removed and any ad loading dialog is closed, so neither fires
        // after the user has left the screen.
        if ((AdsApplication.handler != null) && (AdsApplication.pendingRunnable != null)) {
            AdsApplication.handler.removeCallbacks(AdsApplication.pendingRunnable);
        }
        AdPreparationDialog.LoadingDialog loadingDialog = AdsApplication.loadingDialog;
        if (loadingDialog != null) {
            loadingDialog.close();
        }
        if (pingOnPause) {
            try {
                SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
                requestUrl = UrlHelper.decode((prefs.getString(CipherClient.livetalk(), CipherClient.ip()))) + CipherClient.ocurld();
                // This request uses the ocurld() path and its own callback classes, which receive
                // this activity.
                TransferThreadPool.getInstance(this).add(new VideoCallSearchRequest(this, Request.Method.GET, requestUrl,
                        null,
                        new SearchOpponentCallback(this),
                        new SearchErrorCallback(this)));
                // The queue entry is gone now, so a later pause sends nothing more.
                pingOnPause = false;
            } catch (Exception e) {
                // On an exception the flag is not cleared, so the next pause tries again.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // For a reused instance the new intent is read here rather than in onCreate, with the same
        // return-to-call check.
        super.onNewIntent(intent);

        Bundle extras = intent.getExtras();
        if (extras != null) {
            isRunForCall = intent.getExtras().getBoolean("isRunForCall");
            if (isRunForCall && CallHolder.currentSession != null) {
                VideoCallActivity.start(this, true);
            }
        }
    }

    /**
     * Rating prompt shown from the search button; its choices write "ratedialog" to the outer
     * activity's preferences through the shared prefsEditor.
     */
    public class RateUsDialog extends Dialog implements View.OnClickListener {
        public Button yesButton;
        public Button noButton;
        public TextView firstRateText;
        public TextView rateMessageText;
        public Activity activity;

        public MaterialRatingBar ratingBar;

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
            firstRateText = findViewById(R.id.ratefirst);
            rateMessageText = findViewById(R.id.ratemsg);
            yesButton.setOnClickListener(this);
            noButton.setOnClickListener(this);

            ratingBar = findViewById(R.id.simpleRatingBar);

        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.yesbutton:
                    // The rating is truncated to an int, so 3.5 stars counts as 3 and 4.5 counts
                    // as 4.
                    int rating = (int) ratingBar.getRating();
                    switch (rating) {
                        case 0://user not selected any rating
                            // With no stars selected, the prompt text shakes and the phone buzzes
                            // while the dialog stays open. The pattern is 0 ms wait, then 50 on,
                            // 50 off, 50 on, 50 off, 100 on, and -1 means it plays once.
                            Animation animShake = AnimationUtils.loadAnimation(VideoCallSearchOpponent.this, R.anim.app_anim_no);
                            firstRateText.startAnimation(animShake);
                            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                            long[] pattern = {0, 50, 50, 50, 50, 100};
                            v.vibrate(pattern, -1);
                            break;
                        case 1:
                        case 2:
                        case 3:
                        default:
                            // One to three stars, or any value outside 0 to 5, just closes the
                            // dialog and marks it answered.
                            prefsEditor.putBoolean("ratedialog", true);
                            prefsEditor.commit();
                            dismiss();
                            break;
                        case 4:
                        case 5://user gave a four or five star rating

                            try {
                                // Four or five stars opens the app's store listing through the
                                // market scheme, and the web listing when no app handles that
                                // scheme. The dialog is then marked answered.
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                            } catch (ActivityNotFoundException e) {
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                            }
                            prefsEditor.putBoolean("ratedialog", true);
                            prefsEditor.commit();
                            dismiss();
                            break;
                    }
                    break;
                case R.id.nobutton:
                    // Declining also marks the dialog answered, so it is not shown again.
                    prefsEditor.putBoolean("ratedialog", true);
                    prefsEditor.commit();
                    dismiss();
                    break;
            }
        }

    }

    @Override
    public void onDestroy() {

        // Both banners are destroyed before super.onDestroy(); either may be null, depending on
        // which network was used.
        if (adView != null) {
            adView.destroy();
        }
        if (facebookAdView != null) {
            facebookAdView.destroy();
        }

        super.onDestroy();

        StatusHelper.putBoolean("BUSY", false, this);
        if ((AdsApplication.handler != null) && (AdsApplication.pendingRunnable != null)) {
            AdsApplication.handler.removeCallbacks(AdsApplication.pendingRunnable);
        }
        AdPreparationDialog.LoadingDialog loadingDialog = AdsApplication.loadingDialog;
        if (loadingDialog != null) {
            loadingDialog.close();
        }
        // The current QuickBlox user account is deleted asynchronously, with the result passed to
        // ChatUserDeleteCallback. Any exception, including one from a null current user, is only
        // printed.
        try {
            AppHelpers.setUpDeviceInfo(getApplicationContext());
            int currentUserID = currentUser.getId();
            ChatUserDeleteCallback callback = new ChatUserDeleteCallback(this);
            Performer<Void> request = QBUsers.deleteUser(currentUserID);
            request.performAsync(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The chat service is shut down whether or not the deletion above started.
        QBChatService.getInstance().destroy();
    }
}
