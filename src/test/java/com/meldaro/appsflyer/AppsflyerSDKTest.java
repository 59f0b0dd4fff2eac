/*
 * Checks the AppsFlyer wrapper against the SDK's properties store and against the messages Unity
 * receives. Each test begins with Game.start, which also resets the wrapper's singleton, so no
 * state carries over between tests.
 */
package com.meldaro.appsflyer;

import static org.junit.Assert.assertEquals;

import com.appsflyer.AppsFlyerProperties;
import com.meldaro.sdk.framework.Game;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppsflyerSDKTest {

    @Test
    public void initializeKeepsTheFirstCustomerIdAndHandsDataOn() throws Exception {
        Game.start(AppsflyerSDK.class);
        AppsflyerSDK sdk = AppsflyerSDK.getInstance();
        sdk.initialize("dev-key");

        sdk.setCustomerUserId("u1");
        sdk.setCustomerUserId("u2");
        // The second id is ignored: only the first customer id set reaches the SDK.
        assertEquals("u1", AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.APP_USER_ID));

        JSONObject data = new JSONObject("{\"level\":2,\"score\":\"100\"}");
        sdk.setAdditionalData(data);
        // Additional data is handed on as a JSON string, and each value keeps its type, so the
        // number 2 and the string "100" come back as they went in.
        JSONObject handedOn = new JSONObject(AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.ADDITIONAL_CUSTOM_DATA));
        assertEquals(2, handedOn.getInt("level"));
        assertEquals("100", handedOn.getString("score"));
        // No assertion follows; the event call is only expected not to throw.
        sdk.sendEvent("level_end", data);
    }

    @Test
    public void attributionCallbacksReachUnity() throws Exception {
        Game.start(AppsflyerSDK.class);
        AppsflyerSDK sdk = AppsflyerSDK.getInstance();

        sdk.onConversionDataSuccess(Map.of("af_status", "Organic", "is_first_launch", true));
        sdk.onConversionDataFail("no network");
        sdk.onAppOpenAttribution(Map.of("link", "https://example.test/open"));
        sdk.onAttributionFailure("bad link");

        // Conversion data arrives as a JSON object built from the map, so the boolean stays a
        // boolean, while the failure messages arrive as plain strings.
        JSONObject conversion = new JSONObject(Game.unity("AppsflyerSDK.OnConversionDataSuccess").get(0));
        assertEquals("Organic", conversion.getString("af_status"));
        assertEquals(true, conversion.getBoolean("is_first_launch"));
        assertEquals(List.of("no network"), Game.unity("AppsflyerSDK.OnConversionDataFail"));
        assertEquals("https://example.test/open", new JSONObject(Game.unity("AppsflyerSDK.OnAppOpenAttribution").get(0)).getString("link"));
        assertEquals(List.of("bad link"), Game.unity("AppsflyerSDK.OnAppOpenAttributionFailure"));
    }
}
