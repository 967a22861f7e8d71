/*
 * Fragment showing one paged diary feed; the "type" argument selects the whole kindergarten, the
 * user's class, or the hot list. Swipe-to-refresh and every onResume reload page 1 and replace the
 * adapter's data. Load-more asks for the next page and appends it. One listener handles all three
 * feeds and takes back the page increment when a request fails or returns nothing. After each
 * successful response, the current list is copied into the local Diary table, tagged with the
 * fragment type. It is read back only when a network error leaves the list empty.
 */
package com.tellavex.hikid.main.post;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.easemob.chatuidemo.video.util.AsyncTask;
import com.google.gson.reflect.TypeToken;
import com.tellavex.hikid.R;
import com.tellavex.hikid.base.HiFragmentBase;
import com.tellavex.hikid.common.UserManager;
import com.tellavex.hikid.common.http.HttpUtil;
import com.tellavex.hikid.common.http.ListResponse;
import com.tellavex.hikid.common.http.RequestParams;
import com.tellavex.hikid.common.http.VolleyRequestListener;
import com.tellavex.hikid.customview.LoadMoreListView;
import com.tellavex.hikid.entity.Diary;
import com.tellavex.hikid.net.URLConstants;
import com.tellavex.hikid.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

public class GeneralPostListFragment extends HiFragmentBase {

    /**
     * Values for the "type" argument, chosen in getDataByFragmentType. They are also stored as
     * each cached diary's type, so the three feeds keep separate database rows.
     */
    public static final int FRAGMENT_TYPE_TOTAL = 0;
    public static final int FRAGMENT_TYPE_CLASS = 1;
    public static final int FRAGMENT_TYPE_HOTEST = 2;
    private static final int PAGE_SIZE = 10;
    private SwipeRefreshLayout mSwipeLayout;
    private LoadMoreListView listView;
    /**
     * 1-based index of the last requested page. Load-more increments it before the request, and a
     * failed or empty response decrements it, so the next attempt asks for the same page again.
     * For example, 3 becomes 4, and an empty reply sets it back to 3.
     */
    private int currentPage = 1;

    private int fragmentType;
    private GeneralPostListAdapter adapter;
    /**
     * Static, so every instance and feed shares one toast.
     */
    private static Toast toast = null;


    /**
     * Each task is non-null only while it runs, which keeps a second save or restore from starting
     * at the same time.
     */
    private AsyncTask<Void, Void, Void> saveTask;
    private AsyncTask<Void, Void, Void> restoreTask;

    /**
     * The type goes into the arguments bundle, and onCreate reads it back from there.
     */
    public static GeneralPostListFragment getInstance(int fragmentType) {
        GeneralPostListFragment fragment = new GeneralPostListFragment();
        Bundle args = new Bundle();
        args.putInt("type", fragmentType);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter starts with null data, so getData() can be null until the first setData. The
        // item-click handler checks for that.
        adapter = new GeneralPostListAdapter(null, getActivity());
        fragmentType = getArguments().getInt("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.general_post_list_fragment, container, false);
        mSwipeLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(getOnRefreshListener());
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        listView = (LoadMoreListView) root.findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps when there is no data or the position is past the end of the data
                // list.
                if ( adapter.getData() == null || adapter.getData().size() <= position){
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("diary", adapter.getData().get(position));
                intent.setClass(getActivity(), PostDetailActivity.class);
                startActivity(intent);
            }
        });
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getDataByFragmentType(false);
            }
        });
        return root;
    }

    private SwipeRefreshLayout.OnRefreshListener getOnRefreshListener() {
        return new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDataByFragmentType(true);
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads page 1 and replaces the list, which also resets load-more paging.
        getDataByFragmentType(true);


    }


    /**
     * A fragmentType outside the three constants makes no request.
     */
    public void getDataByFragmentType(boolean isRefresh) {
        switch (fragmentType) {
            case FRAGMENT_TYPE_TOTAL:
                getBabyList(true, isRefresh);
                break;
            case FRAGMENT_TYPE_CLASS:
                getBabyList(false, isRefresh);
                break;
            case FRAGMENT_TYPE_HOTEST:
                getHotestBabyList(isRefresh);
                break;
        }
    }

    /**
     * isAllBaby false adds the user's class id, which narrows the kindergarten feed to one class.
     * The page size is always PAGE_SIZE.
     */
    public void getBabyList(boolean isAllBaby, final boolean isRefresh) {
        final RequestParams params = new RequestParams();
        params.put("ps", "" + PAGE_SIZE);
        params.put("OwnerId", "");
        params.put("KgId", UserManager.getInstance().getKindergartonId());
        if (!isAllBaby) {
            params.put("ClasId", UserManager.getInstance().getClassId());
        }
        if (isRefresh) {
            currentPage = 1;
            params.put("pi", "" + currentPage);
            // A refresh request is sent 100ms later through the handler. The spinner is switched
            // on only if a swipe has not already shown it.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!mSwipeLayout.isRefreshing())
                        mSwipeLayout.setRefreshing(true);
                    HttpUtil.jsonRequest(getActivity(),
                            URLConstants.PIC_TEXTS_GET,
                            params,
                            getRequestListener(isRefresh));
                }
            }, 100);

        } else {
            currentPage++;
            params.put("pi", "" + currentPage);
            HttpUtil.jsonRequest(getActivity(),
                    URLConstants.PIC_TEXTS_GET,
                    params,
                    getRequestListener(isRefresh));
        }
    }

    /**
     * Same paging as getBabyList, but against the hot-list URL with an empty class id. On refresh
     * the spinner is turned on directly, with no delay.
     */
    private void getHotestBabyList(boolean isRefresh) {
        RequestParams params = new RequestParams();
        params.put("ps", "" + PAGE_SIZE);
        params.put("OwnerId", "");
        params.put("ClasId", "");
        params.put("KgId", UserManager.getInstance().getKindergartonId());
        if (isRefresh) {
            currentPage = 1;
            params.put("pi", "" + currentPage);
            mSwipeLayout.setRefreshing(true);
        } else {
            currentPage++;
            params.put("pi", "" + currentPage);
        }
        HttpUtil.jsonRequest(getActivity(),
                URLConstants.PIC_TEXTS_GET_HOT,
                params,
                getRequestListener(isRefresh));

    }

    /**
     * isRefresh is fixed when the listener is made, so each response knows whether to replace or
     * append, and which indicator to clear.
     */
    private VolleyRequestListener getRequestListener(final boolean isRefresh) {
        return new VolleyRequestListener() {
            @Override
            public void onSuccess(String response) {
                ListResponse<Diary> listResponse =
                        GsonUtils.fromJson(response, new TypeToken<ListResponse<Diary>>() {
                        });
                // A response that does not parse is treated like a failed request: load-more takes
                // back the page increment, and refresh stops the spinner.
                if (listResponse == null) {
                    Toast.makeText(getActivity(), "网络不给力！", Toast.LENGTH_SHORT).show();
                    if (!isRefresh) {
                        currentPage--;
                        listView.onLoadMoreComplete();
                    } else {
                        mSwipeLayout.setRefreshing(false);
                    }
                    return;
                }
                if (listResponse.getRc() != 200) {
                    Toast.makeText(getActivity(), "请求失败，请重试", Toast.LENGTH_SHORT).show();
                    if (!isRefresh) {
                        currentPage--;
                        listView.onLoadMoreComplete();
                    } else {
                        mSwipeLayout.setRefreshing(false);
                    }
                    return;
                }
                if (isRefresh) {
                    // A refresh replaces the whole list with page 1.
                    adapter.setData(listResponse.getListData());
                    if (mSwipeLayout.isRefreshing()) {
                        mSwipeLayout.setRefreshing(false);
                    }
                } else {
                    // An empty page means the end of the feed. currentPage goes back, so a later
                    // load-more asks for the same page again.
                    if (listResponse.getListData() == null || listResponse.getListData().size() == 0) {
                        Toast.makeText(getActivity(), "已经没有更多了", Toast.LENGTH_SHORT).show();
                        currentPage--;
                    } else {
                        // Appends in place to the adapter's list, which must already be non-null
                        // from an earlier refresh.
                        adapter.getData().addAll(listResponse.getListData());
                    }
                    listView.onLoadMoreComplete();
                }
                adapter.notifyDataSetChanged();
                // Runs after both a refresh and a load-more, so the cache holds every page loaded
                // so far.
                saveDataToDB();
            }

            @Override
            public void onNetError(VolleyError error) {
                if (isRefresh) {
                    if (mSwipeLayout.isRefreshing()) {
                        mSwipeLayout.setRefreshing(false);
                    }
                } else {
                    currentPage--;
                    listView.onLoadMoreComplete();
                }

                // One shared toast, shown only when it is not already on screen
                if (toast == null) {
                    // Built on the application context, so the shared toast does not hold on to
                    // the fragment's activity.
                    toast = Toast.makeText(getActivity().getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT);
                }
                // Shown only when the toast's view is not already on screen, so repeated errors do
                // not queue up toasts.
                if (!(toast.getView().getWindowVisibility() == View.VISIBLE))
                    toast.show();
                // Cached rows are loaded only when nothing is displayed. A list already on screen
                // is kept as it is.
                if (adapter.getData() == null || adapter.getData().size() == 0) {
                    restoreDataFromDb();
                }
            }
        };
    }

    /**
     * A call while a restore is running is ignored. In the background it reads every Diary row and
     * keeps those tagged with this fragment's type, calling restore() on each. The adapter's data
     * is replaced only in onPostExecute, on the main thread.
     */
    private void restoreDataFromDb() {
        if (restoreTask == null) {
            restoreTask = new AsyncTask<Void, Void, Void>() {
                List<Diary> data = null;

                @Override
                protected Void doInBackground(Void... params) {
                    List<Diary> allData = Diary.listAll(Diary.class);
                    data = new ArrayList<Diary>();
                    for (Diary temp : allData) {
                        if (temp.getDiaryType() == fragmentType) {
                            temp.restore();
                            data.add(temp);
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    adapter.setData(data);
                    adapter.notifyDataSetChanged();
                    restoreTask = null;
                }
            };
            restoreTask.execute();
        }

    }

    /**
     * Replaces this type's cached rows: all rows with the matching type are deleted, then the
     * snapshot is saved with that type. A call while a save is running is dropped, not queued, so
     * the rows saved may not include the latest change.
     */
    private void saveDataToDB() {
        if (saveTask == null) {
            saveTask = new AsyncTask<Void, Void, Void>() {
                // a copy taken on the main thread, which goes on changing the list
                List<Diary> diaryList = adapter.getData() == null ? null : new ArrayList<Diary>(adapter.getData());

                @Override
                protected Void doInBackground(Void... params) {

                    {
                        List<Diary> diaryListInDb = Diary.listAll(Diary.class);
                        for (Diary diary : diaryListInDb) {
                            if (diary.getDiaryType() == fragmentType) {
                                diary.deleteDiary();
                            }
                        }
                    }

                    if (diaryList != null) {
                        for (Diary diary : diaryList) {
                            // Each diary is tagged with this feed's type before saving, which is
                            // the tag the delete step and restoreDataFromDb filter on.
                            diary.setDiaryType(fragmentType);
                            diary.saveToDb();
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    saveTask = null;
                }
            };
            saveTask.execute();
        }
    }


}
