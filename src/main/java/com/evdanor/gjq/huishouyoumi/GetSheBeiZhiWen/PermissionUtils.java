package com.evdanor.gjq.huishouyoumi.GetSheBeiZhiWen;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次申请多个运行时权限，全部授权或拒绝后回调一次。
 */
public class PermissionUtils {

    private static final int CODE_MULTI_PERMISSION = 2101;

    /**
     * 最近一次实际申请的权限，与系统返回的grantResults一一对应
     */
    private static String[] askedPermissions = new String[0];

    public interface PermissionGrant {
        /**
         * @param deniedPermissions 被拒绝的权限，全部授权时为空数组
         */
        void onPermissionGranted(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, String[] deniedPermissions);
    }

    /**
     * 只申请还没有授权的权限；没有需要申请的权限时立即回调
     */
    public static void requestMultiPermissions(Activity activity, String[] permissions, PermissionGrant grant) {
        List<String> notGranted = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                notGranted.add(permission);
            }
        }
        if (notGranted.isEmpty()) {
            //int数组默认为0，即PERMISSION_GRANTED
            grant.onPermissionGranted(CODE_MULTI_PERMISSION, permissions, new int[permissions.length], new String[0]);
            return;
        }
        askedPermissions = notGranted.toArray(new String[0]);
        ActivityCompat.requestPermissions(activity, askedPermissions, CODE_MULTI_PERMISSION);
    }

    /**
     * 在Activity的onRequestPermissionsResult中调用；不是本类发出的请求码不处理
     */
    public static void requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                String[] requestPermissions, PermissionGrant grant) {
        if (requestCode != CODE_MULTI_PERMISSION) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < askedPermissions.length; i++) {
            //申请被打断时grantResults为空，全部算作拒绝
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(askedPermissions[i]);
            }
        }
        grant.onPermissionGranted(requestCode, permissions, grantResults, denied.toArray(new String[0]));
    }
}
