/*
 * Drives the app's ThinkingAnalyticsSDK after Game.start and checks the JSON lines logged under
 * tag "ThinkingAnalytics", which it reads back through Robolectric's ShadowLog. Each assertion
 * reads only the newest line, so the order of calls decides which event or profile is checked.
 */
package com.meldaro.sdk.thinkingAnalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.meldaro.sdk.framework.Game;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ThinkingAnalyticsSDKTest {

    private static JSONObject last() throws Exception {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ThinkingAnalytics");
        // Parses only the newest line logged under the tag; with no lines, logs.get(-1) throws an
        // IndexOutOfBoundsException.
        return new JSONObject(logs.get(logs.size() - 1).msg);
    }

    @Test
    public void callsBeforeInitializeDoNothing() {
        Game.start(ThinkingAnalyticsSDK.class);
        ThinkingAnalyticsSDK sdk = ThinkingAnalyticsSDK.getInstance();
        sdk.identify("d1");
        sdk.enableAutoTrack();
        sdk.track("level", new JSONObject());
        sdk.userSet(new JSONObject());
        // Before initialize, none of these calls may log a line.
        assertTrue(ShadowLog.getLogsForTag("ThinkingAnalytics").isEmpty());
    }

    @Test
    public void eventsCarryIdsSuperPropertiesAndDurationAndProfilesFollowTheirRules() throws Exception {
        Game.start(ThinkingAnalyticsSDK.class);
        ThinkingAnalyticsSDK sdk = ThinkingAnalyticsSDK.getInstance();
        sdk.initialize("app1", "http://127.0.0.1:1/");

        sdk.identify("d1");
        sdk.login("a1");
        sdk.setSuperProperties(new JSONObject("{\"channel\":\"store\"}"));
        sdk.timeEvent("level");
        // Idling the main looper for 3 seconds moves Robolectric's SystemClock forward. The time
        // from timeEvent to track is then 3000 ms, which gives #duration 3000 / 1000.0 = 3.0.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        sdk.track("level", new JSONObject("{\"stars\":3}"));
        JSONObject event = last();
        assertEquals("app1", event.getString("#app_id"));
        assertEquals("level", event.getString("#event_name"));
        assertEquals("d1", event.getString("#distinct_id"));
        assertEquals("a1", event.getString("#account_id"));
        JSONObject properties = event.getJSONObject("properties");
        assertEquals("store", properties.getString("channel"));
        assertEquals(3, properties.getInt("stars"));
        assertEquals(3.0, properties.getDouble("#duration"), 0.001);

        sdk.userSet(new JSONObject("{\"name\":\"ann\",\"coins\":5}"));
        sdk.userSetOnce(new JSONObject("{\"name\":\"bob\",\"first_level\":1}"));
        sdk.userAdd(new JSONObject("{\"coins\":3}"));
        JSONObject profile = last().getJSONObject("properties");
        assertEquals("ann", profile.getString("name"));
        assertEquals(1, profile.getInt("first_level"));
        // The newest line is the whole profile after userAdd. "name" stays "ann" because set-once
        // skips a key that is already set, "first_level" is new so it is added, and "coins" is 5 +
        // 3 = 8.
        assertEquals(8, profile.getInt("coins"));

        JSONObject preset = new JSONObject(sdk.getPresetProperties());
        assertEquals("Android", preset.getString("#os"));
        assertEquals(Build.MODEL, preset.getString("#device_model"));

        sdk.enableAutoTrack();
        // The array order follows the list passed in, because the stub logs the types in the order
        // they were added.
        assertEquals("[\"APP_INSTALL\",\"APP_START\",\"APP_END\",\"APP_VIEW_SCREEN\",\"APP_CLICK\",\"APP_CRASH\"]",
                last().getJSONObject("properties").getJSONArray("types").toString());
    }
}
