/*
 * Shows diary posts as list rows with avatar, author, time, class, like and comment counts, text
 * and up to three square thumbnails. getView binds each recycled row through a Holder and resets
 * every picture slot's visibility and click listener, so no state carries over from an earlier
 * post. Tapping the like count plays a grow-then-shrink animation and then calls postPraise. On
 * server success, postPraise marks the diary liked and redraws the list. Tapping a thumbnail opens
 * ImageShowActivity with all full-size URLs and the tapped index. imageShowWidth is computed once
 * in the constructor and sizes every thumbnail load.
 */
package com.tellavex.hikid.main.post;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.tellavex.hikid.R;
import com.tellavex.hikid.base.MyBaseAdapter;
import com.tellavex.hikid.common.http.HttpUtil;
import com.tellavex.hikid.common.http.RequestParams;
import com.tellavex.hikid.common.http.VolleyRequestListener;
import com.tellavex.hikid.customview.RoundedImageView;
import com.tellavex.hikid.entity.Diary;
import com.tellavex.hikid.entity.json.CommonResult;
import com.tellavex.hikid.entity.json.PicInfo;
import com.tellavex.hikid.main.showImage.ImageShowActivity;
import com.tellavex.hikid.net.URLConstants;
import com.tellavex.hikid.utils.GsonUtils;
import com.tellavex.hikid.utils.ImageDownloaderDelegate;
import com.tellavex.hikid.utils.TimeUtil;
import com.tellavex.hikid.utils.UIUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class GeneralPostListAdapter extends MyBaseAdapter<Diary> {


    /**
     * Side length in pixels of each square thumbnail. Every Picasso load resizes and center-crops
     * to this size.
     */
    private int imageShowWidth;


    public GeneralPostListAdapter(List<Diary> data, Context context) {
        super(data, context);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Splits the screen width into three tiles after five 10dp gaps. For example, a 1080px
        // screen where 10dp is 30px gives (1080 - 150) / 3 = 310.
        imageShowWidth = ( screenWidth - UIUtil.dip2px(context, 10) * 5  )/ 3;

    }

    /**
     * Rows are recycled, so every branch below must overwrite each text, icon, visibility and
     * listener it touches. Otherwise a reused row would show the previous post's state.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            // The row is inflated without a parent, so layout params come from the inflated view
            // itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.general_post_list_item, null);
            holder.avatar = (RoundedImageView) convertView.findViewById(R.id.avatar);
            holder.nameText = (TextView) convertView.findViewById(R.id.user_name);
            holder.praise = (TextView) convertView.findViewById(R.id.praise);
            holder.comment = (TextView) convertView.findViewById(R.id.comment);
            holder.time = (TextView) convertView.findViewById(R.id.post_time);
            holder.from = (TextView) convertView.findViewById(R.id.post_from);
            holder.content = (TextView) convertView.findViewById(R.id.main_content);
            holder.image1 = (ImageView) convertView.findViewById(R.id.image1);
            holder.image2 = (ImageView) convertView.findViewById(R.id.image2);
            holder.image3 = (ImageView) convertView.findViewById(R.id.image3);
            holder.pictureLayout = (LinearLayout) convertView.findViewById(R.id.picture_layout);
            holder.moreImageText = (TextView) convertView.findViewById(R.id.more_image_text);
            holder.moreImageLayout = (RelativeLayout) convertView.findViewById(R.id.more_image_layout);
            // The tag keeps the Holder with the view, so a recycled convertView skips the
            // findViewById lookups.
            convertView.setTag(holder);
        } else
            holder = (Holder) convertView.getTag();
        final Diary diary = data.get(position);
        ImageDownloaderDelegate.imageDataLoaded(holder.avatar , diary.getOwnerHeadUrl() , R.drawable.default_avatar);
        holder.nameText.setText(diary.getOwnerName());
        holder.time.setText(TimeUtil.getRecentTime(diary.getInsertTime()));
        if (TextUtils.isEmpty(diary.getClasName())) {
            holder.from.setText("来自:未知");
        } else {
            holder.from.setText("来自:" + diary.getClasName());
        }
        // The raise count is kept as text; postPraise parses it as a decimal integer, so it can go
        // into setText directly.
        holder.praise.setText(diary.getRaiseCount());
        // Concatenating with "" turns the remark count into text before it is displayed.
        holder.comment.setText("" + diary.getRemarkCount());
        holder.content.setText(diary.getPicText());
        // A final copy of the holder, so the click listener below can reach the praise view.
        final Holder holder1 = holder;
        if (diary.getIsRaised() == 1) {
            holder.praise.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_praised, 0, 0, 0);
        } else {
            holder.praise.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_praise, 0, 0, 0);
        }
        // A new listener is set on each bind, so a recycled row's listener always refers to the
        // diary now shown there.
        holder.praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ViewPropertyAnimator animator = holder1.praise.animate();
                animator.scaleX(1.2f).scaleY(1.2f).setDuration(200L);
                // Chained animation: after a 200ms scale-up to 1.2, the end listener swaps in a
                // second listener and starts a 200ms scale-back to 1. The request is sent only
                // when that second phase ends.
                animator.setListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animator.scaleY(1f).scaleX(1f).setDuration(200);
                        animator.setListener(new AnimatorEndListener() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Already-liked diaries still animate but send no request.
                                if (diary.getIsRaised() != 1)
                                    postPraise(diary);
                            }
                        });
                        animator.start();
                    }
                });
                animator.start();
            }
        });
        // With no pictures, the whole picture strip is hidden. Otherwise all slots are made
        // visible first, and the case below hides those it does not need.
        if (diary.getPics() == null || diary.getPics().size() == 0) {
            holder.pictureLayout.setVisibility(View.GONE);
        } else {
            holder.pictureLayout.setVisibility(View.VISIBLE);
            holder.image1.setVisibility(View.VISIBLE);
            holder.image2.setVisibility(View.VISIBLE);
            holder.image3.setVisibility(View.VISIBLE);
            holder.moreImageLayout.setVisibility(View.VISIBLE);
            switch (diary.getPics().size()) {
                case 1:
                    loadImage(context, holder.image1, diary.getPics().get(0).getPicUrlSmall(), R.drawable.default_image);
                    holder.image1.setOnClickListener(gotoImageShow(0 , diary));
                    holder.image2.setOnClickListener(null);
                    holder.moreImageText.setVisibility(View.GONE);
                    holder.moreImageLayout.setOnClickListener(null);
                    // INVISIBLE rather than GONE keeps the empty slots' space, so a single
                    // thumbnail keeps the same size and position as in fuller rows.
                    holder.image2.setVisibility(View.INVISIBLE);
                    holder.moreImageLayout.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    loadImage(context, holder.image1, diary.getPics().get(0).getPicUrlSmall(), R.drawable.default_image);
                    loadImage(context, holder.image2, diary.getPics().get(1).getPicUrlSmall(), R.drawable.default_image);
                    holder.moreImageText.setVisibility(View.GONE);
                    holder.image1.setOnClickListener(gotoImageShow(0 , diary));
                    holder.image2.setOnClickListener(gotoImageShow(1 , diary));
                    holder.moreImageLayout.setOnClickListener(null);
                    holder.moreImageLayout.setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    loadImage(context, holder.image1, diary.getPics().get(0).getPicUrlSmall(), R.drawable.default_image);
                    loadImage(context, holder.image2, diary.getPics().get(1).getPicUrlSmall(), R.drawable.default_image);
                    loadImage(context, holder.image3, diary.getPics().get(2).getPicUrlSmall(), R.drawable.default_image);
                    holder.moreImageText.setVisibility(View.GONE);
                    holder.image1.setOnClickListener(gotoImageShow(0 , diary));
                    holder.image2.setOnClickListener(gotoImageShow(1 , diary));
                    // The third picture's click is set on moreImageLayout, not on image3, so the
                    // whole more-images area opens the viewer at index 2.
                    holder.moreImageLayout.setOnClickListener(gotoImageShow(2 , diary));
                    break;
                // More than three pictures: only the first three are loaded, and the count text
                // shows the total, e.g. five pictures show 5. Tapping the third slot still opens
                // the viewer at index 2.
                default:
                    loadImage(context, holder.image1, diary.getPics().get(0).getPicUrlSmall(), R.drawable.default_image);
                    loadImage(context, holder.image2, diary.getPics().get(1).getPicUrlSmall(), R.drawable.default_image);
                    loadImage(context, holder.image3, diary.getPics().get(2).getPicUrlSmall(), R.drawable.default_image);
                    holder.moreImageText.setText("共" + diary.getPics().size() + "张");
                    holder.moreImageText.setVisibility(View.VISIBLE);
                    holder.image1.setOnClickListener(gotoImageShow(0 , diary));
                    holder.image2.setOnClickListener(gotoImageShow(1 , diary));
                    holder.moreImageLayout.setOnClickListener(gotoImageShow(2 , diary));
                    break;
            }
        }

        return convertView;
    }


    /**
     * Sends the like for one diary, with its id in the PicTextId query parameter and an empty
     * params object.
     */
    private void postPraise(final Diary diary) {
        RequestParams params = new RequestParams();
        String urlGet = String.format(URLConstants.PIC_TEXT_RAISE + "?PicTextId=%s", diary.getDiaryId());
        HttpUtil.jsonRequest(context,
                urlGet,
                params,
                new VolleyRequestListener() {
                    @Override
                    public void onSuccess(String response) {
                        CommonResult result = GsonUtils.fromJson(response, CommonResult.class);
                        // Only rc 200 counts as success. The local diary is then updated, and
                        // notifyDataSetChanged rebinds rows, so the liked icon and the incremented
                        // count appear without reloading. For example, a count of "7" becomes "8".
                        if (result.getRc() == 200) {
                            diary.setIsRaised(1);
                            int raiseCount = Integer.parseInt(diary.getRaiseCount());
                            raiseCount++;
                            diary.setRaiseCount("" + raiseCount);
                            GeneralPostListAdapter.this.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onNetError(VolleyError error) {
                        // On a network failure the diary is left unchanged, so the user can tap
                        // again.
                        Toast.makeText(context, "网络不给力，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * An empty URL loads the default drawable instead. A defaultRes of 0 with an empty URL throws
     * IllegalArgumentException. With a URL, defaultRes is shown as the placeholder while loading.
     */
    public void loadImage(Context context, ImageView imageView, String remoteUrl, int defaultRes) {
        if (TextUtils.isEmpty(remoteUrl)) {
            if (defaultRes != 0) {
                Picasso.with(context).load(defaultRes).resize(imageShowWidth , imageShowWidth).centerCrop().into(imageView);
            } else {
                throw new IllegalArgumentException("both remoteUrl and defaultRes are null");
            }
        } else {
            Picasso.with(context).load(remoteUrl).placeholder(defaultRes).resize(imageShowWidth , imageShowWidth).centerCrop().into(imageView);
        }

    }

    /**
     * Each listener captures its start index and diary. The URL list is built at click time from
     * the diary's current pictures.
     */
    private View.OnClickListener gotoImageShow(final int position, final Diary diary) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImageShowActivity.class);
                intent.putExtra("list", getStringList(diary));
                intent.putExtra("position", position);
                context.startActivity(intent);
            }
        };
    }

    /**
     * Collects the full-size URLs (getPicUrl, not the small thumbnail URLs) in picture order, so
     * list indexes match the thumbnail positions. diary.getPics() must be non-null.
     */
    public ArrayList<String> getStringList(Diary diary) {
        ArrayList<String> picURLs = new ArrayList<String>();
        for (PicInfo temp : diary.getPics()) {
            picURLs.add(temp.getPicUrl());
        }
        return picURLs;
    }


    /**
     * Empty Animator.AnimatorListener, so the praise animation can override only onAnimationEnd.
     */
    private class AnimatorEndListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * View references cached per row by getView and reused when the row is recycled.
     */
    class Holder {
        RoundedImageView avatar;
        TextView nameText;
        TextView praise;
        TextView comment;
        TextView time;
        TextView from;
        TextView content;
        ImageView image1;
        ImageView image2;
        ImageView image3;
        LinearLayout pictureLayout;
        TextView moreImageText;
        RelativeLayout moreImageLayout;
    }
}
