// Stand-in for the Cocos engine's activity: a plain Activity.
package com.cocos.lib;

public class CocosActivity extends android.app.Activity {
}
