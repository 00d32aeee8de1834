// Stand-in for com.scwang.smartrefresh.layout.api.RefreshLayout (pull-to-refresh library, 1.0 "Loadmore" names), written from the app's calls.
package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

public interface RefreshLayout {
    /** The refresh layout itself, as a view. */
    ViewGroup getLayout();

    /** Ends a refresh: hides the "刷新中" header. */
    void finishRefresh();

    /** Ends a load: hides the "加载中" footer. */
    void finishLoadmore();

    /** true: pulling up no longer loads more; false allows it again. */
    void setLoadmoreFinished(boolean finished);

    void setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener);
}
