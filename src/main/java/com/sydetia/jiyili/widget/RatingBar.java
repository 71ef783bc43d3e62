/*
 * Draws five stars side by side. Each star is filled grey, then overdrawn in the fill colour,
 * clipped to the rated fraction; a rating of 3.5 shows three full stars and half of the fourth.
 * Star size follows the view height minus padding. While touch is enabled, a tap or drag sets a
 * whole-star rating from the touch x and notifies the listener when the value changes.
 */
package com.sydetia.jiyili.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.common.android.utils.CommonUtils;

/**
 * 星级评分控件：5 颗星，已选部分为实心黄色，其余为灰色；可点击时点/滑到第几颗星即评几星。
 */
public class RatingBar extends View {

    private static final int STAR_COUNT = 5;
    private static final int FILL_COLOR = 0xFFFFB400;
    private static final int EMPTY_COLOR = 0xFFDDDDDD;

    /**
     * Kept within 0..STAR_COUNT by setStar and may be fractional.
     */
    private float mStar = 0;
    private boolean mClickable = true;
    private int mStarSize;
    private int mStarPadding;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path mStarPath = new Path();
    private OnRatingChangeListener mOnRatingChangeListener;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStarSize = CommonUtils.dp2px(context, 18);
        mStarPadding = CommonUtils.dp2px(context, 6);
    }

    public void setStar(float star) {
        mStar = Math.max(0, Math.min(star, STAR_COUNT));
        invalidate();
    }

    public float getStar() {
        return mStar;
    }

    public void setmClickable(boolean clickable) {
        mClickable = clickable;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        mOnRatingChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is the 18 dp star plus vertical padding, unless the parent fixes it. Width is
        // then derived from the resulting star size as five stars and four gaps, for example 5 ×
        // 18 + 4 × 6 = 114 dp, plus horizontal padding.
        int height = resolveSize(mStarSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        int size = getStarSize(height);
        int width = size * STAR_COUNT + mStarPadding * (STAR_COUNT - 1) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), height);
    }

    private int getStarSize(int height) {
        // At least 1 px, so the star size is never zero or negative when padding exceeds the
        // height.
        return Math.max(1, height - getPaddingTop() - getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = getStarSize(getHeight());
        // The path is rebuilt on each draw so it follows the current height.
        buildStarPath(size);
        for (int i = 0; i < STAR_COUNT; i++) {
            canvas.save();
            canvas.translate(getPaddingLeft() + i * (size + mStarPadding), getPaddingTop());
            mPaint.setColor(EMPTY_COLOR);
            canvas.drawPath(mStarPath, mPaint);
            // The fraction of star i to fill. With mStar at 3.5, stars 0 to 2 get 1, star 3 gets
            // 0.5 and star 4 gets 0.
            float fill = Math.max(0, Math.min(1, mStar - i));
            if (fill > 0) {
                // The clip is in translated coordinates, so it covers only the left part of this
                // star; restore drops it before the next star is drawn.
                canvas.clipRect(0, 0, size * fill, size);
                mPaint.setColor(FILL_COLOR);
                canvas.drawPath(mStarPath, mPaint);
            }
            canvas.restore();
        }
    }

    // 以 (size/2, size/2) 为中心的五角星
    private void buildStarPath(int size) {
        mStarPath.reset();
        float outer = size / 2f;
        float inner = outer * 0.382f;
        // Ten vertices alternate between the outer and inner radius, 36° apart, starting straight
        // up at -90°. Every y is shifted down by a tenth of the outer radius.
        for (int i = 0; i < 10; i++) {
            float radius = i % 2 == 0 ? outer : inner;
            double angle = Math.toRadians(-90 + i * 36);
            float x = outer + (float) (radius * Math.cos(angle));
            float y = outer + (float) (radius * Math.sin(angle)) + outer * 0.1f;
            if (i == 0) {
                mStarPath.moveTo(x, y);
            } else {
                mStarPath.lineTo(x, y);
            }
        }
        mStarPath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mClickable) {
            // With touch disabled, the event goes to the default View handling.
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                int size = getStarSize(getHeight());
                // The star slot under the finger, plus one. For example, size 54 px, gap 18 px, no
                // padding and x 150 give 150 / 72 = 2.08, which truncates to 2 and yields 3 stars.
                // A touch left of the stars truncates toward 0 and is clamped up to 1.
                int star = (int) ((event.getX() - getPaddingLeft()) / (size + mStarPadding)) + 1;
                star = Math.max(1, Math.min(star, STAR_COUNT));
                // The listener fires only when the whole-star value changes, so dragging within
                // one star gives no repeated callbacks.
                if (star != mStar) {
                    setStar(star);
                    if (mOnRatingChangeListener != null) {
                        mOnRatingChangeListener.onRatingChange(star);
                    }
                }
                return true;
        }
        // Other actions, such as cancel, are also consumed while touch is enabled.
        return true;
    }

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }
}
