/*
 * Builds the title as one TextView in code, with no layout file: centered 18sp text padded by 12dp
 * on every side.
 */
package com.evdanor.gjq.huishouyoumi.ocr.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdanor.gjq.huishouyoumi.tools.TongYongFangFa;

/**
 * 活体检测示例页面的标题
 */
public class TitleFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView title = new TextView(getContext());
        // Converts dp to pixels; for example, 12dp at density 3.0 gives (int)(36 + 0.5) = 36px.
        int p = TongYongFangFa.diptopx(getContext(), 12);
        title.setPadding(p, p, p, p);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setText("活体检测");
        return title;
    }
}
