/*
 * Shows a feedback screen whose list view carries a header for writing and submitting a message
 * and a footer for paging through earlier messages fetched from AppConfig.FEEDBACK_URL. onCreate
 * reads the intent extras and the device id, wires the views, then runs LoadFeedbackTask. Footer
 * clicks run LoadMoreFeedbackTask and submit clicks run PostFeedbackTask, all handed to
 * ThreadUtil.execute. The network callbacks only write shared fields such as feedbackInfo,
 * topFeedbacks, moreFeedbacks and nextIndex, then post a numbered message to uiHandler, which
 * applies the results to the adapter, footer, dialog and keyboard on the main looper. Submitting
 * needs a saved UserInfo, or a login round trip that comes back through onActivityResult.
 */
package com.albenex.dex_second.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.albenex.dex_second.bean.secondex.PostMessage;
import com.albenex.dex_second.bean.secondex.UserInfo;
import com.albenex.dex_second.navigation.ClipboardUtil;
import com.albenex.dex_second.navigation.Navigator;
import com.albenex.dex_second.widget.CommTitle;
import com.albenex.net.ApiRequests;
import com.albenex.net.OkHttpManager;
import com.albenex.net.RequestBuilder;
import com.albenex.net.callback.SimpleCallback;
import com.albenex.util.AccountHelper;
import com.albenex.util.EventStatistics;
import com.albenex.util.NetworkUtils2;
import com.albenex.util.StringUtils;
import com.albenex.util.ThreadUtil;
import com.albenex.widget.CommErrorView;
import com.albenex.widget.CommLoading;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 意见反馈页面
 */
public class SuggestFragmentActivity extends BaseActivity {
    // 设备ID,用户提交意见反馈
    String mobileId = "";
    /**
     * Found in the list header by initHeader, so its click listener can only be attached after
     * that call; FeedbackClickHandler compares the clicked view against it by identity.
     */
    TextView submitButton = null;
    /**
     * Created at the end of initViews; shown by submitFeedback and dismissed by uiHandler on
     * messages 3 to 6 and by onStop.
     */
    ProgressDialog progressDialog = null;
    /**
     * Server paging cursor copied from FeedbackInfo.getNextindex(); footerLoadComplete treats 0 as
     * no further page and removes the footer, while any other value keeps the footer's load-more
     * text.
     */
    int nextIndex;
    /**
     * Set true after the first successful load-more response; together with nextIndex at 0 it lets
     * LoadMoreFeedbackTask stop before sending a request and report no more items.
     */
    boolean endReached = false;
    // QQ号
    private String qqNumber;
    /**反馈列表的头部*/
    // 意见内容输入框,内容上限，以及Listview
    private EditText contentInput;
    /**
     * Shows the remaining character count, counted down from 200 by the TextWatcher in initViews.
     */
    private TextView contentSizeText;
    private ListView feedbackList;
    /**
     * Last parsed list response. Its nextindex feeds the load-more request and its list receives
     * newly submitted items at index 0. It stays null until a first load succeeds, and while null,
     * load-more reports no more items.
     */
    private FeedbackInfo feedbackInfo;
    // 左边框UI
    private RelativeLayout leftUsLayout;
    // 右边框UI
    private RelativeLayout rightUsLayout;
    // QQ号UI
    private TextView usContentText;
    // 列表适配器
    private FeedbackAdapter feedbackAdapter;
    // 加载中
    private CommLoading loadingView;
    // 错误View
    private CommErrorView errorView;
    /**
     * Fetched again from the system service before each use rather than kept; onDestroy sets it to
     * null.
     */
    private InputMethodManager inputMethodManager;
    private CommTitle titleBar;
    private String title = "";// 标题
    /**
     * Sent as the appid parameter of both the list and the add requests.
     */
    String appId = "2";// 应用
    /**
     * Overwritten in onCreate with getPackageName(); PostFeedbackTask uses it to look up the
     * installed versionName.
     */
    String packageName = "com.albenex";
    /**
     * Rebuilt by every PostFeedbackTask run; the list tasks use their own local maps of the same
     * name instead.
     */
    Map<String, String> postParams = null;
    /**
     * First page from LoadFeedbackTask, replaced wholesale in the network callback and handed to
     * the adapter on message 1.
     */
    private ArrayList<FeedbackDetail> topFeedbacks = new ArrayList<FeedbackDetail>();
    /**
     * Latest extra page from LoadMoreFeedbackTask, appended to the adapter on message 2.
     */
    private ArrayList<FeedbackDetail> moreFeedbacks = new ArrayList<FeedbackDetail>();
    /**
     * One listener shared by the back button, the title's choose text and the submit button; it
     * has to exist before initTitle attaches it.
     */
    private FeedbackClickHandler clickHandler = null;
    //自定义footer
    private View footerView;
    /**
     * Loading indicator inside the footer; showFooterLoading and showFooterMore show either it or
     * footerText, never both.
     */
    private RelativeLayout footerMoreLayout = null;
    private TextView footerText;
    // 将消息和UI 主线程交互
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                errorView.setErrorType(1);
                hideLoading();
                // Posts message 8 after 500 ms, which hides the keyboard if contentInput still
                // exists.
                uiHandler.sendEmptyMessageDelayed(8, 500);
            } else if (msg.what == 1) {
                // Replaces the adapter contents with the first page; footerLoadComplete then keeps
                // or removes the footer based on the nextIndex taken from the same response.
                feedbackAdapter.replaceFeedbacks(topFeedbacks);
                footerLoadComplete();// footer loading finish
                hideLoading();
                hideErrorView();
                // After 200 ms, message 7 focuses the input and forces the soft keyboard up, so a
                // successful first load leaves the cursor in the text box.
                uiHandler.sendEmptyMessageDelayed(7, 200);
            } else if (msg.what == 2) {// 获得更多意见反馈评论列表
                // Appends rather than replaces, so rows from earlier pages stay in the list.
                feedbackAdapter.appendFeedbacks(moreFeedbacks);
                footerLoadComplete();// footer loading finish
                hideLoading();
                hideErrorView();
            } else if (msg.what == 3) {// 没有更多评论
                Toast.makeText(getApplicationContext(), "没有更多评论", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                // Re-enables the footer or removes it; without this call, a load-more that found
                // nothing would leave the footer disabled in its loading state.
                footerLoadComplete();
            } else if (msg.what == 4) {// 评论请求失败
                Toast.makeText(getApplicationContext(), "",
                        Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                footerLoadComplete();
            } else if (msg.what == 5) {// 提交成功
                // The list PostFeedbackTask built, with the new item at index 0; setFeedbacks
                // followed by notifyDataSetChanged redraws the rows from it.
                ArrayList<FeedbackDetail> feedbackData = (ArrayList<FeedbackDetail>) msg.obj;
                feedbackAdapter.setFeedbacks(feedbackData);
                feedbackAdapter.notifyDataSetChanged();
                footerLoadComplete();
                Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
                // contentInput is null after onDestroy, so a success message that arrives late
                // skips clearing the text.
                if (contentInput != null && contentInput.getText() != null) {
                    contentInput.getText().clear(); // 清空
                }
                progressDialog.dismiss();
            } else if (msg.what == 6) {// 提交失败
                // The server's message text when the reply parsed; otherwise obj was never set and
                // is null.
                String msgG = (String) msg.obj;
                Toast.makeText(getApplicationContext(), ""+msgG, Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            } else if(msg.what==7){ // 指定EditText获得焦点
                if(contentInput!=null){
                    contentInput.requestFocus();
                    // 弹出软键盘
                    inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.showSoftInput(contentInput,InputMethodManager.SHOW_FORCED);
                    }
                }
            }
            else if (msg.what == 8) {
                // Posted by message 0; the window token comes from contentInput, so nothing
                // happens once onDestroy has cleared it.
                if (contentInput != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(contentInput.getWindowToken(),0);
                    }
                }
                System.out.println("now on msg.what == 8");
            }
        }
    };
    // 监听加载更多的回调
    private View.OnClickListener footerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Moves focus off the input, then disables the footer through showFooterLoading so
            // further taps start no second request until footerLoadComplete re-enables it.
            feedbackList.requestFocus();
            showFooterLoading();
            ThreadUtil.execute(new LoadMoreFeedbackTask());

        }
    };

    /**
     * Order matters: mobileId must be set before any task reads it, showQqNumber needs
     * usContentText from initHeader inside initViews, and the first load starts last, once the
     * adapter and footer exist for uiHandler to update.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.ys_activity_suggestion);
        // May be null when the extra is absent; PostFeedbackTask adds it in front of the text only
        // when it is non-null.
        title = getIntent().getStringExtra("title");
        packageName = getPackageName();
        // ANDROID_ID is read through Settings.System.getString with the Secure key name; the value
        // becomes the mobileid parameter of every request.
        mobileId = android.provider.Settings.System.getString(
                getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        readQqNumber();
        initViews();
        showQqNumber();
        // 获得意见反馈列表
        ThreadUtil.execute(new LoadFeedbackTask());
    }

    private void readQqNumber() {
        qqNumber = getIntent().getStringExtra("qq");
    }

    /**
     * The header and footer are added before setAdapter, which older ListView versions require.
     * clickHandler is created before initTitle because initTitle attaches it, and initHeader must
     * run before listeners go on contentInput, leftUsLayout, rightUsLayout and submitButton.
     */
    private void initViews() {
        loadingView = (CommLoading) findViewById(R.id.rl_loading_nodata);
        errorView = (CommErrorView) this.findViewById(R.id.feedback_errorview);
        feedbackAdapter = new FeedbackAdapter(this);
        feedbackList = (ListView) this.findViewById(R.id.lv_feedback);
        clickHandler = new FeedbackClickHandler();
        initTitle();
        // 获取自定义的View
        initFooter();
        initHeader();
        addFooter();
        feedbackList.setAdapter(feedbackAdapter);
        // 显示加载中
        showLoading();
        initRightUsListener();

        // Opens AppConfig.COIN_HELP_URL through Navigator only when a network is connected;
        // otherwise it shows a toast and stays on this screen.
        leftUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils2.isNetworkConnected(SuggestFragmentActivity.this)) {
                    Toast.makeText(SuggestFragmentActivity.this, "", Toast.LENGTH_SHORT).show();
                    return;
                }
                Navigator.openWebPage(SuggestFragmentActivity.this, AppConfig.COIN_HELP_URL);
            }
        });
        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows 200 minus the current length: 37 typed characters show 163, and an empty
                // field shows 200.
                int size = 0;
                if (!TextUtils.isEmpty(s)) {
                    size = 200 - s.length();
                } else {
                    size = 200;
                }
                contentSizeText.setText(String.valueOf(size));
            }
        });
        submitButton.setOnClickListener(clickHandler);
        errorView.setOnRetryListener(retryListener);
        // 提交的对话框
        progressDialog = new ProgressDialog(SuggestFragmentActivity.this);
        progressDialog.setTitle("");
        progressDialog.setMessage("正在提交，请稍后...");
    }

    /**
     * Sets the title from a string resource, turns the choose text into a visible label with no
     * drawables, and routes both it and the back button to clickHandler.
     */
    private void initTitle() {
        titleBar = (CommTitle) findViewById(R.id.suggestion_commtitle);
        titleBar.setTitle(R.string.center_item_suggestion);
        titleBar.getChooseTv().setText("");
        titleBar.getChooseTv().setCompoundDrawables(null, null, null, null);
        titleBar.getChooseTv().setVisibility(View.VISIBLE);
        titleBar.getBackBtn().setOnClickListener(clickHandler);
        titleBar.getChooseTv().setOnClickListener(clickHandler);
    }

    /**
     * Inflates the header with no parent and pulls every input and contact view from it, so those
     * fields stay null until this runs; as a list header it scrolls together with the feedback
     * rows.
     */
    private void initHeader() {
// 反馈列表的头部View
        LinearLayout headerLayout = (LinearLayout) View.inflate(this, R.layout.ys_feedback_list_header, null);
        contentInput = (EditText) headerLayout.findViewById(R.id.et_feedback_content);
        contentSizeText = (TextView) headerLayout.findViewById(R.id.tv_content_size);
        leftUsLayout = (RelativeLayout) headerLayout.findViewById(R.id.fb_header_left_us);
        rightUsLayout = (RelativeLayout) headerLayout.findViewById(R.id.fb_header_right_us);
        usContentText = (TextView) headerLayout.findViewById(R.id.fb_header_us_right_content);
        submitButton = (TextView) headerLayout.findViewById(R.id.tv_commit_suggestion);
        feedbackList.addHeaderView(headerLayout);
    }

    // 加载反馈列表
    class LoadFeedbackTask implements Runnable {
        /**
         * Requests the first 20 items from index 0. A JSON map of reqnum, startindex and mobileid
         * is encoded by StringUtils.encode and sent as post, next to act=list and appid, in an
         * insertion-ordered map.
         */
        @Override
        public void run() {
            Map<String, String> postParams = new HashMap<String, String>();
            postParams.put("reqnum", "20");
            postParams.put("startindex", "" + 0);
            postParams.put("mobileid", mobileId);
            Gson gson = new Gson();
            String jsonParameter = StringUtils.encode(gson.toJson(postParams));
            LinkedHashMap<String, String> postParamsFinal = new LinkedHashMap<>();
            postParamsFinal.put("act", "list");
            postParamsFinal.put("post", jsonParameter);
            postParamsFinal.put("appid", appId);
            RequestBuilder request = ApiRequests.buildRequest();
            request.setTag("");
            request.setVersionName(MyApplicationLike.versionName);
            request.setUrl(AppConfig.FEEDBACK_URL);
            request.setParams(postParamsFinal);
            // Each outcome ends in one message: 1 when a reply parses with ret 200, after
            // topFeedbacks and nextIndex are updated, and 0 in every other case, a transport
            // failure included.
            OkHttpManager.postAsyncRaw(request, new SimpleCallback() {
                @Override
                public void onSuccess(Call call, int responseCode, Object responseBody) {
                    String response = responseBody.toString();

                    if (TextUtils.isEmpty(response)) {
                        uiHandler.sendEmptyMessage(0);
                    } else if (response.startsWith("https://") || response.equals("time out") || response.startsWith("<html") || response.startsWith("<html><META") || response.startsWith("<?xml") || response.startsWith("errno:")) {
                        uiHandler.sendEmptyMessage(0);
                    } else {
                        Gson gson = new Gson();
                        try {
                            // A malformed body is caught and handled like a missing one, ending in
                            // message 0.
                            feedbackInfo = gson.fromJson(response, FeedbackInfo.class);
                        } catch (JsonParseException e) {
                            feedbackInfo = null;
                        }
                        if (feedbackInfo != null && feedbackInfo.getRet() == 200) {
                            // uiHandler reads nextIndex and topFeedbacks later, so message 1 must
                            // be sent only after both assignments.
                            nextIndex = feedbackInfo.getNextindex();
                            topFeedbacks = feedbackInfo.getList();
                            uiHandler.sendEmptyMessage(1);
                        } else {
                            uiHandler.sendEmptyMessage(0);
                        }
                    }
                }

                @Override
                public void onFailed(Call call, Exception e) {
                    uiHandler.sendEmptyMessage(0);
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {

                }
            });
        }
    }

    class LoadMoreFeedbackTask implements Runnable {
        /**
         * Requests 10 items starting at the nextindex stored in feedbackInfo. With no first page
         * it reports message 3 at once; after a successful load-more that left nextIndex at 0, it
         * also stops before sending anything.
         */
        @Override
        public void run() {
            if (feedbackInfo == null) {
                uiHandler.sendEmptyMessage(3);
                return;
            }
            Map<String, String> postParams = new HashMap<String, String>();
            postParams.put("reqnum", "10");
            // For example, a first page that returned nextindex 20 makes this request start at 20.
            postParams.put("startindex", "" + feedbackInfo.getNextindex());
            postParams.put("mobileid", mobileId);
            // 已经加载过更多且没有下一页
            if (endReached && nextIndex == 0) {
                uiHandler.sendEmptyMessage(3);
                return;
            }
            Gson gson = new Gson();
            String jsonParameter = StringUtils.encode(gson.toJson(postParams));
            LinkedHashMap<String, String> postParamsFinal = new LinkedHashMap<>();
            postParamsFinal.put("act", "list");
            postParamsFinal.put("post", jsonParameter);
            postParamsFinal.put("appid", appId);
            RequestBuilder request = ApiRequests.buildRequest();
            request.setTag("");
            request.setVersionName(MyApplicationLike.versionName);
            request.setUrl(AppConfig.FEEDBACK_URL);
            request.setParams(postParamsFinal);
            OkHttpManager.postAsyncRaw(request, new SimpleCallback() {
                @Override
                public void onSuccess(Call call, int responseCode, Object responseBody) {
                    String response = responseBody.toString();
                    // An empty body becomes message 4, which shows a toast and restores the
                    // footer.
                    if (TextUtils.isEmpty(response)) {
                        uiHandler.sendEmptyMessage(4);
                    } else {
                        FeedbackInfo moreInfo;
                        try {
                            // Reuses the Gson created in the enclosing run method.
                            moreInfo = gson.fromJson(response, FeedbackInfo.class);
                        } catch (JsonParseException e) {
                            moreInfo = null;
                        }
                        if (moreInfo != null && moreInfo.getRet() == 200) {
                            // Marks that a load-more has completed, which enables the early exit
                            // above once nextIndex reaches 0.
                            endReached = true;
                            // Reads the cursor stored before this response, so the check below
                            // asks whether this page was requested from a non-zero index; the new
                            // cursor is applied only inside that branch.
                            nextIndex = feedbackInfo.getNextindex();
                            if (nextIndex != 0) {
                                moreFeedbacks.clear();
                                moreFeedbacks = moreInfo.list;
                                // Copies the new cursor into both nextIndex and feedbackInfo so
                                // the next tap starts there and footerLoadComplete removes the
                                // footer at 0. For example, a request from 20 that returns
                                // nextindex 30 moves both to 30; one that returns 0 ends paging.
                                nextIndex = moreInfo.getNextindex();
                                feedbackInfo.setNextindex(nextIndex);
                                uiHandler.sendEmptyMessage(2);
                            } else {
                                uiHandler.sendEmptyMessage(3);
                            }
                        } else {
                            // A body that fails to parse or carries another ret code is shown as
                            // no more items, as is a transport failure below.
                            uiHandler.sendEmptyMessage(3);
                        }
                    }
                }

                @Override
                public void onFailed(Call call, Exception e) {
                    uiHandler.sendEmptyMessage(3);
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {

                }
            });
        }
    }

    /**
     * Inflates the footer once; addFooter and removeFooter later add and remove this same view
     * instance, and a click anywhere on it goes to footerClickListener.
     */
    private void initFooter() {
        footerView = LayoutInflater.from(this).inflate(R.layout.ys_feedback_list_footer, null);
        footerText = (TextView) footerView.findViewById(R.id.ys_suggest_footer_tv);
        footerMoreLayout = (RelativeLayout) footerView.findViewById(R.id.ys_suggest_footer_more_rlyt);
        footerView.setOnClickListener(footerClickListener);
    }

    private void addFooter() {
        // Removing first keeps the footer from being attached twice if addFooter runs again.
        feedbackList.removeFooterView(footerView);
        feedbackList.addFooterView(footerView);
    }

    private void removeFooter() {
        if (footerView != null) {
            feedbackList.removeFooterView(footerView);
        }
    }

    /**
     * Hides the text, shows the loading layout and disables the footer so its click listener
     * cannot fire while a page is loading.
     */
    private void showFooterLoading() {
        if (footerView != null) {
            // 显示footer的加载中状态
            footerText.setVisibility(View.GONE);
            footerMoreLayout.setVisibility(View.VISIBLE);
            footerView.setEnabled(false);
        }
    }

    private void showFooterMore() {
        if (footerView != null) {
            footerText.setVisibility(View.VISIBLE);
            footerMoreLayout.setVisibility(View.GONE);
            footerView.setEnabled(true);
        }
    }

    /**
     * Called after load outcomes; nextIndex 0 means the server has no further page, so the footer
     * is removed instead of being re-enabled.
     */
    private void footerLoadComplete() {
        Log.w("info", "-->>> footerLoadComplete <<<--");
        if (nextIndex == 0) {
            removeFooter();
        } else {
            showFooterMore();
        }
    }

    // 设置右边框的监听
    private void initRightUsListener() {
        rightUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigator.tryOpen is tried first, and when it returns true nothing else happens.
                // Otherwise the text in usContentText, set from qqNumber by showQqNumber, is
                // copied to the clipboard unless it is empty.
                String c = usContentText.getText().toString();
                if (Navigator.tryOpen(SuggestFragmentActivity.this, "")) {
                    return;
                }
                if (TextUtils.isEmpty(c)) {
                    return;
                }
                ClipboardUtil.copyText(getApplicationContext(), c);
                Toast.makeText(getApplicationContext(), "已成功复制：" + c,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    class PostFeedbackTask implements Runnable {
        private String contact = null;
        /**
         * Session cookie from UserInfo, or null; it goes out as a request header only when
         * non-empty.
         */
        private String cookie;
        PostFeedbackTask(String cookie) {
            this.cookie = cookie;
        }
        @Override
        public void run() {
            try {
                postParams = new HashMap<String, String>();
                // Reads the untrimmed text at run time, which can differ from the trimmed text
                // that FeedbackClickHandler checked.
                String feedback = contentInput.getText().toString();
                if (title != null) {
                    // A non-null title goes in front, followed by ')': title Help and text Crash
                    // give Help)Crash, and this combined string is also what the new list row
                    // shows.
                    feedback = "" + title + ")" + feedback;
                }
                postParams.put("feedback", feedback);
                try {
                    // Looked up through the package manager for packageName; a missing package
                    // throws into the catch below, and then no request is sent.
                    String versionName = getPackageManager().getPackageInfo(packageName, 0).versionName;
                    String systemVersion = android.os.Build.VERSION.RELEASE;
                    if (systemVersion == null) {
                        systemVersion = "";
                    }
                    postParams.put("", versionName);// 软件版本
                    postParams.put("", systemVersion);
                    postParams.put("brand", android.os.Build.BRAND);
                    postParams.put("mobileid", mobileId);
                    postParams.put("model", android.os.Build.MODEL);
                    postParams.put("operator", NetworkUtils2.getOperatorName(SuggestFragmentActivity.this));
                    if (contact != null) {
                        postParams.put("contact", contact);
                    }
                    if (NetworkUtils2.isMobileNetwork(SuggestFragmentActivity.this)) {
                        postParams.put("network", "");
                    } else if (NetworkUtils2.isWifi(SuggestFragmentActivity.this)) {
                        postParams.put("network", "wifi");
                    } else {
                        postParams.put("network", "");
                    }
                    Gson gson = new Gson();
                    // The parameter map is serialized to JSON, encoded by StringUtils.encode and
                    // sent as post together with act=add and appid.
                    String jsonParameter = StringUtils.encode(gson.toJson(postParams));
                    RequestBuilder request = ApiRequests.buildRequest();
                    request.setTag("");
                    request.setVersionName(MyApplicationLike.versionName);
                    request.setUrl(AppConfig.FEEDBACK_URL);
                    LinkedHashMap<String, String> urlParams = new LinkedHashMap<>();
                    urlParams.put("act", "add");
                    urlParams.put("appid", appId);
                    urlParams.put("post", jsonParameter);
                    request.setParams(urlParams);
                    // Without a cookie the request still goes out, only without the header, and an
                    // error line is logged.
                    if (!TextUtils.isEmpty(cookie)) {
                        LinkedHashMap<String, String> hearderParams = new LinkedHashMap<>();
                        hearderParams.put("cookie", cookie);
                        request.setHeaders(hearderParams);
                    } else {
                        Log.e("info", "post no cookie..");
                    }
                    // Copied into a local so the anonymous callback can capture the exact text
                    // that was sent.
                    String content = feedback;
                    OkHttpManager.postAsyncRaw(request, new SimpleCallback() {
                        @Override
                        public void onSuccess(Call call, int responseCode, Object responseBody) {
                            if (responseBody != null) {
                                String response = responseBody.toString();
                                PostMessage postMessage = gson.fromJson(response, PostMessage.class);
                                // On ret 200 the new row is built locally from the server's area
                                // and username, the sent text and the device's current time,
                                // without reloading the list.
                                if (postMessage != null && postMessage.getRet() == 200) {
                                    FeedbackDetail newFeed = new FeedbackDetail();
                                    newFeed.setArea(postMessage.getArea());
                                    newFeed.setFeedback(content);
                                    newFeed.setUsername(postMessage.getUsername());
                                    Calendar calendar = Calendar.getInstance();
                                    // Formats the time as year-month-day hour:minute:second
                                    // through padTwoDigits; Calendar.MONTH counts from zero, so
                                    // March (2) becomes 3 and then 03.
                                    newFeed.setFeedback_time(padTwoDigits(calendar.get(Calendar.YEAR)) + "-"
                                            + padTwoDigits(calendar.get(Calendar.MONTH) + 1) + "-"
                                            + padTwoDigits(calendar.get(Calendar.DAY_OF_MONTH)) + " "
                                            + padTwoDigits(calendar.get(Calendar.HOUR_OF_DAY)) + ":"
                                            + padTwoDigits(calendar.get(Calendar.MINUTE)) + ":"
                                            + padTwoDigits(calendar.get(Calendar.SECOND)));
                                    // Creates feedbackInfo and its list when no first load has
                                    // succeeded, so a first submission can still be shown.
                                    if (feedbackInfo == null) {
                                        feedbackInfo = new FeedbackInfo();
                                    }
                                    if (feedbackInfo.list == null) {
                                        feedbackInfo.list = new ArrayList<FeedbackDetail>();
                                    }
                                    // Inserting at index 0 puts the new item first; this same list
                                    // object is sent in message 5 and set on the adapter.
                                    feedbackInfo.list.add(0, newFeed);
                                    android.os.Message msg = new android.os.Message();
                                    msg.what = 5;
                                    msg.obj = feedbackInfo.list;
                                    uiHandler.sendMessage(msg);
                                } else {
                                    // Replies without ret 200 become message 6, carrying the
                                    // server's msg text when the reply parsed.
                                    android.os.Message msg2 = new android.os.Message();
                                    msg2.what = 6;
                                    if (postMessage != null) {
                                        msg2.obj = postMessage.getMsg();
                                    }
                                    uiHandler.sendMessage(msg2);
                                }
                            } else {
                                uiHandler.sendEmptyMessage(6);
                            }
                        }

                        @Override
                        public void onFailed(Call call, Exception e) {
                            uiHandler.sendEmptyMessage(6);
                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onFinish() {

                        }
                    });
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } catch (Exception localException1) {
            }
        }
    }

    class FeedbackClickHandler implements View.OnClickListener {
        /**
         * Dispatches by comparing the clicked view with the back button, the choose text and the
         * submit button. Each branch hides the keyboard first; back finishes through Navigator,
         * choose opens MySuggestFragmentActivity, and submit checks the input before sending.
         */
        @Override
        public void onClick(View v) {
            if (v == titleBar.getBackBtn()) {
                inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (inputMethodManager != null && inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(contentInput.getWindowToken(), 0);
                }
                Navigator.finishActivity(SuggestFragmentActivity.this);
            } else if (v == titleBar.getChooseTv()) {
                inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (inputMethodManager != null && inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(contentInput.getWindowToken(), 0);
                }
                Intent intent = new Intent(getApplicationContext(),
                        MySuggestFragmentActivity.class);
                startActivity(intent);
            } else if (v == submitButton) {
                // Checks in order: network, then non-empty trimmed text, then at least 3
                // characters; for example "  ab " trims to "ab" and is rejected.
                if (!NetworkUtils2.isNetworkAvailable(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
                    return;
                }
                String feedbackContent = contentInput.getText().toString().trim();
                if (TextUtils.isEmpty(feedbackContent)) {
                    Toast.makeText(getApplicationContext(), "请输入您要留言的内容！",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (feedbackContent.length() < 3) {
                    Toast.makeText(getApplicationContext(), "请输入最少3个字的留言内容！",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && imm.isActive()) {
                    imm.hideSoftInputFromWindow(contentInput.getWindowToken(), 0);
                }
                // A stored UserInfo means its cookie is used at once; otherwise
                // AccountHelper.startLogin runs, and submitting resumes in onActivityResult.
                UserInfo userInfo = UserInfoDao.getInstance(SuggestFragmentActivity.this).queryUserInfo();
                if (userInfo == null) {
                    AccountHelper.startLogin(SuggestFragmentActivity.this);
                } else {
                    submitFeedback(userInfo.getCookie());
                }
            }
        }
    }

    // 提交意见反馈，cookie 可为空
    private void submitFeedback(String cookie) {
        // Checks the network again because onActivityResult also reaches this method. It then
        // shows the dialog that uiHandler dismisses on message 5 or 6, hides the keyboard and
        // hands PostFeedbackTask to ThreadUtil.execute.
        if (!NetworkUtils2.isNetworkAvailable(this)) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            return;
        }
        progressDialog.show();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(contentInput.getWindowToken(), 0);
        }
        ThreadUtil.execute(new PostFeedbackTask(cookie));
    }

    /**
     * Adds one leading zero to single-digit values: 7 gives 07 and 12 stays 12; values with three
     * or more digits, such as a year, pass through unchanged.
     */
    private String padTwoDigits(int ms) {
        String sms = "";
        try {
            sms = String.valueOf(ms);
            if (sms.length() == 1) {
                sms = "0" + String.valueOf(sms);
            }
        } catch (Exception e) {
        }
        return sms;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Takes over the back key: it hides the keyboard and finishes through Navigator, and
        // returning true stops the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (inputMethodManager != null && inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(contentInput.getWindowToken(), 0);
            }
            Navigator.finishActivity(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        // Hides the keyboard while contentInput still has a window token, then clears
        // contentInput; the null checks in messages 5, 7 and 8 rely on this for messages delivered
        // afterwards.
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(contentInput.getWindowToken(), 0);
        }
        inputMethodManager = null;
        contentInput = null;
        super.onDestroy();
    }

    /**
     * Reruns the first-page load from index 0 only when a network is available, replacing the
     * error view with the loading view first.
     */
    private CommErrorView.OnRetryListener retryListener = new CommErrorView.OnRetryListener() {
        @Override
        public void onRetry() {
            if (!NetworkUtils2.isNetworkAvailable(SuggestFragmentActivity.this)) {
                Toast.makeText(SuggestFragmentActivity.this, "",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            hideErrorView();
            showLoading();
            ThreadUtil.execute(new LoadFeedbackTask());
        }
    };

    private void hideErrorView() {
        errorView.setVisibility(View.GONE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses the submit dialog once the screen is no longer visible; a reply arriving later
        // still posts message 5 or 6.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Moves focus from the input to the list before reporting the pause to EventStatistics,
        // which onResume matches with reportResume.
        feedbackList.requestFocus();
        EventStatistics.reportPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventStatistics.reportResume(this);
    }

    private void showQqNumber() {
        // Leaves the text view's existing text in place when no qq extra was passed.
        if (!TextUtils.isEmpty(qqNumber)) {
            usContentText.setText(qqNumber);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only request code 234: result 1234 submits without a cookie and 2345 submits
        // with the saved account's cookie, and any other result does nothing.
        if (requestCode == 234 && resultCode == 1234) {
            submitWithoutLogin();
        } else if (requestCode == 234 && resultCode == 2345) {
            submitWithLogin();
        }
    }

    /**
     * 不带cookie提交反馈
     */
    private void submitWithoutLogin() {
        // Passes null so PostFeedbackTask sends no cookie header.
        submitFeedback(null);
    }

    /**
     * 使用已保存账号的cookie提交反馈
     */
    private void submitWithLogin() {
        // Looks the account up again after login; if none is stored, nothing is submitted.
        UserInfo userInfo = UserInfoDao.getInstance(SuggestFragmentActivity.this).queryUserInfo();
        if (userInfo != null) {
            Log.e("login_feed", userInfo.toString());
            submitFeedback(userInfo.getCookie());
        }
    }
}
