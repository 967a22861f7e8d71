/*
 * Lists every image path from the media store's external images table, newest first, in a grid.
 * Tapping a cell toggles its path in mSelected and redraws the grid so each check box reflects
 * membership. The Done item turns mSelected into the result and the Up arrow cancels. mSelected
 * starts empty each time the activity is created.
 */
package com.tellavex.hikid.customview.imagepicker.imageloader;

import android.database.Cursor;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.tellavex.hikid.R;
import com.tellavex.hikid.base.HiActivityBase;
import com.tellavex.hikid.utils.ImageDownloaderDelegate;

import java.util.ArrayList;

/**
 * 多选本机图片。点“完成”返回 RESULT_OK，附带顺序一致的 "uri"（file:// 地址）和 "path"（文件路径）两个列表，
 * 顺序即勾选顺序；点返回箭头则取消。
 */
public class ImagePickerActivity extends HiActivityBase {
	private static final int DONE_ID = 1;
	/**
	 * DATA values in cursor order; grid positions index straight into this list.
	 */
	private ArrayList<String> mPaths = new ArrayList<String>();
	/**
	 * Paths in tap order; a second tap removes a path, so each path appears at most once.
	 */
	private ArrayList<String> mSelected = new ArrayList<String>();
	private PickerAdapter mAdapter = new PickerAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_picker_activity);
		// Enabling Up makes android.R.id.home reach onOptionsItemSelected as the cancel action.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setTitle("选择图片");
		// 最新的图片排在前面
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves the grid empty.
		if (cursor != null) {
			// Throws if the DATA column is absent from the cursor.
			int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			while (cursor.moveToNext()) {
				mPaths.add(cursor.getString(dataIndex));
			}
			cursor.close();
		}
		GridView grid = (GridView) findViewById(R.id.grid_view);
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = mPaths.get(position);
				// remove returns true when the path was already chosen, so the tap unchecks it;
				// otherwise it is appended at the end. e.g. tapping A, B, A leaves [B].
				if (!mSelected.remove(path)) {
					mSelected.add(path);
				}
				// Redraws the visible cells; getView reads mSelected to set each check box.
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// SHOW_AS_ACTION_ALWAYS keeps Done on the action bar instead of the overflow menu.
		menu.add(0, DONE_ID, 0, "完成").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case DONE_ID:
			ArrayList<String> uris = new ArrayList<String>();
			for (String path : mSelected) {
				uris.add("file://" + path);
			}
			Intent data = new Intent();
			data.putStringArrayListExtra("uri", uris);
			// A copy, so the result does not share mSelected; with nothing chosen both lists are
			// empty but the result is still RESULT_OK.
			data.putStringArrayListExtra("path", new ArrayList<String>(mSelected));
			setResult(RESULT_OK, data);
			finish();
			return true;
		case android.R.id.home:
			// Up reports a cancel with no data, so callers get no lists.
			setResult(RESULT_CANCELED);
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private class PickerAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mPaths.size();
		}

		@Override
		public Object getItem(int position) {
			return mPaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflated against the grid without attaching, so the grid's layout params apply;
				// a recycled cell is reused and fully rebound below.
				convertView = getLayoutInflater().inflate(R.layout.image_picker_item, parent, false);
			}
			String path = mPaths.get(position);
			ImageDownloaderDelegate.imageDataLoaded((ImageView) convertView.findViewById(R.id.image), "file://" + path,
					R.drawable.default_image);
			((CheckBox) convertView.findViewById(R.id.check)).setChecked(mSelected.contains(path));
			return convertView;
		}
	}
}
