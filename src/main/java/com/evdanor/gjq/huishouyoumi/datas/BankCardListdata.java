package com.evdanor.gjq.huishouyoumi.datas;

/**
 * 支持的银行，由Gson填充：logo为图标地址，limit为限额。
 */
public class BankCardListdata {
    private String logo;
    private String name;
    private String limit;

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public String getLimit() {
        return limit;
    }
}
