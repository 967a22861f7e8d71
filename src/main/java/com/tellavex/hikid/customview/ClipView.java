/*
 * Draws a square crop window over whatever lies beneath it. A translucent dark mask covers
 * everything outside a centred square whose sides sit BORDERDISTANCE pixels in from the left and
 * right edges, and a white 2-pixel outline marks the square's edges.
 */
package com.tellavex.hikid.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 自定义剪裁头像的镂空View
 */
public class ClipView extends View
{
	// 横向两边的距离设为50px
	public static final int BORDERDISTANCE = 50;
	
	/**
	 * A single Paint is reused for every draw. Its colour switches from the mask colour to white
	 * within each onDraw.
	 */
	private Paint mPaint = new Paint();

	public ClipView(Context context)
	{
		this(context, null);
	}

	public ClipView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public ClipView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// Example: with width 500 and height 800, rectLength is 400, so the square spans x 50 to
		// 450 and y 200 to 600.
		int rectLength = getWidth() - BORDERDISTANCE * 2;
		int width = getWidth();
		int height = getHeight();
		// 绘制两个横向的较大的矩形
		mPaint.setColor(0xaa000000);
		canvas.drawRect(0, 0, width, (height - rectLength) / 2, mPaint);
		canvas.drawRect(0, (height + rectLength) / 2, width, height, mPaint);
		// 绘制两个纵向比较小的矩形
		canvas.drawRect(0, (height - rectLength) / 2, BORDERDISTANCE, (height + rectLength) / 2, mPaint);
		// rectLength + BORDERDISTANCE equals width - BORDERDISTANCE, so the right strip begins
		// exactly where the square ends.
		canvas.drawRect(rectLength + BORDERDISTANCE, (height - rectLength) / 2, width, (height + rectLength) / 2, mPaint);
		// 绘制白色边框线
		mPaint.setColor(0xffffffff);
		mPaint.setStrokeWidth(2);
		canvas.drawLine(BORDERDISTANCE, (height - rectLength) / 2, width - BORDERDISTANCE, (height - rectLength) / 2, mPaint);
		canvas.drawLine(BORDERDISTANCE, (height + rectLength) / 2, width - BORDERDISTANCE, (height + rectLength) / 2, mPaint);
		canvas.drawLine(BORDERDISTANCE, (height - rectLength) / 2, BORDERDISTANCE, (height + rectLength) / 2, mPaint);
		canvas.drawLine(width - BORDERDISTANCE, (height - rectLength) / 2, width - BORDERDISTANCE, (height + rectLength) / 2, mPaint);
	}

}
