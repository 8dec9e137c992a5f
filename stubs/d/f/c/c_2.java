// Stand-in for QuickBlox's entity callback: a request's result (a) or its error (b).
package d.f.c;

import android.os.Bundle;

import d.f.c.k.a_2;

public interface c_2 {

    /** The request succeeded with this result. */
    void a(Object result, Bundle params);

    /** The request failed. */
    void b(a_2 error);
}
