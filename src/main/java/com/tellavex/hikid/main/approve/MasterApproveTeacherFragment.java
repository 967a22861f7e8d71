/*
 * Detail view for a single teacher, built entirely from the arguments bundle that newInstance
 * fills. Pending teachers get approve and reject buttons, others a delete button. Each button
 * shows a waiting dialog and asks the SchoolMasterLogic singleton to act, passing this fragment's
 * handler. The reply arrives in doHandlerMessage, which closes the dialog and, on rc 200, saves a
 * changed flag, shows a toast and pops back to the previous fragment.
 */
package com.tellavex.hikid.main.approve;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.tellavex.hikid.R;
import com.tellavex.hikid.base.HiFragmentBase;
import com.tellavex.hikid.common.CommonConstant;
import com.tellavex.hikid.entity.json.CommonResult;
import com.tellavex.hikid.net.HTTPConstant;
import com.tellavex.hikid.net.SchoolMasterLogic;
import com.tellavex.hikid.utils.CommonUtils;
import com.tellavex.hikid.utils.SharePreferUtil;
import com.tellavex.hikid.utils.UIUtil;

/** 教师详情页面 */
public class MasterApproveTeacherFragment extends HiFragmentBase implements View.OnClickListener {

    /**
     * Read from the arguments in onCreateView; approve and reject send this id, whereas delete
     * sends the mobile number instead.
     */
    private String mTeacherId;

    /**
     * @param teacherType
     *            2 班主任，其他为普通老师
     * @param isUnApprovie
     *            是否需要审核按钮 true 表示审核 false 表示 删除
     */
    public static MasterApproveTeacherFragment newInstance(String teacherName, String className, String teacherType,
            String mMobile, String teacherId, boolean isUnApprovie) {
        // Every value travels in the arguments Bundle, and all later reads (views, delete) come
        // from getArguments rather than fields.
        MasterApproveTeacherFragment fragment = new MasterApproveTeacherFragment();
        Bundle bundle = new Bundle();
        bundle.putString("teacher_name", teacherName);
        bundle.putString("class_name", className);
        bundle.putString("teacher_type", teacherType);
        bundle.putString("mobile", mMobile);
        bundle.putString("teacher_id", teacherId);
        bundle.putBoolean("isUnApprovie", isUnApprovie);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so this fragment's onOptionsItemSelected is offered the action bar items.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.master_approve_teacher_fragment, null);
        // 是否显示按钮
        if (getArguments().getBoolean("isUnApprovie")) {
            view.findViewById(R.id.btn_layout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.reject_btn).setOnClickListener(this);
            view.findViewById(R.id.approve_btn).setOnClickListener(this);
            view.findViewById(R.id.delete_btn).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.btn_layout).setVisibility(View.GONE);
            view.findViewById(R.id.delete_btn).setVisibility(View.VISIBLE);
            view.findViewById(R.id.delete_btn).setOnClickListener(this);
        }
        mTeacherId = getArguments().getString("teacher_id");
        getActivity().getActionBar().setTitle("教师详情");
        ((TextView) view.findViewById(R.id.teacher_name_text)).setText(getArguments().getString("teacher_name"));
        ((TextView) view.findViewById(R.id.class_text)).setText(getArguments().getString("class_name"));
        // teacher_type must be a numeric string: 2 shows as head teacher and any other number as
        // ordinary teacher. A null or non-numeric value makes parseInt throw here.
        if (Integer.parseInt(getArguments().getString("teacher_type")) == 2) {
            ((TextView) view.findViewById(R.id.teacher_type_text)).setText("班主任");
        } else {
            ((TextView) view.findViewById(R.id.teacher_type_text)).setText("普通老师");
        }
        ((TextView) view.findViewById(R.id.teacher_mobile_text)).setText(getArguments().getString("mobile"));
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
        case android.R.id.home:
            // Home pops back to the previous fragment instead of finishing the activity.
            CommonUtils.backPreviousFragment(getActivity());
            result = true;
            break;
        default:
            result = super.onOptionsItemSelected(item);
            break;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.reject_btn:// 拒绝
            UIUtil.showTipDialog(getActivity(), CommonConstant.DIALOG_TYPE_WAITING, "正在处理，请稍后");
            // Rejection and approval share one call and differ only in the second argument: "0"
            // rejects, "1" approves.
            SchoolMasterLogic.getInstance().setHandler(mHandler).teacherApprove(mTeacherId, "0");
            break;
        case R.id.approve_btn:// 同意
            UIUtil.showTipDialog(getActivity(), CommonConstant.DIALOG_TYPE_WAITING, "正在处理，请稍后");
            SchoolMasterLogic.getInstance().setHandler(mHandler).teacherApprove(mTeacherId, "1");
            break;
        case R.id.delete_btn:// 删除
            UIUtil.showTipDialog(getActivity(), CommonConstant.DIALOG_TYPE_WAITING, "正在处理，请稍后");
            // Deletion is keyed by the teacher's mobile number from the arguments, not by the
            // teacher id.
            SchoolMasterLogic.getInstance().setHandler(mHandler).DelTeacher(getArguments().getString("mobile"));
            break;
        default:
            break;
        }
    }

    @Override
    protected void doHandlerMessage(Message msg) {
        super.doHandlerMessage(msg);
        // Runs for every reply before the switch, so the waiting dialog closes whether the request
        // worked or not.
        UIUtil.dismissTipDialog(getActivity());
        switch (msg.arg1) {
        case HTTPConstant.MASTER_APPROVE_TEACHER:// 审核结果
            // Only a successful fetch whose result has rc 200 leaves the screen; any other outcome
            // keeps it open with no message.
            if (msg.arg2 == HTTPConstant.GET_MESSAGE_SUCCESS) {
                CommonResult entity = (CommonResult) msg.obj;
                if (entity.getRc() == 200) {
                    // Saves a true changed-flag through SharePreferUtil before showing the toast
                    // and going back.
                    SharePreferUtil.saveIsApproveDataChang(true);
                    Toast.makeText(getActivity(), "审核成功", Toast.LENGTH_SHORT).show();
                    CommonUtils.backPreviousFragment(getActivity());
                }
            }
            break;
        case HTTPConstant.MASTER_DEL_TEACHER:// 删除结果
            if (msg.arg2 == HTTPConstant.GET_MESSAGE_SUCCESS) {
                CommonResult entity = (CommonResult) msg.obj;
                if (entity.getRc() == 200) {
                    SharePreferUtil.saveIsApproveDataChang(true);
                    Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                    CommonUtils.backPreviousFragment(getActivity());
                }
            }

            break;

        default:
            break;
        }
    }

}
