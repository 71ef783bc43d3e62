/*
 * Hosts the message center as three tabs over a pager: chat, system notices and mall messages.
 * initViews builds the pages in title order and opens the tab named by the EXTRA_SELECTED extra.
 * onDestroy clears the cached system and mall message data.
 */
package com.sydetia.jiyili.ui.message;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.common.android.adapter.ListFragmentPagerAdapter;
import com.common.android.db.CacheHelper;
import com.sydetia.jiyili.MyApplication;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseNetActivity;
import com.sydetia.jiyili.config.Config;
import com.sydetia.jiyili.ui.message.fragment.MessageFragment;
import com.sydetia.jiyili.widget.ParentViewPager;

import java.util.ArrayList;

public class MessageActivity extends BaseNetActivity
{
    /**
     * Callers pass TAB_CHAT, TAB_SYSTEM or TAB_MALL under this key; the values are the page
     * indexes, in the order the pages are added.
     */
    public static final String EXTRA_SELECTED = "selected_tab";
    public static final int TAB_CHAT = 0;
    public static final int TAB_SYSTEM = 1;
    public static final int TAB_MALL = 2;
    private TabLayout tabLayout;
    private ParentViewPager viewPager;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private String[] titles;
    private ListFragmentPagerAdapter mAdapter;
    /**
     * initViews overwrites this with the intent extra, which defaults to TAB_CHAT, so the starting
     * value of 1 never picks the page.
     */
    private int tab = 1;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        initViews();
    }

    private void initViews()
    {
        tab = getIntent().getIntExtra(EXTRA_SELECTED, TAB_CHAT);

        mBackButton.setVisibility(View.VISIBLE);
        tv_title = (TextView) findViewById(R.id.tv_title_title);
        tv_title.setText(R.string.message_center);

        tabLayout = (TabLayout) findViewById(R.id.id_tablayout);
        viewPager = (ParentViewPager) findViewById(R.id.viewpager);
        titles = new String[]{"聊天", "系统通知", "商城消息"};
        // The chat page is the IM kit's conversation screen when MyApplication.mIMKit exists, and
        // a chat MessageFragment otherwise; either way it sits at index 0 so the titles line up.
        if (MyApplication.mIMKit != null)
        {
            mFragments.add(MyApplication.mIMKit.getConversationFragment());
        }
        else
        {
            mFragments.add(MessageFragment.getInstance(MessageFragment.TAB_CHAT));
        }
        mFragments.add(MessageFragment.getInstance(MessageFragment.TAB_SYSTEM));
        mFragments.add(MessageFragment.getInstance(MessageFragment.TAB_MALL));
        mAdapter = new ListFragmentPagerAdapter(getSupportFragmentManager(), mFragments);
        mAdapter.setPageTitle(titles);
        viewPager.setAdapter(mAdapter);
        viewPager.setCanScroll(false);
        // The tabs take their labels from the page titles set on the adapter above.
        tabLayout.setupWithViewPager(viewPager);

        viewPager.setCurrentItem(tab);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Both caches are cleared when the activity is destroyed, so cached system and mall
        // messages do not outlive this screen.
        CacheHelper.clear(this, Config.message_system_cache);
        CacheHelper.clear(this, Config.message_mall_cache);
    }
}
