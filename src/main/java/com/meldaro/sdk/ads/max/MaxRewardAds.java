/*
 * Wraps one rewarded unit from the mediation SDK and turns its listener events into AdsCallback
 * calls. The class serves as its own load and revenue listener: loads update _isLoading and
 * _mediation, and a show records the placement. The reward flag, set by onUserRewarded, is
 * reported when the ad closes. invokeShowCallback builds that close result and then resets the
 * placement, reward flag and mediation, and each show path here (not ready, show failure, display
 * failure, hidden) ends in an onAdClose call.
 */
package com.meldaro.sdk.ads.max;

import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.meldaro.sdk.ads.common.AdsCallback;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MaxRewardAds implements MaxRewardedAdListener, MaxAdRevenueListener {

    private String TAG = "Max RewardedVideo";
    private String _adUnitId;
    private MaxRewardedAd _rewardAds;
    private AdsCallback _adsCallback;
    private boolean _isLoading;//是否处于加载中
    private boolean _isReward;//是否获得奖励
    private String _placement;
    private String _mediation;

    /**
     * The rewarded ad object comes from the SDK's getInstance, keyed by unit id, and is created
     * with the current Unity activity.
     */
    MaxRewardAds(String adUnitId, AdsCallback adsCallback) {

        _adUnitId = adUnitId;
        _isReward = false;
        _isLoading = false;
        _adsCallback = adsCallback;
        _placement = "";
        // "reward-null" is the placeholder network name until a load succeeds.
        _mediation = "reward-null";
        _rewardAds = MaxRewardedAd.getInstance(_adUnitId, UnityPlayer.currentActivity);
        _rewardAds.setListener(this);
        _rewardAds.setRevenueListener(this);
    }

    public void load() {

        try {
            // This guard stops overlapping loads; _isLoading is cleared by onAdLoaded, by
            // onAdLoadFailed, or by an exception below. For example, a timer-driven load while a
            // request is pending returns at once.
            if (_isLoading) return;

            // Resetting the network name means a close result reports "reward-null" unless a new
            // ad loads.
            _mediation = "reward-null";
            _isLoading = true;
            _rewardAds.loadAd();
        } catch (Exception e) {
            _isLoading = false;
        }
    }

    public void show(String placement) {

        // Runs on the UI thread, so the readiness check and the show happen there rather than on
        // the caller's thread.
        UnityPlayer.currentActivity.runOnUiThread(() -> {

            if (!this.isReady()) {

                // When no ad is ready, the game still gets a close result, normally with Status
                // "fail", and a reload starts. The placement is not recorded on this path, so the
                // result carries "" after any earlier close.
                this.invokeShowCallback();
                this.load();
                return;
            }

            // The placement is recorded before showing so that the revenue and close results can
            // report it.
            _placement = placement;
            try {
                _rewardAds.showAd();
            } catch (Exception e) {
                this.invokeShowCallback();
                this.load();
            }
        });
    }

    public boolean isReady() {

        return _rewardAds.isReady();
    }

    /**
     * Builds the close result, such as {"Placement":"shop","Status":"succ","Mediation":network
     * name} after a rewarded view. It then resets the state so the next attempt starts from
     * defaults.
     */
    private void invokeShowCallback() {

        Map<String, String> result = new HashMap<>();
        result.put("Placement", _placement);
        result.put("Status", _isReward ? "succ" : "fail");
        result.put("Mediation", _mediation);
        _isReward = false;
        _mediation = "reward-null";
        _placement = "";

        _adsCallback.onAdClose(new JSONObject(result).toString());
    }

    @Override
    public void onRewardedVideoStarted(MaxAd maxAd) {
        Log.d(TAG, "onRewardedVideoStarted: ");
    }

    @Override
    public void onRewardedVideoCompleted(MaxAd maxAd) {
        Log.d(TAG, "onRewardedVideoCompleted: ");
    }

    @Override
    public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
        Log.d(TAG, "onUserRewarded: ");

        // This is the only place the flag becomes true, and it is read when the ad closes.
        this._isReward = true;
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
        Log.d(TAG, "onAdLoaded: ");

        this._isLoading = false;
        // Stores the network name for the close and revenue reports.
        this._mediation = maxAd.getNetworkName();

        _adsCallback.onAdLoaded(this.getCreativeId(maxAd));
    }


    @Override
    public void onAdLoadFailed(String adUnitId, MaxError maxError) {
        Log.d(TAG, "onAdLoadFailed: ");
        // Only the loading flag is cleared here, with no retry; the reload timer or the next show
        // starts another load.
        this._isLoading = false;
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
        Log.d(TAG, "onAdDisplayed: ");
        // Clears any leftover reward so that the flag reflects only this showing.
        _isReward = false;

        _adsCallback.onAdShow();
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {

        Log.d(TAG, "onAdHidden: ");

        this.invokeShowCallback();
        // Reloading after each close prepares the next ad.
        this.load();
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        Log.d(TAG, "onAdDisplayFailed: ");
        // Reports a "fail" result for this placement, then reloads.
        _isReward = false;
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
            result.put("AdsType", "Rewarded");
            result.put("Mediation", this._mediation);
            result.put("AdUnit", this.getCreativeId(maxAd));
            // The revenue value comes from the SDK, and the currency is fixed as "USD". AdUnit
            // holds the creative id, not _adUnitId. Any exception while building the map is
            // swallowed, so no impression is reported.
            result.put("Value", maxAd.getRevenue());
            result.put("Precision", maxAd.getRevenuePrecision());
            result.put("Placement", this._placement);
            result.put("CurrencyCode", "USD");
            _adsCallback.onImpression(new JSONObject(result).toString());
        } catch (Exception e) {
        }
    }

    private String getCreativeId(MaxAd ad) {

        String CreativeId = ad.getCreativeId();
        // A null creative id becomes "undefined", so the JSON results always carry a string.
        return CreativeId != null ? CreativeId : "undefined";
    }
}
