/*
 * Shows the paged income-flow list for one earnings type, chosen by the "profit_type" extra.
 * Audio/video and recommended merchants each set their own title and list endpoint. initViews
 * picks these and triggers the first request. requestData asks for 10 rows at a time, starting at
 * mStartIndex. onResponseSuccess either replaces the list and toggles the empty-state view on a
 * refresh, or appends rows on a load-more. Each row shows nickname and remark, the date, the
 * amount with a plus sign and a round avatar.
 */
package com.sydetia.jiyili.ui.usercenter.profit;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.common.android.adapter.AdapterViewHolder;
import com.common.android.adapter.RecyclerViewAdapter;
import com.common.android.utils.CommonUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseNetActivity;
import com.sydetia.jiyili.config.Constants;
import com.sydetia.jiyili.config.RequestCode;
import com.sydetia.jiyili.model.BaseResultModel;
import com.sydetia.jiyili.model.ProfitModel;
import com.sydetia.jiyili.utils.DisplayImageUtils;
import com.sydetia.jiyili.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收益流水记录
 */
public class ProfitListActivity extends BaseNetActivity {
    private int mType;
    private TextView tv_title;
    private String urlIncomeFlowList;
    private LinearLayout mLayoutDataNone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyclerview);
        initViews();
    }

    private void initViews() {
        // -1 is the default when the extra is absent. It matches neither type, so the title and
        // endpoint both stay unset.
        mType = getIntent().getIntExtra("profit_type", -1);//1音视频收益 2推荐商户收益
        mBackButton.setVisibility(View.VISIBLE);
        tv_title = (TextView) findViewById(R.id.tv_title_title);
        mLayoutDataNone = (LinearLayout) findViewById(R.id.layout_data_none);
        if (CommonUtils.equals(mType, Constants.ProfitType.PROFIT_AUDIO)) {
            tv_title.setText("音频流水记录");
            urlIncomeFlowList = "https://api.service.example/ClubAppService/api/user/finance/mediaIncomeFlowList";
        } else if (CommonUtils.equals(mType, Constants.ProfitType.PROFIT_RECOMMEND)) {
            tv_title.setText("推荐商户流水记录");
            urlIncomeFlowList = "https://api.service.example/ClubAppService/api/user/finance/goodsIncomeFlowList";
        }

        // Called before requestData, so the list is set up when the first page arrives.
        initRecyclerView(R.id.id_recycler_view);
        requestData(true, true);
    }

    @Override
    protected void requestData(boolean refresh, boolean showDialog) {
        super.requestData(refresh, showDialog);
        Map<String, Object> params = new HashMap<>();
        params.put("accessToken", mDBManager.getAccessToken());
        params.put("userId", mDBManager.getUserId());
        // The page offset mStartIndex comes from the base class. With a length of 10, each request
        // asks for the next 10 rows from that offset.
        params.put("start", mStartIndex);
        params.put("length", 10);
        // The sign is computed from these four values in this order. A parameter added to params
        // is not covered unless it is also passed here.
        params.put("sign", Utils.getSignData(params.get("accessToken"), params.get("userId")
                , params.get("start"), params.get("length")));
        requestHttpData(false, RequestCode.IncomeFlowList, urlIncomeFlowList, params, showDialog,
                new TypeReference<BaseResultModel<List<ProfitModel>>>() {
                });
    }

    @Override
    protected void onResponseSuccess(int requestCode, Object result) {
        super.onResponseSuccess(requestCode, result);
        if (requestCode == RequestCode.IncomeFlowList) {
            // Parsed as the list type named by the TypeReference given in requestData.
            List<ProfitModel> dataList = parseResult(result, true);
            // On a refresh, an empty result shows the no-data layout and hides the list. The
            // adapter is still replaced, so old rows disappear either way.
            if (mRefresh) {
                if (CommonUtils.isEmpty(dataList)) {
                    mLayoutDataNone.setVisibility(View.VISIBLE);
                    mXRecyclerView.setVisibility(View.GONE);
                } else {
                    mLayoutDataNone.setVisibility(View.GONE);
                    mXRecyclerView.setVisibility(View.VISIBLE);
                }
                mAdapter.replaceAll(dataList);
            } else {
                // On load-more, an empty page is ignored, so the rows already shown and the
                // current layout stay as they are.
                if (!CommonUtils.isEmpty(dataList)) {
                    mAdapter.addAll(dataList);
                }
            }
        }
    }

    @Override
    public RecyclerViewAdapter getAdapter() {
        return new RecyclerViewAdapter<ProfitModel>(R.layout.item_profit) {
            @Override
            public void convert(ProfitModel profitModel, AdapterViewHolder holder, int position) {
                holder.setText(R.id.tv_content, profitModel.getNickName() + "-" + profitModel.getRemarks());
                // The insertion time is reduced to a date in yyyy-MM-dd form, dropping the time of
                // day.
                String date = CommonUtils.formatUTC(profitModel.getInsTime(), "yyyy-MM-dd");
                holder.setText(R.id.tv_date, date);
                // Every amount is shown as income, with a plus sign in front.
                holder.setText(R.id.tv_detail, "+" + CommonUtils.double2String(profitModel.getCapital()));
                SimpleDraweeView simpleDraweeView = (SimpleDraweeView) holder.getView(R.id.img_header);
                DisplayImageUtils.displayCircleImage(simpleDraweeView, profitModel.getImageUrl());
            }
        };
    }
}
