/*
 * Shows the detail page of one app, chosen by the "sid" intent extra, and drives its download and
 * install buttons. onCreate binds the views, then initDatas reads the sid and loadDatas asks
 * AppModel for the AppInfo, whose success callback fills the page through initUI. Download events
 * from Download2345 arrive through the DownloadListener methods. Each one stores the latest
 * DownloadTaskEntity in downloadInfos under its sid and calls updateDownloadStatus, which picks
 * the single visible button from the saved APK file and that stored status. onResume passes this
 * activity to the downloader and asks for its task list, which comes back through onTaskList.
 */
package com.prinomex.yingshigame;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alneria.download.Download2345;
import com.alneria.download.DownloadListener;
import com.alneria.download.DownloadStatus;
import com.alneria.download.DownloadTaskEntity;
import com.prinomex.yingshigame.adapters.InfoTagsAdapter;
import com.prinomex.yingshigame.entities.AppInfo;
import com.prinomex.yingshigame.entities.AppInfoRequest;
import com.prinomex.yingshigame.glide.KmGlide;
import com.prinomex.yingshigame.listener.IHttpResponse;
import com.prinomex.yingshigame.models.AppModel;
import com.prinomex.yingshigame.utils.IConstant;
import com.prinomex.yingshigame.utils.MyUtils;
import com.prinomex.yingshigame.utils.ThreadUtils;
import com.prinomex.yingshigame.views.CustomGridView;
import com.prinomex.yingshigame.views.LoadingDataView;
import com.prinomex.yingshigame.views.NetErrorView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppInfoActivity extends BaseActivity implements View.OnClickListener,
        DownloadListener {

    /**
     * Line count the description returns to when collapsed; the layout listener uses the same 5 as
     * its threshold for showing the arrow.
     */
    private static final int MAX_LINE = 5;

    /**
     * Latest known download task per app, keyed by the sid as a string; only updateDownloadStatus
     * reads it to choose a button.
     */
    private Map<String, DownloadTaskEntity> downloadInfos;

    private ImageView				mBack;
    private TextView				mTitle;
    private TextView				mRight;

    private LoadingDataView			mLoadingDataView;

    private NetErrorView mNetErrorView;

    private ImageView				descArrow;
    private TextView				mAppSafe;
    private TextView				mAppSafeInfo;
    private TextView				mAppZf;
    private TextView				mAppZfInfo;
    private TextView				mAppAd;
    private TextView				mAppAdInfo;
    private RelativeLayout			appSafeInfoLayout;
    private LinearLayout			appSafeLayout;
    private ImageView				safeArrow;
    private TextView				mAppName;
    private TextView				mAppSize;
    private TextView				mAppDownloadCount;
    private TextView				mAppSorce;
    private TextView				mAppDesc;
    private ImageView				mAppImage;
    private TextView				mAppIntro;
    private LinearLayout			mAppImageList;
    private CustomGridView			mTags;
    private TextView				mAppVersionName;
    private TextView				mAppUpdateTime;
    private TextView				mAppSystemVersion;
    private TextView				mAppLanguage;
    private TextView				mAppAuthor;

    private TextView				mDownloadBtn;
    private TextView				mInstallBtn;
    private TextView				mDownloadingBtn;
    private NotificationManager		mNotificationManager;
    private AppInfo mAppInfo;
    private HashMap<Integer, Notification>	mNotifications;
    private String[] tags;

    private InfoTagsAdapter infoTagsAdapter;

    /**
     * True while the description is collapsed; onClick flips it each time the arrow is tapped.
     */
    private boolean descIsSQ = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ly_appinfo_main);

        initViews();
        initDatas();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes this activity to the downloader, then requests the current tasks, which arrive
        // through onTaskList and refresh the buttons.
        Download2345.getInstanse(this).onResume(this);
        Download2345.getInstanse(this).getTaskList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Download2345.getInstanse(this).onPause();
    }

    private void initTop(){

        mBack = findViewById(R.id.ch_topback);
        mTitle = findViewById(R.id.ch_topTitle);
        mTitle.setText("应用详情");
        mRight = findViewById(R.id.ch_topRight);
        mRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(AppInfoActivity.this, HistoryActivity.class);
                startActivity(intent);

            }
        });

        mBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    private void initViews(){

        initTop();

        mLoadingDataView = findViewById(R.id.loading_data);
        mNetErrorView = findViewById(R.id.net_error);
        // Retry reruns initDatas, which also replaces downloadInfos and the notification map with
        // empty ones and sets a fresh tags adapter before reloading.
        mNetErrorView.setRetryOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mNetErrorView.hide();
                initDatas();
            }
        });

        appSafeLayout = findViewById(R.id.app_safe_layout);
        appSafeLayout.setOnClickListener(this);
        appSafeInfoLayout = findViewById(R.id.app_safe_info_layout);
        safeArrow = findViewById(R.id.safe_arrow);

        mAppName = findViewById(R.id.app_name);
        mAppSize = findViewById(R.id.app_size);
        mAppDownloadCount = findViewById(R.id.app_download_count);
        mAppSorce = findViewById(R.id.app_sorce);
        mAppDesc = findViewById(R.id.app_desc);
        mAppImage = findViewById(R.id.app_image);

        mAppSafe = findViewById(R.id.safe);
        mAppSafeInfo = findViewById(R.id.safe_info);
        mAppZf = findViewById(R.id.zf);
        mAppZfInfo = findViewById(R.id.zf_info);
        mAppAd = findViewById(R.id.ad);
        mAppAdInfo = findViewById(R.id.ad_info);

        mAppIntro = findViewById(R.id.app_desc_full);
        descArrow = findViewById(R.id.app_desc_arrow);
        descArrow.setOnClickListener(this);

        mDownloadBtn = findViewById(R.id.app_download);

        mDownloadingBtn = findViewById(R.id.app_download_cancel);
        mInstallBtn = findViewById(R.id.app_install);


        // show the expand arrow only when the description is longer than the collapsed height
        mAppIntro.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener stays attached and runs on every layout pass, so once the text
                // exceeds 5 lines the arrow stays visible; nothing here hides it again.
                if (mAppIntro.getLineCount() > 5){
                    descArrow.setVisibility(View.VISIBLE);
                }
            }
        });

        mAppImageList = findViewById(R.id.image_list);

        mTags = findViewById(R.id.app_tags);
        mTags.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(AppInfoActivity.this, TagActivity.class);
                // tags is filled only in initUI when the tag name is non-empty, and the position
                // indexes the same array the adapter was given.
                intent.putExtra("tag", tags[position]);
                startActivity(intent);
            }
        });

        mAppVersionName = findViewById(R.id.app_version_name);
        mAppUpdateTime = findViewById(R.id.app_update_time);
        mAppLanguage = findViewById(R.id.app_language);
        mAppSystemVersion = findViewById(R.id.app_system_version);
        mAppAuthor = findViewById(R.id.app_author);
    }


    private void initDatas(){
        downloadInfos = new HashMap<>();
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifications = new HashMap<>();

        infoTagsAdapter = new InfoTagsAdapter(this);
        mTags.setAdapter(infoTagsAdapter);

        // 0 doubles as the missing-extra default, so an absent or zero sid closes the screen
        // without sending a request.
        int sid = getIntent().getIntExtra("sid", 0);
        if (sid == 0){
            Toast.makeText(this, "参数错误", Toast.LENGTH_SHORT).show();
            finish();
        }else {
            loadDatas(sid);
        }
    }

    /**
     * Fills every field from the loaded AppInfo, then wires the download and install buttons and
     * runs updateDownloadStatus; a null result leaves the page unfilled.
     */
    private void initUI(final AppInfo appInfo){
        if (appInfo == null){
            return;
        }
        mAppName.setText(appInfo.getTitle());

        KmGlide.setImageAutoUri(this, mAppImage, Uri.parse(appInfo.getIcon()), R.drawable.ly_app_icon_bg);
        
        mAppSize.setText(appInfo.getFileLength());
        mAppSorce.setText(appInfo.getMark() + "分");
        mAppDownloadCount.setText(appInfo.getTotalDowns() + "次下载");
        mAppDesc.setText(appInfo.getOneword());


        // Any nonzero safe flag is shown as scanned and safe; only 0 reads as unknown.
        if (appInfo.getSafe() == 0){
            mAppSafe.setText("未知");
            mAppSafeInfo.setText("未知安全");
        }else {
            mAppSafe.setText("安全");
            mAppSafeInfo.setText("已通过安全扫描");
        }

        if (appInfo.getAd() == 0){
            mAppAd.setText("无广告");
            mAppAdInfo.setText("无广告");
        }else {
            mAppAd.setText("有广告");
            mAppAdInfo.setText(appInfo.getAdverType());
        }

        // Code 0 and any unlisted value both display free; 2 shows a separate free-to-use text.
        switch (appInfo.getCharge()) {
            case 0:
                mAppZf.setText("免费");
                mAppZfInfo.setText("免费");
                break;
            case 1:
                mAppZf.setText("部分功能付费");
                mAppZfInfo.setText("部分功能付费");
                break;
            case 2:
                mAppZf.setText("免费使用");
                mAppZfInfo.setText("免费使用");
                break;
            case 3:
                mAppZf.setText("道具收费");
                mAppZfInfo.setText("道具收费");
                break;

            default:
                mAppZf.setText("免费");
                mAppZfInfo.setText("免费");
                break;
        }

        if (!android.text.TextUtils.isEmpty(appInfo.getSmallimgInfo())) {
            // Each comma-separated small image URL becomes one inflated thumbnail appended to
            // mAppImageList; for "a,b" two views are added and tapping the second opens
            // ImageActivity with pos 1 and the comma-split big image list under "tags".
            String[] smallImages = appInfo.getSmallimgInfo().split(",");

            for (int i = 0; i < smallImages.length; i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.ly_appinfo_image,
                        null);
                ImageView image = view.findViewById(R.id.image);
                // Copied into a final local so each anonymous listener keeps its own index.
                final int pos = i;
                image.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(AppInfoActivity.this, ImageActivity.class);
                        intent.putExtra("pos", pos);
                        intent.putExtra("tags", appInfo.getBigimgInfo().split(","));
                        startActivity(intent);
                    }
                });

                KmGlide.setImageAutoUri(this, image, Uri.parse(smallImages[i]), R.drawable.ly_default_big);

                mAppImageList.addView(view);
            }
        }

        mAppIntro.setText(appInfo.getSummary());

        String tagName = appInfo.getTagName();
        if (!TextUtils.isEmpty(tagName)){
            tags = tagName.split(",");
            infoTagsAdapter.setDatas(tags);
        }

        mAppVersionName.setText("V" + appInfo.getVersion());

        mAppUpdateTime.setText(appInfo.getPublicDate());
        mAppSystemVersion.setText("Android " + appInfo.getSystem() + " 以上");
        mAppLanguage.setText(appInfo.getLanguage());
        mAppAuthor.setText(appInfo.getAuthor());

        // For package "a.b" and version "1.2" this is APK_DIR + "a.b_1.2.apk";
        // updateDownloadStatus rebuilds the same path to decide whether to show install, so both
        // must build it identically.
        final String savePath = IConstant.IO.APK_DIR + appInfo.getPackageName() + "_"
                + appInfo.getVersion() + ".apk";

        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.app_download) {
                    MyUtils.EventStatistic(AppInfoActivity.this, "下载_" + appInfo.getTitle() + "_" + appInfo.getSid());
                    // The task key is the sid as a string, the same form updateDownloadStatus
                    // looks up, and the AppInfo passed along comes back as getExt in onSuccess,
                    // onError and onCancel.
                    Download2345.getInstanse(AppInfoActivity.this).addTask(
                            appInfo.getDownUrl(), "" + appInfo.getSid(),
                            savePath, appInfo);
                    Download2345.getInstanse(AppInfoActivity.this).start();
                } else if (id == R.id.app_install) {
                    MyUtils.installApk(AppInfoActivity.this, savePath);
                }
            }
        };
        mDownloadBtn.setOnClickListener(onClickListener);

        mInstallBtn.setOnClickListener(onClickListener);
        // Needed here because download callbacks that arrived before the data loaded were stored
        // but could not change the buttons while mAppInfo was null.
        updateDownloadStatus();
    }


    private void loadDatas(int sid){
        AppInfoRequest request = new AppInfoRequest();
        request.setSoftId(sid);


        AppModel.getInstance(this).getAppInfo(request, new IHttpResponse() {
            @Override
            public void onSuccess(Object obj) {
                // Stored before initUI because updateDownloadStatus reads this field rather than
                // the parameter.
                mAppInfo = (AppInfo) obj;
                initUI(mAppInfo);
            }

            @Override
            public void onStart() {
                mLoadingDataView.show();
            }

            @Override
            public void onFinish() {

                mLoadingDataView.hide();
            }

            @Override
            public void onError(int errorCode, String message) {
                // The loading view is hidden by onFinish; the error view's retry button reloads
                // through initDatas.
                mNetErrorView.show();
            }
        });

    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.app_safe_layout) {
            if (appSafeInfoLayout.getVisibility() == View.VISIBLE) {
                safeArrow.setBackgroundResource(R.drawable.ly_ic_xiangxialan);
                appSafeInfoLayout.setVisibility(View.GONE);
            } else {
                appSafeInfoLayout.setVisibility(View.VISIBLE);
                safeArrow.setBackgroundResource(R.drawable.ly_ic_xiangshanglan);
            }

        } else if (id == R.id.app_desc_arrow){
            // When collapsed, expand to the text's full line count and show the collapse icon;
            // when expanded, go back to MAX_LINE lines.
            if (descIsSQ){
                descArrow.setImageResource(R.drawable.ly_ic_shouqi);
                mAppIntro.setLines(mAppIntro.getLineCount());
            }else {
                descArrow.setImageResource(R.drawable.ly_ic_zhankai);
                mAppIntro.setLines(MAX_LINE);
            }
            descIsSQ = !descIsSQ;
        }
    }

    @Override
    public void onUpdateProgress(DownloadTaskEntity taskEntity) {

    }

    /**
     * Hides all three buttons and then shows exactly one: install if the APK file exists,
     * otherwise a button matching the stored task for this sid, otherwise download. Does nothing
     * until mAppInfo is loaded.
     */
    private void updateDownloadStatus(){
        Log.d("appinfo", "1");
        if (mAppInfo != null){


            String savePath = IConstant.IO.APK_DIR + mAppInfo.getPackageName()
                    + "_" + mAppInfo.getVersion() + ".apk";
            File file = new File(savePath);


            mDownloadBtn.setVisibility(View.GONE);
            mDownloadingBtn.setVisibility(View.GONE);
            mInstallBtn.setVisibility(View.GONE);
            // A file on disk takes precedence over any stored task state.
            if (file.exists()) {
                mInstallBtn.setVisibility(View.VISIBLE);
            }


            else if (downloadInfos != null && downloadInfos.containsKey("" + mAppInfo.getSid())) {
                Log.d("appinfo", "3");
                DownloadTaskEntity taskEntity = downloadInfos.get("" + mAppInfo.getSid());


                // Failed, finished or cancelled tasks offer downloading again, Wait shows a
                // waiting label, and any other status is treated as in progress.
                if (taskEntity.getStatus() == DownloadStatus.TaskStatus.Error
                        || taskEntity.getStatus() == DownloadStatus.TaskStatus.Success
                        || taskEntity.getStatus() == DownloadStatus.TaskStatus.Cancel) {
                    mDownloadBtn.setVisibility(View.VISIBLE);
                } else if (taskEntity.getStatus() == DownloadStatus.TaskStatus.Wait) {
                    mDownloadingBtn.setText("等待中...");
                    mDownloadingBtn.setVisibility(View.VISIBLE);
                } else {

                    mDownloadingBtn.setText("下载中...");
                    mDownloadingBtn.setVisibility(View.VISIBLE);
                }
            } else {
                Log.d("appinfo", "4");
                // 刷新下载状态
                mDownloadBtn.setVisibility(View.VISIBLE);

            }
        }
    }


    @Override
    public void onWait(DownloadTaskEntity taskEntity) {

        // Records the waiting task so updateDownloadStatus shows the waiting label.
        downloadInfos.put(taskEntity.getSid(), taskEntity);
        updateDownloadStatus();
    }

    @Override
    public void onSuccess(DownloadTaskEntity taskEntity) {
        if (downloadInfos == null || taskEntity == null){
            return;
        }
        downloadInfos.put(taskEntity.getSid(), taskEntity);
        updateDownloadStatus();

        final AppInfo appInfo = (AppInfo) taskEntity.getExt();

        if (appInfo != null) {
            // The notification id used for an app is its sid.
            mNotificationManager.cancel(appInfo.getSid());

            // Saves the AppInfo on a pooled background thread, keeping the insert off the main
            // thread.
            ThreadUtils.newCachedThreadPool(new Runnable() {
                @Override
                public void run() {
                    AppModel.getInstance(getApplicationContext()).insertAppInfo(appInfo);
                }
            });


            MyUtils.EventStatistic(this, "安装_" + appInfo.getTitle() + "_" + appInfo.getSid());
        }

        // Runs even when the task carries no AppInfo, and uses the path the downloader reports
        // rather than the savePath built in initUI.
        MyUtils.installApk(this, taskEntity.getLocalPath());
    }

    @Override
    public void onError(DownloadTaskEntity taskEntity, String failThrowable) {
        Log.d("appinfo", failThrowable);
        if (downloadInfos == null || taskEntity == null){
            return;
        }
        Toast.makeText(getApplicationContext(), failThrowable, Toast.LENGTH_SHORT)
                .show();
        // Storing the Error status makes updateDownloadStatus offer the download button again,
        // unless the APK file already exists.
        downloadInfos.put(taskEntity.getSid(), taskEntity);
        updateDownloadStatus();

        AppInfo appInfo = (AppInfo) taskEntity.getExt();

        if (appInfo!= null) {
            mNotificationManager.cancel(appInfo.getSid());
        }
    }

    @Override
    public void onStart(DownloadTaskEntity taskEntity) {
        Log.d("appinfo", "开始下载");
        downloadInfos.put(taskEntity.getSid(), taskEntity);

        updateDownloadStatus();
    }

    @Override
    public void onCancel(DownloadTaskEntity taskEntity) {
        if (downloadInfos == null || taskEntity == null){
            return;
        }
        // A cancelled status likewise brings back the download button.
        downloadInfos.put(taskEntity.getSid(), taskEntity);
        updateDownloadStatus();

        AppInfo appInfo = (AppInfo) taskEntity.getExt();
        if (appInfo != null) {
            mNotificationManager.cancel(appInfo.getSid());
        }
    }

    @Override
    public void onTaskList(List<DownloadTaskEntity> taskList) {

        // Tasks for other apps are stored too, since updateDownloadStatus looks up only this
        // page's sid; a null list leaves the buttons unchanged.
        if (taskList != null){
            for (int i = 0; i < taskList.size(); i++) {
                if (taskList.get(i) != null){
                    downloadInfos.put(taskList.get(i).getSid(), taskList.get(i));
                }
            }
            updateDownloadStatus();
        }

    }

}
