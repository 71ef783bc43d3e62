/*
 * Shows a full-width payment-failure dialog whose text is the message given to the constructor,
 * and closes it when the cancel image is tapped. The constructor only stores values; show builds
 * and displays the Dialog, and onClick dismisses the Dialog that show stored, so show must run
 * before any tap can be handled.
 */
package com.sydetia.jiyili.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydetia.jiyili.R;

public class PayFailDialog implements View.OnClickListener {
    private Context context;
    /**
     * Stays null until show runs; a second show call replaces it, so later taps dismiss only the
     * newest Dialog.
     */
    private Dialog build;
    private String content;

    public PayFailDialog(Context context, String content) {
        this.context = context;
        this.content = content;
    }

    public void show() {
        build = new Dialog(context, R.style.dialog);
        build.show();
        Window window = build.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.dialog_payfail);
        ImageView iv_cancel = (ImageView) build.findViewById(R.id.iv_cancel);
        TextView tv_content = (TextView) build.findViewById(R.id.tv_content);
        tv_content.setText(content);
        iv_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_cancel:
                build.dismiss();
                break;
        }
    }
}
