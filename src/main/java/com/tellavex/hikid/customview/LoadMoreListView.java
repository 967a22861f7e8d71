/*
 * A ListView that calls OnLoadMoreListener.onLoadMore when the user scrolls the last data row into
 * view, and shows the footer text until the owner calls onLoadMoreComplete. mLoading blocks repeat
 * calls, so the owner must call onLoadMoreComplete after every load, whether it succeeds or fails,
 * or no later load will fire.
 */
package com.tellavex.hikid.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 滑到最后一行时调用一次 onLoadMore，并在底部显示“加载中...”，直到 onLoadMoreComplete 被调用。
 * 只在用户滑动时检查，避免短列表在每次布局后反复加载。
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
	private OnLoadMoreListener mListener;
	private TextView mFooterText;
	/**
	 * True from the moment onLoadMore fires until onLoadMoreComplete; while true, checkLoadMore
	 * does nothing.
	 */
	private boolean mLoading;
	/**
	 * Only set by onScrollStateChanged, so onScroll, which also fires after layout or data
	 * changes, cannot start a load while the list is idle.
	 */
	private boolean mScrolling;

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 文字包在高度为 wrap_content 的 FrameLayout 里，隐藏时底部不占高度
		FrameLayout footer = new FrameLayout(context);
		mFooterText = new TextView(context);
		mFooterText.setText("加载中...");
		mFooterText.setGravity(Gravity.CENTER);
		// 10dp in pixels, truncated, e.g. 20 at density 2.0 or 15 at density 1.5.
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		mFooterText.setPadding(0, padding, 0, padding);
		mFooterText.setVisibility(View.GONE);
		footer.addView(mFooterText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		// The footer is not selectable and has no data object, but it still counts in getCount, so
		// checkLoadMore subtracts it.
		addFooterView(footer, null, false);
		setFooterDividersEnabled(false);
		// The list listens to itself, and a ListView holds one scroll listener, so setting another
		// from outside would stop load-more.
		setOnScrollListener(this);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		this.mListener = listener;
	}

	public void onLoadMoreComplete() {
		mLoading = false;
		mFooterText.setVisibility(View.GONE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrolling = scrollState != SCROLL_STATE_IDLE;
		checkLoadMore();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		checkLoadMore();
	}

	private void checkLoadMore() {
		// e.g. 20 rows plus the footer gives getCount 21 and dataCount 20, so a load fires once
		// position 19 is visible; an empty list never fires.
		int dataCount = getCount() - getFooterViewsCount();
		if (mScrolling && !mLoading && mListener != null && dataCount > 0
				&& getLastVisiblePosition() >= dataCount - 1) {
			mLoading = true;
			mFooterText.setVisibility(View.VISIBLE);
			mListener.onLoadMore();
		}
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}
}
