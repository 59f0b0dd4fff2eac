// Stand-in for a MAX reward.
package com.applovin.mediation;

public class MaxReward {
}
