/*
 * Shows an update prompt with a description and OK and cancel actions, passing each choice to a
 * listener after closing. Unlike the other dialogs here it subclasses Dialog, so its views are set
 * up in onCreate when the dialog is first shown, and setCancelable(false) keeps the back key from
 * cancelling it.
 */
package com.sydetia.jiyili.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sydetia.jiyili.R;

public class UpdateDialog extends Dialog implements View.OnClickListener{

    public interface IDialogUpdateListener{
        void onCancelClick();
        void onOkClick();
    }

    private IDialogUpdateListener mListener;
    private TextView tv_ok;
    private TextView tv_cancel;
    private TextView tv_desc;
    private boolean forceUpdate;
    private String updateDesc;

    public UpdateDialog(Context context, boolean forceUpdate,String updateDesc, IDialogUpdateListener listener){
        super(context, R.style.dialog);
        mListener = listener;
        this.forceUpdate = forceUpdate;
        this.updateDesc = updateDesc;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_updata);

        tv_ok = (TextView) findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(this);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        tv_desc.setText(updateDesc);

        // With forceUpdate set, the cancel button reads as exit, yet it still only dismisses and
        // calls onCancelClick; what exit means is left to the listener.
        if (forceUpdate){
            tv_cancel.setText(R.string.exit);
        }

        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                dismiss();
                if (mListener != null){
                    mListener.onCancelClick();
                }
                break;
            case R.id.tv_ok:
                dismiss();
                if (mListener != null){
                    mListener.onOkClick();
                }
                break;
        }
    }
}
