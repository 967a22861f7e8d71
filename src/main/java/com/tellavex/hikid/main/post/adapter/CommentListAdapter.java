/*
 * Binds comments from the base adapter's data list to rows showing avatar, name, relative time and
 * text. A Holder stored in each row's tag caches the four views, so a recycled row skips the
 * findViewById lookups.
 */
package com.tellavex.hikid.main.post.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellavex.hikid.R;
import com.tellavex.hikid.base.MyBaseAdapter;
import com.tellavex.hikid.entity.Comment;
import com.tellavex.hikid.utils.ImageDownloaderDelegate;
import com.tellavex.hikid.utils.TimeUtil;

import java.util.List;

/**
 * 帖子的评论列表：头像、评论人、时间、评论内容
 */
public class CommentListAdapter extends MyBaseAdapter<Comment> {

	public CommentListAdapter(List<Comment> data, Context context) {
		super(data, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.comment_list_item, parent, false);
			holder = new Holder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.comment_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.comment_name);
			holder.time = (TextView) convertView.findViewById(R.id.comment_time);
			holder.text = (TextView) convertView.findViewById(R.id.comment_text);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Comment comment = data.get(position);
		// Set on every bind so a recycled row shows this comment's avatar, with default_avatar
		// passed as the placeholder.
		ImageDownloaderDelegate.imageDataLoaded(holder.avatar, comment.getHeaderUrl(), R.drawable.default_avatar);
		holder.name.setText(comment.getRemarkerName());
		holder.time.setText(TimeUtil.getRecentTime(comment.getInsertTime()));
		holder.text.setText(comment.getRemarkText());
		return convertView;
	}

	/**
	 * Created only along with a new row and stored in its tag. Every recycled row comes from this
	 * method, so getTag always returns one.
	 */
	class Holder {
		private ImageView avatar;
		private TextView name;
		private TextView time;
		private TextView text;
	}
}
