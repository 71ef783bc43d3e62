// Stand-in for youth Banner (com.youth.banner.listener.OnBannerClickListener): the older click
// listener, given the 1-based position of the clicked image.
package com.youth.banner.listener;

public interface OnBannerClickListener {
    void OnBannerClick(int position);
}
