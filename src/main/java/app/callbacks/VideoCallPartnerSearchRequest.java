/*
 * Volley request that starts a video partner search with the user's stored id and display name.
 * Both values are read from the partner screen each time the parameters are built.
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

public class VideoCallPartnerSearchRequest extends HeaderStringRequest {

    public final VideoCallSearchPartner partner;

    public VideoCallPartnerSearchRequest(VideoCallSearchPartner partner, int type, String url, JSONObject jsonRequest, Response.Listener listener, Response.ErrorListener errorListener) {
        super(type, url, null, listener, errorListener);
        this.partner = partner;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        HashMap<String, String> params = new HashMap<>();
        // A stored id of 42 is sent as "42", and a missing "user_id" sends "0".
        params.put("uid", String.valueOf(PreferenceManager.getDefaultSharedPreferences(partner).getInt("user_id", 0)));
        // Read at call time; a null selfUsername is put into the map as null.
        params.put("uname", partner.selfUsername);
        return params;
    }
}
