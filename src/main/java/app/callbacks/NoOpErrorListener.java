package app.callbacks;

import app.net.http.VolleyError;
import app.net.http.VolleyResponse;

public final class NoOpErrorListener implements VolleyResponse.ErrorListener {
    public static final NoOpErrorListener INSTANCE = new NoOpErrorListener();

    private NoOpErrorListener() {}
    @Override
    public final void onErrorResponse(VolleyError error) {

    }
}
