/*
 * Holds a query-info request as a Runnable so it can run later on whatever thread executes it: run
 * builds a zzcah from the stored context, format and request, then hands the stored callback to
 * its zzb method.
 */
package com.google.android.gms.ads.query;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.internal.ads.zzcah;

public final class zza implements Runnable {
    public final Context context;
    public final QueryInfoGenerationCallback callback;
    public final AdRequest adRequest;
    public final AdFormat adFormat;

    public zza(Context context, AdFormat adFormat, AdRequest adRequest, QueryInfoGenerationCallback queryInfoGenerationCallback) {
        this.context = context;
        this.adFormat = adFormat;
        this.adRequest = adRequest;
        callback = queryInfoGenerationCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // A null adRequest passes null as the third argument rather than calling zza() on it, so a
        // missing request does not throw here.
        new zzcah(context, adFormat, adRequest == null ? null : adRequest.zza()).zzb(callback);
    }
}
