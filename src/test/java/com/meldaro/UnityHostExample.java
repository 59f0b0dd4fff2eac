/*
 * Runs the app end to end under Robolectric as a demonstration; it asserts nothing. The package is
 * signed before LaunchActivity starts, and GameActivity is built from the intent that the launch
 * activity started. The ad proxy is initialized for AppLovin MAX, then analytics and attribution
 * calls follow. A final idle flushes posted work before the Unity log lines are printed.
 */
package com.meldaro;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.meldaro.appsflyer.AppsflyerSDK;
import com.meldaro.sdk.ads.common.AdvertisingProxy;
import com.meldaro.sdk.framework.Game;
import com.meldaro.sdk.framework.GameActivity;
import com.meldaro.sdk.framework.LaunchActivity;
import com.meldaro.sdk.thinkingAnalytics.ThinkingAnalyticsSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start example (see README): launches the app as Android does, then plays the Unity side,
 * calling the Java classes as the game's C# does, and prints every message that Unity receives.
 * Run it with: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() throws Exception {
        // Playing the device: an installed package is signed.
        Game.signPackage();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Robolectric.buildActivity(GameActivity.class, shadowOf(launch).getNextStartedActivity()).setup();

        AdvertisingProxy ads = AdvertisingProxy.getInstance();
        ads.initialize("{\"BannerID\":\"banner\",\"RewardUnitID\":\"reward\",\"InterstitialID\":\"inter\"}", "AppLovinMax");
        // Without this idle the load callbacks are still queued, and isReadyRewardAd would print
        // false.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Rewarded ad ready: " + ads.isReadyRewardAd());
        ads.showRewardAds("example");

        AppsflyerSDK.getInstance().initialize("example-dev-key");
        ThinkingAnalyticsSDK analytics = ThinkingAnalyticsSDK.getInstance();
        analytics.initialize("example-app", "http://127.0.0.1:1/");
        analytics.track("level_start", new JSONObject("{\"level\":1}"));
        System.out.println("Country code: '" + GameActivity.instance.getCountryZipCode() + "'");

        shadowOf(Looper.getMainLooper()).idle();
        // Each message to Unity appears as a log entry under the Unity tag: the object and method
        // name, a space, then the argument.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            System.out.println("Unity <- " + item.msg);
        }
    }
}
