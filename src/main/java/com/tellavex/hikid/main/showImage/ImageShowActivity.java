/*
 * Full-screen pager over a list of image addresses taken from the Intent. The same mList backs the
 * adapter's page count, each page's ImageView, and the "n/total" title, which is refreshed on
 * every page change. One view is created per page and removed again when the pager drops it.
 */
package com.tellavex.hikid.main.showImage;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tellavex.hikid.R;
import com.tellavex.hikid.base.HiActivityBase;
import com.tellavex.hikid.utils.ImageDownloaderDelegate;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 全屏看图：extra "list" 为图片地址（http、file://、content:// 或本地路径），"position" 为起始位置。
 * 左右滑动翻页，标题显示“当前/总数”，点击图片或 Up 退出。
 */
public class ImageShowActivity extends HiActivityBase{

	private ArrayList<String> mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		// Required, because both the page count and the title read its size.
		mList = getIntent().getStringArrayListExtra("list");
		int position = getIntent().getIntExtra("position", 0);

		ViewPager pager = new ViewPager(this);
		pager.setBackgroundColor(Color.BLACK);
		pager.setAdapter(new ImagePagerAdapter());
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTitle(position);
			}
		});
		setContentView(pager);
		// Called after the adapter is set so the index can apply; the pager clamps an out-of-range
		// value.
		pager.setCurrentItem(position);
		// Starting at index 0 raises no page change, so the title is set here directly from the
		// pager's actual index.
		showTitle(pager.getCurrentItem());
	}

	private void showTitle(int position) {
		// One-based for display: index 2 of 5 shows "3/5".
		getActionBar().setTitle((position + 1) + "/" + mList.size());
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so an identity comparison
			// is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ImageShowActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			String uri = mList.get(position);
			// 本地路径没有协议头，补上 file://
			if (uri != null && !uri.contains("://")) {
				uri = "file://" + uri;
			}
			ImageDownloaderDelegate.imageDataLoaded(imageView, uri, R.drawable.default_image);
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view so pages far from the current one release their image views.
			container.removeView((View) object);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
