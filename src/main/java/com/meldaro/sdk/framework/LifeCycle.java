/*
 * Keeps one shared, ordered list of ILifeCycle listeners and hands each activity event to all of
 * them by plain iteration.
 */
package com.meldaro.sdk.framework;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands each of GameActivity's lifecycle events on to every listener added, in the order added.
 */
public class LifeCycle {

    private static LifeCycle _instance;

    /**
     * Created lazily on first use. The tests reset _instance by reflection so each test starts
     * with no listeners.
     */
    public static LifeCycle getInstance() {
        if (_instance == null) {
            _instance = new LifeCycle();
        }
        return _instance;
    }

    /**
     * The list keeps duplicates, so a listener added twice receives each event twice.
     */
    private final List<ILifeCycle> _listeners = new ArrayList<>();

    public void add(ILifeCycle listener) {
        _listeners.add(listener);
    }

    public void onPause(Activity activity) {
        // A listener that throws ends the loop, so the listeners added after it miss that event.
        for (ILifeCycle listener : _listeners) listener.onPause(activity);
    }

    public void onResume(Activity activity) {
        for (ILifeCycle listener : _listeners) listener.onResume(activity);
    }

    public void onDestroy(Activity activity) {
        for (ILifeCycle listener : _listeners) listener.onDestroy(activity);
    }

    public void onBackPressed() {
        for (ILifeCycle listener : _listeners) listener.onBackPressed();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ILifeCycle listener : _listeners) listener.onActivityResult(requestCode, resultCode, data);
    }
}
