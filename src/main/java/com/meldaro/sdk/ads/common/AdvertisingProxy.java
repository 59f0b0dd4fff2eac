/*
 * Fronts a single ad backend for the Unity game, chosen by name at runtime. initialize looks the
 * name up in a fixed table and loads the matching class by reflection. It creates that class as an
 * IAdvertising and hands it the JSON config plus three callback objects, one each for rewarded,
 * interstitial and banner ads. The show and readiness methods then delegate to that backend, and
 * they do nothing, or report false, when no backend was created. Each callback relays events to
 * the Unity object "AdvertisingProxy" through GameActivity.instance, using a method name that
 * encodes both the ad type and the event.
 */
package com.meldaro.sdk.ads.common;

import com.meldaro.sdk.framework.GameActivity;

import java.util.HashMap;
import java.util.Map;

public class AdvertisingProxy {

    private static AdvertisingProxy _instance;

    /**
     * Created on the first call; after that, every caller shares this instance and its backend.
     */
    public static AdvertisingProxy getInstance() {
        if (_instance == null) {
            _instance = new AdvertisingProxy();
        }
        return _instance;
    }

    private IAdvertising _advertising;
    private String _adsNative;

    public void initialize(String jsonString, String aAdsNative) {

        // The name is stored before the lookup, even when it turns out to be unsupported.
        _adsNative = aAdsNative;
        Map<String, String> adsList = new HashMap<>();
        // "AppLovinMax" is the only table entry. Any other name, including null, returns early and
        // leaves _advertising null.
        adsList.put("AppLovinMax", "com.meldaro.sdk.ads.max.AppLovinMaxSDK");

        if (!adsList.containsKey(_adsNative)) {
            return;
        }

        try {
            Class NativeSDKClass = Class.forName(adsList.get(_adsNative));
            if (NativeSDKClass == null) {
                return;
            }
            // The class needs an accessible no-argument constructor and must implement
            // IAdvertising. If reflection fails, the error is printed and _advertising stays null.
            _advertising = (IAdvertising) NativeSDKClass.newInstance();
            // The three callback fields are already set at this point, because field initializers
            // run during construction, before any method can be called.
            _advertising.initialize(jsonString, rewardAdsCallback, interstitialAdsCallback, bannerCallback);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    public void showBanner() {
        // Every delegate uses this guard: before a successful initialize, or after an unsupported
        // name, calls are silently ignored.
        if (_advertising == null) return;
        _advertising.showBanner();
    }

    public void hideBanner() {
        if (_advertising == null) return;
        _advertising.hideBanner();
    }


    public void showRewardAds(String placement) {
        if (_advertising == null) return;
        _advertising.showRewardAds(placement);
    }

    public boolean isReadyRewardAd() {
        // Reports not ready, rather than throwing, when no backend exists.
        if (_advertising == null) return false;
        return _advertising.isReadyRewardAd();
    }

    public void showInterstitialAds(String placement) {
        if (_advertising == null) return;
        _advertising.showInterstitialAds(placement);
    }

    public boolean isReadyInterstitial() {
        if (_advertising == null) return false;
        return _advertising.isReadyInterstitial();
    }

    /**
     * Relays rewarded-ad events to Unity. onAdClose forwards the backend's result string
     * unchanged, and onAdShow always sends the fixed text "impression". Each override calls the
     * AdsCallback base method first.
     */
    private AdsCallback rewardAdsCallback = new AdsCallback() {
        @Override
        public void onAdLoaded(String creativeId) {
            super.onAdLoaded(creativeId);
            GameActivity.instance.sendToUnity("AdvertisingProxy", "OnRewardAdLoaded", creativeId);
        }

        @Override
        public void onAdShow() {
            super.onAdShow();
            GameActivity.instance.sendToUnity("AdvertisingProxy", "OnRewardAdShow", "impression");
        }

        @Override
        public void onAdClose(String effect) {
            super.onAdClose(effect);
            GameActivity.instance.sendToUnity("AdvertisingProxy", "OnRewardAdClose", effect);
        }

        @Override
        public void onImpression(String jsonString) {
            super.onImpression(jsonString);
            GameActivity.instance.sendToUnity("AdvertisingProxy", "OnRewardAdImpression", jsonString);

        }
    };

    /**
     * Follows the same relay pattern as the rewarded callback, using interstitial method names.
     */
    private AdsCallback interstitialAdsCallback = new AdsCallback() {
        @Override
        public void onAdLoaded(String creativeId) {
            super.onAdLoaded(creativeId);
            GameActivity.instance.sendToUnity("AdvertisingProxy", "OnInterstitialAdLoaded", creativeId);
        }

        @Override
        public void onAdShow() {
            super.onAdShow();
            GameActivity.instance.sendToUnity("AdvertisingProxy", "OnInterstitialAdShow", "impression");
        }

        @Override
        public void onAdClose(String effect) {
            super.onAdClose(effect);
            GameActivity.instance.sendToUnity("AdvertisingProxy", "OnInterstitialAdClose", effect);
        }

        @Override
        public void onImpression(String jsonString) {
            super.onImpression(jsonString);
            GameActivity.instance.sendToUnity("AdvertisingProxy", "OnInterstitialAdImpression", jsonString);

        }
    };

    /**
     * Overrides only load and impression for banners, so other banner events use the AdsCallback
     * base methods and produce no Unity message here.
     */
    private AdsCallback bannerCallback = new AdsCallback() {
        @Override
        public void onAdLoaded(String creativeId) {
            super.onAdLoaded(creativeId);
            GameActivity.instance.sendToUnity("AdvertisingProxy", "OnBannerLoaded", creativeId);
        }

        @Override
        public void onImpression(String jsonString) {
            super.onImpression(jsonString);
            GameActivity.instance.sendToUnity("AdvertisingProxy", "OnBannerImpression", jsonString);
        }
    };
}
