package com.qihoo.answer.sdk.lightsky.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qihoo.answer.sdk.lightsky.widget.CommonDialog;

/**
 * Stand-in for the live quiz SDK's web view (com.qihoo.answer.sdk.lightsky.webview): a WebView with JavaScript on,
 * the page's JavascriptInterface bound as window.AnswerSDK (its H5CallNative runs on the main thread), the web
 * and chrome client events handed to the listeners set, script calls, the "stay" message shown on close, and the
 * file chooser's result handler.
 */
public class ExtendedWebView extends WebView {

    /** the name the H5 pages call the native side by */
    public static final String JS_NAME = "AnswerSDK";
    /** request code of the file chooser */
    public static final int REQUEST_FILE_CHOOSER = 100;

    /** gets the result of the activity the page started (the file chooser) */
    public interface ResultHandler {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public ResultHandler resultHandler;

    private final JavascriptInterface jsInterface;
    private WebPageListener pageListener;
    private ClientHandler clientHandler;
    private ChromeClientCallback chromeCallback;
    private CommonDialog.CommonWidgetListener dialogListener;
    private CommonDialog commonDialog;
    private String currentStayContent;
    private boolean clearHistoryFlag;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public ExtendedWebView(Context context, AttributeSet attrs, JavascriptInterface jsInterface) {
        super(context, attrs);
        this.jsInterface = jsInterface;
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        if (jsInterface != null) {
            addJavascriptInterface(new Bridge(), JS_NAME);
        }
        setWebViewClient(new Client());
        setWebChromeClient(new ChromeClient());
    }

    private class Bridge {
        @android.webkit.JavascriptInterface
        public void H5CallNative(final String json) {
            post(new Runnable() {
                @Override
                public void run() {
                    jsInterface.H5CallNative(json);
                }
            });
        }
    }

    public void setWebViewCallback(WebPageListener listener) {
        pageListener = listener;
    }

    /** the handler of the web client's events and of the page's calls (such as changeLive) */
    public void setWebviewClientCallback(ClientHandler handler) {
        clientHandler = handler;
        if (jsInterface != null) {
            jsInterface.setLiveListener(handler);
        }
    }

    public void setWebChromeClientCallback(ChromeClientCallback callback) {
        chromeCallback = callback;
    }

    public void setDialogListener(CommonDialog.CommonWidgetListener listener) {
        dialogListener = listener;
    }

    public CommonDialog getCommonDialog() {
        return commonDialog;
    }

    /** runs script in the page, on the main thread */
    public void callJavascript(final String script) {
        post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= 19) {
                    evaluateJavascript(script, null);
                } else {
                    loadUrl("javascript:" + script);
                }
            }
        });
    }

    public void executeJs(String script) {
        callJavascript(script);
    }

    public void callJs(String script) {
        callJavascript(script);
    }

    public String getUserAgent() {
        return getSettings().getUserAgentString();
    }

    /** true: clear the history once the next page has loaded (after a login) */
    public void setClearHistoryFlag(boolean flag) {
        clearHistoryFlag = flag;
    }

    /** the message the page asks to show before it is closed */
    public void setCurrentStayContent(String content) {
        currentStayContent = content;
    }

    public String getCurrentStayContent() {
        return currentStayContent;
    }

    /** shows the stay message: stay dismisses it, leave closes the page */
    public void showStayContent() {
        if (TextUtils.isEmpty(currentStayContent)) {
            return;
        }
        commonDialog = new CommonDialog.CommonDialogBuilder(getContext())
                .setShowTitle(false)
                .setMessage(currentStayContent)
                .setListener(dialogListener != null ? dialogListener : new CommonDialog.CommonWidgetListener() {
                    @Override
                    public void dismissDialogQuietly(DialogInterface dialogInterface) {
                        dialogInterface.dismiss();
                    }

                    @Override
                    public void dismissAndFinish(DialogInterface dialogInterface) {
                        dialogInterface.dismiss();
                        if (getContext() instanceof Activity) {
                            ((Activity) getContext()).finish();
                        }
                    }
                })
                .setMode(1)
                .setNegativeText("离开")
                .setPositiveText("留下")
                .build();
        commonDialog.show();
    }

    private class Client extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return (clientHandler != null && clientHandler.shouldOverrideUrl(view, url))
                    || (pageListener != null && pageListener.handleUrlOverride(view, url));
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (clearHistoryFlag) {
                clearHistoryFlag = false;
                view.clearHistory();
            }
            if (pageListener != null) {
                pageListener.onPageFinished(view, view.getTitle());
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (clientHandler != null) {
                clientHandler.onLoadError(view, errorCode, description, failingUrl);
            }
            if (pageListener != null) {
                pageListener.onReceivedError(view, errorCode, description, failingUrl);
            }
        }
    }

    private class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (chromeCallback != null) {
                chromeCallback.onProgressChanged(view, newProgress);
            }
            if (pageListener != null && pageListener != chromeCallback) {
                pageListener.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (chromeCallback != null) {
                chromeCallback.onPageTitleReceived(view, title);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
                                         final FileChooserParams params) {
            if (!(getContext() instanceof Activity)) {
                return false;
            }
            resultHandler = new ResultHandler() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (requestCode == REQUEST_FILE_CHOOSER) {
                        resultHandler = null;
                        filePathCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
                    }
                }
            };
            ((Activity) getContext()).startActivityForResult(params.createIntent(), REQUEST_FILE_CHOOSER);
            return true;
        }
    }
}
