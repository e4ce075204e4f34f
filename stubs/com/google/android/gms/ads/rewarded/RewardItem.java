// Stand-in for Mobile Ads' reward.
package com.google.android.gms.ads.rewarded;

/**
 * No getAmount or getType here, unlike Mobile Ads.
 */
public interface RewardItem {
}
