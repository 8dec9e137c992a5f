/*
 * Runs the video-call partner search screen. A tap on the search button passes a free-trial check,
 * an ad gate that alternates between taps, and a blocked-user check before it looks for a partner.
 * If the shared ChatApiClient session is not loaded yet, the tap requests one and polls the
 * returned status on a Handler. Once the session is loaded, findPartner queues a GET to a server
 * URL read from preferences, and its listeners decide what follows, with startVideoCall opening
 * the call screen. The activity registers itself as ChatApiClient's partnerScreen and shares the
 * package-named preferences file with the rest of the app. On pause or destroy it cancels the poll
 * and the pending ad timer, and onResume counts resumes to refresh the stored blocked flag.
 */
package com.pelrarel.randomchat;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.ads.NativeAdLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.network.chat.client.status.AdLoadStatus;
import app.util.AppHelpers;
import app.callbacks.AdsApplication;
import app.callbacks.IronSourceActivity;
import app.callbacks.listener.PartnerCallback;
import app.callbacks.network.ChatApiClient;
import app.callbacks.util.ActionCallback;
import app.callbacks.util.TrialLimitDialog;
import app.callbacks.util.UrlHelper;
import app.net.http.toolbox.HeaderStringRequest;
import app.callbacks.device.DeviceInfo;
import app.callbacks.VideoCallPartnerSearchResponseListener;
import app.callbacks.VideoCallPartnerErrorListener;
import app.callbacks.VideoCallPartnerSearchRequest;
import app.callbacks.VideoCallPartnerNoOpListener;
import app.callbacks.VideoCallPartnerErrorHandler;
import app.callbacks.VideoCallPartnerIdRequest;
import app.net.http.toolbox.TransferThreadPool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import net.idik.lib.cipher.so.CipherClient;

public class VideoCallSearchPartner extends IronSourceActivity implements PartnerCallback{

    /**
     * Only startVideoCall clears this here. While it is true, onPause sends a
     * VideoCallPartnerIdRequest to the server.
     */
    public boolean isCallPending = false;
    public Button searchButton;
    public ProgressBar progressBar;
    /**
     * Poll counter. The first check runs 1000 ms after the tap and each retry follows 500 ms
     * later. With maxAttempts at 6, the checks run at 1.0, 1.5, 2.0, 2.5, 3.0 and 3.5 s, and the
     * sixth failed check shows the error dialog.
     */
    public int attemptCount = 1;
    public int maxAttempts = 6;
    /**
     * A new Handler and Runnable are created on every tap that needs a session. onPause and
     * onDestroy cancel whichever pair was stored last.
     */
    public Handler pollHandler;
    public Runnable pollRunnable;
    public BottomSheetDialog searchDialog;
    /**
     * Overwritten by findPartner, onPause and onResume, so it only holds the most recently built
     * URL.
     */
    public String requestUrl;
    /**
     * Both are set in onCreate. The same editor is reused for the adshownpref toggle in the click
     * listener.
     */
    public SharedPreferences prefs = null;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Replaced in onCreate by the "self_username" intent extra, which is null if the launching
     * intent did not carry it.
     */
    public String selfUsername = " ";
    public TextView searchingText;


    /**
     * Sends nothing and shows a dialog when there is no network. Otherwise it builds the search
     * URL and queues a GET whose response and error listeners both receive this activity. Any
     * exception while building or queuing the request is only printed.
     */
    public void findPartner(){
        //check network connection is available
        if(MainApplication.instance.isNetworkConnected()) {
            //request url to start the process of finding a partner
            try {

                SharedPreferences prefs = getSharedPreferences(getPackageName(),MODE_PRIVATE);
                // The base URL is stored under the CipherClient.livetalk() key and falls back to
                // CipherClient.ip(). It must pass through UrlHelper.decode before a path is
                // appended.
                String mainurl = prefs.getString(CipherClient.livetalk(),CipherClient.ip());
                mainurl = UrlHelper.decode(mainurl);

                requestUrl = mainurl+CipherClient.ncurlg();
                // The response and error listeners drive the rest of the search, so nothing here
                // changes the views after queuing.
                TransferThreadPool.getInstance(VideoCallSearchPartner.this).add(new VideoCallPartnerSearchRequest(VideoCallSearchPartner.this, Request.Method.GET, requestUrl,null, new VideoCallPartnerSearchResponseListener(VideoCallSearchPartner.this), new VideoCallPartnerErrorListener(VideoCallSearchPartner.this)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            MainApplication.instance.showDialog(VideoCallSearchPartner.this,"Internet Requires!","Internet requires to get connected..");
        }
    }

    /**
     * Counts the call against the free trial before launching VideoCallsActivity with the JSON
     * payload and the initiator flag as extras. For example, a stored "free_vcall" of 2 becomes 3,
     * and with a trial limit of 3 the next tap shows the trial dialog.
     */
    public final void startVideoCall(JSONObject jsonObject,boolean inititiator) {

        //reset the flag
        isCallPending = false;

        int freecall = getSharedPreferences(getPackageName(),MODE_PRIVATE).getInt("free_vcall",0);
        freecall = freecall+1;
        // apply() updates the in-memory preferences at once, so the next tap's check already sees
        // the new count.
        getSharedPreferences(getPackageName(),MODE_PRIVATE).edit().putInt("free_vcall",freecall).apply();

        Intent intent = new Intent(VideoCallSearchPartner.this, VideoCallsActivity.class);
        intent.putExtra(CipherClient.rtcjsn(), jsonObject.toString());
        intent.putExtra(CipherClient.ivcall(), inititiator);
        startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_searchopponent);

        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Resetting the toggle here means the first tap after opening the screen always tries to
        // show an ad.
        prefsEditor.putBoolean("adshownpref", false);
        prefsEditor.apply();
        searchButton = findViewById(R.id.searchbutt);
        searchingText = findViewById(R.id.searching);
        progressBar = findViewById(R.id.circularProgressBar);

        //register callback instance so that we can use this activity instance anywhere to perform UI ops
        ChatApiClient.getInstance().partnerScreen = VideoCallSearchPartner.this;


        LayoutInflater li = getLayoutInflater();
        View progressView = li.inflate(R.layout.insert_newuser, null);
        // The sheet cannot be cancelled by back or an outside touch. Only poll success, poll
        // failure, onPause or onDestroy dismiss it.
        searchDialog = new BottomSheetDialog(VideoCallSearchPartner.this, 0);
        searchDialog.setCancelable(false);
        searchDialog.setCanceledOnTouchOutside(false);
        searchDialog.setContentView(progressView);

        //load ads
        AdsApplication.loadAds(VideoCallSearchPartner.this);

        LinearLayout linearLayout = findViewById(R.id.admobNative);
        NativeAdLayout nativeAdLayout = findViewById(R.id.native_ad_container);
        AppHelpers.loadNativeAd(VideoCallSearchPartner.this,linearLayout,nativeAdLayout);

        try {
            selfUsername = getIntent().getStringExtra("self_username");
        } catch (Exception npe) {
            npe.printStackTrace();
        }

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // -1 means no trial limit is stored, so the free-call check is skipped entirely.
                int trialcallcount = getSharedPreferences(getPackageName(),MODE_PRIVATE).getInt(CipherClient.trialcallcount(), -1);
                if(trialcallcount != -1) {
                    int freecall = getSharedPreferences(getPackageName(),MODE_PRIVATE).getInt("free_vcall",0);
                    //check if the user has used up the "trialcallcount()" number of free calls
                    if (freecall >= getSharedPreferences(getPackageName(),MODE_PRIVATE).getInt(CipherClient.trialcallcount(),-1)) {
                        //if so show trial limit dialog
                        Dialog trialLimitDialog = new TrialLimitDialog(VideoCallSearchPartner.this);
                        // The dialog window's attributes are copied and widened to full width,
                        // then applied after show().
                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        lp.copyFrom(trialLimitDialog.getWindow().getAttributes());
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        trialLimitDialog.show();
                        trialLimitDialog.getWindow().setAttributes(lp);
                        trialLimitDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        trialLimitDialog.getWindow().setDimAmount(0.6f);
                        trialLimitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        trialLimitDialog.setCancelable(true);
                        trialLimitDialog.setCanceledOnTouchOutside(false);
                        // Returning here ends the tap with no search started.
                        return;
                    }
                }

                // The toggle alternates taps. If the flag is false and an ad shows, the flag is
                // set and the tap stops. The next tap finds it true, clears it and goes on to
                // search. If no ad could be shown, the flag stays false and this same tap
                // searches. The ad callback is empty, so closing the ad never starts a search.
                if(!prefs.getBoolean("adshownpref", false)){

                    //show an ad on alternate taps
                    boolean adShown = AdsApplication.showAd(new ActionCallback() {
                        @Override
                        public void onContinue() {
                        }
                    }, VideoCallSearchPartner.this);

                    if(adShown){
                        prefsEditor.putBoolean("adshownpref", true);
                        // commit() writes synchronously, unlike the apply() calls elsewhere in
                        // this class.
                        prefsEditor.commit();
                        return;
                    }
                } else {
                    prefsEditor.putBoolean("adshownpref", false);
                    prefsEditor.commit();
                }

                // This flag is the one refreshed by the periodic request in onResume. A blocked
                // user only sees the violation dialog.
                if (getSharedPreferences(getPackageName(),MODE_PRIVATE).getBoolean(CipherClient.blckedcheck(), false)) {
                    MainApplication.instance.showDialog(VideoCallSearchPartner.this,getResources().getString(R.string.violation_title),getResources().getString(R.string.violation_description));
                } else {

                    //check if the socket session is not connected
                    if (ChatApiClient.getInstance().session == null || !ChatApiClient.getInstance().session.loaded) {

                        //show the waiting dialog while the connection is set up
                        searchDialog.show();

                        //request a partner over the socket
                        final AdLoadStatus status = ChatApiClient.getInstance().requestPartner(selfUsername,VideoCallSearchPartner.this);

                        //register callback instance so that we can use this activity instance anywhere to perform UI ops
                        ChatApiClient.getInstance().partnerScreen = VideoCallSearchPartner.this;

                        //poll until the request is connected or the attempts run out
                        pollHandler = new Handler();
                        pollRunnable = new Runnable() {
                            @Override
                            public void run() {

                                // A null status never passes this check, so it always ends in the
                                // error branch after the last attempt.
                                if (status != null && status.loaded) {

                                    // On success the sheet closes and the screen switches from the
                                    // button to the searching text and spinner before the search
                                    // request goes out.
                                    if (searchDialog != null) searchDialog.dismiss();
                                    searchButton.setVisibility(View.GONE);
                                    searchingText.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.VISIBLE);
                                    findPartner();

                                } else if (attemptCount < maxAttempts) {
                                    attemptCount++;
                                    // The same Runnable reposts itself, so pollRunnable must stay
                                    // assigned for removeCallbacks to find it.
                                    pollHandler.postDelayed(pollRunnable, 500);

                                } else {
                                    // Resets the counter so a later poll starts counting from the
                                    // first check again.
                                    attemptCount = 1;
                                    if (pollHandler != null && pollRunnable != null)
                                        pollHandler.removeCallbacks(pollRunnable);

                                    if (searchDialog != null) searchDialog.dismiss();
                                    MainApplication.instance.showDialog(VideoCallSearchPartner.this, "Something went wrong!", "Please try again to get connected");
                                }

                            }
                        };
                        // Each tap starts from the first check, whether the last poll ended in
                        // success, a pause or the error.
                        attemptCount = 1;
                        // The first check waits a full second to give requestPartner time before
                        // the 500 ms retries begin.
                        pollHandler.postDelayed(pollRunnable, 1000);

                    } else {
                        // With a loaded session the search starts right away, with no waiting
                        // sheet and no polling.
                        searchButton.setVisibility(View.GONE);
                        searchingText.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                        findPartner();
                    }
                }

            }
        });
    }

    /**
     * Cancels the ads timer and loading dialog kept as statics on AdsApplication, stops any poll
     * and dismisses the sheet. This keeps none of them acting on this activity after it is
     * finished.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // clear pending ad timer if any
        if (AdsApplication.handler != null && AdsApplication.pendingRunnable != null) {
            AdsApplication.handler.removeCallbacks(AdsApplication.pendingRunnable);
        }
        if (AdsApplication.loadingDialog != null) {
            AdsApplication.loadingDialog.close();
        }

        if (pollHandler != null && pollRunnable != null)
            pollHandler.removeCallbacks(pollRunnable);

        if (searchDialog != null) searchDialog.dismiss();
    }

    /**
     * Leaving the screen stops the poll and closes the sheet without resuming them later. The user
     * has to tap again, since onResume restores the search button.
     */
    @Override
    public void onPause() {
        super.onPause();

        // clear timer if any once paused
        if (AdsApplication.handler != null && AdsApplication.pendingRunnable != null) {
            AdsApplication.handler.removeCallbacks(AdsApplication.pendingRunnable);
        }
        if (AdsApplication.loadingDialog != null) {
            AdsApplication.loadingDialog.close();
        }

        if (pollHandler != null && pollRunnable != null)
            pollHandler.removeCallbacks(pollRunnable);

        if (searchDialog != null) searchDialog.dismiss();


        //if a call is still pending, send the VideoCallPartnerIdRequest
        if (isCallPending) {
            // Uses the same stored base URL as findPartner with a different path. The response
            // goes to VideoCallPartnerNoOpListener and failures go to
            // VideoCallPartnerErrorHandler.
            try {
                SharedPreferences prefs = getSharedPreferences(getPackageName(),MODE_PRIVATE);
                String mainurl = prefs.getString(CipherClient.livetalk(),CipherClient.ip());
                mainurl = UrlHelper.decode(mainurl);
                requestUrl = mainurl + CipherClient.ncurld();
                TransferThreadPool.getInstance(VideoCallSearchPartner.this).add(new VideoCallPartnerIdRequest(VideoCallSearchPartner.this, Request.Method.GET, requestUrl,null, new VideoCallPartnerNoOpListener(VideoCallSearchPartner.this), new VideoCallPartnerErrorHandler(VideoCallSearchPartner.this)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Restores the idle layout, with the button visible and the searching text and spinner hidden,
     * because a search started before a pause is not continued.
     */
    @Override
    public void onResume() {

        super.onResume();

        searchingText.setVisibility(View.GONE);
        searchButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);


        // refresh the blocked status once every few resumes
        int checknum = getSharedPreferences(getPackageName(),MODE_PRIVATE).getInt(CipherClient.checknum(), 0);

        // The counter starts at 0 and rises by one per resume. Resumes one to five raise it to 5,
        // and the sixth resume sends the refresh and resets it to 0.
        if(checknum >= 5) {

            try {
                SharedPreferences prefs = getSharedPreferences(getPackageName(),MODE_PRIVATE);
                String mainurl = prefs.getString(CipherClient.livetalk(),CipherClient.ip());
                mainurl = UrlHelper.decode(mainurl);
                // If building the URL throws, the request below still uses whatever requestUrl
                // last held.
                requestUrl = mainurl + CipherClient.iub2();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The uuid goes as a request header, since a GET carries no body.
            HeaderStringRequest blckrequest = new HeaderStringRequest(Request.Method.GET, requestUrl, null, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    // The response is cast to JSONObject, and its "error" boolean is stored
                    // directly as the blocked flag that the click listener checks.
                    JSONObject jsonObject = (JSONObject) response;
                    try {
                        boolean status = jsonObject.getBoolean("error");
                        getSharedPreferences(getPackageName(),MODE_PRIVATE).edit().putBoolean(CipherClient.blckedcheck(), status).apply();
                    } catch (JSONException exception) {
                        exception.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {

                // Failures are ignored, so the stored blocked flag keeps its previous value until
                // a later refresh succeeds.
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {

                @Override
                public Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    // The device uuid identifies whose blocked status the server reports.
                    params.put("uuid", DeviceInfo.uuid);
                    return params;
                }
            };

            TransferThreadPool.getInstance(VideoCallSearchPartner.this).add(blckrequest);

            // The counter resets as soon as the request is queued, whether or not a response ever
            // arrives.
            getSharedPreferences(getPackageName(),MODE_PRIVATE).edit().putInt(CipherClient.checknum(), 0).apply();

        } else {
            // Persisted with apply() so the count survives the activity being recreated.
            checknum = checknum + 1;
            getSharedPreferences(getPackageName(),MODE_PRIVATE).edit().putInt(CipherClient.checknum(), checknum).apply();
        }
    }
}
