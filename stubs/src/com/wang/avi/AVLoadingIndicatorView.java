// Stand-in for com.wang.avi.AVLoadingIndicatorView (loading animation library), written from the app's calls.
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/** A dot circling the centre once a second while the view is shown. */
public class AVLoadingIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The colour is fixed here and the attributes are ignored, while the library takes its
        // colour from the indicatorColor attribute.
        paint.setColor(0xFFFF9800);
    }

    public void show() {
        // Shows at once, unlike the library, which waits a short minimum delay before showing.
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        double angle = (SystemClock.uptimeMillis() % 1000) / 1000.0 * 2 * Math.PI;
        canvas.drawCircle(getWidth() / 2f + (float) (size / 3 * Math.cos(angle)),
                getHeight() / 2f + (float) (size / 3 * Math.sin(angle)), size / 8, paint);
        if (getVisibility() == VISIBLE) {
            postInvalidateDelayed(50);
        }
    }
}
