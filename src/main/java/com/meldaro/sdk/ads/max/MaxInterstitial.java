/*
 * Drives one MAX interstitial from load to close and turns the SDK's listener calls into
 * AdsCallback events. load requests an ad unless one is already loading, and onAdLoaded records
 * the network that served it. show displays the ad on the UI thread. A show attempt ends in an
 * onAdClose result whether the ad was not ready, threw, failed to display or was hidden, and each
 * of those paths starts the next load. _placement and _mediation are shared by show, the close
 * result and the revenue report, and are reset after each close.
 */
package com.meldaro.sdk.ads.max;

import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.meldaro.sdk.ads.common.AdsCallback;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Wraps one MAX interstitial unit. It reports the end of a show attempt through onAdClose; there
 * is no reward, so the result holds no Status.
 */
public class MaxInterstitial implements MaxAdListener, MaxAdRevenueListener {

    private String TAG = "Max Interstitial";
    private String _adUnitId;
    private MaxInterstitialAd _interstitialAd;
    private AdsCallback _adsCallback;
    /**
     * Stops a second request while one is pending; onAdLoaded, onAdLoadFailed or a throwing loadAd
     * clears it again.
     */
    private boolean _isLoading;//是否处于加载中
    private String _placement;
    private String _mediation;

    MaxInterstitial(String adUnitId, AdsCallback adsCallback) {

        _adUnitId = adUnitId;
        _isLoading = false;
        _adsCallback = adsCallback;
        _placement = "";
        // The network name reported until an ad loads; both load and each close put this value
        // back.
        _mediation = "interstitial-null";
        _interstitialAd = new MaxInterstitialAd(_adUnitId, UnityPlayer.currentActivity);
        _interstitialAd.setListener(this);
        _interstitialAd.setRevenueListener(this);
    }

    public void load() {

        try {
            if (_isLoading) return;

            _mediation = "interstitial-null";
            _isLoading = true;
            _interstitialAd.loadAd();
        } catch (Exception e) {
            _isLoading = false;
        }
    }

    public void show(String placement) {

        // As in MaxRewardAds: with no ad ready the result is sent at once and a load starts.
        UnityPlayer.currentActivity.runOnUiThread(() -> {

            if (!this.isReady()) {

                this.invokeShowCallback();
                this.load();
                return;
            }

            // Set only once an ad is ready, so a not-ready show reports an empty Placement, while
            // a failed display reports the placement that was asked for.
            _placement = placement;
            try {
                _interstitialAd.showAd();
            } catch (Exception e) {
                this.invokeShowCallback();
                this.load();
            }
        });
    }

    public boolean isReady() {

        return _interstitialAd.isReady();
    }

    /**
     * Builds a result such as {"Placement":"level_end","Mediation":<network>}, then resets state.
     */
    private void invokeShowCallback() {

        Map<String, String> result = new HashMap<>();
        result.put("Placement", _placement);
        result.put("Mediation", _mediation);
        // Reset after copying, so a later revenue report or close does not carry this show's
        // placement or network.
        _mediation = "interstitial-null";
        _placement = "";

        _adsCallback.onAdClose(new JSONObject(result).toString());
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
        Log.d(TAG, "onAdLoaded: ");

        this._isLoading = false;
        // Kept so that the close result and the revenue report name the network that served this
        // ad.
        this._mediation = maxAd.getNetworkName();

        _adsCallback.onAdLoaded(this.getCreativeId(maxAd));
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError maxError) {
        Log.d(TAG, "onAdLoadFailed: ");
        this._isLoading = false;
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
        Log.d(TAG, "onAdDisplayed: ");
        _adsCallback.onAdShow();
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        Log.d(TAG, "onAdHidden: ");
        // The close result goes out first, then the next ad is requested so that one can be ready
        // for the following show.
        this.invokeShowCallback();
        this.load();
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        Log.d(TAG, "onAdDisplayFailed: ");
        this.invokeShowCallback();
        this.load();
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
        Log.d(TAG, "onAdClicked: ");
    }

    @Override
    public void onAdRevenuePaid(MaxAd maxAd) {

        Log.d(TAG, "onAdRevenuePaid: ");

        try {

            Map<String, Object> result = new HashMap<>();
            result.put("AdsType", "Interstitial");
            result.put("Mediation", this._mediation);
            result.put("AdUnit", this.getCreativeId(maxAd));
            result.put("Value", maxAd.getRevenue());
            result.put("Precision", maxAd.getRevenuePrecision());
            // The placement of the current show, or an empty string if a close has already reset
            // it.
            result.put("Placement", this._placement);
            result.put("CurrencyCode", "USD");
            _adsCallback.onImpression(new JSONObject(result).toString());
        } catch (Exception e) {
        }
    }

    private String getCreativeId(MaxAd ad) {

        String CreativeId = ad.getCreativeId();
        // Substitutes "undefined" so that Unity never receives a null creative id.
        return CreativeId != null ? CreativeId : "undefined";
    }
}
