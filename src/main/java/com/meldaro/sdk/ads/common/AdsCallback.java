package com.meldaro.sdk.ads.common;

/**
 * Events an ad backend reports for one ad format. Every method does nothing here; AdvertisingProxy
 * overrides the ones it relays to Unity.
 */
public class AdsCallback {

    /**
     * onAdLoaded receives a creative id, onAdClose and onImpression receive JSON strings built by
     * the ad wrappers, and onAdShow receives nothing.
     */
    public void onAdLoaded(String creativeId) {
    }

    public void onAdShow() {
    }

    public void onAdClose(String effect) {
    }

    public void onImpression(String json) {
    }
}
