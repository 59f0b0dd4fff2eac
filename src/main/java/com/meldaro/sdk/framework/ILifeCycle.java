/*
 * Subclasses must handle pause, resume, back and destroy. onActivityResult is optional and does
 * nothing unless overridden, so listeners that never start activities for results can leave it
 * out.
 */
package com.meldaro.sdk.framework;

import android.app.Activity;
import android.content.Intent;

/**
 * A listener of GameActivity's lifecycle. Add it to LifeCycle to receive the activity's events.
 */
public abstract class ILifeCycle {

    public abstract void onPause(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onBackPressed();

    public abstract void onDestroy(Activity activity);

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
