/*
 * Wheel picker that draws adapter item views in a vertical strip around a centered band. Its state
 * is the current item index plus mScrollingOffset, the pixel offset of that item from the center.
 * doScroll is the one place that changes them, turning each full item height of offset into a move
 * of the current item. Drags call doScroll directly, while flings and snaps run a Scroller that
 * computeScroll steps frame by frame; when a fling ends, justify animates to the nearest item.
 * Item views are created lazily and cached by index until the data or adapter changes.
 */
package com.common.android.widget.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.common.android.widget.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：当前项居中显示，上下各显示若干项；手指拖动、快速滑动后自动对齐到某一项。
 * 当前项改变时通知 OnWheelChangedListener，点击某一项通知 OnWheelClickedListener，
 * 滚动开始/结束通知 OnWheelScrollListener。
 */
public class WheelView extends View {

    /**
     * Length of the snap animation, in milliseconds.
     */
    private static final int SCROLL_DURATION = 400;
    private static final int LINE_COLOR = 0xFFDDDDDD;
    private static final int SHADOW_COLOR = 0xEEFFFFFF;

    private WheelViewAdapter mViewAdapter;
    private int mCurrentItem = 0;
    private int mVisibleItems = 5;
    private int mItemHeight = 0;
    // 当前项相对居中位置的偏移（像素），向下为正
    private int mScrollingOffset = 0;

    /**
     * Views keyed by adapter index; each is built once and kept until the cache is cleared.
     */
    private SparseArray<View> mItemViews = new SparseArray<>();
    private Scroller mScroller;
    private GestureDetector mGestureDetector;
    /**
     * Scroller Y at the previous frame; computeScroll passes the change since then to doScroll.
     */
    private int mLastScrollY;
    /**
     * Last consumed touch Y; it advances by the whole-pixel delta, so the fractional remainder
     * carries into the next move.
     */
    private float mLastTouchY;
    /**
     * True while the Scroller drives the wheel, for both flings and snaps.
     */
    private boolean mAnimating;
    /**
     * Marks a snap, which ends the scroll when done, as opposed to a fling, which is followed by a
     * snap.
     */
    private boolean mJustifying;
    /**
     * Set from the first scroll step until finishScrolling, so start and finish listeners fire
     * once per scroll and taps during a scroll are ignored.
     */
    private boolean mIsScrollingPerformed;

    private Paint mLinePaint = new Paint();
    private Paint mTopShadowPaint = new Paint();
    private Paint mBottomShadowPaint = new Paint();

    private List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();
    private List<OnWheelScrollListener> mScrollingListeners = new ArrayList<>();
    private List<OnWheelClickedListener> mClickingListeners = new ArrayList<>();

    /**
     * Adapter changes drop the cached views and item height, so the next measure and draw rebuild
     * them.
     */
    private DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mItemViews.clear();
            mItemHeight = 0;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mScroller = new Scroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                mLastScrollY = 0;
                // The Scroller runs on negated velocity and computeScroll negates again
                // (mLastScrollY minus currY), so a downward fling raises the offset like a
                // downward drag; the wide bounds leave stopping at the ends to doScroll.
                mScroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                startAnimation(false);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (!mIsScrollingPerformed && getItemHeight() > 0) {
                    // The tap's distance from the center picks the item, e.g. height 250, item
                    // height 50, offset 0, tap at y 190: distance 65, 65/50 rounds to 1, so the
                    // item below the current one is reported.
                    int distance = (int) e.getY() - getHeight() / 2;
                    int items = Math.round((float) (distance - mScrollingOffset) / getItemHeight());
                    int index = mCurrentItem + items;
                    // A tap on the current item (items 0) or outside the adapter's range is not
                    // reported.
                    if (items != 0 && isValidItemIndex(index)) {
                        for (OnWheelClickedListener listener : mClickingListeners) {
                            listener.onItemClicked(WheelView.this, index);
                        }
                    }
                }
                return true;
            }
        });
        mLinePaint.setColor(LINE_COLOR);
        // Line width is at least one pixel and scales with density, e.g. 3 px at density 3.
        mLinePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        // Detaching from the old adapter stops its changes from resetting this view.
        if (mViewAdapter != null) {
            mViewAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mViewAdapter = viewAdapter;
        if (mViewAdapter != null) {
            mViewAdapter.registerDataSetObserver(mDataObserver);
        }
        // Stops any animation and forgets the offset, since it belongs to the old data.
        mScroller.forceFinished(true);
        mAnimating = false;
        mScrollingOffset = 0;
        mItemViews.clear();
        mItemHeight = 0;
        requestLayout();
        invalidate();
    }

    public WheelViewAdapter getViewAdapter() {
        return mViewAdapter;
    }

    public void setVisibleItems(int count) {
        // Affects only the measured height and the fallback item height; drawing fills whatever
        // height the view gets.
        mVisibleItems = count;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * 设置当前项（超出范围时取最近的有效项），项改变时通知 OnWheelChangedListener。
     */
    public void setCurrentItem(int index) {
        if (mViewAdapter == null || mViewAdapter.getItemsCount() == 0) {
            return;
        }
        // Clamped into range, e.g. with 10 items 12 becomes 9 and -1 becomes 0; a missing or empty
        // adapter leaves everything unchanged.
        index = Math.max(0, Math.min(index, mViewAdapter.getItemsCount() - 1));
        // Cleared even when the index does not change; doScroll relies on this and saves the
        // offset beforehand.
        mScrollingOffset = 0;
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            for (OnWheelChangedListener listener : mChangingListeners) {
                listener.onChanged(this, old, mCurrentItem);
            }
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        mClickingListeners.add(listener);
    }

    private boolean isValidItemIndex(int index) {
        return mViewAdapter != null && index >= 0 && index < mViewAdapter.getItemsCount();
    }

    private View getItemView(int index) {
        View view = mItemViews.get(index);
        if (view == null) {
            // The adapter gets no view to recycle and no parent, so each index gets its own view.
            view = mViewAdapter.getItem(index, null, null);
            mItemViews.put(index, view);
        }
        return view;
    }

    private int getItemHeight() {
        if (mItemHeight > 0) {
            return mItemHeight;
        }
        if (mViewAdapter != null && mViewAdapter.getItemsCount() > 0) {
            View view = getItemView(0);
            // Item 0, measured without constraints, sets the height of every row; items of other
            // heights are drawn at this height.
            view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mItemHeight = view.getMeasuredHeight();
        }
        // Without a measurable item, the laid-out height is split evenly, e.g. 250 / 5 = 50; this
        // fallback is not cached and is 0 before layout.
        if (mItemHeight <= 0 && getHeight() > 0) {
            return getHeight() / mVisibleItems;
        }
        return mItemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int itemHeight = getItemHeight();
        int width = getPaddingLeft() + getPaddingRight();
        if (mViewAdapter != null && mViewAdapter.getItemsCount() > 0) {
            // Item 0's measured width comes from the measure done in getItemHeight just above.
            width += getItemView(0).getMeasuredWidth();
        }
        // E.g. item height 50 and 5 visible items give 250, plus vertical padding.
        int height = itemHeight * mVisibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each shadow covers the area outside the center band, e.g. h 250 and item height 50 give
        // 100 px; the end color is SHADOW_COLOR with its alpha byte cleared, so it fades to
        // transparent.
        float shadow = Math.max(1, h / 2f - getItemHeight() / 2f);
        mTopShadowPaint.setShader(new LinearGradient(0, 0, 0, shadow, SHADOW_COLOR, SHADOW_COLOR & 0x00FFFFFF, Shader.TileMode.CLAMP));
        mBottomShadowPaint.setShader(new LinearGradient(0, h, 0, h - shadow, SHADOW_COLOR, SHADOW_COLOR & 0x00FFFFFF, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemHeight();
        // Nothing is drawn until there are items and a positive row height.
        if (mViewAdapter == null || mViewAdapter.getItemsCount() == 0 || itemHeight <= 0) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int centerTop = getHeight() / 2 - itemHeight / 2;
        // E.g. height 250, item height 50, offset 0: centerTop 100, before 3, after 3, so items
        // current-3 through current+3 are tried and the +1 covers rows that are only partly
        // visible.
        int top = centerTop + mScrollingOffset;
        // 当前项上下可能露出的项数
        int before = top / itemHeight + 1;
        int after = (getHeight() - top - itemHeight) / itemHeight + 1;
        for (int i = mCurrentItem - before; i <= mCurrentItem + after; i++) {
            if (!isValidItemIndex(i)) {
                continue;
            }
            View view = getItemView(i);
            // Views are measured and laid out again only when their size differs from the row, so
            // cached views cost nothing on later frames.
            if (view.getWidth() != width || view.getHeight() != itemHeight) {
                view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
                view.layout(0, 0, width, itemHeight);
            }
            canvas.save();
            // Rows are placed relative to the current row's top, so a positive offset pushes every
            // row down.
            canvas.translate(getPaddingLeft(), top + (i - mCurrentItem) * itemHeight);
            view.draw(canvas);
            canvas.restore();
        }
        // Shadows and lines are drawn after the items, so they sit on top.
        canvas.drawRect(0, 0, getWidth(), centerTop, mTopShadowPaint);
        canvas.drawRect(0, centerTop + itemHeight, getWidth(), getHeight(), mBottomShadowPaint);
        canvas.drawLine(0, centerTop, getWidth(), centerTop, mLinePaint);
        canvas.drawLine(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight, mLinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are consumed even when ignored, so they do not reach views behind the wheel.
        if (!isEnabled() || mViewAdapter == null || getItemHeight() <= 0) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchY = event.getY();
                // A touch stops any fling or snap in progress, so the finger takes over at the
                // current offset.
                mScroller.forceFinished(true);
                mAnimating = false;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Truncated to whole pixels, e.g. a move of 2.7 scrolls 2 and leaves 0.7 for the
                // next move.
                int delta = (int) (event.getY() - mLastTouchY);
                if (delta != 0) {
                    startScrolling();
                    mLastTouchY += delta;
                    doScroll(delta);
                }
                break;
        }
        // Runs after the manual handling, so on ACTION_UP a fling can set mAnimating before the
        // check below; the snap then follows the fling instead of starting now.
        mGestureDetector.onTouchEvent(event);
        int action = event.getAction();
        // A release without a fling snaps straight to the nearest item.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !mAnimating) {
            justify();
        }
        return true;
    }

    private void startScrolling() {
        if (!mIsScrollingPerformed) {
            mIsScrollingPerformed = true;
            for (OnWheelScrollListener listener : mScrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (mIsScrollingPerformed) {
            mIsScrollingPerformed = false;
            for (OnWheelScrollListener listener : mScrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
        // Redraws even when no scroll was in progress.
        invalidate();
    }

    /**
     * 滚动 delta 像素：每滚过一个项高，当前项前移或后移一项，到两端为止。
     */
    private void doScroll(int delta) {
        // Trace with item height 50, current 3, offset 0 and delta +120: offset 120, steps 2, pos
        // 1; setCurrentItem(1) zeroes the offset, which is then rebuilt from the saved value as
        // 120 - 100 = 20.
        int itemHeight = getItemHeight();
        int count = mViewAdapter.getItemsCount();
        mScrollingOffset += delta;
        // Integer division truncates toward zero, so only whole rows change the current item, in
        // either direction.
        int steps = mScrollingOffset / itemHeight;
        int pos = mCurrentItem - steps;
        boolean atEnd = false;
        // Clamp at the first item: with current 1 and offset 120, steps drops from 2 to 1 and pos
        // becomes 0.
        if (pos < 0) {
            steps = mCurrentItem;
            pos = 0;
            atEnd = true;
        } else if (pos >= count) {
            // Mirror clamp at the last item; steps is negative here, so the remaining offset stays
            // negative.
            steps = mCurrentItem - count + 1;
            pos = count - 1;
            atEnd = true;
        }
        // Saved because setCurrentItem resets mScrollingOffset.
        int offset = mScrollingOffset;
        if (pos != mCurrentItem) {
            setCurrentItem(pos);
        }
        mScrollingOffset = offset - steps * itemHeight;
        // 两端最多拉出半项，快速滑动到端点即停止
        if ((pos == 0 && mScrollingOffset > 0) || (pos == count - 1 && mScrollingOffset < 0)) {
            // Continuing the clamp example, 120 - 50 = 70 is over half a row (25) and is cut to
            // 25.
            if (Math.abs(mScrollingOffset) > itemHeight / 2) {
                mScrollingOffset = mScrollingOffset > 0 ? itemHeight / 2 : -itemHeight / 2;
                atEnd = true;
            }
            if (atEnd && mAnimating && !mJustifying) {
                // Stopping a fling at an end lets computeScroll go on to justify, which pulls the
                // overscroll back.
                mScroller.forceFinished(true);
            }
        }
        invalidate();
    }

    /**
     * 对齐到最近的项。
     */
    private void justify() {
        int itemHeight = getItemHeight();
        // By default the offset returns to zero on the current item.
        int distance = -mScrollingOffset;
        // Past half a row, with a neighbour on that side, it aims for the neighbour: item height
        // 50 and offset 30 on item 4 give distance 20, the offset reaches 50 and doScroll moves to
        // item 3 with offset 0; at item 0 an offset of 25 simply returns to zero.
        if (mScrollingOffset > itemHeight / 2 && mCurrentItem > 0) {
            distance = itemHeight - mScrollingOffset;
        } else if (mScrollingOffset < -itemHeight / 2 && mCurrentItem < mViewAdapter.getItemsCount() - 1) {
            distance = -itemHeight - mScrollingOffset;
        }
        if (distance == 0) {
            mAnimating = false;
            mJustifying = false;
            finishScrolling();
            return;
        }
        mLastScrollY = 0;
        // Scrolls over -distance; computeScroll's mLastScrollY minus currY turns that back into a
        // total delta equal to distance.
        mScroller.startScroll(0, 0, 0, -distance, SCROLL_DURATION);
        startAnimation(true);
    }

    private void startAnimation(boolean justifying) {
        // A fling or snap counts as scrolling, so listeners get a start if the gesture had not
        // already reported one.
        startScrolling();
        mJustifying = justifying;
        mAnimating = true;
        // Schedules the next frame, whose draw calls computeScroll.
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (!mAnimating) {
            return;
        }
        // Passes this frame's change to doScroll and keeps requesting frames while the Scroller
        // runs.
        if (mScroller.computeScrollOffset()) {
            int currY = mScroller.getCurrY();
            int delta = mLastScrollY - currY;
            mLastScrollY = currY;
            if (delta != 0) {
                doScroll(delta);
            }
            postInvalidateOnAnimation();
        } else if (mJustifying) {
            mAnimating = false;
            mJustifying = false;
            finishScrolling();
        } else {
            // A finished or cut-short fling is followed by a snap to the nearest item.
            justify();
        }
    }
}
