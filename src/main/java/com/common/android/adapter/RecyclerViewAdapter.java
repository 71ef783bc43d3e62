/*
 * Generic single-layout RecyclerView adapter that keeps its own item list, inflates the same
 * layout for every row and passes each item with its AdapterViewHolder to the subclass's convert
 * for binding. Click and long-click handlers are attached once per created holder and report the
 * holder's layout position. Every mutating method changes the list and then calls
 * notifyDataSetChanged, so the whole list is rebound.
 */
package com.common.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用的 RecyclerView 适配器: 子类只需在 convert 中绑定数据
 */
public abstract class RecyclerViewAdapter<T> extends RecyclerView.Adapter<AdapterViewHolder> {

    /**
     * Layout inflated for every row; there is only one view type, so viewType is ignored.
     */
    private int mLayoutId;

    /**
     * replaceAll and addAll copy elements into this list rather than keeping the caller's list,
     * but getDatas exposes this same instance, so direct changes need a notify call afterwards.
     */
    private List<T> mDatas = new ArrayList<T>();

    private OnItemClickListener mOnItemClickListener;

    private OnItemLongClickListener mOnItemLongClickListener;

    public RecyclerViewAdapter(int layoutId) {
        this.mLayoutId = layoutId;
    }

    public abstract void convert(T item, AdapterViewHolder holder, int position);

    @Override
    public AdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; passing parent still
        // lets the layout's own width and height params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
        final AdapterViewHolder holder = new AdapterViewHolder(view);
        // 位置取 layout position: 放在 XRecyclerView 里时包含刷新头
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The position is read at click time, not captured at creation, because the
                    // holder is reused for different rows.
                    mOnItemClickListener.onItemClick(v, holder.getLayoutPosition());
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false when no listener is set leaves the long press unconsumed; true
                // marks it handled.
                if (mOnItemLongClickListener == null) {
                    return false;
                }
                mOnItemLongClickListener.onItemLongClick(v, holder.getLayoutPosition());
                return true;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(AdapterViewHolder holder, int position) {
        // position indexes mDatas directly, so it must lie in 0 to size minus one.
        convert(mDatas.get(position), holder, position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public List<T> getDatas() {
        return mDatas;
    }

    /**
     * The list is cleared first, so passing null empties the adapter.
     */
    public void replaceAll(List<T> datas) {
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public void addAll(List<T> datas) {
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public void add(T item) {
        mDatas.add(item);
        notifyDataSetChanged();
    }

    /**
     * position may range from 0 to size; anything else throws IndexOutOfBoundsException.
     */
    public void add(T item, int position) {
        mDatas.add(position, item);
        notifyDataSetChanged();
    }

    /**
     * Only the first element equal to item is removed; an absent item leaves the list unchanged
     * but still triggers a full refresh.
     */
    public void remove(T item) {
        mDatas.remove(item);
        notifyDataSetChanged();
    }

    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.mOnItemLongClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }
}
