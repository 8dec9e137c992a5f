package app.callbacks;

import android.app.AlertDialog;

import com.pelrarel.randomchat.RandomChatSearchOpponent;

import app.callbacks.util.DeviceInfo;

import d.b.b.q.b_2;

import l.a.a_2;
import l.a.c_2;

/**
 * Takes the first "data" entry's uuid. Another device gets sendNewRequest, and this device's own
 * uuid gets the no-user dialog.
 */
public class RandomChatSearchResponseListener implements b_2 {

    public final RandomChatSearchOpponent opponent;

    public RandomChatSearchResponseListener(RandomChatSearchOpponent opponent) {
        this.opponent = opponent;
    }

    @Override
    public void a(Object response) {
        c_2 json = (c_2) response;
        try {
            final a_2 jsonArray = json.getJSONArray("data");
            // When h() returns 0, isConnecting is set true and no request is sent.
            if (jsonArray.h() == 0) {
                opponent.isConnecting = true;
            } else {
                final c_2 jsonObj = jsonArray.e(0);
                final String uuid = jsonObj.getString("uuid");
                // equalsIgnoreCase, so a uuid that differs only in letter case still counts as
                // this device.
                if (!uuid.equalsIgnoreCase(DeviceInfo.uuid)) {
                    opponent.sendNewRequest(uuid);
                } else {
                    new AlertDialog.Builder(opponent)
                            .setMessage("Right Now We didn't find any online user please try in sometime.")
                            .setPositiveButton("OK", new RandomChatExitListener(opponent)).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
