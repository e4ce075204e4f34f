// Stand-in for Mobile Ads' ad request; its internal form is its id.
package com.google.android.gms.ads;

import java.util.UUID;

public class AdRequest {
    private final String id = UUID.randomUUID().toString();

    public static class Builder {
        public AdRequest build() { return new AdRequest(); }
    }

    public String zza() { return id; }
}
