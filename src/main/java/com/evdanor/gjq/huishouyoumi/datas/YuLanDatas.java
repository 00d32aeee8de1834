/*
 * Read-only holder for an order preview parsed from JSON: device model and RAM, limit period, bank
 * card tail, several fee and amount fields, and display texts. Every value is kept as a String,
 * money amounts included, so a caller must parse one before doing any arithmetic with it.
 */
package com.evdanor.gjq.huishouyoumi.datas;

/**
 * 订单预览，由Gson填充。deopsit_fee的拼写与服务端的键一致。
 */
public class YuLanDatas {
    private String device_model;
    private String device_ram;
    private String limit_period;
    private String bankcard_tail;
    private String evaluate_price;
    /**
     * Gson maps keys to unannotated fields by name, so renaming this field to the usual spelling
     * would leave it null after parsing.
     */
    private String deopsit_fee;
    private String asset_certificate_fee;
    private String tail_amount;
    private String text;
    private String cancel_order_text;
    private String email_weixin_status;

    public String getDevice_model() {
        return device_model;
    }

    public String getDevice_ram() {
        return device_ram;
    }

    public String getLimit_period() {
        return limit_period;
    }

    public String getBankcard_tail() {
        return bankcard_tail;
    }

    public String getEvaluate_price() {
        return evaluate_price;
    }

    public String getDeopsit_fee() {
        return deopsit_fee;
    }

    public String getAsset_certificate_fee() {
        return asset_certificate_fee;
    }

    public String getTail_amount() {
        return tail_amount;
    }

    public String getText() {
        return text;
    }

    public String getCancel_order_text() {
        return cancel_order_text;
    }

    public String getEmail_weixin_status() {
        return email_weixin_status;
    }
}
