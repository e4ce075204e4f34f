// Stand-in for Mobile Ads' ad formats.
package com.google.android.gms.ads;

/**
 * Only two formats here; Mobile Ads defines several more.
 */
public enum AdFormat {
    BANNER, REWARDED
}
