/*
 * Runs the kindergarten home screen: a navigation drawer whose four entries pick which of seven
 * pages is shown, while the rest stay hidden in one shared container. On each resume the login
 * state is checked and the last chosen drawer entry is picked again. For entries 0 and 2, the
 * user's status and type decide which page really appears, and some users are sent to the register
 * or login screen instead. After a passing login check the server is asked for a newer version
 * until one reply or error comes back, which may open an optional or forced download dialog. The
 * back key either returns a headmaster to class selection or needs two presses to leave.
 */
package com.tellavex.hikid.main.home;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.easemob.chat.EMChat;
import com.google.gson.reflect.TypeToken;
import com.tellavex.hikid.R;
import com.tellavex.hikid.base.HiActivityBase;
import com.tellavex.hikid.common.CommonConstant;
import com.tellavex.hikid.common.UserManager;
import com.tellavex.hikid.common.http.HttpUtil;
import com.tellavex.hikid.common.http.RequestParams;
import com.tellavex.hikid.common.http.VolleyRequestListener;
import com.tellavex.hikid.entity.CheckUpdate;
import com.tellavex.hikid.entity.User;
import com.tellavex.hikid.main.login.LoginActivity;
import com.tellavex.hikid.main.register.RegisterActivity;
import com.tellavex.hikid.net.HTTPConstant;
import com.tellavex.hikid.utils.CommonUtils;
import com.tellavex.hikid.utils.GsonUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 幼儿园主页，由左侧的Drawer和右侧的主Fragment组成
 */
public class MainActivity extends HiActivityBase {
    public boolean isConflict = false;

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;

    // drawer的菜单选项
    private String[] mDrawerTitles = new String[]{"宝宝幼儿园", "幼儿园风采", "我的账户", "关于"};
    /**
     * Title last set through setTitle; the drawer callbacks put it back on the action bar whenever
     * the drawer settles open or closed.
     */
    private CharSequence mTitle;

    /**
     * All seven pages are created once in initFragments and kept here, because hide and show in
     * selectItem and hideAllFragment need these same instances.
     */
    private SchoolListFragment schoolListFragment;
    private MainFragment mainFragment;
    private AccountFragment accountFragment;
    private AboutFragment aboutFragment;
    private MasterSelectFragment masterSelectFragment;
    private WaitingFragment waitingFragment;
    private ParentBookingFragment parentBookingFragment;

    // 是否双击退出程序
    private boolean doubleBackToExitPressedOnce = false;

    // 是否已选择好班级
    private boolean hasMasterChosenClass = false;

    // 记录当前选中的位置
    private int currentPos = 0;

    // 是否已经检查过app版本信息
    private boolean hasCheckedUpdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initFragments adds every page afresh, so the pages saved with the old activity are not
        // restored beside them
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:fragments");
        }
        // The saved fragment state must be removed before super.onCreate, since that call is where
        // saved fragments are brought back.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // initFragments must run first: onResume's checkLogin calls selectItem, which hides and
        // shows these pages and closes the drawer that initDrawer sets up.
        initFragments();
        initDrawer();
        initActionBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        // check login
        boolean isLogin = checkLogin();
        // hasCheckedUpdate is set only when a reply or network error arrives, so a resume before
        // then sends another query; when checkLogin leaves for the login screen it returns false
        // and no query is sent.
        if (isLogin && !hasCheckedUpdate) {
            checkUpdate();
        }
    }

    /**
     * 查询最新的版本信息
     */
    private void checkUpdate() {
        RequestParams params = new RequestParams();
        // The current version name travels in the query string; nothing is added to params.
        String url = HTTPConstant.SEVER_URL_APP + "CheckUpdate.ashx";
        String queryStr = "?Ver=" + CommonUtils.getVersionName() + "&vt=1";
        HttpUtil.jsonRequest(this, url + queryStr, params, new VolleyRequestListener() {
            @Override
            public void onSuccess(String response) {
                // Marked before parsing, so a reply that fails to parse still stops further checks
                // for this activity instance.
                hasCheckedUpdate = true;
                try {
                    CheckUpdate updateInfo = GsonUtils.fromJson(response, new TypeToken<CheckUpdate>() {
                    });
                    // A dialog appears only for reply code 200 with an update needed; the force
                    // flag then picks which kind.
                    if (updateInfo.getRc() == 200 && updateInfo.needsUpdate()) {
                        if (updateInfo.forceUpdate()) {
                            // 强制更新
                            showUpdateDialog(updateInfo, true);
                        } else {
                            // 不需要强制更新
                            showUpdateDialog(updateInfo, false);
                        }
                    }
                } catch (Exception e) {
                    // Any parse or dialog error is printed and otherwise ignored, so the app keeps
                    // running on the current version.
                    e.printStackTrace();
                }
            }

            @Override
            public void onNetError(VolleyError error) {
                // A network error also counts as checked, so the query is not repeated on later
                // resumes.
                hasCheckedUpdate = true;
            }
        });
    }

    /**
     * 弹出更新提示
     *
     * @param updateInfo 新版本信息
     * @param isForce    是否强制更新
     */
    private void showUpdateDialog(final CheckUpdate updateInfo, final boolean isForce) {
        String title;
        if (isForce) {
            title = "请升级到最新版本！";
        } else {
            title = "有新版本更新啦！";
        }
        // Forced and optional dialogs differ in title, in the ignore button, in cancelability and
        // in whether the activity finishes after the download starts.
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setMessage("新版本: " + updateInfo.getClientVersion() + "\n" + updateInfo.getWhatIsNew());
        builder.setTitle(title);

        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(MainActivity.this, "正在下载新版", Toast.LENGTH_SHORT).show();
                DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                String url = updateInfo.getDownloadUrl();
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

                // The folder under the external storage root is made first, because
                // setDestinationInExternalPublicDir writes into a public folder of the same name;
                // mkdir creates only this last folder level.
                String upDirStr = Environment.getExternalStorageDirectory() + File.separator + CommonConstant.EXTERNAL_STORAGE;
                File upDir = new File(upDirStr);
                if(!upDir.exists()){
                    upDir.mkdir();
                }
                // The file name is fixed, so every update downloads to the same path.
                request.setDestinationInExternalPublicDir(CommonConstant.EXTERNAL_STORAGE, "HIKID.apk");
                request.setTitle("HIKID");
                // The download notification shows while it runs and stays after it completes.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                downloadManager.enqueue(request);
                dialog.dismiss();

                // On a forced update the screen closes once the download is queued, so the current
                // version cannot go on being used from here.
                if (isForce) {
                    finish();
                }
            }
        });

        // Only the optional dialog can be closed by the ignore button or by back; the forced one
        // offers the download button alone.
        if (!isForce) {
            builder.setNegativeButton("忽略", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setCancelable(true);
        } else {
            builder.setCancelable(false);
        }

        builder.create().show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 初始化actionbar
     */
    private void initActionBar() {
        // Lets the home icon act as the drawer button; onOptionsItemSelected hands its clicks to
        // mDrawerToggle.
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
    }

    /**
     * 初始化drawer布局
     */
    private void initDrawer() {
        // The app name is the starting title until selectItem sets a page title.
        mTitle = getResources().getString(R.string.app_name);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.sidebar, R.string.drawer_open,
                R.string.drawer_close) {

            /**
             * Called when a drawer has settled in a completely open state.
             */
            public void onDrawerOpened(View drawerView) {
                // Both callbacks restore mTitle and rebuild the menu, so the visible fragment's
                // onPrepareOptionsMenu runs again.
                getActionBar().setTitle(mTitle);
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }

            /**
             * Called when a drawer has settled in a completely closed state.
             */
            public void onDrawerClosed(View view) {
                getActionBar().setTitle(mTitle);
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }
        };

        // Set the adapter for the list view
        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        // Row positions match mDrawerTitles indexes, which are the positions selectItem switches
        // on.
        mDrawerList.setAdapter(new ArrayAdapter<String>(this, R.layout.drawer_list_item, R.id.text, mDrawerTitles));

        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

        // Set the drawer toggle as the DrawerListener
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    private void initFragments() {
        schoolListFragment = SchoolListFragment.newInstance();
        mainFragment = MainFragment.newInstance();
        accountFragment = AccountFragment.newInstance();
        aboutFragment = AboutFragment.newInstance();
        masterSelectFragment = MasterSelectFragment.newInstance();
        masterSelectFragment.setMainActivity(this);
        waitingFragment = WaitingFragment.getInstance();
        parentBookingFragment = ParentBookingFragment.newInstance();

        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // All seven pages go into the same container in one transaction and are never removed,
        // only hidden and shown, so each keeps its state between drawer switches.
        ft.add(R.id.content_frame, schoolListFragment).add(R.id.content_frame, mainFragment)
                .add(R.id.content_frame, accountFragment).add(R.id.content_frame, aboutFragment)
                .add(R.id.content_frame, masterSelectFragment).add(R.id.content_frame, waitingFragment)
                .add(R.id.content_frame, parentBookingFragment);
        ft.commit();
    }

    /**
     * 隐藏所有fragment
     */
    private void hideAllFragment() {
        // Runs as its own transaction before selectItem's show transaction; both are queued in
        // order, so the chosen page ends visible.
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.hide(schoolListFragment);
        ft.hide(mainFragment);
        ft.hide(accountFragment);
        ft.hide(aboutFragment);
        ft.hide(masterSelectFragment);
        ft.hide(waitingFragment);
        ft.hide(parentBookingFragment);
        ft.commit();
    }

    /**
     * 点击后的动作
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Any drawer tap clears the headmaster's class choice, so picking entry 0 from the
            // drawer leads back to class selection.
            hasMasterChosenClass = false;
            selectItem(position);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Syncs the toggle icon with the drawer's open state once restoring has finished.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toggle must see configuration changes to redraw its icon.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home-button press that opens or closes the drawer.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 点击后主要主页面的fragment
     */
    public void selectItem(int position) {
        // Called from the drawer, from checkLogin on each resume and from onBackPressed; entries 0
        // and 2 go through role checks, while 1 and 3 show a fixed page and title.
        hideAllFragment();

        Fragment fragment = null;
        switch (position) {
            case 0:
                // 宝宝幼儿园
                fragment = getMainFragment();
                break;
            case 1:
                // 幼儿园风采
                fragment = schoolListFragment;
                setTitle(mDrawerTitles[position]);
                break;
            case 2:
                // 我的账户
                fragment = getAccountFragment();
                break;
            case 3:
                // 关于
                fragment = aboutFragment;
                setTitle(mDrawerTitles[position]);
                break;
        }
        // Stored so the next resume's checkLogin and onBackPressed come back to this entry; it
        // keeps the requested position even when the role check showed another page.
        currentPos = position;

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.show(fragment);
        ft.commit();

        // update selected item and title, then close the drawer
        mDrawerList.setItemChecked(position, true);
        mDrawerLayout.closeDrawer(mDrawerList);
        // Rebuilding the menu drops items of hidden fragments and adds those of the shown one.
        invalidateOptionsMenu();
    }

    private Fragment getAccountFragment() {
        Fragment fragment;
        // 用户类型 10 为游客
        if (UserManager.getInstance().getUserType() == User.USER_TYPE_VISITOR) {
            goRegister();
            setTitle(mDrawerTitles[1]);
            fragment = schoolListFragment;
        } else {
            setTitle(mDrawerTitles[2]);
            fragment = accountFragment;
        }
        return fragment;
    }

    /**
     * 获取主页面的fragment
     */
    private Fragment getMainFragment() {
        // The school list is the fallback: it stays chosen for a visitor, for an unmatched user
        // type, and for a status that is neither normal nor waiting.
        Fragment fragment = schoolListFragment;
        if (UserManager.getInstance().getUser().getStatus() == User.USER_STATUS_NORMAL) {
            // 如果用户状态正常，则显示正常的首页
            int userType = UserManager.getInstance().getUserType();
            // Example: a headmaster with normal status gets masterSelectFragment titled 选择班级 until
            // setHasMasterChosenClass(true) is called, and mainFragment after that.
            if (userType == User.USER_TYPE_HEADMASTER) {
                // 园长账户
                if (hasMasterChosenClass) {
                    fragment = mainFragment;
                } else {   // 正常首页状态，但是当前园长没有选择班级
                    fragment = masterSelectFragment;
                }
            } else if (userType == User.USER_TYPE_MAIN_TEACHER) {
                // 老师账户
                fragment = mainFragment;
            } else if (userType == User.USER_TYPE_PARENT) {
                fragment = mainFragment;
            } else if (userType == User.USER_TYPE_TEACHER) {
                fragment = mainFragment;
            } else if (userType == User.USER_TYPE_NON_PARENT) {
                // 非家长：报名入园
                fragment = parentBookingFragment;
            } else if (userType == User.USER_TYPE_VISITOR) {
                goRegister();
            }
        } else if (UserManager.getInstance().getUser().getStatus() == User.USER_STATUS_WAITING) {
            // 用户状态处于等待状态
            fragment = waitingFragment;
        } else {
            // 其他状态，无法访问
            Toast.makeText(this, "暂时不能访问宝宝幼儿园", Toast.LENGTH_SHORT).show();
        }

        // The title follows from which page was picked, compared by identity with the stored
        // instances.
        if (fragment == mainFragment) {
            // 宝宝幼儿园
            if (!TextUtils.isEmpty(UserManager.getInstance().getClassName())) {
                setTitle(UserManager.getInstance().getClassName());
            } else {
                setTitle(mDrawerTitles[0]);
            }
            if (UserManager.getInstance().getUserType() == User.USER_TYPE_HEADMASTER) {
                // For a headmaster reaching the main page, its happy-time list is refreshed.
                mainFragment.refreshHappyTime();
            }
        } else if (fragment == waitingFragment || fragment == parentBookingFragment) {
            setTitle(mDrawerTitles[0]);
        } else if (fragment == schoolListFragment) {
            setTitle(mDrawerTitles[1]);
        } else if (fragment == masterSelectFragment) {
            setTitle("选择班级");
        } else {
            setTitle("未知错误");
        }

        return fragment;
    }


    @Override
    public void setTitle(CharSequence title) {
        // Keeping the title in mTitle lets the drawer callbacks restore it after the drawer opens
        // or closes.
        mTitle = title;
        getActionBar().setTitle(mTitle);
    }

    /**
     * 检查登录状态
     *
     * @return 是否可以继续使用（已登录或游客）
     */
    private boolean checkLogin() {
        // A visitor who is not logged in still counts as able to continue, so onResume also runs
        // the update check for visitors.
        boolean isLogin = true;
        // 未登录则跳转到登录页
        if (!UserManager.getInstance().isLogin()) {
            if (UserManager.getInstance().isVisitor()) {
                // 如果是游客，没有登录，则显示游客浏览时候的界面
                selectItem(1);
            } else {
                // 否则跳转到登陆界面
                goLogin();
                // Returning false keeps onResume from starting an update check while the screen is
                // leaving for login.
                isLogin = false;
            }
        } else {
            // 登陆成功之后，在这里初始化环信，然后加载数据
            EMChat.getInstance().setAppInited();
            // 跳转到原先的界面
            selectItem(currentPos);
        }
        return isLogin;
    }


    /**
     * 记录老师是否已经选择班级
     */
    public void setHasMasterChosenClass(boolean hasMasterChosenClass) {
        // Cleared again by drawer taps and by back on entry 0; selectItem(0) reads it through
        // getMainFragment.
        this.hasMasterChosenClass = hasMasterChosenClass;
    }

    @Override
    public void onBackPressed() {
        // Only on entry 0 with a chosen class does back return to class selection; the flag is
        // cleared first, so selectItem(0) gives a headmaster masterSelectFragment.
        if (currentPos == 0 && hasMasterChosenClass) {
            // 老师在主页面选择了班班，点back键之后，回到班级选择页面
            hasMasterChosenClass = false;
            selectItem(0);
        } else {
            // 退出程序
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }
            // Example: a first press at t=0 sets the flag and shows the toast; a second press
            // before t=2000 ms calls super.onBackPressed and leaves, while after that the handler
            // has cleared the flag and the cycle starts over.
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, getResources().getString(R.string.main_double_tap_to_quit), Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    /**
     * 跳转到登陆页面
     */
    private void goLogin() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        // finish removes this screen so back from login does not return here; CLEAR_TOP brings an
        // existing login screen forward and drops activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * 跳转到注册页面
     */
    private void goRegister(){
        Intent intent = new Intent();
        intent.setClass(this, RegisterActivity.class);
        startActivity(intent);
        // Finishing also ends this screen, so back from the register screen does not return to it.
        finish();
    }
}
