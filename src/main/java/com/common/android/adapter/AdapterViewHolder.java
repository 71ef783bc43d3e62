/*
 * Wraps one RecyclerView item view and caches its child views by id, so a child that is found is
 * looked up with findViewById only once per holder. The setters fetch a child through that cache
 * and return the holder, so several bindings can be chained in one expression.
 */
package com.common.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * RecyclerViewAdapter 的 ViewHolder, 缓存子控件
 */
public class AdapterViewHolder extends RecyclerView.ViewHolder {

    /**
     * Child views keyed by view id, filled lazily by getView and kept for the holder's whole life,
     * which spans every rebind of the recycled item.
     */
    private SparseArray<View> mViews = new SparseArray<View>();

    public AdapterViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The cast is unchecked and the caller's target type decides V. Asking for a TextView on an
     * ImageView id fails at the call site, and an id not in the item caches and returns null.
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (V) view;
    }

    public AdapterViewHolder setText(int viewId, CharSequence text) {
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }

    public AdapterViewHolder setText(int viewId, int textResId) {
        TextView textView = getView(viewId);
        textView.setText(textResId);
        return this;
    }

    public AdapterViewHolder setImageRes(int viewId, int resId) {
        ImageView imageView = getView(viewId);
        imageView.setImageResource(resId);
        return this;
    }

    /**
     * false maps to GONE, not INVISIBLE, so a hidden child also gives up its layout space.
     */
    public AdapterViewHolder setViewVisibility(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }
}
