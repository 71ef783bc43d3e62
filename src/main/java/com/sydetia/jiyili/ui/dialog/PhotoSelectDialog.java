/*
 * Offers an action sheet, built by ActionSheet.showSheet, with gallery, camera and cancel choices,
 * and reports the chosen source to a listener as FROM_GALLERY or FROM_CAMERA. show inflates the
 * layout and wires all three views to this object. onClick dismisses the sheet first and then
 * calls the listener, which is skipped when null.
 */
package com.sydetia.jiyili.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.common.android.widget.ActionSheet;
import com.sydetia.jiyili.R;

public class PhotoSelectDialog implements View.OnClickListener{

    public static final int FROM_GALLERY = 1;
    public static final int FROM_CAMERA = 2;

    private Context context;
    private Dialog dialog;
    /**
     * May be null; then a choice closes the sheet without any callback.
     */
    private PhotoSelectConfirmListener confirmListener;

    public PhotoSelectDialog(Context context, PhotoSelectConfirmListener confirmListener) {
        this.context = context;
        this.confirmListener = confirmListener;
    }

    public void show(){
        View view = View.inflate(context, R.layout.layout_photoselect_dialog, null);
        view.findViewById(R.id.tv_gallery).setOnClickListener(this);
        view.findViewById(R.id.tv_camera).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        dialog = ActionSheet.showSheet(context, view);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_gallery:
                dialog.dismiss();
                if (confirmListener != null) {
                    confirmListener.onPhotoSelectedConfirm(FROM_GALLERY);
                }
                break;
            case R.id.tv_camera:
                dialog.dismiss();
                if (confirmListener != null) {
                    confirmListener.onPhotoSelectedConfirm(FROM_CAMERA);
                }
                break;
            // Cancel closes the sheet without calling the listener, so callers receive no event
            // for it.
            case R.id.btn_cancel:
                dialog.dismiss();
                break;
        }
    }

    public interface PhotoSelectConfirmListener{
        void onPhotoSelectedConfirm(int selectType);
    }
}
