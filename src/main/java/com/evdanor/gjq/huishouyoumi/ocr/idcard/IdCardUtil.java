/*
 * Turns the SDK's IdCardSource value for a scanned card into a localized label, using one string
 * resource per listed source.
 */
package com.evdanor.gjq.huishouyoumi.ocr.idcard;

import android.content.Context;

import com.evdanor.gjq.huishouyoumi.R;
import com.sensetime.senseid.sdk.ocr.id.IdCardSource;

public class IdCardUtil {
    public static String getIdCardType(Context context, IdCardSource source) {
        switch (source) {
            case NORMAL:
                return context.getResources().getString(R.string.source_normal);
            case PS:
                return context.getResources().getString(R.string.source_ps);
            case PHOTOCOPY:
                return context.getResources().getString(R.string.source_photocopy);
            case REVERSION:
                return context.getResources().getString(R.string.source_reversion);
            case OTHER:
                return context.getResources().getString(R.string.source_other);
            // Any other constant of the enum gets the unknown label.
            default:
                return context.getResources().getString(R.string.source_unknown);
        }
    }
}
