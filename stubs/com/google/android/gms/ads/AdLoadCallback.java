// Stand-in for Mobile Ads' load callback: a load succeeds while the device is online.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) { }

    public final void answer(Context context, AdT ad) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Offline, nothing is called here; Mobile Ads reports onAdFailedToLoad.
        if (network != null && network.isConnected()) {
            context.getMainExecutor().execute(() -> onAdLoaded(ad));
        }
    }
}
