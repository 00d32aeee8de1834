/*
 * Read-only holder for one user message parsed from JSON, carrying its title, creation time and
 * content as strings.
 */
package com.evdanor.gjq.huishouyoumi.datas;

/**
 * 用户消息，由Gson填充。
 */
public class UserNewsdata {
    private String title;
    private String create_time;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getContent() {
        return content;
    }
}
