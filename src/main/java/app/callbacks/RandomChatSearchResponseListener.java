/*
 * Handles the random chat search reply, a JSON object whose "data" array holds at most one useful
 * entry. The first entry's uuid is compared with this device's own uuid to choose between
 * contacting that user and showing the no-user dialog.
 */
package app.callbacks;

import com.android.volley.Response;
import org.json.JSONArray;
import org.json.JSONObject;
import android.app.AlertDialog;

import com.pelrarel.randomchat.RandomChatSearchOpponent;

import app.callbacks.device.DeviceInfo;

public class RandomChatSearchResponseListener implements Response.Listener {

    public final RandomChatSearchOpponent opponent;

    public RandomChatSearchResponseListener(RandomChatSearchOpponent opponent) {
        this.opponent = opponent;
    }

    @Override
    public void onResponse(Object response) {
        // The cast is outside the try, so a reply that is not a JSONObject throws out of
        // onResponse instead of being printed.
        JSONObject json = (JSONObject) response;
        try {
            final JSONArray jsonArray = json.getJSONArray("data");
            // When "data" is empty, isConnecting is set true and no request is sent.
            if (jsonArray.length() == 0) {
                opponent.isConnecting = true;
            } else {
                // Only the first element is read; any later entries are ignored.
                final JSONObject jsonObj = jsonArray.getJSONObject(0);
                final String uuid = jsonObj.getString("uuid");
                // The case-insensitive match treats the device's own uuid as no match, for example
                // when the server returns the caller itself.
                if (!uuid.equalsIgnoreCase(DeviceInfo.uuid)) {
                    opponent.sendNewRequest(uuid);
                } else {
                    new AlertDialog.Builder(opponent)
                            .setMessage("Right Now We didn't find any online user please try in sometime.")
                            .setPositiveButton("OK", new RandomChatExitListener(opponent)).show();
                }
            }
        } catch (Exception e) {
            // A missing "data" array or "uuid" field throws JSONException, which ends up here, and
            // the screen's state is left as it was.
            e.printStackTrace();
        }
    }
}
