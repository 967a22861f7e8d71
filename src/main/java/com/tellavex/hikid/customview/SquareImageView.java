/*
 * ImageView measures as usual, then the height is replaced by the measured width, so the height
 * spec is ignored.
 */
package com.tellavex.hikid.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 正方形图片：高度始终等于测量出的宽度。
 */
public class SquareImageView extends ImageView {

	public SquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// e.g. a measured 120x80 becomes 120x120.
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}
}
