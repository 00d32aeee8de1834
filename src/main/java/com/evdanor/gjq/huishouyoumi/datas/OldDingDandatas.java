/*
 * Holds one record of nine String fields and an int type tag, with getters and setters that store
 * values unchanged. The tag uses the three constants declared here, which have the same values as
 * those in HuiZuDatas.
 */
package com.evdanor.gjq.huishouyoumi.datas;

public class OldDingDandatas {
    private String borrow_id;
    private String status;
    private String phone_model;
    private String inner_memory;
    private String create_time;
    private String sn,is_overdue;
    /**
     * creat_time and create_time are separate fields with separate accessors, so setting one
     * leaves the other unchanged.
     */
    private String creat_time,all_num;

    /**
     * Unlike in HuiZuDatas, type starts as OLD_TYPE (123), so a record that never gets setType
     * reads as OLD_TYPE. The forward reference is legal because the constant is static final.
     */
    private int type=OLD_TYPE;
    public static final int OLD_TYPE= 123;
    public static final int NOW_TYPE= 124;
    public static final int ALL_NUM_TYPE= 125;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAll_num() {
        return all_num;
    }

    public void setAll_num(String all_num) {
        this.all_num = all_num;
    }

    public String getBorrow_id() {
        return borrow_id;
    }

    public void setBorrow_id(String borrow_id) {
        this.borrow_id = borrow_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPhone_model() {
        return phone_model;
    }

    public void setPhone_model(String phone_model) {
        this.phone_model = phone_model;
    }

    public String getInner_memory() {
        return inner_memory;
    }

    public void setInner_memory(String inner_memory) {
        this.inner_memory = inner_memory;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getCreat_time() {
        return creat_time;
    }

    public void setCreat_time(String creat_time) {
        this.creat_time = creat_time;
    }

    public String getIs_overdue() {
        return is_overdue;
    }

    public void setIs_overdue(String is_overdue) {
        this.is_overdue = is_overdue;
    }
}
