/*
 * Bank-card withdrawal form. It requires bank name, holder name, card number and an amount, and
 * checks that the amount is a positive multiple of 100. It then opens the result screen with the
 * bank, card number and amount as extras, without sending any request itself. It registers with
 * EventBus in onCreate, unregisters in onDestroy, and closes itself when a WithdrawSuccess event
 * arrives.
 */
package com.sydetia.jiyili.ui.usercenter.profit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.common.android.utils.CommonUtils;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseNetActivity;
import com.sydetia.jiyili.model.EventModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 提现
 */
public class WithdrawActivity extends BaseNetActivity implements View.OnClickListener {
    private TextView tv_title;
    private EditText mEtBankName;
    private EditText mEtAccountName;
    private EditText mEtBankcardNumber;
    private EditText mEtmoney;
    private Button mBtnSubmit;
    private TextView tv_introduce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        EventBus.getDefault().register(this);
        initViews();
    }

    private void initViews() {
        mBackButton.setVisibility(View.VISIBLE);
        tv_title = (TextView) findViewById(R.id.tv_title_title);
        tv_title.setText("立即提现");
        mEtBankName = (EditText) findViewById(R.id.et_bank_name);
        mEtAccountName = (EditText) findViewById(R.id.et_account_name);
        mEtBankcardNumber = (EditText) findViewById(R.id.et_bank_card_number);
        mEtmoney = (EditText) findViewById(R.id.et_money);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        tv_introduce = (TextView) findViewById(R.id.tv_introduce);
        mBtnSubmit.setOnClickListener(this);
        tv_introduce.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // The checks stop at the first empty field, so only one prompt is shown at a time.
                if (!checkNull(mEtBankName, "请输入开户银行") && !checkNull(mEtAccountName, "请输入开户姓名")
                        && !checkNull(mEtBankcardNumber, "请输入银行卡号") && !checkNull(mEtmoney, "请输入提现金额")) {
                    // -1 is the fallback for input that is not read as an integer. The next check
                    // refuses it.
                    int money = CommonUtils.toInteger(mEtmoney.getText().toString().trim(), -1);
                    // 150 fails the multiple-of-100 test. 0 passes that test but fails money <= 0.
                    // 300 goes through.
                    if (money % 100 != 0 || money <= 0) {
                        showToast("提现金额有误！");
                        return;
                    }
                    Intent intent = new Intent(this, WithdrawResultActivity.class);
                    // The holder name is checked but not passed on. Only the bank, card number and
                    // amount reach the result screen.
                    intent.putExtra("bank_name", mEtBankName.getText().toString().trim());
                    intent.putExtra("bankcard_number", mEtBankcardNumber.getText().toString().trim());
                    intent.putExtra("withdraw_cash", money);
                    startActivity(intent);
                }
                break;
            case R.id.tv_introduce:
                showToast("正在开发中……");
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(EventModel eventModel) {
        if (eventModel != null) {
            // Closes the form once a WithdrawSuccess event is posted on the bus.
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
