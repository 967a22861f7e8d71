/*
 * Binds a list of ParentInfo records to rows showing the child's name. Tapping a row opens
 * TeacherApproveParentActivity, passing the record and the adapter-wide pending flag as intent
 * extras.
 */
package com.tellavex.hikid.main.approve.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellavex.hikid.R;
import com.tellavex.hikid.base.MyBaseAdapter;
import com.tellavex.hikid.entity.ParentInfo;
import com.tellavex.hikid.main.approve.TeacherApproveParentActivity;

import java.util.ArrayList;

public class ApproveParentAdapter extends MyBaseAdapter<ParentInfo> {
    /**
     * Set once per adapter, so every row of one list opens the detail screen in the same mode.
     */
    private boolean isUnApprovie = false;
    public ApproveParentAdapter(Context context, ArrayList<ParentInfo> data,boolean isUnApprovie) {
        super(data, context);
        this.isUnApprovie = isUnApprovie;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A new row is inflated and its Holder stored as the tag only when convertView is null; a
        // recycled row reuses its cached Holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.teacher_approve_item, parent,false);
            holder = new Holder();
            holder.contentText = (TextView) convertView.findViewById(R.id.teacher_name_text);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final ParentInfo info = data.get(position);
        holder.contentText.setText(info.getKidName());
        // The listener is replaced on every bind because a recycled row may have shown another
        // record. The extra keys must match those the activity reads.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent (context,TeacherApproveParentActivity.class);
                intent.putExtra("parent_info", info);
                intent.putExtra("isUnApprovie", isUnApprovie);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
    class Holder {
        private TextView contentText;
    }
}
