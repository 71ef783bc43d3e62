/*
 * Hosts the member's four main tabs as fragments in one container and switches them by hiding and
 * showing, not by replacing. A central publish button opens a popup for text, video or photo
 * posts. On creation it reuses fragments the FragmentManager restored, shows the home tab,
 * registers for EventBus, binds the push alias, logs into the IM service and starts locating.
 * EventBus events and location results reach only tab fragments whose views exist, and Logout or
 * CloseAll finish the activity.
 */
package com.sydetia.jiyili.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.common.android.utils.Logger;
import com.sydetia.jiyili.MyApplication;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseActivity;
import com.sydetia.jiyili.config.Config;
import com.sydetia.jiyili.config.Constants;
import com.sydetia.jiyili.model.EventModel;
import com.sydetia.jiyili.model.TidingModel;
import com.sydetia.jiyili.ui.active.PublishActiveActivity;
import com.sydetia.jiyili.ui.fragment.ActivityFragment;
import com.sydetia.jiyili.ui.fragment.HomeFragment;
import com.sydetia.jiyili.ui.fragment.MallFragment;
import com.sydetia.jiyili.ui.fragment.MineFragment;
import com.sydetia.jiyili.utils.JPushUtils;
import com.sydetia.jiyili.utils.PopupMenuUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 会员主界面：首页、动态、商城、我的，中间为发布菜单
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tab indexes address both mFragments and mTabViews, so their order must match the four views
     * built in onCreate.
     */
    private static final int TAB_HOME = 0;
    private static final int TAB_ACTIVITY = 1;
    private static final int TAB_MALL = 2;
    private static final int TAB_MINE = 3;

    private TextView[] mTabViews;
    private Fragment[] mFragments = new Fragment[4];
    /**
     * Starts at -1 so that the first selectTab(TAB_HOME) is not skipped by the same-tab check.
     */
    private int mCurrentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mTabViews = new TextView[]{(TextView) findViewById(R.id.tab_home), (TextView) findViewById(R.id.tab_activity),
                (TextView) findViewById(R.id.tab_mall), (TextView) findViewById(R.id.tab_mine)};
        for (TextView tab : mTabViews) {
            tab.setOnClickListener(this);
        }
        findViewById(R.id.tab_publish).setOnClickListener(this);

        // 界面重建时取回已有的Fragment
        FragmentManager fm = getSupportFragmentManager();
        // These tags must match the "tab" + i tags that selectTab adds. A fragment restored after
        // recreation is reused here rather than having a second one created on top of it.
        for (int i = 0; i < mFragments.length; i++) {
            mFragments[i] = fm.findFragmentByTag("tab" + i);
        }
        selectTab(TAB_HOME);

        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        JPushUtils.registerAlisaId(mDBManager.getAccessToken() + "", JPushUtils.mAliasCallback);
        loginIM();
        initLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // 登录阿里旺旺IM
    private void loginIM() {
        // The IM account is the configured prefix plus this member's user id, and the kit is
        // stored in the shared MyApplication.mIMKit field. The outcome is only logged; a failed
        // login is not retried here.
        final String imUserId = Config.ALI_WX_USER_ID_PRE + mDBManager.getUserId();
        MyApplication.mIMKit = YWAPI.getIMKitInstance(imUserId, Config.ALI_WX_APP_KEY);
        MyApplication.mIMKit.getLoginService().login(YWLoginParam.createLoginParam(imUserId, Config.ALI_WX_USER_PWD),
                new IWxCallback() {
                    @Override
                    public void onSuccess(Object... result) {
                        Logger.d("IM login success: " + imUserId);
                    }

                    @Override
                    public void onError(int code, String info) {
                        Logger.d("IM login error: " + code + ", " + info);
                    }

                    @Override
                    public void onProgress(int progress) {
                    }
                });
    }

    /**
     * Any index other than 0 to 2 yields MineFragment.
     */
    private Fragment newFragment(int index) {
        switch (index) {
            case TAB_HOME:
                return new HomeFragment();
            case TAB_ACTIVITY:
                return new ActivityFragment();
            case TAB_MALL:
                return new MallFragment();
            default:
                return new MineFragment();
        }
    }

    /**
     * A single transaction creates the chosen fragment on first use, or shows it if it already
     * exists, and hides every other existing fragment, so hidden tabs keep their state. The same
     * loop updates the tab labels so that only the chosen one is selected and gets the highlight
     * colour. Re-selecting the current tab does nothing.
     */
    private void selectTab(int index) {
        if (index == mCurrentTab) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            if (i == index) {
                if (mFragments[i] == null) {
                    mFragments[i] = newFragment(i);
                    ft.add(R.id.main_container, mFragments[i], "tab" + i);
                } else {
                    ft.show(mFragments[i]);
                }
            } else if (mFragments[i] != null) {
                ft.hide(mFragments[i]);
            }
            mTabViews[i].setSelected(i == index);
            mTabViews[i].setTextColor(i == index ? Color.parseColor("#E8464B") : Color.parseColor("#666666"));
        }
        ft.commit();
        // Updated only after the commit is queued, so the same-tab check compares against the last
        // tab actually shown.
        mCurrentTab = index;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_home:
                selectTab(TAB_HOME);
                break;
            case R.id.tab_activity:
                selectTab(TAB_ACTIVITY);
                break;
            case R.id.tab_mall:
                selectTab(TAB_MALL);
                break;
            case R.id.tab_mine:
                selectTab(TAB_MINE);
                break;
            case R.id.tab_publish:
                // Each popup choice maps to one ReleaseActiveType value passed to publish.
                PopupMenuUtil.getInstance().show(this, v, new PopupMenuUtil.OnPopupItemSelectedListener() {
                    @Override
                    public void onTextClickListener() {
                        publish(Constants.ReleaseActiveType.RELEASEACTIVE_TEXT);
                    }

                    @Override
                    public void onShootClickListener() {
                        publish(Constants.ReleaseActiveType.RELEASEACTIVE_VIDEO);
                    }

                    @Override
                    public void onAlbumClickListener() {
                        publish(Constants.ReleaseActiveType.RELEASEACTIVE_PHOTO);
                    }
                });
                break;
        }
    }

    // 发布动态 activeType：Constants.ReleaseActiveType 文字、视频、图片
    private void publish(int activeType) {
        // The popup is closed first so it is gone when the user returns from the publish screen.
        PopupMenuUtil.getInstance().close();
        Intent intent = new Intent(mContext, PublishActiveActivity.class);
        intent.putExtra("active_type", activeType);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // While the publish popup is open, back is handed to its rlClickAction and does not leave
        // the activity.
        if (PopupMenuUtil.getInstance().isShowing()) {
            PopupMenuUtil.getInstance().rlClickAction();
            return;
        }
        super.onBackPressed();
    }

    /**
     * A failed fix does nothing here. A successful one also needs the home tab's view to exist,
     * otherwise there is nothing to reload.
     */
    @Override
    protected void onLocationReceived(boolean success) {
        // 定位成功后按当前位置重新加载附近门店
        if (success && isReady(TAB_HOME)) {
            ((HomeFragment) mFragments[TAB_HOME]).loadOutlineStoreData();
        }
    }

    // Fragment的界面已创建才能转发刷新
    private boolean isReady(int index) {
        // A fragment can exist in the array without a view; such fragments are skipped so their
        // refresh methods are never called without a view.
        return mFragments[index] != null && mFragments[index].getView() != null;
    }

    @Subscribe
    public void onEventMainThread(EventModel event) {
        if (event == null) {
            return;
        }
        // Each tab fragment is looked up once. Null means the fragment is not ready, and its part
        // of this event is dropped.
        HomeFragment home = isReady(TAB_HOME) ? (HomeFragment) mFragments[TAB_HOME] : null;
        ActivityFragment activity = isReady(TAB_ACTIVITY) ? (ActivityFragment) mFragments[TAB_ACTIVITY] : null;
        MineFragment mine = isReady(TAB_MINE) ? (MineFragment) mFragments[TAB_MINE] : null;
        // Each event fixes its data type: RefreshShareList carries a TidingModel and
        // DeleteTidingSuccess carries an Integer, and any other type fails the cast. Events not
        // listed here are ignored.
        switch (event.getEvent()) {
            case RefreshShareList:
                if (activity != null) activity.refreshList((TidingModel) event.getData());
                if (home != null) home.refreshList();
                break;
            case DeleteTidingSuccess:
                if (activity != null) activity.deleteSuccess((Integer) event.getData());
                if (home != null) home.refreshList();
                break;
            case PublishSuccess:
                if (activity != null) activity.refreshList();
                if (home != null) home.refreshList();
                break;
            case RefreshFansCount:
                if (mine != null) mine.refreshFans();
                break;
            case ModifyUserInfo:
                if (mine != null) mine.refreshUserInfo();
                break;
            case RefreshUserShow:
                if (mine != null) mine.refreshUserAvatar();
                break;
            case RefreshProgress:
                if (mine != null) mine.refreshMediaRecord();
                break;
            case NewNotice:
                if (home != null) home.refreshUnReadMessage();
                if (mine != null) mine.refreshUnReadMessage();
                break;
            // Both Logout and CloseAll end this screen.
            case Logout:
            case CloseAll:
                finish();
                break;
        }
    }
}
