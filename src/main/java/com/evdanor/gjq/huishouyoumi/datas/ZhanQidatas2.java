/*
 * Read-only holder for an extension's charges parsed from JSON: bank card info, a total amount,
 * and the delay service, overdue and late fees. All of them are strings, and nothing is computed
 * here.
 */
package com.evdanor.gjq.huishouyoumi.datas;

/**
 * 展期费用，由Gson填充。
 */
public class ZhanQidatas2 {
    private String bankcard_info;
    private String total_amount;
    private String delay_service_fee;
    private String overdue_fee;
    private String late_fee;

    public String getBankcard_info() {
        return bankcard_info;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public String getDelay_service_fee() {
        return delay_service_fee;
    }

    public String getOverdue_fee() {
        return overdue_fee;
    }

    public String getLate_fee() {
        return late_fee;
    }
}
