/*
 * Mutable holder for one entry of an order's progress list, with a getter and a setter for each of
 * its five String fields. Every field starts null until it is set, and a caller can build or
 * change an entry from code as well as read one.
 */
package com.evdanor.gjq.huishouyoumi.datas;

/**
 * 订单进度中的一条记录。
 */
public class XiangQingDatas {
    private String status;
    private String status_text;
    private String extra_data;
    private String info;
    private String create_time;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    public String getExtra_data() {
        return extra_data;
    }

    public void setExtra_data(String extra_data) {
        this.extra_data = extra_data;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
