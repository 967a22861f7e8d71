/*
 * Shows one of three child pages inside this page's sub_content_frame, chosen by a bottom radio
 * tab bar. currentTab holds the chosen tab: onClick sets it, onResume reuses it, and switchTab
 * hides all three children and shows the chosen one, then rebuilds the activity's options menu.
 * That menu holds a publish item whose visibility depends on the tab and the user type, and
 * selecting it opens the new-post screen. switchTab needs the buttons found in onCreateView, so it
 * can only run once the view exists.
 */
package com.tellavex.hikid.main.home;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.tellavex.hikid.R;
import com.tellavex.hikid.base.HiFragmentBase;
import com.tellavex.hikid.common.UserManager;
import com.tellavex.hikid.entity.User;
import com.tellavex.hikid.main.post.NewPostActivity;

/**
 * 宝宝幼儿园的主页面
 */
public class MainFragment extends HiFragmentBase implements View.OnClickListener {
    /**
     * Menu item id, used both to add the publish item and to find and handle it later.
     */
    private static final int NEW_POST_ID = 10001;

    // happy time tab
    private static final int TAB_HAPPY_TIME = 0;
    // info column, 儿童资讯
    private static final int TAB_INFO_COLUMN = 1;
    // dress helper, "今天穿什么"
    private static final int TAB_DRESS_HELPER = 2;

    // 底部切换按钮
    private RadioGroup bottomTab;

    private RadioButton happyTimeBtn;
    private RadioButton infoBtn;
    private RadioButton dressHelperBtn;

    // 当前的tab
    private int currentTab;

    // 三个子fragment，HappyTime, InfoColumn, DressHelper
    private HappyTimeFragment happyTimeFragment;
    private InfoColumnFragment infoColumnFragment;
    private DressHelperFragment dressHelperFragment;

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Children are created once per MainFragment instance, while onCreateView may run again;
        // hence the isAdded checks there.
        happyTimeFragment = HappyTimeFragment.getInstance();
        infoColumnFragment = InfoColumnFragment.newInstance();
        dressHelperFragment = DressHelperFragment.newInstance();

        // Without this the fragment's onCreateOptionsMenu and onPrepareOptionsMenu are not called.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.main_fragment, container, false);
        // The children go into the activity's fragment manager, not a child manager, under fixed
        // tags; a child already added for an earlier view is not added again.
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (!happyTimeFragment.isAdded()) {
            ft.add(R.id.sub_content_frame, happyTimeFragment, HappyTimeFragment.TAG);
        }
        if (!infoColumnFragment.isAdded()) {
            ft.add(R.id.sub_content_frame, infoColumnFragment, InfoColumnFragment.TAG);
        }
        if (!dressHelperFragment.isAdded()) {
            ft.add(R.id.sub_content_frame, dressHelperFragment, DressHelperFragment.TAG);
        }
        ft.commit();

        // 底部tab
        bottomTab = (RadioGroup) v.findViewById(R.id.bottom_tab);
        happyTimeBtn = (RadioButton) bottomTab.findViewById(R.id.tab_happy_time);
        infoBtn = (RadioButton) bottomTab.findViewById(R.id.tab_info);
        dressHelperBtn = (RadioButton) bottomTab.findViewById(R.id.tab_dress_helper);
        happyTimeBtn.setOnClickListener(this);
        infoBtn.setOnClickListener(this);
        dressHelperBtn.setOnClickListener(this);

        // 显示初始的快乐宝贝
        currentTab = TAB_HAPPY_TIME;
        // Every new view starts on the happy-time tab, whatever tab was chosen before.
        switchTab();

        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItem newPost = menu.add(0, NEW_POST_ID, 0, "发布");
        newPost.setIcon(R.drawable.new_post);
        newPost.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Runs after each switchTab through invalidateOptionsMenu, so the item's visibility
        // follows the current tab.
        MenuItem item = menu.findItem(NEW_POST_ID);

        // 如果是园长，且在快乐宝贝界面，则显示发布按钮
        if (currentTab == TAB_HAPPY_TIME && UserManager.getInstance().getUserType() == User.USER_TYPE_MAIN_TEACHER) {
            item.setVisible(true);
        } else {
            item.setVisible(false);
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == NEW_POST_ID) {
            // 跳转到发表新的frame的页面
            startActivity(NewPostActivity.class);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 当产生新的快乐宝贝时，调用子fragment 的刷新页面
     */
    public void refreshHappyTime() {
        // The child exists only after onCreate, so a call before then does nothing.
        if (happyTimeFragment != null) {
            happyTimeFragment.refreshHappyTime();
        }
    }

    /**
     * 恢复时重新显示当前的tab
     */
    @Override
    public void onResume() {
        super.onResume();
        // Re-shows the current tab and refreshes its title or page once the fragment comes back.
        switchTab();
    }

    @Override
    public void onClick(View v) {
        // An id not in the list leaves currentTab as it was, and that tab is shown again.
        switch (v.getId()) {
            case R.id.tab_happy_time:
                currentTab = TAB_HAPPY_TIME;
                break;
            case R.id.tab_info:
                currentTab = TAB_INFO_COLUMN;
                break;
            case R.id.tab_dress_helper:
                currentTab = TAB_DRESS_HELPER;
                break;
        }
        switchTab();
    }

    /**
     * 切换三个子fragment，HappyTime, InfoColumn, DressHelper
     */
    private void switchTab() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // All three are hidden and one is shown in the same transaction, so only one child is
        // visible after the commit.
        ft.hide(happyTimeFragment).hide(infoColumnFragment).hide(dressHelperFragment);
        Fragment fragment = null;
        switch (currentTab) {
            case TAB_HAPPY_TIME:
                happyTimeBtn.setChecked(true);
                // The chosen child is told before it is shown: happy time updates its title and
                // the info column opens its class page.
                happyTimeFragment.notifyTitleChanged();
                fragment = happyTimeFragment;
                break;
            case TAB_INFO_COLUMN:
                infoBtn.setChecked(true);
                infoColumnFragment.showClassPage();
                fragment = infoColumnFragment;
                break;
            case TAB_DRESS_HELPER:
                dressHelperBtn.setChecked(true);
                fragment = dressHelperFragment;
                break;
        }
        ft.show(fragment);
        ft.commit();
        // Rebuilding the menu reruns onPrepareOptionsMenu so the publish item matches the new tab.
        getActivity().invalidateOptionsMenu();
    }
}
