/*
 * Confirms a submitted withdrawal. It shows the card number and amount taken from the launching
 * Intent, together with an expected arrival date three days from now. Leaving the screen, either
 * through the OK button or the back key, posts a WithdrawSuccess event on the default EventBus for
 * subscribers.
 */
package com.sydetia.jiyili.ui.usercenter.profit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.common.android.utils.CommonUtils;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseActivity;
import com.sydetia.jiyili.model.EventModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

//提现成功
public class WithdrawResultActivity extends BaseActivity implements View.OnClickListener {
    private String bankName;
    private String cardNumber;
    private TextView mTvCardNumber;
    private TextView mTvMoney;
    private Button mBtnOk;
    private TextView tv_title,tv_time;
    private int money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawresult);
        assignViews();

    }

    private void assignViews() {
       Intent intent= getIntent();
        bankName=intent.getStringExtra("bank_name");
        cardNumber=intent.getStringExtra("bankcard_number");
        // The amount is read as an int, with -1 when the extra is absent, and is then shown
        // through double2String after a yuan sign.
        money=intent.getIntExtra("withdraw_cash",-1);
        mBackButton.setVisibility(View.VISIBLE);
        tv_title=(TextView)findViewById(R.id.tv_title_title);
        tv_title.setText("立即提现");
        mTvCardNumber = (TextView) findViewById(R.id.tv_card_number);
        mTvMoney = (TextView) findViewById(R.id.tv_money);
        mBtnOk = (Button) findViewById(R.id.btn_ok);
        tv_time=(TextView)findViewById(R.id.tv_time);
        // The getDate result in yyyy-MM-dd form is placed between the 预计 prefix and the 日到账
        // suffix.
        tv_time.setText(String.valueOf("预计"+getDate()+"日到账"));
        mTvCardNumber.setText(cardNumber);
        mTvMoney.setText(String.valueOf("￥"+ CommonUtils.double2String(money)));
        mBtnOk.setOnClickListener(this);
    }

    //提现成功，日期加3天
    private String getDate(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();//获取当前时间
        Calendar ca = Calendar.getInstance();
        ca.setTime(date);//进行时间赋值
        // Calendar.add rolls over months and years, so the 30th of a 30-day month plus 3 days
        // gives the 3rd of the next month.
        ca.add(Calendar.DATE, 3);//给时间加上3天
        date = ca.getTime();
        return sdf.format(date);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                // The event is posted before finish; onBackPressed posts the same event, so each
                // way of leaving the screen sends it once.
                EventBus.getDefault().post(new EventModel(EventModel.Event.WithdrawSuccess));
                finish();
                break;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        EventBus.getDefault().post(new EventModel(EventModel.Event.WithdrawSuccess));
    }
}
