/*
 * Payment method chooser. show() builds a full-width dialog with three payment options, a cancel
 * icon and a submit button. Tapping an option moves the selected icon onto it and stores its
 * Constants.PayFrom value in flag_pay. Submit dismisses the dialog and passes flag_pay to the
 * listener. show() must run before any click, because it creates the dialog and looks up the views
 * that onClick uses.
 */
package com.sydetia.jiyili.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sydetia.jiyili.R;
import com.sydetia.jiyili.config.Constants;

public class CommonWayOfPaySelectDialog implements View.OnClickListener {
    private Context context;
    private ImageView iv_weixinpay, iv_alipay, iv_bankpay;
    /**
     * Defaults to WechatPay, so confirming without tapping an option reports WechatPay. The value
     * persists across repeated show() calls.
     */
    public int flag_pay = Constants.PayFrom.WechatPay;//Constants.PayFrom：微信、支付宝、连连（银行卡）
    private Dialog build;
    private PayConfirmListener payConfirmListener;

    public CommonWayOfPaySelectDialog(Context context, PayConfirmListener payConfirmListener) {
        this.payConfirmListener = payConfirmListener;
        this.context = context;
    }

    public void show() {
        // Each call creates a new Dialog and looks up a new set of views.
        build = new Dialog(context, R.style.dialog);
        build.show();
        Window window = build.getWindow();
        // After the dialog is shown, its window is sized to full screen width and content height
        // and given the layout.
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.dialog_common_wayofpay);
        iv_weixinpay = (ImageView) build.findViewById(R.id.iv_weixinpay);
        iv_alipay = (ImageView) build.findViewById(R.id.iv_alipay);
        iv_bankpay = (ImageView) build.findViewById(R.id.iv_bankpay);
        ImageView iv_calcel = (ImageView) build.findViewById(R.id.iv_cancel);
        Button btn_buy = (Button) build.findViewById(R.id.btn_submit_buy);
        iv_weixinpay.setOnClickListener(this);
        iv_alipay.setOnClickListener(this);
        iv_bankpay.setOnClickListener(this);
        iv_calcel.setOnClickListener(this);
        btn_buy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cancel:
                build.dismiss();
                break;
            case R.id.iv_weixinpay:
                // Each option marks its own icon selected and the other two unselected, so one
                // option appears selected at a time.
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
            case R.id.btn_submit_buy:
                // The dialog is dismissed before the listener receives the chosen value.
                build.dismiss();
                if (payConfirmListener != null)
                    payConfirmListener.onPayConfirm(flag_pay);
                break;
            default:
                break;
        }
    }

    public interface PayConfirmListener {
        void onPayConfirm(int payType);
    }

}
