/*
 * Holds a message and a listener; each show call builds and displays a new two-button alert dialog
 * whose positive button triggers the listener.
 */
package com.common.android.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 确认对话框：显示提示信息和“取消”“确定”两个按钮，点“确定”才回调 onConfirmClick。
 */
public class ConfirmDialog {

    private Context mContext;
    private String mMessage;
    private ConfirmListener mListener;

    public ConfirmDialog(Context context, String message, ConfirmListener listener) {
        mContext = context;
        mMessage = message;
        mListener = listener;
    }

    public void show() {
        // A fresh dialog is built per call, so calling show twice opens two dialogs.
        new AlertDialog.Builder(mContext)
                .setTitle("提示")
                .setMessage(mMessage)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismisses first, then notifies; with a null listener the button only
                        // closes the dialog.
                        dialog.dismiss();
                        if (mListener != null) {
                            mListener.onConfirmClick();
                        }
                    }
                })
                .show();
    }

    /**
     * Only the positive button calls it; the negative button has no listener and just closes the
     * dialog.
     */
    public interface ConfirmListener {
        void onConfirmClick();
    }
}
