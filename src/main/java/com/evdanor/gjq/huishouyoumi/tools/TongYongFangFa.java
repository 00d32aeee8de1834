/*
 * Static helpers shared across screens: opening the login screen, random strings, version lookup,
 * coloring an agreement title blue, email checks, bitmap to Base64, dialog sizing, dp conversion
 * and package checks. Beyond three constants built once when the class loads, the class keeps no
 * state.
 */
package com.evdanor.gjq.huishouyoumi.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.widget.TextView;

import com.evdanor.gjq.huishouyoumi.activity.Login_Activity;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.regex.Pattern;

/**
 * 通用方法
 */
public class TongYongFangFa {

    /**
     * 62 letters and digits; each character of getRandomString is drawn uniformly from them.
     */
    private static final String ZIFU = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    private static final int LAN = Color.parseColor("#2F7CF6");

    /**
     * 打开登录页面
     */
    public static void DengLu(Context context) {
        Intent intent = new Intent(context, Login_Activity.class);
        // Starting an activity from a non-Activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 指定长度的随机字母数字串
     */
    public static String getRandomString(int length) {
        // A length of zero or less returns an empty string.
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(ZIFU.charAt(random.nextInt(ZIFU.length())));
        }
        return sb.toString();
    }

    /**
     * 当前应用的版本号，取不到时为0
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 协议变蓝：文字中《》括起的协议名显示为蓝色，没有《》时整段变蓝
     */
    public static void BigText(TextView textView) {
        String text = textView.getText().toString();
        // Returning on empty text also keeps end from becoming -1 in the fallback below.
        if (text.length() == 0) {
            return;
        }
        int start = text.indexOf('《');
        int end = text.lastIndexOf('》');
        // Falls back to the whole text when there is no 《 or the last 》 comes before it. For
        // example, "同意《用户协议》" gives start 2 and end 7, so the brackets are colored too.
        if (start < 0 || end < start) {
            start = 0;
            end = text.length() - 1;
        }
        SpannableString span = new SpannableString(text);
        // end + 1 is used because setSpan's end is exclusive; without it the closing 》 would stay
        // uncolored.
        span.setSpan(new ForegroundColorSpan(LAN), start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(span);
    }

    public static boolean is_Email(String email) {
        // A null email returns false instead of throwing.
        return email != null && EMAIL.matcher(email).matches();
    }

    /**
     * 图片转Base64（JPEG），null返回空字符串
     */
    public static String BitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG keeps no alpha channel, so transparent areas do not survive the round trip.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        // NO_WRAP keeps the result on one line, without the line breaks that Base64.DEFAULT
        // inserts.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * 图片转字符串，同BitmapToBase64
     */
    public static String BitmapToString(Bitmap bitmap) {
        return BitmapToBase64(bitmap);
    }

    /**
     * 对话框宽度为屏幕宽度的5分之4
     */
    public static void XiuGaiDialog(Context context, Dialog dialog) {
        // Only forwards to PublicMethod.XiuGaiDialog, where the sizing happens.
        PublicMethod.XiuGaiDialog(context, dialog);
    }

    public static int diptopx(Context context, int dip) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, at density 1.5,
        // 15dp gives 22.5 + 0.5 = 23 and 16dp gives 24.5, which truncates to 24.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 手机上是否安装了该包名的应用
     */
    public static boolean hasPackage(Context context, String packageName) {
        try {
            // Only the thrown NameNotFoundException signals absence; the returned package info is
            // not used.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
