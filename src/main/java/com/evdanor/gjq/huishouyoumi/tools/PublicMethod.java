/*
 * Resizes a dialog's window to four fifths of the screen width, assuming 720 pixels when the
 * display reports zero.
 */
package com.evdanor.gjq.huishouyoumi.tools;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class PublicMethod {


    /**
     * 每个对话框显示的时候,他的宽度为屏幕宽度的5份之4
     *
     * @param context 上下文
     * @param dialog  要调整的对话框
     */
    public static void XiuGaiDialog(Context context, Dialog dialog) {

        context.getSharedPreferences(SharedUtils.PM, Context.MODE_PRIVATE);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
         //得到 当前手机分辨率像素
            int width = metrics.widthPixels;//宽度
            if (width == 0) {
                width = 720;
            }
            WindowManager.LayoutParams dialogwindow = dialog.getWindow().getAttributes();
            // The division runs first in integer arithmetic: 1080 gives 216 * 4 = 864, and 1082
            // also gives 216 * 4 = 864 because the remainder is dropped.
            dialogwindow.width = width / 5 * 4;
            dialog.getWindow().setAttributes(dialogwindow);

    }

}
