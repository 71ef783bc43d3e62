/*
 * A TextView that draws its text rotated 36 degrees counterclockwise around its centre. It lowers
 * the font size one unit at a time until the text fits the available width. That width comes from
 * the last AT_MOST measure spec, or from the view's own width when none was seen.
 */
package com.common.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class RotateTextView extends TextView {
	
	private int maxWidth;
	/**
	 * Zero means not yet captured. It is stored on the first draw because onDraw later changes the
	 * shared paint's size, which would make getTextSize return the shrunk value.
	 */
	private float defaultTextSize = 0;
	
	public RotateTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public RotateTextView(Context context) {
		super(context);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		if(widthMode == MeasureSpec.AT_MOST) {
			// EXACTLY and UNSPECIFIED specs leave the previously recorded width unchanged.
			maxWidth = MeasureSpec.getSize(widthMeasureSpec);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		TextPaint textPaint = getPaint();
		if(0==defaultTextSize) {
			defaultTextSize = getTextSize();
		}
		float curTextSize = defaultTextSize;
		textPaint.setTextSize(curTextSize);
		if(0==maxWidth) {
			maxWidth = getWidth();
		}
		// shrink the text until it fits the available width
		float spaceWidth = maxWidth - getPaddingLeft() - getPaddingRight() - 2 * textPaint.getFontSpacing();
		String text = getText().toString();
		float textWidth = textPaint.measureText(text);
		while(textWidth > spaceWidth) {
			curTextSize -= 1;
			textPaint.setTextSize(curTextSize);
			textWidth = textPaint.measureText(text);
			// This is recomputed because font spacing shrinks with size. For example, a width of
			// 200, 10 padding on each side and spacing 20 leave 140.
			spaceWidth = maxWidth - getPaddingLeft() - getPaddingRight() - 2 * textPaint.getFontSpacing();
		}
		canvas.rotate(-36, getMeasuredWidth()/2, getMeasuredHeight()/2);
		super.onDraw(canvas);
	}
	
}
