/*
 * Volley JSON-object request whose headers are taken from getParams whenever that returns a map.
 */
package app.net.http.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import java.util.Map;

/**
 * A JSON-object request that sends its params as request headers, so that a GET, which carries no
 * body, still tells the server who asks.
 */
public class HeaderStringRequest extends JsonObjectRequest {

    public HeaderStringRequest(int method, String url, JSONObject body, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, body, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The params replace the default headers rather than being added to them. A null from
        // getParams keeps the superclass headers.
        Map<String, String> params = getParams();
        return params != null ? params : super.getHeaders();
    }
}
