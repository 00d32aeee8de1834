/*
 * Checks that the splash screen stores the display size as "720" and "1280" under pm_w and pm_h in
 * the pm preferences. The splash stays on top until 2.5 seconds have been settled, then gives way
 * to MainTabTwo and finishes itself.
 */
package com.evdanor.gjq.huishouyoumi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evdanor.gjq.huishouyoumi.MianFragment.MainTabTwo;
import com.evdanor.gjq.huishouyoumi.activity.Start_Activity;
import com.evdanor.gjq.huishouyoumi.tools.SharedUtils;

import org.junit.Test;

public class SplashTest extends AppTest {
    @Test
    public void splashSavesScreenSizeAndHandsOverToTabs() {
        Start_Activity splash = host.start(Start_Activity.class, null);
        SharedUtils pm = new SharedUtils(splash, "pm");
        assertEquals("720", pm.getData("pm_w"));
        assertEquals("1280", pm.getData("pm_h"));
        assertTrue(host.top() == splash);
        host.settle(2500);
        assertTrue(host.top() instanceof MainTabTwo);
        assertTrue(splash.isFinishing());
    }
}
