package com.qihoo.answer.sdk.lightsky.webview;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;

import com.qihoo.answer.sdk.lightsky.widget.CommonDialog;
import com.qihoo.answer.sdk.lightsky.widget.common.CommonWidgetListener;

/**
 * Stand-in for the live quiz SDK's web page fragment (com.qihoo.answer.sdk.lightsky.webview): holds an
 * ExtendedWebView with the page's JavascriptInterface and hands it the listeners, user agent, download listener
 * and url given before or after the view is made. Arguments: "enable_scroll_bar", "is_transparent".
 */
public class WebViewFragment extends Fragment {

    private ExtendedWebView webView;
    private JavascriptInterface jsInterface;
    private WebPageListener pageListener;
    private DialogListener dialogListener;
    private CommonWidgetListener widgetListener;
    private ClientHandler clientHandler;
    private String userAgent;
    private DownloadListener downloadListener;
    private String pendingUrl;

    public static WebViewFragment newInstance(Bundle args) {
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new ExtendedWebView(getActivity(), null, jsInterface);
        if (jsInterface != null) {
            jsInterface.setWebView(webView);
        }
        Bundle args = getArguments();
        if (args != null) {
            webView.setVerticalScrollBarEnabled(args.getBoolean("enable_scroll_bar", true));
            if (args.getBoolean("is_transparent", false)) {
                webView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
        webView.setWebViewCallback(pageListener);
        if (clientHandler != null) {
            webView.setWebviewClientCallback(clientHandler);
        }
        applyDialogListener();
        if (userAgent != null) {
            webView.getSettings().setUserAgentString(userAgent);
        }
        if (downloadListener != null) {
            webView.setDownloadListener(downloadListener);
        }
        if (!TextUtils.isEmpty(pendingUrl)) {
            webView.loadUrl(pendingUrl);
            pendingUrl = null;
        }
        return webView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (webView != null && webView.resultHandler != null) {
            webView.resultHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    public ExtendedWebView getWebView() {
        return webView;
    }

    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        } else {
            pendingUrl = url;
        }
    }

    public void setJavascriptInterface(JavascriptInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    public void setWebPageListener(WebPageListener listener) {
        pageListener = listener;
        if (webView != null) {
            webView.setWebViewCallback(listener);
        }
    }

    public void setClientHandler(ClientHandler handler) {
        clientHandler = handler;
        if (webView != null && handler != null) {
            webView.setWebviewClientCallback(handler);
        }
    }

    public void setDialogListener(DialogListener listener) {
        dialogListener = listener;
        applyDialogListener();
    }

    public void setWidgetListener(CommonWidgetListener listener) {
        widgetListener = listener;
        applyDialogListener();
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        if (webView != null && userAgent != null) {
            webView.getSettings().setUserAgentString(userAgent);
        }
    }

    public void setDownloadListener(DownloadListener listener) {
        downloadListener = listener;
        if (webView != null) {
            webView.setDownloadListener(listener);
        }
    }

    /** the web view's dialogs report to the widget listener where it is a dialog listener, else to the dialog listener */
    private void applyDialogListener() {
        if (webView == null) {
            return;
        }
        if (widgetListener instanceof CommonDialog.CommonWidgetListener) {
            webView.setDialogListener((CommonDialog.CommonWidgetListener) widgetListener);
        } else if (dialogListener != null) {
            final DialogListener listener = dialogListener;
            webView.setDialogListener(new CommonDialog.CommonWidgetListener() {
                @Override
                public void dismissDialogQuietly(DialogInterface dialogInterface) {
                    listener.onDialogPositive(dialogInterface);
                }

                @Override
                public void dismissAndFinish(DialogInterface dialogInterface) {
                    listener.onDialogNegative(dialogInterface);
                }
            });
        }
    }
}
