/*
 * Shows the withdrawable balance of one profit account and the first ten entries of its income and
 * withdrawal flow; the account is chosen by the profit_type argument given to getInstance.
 * onViewCreated reads the type, sets the two endpoints and click listeners, builds the list
 * adapter, and then sends the balance and flow-list requests. Both responses arrive in
 * onResponseSuccess and are told apart by request code. The balance is kept in cash and gates the
 * withdraw button, both in its look and in onClick, with 100 as the minimum. refreshData sends
 * both requests again.
 */
package com.sydetia.jiyili.ui.usercenter.profit.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.common.android.adapter.AdapterViewHolder;
import com.common.android.adapter.RecyclerViewAdapter;
import com.common.android.adapter.SpacesItemDecoration;
import com.common.android.utils.CommonUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseFragment;
import com.sydetia.jiyili.config.Constants;
import com.sydetia.jiyili.config.RequestCode;
import com.sydetia.jiyili.model.AccountBalanceModel;
import com.sydetia.jiyili.model.BaseResultModel;
import com.sydetia.jiyili.model.ProfitModel;
import com.sydetia.jiyili.ui.usercenter.profit.ProfitListActivity;
import com.sydetia.jiyili.ui.usercenter.profit.Withdraw2AliPayActivity;
import com.sydetia.jiyili.utils.DisplayImageUtils;
import com.sydetia.jiyili.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//媒主收益、供货商收益
public class ProfitFragment extends BaseFragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    private int profitType;
    /**
     * Both URLs are set only for PROFIT_AUDIO or PROFIT_RECOMMEND; any other profit type leaves
     * them null.
     */
    private String urlAccountBalance, urlIncomeFlowList;
    private TextView tv_profit_record, tv_withdraw,tv_withdraw_rightnow;
    private RecyclerViewAdapter mAdapter;
    /**
     * Holds the latest balance from the AccountBalance response; it stays 0 until that response
     * arrives, so the withdraw click is refused before then.
     */
    private double cash;
    private LinearLayout mLayoutDtaNone;
    /**
     * The type travels in the fragment arguments, which Android keeps when it recreates the
     * fragment, so onViewCreated can read it back.
     */
    public static ProfitFragment getInstance(int profitType) {
        ProfitFragment fragment = new ProfitFragment();
        Bundle data = new Bundle();
        data.putInt("profit_type", profitType);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so layout parameters on the XML root are not
        // applied.
        return inflater.inflate(R.layout.fragment_profit, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, profitType keeps its default of 0.
        if (bundle != null) {
            profitType = bundle.getInt("profit_type");
        }
        // initView must run before initRecycler and both loads, because they use the views and
        // URLs it sets.
        initView(view);
        initRecycler();
        loadAccountBalance();
        loadFlowListData();
    }

    private void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        tv_profit_record = (TextView) view.findViewById(R.id.tv_profit_record);
        tv_withdraw = (TextView) view.findViewById(R.id.tv_withdraw);
        tv_withdraw_rightnow = (TextView) view.findViewById(R.id.tv_withdraw_rightnow);
        mLayoutDtaNone = (LinearLayout) view.findViewById(R.id.layout_data_none);
        if (CommonUtils.equals(profitType,Constants.ProfitType.PROFIT_AUDIO)){
            urlAccountBalance= "https://api.service.example/JiyiliClubAppService/api/user/finance/mediaAccountBalance";  //发布商收益余额
            urlIncomeFlowList="https://api.service.example/JiyiliClubAppService/api/user/finance/mediaIncomeFlowList";  //发布商收益记录
        }else if(CommonUtils.equals(profitType,Constants.ProfitType.PROFIT_RECOMMEND)){
            urlAccountBalance= "https://api.service.example/JiyiliClubAppService/api/user/finance/goodsAccountBalance";
            urlIncomeFlowList="https://api.service.example/JiyiliClubAppService/api/user/finance/goodsIncomeFlowList";
        }
        tv_profit_record.setOnClickListener(this);
        tv_withdraw_rightnow.setOnClickListener(this);
    }
    private void loadAccountBalance(){
        Map<String,Object> map=new HashMap<>();
        map.put("accessToken",mDBManager.getAccessToken());
        map.put("userId",mDBManager.getUserId());
        // The sign covers accessToken and then userId, read from the map after both are put.
        map.put("sign",Utils.getSignData(map.get("accessToken"),map.get("userId")));
        requestHttpData(false, RequestCode.AccountBalance,urlAccountBalance,map,true,
                new TypeReference<BaseResultModel<AccountBalanceModel>>(){});
    }
    private void loadFlowListData(){
        Map<String,Object> map=new HashMap<>();
        map.put("accessToken",mDBManager.getAccessToken());
        map.put("userId",mDBManager.getUserId());
        // Only the first page is fetched (start 0, length 10); this fragment does not page
        // further.
        map.put("start",0);
        map.put("length",10);
        map.put("sign",Utils.getSignData(map.get("accessToken"),map.get("userId"),map.get("start"),map.get("length")));
        requestHttpData(false, RequestCode.IncomeFlowList,urlIncomeFlowList,map,true,
                new TypeReference<BaseResultModel<List<ProfitModel>>>(){});
    }
    @Override
    protected void onResponseSuccess(int requestCode, Object result) {
        super.onResponseSuccess(requestCode, result);
        // RequestCode.AccountBalance (balance) and RequestCode.IncomeFlowList (flow list) tell the
        // two parallel responses apart.
        if (requestCode == RequestCode.AccountBalance) {
            AccountBalanceModel accountBalanceModel = parseResult(result, true);
              // A null model leaves both the shown amount and the button style from any earlier
              // response unchanged.
              if(accountBalanceModel!=null){
                  cash=accountBalanceModel.getTotalCapital();    //可提现余额
                  tv_withdraw.setText(CommonUtils.double2String(cash));
                  // A balance of 99.5 gets the gray style and 100 gets the active style, matching
                  // the check in onClick.
                  if(accountBalanceModel.getTotalCapital()<100){
                      tv_withdraw_rightnow.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_withdraw_gray));
                      tv_withdraw_rightnow.setTextColor(getActivity().getResources().getColor(R.color.bg_line_dark));
                  }else{
                      tv_withdraw_rightnow.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_withdraw));
                      tv_withdraw_rightnow.setTextColor(getActivity().getResources().getColor(R.color.text_selected));
                  }
              }
        } else if (requestCode == RequestCode.IncomeFlowList) {
            List<ProfitModel> profitModels = parseResult(result, true);
            if(CommonUtils.isEmpty(profitModels)){
                mLayoutDtaNone.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }else{
                mLayoutDtaNone.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
             // mAdapter already exists because initRecycler runs before the requests; replaceAll
             // on an empty result clears the old rows.
             mAdapter.replaceAll(profitModels);
        }
    }

    private void initRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        SpacesItemDecoration decoration = new SpacesItemDecoration(getContext().getResources().getDimensionPixelOffset(R.dimen.divider_height));
        recyclerView.addItemDecoration(decoration);
        // Turning off the item animator means replaceAll redraws the rows without change
        // animations.
        recyclerView.setItemAnimator(null);
        mAdapter=new RecyclerViewAdapter<ProfitModel>(R.layout.item_profit) {
            @Override
            public void convert(ProfitModel profitModel, AdapterViewHolder holder, int position) {
                holder.setText(R.id.tv_content,profitModel.getNickName()+"-"+profitModel.getRemarks());  //昵称+收益原因
                String date = CommonUtils.formatUTC(profitModel.getInsTime(), "yyyy-MM-dd");
                holder.setText(R.id.tv_date,date);
                TextView textView_detail=(TextView)holder.getView(R.id.tv_detail);
                // Entries of the withdraw income type show a red minus amount; every other type
                // shows a plus amount in dark text.
                if(CommonUtils.equals(Constants.ProfitIncomeType.PROFIT_INCOME_WITHDRAW,profitModel.getIncomeType())){   //提现
                    textView_detail.setText(String.valueOf("-"+CommonUtils.double2String(profitModel.getCapital())));
                    textView_detail.setTextColor(ProfitFragment.this.getResources().getColor(R.color.red));
                }else{                                                          //收益
                    textView_detail.setText(String.valueOf("+"+CommonUtils.double2String(profitModel.getCapital())));
                    textView_detail.setTextColor(ProfitFragment.this.getResources().getColor(R.color.text_dark));
                }
                SimpleDraweeView simpleDraweeView=(SimpleDraweeView)holder.getView(R.id.img_header);
                DisplayImageUtils.displayCircleImage(simpleDraweeView,profitModel.getImageUrl());

            }
        };
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_profit_record:
                Intent intent = new Intent(getActivity(), ProfitListActivity.class);
                intent.putExtra("profit_type", profitType);
                startActivity(intent);
                break;
            case R.id.tv_withdraw_rightnow:
                // The cast truncates the balance, so 99.99 becomes 99 and is refused, while 100.4
                // becomes 100 and is allowed; for positive balances this agrees with the <100
                // styling check.
                if ((int)cash<100){ //可提现余额小于100，暂不能提现
                    showToast("可提现余额不足100元，暂不能提现");
                    return;
                }
                intent = new Intent(getActivity(), Withdraw2AliPayActivity.class);
                intent.putExtra("profit_type", profitType);
                // The balance is passed as a double extra under withdraw_cash.
                intent.putExtra("withdraw_cash",cash);  //可提现余额
                startActivity(intent);
                break;
        }

    }

    @Override
    public void refreshData() {
        loadAccountBalance();
        loadFlowListData();
    }
}
