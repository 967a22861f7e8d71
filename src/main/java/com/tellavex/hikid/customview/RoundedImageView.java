/*
 * Rebuilds the circular clip on every draw from the current width and height, so a size change
 * needs no extra handling; the save and restore pair keeps the clip from affecting later drawing.
 */
package com.tellavex.hikid.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片被裁剪到视图中央的最大内切圆内。
 */
public class RoundedImageView extends ImageView {
	private final Path mClipPath = new Path();

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mClipPath.reset();
		// e.g. a 100x60 view gives centre (50, 30) and radius 30.
		mClipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
