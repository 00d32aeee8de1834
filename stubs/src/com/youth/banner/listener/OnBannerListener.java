// Stand-in for com.youth.banner.listener.OnBannerListener (image carousel library), written from the app's calls.
package com.youth.banner.listener;

public interface OnBannerListener {
    /** position: 0-based index of the clicked page. */
    void OnBannerClick(int position);
}
