/*
 * Holds one record of eleven String fields and an int type tag, with getters and setters that
 * store values unchanged. Amounts, times and flags such as is_yuqi stay as text, so callers parse
 * or compare them as strings. The type tag can take one of the three constants declared here.
 */
package com.evdanor.gjq.huishouyoumi.datas;

public class HuiZuDatas {
    private String id,dingdanhao,start_time,yuqi_time,is_yuqi,yuqi_money,status,status_tex,repay_time,money,old_num;
    /**
     * type starts at 0, which matches none of the three constants below, until setType is called.
     */
    private int type;

    /**
     * The three tags are distinct values, 123, 124 and 125. They equal the constants of the same
     * names in OldDingDandatas, so a type value means the same number in either class.
     */
    public static final int OLD_TYPE= 123;
    public static final int NOW_TYPE= 124;
    public static final int ALL_NUM_TYPE= 125;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getDingdanhao() {
        return dingdanhao;
    }

    public void setDingdanhao(String dingdanhao) {
        this.dingdanhao = dingdanhao;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getYuqi_time() {
        return yuqi_time;
    }

    public void setYuqi_time(String yuqi_time) {
        this.yuqi_time = yuqi_time;
    }

    public String getYuqi_money() {
        return yuqi_money;
    }

    public void setYuqi_money(String yuqi_money) {
        this.yuqi_money = yuqi_money;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOld_num() {
        return old_num;
    }

    public void setOld_num(String old_num) {
        this.old_num = old_num;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRepay_time() {
        return repay_time;
    }

    public void setRepay_time(String repay_time) {
        this.repay_time = repay_time;
    }

    public String getIs_yuqi() {
        return is_yuqi;
    }

    public void setIs_yuqi(String is_yuqi) {
        this.is_yuqi = is_yuqi;
    }

    public String getStatus_tex() {
        return status_tex;
    }

    public void setStatus_tex(String status_tex) {
        this.status_tex = status_tex;
    }
}
