/*
 * Collects an Alipay account, holder name, phone number and amount, checks them locally and
 * submits a withdrawal request. The "profit_type" extra selects one of three balance kinds:
 * audio/video earnings, recommended-merchant earnings, or agent funds (3). initViews chooses the
 * apply and rule endpoints for that type and prefills the account fields saved after the last
 * successful withdrawal. onClick passes submission through the empty, phone and amount checks
 * before cashDraw sends the request. On a successful apply, onResponseSuccess posts a Withdraw
 * event, saves the account fields and opens the result screen. On a rule response it opens the
 * fee-rule page in a web view. A WithdrawSuccess event closes the screen.
 */
package com.sydetia.jiyili.ui.usercenter.profit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.common.android.utils.CommonUtils;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseNetActivity;
import com.sydetia.jiyili.config.Constants;
import com.sydetia.jiyili.config.RequestCode;
import com.sydetia.jiyili.model.BaseResultModel;
import com.sydetia.jiyili.model.EventModel;
import com.sydetia.jiyili.model.TempFileModel;
import com.sydetia.jiyili.ui.WebViewActivity;
import com.sydetia.jiyili.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 提现到支付宝
 */
public class Withdraw2AliPayActivity extends BaseNetActivity implements View.OnClickListener {
    private TextView tv_title;
    private EditText mEtAliPayAccount;
    private EditText mEtAccountName;
    private EditText mEtPhoneNumber;
    private EditText mEtmoney;
    private Button mBtnSubmit;
    /**
     * Available balance from the "withdraw_cash" extra, 0 if absent. The checks and the
     * withdraw-all button use only its truncated integer part.
     */
    private double cash;//现金余额
    private TextView tv_current_cash;
    private TextView tv_withdraw_all;
    private TextView tv_introduce;
    private int profitType;//1音视频收益 2推荐商户收益 3代理提现
    private String cashUrl;
    private String introduceUrl;
    private TextView mTvRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_to_alipay);
        EventBus.getDefault().register(this);
        initViews();

    }

    private void initViews() {
        mBackButton.setVisibility(View.VISIBLE);
        tv_title = (TextView) findViewById(R.id.tv_title_title);
        tv_title.setText("立即提现");

        mTvRight = (TextView) findViewById(R.id.tv_title_right);
        mEtAliPayAccount = (EditText) findViewById(R.id.et_alipay_account);
        mEtAccountName = (EditText) findViewById(R.id.et_account_name);
        mEtPhoneNumber = (EditText) findViewById(R.id.et_phone_number);
        mEtmoney = (EditText) findViewById(R.id.et_money);
        tv_current_cash = (TextView) findViewById(R.id.tv_current_cash);
        tv_withdraw_all = (TextView) findViewById(R.id.tv_withdraw_all);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        tv_introduce = (TextView) findViewById(R.id.tv_introduce);
        Intent intent = getIntent();
        profitType = intent.getIntExtra("profit_type", -1);
        cash = intent.getDoubleExtra("withdraw_cash", 0);
        if (CommonUtils.equals(profitType, Constants.ProfitType.PROFIT_AUDIO)) {//1音视频收益 2推荐商户收益 3代理提现
            cashUrl = "https://api.service.example/ClubAppService/api/user/finance/mediaCashDrawApply";
            introduceUrl = "https://api.service.example/ClubAppService/api/user/finance/mediaCashDrawRule";
        } else if (CommonUtils.equals(profitType, Constants.ProfitType.PROFIT_RECOMMEND)) {
            cashUrl = "https://api.service.example/ClubAppService/api/user/finance/goodsCashDrawApply";
            introduceUrl = "https://api.service.example/ClubAppService/api/user/finance/goodsCashDrawRule";
        } else if (CommonUtils.equals(profitType, 3)) {
            cashUrl = "https://api.service.example/ClubAppService/api/agent/cashDrawApply";
            introduceUrl = "https://api.service.example/ClubAppService/api/agent/cashDrawRule";
            mTvRight.setText("提现记录");
        }
        // Prefills the account fields from values stored after the last successful withdrawal,
        // then places the cursor at the end of each field.
        mEtAliPayAccount.setText(mDBManager.getAliPayAccount());
        mEtAccountName.setText(mDBManager.getAliPayAccountName());
        mEtPhoneNumber.setText(mDBManager.getAliPayAccountPhone());

        mEtAliPayAccount.setSelection(mDBManager.getAliPayAccount().length());
        mEtAccountName.setSelection(mDBManager.getAliPayAccountName().length());
        mEtPhoneNumber.setSelection(mDBManager.getAliPayAccountPhone().length());

        // When an account is already stored, focus moves straight to the amount field.
        if (!CommonUtils.isEmpty(mDBManager.getAliPayAccount())) {
            mEtmoney.requestFocus();
        }
        tv_current_cash.setText(String.valueOf("当前可提现余额" + CommonUtils.double2String(cash) + "元"));
        mBtnSubmit.setOnClickListener(this);
        tv_introduce.setOnClickListener(this);
        tv_withdraw_all.setOnClickListener(this);
        mTvRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // The checks run left to right and stop at the first empty field, so only one
                // prompt appears. The phone format check comes last.
                if (!checkNull(mEtAliPayAccount, "请输入支付宝账号") && !checkNull(mEtAccountName, "请输入姓名")
                        && !checkNull(mEtPhoneNumber, "请输入的手机号") && !checkNull(mEtmoney, "请输入提现金额")
                        && isValidPhoneNumber(mEtPhoneNumber)) {
                    String money = mEtmoney.getText().toString().trim();
                    // Only whole yuan count. A balance of 99.9 truncates to 99 and is refused;
                    // 250.75 becomes 250.
                    if ((int) cash < 100) {
                        showToast("可提现余额不足100元，暂不能提现");
                        return;
                    }
                    // -1 is passed as the fallback. If the helper returns it for an amount that is
                    // not an integer, that amount falls below 100 and is refused here.
                    if (CommonUtils.toInteger(money, -1) < 100) {
                        showToast("提现金额不得低于100元");
                        return;
                    }
                    // The amount is compared with the truncated balance. With 250.75 available,
                    // 250 passes and 251 is refused.
                    if (CommonUtils.toInteger(money, -1) > (int) cash) {
                        showToast("可提现余额不足");
                        return;
                    }
                    cashDraw();
                }
                break;
            case R.id.tv_introduce:
                getIntroduceUrl();
                break;
            case R.id.tv_withdraw_all:
                // Fills in the integer part of the balance, for example 250 for 250.75, so it
                // passes the check against (int) cash.
                mEtmoney.setText(String.valueOf((int) cash));
                mEtmoney.setSelection(mEtmoney.getText().length());
                break;
            case R.id.tv_title_right:
                Intent intent = new Intent(this, WithdrawRecordActivity.class);
                // 3 marks agent records. ProfitActivity passes its tab index in the same extra.
                intent.putExtra("flag", 3);
                startActivity(intent);
                break;
        }
    }

    private void cashDraw() {
        // The amount is sent as a float, while the checks in onClick read it as an integer.
        float capital = CommonUtils.toFloat(mEtmoney.getText().toString().trim(), -1);
        String cardBank = "支付宝";
        String cardNo = mEtAliPayAccount.getText().toString().trim();
        String userName = mEtAccountName.getText().toString().trim();
        String userPhone = mEtPhoneNumber.getText().toString().trim();
        String drawingRemarks = "";
        Map<String, Object> params = new HashMap<>();
        params.put("accessToken", mDBManager.getAccessToken());
        params.put("capital", capital);
        params.put("cardBank", cardBank);
        params.put("cardNo", cardNo);
        params.put("userName", userName);
        params.put("userPhone", userPhone);
        if (!CommonUtils.isEmpty(drawingRemarks)) {
            params.put("drawingRemarks", drawingRemarks);
        }
        // Non-agent types identify the user as userId. Agents send the same stored id under
        // agentId, and the sign takes whichever key was set, in the same position.
        if (!CommonUtils.equals(3, profitType)) {
            params.put("userId", mDBManager.getUserId());
            // The sign covers these seven values in this order. A parameter added to params is not
            // included in the signature unless it is also passed here.
            params.put("sign", Utils.getSignData(params.get("accessToken"), params.get("userId")
                    , params.get("capital"), params.get("cardBank"), params.get("cardNo")
                    , params.get("userName"), params.get("userPhone")));
        } else {
            params.put("agentId", mDBManager.getUserId());
            params.put("sign", Utils.getSignData(params.get("accessToken"), params.get("agentId")
                    , params.get("capital"), params.get("cardBank"), params.get("cardNo")
                    , params.get("userName"), params.get("userPhone")));
        }
        requestHttpData(true, RequestCode.CashDrawApply, cashUrl, params, true,
                new TypeReference<BaseResultModel<Boolean>>() {
                });
    }

    private void getIntroduceUrl() {
        Map<String, Object> params = new HashMap<>();
        params.put("accessToken", mDBManager.getAccessToken());
        params.put("sign", Utils.getSignData(params.get("accessToken")));
        requestHttpData(false, RequestCode.CashRule, introduceUrl, params, true,
                new TypeReference<BaseResultModel<TempFileModel>>() {
                });
    }

    @Override
    protected void onResponseSuccess(int requestCode, Object result) {
        super.onResponseSuccess(requestCode, result);
        if (requestCode == RequestCode.CashDrawApply) {
            // Nothing below runs unless the result parses as a success. The Withdraw event lets
            // ProfitActivity refresh both earnings pages.
            if (parseResultSuccess(result, true)) {
                EventBus.getDefault().post(new EventModel(EventModel.Event.Withdraw));
                // Account details are stored only after a successful request, so the next visit
                // prefills values the server accepted.
                mDBManager.setAliPayAccount(mEtAliPayAccount.getText().toString());
                mDBManager.setAliPayAccountName(mEtAccountName.getText().toString());
                mDBManager.setAliPayAccountPhone(mEtPhoneNumber.getText().toString().trim());
                Intent intent = new Intent(this, WithdrawResultActivity.class);
                intent.putExtra("bank_name", "支付宝");
                intent.putExtra("bankcard_number", mEtAliPayAccount.getText().toString().trim());
                // The result screen receives the amount as an integer, the same form the checks
                // used.
                intent.putExtra("withdraw_cash", CommonUtils.toInteger(mEtmoney.getText().toString().trim(), -1));
                startActivity(intent);
            }
        } else if (requestCode == RequestCode.CashRule) {
            // The rule endpoint returns a file URL, which opens in a web view titled for the
            // withdrawal type.
            TempFileModel fileModel = parseResult(result, true);
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("load_url", fileModel.getTempFileUrl());
            if (CommonUtils.equals(profitType, Constants.ProfitType.PROFIT_AUDIO)) {
                intent.putExtra("title", "音视频收益提现扣费协议");
            } else if (CommonUtils.equals(profitType, Constants.ProfitType.PROFIT_RECOMMEND)) {
                intent.putExtra("title", "推荐商户收益提现扣费协议");
            } else if (CommonUtils.equals(profitType, 3)) {
                intent.putExtra("title", "提现扣费说明");
            }
            startActivity(intent);
        }
    }

    @Subscribe
    public void onEventMainThread(EventModel eventModel) {
        if (eventModel != null) {
            // When a WithdrawSuccess event arrives, this form closes.
            if (eventModel.getEvent() == EventModel.Event.WithdrawSuccess) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


}
