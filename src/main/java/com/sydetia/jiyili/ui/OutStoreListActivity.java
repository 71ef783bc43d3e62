/*
 * Lists offline stores page by page from the UnderStoreList endpoint, and adds the device's region
 * and coordinates when a province is known. BaseNetActivity drives the list: requestData builds
 * and signs each request, and onResponseSuccess either replaces the rows on a refresh or appends a
 * later page. Each row opens the store owner's page from its picture, or the BMapViewActivity
 * location screen from its route button.
 */
package com.sydetia.jiyili.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.TypeReference;
import com.common.android.adapter.AdapterViewHolder;
import com.common.android.adapter.RecyclerViewAdapter;
import com.common.android.utils.CommonUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sydetia.jiyili.MyApplication;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseNetActivity;
import com.sydetia.jiyili.config.Host;
import com.sydetia.jiyili.config.RequestCode;
import com.sydetia.jiyili.model.BaseResultModel;
import com.sydetia.jiyili.model.OutlineStoreModel;
import com.sydetia.jiyili.ui.usercenter.UserActiveListActivity;
import com.sydetia.jiyili.utils.DisplayImageUtils;
import com.sydetia.jiyili.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 线下门店列表
 */
public class OutStoreListActivity extends BaseNetActivity {

    /**
     * Shown instead of the list when a refresh returns no stores.
     */
    private View mLayoutDataNone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_store_list);
        setTitle("线下门店");
        mLayoutDataNone = findViewById(R.id.layout_data_none);
        initRecyclerView(R.id.id_recycler_view);
        // The first load is a refresh with showDialog set.
        requestData(true, true);
    }

    @Override
    public RecyclerViewAdapter getAdapter() {
        return new RecyclerViewAdapter<OutlineStoreModel>(R.layout.item_outlinestore) {
            @Override
            public void convert(final OutlineStoreModel model, AdapterViewHolder holder, int position) {
                holder.setText(R.id.tv_storetitle, model.getStoreName());
                holder.setText(R.id.tv_storeaddress, model.getShortDesc());
                SimpleDraweeView simpleDraweeView = (SimpleDraweeView) holder.getView(R.id.iv_storepic);
                DisplayImageUtils.displayCornersImage1X1(simpleDraweeView,
                        getResources().getDimensionPixelOffset(R.dimen.common_radius), model.getImageUrl(), true);
                // The store-type badge is visible only when the tag is 2.
                holder.getView(R.id.ll_store_type).setVisibility(CommonUtils.equals(2, model.getTag()) ? View.VISIBLE : View.GONE);

                simpleDraweeView.setOnClickListener(new View.OnClickListener() {//进入商家主页
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, UserActiveListActivity.class);
                        intent.putExtra("flag", 1);
                        intent.putExtra("user_id", model.getAgentUserId());
                        startActivity(intent);
                    }
                });
                holder.getView(R.id.btn_route).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, BMapViewActivity.class);
                        // The coordinates and the store name are passed under the plain keys
                        // "longitude", "latitude" and "address".
                        intent.putExtra("longitude", model.getLongitude());
                        intent.putExtra("latitude", model.getLatitude());
                        intent.putExtra("address", model.getStoreName());
                        startActivity(intent);
                    }
                });
            }
        };
    }

    @Override
    protected void requestData(boolean refresh, boolean showDialog) {
        super.requestData(refresh, showDialog);
        Map<String, Object> map = new HashMap<>();
        map.put("accessToken", mDBManager.getAccessToken());
        map.put("start", mStartIndex);
        // Pages hold 10 stores, starting at the inherited mStartIndex.
        map.put("length", 10);
        // Region and coordinates are sent only when a province is known; otherwise the request
        // carries no location fields at all.
        if (!CommonUtils.isEmpty(MyApplication.locationModel.getProvince())) {
            map.put("province", MyApplication.locationModel.getProvince());
            map.put("city", MyApplication.locationModel.getCity());
            map.put("area", MyApplication.locationModel.getDistrict());
            map.put("longitude", MyApplication.locationModel.getLongitude());
            map.put("latitude", MyApplication.locationModel.getLatitude());
        }
        // Only accessToken, start and length go into the sign; the location fields are not part of
        // it.
        map.put("sign", Utils.getSignData(map.get("accessToken"), map.get("start"), map.get("length")));
        requestHttpData(false, RequestCode.UnderStoreList, Host.UnderStoreList, map, showDialog,
                new TypeReference<BaseResultModel<List<OutlineStoreModel>>>() {
                });
    }

    @Override
    protected void onResponseSuccess(int requestCode, Object response) {
        super.onResponseSuccess(requestCode, response);
        if (requestCode == RequestCode.UnderStoreList) {
            // On a refresh, the empty view and the list swap visibility: zero stores shows
            // layout_data_none and hides the list. On later pages, an empty or null result leaves
            // the existing rows unchanged.
            List<OutlineStoreModel> list = parseResult(response, true);
            if (mRefresh) {
                mLayoutDataNone.setVisibility(CommonUtils.isEmpty(list) ? View.VISIBLE : View.GONE);
                mXRecyclerView.setVisibility(CommonUtils.isEmpty(list) ? View.GONE : View.VISIBLE);
                mAdapter.replaceAll(list);
            } else if (!CommonUtils.isEmpty(list)) {
                mAdapter.addAll(list);
            }
        }
    }
}
