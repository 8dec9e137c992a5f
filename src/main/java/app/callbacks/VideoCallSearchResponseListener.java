/*
 * Handles the video call opponent search reply. An empty "data" array sets pingOnPause. Otherwise
 * the first entry's quid is compared with the current user's id: a different user starts a call
 * through startCall, and a match shows the no-user dialog.
 */
package app.callbacks;

import com.android.volley.Response;
import org.json.JSONArray;
import org.json.JSONObject;
import android.app.AlertDialog;

import com.pelrarel.randomchat.VideoCallSearchOpponent;

public class VideoCallSearchResponseListener implements Response.Listener {

    public final VideoCallSearchOpponent opponent;

    public VideoCallSearchResponseListener(VideoCallSearchOpponent opponent) {
        this.opponent = opponent;
    }

    @Override
    public void onResponse(Object response) {
        // The cast is outside the try, so a reply that is not a JSONObject throws out of
        // onResponse.
        JSONObject json = (JSONObject) response;
        try {
            final JSONArray jsonArray = json.getJSONArray("data");
            // When the array is empty, only pingOnPause is set and no call starts.
            if (jsonArray.length() == 0) {
                opponent.pingOnPause = true;
            } else {
                final JSONObject jsonObj = jsonArray.getJSONObject(0);
                final String quid = jsonObj.getString("quid");
                final String quname = jsonObj.getString("quname");

                // Compared as text, so a current user id of 7 matches a quid of "7" and leads to
                // the dialog instead of a call.
                if (!quid.equalsIgnoreCase(String.valueOf(opponent.currentUser.getId()))) {
                    opponent.startCall(true, quid, quname);
                } else {
                    new AlertDialog.Builder(opponent)
                            .setMessage("Right Now We didn't find any online user please try in sometime.")
                            .setPositiveButton("OK", new SearchCancelClickListener(opponent)).show();
                }
            }
        } catch (Exception e) {
            // A missing "data", "quid" or "quname" throws JSONException, which ends here with no
            // call started and no flag set.
            e.printStackTrace();
        }
    }
}
