/*
 * Runs a search entry screen: a text box that asks the server for suggestion words as the user
 * types, and a list that shows saved search history above a block of hot words. onCreate wires the
 * views and listeners, then initData starts two background loads (history from SearchRecordDao and
 * hot words over OkHttp). Their results come back to the main thread through WeakHandler, which
 * feeds RecordAdapter. Each search path goes through doSearch, which saves the keyword and opens
 * the result screen. The adapter tracks which history rows are visible, which are folded away, and
 * the position of the expand or clear row.
 */
package com.albenex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.base.BaseActivity;
import com.albenex.config.AppConfig;
import com.albenex.db.dao.SearchRecordDao;
import com.albenex.dex_second.activity.SearchResultActivity;
import com.albenex.dex_second.bean.search.SAssociateItem;
import com.albenex.dex_second.bean.search.SRActorItem;
import com.albenex.dex_second.bean.search.SearchAssociateEntity;
import com.albenex.dex_second.bean.search.SearchRecordBean;
import com.albenex.dex_second.bean.secondex.HotWordBean;
import com.albenex.dex_second.bean.secondex.HotWordEntity;
import com.albenex.dex_second.bean.secondex.HotWordInfoBean;
import com.albenex.dex_second.bean.secondex.SearchRecordInfo;
import com.albenex.dex_second.navigation.Navigator;
import com.albenex.dex_second.widget.AssociateEditText;
import com.albenex.net.ApiRequests;
import com.albenex.net.OkHttpManager;
import com.albenex.net.RequestBuilder;
import com.albenex.net.callback.SimpleCallback;
import com.albenex.util.AppUtils;
import com.albenex.util.EventStatistics;
import com.albenex.util.Logger;
import com.albenex.util.NetworkUtils2;
import com.albenex.util.SharedPrefsUtil;
import com.albenex.util.ThreadUtil;
import com.albenex.util.ToastUtils2;
import com.albenex.widget.HotWordLayout;
import com.albenex.wxapi.XListView;
import com.pelvivia.log.Statistics;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 搜索首页
 */
public class SearchFragmentActivity extends BaseActivity
        implements View.OnClickListener {

    /**
     * Intent extra key read by loadSearchTextExtra; its value becomes the input hint and the
     * keyword used when Enter is pressed on an empty box.
     */
    public static final String SEARCH_TEXT_EXTRA = "search_text";
    /**
     * Message what for a finished history load; hot word results use the literal what 1 instead.
     */
    public static final int MSG_RECORD_LIST = 2;

    private TextView searchButton;
    /**
     * 搜索输入框
     */
    private AssociateEditText searchEdit;
    /**
     * 清除输入框内容按钮
     */
    private ImageView clearButton;
    /**
     * 搜索记录与热词列表
     */
    private XListView resultList;

    /**
     * Filled on the worker thread in loadRecords, then handed to adapter.refresh on the main
     * thread by the handler; every bean built there has view type 0.
     */
    private List<SearchRecordBean> records = new ArrayList<>();
    private RecordAdapter adapter;
    /**
     * A single instance created in code and returned as the row view for every type 3 row in the
     * adapter.
     */
    private HotWordLayout hotWordView;

    /**
     * Created in initData, but each DAO user re-creates it when null, so no path depends on
     * initData having run first.
     */
    private SearchRecordDao recordDao;

    /**
     * Assigned in initData, which runs after bindListeners; the listeners only read it when an
     * event fires, by which time it is set.
     */
    private InputMethodManager inputMethodManager;
    /**
     * Reused across searches; the search_content key is overwritten with each new keyword before
     * the analytics event is sent.
     */
    private Map<String, String> eventParams;

    private String initialSearchText;
    private Handler handler;

    /**
     * Chooses API version v5.3 over v5.2 for both server requests and is passed on to the
     * suggestion popup.
     */
    private boolean webSearchEnabled;
    boolean searchSubmitted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.ys_fade_in_fast, R.anim.ys_fade_out_fast);
        setContentView(R.layout.ys_search_layout);
        getWindow().setBackgroundDrawableResource(R.color.white);

        // Created before initData because both async loads started there post their results to
        // this handler.
        handler = new WeakHandler(this);
        webSearchEnabled = SharedPrefsUtil.getBooleanSafe(MyApplicationLike.mContext, "is_web_search",
                false);
        // Views must be looked up before bindListeners and initData use them, and the extra must
        // be read before initData sets it as the hint.
        initViews();
        loadSearchTextExtra();
        bindListeners();
        initData();
    }

    /**
     * The extra is read only when the intent carries no data URI; in the URI case
     * initialSearchText stays null and the Enter fallback is off.
     */
    private void loadSearchTextExtra() {
        Intent intent = getIntent();
        if (intent == null) return;
        if (getIntent().getData() == null) {
            initialSearchText = intent.getStringExtra(SEARCH_TEXT_EXTRA);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("search_page");
        EventStatistics.reportResume(this);
    }

    /**
     * A back press first closes an open suggestion popup and only leaves the screen when no popup
     * is showing.
     */
    @Override
    public void onBackPressed() {
        if (searchEdit.isPopShown()) {
            searchEdit.dismissListView();
            return;
        }
        super.onBackPressed();
    }

    /**
     * For the back key with no popup open, hides the keyboard, closes with the reverse of the
     * opening fade, and returns true so the default back handling does not run again.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (searchEdit.isPopShown()) {
                searchEdit.dismissListView();
                return false;
            }
            try {
                if (inputMethodManager != null && inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                }
                finish();
                overridePendingTransition(R.anim.ys_fade_out_fast, R.anim.ys_fade_in_fast);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("search_page");
        EventStatistics.reportPause(this);
    }

    /**
     * Pull to refresh and load more are turned off because the list only shows local history and
     * hot words.
     */
    private void initViews() {
        searchButton = (TextView) findViewById(R.id.topSearch);
        searchEdit = (AssociateEditText) findViewById(R.id.et_search_edit);
        LinearLayout fatherLayout = (LinearLayout) findViewById(R.id.ll_et_search_bg);
        searchEdit.setFatherLinearLayout(fatherLayout);
        clearButton = (ImageView) findViewById(R.id.iv_clear_content);
        resultList = (XListView) findViewById(R.id.sv_search_list);
        resultList.setPullRefreshEnable(false);
        resultList.setPullLoadEnable(false);
        resultList.setCopyRightShow(false);
        hotWordView = new HotWordLayout(this);
        searchEdit.requestFocus();
    }

    private void bindListeners() {

        // 触摸列表时收起输入法
        resultList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent arg1) {
                // No null check is needed here because inputMethodManager is set in initData
                // before any touch can reach the list.
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                }
                // Returning false leaves the touch unconsumed so the list still scrolls.
                return false;
            }
        });
        searchButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        setupSearchListeners();
        // is_web "1" opens the word's web page, "2" runs a keyword search on its title, and any
        // other value opens the detail screen; offline taps only show a toast.
        hotWordView.setHotWordClickListener(new HotWordLayout.OnHotWordClickListener() {
            @Override
            public void onHotWordClick(HotWordBean word) {
                if (!NetworkUtils2.isNetworkAvailable(getApplicationContext())) {
                    ToastUtils2.showToast(MyApplicationLike.mContext, getString(R.string.net_no_available));
                    return;
                }
                if (word == null) return;
                String isWeb = word.getIs_web();
                Statistics.onEvent(MyApplicationLike.mContext,
                        getResources().getString(R.string._50bang_hotsearch_xxx) + word.getTitle());
                if ("1".equals(isWeb)) {
                    Navigator.openWebWithStats(SearchFragmentActivity.this, word.getUrl(), word.getMedia(),
                            word.getTitle());
                } else if ("2".equals(isWeb)) {
                    doSearch(word.getTitle());
                } else {
                    Intent intent = new Intent(SearchFragmentActivity.this, DetailsFragmentActivity.class);
                    // The detail path needs the hot word id to be a decimal integer string, since
                    // it is parsed with Integer.parseInt.
                    intent.putExtra("TvId", Integer.parseInt(word.getId()));
                    intent.putExtra("TvType", word.getMedia());
                    startActivity(intent);
                }
            }
        });
    }

    private void setupSearchListeners() {
        searchEdit.setTextChangeListener(new AssociateEditText.TextChangeListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text counts as empty; empty text turns the button into 取消 (which
                // closes the screen in onClick), hides the popup and shows the history list again.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    clearButton.setVisibility(View.VISIBLE);
                    searchButton.setText("搜索");
                } else {
                    clearButton.setVisibility(View.GONE);
                    // 清除输入框,隐藏弹出提示词视图
                    searchEdit.clearAndHide();
                    showResultList();
                    searchButton.setText("取消");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                System.out.println("after text changed");
                // Each non-blank edit sends one suggestion request, passing the untrimmed text;
                // blank text only shows the history list.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    fetchAssociateWords(s.toString());
                    searchEdit.setSearchWord(s.toString());
                } else {
                    showResultList();
                }

            }
        });
        // 弹出框的点击事件
        searchEdit.setMyOnItemClickListener(new AssociateEditText.OnSuggestClickListener() {
            // Follows the same is_web branching as hot words, but opens the detail screen for a
            // result so onActivityResult resets the box on return.
            @Override
            public void onItemSelected(SAssociateItem item) {
                Log.w("info", "点击提示词");
                if (!NetworkUtils2.isNetworkAvailable(getApplicationContext())) {
                    ToastUtils2.showToast(MyApplicationLike.mContext, getString(R.string.net_no_available));
                } else {
                    if (null != item) {
                        String isWeb = item.getIs_web();
                        Log.w("info", "isWeb = " + isWeb);
                        if ("1".equals(isWeb)) {
                            Navigator.openWebWithStats(SearchFragmentActivity.this, item.getWebUrl(),
                                    item.getMedia(), item.getTitle());
                        } else if ("2".equals(isWeb)) {
                            doSearch(item.getTitle());
                        } else {
                            Intent intent = new Intent(SearchFragmentActivity.this, DetailsFragmentActivity.class);
                            intent.putExtra("TvId", item.getId());
                            intent.putExtra("TvType", item.getMedia());
                            intent.setAction("searchActivity");
                            startActivityForResult(intent, REQUEST_CODE);
                        }
                    }
                }
                // The title is saved to history after the branch, whether or not the network was
                // available.
                if (recordDao == null) {
                    recordDao = new SearchRecordDao(getApplicationContext());
                }
                if (item != null) {
                    recordDao.saveSearch(item.getTitle());
                }
            }

            @Override
            public void onActorSelected(SRActorItem actor) {
                Log.w("info", "点击---提示词");
                if (!NetworkUtils2.isNetworkAvailable(getApplicationContext())) {
                    ToastUtils2.showToast(MyApplicationLike.mContext, getString(R.string.net_no_available));
                } else {
                    // Opens the actor intro with an empty string and false as the last two
                    // arguments.
                    Navigator.openActorIntro(SearchFragmentActivity.this,
                            actor.getName(), actor.getId(), "", false);
                }

            }
        });
        // Touching the suggestion popup hides the keyboard; returning false lets the popup still
        // handle the touch.
        searchEdit.getPopView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent arg1) {
                if (inputMethodManager != null && inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                }
                return false;
            }
        });
        // 回车键搜索
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP runs the search once per Enter press, since both down
                // and up reach this listener.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    String content = searchEdit.getText().toString().trim();
                    if (inputMethodManager.isActive()) {
                        inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                    }
                    // An empty box falls back to the hint text: with initialSearchText "abc" and
                    // nothing typed, doSearch("abc") runs; with both empty, only a toast is shown.
                    if (TextUtils.isEmpty(content) && TextUtils.isEmpty(initialSearchText)) {
                        ToastUtils2.showToast(MyApplicationLike.mContext,
                                getString(R.string.please_input_search_words));
                    } else {
                        reportSearch(content);
                        if (!TextUtils.isEmpty(content)) {
                            doSearch(content);
                        } else {
                            doSearch(initialSearchText);
                        }
                    }
                }
                // Returns false so the key event still reaches the EditText's default handling.
                return false;
            }
        });
    }

    private void initData() {
        if (!TextUtils.isEmpty(initialSearchText)) {
            searchEdit.setHint(initialSearchText);
        }
        recordDao = new SearchRecordDao(getApplicationContext());
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        eventParams = new HashMap<>();
        adapter = new RecordAdapter();
        resultList.setAdapter(adapter);
        // The first load passes true, so the handler sends arg1 = 1 and the adapter skips
        // re-measuring.
        loadRecords(true);
        // The two loads race. If hot words arrive first, showHotWords caches them and refresh
        // re-appends them after the records. If records arrive first, refresh appends nothing and
        // showHotWords adds the section later. Either way the section appears once.
        fetchHotWords();
    }

    /**
     * The DAO is read on a worker thread, then the result is handed to the main thread through the
     * handler. arg1 = 1 asks the adapter to refresh without re-measuring. Nothing is posted when the
     * DAO returns null.
     */
    private void loadRecords(final boolean ignoreNotify) {
        ThreadUtil.runAsync(new Runnable() {
            @Override
            public void run() {
                if (recordDao != null) {
                    List<SearchRecordInfo> list = recordDao.getSearchRecords();
                    if (list != null) {
                        records.clear();
                        for (SearchRecordInfo info : list) {
                            SearchRecordBean bean = new SearchRecordBean(0);
                            bean.setSearchRecordInfo(info);
                            records.add(bean);
                        }
                        Message message = Message.obtain();
                        message.what = MSG_RECORD_LIST;
                        if (ignoreNotify) {
                            message.arg1 = 1;
                        }
                        handler.sendMessage(message);
                    }
                }
            }
        });
    }

    /**
     * When offline, returns without a request, so the hot word section never appears on that
     * visit.
     */
    private void fetchHotWords() {
        if (!NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)) {
            return;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("act", "hotword");

        RequestBuilder builder = ApiRequests.buildRequest();
        builder.setUrl(AppConfig.SEARCH_URL_2);
        if (webSearchEnabled) {
            builder.setApiVersion("v5.3");
        } else {
            builder.setApiVersion("v5.2");
        }
        builder.setParams(map);
        builder.setVersionName(AppUtils.getVersionName(getApplicationContext()));
        // Responses are cached for 5 * 60 * 1000 = 300000 ms, five minutes.
        builder.setCacheDuration(5 * 60 * 1000L);

        OkHttpManager.getAsyncAs(builder, HotWordEntity.class, new SimpleCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Call call, int code, Object data) {
                HotWordEntity entity = (HotWordEntity) data;
                if (entity == null || entity.getInfo() == null) {
                    return;
                }
                HotWordInfoBean info = entity.getInfo();
                if (info != null) {
                    // Keeps at most eight words: a list of 12 is cut by subList(0, 8) to its first
                    // 8, while a list of 8 or fewer is left as is.
                    if (info.getList() != null && info.getList().size() > 8) {
                        List<HotWordBean> list = info.getList().subList(0, 8);
                        info.setList(list);
                    }
                    // Delivered to WeakHandler case 1, which passes the info to
                    // adapter.showHotWords on the main thread.
                    handler.obtainMessage(1, info).sendToTarget();
                }
            }

            @Override
            public void onFailed(Call call, Exception e) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The top button acts as cancel when the trimmed text is empty, closing the screen with
        // the reverse fade, and as search otherwise.
        switch (v.getId()) {
            case R.id.topSearch:
                // 点击搜索/取消按钮
                String content = searchEdit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    if (inputMethodManager.isActive()) {
                        inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                    }
                    finish();
                    overridePendingTransition(R.anim.ys_fade_out_fast, R.anim.ys_fade_in_fast);

                } else {
                    Statistics.onEvent(MyApplicationLike.mContext, getString(R.string.event_search_button));
                    doSearch(content);
                }
                break;
            case R.id.iv_clear_content:
                // Clearing the text also fires onTextChanged. The label and icon are set here as
                // well so they are right at once.
                searchEdit.setText("");
                searchEdit.requestFocus();
                searchButton.setText("取消");
                clearButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void reportSearch(String content) {
        // Sends a GET to SEARCH_UNION_URL with a null callback, so nothing is done with the
        // response; only the Enter key path calls this.
        OkHttpManager.getAsyncUrl(AppConfig.SEARCH_UNION_URL, null);
    }

    /**
     * 实时的搜索时的关联搜索
     */
    private void fetchAssociateWords(final String content) {
        // Offline edits send no request, so the popup keeps whatever it showed last.
        if (!NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)) {
            return;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("word", content);
        map.put("act", "think");

        RequestBuilder builder = ApiRequests.buildRequest();
        builder.setUrl(AppConfig.SEARCH_URL);
        if (webSearchEnabled) {
            builder.setApiVersion("v5.3");
        } else {
            builder.setApiVersion("v5.2");
        }
        builder.setParams(map);
        builder.setVersionName(AppUtils.getVersionName(getApplicationContext()));
        OkHttpManager.getAsyncAs(builder, SearchAssociateEntity.class, new SimpleCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Call call, int code, Object data) {
                SearchAssociateEntity entity = (SearchAssociateEntity) data;
                if (entity != null && entity.getInfo() != null) {
                    // Any non-null info hides the history list, even if the status later turns out
                    // not to be "200".
                    hideResultList();
                } else {
                    showResultList();
                }
                // The current text is checked again because the response can arrive after the user
                // has cleared the box; in that case, or on a non-"200" status, the popup is closed
                // instead of updated.
                if (!TextUtils.isEmpty(searchEdit.getText().toString().trim()) && entity != null
                        && "200".equals(entity.getStatus())) {
                    searchEdit.updateSuggestions(entity.getInfo(), webSearchEnabled);
                } else {
                    if (searchEdit.isPopShown()) {
                        searchEdit.dismissListView();
                    }
                }
            }

            @Override
            public void onFailed(Call call, Exception e) {
                // On failure the history list is shown again and the popup gets null suggestions.
                e.printStackTrace();
                showResultList();
                searchEdit.updateSuggestions(null, webSearchEnabled);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void doSearch(String keyword) {
        // searchSubmitted is set to true here, and the keyword is saved to history before the
        // network check, so offline searches are still recorded even though only a toast follows.
        searchSubmitted = true;
        if (recordDao == null) {
            recordDao = new SearchRecordDao(getApplicationContext());
        }
        recordDao.saveSearch(keyword);
        if (NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)) {
            // 实时搜索的统计
            if (eventParams == null) {
                eventParams = new HashMap<String, String>();
            }

            eventParams.put("search_content", keyword);

            MobclickAgent.onEvent(MyApplicationLike.mContext, "search", eventParams);
            Log.e("info", "------搜索热词 -----");
            Logger.logDebug("网页加载时间统计", "搜索词：" + keyword + "------" + "发起网页搜索: " + System.currentTimeMillis());
            Intent resultIntent = new Intent(this, SearchResultActivity.class);
            resultIntent.putExtra("content", keyword);
            // The result screen is started with REQUEST_CODE so the box is reset and history
            // reloaded on return.
            startActivityForResult(resultIntent, REQUEST_CODE);
        } else {
            ToastUtils2.showToast(MyApplicationLike.mContext, getString(R.string.net_no_available));
        }
    }

    /**
     * Shared by the detail screen and the result screen; onActivityResult handles both the same
     * way.
     */
    private static final int REQUEST_CODE = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On return the box is cleared and the label reset. If the popup is still open it is only
        // dismissed, and the early return skips both the history reload and the keyboard handling
        // below.
        if (requestCode == REQUEST_CODE) {
            searchEdit.setText("");
            searchButton.setText("取消");
            if (searchEdit.isPopShown()) {
                searchEdit.dismissListView();
                return;
            }
            // Passes false, so this reload re-measures the list to fit the new history.
            loadRecords(false);
        }
        // Runs for any request code: a type extra of 1 toggles the keyboard, and any other value,
        // 0 by default, asks to show it.
        if (data != null) {
            int type = data.getIntExtra("type", 0);
            if (searchEdit != null) {
                searchEdit.requestFocus();
                if (inputMethodManager != null) {
                    if (type == 1) {
                        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    } else {
                        inputMethodManager.showSoftInput(searchEdit, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        }
    }

    private void hideResultList() {
        if (resultList != null) {
            resultList.setVisibility(View.GONE);
        }
    }

    private void showResultList() {
        if (resultList != null) {
            resultList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Row types are 0 for a history record, 1 for the expand or clear row, 2 for the "大家都在搜"
     * header and 3 for the hot word block. Folded layout: two records, the expand row at index 2,
     * then the hot word rows.
     */
    class RecordAdapter extends BaseAdapter {

        private List<SearchRecordBean> items = new ArrayList<SearchRecordBean>();
        /**
         * 默认只显示2条搜索记录，点击展开才能看到更多的搜索记录， 对于超出的部分记录，存放到该列表中
         */
        private List<SearchRecordBean> overflowItems = new ArrayList<SearchRecordBean>();

        /**
         * Cached by showHotWords so that refresh and clearAllRecords can append the hot word rows
         * again after rebuilding.
         */
        private HotWordInfoBean hotWords;

        /**
         * Position in items of the type 1 row, or -1 when there is none; insertItem sets it and
         * the delete and toggle paths keep it in step with the list.
         */
        private int clearItemIndex = -1;

        public SearchRecordBean getRecord(int position) {
            return items.get(position);
        }

        /**
         * Rebuilds everything from scratch. The cached hot words are appended again so the "大家都在搜"
         * section survives a record reload. With ignoreNotify true, the list is notified but not
         * re-measured.
         */
        public void refresh(List<SearchRecordBean> list, boolean ignoreNotify) {
            items.clear();
            overflowItems.clear();
            // 新搜索记录
            buildItems(list);
            appendHotWordItems(hotWords);
            notifyDataSetChanged();
            if (!ignoreNotify) {
                resultList.measureContentHeight();
            }
        }

        /**
         * History is capped at eight entries. For 5 records, items become [r0, r1, expand] with r2
         * to r4 in overflowItems and clearItemIndex 2. With exactly 3 records, one goes to
         * overflow. With 0 to 2 records, all are shown and no row is added.
         */
        private void buildItems(List<SearchRecordBean> list) {

            if (list == null) {
                return;
            }
            if (list.size() > 8) {
                list = list.subList(0, 8);
            }
            if (list.size() < 3) {
                items.addAll(list);
            } else {
                items.add(0, list.get(0));
                items.add(1, list.get(1));
                insertItem(2, new SearchRecordBean(1, "显示全部搜索记录"));
                for (int i = 2; i < list.size(); i++) {
                    overflowItems.add(list.get(i));
                }
            }
        }

        /**
         * An index equal to items.size() appends; an index outside 0..size is ignored and leaves
         * clearItemIndex unchanged.
         */
        private void insertItem(int index, SearchRecordBean bean) {
            if (index < 0 || index > items.size()) {
                return;
            }
            items.add(index, bean);
            clearItemIndex = index;
        }

        /**
         * Does not reset clearItemIndex; toggleRecordList reuses it as the insertion point, and
         * deleteRecord sets it to -1 itself.
         */
        private void removeClearItem() {
            try {
                if (clearItemIndex == -1) return;
                items.remove(clearItemIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Unlike appendHotWordItems, caches the info and notifies and re-measures on its own,
         * because it is called outside any rebuild.
         */
        public void showHotWords(HotWordInfoBean info) {
            if (info == null) return;
            hotWords = info;
            items.add(new SearchRecordBean(2, "大家都在搜"));
            SearchRecordBean bean = new SearchRecordBean(3);
            bean.setHotWordInfoBean(info);
            items.add(bean);
            notifyDataSetChanged();
            resultList.measureContentHeight();
        }

        /**
         * Only appends the header and block rows; callers rebuild the list and notify afterwards.
         */
        public void appendHotWordItems(HotWordInfoBean info) {
            if (info == null) return;
            items.add(new SearchRecordBean(2, "大家都在搜"));
            SearchRecordBean bean = new SearchRecordBean(3);
            bean.setHotWordInfoBean(info);
            items.add(bean);
        }

        @Override
        public int getViewTypeCount() {
            // Must match the four bean view types 0 to 3 returned by getItemViewType.
            return 4;
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).getViewType();
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int i) {
            return getRecord(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * The recycled view is ignored and each row is inflated anew. Type 3 returns the shared
         * hotWordView, and hotWords is never null there because a type 3 row is only added
         * together with non-null info.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final SearchRecordBean record = items.get(i);
            switch (record.getViewType()) {
                case 0:
                    view = createRecordView(viewGroup, record);
                    break;
                case 1:
                    view = createClearView(viewGroup, record);
                    break;
                case 2:
                    view = LayoutInflater.from(SearchFragmentActivity.this).inflate(R.layout.ys_item_search_hint,
                            viewGroup, false);
                    break;
                case 3:
                    hotWordView.setHotWords(hotWords.getList());
                    view = hotWordView;
                    break;
                default:
                    break;
            }
            return view;
        }

        @NonNull
        private View createClearView(ViewGroup viewGroup, final SearchRecordBean record) {
            View view;
            view = LayoutInflater.from(SearchFragmentActivity.this).inflate(R.layout.ys_item_search_clear, viewGroup,
                    false);
            TextView clearButton = (TextView) view.findViewById(R.id.item_search_clear_txt);
            clearButton.setText(record.getName());
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // 展开全部记录或清空记录
                    toggleRecordList(record.isClearRecord());
                }
            });
            return view;
        }

        @NonNull
        private View createRecordView(ViewGroup viewGroup, final SearchRecordBean item) {
            View view;
            view = LayoutInflater.from(SearchFragmentActivity.this).inflate(R.layout.ys_item_search_record, viewGroup,
                    false);
            TextView txt = (TextView) view.findViewById(R.id.item_search_record_txt);
            ImageView btn = (ImageView) view.findViewById(R.id.item_search_del_img);
            txt.setText(item.getSearchRecordInfo().getContent());
            txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 查找历史数据查找
                    String search = ((TextView) v).getText().toString().trim();
                    Statistics.onEvent(MyApplicationLike.mContext, getString(R.string.event_search_record) + "_" + search);
                    doSearch(search);
                }
            });
            // 点击删除记录
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteRecord(item);
                }
            });
            return view;
        }

        /**
         * The database delete runs off the main thread. On success the row is removed and the
         * first folded record moves up before the expand row: [r0, r1, expand] with overflow [r2,
         * r3], after deleting r0, becomes [r1, r2, expand] with overflow [r3], and the index stays
         * 2.
         */
        private void deleteRecord(final SearchRecordBean item) {
            new AsyncTask<SearchRecordBean, Integer, Integer>() {
                @Override
                protected Integer doInBackground(SearchRecordBean... searchRecordBeen) {
                    // Returns -1 when no bean is passed; onPostExecute treats any result of 0 or
                    // less as a failure and shows a toast.
                    if (searchRecordBeen.length <= 0) {
                        return -1;
                    }
                    if (recordDao == null) {
                        recordDao = new SearchRecordDao(getApplicationContext());
                    }
                    int result = recordDao.deleteRecord(searchRecordBeen[0].getSearchRecordInfo().getId().longValue());
                    return result;
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (result > 0) {
                        items.remove(item);
                        if (overflowItems != null && overflowItems.size() > 0) {
                            items.add(clearItemIndex - 1, overflowItems.get(0));
                            overflowItems.remove(0);
                        } else {
                            // With nothing folded, the row moves up one place: unfolded [r0, r1,
                            // r2, clear] at index 3 becomes [r1, r2, clear] at index 2.
                            if (clearItemIndex != -1) {
                                clearItemIndex--;
                            }
                        }
                        // Once only one record is left above the row, the row is removed and the
                        // index set to -1, so a single record shows with no expand or clear row.
                        if (clearItemIndex == 1) {
                            removeClearItem();
                            clearItemIndex = -1;
                        }
                        notifyDataSetChanged();
                        resultList.measureContentHeight();
                    } else {
                        ToastUtils2.showToast(MyApplicationLike.mContext, getString(R.string.clear_record_fail));
                    }
                }
            }.execute(item);
        }

        /**
         * Unfolding from [r0, r1, expand] with overflow [r2, r3]: the expand row at index 2 is
         * removed, r2 and r3 are inserted at 2, and the clear row goes to 2 + 2 = 4, giving [r0,
         * r1, r2, r3, clear].
         */
        private void toggleRecordList(boolean clearRecord) {
            if (clearRecord) {
                clearAllRecords();
            } else {
                removeClearItem();
                items.addAll(clearItemIndex, overflowItems);
                SearchRecordBean bean = new SearchRecordBean(1, "清空全部记录");
                bean.setClearRecord(true);
                insertItem(clearItemIndex + overflowItems.size(), bean);
                overflowItems.clear();
                notifyDataSetChanged();
                resultList.measureContentHeight();
            }

        }

        /**
         * Deletes all history off the main thread. On a positive count the list is reset to just
         * the cached hot word rows; a count of 0 or less shows the failure toast and leaves the
         * rows as they are.
         */
        private void clearAllRecords() {
            new AsyncTask<Void, Void, Integer>() {
                @Override
                protected Integer doInBackground(Void... voids) {
                    if (recordDao == null) {
                        recordDao = new SearchRecordDao(getApplicationContext());
                    }
                    return recordDao.clearSearchRecords();
                }

                @Override
                protected void onPostExecute(Integer result) {
                    if (result > 0) {
                        items.clear();
                        overflowItems.clear();
                        clearItemIndex = -1;
                        appendHotWordItems(hotWords);
                        notifyDataSetChanged();
                        resultList.measureContentHeight();
                        ToastUtils2.showToast(MyApplicationLike.mContext, getString(R.string.clear_record_success));
                    } else {
                        ToastUtils2.showToast(MyApplicationLike.mContext, getString(R.string.clear_record_fail));
                    }
                }

                @Override
                protected void onPreExecute() {

                }
            }.execute();
        }

    }

    /**
     * A static class holding only a weak reference, so queued messages do not keep the activity
     * alive; once it has been collected, messages are dropped.
     */
    private static class WeakHandler extends Handler {
        private WeakReference<SearchFragmentActivity> activityRef;

        WeakHandler(SearchFragmentActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SearchFragmentActivity activity = activityRef.get();
            if (activity == null) return;

            switch (msg.what) {
                // Hot word results posted by fetchHotWords with what 1.
                case 1:
                    if (activity.adapter != null) {
                        activity.adapter.showHotWords((HotWordInfoBean) msg.obj);
                    }
                    break;
                case SearchFragmentActivity.MSG_RECORD_LIST:
                    if (activity.adapter != null) {
                        // arg1 == 1 marks the first load from onCreate; later reloads also
                        // re-measure the list.
                        if (msg.arg1 == 1) {
                            activity.adapter.refresh(activity.records, true);
                        } else {
                            activity.adapter.refresh(activity.records, false);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
