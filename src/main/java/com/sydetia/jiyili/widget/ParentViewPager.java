/*
 * A ViewPager whose swipe paging can be switched off. While mCanScroll is false, the pager neither
 * intercepts nor handles touches, so child views still receive them and pages change only through
 * setCurrentItem.
 */
package com.sydetia.jiyili.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可关闭左右滑动翻页的 ViewPager：setCanScroll(false) 后只能通过 setCurrentItem 切换页面。
 */
public class ParentViewPager extends ViewPager {

    private boolean mCanScroll = true;

    public ParentViewPager(Context context) {
        super(context);
    }

    public ParentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        mCanScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves horizontal drags to child views instead of starting a page swipe.
        return mCanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mCanScroll && super.onTouchEvent(ev);
    }
}
