package com.evdanor.gjq.huishouyoumi.GetSheBeiZhiWen;

public class Global {
    /**
     * 设备指纹所需的运行时权限是否已经处理（授权或拒绝）。为true之后才初始化设备指纹SDK。
     */
    public static boolean authRuntimePermissions = false;
}
