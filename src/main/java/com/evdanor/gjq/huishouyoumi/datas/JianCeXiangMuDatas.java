/*
 * Holds one item record of nine String fields plus an int item_type, with getters and setters that
 * store values as given. Image paths, the URL and status are plain text, and nothing here checks
 * or parses them. item_type can be set to one of the five constants declared here.
 */
package com.evdanor.gjq.huishouyoumi.datas;

public class JianCeXiangMuDatas {
    private String id,item_num,item_text,on_image,of_image,open_url,identification,status,item_tishi;
    /**
     * item_type defaults to 0, which equals none of the five constants, until setItem_type is
     * called.
     */
    private int item_type;

    /**
     * The five constants are all different, so an item_type value matches at most one of them.
     * BIJIAN and XUAN_TITLE share 123 and 124 with the type tags of HuiZuDatas and
     * OldDingDandatas.
     */
    public final static int BIJIAN=123;
    public final static int XUANCE=223;
    public final static int BUTTON=121;
    public final static int XUAN_TITLE=124;
    public final static int BI_TITLE=224;


    public String getIdentification() {
        return identification;
    }

    public void setIdentification(String identification) {
        this.identification = identification;
    }

    public String getId() {
        return id;
    }

    public String getItem_tishi() {
        return item_tishi;
    }

    public void setItem_tishi(String item_tishi) {
        this.item_tishi = item_tishi;
    }

    public String getItem_num() {
        return item_num;
    }

    public void setItem_num(String item_num) {
        this.item_num = item_num;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getItem_text() {
        return item_text;
    }

    public void setItem_text(String item_text) {
        this.item_text = item_text;
    }

    public String getOn_image() {
        return on_image;
    }

    public void setOn_image(String on_image) {
        this.on_image = on_image;
    }

    public String getOf_image() {
        return of_image;
    }

    public void setOf_image(String of_image) {
        this.of_image = of_image;
    }

    public String getOpen_url() {
        return open_url;
    }

    public void setOpen_url(String open_url) {
        this.open_url = open_url;
    }


    public int getItem_type() {
        return item_type;
    }

    public void setItem_type(int item_type) {
        this.item_type = item_type;
    }
}
