/*
 * Implements the ad backend on the AppLovin MAX mediation SDK and wraps one banner unit, one
 * rewarded unit and one interstitial unit. initialize reads the three unit ids from JSON, pushes
 * the stored GDPR consent to each mediated network, and then starts the SDK. Only the SDK's
 * completion callback loads all units and starts a reload timer. The timer and the activity
 * lifecycle share state: pausing cancels the timer, resuming restarts it, and destroying the
 * activity destroys the banner. The instance registers itself with LifeCycle to receive those
 * lifecycle callbacks.
 */
package com.meldaro.sdk.ads.max;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.meldaro.sdk.ads.common.AdsCallback;
import com.meldaro.sdk.ads.common.IAdvertising;
import com.meldaro.sdk.framework.ILifeCycle;
import com.meldaro.sdk.framework.LifeCycle;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.inmobi.sdk.InMobiSdk;
import com.unity3d.ads.metadata.MetaData;
import com.unity3d.player.UnityPlayer;
import com.vungle.warren.Vungle;

import org.json.JSONException;
import org.json.JSONObject;

public class AppLovinMaxSDK extends ILifeCycle implements IAdvertising {

    private static final String TAG = "AppLovinMaxSDK";
    private MaxSDKBanner _banner;
    private MaxRewardAds _rewardAds;
    private MaxInterstitial _interstitialAds;
    private CountDownTimer _countDownTimer;

    @Override
    public void initialize(String jsonString, AdsCallback rewardAdsCallback, AdsCallback interstitialAdsCallback, AdsCallback bannerCallback) {
        try {
            JSONObject json = new JSONObject(jsonString);

            // getString throws if a key is missing, which skips the rest of the try block, so the
            // SDK never starts. Units created before the missing key stay in place: a config
            // without "InterstitialID" leaves _banner and _rewardAds set, _interstitialAds null,
            // and nothing loaded.
            _banner = new MaxSDKBanner(json.getString("BannerID"), bannerCallback);
            _rewardAds = new MaxRewardAds(json.getString("RewardUnitID"), rewardAdsCallback);
            _interstitialAds = new MaxInterstitial(json.getString("InterstitialID"), interstitialAdsCallback);

            // Consent is applied before the SDK is initialized, and therefore before any load
            // request.
            doGDPR();

            AppLovinSdk.getInstance(UnityPlayer.currentActivity).setMediationProvider("max");
            AppLovinSdk.initializeSdk(UnityPlayer.currentActivity, configuration -> {
                // The mere presence of "EnableGM" opens the mediation debugger, whatever its
                // value.
                if (json.has("EnableGM")) {
                    AppLovinSdk.getInstance(UnityPlayer.currentActivity).showMediationDebugger();
                }
                // Loading and the timer start only here, after the SDK reports that initialization
                // is done.
                load();
                doTimer();
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This line runs even when the JSON failed to parse, so lifecycle handlers can run with
        // null units, and onDestroy checks for that.
        LifeCycle.getInstance().add(this);
    }

    @Override
    public void showBanner() {
        // Each delegate ignores the call if initialize failed before creating that unit.
        if (_banner == null) return;
        _banner.show();
    }

    @Override
    public void hideBanner() {
        if (_banner == null) return;
        _banner.hide();
    }

    @Override
    public void showRewardAds(String placement) {
        if (_rewardAds == null) return;
        _rewardAds.show(placement);
    }

    @Override
    public boolean isReadyRewardAd() {
        if (_rewardAds == null) return false;
        return _rewardAds.isReady();
    }

    @Override
    public void showInterstitialAds(String placement) {
        if (_interstitialAds == null) return;
        _interstitialAds.show(placement);
    }

    @Override
    public boolean isReadyInterstitial() {
        if (_interstitialAds == null) return false;
        return _interstitialAds.isReady();
    }

    /**
     * Loads every unit that exists. For the rewarded unit, a load already in progress is skipped
     * by MaxRewardAds.load.
     */
    public void load() {

        if (_banner != null) _banner.load();
        if (_rewardAds != null) _rewardAds.load();
        if (_interstitialAds != null) _interstitialAds.load();
    }

    // Every 25 seconds, reload any full-screen ad that is not ready, then restart the timer
    public void doTimer() {

        // Cancelling the previous timer keeps at most one countdown running, whether doTimer is
        // called from the init callback, onResume or onFinish.
        if (_countDownTimer != null)
            _countDownTimer.cancel();

        // The countdown runs 25,000 ms with 1,000 ms ticks. Only onFinish does any work, and the
        // banner is not reloaded by it.
        _countDownTimer = new CountDownTimer(1000 * 25, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {

                if (_interstitialAds != null && !_interstitialAds.isReady()) {
                    _interstitialAds.load();
                }

                if (_rewardAds != null && !_rewardAds.isReady()) {
                    _rewardAds.load();
                }

                // Rescheduling from onFinish makes the timer repeat until onPause cancels it.
                doTimer();
            }
        }.start();
    }

    /**
     * Set by onPause and cleared by onResume, so a resume with no prior pause starts no extra
     * timer.
     */
    private boolean _gamePaused;

    @Override
    public void onPause(Activity activity) {

        _gamePaused = true;
        if (_countDownTimer != null)
            _countDownTimer.cancel();
    }

    @Override
    public void onResume(Activity activity) {

        // Resume restarts the timer only after a pause. Otherwise, the first timer starts from the
        // SDK init callback.
        if (_gamePaused) {
            _gamePaused = false;
            doTimer();
        }
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onDestroy(Activity activity) {
        // Only the banner is destroyed here; the rewarded and interstitial units are left as they
        // are.
        if (_banner != null)
            _banner.destroy();
    }

    private void doGDPR() {

        // The consent form stores the user's choice under the IAB TCF keys: the TC string, and the
        // consent flags with purpose 1 (store and access information on a device) first. Until a
        // choice is stored, consent stays granted.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(UnityPlayer.currentActivity);
        // Only the first character is tested. For example, "0110" gives false, "1000" gives true,
        // and a stored empty string gives false.
        boolean consent = preferences.getString("IABTCF_PurposeConsents", "1").startsWith("1");

        // applovin
        AppLovinPrivacySettings.setHasUserConsent(consent, UnityPlayer.currentActivity);
        InneractiveAdManager.setGdprConsent(consent);
        // An empty TC string is passed when none is stored.
        InneractiveAdManager.setGdprConsentString(preferences.getString("IABTCF_TCString", ""));

        // InMobi SDK Privacy Consent
        JSONObject consentObject = new JSONObject();
        try {
            consentObject.put("gdpr_consent_available", consent);
            // "gdpr" is always "1"; only the availability flag follows the stored consent.
            consentObject.put("gdpr", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a put call failed, the object is sent with whichever keys were already added.
        InMobiSdk.updateGDPRConsent(consentObject);

        // Unity Ads
        MetaData gdprMetaData = new MetaData(UnityPlayer.currentActivity);
        // The value set here is stored by the commit call that follows.
        gdprMetaData.set("gdpr.consent", consent);
        gdprMetaData.commit();

        // Vungle
        Vungle.updateConsentStatus(consent ? Vungle.Consent.OPTED_IN : Vungle.Consent.OPTED_OUT, "1.0.0");
    }
}
