/*
 * Shows the same page as FrontSideFragment, front image included, but keeps only the name and
 * number rows.
 */
package com.evdanor.gjq.huishouyoumi.ocr.idcard;

/**
 * 身份证正面的识别结果，只有姓名和号码
 */
public class FrontSideNameNumberOnlyFragment extends FrontSideFragment {

    @Override
    protected String[][] rows() {
        return new String[][]{{"姓名", "extra_name"}, {"公民身份号码", "extra_number"}};
    }
}
