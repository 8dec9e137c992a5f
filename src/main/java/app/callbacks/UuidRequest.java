/*
 * Volley string request that sends the device id as its only parameter. The constructor accepts a
 * JSONObject but passes a null body to HeaderStringRequest, so ja is ignored. The search screen is
 * stored but not read here.
 */
package app.callbacks;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import org.json.JSONObject;
import com.pelrarel.randomchat.RandomChatSearchOpponent;

import app.callbacks.device.DeviceInfo;
import app.net.http.toolbox.HeaderStringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * The random-chat search request (cturlg): sends the device id under "uuid".
 */
public class UuidRequest extends HeaderStringRequest {
    public final RandomChatSearchOpponent opponent;

    public UuidRequest(final RandomChatSearchOpponent opponent, int method, String url, JSONObject ja, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, null, listener, errorListener);
        this.opponent = opponent;
    }
    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = new HashMap<>();
        // DeviceInfo.uuid is read each time getParams runs, not at construction.
        params.put("uuid", DeviceInfo.uuid);
        return params;
    }
}
