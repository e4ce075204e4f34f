// Stand-in for Mobile Ads' query info generator: the query names format and request.
package com.google.android.gms.internal.ads;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

public class zzcah {
    private final String query;

    public zzcah(Context context, AdFormat format, String request) { query = format + ":" + request; }

    public void zzb(QueryInfoGenerationCallback callback) { callback.onSuccess(new QueryInfo(query)); }
}
