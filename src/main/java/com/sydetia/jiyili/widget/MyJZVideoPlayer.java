/*
 * A video player view that adds no behaviour of its own. Both constructors pass straight to
 * JZVideoPlayerStandard, so the cover image, controls and full-screen handling all come from the
 * library.
 */
package com.sydetia.jiyili.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JZVideoPlayerStandard;

/**
 * 动态里的视频播放器：JiaoZi 标准播放器（封面 thumbImageView、播放控制、全屏）。
 */
public class MyJZVideoPlayer extends JZVideoPlayerStandard {

    public MyJZVideoPlayer(Context context) {
        super(context);
    }

    public MyJZVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
