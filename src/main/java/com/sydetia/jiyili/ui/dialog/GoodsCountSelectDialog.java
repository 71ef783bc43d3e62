/*
 * Action sheet for choosing a quantity of one item. It shows the item's picture, title and price,
 * a minus and plus counter, and a submit button. The count is kept only as the text of tv_counts
 * and is parsed again with CommonUtils.toInteger on each tap. Submit passes the parsed count and
 * the unchanged constructor price to the listener, then dismisses the sheet. show() must run
 * first, since it creates the dialog and the views.
 */
package com.sydetia.jiyili.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.android.utils.CommonUtils;
import com.common.android.widget.ActionSheet;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.utils.DisplayImageUtils;

public class GoodsCountSelectDialog implements View.OnClickListener {
    private Context context;
    private Dialog dialog;
    private ImageView iv_close;
    private TextView tv_goods_title, tv_price, tv_minus, tv_counts, tv_add;
    private Button btn_submit;
    private String goodsImageUrl;
    private double price;
    private String title;
    private OnConfirmClickListener onClickListener;

    public GoodsCountSelectDialog(Context context, String goodsImageUrl, double price, String title, OnConfirmClickListener onConfirmClickListener) {
        this.context = context;
        this.goodsImageUrl = goodsImageUrl;
        this.price = price;
        this.title = title;
        this.onClickListener = onConfirmClickListener;
    }

    public void show() {
        View view = View.inflate(context, R.layout.dialog_goods_count_select, null);
        SimpleDraweeView img_goods_pic = (SimpleDraweeView) view.findViewById(R.id.img_goods_pic);
        // The picture is shown with rounded corners sized by the common_radius dimension.
        DisplayImageUtils.displayCornersImage1X1(img_goods_pic, context.getResources().getDimensionPixelOffset(R.dimen.common_radius), goodsImageUrl, true);
        tv_price = (TextView) view.findViewById(R.id.tv_price);
        iv_close = (ImageView) view.findViewById(R.id.iv_close);
        tv_goods_title = (TextView) view.findViewById(R.id.tv_goods_title);
        tv_minus = (TextView) view.findViewById(R.id.tv_minus);
        tv_counts = (TextView) view.findViewById(R.id.tv_counts);
        tv_add = (TextView) view.findViewById(R.id.tv_add);
        btn_submit = (Button) view.findViewById(R.id.btn_submit);
        tv_goods_title.setText(title);
        tv_price.setText("￥" + CommonUtils.double2String(price));
        iv_close.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        tv_minus.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        dialog = ActionSheet.showSheet(context, view);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dialog.dismiss();
                break;
            case R.id.tv_minus:
                // Minus does nothing while the count shows 1, so 2 becomes 1 and then stays at 1.
                if (CommonUtils.toInteger(tv_counts.getText().toString().trim(), -1) != 1)
                    tv_counts.setText(String.valueOf(CommonUtils.toInteger(tv_counts.getText().toString().trim(), -1) - 1));
                break;
            case R.id.tv_add:
                // Plus adds one to the parsed text, for example 1 becomes 2.
                tv_counts.setText(String.valueOf(CommonUtils.toInteger(tv_counts.getText().toString().trim(), -1) + 1));
                break;
            case R.id.btn_submit:
                // The count is read from the text at submit time, so it reflects every earlier
                // minus and plus tap.
                int count = CommonUtils.toInteger(tv_counts.getText().toString().trim(), -1);
                if (onClickListener != null) {
                    onClickListener.onConfirmClick(count, price);
                }
                // The listener runs before the sheet is dismissed.
                dialog.dismiss();
                break;
            default:
                break;
        }
    }

    public interface OnConfirmClickListener {
        void onConfirmClick(int count, double price);
    }
}
