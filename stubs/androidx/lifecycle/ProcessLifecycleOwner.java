// Stand-in for androidx.lifecycle.ProcessLifecycleOwner: ON_START/ON_STOP for the whole app, from
// the started count of its activities.
package androidx.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ProcessLifecycleOwner implements LifecycleOwner {

    private static final ProcessLifecycleOwner INSTANCE = new ProcessLifecycleOwner();

    private final ProcessLifecycle lifecycle = new ProcessLifecycle();
    /** The application whose activities are counted; a new application starts a fresh lifecycle. */
    private Application application;
    private int startedCount;

    private ProcessLifecycleOwner() {
    }

    public static LifecycleOwner get() {
        return INSTANCE;
    }

    @Override
    public Lifecycle getLifecycle() {
        attach();
        return lifecycle;
    }

    private void attach() {
        Application current = currentApplication();
        if (current == null || current == application) {
            return;
        }
        application = current;
        startedCount = 0;
        lifecycle.reset();
        current.registerActivityLifecycleCallbacks(new Callbacks(current));
    }

    private static Application currentApplication() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            return (Application) activityThread.getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /**
     * Only ON_START and ON_STOP are ever dispatched, so the state never reaches RESUMED; the
     * library also sends ON_RESUME and ON_PAUSE.
     */
    void activityStarted() {
        startedCount++;
        if (startedCount == 1) {
            lifecycle.dispatch(Lifecycle.Event.ON_START);
        }
    }

    void activityStopped() {
        if (startedCount == 0) {
            return;
        }
        startedCount--;
        // ON_STOP goes out as soon as the count reaches zero, where the library waits about 700 ms
        // so that a configuration change does not stop and restart the process lifecycle.
        if (startedCount == 0) {
            lifecycle.dispatch(Lifecycle.Event.ON_STOP);
        }
    }

    /** Counts the activities of one application; started is taken after the activity's own onStart. */
    private final class Callbacks implements Application.ActivityLifecycleCallbacks {
        private final Application owner;

        Callbacks(Application owner) {
            this.owner = owner;
        }

        private boolean current() {
            return owner == application;
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (Build.VERSION.SDK_INT < 29 && current()) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (current()) {
                        activityStarted();
                    }
                });
            }
        }

        @Override
        public void onActivityPostStarted(Activity activity) {
            if (current()) {
                activityStarted();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (current()) {
                activityStopped();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /** Holds the observers; each gets the events its @OnLifecycleEvent methods ask for. */
    private final class ProcessLifecycle extends Lifecycle {
        private final Map<LifecycleObserver, LifecycleEventObserver> observers = new LinkedHashMap<>();
        private Lifecycle.State state = Lifecycle.State.CREATED;

        void reset() {
            observers.clear();
            state = Lifecycle.State.CREATED;
        }

        void dispatch(Lifecycle.Event event) {
            state = event.getTargetState();
            for (LifecycleEventObserver observer : new ArrayList<>(observers.values())) {
                observer.onStateChanged(ProcessLifecycleOwner.this, event);
            }
        }

        @Override
        public void addObserver(LifecycleObserver observer) {
            if (observers.containsKey(observer)) {
                return;
            }
            LifecycleEventObserver eventObserver = Lifecycling.lifecycleEventObserver(observer);
            observers.put(observer, eventObserver);
            eventObserver.onStateChanged(ProcessLifecycleOwner.this, Lifecycle.Event.ON_CREATE);
            if (state == Lifecycle.State.STARTED) {
                eventObserver.onStateChanged(ProcessLifecycleOwner.this, Lifecycle.Event.ON_START);
            }
        }

        @Override
        public void removeObserver(LifecycleObserver observer) {
            observers.remove(observer);
        }

        @Override
        public Lifecycle.State getCurrentState() {
            return state;
        }
    }
}
