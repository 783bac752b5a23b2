// Stand-in for the JPush push service's interface (not served by any registry here); there is no push
// server here, so it does nothing.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
