/*
 * Shows one kindergarten's details and a looping picture banner with dot indicators. onCreateView
 * sends a detail request and a picture request through the MienLogic singleton. doHandlerMessage
 * fills the text views from the detail reply. From the picture reply it builds page views and dots
 * in setPictrueInfo, then the pager in initViewPager. With more than one page, the adapter reports
 * VIEW_PAGER_LIMIT virtual positions that map onto real pages by remainder, starting in the middle
 * so swipes work both ways. The auto-scroll message moves currentItem forward and wraps back to
 * the middle before the limit. The options menu opens the booking form for the same school id.
 */
package com.tellavex.hikid.main.school_detail;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellavex.hikid.R;
import com.tellavex.hikid.base.HiFragmentBase;
import com.tellavex.hikid.common.CommonConstant;
import com.tellavex.hikid.entity.json.GetMienPicInfoListEntity;
import com.tellavex.hikid.entity.json.SchoolDetailInfoEntity;
import com.tellavex.hikid.net.HTTPConstant;
import com.tellavex.hikid.net.MienLogic;
import com.tellavex.hikid.utils.CommonUtils;
import com.tellavex.hikid.utils.ImageDownloaderDelegate;
import com.tellavex.hikid.utils.LogUtil;

import java.util.ArrayList;

/**
 * School details plus a looping banner of mien pictures. Two requests share mHandler, and their
 * replies are told apart by arg1 (GET_SCHOOL_DETAIL_INFO, MIEN_PIC_GET). A background thread posts
 * SCROLL_VIEW_PAGER every three seconds.
 */
public class SchoolDetailFragment extends HiFragmentBase {

    /**
     * Id this fragment gives its own menu item, matched in onOptionsItemSelected to open the
     * booking form.
     */
    private static final int BOOKING_ITEM_ID = 10;
    private String mSchoolId;

    private ViewPager mViewPager;

    /**
     * The adapter holds this same list object, so clearing and refilling it in setPictrueInfo
     * changes what the adapter shows.
     */
    private ArrayList<View> mPageViewsList;
    private ViewGroup mDotGroup;
    private SchoolDetailPageAdapter mGuideAdapter;
    /**
     * One dot per distinct picture, not per page, so the active dot is the page position modulo
     * the dot count.
     */
    private ImageView[] mDotViewsArray;
    /**
     * Created once; the null check in startViewPagerAutomaticallyScroll keeps a later
     * initViewPager call from starting a second thread.
     */
    private Thread bannerThread;
    /**
     * Position in the virtual range 0 to VIEW_PAGER_LIMIT - 1, updated by swipes in onPageSelected
     * and by the scroll message.
     */
    private int currentItem;

    /**
     * Virtual page count when there is more than one page; starting at 1000 / 2 = 500 leaves 500
     * swipes in either direction before an edge.
     */
    private static final int VIEW_PAGER_LIMIT = 1000;
    /**
     * Used as a handler arg1 code, so it must differ from the request codes the same switch handles.
     */
    private static final int SCROLL_VIEW_PAGER = 3000;

    private TextView mSchoolName;
    private TextView mKgDesc;
    private TextView mFreshmen;
    private TextView mKgLocation;
    private TextView mContactInfo;
    private TextView mFeeDesc;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    static public SchoolDetailFragment newInstance(String kgId) {
        SchoolDetailFragment f = new SchoolDetailFragment();
        Bundle args = new Bundle();
        args.putString("kgId", kgId);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.school_detail_fragment, null);
        mSchoolId = getArguments().getString("kgId");

        mSchoolName = (TextView) v.findViewById(R.id.school_name_text);
        mKgDesc = (TextView) v.findViewById(R.id.school_info_text);
        mFreshmen = (TextView) v.findViewById(R.id.school_teaching_idea_text);
        mKgLocation = (TextView) v.findViewById(R.id.school_location_text);
        mContactInfo = (TextView) v.findViewById(R.id.school_mobile_text);
        mFeeDesc = (TextView) v.findViewById(R.id.school_fee_text);

        MienLogic.getInstance().setHandler(mHandler).getDetailSchoolInfo(mSchoolId);

        mViewPager = (ViewPager) v.findViewById(R.id.view_pager);
        mDotGroup = (ViewGroup) v.findViewById(R.id.guild_layout);
        // Must exist before the picture reply reaches setPictrueInfo, which clears and fills it.
        mPageViewsList = new ArrayList<View>();

        MienLogic.getInstance().setHandler(mHandler).getMienPics(mSchoolId, CommonConstant.PIC_TYPE_KG_NEWS);

        return v;
    }

    @Override
    public void onResume() {
        getActivity().getActionBar().setTitle("幼儿园详情");
        super.onResume();
    }

    private void initViewPager() {
        mGuideAdapter = new SchoolDetailPageAdapter(mPageViewsList);
        mViewPager.setAdapter(mGuideAdapter);
        mViewPager.setOnPageChangeListener(new GuidePageChangeListener());
        // A single page stays at position 0, since getCount then returns 1; otherwise the pager
        // starts at 500.
        if(mPageViewsList.size() == 1){
            currentItem = 0;
        }else{
            currentItem = VIEW_PAGER_LIMIT / 2;
        }
        mViewPager.setCurrentItem(currentItem);
        startViewPagerAutomaticallyScroll();
    }

    private class SchoolDetailPageAdapter extends PagerAdapter {
        private ArrayList<View> mPageViewsList;
        public SchoolDetailPageAdapter(ArrayList<View> pageViewList) {
            mPageViewsList = pageViewList;
        }

        @Override
        public int getCount() {
            // Exactly one page gives 1; any other size gives VIEW_PAGER_LIMIT, e.g. position 503
            // with four pages shows page 503 % 4 = 3.
            return mPageViewsList.size() != 1
                    ? VIEW_PAGER_LIMIT : 1;
        }

        @Override
        public boolean isViewFromObject(View v, Object obj) {
            return v == obj;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Every position with the same remainder reuses one View, one at a time: destroyItem
            // removes it. Adding a View that already has a parent throws, and the catch drops
            // that, so the attached View is simply returned.
            try{
                if(mPageViewsList.size() == 1) {
                    container.addView(mPageViewsList.get(0));
                }else{
                    container.addView(mPageViewsList.get(position % mPageViewsList.size()));
                }
            }catch(Exception e){
            }
            // With four pages, positions 500, 501, 502 and 503 return pages 0, 1, 2 and 3, and 504
            // wraps to page 0.
            return mPageViewsList.get(position % mPageViewsList.size());
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the View lets a later position with the same remainder add it again.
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

        @Override
        public void onPageSelected(int index) {
            if(mDotViewsArray != null) {
                // Keeps currentItem in step with manual swipes, so the next auto-scroll continues
                // from the page the user chose.
                currentItem = index;
                for (int i = 0; i < mDotViewsArray.length; i++) {
                    // Works because the page count is a multiple of the dot count. With two
                    // pictures there are four pages [a, b, a, b]; index 503 shows page 3 (b) and
                    // focuses dot 503 % 2 = 1 (b).
                    if (index % (mDotViewsArray.length) == i) {
                        mDotViewsArray[i]
                                .setBackgroundResource(R.drawable.page_indicator_focused);
                    } else {
                        mDotViewsArray[i]
                                .setBackgroundResource(R.drawable.page_indicator_unfocused);
                    }
                }
            }
        }

    }
    private void startViewPagerAutomaticallyScroll(){
        if(bannerThread == null) {
            bannerThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Checked once per cycle, before each three-second sleep.
                    while(getActivity() != null){
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            // An interrupt only cuts the sleep short; the loop goes on and posts a
                            // message at once.
                            e.printStackTrace();
                        }
                        // 每隔3秒自动切换. The pager is only moved in the handler, not on this
                        // thread.
                        Message msgScroll = new Message();
                        msgScroll.arg1 = SCROLL_VIEW_PAGER;
                        mHandler.sendMessage(msgScroll);
                    }
                }
            });
            bannerThread.start();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.add(Menu.NONE, BOOKING_ITEM_ID, 0, "预约入园").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Closes the whole activity rather than popping a fragment.
                getActivity().finish();
                break;
            case BOOKING_ITEM_ID:
                // 预约入园：本园的预约表单，返回时回到详情
                CommonUtils.changeFragment(getActivity(), R.id.layout, SchoolBookingFragment.newInstance(mSchoolId), true);
                break;
        }
        return super.onOptionsItemSelected(item);
    }



    @Override
    protected void doHandlerMessage(Message msg) {
        super.doHandlerMessage(msg);
        switch(msg.arg1){
            case HTTPConstant.GET_SCHOOL_DETAIL_INFO:
                LogUtil.v("key_up", "GET_SCHOOL_DETAIL_INFO");
                if(msg.arg2 == HTTPConstant.GET_MESSAGE_SUCCESS){
                    LogUtil.v("key_up", "GET_SCHOOL_DETAIL_INFO GET_MESSAGE_SUCCESS");
                    SchoolDetailInfoEntity detailEntity = (SchoolDetailInfoEntity) msg.obj;
                    // The views are only updated when rc is 200 and data is present; otherwise
                    // they keep their layout text.
                    if(detailEntity.getRc() == 200){
                        SchoolDetailInfoEntity.Data data = detailEntity.getData();
                        if(data != null) {
                            mKgDesc.setText(data.getKgDesc());
                            mKgLocation.setText(data.getKgLocation());
                            mContactInfo.setText(data.getKgContactInfo());
                            mFeeDesc.setText(data.getKgFeeDesc());
                            mFreshmen.setText(data.getKgFreshmen());
                            mSchoolName.setText(data.getKgName());
                            LogUtil.v("key_up", "GET_SCHOOL_DETAIL_INFO the getKgContactInfo : " + data.getKgContactInfo());
                            LogUtil.v("key_up", "GET_SCHOOL_DETAIL_INFO the getKgFreshmen() : " + data.getKgFreshmen());
                            LogUtil.v("key_up", "GET_SCHOOL_DETAIL_INFO the getKgFeeDesc() : " + data.getKgFeeDesc());
                        }
                    }
                }
                break;
            case HTTPConstant.MIEN_PIC_GET:
                if(msg.arg2 == HTTPConstant.GET_MESSAGE_SUCCESS){
                    GetMienPicInfoListEntity picEntity = (GetMienPicInfoListEntity) msg.obj;
                    if(picEntity .getRc() == 200){
                        setPictrueInfo(picEntity);
                        // With zero pictures, setPictrueInfo builds no pages or dots and the pager
                        // is never set up, so no scroll thread starts.
                        if(picEntity.getListData().size() > 0){
                            initViewPager();
                        }
                    }

                }
                break;
            case SCROLL_VIEW_PAGER:
                // For example, 998 becomes 999, then 999 + 1 = 1000 is not below the limit, so it
                // goes back to 500. A single page stays at 0.
                if(mPageViewsList.size() > 1){
                    currentItem = currentItem + 1 < VIEW_PAGER_LIMIT ? currentItem + 1 : VIEW_PAGER_LIMIT / 2;
                }
                mViewPager.setCurrentItem(currentItem);
                break;
            default:
                break;
        }
    }
    private void setPictrueInfo(GetMienPicInfoListEntity picEntity){
        // Skipped when detached, because new views need the activity as context.
        if(getActivity() != null) {
            int size = picEntity.getListData().size();
            LogUtil.v("key_up", "getMienPics : result success size is : " + size);
            // Also empties the adapter's list, since both refer to the same object.
            mPageViewsList.clear();

            // The pager holds up to four pages while it moves and each needs its own View, so two
            // or three pictures are repeated; a single picture has its one fixed page.
            int pages = size;
            // Worked counts: 1 picture gives 1 page, 2 gives 4, 3 gives 6, and 4 or more stay
            // unchanged.
            while (pages > 1 && pages < 4) {
                pages += size;
            }
            for (int index = 0; index < pages; index++) {
                // index % size cycles through the pictures; with three pictures, pages 3 to 5
                // reuse pictures 0 to 2.
                GetMienPicInfoListEntity.MienPicInfo pic = picEntity .getListData() .get(index % size);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

                LinearLayout linearLayout = new LinearLayout(getActivity());

                ImageView imageBanner = new ImageView(getActivity());
                imageBanner.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageDownloaderDelegate.imageDataLoaded(imageBanner, pic.getPicUrl());
                imageBanner.setPadding(15, 15, 15, 15);
                linearLayout.addView(imageBanner, layoutParams);

                mPageViewsList.add(linearLayout);
            }
            // Sized by distinct pictures, matching the modulo used in onPageSelected; the first
            // dot starts focused.
            mDotViewsArray = new ImageView[size];
            for (int i = 0; i < size; i++) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(10, 0, 0, 0);
                ImageView mDotView = new ImageView(getActivity());
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                        15, 15);
                mDotView.setLayoutParams(lp);
                mDotViewsArray[i] = mDotView;
                if (i == 0) {
                    mDotViewsArray[i]
                            .setBackgroundResource(R.drawable.page_indicator_focused);
                } else {
                    mDotViewsArray[i]
                            .setBackgroundResource(R.drawable.page_indicator_unfocused);
                }
                mDotGroup.addView(mDotViewsArray[i], params);
            }

            // Non-null only when an earlier reply already built the pager; the first time,
            // initViewPager creates the adapter after this returns.
            if (mGuideAdapter != null)
                mGuideAdapter.notifyDataSetChanged();
            LogUtil.v("key_up", "the MIEN_PIC_GET size is : " + picEntity.getListData().size());
        }
    }
}
