/*
 * Shows a media item's audio in two tabs, free and paid, and forwards payment and list events from
 * the event bus to the paid tab. The media level and type arrive as intent extras. The level is
 * passed to both tab fragments, and a paid type opens the paid tab first. The activity registers
 * with EventBus in onCreate and unregisters in onDestroy, so events are handled only while it
 * exists.
 */
package com.sydetia.jiyili.ui.media;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import com.common.android.adapter.ListFragmentPagerAdapter;
import com.common.android.utils.CommonUtils;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseNetActivity;
import com.sydetia.jiyili.config.Constants;
import com.sydetia.jiyili.model.AudioListModel;
import com.sydetia.jiyili.model.EventModel;
import com.sydetia.jiyili.ui.media.fragment.ChargeAudioFragment;
import com.sydetia.jiyili.ui.media.fragment.FreeAudioFragment;
import com.sydetia.jiyili.widget.ParentViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 音频界面
 */

public class AudioActivity extends BaseNetActivity{

    // 界面变量
    private TabLayout mIdTablayout;
    private ParentViewPager mIdViewpager;

    // 滑页变量
    private ListFragmentPagerAdapter mAdapter;
    /**
     * Tab order is fixed, index 0 free and index 1 paid; the event handler relies on index 1 being
     * a ChargeAudioFragment.
     */
    private ArrayList<Fragment> mFragments;
    private String[] titles;

    // 接收的Intent参数
    private int mLevel;
    /**
     * Both default to -1 when the starting intent leaves the extra out.
     */
    private int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_audio);
        assignViews();
    }

    private void assignViews(){
        mIdTablayout = (TabLayout) findViewById(R.id.id_tablayout);
        mIdViewpager = (ParentViewPager) findViewById(R.id.id_viewpager);
        mIdViewpager.setCanScroll(false);

        //获取媒体等级和类型
        Intent intent = getIntent();
        mLevel = intent.getIntExtra("media_level", -1);
        mType = intent.getIntExtra("media_type", -1);

        // Titles follow the same order as mFragments, so each tab label matches its page.
        titles = new String[]{getResources().getString(R.string.free_audio), getResources().getString(R.string.charge_audio)};
        mFragments = new ArrayList<Fragment>();
        mFragments.add(FreeAudioFragment.getInstance(mLevel));
        mFragments.add(ChargeAudioFragment.getInstance(mLevel));

        mAdapter = new ListFragmentPagerAdapter(getSupportFragmentManager(), mFragments);
        mAdapter.setPageTitle(titles);
        mIdViewpager.setAdapter(mAdapter);
        // Tabs are linked after the adapter is set, so they take their labels from it.
        mIdTablayout.setupWithViewPager(mIdViewpager);

        //mType为2时，默认跳转到收费页面
        if(CommonUtils.equals(Constants.MediaType.Pay,mType)){
            mIdViewpager.setCurrentItem(1);
        }
    }

    //处理EventModel事件总线
    @Subscribe
    public void onEventMainThread(EventModel eventModel) {
        // Payment results carry a Boolean in getData, which is unboxed here, and MediaList carries
        // a list of AudioListModel. Every branch goes to the paid tab at index 1.
        if (eventModel != null) {
            if (eventModel.getEvent() == EventModel.Event.WechatPayResult) {
                boolean isSuccess = (boolean) eventModel.getData();
                if(mFragments.get(1)!=null){
                    ((ChargeAudioFragment) mFragments.get(1)).refreshWxPayResult(isSuccess);
                }
            }else if (eventModel.getEvent() == EventModel.Event.LianLianPayResult) {
                boolean isSuccess = (boolean) eventModel.getData();
                if(mFragments.get(1)!=null){
                    ((ChargeAudioFragment) mFragments.get(1)).refreshLianlianPayResult(isSuccess);
                }
            }else if(eventModel.getEvent() == EventModel.Event.PayMediaSuccess){
                if(mFragments.get(1)!=null){
                    ((ChargeAudioFragment) mFragments.get(1)).refreshIndex();
                }
            }else if(eventModel.getEvent() == EventModel.Event.MediaList){
               if(mFragments.get(1)!=null){
                   List<AudioListModel> datas = (List<AudioListModel>) eventModel.getData();
                   ((ChargeAudioFragment) mFragments.get(1)).getData(datas);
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
