/*
 * Shows a channel's filtered video list, built either from a deep-link Uri carrying URL-encoded
 * JSON or from a parcelled FilterItemEntity in the extras. Start-up parses the intent into the
 * shared filterItem, channel, typeName and isShortVideo, binds views and listeners, then requests
 * the filter tabs. The network callback posts result codes to a main-looper handler, which on
 * success creates a long- or short-video fragment and hands it filterItem. Later sort changes and
 * new intents change that same filterItem and push it to the existing fragment through setFilter
 * instead of reloading. Short-video fragments report their total back through CountListener, and
 * page analytics are keyed by channel.
 */
package com.albenex.dex_second.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.activity.MyApplicationLike;
import com.albenex.base.BaseActivity;
import com.albenex.bean.FilterItemEntity;
import com.albenex.bean.FilterTabEntity;
import com.albenex.config.ContentType;
import com.albenex.dex_second.channel.BaseChannelFragment;
import com.albenex.dex_second.channel.ChannelFilterFragment;
import com.albenex.dex_second.channel.ChannelFilterShortFragment;
import com.albenex.dex_second.bean.template.HotCateEntity;
import com.albenex.dex_second.navigation.Navigator;
import com.albenex.dex_second.widget.CommTitle;
import com.albenex.net.ApiRequests;
import com.albenex.net.callback.SimpleCallback;
import com.albenex.util.EventStatistics;
import com.albenex.util.Logger;
import com.albenex.util.NetworkUtils2;
import com.albenex.widget.CommErrorView;
import com.albenex.widget.CommLoading;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import okhttp3.Call;

/**
 * 频道筛选页
 */
public class ChannelFilterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 过滤信息
     */
    public static final String KEY_FILTER_INFO_LONG = "key_filter_info_long";
    /**
     * Argument keys for the content fragment: the filter item, type name and channel are set for
     * every fragment, while KEY_FILTER_INFO_SHORT carries the short-video list only for
     * short-video channels.
     */
    public static final String KEY_FILTER_ITEM_ENTITY = "key_filter_item_entity";

    public static final String KEY_FILTER_INFO_SHORT = "key_filter_info_short";
    public static final String KEY_FILTER_TYPE_NAME = "key_filter_type_name";
    public static final String KEY_FILTER_CHANNEL_NAME = "key_filter_channel_name";
    /**
     * Channel and title name come from parseIntent; isShortVideo decides which fragment is built,
     * whether the score sort shows and whether the count view appears.
     */
    private String channel = null;
    private String typeName = null;
    private boolean isShortVideo = false;

    private RadioGroup sortGroup = null;
    private RadioButton timeButton = null;
    private RadioButton hotButton = null;
    private RadioButton scoreButton = null;

    private TextView filterButton = null;
    private TextView countView = null;

    private CommTitle titleBar = null;
    private CommErrorView errorView = null;
    private CommLoading loadingView = null;

    private ApiRequests filterRequest = new ApiRequests();
    /**
     * Stays null until the first successful tab load, so sort changes and new intents before then
     * reach no fragment.
     */
    private BaseChannelFragment contentFragment = null;

    /**
     * Set only by showFilterInfo; onClick treats a non-null value as proof that tabs loaded before
     * opening the filter screen.
     */
    private FilterTabEntity.InfoEntity info = null;

    /**
     * Shared, mutable filter state: parseIntent, restoreOrder and the sort listener write into it,
     * and the same object is passed to the fragment and to the filter screen.
     */
    private FilterItemEntity filterItem = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ys_channel_layout);

        Log.w("info", "--- onCreate ---");
        init();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.w("info", "--- onNewIntent ---");
        // setIntent must come first because parseIntent reads getIntent(); without it the previous
        // intent would be parsed again.
        setIntent(intent);
        // 解析数据
        parseIntent();

        // A new intent does not reload the tabs or rebuild the views; only the button label and
        // the fragment's filter are refreshed.
        updateFilterButton();

        //重新设置过滤项
        if (contentFragment != null) {
            contentFragment.setFilter(filterItem);
        }
    }

    private void init() {
        // Order matters: parsing sets the isShortVideo and filterItem that bindViews uses, and
        // listeners are bound after restoreOrder so its initial RadioGroup.check does not fire
        // orderListener.
        parseIntent();

        findViews();

        bindViews();

        bindListeners();

        loadData();
    }

    /**
     * A data Uri takes precedence over extras. The data path sets isShortVideo from whether the
     * channel equals TYPE_SHORT_VIDEO, and the extras path from whether it contains "shortvideo".
     */
    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // 数据
            Uri data = intent.getData();
            if (data != null) {
                // parseFilterInfo replaces filterItem and, when the JSON parses, also sets channel
                // and typeName.
                parseFilterInfo(data.getQueryParameter("filterInfo"));
                // On this path the short-video test is exact equality with TYPE_SHORT_VIDEO; if
                // the JSON failed to parse, channel keeps its earlier value.
                isShortVideo = ContentType.TYPE_SHORT_VIDEO.equals(channel);
            } else {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // When the bundle lacks "channleData", filterItem ends up null and is replaced
                    // below with an empty entity, leaving channel and typeName as they were.
                    filterItem = bundle.getParcelable("channleData");
                }

                if (filterItem != null) {
                    channel = filterItem.getChannel();
                    typeName = filterItem.getName();
                } else
                    filterItem = new FilterItemEntity();

                // On this path any channel containing "shortvideo" counts as short video; a null
                // channel leaves isShortVideo unchanged.
                if (channel != null)
                    isShortVideo = channel.contains("shortvideo");
            }
        }
    }

    private void findViews() {
        titleBar = (CommTitle) findViewById(R.id.channel_filter_commtitle);
        titleBar.showRightBtn();

        loadingView = (CommLoading) findViewById(R.id.channel_filter_commloading);
        errorView = (CommErrorView) findViewById(R.id.channel_filter_errorpage);

        sortGroup = (RadioGroup) findViewById(R.id.channel_filter_radiogroup);
        timeButton = (RadioButton) findViewById(R.id.channel_filter_time);
        hotButton = (RadioButton) findViewById(R.id.channel_filter_hot);
        scoreButton = (RadioButton) findViewById(R.id.channel_filter_score);

        filterButton = (TextView) findViewById(R.id.channel_filter_filter);
        countView = (TextView) findViewById(R.id.channel_filter_svtotalview);
    }

    private void bindViews() {
        if (isShortVideo) {
            countView.setVisibility(View.VISIBLE);
            // Short-video channels start with the filter button hidden and no score sort; the
            // count view starts empty and disabled and is filled later by countListener.
            filterButton.setVisibility(View.INVISIBLE);
            scoreButton.setVisibility(View.GONE);

            countView.setText("");
            countView.setEnabled(false);
        } else {
            countView.setVisibility(View.GONE);
        }

        titleBar.setTitle(typeName);
        titleBar.setRightImg(R.drawable.ys_ic_search);

        updateFilterButton();

        restoreOrder();
    }

    private void bindListeners() {
        titleBar.getBackBtn().setOnClickListener(this);
        titleBar.getRightBtn().setOnClickListener(this);
        titleBar.getLeftBtn().setOnClickListener(this);
        errorView.setOnRetryListener(retryListener);
        sortGroup.setOnCheckedChangeListener(orderListener);
        filterButton.setOnClickListener(this);
    }

    private RadioGroup.OnCheckedChangeListener orderListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // time hot score
            String order = orderValueFor(checkedId);
            if (contentFragment != null) {
                filterItem.setOriderBy(order);
                contentFragment.setFilter(filterItem);
            }
        }

        @NonNull
        private String orderValueFor(int checkedId) {
            // An unrecognised id falls back to "hot" with no statistics event.
            String order = "hot";
            if (checkedId == timeButton.getId()) {
                order = "time";
                EventStatistics.reportFilterOrderClick(ChannelFilterActivity.this, "最新");
            } else if (checkedId == hotButton.getId()) {
                order = "hot";
                EventStatistics.reportFilterOrderClick(ChannelFilterActivity.this, "热门");
            } else if (checkedId == scoreButton.getId()) {
                order = "score";
                EventStatistics.reportFilterOrderClick(ChannelFilterActivity.this, "评分");
            }
            return order;
        }
    };

    private CommErrorView.OnRetryListener retryListener = new CommErrorView.OnRetryListener() {
        @Override
        public void onRetry() {
            retryLoad();
        }
    };

    private void showFilterInfo(FilterTabEntity.InfoEntity info) {
        this.info = info;
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_FILTER_ITEM_ENTITY, filterItem);
        bundle.putString(KEY_FILTER_TYPE_NAME, typeName);
        bundle.putString(KEY_FILTER_CHANNEL_NAME, channel);
        // The server's is_filter flag sets the filter button for long and short channels alike,
        // overriding the hidden state from bindViews.
        boolean isFilter = info.is_filter();
        // 控制筛选按钮显隐
        filterButton.setVisibility(isFilter ? View.VISIBLE : View.INVISIBLE);
        if (!isShortVideo) {
            contentFragment = new ChannelFilterFragment();
        } else {
            contentFragment = new ChannelFilterShortFragment();
            // The short-video list is cast to a raw ArrayList so it can be stored as a
            // Serializable argument.
            if (this.info != null) {
                ArrayList entitys = (ArrayList) this.info.getShortvideo();
                Log.w("info", "shortVideoEntity = " + entitys);
                bundle.putSerializable(KEY_FILTER_INFO_SHORT, entitys);
            }
            // Only the short-video fragment gets the count listener, matching the count view being
            // visible only for short video.
            contentFragment.setChannelFilterListener(countListener);
        }

        contentFragment.setArguments(bundle);
        // Each successful load, including after a retry, replaces the container's fragment with a
        // freshly created one.
        replaceFragment(contentFragment);
    }

    private CountListener countListener = new CountListener() {
        @Override
        public void onCountChanged(String count) {
            // An empty count leaves the previous text; for example "12" shows "共12部", while "0"
            // clears the view.
            if (!TextUtils.isEmpty(count)) {
                if (Integer.parseInt(count) > 0) {
                    countView.setText("共" + count + "部");
                } else {
                    countView.setText("");
                }
            }
        }
    };

    private void replaceFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.channel_filter_container, fragment);
        // commitAllowingStateLoss lets the replacement proceed when the network result arrives
        // after the activity state was saved, where commit() would throw IllegalStateException.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void restoreOrder() {
        // Known orders check the matching button and report the event; any other value, including
        // null, defaults to "time" and writes it back into filterItem so later requests and the
        // fragment use it.
        String order = filterItem.getOriderBy();
        if ("time".equals(order)) {
            sortGroup.check(timeButton.getId());
            EventStatistics.reportFilterOrderClick(this, "最新");
        } else if ("hot".equals(order)) {
            sortGroup.check(hotButton.getId());
            EventStatistics.reportFilterOrderClick(this, "热门");
        } else if ("score".equals(order)) {
            sortGroup.check(scoreButton.getId());
            EventStatistics.reportFilterOrderClick(this, "评分");
        } else {
            EventStatistics.reportFilterOrderClick(this, "最新");
            filterItem.setOriderBy("time");
            sortGroup.check(timeButton.getId());
        }
    }

    private void updateFilterButton() {
        Log.w("info", "mFilterItemEntity = " + filterItem.toString());
        if (filterItem != null) {
            // The label switches to "重新筛选" once filterItem reports an applied filter.
            if (filterItem.isFilter()) {
                Log.w("info", "------------------------------");
                filterButton.setText("重新筛选");
            } else {
                filterButton.setText("筛选");
            }
        } else {
            filterButton.setText("筛选");
        }
    }

    private void loadData() {
        loadingView.show();

        // With no network the request is skipped and message 3 shows the no-network error instead.
        if (NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)) {
            // The fourth argument is 1 here and 5 in retryLoad; both share requestCallback.
            filterRequest.loadFilterTabs(channel, isShortVideo, filterItem.getShortvideo(), 1, requestCallback);
        } else {
            handler.obtainMessage(3).sendToTarget();
            Logger.showToast(getApplicationContext(), "没有可用网络!");
        }
    }

    private void retryLoad() {
        // The error view is hidden first so the loading indicator shows during the retry.
        errorView.setVisibility(View.GONE);
        loadingView.show();

        if (NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)) {
            filterRequest.loadFilterTabs(channel, isShortVideo, filterItem.getShortvideo(), 5, requestCallback);
        } else {
            handler.obtainMessage(3).sendToTarget();
            Logger.showToast(getApplicationContext(), "没有可用网络!");
        }
    }

    private SimpleCallback requestCallback = new SimpleCallback() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(Call call, int reqId, Object tag) {
            Log.w("info", "channelFilterActivity onSuccess");
            try {
                FilterTabEntity filterTabEntity = (FilterTabEntity) tag;
                if (filterTabEntity != null) {
                    // Only status "200" with non-null info counts as success; a tag of another
                    // type fails the cast and is caught, ending as message 2 like any other
                    // failure.
                    if ("200".equals(filterTabEntity.getStatus())) {
                        FilterTabEntity.InfoEntity info = filterTabEntity.getInfo();
                        if (info != null)
                            handler.obtainMessage(1, info).sendToTarget();
                        else
                            handler.obtainMessage(2).sendToTarget();
                    } else {
                        Log.w("info", "----->>> fail 1 hide()");
                        handler.obtainMessage(2).sendToTarget();
                    }
                } else
                    handler.obtainMessage(2).sendToTarget();
            } catch (Exception e) {
                e.printStackTrace();
                handler.obtainMessage(2).sendToTarget();
            }

        }

        @Override
        public void onFailed(Call call, Exception e) {
            Log.w("info", "channelFilterActivity onFailed");
            Log.w("info", "----->>> fail hide()");
            handler.obtainMessage(2).sendToTarget();
        }

        @Override
        public void onFinish() {
        }
    };

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message codes: 1 carries the InfoEntity and builds the fragment, 2 shows error type
            // 1 for any load failure, 3 shows error type 5 for no network; only case 1 checks
            // isDestroy.
            switch (msg.what) {
                case 1:
                    if (!isDestroy) {
                        FilterTabEntity.InfoEntity info = (FilterTabEntity.InfoEntity) msg.obj;
                        showFilterInfo(info);
                        loadingView.hide();
                        errorView.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    countView.setText("");
                    loadingView.hide();
                    errorView.setErrorType(1);
                    break;
                case 3:
                    countView.setText("");
                    loadingView.hide();
                    errorView.setErrorType(5);
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == titleBar.getBackId()) {
            Navigator.finishWithSlideAnimation(this);
        } else if (viewId == titleBar.getRightId()) {
            Navigator.startSearchActivity((Context) this);
        } else if (viewId == filterButton.getId()) {
            // Clicks are ignored until tabs have loaded, so the filter screen opens only after a
            // fragment is using filterItem.
            if (info != null) {
                EventStatistics.reportFilterOrderClick(this, "筛选");
                Navigator.openChannelFilterInfo(this, filterItem);
            }
        }
    }

    private void parseFilterInfo(String filterInfo) {
        // filterItem is reset even when filterInfo is empty or fails to decode; in those cases
        // channel and typeName keep their earlier values.
        filterItem = new FilterItemEntity();
        if (!TextUtils.isEmpty(filterInfo)) {

            HotCateEntity cateEntity = null;
            try {
                // The parameter is URL-decoded into JSON and parsed as HotCateEntity; any
                // exception leaves cateEntity null and skips the copying below.
                String decodeStr = URLDecoder.decode(filterInfo, "utf-8");
                Gson gson = new Gson();
                cateEntity = gson.fromJson(decodeStr, HotCateEntity.class);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (cateEntity != null) {
                filterItem.setChannel(cateEntity.getType());
                // Short-video types copy the name and the sv and svid values; every other type
                // copies the name plus pinyin and display names for category, district, year and
                // state.
                if (ContentType.TYPE_SHORT_VIDEO.equals(cateEntity.getType())) {
                    HotCateEntity.ShortValueEntity shortValue = cateEntity.getShortValue();
                    if (shortValue != null) {
                        filterItem.setName(shortValue.getName());
                        filterItem.setShortvideo(shortValue.getSv());
                        filterItem.setShortvideoId(shortValue.getSvid());
                    }
                } else {
                    HotCateEntity.LongValueEntity longValue = cateEntity.getLongValue();
                    if (longValue != null) {
                        filterItem.setName(longValue.getName());
                        filterItem.setCategoryPy(longValue.getCatepy());
                        filterItem.setCategoryName(longValue.getCate());
                        filterItem.setDistrictPy(longValue.getDistpy());
                        filterItem.setDistrictName(longValue.getDist());
                        filterItem.setYearPy(longValue.getYearpy());
                        filterItem.setYearName(longValue.getYear());
                        filterItem.setStatePy(longValue.getStatepy());
                        filterItem.setStateName(longValue.getState());
                    }
                }
                // Channel and title are taken from the rebuilt filterItem, so a missing value
                // entity leaves typeName null.
                channel = filterItem.getChannel();
                typeName = filterItem.getName();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The page name concatenates channel, e.g. "filter_video_type_" + "tv" gives
        // "filter_video_type_tv"; a null channel yields "filter_video_type_null". onPause ends the
        // page under the same key.
        MobclickAgent.onPageStart("filter_video_type_" + channel);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("filter_video_type_" + channel);
    }

    /**
     * Lets the short-video fragment report its total as a string, which countListener parses as an
     * integer.
     */
    public interface CountListener {
        void onCountChanged(String count);
    }
}
