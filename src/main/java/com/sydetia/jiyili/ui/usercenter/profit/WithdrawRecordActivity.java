/*
 * Shows a paged list of withdrawal records for one of three account kinds, chosen by the "flag"
 * Intent extra. onCreate sets up the recycler, then initViews reads the flag and picks the title
 * and endpoint, and only then does requestData send the first page; that order matters because
 * requestData reads url and currentPage. Each response carrying the DrawFlowList code is parsed
 * into WithdrawRecordModel items, which either replace the list on a refresh (toggling the empty
 * placeholder) or are appended for later pages. getAdapter supplies the row binding that turns
 * each record's status code into a label and a color.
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
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseNetActivity;
import com.sydetia.jiyili.config.RequestCode;
import com.sydetia.jiyili.model.BaseResultModel;
import com.sydetia.jiyili.model.WithdrawRecordModel;
import com.sydetia.jiyili.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//提现记录
public class WithdrawRecordActivity extends BaseNetActivity {
    private LinearLayout layout_data_none;
    private TextView tv_title;
    private int currentPage;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawrecord);
        initRecyclerView(R.id.id_recycler_view);
        initViews();
        requestData(true, true);
    }

    private void initViews() {
        // Flag 0 selects media records, 1 selects goods records and 3 selects agent records; a
        // missing extra gives -1, which matches no branch, so both url and the title keep their
        // earlier values.
        currentPage = getIntent().getIntExtra("flag", -1);
        mBackButton.setVisibility(View.VISIBLE);
        tv_title = (TextView) findViewById(R.id.tv_title_title);
        layout_data_none = (LinearLayout) findViewById(R.id.layout_data_none);
        if (currentPage == 0) {
            tv_title.setText(R.string.withdraw_media_record);
            url = "https://api.service.example/JiyiliClubAppService/api/user/finance/mediaDrawingFlowList";  //提现记录
        } else if (currentPage == 1) {
            tv_title.setText(R.string.withdraw_goods_record);
            url = "https://api.service.example/JiyiliClubAppService/api/user/finance/goodsDrawingFlowList";
        }else if(currentPage==3){
            tv_title.setText("提现记录");
            url = "https://api.service.example/JiyiliClubAppService/api/agent/cashDrawList";
        }

    }

    protected void requestData(boolean isRefresh, boolean isShowDialog) {
        super.requestData(isRefresh, isShowDialog);
        Map<String, Object> map = new HashMap<>();
        map.put("accessToken", mDBManager.getAccessToken());

        // The row offset comes from the inherited mStartIndex, and each request asks for 10 rows.
        map.put("start", mStartIndex);
        map.put("length", 10);
        // Agent records (flag 3) send the user id under agentId instead of userId, and the sign
        // covers whichever key is used, in the order token, id, start, length.
        if(currentPage!=3) {
            map.put("userId", mDBManager.getUserId());
            // The sign is built from values already in the map, so any parameter change has to
            // happen before this line or the signature will not match.
            map.put("sign", Utils.getSignData(map.get("accessToken"), map.get("userId"), map.get("start"), map.get("length")));
        }else{
            map.put("agentId", mDBManager.getUserId());
            map.put("sign", Utils.getSignData(map.get("accessToken"), map.get("agentId"), map.get("start"), map.get("length")));
        }
        // RequestCode.DrawFlowList is the one onResponseSuccess filters on.
        requestHttpData(false, RequestCode.DrawFlowList, url,
                map, isShowDialog, new TypeReference<BaseResultModel<List<WithdrawRecordModel>>>() {
                });
    }

    @Override
    protected void onResponseSuccess(int requestCode, Object result) {
        super.onResponseSuccess(requestCode, result);
        if (requestCode == RequestCode.DrawFlowList) {

            List<WithdrawRecordModel> withdrawRecordModels = parseResult(result, true);
            // The inherited mRefresh flag decides between replacing the rows and appending to
            // them.
            if (mRefresh) {
                if (CommonUtils.isEmpty(withdrawRecordModels)) {
                    layout_data_none.setVisibility(View.VISIBLE);
                    mXRecyclerView.setVisibility(View.GONE);
                } else {
                    mXRecyclerView.setVisibility(View.VISIBLE);
                    layout_data_none.setVisibility(View.GONE);
                }
                // replaceAll also runs on an empty result, which clears rows left from an earlier
                // load while the placeholder is shown.
                mAdapter.replaceAll(withdrawRecordModels);
            } else {
                // On a later page, an empty or null result leaves the existing rows untouched.
                if (!CommonUtils.isEmpty(withdrawRecordModels)) {
                    mAdapter.addAll(withdrawRecordModels);
                }
            }
        }
    }

    @Override
    public RecyclerViewAdapter getAdapter() {
        return new RecyclerViewAdapter<WithdrawRecordModel>(R.layout.item_withdrawrecord) {
            @Override
            public void convert(WithdrawRecordModel data, AdapterViewHolder holder, int position) {
                holder.setText(R.id.tv_withdraw_count, CommonUtils.double2String(data.getCapital()));
                TextView textView = (TextView) holder.getView(R.id.tv_status);
                // Status 1 is shown as in progress, 2 as approved, 3 as rejected, 11 as paid and
                // 12 as payment failed, each with its own color; any other code sets neither text
                // nor color.
                if (CommonUtils.equals(1, data.getDrawingSts())) {
                    textView.setText("提现中");
                    textView.setTextColor(WithdrawRecordActivity.this.getResources().getColor(R.color.text_selected));
                } else if (CommonUtils.equals(2, data.getDrawingSts())) {
                    textView.setText("审核通过");
                    textView.setTextColor(WithdrawRecordActivity.this.getResources().getColor(R.color.text_white));
                } else if (CommonUtils.equals(3, data.getDrawingSts())) {
                    textView.setText("审核不通过");
                    textView.setTextColor(WithdrawRecordActivity.this.getResources().getColor(R.color.red));
                } else if (CommonUtils.equals(11, data.getDrawingSts())) {
                    textView.setText("打款成功");
                    textView.setTextColor(WithdrawRecordActivity.this.getResources().getColor(R.color.text_white));
                } else if (CommonUtils.equals(12, data.getDrawingSts())) {
                    textView.setText("打款失败");
                    textView.setTextColor(WithdrawRecordActivity.this.getResources().getColor(R.color.red));
                }
                holder.setText(R.id.tv_reason,data.getAuditRemarks());
                // Only the date part of insTime is shown, formatted through formatUTC as
                // yyyy-MM-dd.
                holder.setText(R.id.tv_time, CommonUtils.formatUTC(data.getInsTime(), "yyyy-MM-dd"));
            }
        };
    }
}
