package com.tellavex.hikid.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over data that may be null until setData is called; subclasses write getView.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

	protected List<T> data;
	protected Context context;

	public MyBaseAdapter(List<T> data, Context context) {
		this.data = data;
		this.context = context;
	}

	public List<T> getData() {
		return data;
	}

	public void setData(List<T> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
