// Stand-in for com.sunfusheng.marqueeview.MarqueeView (scrolling notice view library), written from the app's calls.
package com.sunfusheng.marqueeview;

import android.content.Context;
import android.support.annotation.AnimRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/** Shows one notice at a time, one TextView per notice, and flips to the next every three seconds. */
public class MarqueeView extends ViewFlipper {
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            showNext();
            postDelayed(this, 3000);
        }
    };

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Replaces the notices; flipping runs, with the given animations, when there is more than one. */
    public void startWithList(List<String> notices, @AnimRes int inAnimResId, @AnimRes int outAnimResId) {
        removeCallbacks(next);
        removeAllViews();
        for (String notice : notices) {
            TextView textView = new TextView(getContext());
            textView.setText(notice);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        setInAnimation(getContext(), inAnimResId);
        setOutAnimation(getContext(), outAnimResId);
        if (notices.size() > 1) {
            postDelayed(next, 3000);
        }
    }
}
