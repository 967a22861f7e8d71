/*
 * Shows the school master's teachers in two grids, pending and approved. Each onResume asks the
 * SchoolMasterLogic singleton for two lists through this fragment's handler. doHandlerMessage
 * tells the replies apart by the message's arg1 and builds a new ApproveTeacherAdapter for the
 * matching grid. Because loading happens on resume, coming back from the detail fragment refreshes
 * both grids.
 */
package com.tellavex.hikid.main.approve;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.tellavex.hikid.R;
import com.tellavex.hikid.base.HiFragmentBase;
import com.tellavex.hikid.entity.json.MasterGetWaitTeacherListEntity;
import com.tellavex.hikid.main.approve.adapter.ApproveTeacherAdapter;
import com.tellavex.hikid.net.HTTPConstant;
import com.tellavex.hikid.net.SchoolMasterLogic;

/** 教师审核列表页面 */
public class MasterApproveTeacherListFragment extends HiFragmentBase {

    private GridView mUnApproveGrid;
    private GridView mApproveGrid;
    private ApproveTeacherAdapter approvedAdapter;
    private ApproveTeacherAdapter unApprovedAdapter;
    /**
     * Never reassigned, so the pending grid's adapter always gets true and the approved grid's
     * adapter always gets false.
     */
    private boolean isUnApprove = true;

    public static MasterApproveTeacherListFragment newInstance() {
        return new MasterApproveTeacherListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.master_approve_teacher_list_fragment, null);
        mUnApproveGrid = (GridView) view.findViewById(R.id.unapprove_grid);
        mApproveGrid = (GridView) view.findViewById(R.id.approve_grid);
        // A transparent selector removes the grids' default highlight when an item is tapped.
        mUnApproveGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mApproveGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Two requests with different list codes share one handler; replies are matched to grids
        // by arg1, not by the order the requests were sent.
        SchoolMasterLogic.getInstance().setHandler(mHandler).getWaitTeacherList("0");
        SchoolMasterLogic.getInstance().setHandler(mHandler).getWaitTeacherList("2");
        getActivity().getActionBar().setTitle(R.string.manager_teacher);
    }

    @Override
    protected void doHandlerMessage(Message msg) {
        super.doHandlerMessage(msg);
        // A reply can arrive after the fragment has left its activity; with no activity there is
        // no context for an adapter, so the message is dropped.
        if (getActivity() != null) {
            switch (msg.arg1) {

            case HTTPConstant.MASTER_GET_WAITING_TEACHER:// 待审核老师
                MasterGetWaitTeacherListEntity entity = (MasterGetWaitTeacherListEntity) msg.obj;
                // Each reply replaces the grid's adapter outright instead of updating the previous
                // one.
                unApprovedAdapter = new ApproveTeacherAdapter(getActivity(), entity.getListData(), isUnApprove);
                mUnApproveGrid.setAdapter(unApprovedAdapter);
                unApprovedAdapter.notifyDataSetChanged();
                break;
            case HTTPConstant.MASTER_GET_APPROVED_TEACHER:// 已审核老师
                MasterGetWaitTeacherListEntity entity2 = (MasterGetWaitTeacherListEntity) msg.obj;
                approvedAdapter = new ApproveTeacherAdapter(getActivity(), entity2.getListData(), false);
                mApproveGrid.setAdapter(approvedAdapter);
                approvedAdapter.notifyDataSetChanged();
                break;
            default:
                break;
            }
        }
    }
}
