/*
 * Row of dot indicators: init fills the LinearLayout with a given number of dots inflated from
 * item_point, and select marks one dot as selected while clearing the previous one.
 * mCurrentPosition links the two calls, and init resets it so that no dot counts as selected.
 */
package com.evdanor.gjq.huishouyoumi.ocr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evdanor.gjq.huishouyoumi.R;

public class PointSelectorView extends LinearLayout {

    public PointSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public PointSelectorView(Context context) {
        super(context);
    }

    /**
     * Index of the selected child, or -1 when none is selected.
     */
    private int mCurrentPosition = -1;

    /**
     * 创建指定数量的点，数量小于1时不处理
     *
     * @param i 点的数量
     */
    public void init(int i) {
        if (i < 1) return;

        removeAllViews();

        for (int j = 0; j < i; j++) {
            View view = createPointView();
            addView(view);
        }
        mCurrentPosition = -1;
    }

    /**
     * 选中
     *
     * @param position 选中的位置
     */
    public void select(int position) {
        // Negative positions and re-selecting the current dot are ignored; position must be below
        // the child count set by init.
        if (position < 0) return;
        if (mCurrentPosition == position) return;
        if (mCurrentPosition > -1) {
            View oldView = getChildAt(mCurrentPosition);
            oldView.setSelected(false);
        }
        View newView = getChildAt(position);
        newView.setSelected(true);
        mCurrentPosition = position;
    }

    /**
     * 底下的黑点
     */
    private View createPointView() {
        View view = View.inflate(getContext(), R.layout.item_point, null);
        return view;
    }
}
