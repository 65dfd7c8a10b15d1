/*
 * Hosts a four-tab pager of game and app listing fragments and feeds download state into whichever
 * tab is showing. While resumed, the activity hands itself as the DownloadListener to the download
 * singleton and asks for the current task list. Each callback stores the task in downloadInfos,
 * keyed by sid, and then calls updateDownloadStatus, which passes the whole map to the current
 * tab's fragment. curPos is written by the page-change listener and chooses that fragment. When a
 * download succeeds, the activity cancels its notification, records the app through AppModel on a
 * background thread, and opens the APK for install.
 */
package com.prinomex.yingshigame;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alneria.download.Download2345;
import com.alneria.download.DownloadListener;
import com.alneria.download.DownloadTaskEntity;
import com.prinomex.yingshigame.entities.AppInfo;
import com.prinomex.yingshigame.fragments.AppRecomFragment;
import com.prinomex.yingshigame.fragments.ChoicenessFragment;
import com.prinomex.yingshigame.fragments.RankFragment;
import com.prinomex.yingshigame.fragments.TypeFragment;
import com.prinomex.yingshigame.models.AppModel;
import com.prinomex.yingshigame.utils.MyUtils;
import com.prinomex.yingshigame.utils.ThreadUtils;
import com.prinomex.yingshigame.views.LYPagerSlidingTabStrip;
import com.pelvivia.log.Statistics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppRecomActivity extends BaseFragmentActivity implements DownloadListener {
    private TextView mTitle;
    private ImageView mBack;
    private TextView mRight;
    private LYPagerSlidingTabStrip tabs;
    private ViewPager pager;
    private MyPagerAdapter adapter;
    /**
     * Holds the latest task for each sid; every callback overwrites the entry, and this one map
     * instance is what the fragments receive.
     */
    private Map<String, DownloadTaskEntity> downloadInfos;
    /**
     * Index of the selected tab, written only in onPageSelected; it starts at 0, so updates go to
     * the first tab until the page changes.
     */
    private int curPos = 0;
    //通知
    private NotificationManager mNotificationManager;
    /**
     * Notifications keyed by the app's int sid, the same id passed to mNotificationManager.cancel,
     * so the callbacks always clear both together.
     */
    private HashMap<Integer,Notification> mNotifications;

    /**
     * These fragment fields are filled lazily by MyPagerAdapter.getItem and stay null until the
     * pager asks for that page; the activity reads them to push download state.
     */
    private ChoicenessFragment choicenessFragment;
    private RankFragment rankFragment;
    private TypeFragment typeFragment;
    private AppRecomFragment appRecomFragment;
    /**
     * Tab to open on launch, taken from the "tag_index" extra; -1 keeps the pager on its first
     * page.
     */
    private int tagIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ly_apprecom_main);
        initViews();
        downloadInfos = new HashMap<>();
        Statistics.onEvent(this, "访问量_游戏精选");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes this activity, as a DownloadListener, to the download singleton on every resume;
        // onPause calls the matching onPause on the same singleton.
        Download2345.getInstanse(this).onResume(this);
        // Requests the existing tasks; onTaskList receives them, merges them into downloadInfos
        // and refreshes the visible tab.
        Download2345.getInstanse(this).getTaskList();
        Statistics.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Download2345.getInstanse(this).onPause();
        Statistics.onPause(this);
    }

    private void initTop() {
        mBack = (ImageView) findViewById(R.id.ch_topback);
        mTitle = (TextView) findViewById(R.id.ch_topTitle);
        mRight = (TextView) findViewById(R.id.ch_topRight);
        mRight.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(AppRecomActivity.this, HistoryActivity.class);
                startActivity(intent);
            }
        });
        // The on-screen back button sends the back broadcast before closing, the same two steps
        // the hardware back key takes in onKeyDown.
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                sendBroadcastBack();
                finish();
            }
        });
    }

    private void initViews() {
        initTop();
        Intent intent = getIntent();
        if(intent != null) {
            tagIndex = intent.getIntExtra("tag_index", -1);
        }
        tabs = (LYPagerSlidingTabStrip)findViewById(R.id.tabs);
        pager = (ViewPager)findViewById(R.id.pager);
        // With four pages and a limit of three, every page stays alive, so the cached fragments
        // remain attached while switching tabs.
        pager.setOffscreenPageLimit(3);
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int i, float v, int i2) {
            }

            // Keeps the title and curPos in step with the page, and for tabs 0, 2 and 3 pushes the
            // current map at once, so the new tab shows fresh status without waiting for the next
            // download callback.
            @Override public void onPageSelected(int i) {
                switch (i){
                    case 0:
                        mTitle.setText("游戏精选");
                        curPos = 0;
                        if(choicenessFragment != null) {
                            choicenessFragment.updateDownload(downloadInfos);
                        }
                        break;
                    case 1:
                        mTitle.setText("游戏分类");
                        curPos = 1;
                        break;
                    case 2:
                        mTitle.setText("游戏排行");
                        curPos = 2;
                        if(rankFragment != null) {
                            rankFragment.updateDownload(downloadInfos);
                        }
                        break;
                    case 3:   //应用推荐
                        mTitle.setText("应用推荐");
                        curPos = 3;
                        if(rankFragment != null) {
                            rankFragment.updateDownload(downloadInfos);
                        }
                        break;
                    // getCount returns 4, so only positions 0 to 3 arrive; this branch falls back
                    // to the first tab's title and curPos.
                    default:
                        mTitle.setText("游戏精选");
                        curPos = 0;
                        break;

                }
            }

            @Override public void onPageScrollStateChanged(int i) {
            }
        });
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // Converts 4 dp to pixels for this screen's density; for example, a density of 2.0 gives
        // 8.0, and the cast truncates any fraction.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                .getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        tabs.setViewPager(pager);
        // Runs only after the adapter and tab strip are bound, so the pager has pages to select.
        if(tagIndex != -1) {
            pager.setCurrentItem(tagIndex);
        }
        // The success, error and cancel callbacks use this service and map to clear a finished
        // task's notification.
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifications = new HashMap<Integer, Notification>();
    }

    public class MyPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * The array length sets the page count, and its order must match the position branches in
         * getItem and the cases in onPageSelected.
         */
        private final String[] TITLES = { "精选", "分类","排行", "发现" };

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the cached fragment for a position and creates it only once. The branches
            // test 0, then 2, then 1, and send every other position to the fourth fragment.
            // Caching into the activity's fields is what lets updateDownloadStatus reach the live
            // fragment instead of a fresh copy.
            Fragment fragment = null;
            if (position == 0) {
                if (choicenessFragment == null) {
                    choicenessFragment = ChoicenessFragment.newInstance();
                }
                fragment = choicenessFragment;
            } else if (position == 2) {
                if (rankFragment == null) {
                    rankFragment = RankFragment.newInstance();
                }
                fragment = rankFragment;
            } else if (position == 1) {
                if (typeFragment == null) {
                    typeFragment = TypeFragment.newInstance();
                }
                fragment = typeFragment;
            } else  {//应用推荐
                if (appRecomFragment == null) {
                    appRecomFragment = AppRecomFragment.newInstance();
                }
                fragment = appRecomFragment;
            }
            return fragment;
        }

    }

    /**
     * Sends the whole map only to the fragment of tab 0 or tab 2. The other tabs get nothing here,
     * and nothing happens while the map is still null.
     */
    private void updateDownloadStatus(){
        Log.d("yingshigame", "curPos:" + curPos);
        if(downloadInfos == null){
            return;
        }
        if(curPos == 0){
            if(choicenessFragment != null) {
                choicenessFragment.updateDownload(downloadInfos);
            }
        }else if(curPos == 2){
            if(rankFragment != null) {
                rankFragment.updateDownload(downloadInfos);
            }
        }
    }

    /**
     * Progress ticks are ignored; the tabs refresh only on wait, start, success, error, cancel and
     * the task list.
     */
    @Override public void onUpdateProgress(DownloadTaskEntity downloadTaskEntity) {
    }

    @Override public void onWait(DownloadTaskEntity downloadTaskEntity) {
        downloadInfos.put(downloadTaskEntity.getSid(),downloadTaskEntity);
        updateDownloadStatus();
    }

    /**
     * Order of steps: record the task and refresh the tab, then clear the notification and save
     * the AppInfo, and finally start the install from the local file path.
     */
    @Override public void onSuccess(DownloadTaskEntity downloadTaskEntity) {
        if(downloadTaskEntity != null) {
            downloadInfos.put(downloadTaskEntity.getSid(),downloadTaskEntity);
            updateDownloadStatus();
            final AppInfo appInfo = (AppInfo) downloadTaskEntity.getExt();
            if(appInfo != null){
                mNotificationManager.cancel(appInfo.getSid());
                mNotifications.remove(appInfo.getSid());
                // The database insert runs off the UI thread; HistoryActivity later lists the
                // records saved here.
                ThreadUtils.newCachedThreadPool(new Runnable() {
                    @Override public void run() {
                        AppModel.getInstance(getApplicationContext()).insertAppInfo(appInfo);
                    }
                });
            }
            // Runs for every successful task, even when the task carries no AppInfo.
            MyUtils.installApk(this,downloadTaskEntity.getLocalPath());
        }
    }

    @Override
    public void onError(DownloadTaskEntity downloadTaskEntity, String error) {
        // The toast appears even when the entity is null, before the null check.
        Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
        if(downloadTaskEntity != null) {
            downloadInfos.put(downloadTaskEntity.getSid(),downloadTaskEntity);
            updateDownloadStatus();
            AppInfo appInfo = (AppInfo) downloadTaskEntity.getExt();
            if(appInfo != null){
                mNotificationManager.cancel(appInfo.getSid());
                mNotifications.remove(appInfo.getSid());
            }
        }
    }

    @Override public void onStart(DownloadTaskEntity downloadTaskEntity) {
        Log.d("yingshigame","开始下载");
        downloadInfos.put(downloadTaskEntity.getSid(),downloadTaskEntity);
        updateDownloadStatus();
    }

    @Override
    public void onCancel(DownloadTaskEntity downloadTaskEntity) {
        if(downloadInfos == null){
            return;
        }
        if(downloadTaskEntity != null) {
            downloadInfos.put(downloadTaskEntity.getSid(),downloadTaskEntity);
            updateDownloadStatus();
            AppInfo appInfo = (AppInfo) downloadTaskEntity.getExt();
            if(appInfo != null){
                mNotificationManager.cancel(appInfo.getSid());
                mNotifications.remove(appInfo.getSid());
            }
        }
    }

    /**
     * Skips null entries and refreshes the tab once, after the whole list is merged rather than
     * once per task.
     */
    @Override
    public void onTaskList(List<DownloadTaskEntity> list) {
        if(list == null){
            return;
        }
        for(int i=0;i<list.size();i++){
            if(list.get(i) != null){
                downloadInfos.put(list.get(i).getSid(),list.get(i));
            }
        }
        updateDownloadStatus();
    }

    /**
     * The back key closes the activity and sends the back broadcast, and the event still goes on
     * to super.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            sendBroadcastBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The action is the app's package name followed by ".game.back", so a receiver must register
     * for exactly that string.
     */
    private void sendBroadcastBack(){
        Intent intent = new Intent();
        intent.setAction(getPackageName() + ".game.back");
        sendBroadcast(intent);
    }

}
