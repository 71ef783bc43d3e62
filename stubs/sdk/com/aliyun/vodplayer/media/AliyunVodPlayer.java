// Stand-in for Aliyun VOD player SDK (com.aliyun.vodplayer.media.AliyunVodPlayer). Nothing is
// decoded or drawn: the player runs through its states on the main thread, the position follows
// the wall clock while started, and it completes when the position reaches the duration.
package com.aliyun.vodplayer.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceHolder;

public class AliyunVodPlayer implements IAliyunVodPlayer {
    // 替身没有真实的片源时长, 每个视频按 60 秒算
    private static final long DURATION = 60 * 1000;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private SurfaceHolder mSurfaceHolder;
    private boolean mCirclePlay;
    private PlayerState mState = PlayerState.Idle;
    // 已播放的时长(不含本次开始后的部分), 以及本次开始的时刻
    private long mPlayedTime;
    private long mStartTime;

    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnErrorListener mOnErrorListener;
    private OnSeekCompleteListener mOnSeekCompleteListener;
    private OnCircleStartListener mOnCircleStartListener;

    private final Runnable mCompleteTask = new Runnable() {
        @Override
        public void run() {
            synchronized (AliyunVodPlayer.this) {
                mPlayedTime = DURATION;
                if (mCirclePlay) {
                    mPlayedTime = 0;
                    mStartTime = SystemClock.uptimeMillis();
                    mHandler.postDelayed(mCompleteTask, DURATION);
                } else {
                    mState = PlayerState.Completed;
                }
            }
            if (mCirclePlay) {
                if (mOnCircleStartListener != null) mOnCircleStartListener.onCircleStart();
            } else if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion();
            }
        }
    };

    public AliyunVodPlayer(Context context) {
        mContext = context;
    }

    public void setPlayingCache(boolean enable, String saveDir, int maxDuration, long maxSize) {
        // 替身不下载片源, 没有可缓存的内容
    }

    public void setCirclePlay(boolean circlePlay) {
        mCirclePlay = circlePlay;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    public void setOnCircleStartListener(OnCircleStartListener listener) {
        mOnCircleStartListener = listener;
    }

    public void setDisplay(SurfaceHolder holder) {
        mSurfaceHolder = holder;
    }

    public void surfaceChanged() {
        // 没有画面要重新铺到 surface 上
    }

    /**
     * Only the vid is checked here. The STS credentials in vidSts are never used and no play info
     * is fetched, unlike the Aliyun player, which requests the source with them and can fail on
     * bad credentials.
     */
    public void prepareAsync(final AliyunVidSts vidSts) {
        mHandler.removeCallbacks(mCompleteTask);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(vidSts.getVid())) {
                    mState = PlayerState.Error;
                    if (mOnErrorListener != null) mOnErrorListener.onError(4003, 0, "vid is empty");
                    return;
                }
                synchronized (AliyunVodPlayer.this) {
                    mState = PlayerState.Prepared;
                    mPlayedTime = 0;
                }
                if (mOnPreparedListener != null) mOnPreparedListener.onPrepared();
            }
        });
    }

    public synchronized void start() {
        if (mState == PlayerState.Prepared || mState == PlayerState.Paused) {
            mState = PlayerState.Started;
            mStartTime = SystemClock.uptimeMillis();
            mHandler.postDelayed(mCompleteTask, DURATION - mPlayedTime);
        }
    }

    public synchronized void pause() {
        if (mState == PlayerState.Started) {
            mPlayedTime = getCurrentPosition();
            mState = PlayerState.Paused;
            mHandler.removeCallbacks(mCompleteTask);
        }
    }

    public synchronized void stop() {
        mHandler.removeCallbacks(mCompleteTask);
        mPlayedTime = 0;
        // 没准备成功过(出错或未加载)的播放器停下后回到 Idle
        mState = (mState == PlayerState.Error || mState == PlayerState.Idle) ? PlayerState.Idle : PlayerState.Stopped;
    }

    public synchronized void release() {
        mHandler.removeCallbacksAndMessages(null);
        mPlayedTime = 0;
        mState = PlayerState.Idle;
    }

    public synchronized void replay() {
        mHandler.removeCallbacks(mCompleteTask);
        mPlayedTime = 0;
        mState = PlayerState.Started;
        mStartTime = SystemClock.uptimeMillis();
        mHandler.postDelayed(mCompleteTask, DURATION);
    }

    public synchronized void seekTo(int position) {
        mPlayedTime = Math.max(0, Math.min(position, DURATION));
        if (mState == PlayerState.Started) {
            mStartTime = SystemClock.uptimeMillis();
            mHandler.removeCallbacks(mCompleteTask);
            mHandler.postDelayed(mCompleteTask, DURATION - mPlayedTime);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnSeekCompleteListener != null) mOnSeekCompleteListener.onSeekComplete();
            }
        });
    }

    public long getDuration() {
        return DURATION;
    }

    public synchronized long getCurrentPosition() {
        if (mState == PlayerState.Started) {
            return Math.min(DURATION, mPlayedTime + SystemClock.uptimeMillis() - mStartTime);
        }
        return mPlayedTime;
    }

    public synchronized PlayerState getPlayerState() {
        return mState;
    }

    public synchronized boolean isPlaying() {
        return mState == PlayerState.Started;
    }
}
