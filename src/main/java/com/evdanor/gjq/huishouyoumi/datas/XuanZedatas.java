/*
 * Immutable pair set once through the constructor: the code that is submitted and the text that is
 * shown for one choice.
 */
package com.evdanor.gjq.huishouyoumi.datas;

/**
 * 选择项：提交用的code和显示的text。
 */
public class XuanZedatas {
    private String code;
    private String text;

    public XuanZedatas(String code, String text) {
        this.code = code;
        this.text = text;
    }

    public String getCode() {
        return code;
    }

    public String getText() {
        return text;
    }
}
