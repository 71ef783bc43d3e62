/*
 * Wraps AlertDialog to show a list of strings and report the position the user picks; each show
 * builds a new dialog from the list as it is at that moment.
 */
package com.common.android.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

/**
 * 单选列表对话框：点某一项即关闭并回调该项的下标，点“取消”不回调。
 */
public class SingleListDialog {

    private Context mContext;
    private List<String> mItems;
    private OnItemSelectListener mListener;

    public SingleListDialog(Context context, List<String> items, OnItemSelectListener listener) {
        mContext = context;
        mItems = items;
        mListener = listener;
    }

    public void show() {
        new AlertDialog.Builder(mContext)
                .setItems(mItems.toArray(new String[mItems.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closes before notifying; with a null listener a tap only closes the
                        // dialog.
                        dialog.dismiss();
                        if (mListener != null) {
                            mListener.onItemSelect(which);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public interface OnItemSelectListener {
        void onItemSelect(int index);
    }
}
