/*
 * Contract for a reflectively loaded ad backend: initialize it with JSON config and three
 * per-format callbacks, then show or hide ads and query readiness.
 */
package com.meldaro.sdk.ads.common;

public interface IAdvertising {

    void initialize(String jsonString, AdsCallback rewardAdsCallback, AdsCallback interstitialAdsCallback, AdsCallback bannerCallback);

    void showBanner();

    void hideBanner();

    void showRewardAds(String placement);

    boolean isReadyRewardAd();

    void showInterstitialAds(String placement);

    boolean isReadyInterstitial();
}
