// Stand-in for QuickBlox's request performer: performAsync runs the request against the service
// (here the in-memory QBStore) and answers the callback on the main thread, as the SDK does.
package d.f.a.b;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import d.f.c.c_2;
import d.f.c.k.a_2;

public abstract class s<T> {

    /** Runs the request; throws the service's error. */
    protected abstract T run() throws a_2;

    /** Whether the request needs a REST session (the settings' credentials). */
    protected boolean needsSession() {
        return true;
    }

    /** Runs the request now and returns its result. */
    public T perform() throws a_2 {
        if (needsSession() && !q.d().isInitialized()) {
            throw new a_2(401, "base Required session does not exist");
        }
        return run();
    }

    /** Runs the request and answers the callback (which may be null) on the main thread. */
    public void performAsync(final c_2 callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                T result;
                try {
                    result = perform();
                } catch (a_2 error) {
                    if (callback != null) {
                        callback.b(error);
                    }
                    return;
                }
                if (callback != null) {
                    callback.a(result, new Bundle());
                }
            }
        });
    }
}
