/*
 * Manages one MAX banner view for the Unity activity and reports its loads and revenue through
 * AdsCallback. load creates the view on first use, adds it to the activity's content and requests
 * an ad; later loads reuse the same view. show and hide only toggle visibility and do nothing
 * before the first load. destroy releases the view, so the next load builds a new one. Each
 * successful load sets _mediation, which the revenue report reads.
 */
package com.meldaro.sdk.ads.max;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.meldaro.sdk.ads.common.AdsCallback;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Wraps one MAX banner unit, placed at the bottom of the current Unity activity. A loaded banner
 * shows; hide and show only change its visibility.
 */
public class MaxSDKBanner implements MaxAdViewAdListener, MaxAdRevenueListener {

    private String TAG = "Max Banner";
    private String _adUnitId;
    private MaxAdView _adView;
    private AdsCallback _adsCallback;
    private String _mediation;

    MaxSDKBanner(String adUnitId, AdsCallback adsCallback) {

        _adUnitId = adUnitId;
        _adsCallback = adsCallback;
        // The network name used in revenue data until the first ad loads.
        _mediation = "banner-null";
    }

    /**
     * The view is created once, on the UI thread, 50 dp high across the bottom of the screen.
     */
    public void load() {

        UnityPlayer.currentActivity.runOnUiThread(() -> {

            if (_adView == null) {
                _adView = new MaxAdView(_adUnitId, UnityPlayer.currentActivity);
                _adView.setListener(this);
                _adView.setRevenueListener(this);

                // Converts 50 dp to pixels: at a density of 2.75 this is 137.5, which the int cast
                // makes 137 px.
                int height = (int) (50 * UnityPlayer.currentActivity.getResources().getDisplayMetrics().density);
                UnityPlayer.currentActivity.addContentView(_adView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
            }
            // Runs on every call, so a second load refreshes the ad in the existing view instead
            // of adding another view.
            _adView.loadAd();
        });
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    private void setVisibility(int visibility) {

        // runOnUiThread runs the action at once when called on the UI thread, so the visibility
        // changes before this returns; from any other thread the action is posted.
        UnityPlayer.currentActivity.runOnUiThread(() -> {
            // The null check makes show and hide harmless before load and after destroy.
            if (_adView != null) _adView.setVisibility(visibility);
        });
    }

    public void destroy() {

        if (_adView == null) return;
        _adView.destroy();
        // Clearing the field makes the next load create a new view.
        _adView = null;
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
        Log.d(TAG, "onAdLoaded: ");

        this._mediation = maxAd.getNetworkName();
        _adsCallback.onAdLoaded(this.getCreativeId(maxAd));
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError maxError) {
        Log.d(TAG, "onAdLoadFailed: ");
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
    }

    @Override
    public void onAdExpanded(MaxAd maxAd) {
    }

    @Override
    public void onAdCollapsed(MaxAd maxAd) {
    }

    @Override
    public void onAdRevenuePaid(MaxAd maxAd) {

        Log.d(TAG, "onAdRevenuePaid: ");

        try {

            Map<String, Object> result = new HashMap<>();
            result.put("AdsType", "Banner");
            result.put("Mediation", this._mediation);
            result.put("AdUnit", this.getCreativeId(maxAd));
            result.put("Value", maxAd.getRevenue());
            result.put("Precision", maxAd.getRevenuePrecision());
            // Unlike the interstitial report, this has no Placement, because show takes no
            // placement for a banner.
            result.put("CurrencyCode", "USD");
            _adsCallback.onImpression(new JSONObject(result).toString());
        } catch (Exception e) {
        }
    }

    private String getCreativeId(MaxAd ad) {

        String CreativeId = ad.getCreativeId();
        return CreativeId != null ? CreativeId : "undefined";
    }
}
