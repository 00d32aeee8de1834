/*
 * Stand-in for the JPush push SDK (not rebuilt: a push service). Records the alias locally.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void setAlias(Context context, int sequence, String alias) {
        context.getSharedPreferences("jpush", Context.MODE_PRIVATE)
                .edit()
                .putString("alias", alias)
                .apply();
    }
}
