/*
 * Holds one brand parsed from JSON by Gson. Its status starts unselected, and setStatus changes it
 * when the user picks the brand.
 */
package com.evdanor.gjq.huishouyoumi.datas;

/**
 * 品牌，由Gson填充。status默认"0"（未选中），选中的品牌为"1"。
 */
public class PingPaidatas {
    private String device_brand_id;
    private String brand_name;
    /**
     * The class has an implicit no-arg constructor, so Gson runs this initializer, and a brand
     * whose JSON lacks status stays "0".
     */
    private String status = "0";

    public String getDevice_brand_id() {
        return device_brand_id;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
