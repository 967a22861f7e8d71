/*
 * Collects a parent's mobile and name, a child's name and birthday, and an enrollment date, and
 * submits them as a pre-registration for the school id given at creation. The two date rows each
 * open a DateSelect bound to their TextView. The booking button reads all five fields plus the
 * school id and passes them to RegisterLogic along with this fragment's handler. The reply comes
 * back later in doHandlerMessage, which shows a success toast only when the request succeeded and
 * the result code is 200, and a retry toast in every other case.
 */
package com.tellavex.hikid.main.school_detail;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tellavex.hikid.R;
import com.tellavex.hikid.base.HiFragmentBase;
import com.tellavex.hikid.customview.wheelview.DateSelect;
import com.tellavex.hikid.entity.json.CommonResult;
import com.tellavex.hikid.net.HTTPConstant;
import com.tellavex.hikid.net.RegisterLogic;
import com.tellavex.hikid.utils.CommonUtils;

/**
 * Pre-registration form for one school. The booking button sends the form, and the result comes
 * back through mHandler as a message with arg1 KID_PRE_REGISTER.
 */
public class SchoolBookingFragment extends HiFragmentBase implements View.OnClickListener{

    private EditText mMobileText;
    private EditText mParentText;
    private EditText mKidNameText;
    private TextView mEnrollTimeText;

    private TextView mKidBirthText;

    /**
     * Filled in onCreateView from the "school_id" argument that newInstance stores.
     */
    private String mSchoolId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets onOptionsItemSelected receive the home (up) item.
        setHasOptionsMenu(true);
    }

    static public SchoolBookingFragment newInstance(String kgId) {
        SchoolBookingFragment f = new SchoolBookingFragment();
        Bundle args = new Bundle();
        args.putString("school_id", kgId);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.school_booking_fragment, null);
        v.findViewById(R.id.booking_btn).setOnClickListener(this);
        mSchoolId = getArguments().getString("school_id");

        mMobileText = (EditText) v.findViewById(R.id.parent_mobile_text);
        mParentText = (EditText) v.findViewById(R.id.parent_name_text);
        mKidNameText = (EditText) v.findViewById(R.id.baby_name_text);


        mKidBirthText = (TextView) v.findViewById(R.id.baby_birthday_text);
        v.findViewById(R.id.baby_birthday_layout).setOnClickListener(this);

        mEnrollTimeText= (TextView) v.findViewById(R.id.entry_time_text);
        v.findViewById(R.id.entry_time_layout).setOnClickListener(this);

        return v;
    }

    @Override
    protected void doHandlerMessage(Message msg) {
        super.doHandlerMessage(msg);
        // Messages with any other arg1 get only the base class handling above.
        if(msg.arg1 == HTTPConstant.KID_PRE_REGISTER){
            // Stays false unless arg2 is GET_MESSAGE_SUCCESS and rc is 200, so a failed request
            // and a non-200 result show the same retry toast.
            boolean success = false;
            if(msg.arg2 == HTTPConstant.GET_MESSAGE_SUCCESS){
                CommonResult result = (CommonResult)msg.obj;
                if(result.getRc() == 200){
                    success = true;
                }
            }
            if(success){
                Toast.makeText(getActivity(), "预约成功", Toast.LENGTH_LONG).show();
            }else{
                Toast.makeText(getActivity(), "预约失败，请重试", Toast.LENGTH_LONG).show();
            }

        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Goes back to the previous fragment, such as the detail screen, instead of
                // finishing the activity.
                CommonUtils.backPreviousFragment(getActivity());
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onResume() {
        // Set on every resume, so the title comes back after returning from another screen.
        getActivity().getActionBar().setTitle("预约入园");
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.entry_time_layout:
                // Each tap builds a new picker for this TextView; whatever text that view holds is
                // what the booking button later sends.
                DateSelect dateSelectEnrollTime = new DateSelect(getContext());
                dateSelectEnrollTime.show(mEnrollTimeText);
                break;
            case R.id.baby_birthday_layout:
                DateSelect dateSelect = new DateSelect(getContext());
                dateSelect.show(mKidBirthText);
                break;
            case R.id.booking_btn:
                // The text goes out exactly as shown, with no checks, so empty fields are sent as
                // empty strings. Argument order is mobile, parent, child name, school id,
                // enrollment date, birthday. setHandler on the shared RegisterLogic instance
                // routes the reply to this fragment's handler.
                RegisterLogic.getInstance().setHandler(mHandler).kidPreReg(mMobileText.getText().toString(), mParentText.getText().toString(),
                        mKidNameText.getText().toString(), mSchoolId,
                        mEnrollTimeText.getText().toString(), mKidBirthText.getText().toString());
                break;
        }
    }
}
