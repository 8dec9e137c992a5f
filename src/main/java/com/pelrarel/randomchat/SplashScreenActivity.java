/*
 * Shows a full-screen portrait splash, starts the IronSource interstitial SDK, then fetches a
 * remote JSON array of settings and copies its fields into the package-named SharedPreferences
 * file for other screens to read. The request URL comes from UrlHelper.decode of a CipherClient
 * value, and each array entry's non-empty "value" is decoded again into a JSON object whose parts
 * are written one key at a time. If the first request fails, its error handler decodes a second
 * URL and queues one request that parses the response the same way; a failure there ends the
 * attempt with nothing written. The requests are only queued, so onCreate goes on without waiting
 * and also stores the adaptive banner height in the same preferences file.
 */
package com.pelrarel.randomchat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import org.json.JSONArray;
import org.json.JSONObject;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdSize;
import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.IronSource;

import app.util.AppHelpers;
import app.callbacks.util.UrlHelper;
import app.callbacks.common.ui.activities.BaseActivity;
import app.net.http.toolbox.TransferThreadPool;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.idik.lib.cipher.so.CipherClient;

/**
 * All work happens in onCreate and in the request callbacks it creates; the preference values they
 * write are the output other code relies on.
 */
public class SplashScreenActivity extends BaseActivity {
    /**
     * Static handle to the live splash instance. onDestroy clears it only while it still points at
     * the instance being destroyed, so an older instance's teardown never unsets a newer one.
     */
    public static Activity currentActivity;
    /**
     * URL for the next config request. onCreate sets the primary value and the error handler
     * replaces it with the fallback one; on first creation it stays null if the primary decode
     * throws.
     */
    public String configUrl;

    @Override
    public void onCreate( Bundle savedInstanceState) {
        // Window feature and flags are set before super.onCreate and setContentView because
        // Android throws if requestWindowFeature is called after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreenactivity);
        AppHelpers.setUpDeviceInfo(getApplicationContext());
        currentActivity = SplashScreenActivity.this;

        // The advertiser ID is read before init because it is passed to setUserId, which runs
        // ahead of IronSource.init below.
        String advertiserId = IronSource.getAdvertiserId(this);

        IronSource.setMetaData("Facebook_IS_CacheFlag","IMAGE");

        SupersonicConfig.getConfigObj().setClientSideCallbacks(true);

        IronSource.setUserId(advertiserId);
        // Initialises only the interstitial ad unit, using the app key held in string resources.
        IronSource.init(SplashScreenActivity .this, getResources().getString(R.string.ironsource), IronSource.AD_UNIT.INTERSTITIAL);

        IronSource.getAdvertiserId(this);

        IronSource.shouldTrackNetworkState(this, true);

        try {
            // If decoding throws, the trace is printed and configUrl keeps its previous value, so
            // the request below is built with whatever that value is.
            configUrl = UrlHelper.decode(CipherClient.adtype());
        }catch (Exception e) {
            e.printStackTrace();
        }

        // GET request with no body whose response is read as a JSON array; the two listeners run
        // later, once the queue delivers a result or an error.
        JsonArrayRequest jsonObjReq = new JsonArrayRequest (Request.Method.GET,
                configUrl, (JSONArray) null, new Response.Listener() {

            @Override
            public void onResponse(Object response) {
                // The cast assumes the response is a JSONArray, which is what JsonArrayRequest
                // delivers to its listener.
                JSONArray entries = (JSONArray) response;

                    try {

                        // Entries are handled in order and write the same keys, so when several
                        // carry a value, the last one parsed wins for each key.
                        for (int i = 0; i < entries.length(); i++) {
                            JSONObject page_s_id = entries.getJSONObject(i);

                            // Entries whose "value" is the empty string are skipped. An entry
                            // without "value" makes getString throw, which jumps to the catch and
                            // leaves the remaining entries unprocessed.
                            if (!page_s_id.getString("value").equals(""))
                            {
                                // The entry's value is itself encoded and must decode to a JSON
                                // object; a malformed result throws and ends the loop through the
                                // catch.
                                JSONObject m_Setting = new JSONObject(UrlHelper.decode(page_s_id.getString("value")));

                                // Stored as true only when the integer is exactly 1: a value of 1
                                // gives "1" and true, while 0 or 2 give false.
                                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean(CipherClient.callty(), String.valueOf(m_Setting.getInt(CipherClient.flag_which())).equals("1")).apply();

                                JSONArray m_chat = m_Setting.getJSONArray(CipherClient.info_chat());
                                // Picks one element at random: for an array of three, nextInt(3)
                                // returns 0, 1 or 2 with equal chance. An empty array makes
                                // nextInt(0) throw IllegalArgumentException, caught below. The
                                // pick is re-encoded with UrlHelper.encode before storing, so
                                // readers must decode it.
                                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString(CipherClient.livetalk(), UrlHelper.encode(m_chat.getString(new Random().nextInt(m_chat.length())))).apply();

                                JSONArray m_rtc = m_Setting.getJSONArray(CipherClient.info_rtc());
                                // Same random pick as above, from its own array, also stored
                                // re-encoded.
                                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString(CipherClient.vcptcc(), UrlHelper.encode(m_rtc.getString(new Random().nextInt(m_rtc.length())))).apply();

                                JSONObject m_qb = m_Setting.getJSONObject(CipherClient.info_qb());
                                // Four values are read from one nested object and each is
                                // re-encoded before storing. A missing key throws, so the keys
                                // after it are not written while those already applied stay in
                                // place.
                                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString(CipherClient.key_appid(), UrlHelper.encode(m_qb.getString(CipherClient.qu_app_id_key()))).apply();
                                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString(CipherClient.key_auth_key(), UrlHelper.encode(m_qb.getString(CipherClient.qu_authorization_key_key()))).apply();
                                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString(CipherClient.key_auth_secret(), UrlHelper.encode(m_qb.getString(CipherClient.qu_authorization_secret_key()))).apply();
                                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString(CipherClient.key_acck(), UrlHelper.encode(m_qb.getString(CipherClient.qu_account_key_key()))).apply();

                                JSONArray m_update = m_Setting.getJSONArray(CipherClient.up_info());
                                // The array is read by position, so at least three elements are
                                // needed: for [5, 1, 0] this stores 5, then true for the first
                                // flag and false for the second. Any value other than 1 at index 1
                                // or 2 stores false.
                                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putInt(CipherClient.version_cd(), m_update.getInt(0)).apply();
                                if (m_update.getInt(1) == 1) {
                                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean(CipherClient.up_priority(), true).apply();
                                } else {
                                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean(CipherClient.up_priority(), false).apply();
                                }
                                if (m_update.getInt(2) == 1) {
                                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean(CipherClient.servicefg(), true).apply();
                                } else {
                                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean(CipherClient.servicefg(), false).apply();
                                }
                                // Unlike the chat, rtc and nested-object values above, this string
                                // and the ad IDs below are stored as received, without
                                // UrlHelper.encode.
                                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString(CipherClient.redirect_key(), m_Setting.getString(CipherClient.redir_key())).apply();
                                // Stored as the plain integer read from the settings; getInt also
                                // accepts a numeric string and throws when the value cannot be
                                // read as a number.
                                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putInt(CipherClient.trialcallcount(), m_Setting.getInt(CipherClient.free_key())).apply();

                                // Four ID strings are read from this object, including the one
                                // under adidtype_ao, which the two ad objects that follow do not
                                // read.
                                JSONObject m_ad_setting_admob = m_Setting.getJSONObject(CipherClient.ad_platform_am());
                                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString(CipherClient.key_admob_int(), m_ad_setting_admob.getString(CipherClient.adidtype_in())).apply();
                                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString(CipherClient.key_admob_ban(), m_ad_setting_admob.getString(CipherClient.adidtype_ba())).apply();
                                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString(CipherClient.key_admob_nat(), m_ad_setting_admob.getString(CipherClient.adidtype_na())).apply();
                                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString(CipherClient.key_admob_aop(), m_ad_setting_admob.getString(CipherClient.adidtype_ao())).apply();

                                // Uses the same three field names as the object above but writes
                                // them under their own keys, so each object's values stay
                                // separate.
                                JSONObject m_ad_setting_fmAd = m_Setting.getJSONObject(CipherClient.ad_platform_mediation());
                                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString(CipherClient.key_mediation_int(), m_ad_setting_fmAd.getString(CipherClient.adidtype_in())).apply();
                                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString(CipherClient.key_mediation_ban(), m_ad_setting_fmAd.getString(CipherClient.adidtype_ba())).apply();
                                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString(CipherClient.key_mediation_nat(), m_ad_setting_fmAd.getString(CipherClient.adidtype_na())).apply();

                                JSONObject m_ad_setting_fan = m_Setting.getJSONObject(CipherClient.ad_platform_fan());
                                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString(CipherClient.key_fan_int(), m_ad_setting_fan.getString(CipherClient.adidtype_in())).apply();
                                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString(CipherClient.key_fan_ban(), m_ad_setting_fan.getString(CipherClient.adidtype_ba())).apply();
                                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString(CipherClient.key_fan_nat(), m_ad_setting_fan.getString(CipherClient.adidtype_na())).apply();

                                // The first element selects the full-screen value and the second
                                // the banner value; both are read by index, so the array needs at
                                // least two elements.
                                JSONArray m_ad_setting = m_Setting.getJSONArray(CipherClient.adplatform());

                                // Only 0 through 3 are written; any other number, such as 4,
                                // leaves whatever value an earlier run stored under this key.
                                switch (m_ad_setting.getInt(0)) {
                                    case 0:
                                        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putInt(CipherClient.fullscreen(), 0).apply();
                                        break;
                                    case 1:
                                        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putInt(CipherClient.fullscreen(), 1).apply();
                                        break;
                                    case 2:
                                        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putInt(CipherClient.fullscreen(), 2).apply();
                                        break;
                                    case 3:
                                        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putInt(CipherClient.fullscreen(), 3).apply();
                                        break;
                                }

                                // Same rule for the second element: only 0 through 3 reach the
                                // preferences, other numbers leave the stored value unchanged.
                                switch (m_ad_setting.getInt(1)) {
                                    case 0:
                                        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putInt(CipherClient.banner(), 0).apply();
                                        break;
                                    case 1:
                                        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putInt(CipherClient.banner(), 1).apply();
                                        break;
                                    case 2:
                                        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putInt(CipherClient.banner(), 2).apply();
                                        break;
                                    case 3:
                                        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putInt(CipherClient.banner(), 3).apply();
                                        break;
                                }

                                // Written last, so any exception earlier in the entry skips it and
                                // the previous interval stays.
                                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putInt(CipherClient.ad_interval(), m_Setting.getInt(CipherClient.res_interval())).apply();
                            }
                        }

                    } catch (Exception e) {
                        // Each put above used its own edit().apply(), so values written before an
                        // exception remain stored even though the rest of the entry was skipped.
                        e.printStackTrace();
                    }



            }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure, retry the same request against the fallback config URL
                try {
                    // If this decode throws, configUrl keeps the primary value, so the retry below
                    // goes to the same URL that just failed.
                    configUrl=UrlHelper.decode(CipherClient.adtypeold());
                }catch (Exception e) {
                    e.printStackTrace();

                }
                // Built like the primary request, but its own error listener does nothing, so at
                // most one retry happens per onCreate.
                JsonArrayRequest   jsonObjReq = new JsonArrayRequest (Request.Method.GET,
                        configUrl, (JSONArray) null, new Response.Listener() {

                    @Override
                    public void onResponse(Object response) {
                        // Parses the retry's response exactly as the primary handler does, writing
                        // the same keys with the same rules.
                        JSONArray entries = (JSONArray) response;

                        try {

                            for (int i = 0; i < entries.length(); i++) {
                                JSONObject page_s_id = entries.getJSONObject(i);

                                if (!page_s_id.getString("value").equals(""))
                                {
                                    // The decoded object must carry every field the primary
                                    // handler reads; the first missing one stops this entry and
                                    // all later entries.
                                    JSONObject m_Setting = new JSONObject(UrlHelper.decode(page_s_id.getString("value")));
                                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean(CipherClient.callty(), String.valueOf(m_Setting.getInt(CipherClient.flag_which())).equals("1")).apply();

                                    JSONArray m_chat = m_Setting.getJSONArray(CipherClient.info_chat());
                                    // An empty array here throws from nextInt(0) as in the primary
                                    // handler, and the catch below ends processing.
                                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString(CipherClient.livetalk(), UrlHelper.encode(m_chat.getString(new Random().nextInt(m_chat.length())))).apply();


                                    JSONArray m_rtc = m_Setting.getJSONArray(CipherClient.info_rtc());
                                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString(CipherClient.vcptcc(), UrlHelper.encode(m_rtc.getString(new Random().nextInt(m_rtc.length())))).apply();

                                    JSONObject m_qb = m_Setting.getJSONObject(CipherClient.info_qb());
                                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString(CipherClient.key_appid(), UrlHelper.encode(m_qb.getString(CipherClient.qu_app_id_key()))).apply();
                                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString(CipherClient.key_auth_key(), UrlHelper.encode(m_qb.getString(CipherClient.qu_authorization_key_key()))).apply();
                                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString(CipherClient.key_auth_secret(), UrlHelper.encode(m_qb.getString(CipherClient.qu_authorization_secret_key()))).apply();
                                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString(CipherClient.key_acck(), UrlHelper.encode(m_qb.getString(CipherClient.qu_account_key_key()))).apply();

                                    JSONArray m_update = m_Setting.getJSONArray(CipherClient.up_info());
                                    // Same positional layout as the primary handler: index 0 is
                                    // stored as an int, and indexes 1 and 2 become true only when
                                    // equal to 1.
                                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putInt(CipherClient.version_cd(), m_update.getInt(0)).apply();
                                    if (m_update.getInt(1) == 1) {
                                        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean(CipherClient.up_priority(), true).apply();
                                    } else {
                                        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean(CipherClient.up_priority(), false).apply();
                                    }
                                    if (m_update.getInt(2) == 1) {
                                        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean(CipherClient.servicefg(), true).apply();
                                    } else {
                                        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean(CipherClient.servicefg(), false).apply();
                                    }
                                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString(CipherClient.redirect_key(), m_Setting.getString(CipherClient.redir_key())).apply();
                                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putInt(CipherClient.trialcallcount(), m_Setting.getInt(CipherClient.free_key())).apply();

                                    JSONObject m_ad_setting_admob = m_Setting.getJSONObject(CipherClient.ad_platform_am());
                                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString(CipherClient.key_admob_int(), m_ad_setting_admob.getString(CipherClient.adidtype_in())).apply();
                                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString(CipherClient.key_admob_ban(), m_ad_setting_admob.getString(CipherClient.adidtype_ba())).apply();
                                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString(CipherClient.key_admob_nat(), m_ad_setting_admob.getString(CipherClient.adidtype_na())).apply();
                                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString(CipherClient.key_admob_aop(), m_ad_setting_admob.getString(CipherClient.adidtype_ao())).apply();

                                    JSONObject m_ad_setting_fmAd = m_Setting.getJSONObject(CipherClient.ad_platform_mediation());
                                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString(CipherClient.key_mediation_int(), m_ad_setting_fmAd.getString(CipherClient.adidtype_in())).apply();
                                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString(CipherClient.key_mediation_ban(), m_ad_setting_fmAd.getString(CipherClient.adidtype_ba())).apply();
                                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString(CipherClient.key_mediation_nat(), m_ad_setting_fmAd.getString(CipherClient.adidtype_na())).apply();

                                    JSONObject m_ad_setting_fan = m_Setting.getJSONObject(CipherClient.ad_platform_fan());
                                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString(CipherClient.key_fan_int(), m_ad_setting_fan.getString(CipherClient.adidtype_in())).apply();
                                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString(CipherClient.key_fan_ban(), m_ad_setting_fan.getString(CipherClient.adidtype_ba())).apply();
                                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString(CipherClient.key_fan_nat(), m_ad_setting_fan.getString(CipherClient.adidtype_na())).apply();

                                    JSONArray m_ad_setting = m_Setting.getJSONArray(CipherClient.adplatform());

                                    // As in the primary handler, numbers outside 0 through 3 leave
                                    // the stored value untouched.
                                    switch (m_ad_setting.getInt(0)) {
                                        case 0:
                                            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putInt(CipherClient.fullscreen(), 0).apply();
                                            break;
                                        case 1:
                                            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putInt(CipherClient.fullscreen(), 1).apply();
                                            break;
                                        case 2:
                                            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putInt(CipherClient.fullscreen(), 2).apply();
                                            break;
                                        case 3:
                                            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putInt(CipherClient.fullscreen(), 3).apply();
                                            break;
                                    }

                                    switch (m_ad_setting.getInt(1)) {
                                        case 0:
                                            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putInt(CipherClient.banner(), 0).apply();
                                            break;
                                        case 1:
                                            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putInt(CipherClient.banner(), 1).apply();
                                            break;
                                        case 2:
                                            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putInt(CipherClient.banner(), 2).apply();
                                            break;
                                        case 3:
                                            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putInt(CipherClient.banner(), 3).apply();
                                            break;
                                    }

                                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putInt(CipherClient.ad_interval(), m_Setting.getInt(CipherClient.res_interval())).apply();
                                }
                            }

                        } catch (Exception e) {
                            // Values written before the failure stay in the preferences.
                            e.printStackTrace();
                        }



                    }
                }, new Response.ErrorListener() {

                    // A failed retry writes nothing, so the app keeps whatever values earlier runs
                    // stored.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
                    @Override
                    public Map<String, String> getParams() throws AuthFailureError {
                        // Returns a new map with one entry, "key" mapped to
                        // CipherClient.app_name(), each time it is called.
                        Map<String, String>  params = new HashMap<String, String> ();
                        params.put("key", CipherClient.app_name());
                        return params;
                    }

                };
                // The retry is queued from inside the error callback on the same pool instance,
                // using the fallback URL set above.
                TransferThreadPool.getInstance(SplashScreenActivity.this).add(jsonObjReq);

            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                // Same single "key" parameter as the retry request, built fresh on each call.
                Map<String, String>  params = new HashMap<String, String> ();
                params.put("key", CipherClient.app_name());
                return params;
            }

        };
        // Queues the primary request; onCreate goes on straight away, so the banner size below is
        // stored without waiting for any response.
        TransferThreadPool.getInstance(SplashScreenActivity.this).add(jsonObjReq);


        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);

        // Width in raw pixels plus the density factor used to turn it into density-independent
        // units.
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp, truncating: 1080 px at density 2.625 gives 411.43, stored as 411.
        int adWidth = (int) (widthPixels / density);

        // Computes the anchored adaptive banner size for that dp width in the current orientation,
        // which is portrait as requested above.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        SharedPreferences editor = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        // The height in pixels goes under "adap_height" in the same package-named preferences file
        // the config values use.
        editor.edit().putInt("adap_height", adSize.getHeightInPixels(this)).apply();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the static handle, so a finished splash is not kept alive with its views.
        if (currentActivity == this) {
            currentActivity = null;
        }
    }
}
