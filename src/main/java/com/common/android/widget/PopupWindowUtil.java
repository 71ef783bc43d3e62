package com.common.android.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

public class PopupWindowUtil {

	/**
	 * Holds only the most recently shown popup, and dismissPopupWindow affects only that one.
	 */
	private static PopupWindow popupWindow;

	/**
	 * Shows the popup as a drop down of the anchor.
	 *
	 * @param anchor, through anchor.getLocationOnScreen to get param xy
	 */
	public static PopupWindow showPopupWindow(Context context,View view, View anchor) {
		return showPopupWindow(context, view, anchor, 0);
	}

	/**
	 * Show by giving direction
	 *
	 * @param anchor, through anchor.getLocationOnScreen to get param xy
	 * @param gravity, 0 drop down, 1 above, 2 left, 3 right
	 */
	public static PopupWindow showPopupWindow(Context context,View view, View anchor, int gravity) {
		// The popup fills the screen and takes focus.
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, true);
		popupWindow.setOutsideTouchable(true);
		// Outside-touch dismissal takes effect only when a background drawable is set.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		int[] loc = new int[2];
		anchor.getLocationOnScreen(loc);
		// The window's own size is the match-parent constant, so offsets use the content's size.
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

		switch (gravity) {
		case 0: //set as default
			popupWindow.showAsDropDown(anchor);
			break;
		case 1:
			popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, loc[0], loc[1] - view.getMeasuredHeight());
			break;
		case 2:
			popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, loc[0] - view.getMeasuredWidth(),  loc[1]);
			break;
		case 3:
			// The offset uses the content view's width, not the anchor's.
			popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, loc[0] + view.getWidth(), loc[1]);
			break;
		// Other values create and return the popup without showing it.
		default:
			break;
		}

		return popupWindow;
	}

	public static void dismissPopupWindow() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}
}
