// Stand-in for Unity's player view (the Unity engine is a host, not rebuilt here). It draws nothing;
// UnitySendMessage writes each message to android.util.Log under tag "Unity", as
// "<gameObject>.<method> <message>": that log is what the game's C# would receive.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public static Activity currentActivity;

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + " " + message);
    }
}
