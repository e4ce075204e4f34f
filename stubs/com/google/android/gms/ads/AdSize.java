// Stand-in for Mobile Ads' banner sizes.
package com.google.android.gms.ads;

public class AdSize {
    /**
     * No width or height here, unlike Mobile Ads' AdSize.
     */
    public static final AdSize BANNER = new AdSize();
}
