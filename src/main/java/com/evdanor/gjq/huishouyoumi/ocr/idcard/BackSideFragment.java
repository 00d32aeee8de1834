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

import com.evdanor.gjq.huishouyoumi.R;
import com.evdanor.gjq.huishouyoumi.tools.TongYongFangFa;
import com.sensetime.senseid.sdk.ocr.id.IdCardSource;

/**
 * 身份证背面的识别结果
 */
public class BackSideFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intent intent = getActivity().getIntent();
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        int p = TongYongFangFa.diptopx(getActivity(), 16);
        layout.setPadding(p, p, p, p);

        String image = intent.getStringExtra("extra_back_result_image");
        if (image != null) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setAdjustViewBounds(true);
            imageView.setImageBitmap(BitmapFactory.decodeFile(image));
            layout.addView(imageView);
        }
        String[][] rows = {{"签发机关", "extra_authority"}, {"有效期限", "extra_timelimit"}};
        for (String[] row : rows) {
            String value = intent.getStringExtra(row[1]);
            TextView textView = new TextView(getActivity());
            textView.setText(row[0] + "：" + (value == null ? "" : value));
            layout.addView(textView);
        }
        String source = intent.getStringExtra("extra_back_image_source");
        TextView sourceView = new TextView(getActivity());
        sourceView.setText("图片来源：" + (source == null ? getString(R.string.source_unknown)
                : IdCardUtil.getIdCardType(getActivity(), IdCardSource.valueOf(source))));
        layout.addView(sourceView);

        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.addView(layout);
        return scrollView;
    }
}
