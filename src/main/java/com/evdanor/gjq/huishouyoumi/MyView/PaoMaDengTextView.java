/*
 * TextView that always reports itself focused, so focus-dependent behaviour, such as marquee
 * scrolling when ellipsize is set to marquee, runs without real focus. The focus-change overrides
 * only call the parent.
 */
package com.evdanor.gjq.huishouyoumi.MyView;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class PaoMaDengTextView extends AppCompatTextView {
    public PaoMaDengTextView(Context context) {
        super(context);
    }
    public PaoMaDengTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public PaoMaDengTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs,defStyle);
    }
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }
    @Override
    public boolean isFocused() {
        return true;
    }
}
