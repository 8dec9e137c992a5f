/*
 * When the peer connection produces an answer, sets it as the local description. It then sends its
 * SDP text, in a JSON object under the key from CipherClient.sdp(), to activity.remoteUser through
 * ChatApiClient.sendAnswer.
 */
package app.callbacks;

import org.json.JSONException;
import org.json.JSONObject;
import com.pelrarel.randomchat.VideoCallsActivity;

import app.chat.callbacks.sdp.SdpObserverBase;
import app.callbacks.network.ChatApiClient;

import net.idik.lib.cipher.so.CipherClient;

import org.webrtc.SessionDescription;

public class AnswerSdpObserver extends SdpObserverBase {
    public final VideoCallsActivity activity;

    public AnswerSdpObserver(VideoCallsActivity activity, String msg) {
        super(msg);
        this.activity = activity;
    }

    @Override
    public void onCreateSuccess(SessionDescription sessionDescription) {
        // The local description is set before sending, and its result is not awaited. A
        // JSONException is only printed, and the answer is then not sent.
        activity.peerConnection.setLocalDescription(new SdpObserverBase(CipherClient.lclsetlcl()), sessionDescription);
        try {
            JSONObject msgobj = new JSONObject();
            msgobj.put(CipherClient.sdp(), sessionDescription.description);
            ChatApiClient.getInstance().sendAnswer(sessionDescription, msgobj, activity.remoteUser);
        } catch (JSONException e){
            e.printStackTrace();
        }
    }
}
