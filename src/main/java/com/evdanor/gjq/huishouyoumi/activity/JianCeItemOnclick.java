/*
 * Opens the page for a verification item based on its identification key. Five known keys map to
 * dedicated activities, and any other key opens RenZhengWeb_Activity with the item's title and
 * key. Every intent carries the sn passed to the constructor.
 */
package com.evdanor.gjq.huishouyoumi.activity;

import android.content.Context;
import android.content.Intent;

public class JianCeItemOnclick {
    private Context context;
    private String sn;
    public JianCeItemOnclick (Context context , String sn)
    {
        this.context = context;
        this.sn = sn;
    }
    /*
    * 根据认证标识打开对应页面
    * */
    public void dianji(String title,String identification)
    {
        Intent intent = new Intent();
        intent.putExtra("sn",sn);
        switch (identification){
            case "setBasicInfo":
                intent.setClass(context,JiBenZiLiao_Activity.class);
                break;
            case "livebodyCheck":
                intent.setClass(context,LivenessNoteActivity.class);
                break;
            case "setEmergencycontact":
                intent.setClass(context,XuanZeJinJiLianXiRen_Activity.class);
                break;
            case "setIdcard":
                intent.setClass(context,ShiMingRenZheng_Activity.class);
                break;
            case "setBank":
                intent.setClass(context,AddBank_Activity.class);
                break;
            // Any unmatched key falls through to the web page. Only this branch passes title and
            // identification.
            default:
                intent.setClass(context,RenZhengWeb_Activity.class);
                intent.putExtra("title",title);
                intent.putExtra("identification",identification);
                break;
        }
        context.startActivity(intent);
    }
}
