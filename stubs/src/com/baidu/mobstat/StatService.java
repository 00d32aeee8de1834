// Plain stand-in for the Baidu Mobile Statistics SDK (com.baidu.mobstat.StatService); analytics
// are not rebuilt: the calls only log.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {
    private static final String TAG = "StatService";

    public static void start(Context context) {
        Log.d(TAG, "stand-in: statistics start for " + context.getPackageName());
    }

    public static void setDebugOn(boolean debugOn) {
        Log.d(TAG, "stand-in: debug " + debugOn);
    }
}
