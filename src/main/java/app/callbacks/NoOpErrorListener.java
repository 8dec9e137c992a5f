/*
 * Shared Volley error listener that discards every error; use INSTANCE, since the constructor is
 * private.
 */
package app.callbacks;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * An error listener that ignores the error.
 */
public final class NoOpErrorListener implements Response.ErrorListener {
    public static final NoOpErrorListener INSTANCE = new NoOpErrorListener();

    private NoOpErrorListener() {}
    @Override
    public final void onErrorResponse(VolleyError error) {

    }
}
