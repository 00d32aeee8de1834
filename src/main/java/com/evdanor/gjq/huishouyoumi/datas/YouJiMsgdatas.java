/*
 * Holds three String values, tail_money, expect_repay_time and service_phones, with plain getters
 * and setters that store and return them unchanged. None of the values is parsed or checked, so a
 * null or empty string is kept exactly as given and the caller must handle it.
 */
package com.evdanor.gjq.huishouyoumi.datas;

public class YouJiMsgdatas {
    private String tail_money;
    private String expect_repay_time;
    private String service_phones;

    public String getService_phones() {
        return service_phones;
    }

    public void setService_phones(String service_phones) {
        this.service_phones = service_phones;
    }

    public String getExpect_repay_time() {
        return expect_repay_time;
    }

    public void setExpect_repay_time(String expect_repay_time) {
        this.expect_repay_time = expect_repay_time;
    }

    public String getTail_money() {
        return tail_money;
    }

    public void setTail_money(String tail_money) {
        this.tail_money = tail_money;
    }
}
