/*
 * Binds a list of TeacherInfo entries to rows showing the teacher's name and class. Tapping a row
 * swaps a MasterApproveTeacherFragment for that teacher into the R.id.layout container through
 * CommonUtils.changeFragment. The list is held by reference, so the caller's later changes show up
 * once the adapter is notified.
 */
package com.tellavex.hikid.main.approve.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tellavex.hikid.R;
import com.tellavex.hikid.entity.json.MasterGetWaitTeacherListEntity;
import com.tellavex.hikid.main.approve.MasterApproveTeacherFragment;
import com.tellavex.hikid.utils.CommonUtils;

import java.util.ArrayList;

public class ApproveTeacherAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<MasterGetWaitTeacherListEntity.TeacherInfo> mList;
    /**
     * Passed to every fragment the rows open, alongside the teacher's own fields.
     */
    private boolean isUnApprovie = false;
    public ApproveTeacherAdapter(Context context, ArrayList<MasterGetWaitTeacherListEntity.TeacherInfo> list, boolean isUnApprovie) {
        mContext = context;
        mList = list ;
        this.isUnApprovie = isUnApprovie;
    }
    @Override
    public int getCount() {
        return mList.size();
    }
    @Override
    public Object getItem(int index) {
        return mList.get(index);
    }
    @Override
    public long getItemId(int index) {
        // Uses the position as the id, so ids are not stable across changes to the list.
        return index;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A new row and a Holder with both text views are created only when no recycled row is
        // given. A recycled row supplies its cached Holder through its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.master_approve_item, parent,false);
            holder = new Holder();
            holder.contentText = (TextView) convertView.findViewById(R.id.teacher_name_text);
            holder.classText = (TextView) convertView.findViewById(R.id.teacher_class_text);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final MasterGetWaitTeacherListEntity.TeacherInfo info = mList.get(position);
        holder.contentText.setText(info.getTeacherName());
        holder.classText.setText(info.getClasName());
        // Set anew on each bind so a recycled row opens the teacher it now shows. The fragment
        // receives this row's name, class, user type, mobile number and teacher id, plus the
        // pending flag.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.changeFragment(mContext, R.id.layout, MasterApproveTeacherFragment.newInstance(info.getTeacherName(), info.getClasName(), info.getUserType(), info.getMobileNo(), info.getTeacherId(), isUnApprovie), true);
            }
        });
        return convertView;
    }
    class Holder {
        private TextView contentText;
        private TextView classText;
    }
}
