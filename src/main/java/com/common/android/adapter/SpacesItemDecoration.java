/*
 * Adds a fixed pixel gap between RecyclerView items by setting per-item offsets. The layout type
 * is either forced through setSpaceType or, when left at 0, inferred from the LayoutManager. Lists
 * offset every item but the first on its leading edge, while grids split the gap across columns
 * and put it above every row but the first.
 */
package com.common.android.adapter;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 条目间距: 纵向/横向列表在条目之间留空, 网格在行与列之间留空
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    public static final int TYPE_VERTICAL = 1;
    public static final int TYPE_HORIZONTAL = 2;
    public static final int TYPE_GRID = 3;

    /**
     * Gap size in pixels, since Rect offsets are pixels.
     */
    private int mSpace;

    // 0: 按 LayoutManager 判断
    private int mSpaceType;

    public SpacesItemDecoration(int space) {
        this.mSpace = space;
    }

    public void setSpaceType(int spaceType) {
        this.mSpaceType = spaceType;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // NO_POSITION appears for items being removed or not yet bound; such items get no offsets.
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int type = mSpaceType;
        if (type == 0) {
            if (layoutManager instanceof GridLayoutManager) {
                type = TYPE_GRID;
            } else if (layoutManager instanceof LinearLayoutManager
                    && ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL) {
                type = TYPE_HORIZONTAL;
            } else {
                type = TYPE_VERTICAL;
            }
        }
        // A forced TYPE_GRID on a manager that is not a GridLayoutManager matches neither this
        // branch nor the horizontal one, so it falls through to the vertical rule.
        if (type == TYPE_GRID && layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            int spanCount = gridLayoutManager.getSpanCount();
            GridLayoutManager.SpanSizeLookup lookup = gridLayoutManager.getSpanSizeLookup();
            if (lookup.getSpanSize(position) >= spanCount) {
                return; // 占满一行的条目(如刷新头)不留空
            }
            int column = lookup.getSpanIndex(position, spanCount);
            // Each cell gives up mSpace*(spanCount-1)/spanCount in total. Example with mSpace 30
            // and spanCount 3: column 0 gets left 0 and right 20, column 1 gets 10 and 10, column
            // 2 gets 20 and 0, so every pair of neighbouring edges adds up to 30.
            outRect.left = column * mSpace / spanCount;
            outRect.right = mSpace - (column + 1) * mSpace / spanCount;
            // Span group 0 is the first row, so only later rows get a top gap.
            if (lookup.getSpanGroupIndex(position, spanCount) > 0) {
                outRect.top = mSpace;
            }
        } else if (type == TYPE_HORIZONTAL) {
            // In a horizontal list, every item except the first gets the gap on its left.
            if (position > 0) {
                outRect.left = mSpace;
            }
        } else if (position > 0) {
            outRect.top = mSpace;
        }
    }
}
