/*
 * Handles the video partner search reply. An empty "data" array marks this user as waiting.
 * Otherwise the first entry's uid is compared with the stored user id: a different user bumps the
 * free call counter and opens VideoCallsActivity, while a match shows the no-user dialog.
 */
package app.callbacks;

import com.android.volley.Response;
import org.json.JSONArray;
import org.json.JSONObject;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.pelrarel.randomchat.VideoCallSearchPartner;
import com.pelrarel.randomchat.VideoCallsActivity;

import net.idik.lib.cipher.so.CipherClient;

public class VideoCallPartnerSearchResponseListener implements Response.Listener {

    public final VideoCallSearchPartner partner;

    public VideoCallPartnerSearchResponseListener(VideoCallSearchPartner partner) {
        this.partner = partner;
    }

    @Override
    public void onResponse(Object response) {
        // This cast is outside the try, so a non-JSONObject reply throws out of onResponse.
        JSONObject json = (JSONObject) response;
        try {
            final JSONArray jsonArray = json.getJSONArray("data");
            // An empty "data" means this user now waits in the queue: only isCallPending is set
            // and nothing opens.
            if (jsonArray.length() == 0) {
                partner.isCallPending = true;
            } else {
                final JSONObject jsonObj = jsonArray.getJSONObject(0);
                final String uid = jsonObj.getString("uid");
                final String uname = jsonObj.getString("uname");
                // The own id comes from default shared preferences and is compared as text, with
                // "0" used when "user_id" is missing.
                if (!uid.equalsIgnoreCase(String.valueOf(PreferenceManager.getDefaultSharedPreferences(partner).getInt("user_id", 0)))) {
                    SharedPreferences prefs = partner.getSharedPreferences(partner.getPackageName(), Context.MODE_PRIVATE);
                    // Counts calls in the package-named preferences: a stored 2 becomes 3, and a
                    // missing key becomes 1. apply() writes asynchronously.
                    final int numCalls = prefs.getInt("free_vcall", 0) + 1;
                    prefs = partner.getSharedPreferences(partner.getPackageName(), Context.MODE_PRIVATE);
                    prefs.edit().putInt("free_vcall", numCalls).apply();
                    
                    final Intent intent = new Intent(partner, VideoCallsActivity.class);
                    intent.putExtra(CipherClient.init(), true);
                    // A non-numeric uid throws NumberFormatException here, which the catch prints;
                    // by then the counter has already been increased and no activity starts.
                    intent.putExtra(CipherClient.cuid(), Integer.parseInt(uid));
                    intent.putExtra(CipherClient.cuname(), uname);
                    // The extra keys come from CipherClient calls; the image extra is always an
                    // empty string.
                    intent.putExtra(CipherClient.cuimg(), "");
                    intent.putExtra(CipherClient.ivcall(), true);
                    partner.startActivity(intent);
                } else {
                    new AlertDialog.Builder(partner)
                            .setMessage("Right Now We didn't find any online user please try in sometime.")
                            .setPositiveButton("OK", new VideoCallPartnerExitListener(partner)).show();
                }
            }
        } catch (Exception e) {
            // A JSONException from a missing "data", "uid" or "uname" also ends here, before the
            // counter changes.
            e.printStackTrace();
        }
    }
}
