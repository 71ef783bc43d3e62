/*
 * Grid layout manager that reports it cannot scroll vertically, so vertical drags go to the
 * scrolling parent around it.
 */
package com.common.android.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 嵌在可滚动列表里的网格：高度随内容全部展开（自动测量），自身不竖向滚动，滑动交给外层。
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
