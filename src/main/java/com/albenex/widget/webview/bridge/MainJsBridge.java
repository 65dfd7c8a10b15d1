/*
 * Exposes methods to a page's JavaScript so the page can open native screens, submit a phone
 * number, report events and control the hosting activity and CiWebView. Most annotated methods log
 * and pass their arguments to Navigator with the stored activity, and a few hand off to the web
 * view. Two flags carry state back to the native host, which reads them through the plain getters.
 * loggedIn is raised when the page sends the user to a screen that may change account data.
 * backAllowed is toggled by the page itself.
 */
package com.albenex.widget.webview.bridge;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.albenex.R;
import com.albenex.bean.FilterItemEntity;
import com.albenex.dex_second.navigation.Navigator;
import com.albenex.net.ApiRequests;
import com.albenex.util.AccountHelper;
import com.albenex.util.EventStatistics;
import com.albenex.util.Logger;
import com.albenex.util.NetworkUtils2;
import com.albenex.widget.webview.CiWebView;

public class MainJsBridge {

    /**
     * Set to true by the login, bind, profile, coins, sign, app-list and needReFresh callbacks;
     * nothing in this class clears it except setLoggedIn(false).
     */
    private boolean loggedIn = false;
    /**
     * Starts false, so back stays disallowed until the page calls canGoBack.
     */
    private boolean backAllowed = false;
    private Activity activity;
    private String sourceName;
    private CiWebView webView;

    /**
     * The context must be an Activity; any other Context fails this cast with a
     * ClassCastException.
     */
    public MainJsBridge(Context context, CiWebView webView) {
        activity = (Activity)context;
        this.webView = webView;
    }

    public void setSourceName(String str){
        sourceName = str;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }
    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }
    /**
     * Replaces the activity that every later callback navigates from, finishes or shows toasts on.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public boolean isBackAllowed() {
        return backAllowed;
    }

    @JavascriptInterface
    public void goToSearch(){
        Navigator.startSearchActivity(activity);
    }

    @JavascriptInterface
    public void goToFilter(String channel,String name,String categoryName,String categoryPy){
        Logger.logError("chl", "channel = " + channel +" ; name = "+ name + " ; categoryName = " + categoryName + " ; catetoryPy + " +categoryPy);
        // The four filter arguments are copied unchanged into the entity handed to the filter
        // screen.
        FilterItemEntity item = new FilterItemEntity();
        item.setChannel(channel);
        item.setName(name);
        item.setCategoryName(categoryName);
        item.setCategoryPy(categoryPy);
        Navigator.openChannelFilter(activity,item);
    }

    @JavascriptInterface
    public void submitPhoneNumber(final String phoneNumber){
        Logger.logError("info", "submitPhoneNumber");
        // Connectivity is checked first; with no network nothing is sent and only a short toast
        // appears.
        if(NetworkUtils2.isNetworkAvailable(activity.getApplicationContext())){
            // The request is posted to a Handler bound to the calling thread's looper rather than
            // run inline in the bridge call.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // sourceName is whatever setSourceName last stored, or null if it was never
                    // set.
                    ApiRequests.submitPhoneNumber(activity,phoneNumber,sourceName,webView);
                }
            });
        }else{
            Toast.makeText(activity.getApplicationContext(), "没有可用网络", Toast.LENGTH_SHORT).show();
        }
    }

    @JavascriptInterface
    public void login2345() {
        Logger.logError("info", "login2345");
        // The flag is raised before the login screen opens and stays true afterwards even if the
        // login is abandoned.
        loggedIn = true;
        AccountHelper.login(activity,(Fragment) null);
    }

    @JavascriptInterface
    public void bindPhoneNum() {
        Logger.logError("info", "bindPhone");
        loggedIn = true;
        Navigator.bindPhone(activity);
    }

    @JavascriptInterface
    public void completeInfo() {
        Logger.logError("info", "completeInfo");
        loggedIn = true;
        Navigator.openUserInfo(activity);
    }

    @JavascriptInterface
    public void toChargeCoins() {
        Logger.logError("info", "toChargeCoins");
        loggedIn = true;
        Navigator.openChargeCoins(activity);
    }

    @JavascriptInterface
    public void toSign() {
        Logger.logError("info", "toSign");
        loggedIn = true;
        Navigator.openSignAction(activity);
    }
    @JavascriptInterface
    public void onBack() {
        Logger.logError("info", "onBack");
        // finish is followed by overridePendingTransition so the close uses the slide-right
        // animations; finishAc below closes with the default transition.
        Activity ac = activity;
        ac.finish();
        ac.overridePendingTransition(R.anim.ys_push_right_in, R.anim.ys_push_right_out);
    }
    @JavascriptInterface
    public void finishAc() {
        Logger.logError("info", "finish");
        Activity ac = activity;
        ac.finish();
    }

    @JavascriptInterface
    public void toAppListPage() {
        loggedIn = true;
        Navigator.openAppList(activity);
    }

    @JavascriptInterface
    public void toAppListPage(String channelId,String filter,String sort,String lelelId,String type) {
        loggedIn = true;
        Navigator.openAppDetail(activity,channelId,filter,sort,lelelId,type);
    }

    @JavascriptInterface
    public void toCustomChannel(String title,String channelInfo) {
        Navigator.openCustomChannelWeb(activity, title, channelInfo);
    }

    @JavascriptInterface
    public void toActorIntro(String primaryId, String nameId,String videoId) {
        // "1".equals also tolerates a null videoId, so only the exact string "1" passes true; "0",
        // "" or null pass false.
        if("1".equals(videoId)){
            Navigator.openActorIntro(activity, primaryId,nameId, "",true);
        }else{
            Navigator.openActorIntro(activity, primaryId,nameId, "",false);
        }
    }

    @JavascriptInterface
    public void toMySuggest() {
        Navigator.openSuggest(activity);
    }

    @JavascriptInterface
    public void toDetailsPage(String videoIdStr,String sourceStr) {
                // Integer.valueOf parses the id, so "1024" opens video 1024, while a non-numeric
                // or null string throws NumberFormatException inside the bridge call.
                Navigator.openDetails(activity,Integer.valueOf(videoIdStr),sourceStr);
    }

    @JavascriptInterface
    public void toMDetailPage(String url) {
        Logger.logError("gex", "toMDetailPage: "+url);
        Navigator.openWebUrl(activity, url);
    }
    @JavascriptInterface
    public void toDetailsPage(String videoIdStr,String sourceStr,String episode) {
                // Parses the id the same way as the two-argument form and passes the episode
                // string through unchanged.
                Navigator.openDetailsEpisode(activity,Integer.valueOf(videoIdStr),sourceStr,episode);
    }

    @JavascriptInterface
    public void toHeadlinePersonalPage(String userId) {
        Navigator.openHeadlinePersonal(activity, userId);
    }

    @JavascriptInterface
    public void toWebHeadlinePage(String title,String img, String cover,String videoPage, String sort,String id) {
        // Arguments are reordered for Navigator: id first, then title, videoPage, img, cover, sort
        // and an empty final string.
        Navigator.openHeadlineUrl(activity, id, title, videoPage, img, cover, sort, "");

    }

    @JavascriptInterface
    public void tjEvent(String eventId) {
        EventStatistics.reportH5Event(activity, eventId);
    }

    @JavascriptInterface
    public void collection() {
        Logger.logError("info", "collection");
        // collection, setCommentToApp and share hand straight to the web view this bridge was
        // built with.
        webView.collection();
    }

    @JavascriptInterface
    public void setCommentToApp(String str) {
        Logger.logError("info", "setCommentToApp");
        webView.setCommentToApp(str);
    }

    @JavascriptInterface
    public void share(String str) {
        webView.share(str);
    }

    @JavascriptInterface
    public void canGoBack() {
        // canGoBack and noGoBack only flip backAllowed; the native host decides what to do with it
        // through isBackAllowed.
        backAllowed = true;
    }

    @JavascriptInterface
    public void noGoBack() {
        backAllowed = false;
    }

    @JavascriptInterface
    public void needReFresh() {
        // Raises loggedIn without navigating, giving the page the same refresh signal that the
        // navigation callbacks give.
        loggedIn = true;
    }


}
