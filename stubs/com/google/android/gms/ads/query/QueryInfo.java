// Stand-in for Mobile Ads' query info: generate queues a zza on the main looper.
package com.google.android.gms.ads.query;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;

public class QueryInfo {
    private final String query;

    public QueryInfo(String query) { this.query = query; }

    public static void generate(Context context, AdFormat format, AdRequest request, QueryInfoGenerationCallback callback) {
        context.getMainExecutor().execute(new zza(context, format, request, callback));
    }

    public String getQuery() { return query; }
}
