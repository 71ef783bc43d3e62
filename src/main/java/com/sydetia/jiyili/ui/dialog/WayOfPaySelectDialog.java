/*
 * Shows a full-width purchase dialog with an image, price and description, lets the user pick one
 * of three payment options, and reports the pick to a listener when buy is tapped. show builds the
 * Dialog and keeps the three option images in fields. onClick swaps their selected and unselected
 * icons and records the choice in flag_pay. Cancel just closes the dialog; buy closes it and
 * passes flag_pay on.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.config.Constants;
import com.sydetia.jiyili.utils.DisplayImageUtils;

public class WayOfPaySelectDialog implements View.OnClickListener{

    private Context context;
    private Dialog build;
    /**
     * These three fields are set by show and read by onClick to redraw the selection, so option
     * taps need show to have run.
     */
    private ImageView iv_weixinpay;
    private ImageView iv_alipay;
    private ImageView iv_bankpay;
    /**
     * The selected option is PayFrom.WechatPay for iv_weixinpay, AliPay for iv_alipay and LianLian
     * for iv_bankpay. It starts at WechatPay, so buying without tapping an option reports
     * WechatPay, and being public, a caller can change it.
     */
    public int flag_pay = Constants.PayFrom.WechatPay;
    private String imgUrl;
    private String content;
    private double price;
    /**
     * May be null, in which case buy only closes the dialog.
     */
    private PayConfirmListener payConfirmListener;

    public WayOfPaySelectDialog(Context context, String imgUrl, String content, double price, PayConfirmListener payConfirmListener) {
        this.payConfirmListener = payConfirmListener;
        this.context = context;
        this.imgUrl = imgUrl;
        this.content = content;
        this.price = price;
    }
    public void show() {

        // flag_pay is not reset here, so reopening the same object keeps the earlier choice until
        // a new option is tapped.
        build = new Dialog(context, R.style.dialog);
        // Showing comes before setContentView, so the views looked up below come from
        // dialog_wayofpay as set on the window.
        build.show();
        Window window = build.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.dialog_wayofpay);
        iv_weixinpay = (ImageView) build.findViewById(R.id.iv_weixinpay);
        iv_alipay = (ImageView) build.findViewById(R.id.iv_alipay);
        iv_bankpay = (ImageView) build.findViewById(R.id.iv_bankpay);
        SimpleDraweeView img_course = (SimpleDraweeView) build.findViewById(R.id.img_course);
        DisplayImageUtils.displayImage1X1(img_course, imgUrl,true);
        TextView tv_price = (TextView) build.findViewById(R.id.tv_price);
        // The price is concatenated as a raw double, so 12.5 prints as ￥12.5 and 10 prints as
        // ￥10.0.
        tv_price.setText("￥"+price);
        TextView tv_content = (TextView) build.findViewById(R.id.tv_content);
        tv_content.setText(content);
        ImageView iv_calcel = (ImageView) build.findViewById(R.id.iv_cancel);
        Button btn_buy = (Button) build.findViewById(R.id.btn_submit_buy);
        iv_weixinpay.setOnClickListener(this);
        iv_alipay.setOnClickListener(this);
        iv_bankpay.setOnClickListener(this);
        iv_calcel.setOnClickListener(this);
        btn_buy.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_cancel:
                build.dismiss();
                break;
            // Each option case sets its own image to the selected icon and the other two to
            // unselected, so after any option tap only the tapped one shows the selected icon.
            case R.id.iv_weixinpay:
                iv_weixinpay.setImageResource(R.mipmap.ic_pay_selected);
                iv_alipay.setImageResource(R.mipmap.ic_pay_unselected);
                iv_bankpay.setImageResource(R.mipmap.ic_pay_unselected);
                flag_pay = Constants.PayFrom.WechatPay;
                break;
            case R.id.iv_alipay:
                iv_alipay.setImageResource(R.mipmap.ic_pay_selected);
                iv_weixinpay.setImageResource(R.mipmap.ic_pay_unselected);
                iv_bankpay.setImageResource(R.mipmap.ic_pay_unselected);
                flag_pay = Constants.PayFrom.AliPay;
                break;
            case R.id.iv_bankpay:
                iv_bankpay.setImageResource(R.mipmap.ic_pay_selected);
                iv_alipay.setImageResource(R.mipmap.ic_pay_unselected);
                iv_weixinpay.setImageResource(R.mipmap.ic_pay_unselected);
                flag_pay = Constants.PayFrom.LianLian;
                break;
            // Taps on the options never close the dialog; only cancel and buy do.
            case R.id.btn_submit_buy:
                build.dismiss();
                if (payConfirmListener != null) {
                    // This reports whichever option was tapped last, or WechatPay if none was tapped.
                    payConfirmListener.onPayConfirm(flag_pay);
                }
                break;
        }
    }

    public interface PayConfirmListener{
        void onPayConfirm(int payType);
    }
}
