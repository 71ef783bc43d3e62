// Stand-in for youth Banner (com.youth.banner.BannerConfig): indicator gravity.
package com.youth.banner;

import android.view.Gravity;

public class BannerConfig {
    public static final int CENTER = Gravity.CENTER_HORIZONTAL;
}
