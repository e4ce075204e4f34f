// Stand-in for Mobile Ads' query info callback.
package com.google.android.gms.ads.query;

public abstract class QueryInfoGenerationCallback {
    /**
     * Mobile Ads also has onFailure; this stub has none.
     */
    public abstract void onSuccess(QueryInfo queryInfo);
}
