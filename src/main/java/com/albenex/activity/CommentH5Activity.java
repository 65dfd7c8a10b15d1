/*
 * Shows a web page in a WebView under a title bar, swapping in a loading view or an error view
 * when the network is down or the load fails. onCreate reads the title, url and type from the
 * launching Intent, wires the title bar buttons, then loadWebContent sets up the WebView, syncs
 * the stored user cookie for the url and loads it; the retry button runs loadWebContent again.
 * Page script reaches the activity through JsBridge, registered as "AndroidComm", which reads and
 * writes the shared flag, page and scrollTop fields. When a page finishes loading, the keyboard is
 * shown if the script set flag to 1 or the Intent's type was 1.
 */
package com.albenex.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.albenex.R;
import com.albenex.base.BaseActivity;
import com.albenex.db.dao.UserInfoDao;
import com.albenex.dex_second.bean.secondex.UserInfo;
import com.albenex.dex_second.widget.CommTitle;
import com.albenex.util.AccountHelper;
import com.albenex.util.EventStatistics;
import com.albenex.util.NetworkUtils2;
import com.albenex.widget.CommErrorView;
import com.albenex.widget.CommLoading;
import com.welnelio.StatusBarUtil;

public class CommentH5Activity extends BaseActivity {

    CommTitle titleBar = null;
    WebView webView = null;
    InputMethodManager inputMethod = null;
    CommLoading loadingView = null;
    String titleText = null;
    String url = null;
    CommentChromeClient chromeClient = null;
    int type = 0;// 为1时页面加载完成后弹出键盘

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.ys_push_left_in, R.anim.ys_push_left_out);
        setContentView(R.layout.ys_comment_web_layout);
        StatusBarUtil.init(this);
        // Must run before initViews, because initViews puts titleText into the title bar.
        readIntentExtras();

        initViews();

        // inputMethod is only fetched after the first load has started, which is why
        // onPageFinished and the back button check it for null.
        loadWebContent();

        inputMethod = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void readIntentExtras() {
        Intent it = getIntent();
        titleText = it.getStringExtra("title") + "短评";
        url = it.getStringExtra("url");
        // A missing extra gives 0, so the keyboard is not opened on load by default.
        type = it.getIntExtra("type", 0);
    }

    private void initViews() {
        titleBar = (CommTitle) findViewById(R.id.comment_top_layout);
        webView = (WebView) findViewById(R.id.comment_webview);

        loadingView = (CommLoading) findViewById(R.id.comment_loading_view);
        //加载进度开始时，让加载进度可见
        loadingView.setVisibility(View.VISIBLE);
        //加载时手动调用
        titleBar.requestLayout();
        
        // errorView is declared further down but must be assigned here, because loadWebContent
        // uses it on its offline path.
        errorView = (CommErrorView) findViewById(R.id.comment_errorpage);
        errorView.setOnRetryListener(retryListener);
        
        titleBar.setTitle(titleText);

        titleBar.showLeftBtn();
        titleBar.showRightBtn();
        
        // Both title bar buttons share clickListener, which tells them apart by view id.
        titleBar.getBackBtn().setOnClickListener(clickListener);
        //搜索
        titleBar.setRightImg(R.drawable.ys_ic_search);
        titleBar.getRightBtn().setOnClickListener(clickListener);
    }
    
    private void loadWebContent() {
        // When offline, the WebView is hidden and nothing is configured or loaded; retry calls
        // this whole method again, so clients and settings are applied anew on each attempt.
        if (!NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)) {
            //没网络
            webView.setVisibility(View.GONE);
            errorView.setErrorType(CommErrorView.TYPE_NETWORK);
            return;
        }

        if (titleText == null) {
            titleText = "短评";
        }

        if (url == null || url.length() < 1) {
            errorView.setErrorType(CommErrorView.TYPE_RETRY);
        }
        //设置Web视图
        webView.setWebViewClient(new CommentWebViewClient());
        chromeClient = new CommentChromeClient();
        webView.setWebChromeClient(chromeClient);

        webView.getSettings().setJavaScriptEnabled(true);
        // Page script sees this object as window.AndroidComm; only the methods marked
        // @JavascriptInterface are callable from it.
        webView.addJavascriptInterface(new JsBridge(), "AndroidComm");
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // 读取缓存中的的Cookie信息并设置
        UserInfoDao dao = UserInfoDao.getInstance(getApplicationContext());
        UserInfo userInfo = dao.queryUserInfo();
        // The cookie is synced before loadUrl so the first request carries the stored login; with
        // no stored user the page loads without one.
        if (null != userInfo) {
            AccountHelper.syncWebCookie(MyApplicationLike.mContext, url, userInfo.getCookie());
        }
        webView.loadUrl(url);
    }

    private CommErrorView errorView;
    private CommErrorView.OnRetryListener retryListener = new CommErrorView.OnRetryListener() {
        @Override
        public void onRetry() {
            loadWebContent();
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int buttonId = v.getId();
            // The back button hides the keyboard, then steps back through WebView history, and
            // closes the activity only when there is no history left.
            if (buttonId == titleBar.getBackId()) {
                // Any exception while hiding the keyboard is caught, so it never blocks the back
                // navigation below.
                try {
                    if (null != inputMethod && inputMethod.isActive()) {
                        inputMethod.hideSoftInputFromWindow(webView.getWindowToken(), 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            } else if (buttonId == titleBar.getRightId()) {
                Intent intent = new Intent(CommentH5Activity.this, SearchFragmentActivity.class);
                startActivity(intent);
            }
        }
    };

    /**
     * Every override only delegates to the base class; the instance is kept in chromeClient.
     */
    public class CommentChromeClient extends WebChromeClient {

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }

    public class CommentWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.e("info", "onPageFinished");
            // The error view is hidden and the page shown only when the network is up, so a load
            // that ended offline keeps the error view; the loading view is hidden either way.
            if (NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)) {
                errorView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
            loadingView.setVisibility(View.GONE);
            if (null != inputMethod) {
                Log.i("info","--flag-->:"+flag+"---type--->"+type);
                // The script's flag takes priority and is used once: it is reset to 0 after
                // opening the keyboard. type is never reset. For example, with flag 1 and type 1,
                // the first finished page opens the keyboard through flag and later pages open it
                // through type.
                if(flag == 1) {
                    showSoftKeyboardDelayed();
                    flag =0;
                } else if(type == 1) {
                    showSoftKeyboardDelayed();
                }
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // When offline at page start, the network error is shown and the loading view is not
            // made visible.
            if (!NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)) {
                errorView.setErrorType(CommErrorView.TYPE_NETWORK);
                webView.setVisibility(View.GONE);
                return;
            }
            loadingView.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.i("info", "errorWebUrl");
            if (loadingView.getVisibility() == View.VISIBLE) {
                loadingView.setVisibility(View.GONE);
            }
            // Any load error replaces the page with the retry error view, whose retry runs
            // loadWebContent.
            errorView.setErrorType(CommErrorView.TYPE_RETRY);
            webView.setVisibility(View.GONE);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded in this same WebView, so canGoBack and goBack cover the pages
            // reached by links.
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the title bar back button, but does not hide the keyboard first.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventStatistics.reportPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventStatistics.reportResume(this);
    }
    /**
     * Its methods are called from page script on a WebView thread, not the main thread. The
     * getters are read-once: setValue(3, 480) followed by getPage() returns 3, and a second
     * getPage() returns 0 until setValue stores new values.
     */
    final class JsBridge {
        @JavascriptInterface
        public int getPage(){
            int p = page;
            page= 0;
            return p;
        }
        @JavascriptInterface
        public int getScrollTop(){
            int s=scrollTop;
            scrollTop = 0;
            return s;
        }
        @JavascriptInterface
        public void setValue(int p,int s){
            page = p;
            scrollTop = s;
        }

        @JavascriptInterface
        public int getNetworkStatus() {
            if(NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext))
            {
                Log.i("info", "1");
                return 1;
            }
            else
            {
                try {
                    if (null != inputMethod && inputMethod.isActive()) {
                        inputMethod.hideSoftInputFromWindow(webView.getWindowToken(), 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(MyApplicationLike.mContext, "没有可用网络", Toast.LENGTH_SHORT).show();
                Log.i("info", "0");
                return 0;
            }
        }
        @JavascriptInterface
        public void setFlag(int f) {
            // Read and reset to 0 by onPageFinished, so setting 1 opens the keyboard after the
            // next finished page only.
            flag = f;
        }
    }
    /**
     * Shared between JsBridge, which writes them from script calls, and onPageFinished, which
     * reads flag.
     */
    int flag = 0;
    int page = 0;
    int scrollTop = 0;

    /**
     * 延迟100毫秒后弹出键盘
     */
    private void showSoftKeyboardDelayed() {
        // The Handler binds to the calling thread's looper; it is called from onPageFinished on
        // the main thread, so the runnable runs there as well.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Focus is requested first, so that showSoftInput has a focused view to attach the
                // keyboard to.
                webView.requestFocus();
                inputMethod.showSoftInput(webView, InputMethodManager.SHOW_FORCED);
            }
        }, 100);
    }
}
