// Stand-in for com.lljjcoder.bean.CityBean (city picker library), written from the app's calls.
package com.lljjcoder.bean;

public class CityBean {
    private final String name;

    public CityBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
