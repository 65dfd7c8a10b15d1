/*
 * Hosts a list of cooperating-app rows, plus a panel that asks before downloading on mobile data,
 * and reacts to connectivity changes. bindApps adds one DetailAppCooperationHoverView per entity
 * to hoverContainer and gives each a back reference; the rows call showPausedState and
 * updateLayoutPosition on it. Every constructor registers a connectivity receiver that cancels
 * downloads, resets buttons or replays pending taps as the network changes. That receiver must be
 * released through destroy() or unregisterReceiver(). The loops over children read each row's
 * public downloadFinished flag (true while its download runs) and pendingClick flag (true after a
 * tap that has not yet been acted on).
 */
package com.albenex.dex_second.detail.model;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.bean.LinkAdAppModel;
import com.albenex.dex_second.bean.details.CooAppEntity;
import com.albenex.net.OkHttpManager;
import com.albenex.util.EventStatistics;
import com.albenex.util.Logger;
import com.albenex.util.SharedPrefsUtil;
import com.albenex.util.ToastUtils2;

import java.util.ArrayList;

public class DetailAppCooperationView extends LinearLayout implements View.OnClickListener {

    /**
     * Statistics label for the continue button; it matches the row's continueText.
     */
    private static final String continueLoadText = "继续加载";
    private LinearLayout contentContainer, hoverContainer;
    public RelativeLayout networkContainer;
    private Context context;
    private TextView descTips, descNotices;
    /**
     * Created once per instance; registerReceiver skips registration when it is already set.
     */
    private NetworkChangeReceiver receiver;
    private int pageType;
    private String pageTag, pageFrom;

    public DetailAppCooperationView(Context context) {
        super(context);
        this.context = context;
        // Registered before initViews, using the context passed to the constructor.
        registerReceiver();
        initViews();
    }

    public DetailAppCooperationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        registerReceiver();
        initViews();
    }

    @TargetApi(11)
    public DetailAppCooperationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        registerReceiver();
        initViews();
    }

    @TargetApi(21)
    public DetailAppCooperationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        registerReceiver();
        initViews();
    }

    //布局加载
    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.ys_view_detail_app_cooperation, this);

        contentContainer = (LinearLayout) findViewById(R.id.cooperation_app_container);
        hoverContainer = (LinearLayout) findViewById(R.id.cooperation_app_hover_container);
        networkContainer = (RelativeLayout) findViewById(R.id.cooperation_app_network_container);

        descTips = (TextView) findViewById(R.id.cooperation_app_desc_tips);
        descNotices = (TextView) findViewById(R.id.cooperation_app_desc_notices);

        TextView continueLoad = (TextView) findViewById(R.id.cooperation_app_continue_load);
        TextView cancel = (TextView) findViewById(R.id.cooperation_app_cancel);
        continueLoad.setOnClickListener(this);
        cancel.setOnClickListener(this);

        // Reads the same shared flag the row sets on its first download: the content is placed at
        // the top before the flag is set, and centered afterwards.
        boolean hasNoticesShown = SharedPrefsUtil.getBoolean(context.getApplicationContext(), "isCoopAppNoticeShow", false);
        if(!hasNoticesShown) {
            layoutTop();
        } else layoutCenter();
    }
    //判断
    public boolean hasHoverChildren() {
        return hoverContainer.getChildCount() > 0;
    }
    //数据类型绑定
    public void bindApps(ArrayList<CooAppEntity> data, boolean statEnabled, int pageType, String pageTag, String pageFrom) {
        // Null or empty data returns without changing the page fields or the existing rows.
        if(data == null || data.size() == 0) return;

        this.pageType = pageType;
        this.pageTag = pageTag;
        this.pageFrom = pageFrom;

        // The shared description comes from the first entity only.
        descTips.setText(data.get(0).getDescription_tips());

        // Rows are appended, so calling again without reset() adds a second set.
        for(CooAppEntity entity : data) {
            DetailAppCooperationHoverView cooView = new DetailAppCooperationHoverView(context);
            cooView.statEnabled = statEnabled;
            cooView.pageType = pageType;
            cooView.pageTag = pageTag;
            cooView.pageFrom = pageFrom;
            cooView.setParentView(this);
            cooView.setData(entity);
            hoverContainer.addView(cooView);
            // Reports each shown package to LinkAdAppModel once per bind.
            LinkAdAppModel.getInstance().sendAnsysLinkActive(entity.getPackage_name(),11);
        }
    }

    //广播注册
    private void registerReceiver() {
        if(receiver == null) {
            receiver = new NetworkChangeReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(receiver, intentFilter);
        }
    }
    //广播注销
    public void unregisterReceiver() {
        // Pairs with the constructor's registration. destroy() calls it, while reset() leaves the
        // receiver registered.
        context.unregisterReceiver(receiver);
    }
    //网络提示
    private void showNetworkPanel() {
        // Cancels running downloads first, then replaces the content with the network panel.
        pauseDownloads();
        networkContainer.setVisibility(View.VISIBLE);
        contentContainer.setVisibility(View.GONE);
    }
    //点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cooperation_app_continue_load:
                Logger.logWarn("2345_statistics","点击继续下载");
                // Continue restores the content and reruns performAction on every row with a
                // pending tap. performAction does not check for mobile data again, so the download
                // starts.
                showContentPanel();
                performPendingClicks();

                EventStatistics.reportDetailDownloadClick(context, false,
                        pageTag, pageType, pageFrom, continueLoadText);
                break;
            case R.id.cooperation_app_cancel:
                // Cancel restores the content and sets every running row's button to the continue
                // label, so it can be resumed later.
                showContentPanel();
                resetDownloadButtons();
                break;
        }
    }
    //主页布局展示
    private void showContentPanel() {
        networkContainer.setVisibility(View.GONE);
        contentContainer.setVisibility(View.VISIBLE);
    }
    //移动网络下暂停并提示
    public void showPausedState() {
        // showNetworkPanel already cancels running downloads; resumeDownloads then cancels again
        // for rows still marked as running and keeps the panel shown.
        showNetworkPanel();
        resumeDownloads();
    }
    //是否展示小贴士
    public void updateLayoutPosition(boolean topLayout) {
        if(topLayout) layoutTop();
        else layoutCenter();

        // INVISIBLE rather than GONE keeps the space of the notices in the layout.
        descNotices.setVisibility(topLayout ? View.VISIBLE : View.INVISIBLE);
    }

    //居中布局
    public void layoutCenter() {

        Logger.logDebug("info", "centerLayout");
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentContainer.getLayoutParams();
        // Adds CENTER_IN_PARENT to the current params. The cast requires contentContainer's parent
        // in the layout to be a RelativeLayout.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentContainer.setLayoutParams(params);

    }
    //顶部布局
    public void layoutTop() {
        Logger.logDebug("info", "topLayout");
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentContainer.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        contentContainer.setLayoutParams(params);
    }

    public void resumeDownloads() {
        // For each row whose download is running, shows the network panel and cancels its calls by
        // URL. Idle rows are skipped, and if none are running the panel stays as it was.
        for(int i = 0, count = hoverContainer.getChildCount(); i < count; i ++) {
            DetailAppCooperationHoverView view = (DetailAppCooperationHoverView)hoverContainer.getChildAt(i);
            if(view != null && view.downloadFinished) {
                networkContainer.setVisibility(View.VISIBLE);
                contentContainer.setVisibility(View.GONE);

                OkHttpManager.cancelCalls(view.downloadUrl);
            }
        }
    }

    public void resetDownloadButtons() {
        for(int i = 0, count = hoverContainer.getChildCount(); i < count; i ++) {
            DetailAppCooperationHoverView view = (DetailAppCooperationHoverView)hoverContainer.getChildAt(i);
            // Only running rows get the continue label; idle or installed rows keep their state.
            if(view != null && view.downloadFinished) {
                view.resetDownloadButton();
            }
        }
    }

    public void pauseDownloads() {
        for(int i = 0, count = hoverContainer.getChildCount(); i < count; i ++) {
            DetailAppCooperationHoverView view = (DetailAppCooperationHoverView)hoverContainer.getChildAt(i);
            if(view != null && view.downloadFinished) {
                // Cancelling by URL stops the request, but the row keeps downloadedBytes, so a
                // later performAction resumes from that offset.
                OkHttpManager.cancelCalls(view.downloadUrl);
            }
        }
    }
    public void performPendingClicks() {
        for(int i = 0, count = hoverContainer.getChildCount(); i < count; i ++) {
            DetailAppCooperationHoverView view = (DetailAppCooperationHoverView)hoverContainer.getChildAt(i);
            // Replays the tap for each row that recorded one; pendingClick is not cleared here.
            if(view != null && view.pendingClick) {
                view.performAction();
            }
        }
    }

    public void resetDownloadedBytes() {
        for(int i = 0, count = hoverContainer.getChildCount(); i < count; i ++) {
            DetailAppCooperationHoverView view = (DetailAppCooperationHoverView)hoverContainer.getChildAt(i);
            if(view != null && view.downloadFinished) {
                // Drops the resume offset so a later download restarts from byte 0.
                view.downloadedBytes = 0;
            }
        }
    }

    public void refreshAllButtons() {
        for(int i = 0, count = hoverContainer.getChildCount(); i < count; i ++) {
            DetailAppCooperationHoverView view = (DetailAppCooperationHoverView)hoverContainer.getChildAt(i);
            // Re-checks the installed, cached or idle state of every row.
            view.refreshButtonState();
        }
    }

    public boolean getDownloadStatus() {
        for(int i = 0, count = hoverContainer.getChildCount(); i < count; i ++) {
            DetailAppCooperationHoverView view = (DetailAppCooperationHoverView)hoverContainer.getChildAt(i);
            // True only when some row has both a pending tap and a running download. The receiver
            // uses this to decide whether to interrupt on mobile data.
            if(view != null && view.pendingClick && view.downloadFinished) {
                return true;
            }
        }
        return false;
    }

    public void destroy() {
        // Cancels requests, clears offsets, unregisters the receiver, then removes the rows.
        // reset() does the same but keeps the receiver, so the view can be bound again.
        pauseDownloads();
        resetDownloadedBytes();
        unregisterReceiver();

        hoverContainer.removeAllViews();
    }
    public void reset() {
        pauseDownloads();
        resetDownloadedBytes();

        hoverContainer.removeAllViews();
    }

    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver's own context parameter is used to get the service; toasts use the
            // outer view's context.
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(manager == null) return;
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            // With no usable network, running downloads are stopped, their buttons set to
            // continue, and the no-network toast shown.
            if (networkInfo == null || !networkInfo.isAvailable()) {
                pauseDownloads();
                resetDownloadButtons();
                ToastUtils2.showToast(DetailAppCooperationView.this.context,
                        DetailAppCooperationView.this.context.getString(R.string.no_net_tips));
            } else {
                // On mobile data, the receiver interrupts only when a tapped download is running:
                // it shows the confirmation panel and cancels that download.
                if(networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    boolean shouldShowNetworkPanel = getDownloadStatus();
                    if(shouldShowNetworkPanel) {
                        showNetworkPanel();
                        resumeDownloads();
                    }
                } else {
                    // On any non-mobile network, every pending tap is replayed, which starts or
                    // resumes those downloads.
                    performPendingClicks();
                }
            }
        }
    }
}
