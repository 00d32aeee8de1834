/*
 * Static helpers that read the device model and brand and the total RAM from the Android platform.
 */
package com.evdanor.gjq.huishouyoumi.tools;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.util.Locale;

public class SystemUtil {

    /**
     * 设备型号
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * 设备厂商
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 系统运行内存，单位G，如"3.71"。小数点固定为"."，Float.parseFloat可以直接读取
     */
    public static String getTotalMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // totalMem is filled in by getMemoryInfo, so this call must come before the value is read.
        am.getMemoryInfo(memoryInfo);
        // Bytes are divided by 1024 three times in float; for example, 4294967296 bytes gives
        // 4.00.
        return String.format(Locale.US, "%.2f", memoryInfo.totalMem / 1024f / 1024f / 1024f);
    }
}
