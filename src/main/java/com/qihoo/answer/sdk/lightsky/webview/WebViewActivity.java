/*
 * Hosts a web page in a WebViewFragment under a CommonTitleBar, falling back to an inflated retry
 * view when there is no network or a load fails. onCreate reads the intent extras, then
 * refreshPage sets up the title bar and either creates the fragment and loads the url or shows the
 * retry view. The fragment reports page progress, titles, errors, dialogs and URL overrides back
 * through the listener interfaces this activity implements. The client handler, user agent and
 * download listener are kept in fields, so restoreWebFragment can apply them again to a fragment
 * that is first created after a retry. Overridden URLs on one fixed host are routed to the host
 * app's login interface or to an error exit, and the login callback reloads the page with the
 * login result.
 */
package com.qihoo.answer.sdk.lightsky.webview;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresPermission;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qihoo.answer.sdk.AnswerSDK;
import com.qihoo.answer.sdk.R;
import com.qihoo.answer.sdk.export.ILoginResultInterface;
import com.qihoo.answer.sdk.helper.LoginResultHelper;
import com.qihoo.answer.sdk.lightsky.base.BaseActivity;
import com.qihoo.answer.sdk.lightsky.widget.CommonTitleBar;
import com.qihoo.answer.sdk.lightsky.widget.common.CommonWidgetListener;
import com.qihoo.answer.sdk.utils.AndroidUtilsCompat;
import com.qihoo.answer.sdk.utils.AnswerLogUtils;
import com.qihoo.answer.sdk.utils.ContextUtils;
import com.qihoo.answer.sdk.utils.LeakUtils;
import com.qihoo.answer.sdk.utils.StringUtils;
import com.qihoo.answer.sdk.utils.ToastUtil;
import com.qihoo.livecloud.tools.NetUtil;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * The activity is its own listener for the retry button, the fragment's page events, its dialogs
 * and its widgets; all of these are wired in createWebFragment and showRetryView.
 */
public class WebViewActivity  extends BaseActivity implements View.OnClickListener, WebPageListener, DialogListener, CommonWidgetListener {
    public static final String URL_EXTRA = "url";//显示的url
    public static final String TITLE_EXTRA = "title";//标题
    public static final String PAGE_ID_EXTRA = "page_id";//页面ID
    /**
     * Read with a default of false, so a missing extra means the title bar is shown.
     */
    public static final String FULL_SCREEN_EXTRA = "full_screen";//页面是否全屏显示，默认非全屏
    private static final String TAG = "WebViewActivity";
    /**
     * Compared case-sensitively against "true" in isTitleHidden, so a value of "TRUE" keeps the
     * title bar.
     */
    private static final String NO_TITLE_PARAM = "notitle";//url参数中包含该参数并且参数值为true时不显示标题栏
    protected CommonTitleBar titleBar;
    private WebViewFragment webFragment;
    private View retryView;
    /**
     * Filled from the intent in onCreate and onNewIntent; url is also overwritten by every
     * accepted loadUrl call, and the login callback later reads it.
     */
    private String url, title, pageId;
    private boolean fullScreen;

    /**
     * These three are cached so restoreWebFragment can pass them to a fragment that did not exist
     * when they were set.
     */
    private ClientHandler clientHandler;
    private String userAgent;
    private DownloadListener downloadListener;
    private JavascriptInterface jsInterface;
    /**
     * Set when onReceivedError shows the retry view; while true, onPageFinished neither updates
     * the title nor hides the retry view.
     */
    private boolean loadFailed = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //设置该activity不需要actionbar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Must run before the fullScreen check below, which reads the field it sets.
        readIntentExtras();

        // Window features and flags take effect only when set before setContentView, so this order
        // is needed.
        if (fullScreen) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.answer_sdk_activity_webview);
        refreshPage();
        setFullScreen(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Every field is replaced, so an extra missing from the new intent becomes null or
            // false rather than keeping its old value.
            title = intent.getStringExtra(TITLE_EXTRA);
            url = intent.getStringExtra(URL_EXTRA);
            pageId = intent.getStringExtra(PAGE_ID_EXTRA);
            fullScreen = intent.getBooleanExtra(FULL_SCREEN_EXTRA, false);
            // Reuses the existing fragment when there is one and just loads the new url into it.
            refreshPage();
        }
    }

    //判断标题栏是否隐藏
    protected boolean isTitleHidden(String title) {
        boolean isTitleHidden = false;

        // url中有notitle参数或标题为空的时候，不显示标题
        if (!TextUtils.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);
                if (TextUtils.equals("true", uri.getQueryParameter(NO_TITLE_PARAM))
                        || TextUtils.isEmpty(title)) {
                    isTitleHidden = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isTitleHidden;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Calls the page's onClientResumeHandler function on every resume, but only once the
        // fragment and its web view exist.
        if (webFragment != null) {
            ExtendedWebView webView = webFragment.getWebView();
            if (webView != null) {
                webView.callJs("onClientResumeHandler()");
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (webFragment != null) {
            // Detaches the activity so page callbacks arriving during teardown no longer reach it.
            webFragment.setWebPageListener((WebPageListener) null);
        }

        // Runs before super.onDestroy, while the activity is still a valid context.
        LeakUtils.fixMTKWebview(this);

        super.onDestroy();
    }

    @Override
    protected String getPageId() {
        return pageId;
    }

    @Override
    protected boolean isCustomBackEnabled() {
        return false;
    }

    /**
     * @param url 不能加载本地文件
     */
    public void loadUrl(String url) {
        // File URLs and invalid URLs are dropped without touching the url field or the page.
        if (StringUtils.isFileOrInvalidUrl(url)) {
            return;
        }
        // Stored even while the fragment is null, so restoreWebFragment can load it once the
        // fragment is created.
        this.url = url;
        if (webFragment != null && !TextUtils.isEmpty(url)) {
            webFragment.loadUrl(url);
        }
    }

    /**
     * 设置ClientHandler协议
     */
    public void setClientHandler(ClientHandler clientHandler) {
        // Kept in the field even when no fragment exists yet; restoreWebFragment applies it later.
        this.clientHandler = clientHandler;
        if (webFragment != null) {
            webFragment.setClientHandler(clientHandler);
        }
    }

    private void refreshPage() {
        initTitleBar();
        loadContent();
    }

    private void loadContent() {
        // Offline at start means no fragment is created; it is created only later by
        // onRetryClicked once the network is back.
        if (NetUtil.isNetworkConnected(this)) {
            if (webFragment == null) {
                setupWebView();
            }
            if (!TextUtils.isEmpty(url))
                loadUrl(url);
        } else {
            showRetryView();
        }
    }

    private void showRetryView() {
        if (titleBar != null) {
            // Both the inner layout and the whole bar are forced visible, so the back control
            // works even on a notitle or full-screen page.
            titleBar.findViewById(R.id.common_titlebar_layout).setVisibility(View.VISIBLE);
            titleBar.setVisibility(View.VISIBLE);
        }
        // The ViewStub is inflated only once; later calls show the inflated view again.
        if (retryView == null) {
            ViewStub retryLayoutStub = (ViewStub) findViewById(R.id.common_retry_layout);
            if (retryLayoutStub != null) {
                retryView = retryLayoutStub.inflate();
                retryView.findViewById(R.id.common_retry_btn).setOnClickListener(this);
            }
        } else {
            retryView.setVisibility(View.VISIBLE);
            // The click listener is reset to this activity because onReceivedError may have
            // replaced it with its own reload listener.
            retryView.findViewById(R.id.common_retry_btn).setOnClickListener(this);
        }
    }

    private void initTitleBar() {
        titleBar = (CommonTitleBar) findViewById(R.id.web_view_title);
        titleBar.setCustomLeftBackClick(true);
        // Back first steps through the web view history and finishes the activity only when there
        // is no fragment, no web view or no history left.
        titleBar.setTitleBarListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webFragment == null) {
                    finish();
                } else {
                    ExtendedWebView webView = webFragment.getWebView();
                    if (webView == null) {
                        finish();
                    } else if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                }
            }
        });
        // Applies the title from the intent; onPageFinished later replaces it with the page's own
        // title.
        updateTitle(title);
    }

    private void setupWebView() {
        applyBackground();
        createWebFragment();
    }

    private void createWebFragment() {
        Bundle arg = new Bundle();
        // Both arguments are read by WebViewFragment; transparency follows isTransparent so it
        // matches applyBackground.
        arg.putBoolean("enable_scroll_bar", false);
        //传透明背景参数到fragment中
        arg.putBoolean("is_transparent", isTransparent());
        // Assigned before the commit, so a second loadContent call sees a non-null fragment and
        // does not add another one.
        webFragment = WebViewFragment.newInstance(arg);
        webFragment.setJavascriptInterface(createJsInterface());
        webFragment.setWebPageListener((WebPageListener) this);
        webFragment.setDialogListener((DialogListener) this);
        webFragment.setWidgetListener((CommonWidgetListener) this);
        // Added into the fragment_webview container.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_webview, webFragment).commit();
    }

    private void applyBackground() {
        // Transparent mode clears both the root and the container; otherwise the root gets the
        // list background and the container has its background removed.
        boolean isTransparent = isTransparent();
        View root = findViewById(R.id.webview_root);
        if (root != null) {
            if (isTransparent) {
                root.setBackgroundResource(R.color.answer_sdk_transparent);
            } else {
                root.setBackgroundResource(R.color.answer_sdk_common_list_bg_color);
            }
        }
        View webContainer = findViewById(R.id.webview_container);
        if (webContainer != null) {
            if (isTransparent) {
                webContainer.setBackgroundResource(R.color.answer_sdk_transparent);
            } else {
                AndroidUtilsCompat.setBackgroundDrawable(webContainer, null);
            }
        }

    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra(TITLE_EXTRA);
            url = intent.getStringExtra(URL_EXTRA);
            pageId = intent.getStringExtra(PAGE_ID_EXTRA);
            fullScreen = intent.getBooleanExtra(FULL_SCREEN_EXTRA, false);
        }
    }

    private void setFullScreen(boolean isFullScreen) {
        // In the true branch, FLAG_LAYOUT_NO_LIMITS is also added; the false branch clears only
        // FLAG_FULLSCREEN and leaves that flag as it was.
        if (isFullScreen) {
            android.view.WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            android.view.WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
        }
    }

    protected void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        if (webFragment != null) {
            webFragment.setUserAgent(userAgent);
        }
    }

    /**
     * Subclasses override this to get a transparent page; it is read each time the fragment is
     * created.
     */
    protected boolean isTransparent() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Only the retry button is handled here; other views routed to this listener are ignored.
        if (v.getId() == R.id.common_retry_btn) {
            onRetryClicked();
        }

    }

    @Override
    public void onDialogPositive(DialogInterface dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDialogNegative(DialogInterface dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // The negative dialog choice both dismisses the dialog and closes the page.
        finish();
    }

    private void onRetryClicked() {
        // While still offline the retry view stays up and only a toast is shown.
        if (!NetUtil.isNetworkConnected(this)) {
            ToastUtil.showShort(ContextUtils.getApplicationContext(), R.string.answer_sdk_network_failed);
        } else {
            // 先隐藏重试界面
            if (retryView != null && retryView.getVisibility() == View.VISIBLE) {
                retryView.setVisibility(View.GONE);
            }

            // Restores the bar's visibility, which showRetryView forced visible, to the fullScreen
            // and notitle rules.
            updateTitle(title);

            // 尝试重新加载
            restoreWebFragment();
        }
    }

    private void restoreWebFragment() {
        // Does nothing when a fragment already exists; otherwise it creates one, loads the stored
        // url, then applies the cached handler, user agent and download listener.
        if (webFragment == null) {
            setupWebView();
            loadUrl(url);
            setClientHandler(clientHandler);
            setUserAgent(userAgent);
            setDownloadListener(downloadListener);
        }
    }

    private void updateTitle(String title) {
        if (titleBar != null) {
            titleBar.setTitle(title);
            // fullScreen hides the whole bar, including its progress, while isTitleHidden hides
            // only the inner title layout.
            titleBar.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
            titleBar.findViewById(R.id.common_titlebar_layout).setVisibility(isTitleHidden(title) ? View.GONE : View.VISIBLE);
        }
    }

    protected JavascriptInterface createJsInterface() {
        // The reference is kept so handlePermissionsResult can pass the calendar permission
        // results back to it.
        jsInterface = new JavascriptInterface(this, null);
        return jsInterface;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 100 goes to the fragment; every other code takes the default handling.
        if (requestCode == 100) {
            if (this.webFragment != null) {
                this.webFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @RequiresPermission(allOf = {Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR})
    public void handlePermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the JavascriptInterface calendar request code is routed to the interface; others
        // take the default handling.
        if (requestCode == JavascriptInterface.requestCodeCalendar) {
            jsInterface.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
        // A null listener is stored but not pushed to the fragment, so an earlier listener stays
        // in place there.
        if (webFragment != null && downloadListener != null) {
            webFragment.setDownloadListener(downloadListener);
        }
    }


    @Override
    public void onPageFinished(WebView view, String title) {
        // A page that finishes after a failed load keeps the retry view and the current title.
        if (!loadFailed) {
            updateTitle(title);
        }
        if (!loadFailed) {
            if (retryView != null && retryView.getVisibility() == View.VISIBLE) {
                retryView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (titleBar != null) {
            // Progress values from the web view are passed straight to the title bar.
            titleBar.setProgress(newProgress);
        }
    }

    @Override
    public boolean handleUrlOverride(WebView webView, String url) {
        AnswerLogUtils.d("shouldOverrideUrlLoading url:" + url);
        // Returning true stops the WebView from loading the URL; only login and error paths on the
        // fixed host return true, and login only when a login interface accepts it.
        boolean isHandled = false;
        try {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                if ("dati.answer.example".equals(uri.getHost()) && "/login".equals(uri.getPath())) {
                    isHandled = handleLoginUrl(webView, url);
                } else if ("dati.answer.example".equals(uri.getHost()) && "/error".equals(uri.getPath())) {
                    handleErrorUri(webView, uri);
                    isHandled = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isHandled;
    }

    @Override
    public void onReceivedError(final WebView view, int errCode, String description, String failingUrl) {
        AnswerLogUtils.d(failingUrl);
        // Only these network-level errors with a non-empty failing URL show the retry view; other
        // codes are ignored here.
        if (!TextUtils.isEmpty(failingUrl)
                && (errCode == WebViewClient.ERROR_UNKNOWN
                || errCode == WebViewClient.ERROR_HOST_LOOKUP
                || errCode == WebViewClient.ERROR_PROXY_AUTHENTICATION
                || errCode == WebViewClient.ERROR_CONNECT
                || errCode == WebViewClient.ERROR_IO
                || errCode == WebViewClient.ERROR_TIMEOUT
                || errCode == WebViewClient.ERROR_UNSUPPORTED_SCHEME
                || errCode == WebViewClient.ERROR_BAD_URL)) {
            showRetryView();
            loadFailed = true;
            if (retryView != null) {
                // Replaces the listener from showRetryView, so retrying reloads the same web view
                // instead of creating a new fragment.
                retryView.findViewById(R.id.common_retry_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!NetUtil.isNetworkConnected(WebViewActivity.this)) {
                            ToastUtil.showShort(ContextUtils.getApplicationContext(), R.string.answer_sdk_network_failed);
                        } else if (view != null) {
                            // Cleared before reload so the next onPageFinished can hide the retry
                            // view and update the title.
                            loadFailed = false;
                            view.reload();
                        }
                    }
                });
            }
        }
    }

    private void handleErrorUri(WebView view, Uri uri) {
        String errno = uri.getQueryParameter("errno");
        // The errno values 10001 and 10002 each show a toast; any errno, known or not, closes the
        // activity.
        if ("10001".equals(errno)) {
            ToastUtil.showShort(this, "用户登录验证错误");
        } else if ("10002".equals(errno)) {
            ToastUtil.showShort(this, "平台校验错误");
        }
        finish();
    }

    private boolean handleLoginUrl(WebView view, String url) {
        boolean isHandled = false;
        // The extra-data interface wins when both are registered; it is passed an empty Bundle.
        // With neither, false is returned and the WebView loads the URL itself.
        if (AnswerSDK.getLoginInterface() != null
                || AnswerSDK.getLoginWithExtraInterface() != null) {
            LoginResultCallback callback = new LoginResultCallback(this, view);
            if (AnswerSDK.getLoginWithExtraInterface() != null) {
                Bundle extra = new Bundle();
                isHandled = AnswerSDK.getLoginWithExtraInterface().doLogin(this, extra, callback);
            } else if (AnswerSDK.getLoginInterface() != null) {
                isHandled = AnswerSDK.getLoginInterface().doLogin(this, callback);
            }
        }
        return isHandled;
    }

    /**
     * Holds the activity and the web view weakly, so a pending login does not keep a closed page
     * in memory.
     */
    private static class LoginResultCallback extends ILoginResultInterface {
        private WeakReference<WebViewActivity> activityRef;
        private WeakReference<WebView> viewRef;

        public LoginResultCallback(WebViewActivity activity, WebView view) {
            activityRef = new WeakReference<>(activity);
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onResult(boolean success, String uid, String user, String token, String portrait, String certno) {
            // A result that arrives after either the activity or the web view has been collected
            // is ignored.
            if (activityRef.get() != null && viewRef.get() != null) {
                // This overload builds on the activity's url field, while the map overload below
                // uses the web view's current URL.
                String url = activityRef.get().url;
                String json = LoginResultHelper.appendLoginParams(url, uid, user, token, portrait, certno);
                applyLoginResult(viewRef.get(), success, url, json);
            }
        }

        @Override
        public void onResult(boolean success, Map<String, String> data) {
            if (activityRef.get() != null && viewRef.get() != null) {
                WebView webView = viewRef.get();
                String json = LoginResultHelper.buildLoginUrl(data);
                applyLoginResult(webView, success, webView.getUrl(), json);
            }
        }

        private void applyLoginResult(WebView view, boolean success, String url, String json) {
            // Success needs both the flag and a non-empty result; a failure, or an empty result,
            // reloads the original url instead.
            if (success && !TextUtils.isEmpty(json)) {
                AnswerLogUtils.d("login success");

                if (!TextUtils.isEmpty(json)) {
                    LoginResultHelper.loadUrl(view, json);
                }

                // Asks an ExtendedWebView to clear its history, presumably so back does not return
                // to the pre-login page.
                if (view instanceof ExtendedWebView) {
                    ((ExtendedWebView) view).setClearHistoryFlag(true);
                }
            } else {
                AnswerLogUtils.d("login fail, load origin url");
                LoginResultHelper.loadUrl(view, url);
            }
        }
    }


}
