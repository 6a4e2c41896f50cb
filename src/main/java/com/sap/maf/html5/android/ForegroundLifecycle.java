/*
 * Counts the application's started activities and notifies listeners on the two transitions:
 * foreground when the count leaves zero, background when it returns to zero. One shared instance
 * is registered with the Application by init; getInstance returns null before that. Listeners sit
 * in a CopyOnWriteArrayList, so one that adds or removes a listener during a notification does not
 * disturb the running loop, which iterates over a snapshot.
 */
package com.sap.maf.html5.android;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners when the application comes to the foreground (its first activity starts)
 * and goes to the background (its last activity stops).
 */
public class ForegroundLifecycle implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    private static ForegroundLifecycle instance;
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    private int started;

    /**
     * Only the first call registers; later calls return the existing instance and ignore their
     * argument.
     */
    public static ForegroundLifecycle init(Application application) {
        if (instance == null) {
            instance = new ForegroundLifecycle();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public static ForegroundLifecycle getInstance() {
        return instance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment fires only on 0 to 1: A starts (0 to 1, foreground), then B starts (1 to
        // 2, nothing).
        if (started++ == 0) {
            for (Listener listener : listeners) {
                listener.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Pre-decrement fires only on 1 to 0: with A and B started, A stops (2 to 1), then B stops
        // (1 to 0, background).
        if (--started == 0) {
            for (Listener listener : listeners) {
                listener.onBecameBackground();
            }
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
