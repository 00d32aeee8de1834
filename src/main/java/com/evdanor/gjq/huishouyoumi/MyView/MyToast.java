/*
 * Shows a short toast as soon as it is constructed. A null context or message shows nothing, any
 * exception is swallowed, and the no-argument constructor does nothing.
 */
package com.evdanor.gjq.huishouyoumi.MyView;

import android.content.Context;
import android.widget.Toast;

public class MyToast {

    private String msg;
    private Context context;

    public MyToast(Context context, String msg) {
        this.msg = msg;
        this.context = context;
        setToast();
    }

    public MyToast() {

    }

    /**
     * 设置Toast
     */
    private void setToast() {
        try {
            if (context != null && msg != null) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {

        }
    }
}
