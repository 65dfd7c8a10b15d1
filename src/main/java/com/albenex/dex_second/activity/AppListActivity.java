/*
 * Shows a paged list of apps fetched from the server and lets the user download, install, or claim
 * coins for each one. Startup runs in order: views are built, intent extras are read, then the
 * first page is requested. Network callbacks send raw response strings to uiHandler. uiHandler
 * hands them to a ThreadUtil worker for parsing, and the worker reports back with further
 * messages, so all widget changes happen on the main looper. Paging state is shared between
 * showAppList, loadPage and the scroll listener: loadMode, currentPage, totalPages and hasMore.
 */
package com.albenex.dex_second.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.activity.MyApplicationLike;
import com.albenex.base.BaseActivity;
import com.albenex.config.AppConfig;
import com.albenex.dex_second.adapter.AppListAdapter;
import com.albenex.dex_second.bean.secondex.AppEntity;
import com.albenex.dex_second.bean.secondex.AppListsEntity;
import com.albenex.dex_second.bean.secondex.GetYingbiEntity;
import com.albenex.dex_second.navigation.Navigator;
import com.albenex.dex_second.widget.CommDlgLoading;
import com.albenex.dex_second.widget.CommTitle;
import com.albenex.net.ApiRequests;
import com.albenex.net.OkHttpManager;
import com.albenex.net.RequestBuilder;
import com.albenex.net.callback.SimpleCallback;
import com.albenex.util.AppUtils;
import com.albenex.util.EventStatistics;
import com.albenex.util.JsonUtils;
import com.albenex.util.NetworkUtils2;
import com.albenex.util.SharedPrefsUtil;
import com.albenex.util.ThreadUtil;
import com.albenex.util.ToastUtils2;
import com.albenex.widget.CommErrorView;
import com.albenex.wxapi.XListView;
import com.download.ApkDownloader;
import com.prinomex.yingshigame.utils.IConstant;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import okhttp3.Call;

/**
 * Serves as the adapter's item click listener (set in loadData) and as the XListView refresh
 * listener.
 */
public class AppListActivity extends BaseActivity  implements View.OnClickListener, XListView.RefreshListener
{   
    private XListView listView;
    private CommErrorView errorView;
    private CommDlgLoading loadingDialog;
    private ArrayList<AppEntity> appList;
    private  ArrayList<String> downloadedIds;
    private AppListAdapter adapter;
    private String appId;
    protected String appPic;
    private String appPackageName;
    /**
     * readIntent reads these extras, and a download starts immediately only when all five are
     * non-empty.
     */
    public static  final String EXTRA_APP_ID = "appId";
    public static  final String EXTRA_APP_NAME = "appName";
    public static final  String EXTRA_APP_PIC = "appPic";
    public static  final String EXTRA_APP_URL = "appUrl";
    public static  final String EXTRA_APP_PACKAGE_NAME = "appPackageName";
    private GetYingbiEntity yingbiEntity;
    /**
     * As message codes, each value's effect is fixed by the uiHandler switch and not by its name.
     * As loadMode values, INIT, REFRESH, LOAD_MORE and RETRY decide whether showAppList replaces
     * or appends adapter rows.
     */
    public final  int STATE_NONE = 0;
    public final  int STATE_INIT = 1;
    public final  int STATE_LOAD_MORE = 2;
    public final  int STATE_REFRESH = 3;
    public final  int STATE_UNUSED_4 = 4;
    public final  int STATE_RETRY = 5;
    public final  int MSG_UNUSED_6 = 6;
    public final  int MSG_UNUSED_7 = 7;
    /**
     * Starts at INIT, so the first successful page replaces the adapter's contents.
     */
    private  int loadMode = STATE_INIT;
    /**
     * Page to request next; showAppList advances it only when the server reports more pages.
     */
    private int currentPage = 1;
    private int totalPages = 0;
    /**
     * Gates scroll-triggered loading, and is cleared on errors and once the last page is reached.
     */
    private boolean hasMore = false;
    private TextView statementView;
    private String statement;
  
    /**
     * Bound to the main looper, so the worker threads and HTTP callbacks that post here get their
     * UI work run on the main thread.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) 
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                // Request failure, an unparsable body, or an empty list all end up here as error
                // type 1.
                case STATE_NONE:
                    showError(1);
                    break;
                // Sent by loadPage when no network is available, giving error type 5.
                case STATE_INIT:
                    showError(5);
                    break;
                case STATE_LOAD_MORE:
                    showAppList();
                    break;
                case STATE_REFRESH:
                    try
                    {
                        // isDestroy comes from BaseActivity, and skips parsing once the activity
                        // has been destroyed.
                        if (!isDestroy)
                        {
                            String appListJson = (String)msg.obj;
                            parseAppList(appListJson);
                        }
                      
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                // Coin claim succeeded: coinAmount and appId were set in onClick before the
                // request. The id is stored as true in shared prefs and added to downloadedIds
                // before the rows are redrawn.
                case STATE_UNUSED_4:
                    ToastUtils2.show(MyApplicationLike.mContext,"成功领取"+coinAmount+"影币");
                    SharedPrefsUtil.putBooleanAsync(MyApplicationLike.mContext, appId, true);
                    downloadedIds.add(appId);
                    adapter.notifyDataSetChanged();
                    break;
                case STATE_RETRY:
                    try
                    {
                        String coinJson = (String)msg.obj;
                        parseCoin(coinJson);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                // Shows the server notice only if some coin response has been parsed; otherwise
                // the toast is skipped.
                case MSG_UNUSED_6:
                    if (yingbiEntity != null)
                    {
                        ToastUtils2.show(MyApplicationLike.mContext,yingbiEntity.getNotice());
                    }
                    break;
                // A coin response with status 201 leads to the login page.
                case MSG_UNUSED_7:
                    Navigator.showLoginPage(AppListActivity.this);
                    break;
                
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.ys_push_left_in, R.anim.ys_push_left_out);
        setContentView(R.layout.ys_activity_app_list);
        // initViews must run before loadData, which attaches the adapter to listView and shows the
        // loading dialog.
        initViews();
        readIntent();
        loadData();
    }

    private void readIntent()
    {
        Intent intent = getIntent();
        if (intent != null)
        {
            appId = intent.getStringExtra(EXTRA_APP_ID);
            String appName  = intent.getStringExtra(EXTRA_APP_NAME);
            appPic = intent.getStringExtra(EXTRA_APP_PIC);
            String appUrl = intent.getStringExtra(EXTRA_APP_URL);
            appPackageName = intent.getStringExtra(EXTRA_APP_PACKAGE_NAME);
            if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appName) && !TextUtils.isEmpty(appPic) &&
                !TextUtils.isEmpty(appUrl) && !TextUtils.isEmpty(appPackageName)){
                startDownload(appId,appPic,appUrl,appName,appPackageName);
            }

        }
    }

    private void initViews()
    {
        CommTitle titleBar = (CommTitle) findViewById(R.id.ys_app_list_commtitle);
        titleBar.setTitle(getString(R.string.app_list_title));
        titleBar.getBackBtn().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Navigator.finishWithSlideAnimation(AppListActivity.this);
            }
        });

        // The inflated layout becomes the list header, and its tv_content view shows the server's
        // statement text.
        View footview = LayoutInflater.from(this).inflate(R.layout.ys_app_list_header,null);

        statementView = footview.findViewById(R.id.tv_content);
        listView = (XListView) findViewById(R.id.ys_app_list);
        listView.addHeaderView(footview);
        // Both pull gestures are disabled, so further pages are requested only by scrollListener.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
        listView.setOnScrollListener(scrollListener);
        errorView = (CommErrorView) findViewById(R.id.ys_app_list_error_page);
        errorView.setOnRetryListener(retryListener);
        loadingDialog = (CommDlgLoading) findViewById(R.id.ys_app_list_dlg_loading);
    }

    /**
     * Creates fresh lists and the adapter, then requests currentPage, which is still 1 at this
     * point.
     */
    private void loadData()
    {
        appList = new ArrayList<>();
        downloadedIds = new ArrayList<>();
        adapter = new AppListAdapter(this,appList);
        adapter.setItemClickListener(this);
        listView.setAdapter(adapter);
        showLoading(true);
        loadPage(currentPage);
    }

    /**
     * Without a network, it posts the no-network error, stops the refresh indicator, hides the
     * footer and returns without a request. Otherwise it issues an async GET with the page number,
     * and listCallback receives the result.
     */
    private void loadPage(int pageIndex)
    {
        if (!NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext))
        {
            ToastUtils2.show(MyApplicationLike.mContext, "没有可用网络");
            uiHandler.obtainMessage(STATE_INIT).sendToTarget();
            listView.stopRefresh();
            listView.setFooterShow(false);
            // Clearing hasMore stops the scroll listener from retrying while offline.
            hasMore = false;
            return;
        }

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("page", pageIndex+"");
        RequestBuilder builder = ApiRequests.buildRequest();
        builder.setVersionName(MyApplicationLike.versionName);
        builder.setUrl(AppConfig.MY_COIN_ALL_URL);
        builder.setParams(params);
        OkHttpManager.getAsync(builder, listCallback);
    }

    private SimpleCallback listCallback = new SimpleCallback() {
        @Override
        public void onFailed(Call call, Exception e) {
            // Any transport failure shows error type 1.
            uiHandler.sendEmptyMessage(STATE_NONE);
        }

        @Override
        public void onSuccess(Call call, int code, Object body) {
            String appListBody = (String) body;
            // The raw body is parsed later, on a worker thread started from the handler.
            uiHandler.obtainMessage(STATE_REFRESH, appListBody).sendToTarget();
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onFinish() {
            // Runs after both success and failure, so the loading dialog is always dismissed.
            listView.stopRefresh();
            showLoading(false);
        }
    };

    /**
     * Clears the data list and hides the list view before setting errorView's error type.
     */
    private void showError(int type)
    {
        appList.clear();
        hasMore = false;
        listView.setVisibility(View.GONE);
        errorView.setErrorType(type);
        showLoading(false);
    }


    /**
     * Posting to uiHandler lets callers on any thread toggle the dialog, because the show and hide
     * calls run on the main looper.
     */
    public void showLoading(final boolean show)
    {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (show){
                    loadingDialog.show();
                }
                else{
                    loadingDialog.hide();
                }
            }
        });
    }

    /**
     * Runs on a ThreadUtil worker and reports only through uiHandler: STATE_LOAD_MORE to display
     * the page, STATE_NONE for any rejection.
     */
    private void parseAppList(String json)
    {
        ThreadUtil.execute(new Runnable()
        {
            @Override
            public void run()
            {
                // Empty bodies and bodies containing either server error marker are rejected
                // before JSON parsing.
                if (!TextUtils.isEmpty(json) && !json.contains("DataBean Not Find") && !json.contains("Bad Request"))
                {
                    AppListsEntity appListsEntity = (AppListsEntity) JsonUtils.fromJson(json,AppListsEntity.class);
                    // Needs status 200 and at least one item, so a page with zero items is treated
                    // like a failure and shows the error view.
                    if (appListsEntity != null && 200 == appListsEntity.getStatus() && appListsEntity.getList()!=null && appListsEntity.getList().size()>0)
                    {
                        totalPages = appListsEntity.getPage();
                        // appList now holds only this page's items; showAppList decides whether
                        // they replace or extend the adapter rows.
                        appList = appListsEntity.getList();
                        statement = appListsEntity.getStatement();
                        uiHandler.obtainMessage(STATE_LOAD_MORE).sendToTarget();
                    }
                    else
                    {
                        uiHandler.obtainMessage(STATE_NONE).sendToTarget();
                    }
                    return;
                }
                uiHandler.obtainMessage(STATE_NONE).sendToTarget();
            }
        });
       
    }
    
    @Override
    public void onRefresh()
    {
       // Refresh restarts from page 1, and REFRESH mode makes showAppList replace the rows.
       loadMode = STATE_REFRESH;
       currentPage = 1;
       loadPage(currentPage);
    }

    @Override
    public void onLoadMore()
    {
       
    }
    
    private void showAppList()
    {   
        listView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(statement)){
            statementView.setText( Html.fromHtml(statement));
        }
        // Example: with totalPages 3 and currentPage 1, the footer shows, currentPage becomes 2
        // and hasMore turns true. On page 3, 3 < 3 fails, so paging stops.
        if (currentPage < totalPages)
        {
            listView.setFooterShow(true);
            currentPage++;
            hasMore = true;
        }
        else
        {
            hasMore = false;
            listView.setFooterShow(false);
        }
        // INIT, REFRESH and RETRY replace the adapter contents, and LOAD_MORE appends the new
        // page.
        switch (loadMode)
        {
            case STATE_INIT:
            case STATE_REFRESH:
                adapter.setApps(appList);
                break;
            case STATE_LOAD_MORE:
                adapter.addApps(appList);
                break;
            case STATE_RETRY:
                adapter.setApps(appList);
                break;
        }
    }
    
    /**
     * onScroll caches the visible range, and onScrollStateChanged uses it to detect that the last
     * row is on screen.
     */
    private  AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener()
    {
        public void onScrollStateChanged(AbsListView view, int scrollState)
        {
            // 滑动到最后一项且还有下一页时加载更多
            if (firstVisibleItem + visibleItemCount == totalItemCount && hasMore)
            {
                // Cleared before loading so more scroll events can't re-request the same page;
                // showAppList sets it again if pages remain.
                hasMore = false;
                loadMode = STATE_LOAD_MORE;
                loadPage(currentPage);
            }
        }
        private int firstVisibleItem = 0;
        private int visibleItemCount = 0;
        private int totalItemCount = 0;
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
        {
            this.firstVisibleItem = firstVisibleItem;
            this.visibleItemCount = visibleItemCount;
            this.totalItemCount = totalItemCount;
        }
    };

    @Override
    protected void onResume()
    {
        super.onResume();
        // Rebinds every row whenever the activity returns to the foreground.
        adapter.notifyDataSetChanged();
    }
    
    @Override
    protected void onDestroy()
    {
        adapter.unregister();
        super.onDestroy();
    }
    
    private  CommErrorView.OnRetryListener retryListener = new CommErrorView.OnRetryListener()
    {
        @Override
        public void onRetry()
        {
            retry();
        }
    };

    /**
     * RETRY mode re-requests currentPage and replaces the rows, and the error view is hidden at
     * once.
     */
    public void retry()
    {
        loadMode = STATE_RETRY;
        showLoading(true);
        loadPage(currentPage);
        errorView.setVisibility(View.GONE);
    }
    
    @Override
    public void onClick(View v)
    {
        // Double taps and views with no AppEntity tag are ignored.
        if (AppUtils.isDoubleClick() || v.getTag() == null){
            return;
        }
        AppEntity app = (AppEntity) v.getTag();
        // If the app is installed, the click claims coins; coinAmount, appId and appPackageName
        // are saved for the success handler.
        if (AppUtils.isPackageInstalled(MyApplicationLike.mContext, app.getPackage_name()))
        {
            coinAmount = app.getCoin();
            appId = app.getId();
            appPackageName = app.getPackage_name();
            // SDK apps claim immediately; other apps must wait for the two-minute timer below.
            if (1 == app.getIs_sdk())
            {
                requestCoin(appId);
            }
            else
            {
                // Records the current time under appPackageName when getLong echoes its default
                // back. Matching that default is taken as no earlier timestamp being stored.
                if (System.currentTimeMillis() == SharedPrefsUtil.getLong(MyApplicationLike.mContext, appPackageName, System.currentTimeMillis()))
                {
                    SharedPrefsUtil.putLong(MyApplicationLike.mContext, appPackageName, System.currentTimeMillis());
                }
                // 2 * 60 * 1000 = 120000 ms. Example: first click at T stores T, so a click at T +
                // 90 s shows the wait toast, and one at T + 121 s sends the claim.
                if (System.currentTimeMillis() - SharedPrefsUtil.getLong(MyApplicationLike.mContext, appPackageName, System.currentTimeMillis()) > 2 * 60 * 1000)
                {
                    requestCoin(appId);
                }
                else
                {
                    ToastUtils2.show(MyApplicationLike.mContext, "请使用该应用两分钟之后再领取，谢谢！");
                }
            }
            EventStatistics.reportPointsDownloadClick(MyApplicationLike.mContext,"领取",app.getName());
        }
        else if (AppUtils.getArchivePackageInfo(MyApplicationLike.mContext, IConstant.IO.APK_DIR + app.getName() + ".apk") != null)
        {
            // A valid APK already in APK_DIR named after the app is installed instead of
            // downloaded again.
            installApk(IConstant.IO.APK_DIR + app.getName() + ".apk");
            EventStatistics.reportPointsDownloadClick(MyApplicationLike.mContext,"安装",app.getName());
        }
        else
        {
            // If the app is neither installed nor present as an APK, it is downloaded.
            startDownload(app.getId(),app.getPic(),app.getUrl(),app.getName(),app.getPackage_name());
        }
    }
    
    /**
     * Any exception from the install call is printed and swallowed.
     */
    private void installApk(String apkPath)
    {
        try
        {
            AppUtils.installApk(this,apkPath);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Amount shown in the success toast; it is set in onClick before requestCoin.
     */
    private String coinAmount;
    /**
     * Sends the coin claim for the given app id; without a network it shows a toast and sends
     * nothing.
     */
    private void requestCoin(String appid)
    {
        if (!NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext))
        {
            ToastUtils2.show(MyApplicationLike.mContext, "没有可用网络");
            return;
        }
        // 领取影币
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("appid", appid);
        RequestBuilder builder = ApiRequests.buildRequest();
        builder.setVersionName(MyApplicationLike.versionName);
        builder.setUrl(AppConfig.RECEIVE_MISSION_COIN_URL);
        builder.setParams(params);
        OkHttpManager.getAsync(builder, coinCallback);
    }

    private SimpleCallback coinCallback = new SimpleCallback() {
        @Override
        public void onFailed(Call call, Exception e) {
            showLoading(false);
        }

        @Override
        public void onStart() {
            // The dialog is shown when the request starts and hidden on finish or failure.
            showLoading(true);
        }

        @Override
        public void onSuccess(Call call, int code, Object body) {
            String coinBean = (String) body;
            // The body goes back through the handler as STATE_RETRY, which calls parseCoin.
            uiHandler.obtainMessage(STATE_RETRY, coinBean).sendToTarget();
        }

        @Override
        public void onFinish() {
            showLoading(false);
        }
    };

    /**
     * Parses on a worker: status 200 means success, 201 means login, any other status or a
     * rejected body shows the notice. If JSON parsing yields null, no message is sent.
     */
    private void parseCoin(String json)
    {
        ThreadUtil.execute(new Runnable()
        {
            @Override
            public void run()
            {
                if (TextUtils.isEmpty(json) || json.contains("DataBean Not Find") || json.contains("Bad Request"))
                {
                    uiHandler.obtainMessage(MSG_UNUSED_6).sendToTarget();
                    return;
                }
                // Stored in a field because the MSG_UNUSED_6 handler reads its notice.
                yingbiEntity = (GetYingbiEntity) JsonUtils.fromJson(json, GetYingbiEntity.class);
                if (yingbiEntity != null)
                {
                    if (200 == yingbiEntity.getStatus())
                    {
                        uiHandler.obtainMessage(STATE_UNUSED_4).sendToTarget();
                    }
                    else if (201 == yingbiEntity.getStatus())
                    {
                        uiHandler.obtainMessage(MSG_UNUSED_7).sendToTarget();
                    }
                    else
                    {
                        uiHandler.obtainMessage(MSG_UNUSED_6).sendToTarget();
                    }
                }
            }
        });
    }

    /**
     * Integer.valueOf throws NumberFormatException unless appId is a decimal integer string, so a
     * non-numeric id aborts before the download and the report.
     */
    public void startDownload(String appId, String appPic, String appUrl, String appName, String appPackageName)
    {
        ApkDownloader downloader = new ApkDownloader();
        downloader.downloadApp(MyApplicationLike.mContext, Integer.valueOf(appId), appPic, appUrl, appName, appPackageName,null,null,null);
        EventStatistics.reportPointsDownloadClick(MyApplicationLike.mContext,"下载",appName);
    }
}
