// Stand-in for Firebase Analytics: each event is written to the log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    public interface Event {
        String SCREEN_VIEW = "screen_view";
    }

    public interface Param {
        String SCREEN_NAME = "screen_name";
    }

    /**
     * New object per call; Firebase returns one shared instance.
     */
    public static FirebaseAnalytics getInstance(Context context) { return new FirebaseAnalytics(); }

    public void logEvent(String name, Bundle params) { Log.i("FirebaseAnalytics", name + " " + params); }
}
