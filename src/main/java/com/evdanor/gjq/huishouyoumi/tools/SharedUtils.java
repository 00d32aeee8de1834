/*
 * Wraps one SharedPreferences file, chosen by name in the constructor, with string get and set
 * helpers. The static constants are shared file names and keys; PM is the file name that
 * PublicMethod also opens.
 */
package com.evdanor.gjq.huishouyoumi.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.evdanor.gjq.huishouyoumi.Jpush.BieMing;

/**
 * 本类用于 SharedPreferences 的调用，便于使用
 */

public class SharedUtils {


    /**
     * 储存所有保存的数据。共通保存数据
     */
//方法getSharedPreferences的第一个参数用于指定该SharedPreferences所创建的配置文件的名称
    public static final String PM = "pm";
    public static final String PM_WIDTH = "pm_w";
    public static final String PM_HEIGHT = "pm_h";
    public static final String BAR_HEIGHT = "bar_h";
    public static final String COMPANY = "company";

    //可能有的用户信息
    public static final String USER_ID = "u_id";
    public static final String USER_NAME = "u_name";
    public static final String USER_PHONE = "u_phone";
    public static final String USER_STATUS = "user_status";
    public static final String COMPANY_PHONE_1 = "company_phone1";//保存企业信息
    public static final String COMPANY_PHONE_2 = "company_phone2";//保存企业信息


    //登录用信息
    public static final String SESSIONID = "sessionid";//保存基本标识信息
    public static final String TOKEN_NUM = "user_token";//保存用户id token
    public static final String BANK_NAME = "bank_name";//保存开户银行名称信息
    public static final String BANK_NUM = "bank_num";//保存银行卡信息
    public static final String BANK_IMG = "bank_image";
    public static final String TOKEN = "token";
    public static final String USER_CARD_NUM = "u_card_num";
    public static final String BANK = "bank";

    private Context context;
    private SharedPreferences share;
    private SharedPreferences.Editor edit;


    public SharedUtils(Context context, String key_name) {
        // With a null context, share and edit stay null: setData then does nothing, while getData
        // and remove_data need share to be set.
        if (context == null) {
            return;
        }
        this.context = context;
        share = context.getSharedPreferences(key_name, Context.MODE_PRIVATE);
        // One Editor is kept for the object's lifetime and reused by every setData call.
        edit = share.edit();
    }

    /**
     * 传入存储的键名，与存储的值，   位置  存储的内容如果过大，则会有卡顿，因此内容不能太多
     *
     * @param name  存储数据的名称
     * @param value 存储数据的值
     */
    public void setData(String name, String value) {
        try {
            if (edit != null) {
                edit.putString(name, value);
                // commit writes synchronously and returns only after the file is saved, so large
                // values can stall the caller; any exception here is swallowed.
                edit.commit();
            }
        } catch (Exception e) {
        }


    }

    /**
     * 获取存储的数据，没有则返回空字符串
     */
    public String getData(String name) {
        return share.getString(name, "");
    }

    /**
     * 获取存储的数据
     * back  如果没有则会返回back的值
     */
    public String getData(String name,
                          String back) {

        return share.getString(name, back);
    }

    /**
     * 清除所有数据,删除键值对
     */
    public void remove_data() {
        // Uses a fresh editor, and clear wipes every key in this file, not just the ones named by
        // the constants.
        share.edit()
                .clear()
                .commit();
    }

    /**
     * 设置极光用别命 极光存储的键
     */
    private void setJpushBieMing(String bieming) {

        // Passes the alias to BieMing, which is built with the context given to the constructor.
        BieMing b = new BieMing(context);
        b.setAlias(bieming);
    }

}
