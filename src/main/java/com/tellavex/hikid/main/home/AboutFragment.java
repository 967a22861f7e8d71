/*
 * Shows the app version and four tappable rows: the user agreement, an update check, image cache
 * clearing and the feedback screen. The update check runs asynchronously. The click hands the
 * inherited mHandler to ProtoLogic, and the answer is handled in doHandlerMessage, which uses arg1
 * for the request kind and arg2 for the outcome. When the server reports a newer version, a dialog
 * starts UpdateService with the download URL.
 */
package com.tellavex.hikid.main.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tellavex.hikid.R;
import com.tellavex.hikid.base.HiFragmentBase;
import com.tellavex.hikid.common.CommonConstant;
import com.tellavex.hikid.entity.json.CheckVersionEntity;
import com.tellavex.hikid.main.AdaviceActivity;
import com.tellavex.hikid.main.ProtoActivity;
import com.tellavex.hikid.net.HTTPConstant;
import com.tellavex.hikid.net.ProtoLogic;
import com.tellavex.hikid.service.UpdateService;
import com.tellavex.hikid.utils.CommonUtils;

public class AboutFragment extends HiFragmentBase implements View.OnClickListener {

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Asks for options-menu callbacks, though both menu overrides below only call super.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent, the root is returned unattached and its own layout attributes are not
        // resolved against a container; the fragment manager attaches it later.
        View rootView=inflater.inflate(R.layout.home_main_about_fragment,null);
        TextView textView=(TextView)rootView.findViewById(R.id.app_version_text);
        textView.setText(CommonUtils.getVersionName());
        rootView.findViewById(R.id.argument_text).setOnClickListener(this);
        rootView.findViewById(R.id.update_layout).setOnClickListener(this);
        rootView.findViewById(R.id.clear_pic_layout).setOnClickListener(this);
        rootView.findViewById(R.id.advice_layout).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.advice_layout:
                Intent adviceIntent=new Intent(getActivity(), AdaviceActivity.class);
                startActivity(adviceIntent);
                break;
            case R.id.clear_pic_layout:
                // Both caches of the shared ImageLoader are emptied, so every image shown anywhere
                // in the app must be loaded again afterwards.
                ImageLoader.getInstance().clearDiskCache();
                ImageLoader.getInstance().clearMemoryCache();
                Toast.makeText(getActivity(),"清理成功",Toast.LENGTH_LONG).show();
                break;
            case R.id.update_layout:
                // The handler is set on the ProtoLogic instance before the request, and the reply
                // is processed in doHandlerMessage under HTTPConstant.UPDATE_CHECK.
                ProtoLogic.getInstance().setHandler(mHandler).checkUpdate();
                break;
            case R.id.argument_text:
                Intent intent=new Intent(getActivity(), ProtoActivity.class);
                // Passes the user-agreement type and a title string under the extras keys "type"
                // and "title_text".
                intent.putExtra("type",CommonConstant.PROTO_TYPE_USER);
                intent.putExtra("title_text",getString(R.string.register_data_warn));
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void doHandlerMessage(Message msg) {
        // The base class handles the message first; only the update check is handled here.
        super.doHandlerMessage(msg);
        switch (msg.arg1) {
            // version check result
            case HTTPConstant.UPDATE_CHECK:
                // Only a successful reply is acted on; any other arg2 ends the case without a
                // dialog or toast.
                if (msg.arg2 == HTTPConstant.GET_MESSAGE_SUCCESS) {
                    final CheckVersionEntity entity = (CheckVersionEntity) msg.obj;
                    // Calling equals on the literal tolerates a null flag: null or anything other
                    // than "1", for example "0", leads to the up-to-date toast.
                    if ( "1".equals(entity.getIsUpdate()) ) {
                        CommonUtils.showPositiveDialog(getActivity(), "已有新版本，请升级", "确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Built only when the dialog button is tapped, using the entity
                                // captured from the reply.
                                Intent intent = new Intent(getActivity(), UpdateService.class);
                                intent.putExtra("app_name", getResources().getString(R.string.app_name));
                                intent.putExtra("download_url", entity.getDownloadUrl());
                                getActivity().startService(intent);
                            }
                        });
                    } else {
                       Toast.makeText(getContext(),"已经是最新版本",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }
}
