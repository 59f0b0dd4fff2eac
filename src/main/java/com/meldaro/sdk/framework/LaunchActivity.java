/*
 * Entry activity that starts GameActivity only while GameActivity.instance is still null and then
 * finishes itself in either case, so once a game activity exists, launching this one opens no
 * second one.
 */
package com.meldaro.sdk.framework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.safedk.android.utils.Logger;

public class LaunchActivity extends Activity 
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(GameActivity.instance == null)
        {
            LaunchActivity.logAndStartActivity(this, new Intent(this, GameActivity.class));
        }

        finish();
    }

    /**
     * Logs a fixed debug line and starts the intent; a null intent is ignored.
     */
    public static void logAndStartActivity(LaunchActivity launchActivity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/meldaro/sdk/framework/LaunchActivity;->startActivity(Landroid/content/Intent;)V");
        if(intent == null)
        {
            return;
        }
        launchActivity.startActivity(intent);
    }
}
