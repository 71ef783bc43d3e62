/*
 * Shows the header, tabs and last-played entry for the free audio of one level, and opens the
 * player from that entry. The level comes in through the arguments and is read in onViewCreated
 * before the tabs are built. It is then passed to the list tab, to both requests and to the player
 * intent. Each resume sends the media-info and play-record requests, and onResponseSuccess routes
 * their results by request code to setHeaderData and setDuration. setHeaderData also saves the
 * description and notice and pushes them into the first and third tab fragments, while the record
 * kept in mediaRecordModel decides what a tap on the record row does.
 */
package com.sydetia.jiyili.ui.media.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.common.android.adapter.ListFragmentPagerAdapter;
import com.common.android.utils.CommonUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseFragment;
import com.sydetia.jiyili.config.Constants;
import com.sydetia.jiyili.config.RequestCode;
import com.sydetia.jiyili.model.BaseResultModel;
import com.sydetia.jiyili.model.MediaModel;
import com.sydetia.jiyili.model.MediaRecordModel;
import com.sydetia.jiyili.ui.media.mediaplay.MediaPlayActivity;
import com.sydetia.jiyili.utils.DisplayImageUtils;
import com.sydetia.jiyili.utils.Utils;
import com.sydetia.jiyili.widget.ParentViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述：免费音频
 */

public class FreeAudioFragment extends BaseFragment implements View.OnClickListener {

    // 介绍
    public static final int TAB_INTRODUCE = 1;
    // 目录
    public static final int TAB_MENU = 2;
    // 家长须知
    public static final int TAB_NOTICE = 3;

    private TabLayout mTabLayout;
    private ParentViewPager mViewPager;

    private SimpleDraweeView iv_audio_bg;
    private TextView tv_title;
    private TextView tv_audio_type;
    private TextView tv_audio_time;
    private TextView tv_audio_count;
    private TextView tv_content;
    private TextView tv_current_time;
    private TextView tv_total_time;
    private LinearLayout layout_duration;
    private ImageView iv_icon_play;
    private LinearLayout layout_record;

    private ListFragmentPagerAdapter mAdapter;
    private ArrayList<Fragment> mFragments;
    private String[] titles;

    /**
     * Stays 0 when no arguments were set, since the field then keeps its default.
     */
    private int mLevel;
    /**
     * Holds the record from the latest play-record response; it is null until that response
     * arrives or when no record exists, and then a tap on the record row does nothing.
     */
    private MediaRecordModel mediaRecordModel;

    private boolean isShowDialog = true;

    /**
     * The level is stored as "media_level" and read back in onViewCreated.
     */
    public static FreeAudioFragment getInstance(int level) {
        FreeAudioFragment fragment = new FreeAudioFragment();
        Bundle data = new Bundle();
        data.putInt("media_level", level);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so layout parameters on the layout's root element are not
        // applied from a parent.
        return inflater.inflate(R.layout.fragment_audio_free, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 接收传值
        Bundle data = getArguments();
        if (data != null) {
            mLevel = data.getInt("media_level");
        }

        // The level must be read before this call, because the list tab is created inside it with
        // mLevel; with the order reversed it would get 0.
        initView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 数据加载
        isShowDialog = false;
        // Both requests are issued only from here, after isShowDialog is cleared, so they always
        // pass false. They run on every resume and refresh the header after returning from the
        // player.
        loadData();
        loadPlayRecord();
    }

    private void initView(View view) {
        // 选项卡
        mTabLayout = view.findViewById(R.id.id_tablayout);
        mViewPager = view.findViewById(R.id.id_viewpager);
        mViewPager.setCanScroll(false);

        // 头布局
        iv_audio_bg = view.findViewById(R.id.iv_audio_bg);
        tv_title = view.findViewById(R.id.tv_audio_title);
        tv_audio_type = view.findViewById(R.id.tv_audio_type);
        tv_audio_time = view.findViewById(R.id.tv_audio_time);
        tv_audio_count = view.findViewById(R.id.tv_audio_count);
        tv_content = view.findViewById(R.id.tv_content);
        tv_current_time = view.findViewById(R.id.tv_current_time);
        tv_total_time = view.findViewById(R.id.tv_total_time);

        layout_duration = view.findViewById(R.id.layout_duration);
        iv_icon_play = view.findViewById(R.id.iv_icon_play);
        layout_record = view.findViewById(R.id.layout_record);
        // The record row is the only view this fragment registers itself on, which is why onClick
        // handles just this id.
        layout_record.setOnClickListener(this);

        // 选项卡标题
        titles = new String[]{getResources().getString(R.string.audio_introduce),
                getResources().getString(R.string.audio_menu),
                getResources().getString(R.string.audio_parent_notic)};

        // 构建三个Fragment的集合
        mFragments = new ArrayList<>();
        // 传值
        mFragments.add(AudioIntroduceFragment.getInstance(TAB_INTRODUCE));
        // The list tab sits at index 1 and gets the level instead of a tab constant, unlike the
        // other two tabs.
        mFragments.add(AudioFreeListFragment.getInstance(mLevel));
        // Indices 0 and 2 hold the tabs that setHeaderData refreshes through TAB_INTRODUCE - 1 and
        // TAB_NOTICE - 1, so this order must match those constants.
        mFragments.add(AudioIntroduceFragment.getInstance(TAB_NOTICE));

        mAdapter = new ListFragmentPagerAdapter(getChildFragmentManager(), mFragments);
        mAdapter.setPageTitle(titles);
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // With three pages, a limit of 3 keeps every page attached, so the introduction and notice
        // fragments stay in place to receive refreshData calls.
        mViewPager.setOffscreenPageLimit(3);
        // Opens on the list tab at index 1 rather than on the introduction.
        mViewPager.setCurrentItem(1);
    }

    /**
     * 获取音频信息
     */
    private void loadData() {
        Map<String, Object> map = new HashMap<>();
        map.put("accessToken", mDBManager.getAccessToken());
        map.put("userId", mDBManager.getUserId());
        map.put("mediaType", Constants.MediaType.Free);
        map.put("mediaLevel", mLevel);
        // The signature is built from values already in the map, so every other key must be put
        // before this line; a key added afterwards would not be part of the signature.
        map.put("sign", Utils.getSignData(map.get("accessToken"), map.get("userId"), map.get("mediaType"), map.get("mediaLevel")));

        // Request code MediaIndex must match the branch in onResponseSuccess. The same applies to
        // mediaFreeLastHistory below.
        requestHttpData(false, RequestCode.MediaIndex, "https://api.club.example/AppService/api/media/mediaIndexInfo", map, isShowDialog, new TypeReference<BaseResultModel<MediaModel>>() {
        });
    }

    /**
     * 免费音频播放记录
     */
    private void loadPlayRecord() {
        Map<String, Object> map = new HashMap<>();
        map.put("accessToken", mDBManager.getAccessToken());
        map.put("userId", mDBManager.getUserId());
        map.put("mediaLevel", mLevel);
        // Uses the same scheme as loadData but without mediaType, so the signature covers three
        // values.
        map.put("sign", Utils.getSignData(map.get("accessToken"), map.get("userId"), map.get("mediaLevel")));

        requestHttpData(false, RequestCode.mediaFreeLastHistory, "https://api.club.example/AppService/api/media/mediaFreeLastHistory", map, isShowDialog, new TypeReference<BaseResultModel<MediaRecordModel>>() {
        });
    }

    @Override
    protected void onResponseSuccess(int requestCode, Object response) {
        super.onResponseSuccess(requestCode, response);
        if (requestCode == RequestCode.MediaIndex) {
            // A null result leaves the header as it was.
            MediaModel mediaModel = parseResult(response, true);
            if (mediaModel != null) {
                setHeaderData(mediaModel);
            }
        } else if (requestCode == RequestCode.mediaFreeLastHistory) {
            mediaRecordModel = parseResult(response, true);
            // With no record, the row shows a placeholder, greys the play icon and hides the time
            // bar; the field is now null, so onClick ignores taps.
            if (mediaRecordModel == null) {
                tv_content.setText("暂无播放记录");
                iv_icon_play.setColorFilter(getResources().getColor(R.color.text_ccc));
                layout_duration.setVisibility(View.GONE);
            } else {
                setDuration(mediaRecordModel);
            }
        }
    }

    /**
     * 显示基本信息
     */
    private void setHeaderData(MediaModel mediaModel) {
        DisplayImageUtils.displayImage1X1(iv_audio_bg, mediaModel.getImageUrl(), true);
        tv_title.setText(mediaModel.getTitle());

        // 判断音频等级
        if (CommonUtils.equals(Constants.MediaLevel.LEVEL_1, mediaModel.getMediaLevel())) {
            // A level that matches none of the four constants leaves the previous label in place.
            tv_audio_type.setText("初级");
        } else if (CommonUtils.equals(Constants.MediaLevel.LEVEL_2, mediaModel.getMediaLevel())) {
            tv_audio_type.setText("中级");
        } else if (CommonUtils.equals(Constants.MediaLevel.LEVEL_3, mediaModel.getMediaLevel())) {
            tv_audio_type.setText("高级");
        } else if (CommonUtils.equals(Constants.MediaLevel.LEVEL_4, mediaModel.getMediaLevel())) {
            tv_audio_type.setText("特级");
        }

        tv_audio_time.setText(CommonUtils.formatUTC(mediaModel.getInsTime(), "yyyy-MM-dd"));
        // For example, a media number of 12 is shown as 共12集.
        tv_audio_count.setText(String.valueOf("共" + mediaModel.getMediaNumber() + "集"));

        // 保存音频简介和家长须知
        mDBManager.setAudioIntroduce(mediaModel.getShortDesc());
        // Both texts are saved in mDBManager and are also pushed straight into the tabs below.
        mDBManager.setAudioNotice(mediaModel.getNotice());

        // 重新刷新数据
        if (mFragments.get(TAB_INTRODUCE - 1) != null) {
            ((AudioIntroduceFragment) mFragments.get(TAB_INTRODUCE - 1)).refreshData(mediaModel.getShortDesc());
        }

        // The TAB constants are 1-based, so subtracting 1 gives the list index: 0 for the
        // introduction and 2 for the notice.
        if (mFragments.get(TAB_NOTICE - 1) != null) {
            ((AudioIntroduceFragment) mFragments.get(TAB_NOTICE - 1)).refreshData(mediaModel.getNotice());
        }
    }

    /**
     * 显示播放记录
     */
    private void setDuration(MediaRecordModel mediaRecordModel) {
        // A record gives the icon the selected color and shows the time bar, undoing the grey
        // state set when no record came back.
        iv_icon_play.setColorFilter(getResources().getColor(R.color.text_selected));
        tv_content.setText(mediaRecordModel.getTitle());
        layout_duration.setVisibility(View.VISIBLE);

        // 总时长
        int totalTime = mediaRecordModel.getMediaTime();
        String total = CommonUtils.formatToMinAndSec(totalTime);
        tv_total_time.setText(total);

        // 计算当前播放时长
        int currTime = totalTime * mediaRecordModel.getPlayPercent() / 100;
        // currTime uses integer math, multiplying before dividing: a total of 245 at 40 percent
        // gives 245 * 40 / 100 = 98, and any remainder is dropped.
        String curr = CommonUtils.formatToMinAndSec(currTime);
        tv_current_time.setText(curr);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_record:
                // Only an existing record starts playback; a record at 100 percent shows a toast
                // and returns instead of reopening a finished episode.
                if (mediaRecordModel != null) {
                    // 已经播放完
                    if (mediaRecordModel.getPlayPercent() == 100) {
                        showToast("该集已经播放完成");
                        return;
                    }
                    Intent intent = new Intent(getActivity(), MediaPlayActivity.class);
                    // 分层
                    intent.putExtra("media_level", mLevel);
                    // 音频ID
                    intent.putExtra("media_id", mediaRecordModel.getId());
                    // 免费/付费（1 免费、2 付费）
                    intent.putExtra("media_type", Constants.MediaType.Free);
                    // 音频url
                    intent.putExtra("media_url", mediaRecordModel.getMediaUrl());
                    // 播放进度
                    if (mediaRecordModel.getPlayPercent() != 100) {
                        // The start position uses the same formula as setDuration, so the player
                        // begins at the time shown in the row, for example 98 for a total of 245
                        // at 40 percent.
                        intent.putExtra("media_position", mediaRecordModel.getMediaTime() * mediaRecordModel.getPlayPercent() / 100);
                    }
                    startActivity(intent);
                }
                break;
        }
    }

}
