/*
 * Form for publishing a new entry from a title field and a content field, submitted through a
 * single menu item. publish checks that both are non-empty, then sends headmasters' input to the
 * column endpoint and every other user's to the teacher notice endpoint. The HttpUtil listener
 * from getRequestListener shows the outcome; on rc 200 it sets the role's changed flag and closes
 * the screen. doHandlerMessage applies the same success handling to results delivered through the
 * handler.
 */
package com.tellavex.hikid.main.notice;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.tellavex.hikid.R;
import com.tellavex.hikid.base.HiActivityBase;
import com.tellavex.hikid.common.UserManager;
import com.tellavex.hikid.common.http.HttpUtil;
import com.tellavex.hikid.common.http.RequestParams;
import com.tellavex.hikid.common.http.VolleyRequestListener;
import com.tellavex.hikid.entity.User;
import com.tellavex.hikid.entity.json.CommonResult;
import com.tellavex.hikid.net.HTTPConstant;
import com.tellavex.hikid.net.URLConstants;
import com.tellavex.hikid.utils.GsonUtils;
import com.tellavex.hikid.utils.SharePreferUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 发布消息.
 *
 */
public class PublishInfoActivity extends HiActivityBase {

    /**
     * Id of the submit item created in onCreateOptionsMenu and matched in onOptionsItemSelected.
     */
    private static final int COMMITE_ID = 101;

    private EditText mTitleEdit;

    private EditText mContentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_info_activity);
        mTitleEdit = (EditText) findViewById(R.id.title_edit);
        mContentEdit = (EditText) findViewById(R.id.content_edit);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
        // Main teachers and teachers share one title. Other user types keep the default title.
        switch (UserManager.getInstance().getUserType()){
            case User.USER_TYPE_MAIN_TEACHER:
            case User.USER_TYPE_TEACHER:
                //老师
                getActionBar().setTitle(R.string.info_head_teacher_notice);
                break;
            case User.USER_TYPE_HEADMASTER:
                //园长
                getActionBar().setTitle(R.string.info_master_column);
                break;
            default:
                break;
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isConsume = true;
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
            case COMMITE_ID:
                publish();
                break;
            default:
                isConsume = super.onOptionsItemSelected(item);
                break;
        }
        return isConsume;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The submit item is added for every user type.
        MenuItem item = menu.add(0,COMMITE_ID,0,"提交");
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void doHandlerMessage(Message msg) {
        super.doHandlerMessage(msg);
        // Both request codes are handled alike. msg.arg2 must equal the success code before
        // msg.obj is read as a CommonResult.
        switch (msg.arg1){
            case HTTPConstant.HEAD_TEACHER_ROOM_ADD_NOTICE:
            case HTTPConstant.MASTER_UPDATE_COLUMN:
                if(msg.arg2 == HTTPConstant.GET_MESSAGE_SUCCESS){
                    CommonResult entity = (CommonResult) msg.obj;
                    if(entity.getRc() == 200){
                        Toast.makeText(this,"发布成功",Toast.LENGTH_SHORT).show();
                        saveChangeInfo();
                        finish();
                    }else{
                        Toast.makeText(this,"发布失败，请重试",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(this,"发布失败，请重试",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void publish(){
        String title = mTitleEdit.getText().toString();
        String content = mContentEdit.getText().toString();
        // TextUtils.isEmpty is true for null or "", so input made only of whitespace still passes.
        if(!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)){
            // Every user type other than headmaster, including unknown ones, posts a teacher
            // notice.
            if(UserManager.getInstance().getUserType() == User.USER_TYPE_HEADMASTER){
                postMasterNotice(title,content);
            }else
                postTeacherNotice(title,content);
        }else{
            Toast.makeText(this,"标题或内容不能为空",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Picks which changed flag to set from the user type. Unlisted types set nothing.
     */
    private void saveChangeInfo(){
        switch (UserManager.getInstance().getUserType()){
            case User.USER_TYPE_MAIN_TEACHER:
            case User.USER_TYPE_TEACHER:
                SharePreferUtil.saveIsNoticeDataChang(true);
                break;
            case User.USER_TYPE_HEADMASTER:
                SharePreferUtil.saveIsColumnDataChang(true);
                break;
            default:
                break;
        }
    }

    private void postTeacherNotice(String title , String content){
        RequestParams params = new RequestParams();
        params.put("Title",title);
        params.put("Content",content);
        HttpUtil.jsonRequest(this,URLConstants.HTEACHER_NOTICE_ADD,params, getRequestListener());
    }

    /**
     * Only Title and Content are sent, with no entry id.
     */
    private void postMasterNotice(String title , String content){
        RequestParams params = new RequestParams();
        params.put("Title",title);
        params.put("Content",content);
        HttpUtil.jsonRequest(this,URLConstants.PRIN_COLUMN_UPDATE,params,getRequestListener());
    }

    /**
     * Builds a new listener for each request. Any rc other than 200 shows the server's getRm text
     * and leaves the form filled so the user can retry.
     */
    private VolleyRequestListener getRequestListener(){
        return new VolleyRequestListener() {
            @Override
            public void onSuccess(String response) {
                CommonResult result = GsonUtils.fromJson(response, CommonResult.class);
                if(result.getRc() == 200){
                    Toast.makeText(PublishInfoActivity.this,"发布成功!",Toast.LENGTH_SHORT).show();
                    saveChangeInfo();
                    PublishInfoActivity.this.finish();
                }else{
                    Toast.makeText(PublishInfoActivity.this,result.getRm(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNetError(VolleyError error) {
                // The screen stays open on a network error, so the entered text is kept.
                Toast.makeText(PublishInfoActivity.this,"网络出错",Toast.LENGTH_SHORT).show();
            }
        };
    }
}
