package com.evdanor.gjq.huishouyoumi.Request;

/**
 * 接口签名用的密钥：sign = MD5(秒级时间戳 + apiKey)，服务端持有同一个值。
 */
public class NetAbout {
    public static final String apiKey = "hsym2019apikey";
}
