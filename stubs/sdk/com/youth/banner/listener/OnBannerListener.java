// Stand-in for youth Banner (com.youth.banner.listener.OnBannerListener): click listener given
// the 0-based position of the clicked image.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
