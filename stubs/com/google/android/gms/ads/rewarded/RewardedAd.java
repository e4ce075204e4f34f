// Stand-in for Mobile Ads' rewarded ad: showing it reports the reward, then its dismissal.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.*;

public class RewardedAd {
    private FullScreenContentCallback callback;

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        // Unit id and request are ignored here; Mobile Ads sends them.
        loadCallback.answer(context, new RewardedAd());
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) { this.callback = callback; }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        activity.getMainExecutor().execute(() -> {
            rewardListener.onUserEarnedReward(new RewardItem() { });
            callback.onAdDismissedFullScreenContent();
        });
    }
}
