/*
 * Drives the ad proxy through a started GameActivity and checks what reaches Unity, the networks'
 * privacy settings and the banner view. initialize builds the configuration JSON from a reward
 * unit id and extra fields. An empty reward unit id makes every rewarded load fail, and the
 * failure tests rely on that. Loads run from posted work, so most tests call Game.unity to idle
 * the main looper before acting.
 */
package com.meldaro.sdk.ads.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.meldaro.sdk.framework.Game;
import com.meldaro.sdk.framework.GameActivity;
import com.vungle.warren.Vungle;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingProxyTest {

    private ActivityController<GameActivity> game;
    private AdvertisingProxy ads;

    private void initialize(String rewardUnitId, String extra, String provider) {
        game = Game.start(AdvertisingProxy.class);
        ads = AdvertisingProxy.getInstance();
        // For example, rewardUnitId "reward" and extra ",\"EnableGM\":false" give
        // {"BannerID":"banner","RewardUnitID":"reward","InterstitialID":"inter","EnableGM":false}.
        ads.initialize("{\"BannerID\":\"banner\",\"RewardUnitID\":\"" + rewardUnitId + "\",\"InterstitialID\":\"inter\"" + extra + "}", provider);
    }

    private static JSONObject first(String method) throws Exception {
        // Parses the first message Unity received on that method; the test fails with an index
        // error if no message came.
        return new JSONObject(Game.unity("AdvertisingProxy." + method).get(0));
    }

    @Test
    public void initializeLoadsEveryFormatOnceTheSdkAnswers() {
        initialize("reward", "", "AppLovinMax");
        // Checked before any idle, while nothing has loaded yet. The Game.unity calls below run
        // the queued loads.
        assertFalse(ads.isReadyRewardAd());

        assertTrue(Game.unity("AdvertisingProxy.OnBannerLoaded").get(0).startsWith("banner-creative-"));
        assertTrue(Game.unity("AdvertisingProxy.OnRewardAdLoaded").get(0).startsWith("reward-creative-"));
        assertTrue(Game.unity("AdvertisingProxy.OnInterstitialAdLoaded").get(0).startsWith("inter-creative-"));
        assertTrue(ads.isReadyRewardAd());
        assertTrue(ads.isReadyInterstitial());
        // Without EnableGM in the configuration, nothing is logged under the AppLovinSdk tag.
        assertTrue(ShadowLog.getLogsForTag("AppLovinSdk").isEmpty());
    }

    @Test
    public void enableGMAsksForTheMediationDebugger() {
        initialize("reward", ",\"EnableGM\":false", "AppLovinMax");
        // Called only to idle the looper; the empty prefix is there for this side effect, and the
        // result is not used.
        Game.unity("");
        assertEquals(1, ShadowLog.getLogsForTag("AppLovinSdk").size());
    }

    @Test
    public void anUnknownProviderLeavesEveryCallDoingNothing() {
        // With the provider "AdMob", show and banner calls send nothing and no format ever reports
        // ready.
        initialize("reward", "", "AdMob");
        ads.showRewardAds("shop");
        ads.showBanner();
        Game.unity("");
        assertTrue(ShadowLog.getLogsForTag("Unity").isEmpty());
        assertFalse(ads.isReadyRewardAd() || ads.isReadyInterstitial());
    }

    @Test
    public void aRewardedShowRewardsTheUserAndLoadsTheNextAd() throws Exception {
        initialize("reward", "", "AppLovinMax");
        Game.unity("");
        ads.showRewardAds("shop");

        // The show message carries the literal "impression". Status "succ" marks a rewarded close,
        // and a second OnRewardAdLoaded shows that the close started another load.
        assertEquals(List.of("impression"), Game.unity("AdvertisingProxy.OnRewardAdShow"));
        JSONObject impression = first("OnRewardAdImpression");
        assertEquals("Rewarded", impression.getString("AdsType"));
        assertEquals("shop", impression.getString("Placement"));
        JSONObject close = first("OnRewardAdClose");
        assertEquals("shop", close.getString("Placement"));
        assertEquals("succ", close.getString("Status"));
        assertEquals("AppLovin", close.getString("Mediation"));
        assertEquals(2, Game.unity("AdvertisingProxy.OnRewardAdLoaded").size());
    }

    @Test
    public void aRewardedShowWithNoAdReadyFails() throws Exception {
        // An empty reward unit id makes loading fail, so the show finds no ad ready.
        initialize("", "", "AppLovinMax");
        Game.unity("");
        ads.showRewardAds("shop");

        JSONObject close = first("OnRewardAdClose");
        assertEquals("fail", close.getString("Status"));
        // The Placement is empty here but "shop" in the display-failure test: the not-ready path
        // reports before any placement is stored.
        assertEquals("", close.getString("Placement"));
        assertTrue(Game.unity("AdvertisingProxy.OnRewardAdShow").isEmpty());
    }

    @Test
    public void aShowWhoseDisplayFailsReportsItsPlacement() throws Exception {
        initialize("reward", "", "AppLovinMax");
        Game.unity("");
        // Finishing the activity makes the ready ads fail to display, so the close results come
        // from the display-failure path, which keeps the placement.
        game.get().finish();
        ads.showRewardAds("shop");
        ads.showInterstitialAds("level_end");

        JSONObject close = first("OnRewardAdClose");
        assertEquals("fail", close.getString("Status"));
        assertEquals("shop", close.getString("Placement"));
        assertEquals("level_end", first("OnInterstitialAdClose").getString("Placement"));
        assertTrue(Game.unity("AdvertisingProxy.OnRewardAdShow").isEmpty());
    }

    @Test
    public void theNetworksGetTheConsentTheUserStored() throws Exception {
        // Stores IAB TCF consent values in the default shared preferences before initialize, so
        // the proxy finds them when it sets up the networks.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("IABTCF_TCString", "CQ-declined").putString("IABTCF_PurposeConsents", "0111").commit();
        initialize("reward", "", "AppLovinMax");

        // Each network is expected to hold the stored choice as a decline: no user consent for
        // AppLovin, the raw string for Inneractive, and opted out for Vungle.
        assertEquals(false, kept(AppLovinPrivacySettings.class, "hasUserConsent"));
        assertEquals("CQ-declined", kept(InneractiveAdManager.class, "gdprConsentString"));
        assertEquals(Vungle.Consent.OPTED_OUT, kept(Vungle.class, "consent"));
    }

    /** What a network's stand-in keeps of the consent it was given. */
    private static Object kept(Class<?> network, String field) throws Exception {
        java.lang.reflect.Field kept = network.getDeclaredField(field);
        kept.setAccessible(true);
        return kept.get(null);
    }

    @Test
    public void anInterstitialShowReportsItsPlacement() throws Exception {
        initialize("reward", "", "AppLovinMax");
        Game.unity("");
        ads.showInterstitialAds("level_end");

        assertEquals(List.of("impression"), Game.unity("AdvertisingProxy.OnInterstitialAdShow"));
        assertEquals("Interstitial", first("OnInterstitialAdImpression").getString("AdsType"));
        JSONObject close = first("OnInterstitialAdClose");
        assertEquals("level_end", close.getString("Placement"));
        // The missing Status is what tells the interstitial result apart from the rewarded one.
        assertFalse(close.has("Status"));
        assertEquals(2, Game.unity("AdvertisingProxy.OnInterstitialAdLoaded").size());
    }

    @Test
    public void theBannerHidesAndShowsAgain() throws Exception {
        initialize("reward", "", "AppLovinMax");
        // The banner reports revenue as soon as it loads, with no show call, and it is visible
        // from the start.
        assertEquals("Banner", first("OnBannerImpression").getString("AdsType"));
        View banner = banner();
        assertEquals(View.VISIBLE, banner.getVisibility());

        ads.hideBanner();
        // No idle is needed here: the calls run on the test's main thread, where runOnUiThread
        // acts at once.
        assertEquals(View.GONE, banner.getVisibility());
        ads.showBanner();
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void theTimerReloadsFailedAdsWhileTheGameRunsAndDestroyRemovesTheBanner() {
        initialize("", "", "AppLovinMax");
        Game.unity("");
        assertEquals(1, rewardLoadFailures());

        // Each 25-second idle lets the reload timer fire once while the activity is resumed.
        // Failures go from 1 to 2, stay at 2 while paused, and reach 3 after resume.
        ShadowLooper.idleMainLooper(25, TimeUnit.SECONDS);
        assertEquals(2, rewardLoadFailures());
        game.pause();
        ShadowLooper.idleMainLooper(25, TimeUnit.SECONDS);
        assertEquals(2, rewardLoadFailures());
        game.resume();
        ShadowLooper.idleMainLooper(25, TimeUnit.SECONDS);
        assertEquals(3, rewardLoadFailures());

        View banner = banner();
        game.pause().stop().destroy();
        // Destroying the activity takes the banner view out of its parent.
        assertNull(banner.getParent());
    }

    private static long rewardLoadFailures() {
        return ShadowLog.getLogsForTag("Max RewardedVideo").stream().filter(item -> item.msg.startsWith("onAdLoadFailed")).count();
    }

    private View banner() {
        // Finds the banner as the MaxAdView child of the content view, which is where load
        // attaches it.
        ViewGroup content = game.get().findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof MaxAdView) return content.getChildAt(i);
        }
        throw new AssertionError("no banner view");
    }
}
