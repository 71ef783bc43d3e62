/*
 * Action sheet for choosing one attribute variant of an item and a quantity. The caller's AttrList
 * list is both the data of the tag flow layout and the selection state. A tag tap marks that entry
 * alone as checked, redraws the tags and shows its name and price. On submit, getSelected copies
 * the checked entry's name, price and id into fields that go to the listener with the count. With
 * no checked entry a toast asks for a category and the sheet stays open. show() reads list.get(0),
 * so the list needs at least one entry.
 */
package com.sydetia.jiyili.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.android.utils.CommonUtils;
import com.common.android.widget.ActionSheet;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.model.GoodsModel;
import com.sydetia.jiyili.utils.DisplayImageUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择商品属性
 */
public class GoodsSpecificationsSelectDialog implements View.OnClickListener {
    private Context context;
    private Dialog dialog;
    private ImageView iv_close;
    private TextView tv_goods_title, tv_price, tv_minus, tv_counts, tv_add, tv_goods_sort;
    private TagFlowLayout flowlayout_tag;
    private TagAdapter tagAdapter;
    private Button btn_submit;
    private String goodsImageUrl;
    private double price;
    private String title;
    private int goodsAttrId;
    private String attrs;
    private OnConfirmClickListener onClickListener;
    /**
     * Replaced in the constructor by the caller's list; checked flags set here change the caller's
     * objects.
     */
    private List<GoodsModel.AttrList> list = new ArrayList<>();

    public GoodsSpecificationsSelectDialog(Context context, String goodsImageUrl, double price, String title, List<GoodsModel.AttrList> list, OnConfirmClickListener onConfirmClickListener) {
        this.context = context;
        this.goodsImageUrl = goodsImageUrl;
        this.price = price;
        this.title = title;
        this.list = list;
        this.onClickListener = onConfirmClickListener;
    }

    public void show() {
        View view = View.inflate(context, R.layout.dialog_goods_specifications_select, null);
        tv_price = (TextView) view.findViewById(R.id.tv_price);
        iv_close = (ImageView) view.findViewById(R.id.iv_close);
        tv_goods_title = (TextView) view.findViewById(R.id.tv_goods_title);
        tv_goods_sort = (TextView) view.findViewById(R.id.tv_goods_sort);
        // A local view captured by the tag click listener, which updates its text.
        TextView tv_selected_goods_sort = (TextView) view.findViewById(R.id.tv_selected_goods_sort);
        tv_minus = (TextView) view.findViewById(R.id.tv_minus);
        tv_counts = (TextView) view.findViewById(R.id.tv_counts);
        tv_add = (TextView) view.findViewById(R.id.tv_add);
        btn_submit = (Button) view.findViewById(R.id.btn_submit);
        tv_goods_title.setText(title);
        tv_price.setText("￥" + CommonUtils.double2String(price));
        // The first entry's attribute title labels the whole group of tags.
        tv_goods_sort.setText(list.get(0).getAttrTitle());
        flowlayout_tag = (TagFlowLayout) view.findViewById(R.id.flowlayout_tag);
        tagAdapter = getAdapter();
        flowlayout_tag.setAdapter(tagAdapter);
        flowlayout_tag.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int i, FlowLayout flowLayout) {
                // Single choice: after tapping index 2 of 4, only index 2 is checked.
                for (int j = 0; j < list.size(); j++) {
                    if (j != i) {
                        list.get(j).setChecked(false);
                    } else {
                        list.get(j).setChecked(true);
                    }
                }
                // notifyDataChanged runs getView again, so each tag's background shows its new
                // checked state.
                tagAdapter.notifyDataChanged();
                tv_selected_goods_sort.setText("已选： " + list.get(i).getAttrName());
                // A tap updates only the labels; the price, attrs and goodsAttrId fields change
                // when getSelected runs on submit.
                tv_price.setText("￥" + CommonUtils.double2String(list.get(i).getPrice()));
                return true;
            }
        });
        SimpleDraweeView img_goods_pic = (SimpleDraweeView) view.findViewById(R.id.img_goods_pic);
        DisplayImageUtils.displayCornersImage1X1(img_goods_pic, context.getResources().getDimensionPixelOffset(R.dimen.common_radius), goodsImageUrl, true);
        // An entry already checked in the caller's list is shown as the selection when the sheet
        // opens; if several are checked, the last one wins.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isChecked()) {
                attrs = list.get(i).getAttrName();
                price = list.get(i).getPrice();
                goodsAttrId = list.get(i).getGoodsAttrId();
                tv_selected_goods_sort.setText("已选： " + attrs);
                tv_price.setText("￥" + CommonUtils.double2String(price));
            }
        }
        iv_close.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        tv_minus.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        dialog = ActionSheet.showSheet(context, view);
        dialog.show();
    }

    /**
     * Inflates one item per entry and picks its background from the entry's checked flag.
     */
    private TagAdapter getAdapter() {
        return new TagAdapter<GoodsModel.AttrList>(list) {
            @Override
            public View getView(final FlowLayout flowLayout, int i, GoodsModel.AttrList attrList) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_goods_attrs, null);
                TextView textView = (TextView) view.findViewById(R.id.tv_attrs);
                textView.setText(attrList.getAttrName());
                if (attrList.isChecked()) {
                    textView.setBackground(context.getResources().getDrawable(R.drawable.shape_goods_attrs_selected));
                } else {
                    textView.setBackground(context.getResources().getDrawable(R.drawable.shape_goods_attrs));
                }
                return view;
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dialog.dismiss();
                break;
            case R.id.tv_minus:
                // Minus stops at 1; plus has no upper limit.
                if (CommonUtils.toInteger(tv_counts.getText().toString().trim(), -1) != 1)
                    tv_counts.setText(String.valueOf(CommonUtils.toInteger(tv_counts.getText().toString().trim(), -1) - 1));
                break;
            case R.id.tv_add:
                tv_counts.setText(String.valueOf(CommonUtils.toInteger(tv_counts.getText().toString().trim(), -1) + 1));
                break;
            case R.id.btn_submit:
                int count = CommonUtils.toInteger(tv_counts.getText().toString().trim(), -1);
                // getSelected also refreshes attrs, price and goodsAttrId from the checked entry
                // before they are sent.
                if (!getSelected()) {
                    Toast.makeText(context, "请选择分类", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (onClickListener != null) {
                    onClickListener.onConfirmClick(goodsAttrId, attrs, count, price);
                }
                // The sheet closes only after a successful submit; the early return leaves it
                // open.
                dialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Returns true if any entry is checked, and copies the last checked entry's values into the
     * fields; with none checked, the fields keep their earlier values.
     */
    private boolean getSelected() {
        boolean flag = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isChecked()) {
                flag = true;
                attrs = list.get(i).getAttrName();
                price = list.get(i).getPrice();
                goodsAttrId = list.get(i).getGoodsAttrId();
            }
        }
        return flag;
    }

    public interface OnConfirmClickListener {
        void onConfirmClick(int goodsAttrId, String attrs, int count, double price);
    }
}
