// Stand-in for Mobile Ads' banner: a plain view; its calls are logged.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) { super(context); }

    /**
     * Size and unit id are dropped here; Mobile Ads keeps both.
     */
    public void setAdSize(AdSize adSize) { }

    public void setAdUnitId(String adUnitId) { }

    public void loadAd(AdRequest adRequest) { Log.d("AdView", "loadAd"); }

    public void pause() { Log.d("AdView", "pause"); }

    public void resume() { Log.d("AdView", "resume"); }

    public void destroy() { Log.d("AdView", "destroy"); }
}
