// Stand-in for com.scwang.smartrefresh.layout.SmartRefreshLayout (pull-to-refresh library, 1.0 "Loadmore" names), written from the app's calls.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

/**
 * Wraps exactly one scrolling child (declared in XML). Dragging down by more than 60dp while the
 * child cannot scroll further up starts a refresh; dragging up by as much while it cannot scroll
 * further down starts a load, unless setLoadmoreFinished(true). While one runs, a "刷新中" header
 * or "加载中" footer shows until finishRefresh() / finishLoadmore().
 */
public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {
    private final TextView header;
    private final TextView footer;
    private final int touchSlop;
    private final float threshold;
    private View content;
    private OnRefreshLoadmoreListener listener;
    private boolean refreshing;
    private boolean loading;
    private boolean loadmoreFinished;
    private float downY;
    private int pull; // 1 pulling down, -1 pulling up, 0 none

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = label(context, "刷新中");
        footer = label(context, "加载中");
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = 60 * getResources().getDisplayMetrics().density;
    }

    private static TextView label(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
        view.setVisibility(GONE);
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
        content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return true;
    }

    /** Follows one gesture; true once it has become a pull that this layout handles. */
    private boolean track(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pull == 0 && Math.abs(dy) > touchSlop) {
                    if (dy > 0 && !refreshing && !content.canScrollVertically(-1)) {
                        pull = 1;
                    } else if (dy < 0 && !loading && !loadmoreFinished && !content.canScrollVertically(1)) {
                        pull = -1;
                    }
                }
                if (pull != 0) {
                    content.setTranslationY(pull > 0 ? Math.max(0, dy) / 2 : Math.min(0, dy) / 2);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The content snaps back as soon as the finger lifts, and the header or footer is
                // only a text label. In the library, the header follows the drag and is animated.
                content.setTranslationY(0);
                boolean done = ev.getActionMasked() == MotionEvent.ACTION_UP && pull * dy > threshold;
                int direction = pull;
                pull = 0;
                if (done && direction > 0) {
                    refreshing = true;
                    header.setVisibility(VISIBLE);
                    if (listener != null) listener.onRefresh(this);
                } else if (done) {
                    loading = true;
                    footer.setVisibility(VISIBLE);
                    if (listener != null) listener.onLoadmore(this);
                }
                return direction != 0;
        }
        return pull != 0;
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public void finishRefresh() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    @Override
    public void finishLoadmore() {
        loading = false;
        footer.setVisibility(GONE);
    }

    @Override
    public void setLoadmoreFinished(boolean finished) {
        loadmoreFinished = finished;
    }

    @Override
    public void setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener) {
        this.listener = listener;
    }
}
