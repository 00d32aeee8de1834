/*
 * Builds a scrollable result page entirely from the host activity's launch intent: an optional
 * decoded result image, then one label-and-value line per row, then whatever addMore appends.
 * onCreateView calls imageKey, rows and addMore in that order. Subclasses change the page only
 * through these three hooks, so the front page and its variants share one builder.
 */
package com.evdanor.gjq.huishouyoumi.ocr.idcard;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evdanor.gjq.huishouyoumi.tools.TongYongFangFa;

/**
 * 身份证正面的识别结果
 */
public class FrontSideFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intent intent = getActivity().getIntent();
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        int p = TongYongFangFa.diptopx(getActivity(), 16);
        layout.setPadding(p, p, p, p);

        // With no image extra, no image view is added. A path that fails to decode still adds a
        // view, because BitmapFactory.decodeFile returns null and the view is given a null bitmap.
        String image = intent.getStringExtra(imageKey());
        if (image != null) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setAdjustViewBounds(true);
            imageView.setImageBitmap(BitmapFactory.decodeFile(image));
            layout.addView(imageView);
        }
        // Each row is {label, extra key}. For example, {"姓名", "extra_name"} with no such extra
        // shows the label and the colon followed by nothing.
        for (String[] row : rows()) {
            String value = intent.getStringExtra(row[1]);
            TextView textView = new TextView(getActivity());
            textView.setText(row[0] + "：" + (value == null ? "" : value));
            layout.addView(textView);
        }
        addMore(layout, intent);
        // The column sits inside a ScrollView so that rows below a tall image or a long address
        // can still be reached.
        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.addView(layout);
        return scrollView;
    }

    /** 识别结果图片的extra */
    protected String imageKey() {
        return "extra_front_result_image";
    }

    /** 显示的字段：名称和extra */
    protected String[][] rows() {
        return new String[][]{{"姓名", "extra_name"}, {"性别", "extra_sex"}, {"民族", "extra_nation"},
                {"出生", "extra_birthday"}, {"住址", "extra_address"}, {"公民身份号码", "extra_number"}};
    }

    /** 字段之后再显示的内容 */
    protected void addMore(LinearLayout layout, Intent intent) {
    }
}
