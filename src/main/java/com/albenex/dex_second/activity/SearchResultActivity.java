/*
 * Shows search results for a keyword taken from the launching intent, either as a web page in a
 * CiWebView or as a paged native list; onCreate picks one from the "is_web_search" preference. In
 * the native path, startSearch fills the shared requestParams and moves pageNo through
 * prepareFirstPage or nextPage. requestSearchData then posts MSG_NO_NET, MSG_LOAD_TIMEOUT or
 * MSG_LOAD_SUCCESS to a main-looper handler, which updates the loading view, error view, footer
 * and adapter. Response items become SearchResultBean rows in the shared results list, grouped
 * three per row when the response carries an actor, and in list mode ad rows are added to a copy
 * of that list before it reaches the adapter. Typing asks a suggestion endpoint for a popup on the
 * search box, while Enter, the top button and suggestion picks start a new search and save the
 * keyword to history.
 */
package com.albenex.dex_second.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.activity.DetailsFragmentActivity;
import com.albenex.activity.MyApplicationLike;
import com.albenex.adapter.SearchResultAdapter;
import com.albenex.base.BaseActivity;
import com.albenex.bean.AdListEntity;
import com.albenex.bean.ItemEntity;
import com.albenex.config.AppConfig;
import com.albenex.db.dao.SearchRecordDao;
import com.albenex.db.dao.UserInfoDao;
import com.albenex.dex_second.bean.search.SAssociateItem;
import com.albenex.dex_second.bean.search.SRActorItem;
import com.albenex.dex_second.bean.search.SRProductItem;
import com.albenex.dex_second.bean.search.SearchAssociateEntity;
import com.albenex.dex_second.bean.search.SearchResultBean;
import com.albenex.dex_second.bean.search.SearchResultEntity;
import com.albenex.dex_second.bean.secondex.UserInfo;
import com.albenex.dex_second.navigation.Navigator;
import com.albenex.dex_second.widget.AssociateEditText;
import com.albenex.net.ApiRequests;
import com.albenex.net.OkHttpManager;
import com.albenex.net.RequestBuilder;
import com.albenex.net.callback.SimpleCallback;
import com.albenex.util.AccountHelper;
import com.albenex.util.AppUtils;
import com.albenex.util.EventStatistics;
import com.albenex.util.JsonUtils;
import com.albenex.util.Logger;
import com.albenex.util.NetworkUtils2;
import com.albenex.util.SharedPrefsUtil;
import com.albenex.util.ToastUtils2;
import com.albenex.widget.CommErrorView;
import com.albenex.widget.webview.CiWebView;
import com.albenex.widget.webview.bridge.WebViewListener;
import com.albenex.wxapi.XListViewNoHeader;
import com.pelvivia.log.Statistics;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 搜索结果
 */
public class SearchResultActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {

    /**
     * Boolean intent extra; when true, clearing the keyword closes this screen and opens the
     * search activity instead of returning a result to the caller.
     */
    public static final String FROM_MAIN_EXTRA = "from_main";
    private boolean fromMain;

    private RelativeLayout loadingView;
    private ImageView clearButton;
    private AssociateEditText searchEdit;
    private Context context;
    /**
     * Message codes that requestSearchData posts to the handler; the handler acts only on these
     * three.
     */
    private final int MSG_LOAD_TIMEOUT = 505;
    private final int MSG_NO_NET = 503;
    private final int MSG_LOAD_SUCCESS = 502;
    private XListViewNoHeader resultList;
    private SearchResultAdapter resultAdapter;
    private InputMethodManager inputMethodManager;
    private Map<String, String> eventParams;
    /**
     * Guards the top-button search. It is cleared when a native search starts from that button and
     * set again by the handler after any load outcome, and by onScrollStateChanged, which leaves
     * it true only while the list is idle.
     */
    private boolean canSearch = true;
    /**
     * Zero until the first page of a search reports its total; Enter and the top button reset it
     * to 0 before starting a new native search.
     */
    private int resultPage = 0;

    private String keyword = "";
    private SearchRecordDao searchHistory;
    /**
     * Shared query map reused for every page: startSearch overwrites the same keys on each call,
     * and prepareFirstPage or nextPage writes page. It is created only in native mode, in
     * initSearch.
     */
    private LinkedHashMap<String, String> requestParams;
    /**
     * Last requested page number. nextPage raises it before a load-more request, and the handler
     * lowers it again when that request fails, so it matches the last page that actually loaded.
     */
    private int pageNo = 1;
    /**
     * Sent as perpage and used as the divisor for totalPages; starts at 30, and Enter sets it to
     * 20 and the top button to 21 before a new search.
     */
    private int pageSize = 30;
    private CommErrorView errorView;

    /**
     * Load kinds passed to startSearch; finishWithResult also receives these values as result
     * codes.
     */
    private final int LOAD_REFRESH = 1;
    private final int LOAD_MORE = 2;
    /**
     * True when the first page's response carries an actor; rows then hold up to three products
     * each, and no ads are inserted.
     */
    private boolean gridMode = false;
    private int totalCount;
    /**
     * Set true by every startSearch and set false only when a response reports a zero total;
     * afterTextChanged reads it to allow suggestions in native mode.
     */
    private boolean hasMore = true;
    /**
     * Ad-free rows built from responses: first pages replace the list and load-more pages append
     * to it. Ads are added only to copies handed to the adapter.
     */
    private List<SearchResultBean> results = new ArrayList<SearchResultBean>();
    /**
     * Kind of the request in flight. The async callback and the handler both branch on it, so it
     * must be set before the request is sent, as startSearch does.
     */
    private int loadType = LOAD_REFRESH;
    private boolean loadingMore = false;
    /**
     * Latest window reported by onScroll. onScrollStateChanged treats first + visible == total as
     * the list bottom; for example, 12 + 8 == 20 triggers a load.
     */
    private int firstVisibleItem = 0;
    private int visibleItemCount = 0;
    private int totalItemCount = 0;
    private int totalPages = 0;

    /**
     * When false, afterTextChanged requests no suggestions. It is cleared before programmatic
     * setText calls and set true only in onCreate and in the web view's onTitle callback.
     */
    private boolean suggestionEnabled = true;

    private TextView cancelButton;

    private CiWebView webView;
    /**
     * Read once in onCreate. It decides whether webView or resultList and resultAdapter get
     * created, and many handlers touch only the view created for this mode.
     */
    private boolean useWebSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.ys_push_left_in, R.anim.ys_push_left_out);

        setContentView(R.layout.ys_search_result);

        // Must be read before initViews and bindListeners, which branch on it to create and wire
        // either the web view or the list.
        useWebSearch = SharedPrefsUtil.getBooleanSafe(MyApplicationLike.mContext, "is_web_search", false);

        context = this;
        suggestionEnabled = true;

        // Read before initViews because initViews puts this keyword into the search box and places
        // the cursor at its end.
        keyword = getContentFromIntent();

        readFromMainExtra();
        initViews();

        bindListeners();

        initSearch();
    }

    /**
     * Reads FROM_MAIN_EXTRA, defaulting to false when the intent lacks it.
     */
    private void readFromMainExtra(){
         if (getIntent()!=null){
             fromMain = getIntent().getBooleanExtra(FROM_MAIN_EXTRA,false);
         }
    }

    /**
     * Handles a relaunch with a new keyword. The suggestion popup is cleared first; only when the
     * intent's content differs from the current keyword is the box updated and a web load or
     * first-page search started, so an identical keyword leaves the shown results unchanged.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (searchEdit!=null){
            searchEdit.clearAndHide();
        }

        String content = getContentFromIntent();
        if (!content.equals(keyword)) {
            // Turned off first so the following setText does not trigger a suggestion request
            // through afterTextChanged.
            suggestionEnabled = false;
            keyword = content;

            searchEdit.setText(keyword);
            searchEdit.setSelection(keyword.length());

            if (useWebSearch) {
                String url = buildWebUrl(keyword);
                webView.loadUrl(url);
            } else {
                // 获取搜索结果
                startSearch(LOAD_REFRESH);
            }
        }

    }

    /**
     * Builds the web search URL by appending channel, package, device, version and the keyword, as
     * passed, to AppConfig.SEARCH_PAGE_URL. When a stored user exists, its cookie is synced for
     * that URL before the caller loads it.
     */
    private String buildWebUrl(String word) {
        String url = AppConfig.SEARCH_PAGE_URL + "&pack_channel=" + AppUtils.getMarketChannel(this) + "&package_name=" + getPackageName()
                  + "&deviceno=" + AppUtils.getImei(this) + "&vcode=" + MyApplicationLike.versionName + "&version="
                  + MyApplicationLike.versionName + "&word=" + word;

        UserInfoDao userInfoDao = UserInfoDao.getInstance(MyApplicationLike.mContext);
        UserInfo userInfo = userInfoDao.queryUserInfo();
        if (userInfo != null) {
            AccountHelper.syncWebCookie(MyApplicationLike.mContext, url, userInfo.getCookie());
        }

        return url;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
        // Paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("searchResult_page");
        EventStatistics.reportResume(this);
    }

    /**
     * Finds the shared views, fills the search box with the keyword and hides its cursor until the
     * box gains focus. It then sets up only the view for the chosen mode: the web view with
     * webViewCallback, or the list with this activity as scroll listener and a new
     * SearchResultAdapter.
     */
    private void initViews() {
        cancelButton = (TextView) findViewById(R.id.topSearch);
        cancelButton.setText("取消");

        searchEdit = (AssociateEditText) findViewById(R.id.et_search_edit);
        clearButton = (ImageView) findViewById(R.id.iv_clear_content);
        loadingView = (RelativeLayout) findViewById(com.dalvario.R.id.wait_load_dlg);
        errorView = (CommErrorView) findViewById(R.id.comm_search_errorview);
        errorView.setTransparentBackground();
        LinearLayout lay = (LinearLayout) findViewById(R.id.ll_et_search_bg);
        searchEdit.setFatherLinearLayout(lay);
        searchEdit.setText(keyword);
        searchEdit.setSelection(keyword.length());
        searchEdit.setCursorVisible(false);
        clearButton.setVisibility(View.VISIBLE);

        if (useWebSearch) {
            webView = (CiWebView) findViewById(R.id.search_result_webview);
            webView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            webView.setCallBack(webViewCallback);
        } else {
            resultList = (XListViewNoHeader) findViewById(R.id.lv_comm_search_result);
            resultList.setVisibility(View.VISIBLE);
            resultList.setOnScrollListener(this);
            resultList.requestFocus();
            resultAdapter = new SearchResultAdapter(this);
            resultList.setAdapter(resultAdapter);
        }

    }

    /**
     * Creates the keyboard manager and event map that later handlers use, then starts the first
     * load. requestParams is created here only in native mode, and it must exist before
     * startSearch writes to it.
     */
    private void initSearch() {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        eventParams = new HashMap<String, String>();

        if (useWebSearch) {
            String url = buildWebUrl(keyword);
            webView.loadUrl(url);
        } else {
            requestParams = new LinkedHashMap<String, String>();
            // 获取搜索结果
            startSearch(LOAD_REFRESH);
        }
    }

    /**
     * Returns the content extra, or an empty string when the intent, its extras or the key is
     * missing, so callers can use equals and length on the result without a null check.
     */
    private String getContentFromIntent() {
        String content = "";
        if (getIntent() == null) {
            return content;
        }

        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return content;
        }
        content = extras.getString("content", "");

        return content;
    }

    /**
     * Wires clicks, retry, focus and touch handling. A touch on the error view or the result list
     * first closes an open suggestion popup and consumes that touch; a touch on the web view only
     * hides the keyboard and passes through.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindListeners() {
        clearButton.setOnClickListener(this);
        // Retry reloads the web page in web mode, or restarts the native search from page 1.
        errorView.setOnRetryListener(new CommErrorView.OnRetryListener() {
            @Override
            public void onRetry() {
                if (useWebSearch) {
                    errorView.hide();
                    webView.reload();
                } else {
                    startSearch(LOAD_REFRESH);
                }
            }
        });
        cancelButton.setOnClickListener(this);
        // Gaining focus shows the cursor and switches the top button from cancel to search.
        // Nothing here switches it back; that happens when a first page arrives or a web page
        // reports its title.
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    searchEdit.setCursorVisible(true);
                    cancelButton.setText("搜索");
                }
            }
        });

        errorView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (searchEdit.isPopShown()) {
                    searchEdit.dismissListView();
                    return true;
                } else {
                    return false;
                }
            }
        });

        bindEditListeners();

        if (useWebSearch) {
            webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (inputMethodManager.isActive()) {
                        inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                    }
                    return false;
                }
            });
        } else {
            // An actor with is_web "1" opens its web URL; any other value opens the actor intro
            // screen by name and id.
            resultAdapter.setOnActorClickListener(new SearchResultAdapter.OnActorClickListener() {

                @Override
                public void onActorClick(SRActorItem actor) {
                    if (actor != null) {
                        String isWeb = actor.getIs_web();
                        Log.e("info", "Star search isWeb = " + isWeb);
                        if ("1".equals(isWeb)) {
                            Navigator.openWebUrl(context, actor.getWebUrl());
                        } else {
                            Navigator.openActorIntro(context, actor.getName(), actor.getId(), "", false);
                        }
                    }
                }
            });
            // Hides the keyboard and logs the click before the null check, so a null product still
            // counts as a click. Web items open through openWebWithStats; others open
            // DetailsFragmentActivity with TvId and TvType extras.
            resultAdapter.setOnProductClickListener(new SearchResultAdapter.OnProductClickListener() {

                @Override
                public void onProductClick(SRProductItem product) {
                    if (inputMethodManager.isActive()) {
                        inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                    }

                    Statistics.onEvent(MyApplicationLike.mContext, getString(R.string.event_search_result_click));

                    if (product == null) {
                        return;
                    }

                    String isWeb = product.getIs_web();
                    Log.e("info", "Comm search isWeb = " + isWeb);
                    if ("1".equals(isWeb)) {
                        Navigator.openWebWithStats(context, product.getWebUrl(), product.getMedia(), product.getTitle());
                    } else {
                        Intent intent = new Intent(context, DetailsFragmentActivity.class);
                        intent.putExtra("TvId", product.getId());
                        intent.putExtra("TvType", product.getMedia());
                        startActivity(intent);
                    }

                }
            });
            resultAdapter.setOnProductSelectListener(new SearchResultAdapter.OnProductSelectListener() {

                @Override
                public void onProductSelect(SRProductItem product) {
                }
            });

            resultList.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (searchEdit.isPopShown()) {
                        searchEdit.dismissListView();
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
    }

    /**
     * Binds the search box: text changes, touches on the suggestion popup, suggestion picks and
     * the Enter key.
     */
    private void bindEditListeners() {
        searchEdit.setTextChangeListener(new AssociateEditText.TextChangeListener() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text shows the clear button and turns the top button into search.
                // Empty text leaves the screen: back to the search activity when opened from main,
                // otherwise finishing with result code 2, which finishWithResult maps to type 2.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    clearButton.setVisibility(View.VISIBLE);
                    cancelButton.setText("搜索");
                } else {
                    if (fromMain){
                        finish();
                        Navigator.startSearchActivity(context);
                    }else{
                        finishWithResult(R.anim.ys_fade_in_fast, R.anim.ys_fade_out_fast, 2);
                    }
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString().trim()) && suggestionEnabled) {
                    System.out.println("s is " + s.toString().trim());
                    keyword = s.toString();
                    if (useWebSearch) {
                        requestSuggestions(s.toString());
                    } else {
                        // In native mode, while hasMore is true and resultPage is 0, as between
                        // starting a search and its first page arriving, no suggestions are
                        // requested. After the first page sets resultPage, or after a zero-total
                        // response clears hasMore, typing requests them again.
                        if (!hasMore || resultPage != 0) {
                            requestSuggestions(s.toString());
                        }
                    }
                }
            }

        });

        // Touching the popup hides the keyboard but returns false, so the touch still reaches the
        // popup list.
        searchEdit.getPopView().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (inputMethodManager != null && inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                }
                return false;
            }
        });
        // Suggestion picks branch on is_web: "1" opens a tracked web page, "2" runs a web search
        // for the item's title inside this screen, and any other value opens the details screen.
        // Every non-null pick is then saved to history, using the keyword as it stands after the
        // branch.
        searchEdit.setMyOnItemClickListener(new AssociateEditText.OnSuggestClickListener() {

            @Override
            public void onItemSelected(SAssociateItem productItem) {
                if (productItem != null) {
                    String isWeb = productItem.getIs_web();
                    if ("1".equals(isWeb)) {
                        Navigator.openWebWithStats(context, productItem.getWebUrl(), productItem.getMedia(), productItem.getTitle());
                    } else if ("2".equals(isWeb)) {
                        Logger.logError("网页加载时间统计",  "搜索词：" + keyword + "------发起网页搜索: " + System.currentTimeMillis());
                        webView.setVisibility(View.VISIBLE);
                        if (searchEdit.isPopShown()) {
                            searchEdit.dismissListView();
                        }
                        keyword = productItem.getTitle();
                        // Cleared before setText so the new title does not trigger a suggestion
                        // request; onTitle turns it back on once the page reports a title.
                        suggestionEnabled = false;
                        searchEdit.setText(keyword);
                        webView.loadUrl(buildWebUrl(keyword));
                        searchEdit.clearFocus();
                    } else {
                        Intent intent = new Intent(context, DetailsFragmentActivity.class);
                        intent.putExtra("TvId", productItem.getId());
                        intent.putExtra("TvType", productItem.getMedia());
                        startActivity(intent);
                    }

                    recordHistory();
                }
            }

            @Override
            public void onActorSelected(SRActorItem actorItem) {
                if (actorItem != null) {
                    Navigator.openActorIntro(context, actorItem.getName(), actorItem.getId(), "", false);
                }
            }
        });

        // On key-up of Enter, hides the keyboard and starts a search with the trimmed text; empty
        // text only shows a toast.
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_UP) {

                    String searchWords = searchEdit.getText().toString().trim();
                    if (inputMethodManager.isActive()) {
                        inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                    }
                    if (!TextUtils.isEmpty(searchWords)) {
                        keyword = searchWords;

                        if (useWebSearch) {
                            Logger.logError("网页加载时间统计",  "搜索词：" + keyword + "------发起网页搜索: " + System.currentTimeMillis());
                            webView.setVisibility(View.VISIBLE);
                            webView.loadUrl(buildWebUrl(keyword));
                            searchEdit.clearFocus();
                        } else {
                            // Resets paging for a new native search with 20 per page; setting
                            // resultPage back to 0 blocks suggestions until the first page
                            // arrives.
                            pageNo = 1;
                            pageSize = 20;
                            resultPage = 0;
                            startSearch(LOAD_REFRESH);
                        }

                        if (searchEdit.isPopShown()) {
                            searchEdit.dismissListView();
                        }

                        recordHistory();
                    } else {
                        ToastUtils2.showToast(MyApplicationLike.mContext, getString(R.string.please_input_search_words));
                    }
                }
                // Returns false so the key event still reaches the edit text's own handling.
                return false;
            }
        });

    }

    /**
     * Requests suggestions for the typed word from SEARCH_URL with act=think, using API v5.3 in
     * web mode and v5.2 otherwise. Does nothing without a network.
     */
    private void requestSuggestions(final String keyword) {
        boolean network = NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext);
        if (!network) {
            return;
        }

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("word", keyword);
        params.put("act", "think");

        // 网页搜索也请求搜索联想接口
        RequestBuilder builder = ApiRequests.buildRequest();
        builder.setUrl(AppConfig.SEARCH_URL);
        if (useWebSearch) {
            builder.setApiVersion("v5.3");
        } else {
            builder.setApiVersion("v5.2");
        }
        builder.setParams(params);
        builder.setAppVersion(AppUtils.getVersionName(MyApplicationLike.mContext));

        OkHttpManager.getAsyncAs(builder, SearchAssociateEntity.class, new SimpleCallback() {

            @Override
            public void onFinish() {
            }

            // On failure, the content view is shown again and any open popup is closed.
            @Override
            public void onFailed(okhttp3.Call call, Exception e) {

                if (useWebSearch) {
                    webView.setVisibility(View.VISIBLE);
                } else {
                    resultList.setVisibility(View.VISIBLE);
                }
                if (searchEdit.isPopShown()) {
                    searchEdit.dismissListView();
                }

            }

            // Shows the popup only when the box still has text and the status is "200", and hides
            // the content view so it does not cover the popup list; otherwise an open popup is
            // closed. The text check drops replies that arrive after the box was cleared.
            @Override
            public void onSuccess(Call call, int code,Object obj) {
                SearchAssociateEntity result = (SearchAssociateEntity) obj;
                if (!TextUtils.isEmpty(searchEdit.getText().toString().trim()) && result != null
                        && "200".equals(result.getStatus())) {
                    searchEdit.updateSuggestions(result.getInfo(), useWebSearch);

                    if (useWebSearch) {
                        webView.setVisibility(View.GONE);
                    } else {
                        resultList.setVisibility(View.GONE);
                    }
                } else {
                    if (searchEdit.isPopShown()) {
                        searchEdit.dismissListView();
                    }
                }

            }

            @Override
            public void onStart() {
            }

        });
    }

    /**
     * The clear button leaves the screen the same way empty text does, but with result code 1. The
     * top button reads its own label: "取消" returns to main, and any other label runs a search for
     * the trimmed text.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_clear_content:
            searchEdit.requestFocus();
            clearButton.setVisibility(View.GONE);
            if (fromMain){
                finish();
                Navigator.startSearchActivity(context);
            }else{
                finishWithResult(R.anim.ys_fade_in_fast, R.anim.ys_fade_out_fast, LOAD_REFRESH);
            }
            break;
        case R.id.topSearch:
            if ("取消".equals(cancelButton.getText().toString().trim())) {
               Navigator.openMain(this);
            } else {
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                }

                searchEdit.clearFocus();

                String searchWords = searchEdit.getText().toString().trim();
                if (TextUtils.isEmpty(searchWords)) {
                    finishWithResult(R.anim.ys_push_right_in, R.anim
                            .ys_push_right_out, LOAD_REFRESH);
                } else {
                    // A new search starts only while canSearch is true, meaning no native
                    // first-page load from this button is pending and the list is not scrolling;
                    // the keyword is saved to history either way.
                    if (canSearch) {
                        Statistics.onEvent(MyApplicationLike.mContext, getString(R.string.event_search_button));
                        keyword = searchWords;
                        if (useWebSearch) {
                            Logger.logError("网页加载时间统计", "搜索词：" + keyword + "------发起网页搜索: " + System.currentTimeMillis());
                            webView.setVisibility(View.VISIBLE);
                            webView.loadUrl(buildWebUrl(keyword));
                        } else {
                            canSearch = false;
                            pageNo = 1;
                            // 21 per page here, against 20 for Enter; both values become perpage
                            // and the divisor in setTotalCount.
                            pageSize = 21;

                            resultPage = 0;
                            startSearch(LOAD_REFRESH);
                            resultList.setVisibility(View.VISIBLE);
                        }
                        if (searchEdit.isPopShown()) {
                            searchEdit.dismissListView();
                        }
                    }
                    recordHistory();
                }
            }
            break;

        default:
            break;
        }

    }

    /**
     * Back goes to the main screen and consumes the key, so super never receives it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Navigator.openMain(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Closes an open suggestion popup first; otherwise the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        if (searchEdit.isPopShown()) {
            searchEdit.dismissListView();
            return;
        } else{
            super.onBackPressed();
        }
    }

    /**
     * Sets the result code to resultType and a "type" extra of 2 for LOAD_MORE or 1 for any other
     * value, then finishes with the given animations. For example, resultType 2 gives code 2 and
     * type 2, and resultType 1 gives code 1 and type 1.
     */
    private void finishWithResult(int enter, int exit, int resultType) {
        Intent intent = new Intent();
        if (resultType == LOAD_MORE) {
            intent.putExtra("type", 2);
        } else {
            intent.putExtra("type", 1);
        }

        Log.e("info", "resultType-->:" + resultType);
        setResult(resultType, intent);
        finish();
        overridePendingTransition(enter, exit);
    }

    /**
     * Ends the Umeng page opened in onResume and reports the pause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("searchResult_page");
        EventStatistics.reportPause(this);
    }

    /**
     * Releases the lists and maps, then detaches the web view from its parent before stopping and
     * destroying it. Any exception during this cleanup is printed and ignored.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            if (results != null) {
                results.clear();
            }
            if (requestParams != null) {
                requestParams.clear();
                requestParams = null;
            }

            if (searchHistory != null) {
                searchHistory = null;
            }

            if (eventParams != null) {
                eventParams.clear();
                eventParams = null;
            }

            if (webView != null) {
                ViewParent parent = webView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(webView);
                }
                webView.stopLoading();
                webView.clearHistory();
                webView.removeAllViews();
                webView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the footer once the last page has loaded. For example, total 45 with pageSize 20 gives
     * totalPages 3, so the footer hides when pageNo reaches 3. It only tests for equality and
     * never shows the footer again.
     */
    private void updateFooter() {
        if (totalPages == pageNo) {
            resultList.setFooterShow(false);
        }
    }

    /**
     * Hands the first page to the adapter, adding ads to a copy in list mode when ad data exists.
     * It then posts a scroll to the top so it runs after layout.
     */
    private void showResults() {
        resultList.setVisibility(View.VISIBLE);

        Log.e("info", "--->> hasAd = " + hasAdData());

        List<SearchResultBean> shown = results;
        if (!gridMode && hasAdData()) {
            shown = insertAds(results);
        }
        try {
            resultAdapter.setResults(shown);

            resultList.post(new Runnable() {

                @Override
                public void run() {
                    if (results.size() > 0) {
                        resultList.scrollTo(0, 0); // 改变滚动条的位置
                        resultList.setSelection(0);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the last row is visible and no page is loading, requests the next page as long as the
     * server total exceeds what is already held.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        canSearch = (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE);

        // The results.size() > 0 check keeps an empty or failed search from asking for page 2.
        if (results != null && results.size() > 0 && !loadingMore && firstVisibleItem + visibleItemCount == totalItemCount) {
            // 加载更多
            if (gridMode) {
                // In grid mode, results holds rows of up to three products plus a header and a
                // divider row, so the row count times three approximates the loaded product count.
                // For example, total 30 with 8 rows gives 30 > 24, so another page loads.
                if (totalCount > results.size() * 3) {
                    startSearch(LOAD_MORE);
                    loadingMore = true;
                }
            } else {
                // In list mode each row is one item; for example, total 45 with 20 rows loaded
                // asks for more.
                if (totalCount > results.size()) {
                    startSearch(LOAD_MORE);
                    // Set after the request starts and cleared when a page arrives with results
                    // or the page load fails, which keeps further scroll events from firing
                    // duplicate page loads.
                    loadingMore = true;
                }
            }
        }
    }

    /**
     * Only records the window; onScrollStateChanged decides whether to load.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    /**
     * Reads the ad interval from the shared ad config. Missing config, empty text or "0" give 0,
     * and text that does not parse gives -1; insertAds treats both as no repeated ads.
     */
    private int getAdStep() {
        String stepStr = "0";
        AdListEntity.InfoEntity info = AdListEntity.getInstance().getInfo();
        if (info != null && info.getSearch() != null && info.getSearch().getSearch() != null) {
            stepStr = info.getSearch().getSearch().getStep();
        }

        int step = 0;
        if (!TextUtils.isEmpty(stepStr) && !"0".equals(stepStr)) {
            try {
                step = Integer.parseInt(stepStr);
            } catch (Exception e) {
                e.printStackTrace();
                step = -1;
            }
        }

        return step;
    }

    /**
     * Returns a new list with ad rows (type 5) when there are more than five results; otherwise it
     * returns the given list unchanged, or a new empty list for null. It keeps the first two
     * results, adds one ad, then copies the rest with an ad before every step-th of them. For
     * example, 10 results with step 3 give r0 r1 AD r2 r3 r4 AD r5 r6 r7 AD r8 r9.
     */
    private List<SearchResultBean> insertAds(List<SearchResultBean> results) {
        List<SearchResultBean> newResults = new ArrayList<SearchResultBean>();
        List<SearchResultBean> rightResult = new ArrayList<>();
        if (results == null) {
            results = new ArrayList<SearchResultBean>();
        }
        int resultNum = results.size();

        Log.e("info", "搜索结果个数: " + resultNum);

        if (resultNum > 5) {
            int step = getAdStep();

            // 获取前2条结果
            for (int i = 0; i < resultNum; i++) {
                if (i < 2) {
                    newResults.add(results.get(i));
                } else {
                    // 获取后面的结果
                    rightResult.add(results.get(i));
                }
            }
            newResults.add(new SearchResultBean(5)); // 插入广告

            // 遍历插入的间隔为step
            Log.e("info", "step = " + step);
            int needInsertNum = rightResult.size();
            if (step > 0) {
                for (int i = 0; i < needInsertNum; i++) {
                    // The i != 0 check keeps a second ad from directly following the one already
                    // placed after the first two results.
                    if (i != 0 && i % step == 0) {
                        newResults.add(new SearchResultBean(5)); // 插入广告
                    }
                    newResults.add(rightResult.get(i));
                }
            } else { // 一个广告也不插入
                // With step 0 or -1, only the single ad after the first two results is kept.
                newResults.addAll(rightResult);
            }
            results = newResults;
        }
        return results;
    }

    /**
     * True only when the ad config holds a non-empty search ad list; both result paths check it
     * before calling insertAds.
     */
    private boolean hasAdData() {
        AdListEntity.InfoEntity info = AdListEntity.getInstance().getInfo();
        if (info != null && info.getSearch() != null && info.getSearch().getSearch() != null) {
            List<ItemEntity.AdEntity> ads = info.getSearch().getSearch().getAdList();
            if (ads != null && ads.size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fills the shared request map with the fixed flags, the UTF-8 encoded keyword and the current
     * pageSize, then sets loadType and the page before sending. If encoding fails, word keeps its
     * previous value.
     */
    private void startSearch(int type) {
        requestParams.put("short_video", "1");
        try {
            requestParams.put("word", URLEncoder.encode(keyword, "utf-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        requestParams.put("perpage", pageSize + "");
        requestParams.put("encode", "1");
        // Reset on every request; only a zero-total response clears it.
        hasMore = true;
        loadType = type;
        if (loadType == LOAD_REFRESH) {
            prepareFirstPage();
        } else {
            nextPage();
        }
        requestSearchData();
    }

    /**
     * Sends the search request; every outcome ends in a handler message. MSG_NO_NET means no
     * network; MSG_LOAD_TIMEOUT covers a failure, a bad status or an exception; MSG_LOAD_SUCCESS
     * covers the rest. This lets the handler undo pageNo and the flags.
     */
    private void requestSearchData(){

        if (!NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)) {
            handler.sendEmptyMessage(MSG_NO_NET);
        }else{
            try {
                RequestBuilder builder = ApiRequests.buildRequest();
                builder.setUrl(AppConfig.SEARCH_API_URL);
                builder.setApiVersion("v5.2");
                builder.setParams(requestParams);
                builder.setAppVersion(AppUtils.getVersionName(MyApplicationLike.mContext));
                OkHttpManager.getAsync(builder,new SimpleCallback(){

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onFailed(Call call, Exception e) {
                        handler.sendEmptyMessage(MSG_LOAD_TIMEOUT);
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(Call call, int code, Object obj) {
                        // The body arrives as a string and is parsed here into SearchResultEntity.
                        SearchResultEntity result = (SearchResultEntity) JsonUtils.fromJson((String)obj,SearchResultEntity.class);
                        if (result != null && "200".equals(result.getStatus()) && result.getInfo() != null) {
                            SearchResultEntity.InfoEntity resultEntity = result.getInfo();
                            // A zero total on a first page empties results; either way it still
                            // sends MSG_LOAD_SUCCESS.
                            if (resultEntity == null || resultEntity.getTotal() == 0) {
                                hasMore = false;
                                if (loadType == LOAD_REFRESH) {
                                    results.clear();
                                }
                            } else {
                                if (loadType == LOAD_REFRESH) {
                                    setFirstPageResults(resultEntity);
                                    cancelButton.setText("取消");
                                    searchEdit.setCursorVisible(false);
                                } else {
                                    appendResults(resultEntity);
                                }
                            }
                            handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                        } else{
                            handler.sendEmptyMessage(MSG_LOAD_TIMEOUT);
                            Statistics.onEvent(MyApplicationLike.mContext,
                                    String.format(getString(R.string.event_search_result_empty), keyword));
                        }

                    }
                });
            }catch (Exception e){
                handler.sendEmptyMessage(MSG_LOAD_TIMEOUT);
            }

        }
    }




    /**
     * Appends a load-more page to results in the mode the first page chose. In grid mode, products
     * are packed three per new row and never fill a partly filled row from an earlier page; a page
     * of 4 gives one full row and one row holding only position 0. In list mode, each item becomes
     * a type 2 row when its media is "qt", else type 1.
     */
    private void appendResults(
            SearchResultEntity.InfoEntity resultEntity) {
        if (resultEntity == null || resultEntity.getList() == null) {
            return;
        }
        if (gridMode) {
            Map<Integer, SRProductItem> productMap = null;
            for (int i = 0; i < resultEntity.getList().size(); i++) {
                int p = i % 3;
                if (p == 0) {
                    productMap = new HashMap<Integer, SRProductItem>();
                    SearchResultBean result = new SearchResultBean(4);
                    result.setProduct(productMap);
                    results.add(result);
                }
                productMap.put(p, resultEntity.getList().get(i));
            }
        } else {
            // 搜索结果列表
            for (int i = 0; i < resultEntity.getList().size(); i++) {
                boolean isAV = "qt".equals(resultEntity.getList().get(i).getMedia());

                if (isAV) {
                    SearchResultBean searchResult = SearchResultBean
                            .newCommBean(2,
                                    resultEntity.getList().get(i));
                    results.add(searchResult);
                } else {
                    SearchResultBean searchResult = SearchResultBean
                            .newCommBean(
                                    1,
                                    resultEntity.getList().get(i));
                    results.add(searchResult);
                }
            }
        }
    }

    /**
     * Runs before the first-page request. It hides the keyboard, saves the keyword to history,
     * reports the search event and closes the popup. It then shows the loading view in place of
     * the list and error view, and clears the adapter so old rows are not shown while loading.
     */
    private void prepareFirstPage() {
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }

        if (searchHistory == null) {
            searchHistory = new SearchRecordDao(MyApplicationLike.mContext);
        }

        searchHistory.saveSearch(keyword);

        eventParams.clear();
        eventParams.put("search_content", keyword);
        MobclickAgent.onEvent(MyApplicationLike.mContext, "search", eventParams);

        if (searchEdit.isPopShown()) {
            searchEdit.dismissListView();
        }

        loadingView.setVisibility(View.VISIBLE);
        resultList.setFooterShow(true);
        resultList.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        // The first page is always requested as page 1, and pageNo restarts from it.
        pageNo = 1;
        requestParams.put("page", "1");

        if(resultAdapter!=null){
            resultAdapter.clear();
        }
    }

    /**
     * Moves to the next page; the handler subtracts one again if that page fails.
     */
    private void nextPage() {
        pageNo += 1;
        requestParams.put("page", pageNo + "");
    }

    /**
     * Bound to the main looper, so request callbacks can post here and every view change in
     * handleMessage runs on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            case MSG_LOAD_TIMEOUT:
                loadingView.setVisibility(View.GONE);
                // A failed next page keeps the shown list, undoes the pageNo bump from nextPage
                // and clears loadingMore so scrolling can try again. A failed first page hides the
                // list and shows error type 6.
                if (loadType == LOAD_MORE) {
                    // 加载下一页，超时
                    ToastUtils2.showToast(MyApplicationLike.mContext,
                            getString(R.string.load_data_timeout));
                    loadingMore = false;
                    pageNo -= 1;
                    resultList.setFooterShow(false);
                    return;
                }
                resultList.setVisibility(View.GONE);
                errorView.setErrorType(6);

                canSearch = true;

                break;

            // Same as a timeout, but with the no-network toast and error type 5.
            case MSG_NO_NET:
                loadingView.setVisibility(View.GONE);
                if (loadType == LOAD_MORE) {
                    ToastUtils2.showToast(MyApplicationLike.mContext,
                            getString(R.string.no_net_warning));
                    loadingMore = false;
                    pageNo -= 1;
                    resultList.setFooterShow(false);
                    return;
                }
                resultList.setVisibility(View.GONE);
                errorView.setErrorType(5);

                canSearch = true;

                break;

            case MSG_LOAD_SUCCESS:
                loadingView.setVisibility(View.GONE);

                // When results is empty after a load-more, only the footer is hidden; after a
                // first page, error type 6 is shown, the same as a failed load.
                if (results == null || results.size() == 0) {
                    if (loadType == LOAD_MORE) {
                        ToastUtils2.showToast(MyApplicationLike.mContext,
                                getString(R.string.load_data_timeout));
                        resultList.setFooterShow(false);
                        return;
                    }
                    resultList.setVisibility(View.GONE);
                    errorView.setErrorType(6);
                    canSearch = true;
                    return;

                } else {

                    resultList.setVisibility(View.VISIBLE);
                    if (loadType == LOAD_REFRESH) {
                        showResults();
                    } else {
                        // Load-more pages rebuild the adapter list from all results, adding ads
                        // again in list mode, without scrolling to the top.
                        if(!gridMode && hasAdData()){
                            resultAdapter.setResults(insertAds(results));
                        } else {
                            resultAdapter.setResults(results);
                        }
                    }
                    updateFooter();
                    loadingMore = false;
                }

                // Runs only for a non-empty success; the case has no break and falls into default,
                // which only breaks.
                canSearch = true;

            default:
                break;
            }
        }

    };

    /**
     * Replaces results with the first page. An actor in the response switches to grid mode: an
     * actor header row (type 0), a type 3 row, then product rows of up to three keyed 0, 1 and 2.
     * For example, 7 products give rows holding 0–2, 3–5 and 6. Without an actor, each item
     * becomes one row as in appendResults.
     */
    private void setFirstPageResults(SearchResultEntity.InfoEntity resultEntity) {
        results.clear();

        // Set before setTotalCount and before the rows are built, so this page and later load-more
        // pages use the same mode.
        setGridMode(resultEntity.getActor() != null);
        setTotalCount(resultEntity.getTotal());
        if (gridMode) {
            SearchResultBean headerResult = new SearchResultBean(0);
            headerResult.setActor(resultEntity.getActor());
            results.add(headerResult);
            results.add(new SearchResultBean(3));
            if (resultEntity.getList() != null) {
                // This first row is replaced at i = 0, where p is 0, so only rows created inside
                // the loop are added.
                SearchResultBean productResult = new SearchResultBean(
                        4);
                Map<Integer, SRProductItem> productMap = new HashMap<Integer, SRProductItem>();

                for (int i = 0; i < resultEntity.getList().size(); i++) {
                    int p = i % 3;
                    if (p == 0) {
                        productMap = new HashMap<Integer, SRProductItem>();
                        productResult = new SearchResultBean(
                                4);
                        productResult.setProduct(productMap);
                        results.add(productResult);
                    }
                    productMap.put(p, resultEntity.getList().get(i));
                }
            }
        } else {
            // 搜索结果列表
            if (resultEntity.getList() != null) {
                for (int i = 0; i < resultEntity.getList().size(); i++) {
                    boolean isAV = "qt".equals(resultEntity.getList().get(i).getMedia());

                    if (isAV) {
                        SearchResultBean searchResult = SearchResultBean
                                .newCommBean(2,
                                        resultEntity.getList().get(i));
                        results.add(searchResult);
                    } else {
                        SearchResultBean searchResult = SearchResultBean
                                .newCommBean(
                                        1,
                                        resultEntity.getList().get(i));
                        results.add(searchResult);
                    }

                }
            }
        }
    }

    /**
     * Stores the server total and its page count, rounded up. For example, total 45 with pageSize
     * 20 gives 2 full pages plus a remainder of 5, so totalPages is 3, while total 40 gives
     * exactly 2. A zero total never reaches here.
     */
    private void setTotalCount(int total) {
        totalCount = total;
        totalPages = total % pageSize == 0 ? total / pageSize : (total / pageSize + 1);
        // A nonzero resultPage marks that the first page of the current search has arrived;
        // afterTextChanged relies on it to allow suggestions again.
        resultPage = totalPages;
    }

    private void setGridMode(boolean isGrid) {
        gridMode = isGrid;
    }

    /**
     * Saves the current keyword to search history, creating the DAO on first use.
     */
    private void recordHistory() {
        if (searchHistory == null) {
            searchHistory = new SearchRecordDao(MyApplicationLike.mContext);
        }

        searchHistory.saveSearch(keyword);
    }

    /**
     * Web view events: closing hides the page and shows error type 8, and showing makes the page
     * visible. A page title marks the load as done, enabling suggestions and resetting the top
     * button to cancel.
     */
    WebViewListener webViewCallback = new WebViewListener() {

        @Override
        public void onClose() {
            // Reuses onRefresh so that closing also hides the web view.
            onRefresh();
            errorView.setErrorType(8);
        }

        @Override
        public void onRefresh() {
            super.onRefresh();
            webView.setVisibility(View.GONE);
        }

        @Override
        public void onBack() {
            super.onBack();

            Logger.logError("网页加载时间统计",  "搜索词：" + keyword + "------网页开始加载: " + System.currentTimeMillis());
        }

        @Override
        public void onShow() {
            super.onShow();
            webView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onTitle(String title) {
            Logger.logError("网页加载时间统计",  "搜索词：" + keyword + "------网页加载完成: " + System.currentTimeMillis());
            suggestionEnabled = true;

            cancelButton.setText("取消");
        }

    };
}
