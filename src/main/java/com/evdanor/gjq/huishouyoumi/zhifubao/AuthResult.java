/*
 * Parses the map returned by an Alipay authorization call. resultStatus is copied as is. The
 * result string is split on & into key=value pairs, and only result_code and auth_code are kept.
 */
package com.evdanor.gjq.huishouyoumi.zhifubao;

import java.util.Map;

/**
 * 支付宝授权结果。result形如 result_code="200"&auth_code="xxx"，
 * resultStatus为"9000"且result_code为"200"表示授权成功。
 */
public class AuthResult {
    private String resultStatus;
    private String resultCode;
    private String authCode;

    /**
     * @param removeBrackets 是否去掉值两边的引号
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        // A null map, or a map without result, leaves the remaining fields null instead of
        // throwing.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (result == null) {
            return;
        }
        for (String item : result.split("&")) {
            // Pairs without = are skipped. Only the first = splits key from value, so a value may
            // itself contain =.
            int i = item.indexOf('=');
            if (i < 0) {
                continue;
            }
            String key = item.substring(0, i);
            String value = item.substring(i + 1);
            // Quotes are stripped only when removeBrackets is set and both ends are quotes; for
            // example, "\"200\"" becomes 200, while a lone quote character is kept.
            if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            // If a key repeats, its last value wins, because later pairs overwrite earlier ones.
            if (key.equals("result_code")) {
                resultCode = value;
            } else if (key.equals("auth_code")) {
                authCode = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
