/*
 * Activity that sets a translucent status bar on each resume, with alpha 102 since
 * Color.TRANSPARENT is 0. shouErrorDialog shows an interface error message in an ErrorTexDialog.
 */
package com.evdanor.gjq.huishouyoumi.activity;

import android.app.Activity;
import android.graphics.Color;

import com.evdanor.gjq.huishouyoumi.MyView.ErrorTexDialog;
import com.jaeger.library.StatusBarUtil;

public class MainActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        StatusBarUtil.setTranslucent(this,Color.TRANSPARENT+102);
    }

    //接口错误信息
    public void shouErrorDialog(String message){
        ErrorTexDialog errorTexDialog = new ErrorTexDialog(this);
        errorTexDialog.show(message);
    }
}
