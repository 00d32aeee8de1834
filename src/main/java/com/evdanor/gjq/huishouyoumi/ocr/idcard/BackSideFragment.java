/*
 * Reuses FrontSideFragment's page for the back of the card by overriding its three hooks: a
 * different result-image extra, the authority and validity rows, and one more line naming the
 * image source.
 */
package com.evdanor.gjq.huishouyoumi.ocr.idcard;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdanor.gjq.huishouyoumi.R;
import com.sensetime.senseid.sdk.ocr.id.IdCardSource;

/**
 * 身份证背面的识别结果
 */
public class BackSideFragment extends FrontSideFragment {

    @Override
    protected String imageKey() {
        return "extra_back_result_image";
    }

    @Override
    protected String[][] rows() {
        return new String[][]{{"签发机关", "extra_authority"}, {"有效期限", "extra_timelimit"}};
    }

    @Override
    protected void addMore(LinearLayout layout, Intent intent) {
        String source = intent.getStringExtra("extra_back_image_source");
        TextView sourceView = new TextView(getActivity());
        // A missing source extra shows the unknown-source string. Otherwise the text must name an
        // IdCardSource constant, since Enum.valueOf throws on any other name.
        sourceView.setText("图片来源：" + (source == null ? getString(R.string.source_unknown)
                : IdCardUtil.getIdCardType(getActivity(), IdCardSource.valueOf(source))));
        layout.addView(sourceView);
    }
}
