/*
 * Holds one record of eight String fields plus an untyped borrow_device value, with getters and
 * setters that store each value as given. Nothing here checks or parses the values.
 */
package com.evdanor.gjq.huishouyoumi.datas;

public class NowJieKuandatas {
    /**
     * Amounts, day counts and times are all strings, so any numeric use needs the caller to parse
     * them first.
     */
    private String borrow_id,borrow_amount,borrow_days,type,expect_repay_time,status,overdue_days,overdue_amount;
    /**
     * borrow_device is typed Object, so it holds whatever the caller stores. Readers must check
     * its runtime type and cast it before use; the getter returns it unchanged.
     */
    private Object borrow_device;

    public String getBorrow_id() {
        return borrow_id;
    }

    public void setBorrow_id(String borrow_id) {
        this.borrow_id = borrow_id;
    }

    public String getBorrow_amount() {
        return borrow_amount;
    }

    public void setBorrow_amount(String borrow_amount) {
        this.borrow_amount = borrow_amount;
    }

    public String getBorrow_days() {
        return borrow_days;
    }

    public void setBorrow_days(String borrow_days) {
        this.borrow_days = borrow_days;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getExpect_repay_time() {
        return expect_repay_time;
    }

    public void setExpect_repay_time(String expect_repay_time) {
        this.expect_repay_time = expect_repay_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOverdue_days() {
        return overdue_days;
    }

    public void setOverdue_days(String overdue_days) {
        this.overdue_days = overdue_days;
    }

    public String getOverdue_amount() {
        return overdue_amount;
    }

    public void setOverdue_amount(String overdue_amount) {
        this.overdue_amount = overdue_amount;
    }

    public Object getBorrow_device() {
        return borrow_device;
    }

    public void setBorrow_device(Object borrow_device) {
        this.borrow_device = borrow_device;
    }
}
