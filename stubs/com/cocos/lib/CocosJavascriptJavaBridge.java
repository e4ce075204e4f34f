// Stand-in for the Cocos JS bridge: no JS engine; each script is written to the log.
package com.cocos.lib;

import android.util.Log;

public class CocosJavascriptJavaBridge {
    public static final String TAG = "CocosJS";

    public static void evalString(String script) { Log.i(TAG, script); }
}
