package com.qihoo.answer.sdk.answer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.lightsky.video.cloudplayer.CloudPlayer;
import com.lightsky.video.cloudplayer.PlayerListener;
import com.qihoo.answer.sdk.AnswerSDK;
import com.qihoo.answer.sdk.R;
import com.qihoo.answer.sdk.lightsky.base.BaseActivity;
import com.qihoo.answer.sdk.lightsky.webview.ChromeClientCallback;
import com.qihoo.answer.sdk.lightsky.webview.ClientHandler;
import com.qihoo.answer.sdk.lightsky.webview.ExtendedWebView;
import com.qihoo.answer.sdk.lightsky.webview.JavascriptInterface;
import com.qihoo.answer.sdk.lightsky.webview.WebPageListener;
import com.qihoo.answer.sdk.lightsky.widget.CommonDialog;
import com.qihoo.answer.sdk.utils.AnswerLogUtils;
import com.qihoo.answer.sdk.utils.LeakUtils;
import com.qihoo.answer.sdk.utils.StringUtils;
import com.qihoo.answer.sdk.utils.ToastUtil;
import com.qihoo.answer.sdk.utils.net.NetUtils;
import com.qihoo.videocloud.view.QHVCTextureView;

/**
 * 直播答题界面：播放直播流并在上层加载H5页面
 */
public class LiveAnswerActivity extends BaseActivity
        implements CallStateCallback, WebPageListener, ClientHandler,
        ChromeClientCallback,
        CommonDialog.CommonWidgetListener {

    public static final String KEY_PLAY_URL = "key_play_url";
    public static final String KEY_LOAD_URL = "key_load_url";

    private static final String EMPTY_HTML = "<html>\n"
            + "    <body style=\"background-color:transparent;\">\n"
            + "    </body>\n"
            + "</html>";

    private CloudPlayer player;//封装视频播放功能
    private String playUrl;
    public ExtendedWebView webView;
    private QHVCTextureView textureView;
    private ImageView coverView;
    private String loadUrl;
    private FrameLayout webViewRoot;
    private CommonDialog mobileDataDialog;
    private boolean loadFailed = false;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.answer_sdk_live_answer_layout);

        PhoneReceiver.addListener(this);

        initData();

        initViews();

        registerNetworkReceiver();

        setTitleVisible(false);

        showMobileDataDialog();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AnswerLogUtils.d("onNewIntent");
        if (intent != null && intent.hasExtra(KEY_LOAD_URL)) {
            setIntent(intent);
            if (coverView != null) {
                coverView.setVisibility(View.VISIBLE);
            }
            initData();
            startPlayLive(playUrl);
            loadWebUrl();
        }
    }

    private void showMobileDataDialog() {
        mobileDataDialog = new CommonDialog.CommonDialogBuilder(this)
                .setShowTitle(false)
                .setMessage("当前处于2G/3G/4G网络\n请注意流量哦")
                .setListener(this)
                .setMode(1)
                .setNegativeText("取消")
                .setPositiveText("继续")
                .build();
        mobileDataDialog.setCancelable(false);
    }

    private void handleNetworkChange() {
        try {
            CommonDialog commonDialog = null;
            if (webView != null) {
                commonDialog = webView.getCommonDialog();
            }
            if (commonDialog != null && commonDialog.isShowing()) {
                commonDialog.dismiss();
            }
            if (isFinishing() || mobileDataDialog == null) {
                return;
            }
            if (!mobileDataDialog.isShowing()) {
                mobileDataDialog.show();
            }
        } catch (Exception e) {
            AnswerLogUtils.e(e.getMessage());
        }
    }

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!NetUtils.isNetworkConnected(true)) {
                ToastUtil.showShort(LiveAnswerActivity.this, "当前网络连接异常");
                return;
            }
            if (NetUtils.isDataNetwork(true)) {
                handleNetworkChange();
            }
        }
    };

    private void registerNetworkReceiver() {
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void setFullscreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            playUrl = intent.getStringExtra(KEY_PLAY_URL);
            loadUrl = intent.getStringExtra(KEY_LOAD_URL);
            AnswerLogUtils.d("liveansweractivity initData mPlayUrl is " + playUrl + " mLoadUrl is " + loadUrl);
        }
    }

    private void initViews() {
        initCoverView();
        initWebView();
        initPlayer();
        startVideo();
        loadWebUrl();
    }

    private void initCoverView() {
        coverView = (ImageView) findViewById(R.id.answer_player_cover);
        coverView.setVisibility(View.VISIBLE);
    }

    private void initPlayer() {
        textureView = (QHVCTextureView) findViewById(R.id.answer_player_texture);
        player = new CloudPlayer(this, textureView);
        player.setListener(new PlayerListener() {
            @Override
            public void onRenderStart() {
                //hide the cover view once the player starts rendering
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        coverView.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    private void startPlayLive(String url){
        AnswerLogUtils.d("liveansweractivity startPlayLive url is " + url);
        if (!TextUtils.isEmpty(url)) {
            playUrl = url;
            if (player != null) {
                player.stop();
                player.play(playUrl, 0);
            }
        }
    }

    private void initWebView() {
        webViewRoot = (FrameLayout) findViewById(R.id.answer_webview_root);
        try {
            JavascriptInterface jsInterface = new JavascriptInterface(this, null);
            jsInterface.debugMode = true;

            webView = new ExtendedWebView(this, null, jsInterface);
            jsInterface.setWebView(webView);

            webView.setWebViewCallback(LiveAnswerActivity.this);
            webView.setWebviewClientCallback(LiveAnswerActivity.this);
            webView.setWebChromeClientCallback(LiveAnswerActivity.this);

            webView.setBackgroundColor(Color.TRANSPARENT);
            if (webView.getBackground() != null) {
                webView.getBackground().setAlpha(0);
            }
            webView.setDialogListener(this);
        } catch (RuntimeException e) {
            String stackTrace = Log.getStackTraceString(e);
            if (stackTrace.contains("Cannot load WebView")) {
                Toast.makeText(this, "WebView package does not exist, " + e.getMessage(),
                        Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            throw e;
        }
        webViewRoot.addView(webView);
    }

    private void startVideo() {
        AnswerLogUtils.d("liveansweractivity startVideo mPlayUrl is " + playUrl);
        if (!TextUtils.isEmpty(playUrl)) {
            player.play(playUrl, 0);
        }
    }

    private void loadWebUrl() {
        AnswerLogUtils.d("liveansweractivity loadUrl mLoadUrl is " + loadUrl);
        if (webView != null && !StringUtils.isFileOrInvalidUrl(loadUrl)) {
            webView.loadUrl(loadUrl);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        PhoneReceiver.removeListener(this);

        LeakUtils.fixMTKWebview(this);

        unregisterNetworkReceiver();

        if (player != null) {
            player.stop();
        }

        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    private void unregisterNetworkReceiver() {
        unregisterReceiver(networkReceiver);
    }


    @Override
    protected String getPageTag() {
        return null;
    }

    @Override
    protected boolean useCustomTitle() {
        return false;
    }

    //--------------- life ---------------


    @Override
    public void onResume() {
        super.onResume();

        if (player != null) {
            player.resume();
            player.setInBackground(false);
            if (AnswerSDK.shouldMute()) {
                player.setMuted(false);
            }
        }

        if (webView != null) {
            webView.executeJs("onClientResumeHandler()");
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (player != null) {
            player.pause();
            player.setInBackground(true);
            if (AnswerSDK.shouldMute()) {
                player.setMuted(true);
            }
        }

        if (webView != null) {
            webView.onPause();
        }
    }

    protected void runScript(String script) {
        if (webView != null) {
            webView.executeJs(script);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (webView != null && webView.resultHandler != null) {
            webView.resultHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    //--------------- webview callback ---------------

    /**
     * h5调用changeLive，切换播放源
     */
    @Override
    public Object handleJsCall(String method, String param, String extra, Object data) {
        if (TextUtils.equals(method, "changeLive") && !TextUtils.isEmpty(param)) {
            startPlayLive(param);
        }
        return null;
    }

    @Override
    public boolean shouldOverrideUrl(WebView webView, String url) {
        AnswerLogUtils.d("shouldOverrideUrlLoading url:" + url);
        return false;
    }

    @Override
    public void onLoadError(WebView webView, int errCode, String desc, final String failUrl) {
        AnswerLogUtils.d("errorCode:" + errCode + "failUrl:" + failUrl + "desc:" + desc);
        //加载失败，设置标志位为true
        loadFailed = true;

        try {
            if (this.webView != null) {
                this.webView.loadUrl("about:blank");
            }
        } catch (Exception e) {
        }

        if (failUrl != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(loadUrl)) {
                        try {
                            if (LiveAnswerActivity.this.webView != null) {
                                LiveAnswerActivity.this.webView.loadUrl(loadUrl);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }, 1000);
        }
    }

    @Override
    public void onPageTitleReceived(WebView webView, String title) {
        AnswerLogUtils.d("receivedTitle:" + title + ",isError:" + loadFailed + ",vis" + (this.webView.getVisibility() == View.VISIBLE ? "visiblie" : "gone"));
        // 上次加载失败时隐藏webView，否则显示
        if (loadFailed) {//出错模式
            if (this.webView != null)
                this.webView.setVisibility(View.GONE);
        } else {
            if (this.webView != null)
                this.webView.setVisibility(View.VISIBLE);
        }

        //收到标题后重新置位为初始值false
        loadFailed = false;
    }

    @Override
    public void onProgressChanged(WebView webView, int i) {
    }

    //------------ call state callback ------------

    @Override
    public void onPhoneCallChanged(boolean isPhoneCall) {
        if (isPhoneCall) {
            if (player != null) {
                player.stop();
            }
        } else {
            startPlayLive(playUrl);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public void dismissDialogQuietly(DialogInterface dialogInterface) {
        try {
            if (dialogInterface != null && !isFinishing()) {
                dialogInterface.dismiss();
            }
        } catch (Exception e) {
            AnswerLogUtils.e(e.getMessage());
        }
    }

    @Override
    public void dismissAndFinish(DialogInterface dialogInterface) {
        try {
            if (dialogInterface != null && !isFinishing()) {
                dialogInterface.dismiss();
            }
            finish();
        } catch (Exception e) {
            AnswerLogUtils.e(e.getMessage());
        }
    }

}
