/*
 * Hosts a web page inside the main screen, with the URL taken from the KEY_URL argument. The
 * logged-in user's cookie is synced for that URL, and URLs on the partner host get channel,
 * package, device and version parameters appended before loading. Network state and the
 * WebViewListener callbacks decide which of the loading bar, error page and web view is visible.
 */
package com.albenex.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.albenex.R;
import com.albenex.activity.MyApplicationLike;
import com.albenex.db.dao.UserInfoDao;
import com.albenex.dex_second.bean.secondex.UserInfo;
import com.albenex.util.AccountHelper;
import com.albenex.util.AppUtils;
import com.albenex.util.EventStatistics;
import com.albenex.util.Logger;
import com.albenex.util.NetworkUtils2;
import com.albenex.util.StringUtils;
import com.albenex.widget.CommErrorView;
import com.albenex.widget.CommLoading;
import com.albenex.widget.scrollable.ScrollableHelper;
import com.albenex.widget.webview.CiWebView;
import com.albenex.widget.webview.bridge.WebViewListener;

/**
 *
 * 主界面中的Webview页面
 */
public class MainH5Fragment extends Fragment {

    //接收地址字段
    public static final String KEY_URL = "key_url";

    //网页控件
    private CiWebView mWebView = null;

    //出错界面
    private CommErrorView mCommErrorView = null;

    //加载中的自定义控件
    private CommLoading mCommloadingView = null;

    /**
     * Read from the local database when the view is created; it stays null when the query fails,
     * and then no cookie is synced.
     */
    protected UserInfo userInfo;

    //接收传递过来的Url地址
    private String mUrlData = null;

    private Activity mContext;

    @Override
    public void onCreate(@Nullable Bundle arguments) {
        super.onCreate(arguments);
        // If the activity is not yet available, the loop keeps polling getActivity() until it
        // returns one.
        if (mContext == null) {
            while (mContext == null) {
                if (getActivity() != null) {
                    mContext = getActivity();
                    break;
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ys_comment_web_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle arguments) {
        super.onViewCreated(view, arguments);
        try {
            userInfo = UserInfoDao.getInstance(mContext.getApplicationContext()).queryUserInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Order matters: userInfo must be loaded before initIntentData syncs the cookie, and
        // initView must bind the views that loadData shows or hides.
        initView();
        initIntentData();
        loadData();
    }

    private void initView() {

        // 当前页面不需要头控件
        View titleView = getView().findViewById(R.id.comment_top_layout);
        titleView.setVisibility(View.GONE);

        // 绑定webview控件
        mWebView = (CiWebView) getView().findViewById(R.id.comment_webview);

        // 绑定loading控件
        mCommloadingView = (CommLoading) getView().findViewById(R.id.comment_loading_view);

        // 绑定出错控件
        mCommErrorView = (CommErrorView) getView().findViewById(R.id.comment_errorpage);

        //加载提示条
        mCommloadingView.setVisibility(View.VISIBLE);

        // webView回调接口
        this.mWebView.setCallBack(callback);

    }

    private void initIntentData() {
        //启动前获取参数
        Bundle arguments = getArguments();
        if (arguments != null) {
            mUrlData = arguments.getString(KEY_URL);
        }
        // With no URL, the cookie sync and parameter appending are skipped, and loadData later
        // shows the retry page.
        if (StringUtils.isNullOrEmpty(mUrlData)) {
            return;
        }
        if (userInfo != null) {
            AccountHelper.syncWebCookie(mContext.getApplicationContext(), mUrlData, userInfo.getCookie());
        }

        //添加渠道包名
        if ((mUrlData.contains("?") || mUrlData.contains("&")) && mUrlData.contains("app.partner.example")) {
            mUrlData = mUrlData + "&pack_channel=" + AppUtils.getMarketChannel(mContext.getApplicationContext()) +
                    "&package_name=" + mContext.getPackageName() + "&deviceno=" + AppUtils.getImei(mContext.getApplicationContext())
                    + "&vcode=" + MyApplicationLike.versionName;
        }
    }

    private void loadData() {
        // Network is checked first, so without it the network error shows even when the URL is
        // empty.
        if (!NetworkUtils2.isNetworkAvailable(mContext.getApplicationContext())) {              //无网络时
            // 显示无网络页面
            this.mWebView.setVisibility(View.GONE);
            this.mCommErrorView.setErrorType(CommErrorView.TYPE_NETWORK);
        } else if (mUrlData == null || mUrlData.length() < 1) {           //防错
            mCommErrorView.setErrorType(CommErrorView.TYPE_RETRY);
        } else {
            //每次加载时同步cookie
            if (userInfo != null) {
                AccountHelper.syncWebCookie(mContext.getApplicationContext(), mUrlData, userInfo.getCookie());
            }
            // The cookie is synced again just before each load so the request carries the current
            // login.
            this.mWebView.loadUrl(mUrlData);
            Logger.logDebug("info", "mUrlData : " + mUrlData);
        }
    }

    /**
     * Maps page events onto the three views; onClose is treated as a failed load and swaps in the
     * retry page.
     */
    WebViewListener callback = new WebViewListener() {
        @Override
        public void onClose() {
            super.onClose();
            // 显示加载失败
            if (mCommloadingView.getVisibility() == View.VISIBLE) {
                mCommloadingView.setVisibility(View.GONE);
            }
            mCommErrorView.setErrorType(CommErrorView.TYPE_RETRY);
            mWebView.setVisibility(View.GONE);
        }

        @Override
        public void onRefresh() {
            super.onRefresh();
            //隐藏WebView
            mWebView.setVisibility(View.GONE);
        }

        @Override
        public void onBack() {
            // Without network, going back shows the network error; with network, the loading bar
            // reappears until a later title or progress event hides it.
            super.onBack();
            //无网络时
            if (!NetworkUtils2.isNetworkAvailable(mContext.getApplicationContext())) {
                //显示无网络页面
                mCommErrorView.setErrorType(CommErrorView.TYPE_NETWORK);
                mWebView.setVisibility(View.GONE);
            } else {             //显示loading框
                mCommloadingView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onTitle(String title) {
            super.onTitle(title);
            //网络连接
            if (NetworkUtils2.isNetworkAvailable(mContext.getApplicationContext())) {
                // The error page is hidden and the web view shown only when the network is up; the
                // loading bar is hidden either way.
                mCommErrorView.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
            }
            mCommloadingView.setVisibility(View.GONE);
            mWebView.requestFocus();

        }

        @Override
        public void onShow() {
            super.onShow();
            mWebView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onProgress(int progress) {
            super.onProgress(progress);
            //超过30%隐藏加载框
            if (progress > 30) {
                // Progress above 30 hides the loading bar before the page finishes; it hides at 31
                // but not at 30.
                mCommloadingView.setVisibility(View.GONE);
            }
        }
    };

    public void moveToTop() {
        // Scrolls to the top only when the web view exists and is not already there.
        if (mWebView != null && !ScrollableHelper.isAtTop(mWebView)) {
            mWebView.scrollTo(0, 0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mWebView != null) {
            // Stores the web view's state into the outgoing bundle.
            mWebView.saveState(outState);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // Destroys the web view along with the fragment.
            mWebView.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventStatistics.reportPause(mContext);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventStatistics.reportResume(mContext);
        // Resumes the web view as well; mWebView is set in onViewCreated, which runs before
        // onResume.
        mWebView.onResume();
    }
}
