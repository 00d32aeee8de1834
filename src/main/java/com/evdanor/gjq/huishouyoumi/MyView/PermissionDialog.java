/*
 * Asks, in a dialog that cannot be cancelled by back or an outside touch, whether to open this
 * app's system details page. The positive button builds an ACTION_APPLICATION_DETAILS_SETTINGS
 * intent for the activity's own package and starts it. The negative button dismisses the dialog
 * and finishes the activity. showMessageOKCancel only assembles and shows the AlertDialog, using
 * the activity as its context.
 */
package com.evdanor.gjq.huishouyoumi.MyView;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

public class PermissionDialog {

    private Context context;
    private Activity activity;

    public PermissionDialog(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    public void openSettingActivity(String message) {
        showMessageOKCancel(activity, message,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // Uri.fromParts gives a package: URI with the package name as its
                        // scheme-specific part, which this settings action uses to pick the app.
                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                        intent.setData(uri);
                        activity.startActivity(intent);
                        dialog.dismiss();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Declining closes the calling screen as well as the dialog.
                        activity.finish();
                    }
                });
    }

    private static void showMessageOKCancel(Activity activity, String message, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton("是", okListener)
                .setNegativeButton("否", cancelListener)
                .create()
                .show();
    }
}
