/*
 * Shows a full-width payment-success dialog with a square image, a title, an episode count and a
 * formatted price, all taken from constructor arguments. show builds the Dialog, fills the views
 * from the stored fields and registers this object for clicks. onClick dismisses that Dialog for
 * both the cancel image and the play button, so neither tap does anything else here.
 */
package com.sydetia.jiyili.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.android.utils.CommonUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.utils.DisplayImageUtils;

public class PaySuccessDialog implements View.OnClickListener {

    private Context context;
    private String imageUrl;
    private String title;
    /**
     * Null until show runs; onClick uses the Dialog stored by the latest show call.
     */
    private Dialog build;
    private int count;
    private double price;

    public PaySuccessDialog(Context context, String imageUrl, String title, int count, double price) {
        this.context = context;
        this.imageUrl = imageUrl;
        this.title = title;
        this.count = count;
        this.price = price;
    }
    public void show() {


        build = new Dialog(context, R.style.dialog);
        // The dialog is shown before setLayout and setContentView, and the findViewById calls
        // below can only find views once the content view has been set.
        build.show();
        Window window = build.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.dialog_paysuccess);
        ImageView iv_cancel = (ImageView) build.findViewById(R.id.iv_cancel);
        Button btn_play = (Button) build.findViewById(R.id.btn_play);
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) build.findViewById(R.id.img_media);
        TextView tv_title = (TextView) build.findViewById(R.id.tv_title);
        TextView tv_count = (TextView) build.findViewById(R.id.tv_count);
        TextView tv_price = (TextView) build.findViewById(R.id.tv_price);
        DisplayImageUtils.displayImage1X1(simpleDraweeView, imageUrl,true);
        tv_title.setText(title);
        // count sits between the two characters, e.g. 12 gives "共12集".
        tv_count.setText("共"+count+"集");
        // The price goes through CommonUtils.double2String after the ￥ sign, unlike the raw double
        // printed by the pay-select dialog.
        tv_price.setText("￥"+CommonUtils.double2String(price));
        iv_cancel.setOnClickListener(this);
        btn_play.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_cancel:
                build.dismiss();
                break;
            case R.id.btn_play:
                build.dismiss();
                break;
        }
    }
}
