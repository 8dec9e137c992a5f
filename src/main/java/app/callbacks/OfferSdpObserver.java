/*
 * Handles a created offer: sets it as the peer connection's local description, then sends its SDP
 * text in a JSON object to activity.remoteUser through ChatApiClient.sendOffer.
 */
package app.callbacks;

import org.json.JSONException;
import org.json.JSONObject;
import com.pelrarel.randomchat.VideoCallsActivity;

import app.chat.callbacks.sdp.SdpObserverBase;
import app.callbacks.network.ChatApiClient;

import net.idik.lib.cipher.so.CipherClient;

import org.webrtc.SessionDescription;

public class OfferSdpObserver extends SdpObserverBase {
    public final VideoCallsActivity activity;
    /**
     * Passed unchanged to sendOffer with every offer, together with the flag true.
     */
    public final String sessionType;

    public OfferSdpObserver(VideoCallsActivity activity, String msg, String sessionType) {
        super(msg);
        this.activity = activity;
        this.sessionType = sessionType;
    }

    @Override
    public void onCreateSuccess(SessionDescription sessionDescription) {
        activity.peerConnection.setLocalDescription(
                new SdpObserverBase(CipherClient.lclsetlcldes()), sessionDescription);
        try {
        JSONObject msgobj = new JSONObject();
        msgobj.put(CipherClient.sdp(), sessionDescription.description);
        ChatApiClient.getInstance().sendOffer(sessionDescription, msgobj, activity.remoteUser, true, this.sessionType);
        } catch (JSONException e){
        e.printStackTrace();
        }
        }

        }
