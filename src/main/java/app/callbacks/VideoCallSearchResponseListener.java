package app.callbacks;

import android.app.AlertDialog;

import com.pelrarel.randomchat.VideoCallSearchOpponent;

import d.b.b.q.b_2;

import l.a.a_2;
import l.a.c_2;

/**
 * Takes the first entry of "data" and starts a call with it, unless that entry is the current
 * user.
 */
public class VideoCallSearchResponseListener implements b_2 {

    public final VideoCallSearchOpponent opponent;

    public VideoCallSearchResponseListener(VideoCallSearchOpponent opponent) {
        this.opponent = opponent;
    }

    @Override
    public void a(Object response) {
        // This cast sits outside the try, so a response of another type throws to the caller
        // rather than being printed.
        c_2 json = (c_2) response;
        try {
            final a_2 jsonArray = json.getJSONArray("data");
            // When h() returns 0, only pingOnPause is set and no call starts.
            if (jsonArray.h() == 0) {
                opponent.pingOnPause = true;
            } else {
                final c_2 jsonObj = jsonArray.e(0);
                final String quid = jsonObj.getString("quid");
                final String quname = jsonObj.getString("quname");

                // The id is compared as text, ignoring case: id 42 matches "42". A match shows the
                // no-user dialog instead of calling.
                if (!quid.equalsIgnoreCase(String.valueOf(opponent.currentUser.getId()))) {
                    opponent.startCall(true, quid, quname);
                } else {
                    new AlertDialog.Builder(opponent)
                            .setMessage("Right Now We didn't find any online user please try in sometime.")
                            .setPositiveButton("OK", new VideoCallSearchDialogListener(opponent)).show();
                }
            }
        } catch (Exception e) {
            // Any exception inside the try is only printed. No dialog or retry follows.
            e.printStackTrace();
        }
    }
}
