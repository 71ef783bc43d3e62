/*
 * Hosts the earnings screen as two ProfitFragment pages, audio/video earnings and
 * recommended-merchant earnings, in a ViewPager tied to a TabLayout. Page changes update
 * currentPage. The withdraw-record button in the title bar forwards that value as the "flag"
 * extra, so the record screen knows which earnings type is open. The activity registers with
 * EventBus in onCreate and unregisters in onDestroy. While registered, a Withdraw event makes both
 * pages refresh.
 */
package com.sydetia.jiyili.ui.usercenter.profit;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.common.android.adapter.ListFragmentPagerAdapter;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseActivity;
import com.sydetia.jiyili.config.Constants;
import com.sydetia.jiyili.model.EventModel;
import com.sydetia.jiyili.ui.usercenter.profit.fragment.ProfitFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 收益列表
 * 音视频/推荐商户
 */

public class ProfitActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private String titles[];
    private TextView tv_title;
    /**
     * Holds the pages in tab order: index 0 is audio/video and index 1 is recommended merchants.
     * The titles array and the event handler both rely on this order.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ListFragmentPagerAdapter mAdapter;
    /**
     * Index of the selected page, 0 or 1. It starts at 0 to match the page the pager shows first.
     */
    private int currentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profit);
        EventBus.getDefault().register(this);
        initViews();
    }

    private void initViews() {
        mBackButton.setVisibility(View.VISIBLE);
        tv_title = (TextView) findViewById(R.id.tv_title_title);
        tv_title.setText(R.string.my_earnings);

        mRightTextView.setText(R.string.withdraw_record);
        mRightTextView.setOnClickListener(this);
        tabLayout = (TabLayout) findViewById(R.id.id_tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        // The titles are handed to the adapter alongside the fragment list, so both must stay in
        // the same order.
        titles = new String[]{"音视频收益", "推荐商户收益"};
        mFragments.add(ProfitFragment.getInstance(Constants.ProfitType.PROFIT_AUDIO));
        mFragments.add(ProfitFragment.getInstance(Constants.ProfitType.PROFIT_RECOMMEND));

        mAdapter = new ListFragmentPagerAdapter(getSupportFragmentManager(), mFragments);
        mAdapter.setPageTitle(titles);
        viewPager.setAdapter(mAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_right:
                Intent intent = new Intent(this, WithdrawRecordActivity.class);
                // The record screen receives the selected tab index, 0 or 1.
                // Withdraw2AliPayActivity sends 3 here for agent records.
                intent.putExtra("flag", currentPage);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Subscribe
    public void onEventMainThread(EventModel eventModel) {
        if (eventModel != null) {
            // Withdraw is posted after a successful withdrawal request, for example by
            // Withdraw2AliPayActivity. Both pages are asked to refresh so they reflect the new
            // balance.
            if (eventModel.getEvent() == EventModel.Event.Withdraw) {
                if (mFragments.get(0) != null) {
                    ((ProfitFragment) mFragments.get(0)).refreshData();
                }
                if (mFragments.get(1) != null) {
                    ((ProfitFragment) mFragments.get(1)).refreshData();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
