/*
 * Holds one cancel-order record as seven String fields, with plain getters and setters. None of
 * them checks or converts its value, so each field keeps exactly the text that was set, including
 * null or an empty string.
 */
package com.evdanor.gjq.huishouyoumi.datas;

public class CancelOrderdata {
    private String borrow_id;
    private String overdue_fee;
    private String late_fee;
    private String asset_certificate_fee;
    private String deopsit_fee;
    private String bankcard_info;
    /**
     * Amounts are kept as strings, so any sum or comparison needs the caller to parse them.
     * Nothing here ties total_amount to the separate fee fields, so it is not recomputed when a
     * fee setter runs.
     */
    private String total_amount;

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public String getBankcard_info() {
        return bankcard_info;
    }

    public void setBankcard_info(String bankcard_info) {
        this.bankcard_info = bankcard_info;
    }

    public String getDeopsit_fee() {
        return deopsit_fee;
    }

    public void setDeopsit_fee(String deopsit_fee) {
        this.deopsit_fee = deopsit_fee;
    }

    public String getAsset_certificate_fee() {
        return asset_certificate_fee;
    }

    public void setAsset_certificate_fee(String asset_certificate_fee) {
        this.asset_certificate_fee = asset_certificate_fee;
    }

    public String getLate_fee() {
        return late_fee;
    }

    public void setLate_fee(String late_fee) {
        this.late_fee = late_fee;
    }

    public String getOverdue_fee() {
        return overdue_fee;
    }

    public void setOverdue_fee(String overdue_fee) {
        this.overdue_fee = overdue_fee;
    }

    public String getBorrow_id() {
        return borrow_id;
    }

    public void setBorrow_id(String borrow_id) {
        this.borrow_id = borrow_id;
    }
}
