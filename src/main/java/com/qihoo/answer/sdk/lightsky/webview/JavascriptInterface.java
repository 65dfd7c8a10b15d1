/*
 * Turns JSON commands sent from page script into native actions and sends any results back to the
 * page as script calls. H5CallNative parses an envelope with method, callback, params and extra,
 * and dispatches on the method string to a private handler. Each reply is built as the text
 * callback(json) and passed to ExtendedWebView.callJavascript. Two maps carry state between calls:
 * downloadPaths links a download id to its saved file for a later installApk, and
 * callbacksByMethod keeps callback names so that later install and login results can reach the
 * page. A calendar insert that still needs permission waits in pendingCalendarParams until
 * onRequestPermissionsResult arrives, and one worker thread runs downloads and log forwarding in
 * order.
 */
package com.qihoo.answer.sdk.lightsky.webview;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.CalendarContract;
import android.support.annotation.RequiresPermission;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.qihoo.answer.sdk.AnswerSDK;
import com.qihoo.answer.sdk.answer.AccountBinder;
import com.qihoo.answer.sdk.answer.BindListener;
import com.qihoo.answer.sdk.export.IInviteCodeReceiver;
import com.qihoo.answer.sdk.export.ILoginInterface;
import com.qihoo.answer.sdk.export.ILoginResultInterface;
import com.qihoo.answer.sdk.export.ILoginWithExtraInterface;
import com.qihoo.answer.sdk.export.IShareResultInterface;
import com.qihoo.answer.sdk.export.LogInterceptor;
import com.qihoo.answer.sdk.helper.DownloadTask;
import com.qihoo.answer.sdk.helper.LoginResultHelper;
import com.qihoo.answer.sdk.helper.PageLauncher;
import com.qihoo.answer.sdk.lightsky.webview.storage.WebStorage;
import com.qihoo.answer.sdk.utils.AnswerLogUtils;
import com.qihoo.answer.sdk.utils.ApkUtils;
import com.qihoo.answer.sdk.utils.ContextUtils;
import com.qihoo.answer.sdk.utils.CopyUtils;
import com.qihoo.answer.sdk.utils.ToastUtil;
import com.qihoo.answer.sdk.utils.net.NetUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handlers reach the page only through the webView field, which is read when the reply is sent. If
 * it is null, replies are dropped, but side effects such as storage writes, toasts or started
 * activities still happen.
 */
public class JavascriptInterface {
    private static final String logTag = "JavascriptInterface";
    protected Context context;
    private ExtendedWebView webView;
    /**
     * Single worker shared by downloadApk and logMessage, so a log message submitted during a long
     * download waits until that download ends.
     */
    private ExecutorService executor;

    public boolean keepAlive;
    public boolean debugMode;

    /**
     * One handler serves every login request, so each doLoginHuajiao call overwrites the redirect
     * URL that the previous request set.
     */
    private LoginResultHandler loginListener;

    /**
     * Stays null until setLiveListener is called; until then changeLive does nothing.
     */
    protected ClientHandler liveListener;

    /**
     * Shared by LoginResultHandler, which passes it to AccountBinder.bind and calls its
     * notifyResult directly when login fails.
     */
    private BindCallback bindCallback;

    /**
     * Later replies from downloads, logins and binds that are still pending go to the view set
     * here, because they read the field when they fire.
     */
    public void setWebView(ExtendedWebView webView) {
        this.webView = webView;
    }

    /**
     * Only changeLive reads this listener.
     */
    public void setLiveListener(ClientHandler liveListener) {
        this.liveListener = liveListener;
    }


    public JavascriptInterface(Context context, ExtendedWebView extendedWebView) {
        this.context = context;
        this.webView = extendedWebView;
        // A pool with exactly one thread runs the submitted tasks one at a time, in the order they
        // were submitted.
        executor = Executors.newFixedThreadPool(1);
        // Both listeners hold only weak references back to this object, so pending login or bind
        // results do not keep it reachable; once it is collected, those results are ignored.
        loginListener = new LoginResultHandler(this);
        bindCallback = new BindCallback(this);
    }


    /*------------------------- javascript call native --------------------------------*/
    private static final String closeAction = "close";
    /**
     * The switch in H5CallNative compares these values exactly and is case-sensitive, so the page
     * must send the method name spelled exactly as here.
     */
    private static final String copyAction = "copy";
    private static final String toastAction = "toast";
    private static final String setValueAction = "setValue";
    private static final String getValueAction = "getValue";
    private static final String getClientInfoAction = "getClientInfo";
    private static final String openPageAction = "openPage";
    private static final String shareAction = "share";
    /**
     * Public, and changeLive also passes it to ClientHandler.handleJsCall as the first argument,
     * in place of a callback from the page.
     */
    public static final String changeLiveAction = "changeLive";
    private static final String checkInstallAction = "checkInstall";
    private static final String openSchemaAction = "openSchema";
    private static final String installApkAction = "installApk";
    private static final String downloadApkAction = "downloadApk";
    private static final String checkNetworkTypeAction = "checkNetworkType";
    private static final String sendInviteCodeAction = "sendInviteCode";
    private static final String doLoginHuajiaoAction = "doLoginHuajiao";
    private static final String checkSupportLoginTypeAction = "checkSupportLoginType";
    private static final String checkSupportShareTypeAction = "checkSupportShareType";
    private static final String sendStayContentAction = "sendStayContent";
    private static final String insertScheduleAction = "insertSchedule";
    private static final String vibratorAction = "vibrator";
    private static final String logAction = "log";


    /**
     * Keys are url.hashCode() values. Two URLs with the same hash share one entry, and the later
     * successful download overwrites the earlier path. A failed download adds no entry.
     */
    private Map<Integer, String> downloadPaths = new HashMap<>();
    /**
     * Holds one callback per method name, so a newer installApk or doLoginHuajiao request replaces
     * the older one and only the latest caller gets a reply.
     */
    private Map<String, String> callbacksByMethod = new HashMap<>();

    /**
     * The calendar permissions are declared here because dispatch can reach insertSchedule.
     * Example envelope: {"method":"toast","callback":"cb","params":{"text":"hi"}}. Because params
     * is read with optString, a nested object arrives as its JSON text and parseParams parses it
     * again, so params may be sent either as an object or as a string.
     */
    @RequiresPermission(allOf = {Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR})
    public void H5CallNative(String jsonStr) {
        // Writes the whole raw payload to the debug log before any checks are made.
        AnswerLogUtils.d("param:" + jsonStr);
        if (!TextUtils.isEmpty(jsonStr)) {
            JSONObject jsonObject = null;
            try {
                // A payload that cannot be parsed is dropped without a reply, so the page's
                // callback never fires.
                jsonObject = new JSONObject(jsonStr);
            } catch (Exception ignore) {
            }
            if (jsonObject == null) {
                return;
            }
            // optString returns an empty string for a missing key, so an envelope without a method
            // ends here.
            String method = jsonObject.optString("method");
            if (TextUtils.isEmpty(method)) {
                return;
            }
            // Missing callback, params or extra fields become empty strings, not null.
            String callback = jsonObject.optString("callback");
            String params = jsonObject.optString("params");
            String traceInfo = jsonObject.optString("extra");

            // A method name with no case here reaches default and is ignored without any reply.
            switch (method) {
                case closeAction: {
                    close(callback, params, traceInfo);
                    break;
                }
                case copyAction: {
                    copyText(callback, params, traceInfo);
                    break;
                }
                case toastAction: {
                    showToast(callback, params, traceInfo);
                    break;
                }
                case setValueAction: {
                    setValue(callback, params, traceInfo);
                    break;
                }
                case getValueAction: {
                    getValue(callback, params, traceInfo);
                    break;
                }
                case getClientInfoAction: {
                    getClientInfo(callback, params, traceInfo);
                    break;
                }
                case openPageAction: {
                    openPage(callback, params, traceInfo);
                    break;
                }
                case shareAction: {
                    share(callback, params, traceInfo);
                    break;
                }
                case changeLiveAction: {
                    // Sends the constant action name rather than the page's callback, so the page
                    // gets no direct reply for this action.
                    changeLive(changeLiveAction, params);
                    break;
                }
                case checkInstallAction: {
                    checkInstall(callback, params, traceInfo);
                    break;
                }
                case openSchemaAction: {
                    openSchema(params);
                    break;
                }
                case installApkAction: {
                    // Passes the method name so that installApk stores the callback under the key
                    // onInstallApkResult later looks up.
                    installApk(method, params, callback);
                    break;
                }
                case downloadApkAction: {
                    downloadApk(params, callback);
                    break;
                }
                case checkNetworkTypeAction: {
                    checkNetworkType(callback);
                    break;
                }
                case sendInviteCodeAction: {
                    sendInviteCode(params);
                    break;
                }
                case doLoginHuajiaoAction: {
                    // The method name becomes the key under which BindCallback.notifyResult later
                    // finds the login callback.
                    doLoginHuajiao(method, params, callback);
                    break;
                }
                case checkSupportLoginTypeAction: {
                    checkSupportLoginType(callback);
                    break;
                }
                case checkSupportShareTypeAction: {
                    checkSupportShareType(callback);
                    break;
                }
                case sendStayContentAction: {
                    sendStayContent(params);
                    break;
                }
                case insertScheduleAction: {
                    insertSchedule(params);
                    break;
                }
                case vibratorAction:{
                    vibrate(params);
                    break;
                }

                case  logAction:{
                    logMessage(params);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * isLive defaults to whether liveUrl is non-empty, and an explicit isLive value overrides
     * that. Example: {"url":"a","liveUrl":"b"} opens a live page; adding "isLive":false opens a
     * web page; {"url":"a","isLive":true} opens a live page with an empty live URL. An empty url
     * opens nothing. No reply is sent.
     */
    private void openPage(String callback, String params, String extra) {
        JSONObject jsonObject = parseParams(params);
        if (jsonObject != null) {
            String url = jsonObject.optString("url");
            String liveurl = jsonObject.optString("liveUrl");
            boolean isLive = jsonObject.optBoolean("isLive", !TextUtils.isEmpty(liveurl));
            if (!TextUtils.isEmpty(url)) {
                if (isLive) {
                    PageLauncher.openLivePage(context, url, liveurl);
                } else {
                    PageLauncher.openWebPage(context, url, "");
                }
            }
        }
    }

    /**
     * Shows text only when it is non-empty, and sends no reply to the page.
     */
    private void showToast(String callback, String params, String extra) {
        JSONObject jsonObject = parseParams(params);
        if (jsonObject != null) {
            String text = jsonObject.optString("text");
            if (!TextUtils.isEmpty(text)) {
                ToastUtil.showShort(context, text);
            }
        }
    }

    /**
     * If sendStayContent has stored content, closing shows that content instead of finishing the
     * activity, which lets a page step in once before it leaves. With a context that is not an
     * Activity, nothing happens.
     */
    private void close(String callback, String params, String extra) {
        try {
            if (webView != null && !TextUtils.isEmpty(webView.getCurrentStayContent())) {
                webView.showStayContent();
            } else {
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        } catch (Exception e) {
            AnswerLogUtils.e(e.getMessage());
        }
    }


    /**
     * All fields are put in one try block, so if one put throws, the fields after it are skipped,
     * but the partial object is still sent as the reply.
     */
    private void getClientInfo(String callback, String params, String extra) {
        if (TextUtils.isEmpty(callback)) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("m2", AnswerSDK.getHostM2());
            result.put("version_sdk", AnswerSDK.ANSWER_SDK_VERSION_CODE);
            result.put("ch_host", AnswerSDK.getHostCh());
            result.put("apkid", context.getPackageName());
            result.put("version_host", String.valueOf(ApkUtils.getPackageVersionCode(context, context.getPackageName())));
        } catch (Exception ignore) {
        }
        if (webView != null) {
            // The callback name is placed into the script text exactly as received, followed by
            // the JSON object as its argument.
            webView.callJavascript(callback + "(" + result.toString() + ")");
        }
    }

    /**
     * The reply object has a single key, the requested key. Example: asking for "token" when
     * nothing is stored replies cb({"token":""}), because WebStorage.get is given an empty
     * default. An empty callback or key gives no reply.
     */
    private void getValue(String callback, String params, String extra) {
        if (TextUtils.isEmpty(callback)) {
            return;
        }
        JSONObject jsonObject = parseParams(params);
        if (jsonObject != null) {
            String key = jsonObject.optString("key");
            if (!TextUtils.isEmpty(key)) {
                JSONObject object = new JSONObject();
                try {
                    object.put(key, WebStorage.get(key, ""));
                } catch (Exception ignore) {
                }
                if (webView != null) {
                    webView.callJavascript(callback + "(" + object.toString() + ")");
                }
            }
        }
    }

    /**
     * Stores every top-level key as its string form. Example: {"a":1,"b":{"c":2}} stores "1" under
     * a and {"c":2} under b. Empty keys are skipped, and no reply is sent.
     */
    private void setValue(String callback, String params, String extra) {
        JSONObject jsonObject = parseParams(params);
        if (jsonObject != null) {
            Iterator<String> iterator = jsonObject.keys();
            if (iterator != null) {
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    if (!TextUtils.isEmpty(key)) {
                        WebStorage.put(key, jsonObject.optString(key));
                    }
                }
            }
        }
    }

    /**
     * Copies only non-empty text, and passes null as the third argument to CopyUtils.doCopy.
     */
    private void copyText(String callback, String params, String extra) {
        JSONObject jsonObject = parseParams(params);
        if (jsonObject != null) {
            String text = jsonObject.optString("text");
            if (!TextUtils.isEmpty(text)) {
                CopyUtils.doCopy(context, text, null);
            }
        }
    }

    /**
     * Reply codes: -1 when no share interface is registered or the share fails, 0 when it
     * succeeds. When params is missing or cannot be parsed, the page gets no reply at all, not
     * even -1.
     */
    private void share(String callback, String params, String extra) {
        JSONObject jsonObject = parseParams(params);
        if (jsonObject != null) {
            if (AnswerSDK.getShareInterface() == null) {
                if (webView != null) {
                    webView.callJavascript(callback + "(-1)");
                }
            } else {
                Bundle bundle = new Bundle();
                // Every key is copied into the Bundle as a string. If copying throws partway, the
                // keys copied so far are kept and the share still goes ahead.
                Iterator<String> iterator = jsonObject.keys();
                if (iterator != null) {
                    try {
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            String value = jsonObject.optString(key);
                            bundle.putString(key, value);
                        }
                    } catch (Exception e) {
                        AnswerLogUtils.d(e.getMessage());
                    }
                }

                // The host reports the result through this interface, possibly later; the reply
                // then goes to whatever webView is set at that moment.
                AnswerSDK.getShareInterface().doShare(context, bundle, new IShareResultInterface() {
                    @Override
                    public void onShareResult(boolean success) {
                        if (webView != null) {
                            if (success) {
                                webView.callJavascript(callback + "(0)");
                            } else {
                                webView.callJavascript(callback + "(-1)");
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Reads the lowercase key "liveurl", unlike openPage, which reads "liveUrl"; a page must use
     * the spelling each handler expects.
     */
    private void changeLive(String callback, String params) {
        JSONObject jsonObject = parseParams(params);
        if (jsonObject != null) {
            String liveurl = jsonObject.optString("liveurl");
            if ((liveListener != null) && (!TextUtils.isEmpty(liveurl))) {
                liveListener.handleJsCall(callback, liveurl, null, null);
            }
        }
    }


    /**
     * Returns null for empty text without logging, and null for text that cannot be parsed with an
     * error log. Every caller treats null as "do nothing".
     */
    private JSONObject parseParams(String params) {
        JSONObject jsonObject = null;
        if (!TextUtils.isEmpty(params)) {
            try {
                jsonObject = new JSONObject(params);
            } catch (Exception e) {
                AnswerLogUtils.e((e.getMessage()));
            }
        }
        return jsonObject;
    }

    /**
     * The reply status is the string "1" when the package is installed and "0" otherwise. An empty
     * callback or packageName gives no reply.
     */
    private void checkInstall(String callback, String params, String extra) {
        if (TextUtils.isEmpty(callback)) {
            return;
        }
        JSONObject jsonObject = parseParams(params);
        if (jsonObject != null) {
            String packageName = jsonObject.optString("packageName");
            if (!TextUtils.isEmpty(packageName)) {
                JSONObject object = new JSONObject();
                try {
                    object.put("status", ApkUtils.isApkInstalled(context, packageName) ? "1" : "0");
                } catch (Exception ignore) {
                }
                if (webView != null) {
                    webView.callJavascript(callback + "(" + object.toString() + ")");
                }
            }
        }
    }

    /**
     * Any non-empty uri string is sent as an ACTION_VIEW intent. Exceptions from startActivity,
     * for example when no activity handles the URI, are caught and logged, and no reply is sent.
     */
    private void openSchema(String params) {
        JSONObject jsonObject = parseParams(params);
        if (jsonObject != null) {
            String uri = jsonObject.optString("uri");
            if (!TextUtils.isEmpty(uri)) {
                try {
                    Uri schemaUri = Uri.parse(uri);
                    if (schemaUri != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, schemaUri);
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    AnswerLogUtils.e(e.getMessage());
                }
            }
        }
    }


    /**
     * The id is read as a string and parsed, so both 123 and "123" work. A value that does not
     * parse leaves id at 0, and the lookup then finds a path only if a download was stored under
     * 0. The id the page sends should be the one that downloadApk's success reply returned.
     */
    private void installApk(String method, String params, String callback) {
        JSONObject jsonObject = parseParams(params);
        if (jsonObject != null) {
            String idstr = jsonObject.optString("id");
            int id = 0;
            try {
                id = Integer.parseInt(idstr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String path = downloadPaths.get(id);

            if (!TextUtils.isEmpty(path)) {
                if (!TextUtils.isEmpty(path)) {
                    // From Android N (API 24) onward, file URIs cannot be passed to other apps, so
                    // the APK is shared through a FileProvider content URI with a read grant.
                    // Older versions use a plain file URI.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        try {
                            File file = new File(path);
                            // The authority is the application package name plus a fixed suffix
                            // and must match a provider declared in the manifest. If it does not,
                            // getUriForFile throws, and the exception is logged at debug level
                            // only.
                            String authority = ContextUtils.getApplicationContext().getPackageName() + ".answer.sdk.fileprovider";
                            Uri apkUri = FileProvider.getUriForFile(context, authority, file);
                            Intent install = new Intent(Intent.ACTION_VIEW);
                            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
                            context.startActivity(install);
                        } catch (Exception e) {
                            AnswerLogUtils.d(e.getMessage());
                        }

                    } else {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
                            context.startActivity(intent);
                        } catch (Exception e) {
                            AnswerLogUtils.d(e.getMessage());
                        }
                    }
                }
            }
            // The callback is stored even when no path was found, so a later onInstallApkResult
            // call will answer it anyway.
            callbacksByMethod.put(method, callback);
        }
    }

    /**
     * Reply types: "1" for Wi-Fi, "2" for any other connected network, "-1" for no connection. An
     * empty callback gives no reply.
     */
    private void checkNetworkType(String callback) {
        if (TextUtils.isEmpty(callback)) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            if(NetUtils.isNetworkConnected(true)){
                if(NetUtils.isWiFI(true)){
                    object.put("type", "1");
                }else{
                    object.put("type", "2");
                }
            }else{
                object.put("type", "-1");
            }
        } catch (Exception ignore) {
        }
        if (webView != null) {
            webView.callJavascript(callback + "(" + object.toString() + ")");
        }

    }

    /**
     * Saves into the public Downloads directory. The file name is the last path segment of the
     * URL, so a URL whose path ends in game.apk gives game.apk. A URL with no path uses the
     * decimal text of url.hashCode() instead.
     */
    private void downloadApk(String params, String callback) {
        JSONObject jsonObject = parseParams(params);
        if (jsonObject != null) {
            final String url = jsonObject.optString("url");
            File external = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            // The result of mkdirs is not checked; if the directory still does not exist, it is up
            // to DownloadTask how the write ends.
            if (!external.exists()) {
                external.mkdirs();
            }

            String fileName = url.hashCode() + "";
            try {
                Uri uri = Uri.parse(url);
                String lastSegment = uri.getLastPathSegment();
                // keep the hash-based name when the url has no path
                if (lastSegment != null) {
                    // getLastPathSegment returns decoded text, so an encoded slash can show up
                    // inside the segment. getName keeps only the part after the last separator,
                    // and rejecting "." and ".." keeps the file directly inside Downloads.
                    String name = new File(lastSegment).getName();
                    if (!TextUtils.isEmpty(name) && !".".equals(name) && !"..".equals(name)) {
                        fileName = name;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            final String filePath = external.getAbsolutePath().concat("/").concat(fileName);

            try {
                File file = new File(filePath);
                // An existing file with the same name is deleted first, so the download starts
                // from empty. A different URL with the same last segment therefore replaces the
                // earlier file, and the earlier id in downloadPaths still points to this path.
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception e) {
                AnswerLogUtils.d(e.getMessage());
            }

            final JSONObject object = new JSONObject();
            DownloadTask.Callback downloadCallback = new DownloadTask.Callback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess() {
                    // This is the same hash as the fallback file name. The page must send this
                    // number back as the id for installApk.
                    int id = url.hashCode();
                    // The path is recorded only on success, so installApk can never find a failed
                    // or still-running download.
                    downloadPaths.put(id, filePath);
                    try {
                        object.put("status", "1");
                        object.put("id", id);
                    } catch (Exception ignore) {
                    }
                    if (webView != null) {
                        webView.callJavascript(callback + "(" + object.toString() + ")");
                    }
                }

                @Override
                public void onFail() {
                    try {
                        object.put("status", "0");
                        // On failure the id is an empty string, which installApk cannot parse, so
                        // it falls back to 0.
                        object.put("id", "");
                    } catch (Exception ignore) {
                    }
                    if (webView != null) {
                        webView.callJavascript(callback + "(" + object.toString() + ")");
                    }
                }
            };

            DownloadTask task = new DownloadTask(url, filePath, downloadCallback);
            // Runs on the single worker thread, so several downloads happen one after another, not
            // in parallel.
            executor.submit(task);
        }
    }

    /**
     * Passes id and code, each an empty string if missing, to the host receiver when one is
     * registered. No reply is sent, and exceptions thrown by the receiver are caught and logged.
     */
    private void sendInviteCode(String params) {
        try {
            JSONObject jsonObject = parseParams(params);
            if (jsonObject != null) {
                String code = jsonObject.optString("code");
                String id = jsonObject.optString("id");
                IInviteCodeReceiver receiver = AnswerSDK.getInviteCodeReceiver();
                if (receiver != null) {
                    receiver.onInviteCodeReceive(context, id, code);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores the callback before starting the login so that the later bind result can find it. The
     * extra interface is preferred and gets every param as a string in a Bundle; otherwise the
     * plain interface is used. If neither is registered, the callback is still stored but no reply
     * is sent here.
     */
    private void doLoginHuajiao(String method, String params, String callback) {

        JSONObject jsonObject = parseParams(params);
        if (jsonObject != null) {
            try {
                callbacksByMethod.put(method, callback);
                String backUrl = jsonObject.optString("backurl");
                ILoginWithExtraInterface withExtraInterface = AnswerSDK.getLoginWithExtraInterface();
                if (withExtraInterface != null) {
                    Bundle bundle = new Bundle();
                    Iterator<String> iterator = jsonObject.keys();
                    if (iterator != null) {
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            bundle.putString(key, jsonObject.optString(key));
                        }
                    }
                    if (loginListener != null) {
                        // The redirect URL is set before doLogin because the login result may
                        // arrive during that call. An empty backurl makes the handler fall back to
                        // the page's current URL.
                        loginListener.setRedirectUrl(backUrl);
                    }
                    withExtraInterface.doLogin(context, bundle, loginListener);
                } else {
                    ILoginInterface loginInterface = AnswerSDK.getLoginInterface();
                    if (loginInterface != null) {
                        if (loginListener != null) {
                            loginListener.setRedirectUrl(backUrl);
                        }
                        loginInterface.doLogin(context, loginListener);
                    }
                }
            } catch (Exception e) {
                AnswerLogUtils.e(e.getMessage());
            }
        }
    }

    /**
     * errno is always 0. The list is the host's supported login types, or an empty array when the
     * host returns null. An empty callback gives no reply.
     */
    private void checkSupportLoginType(String callback) {
        if (!TextUtils.isEmpty(callback)) {
            List<String> list = null;
            if (AnswerSDK.getSupportLoginType() != null) {
                list = AnswerSDK.getSupportLoginType();
            }
            try {
                JSONObject jsonObject = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                if (list != null) {
                    for (String type : list) {
                        jsonArray.put(type);
                    }
                }
                jsonObject.put("errno", 0);
                jsonObject.put("list", jsonArray);
                if (webView != null) {
                    webView.callJavascript(callback + "(" + jsonObject.toString() + ")");
                }
            } catch (Exception e) {
                AnswerLogUtils.e(e.getMessage());
            }
        }
    }

    /**
     * Works the same way as checkSupportLoginType, but reports share types from
     * AnswerSDK.getSupportShareType.
     */
    private void checkSupportShareType(String callback){
        if (!TextUtils.isEmpty(callback)) {
            List<String> list = null;
            if (AnswerSDK.getSupportShareType() != null) {
                list = AnswerSDK.getSupportShareType();
            }
            try {
                JSONObject jsonObject = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                if (list != null) {
                    for (String type : list) {
                        jsonArray.put(type);
                    }
                }
                jsonObject.put("errno", 0);
                jsonObject.put("list", jsonArray);
                if (webView != null) {
                    webView.callJavascript(callback + "(" + jsonObject.toString() + ")");
                }
            } catch (Exception e) {
                AnswerLogUtils.e(e.getMessage());
            }
        }
    }

    /**
     * Stores the content that close will show. Sending an empty or missing content clears it, so
     * close finishes the activity again.
     */
    private void sendStayContent(String params) {
        JSONObject jsonObject = parseParams(params);
        if (jsonObject != null) {
            try {
                String content = jsonObject.optString("content");
                if (webView != null) {
                    webView.setCurrentStayContent(content);
                }
            } catch (Exception e) {
                AnswerLogUtils.e(e.getMessage());
            }
        }
    }

    /**
     * Holds the latest calendar request that is waiting for permission; a newer request replaces
     * it. addCalendarEvent clears it only when a calendar was found.
     */
    private JSONObject pendingCalendarParams;
    /**
     * onRequestPermissionsResult acts only on this request code, so the result must be forwarded
     * with the same code for the pending event to be added.
     */
    final static int requestCodeCalendar = 1002;

    /**
     * Requesting permissions needs an Activity, so any other context returns quietly. If both
     * permissions are already granted, the event is added at once; otherwise it waits for the
     * permission result.
     */
    @RequiresPermission(allOf = {Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR})
    private void insertSchedule(String params) {
        JSONObject jsonObject = parseParams(params);
        if (jsonObject != null) {
            try {
                if (!(context instanceof Activity)) {
                    return;
                }
                int writeCalendarPermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR);
                int readCalendarPermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR);
                if (!(readCalendarPermission == PackageManager.PERMISSION_GRANTED && writeCalendarPermission == PackageManager.PERMISSION_GRANTED)) {
                    pendingCalendarParams = jsonObject;
                    ActivityCompat.requestPermissions((Activity) context,
                            new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR},
                            requestCodeCalendar);
                } else {
                    addCalendarEvent(jsonObject);
                }
            } catch (Exception e) {
                AnswerLogUtils.e(e.getMessage());
            }
        }
    }


    @RequiresPermission(allOf = {Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR})
    private void addCalendarEvent(JSONObject jsonObject) {
        int calendarId = queryCalendarId(context);
        if (calendarId < 0) {
            ToastUtil.showShort(context, "设置提醒失败");
        } else {
            TimeZone timeZone = TimeZone.getDefault();
            String title = jsonObject.optString("title");
            String description = jsonObject.optString("description");
            long endTime = jsonObject.optLong("endTime");
            long startTime = jsonObject.optLong("startTime");
            int minutes = jsonObject.optInt("minutes", 5);
            ContentResolver cr = context.getContentResolver();
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.DTSTART, startTime);
            event.put(CalendarContract.Events.DTEND, endTime);
            event.put(CalendarContract.Events.TITLE, TextUtils.isEmpty(title) ? description : title);
            event.put(CalendarContract.Events.DESCRIPTION, description);
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.EVENT_TIMEZONE, timeZone.getID());
            Uri insert = cr.insert(CalendarContract.Events.CONTENT_URI, event);
            // The last path segment of the returned URI is the new event id. The reminder is added
            // only when that id is above 0.
            if (insert != null && Long.parseLong(insert.getLastPathSegment()) > 0) {
                ContentValues reminders = new ContentValues();
                reminders.put(CalendarContract.Reminders.MINUTES, minutes);
                reminders.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(insert.getLastPathSegment()));
                reminders.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALARM);
                Uri reminderUri = cr.insert(CalendarContract.Reminders.CONTENT_URI, reminders);
                if (reminderUri != null) {
                    ToastUtil.showShort(context, "设置提醒成功");
                } else {
                    ToastUtil.showShort(context, "设置提醒失败");
                }
            } else {
                ToastUtil.showShort(context, "设置提醒失败");
            }
            // Cleared only on this path; when no calendar is found, the pending parameters stay
            // set.
            pendingCalendarParams = null;
        }
    }

    @RequiresPermission(Manifest.permission.READ_CALENDAR)
    private static int queryCalendarId(Context context) {
        Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, null,
                null, null, null);
        if (cursor == null) {
            if (cursor != null) {
                cursor.close();
            }
            return -1;
        }
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                return cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    /**
     * time is in milliseconds and defaults to 500. Any vibration already running is cancelled
     * first, so repeated calls restart the vibration rather than adding to it.
     */
    private void vibrate(String params){
        JSONObject jsonObject = parseParams(params);
        if (jsonObject != null) {
            try {
                long time = jsonObject.optLong("time",500);
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                if(vibrator!=null){
                    if(vibrator.hasVibrator()){
                        vibrator.cancel();
                    }
                    vibrator.vibrate(time);
                }
            } catch (Exception e) {
                AnswerLogUtils.e(e.getMessage());
            }
        }
    }

    /**
     * Forwards the text to the host's log interceptor on the worker thread. The interceptor is
     * read when the call arrives, so if none is registered then, the message is dropped. Messages
     * are queued behind any running download.
     */
    private void logMessage(String params){
        JSONObject jsonObject = parseParams(params);
        if (jsonObject != null) {
            try {
                final String text = jsonObject.optString("text");
                LogInterceptor logInterceptor = AnswerSDK.getLogInterceptor();
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        // Renames the pool's only thread, and the new name stays for every later
                        // task on it, including downloads.
                        Thread.currentThread().setName("answerSDK-LOG-Thread");
                        try {
                            if(logInterceptor!=null){
                                logInterceptor.onLogMessage(text);
                            }
                        } catch (Exception e) {
                            AnswerLogUtils.e(e.getMessage());
                        }
                    }
                });

            } catch (Exception e) {
                AnswerLogUtils.e(e.getMessage());
            }
        }
    }
    /*------------------------- javascript call native --------------------------------*/


    /*------------------------- callback start --------------------------------*/
    void onInstallApkResult(Uri uri) {
        // The callback is removed before the reply, so each stored installApk callback is answered
        // at most once. The reply always reports status "1", whatever uri is passed.
        String callback = callbacksByMethod.get(installApkAction);
        if (!TextUtils.isEmpty(callback)) {
            callbacksByMethod.remove(installApkAction);
            if (webView != null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("status", "1");
                    webView.callJavascript(callback + "(" + jsonObject.toString() + ")");
                } catch (Exception e) {
                    AnswerLogUtils.e(e.getMessage());
                }
            }
        }
    }

    @RequiresPermission(allOf = {Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR})
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Returns early unless an insertSchedule request is waiting, so a stray or repeated result
        // adds nothing.
        if (pendingCalendarParams == null) {
            return;
        }
        switch (requestCode) {
            case requestCodeCalendar:
                boolean readGranted = false;
                boolean writeGranted = false;
                // Permissions are matched by name, not by position. The index check handles a
                // grantResults array shorter than permissions, such as the empty arrays Android
                // delivers when the request is interrupted; in that case both flags stay false.
                for (int i = 0; i < permissions.length; i++) {
                    String p = permissions[i];
                    if (TextUtils.equals(Manifest.permission.READ_CALENDAR, p)) {
                        if (i < grantResults.length) {
                            readGranted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                        }
                    } else if (TextUtils.equals(Manifest.permission.WRITE_CALENDAR, p) && i < grantResults.length) {
                        writeGranted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                    }
                }
                // On denial the pending parameters stay set, so a later result carrying this
                // request code adds that event.
                if (readGranted && writeGranted) {
                    addCalendarEvent(pendingCalendarParams);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reports the account bind to the page's login callback: errno 0 after the cookie is saved, 1
     * on bind failure, missing context or a cookie error. Once the owner has been collected,
     * nothing is sent.
     */
    private static class BindCallback implements BindListener {

        private WeakReference<JavascriptInterface> owner;
        private BindCallback(JavascriptInterface owner) {
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void onSuccess(final String url, final String result) {
            AnswerLogUtils.d("bind onSuccess,userid:"+result);
            if(owner.get()!=null){
                Context context = owner.get().context;
                if(context==null){
                    notifyResult(1);
                }else{
                    try{
                        // The bind result, which is logged as a user id, is saved as a cookie for
                        // the url the bind was made with.
                        LoginResultHelper.saveCookie(context, url, result);
                        AnswerLogUtils.d("save cookie success");
                        notifyResult(0);
                    }catch (Exception e){
                        AnswerLogUtils.e(e.getMessage());
                        notifyResult(1);
                    }
                }
            }
        }

        @Override
        public void onFail(String url) {
            AnswerLogUtils.d("bind onFail :"+ url);
            if(owner.get()!=null){
                notifyResult(1);
            }
        }

        /**
         * Reads the callback stored by doLoginHuajiao but does not remove it, so each later bind
         * result or login failure calls that same callback again.
         */
        private void notifyResult(final int code){
            if(owner.get()==null){
                return;
            }
            JavascriptInterface jsInterface = owner.get();
            if(jsInterface==null||jsInterface.callbacksByMethod ==null){
                return;
            }
            String callback = jsInterface.callbacksByMethod.get(doLoginHuajiaoAction);
            ExtendedWebView webView = jsInterface.webView;
            if (!TextUtils.isEmpty(callback)) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("errno",code);
                    if (webView != null) {
                        webView.callJavascript(callback + "(" + jsonObject.toString() + ")");
                    }
                } catch (Exception e) {
                    AnswerLogUtils.e(e.getMessage());
                }
            }
        }

    }

    /**
     * Receives login results in either of two forms, builds a login URL from them, and passes it
     * to notifyLoginResult. The redirect target is the backurl from the last request, or the web
     * view's current URL when that is empty.
     */
    private static class LoginResultHandler extends ILoginResultInterface {
        private String redirectUrl;
        private WeakReference<JavascriptInterface> owner;

        public LoginResultHandler(JavascriptInterface jsInterface){
            owner = new WeakReference<>(jsInterface);
        }
        public void setRedirectUrl(String redirectUrl){
            this.redirectUrl = redirectUrl;
        }
        @Override
        public void onResult(boolean success, String qid, String uniqueId, String k1st, String k2nd, String userName) {
            if(owner.get()==null){
                return;
            }
            AnswerLogUtils.d("360 onResult call,qid=" + qid);
            ExtendedWebView webView = owner.get().webView;
            if(webView!=null){
                String url = redirectUrl;
                if(TextUtils.isEmpty(url)){
                    url = webView.getUrl();
                }
                // The redirect URL and credential fields are combined into one URL by
                // LoginResultHelper.buildLoginUrl.
                notifyLoginResult(success, LoginResultHelper.buildLoginUrl(url,qid,uniqueId,k1st,k2nd,userName));
            }
        }

        @Override
        public void onResult(boolean success, Map<String, String> map) {
            if(owner.get()==null){
                return;
            }
            AnswerLogUtils.d( "not 360 onResult call:" + map.toString());
            ExtendedWebView webView= owner.get().webView;
            if(webView!=null){
                String url = redirectUrl;
                if(TextUtils.isEmpty(url)){
                    url = webView.getUrl();
                }
                // Changes the host's map in place, adding the encoded redirect URL as jumpurl
                // before the URL is built from it.
                map.put("jumpurl",AnswerSDK.safeEncode(url));
                notifyLoginResult(success, LoginResultHelper.buildLoginUrlFromMap(map));
            }
        }
        private void notifyLoginResult(boolean success,String result){
            if(owner.get()==null){
                return;
            }
            ExtendedWebView webView = owner.get().webView;
            if(webView==null){
                return;
            }

            // The web view's user agent is copied into AccountBinder's static field before bind
            // runs.
            AccountBinder.userAgent = webView.getUserAgent();
            if (success && !TextUtils.isEmpty(result)) {
                AnswerLogUtils.d("login success");
                if(!TextUtils.isEmpty(result)){
                    // Adds fmt=json to the login URL before it is passed to AccountBinder.bind.
                    String params = LoginResultHelper.addQueryParameter(result, "fmt", "json");
                    AccountBinder.bind(params, owner.get().bindCallback);
                }
                // The clear-history flag is set after a successful login even though the bind
                // result is not known yet.
                webView.setClearHistoryFlag(true);
            } else {
                AnswerLogUtils.d("login fail, load origin url");
                JavascriptInterface jsInterface = owner.get();
                if (jsInterface != null && jsInterface.bindCallback != null) {
                    // A failed login or an empty result URL is reported as errno 1, through the
                    // same path a bind failure uses.
                    jsInterface.bindCallback.notifyResult(1);
                }
            }
        }

    }
/*------------------------- callback end --------------------------------*/

}
