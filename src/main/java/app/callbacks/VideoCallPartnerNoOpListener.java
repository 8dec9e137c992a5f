package app.callbacks;

import com.android.volley.Response;
import org.json.JSONObject;
import com.pelrarel.randomchat.VideoCallSearchPartner;

/**
 * Success callback that ignores the reply. A response that is not a JSONObject still throws at the cast.
 */
public class VideoCallPartnerNoOpListener implements Response.Listener {

    public final VideoCallSearchPartner partner;

    public VideoCallPartnerNoOpListener(VideoCallSearchPartner partner) {
        this.partner = partner;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject json = (JSONObject) response;
    }

}
