package app.callbacks.helpers;

import android.os.Bundle;

import d.f.c.c_2;
import d.f.c.k.a_2;

/**
 * A QuickBlox request callback whose two outcomes do nothing unless overridden: a for the
 * result, b for the error.
 */
public abstract class ResultCallback implements c_2 {

    @Override
    public void a(Object result, Bundle params) {
    }

    @Override
    public void b(a_2 error) {
    }
}
