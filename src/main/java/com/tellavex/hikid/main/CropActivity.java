/*
 * Lets the user pan and pinch an image under a square frame, then returns the framed part as a
 * small JPEG. onCreate loads a downsampled bitmap and stacks the image view under the frame
 * overlay. Once layout gives the view a size, it fits the image to cover the frame. After that,
 * touches edit the single shared mMatrix, and cropBitmap replays that matrix onto a fixed-size
 * canvas when the confirm item is chosen.
 */
package com.tellavex.hikid.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.tellavex.hikid.R;
import com.tellavex.hikid.base.HiActivityBase;
import com.tellavex.hikid.customview.ClipView;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 头像裁剪：extra "hello" 为图片 Uri。图片可拖动、双指缩放，点“确定”把 ClipView 镂空方框里的部分
 * 裁成 200x200 的 JPEG，以 byte[] extra "bitmap" 返回（RESULT_OK）。Up 取消。
 */
public class CropActivity extends HiActivityBase implements View.OnTouchListener{

	/**
	 * Menu id of the confirm item; it only has to differ from android.R.id.home, which the same
	 * switch handles.
	 */
	private static final int OK_ITEM_ID = 1;
	/**
	 * Side of the square result in pixels; the frame content is scaled to this size whatever the
	 * screen width.
	 */
	private static final int OUT_SIZE = 200;
	/**
	 * Upper bound for the decoded bitmap's longer side, which limits memory before any cropping
	 * happens.
	 */
	private static final int MAX_SIZE = 1024;

	private ImageView mImageView;
	private Bitmap mBitmap;
	/**
	 * Image-to-view transform shared by the layout fit, dragging, pinching and cropping, so what
	 * the user sees is what cropBitmap draws.
	 */
	private Matrix mMatrix = new Matrix();
	/**
	 * Set after the first fit so that later layout passes do not reset the user's pan and zoom.
	 */
	private boolean mMatrixReady;
	/**
	 * Previous pointer position, used to turn each move event into a drag delta.
	 */
	private float mLastX, mLastY;
	private ScaleGestureDetector mScaleDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setTitle("裁剪头像");
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);

		// loadBitmap returns null on any read or decode failure, and that ends the activity before
		// any view is built.
		mBitmap = loadBitmap(Uri.parse(getIntent().getStringExtra("hello")));
		if (mBitmap == null) {
			Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		FrameLayout layout = new FrameLayout(this);
		layout.setBackgroundColor(Color.BLACK);
		mImageView = new ImageView(this);
		mImageView.setScaleType(ImageView.ScaleType.MATRIX);
		mImageView.setImageBitmap(mBitmap);
		mImageView.setOnTouchListener(this);
		layout.addView(mImageView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		// Added after the image view so that it is drawn on top of it.
		layout.addView(new ClipView(this), FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		setContentView(layout);

		mScaleDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Scales about the pinch focus, so the point between the fingers stays in place.
				// Factors compound: 1.1 applied twice gives 1.21.
				mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				mImageView.setImageMatrix(mMatrix);
				return true;
			}
		});
		// 布局完成后才知道方框大小：图片缩放到刚好盖住方框并居中
		mImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int w = mImageView.getWidth(), h = mImageView.getHeight();
				// The listener runs on every layout pass; a width of 0 means the view has not been
				// measured yet.
				if (mMatrixReady || w == 0) {
					return;
				}
				mMatrixReady = true;
				// Frame side is the view width minus ClipView.BORDERDISTANCE on each side, the
				// same figure cropBitmap uses.
				float side = w - ClipView.BORDERDISTANCE * 2;
				// Taking the larger ratio makes the image's shorter side equal the frame, so the
				// image covers it fully. For example, a 600 frame and a 1200x800 bitmap give
				// max(0.5, 0.75) = 0.75, which scales the image to 900x600.
				float scale = Math.max(side / mBitmap.getWidth(), side / mBitmap.getHeight());
				mMatrix.setScale(scale, scale);
				// Centres the scaled image in the view. With a 720x1280 view and a 900x600 image,
				// the offsets are -90 and 340.
				mMatrix.postTranslate((w - mBitmap.getWidth() * scale) / 2, (h - mBitmap.getHeight() * scale) / 2);
				mImageView.setImageMatrix(mMatrix);
			}
		});
	}

	/** 先读尺寸，再按 2 的倍数缩小到长边不超过 MAX_SIZE */
	private Bitmap loadBitmap(Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the header, filling outWidth and outHeight without
			// allocating any pixels.
			options.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			int sample = 1;
			// Doubles the sample size until both sides fit. A 4000x3000 image needs 4, which
			// decodes to 1000x750.
			while (options.outWidth / sample > MAX_SIZE || options.outHeight / sample > MAX_SIZE) {
				sample *= 2;
			}
			// A fresh Options object clears inJustDecodeBounds, so the second pass decodes the
			// actual pixels.
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			in = getContentResolver().openInputStream(uri);
			// The stream is reopened because the first pass already consumed it.
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (Exception e) {
			// Any failure, including an unreadable Uri, comes back as null for onCreate to handle.
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every event goes to the scale detector first, so pinches are tracked alongside the drag
		// handling below.
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastX = event.getX();
				mLastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// 单指拖动；双指时只缩放
				if (event.getPointerCount() == 1) {
					// Moves the image by the finger's delta since the previous event, in view
					// pixels.
					mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
					mImageView.setImageMatrix(mMatrix);
				}
				// Updated during pinches too, so the stored position always matches the latest
				// event.
				mLastX = event.getX();
				mLastY = event.getY();
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// 抬起一指后以剩下那根手指为准，避免图片跳动
				int keep = event.getActionIndex() == 0 ? 1 : 0;
				mLastX = event.getX(keep);
				mLastY = event.getY(keep);
				break;
		}
		// Consuming every event keeps the rest of the gesture's move and up events coming to this
		// listener.
		return true;
	}

	/** 把方框里的图像按当前矩阵画到 OUT_SIZE 见方的图上 */
	private Bitmap cropBitmap() {
		// Relies on the laid-out view size, the same size that was used to fit the image.
		int w = mImageView.getWidth(), h = mImageView.getHeight();
		int side = w - ClipView.BORDERDISTANCE * 2;
		Bitmap out = Bitmap.createBitmap(OUT_SIZE, OUT_SIZE, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		// The white background fills any part of the frame the user has dragged the image away
		// from.
		canvas.drawColor(Color.WHITE);
		// Maps frame pixels to output pixels; a 600-pixel frame gives a factor of 200/600, one
		// third.
		canvas.scale((float) OUT_SIZE / side, (float) OUT_SIZE / side);
		// Moves the frame's top-left corner to the canvas origin. The frame is inset by
		// BORDERDISTANCE horizontally and centred vertically.
		canvas.translate(-ClipView.BORDERDISTANCE, -((h - side) / 2));
		// Drawing with mMatrix reproduces the on-screen placement, and the filter flag smooths the
		// downscaling.
		canvas.drawBitmap(mBitmap, mMatrix, new Paint(Paint.FILTER_BITMAP_FLAG));
		return out;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Shown directly in the action bar rather than in the overflow menu.
		menu.add(0, OK_ITEM_ID, 0, R.string.ok_string).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case OK_ITEM_ID:
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// The 200x200 crop is compressed to quality-90 JPEG bytes and returned through the
				// result Intent.
				cropBitmap().compress(Bitmap.CompressFormat.JPEG, 90, bos);
				Intent intent = new Intent();
				intent.putExtra("bitmap", bos.toByteArray());
				setResult(RESULT_OK, intent);
				finish();
				return true;
			case android.R.id.home:
				// Up reports cancellation, so the caller receives no image data.
				setResult(RESULT_CANCELED);
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics session is opened here and closed in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
