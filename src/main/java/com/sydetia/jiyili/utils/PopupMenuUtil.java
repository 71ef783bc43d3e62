/*
 * Shows a full-screen popup menu with a rotating center button and three option rows (text, shoot,
 * album), animated in and out with ObjectAnimator. One shared instance holds the window and its
 * views. show() closes any open window, inflates a fresh layout, displays it and slides the rows
 * up. A tap on the click area runs rlClickAction, which reverses the animations and dismisses the
 * window after 300 ms. Row taps only go to the listener from the latest show() call; they do not
 * close the menu.
 */
package com.sydetia.jiyili.utils;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.sydetia.jiyili.R;

public class PopupMenuUtil {
    private View rootVew;
    private OnPopupItemSelectedListener onPopupItemSelectedListener;
    private PopupWindow popupWindow;
    private LinearLayout llClick,   //包含图片和点击区域
            layout_text,            // 文本
            layout_album,           // 相册
            layout_shoot;           // 拍摄

    private ImageView ivBtn;    //图

    /**
     * Keyframes, in px, for the rows' opening translationY; built once in createView and reused by
     * every later show.
     */
    float[] animatorProperty = null;
    /**
     * Downward offset, in px, that the rows slide to when closing; set together with
     * animatorProperty.
     */
    int top = 0;
    int bottom = 0;

    /**
     * 获取MenuUtil单例类
     *
     * @return MenuUtil实例
     */
    public static PopupMenuUtil getInstance() {
        return MenuUtilHolder.INSTANCE;
    }

    private static class MenuUtilHolder {
        public static PopupMenuUtil INSTANCE = new PopupMenuUtil();
    }

    /**
     * 创建视图
     */
    private void createView(Context context) {
        rootVew = LayoutInflater.from(context).inflate(R.layout.popup_menu, null);
        // The window fills the screen, is not focusable and ignores outside touches, so taps
        // outside do not dismiss it; with clipping disabled it may extend past the screen bounds.
        popupWindow = new PopupWindow(rootVew, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(false);
        popupWindow.setClippingEnabled(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);

        // 判断是否初始化完成了数据
        if (animatorProperty == null) {
            // Example: at density 3.0, top becomes 310*3+0.5 → 930 px and bottom becomes 210*3+0.5
            // → 630 px. The rows start 630 px below their place, pass through 60, rise 30 px above
            // it, hold there, then settle at 0.
            top = dip2px(context, 310);
            bottom = dip2px(context, 210);
            animatorProperty = new float[]{bottom, 60, -30, -30, 0};
        }

        initLayout(context);
    }

    /**
     * 根据手机的分辨率从 dip（像素） 的单位 转成为 px
     *
     * @param context
     * @param dipValue
     * @return
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest integer; for
        // example, 210 dp at density 1.75 gives 367.5 + 0.5 → 368.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 初始化layout
     */
    private void initLayout(Context context) {
        // 实例化控件
        llClick = (LinearLayout) rootVew.findViewById(R.id.pop_ll_click);
        ivBtn = (ImageView) rootVew.findViewById(R.id.pop_iv_img);

        layout_text = (LinearLayout) rootVew.findViewById(R.id.layout_text);
        layout_album = (LinearLayout) rootVew.findViewById(R.id.layout_album);
        layout_shoot = (LinearLayout) rootVew.findViewById(R.id.layout_shoot);

        // 为实例化的控件添加属性和监听
        llClick.setOnClickListener(new MViewClick(0, context));

        // The index routes clicks in MViewClick: 0 closes, 1 is text, 2 is shoot and 3 is album.
        layout_text.setOnClickListener(new MViewClick(1, context));
        layout_shoot.setOnClickListener(new MViewClick(2, context));
        layout_album.setOnClickListener(new MViewClick(3, context));
    }

    /**
     * PopupWindow已经打开状态时的动画
     */
    private void openPopupWindowAction() {
        // The button turns from 0° to 135° while the three rows play the same 500 ms keyframe
        // slide.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(ivBtn, "rotation", 0f, 135f);
        objectAnimator.setDuration(200);
        objectAnimator.start();

        startAnimation(layout_text, 500, animatorProperty);
        startAnimation(layout_shoot, 500, animatorProperty);
        startAnimation(layout_album, 500, animatorProperty);
    }

    /**
     * 点击按钮时收起菜单的动画，结束后关闭PopupWindow
     */
    public void rlClickAction() {
        // The views stay null until the first show(), so a call before then does nothing.
        if (ivBtn == null || llClick == null) {
            return;
        }
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(ivBtn, "rotation", 135f, 0f);
        objectAnimator.setDuration(300);
        objectAnimator.start();

        closeAnimation(layout_text, 300, top);
        closeAnimation(layout_shoot, 300, top);
        closeAnimation(layout_album, 300, top);
        // Dismissal waits 300 ms, the length of the close animations, so they finish before the
        // window goes.
        ivBtn.postDelayed(new Runnable() {
            @Override
            public void run() {
                close();
            }
        }, 300);
    }

    /**
     * 打开PopupWindow
     */
    @SuppressLint("WrongConstant")
    public void show(Context context, View parent, OnPopupItemSelectedListener onPopupItemSelectedListener) {
        // A window still showing would be replaced below and could no longer be dismissed.
        close();
        createView(context);

        // createView has just assigned a new, unshown window, so this branch runs on each call.
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(parent, 0, 0, 0);
            openPopupWindowAction();
        }
        // Stored after showing; each click reads whatever listener is stored at that moment, and
        // with null, row taps do nothing.
        this.onPopupItemSelectedListener = onPopupItemSelectedListener;
    }

    /**
     * 关闭PopupWindows
     */
    public void close() {
        // Nulls the window only when it was showing; a window that isn't showing stays referenced
        // until createView replaces it.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * 页面是否显示
     */
    public boolean isShowing() {
        if (popupWindow == null) {
            return false;
        }
        return popupWindow.isShowing();
    }

    /**
     * 关闭PopupWindow的动画
     */
    private void closeAnimation(View view, int speed, int next) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0, next);
        animator.setDuration(speed);
        animator.start();
    }

    /**
     * 打开PopupWindow的动画
     */
    private void startAnimation(View view, int speed, float[] distance) {
        // Passing the whole array makes ObjectAnimator step through each value as an evenly spaced
        // keyframe over the duration.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", distance);
        animator.setDuration(speed);
        animator.start();
    }

    /**
     * One listener per view, carrying the index that picks the action; onClick never reads the
     * stored context.
     */
    private class MViewClick implements View.OnClickListener {
        public int index = 0;
        public Context context;

        public MViewClick(int index, Context context) {
            this.index = index;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            if (index == 0) {
                rlClickAction();
            } else if (index == 1) {
                if (onPopupItemSelectedListener != null) {
                    onPopupItemSelectedListener.onTextClickListener();
                }
            } else if (index == 2) {
                if (onPopupItemSelectedListener != null) {
                    onPopupItemSelectedListener.onShootClickListener();
                }
            } else if (index == 3) {
                if (onPopupItemSelectedListener != null) {
                    onPopupItemSelectedListener.onAlbumClickListener();
                }
            }
        }
    }

    /**
     * 菜单选择监听器
     */
    public interface OnPopupItemSelectedListener {
        /**
         * 点击时触发文本框监听
         */
        void onTextClickListener();

        /**
         * 点击时触发拍摄监听
         */
        void onShootClickListener();

        /**
         * 点击时触发相册监听
         */
        void onAlbumClickListener();
    }
}
