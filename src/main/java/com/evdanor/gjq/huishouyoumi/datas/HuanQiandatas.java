/*
 * Carries one record of device and order values as six String fields, each with a getter and a
 * setter that store the text as given, with no parsing or checks.
 */
package com.evdanor.gjq.huishouyoumi.datas;

public class HuanQiandatas {
    private String alertprompt;
    private String device_model;
    private String device_ram;
    private String order_id;
    private String current_hs_state;
    private String evaluation_price;

    public String getAlertprompt() {
        return alertprompt;
    }

    /**
     * Unlike the other setters, this one returns the object, so a chain can begin with
     * setAlertprompt. The remaining setters return void and cannot be chained after it.
     */
    public HuanQiandatas setAlertprompt(String alertprompt) {
        this.alertprompt = alertprompt;
        return this;
    }

    public String getDevice_model() {
        return device_model;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    public String getDevice_ram() {
        return device_ram;
    }

    public void setDevice_ram(String device_ram) {
        this.device_ram = device_ram;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getCurrent_hs_state() {
        return current_hs_state;
    }

    public void setCurrent_hs_state(String current_hs_state) {
        this.current_hs_state = current_hs_state;
    }

    public String getEvaluation_price() {
        return evaluation_price;
    }

    public void setEvaluation_price(String evaluation_price) {
        this.evaluation_price = evaluation_price;
    }
}
