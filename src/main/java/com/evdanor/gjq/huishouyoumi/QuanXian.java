package com.evdanor.gjq.huishouyoumi;

import android.app.Activity;
import android.content.Context;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

/**
 * 申请运行时权限，每个权限的结果分别回调：同意、拒绝、拒绝并不再提示。
 */
public class QuanXian {
    private Activity activity;
    private OnPermission onPermission;

    /**
     * 权限通过activity申请，context与它是同一个页面
     */
    public QuanXian(Context context, Activity activity) {
        this.activity = activity;
    }

    public void setOnPermission_isok(OnPermission onPermission) {
        this.onPermission = onPermission;
    }

    public void requestPermissions(String... permissions) {
        RxPermissions rxPermissions = new RxPermissions(activity);
        rxPermissions.requestEach(permissions)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (onPermission == null) {
                            return;
                        }
                        if (permission.granted) {
                            onPermission.one_permission_isok(permission.name);
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            onPermission.one_permission_is_refuse(permission.name);
                        } else {
                            onPermission.one_permission_is_refuse_no_prompt(permission.name);
                        }
                    }
                });
    }

    public interface OnPermission {
        /**
         * 用户同意
         */
        void one_permission_isok(String permission);

        /**
         * 用户拒绝，下次还会提示
         */
        void one_permission_is_refuse(String permission);

        /**
         * 用户拒绝并选择不再提示，只能到设置页面授权
         */
        void one_permission_is_refuse_no_prompt(String permission);
    }
}
