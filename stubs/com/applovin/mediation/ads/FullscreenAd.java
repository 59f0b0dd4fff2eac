// Stand-in for a MAX full-screen ad unit (an ad service, not rebuilt here). Each load serves one
// blank ad through the main looper; an empty ad unit id has no fill. Showing a ready ad runs its
// whole display at once and uses it up; over a finishing activity the display fails.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

abstract class FullscreenAd {

    private final String adUnitId;
    private final Activity activity;
    MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd ad;

    FullscreenAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
        this.activity = activity;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId.isEmpty()) {
                listener.onAdLoadFailed(adUnitId, new MaxError("no fill"));
                return;
            }
            ad = new MaxAd(adUnitId);
            listener.onAdLoaded(ad);
        });
    }

    public boolean isReady() {
        return ad != null;
    }

    public void showAd() {
        MaxAd shown = ad;
        if (shown == null || activity.isFinishing()) {
            listener.onAdDisplayFailed(shown, new MaxError("display failed"));
            return;
        }
        ad = null;
        listener.onAdDisplayed(shown);
        if (revenueListener != null) revenueListener.onAdRevenuePaid(shown);
        played(shown);
        listener.onAdHidden(shown);
    }

    /** What the ad does while it plays, between its revenue and its close. */
    void played(MaxAd shown) {
    }
}
