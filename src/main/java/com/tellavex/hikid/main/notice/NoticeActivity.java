/*
 * Shows one headmaster column entry or class notice from the intent extras and lets the user who
 * may manage it edit or delete it. initView decides isCanEdit from the user type and the notice
 * type, and onCreateOptionsMenu reads that flag to decide whether the edit and delete items exist.
 * The edit item toggles the content field between read-only and editable; the second press submits
 * through SchoolMasterLogic or TeacherManagerLogic with mHandler. Results arrive later in
 * doHandlerMessage, keyed on msg.arg1, which shows a toast, sets a changed flag in shared
 * preferences and closes the screen after a successful delete.
 */
package com.tellavex.hikid.main.notice;

import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tellavex.hikid.R;
import com.tellavex.hikid.base.HiActivityBase;
import com.tellavex.hikid.common.CommonConstant;
import com.tellavex.hikid.common.UserManager;
import com.tellavex.hikid.entity.User;
import com.tellavex.hikid.entity.json.CommonResult;
import com.tellavex.hikid.net.HTTPConstant;
import com.tellavex.hikid.net.SchoolMasterLogic;
import com.tellavex.hikid.net.TeacherManagerLogic;
import com.tellavex.hikid.utils.CommonUtils;
import com.tellavex.hikid.utils.SharePreferUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 专栏详情主界面
 *
 */
public class NoticeActivity extends HiActivityBase {
    /**
     * Sent unchanged with every update, because only the content field is editable here.
     */
    private String mTitle;

    private String mContent;

    private EditText mContentEdit;

    /**
     * Is -1 when the "type" extra is missing, which matches no case, so neither editing nor
     * deleting sends any request.
     */
    private int mType;

    private String mId;

    /**
     * False means the content is shown read-only. onEditClicked flips it after each press.
     */
    private boolean isEditState = false;

    /**
     * Menu item ids added in onCreateOptionsMenu and matched in onOptionsItemSelected.
     */
    private static final int EDIT_ID = 1001;

    private static final int DELETE_ID = 1002;

    private TextView titleText;

    /**
     * Stays null unless isCanEdit was true when the menu was built. onEditClicked is only reached
     * through this item.
     */
    private MenuItem editMenu;

    /**
     * Defaults to true when the extra is absent and only affects the headmaster column case.
     */
    private boolean isEditable;

    private boolean isCanEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setTitle("通知详情");
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
        setContentView(R.layout.notice_fragment);
        // Must be read before initView, which uses it to compute isCanEdit.
        isEditable = getIntent().getBooleanExtra("isEditable", true);
        initView();
    }

    private void initView(){
        mTitle = getIntent().getStringExtra("title");
        mContent = getIntent().getStringExtra("content");
        mId = getIntent().getStringExtra("id");
        mType = getIntent().getIntExtra("type", -1);
        // Any other user type leaves isCanEdit false, so no edit or delete items appear.
        switch (UserManager.getInstance().getUserType()){
            case User.USER_TYPE_MAIN_TEACHER:
                if(mType == CommonConstant.NOTICE_TYPE_NOTICE){
                    //老师为自己添加的通知
                    isCanEdit = true;
                }
                break;
            case User.USER_TYPE_HEADMASTER:
                if(mType == CommonConstant.NOTICE_TYPE_COLUMN && isEditable){
                    //园长为自己添加的园长专栏
                    isCanEdit = true;
                }
                break;
        }
        mContentEdit = (EditText) findViewById(R.id.content_edit);
        mContentEdit.setText(mContent);
        // Removing the background makes the field look like plain text. Edit mode restores
        // editbox_background.
        mContentEdit.setBackgroundResource(0);
        titleText = (TextView) findViewById(R.id.notice_title);
        titleText.setText(mTitle);
    }

    private void onDeleteClicked(){
        // The result comes back asynchronously through mHandler to doHandlerMessage, which
        // finishes the activity on success.
        switch (mType){
            case CommonConstant.NOTICE_TYPE_COLUMN:
                //园长专栏
                SchoolMasterLogic.getInstance().setHandler(mHandler).masterDeleteColumn(mId);
                break;
            case CommonConstant.NOTICE_TYPE_NOTICE:
                //班通知
                TeacherManagerLogic.getInstance().setHandler(mHandler).teacherDeleteNotice(mId);
                break;
        }

    }

    private void onEditClicked(){
        // Second press: leave edit mode and submit the field's current text.
        if(isEditState){
            editMenu.setTitle(R.string.edit_string);
            CommonUtils.hideSoftKeyboard(this);
            mContentEdit.setFocusable(false);
            mContentEdit.setFocusableInTouchMode(false);
            mContentEdit.setBackgroundResource(0);
            //Edit state,now commit it.
            switch (mType){
                case CommonConstant.NOTICE_TYPE_COLUMN:
                    //园长专栏
                    SchoolMasterLogic.getInstance().setHandler(mHandler).updateColumn(mId,mTitle,mContentEdit.getText().toString());
                    break;
                case CommonConstant.NOTICE_TYPE_NOTICE:
                    //班通知
                    TeacherManagerLogic.getInstance().setHandler(mHandler).teacherAddNotice(mId,mTitle,mContentEdit.getText().toString());
                    break;
            }

        }else{
            // First press: make the field focusable and show the edit box background, with the
            // item relabelled to confirm.
            mContentEdit.setFocusable(true);
            mContentEdit.setFocusableInTouchMode(true);
            editMenu.setTitle(R.string.ok_string);
            mContentEdit.setBackgroundResource(android.R.drawable.editbox_background);
        }
        // Flipped after either branch, so the next press does the opposite. Edit mode is left as
        // soon as the request is sent, whether or not the server accepts it.
        isEditState = !isEditState;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void doHandlerMessage(Message msg) {
        super.doHandlerMessage(msg);
        // msg.arg1 names the request that finished, and msg.obj is cast to CommonResult. An rc of
        // 200 counts as success.
        switch (msg.arg1){
            case HTTPConstant.MASTER_UPDATE_COLUMN:
                CommonResult updateEntity = (CommonResult) msg.obj;
                if(updateEntity.getRc() == 200){
                    Toast.makeText(this,"更新成功",Toast.LENGTH_SHORT).show();
                    // Column changes set the column flag, while notice changes set the notice
                    // flag.
                    SharePreferUtil.saveIsColumnDataChang(true);
                }else{
                    Toast.makeText(this,"更新失败，请重试",Toast.LENGTH_SHORT).show();
                }
                break;
            case HTTPConstant.MASTER_DELETE_COLUMN:
                CommonResult entity = (CommonResult) msg.obj;
                if(entity.getRc() == 200){
                    Toast.makeText(this,"删除成功",Toast.LENGTH_SHORT).show();
                    SharePreferUtil.saveIsColumnDataChang(true);
                    // Closing returns to NoticeListActivity, which reloads its list in onResume,
                    // so the deleted entry disappears there.
                    finish();
                }else{
                    Toast.makeText(this,"删除失败，请重试",Toast.LENGTH_SHORT).show();
                }
                break;
            case HTTPConstant.HEAD_TEACHER_ROOM_DELETE_NOTICE:
                CommonResult teacherEntity = (CommonResult) msg.obj;
                if(teacherEntity.getRc() == 200){
                    Toast.makeText(this,"删除成功",Toast.LENGTH_SHORT).show();
                    SharePreferUtil.saveIsNoticeDataChang(true);
                    finish();
                }else{
                    Toast.makeText(this,"删除失败，请重试",Toast.LENGTH_SHORT).show();
                }
                break;
            case HTTPConstant.HEAD_TEACHER_ROOM_ADD_NOTICE:
                CommonResult teacherUpdateEntity = (CommonResult) msg.obj;
                if(teacherUpdateEntity.getRc() == 200){
                    Toast.makeText(this,"更新成功",Toast.LENGTH_SHORT).show();
                    SharePreferUtil.saveIsNoticeDataChang(true);
                }else{
                    Toast.makeText(this,"更新失败，请重试",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // isCanEdit was set in initView during onCreate, before the menu is built.
        if(isCanEdit){
            editMenu = menu.add(0,EDIT_ID, 0, "编辑");
            editMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            MenuItem delMenu = menu.add(0,DELETE_ID,0,"删除");
            delMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isConsume = true;
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
            case EDIT_ID:
                onEditClicked();
                break;
            case DELETE_ID:
                onDeleteClicked();
                break;
            default:
                isConsume = super.onOptionsItemSelected(item);
                break;
        }
        return isConsume;
    }
}
