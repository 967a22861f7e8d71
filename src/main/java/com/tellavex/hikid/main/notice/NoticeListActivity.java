/*
 * Lists either headmaster column entries or class notices, depending on the "type" extra. Every
 * onResume re-requests the list through HttpUtil and replaces the adapter data. Tapping a row
 * opens NoticeActivity with that entry's title, content, type and id. The role that may publish
 * this type gets a new-post action that opens PublishInfoActivity. Because reloading happens on
 * every resume, changes made in those two screens show up when the user returns.
 */
package com.tellavex.hikid.main.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.tellavex.hikid.R;
import com.tellavex.hikid.base.HiActivityBase;
import com.tellavex.hikid.base.MyBaseAdapter;
import com.tellavex.hikid.common.CommonConstant;
import com.tellavex.hikid.common.UserManager;
import com.tellavex.hikid.common.http.HttpUtil;
import com.tellavex.hikid.common.http.ListResponse;
import com.tellavex.hikid.common.http.RequestParams;
import com.tellavex.hikid.common.http.VolleyRequestListener;
import com.tellavex.hikid.entity.Notice;
import com.tellavex.hikid.entity.User;
import com.tellavex.hikid.net.URLConstants;
import com.tellavex.hikid.utils.GsonUtils;
import com.tellavex.hikid.utils.UIUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 专栏,通知主界面.
 *
 */
public class NoticeListActivity extends HiActivityBase {

    private ListView noticeList;

    private NoticeListAdapter adapter;

    /**
     * 1.园长专栏，2.老师通知
     */
    private int type;

    /**
     * Defaults to true. It hides the new-post action for a headmaster when false, and it is
     * forwarded to NoticeActivity only for column entries.
     */
    private boolean isEditable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_list_activity);
        type = getIntent().getIntExtra("type",CommonConstant.NOTICE_TYPE_COLUMN);
        isEditable = getIntent().getBooleanExtra("isEditable",true);
        initView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A headmaster viewing columns also needs isEditable. A main teacher viewing notices
        // always gets the action, and every other combination gets no menu.
        if(UserManager.getInstance().getUserType() == User.USER_TYPE_HEADMASTER && type == CommonConstant.NOTICE_TYPE_COLUMN){
            if(isEditable){
                getMenuInflater().inflate(R.menu.main, menu);
            }
        }else if(UserManager.getInstance().getUserType() == User.USER_TYPE_MAIN_TEACHER && type == CommonConstant.NOTICE_TYPE_NOTICE){
            getMenuInflater().inflate(R.menu.main, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The item is null when R.menu.main was not inflated, so the check skips styling for users
        // without the action.
        MenuItem item = menu.findItem(R.id.right_icon);
        if(item != null){
            item.setIcon(R.drawable.new_post);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isConsume = true;
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
            case R.id.right_icon:
                // After publishing, PublishInfoActivity finishes and this screen's onResume
                // fetches the list again.
                startActivity(PublishInfoActivity.class);
                break;
            default:
                isConsume = super.onOptionsItemSelected(item);
                break;
        }
        return isConsume;
    }

    private void initView(){
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        if(type == CommonConstant.NOTICE_TYPE_COLUMN){
            getActionBar().setTitle("园长专栏");
        }else{
            getActionBar().setTitle("班主任通告");
        }

        noticeList = (ListView) findViewById(R.id.listview);
        // Starts with null data; getNoticeData fills the adapter once the response arrives.
        adapter = new NoticeListAdapter(null,this);
        noticeList.setAdapter(adapter);
        noticeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes directly into the adapter's current data list.
                Notice info = adapter.getData().get(position);
                Intent intent = new Intent(NoticeListActivity.this,NoticeActivity.class);
                intent.putExtra("title",info.getTitle());
                intent.putExtra("content",info.getContent());
                // Column entries are identified by getColumnId and carry isEditable. Notices use
                // getId and send no isEditable, so NoticeActivity falls back to true.
                if(type == CommonConstant.NOTICE_TYPE_COLUMN){
                    intent.putExtra("type",CommonConstant.NOTICE_TYPE_COLUMN);
                    intent.putExtra("id",info.getColumnId());
                    intent.putExtra("isEditable",isEditable);
                }else{
                    intent.putExtra("type",CommonConstant.NOTICE_TYPE_NOTICE);
                    intent.putExtra("id",info.getId());
                }
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Reloading here picks up edits, deletes and new posts made in the screens this one opens.
        getNoticeData();
    }

    private void getNoticeData(){
        RequestParams params = new RequestParams();
        String url = null;
        // The waiting dialog is dismissed in both the success and the network-error callbacks.
        UIUtil.showTipDialog(this, CommonConstant.DIALOG_TYPE_WAITING,"正在加载...");
        // The same fixed values "1" and "30" are sent on every load, so the list shows only what
        // that single request returns.
        params.put("pi","1");
        params.put("ps","30");
        // Columns are fetched by kindergarten id and notices by class id, each from its own URL.
        if(type == CommonConstant.NOTICE_TYPE_COLUMN){
            url = URLConstants.PRIN_CLOUMNS_GET;
            params.put("KgId", UserManager.getInstance().getKindergartonId());
        }else{
            url = URLConstants.HTEACHER_NOTICES_GET;
            params.put("ClasId",UserManager.getInstance().getClassId());
        }
        HttpUtil.jsonRequest(this,url,params, new VolleyRequestListener() {
            @Override
            public void onSuccess(String response) {
                UIUtil.dismissTipDialog(NoticeListActivity.this);
                // The parsed list replaces the previous data entirely rather than being appended.
                ListResponse<Notice> result = GsonUtils.fromJson(response,new TypeToken<ListResponse<Notice>>(){});
                adapter.setData(result.getListData());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onNetError(VolleyError error) {
                Toast.makeText(NoticeListActivity.this,"网络不给力",Toast.LENGTH_SHORT).show();
                UIUtil.dismissTipDialog(NoticeListActivity.this);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private class  NoticeListAdapter extends MyBaseAdapter<Notice>{
        private NoticeListAdapter(List<Notice> data, Context context) {
            super(data, context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            // A recycled row keeps its Holder in the tag, so findViewById runs only when a new row
            // is inflated.
            if(convertView == null){
                convertView = LayoutInflater.from(NoticeListActivity.this).inflate(R.layout.notice_list_item, null);
                holder = new Holder();
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.content = (TextView) convertView.findViewById(R.id.main_content);
                convertView.setTag(holder);
            }else{
                holder = (Holder) convertView.getTag();
            }
            holder.title.setText(data.get(position).getTitle());
            // Shows the update time when one is set (non-null and non-empty), otherwise the insert
            // time.
            if(TextUtils.isEmpty(data.get(position).getUpdateTime())){
                holder.time.setText(data.get(position).getInsertTime());
            }else{
                holder.time.setText(data.get(position).getUpdateTime());
            }
            holder.content.setText(data.get(position).getContent());
            return convertView;
        }

        class Holder{
            TextView title;
            TextView time;
            TextView content;
        }
    }
}
