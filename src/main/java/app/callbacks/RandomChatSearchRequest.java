/*
 * Volley request for the random chat search that carries this device's identifier as its only
 * parameter. The stored opponent keeps the search screen reachable from the request.
 */
package app.callbacks;

import app.net.http.toolbox.HeaderStringRequest;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import org.json.JSONObject;
import com.pelrarel.randomchat.RandomChatSearchOpponent;

import app.callbacks.device.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

public class RandomChatSearchRequest extends HeaderStringRequest {

    public final RandomChatSearchOpponent opponent;

    public RandomChatSearchRequest(RandomChatSearchOpponent opponent, int type, String url, JSONObject jsonRequest, Response.Listener listener, Response.ErrorListener errorListener) {
        super(type, url, null, listener, errorListener);
        this.opponent = opponent;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        // A new map is built on each call, so it carries DeviceInfo.uuid as it is when the
        // parameters are requested, not as it was when the request was built.
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", DeviceInfo.uuid);
        return params;
    }
}
