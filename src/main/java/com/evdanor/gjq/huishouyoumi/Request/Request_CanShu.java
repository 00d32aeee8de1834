package com.evdanor.gjq.huishouyoumi.Request;

/**
 * 请求参数：一个键和它的值。值可以为null，OKHttpClass发送时当作空字符串。
 */
public class Request_CanShu {
    private String key;
    private String value;

    public Request_CanShu(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
