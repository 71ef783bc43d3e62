/*
 * Lets the user rate and review one purchased item and submit it to the server. The order id and
 * the item model arrive as Intent extras, and the star count is captured from the rating widget as
 * the user touches it. Tapping the title bar's right button runs onClick, which refuses to
 * continue until a star is set and then calls commitAppraise to send a signed request.
 * onResponseSuccess matches the reply by RequestCode.appraise, posts an order-refresh event on
 * success and closes the screen.
 */
package com.sydetia.jiyili.ui.usercenter.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.common.android.utils.CommonUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseNetActivity;
import com.sydetia.jiyili.config.RequestCode;
import com.sydetia.jiyili.model.BaseResultModel;
import com.sydetia.jiyili.model.EventModel;
import com.sydetia.jiyili.model.OrderModel;
import com.sydetia.jiyili.utils.DisplayImageUtils;
import com.sydetia.jiyili.utils.Utils;
import com.sydetia.jiyili.widget.RatingBar;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 评价
 */

public class AppraiseActivity extends BaseNetActivity implements View.OnClickListener {
    /**
     * Read from the "order_id" extra; it is -1 when the extra is absent.
     */
    private int orderId; // 订单id
    private int goodsId; //商品id
    /**
     * Item being reviewed, passed as a Serializable extra under "model"; it may be null, in which
     * case the item header stays as laid out and commitAppraise sends nothing.
     */
    private OrderModel.GoodsList goodsModel;

    // 视图
    private TextView tv_right;
    private TextView tv_goods_title, tv_goods_color, tv_counts;// 商品名称，颜色，数量
    private RatingBar ratingBar;
    private EditText et_appraise;

    /**
     * Last value reported by the rating bar, truncated to int; it stays 0 until the user touches a
     * star, and onClick treats 0 as not rated.
     */
    private int ratingStar; //评价星星

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appraise);
        initViews();
    }

    /**
     * Must run after setContentView so that findViewById can resolve this layout's views.
     */
    private void initViews() {
        Intent intent = getIntent();
        orderId = intent.getIntExtra("order_id", -1);
        goodsModel = (OrderModel.GoodsList) intent.getSerializableExtra("model");

        mBackButton.setVisibility(View.VISIBLE);
        TextView textView = (TextView) findViewById(R.id.tv_title_title);
        textView.setText("发布评价");
        tv_right = (TextView) findViewById(R.id.tv_title_title_right);
        tv_right.setText("发布");
        tv_right.setVisibility(View.VISIBLE);

        tv_goods_title = (TextView) findViewById(R.id.tv_goods_title);
        tv_goods_color = (TextView) findViewById(R.id.tv_goods_color);
        tv_counts = (TextView) findViewById(R.id.tv_counts);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        et_appraise = (EditText) findViewById(R.id.et_appraise);

        // The header is filled only when an item was passed; the attribute label keeps its layout
        // text when the attribute string is empty.
        if (goodsModel != null) {
            SimpleDraweeView simpleDraweeView = (SimpleDraweeView) findViewById(R.id.img_goods);
            DisplayImageUtils.displayCornersImage1X1(simpleDraweeView, getResources().getDimensionPixelOffset(R.dimen.common_radius), goodsModel.getImageUrl(), true);
            tv_goods_title.setText(goodsModel.getGoodsTitle());
            if (!CommonUtils.isEmpty(goodsModel.getGoodsAttr())) {
                tv_goods_color.setText(goodsModel.getGoodsAttr());
            }
            tv_counts.setText(String.valueOf("x " + goodsModel.getGoodsNum()));
        }

        tv_right.setOnClickListener(this);

        ratingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float RatingCount) {
                // The cast drops any fraction, e.g. a rating of 3.5 is stored as 3 stars.
                ratingStar = (int) RatingCount;
            }
        });

    }

    /**
     * Returns without sending a request when goodsModel is null.
     */
    private void commitAppraise() {
        String appraiseStr = et_appraise.getText().toString();

        if (goodsModel == null || goodsId == -1) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("accessToken", mDBManager.getAccessToken());
        params.put("userId", mDBManager.getUserId());
        params.put("orderId", orderId);
        params.put("goodsId", goodsModel.getGoodsId());
        params.put("star", ratingStar);
        // The review text is optional: an empty text box sends no "comment" key at all.
        if (!CommonUtils.isEmpty(appraiseStr)) {
            params.put("comment", appraiseStr);
        }
        // The signature covers token, user, order, goods and star in that order, and reads each
        // value back from the map so that the signed values match the ones sent.
        params.put("sign", Utils.getSignData(params.get("accessToken"), params.get("userId"), params.get("orderId"), params.get("goodsId"), params.get("star")));
        String url = "https://api.shop.example/AppService/api/mall/order/goodsComment";
        // RequestCode.appraise tags this request so onResponseSuccess can pick out its reply.
        requestHttpData(true, RequestCode.appraise,
                url, params, true, new TypeReference<BaseResultModel<Void>>() {
                });
    }

    @Override
    protected void onResponseSuccess(int requestCode, Object response) {
        super.onResponseSuccess(requestCode, response);
        // Only the appraise reply is handled here; on success OrderRefresh is posted on the
        // default EventBus for subscribers and the screen finishes, while a failed result leaves
        // it open.
        if (requestCode == RequestCode.appraise) {
            if (parseResultSuccess(response, true)) {
                EventBus.getDefault().post(new EventModel(EventModel.Event.OrderRefresh));
                finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title_title_right: // 发布
                // A zero star count means the user never rated, so a toast asks for a rating and
                // nothing is sent.
                if (ratingStar == 0) {
                    showToast("请点击星星来评分吧！");
                    return;
                }
                commitAppraise();
                break;
        }
    }
}
