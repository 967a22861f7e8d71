/*
 * Shows one diary post passed in the launching Intent under the key "diary": author avatar and
 * name, praise and comment counts, post time, class name, text, a picture grid and the names of
 * people who praised it, then loads its comments from the server. onCreate reads the diary before
 * initView and getCommentList, because both dereference it. Praising, commenting and deleting each
 * go through HttpUtil.jsonRequest, and their callbacks update the shared diary object and the
 * views. The comment box expands into a multi-line editor with submit and cancel buttons while it
 * has focus. The delete menu entry appears only for a main-teacher user who owns the post.
 */
package com.tellavex.hikid.main.post;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.tellavex.hikid.R;
import com.tellavex.hikid.base.HiActivityBase;
import com.tellavex.hikid.common.UserManager;
import com.tellavex.hikid.common.http.HttpUtil;
import com.tellavex.hikid.common.http.ListResponse;
import com.tellavex.hikid.common.http.RequestParams;
import com.tellavex.hikid.common.http.VolleyRequestListener;
import com.tellavex.hikid.customview.RoundedImageView;
import com.tellavex.hikid.entity.Comment;
import com.tellavex.hikid.entity.Diary;
import com.tellavex.hikid.entity.User;
import com.tellavex.hikid.entity.json.CommonResult;
import com.tellavex.hikid.entity.json.PicInfo;
import com.tellavex.hikid.main.post.adapter.CommentListAdapter;
import com.tellavex.hikid.main.post.adapter.PostPicAdapter;
import com.tellavex.hikid.main.showImage.ImageShowActivity;
import com.tellavex.hikid.net.URLConstants;
import com.tellavex.hikid.utils.CommonUtils;
import com.tellavex.hikid.utils.GsonUtils;
import com.tellavex.hikid.utils.ImageDownloaderDelegate;
import com.tellavex.hikid.utils.LogUtil;
import com.tellavex.hikid.utils.TimeUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PostDetailActivity extends HiActivityBase {
    /**
     * The post being shown, read once in onCreate; postPraise changes its raised flag and count so
     * that the praise guard and the counter stay consistent with the screen.
     */
    private Diary diary;
    private CommentListAdapter commentListAdapter;
    private TextView nameText;
    private TextView time, from, content;
    private TextView praise, comment;
    private TextView praisedPeopleText;
    private ListView commentList;
    private RoundedImageView avatar;
    private RelativeLayout commentUpLayout;
    private RelativeLayout commentLayout;
    private EditText commentEdit;
    private ImageView praiseBtn;
    private ImageView submitBtn, cancelBtn;

    private GridView picGrid;

    /**
     * Item id of the delete entry added in onCreateOptionsMenu and matched in
     * onOptionsItemSelected.
     */
    private static final int MENU_ID = 10001;

    /**
     * Created only when the diary has pictures, so it stays null for posts without pictures.
     */
    private PostPicAdapter picGridAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_detail_activity);

        // The launching Intent must carry a Diary under "diary", because initView and
        // getCommentList both call methods on it.
        diary = (Diary) getIntent().getSerializableExtra("diary");
        initView();
        getCommentList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // statistic
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // statistic
        MobclickAgent.onPause(this);
    }

    private void initView() {
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);

        // 头像
        avatar = (RoundedImageView) findViewById(R.id.avatar);
        ImageDownloaderDelegate.imageDataLoaded(avatar, diary.getOwnerHeadUrl(), R.drawable.default_avatar);
        // 名字
        nameText = (TextView) findViewById(R.id.user_name);
        nameText.setText(diary.getOwnerName());
        // 赞
        praise = (TextView) findViewById(R.id.praise);
        praise.setText(diary.getRaiseCount() + "");
        // 评论
        comment = (TextView) findViewById(R.id.comment);
        comment.setText(diary.getRemarkCount() + "");
        // 时间
        time = (TextView) findViewById(R.id.post_time);
        time.setText(TimeUtil.getRecentTime(diary.getInsertTime()));
        from = (TextView) findViewById(R.id.post_from);
        from.setText(diary.getClasName());
        // 帖子内容
        content = (TextView) findViewById(R.id.main_content);
        content.setText(diary.getPicText());
        // 图片列表
        picGrid = (GridView) findViewById(R.id.image_grid);
        // With no pictures the grid is hidden and gets neither an adapter nor a click listener.
        if (diary.getPics() == null || diary.getPics().size() == 0) {
            picGrid.setVisibility(View.GONE);
        } else {
            // The grid shows small thumbnail URLs, while a tap opens the full-size URLs; both
            // lists are built from diary.getPics() in the same order, so the tapped position
            // indexes the same picture in each.
            picGridAdapter = new PostPicAdapter(getPicUrls(), this);
            picGrid.setVisibility(View.VISIBLE);
            picGrid.setAdapter(picGridAdapter);
            picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(PostDetailActivity.this, ImageShowActivity.class);
                    // The cast holds because getLargePicUrls builds an ArrayList whenever pictures
                    // exist, and that is the only case in which this listener is attached.
                    intent.putExtra("list", (ArrayList<String>) getLargePicUrls());
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            });
        }
        // 赞的人的列表
        praisedPeopleText = (TextView) findViewById(R.id.praised_text);
        // The praiser line is shown only when there is at least one raise.
        if (diary.getRaises() == null || diary.getRaises().size() == 0) {
            praisedPeopleText.setVisibility(View.GONE);
        } else {
            setPraisedPeopleText();
        }
        commentList = (ListView) findViewById(R.id.praised_list);
        // The adapter starts with no data; setCommentList fills it once the request from
        // getCommentList succeeds.
        commentListAdapter = new CommentListAdapter(null, this);
        commentList.setAdapter(commentListAdapter);
        // 评论框的layout
        commentLayout = (RelativeLayout) findViewById(R.id.comment_layout);
        // 赞的按钮
        praiseBtn = (ImageView) findViewById(R.id.praise_button);
        // An isRaised value of 1 means the current user already praised the post, which selects
        // the filled icon.
        if (diary.getIsRaised() == 1) {
            praiseBtn.setImageResource(R.drawable.praised_image);
        } else {
            praiseBtn.setImageResource(R.drawable.praise_image);
        }
        // Start collapsed: the submit and cancel bar is hidden and the praise button is shown,
        // matching the no-focus branch of the focus listener below.
        commentUpLayout = (RelativeLayout) findViewById(R.id.edit_upper_layout);
        commentUpLayout.setVisibility(View.GONE);
        praiseBtn.setVisibility(View.VISIBLE);
        submitBtn = (ImageView) findViewById(R.id.submit_btn);
        cancelBtn = (ImageView) findViewById(R.id.cancel_btn);

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // postNewComment reads the edit text before focus is cleared; clearing focus fires
                // the focus listener, which collapses the editor. The text itself is only emptied
                // after a successful submit.
                postNewComment();
                commentEdit.clearFocus();
                CommonUtils.hideSoftKeyboard(PostDetailActivity.this);
            }
        });

        praiseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks a second praise; because postPraise sets isRaised to 1 on success, this
                // also holds for later taps on the same screen.
                if (diary.getIsRaised() == 1) {
                    Toast.makeText(PostDetailActivity.this, "您已经赞过了", Toast.LENGTH_SHORT).show();
                } else {
                    postPraise();
                }
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentEdit.clearFocus();
                CommonUtils.hideSoftKeyboard(PostDetailActivity.this);
            }
        });

        // commentEdit is assigned after the click listeners that use it are created; this works
        // because those listeners only run on user taps after initView has returned.
        commentEdit = (EditText) findViewById(R.id.comment_edit);
        commentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus hides the praise button, shows the submit and cancel bar and lets
                // the box grow to between 5 and 10 lines; losing focus reverses all three.
                if (hasFocus) {
                    praiseBtn.setVisibility(View.GONE);
                    commentUpLayout.setVisibility(View.VISIBLE);
                    commentEdit.setMinLines(5);
                    commentEdit.setMaxLines(10);
                } else {
                    praiseBtn.setVisibility(View.VISIBLE);
                    commentUpLayout.setVisibility(View.GONE);
                    commentEdit.setMaxLines(1);
                    commentEdit.setMinLines(1);
                }
            }
        });
    }

    /**
     * Sends pi=1 and ps=30 with the diary id, so only what the server returns for that single
     * request is listed. It runs from onCreate and again after each successful comment, to refresh
     * the list.
     */
    private void getCommentList() {
        RequestParams params = new RequestParams();
        params.put("pi", "1");
        params.put("ps", "30");
        params.put("PicTextId", diary.getDiaryId());

        HttpUtil.jsonRequest(this, URLConstants.PIC_TEXT_REMARKS_GET, params, new VolleyRequestListener() {
            @Override
            public void onSuccess(String response) {
                LogUtil.v("mInfo", "get comment success" + response);
                // The anonymous TypeToken subclass keeps the generic type, so Gson can build a
                // ListResponse of Comment rather than raw maps.
                ListResponse<Comment> responseList = GsonUtils.fromJson(response, new TypeToken<ListResponse<Comment>>() {
                });
                setCommentList(responseList.getListData());
            }

            @Override
            public void onNetError(VolleyError error) {
                // A network error is only logged; the list keeps whatever data it already had.
                LogUtil.v("mInfo", "get fail : the msg is : " + error.toString());
            }
        });
    }

    /**
     * Replaces the adapter's whole data set and then notifies the list to redraw.
     */
    private void setCommentList(List<Comment> responseList) {
        commentListAdapter.setData(responseList);
        commentListAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the praiser line from diary.getRaises(). For raisers A, B and C the loop appends
     * "A和B和" and then the last name with "赞过", giving "A和B和C赞过". A single raiser gives "A赞过". With
     * more than ten, the loop appends indices 0 to 9, each followed by "和", and then index 10 with
     * "等人赞过", so eleven names appear.
     */
    private void setPraisedPeopleText() {
        StringBuilder stringBuffer = new StringBuilder();
        if (diary.getRaises().size() == 1) {
            stringBuffer.append(diary.getRaises().get(0).getRaiserName()).append("赞过");
        } else if (diary.getRaises().size() <= 10) {
            for (int i = 0; i < diary.getRaises().size() - 1; i++) {
                stringBuffer.append(diary.getRaises().get(i).getRaiserName()).append("和");
            }
            stringBuffer.append(diary.getRaises().get(diary.getRaises().size() - 1).getRaiserName()).append("赞过");
        } else {
            for (int i = 0; i < 10; i++) {
                stringBuffer.append(diary.getRaises().get(i).getRaiserName()).append("和");
            }
            stringBuffer.append(diary.getRaises().get(10).getRaiserName()).append("等人赞过");
        }
        praisedPeopleText.setText(stringBuffer.toString());
    }

    /**
     * Sends the edit box text as it is, with no length or emptiness check in this method, together
     * with the diary id.
     */
    private void postNewComment() {
        RequestParams params = new RequestParams();
        params.put("RemarkText", commentEdit.getText().toString());
        params.put("PicTextId", diary.getDiaryId());

        HttpUtil.jsonRequest(this, URLConstants.PIC_TEXT_REMARK, params, new VolleyRequestListener() {
            @Override
            public void onSuccess(String response) {
                LogUtil.v("mInfo", "comment success" + response);
                CommonResult result = GsonUtils.fromJson(response, CommonResult.class);
                // A null result, or an rc other than 200, counts as failure and leaves the typed
                // text in place. On success the box is emptied and the list is fetched again so
                // the new comment appears.
                if (result == null || result.getRc() != 200) {
                    Toast.makeText(PostDetailActivity.this, "提交失败，请重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(PostDetailActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                commentEdit.setText("");
                getCommentList();
            }

            @Override
            public void onNetError(VolleyError error) {
                LogUtil.v("mInfo", "get fail : the msg is : " + error.toString());
                Toast.makeText(PostDetailActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The diary id travels in the query string, and the params object is left empty.
     */
    private void postPraise() {
        RequestParams params = new RequestParams();
        String urlGet = URLConstants.PIC_TEXT_RAISE + "?PicTextId=" + diary.getDiaryId();
        HttpUtil.jsonRequest(this, urlGet, params, new VolleyRequestListener() {
            @Override
            public void onSuccess(String response) {
                CommonResult result = GsonUtils.fromJson(response, CommonResult.class);
                // On rc 200 the screen is updated locally instead of being refetched. The count
                // string is parsed, incremented and stored back, for example "4" becomes "5". The
                // praiser name line is not rebuilt.
                if (result.getRc() == 200) {
                    Toast.makeText(PostDetailActivity.this, "赞成功了", Toast.LENGTH_SHORT).show();
                    praiseBtn.setImageResource(R.drawable.praised_image);
                    diary.setIsRaised(1);
                    diary.setRaiseCount("" + (Integer.parseInt(diary.getRaiseCount()) + 1));
                    praise.setText(diary.getRaiseCount());
                } else {
                    Toast.makeText(PostDetailActivity.this, "赞失败了", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNetError(VolleyError error) {
                Toast.makeText(PostDetailActivity.this, "赞失败了", Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Returns null when there are no pictures; initView calls it only when pictures exist, so the
     * adapter always receives a list.
     */
    private List<String> getPicUrls() {
        List<String> postPicUrls = null;
        if (diary.getPics() == null || diary.getPics().size() == 0) {
            postPicUrls = null;
        } else {
            postPicUrls = new ArrayList<String>();
            for (PicInfo tmp : diary.getPics()) {
                postPicUrls.add(tmp.getPicUrlSmall());
            }
        }
        return postPicUrls;
    }

    /**
     * Same shape as getPicUrls, but it collects the full-size URLs that the image viewer receives.
     */
    private List<String> getLargePicUrls() {
        List<String> postPicUrls = null;
        if (diary.getPics() == null || diary.getPics().size() == 0) {
            postPicUrls = null;
        } else {
            postPicUrls = new ArrayList<String>();
            for (PicInfo tmp : diary.getPics()) {
                postPicUrls.add(tmp.getPicUrl());
            }
        }
        return postPicUrls;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // only the owner of the post with user type 2 may delete it
        if (UserManager.getInstance().getUserType() == User.USER_TYPE_MAIN_TEACHER) {
            // The owner id is checked for null before equals is called on it, and a null owner id
            // simply produces no delete entry.
            if (diary.getOwnerId() != null && diary.getOwnerId().equals(UserManager.getInstance().getUserId())) {
                MenuItem menuItem = menu.add(0, MENU_ID, 0, "删除");
                // Keeps the delete entry visible in the action bar instead of in the overflow
                // menu.
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case MENU_ID:
            // Only sends the request; the screen closes later, in the success callback, and only
            // when the server reports rc 200.
            deletePost();
            return super.onOptionsItemSelected(item);
        case android.R.id.home:
            // The action bar's up button just closes this screen.
            finish();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    private void deletePost() {
        RequestParams params = new RequestParams();
        params.put("PicTextId", diary.getDiaryId());
        // The diary id is sent both in the query string and in the params.
        String url = URLConstants.PIC_TEXT_DELETE + "?PicTextId=" + diary.getDiaryId();
        HttpUtil.jsonRequest(this, url, params, new VolleyRequestListener() {
            @Override
            public void onSuccess(String response) {
                CommonResult result = GsonUtils.fromJson(response, CommonResult.class);
                // On rc 200 the screen closes; any other rc shows the server's message from getRm.
                if (result.getRc() == 200) {
                    Toast.makeText(PostDetailActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(PostDetailActivity.this, result.getRm(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNetError(VolleyError error) {
                Toast.makeText(PostDetailActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
            }

        });
    }
}
