/*
 * Plays one media item through the Aliyun VOD player on a SurfaceView, with tab fragments below
 * it. onCreate registers with EventBus, builds the views and fragments, sets up the player
 * listeners, then requests play credentials. onResponseSuccess turns the credentials into an
 * AliyunVidSts and calls prepareAsync. onPrepared then starts playback, seeks to mediaPosition
 * seconds, and starts two loops: a one-second UI refresh on the main Handler and a two-second
 * Timer that reports the watched percentage. A PlayMedia event switches items by stopping the
 * player and requesting credentials again, and onDestroy stops both loops before releasing the
 * player.
 */
package com.sydetia.jiyili.ui.media.mediaplay;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.aliyun.vodplayer.media.AliyunVidSts;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.common.android.utils.CommonUtils;
import com.common.android.utils.Logger;
import com.sydetia.jiyili.MyApplication;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.base.BaseNetActivity;
import com.sydetia.jiyili.config.Constants;
import com.sydetia.jiyili.config.RequestCode;
import com.sydetia.jiyili.model.AudioListModel;
import com.sydetia.jiyili.model.BaseResultModel;
import com.sydetia.jiyili.model.EventModel;
import com.sydetia.jiyili.model.StsToken;
import com.sydetia.jiyili.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Plays one media item with the Aliyun VOD player and shows three tabs below it: introduction,
 * list and notice. In landscape the tabs are hidden and the surface fills the screen. Request mediaToken
 * fetches play credentials and request mediaUpdateProgress reports the watched percentage.
 */
public class MediaPlayActivity extends BaseNetActivity implements TabLayout.OnTabSelectedListener, View.OnClickListener {

    /**
     * Surface the player draws into; the holder callback registered in initView hands its holder
     * to aliyunVodPlayer.
     */
    private SurfaceView player;

    private FragmentManager fragmentManager;
    /**
     * Tab contents indexed by tab position (0 introduction, 1 list, 2 notice); onTabSelected
     * indexes it directly with tab.getPosition().
     */
    private Fragment[] mFragments;
    private TextView tv_mediaTime;
    private TextView tv_playTime;
    /**
     * Last formatted play position, kept so that the Error branch of runnable can redraw the last
     * good time.
     */
    private String playTime = "00:00";
    private String totalTime = "00:00";
    private ProgressBar progressBar;
    /**
     * Created with the activity on the main thread, so runnable, posted here, may touch views.
     */
    private Handler handler = new Handler();
    private LinearLayout layout_duration;
    private LinearLayout layout_title;
    //是否点击隐藏
    private boolean flag = false;
    /**
     * Two-second progress reporter; its task runs on the Timer's own thread, and every place that
     * stops it cancels it and sets it to null so schedule can start a fresh one.
     */
    private Timer timer;
    private FrameLayout fragment_container;
    private ProgressBar pb;

    private AliyunVodPlayer aliyunVodPlayer;
    private TabLayout tabLayout;
    /**
     * Fragment currently visible; switchFragment hides it before showing the next one.
     */
    private Fragment showFragment;
    private String[] titles;
    private ImageView btn_title_back;
    private FrameLayout fl_surface;
    //屏幕方向
    private boolean screenDir = false;
    private ImageView iv_full_screen;
    private ImageView iv_play_icon;
    /**
     * Taken from the media_id extra (-1 when absent) and replaced by PlayMedia events; it is sent
     * with both the credential request and the progress reports.
     */
    private int mediaId;
    private int mediaType;
    private int mediaLevel;
    /**
     * Resume point in seconds; -1 or 0 means start from the beginning, otherwise onPrepared seeks
     * to it times 1000 ms.
     */
    private int mediaPosition;
    private IAliyunVodPlayer.PlayerState mPlayerState;
    /**
     * Set by the error listener; a tap on the play icon while the player is Idle refetches
     * credentials only when this is true.
     */
    private boolean isError = false;
    private ArrayList<AudioListModel> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mediaplay);
        EventBus.getDefault().register(this);
        initView();
        initPlayer();
        loadSecurity();
        initListener();
    }

    private void initView() {
        Intent intent = getIntent();
        // Missing extras fall back to -1; for mediaPosition that value makes onPrepared skip the
        // seek.
        mediaId = intent.getIntExtra("media_id", -1);
        mediaType = intent.getIntExtra("media_type", -1);
        mediaLevel = intent.getIntExtra("media_level", -1);
        mediaPosition = intent.getIntExtra("media_position", -1);
        this.tv_mediaTime = (TextView) findViewById(R.id.tv_media_time);
        this.tv_playTime = (TextView) findViewById(R.id.tv_playtime);
        this.iv_play_icon = (ImageView) findViewById(R.id.ic_play_icon);
        this.iv_full_screen = (ImageView) findViewById(R.id.iv_full_screen);
        this.progressBar = (ProgressBar) findViewById(R.id.progress);
        this.layout_duration = (LinearLayout) findViewById(R.id.layout_duration);
        this.layout_title = (LinearLayout) findViewById(R.id.layout_title);
        this.fragment_container = (FrameLayout) findViewById(R.id.fragment_container);
        this.btn_title_back = (ImageView) findViewById(R.id.btn_title_back);
        this.fl_surface = (FrameLayout) findViewById(R.id.fl_surface);

        fragmentManager = getSupportFragmentManager();
        mFragments = new Fragment[3];
        mFragments[0] = MediaPlayIntroduceFragment.getInstance(mediaLevel,mediaType);
        mFragments[1] = MediaPlayListFragment.getInstance(mediaLevel,mediaType, mediaId);
        mFragments[2] = MediaPlayNoticeFragment.getInstance(mediaLevel,mediaType);
        tabLayout = (TabLayout) findViewById(R.id.id_tablayout);
        titles = new String[]{getResources().getString(R.string.audio_introduce), getResources().getString(R.string.audio_menu),
                getResources().getString(R.string.audio_parent_notic)};
        for (int i = 0; i < titles.length; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(titles[i]));
        }
        // The listener is added after the tabs, so the automatic selection of the first tab does
        // not add a fragment.
        tabLayout.addOnTabSelectedListener(this);
        // Selecting tab 1 fires onTabSelected, which adds the list fragment, so the list is the
        // first tab shown.
        tabLayout.getTabAt(1).select();

        this.pb = (ProgressBar) findViewById(R.id.pb);
        this.player = (SurfaceView) findViewById(R.id.player);
        // Surface callbacks come only after onCreate has returned, so by then initPlayer has set
        // aliyunVodPlayer.
        this.player.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                //设置surface
                aliyunVodPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                //通知player surface发生变化。
                aliyunVodPlayer.surfaceChanged();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });

        // Applies the layout for the starting orientation, because the activity can open already
        // in landscape.
        changeLayout(getResources().getConfiguration());
    }

    private void initPlayer() {
        aliyunVodPlayer = new AliyunVodPlayer(this);
        String sdDir = MyApplication.getVideoDir().getAbsolutePath();
        //缓存设置（未开启）
        aliyunVodPlayer.setPlayingCache(false, sdDir, 60 * 60, 300);
        aliyunVodPlayer.setCirclePlay(false);

        //设置循环播放开始的监听
        aliyunVodPlayer.setOnCircleStartListener(new IAliyunVodPlayer.OnCircleStartListener() {
            @Override
            public void onCircleStart() {

            }
        });
        aliyunVodPlayer.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                //准备完成触发
                aliyunVodPlayer.start();
                pb.setVisibility(View.GONE);
                if (mediaPosition != -1 && mediaPosition != 0) {
                    Logger.d("seekTo:" + mediaPosition);
                    aliyunVodPlayer.seekTo(mediaPosition * 1000);
                }
                // Passes the current mediaId to the list fragment after each prepare, including
                // prepares triggered by PlayMedia events.
                if (mFragments[1] != null) {
                    ((MediaPlayListFragment) mFragments[1]).refreshAdapter(mediaId);
                }


                //每秒刷新播放时间和进度
                setDuration();

                //每两秒存一次进度
                schedule();
            }
        });
        aliyunVodPlayer.setOnSeekCompleteListener(new IAliyunVodPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete() {
                Logger.d("seek完成");
                Logger.d(aliyunVodPlayer.getDuration());
                Logger.d(aliyunVodPlayer.getCurrentPosition());
            }
        });
        //设置错误监听
        aliyunVodPlayer.setOnErrorListener(new IAliyunVodPlayer.OnErrorListener() {
            @Override
            public void onError(int i, int i1, String s) {
                //出错时停止播放
                aliyunVodPlayer.stop();
                showToast("视频加载失败");
                isError = true;
                //加载失败后等待用户主动点击继续播放
            }
        });
        aliyunVodPlayer.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                //播放完成后停止刷新播放进度和保存进度的定时器
                if (handler != null && runnable != null)
                    handler.removeCallbacks(runnable);
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                // Duration is in milliseconds, so 125000 becomes 125 seconds before CommonUtils
                // formats it.
                String duration = CommonUtils.formatToMinAndSec((int) (aliyunVodPlayer.getDuration() / 1000));
                tv_mediaTime.setText(duration);
                tv_playTime.setText(duration);
                progressBar.setProgress(100);
                iv_play_icon.setImageResource(R.mipmap.ic_media_pause);
                updateProgress(100);
            }
        });
    }

    /**
     * The sign is computed over accessToken, userId and mediaId in that order, from the values
     * already in the map, and is stored last; the answer arrives in onResponseSuccess as
     * RequestCode.mediaToken.
     */
    private void loadSecurity() {
        Map<String, Object> params = new HashMap<>();
        params.put("accessToken", mDBManager.getAccessToken());
        params.put("userId", mDBManager.getUserId());
        params.put("mediaId",mediaId);
        params.put("sign", Utils.getSignData(params.get("accessToken"),
                params.get("userId"),params.get("mediaId")));
        requestHttpData(true, RequestCode.mediaToken, "https://api.vendor.example/JiyiliClubAppService/api/media/mediaPlayAuthor",
                params, true, new TypeReference<BaseResultModel<StsToken>>() {
                });
    }

    /**
     * Used by the Idle-after-error tap and by PlayMedia events to prepare the player again.
     */
    private void reloadSecurity(){
        loadSecurity();
    }

    private void schedule() {
        // Cancelling any earlier timer first means repeated calls leave a single report loop
        // running.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        // First report runs immediately, then every 2000 ms.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Position 0 is skipped, so nothing is reported before playback moves; multiplying
                // by 1.0 forces floating-point division, so 45000 of 180000 ms gives 25, not 0.
                if (aliyunVodPlayer!=null&&aliyunVodPlayer.getCurrentPosition() != 0) {
                    int percent = (int) (aliyunVodPlayer.getCurrentPosition() * 1.0 / aliyunVodPlayer.getDuration() * 100);
                    updateProgress(percent);
                }
            }
        }, 0, 2000);
    }

    /**
     * Called from the Timer thread every two seconds and from onCompletion with 100; the sign
     * covers accessToken, userId, mediaId and percent in that order.
     */
    private void updateProgress(int percent) {
        Map<String, Object> params = new HashMap<>();
        params.put("accessToken", mDBManager.getAccessToken());
        params.put("userId", mDBManager.getUserId());
        params.put("mediaId", mediaId);
        params.put("percent", percent);
        params.put("sign", Utils.getSignData(params.get("accessToken"),
                params.get("userId"), params.get("mediaId"),params.get("percent")));
        requestHttpData(true, RequestCode.mediaUpdateProgress,
                "https://api.vendor.example/JiyiliClubAppService/api/media/mediaUpdateProgress", params, false, new TypeReference<BaseResultModel<Void>>() {
                });
    }

    @Override
    protected void onResponseSuccess(int requestCode, Object response) {
        // Only the credential response is handled; progress-report responses are ignored here.
        if (requestCode == RequestCode.mediaToken) {
            StsToken stsToken = parseResult(response, true);
            AliyunVidSts mVidSts = new AliyunVidSts();
            mVidSts.setVid(stsToken.getVideoId());
            mVidSts.setAcId(stsToken.getAkId());
            mVidSts.setAkSceret(stsToken.getAkSecret());
            mVidSts.setSecurityToken(stsToken.getSecurityToken());
            // The asynchronous prepare leads to onPrepared, which starts playback and both loops.
            aliyunVodPlayer.prepareAsync(mVidSts);
        }
    }

    private void setDuration() {
        // The first tick runs one second after prepare; runnable then reposts itself.
        handler.postDelayed(runnable, 1000);
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Reposts itself first, so the loop keeps ticking whatever the state. It ends only
            // through removeCallbacks in onCompletion or onDestroy.
            handler.postDelayed(this, 1000);
            if (aliyunVodPlayer != null) {
                // These states only switch the icon; the time labels and bar keep their last
                // values.
                if (IAliyunVodPlayer.PlayerState.Idle == aliyunVodPlayer.getPlayerState()
                        || IAliyunVodPlayer.PlayerState.Prepared == aliyunVodPlayer.getPlayerState()
                        || IAliyunVodPlayer.PlayerState.Paused == aliyunVodPlayer.getPlayerState()
                        || IAliyunVodPlayer.PlayerState.Stopped == aliyunVodPlayer.getPlayerState()
                        || IAliyunVodPlayer.PlayerState.Completed == aliyunVodPlayer.getPlayerState()) {
                    iv_play_icon.setImageResource(R.mipmap.ic_media_pause);
                } else if (IAliyunVodPlayer.PlayerState.Started == aliyunVodPlayer.getPlayerState()) {
                    iv_play_icon.setImageResource(R.mipmap.ic_media_play);
                    // Positions are in milliseconds; dividing by 1000 gives the seconds that
                    // formatToMinAndSec takes.
                    playTime = CommonUtils.formatToMinAndSec((int) (aliyunVodPlayer.getCurrentPosition() / 1000));
                    tv_playTime.setText(playTime);
                    totalTime = CommonUtils.formatToMinAndSec((int) (aliyunVodPlayer.getDuration() / 1000));
                    tv_mediaTime.setText(totalTime);
                    // Same percentage formula as the report loop, e.g. 30000 of 120000 ms sets the
                    // bar to 25.
                    int pro = (int) (aliyunVodPlayer.getCurrentPosition() * 1.0 / aliyunVodPlayer.getDuration() * 100);
                    progressBar.setProgress(pro);
                }else if (IAliyunVodPlayer.PlayerState.Error == aliyunVodPlayer.getPlayerState()) {
                    iv_play_icon.setImageResource(R.mipmap.ic_media_pause);
                    // Error shows the playTime saved during the last Started tick.
                    tv_playTime.setText(playTime);
                }
            }
        }
    };

    private void savePlayerState() {
        // The state is captured before pausing, and only a playing player is paused, so a later
        // tap in the Paused state can resume it.
        mPlayerState = aliyunVodPlayer.getPlayerState();
        if (aliyunVodPlayer != null && aliyunVodPlayer.isPlaying()) {
            aliyunVodPlayer.pause();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Guards against a tab position with no fragment.
        if (mFragments[tab.getPosition()] != null) {
            switchFragment(R.id.fragment_container, mFragments[tab.getPosition()]);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * Fragments are tagged with their class name, so each class is added once and is afterwards
     * only shown or hidden, keeping its view and loaded data.
     */
    private void switchFragment(int resId, Fragment fragment) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (showFragment != null) {
            fragmentTransaction.hide(showFragment);
        }
        Fragment fragmentByTag = fragmentManager.findFragmentByTag(fragment.getClass().getName());
        if (fragmentByTag != null) {
            fragmentTransaction.show(fragmentByTag);
            showFragment = fragmentByTag;
        } else {
            fragmentTransaction.add(resId, fragment, fragment.getClass().getName());
            showFragment = fragment;
        }
        // commit is asynchronous; the transaction is applied on a later main-thread pass.
        fragmentTransaction.commit();
    }

    private void initListener() {
        iv_play_icon.setOnClickListener(this);
        player.setOnClickListener(this);
        iv_full_screen.setOnClickListener(this);
        btn_title_back.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        //设置不锁屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Reapplies the layout on return, because the orientation may have changed while the
        // activity was stopped.
        changeLayout(getResources().getConfiguration());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 停止时保存播放器的状态
        savePlayerState();
        // 停止时取消定时器
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 销毁播放器时销毁定时器
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        handler.removeCallbacks(runnable);
        // 取消不锁屏
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 停止并释放播放器资源
        aliyunVodPlayer.stop();
        aliyunVodPlayer.release();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_play_icon:
                if (aliyunVodPlayer != null) {
                    // Started pauses; Paused resumes and restarts the Timer cancelled in onStop;
                    // Idle refetches credentials only after an error; Completed replays. Any other
                    // state ignores the tap.
                    if (IAliyunVodPlayer.PlayerState.Started == aliyunVodPlayer.getPlayerState()) {
                        //正在播放，暂停
                        aliyunVodPlayer.pause();
                    }
                    else if (IAliyunVodPlayer.PlayerState.Paused == aliyunVodPlayer.getPlayerState()) {
                        //暂停状态，开始
                        aliyunVodPlayer.start();
                        //停止时取消的定时器重新开始存进度
                        schedule();
                    } else if (IAliyunVodPlayer.PlayerState.Idle == aliyunVodPlayer.getPlayerState()) {
                        //加载出错后重新获取播放凭证
                        if (isError){
                            reloadSecurity();
                        }
                    } else if (IAliyunVodPlayer.PlayerState.Completed == aliyunVodPlayer.getPlayerState()) {
                        //播放完毕，重新播放
                        if (CommonUtils.equals(Constants.MediaType.Free, mediaType)) {
                            aliyunVodPlayer.replay();
                            mediaPosition = 0;
                            setDuration();
                            //每两秒存一次进度
                            schedule();
                        } else {
                            showToast("视频仅支持单次播放");
                        }
                    }
                }
                break;
            case R.id.player:
                //点击画面切换控制栏的显示和隐藏
                if (flag) {
                    layout_duration.setVisibility(View.VISIBLE);
                    layout_title.setVisibility(View.VISIBLE);
                    flag = flag ? false : true;
                } else {
                    layout_duration.setVisibility(View.GONE);
                    layout_title.setVisibility(View.GONE);
                    flag = flag ? false : true;
                }
                break;
            case R.id.iv_full_screen:
                // screenDir is true in landscape; changeLayout, reached through
                // onConfigurationChanged or onResume, updates it and the icon.
                if (screenDir) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            case R.id.btn_title_back:
                // In landscape the back button returns to portrait instead of leaving.
                if (screenDir) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }else{
                    onBackPressed();
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        changeLayout(newConfig);
    }

    private void changeLayout(Configuration newConfig) {
        // The null check skips calls made before initView has found the views; orientations other
        // than landscape and portrait leave the layout unchanged.
        if (player != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                tabLayout.setVisibility(View.GONE);
                fragment_container.setVisibility(View.GONE);
                // Clearing before setting leaves FLAG_FULLSCREEN set exactly once.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) player.getLayoutParams();
                layoutParams.height = CommonUtils.getScreenHeight(this);
                layoutParams.width = CommonUtils.getScreenWidth(this);
                // The surface frame gets new LinearLayout parameters the size of the screen, and
                // the player fills it.
                LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(CommonUtils.getScreenWidth(this), CommonUtils.getScreenHeight(this));
                fl_surface.setLayoutParams(pm);
                iv_full_screen.setImageResource(R.mipmap.ic_screen_mini);
                screenDir = true;
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                tabLayout.setVisibility(View.VISIBLE);
                fragment_container.setVisibility(View.VISIBLE);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) player.getLayoutParams();
                // Portrait fixes the surface height at 210 dp, converted to pixels, at full screen
                // width.
                layoutParams.height = CommonUtils.dp2px(this, 210);
                layoutParams.width = CommonUtils.getScreenWidth(this);
                LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(CommonUtils.getScreenWidth(this),
                        CommonUtils.dp2px(this, 210));
                fl_surface.setLayoutParams(pm);
                screenDir = false;
                iv_full_screen.setImageResource(R.mipmap.ic_screen_full);
            }
        }
    }

    @Subscribe
    public void onEventMainThread(EventModel eventModel) {
        if (eventModel != null && eventModel.getEvent() == EventModel.Event.PlayMedia) {
            Map<String, Object> map = (Map<String, Object>) eventModel.getData();
            // The event map carries an int under media_id and the item list under model; ids of 0
            // or less are ignored.
            mediaId = (int) map.get("media_id");
            list = (ArrayList<AudioListModel>) map.get("model");
            if (mediaId > 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (CommonUtils.equals(mediaId, list.get(i).getId())) {
                        // A finished item restarts from 0; otherwise the resume point is mediaTime
                        // * percent / 100 with integer truncation, e.g. 125 * 33 / 100 = 41, and
                        // is used as seconds in onPrepared. If no entry matches, mediaPosition
                        // keeps its previous value.
                        if (list.get(i).getPlayPercent()==100){
                            mediaPosition = 0;
                        }else {
                            //当前视频总时长
                            int mediaTime = list.get(i).getMediaTime();
                            mediaPosition = mediaTime * list.get(i).getPlayPercent() / 100;
                        }
                    }
                }
                Logger.d(list);
                Logger.d(mediaPosition);
                if (aliyunVodPlayer!=null){
                    // Stop, then request new credentials; the response prepares the new item and
                    // onPrepared seeks and restarts the loops.
                    aliyunVodPlayer.stop();
                    reloadSecurity();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape back only returns to portrait; otherwise RefreshProgress is posted before
        // the activity finishes, so subscribers can reload progress.
        if (screenDir){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else {
            // 通知刷新播放进度
            EventBus.getDefault().post(new EventModel(EventModel.Event.RefreshProgress));
            super.onBackPressed();
        }
    }
}
