/*
 * Lets the user pick one of two WeChat share targets from an action sheet, then starts
 * ShareActivity with the given ShareInfo and informs an optional listener. show inflates
 * dialog_share and wires the two layouts. onClick dismisses the sheet, sets the share type on the
 * ShareInfo through share, starts the activity and only then calls the listener. The ShareInfo
 * object passed in by the caller is changed in place.
 */
package com.sydetia.jiyili.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.common.android.share.ShareActivity;
import com.common.android.share.ShareConstants;
import com.common.android.share.ShareInfo;
import com.common.android.widget.ActionSheet;
import com.sydetia.jiyili.R;

/**
 * 分享dialog
 */
public class ShareDialog implements View.OnClickListener {

    private Dialog dialog;
    private Activity context;
    private ShareInfo shareInfo;
    private OnShareSelectedListener onShareSelectedListener;

    public ShareDialog(Activity context, ShareInfo shareInfo, OnShareSelectedListener onShareSelectedListener) {
        this.context = context;
        this.shareInfo = shareInfo;
        this.onShareSelectedListener = onShareSelectedListener;
    }

    public void show() {
        View view = View.inflate(context, R.layout.dialog_share, null);
        view.findViewById(R.id.layout_pyq).setOnClickListener(this);
        view.findViewById(R.id.layout_wechat).setOnClickListener(this);
        dialog = ActionSheet.showSheet(context, view);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // layout_pyq maps to share type WECHAT_PYQ and layout_wechat maps to WECHAT. The same number goes
            // both to ShareActivity and to the listener.
            case R.id.layout_pyq:
                dialog.dismiss();
                share(ShareConstants.ShareType.WECHAT_PYQ);
                if (onShareSelectedListener != null) {
                    onShareSelectedListener.onShareSelected(ShareConstants.ShareType.WECHAT_PYQ);
                }
                break;
            case R.id.layout_wechat:
                dialog.dismiss();
                share(ShareConstants.ShareType.WECHAT);
                if (onShareSelectedListener != null) {
                    onShareSelectedListener.onShareSelected(ShareConstants.ShareType.WECHAT);
                }
                break;
        }
    }

    /**
     * Sets the type on the stored ShareInfo and then puts that same object into the intent under
     * the key share_info, so ShareActivity reads the chosen type from it.
     */
    private void share(int shareType) {
        shareInfo.setShareType(shareType);
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra("share_info", shareInfo);
        context.startActivity(intent);
    }

    /**
     * Receives the same type constant that was set on the ShareInfo.
     */
    public interface OnShareSelectedListener {
        void onShareSelected(int shareType);
    }
}
