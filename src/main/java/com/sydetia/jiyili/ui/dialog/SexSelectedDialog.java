/*
 * A dialog with a title and male, female and cancel options. A choice is reported through
 * ConfirmListener as SEX_MALE (1) or SEX_FEMALE (2); cancel only closes the dialog.
 */
package com.sydetia.jiyili.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydetia.jiyili.R;

/**
 * 性别选择：点“男”回调 SEX_MALE，点“女”回调 SEX_FEMALE，取消不回调。
 */
public class SexSelectedDialog extends Dialog implements View.OnClickListener {

    /**
     * These values, not view ids, are what ConfirmListener.onConfirmClick receives.
     */
    public static final int SEX_MALE = 1;
    public static final int SEX_FEMALE = 2;

    private String mTitle;
    /**
     * May be null; clicks then only close the dialog.
     */
    private ConfirmListener mListener;

    public SexSelectedDialog(Context context, String title, ConfirmListener listener) {
        super(context, R.style.dialog);
        mTitle = title;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sex_selected);
        Window window = getWindow();
        // Set after setContentView so the dialog spans the full width, with its height fitted to
        // the content.
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(mTitle);
        findViewById(R.id.tv_male).setOnClickListener(this);
        findViewById(R.id.tv_female).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the callback runs. tv_cancel and any other view fall into the default
        // branch and get no callback.
        dismiss();
        switch (v.getId()) {
            case R.id.tv_male:
                if (mListener != null)
                    mListener.onConfirmClick(SEX_MALE);
                break;
            case R.id.tv_female:
                if (mListener != null)
                    mListener.onConfirmClick(SEX_FEMALE);
                break;
            default:
                break;
        }
    }

    /**
     * Called with SEX_MALE or SEX_FEMALE.
     */
    public interface ConfirmListener {
        void onConfirmClick(int type);
    }
}
