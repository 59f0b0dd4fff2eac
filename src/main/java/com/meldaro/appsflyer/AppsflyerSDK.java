/*
 * Bridges a Unity game to the AppsFlyer attribution library through one shared instance.
 * initialize registers that instance as the conversion listener and starts tracking against
 * Unity's current activity. The library then calls the four listener methods, and each one
 * forwards its payload as a string to the Unity object "AppsflyerSDK" via UnitySendMessage. Map
 * payloads are serialized to JSON first, while error messages pass through unchanged. The other
 * methods take JSON from the game, flatten it into a map with jsonToMap, and hand it to the
 * library as additional data or as a logged event.
 */
package com.meldaro.appsflyer;

import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppsflyerSDK implements AppsFlyerConversionListener {

    private static AppsflyerSDK _instance;

    /**
     * Creates the shared instance on the first call and returns that same instance on every later
     * call.
     */
    public static AppsflyerSDK getInstance() {
        if (_instance == null) {
            _instance = new AppsflyerSDK();
        }
        return _instance;
    }

    public void initialize(String devKey) {

        // init must run before start, and both use UnityPlayer.currentActivity, so this needs the
        // Unity activity to exist already.
        AppsFlyerLib.getInstance().init(devKey, this, UnityPlayer.currentActivity);
        AppsFlyerLib.getInstance().start(UnityPlayer.currentActivity);
    }

    @Override
    public void onConversionDataSuccess(Map<String, Object> data) {

        try {
            // Any exception from serialization or from the send is logged and swallowed, so the
            // game simply receives no message.
            JSONObject jsonObject = new JSONObject(data);
            String result = jsonObject.toString();
            UnityPlayer.UnitySendMessage("AppsflyerSDK", "OnConversionDataSuccess", result);
        } catch (Exception e) {
            Log.e("AppsflyerSDK", "onConversionDataSuccess: " + e.toString());
        }
    }

    @Override
    public void onConversionDataFail(String errorMessage) {
        try {
            UnityPlayer.UnitySendMessage("AppsflyerSDK", "OnConversionDataFail", errorMessage);
        } catch (Exception e) {
            Log.e("AppsflyerSDK", "onConversionDataFail: " + e.toString());
        }
    }

    @Override
    public void onAppOpenAttribution(Map<String, String> data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String result = jsonObject.toString();
            UnityPlayer.UnitySendMessage("AppsflyerSDK", "OnAppOpenAttribution", result);
        } catch (Exception e) {
            Log.e("AppsflyerSDK", "onAppOpenAttribution: " + e.toString());
        }
    }

    @Override
    public void onAttributionFailure(String errorMessage) {
        try {
            // This goes to Unity as "OnAppOpenAttributionFailure", a name that differs from this
            // method's name.
            UnityPlayer.UnitySendMessage("AppsflyerSDK", "OnAppOpenAttributionFailure", errorMessage);
        } catch (Exception e) {
            Log.e("AppsflyerSDK", "onAttributionFailure: " + e.toString());
        }
    }

    public void setCustomerUserId(String uid) {
        // Skips the call whenever the library property "AppUserId" already holds a non-empty
        // value, so this method never replaces an existing id.
        String curID = AppsFlyerProperties.getInstance().getString("AppUserId");
        if (null == curID || curID.isEmpty()) {
            AppsFlyerLib.getInstance().setCustomerUserId(uid);
        }
    }

    /**
     * Copies only the top-level keys, so nested JSONObject or JSONArray values enter the map as
     * those objects rather than as nested maps. An empty object yields an empty map.
     */
    private Map<String, Object> jsonToMap(JSONObject json) throws JSONException {

        Map<String, Object> map = new HashMap<>();

        Iterator<String> keysItr = json.keys();

        while (keysItr.hasNext()) {

            String key = keysItr.next();

            map.put(key, json.get(key));
        }
        return map;
    }

    public void setAdditionalData(JSONObject additionalData) throws JSONException {

        try {
            // If the conversion throws a JSONException, it is logged and the library call is
            // skipped.
            Map<String, Object> map = jsonToMap(additionalData);
            AppsFlyerLib.getInstance().setAdditionalData(map);
        } catch (JSONException e) {
            Log.e("AppsflyerSDK", e.toString());
        }
    }

    public void sendEvent(String eventName, JSONObject data) {
        try {
            // Uses the same one-level flattening as setAdditionalData, and the event is logged
            // against Unity's current activity.
            Map<String, Object> map = jsonToMap(data);
            AppsFlyerLib.getInstance().logEvent(UnityPlayer.currentActivity, eventName, map);
        } catch (JSONException e) {
            Log.e("AppsflyerSDK", e.toString());
        }
    }
}
