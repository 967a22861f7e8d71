/*
 * Shows a list of kindergartens fetched from the server above a looping picture banner, and keeps
 * a local copy of each to fall back on when a request fails. onCreateView starts the school
 * request and asks MienLogic for banner pictures. The picture reply comes back through mHandler to
 * doHandlerMessage, which builds page views and indicator dots and then sets up the pager. A
 * background thread posts a tick every three seconds, and the handler moves currentItem forward.
 * The page-change listener also writes currentItem, so ticks and swipes continue from the same
 * index. Choosing a city from the options menu reloads the list with the returned area code.
 */
package com.tellavex.hikid.main.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tellavex.hikid.R;
import com.tellavex.hikid.base.HiFragmentBase;
import com.tellavex.hikid.common.CommonConstant;
import com.tellavex.hikid.common.UserManager;
import com.tellavex.hikid.common.http.HttpUtil;
import com.tellavex.hikid.common.http.ListResponse;
import com.tellavex.hikid.common.http.RequestParams;
import com.tellavex.hikid.common.http.VolleyRequestListener;
import com.tellavex.hikid.entity.SchoolInfo;
import com.tellavex.hikid.entity.json.GetMienPicInfoListEntity;
import com.tellavex.hikid.main.SelectSchoolActivity;
import com.tellavex.hikid.main.home.adapter.SchoolListAdapter;
import com.tellavex.hikid.main.school_detail.SchoolDetailActivity;
import com.tellavex.hikid.net.HTTPConstant;
import com.tellavex.hikid.net.MienLogic;
import com.tellavex.hikid.net.URLConstants;
import com.tellavex.hikid.utils.GsonUtils;
import com.tellavex.hikid.utils.LogUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SchoolListFragment extends HiFragmentBase{

    private static final int SELECT_CITY_ID = 10001;
    /**
     * Value placed in Message.arg1 for banner ticks; it shares the arg1 switch in doHandlerMessage
     * with HTTPConstant.MIEN_PIC_GET.
     */
    private static final int SCROLL_VIEW_PAGER = 3000;
    /**
     * Number of virtual pages the adapter reports; each position wraps onto a real view by
     * remainder, so the banner appears endless in both directions.
     */
    private static final int VIEW_PAGER_LIMIT = 1000;
    private ListView mSchoolList;
    private SchoolListAdapter schoolListAdapter;
    private ViewGroup mDotGroup;
    private ViewPager mViewPager;
    private SchoolBangerPagerAdapter mGuideAdapter;
    private ArrayList<View> mPageViewsList;
    /**
     * One indicator dot per distinct picture rather than per page view, so its length is the
     * picture count before any repetition.
     */
    private ImageView[] mDotViewsArray;
    /**
     * Virtual pager position in the range 0 to VIEW_PAGER_LIMIT - 1, written by both the tick
     * handler and onPageSelected.
     */
    private int currentItem;
    /**
     * Created once; the null check in startViewPagerAutomaticallyScroll keeps a second picture
     * reply from starting another ticker.
     */
    private Thread bannerThread;

    public static SchoolListFragment newInstance(){
        return new SchoolListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_main_school_layout,null);
        LogUtil.v("key_up", "the kgId is : " + UserManager.getInstance().getKindergartonId());
        mSchoolList = (ListView)view.findViewById(R.id.school_list);
        // Starts with no data; getSchoolList or restoreSchoolInfo fills it later.
        schoolListAdapter = new SchoolListAdapter(null,getActivity());
        mSchoolList.setAdapter(schoolListAdapter);
        mViewPager = (ViewPager)view.findViewById(R.id.view_pager);
        mDotGroup = (ViewGroup)view.findViewById(R.id.guild_layout);
        getSchoolList("");
        MienLogic.getInstance().setHandler(mHandler).getMienPics("",CommonConstant.PIC_TYPE_KG_ADVERT);
        // setPictrueInfo clears and refills this list, and the pager adapter keeps a reference to
        // this same list.
        mPageViewsList = new ArrayList<View>();
        return view;
    }

    private void initViewPager(){
        mGuideAdapter = new SchoolBangerPagerAdapter(mPageViewsList);
        mViewPager.setAdapter(mGuideAdapter);
        mViewPager.setOnPageChangeListener(new GuidePageChangeListener());
        // 500 is VIEW_PAGER_LIMIT / 2, the same middle the tick jumps back to, which leaves 500
        // pages to swipe left and 499 to swipe right.
        currentItem = 500;
        mViewPager.setCurrentItem(currentItem);
        startViewPagerAutomaticallyScroll();
    }

    private void startViewPagerAutomaticallyScroll(){

        if(null == bannerThread) {
            bannerThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The loop ends once the fragment no longer has an activity; each pass sleeps
                    // three seconds and then posts one tick.
                    while (getActivity() != null) {
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // The page index is advanced and applied on the handler, on the main
                        // thread, where swipes also set it.
                        Message message = new Message();
                        message.arg1 = SCROLL_VIEW_PAGER;
                        mHandler.sendMessage(message);
                    }
                }
            });
            bannerThread.start();
        }
    }

    /**
     * Requests the first page of up to 30 kindergartens as a guest, filtered by the given area
     * code. On success the adapter shows the reply and the stored copy is replaced. On a network
     * error the stored copy is shown only if the adapter is still empty, so a failed city change
     * keeps the previous list on screen.
     */
    public void getSchoolList(String areaString){
        RequestParams params = new RequestParams();
        params.put("IsGuest", "1");
        params.put("pi", "1");
        params.put("ps", "30");
        params.put("KgName", "");
        params.put("KgCityCode", "");
        params.put("KgCityName", "");
        params.put("KgCityAreaName", "");
        params.put("KgCityAreaCode", areaString);
        HttpUtil.jsonRequest(getActivity(), URLConstants.KGS_GET, params,
                new VolleyRequestListener() {
                    @Override
                    public void onSuccess(String response) {
                        ListResponse<SchoolInfo> responseList = GsonUtils.fromJson(response,new TypeToken<ListResponse<SchoolInfo>>() {});
                        schoolListAdapter.setData(responseList.getListData());
                        schoolListAdapter.notifyDataSetChanged();
                        // Runs after setData because saveSchoolInfo reads the new list back from
                        // the adapter.
                        saveSchoolInfo();

                    }

                    @Override
                    public void onNetError(VolleyError error) {
                        if(schoolListAdapter.getData()==null || schoolListAdapter.getData().size()==0){
                            restoreSchoolInfo();
                        }
                    }
                });
    }

    /**
     * Shows every SchoolInfo row stored by the last successful request.
     */
    private void restoreSchoolInfo(){
        schoolListAdapter.setData(SchoolInfo.listAll(SchoolInfo.class));
        schoolListAdapter.notifyDataSetChanged();

    }

    /**
     * Deleting all rows before saving leaves the table holding only the latest reply's schools.
     */
    private void saveSchoolInfo(){
        SchoolInfo.deleteAll(SchoolInfo.class);
        SchoolInfo.saveInTx(schoolListAdapter.getData());
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItem item = menu.add(Menu.NONE,SELECT_CITY_ID,0,"选择城市");
        item.setIcon(R.drawable.select_box);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == SELECT_CITY_ID) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), SelectSchoolActivity.class);
            intent.putExtra("is_select_city",true);
            // Request code 1 is the one onActivityResult checks before reloading the list.
            startActivityForResult(intent,1);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void doHandlerMessage(Message msg) {
        super.doHandlerMessage(msg);
        // Messages can arrive after the fragment has lost its activity, and the views and
        // preferences used below need it.
        if(getActivity() == null){
            return;
        }
        switch (msg.arg1) {
            // For MIEN_PIC_GET, success carries the fetched pictures in obj, and an error means use
            // the copy stored in preferences.
            case HTTPConstant.MIEN_PIC_GET:
                if(msg.arg2 == HTTPConstant.GET_MESSAGE_SUCCESS){
                    GetMienPicInfoListEntity picEntity = (GetMienPicInfoListEntity) msg.obj;
                    // A missing reply or an rc other than 200 leaves the banner unchanged.
                    if(picEntity == null ||picEntity.getRc() !=200){
                        return;
                    }
                    // Only a good result replaces the stored copy.
                    saveBanner(picEntity);
                    setPictrueInfo(picEntity);
                    initViewPager();
                }else if (msg.arg2 == HTTPConstant.GET_MESSAGE_ERROR){
                    // A stored copy that is absent, unparseable or not rc 200 leaves the banner
                    // empty.
                    GetMienPicInfoListEntity picEntity = restoreBanner();
                    if(picEntity == null ||picEntity.getRc() !=200){
                        return;
                    }
                    setPictrueInfo(picEntity);
                    initViewPager();
                }
                break;
            // Tick from the banner thread: the next page, back to the middle at the last one.
            case SCROLL_VIEW_PAGER:
                // For example, 998 becomes 999, and 999 becomes 500 rather than 1000, which is
                // past the last position.
                currentItem = currentItem + 1 < VIEW_PAGER_LIMIT ? currentItem + 1 : VIEW_PAGER_LIMIT / 2;
                mViewPager.setCurrentItem(currentItem);
                break;
            default:
                break;
        }
    }

    /**
     * Parses the JSON that saveBanner stored under the school_banner key.
     */
    private GetMienPicInfoListEntity restoreBanner(){
        if(getActivity() == null){
            return null;
        }
        SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(getActivity());
        String bannerJson = prefs.getString("school_banner", "");
        Gson gson = new Gson();
        return gson.fromJson(bannerJson,GetMienPicInfoListEntity.class);
    }

    /**
     * Stores the whole entity as JSON; apply writes in the background, so the handler is not
     * blocked.
     */
    private void saveBanner(GetMienPicInfoListEntity picEntity){
        if(getActivity() == null){
            return;
        }
        SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor prefsEditor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(picEntity);
        prefsEditor.putString("school_banner", json);
        prefsEditor.apply();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 from the city menu triggers a reload, and only when the result
        // carries data; the area code is read from the result's extras.
        switch (requestCode){
            case 1:
               if(data != null){
                   getSchoolList(data.getExtras().getString("city_area_code"));
               }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Rebuilds the banner from a reply. Each page is a full-size picture that opens the school
     * detail for its subject id when tapped. One dot is added per picture, with the first one
     * highlighted. A reply with no pictures produces no pages, so getCount stays 0.
     */
    private void setPictrueInfo( GetMienPicInfoListEntity picEntity){
        final int size = picEntity.getListData().size();
        picEntity.getListData();
        LogUtil.v("key_up", "getMienPics : result success size is : " +size);
        mPageViewsList.clear();
        // The pager holds up to four pages while it moves and each needs its own View, so fewer
        // than four pictures are repeated.
        int pages = size;
        // For example, 3 pictures give 6 pages, 2 give 4, 1 gives 4, and 4 or more stay as they
        // are.
        while (pages > 0 && pages < 4) {
            pages += size;
        }
        for(int i=0;i < pages;i++){
            // Because pages is always a multiple of size, pager position p shows picture (p %
            // pages) % size, which equals p % size, the same dot that onPageSelected highlights.
            final GetMienPicInfoListEntity.MienPicInfo info = picEntity.getListData().get(i % size);
            LinearLayout layout = new LinearLayout(getActivity());
            ViewGroup.LayoutParams ltp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            loadImage(imageView, info.getPicUrl());
            imageView.setPadding(15, 15, 15, 15);
            layout.addView(imageView, ltp);
            mPageViewsList.add(layout);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(),SchoolDetailActivity.class);
                    // Each listener captures its own info, so a tap opens the school of the
                    // picture on that page.
                    intent.putExtra("kgId",info.getPicSubjectId());
                    startActivity(intent);
                }
            });
        }

        mDotViewsArray = new ImageView[size];
        for (int i = 0; i < size; i++) {
            LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            margin.setMargins(10, 0, 0, 0);
            ImageView mDotView = new ImageView(getActivity());
            mDotView.setLayoutParams(new ViewGroup.LayoutParams(15,15));
            mDotViewsArray[i] = mDotView;
            if (i == 0) {
                mDotViewsArray[i].setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                mDotViewsArray[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
            }
            mDotGroup.addView(mDotViewsArray[i], margin);
        }
        // On the first reply the adapter does not exist yet; initViewPager, which runs next,
        // creates it.
        if (mGuideAdapter != null) {
            mGuideAdapter.notifyDataSetChanged();
        }
        LogUtil.v("key_up", "the MIEN_PIC_GET size is : "+picEntity.getListData().size());
    }

    /**
     * An empty URL loads the default image directly; otherwise the default image is the
     * placeholder while Picasso fetches the URL.
     */
    private void loadImage(ImageView imageView, String imageUrl) {
        if(TextUtils.isEmpty(imageUrl)){
            Picasso.with(getActivity()).load(R.drawable.default_image).into(imageView);
        }else{
            Picasso.with(getActivity()).load(imageUrl).placeholder(R.drawable.default_image).into(imageView);
        }
    }

    /**
     * Reports VIEW_PAGER_LIMIT virtual positions over the shared page list and maps each position
     * to a real view by remainder.
     */
    public class SchoolBangerPagerAdapter extends PagerAdapter {

        private ArrayList<View> mPageViewsList;

        public SchoolBangerPagerAdapter(final ArrayList<View> mPageViewsList) {
            this.mPageViewsList = mPageViewsList;
        }

        @Override
        public int getCount() {
            // No page without a picture.
            return mPageViewsList.isEmpty() ? 0 : VIEW_PAGER_LIMIT;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            try {
                // One view serves every position with the same remainder, one at a time. If it is
                // already attached there, addView throws, the exception is dropped, and the
                // attached view is returned as is.
                container.addView(mPageViewsList.get(position % mPageViewsList.size()));
            } catch (Exception e) {
            }
            return mPageViewsList.get(position % mPageViewsList.size());
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Stores the selected position so the next tick continues from it, then highlights dot
         * selected % dot count; with 3 pictures, for example, position 500 lights dot 2.
         */
        @Override
        public void onPageSelected(int selected) {
            currentItem = selected;
            for (int i = 0; i < mDotViewsArray.length; i++) {
                if (selected % mDotViewsArray.length == i) {
                    mDotViewsArray[i].setBackgroundResource(R.drawable.page_indicator_focused);
                } else {
                    mDotViewsArray[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
                }
            }
        }

    }
}
