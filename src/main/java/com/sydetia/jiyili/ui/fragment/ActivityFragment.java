/*
 * Shows three activity lists (all, friends, mine) as swipeable pages under a tab bar, plus a
 * button that opens the add-friend screen. onViewCreated builds the three child fragments in a
 * fixed order, and refreshList and deleteSuccess forward each call to all three pages by index.
 * The casts in those methods depend on that order: index 0 is ActivityAllListFragment, and indexes
 * 1 and 2 are ActivityListFragment. The forwarding methods need onViewCreated to have run first,
 * because mFragments is null until then.
 */
package com.sydetia.jiyili.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.common.android.adapter.ListFragmentPagerAdapter;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseFragment;
import com.sydetia.jiyili.model.TidingModel;
import com.sydetia.jiyili.ui.active.ActivityAllListFragment;
import com.sydetia.jiyili.ui.active.ActivityListFragment;
import com.sydetia.jiyili.ui.active.AddFriendActivity;

import java.util.ArrayList;

/**
 * @ClassName: ActivityFragment
 * @Description: 活动（全部、好友、我的）
 */
public class ActivityFragment extends BaseFragment implements View.OnClickListener {

    /**
     * TAB_FRIENDS and TAB_MINE are passed to ActivityListFragment.getInstance to build the friends
     * page and the mine page.
     */
    public static final int TAB_ALL = 1;
    public static final int TAB_FRIENDS = 2;
    public static final int TAB_MINE = 3;
    private ArrayList<Fragment> mFragments;
    private ListFragmentPagerAdapter mAdapter;
    private ViewPager mViewpager;
    private TabLayout mTab;
    private String[] titles;

    private ImageView iv_addfriend;


    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with a null root, so the layout's root layout_ attributes are not
        // resolved against the container.
        return inflater.inflate(R.layout.fragment_activity, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls the private overload, which wires up the views that the protected initView
        // inflated.
        initView(view);
    }

    private void initView(View view) {
        mTab = (TabLayout) view.findViewById(R.id.id_tablayout);
        mViewpager = (ViewPager) view.findViewById(R.id.id_viewpager);
        // The titles follow the same order as mFragments, and the tab labels come from pairing the
        // two by position.
        titles = new String[]{"全部", "好友", "我的"};
        mFragments = new ArrayList<>();
        mFragments.add(new ActivityAllListFragment());
        mFragments.add(ActivityListFragment.getInstance(TAB_FRIENDS));
        mFragments.add(ActivityListFragment.getInstance(TAB_MINE));
        // The child fragment manager is used because the pages are nested inside this fragment.
        mAdapter = new ListFragmentPagerAdapter(getChildFragmentManager(), mFragments);
        mAdapter.setPageTitle(titles);
        mViewpager.setAdapter(mAdapter);
        // The tabs take their labels from the adapter's page titles, so setPageTitle has to run
        // before this.
        mTab.setupWithViewPager(mViewpager);
        // With three pages, a limit of 3 keeps every page alive, so the refresh and delete calls
        // below reach pages the user has not scrolled to.
        mViewpager.setOffscreenPageLimit(3);

        iv_addfriend = (ImageView) view.findViewById(R.id.iv_addfriend);
        iv_addfriend.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_addfriend:
                Intent intent = new Intent(getContext(), AddFriendActivity.class);
                startActivity(intent);
                break;

        }
    }

    /*刷新列表*/
    public void refreshList(TidingModel tidingModel) {
        // Calling this before onViewCreated throws a NullPointerException, because mFragments is
        // only assigned in initView.
        if (mFragments.get(0) != null) {
            ((ActivityAllListFragment) mFragments.get(0)).refreshList(tidingModel);
        }
        if (mFragments.get(1) != null) {
            ((ActivityListFragment) mFragments.get(1)).refreshList(tidingModel);
        }
        if (mFragments.get(2) != null) {
            ((ActivityListFragment) mFragments.get(2)).refreshList(tidingModel);
        }
    }

    public void refreshList() {
        if (mFragments.get(0) != null) {
            ((ActivityAllListFragment) mFragments.get(0)).refreshList();
        }
        if (mFragments.get(1) != null) {
            ((ActivityListFragment) mFragments.get(1)).refreshList();
        }
        if (mFragments.get(2) != null) {
            ((ActivityListFragment) mFragments.get(2)).refreshList();
        }
    }

    /**
     * Passes the same tiding id to every page.
     */
    public void deleteSuccess(int tidingId) {
        if (mFragments.get(0) != null) {
            ((ActivityAllListFragment) mFragments.get(0)).deleteSuccess(tidingId);
        }
        if (mFragments.get(1) != null) {
            ((ActivityListFragment) mFragments.get(1)).deleteSuccess(tidingId);
        }
        if (mFragments.get(2) != null) {
            ((ActivityListFragment) mFragments.get(2)).deleteSuccess(tidingId);
        }
    }
}
