// Stand-in for ThinkingData's SDK (not served here), doing its own work for real: events carry the
// ids, super properties and timed durations, and user profiles follow the set, set-once and add
// rules. There is no ThinkingData server to upload to: each event, and each user profile as it
// stands after a change, is written as one JSON line to android.util.Log under tag
// "ThinkingAnalytics". Automatic capture is not rebuilt; enableAutoTrack records the types.
package cn.thinkingdata.android;

import android.os.SystemClock;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ThinkingAnalyticsSDK {

    public enum AutoTrackEventType { APP_START, APP_END, APP_CLICK, APP_VIEW_SCREEN, APP_CRASH, APP_INSTALL }

    private static final Map<String, ThinkingAnalyticsSDK> instances = new HashMap<>();

    private final TDConfig config;
    private String distinctId;
    private String accountId;
    private final JSONObject superProperties = new JSONObject();
    private final JSONObject userProfile = new JSONObject();
    private final Map<String, Long> eventTimers = new HashMap<>();
    private final List<AutoTrackEventType> autoTrackEventTypes = new ArrayList<>();

    private ThinkingAnalyticsSDK(TDConfig config) {
        this.config = config;
    }

    /** One instance per app id. */
    public static ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        ThinkingAnalyticsSDK instance = instances.get(config.appId);
        if (instance == null) {
            instance = new ThinkingAnalyticsSDK(config);
            instances.put(config.appId, instance);
        }
        return instance;
    }

    public void identify(String identity) {
        distinctId = identity;
    }

    public void login(String accountId) {
        this.accountId = accountId;
    }

    public void enableAutoTrack(List<AutoTrackEventType> eventTypeList) {
        autoTrackEventTypes.addAll(eventTypeList);
        JSONArray types = new JSONArray();
        for (AutoTrackEventType type : autoTrackEventTypes) types.put(type.name());
        JSONObject enabled = new JSONObject();
        putOrSkip(enabled, "types", types);
        send("auto_track", null, enabled);
    }

    public void setSuperProperties(JSONObject superProperties) {
        merge(this.superProperties, superProperties);
    }

    public TDPresetProperties getPresetProperties() {
        return new TDPresetProperties(config.context);
    }

    public void timeEvent(String eventName) {
        eventTimers.put(eventName, SystemClock.elapsedRealtime());
    }

    public void track(String eventName, JSONObject properties) {
        JSONObject all = merge(merge(new JSONObject(), superProperties), properties);
        Long start = eventTimers.remove(eventName);
        try {
            if (start != null) all.put("#duration", (SystemClock.elapsedRealtime() - start) / 1000.0);
        } catch (JSONException e) {
        }
        send("track", eventName, all);
    }

    public void user_set(JSONObject properties) {
        merge(userProfile, properties);
        send("user_set", null, userProfile);
    }

    public void user_setOnce(JSONObject properties) {
        for (Iterator<String> keys = properties.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!userProfile.has(key)) putOrSkip(userProfile, key, properties.opt(key));
        }
        send("user_setOnce", null, userProfile);
    }

    public void user_add(JSONObject properties) {
        for (Iterator<String> keys = properties.keys(); keys.hasNext(); ) {
            String key = keys.next();
            putOrSkip(userProfile, key, userProfile.optDouble(key, 0) + properties.optDouble(key, 0));
        }
        send("user_add", null, userProfile);
    }

    private static JSONObject merge(JSONObject into, JSONObject from) {
        if (from == null) return into;
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            putOrSkip(into, key, from.opt(key));
        }
        return into;
    }

    private static void putOrSkip(JSONObject into, String key, Object value) {
        try {
            into.put(key, value);
        } catch (JSONException e) {
        }
    }

    private void send(String type, String eventName, JSONObject properties) {
        JSONObject data = new JSONObject();
        putOrSkip(data, "#app_id", config.appId);
        putOrSkip(data, "#type", type);
        putOrSkip(data, "#event_name", eventName);
        // Without identify, distinctId is null and org.json's put with null leaves #distinct_id
        // out, while ThinkingData's SDK fills in a generated id.
        putOrSkip(data, "#distinct_id", distinctId);
        putOrSkip(data, "#account_id", accountId);
        putOrSkip(data, "properties", properties);
        Log.i("ThinkingAnalytics", data.toString());
    }
}
