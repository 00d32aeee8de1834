/*
 * Builds the start screen in code: a fixed instruction line and a red error line. On each resume
 * the error line is hidden first. If the arguments hold EXTRA_RESULT_CODE, that code is looked up
 * in the TISHI table of code and string-resource pairs, and the line is shown only on a match. A
 * code with no row, or no code at all, leaves the error line hidden.
 */
package com.evdanor.gjq.huishouyoumi.ocr.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdanor.gjq.huishouyoumi.R;
import com.evdanor.gjq.huishouyoumi.ocr.MainActivity;
import com.evdanor.gjq.huishouyoumi.tools.TongYongFangFa;

/**
 * 起始界面：检测说明；检测没有成功时显示返回码对应的提示
 */
public class StartPageFragment extends Fragment {

    /**
     * 返回码与提示文字
     */
    private static final int[][] TISHI = {
            {Activity.RESULT_CANCELED, R.string.canceled},
            {2, R.string.error_camera}, {3, R.string.error_camera},
            {4, R.string.license_file_not_found}, {5, R.string.error_wrong_state},
            {6, R.string.license_expire}, {7, R.string.error_package_name},
            {8, R.string.license_invalid}, {9, R.string.timeout},
            {10, R.string.model_fail}, {11, R.string.model_not_found},
            {12, R.string.error_api_key_secret}, {13, R.string.model_expire},
            {14, R.string.error_server}, {20, R.string.network_timeout},
            {21, R.string.invalid_arguments}, {22, R.string.capability_not_supported}};

    public StartPageFragment() {
        //MainActivity只把参数合并进已有的Bundle
        setArguments(new Bundle());
    }

    /**
     * Created in onCreateView and used in onResume, so it is valid only once the view exists.
     */
    private TextView cuowu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        int p = TongYongFangFa.diptopx(getContext(), 16);
        layout.setPadding(p, p, p, p);

        TextView shuoming = new TextView(getContext());
        shuoming.setText("请正对屏幕，按提示完成眨眼、张嘴、点头、摇头动作");
        layout.addView(shuoming);

        cuowu = new TextView(getContext());
        cuowu.setTextColor(Color.RED);
        cuowu.setPadding(0, p, 0, 0);
        layout.addView(cuowu);
        return layout;
    }

    /** MainActivity may keep this same fragment in place with new arguments, so they are shown on each resume. */
    @Override
    public void onResume() {
        super.onResume();
        // Hidden first so an error shown on an earlier resume does not linger when the new
        // arguments carry no matching code.
        cuowu.setVisibility(View.GONE);
        // containsKey is checked first because getInt returns 0 for a missing key, and 0 equals
        // Activity.RESULT_CANCELED, which would show the canceled text when no code was passed.
        if (getArguments().containsKey(MainActivity.EXTRA_RESULT_CODE)) {
            int code = getArguments().getInt(MainActivity.EXTRA_RESULT_CODE);
            // The scan stops at the first row whose code matches. Codes 2 and 3 both map to the
            // camera error, so code 3 shows R.string.error_camera.
            for (int[] tishi : TISHI) {
                if (tishi[0] == code) {
                    // setText with an int treats tishi[1] as a string resource id, not as a number
                    // to print.
                    cuowu.setText(tishi[1]);
                    cuowu.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
    }
}
