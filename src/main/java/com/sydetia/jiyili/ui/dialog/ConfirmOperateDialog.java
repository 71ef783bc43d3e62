/*
 * Two-button confirmation dialog. show() builds a full-width Dialog, sets the title and button
 * texts given to the constructor, and routes taps to onClick. Cancel only dismisses. Confirm
 * dismisses and then calls the listener if one was given. show() must run before any click, since
 * it creates build.
 */
package com.sydetia.jiyili.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydetia.jiyili.R;

public class ConfirmOperateDialog implements View.OnClickListener {
    private Context context;
    private Dialog build;
    private ConfirmListener confirmListener;
    private String cancelText, confirmText, title;

    public ConfirmOperateDialog(Context context, String title, String cancelText, String confirmText, ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
        this.context = context;
        this.title = title;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
    }

    public void show() {
        // Each call creates a new Dialog; build always refers to the latest one.
        build = new Dialog(context, R.style.dialog);
        build.show();
        Window window = build.getWindow();
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.dialog_confirm_operate);
        // The views are found through the window once setContentView has supplied the layout.
        TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
        TextView tv_cancel = (TextView) window.findViewById(R.id.tv_cancel);
        TextView tv_confirm = (TextView) window.findViewById(R.id.tv_confirm);
        tv_title.setText(title);
        tv_cancel.setText(cancelText);
        tv_confirm.setText(confirmText);
        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                build.dismiss();
                break;
            case R.id.tv_confirm:
                build.dismiss();
                if (confirmListener != null)
                    confirmListener.onConfirm();
                break;
            default:
                break;
        }
    }

    public interface ConfirmListener {
        void onConfirm();
    }

}
