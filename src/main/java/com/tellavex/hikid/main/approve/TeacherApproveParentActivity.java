/*
 * Shows one parent's registration details to a teacher and lets the teacher act on them. When the
 * launching intent flags the record as pending, approve and reject buttons are shown; otherwise
 * only a delete button is shown. Each button shows a waiting dialog and sends a request through
 * the TeacherManagerLogic singleton with this activity's handler attached. The reply arrives in
 * doHandlerMessage, which closes the dialog and reports the outcome in a toast. On success it also
 * sets the approval-data-changed preference flag and finishes.
 */
package com.tellavex.hikid.main.approve;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tellavex.hikid.R;
import com.tellavex.hikid.base.HiActivityBase;
import com.tellavex.hikid.common.CommonConstant;
import com.tellavex.hikid.entity.ParentInfo;
import com.tellavex.hikid.entity.json.CommonResult;
import com.tellavex.hikid.net.HTTPConstant;
import com.tellavex.hikid.net.TeacherManagerLogic;
import com.tellavex.hikid.utils.SharePreferUtil;
import com.tellavex.hikid.utils.UIUtil;
import com.umeng.analytics.MobclickAgent;

public class TeacherApproveParentActivity extends HiActivityBase implements View.OnClickListener {
    private TextView mCityText;
    private TextView mMobileText;
    private TextView mSchoolNameText;
    private TextView mClassText;
    private TextView mBirthdayText;
    private TextView mBabyNameText;
    /**
     * Server id of the parent, sent with approve and reject; delete sends mMobileNo instead.
     */
    private String mParentId;
    private String mMobileNo;
    /**
     * Requires intent extras holding a ParentInfo under "parent_info". The two button setups are
     * exclusive, so only the visible buttons get this activity as their click listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_approve_parent_activity);
        mCityText =(TextView) findViewById(R.id.city_text);
        mMobileText =(TextView) findViewById(R.id.mobile_text);
        mSchoolNameText =(TextView) findViewById(R.id.school_name_text);
        mClassText =(TextView) findViewById(R.id.baby_class_text);
        mBirthdayText =(TextView) findViewById(R.id.baby_birthday_text);
        ParentInfo parentInfo =  (ParentInfo) getIntent().getExtras().getSerializable("parent_info");
        // Defaults to false, so an intent without the flag opens the delete view.
        boolean isUnApprovie = getIntent().getExtras().getBoolean("isUnApprovie",false);
        if (isUnApprovie) {
        	findViewById(R.id.btn_layout).setVisibility(View.VISIBLE);
        	findViewById(R.id.delete_btn).setVisibility(View.GONE);
        	findViewById(R.id.reject_btn).setOnClickListener(this);
        	findViewById(R.id.approve_btn).setOnClickListener(this);
        } else {
        	findViewById(R.id.btn_layout).setVisibility(View.GONE);
        	findViewById(R.id.delete_btn).setVisibility(View.VISIBLE);
        	findViewById(R.id.delete_btn).setOnClickListener(this);
        }
        mMobileNo = parentInfo.getMobileNo();
        getActionBar().setTitle(parentInfo.getKgName());
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
        mCityText.setText(parentInfo.getCityName());
        mMobileText.setText(mMobileNo);
        mSchoolNameText.setText(parentInfo.getKgName());
        mClassText.setText(parentInfo.getClasName());
        mBirthdayText.setText(parentInfo.getKidBirth());
        mParentId = parentInfo.getParentId();
    }
    @Override
    public void onClick(View v) {
        // Approve and reject differ only in the second argument, "1" or "0". setHandler is chained
        // before each request so the reply is delivered to this activity's handler.
        switch(v.getId()) {
        case R.id.reject_btn:
            UIUtil.showTipDialog(this, CommonConstant.DIALOG_TYPE_WAITING, "正在处理，请稍后");
            TeacherManagerLogic.getInstance().setHandler(mHandler).teacherApproveParent(mParentId, "0");
            break;
        case R.id.approve_btn:
            UIUtil.showTipDialog(this, CommonConstant.DIALOG_TYPE_WAITING, "正在处理，请稍后");
            TeacherManagerLogic.getInstance().setHandler(mHandler).teacherApproveParent(mParentId, "1");
            break;
        case R.id.delete_btn:
            UIUtil.showTipDialog(this, CommonConstant.DIALOG_TYPE_WAITING, "正在处理，请稍后");
            TeacherManagerLogic.getInstance().setHandler(mHandler).teacherDelParent(mMobileNo);
            break;
        default:
            break;
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * The waiting dialog is dismissed for every message before arg1 is checked. arg1 names the
     * request and arg2 whether the transfer succeeded; even after a successful transfer, only a
     * result code of 200 counts as success. On any failure the activity stays open so the user can
     * press the button again.
     */
    protected void doHandlerMessage(android.os.Message msg) {
        super.doHandlerMessage(msg);
        UIUtil.dismissTipDialog(this);
        switch(msg.arg1) {
        case HTTPConstant.HEAD_TEACHER_APPROVE_PARENT:
            if (msg.arg2 == HTTPConstant.GET_MESSAGE_SUCCESS) {
                CommonResult entity = (CommonResult) msg.obj;
                if (entity.getRc() == 200) {
                    SharePreferUtil.saveIsApproveDataChang(true);
                    Toast.makeText(this, "更改成功", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(this, "更改失败，请重试", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, "更改失败，请重试", Toast.LENGTH_LONG).show();
            }
            break;
        case HTTPConstant.TEACHER_DEL_PARENT:
            if (msg.arg2 == HTTPConstant.GET_MESSAGE_SUCCESS) {
                CommonResult entity = (CommonResult) msg.obj;
                if (entity.getRc() == 200) {
                    Toast.makeText(this, "删除成功", Toast.LENGTH_LONG).show();
                    SharePreferUtil.saveIsApproveDataChang(true);
                    finish();
                } else {
                    Toast.makeText(this, "删除失败，请重试", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, "删除失败，请重试", Toast.LENGTH_LONG).show();
            }
            break;
        }
    }
    /**
     * Reports this screen's resume to the analytics agent, paired with the pause report in onPause
     * below.
     */
    @Override
    protected void onResume(){
        super.onResume();
        MobclickAgent.onResume(this);
    }

    protected void onPause(){
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
