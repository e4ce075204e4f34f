// Stand-in for Mobile Ads' full screen ad callback.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    /**
     * Mobile Ads also reports showing, clicks and failures here.
     */
    public void onAdDismissedFullScreenContent() { }
}
