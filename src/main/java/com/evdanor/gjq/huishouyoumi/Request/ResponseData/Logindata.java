package com.evdanor.gjq.huishouyoumi.Request.ResponseData;

/**
 * 登录返回的data，由Gson填充。
 */
public class Logindata {
    private String user_id;
    private String token;

    public String getUser_id() {
        return user_id;
    }

    public String getToken() {
        return token;
    }
}
