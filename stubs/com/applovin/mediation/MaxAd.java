// Stand-in for a MAX ad: a blank ad served by the stand-in network, its creative id numbered per load.
package com.applovin.mediation;

public class MaxAd {

    private static int loads;
    private final String creativeId;

    public MaxAd(String adUnitId) {
        creativeId = adUnitId + "-creative-" + (++loads);
    }

    public String getNetworkName() {
        // Fixed here, whereas MAX reports the network that served the ad.
        return "AppLovin";
    }

    public String getCreativeId() {
        return creativeId;
    }

    /** A blank ad earns nothing. */
    public double getRevenue() {
        return 0;
    }

    public String getRevenuePrecision() {
        return "exact";
    }
}
