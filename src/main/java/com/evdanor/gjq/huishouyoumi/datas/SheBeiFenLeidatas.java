/*
 * Read-only holder for one device category parsed from JSON: its id, image URL and title, exposed
 * through getters only.
 */
package com.evdanor.gjq.huishouyoumi.datas;

/**
 * 设备分类，由Gson填充。
 */
public class SheBeiFenLeidatas {
    private String major_id;
    private String img_url;
    private String title;

    public String getMajor_id() {
        return major_id;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getTitle() {
        return title;
    }
}
