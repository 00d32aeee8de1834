/*
 * Holds a phone model, a memory value and a status string that starts as "0". XingHao_Adapter
 * treats status "1" as selected and rewrites the status on every tap, so a new instance starts
 * unselected.
 */
package com.evdanor.gjq.huishouyoumi.datas;

public class XingHaodatas {
    private String phone_model,inner_memory,status="0";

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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
