// Stand-in for com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener (pull-to-refresh library), written from the app's calls.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshLoadmoreListener {
    /** Pulled down at the top of the list. */
    void onRefresh(RefreshLayout refreshlayout);

    /** Pulled up at the end of the list. */
    void onLoadmore(RefreshLayout refreshlayout);
}
