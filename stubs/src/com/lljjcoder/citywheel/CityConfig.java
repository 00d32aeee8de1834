// Stand-in for com.lljjcoder.citywheel.CityConfig (city picker library), written from the app's calls.
package com.lljjcoder.citywheel;

/** Picker settings; the app only uses the default one (province, city and district). */
public class CityConfig {

    public static class Builder {
        public CityConfig build() {
            return new CityConfig();
        }
    }
}
