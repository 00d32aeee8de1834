package com.evdanor.gjq.huishouyoumi.Jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * 设置极光推送别名，登录后用用户id作别名
 */
public class BieMing {
    private static int sequence = 0;
    private Context context;

    public BieMing(Context context) {
        this.context = context;
    }

    public void setAlias(String alias) {
        sequence++;
        JPushInterface.setAlias(context, sequence, alias);
    }
}
