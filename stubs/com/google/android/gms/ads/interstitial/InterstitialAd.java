// Stand-in for Mobile Ads' interstitial: showing it reports its dismissal.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {
    private FullScreenContentCallback callback;

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        // Unit id and request are ignored here; Mobile Ads sends them.
        loadCallback.answer(context, new InterstitialAd());
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) { this.callback = callback; }

    public void show(Activity activity) {
        activity.getMainExecutor().execute(callback::onAdDismissedFullScreenContent);
    }
}
