/*
 * Lists the user's delivery addresses in one of two modes chosen by the "flag" extra: managing
 * them, where a tap sets the default, or picking one for an order, where a tap sends the chosen
 * address over EventBus and closes the screen. All addresses are loaded in one request, and three
 * request codes share onResponseSuccess: list, delete and set-default. The delete and set-default
 * replies rely on fields written just before their requests (addressModel, list, addressId). A
 * long press deletes after confirmation. Each list bind and each successful set-default writes the
 * default address's contact details into mDBManager. An AddressListRefresh event reloads the list.
 */
package com.sydetia.jiyili.ui.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.common.android.adapter.AdapterViewHolder;
import com.common.android.adapter.RecyclerViewAdapter;
import com.common.android.utils.CommonUtils;
import com.common.android.widget.ConfirmDialog;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseNetActivity;
import com.sydetia.jiyili.config.Config;
import com.sydetia.jiyili.config.Constants;
import com.sydetia.jiyili.config.RequestCode;
import com.sydetia.jiyili.model.AddressModel;
import com.sydetia.jiyili.model.BaseResultModel;
import com.sydetia.jiyili.model.EventModel;
import com.sydetia.jiyili.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 地址管理界面，有两种模式：管理自己的收货地址(flag=1)、选择收货地址(flag=2)
 */
public class SelectAddressActivity extends BaseNetActivity implements View.OnClickListener{

    private TextView centerTextView,rightTextView;   //标题栏
    private LinearLayout mLayoutNoData;              //无数据显示
    /**
     * Written on each item click and read when the set-default reply arrives, to mark that id as
     * the default.
     */
    private int addressId;                                 //被选中的地址Id，进行数据更改
    /**
     * The adapter's data as captured at the last item click. It stays null until a click, and the
     * set-default reply then skips resetCheck.
     */
    private List<AddressModel> list;
    private int flag; //标志选择界面模式
    private String url;
    /**
     * The address confirmed for deletion. It is removed from the adapter only after the server
     * reports success.
     */
    private AddressModel addressModel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册EventBus，接收地址列表刷新事件
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_recyclerview);
        initRecyclerView(R.id.id_recycler_view);
        initViews();
        // 地址选择不需要下拉刷新和加载
        mXRecyclerView.setPullRefreshEnabled(false);
        mXRecyclerView.setLoadingMoreEnabled(false);
        requestData(false, true);
    }

    private void initViews() {
        // With the default of -1, neither mode matches: the title stays unset, item taps do
        // nothing, and the select icon keeps its layout visibility.
        flag = getIntent().getIntExtra("flag", -1);
        mBackButton.setVisibility(View.VISIBLE);
        centerTextView = (TextView) findViewById(R.id.tv_title_title);
        rightTextView = (TextView) findViewById(R.id.tv_title_right);
        mLayoutNoData = (LinearLayout) findViewById(R.id.layout_data_none);

        if(CommonUtils.equals(Config.EXTRA_FLAG_SET_DEFAULT_ADDRESS, flag))     //在我的界面中管理地址
        {
            centerTextView.setText("我的收货地址");
            url = "https://api.club.example/ClubAppService/api/user/addressList";
        }
        else if(CommonUtils.equals(Config.EXTRA_FLAG_SELECT_ADDRESS, flag))      //选择地址
        {
            centerTextView.setText("选择收货地址");
        }
        rightTextView.setText("新增");
        rightTextView.setOnClickListener(this);

        //长按删除此地址
        mAdapter.setOnItemLongClickListener(new RecyclerViewAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, final int position) {
                // 弹出确认框，在里面实现删除操作
                ConfirmDialog confirmDialog = new ConfirmDialog(SelectAddressActivity.this, "删除这个地址？", new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirmClick() {
                        // The adapter position is one above the data index. The item is kept in a
                        // field so the delete reply can remove it; the local addressId is separate
                        // from the field of the same name.
                        addressModel = (AddressModel) mAdapter.getDatas().get(position - 1);
                        int addressId = addressModel.getId();
                        deleteAddress(addressId);
                    }
                });
                confirmDialog.show();
            }
        });
    }

    @Override
    protected void requestData(boolean refresh, boolean showDialog) {
        super.requestData(refresh, showDialog);
        Map<String, Object> map = new HashMap<>();
        map.put("accessToken", mDBManager.getAccessToken());
        map.put("userId", mDBManager.getUserId());
        // A fixed start of 0 and length of 100 mean that only the first 100 addresses are ever
        // shown.
        map.put("start", 0);  //此处不分页
        map.put("length", 100);//一次性读100个收货地址
        map.put("sign", Utils.getSignData(map.get("accessToken"), map.get("userId"), map.get("start"), map.get("length")));
        requestHttpData(false, RequestCode.userAddressList, "https://api.club.example/ClubAppService/api/user/addressList", map, showDialog, new TypeReference<BaseResultModel<List<AddressModel>>>() {
        });
    }

    @Override
    public void onItemClickListener(View view, int position) {
        list = mAdapter.getDatas();
        AddressModel addressModel = list.get(position - 1);
        addressId = addressModel.getId();
        if(CommonUtils.equals(Config.EXTRA_FLAG_SET_DEFAULT_ADDRESS, flag)){
            //在地址管理界面
            setDefaultAddress(addressId);
        } else if(CommonUtils.equals(Config.EXTRA_FLAG_SELECT_ADDRESS, flag))
        {
            // In pick mode, the chosen model travels to subscribers as an AddressSelect event and
            // this screen closes at once.
            EventBus.getDefault().post(new EventModel(EventModel.Event.AddressSelect,addressModel));
            finish();
        }
    }

    /**
     * 设置被选定的地址状态为默认，使用地址id判断
     * @param addressId 地址id
     */
    public void setDefaultAddress(final int addressId){
        // Sends only the address id with token and user, signed over those three values. The local
        // update happens later, in resetCheck, once the reply reports success.
        Map<String, Object> map = new HashMap<>();
        map.put("accessToken", mDBManager.getAccessToken());
        map.put("userId", mDBManager.getUserId());
        map.put("id", addressId);
        map.put("sign", Utils.getSignData(map.get("accessToken"), map.get("userId"), map.get("id")));
        requestHttpData(true, RequestCode.setAddressDefault, "https://api.club.example/ClubAppService/api/user/setAddressDefault", map, true, new TypeReference<BaseResultModel<Void>>() {
        });
    }

    /**
     * 将指定id的地址设为默认，其余设为非默认，并更新本地保存的默认地址
     * @param list 数据源
     * @param defaultId 更改的项
     */
    private void resetCheck(List<AddressModel> list,int defaultId){

        // Marks exactly the matching id as default. For ids 3, 7 and 9 with defaultId 7, items 3
        // and 9 get NO, and 7 gets YES and its contact, phone and joined address are saved to
        // mDBManager.
        for (int i = 0; i < list.size(); i++)
        {
            if(list.get(i).getId()!=defaultId)
            {
                list.get(i).setIsDefault(Constants.NO);
            }
            else{
                list.get(i).setIsDefault(Constants.YES);
                //更新本地保存的默认地址
                mDBManager.setDefaultAddressId(list.get(i).getId());
                mDBManager.setContact(list.get(i).getContact());
                mDBManager.setContactPhone(list.get(i).getContactPhone());
                // The stored address is province code, city code, area code and street joined by
                // single spaces, the same format the list row shows.
                mDBManager.setDefaultAddress(list.get(i).getProvinceCode()+" "+list.get(i).getCityCode()+" "+list.get(i).getAreaCode()+" "+list.get(i).getAddress());
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResponseSuccess(int requestCode, Object response) {
        super.onResponseSuccess(requestCode, response);
        if (requestCode == RequestCode.userAddressList) {
            // The list is replaced wholesale, and the empty view is shown for an empty or null
            // result.
            List<AddressModel> list = parseResult(response, true);
            if (CommonUtils.isEmpty(list)) {
                mLayoutNoData.setVisibility(View.VISIBLE);
                mXRecyclerView.setVisibility(View.GONE);
            } else {
                mLayoutNoData.setVisibility(View.GONE);
                mXRecyclerView.setVisibility(View.VISIBLE);
            }
            mAdapter.replaceAll(list);
        }


        //删除地址
        else if (requestCode == RequestCode.deleteAddress) {
            boolean success = parseResultSuccess(response, true);
            if (success) {
                showToast("删除成功");
                //本地删除
                if(addressModel != null) {
                    mAdapter.remove(addressModel);
                }
            }
        }
        else if (requestCode == RequestCode.setAddressDefault) {
            boolean success = parseResultSuccess(response, true);
            if (success) {
                // Uses the list captured at click time, which is the adapter's own data, so the
                // changes show after notifyDataSetChanged.
                if(!CommonUtils.isEmpty(list))
                    resetCheck(list, addressId);
            }
        }
    }

    @Override
    public RecyclerViewAdapter getAdapter() {
        return new RecyclerViewAdapter<AddressModel>(R.layout.item_select_address) {
            @Override
            public void convert(final AddressModel addressModel, AdapterViewHolder holder, int position) {
                holder.setText(R.id.tv_name, addressModel.getContact());
                holder.setText(R.id.tv_phone, addressModel.getContactPhone());
                holder.setText(R.id.tv_address,addressModel.getProvinceCode()+" "+addressModel.getCityCode()+" "+addressModel.getAreaCode()+" "+addressModel.getAddress());
                final ImageView iv_select = (ImageView) holder.getView(R.id.iv_select);
                ImageView iv_edit = (ImageView) holder.getView(R.id.iv_edit);
                // The select icon only appears in manage mode, where it shows which address is the
                // default.
                if(CommonUtils.equals(Config.EXTRA_FLAG_SET_DEFAULT_ADDRESS, flag)){
                    iv_select.setVisibility(View.VISIBLE);
                } else if(CommonUtils.equals(Config.EXTRA_FLAG_SELECT_ADDRESS, flag))
                {
                    iv_select.setVisibility(View.GONE);
                }
                // Binding the default row also rewrites the locally stored default, so the saved
                // details follow each list reload.
                if(addressModel.getIsDefault()==Constants.YES)
                {
                    iv_select.setImageResource(R.mipmap.ic_pay_selected);
                    mDBManager.setDefaultAddressId(addressModel.getId());
                    mDBManager.setContact(addressModel.getContact());
                    mDBManager.setContactPhone(addressModel.getContactPhone());
                    mDBManager.setDefaultAddress(addressModel.getProvinceCode()+" "+addressModel.getCityCode()+" "+addressModel.getAreaCode()+" "+addressModel.getAddress());
                }
                else {
                    iv_select.setImageResource(R.mipmap.ic_pay_unselected);
                }
                // Opens the editor prefilled with this address, where the add button at the top
                // right opens it empty.
                iv_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(SelectAddressActivity.this,AddAddressActivity.class);
                        intent.putExtra("model",addressModel);
                        startActivity(intent);
                    }
                });
            }
        };
    }

    /**
     * Sends the id signed with token and user. The matching reply removes addressModel from the
     * adapter.
     */
    private void deleteAddress(final int addressId) {

        Map<String, Object> map = new HashMap<>();
        map.put("accessToken", mDBManager.getAccessToken());
        map.put("userId", mDBManager.getUserId());
        map.put("id", addressId);
        map.put("sign", Utils.getSignData(map.get("accessToken"), map.get("userId"), map.get("id")));
        requestHttpData(true, RequestCode.deleteAddress, "https://api.club.example/ClubAppService/api/user/deleteAddress", map, true, new TypeReference<BaseResultModel<Void>>() {
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_title_right:
                startActivity(new Intent(this, AddAddressActivity.class));
                break;
        }
    }
    @Subscribe
    public void onEventMainThread(EventModel eventModel) {
        // Only AddressListRefresh triggers a reload, and other events are ignored.
        if (eventModel != null) {
            if (eventModel.getEvent() == EventModel.Event.AddressListRefresh) {
                requestData(false, true);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
