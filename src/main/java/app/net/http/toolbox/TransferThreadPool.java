/*
 * Lazily builds one Volley request queue and hands every request to it.
 */
package app.net.http.toolbox;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one request queue: every HTTP request of the app goes through
 * getInstance(context).add(request).
 */
public class TransferThreadPool {
    private static TransferThreadPool instance;
    private final RequestQueue queue;

    private TransferThreadPool(Context context) {
        // The application context keeps the queue from holding on to the activity that first
        // asked.
        queue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized TransferThreadPool getInstance(Context context) {
        // Only the first caller's context is used; later calls return the same queue whatever
        // context they pass.
        if (instance == null) {
            instance = new TransferThreadPool(context);
        }
        return instance;
    }

    public <T> Request<T> add(Request<T> request) {
        return queue.add(request);
    }
}
