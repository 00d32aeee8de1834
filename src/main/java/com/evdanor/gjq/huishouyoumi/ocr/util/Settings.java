/*
 * Singleton enum that reads detection settings from shared preferences: a difficulty level and an
 * ordered list of actions, each mapped to an int code by comparing stored text with localized
 * string resources.
 */
package com.evdanor.gjq.huishouyoumi.ocr.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.evdanor.gjq.huishouyoumi.R;

public enum Settings {

    INSTANCE;

    public int getDifficulty(Context context) {

        int difficulty = -1;
        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(context);
        // A missing key defaults to the normal label and so yields 2; a stored string matching
        // none of the four labels yields -1. Because the labels come from resources, a value saved
        // under another locale may not match.
        String level = settings
                .getString(Constants.COMPLEXITY,
                        context.getString(R.string.normal));

        if (context.getString(R.string.easy).equals(level))
            difficulty = 1;
        else if (context.getString(R.string.normal).equals(level))
            difficulty = 2;
        else if (context.getString(R.string.hard).equals(level))
            difficulty = 3;
        else if (context.getString(R.string.hell).equals(level))
            difficulty = 4;
        return difficulty;

    }

    public int[] getSequencesInt(Context context) {
        // A separate preferences file, also named DETECTLIST, not the default preferences used for
        // difficulty.
        SharedPreferences detectList = context.getSharedPreferences(
                Constants.DETECTLIST, Context.MODE_PRIVATE);
        String detect = detectList.getString(Constants.DETECTLIST,
                Constants.DEFAULTDETECTLIST);
        // Tokens matching no label keep the array's default 0, the blink code; a leading space
        // adds an empty first token that also becomes 0.
        String[] array = detect.split("\\s+");
        int[] tmp = new int[array.length];
        // 0 = blink, 1 = mouth, 2 = yaw, 3 = nod
        for (int i = 0; i < array.length; i++) {
            if (context.getString(R.string.blink).equals(array[i])) {
                tmp[i] = 0;
            } else if (context.getString(R.string.mouth).equals(array[i])) {
                tmp[i] = 1;
            } else if (context.getString(R.string.yaw).equals(array[i])) {
                tmp[i] = 2;
            } else if (context.getString(R.string.nod).equals(array[i])) {
                tmp[i] = 3;
            }
        }
        return tmp;
    }

}
