package com.evdanor.gjq.huishouyoumi.datas;

/**
 * 评估列表的一行。type：8243分隔，123标题，522选项，586按钮；line_num为占的列数。
 */
public class PingGudatas {
    private int type;
    private int line_num;
    private String title;
    private String title_num;
    private String is_more;
    private ItemData item_text;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLine_num() {
        return line_num;
    }

    public void setLine_num(int line_num) {
        this.line_num = line_num;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle_num() {
        return title_num;
    }

    public void setTitle_num(String title_num) {
        this.title_num = title_num;
    }

    public String getIs_more() {
        return is_more;
    }

    public void setIs_more(String is_more) {
        this.is_more = is_more;
    }

    public ItemData getItem_text() {
        return item_text;
    }

    public void setItem_text(ItemData item_text) {
        this.item_text = item_text;
    }

    /**
     * 一个选项：num为选项ID，fatcher_num为父选项ID，status为"1"时选中
     */
    public static class ItemData {
        private String num;
        private String text;
        private String fatcher_num;
        private String status;

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getFatcher_num() {
            return fatcher_num;
        }

        public void setFatcher_num(String fatcher_num) {
            this.fatcher_num = fatcher_num;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
