/*
 * Lists a class's parents in two grids: one for approved parents and one for parents still
 * awaiting approval. Each onResume sends two independent requests to the parents endpoint, one per
 * status, and each reply builds a fresh ApproveParentAdapter for its own grid. The kindergarten
 * and class ids are read from the UserManager singleton at request time. A network error only
 * shows a short toast, and the grids keep whatever they last showed.
 */
package com.tellavex.hikid.main.approve;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.tellavex.hikid.R;
import com.tellavex.hikid.base.HiActivityBase;
import com.tellavex.hikid.common.UserManager;
import com.tellavex.hikid.common.http.HttpUtil;
import com.tellavex.hikid.common.http.ListResponse;
import com.tellavex.hikid.common.http.RequestParams;
import com.tellavex.hikid.common.http.VolleyRequestListener;
import com.tellavex.hikid.entity.ParentInfo;
import com.tellavex.hikid.main.approve.adapter.ApproveParentAdapter;
import com.tellavex.hikid.net.URLConstants;
import com.tellavex.hikid.utils.GsonUtils;
import com.umeng.analytics.MobclickAgent;

public class ClassManageActivity extends HiActivityBase {

    /**
     * Values sent as the "Status" parameter: 0 fetches the approved grid's list and 2 the
     * unapproved grid's list.
     */
    private static final int APPROVED = 0;
    private static final int UNAPPROVED = 2;

    private GridView mUnApproveGrid;
    private GridView mApproveGrid;
    private ApproveParentAdapter approvedAdapter;
    private ApproveParentAdapter unApprovedAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_manage_activity);
        mUnApproveGrid = (GridView) findViewById(R.id.unapprove_grid);
        mApproveGrid = (GridView) findViewById(R.id.approve_grid);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads both lists every time the screen comes
        // back to the foreground.
        getParentList(APPROVED);
        getParentList(UNAPPROVED);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts true so the home case needs no assignment; only the default case replaces it with
        // the base class's answer.
        boolean result = true;
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;
        default:
            result = super.onOptionsItemSelected(item);
            break;
        }
        return result;
    }

    private void getParentList(final int status) {
        RequestParams params = new RequestParams();
        // Asks for page 1 with at most 30 entries, so any parents beyond 30 are not shown; time
        // range and kid name go out as blank filters.
        params.put("pi", "1");
        params.put("ps", "30");
        params.put("Status", "" + status);
        params.put("KgId", UserManager.getInstance().getKindergartonId());
        params.put("ClasId", UserManager.getInstance().getClassId());
        params.put("BeginTime", "");
        params.put("EndTime", "");
        params.put("KidName", "");
        HttpUtil.jsonRequest(this, URLConstants.PARENTS_GET, params, new VolleyRequestListener() {

            @Override
            public void onSuccess(String response) {
                ListResponse<ParentInfo> listResponse = GsonUtils.fromJson(response,
                        new TypeToken<ListResponse<ParentInfo>>() {
                        });
                // A null parse result leaves both grids unchanged. The status captured from the
                // call decides which grid this reply belongs to, since the two requests may come
                // back in either order.
                if (listResponse != null) {
                    if (status == APPROVED) {
                        approvedAdapter = new ApproveParentAdapter(ClassManageActivity.this,
                                listResponse.getListData(), false);
                        mApproveGrid.setAdapter(approvedAdapter);
                        approvedAdapter.notifyDataSetChanged();
                    } else {
                        unApprovedAdapter = new ApproveParentAdapter(ClassManageActivity.this,
                                listResponse.getListData(), true);
                        mUnApproveGrid.setAdapter(unApprovedAdapter);
                        unApprovedAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onNetError(VolleyError error) {
                Toast.makeText(ClassManageActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
