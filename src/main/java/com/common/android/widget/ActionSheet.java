/*
 * Builds a dialog that sits at the bottom of the screen, is as wide as the screen and holds a view
 * from the caller; it is returned without being shown.
 */
package com.common.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 底部弹出的对话框：内容由调用者的 view 提供，宽度铺满屏幕，点外部可取消。返回的 Dialog 尚未显示。
 */
public class ActionSheet {

    public static Dialog showSheet(Context context, View view) {
        Dialog dialog = new Dialog(context);
        // Must come before setContentView, or the platform throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // A transparent background and zero decor padding let the content reach the screen edges
        // instead of sitting inside the default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Reuses the platform's input-method animation, so the sheet slides in from the bottom.
        window.setWindowAnimations(android.R.style.Animation_InputMethod);
        return dialog;
    }
}
