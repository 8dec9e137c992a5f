package app.callbacks;

import com.pelrarel.randomchat.RandomChatSearchOpponent;

import app.chat.callbacks.device.DeviceInfo;
import app.net.http.AuthError;
import app.net.http.VolleyResponse;
import app.net.http.toolbox.HeaderStringRequest;

import java.util.HashMap;
import java.util.Map;

import ext.json.JsonObject;

public class UuidRequest extends HeaderStringRequest {
    public final RandomChatSearchOpponent opponent;

    public UuidRequest(final RandomChatSearchOpponent opponent, int method, String url, JsonObject ja, VolleyResponse.ResponseListener listener, VolleyResponse.ErrorListener errorListener) {
        super(method, url, null, listener, errorListener);
        this.opponent = opponent;
    }
    @Override
    public Map<String, String> getParams() throws AuthError {
        Map<String, String> params = new HashMap<>();
        params.put("uuid", DeviceInfo.uuid);
        return params;
    }
}
