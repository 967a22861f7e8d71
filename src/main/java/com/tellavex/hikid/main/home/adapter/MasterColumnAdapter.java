/*
 * Lists notices with a title and a relative time, and opens NoticeActivity on click. The type
 * field decides which id the click sends. For the column type it sends the ColumnId plus an
 * editable flag; for any other type it sends the notice's own Id. The public constructor fixes the
 * column type, and the protected one lets a subclass choose.
 */
package com.tellavex.hikid.main.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tellavex.hikid.R;
import com.tellavex.hikid.common.CommonConstant;
import com.tellavex.hikid.entity.Notice;
import com.tellavex.hikid.main.notice.NoticeActivity;
import com.tellavex.hikid.utils.TimeUtil;

import java.util.List;

/**
 * 园长专栏列表：每行标题和时间，点击打开 NoticeActivity（type 1，id 为 ColumnId）
 */
public class MasterColumnAdapter extends BaseAdapter {

	private Context context;
	private List<Notice> data;
	// NoticeActivity 的 type：1 园长专栏，2 班主任通告
	private int type;

	public MasterColumnAdapter(Context context, List<Notice> data) {
		this(context, data, CommonConstant.NOTICE_TYPE_COLUMN);
	}

	protected MasterColumnAdapter(Context context, List<Notice> data, int type) {
		this.context = context;
		this.data = data;
		this.type = type;
	}

	@Override
	public int getCount() {
		// A null list shows as empty.
		return data == null ? 0 : data.size();
	}

	@Override
	public Notice getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// Rows are inflated once and reused; the texts and the click listener are reset on
			// every bind.
			view = LayoutInflater.from(context).inflate(R.layout.notice_column_item, parent, false);
		}
		// Final so the click listener captures this row's notice rather than whatever the row
		// shows later.
		final Notice notice = data.get(position);
		((TextView) view.findViewById(R.id.item_title)).setText(notice.getTitle());
		((TextView) view.findViewById(R.id.item_time)).setText(TimeUtil.getRecentTime(notice.getInsertTime()));
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, NoticeActivity.class);
				intent.putExtra("title", notice.getTitle());
				intent.putExtra("content", notice.getContent());
				intent.putExtra("type", type);
				if (type == CommonConstant.NOTICE_TYPE_COLUMN) {
					intent.putExtra("id", notice.getColumnId());
					intent.putExtra("isEditable", true);
				} else {
					intent.putExtra("id", notice.getId());
				}
				context.startActivity(intent);
			}
		});
		return view;
	}
}
