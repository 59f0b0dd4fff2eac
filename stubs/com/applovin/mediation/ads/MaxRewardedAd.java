// Stand-in for MAX's rewarded ad unit: see FullscreenAd. A shown ad plays to its end and rewards
// the user.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd extends FullscreenAd {

    private MaxRewardedAdListener rewardedListener;

    private MaxRewardedAd(String adUnitId, Activity activity) {
        super(adUnitId, activity);
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        // Makes a new ad on each call, whereas MAX returns one shared instance per ad unit id.
        return new MaxRewardedAd(adUnitId, activity);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
        this.rewardedListener = listener;
    }

    @Override
    void played(MaxAd shown) {
        rewardedListener.onRewardedVideoStarted(shown);
        rewardedListener.onRewardedVideoCompleted(shown);
        rewardedListener.onUserRewarded(shown, new MaxReward());
    }
}
