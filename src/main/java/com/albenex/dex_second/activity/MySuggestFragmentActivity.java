/*
 * Shows the signed-in user's own feedback messages in a list that loads its first page on open or
 * on pull-to-refresh, and further pages each time the footer is tapped. Worker tasks post encoded
 * form requests to the feedback endpoint. Their callbacks never touch views: they store results in
 * shared fields (feedbackInfo, nextIndex, feedbackList, loadMoreList) and then send a message code
 * to handler. handler runs on the main looper and updates the adapter, the footer and the loading
 * and error views. The footer stays attached only while the server's paging cursor is non-zero.
 */
package com.albenex.dex_second.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.albenex.R;
import com.albenex.activity.MyApplicationLike;
import com.albenex.base.BaseActivity;
import com.albenex.config.AppConfig;
import com.albenex.db.dao.UserInfoDao;
import com.albenex.dex_second.adapter.FeedbackAdapter;
import com.albenex.dex_second.bean.secondex.FeedbackDetail;
import com.albenex.dex_second.bean.secondex.FeedbackInfo;
import com.albenex.dex_second.bean.secondex.UserInfo;
import com.albenex.dex_second.navigation.Navigator;
import com.albenex.dex_second.widget.CommTitle;
import com.albenex.net.ApiRequests;
import com.albenex.net.OkHttpManager;
import com.albenex.net.RequestBuilder;
import com.albenex.net.callback.SimpleCallback;
import com.albenex.util.StringUtils;
import com.albenex.util.ThreadUtil;
import com.albenex.widget.CommErrorView;
import com.albenex.widget.CommLoading;
import com.albenex.wxapi.XListView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

/**
 *
 * 我的留言activity
 *
 */
public class MySuggestFragmentActivity extends BaseActivity implements View.OnClickListener, XListView.RefreshListener {
    private CommTitle titleBar;
    private XListView listView;
    private CommLoading loadingView;
    private CommErrorView errorView;

    private FeedbackAdapter adapter;

    private View footerView;
    private TextView footerText;
    private RelativeLayout footerMoreLayout = null;

    private UserInfo userInfo;
    private FeedbackInfo feedbackInfo;
    /**
     * Paging cursor copied from the server's nextindex. A value of 0 means there is nothing
     * further: updateFooter removes the footer, and once loadedOnce is set, SuggestMoreTask stops
     * before sending a request.
     */
    private int nextIndex;
    /**
     * Set in onCreate from the device's android_id setting and sent as mobileid in every list
     * request.
     */
    private String mobileId = "";
    /**
     * Sent as the appid form field by both list requests.
     */
    private final String appId = "2";

    /**
     * Items from the latest refresh, replaced by the parsed response list and handed to the
     * adapter on msgRefresh.
     */
    private ArrayList<FeedbackDetail> feedbackList = new ArrayList<>();
    /**
     * Page fetched by the last successful load-more, appended to the adapter on msgLoadMore.
     */
    private ArrayList<FeedbackDetail> loadMoreList = new ArrayList<>();

    /**
     * Set once a load-more has come back with ret 200. Only after that does a zero nextIndex end
     * SuggestMoreTask early.
     */
    private boolean loadedOnce = false;

    /**
     * Message codes sent by the task callbacks to handler; each code selects one branch of
     * handleMessage.
     */
    private final int msgError = 0;
    private final int msgRefresh = 1;
    private final int msgLoadMore = 2;
    private final int msgNoMore = 3;
    private final int msgLoadFailed = 4;

    /**
     * mobileId and userInfo are read before loadData because SuggestRefreshTask reads both on its
     * worker thread. The views must also exist first, since loadData shows loadingView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ys_my_suggest_layout);
        mobileId = Settings.System.getString(getContentResolver(), "android_id");
        userInfo = UserInfoDao.getInstance(this).queryUserInfo();
        initViews();
        initListeners();
        loadData();
    }

    private void initViews() {
        titleBar = (CommTitle) findViewById(R.id.my_suggest_title);
        titleBar.setTitle("我的留言");
        titleBar.getChooseTv().setVisibility(View.GONE);

        listView = (XListView) findViewById(R.id.my_suggest_lv);
        // Only pull-to-refresh is enabled. Further pages come from tapping the footer, which is
        // why onLoadMore does nothing.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);

        adapter = new FeedbackAdapter(this);
        listView.setAdapter(adapter);

        loadingView = (CommLoading) findViewById(R.id.my_suggest_loading_view);
        errorView = (CommErrorView) findViewById(R.id.my_suggest_err_view);

        initFooter();
        addFooter();
    }

    private void initFooter() {
        // The footer root is itself the tap target: onClick compares the clicked view with
        // footerView and starts SuggestMoreTask.
        footerView = LayoutInflater.from(this).inflate(R.layout.ys_feedback_list_footer, null);
        footerText = (TextView) footerView.findViewById(R.id.ys_suggest_footer_tv);
        footerMoreLayout = (RelativeLayout) footerView.findViewById(R.id.ys_suggest_footer_more_rlyt);

        footerView.setOnClickListener(this);
    }

    /**
     * Removing the footer first keeps it from being attached twice when updateFooter calls this
     * after each load.
     */
    private void addFooter() {
        listView.removeFooterView(footerView);
        listView.addFooterView(footerView);
    }

    /**
     * Picks the footer state from nextIndex. For example, a refresh that returns nextindex 20
     * shows the tappable "more" footer, and one that returns 0 removes it.
     */
    private void updateFooter() {
        if (nextIndex == 0) {
            hideFooter();
        } else {
            addFooter();
            showFooterButton();
        }
    }

    /**
     * Disables the footer while a load-more is running, so a second tap cannot start another
     * SuggestMoreTask. showFooterButton enables it again when updateFooter runs on the result.
     */
    private void showFooterLoading() {
        if (footerView != null) {
            footerText.setVisibility(View.GONE);
            footerMoreLayout.setVisibility(View.VISIBLE);
            footerView.setEnabled(false);
        }
    }

    private void hideFooter() {
        if (footerView != null) {
            listView.removeFooterView(footerView);
        }
    }

    private void showFooterButton() {
        if (footerView != null) {
            footerText.setVisibility(View.VISIBLE);
            footerMoreLayout.setVisibility(View.GONE);
            footerView.setEnabled(true);
        }
    }

    private void initListeners() {
        titleBar.getBackBtn().setOnClickListener(this);
    }

    /**
     * Empties both lists and shows the loading view before the first-page request starts on a
     * worker thread.
     */
    private void loadData() {
        if (feedbackList == null) {
            feedbackList = new ArrayList<>();
        }
        feedbackList.clear();

        if (loadMoreList == null) {
            loadMoreList = new ArrayList<>();
        }
        loadMoreList.clear();

        loadingView.setVisibility(View.VISIBLE);

        ThreadUtil.execute(new SuggestRefreshTask());
    }

    @Override
    public void onClick(View v) {
        // The back button and the footer share this listener. The footer branch switches to the
        // loading state before the worker task starts.
        if (titleBar.getBackBtn() == v) {
            Navigator.finishWithSlideAnimation(this);
        } else if (footerView == v) {
            showFooterLoading();
            ThreadUtil.execute(new SuggestMoreTask());
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default back handling does not also run
        // after the slide-out finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Navigator.finishWithSlideAnimation(this);

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRefresh() {
        ThreadUtil.execute(new SuggestRefreshTask());
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Fetches the first page (startindex 0, reqnum 20). Gson turns the request map into JSON,
     * which StringUtils.xorEncode encodes into the post field next to the plain act, appid and
     * type fields. The stored cookie is sent only when a user record exists.
     */
    private class SuggestRefreshTask implements Runnable {

        @Override
        public void run() {
            Map<String, String> data = new HashMap<>();
            data.put("reqnum", "20");
            data.put("startindex", "0");
            data.put("mobileid", mobileId);
            String json = new Gson().toJson(data);
            String sendInfo = StringUtils.xorEncode(json);
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("act", "list");
            params.put("post", sendInfo);
            params.put("appid", appId);
            params.put("type", "my");

            LinkedHashMap<String, String> cookies = null;
            if (userInfo != null) {
                cookies = new LinkedHashMap<>();
                cookies.put("cookie", userInfo.getCookie());
            }

            RequestBuilder builder = ApiRequests.buildRequest();
            builder.setVersion("v4.9.6");
            builder.setVersionName(MyApplicationLike.versionName);
            builder.setUrl(AppConfig.FEEDBACK_URL);
            builder.setParams(params);
            builder.setCookies(cookies);

            OkHttpManager.postAsyncRaw(builder, new SimpleCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(Call call, int code, Object object) {
                    String data = object.toString();
                    // A body that is empty or starts like a URL, an HTML or XML page, "time out"
                    // or an errno prefix is reported as msgError without any attempt to parse it.
                    if (TextUtils.isEmpty(data) || data.startsWith("https://") || data.equals("time out") || data.startsWith("<html")
                            || data.startsWith("<html><META") || data.startsWith("<?xml") || data.startsWith("errno:")) {

                        handler.sendEmptyMessage(msgError);
                        return;
                    }
                    Gson gson = new Gson();
                    FeedbackInfo parsed;
                    // A parse exception and a null result from Gson both end as msgError.
                    try {
                        parsed = gson.fromJson(data, FeedbackInfo.class);
                    } catch (JsonParseException e) {
                        parsed = null;
                    }
                    if (parsed == null) {
                        handler.sendEmptyMessage(msgError);
                        return;
                    }
                    // Stored before the ret check, so SuggestMoreTask can read its cursor later.
                    // nextIndex and feedbackList are assigned before the message is sent, so
                    // handler reads exactly what this callback stored.
                    feedbackInfo = parsed;

                    if (feedbackInfo.getRet() == 200) {

                        nextIndex = feedbackInfo.getNextindex();
                        feedbackList = feedbackInfo.getList();

                        // A ret-200 answer with a missing or empty list shows the error view
                        // rather than an empty list.
                        if (feedbackList != null && feedbackList.size() > 0) {
                            handler.sendEmptyMessage(msgRefresh);
                        } else {
                            handler.sendEmptyMessage(msgError);
                        }

                    } else {

                        handler.sendEmptyMessage(msgError);
                    }
                }

                @Override
                public void onFailed(Call call, Exception e) {

                    handler.sendEmptyMessage(msgError);
                }

                @Override
                public void onFinish() {
                    // Stops the pull-to-refresh indicator, which onRefresh leaves running until
                    // this point.
                    listView.stopRefresh();
                }
            });
        }
    }

    /**
     * Fetches the next 10 items from the cursor saved in feedbackInfo. If there is no refresh
     * result yet, it reports no more items without sending a request.
     */
    class SuggestMoreTask implements Runnable {

        @Override
        public void run() {
            if (feedbackInfo == null) {
                handler.sendEmptyMessage(msgNoMore);
                return;
            }

            Map<String, String> data = new HashMap<>();
            data.put("reqnum", "10");
            // The previous load-more overwrote this cursor with the newest nextindex. For example,
            // a refresh returns 20, so the first tap asks from 20; a reply of 30 makes the next
            // tap ask from 30.
            data.put("startindex", feedbackInfo.getNextindex() + "");
            data.put("mobileid", mobileId);

            if (loadedOnce && nextIndex == 0) {
                handler.sendEmptyMessage(msgNoMore);
                return;
            }

            Gson gson = new Gson();
            String json = gson.toJson(data);
            String sendInfo = StringUtils.xorEncode(json);

            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("act", "list");
            params.put("post", sendInfo);
            params.put("appid", appId);
            params.put("type", "my");

            LinkedHashMap<String, String> cookies = null;
            if (userInfo != null) {
                cookies = new LinkedHashMap<>();
                cookies.put("cookie", userInfo.getCookie());
            }

            RequestBuilder builder = ApiRequests.buildRequest();
            builder.setVersion("v4.9.6");
            builder.setVersionName(MyApplicationLike.versionName);
            builder.setUrl(AppConfig.FEEDBACK_URL);
            builder.setParams(params);
            builder.setCookies(cookies);

            OkHttpManager.postAsyncRaw(builder, new SimpleCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Call call, int code, Object object) {
                    String result = object.toString();
                    // Only an empty body counts as a failed load with a retry hint. A non-200 or
                    // unreadable answer or a network failure is reported as no more items.
                    if (TextUtils.isEmpty(result)) {
                        handler.sendEmptyMessage(msgLoadFailed);
                    } else {
                        FeedbackInfo info;
                        try {
                            // Parses with the Gson instance created earlier in run, which this
                            // callback captures.
                            info = gson.fromJson(result, FeedbackInfo.class);
                        } catch (JsonParseException e) {
                            info = null;
                        }

                        if (info != null && info.getRet() == 200) {
                            loadedOnce = true;
                            // Reads the cursor this request was sent with. Only when it is
                            // non-zero is the new page taken, and the reply's nextindex then
                            // becomes both nextIndex and the stored cursor. For example, if the
                            // request was sent from 20 and the reply's nextindex is 0, the page is
                            // appended, the footer is removed, and a later call stops early
                            // through loadedOnce.
                            nextIndex = feedbackInfo.getNextindex();
                            if (nextIndex != 0) {
                                loadMoreList.clear();
                                loadMoreList = info.list;
                                nextIndex = info.getNextindex();
                                feedbackInfo.setNextindex(nextIndex);
                                handler.sendEmptyMessage(msgLoadMore);
                            } else {
                                handler.sendEmptyMessage(msgNoMore);
                            }
                        } else {
                            handler.sendEmptyMessage(msgNoMore);
                        }
                    }
                }

                @Override
                public void onFailed(Call call, Exception e) {
                    handler.sendEmptyMessage(msgNoMore);
                }

                @Override
                public void onFinish() {

                }
            });
        }

    }

    /**
     * Runs on the main looper, so every view and adapter change triggered by the worker callbacks
     * happens on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case msgError:
                    errorView.setErrorType(6);
                    loadingView.setVisibility(View.GONE);
                    break;

                case msgRefresh:
                    // Replaces the whole list with the first page, then updateFooter shows or
                    // removes the footer according to the new nextIndex.
                    adapter.replaceFeedbacks(feedbackList);
                    updateFooter();
                    loadingView.setVisibility(View.GONE);
                    errorView.setVisibility(View.GONE);
                    break;

                case msgLoadMore:
                    // Adds the fetched page after the existing rows instead of replacing them.
                    adapter.appendFeedbacks(loadMoreList);
                    updateFooter();
                    loadingView.setVisibility(View.GONE);
                    errorView.setVisibility(View.GONE);
                    break;

                case msgNoMore:
                    // The no-more and load-failed branches both call updateFooter. The footer,
                    // disabled by showFooterLoading, is then either enabled again or removed,
                    // depending on nextIndex.
                    Toast.makeText(getApplicationContext(), "没有更多评论", Toast.LENGTH_SHORT).show();
                    updateFooter();
                    break;

                case msgLoadFailed:
                    Toast.makeText(getApplicationContext(), "加载失败，请重试", Toast.LENGTH_SHORT).show();
                    updateFooter();
                    break;

                default:
                    break;
            }
        }

    };
}
