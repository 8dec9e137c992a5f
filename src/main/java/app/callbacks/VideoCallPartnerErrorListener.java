/*
 * Volley error callback bound to the video call partner search screen. onErrorResponse takes no
 * action, so a failed request leaves that screen's state unchanged.
 */
package app.callbacks;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelrarel.randomchat.VideoCallSearchPartner;

public class VideoCallPartnerErrorListener implements Response.ErrorListener {

    public final VideoCallSearchPartner partner;

    public VideoCallPartnerErrorListener(VideoCallSearchPartner partner) {
        this.partner = partner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }
}
