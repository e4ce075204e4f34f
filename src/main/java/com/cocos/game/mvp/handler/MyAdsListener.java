/*
 * Callbacks for ad outcomes, each echoing the caller's name or type; a close is also reported when
 * interstitials are disabled.
 */
package com.cocos.game.mvp.handler;

/** What ActivityPresenter reports of its ads. */
public interface MyAdsListener {
    void onAdsRewarded(String type);
    void onFailedToLoadInterstitialAds(String intervalName);
    void onFailedToLoadRewardedAds(String type);
    void onInterstitialAdsClosed(String intervalName);
}
