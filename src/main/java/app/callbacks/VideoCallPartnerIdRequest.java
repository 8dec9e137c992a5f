/*
 * Volley request for the video call partner flow that sends the signed-in user's numeric id as its
 * only parameter. The id comes from the default shared preferences of the partner screen.
 */
package app.callbacks;

import app.net.http.toolbox.HeaderStringRequest;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import org.json.JSONObject;
import android.preference.PreferenceManager;

import com.pelrarel.randomchat.VideoCallSearchPartner;

import java.util.HashMap;
import java.util.Map;

public class VideoCallPartnerIdRequest extends HeaderStringRequest {

    public final VideoCallSearchPartner partner;

    public VideoCallPartnerIdRequest(VideoCallSearchPartner partner, int type, String url, JSONObject jsonRequest, Response.Listener listener, Response.ErrorListener errorListener) {
        super(type, url, null, listener, errorListener);
        this.partner = partner;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        HashMap<String, String> params = new HashMap<>();
        // The id is stored as an int under "user_id" and sent as text: a stored 42 becomes "42",
        // and a missing key becomes "0".
        params.put("uid", String.valueOf(PreferenceManager.getDefaultSharedPreferences(partner).getInt("user_id", 0)));
        return params;
    }
}
