/*
 * Shows the user's shopping cart grouped by merchant and lets them tick single items, whole
 * merchants or everything, change quantities, delete items and go to checkout. loadData fetches
 * the whole cart in one request, and onResponseSuccess hands the items to setOutRecyclerData,
 * which builds shopSortList: merchant groups that every later selection, total, delete and
 * back-press step reads and changes in place. Each tap changes flags on those shared models, then
 * calcAllAmounts recomputes the total and the outer adapter is told to redraw. On back, the
 * remaining cart is sent as Base64 JSON, or a clean request is sent if the cart became empty. A
 * successful reply posts a RefreshShopCar event, which this activity also handles by reloading.
 */
package com.sydetia.jiyili.ui.mall;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.common.android.adapter.AdapterViewHolder;
import com.common.android.adapter.RecyclerViewAdapter;
import com.common.android.utils.Base64Util;
import com.common.android.utils.CommonUtils;
import com.common.android.widget.ConfirmDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseNetActivity;
import com.sydetia.jiyili.config.Config;
import com.sydetia.jiyili.config.RequestCode;
import com.sydetia.jiyili.model.BaseResultModel;
import com.sydetia.jiyili.model.EventModel;
import com.sydetia.jiyili.model.GoodsUpdateModel;
import com.sydetia.jiyili.model.ShopCarModel;
import com.sydetia.jiyili.model.ShopSortModel;
import com.sydetia.jiyili.utils.DisplayImageUtils;
import com.sydetia.jiyili.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Cart screen whose state lives in shopSortList and the flags on its models; the two adapters only
 * render that state.
 */
public class ShopCarActivity extends BaseNetActivity implements View.OnClickListener {

    private TextView tv_title;
    private RecyclerView mRecyclerView;
    private RecyclerViewAdapter<ShopSortModel> mRecyclerViewAdapter;
    /**
     * Each bind of a merchant row creates a new inner adapter and stores it here, so this field
     * refers to the row bound most recently.
     */
    private RecyclerViewAdapter<ShopCarModel> mRecyclerViewAdapterInside;
    /**
     * Merchant groups in the order each merchant first appears in the server list. It is replaced
     * on every load, but selection, quantity and delete changes edit it in place.
     */
    private List<ShopSortModel> shopSortList = new ArrayList<>();
    private LinearLayout layout_data_none;

    private ImageView iv_select_all;
    private TextView tv_all_amount;
    private TextView tv_submit;
    /**
     * Kept in step with the select-all icon; selectAllGoods reads it to decide whether to check or
     * uncheck everything.
     */
    private boolean isSelectAllGoods;//是否全选

    /**
     * Compared with ShopCarModel.getIsValid() and stored on each group through setInvalid, where
     * INVALID means the group holds at least one expired item.
     */
    private static final int VALID = 1;//有效
    private static final int INVALID = 2;//失效
    private LinearLayout layout_bottom;
    /**
     * Set to true only when the loaded cart is empty and never reset; onBackPressed uses it to
     * skip a clean request for a cart that was empty from the start.
     */
    private boolean isEmpty = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before the first load so the RefreshShopCar events posted after update or
        // clean replies reach onEventMainThread; onDestroy unregisters.
        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_shopcar);

        initViews();
        // The adapters must exist before loadData, because setOutRecyclerData adds groups to
        // mRecyclerViewAdapter.
        initRecycler();
        loadData();

    }

    private void initViews() {
        mBackButton.setVisibility(View.VISIBLE);
        tv_title = (TextView) findViewById(R.id.tv_title_title);
        tv_title.setText("购物车");
        mRecyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        layout_data_none = (LinearLayout) findViewById(R.id.layout_data_none);
        iv_select_all = (ImageView) findViewById(R.id.iv_select_all);
        tv_all_amount = (TextView) findViewById(R.id.tv_all_amount);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        layout_bottom = (LinearLayout) findViewById(R.id.layout_bottom);
        tv_submit.setOnClickListener(this);
        iv_select_all.setOnClickListener(this);

        mRecyclerView.setFocusable(false);
    }

    /**
     * Asks for items 0 to 10000 so the whole cart arrives in one page. The sign covers the token,
     * user id, start and length in that order.
     */
    private void loadData() {
        Map<String, Object> map = new HashMap<>();
        map.put("accessToken", mDBManager.getAccessToken());
        map.put("userId", mDBManager.getUserId());
        map.put("start", 0);
        map.put("length", 10000);
        map.put("sign", Utils.getSignData(
                map.get("accessToken"),
                map.get("userId"),
                map.get("start"),
                map.get("length")
        ));

        requestHttpData(
                false,
                RequestCode.shoppingCartList,
                "https://api.shop.example/JiyiliClubAppService/api/mall/shoppingCartList",
                map,
                true,
                new TypeReference<BaseResultModel<List<ShopCarModel>>>() {
                });

    }

    @Override
    protected void onResponseSuccess(int requestCode, Object response) {
        super.onResponseSuccess(requestCode, response);

        // Request codes: shoppingCartList loads the cart, updateShopCar is the update sent on back,
        // cleanShopcar is the clean sent on back.
        if (requestCode == RequestCode.shoppingCartList) {
            // An empty or missing list shows the placeholder view instead of the list;
            // setOutRecyclerData still runs so the bottom bar is hidden.
            List<ShopCarModel> list = parseResult(response, true);

            if (CommonUtils.isEmpty(list)) {
                layout_data_none.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            } else {
                layout_data_none.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }

            setOutRecyclerData(list);

        } else if (requestCode == RequestCode.updateShopCar) {
            //更新缓存
            boolean flag = parseResultSuccess(response, true);
            if (flag) {
                EventBus.getDefault().post(new EventModel(EventModel.Event.RefreshShopCar));
            }

        } else if (requestCode == RequestCode.cleanShopcar) {
            //清空购物车
            boolean flag = parseResultSuccess(response, true);
            if (flag) {
                EventBus.getDefault().post(new EventModel(EventModel.Event.RefreshShopCar));
            }
        }
    }


    /**
     * Groups the flat item list by merchant. A first pass creates one group per distinct merchant
     * id. A second pass appends every item to its group in list order and marks a group INVALID if
     * any of its items is invalid. Items with merchant ids 5, 7, 5 and 9 give groups 5, 7 and 9,
     * and group 5 holds the first and third items.
     */
    private void setOutRecyclerData(List<ShopCarModel> list) {
        shopSortList = new ArrayList<>();
        // Called before filling so the bottom bar hides while the new list is empty, and again
        // after filling to show it.
        resetVisibility();

        if (CommonUtils.isEmpty(list)) {
            isEmpty = true;
        } else {

            int index = 0;
            ArrayList<Integer> IdList = new ArrayList<Integer>();
            for (int i = 0; i < list.size(); i++) {
                // The first item always opens a group. Later items open one only when their
                // merchant id is not yet in IdList.
                if (shopSortList.size() == 0) {
                    ShopSortModel model = new ShopSortModel();
                    model.setMerchantId(list.get(i).getMerchantId());
                    model.setMerchantName(list.get(i).getMerchantName());
                    List<ShopCarModel> shopCarList = new ArrayList<>();
                    model.setShopCarModelList(shopCarList);
                    shopSortList.add(model);
                    IdList.add(list.get(i).getMerchantId());
                } else {
                    if (IdList.indexOf(list.get(i).getMerchantId()) == -1) {
                        // index trails the last group, so the scan usually sees the previous group
                        // first, adds the new one and bumps index. On the next pass it reaches the
                        // group it just added, whose id matches, and stops. For 5, 7: index 0
                        // compares group 5 with 7 and adds group 7, then index 1 compares group 7
                        // with 7 and adds nothing.
                        for (int j = index; j < shopSortList.size(); j++) {
                            if (shopSortList.get(j).getMerchantId() != list.get(i).getMerchantId()) {
                                ShopSortModel model = new ShopSortModel();
                                model.setMerchantId(list.get(i).getMerchantId());
                                model.setMerchantName(list.get(i).getMerchantName());
                                List<ShopCarModel> shopCarList = new ArrayList<>();
                                model.setShopCarModelList(shopCarList);
                                shopSortList.add(model);
                                IdList.add(list.get(i).getMerchantId());
                                index++;
                            }
                        }
                    }
                }
            }

            //添加数据
            for (int i = 0; i < shopSortList.size(); i++) {
                boolean hasInvalid = false;
                ShopSortModel model = shopSortList.get(i);
                List<ShopCarModel> shopCarModelList = model.getShopCarModelList();

                for (int j = 0; j < list.size(); j++) {
                    if (model.getMerchantId() == list.get(j).getMerchantId()) {
                        if (list.get(j).getIsValid() == INVALID) {
                            //商品里有失效的
                            hasInvalid = true;
                        }
                        shopCarModelList.add(list.get(j));
                    }
                }
                if (hasInvalid) {
                    //该商家里面有失效商品
                    model.setInvalid(INVALID);
                } else {
                    model.setInvalid(VALID);
                }
            }

            resetVisibility();
            // addAll appends, so any earlier rows must already be cleared; onEventMainThread
            // clears the adapter before reloading for this reason.
            mRecyclerViewAdapter.addAll(shopSortList);
        }
    }

    /**
     * The outer rows are merchants. Each bound row builds its own inner list of items from the
     * group's model list, so changes to those models show after notifyDataSetChanged.
     */
    private void initRecycler() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerViewAdapter = new RecyclerViewAdapter<ShopSortModel>(R.layout.item_shopcar_out) {
            @Override
            public void convert(final ShopSortModel shopSortModel, AdapterViewHolder holder, int position) {
                holder.setText(R.id.tv_merchant_name, shopSortModel.getMerchantName());
                final ImageView iv_select_out = (ImageView) holder.getView(R.id.iv_out_select);
                View view = holder.getView(R.id.view);
                view.setBackgroundColor(getResources().getColor(R.color.bg_main));
                //设置是否选中
                if (shopSortModel.getInvalid() == INVALID) {
                    iv_select_out.setImageResource(R.mipmap.ic_invalid);
                } else {
                    if (shopSortModel.isSelected()) {
                        iv_select_out.setImageResource(R.mipmap.ic_pay_selected);
                    } else {
                        iv_select_out.setImageResource(R.mipmap.ic_pay_unselected);
                    }
                }

                iv_select_out.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps on a group holding an expired item are ignored here, and
                        // setOutChecked also returns early for such groups.
                        if (shopSortModel.getInvalid() != INVALID) {
                            setOutChecked(shopSortModel.getMerchantId());
                            calcAllAmounts();
                        }
                    }
                });

                //将数据存放到里面的item里面
                RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recycle_view);
                recyclerView.setLayoutManager(new LinearLayoutManager(ShopCarActivity.this));
                mRecyclerViewAdapterInside = new RecyclerViewAdapter<ShopCarModel>(R.layout.item_shopcar) {
                    @Override
                    public void convert(final ShopCarModel shopCarModel, AdapterViewHolder holder, final int position) {
                        final SimpleDraweeView simpleDraweeView = (SimpleDraweeView) holder.getView(R.id.img_goods);
                        final ImageView iv_in_select = (ImageView) holder.getView(R.id.iv_in_select);
                        holder.setText(R.id.tv_goods_title, shopCarModel.getGoodsTitle());
                        TextView tv_goods_color = (TextView) holder.getView(R.id.tv_goods_color);
                        LinearLayout layout_goods_count = (LinearLayout) holder.getView(R.id.layout_goods_count);
                        DisplayImageUtils.displayImage1X1(simpleDraweeView, shopCarModel.getImageUrl(), true);
                        View view = holder.getView(R.id.view_gap);
                        view.setBackgroundColor(getResources().getColor(R.color.bg_main));
                        //设置是否选中，失效的无法购买
                        if (CommonUtils.equals(INVALID, shopCarModel.getIsValid())) {
                            iv_in_select.setImageResource(R.mipmap.ic_invalid);
                            tv_goods_color.setTextColor(getResources().getColor(R.color.red));
                            tv_goods_color.setText("商品已失效，不能购买。");
                            layout_goods_count.setVisibility(View.GONE);

                        } else {
                            tv_goods_color.setTextColor(getResources().getColor(R.color.text_999));
                            layout_goods_count.setVisibility(View.VISIBLE);

                            // Colour and package texts are set only when an attribute name exists;
                            // otherwise the row keeps whatever tv_goods_color held before.
                            if (!CommonUtils.isEmpty(shopCarModel.getAttrName())) {
                                //该字段不为空，就将颜色和包设置为不同的颜色和包
                                holder.setText(R.id.tv_goods_color, shopCarModel.getAttrTitle());
                                holder.setText(R.id.tv_goods_package_count, shopCarModel.getAttrName());
                            }


                            holder.setText(R.id.tv_goods_price, "￥ " + CommonUtils.double2String(shopCarModel.getPrice()));
                            final TextView tv_count = (TextView) holder.getView(R.id.tv_counts);
                            tv_count.setText(String.valueOf(shopCarModel.getGoodsCount()));
                            if (shopCarModel.isChecked()) {
                                iv_in_select.setImageResource(R.mipmap.ic_pay_selected);
                            } else {
                                iv_in_select.setImageResource(R.mipmap.ic_pay_unselected);
                            }
                            iv_in_select.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setChecked(shopCarModel.getId());
                                    calcAllAmounts();
                                }
                            });
                            holder.getView(R.id.tv_minus).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The count is read from the displayed text, not the model,
                                    // and decrements stop at 1, so a quantity never drops below
                                    // one by tapping minus.
                                    if (CommonUtils.toInteger(tv_count.getText().toString().trim(), -1) != 1) {
                                        shopCarModel.setGoodsCount(CommonUtils.toInteger(tv_count.getText().toString().trim(), -1) - 1);
                                        tv_count.setText(String.valueOf(shopCarModel.getGoodsCount()));
                                        calcAllAmounts();
                                    }
                                }
                            });
                            holder.getView(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Increments have no upper bound here. The new count is
                                    // written to the model first so calcAllAmounts sees it.
                                    shopCarModel.setGoodsCount(CommonUtils.toInteger(tv_count.getText().toString().trim(), -1) + 1);
                                    tv_count.setText(String.valueOf(shopCarModel.getGoodsCount()));
                                    calcAllAmounts();
                                }
                            });
                        }
                    }
                };
                recyclerView.setAdapter(mRecyclerViewAdapterInside);
                recyclerView.setFocusable(false);
                // The inner list shows the group's own model list, so setChecked and setGoodsCount
                // edits are visible on the next bind.
                mRecyclerViewAdapterInside.replaceAll(shopSortModel.getShopCarModelList());

                holder.getView(R.id.tv_merchant_name).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ShopCarActivity.this, ShopDetailActivity.class);
                        intent.putExtra("merchant_id", shopSortModel.getMerchantId());
                        startActivity(intent);
                    }
                });

                mRecyclerViewAdapterInside.setOnItemLongClickListener(new RecyclerViewAdapter.OnItemLongClickListener() {
                    @Override
                    public void onItemLongClick(View view, final int position) {
                        // position is the item's index within this merchant's list at the moment
                        // of the long press. The confirm callback reads that index from the
                        // group's current list.
                        ConfirmDialog confirmDialog = new ConfirmDialog(ShopCarActivity.this, "确定删除该件商品吗？", new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirmClick() {
                                List<ShopCarModel> list = shopSortModel.getShopCarModelList();
                                // Deletion only changes local state. The server learns about it
                                // through the list sent in onBackPressed.
                                deleteGoods(list.get(position).getMerchantId(), list.get(position).getId());
                            }
                        });

                        confirmDialog.show();
                    }
                });

            }
        };
        mRecyclerView.setAdapter(mRecyclerViewAdapter);
    }

    /**
     * Flips every item of the chosen merchant to match the group's new selected state, then sets
     * the select-all icon to selected only when every group is selected. With groups A selected
     * and B not, the icon becomes unselected.
     */
    private void setOutChecked(int merchantId) {
        for (int i = 0; i < shopSortList.size(); i++) {
            if (shopSortList.get(i).getMerchantId() == merchantId) {
                if (shopSortList.get(i).getInvalid() == INVALID) {
                    // Leaving here skips the select-all update and the redraw, so nothing changes
                    // for a group holding expired items.
                    return;
                }
                List<ShopCarModel> list = shopSortList.get(i).getShopCarModelList();
                if (shopSortList.get(i).isSelected()) {
                    //全部选中
                    shopSortList.get(i).setSelected(false);
                    for (int j = 0; j < list.size(); j++) {
                        list.get(j).setChecked(false);
                    }
                } else {
                    //全部不选中
                    shopSortList.get(i).setSelected(true);
                    for (int j = 0; j < list.size(); j++) {
                        list.get(j).setChecked(true);
                    }
                }
            }
        }
        boolean hasUnselected = false;
        for (int j = 0; j < shopSortList.size(); j++) {
            if (!shopSortList.get(j).isSelected()) {
                hasUnselected = true;//没选的
            }
        }
        if (hasUnselected) {
            iv_select_all.setImageResource(R.mipmap.ic_pay_unselected);
            isSelectAllGoods = false;
        } else {
            iv_select_all.setImageResource(R.mipmap.ic_pay_selected);
            isSelectAllGoods = true;
        }
        mRecyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * Toggles the item with this id if it is valid. Expired items are never toggled. Each group is
     * then selected only when none of its items, expired ones included, is unchecked.
     */
    private void setChecked(int id) {
        boolean hasUncheckedValid = false;
        for (int i = 0; i < shopSortList.size(); i++) {
            boolean hasUnchecked = false;//是否有未选中的
            List<ShopCarModel> list = shopSortList.get(i).getShopCarModelList();
            for (int j = 0; j < list.size(); j++) {
                // Ids are matched across all groups, not just the tapped merchant, so every valid
                // item carrying this id is toggled.
                if (list.get(j).getId() == id && list.get(j).getIsValid() == VALID) {
                    if (list.get(j).isChecked()) {
                        list.get(j).setChecked(false);
                    } else {
                        list.get(j).setChecked(true);
                    }
                }
                if (!list.get(j).isChecked()) {
                    hasUnchecked = true;
                }
                if (list.get(j).getIsValid() == VALID && !list.get(j).isChecked()) {
                    hasUncheckedValid = true;
                }
            }
            if (hasUnchecked) {
                //存在未选中的商品，该商家不选中
                shopSortList.get(i).setSelected(false);
            } else {
                shopSortList.get(i).setSelected(true);
            }

            // hasUncheckedValid is not reset per merchant. After the last merchant it tells whether
            // any valid item anywhere is unchecked, and the icon set on earlier passes is overwritten.
            if (hasUncheckedValid) {
                iv_select_all.setImageResource(R.mipmap.ic_pay_unselected);
                isSelectAllGoods = false;
            } else {
                iv_select_all.setImageResource(R.mipmap.ic_pay_selected);
                isSelectAllGoods = true;
            }
        }
        mRecyclerViewAdapter.notifyDataSetChanged();

    }


    /*
    *计算所有选中商品的总金额
     */
    private void calcAllAmounts() {
        // Adds up price times count for every checked valid item with CommonUtils.mul and add.
        // Checked expired items add nothing. Two checked items at 12.5 times 2 and 3.0 times 1
        // give 28.0, which is shown after the yen sign through double2String.
        double allAmount = 0;
        for (int i = 0; i < shopSortList.size(); i++) {
            List<ShopCarModel> list = shopSortList.get(i).getShopCarModelList();
            for (int j = 0; j < list.size(); j++) {
                if (list.get(j).isChecked()) {
                    if (list.get(j).getIsValid() == INVALID) {
                        allAmount += 0;
                    } else {
                        double d = CommonUtils.mul(list.get(j).getPrice(), list.get(j).getGoodsCount());
                        allAmount = CommonUtils.add(allAmount, d);
                    }
                }
            }
        }
        tv_all_amount.setText(String.valueOf("￥" + CommonUtils.double2String(allAmount)));
    }

    /*
    *全选按钮点击事件
     */
    private void selectAllGoods() {
        // The branch depends on the flag value from before this call. Every group is marked
        // selected or unselected, including groups with expired items, but only valid items change
        // their checked state. With an empty list no icon changes and only the flag flips.
        for (int i = 0; i < shopSortList.size(); i++) {
            List<ShopCarModel> list = shopSortList.get(i).getShopCarModelList();
            if (isSelectAllGoods) {
                shopSortList.get(i).setSelected(false);
                iv_select_all.setImageResource(R.mipmap.ic_pay_unselected);
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).getIsValid() == VALID) {
                        list.get(j).setChecked(false);
                    }
                }
            } else {
                shopSortList.get(i).setSelected(true);
                iv_select_all.setImageResource(R.mipmap.ic_pay_selected);
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).getIsValid() == VALID) {
                        list.get(j).setChecked(true);
                    }
                }
            }
        }
        // The flag is flipped once after the loop so every group uses the same branch.
        if (isSelectAllGoods) {
            isSelectAllGoods = false;
        } else {
            isSelectAllGoods = true;
        }
        mRecyclerViewAdapter.notifyDataSetChanged();
    }

    /*
   *删除单独一件商品
    */
    private void deleteGoods(int merchantId, int id) {
        // A merchant with a single item is removed whole, without comparing the id. Otherwise the
        // item whose id matches is removed from that merchant's list.
        for (int i = 0; i < shopSortList.size(); i++) {
            if (shopSortList.get(i).getMerchantId() == merchantId) {
                if (shopSortList.get(i).getShopCarModelList().size() == 1) {
                    ShopSortModel shopSortModel = shopSortList.get(i);
                    shopSortList.remove(shopSortModel);
                } else {
                    // Starts as a fresh model so the variable is never null. When an id matches,
                    // the matching list entry replaces it before the removal.
                    ShopCarModel shopCarModel = new ShopCarModel();
                    for (int j = 0; j < shopSortList.get(i).getShopCarModelList().size(); j++) {
                        if (shopSortList.get(i).getShopCarModelList().get(j).getId() == id) {
                            shopCarModel = shopSortList.get(i).getShopCarModelList().get(j);
                        }
                    }
                    if (shopCarModel != null) {
                        shopSortList.get(i).getShopCarModelList().remove(shopCarModel);
                    }
                }
            }
        }

        // Recomputes each remaining group's flags. A group is INVALID if any item is expired. It
        // is selected when every valid item is checked, because here expired items do not count
        // against selection.
        for (int i = 0; i < shopSortList.size(); i++) {
            boolean hasInvalid = false;
            boolean hasUnchecked = false;
            ShopSortModel shopSortModel = shopSortList.get(i);
            List<ShopCarModel> list = shopSortList.get(i).getShopCarModelList();
            for (int j = 0; j < list.size(); j++) {
                if (list.get(j).getIsValid() == INVALID) {
                    hasInvalid = true;
                } else {
                    if (!list.get(j).isChecked()) {
                        hasUnchecked = true;
                    }
                }
            }
            if (hasInvalid) {
                //该商家里面有失效商品
                shopSortModel.setInvalid(INVALID);
            } else {
                shopSortModel.setInvalid(VALID);
            }

            if (hasUnchecked) {
                shopSortModel.setSelected(false);
            } else {
                shopSortModel.setSelected(true);
            }
        }

        if (CommonUtils.isEmpty(shopSortList)) {
            //列表里面没有数据时
            layout_data_none.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            layout_data_none.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }

        boolean hasUnselected = false;
        // An empty cart counts as not fully selected, so the select-all icon resets to unselected.
        if (CommonUtils.isEmpty(shopSortList)) {
            hasUnselected = true;
        } else {
            for (int j = 0; j < shopSortList.size(); j++) {
                if (!shopSortList.get(j).isSelected()) {
                    hasUnselected = true;//没选的
                }
            }
        }

        if (hasUnselected) {
            iv_select_all.setImageResource(R.mipmap.ic_pay_unselected);
            isSelectAllGoods = false;
        } else {
            iv_select_all.setImageResource(R.mipmap.ic_pay_selected);
            isSelectAllGoods = true;
        }
        // replaceAll rebinds every row, and the total and bottom bar are then refreshed to match
        // the shortened list.
        mRecyclerViewAdapter.replaceAll(shopSortList);
        calcAllAmounts();
        resetVisibility();

    }


    /**
     * 返回时提交购物车的修改
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first. The cart is then collected from shopSortList and the
        // update or clean request is sent.
        super.onBackPressed();
        //组装数据
        List<GoodsUpdateModel> list = new ArrayList<>();
        // Every remaining item goes into the update, checked or not and expired or not, with its
        // current count.
        for (int i = 0; i < shopSortList.size(); i++) {
            List<ShopCarModel> shopCarModelList = shopSortList.get(i).getShopCarModelList();
            for (int j = 0; j < shopCarModelList.size(); j++) {
                GoodsUpdateModel goodsUpdateModel = new GoodsUpdateModel();
                goodsUpdateModel.setId(shopCarModelList.get(j).getId());//购物车商品主键id
                goodsUpdateModel.setGoodsId(shopCarModelList.get(j).getGoodsId());
                goodsUpdateModel.setGoodsCount(shopCarModelList.get(j).getGoodsCount());//购物车商品数量
                goodsUpdateModel.setMerchantId(shopCarModelList.get(j).getMerchantId());//商家id
                // An attribute id of 0 is treated as "no attribute chosen", so the field is left
                // unset for that item.
                if (shopCarModelList.get(j).getGoodsAttrId() != 0) {
                    //选择了多种type的情况
                    goodsUpdateModel.setGoodsAttrId(shopCarModelList.get(j).getGoodsAttrId());
                }
                list.add(goodsUpdateModel);
            }
        }

        if (CommonUtils.isEmpty(list)) {
            // An empty list after load means the user deleted everything, so the server cart is
            // cleaned. A cart that was already empty when loaded sends nothing.
            if (!isEmpty) {
                cleanShopCar();
            }
        } else {
            String json = CommonUtils.toJSON(list);
            // getBytes uses the platform default charset before Base64 encoding.
            byte[] b = json.getBytes();//json转为byte[]
            String encodeJson = Base64Util.encode(b);//base64编码
            updateShopCar(encodeJson);
        }
    }


    /**
     * 更新购物车
     *
     * @param encodeJson base64编码后的商品列表
     */
    private void updateShopCar(String encodeJson) {
        Map<String, Object> map = new HashMap<>();
        map.put("accessToken", mDBManager.getAccessToken());
        map.put("userId", mDBManager.getUserId());
        map.put("goodsList", encodeJson);
        // The sign covers only the token and user id; goodsList is not part of it.
        map.put("sign", Utils.getSignData(map.get("accessToken"), map.get("userId")));
        requestHttpData(
                true,
                RequestCode.updateShopCar,
                "https://api.shop.example/JiyiliClubAppService/api/mall/shoppingCartUpdate",
                map,
                true,
                new TypeReference<BaseResultModel<Void>>() {
                });
    }

    /**
     * 清空购物车
     */
    private void cleanShopCar() {
        Map<String, Object> map = new HashMap<>();
        map.put("accessToken", mDBManager.getAccessToken());
        map.put("userId", mDBManager.getUserId());
        map.put("sign", Utils.getSignData(map.get("accessToken"), map.get("userId")));
        requestHttpData(true,
                RequestCode.cleanShopcar,
                "https://api.shop.example/JiyiliClubAppService/api/mall/shoppingCartClean",
                map,
                true,
                new TypeReference<BaseResultModel<Void>>() {
                });
    }


    /**
     * Collects checked items in group order. Unlike calcAllAmounts, it does not skip expired
     * items.
     */
    private List<ShopCarModel> getCheckedGoods() {
        List<ShopCarModel> list = new ArrayList<>();
        for (int i = 0; i < shopSortList.size(); i++) {
            List<ShopCarModel> shopCarModelList = shopSortList.get(i).getShopCarModelList();
            for (int j = 0; j < shopCarModelList.size(); j++) {
                if (shopCarModelList.get(j).isChecked()) {
                    list.add(shopCarModelList.get(j));
                }
            }
        }
        return list;
    }

    /**
     * 按钮点击监听
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                List<ShopCarModel> list = getCheckedGoods();
                if (CommonUtils.isEmpty(list)) {
                    showToast("请先选择要结算的商品");
                } else {
                    Intent intent = new Intent(this, ConfirmOrderActivity.class);
                    // The checked items go to the order screen as one serialized list, together
                    // with the submit flag.
                    intent.putExtra("model", (Serializable) list);
                    intent.putExtra("flag", Config.EXTRA_FLAG_ORDER_SUBMIT);
                    startActivity(intent);
                }
                break;
            case R.id.iv_select_all:
                // selectAllGoods only changes flags and icons, so the total is recomputed right
                // after it.
                selectAllGoods();
                calcAllAmounts();
                break;
        }
    }

    /*
   *重置购物车可见性
    */
    private void resetVisibility() {
        // The bottom bar with select-all, total and submit shows only while at least one merchant
        // group exists.
        if (CommonUtils.isEmpty(shopSortList)) {
            layout_bottom.setVisibility(View.GONE);
        } else {
            layout_bottom.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void onEventMainThread(EventModel eventModel) {
        if (eventModel != null) {
            if (eventModel.getEvent() == EventModel.Event.RefreshShopCar) {
                // The adapter is cleared before reloading because setOutRecyclerData appends with
                // addAll. The select-all flag, icon and total are reset to match the empty list.
                mRecyclerViewAdapter.clear();
                iv_select_all.setImageResource(R.mipmap.ic_pay_unselected);
                isSelectAllGoods = false;
                tv_all_amount.setText("￥0.00");
                loadData();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so a destroyed activity stops receiving cart
        // refresh events.
        EventBus.getDefault().unregister(this);
    }

}
