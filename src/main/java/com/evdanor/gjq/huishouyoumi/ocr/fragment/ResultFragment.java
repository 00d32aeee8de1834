/*
 * Builds a padded vertical layout in code with a fixed success line and a second line for the
 * protobufId argument. The id view is created in onCreateView and only filled in onResume, so it
 * always shows the arguments current at the latest resume.
 */
package com.evdanor.gjq.huishouyoumi.ocr.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdanor.gjq.huishouyoumi.tools.TongYongFangFa;

/**
 * 结果界面：显示检测返回的结果ID
 */
public class ResultFragment extends Fragment {

    public ResultFragment() {
        //MainActivity只把参数合并进已有的Bundle
        setArguments(new Bundle());
    }

    private TextView id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // Converts 16dp of padding to pixels; for example, at density 2.0 this gives (int)(32 +
        // 0.5) = 32px.
        int p = TongYongFangFa.diptopx(getContext(), 16);
        layout.setPadding(p, p, p, p);

        TextView jieguo = new TextView(getContext());
        jieguo.setText("检测成功");
        layout.addView(jieguo);

        id = new TextView(getContext());
        layout.addView(id);
        return layout;
    }

    /** MainActivity may keep this same fragment in place with new arguments, so they are shown on each resume. */
    @Override
    public void onResume() {
        super.onResume();
        // A missing protobufId shows an empty id after the label instead of the text null.
        id.setText("结果ID：" + getArguments().getString("protobufId", ""));
    }
}
