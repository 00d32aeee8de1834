/*
 * Dialog that sets its content from a layout id in onCreate, so its views exist only after the
 * first show(); callers therefore show it before calling findViewById.
 */
package com.evdanor.gjq.huishouyoumi.MyView;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public class MyDialog extends Dialog{

    private int layout;

    public MyDialog(Context context, int themeResId,int layout) {
        super(context, themeResId);
        this.layout = layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);
    }

}
