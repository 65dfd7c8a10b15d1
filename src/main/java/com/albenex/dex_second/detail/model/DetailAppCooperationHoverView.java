/*
 * Shows one cooperating app as a tappable row and runs its open, install or download action.
 * setData fills the row and calls refreshButtonState, which picks the button text from one of
 * three states: the package is installed, a cached APK exists, or neither. A tap in onClick runs
 * network checks and may hand off to the parent DetailAppCooperationView on mobile data. Otherwise
 * it calls performAction, which opens the app, installs the APK, or starts a ranged download into
 * the cache directory. Progress is drawn by setting the level of a ClipDrawable button background,
 * and the parent reads and writes the public fields downloadFinished, pendingClick,
 * downloadedBytes and downloadUrl.
 */
package com.albenex.dex_second.detail.model;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.bean.LinkAdAppModel;
import com.albenex.dex_second.bean.details.CooAppEntity;
import com.albenex.net.OkHttpManager;
import com.albenex.net.download.DownloadCallback2;
import com.albenex.util.AppUtils;
import com.albenex.util.EventStatistics;
import com.albenex.util.FileUtils2;
import com.albenex.util.Logger;
import com.albenex.util.NetworkUtils2;
import com.albenex.util.SharedPrefsUtil;
import com.albenex.util.StringUtils;
import com.albenex.util.ToastUtils2;
import com.prinomex.yingshigame.glide.KmGlide;

public class DetailAppCooperationHoverView extends LinearLayout implements View.OnClickListener {

    /**
     * Labels sent to EventStatistics for finished and failed downloads. continueText is also
     * compared with the button text in onClick and written back by resetDownloadButton.
     */
    private final String successText = "下包成功";
    private final String failText = "下包失败";
    private final String continueText = "继续加载";

    private Context context;
    private FileUtils2 pathHelper;
    private ClipDrawable progressDrawable;
    private TextView nameView, downloadView, updateView;
    private ImageView iconView;
    private String apiName, packageName, coopClient;
    public String downloadUrl;
    /**
     * Button texts from the entity for three states: not downloaded, downloaded but not installed,
     * and installed. applyTips copies them.
     */
    private String notDownloadTips, downloadTips, installTips;
    /**
     * Full length taken from the first progress callback of a fresh download. It is kept across
     * resumed ranges and is the divisor in updateProgress.
     */
    private long totalSize;
    /**
     * Byte offset reached so far, passed to downloadRange and DownloadCallback2 so the next tap
     * continues from here. It returns to 0 on completion or through the parent's
     * resetDownloadedBytes.
     */
    public long downloadedBytes = 0;
    private DetailAppCooperationView parentView;
    public LinearLayout hoverContainer;
    /**
     * True from onStart until onComplete, so it marks a running download. The parent uses it to
     * choose which rows to cancel or reset.
     */
    public boolean downloadFinished = false;
    /**
     * Set by a tap made while no download is running. The parent replays performAction for every
     * row that has this flag.
     */
    public boolean pendingClick;
    /**
     * Flags and page identifiers copied in by DetailAppCooperationView.bindApps and forwarded to
     * every EventStatistics report.
     */
    public boolean statEnabled = false;
    public int pageType;
    public String pageTag, pageFrom;

    /**
     * All four constructors keep the context and create the FileUtils2 before inflating, because
     * refreshButtonState and performAction build the cache path from pathHelper.
     */
    public DetailAppCooperationHoverView(Context context) {
        super(context);
        this.context = context;
        pathHelper = new FileUtils2();
        initViews();
    }

    public DetailAppCooperationHoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        pathHelper = new FileUtils2();
        initViews();
    }

    @TargetApi(11)
    public DetailAppCooperationHoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        pathHelper = new FileUtils2();
        initViews();
    }

    @TargetApi(21)
    public DetailAppCooperationHoverView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        pathHelper = new FileUtils2();
        initViews();
    }

    //布局加载
    private void initViews() {
        // Inflates into this view itself, so the ids looked up below resolve among the inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.ys_view_detail_app_cooperation_hover, this);
        hoverContainer = (LinearLayout) findViewById(R.id.cooperation_app_hover);
        nameView = (TextView) findViewById(R.id.cooperation_app_name);
        iconView = (ImageView) findViewById(R.id.cooperation_app_icon);
        downloadView = (TextView) findViewById(R.id.cooperation_app_download);
        updateView = (TextView) findViewById(R.id.cooperation_app_update);
    }
    //设置数据
    public void setData(CooAppEntity entity) {
        // A null entity leaves the row empty and without a click listener, so taps do nothing.
        if(entity != null) {
            applyTips(entity);
            // The icon is loaded only when a logo URL is present; otherwise the layout's default
            // image stays.
            if(!TextUtils.isEmpty(entity.getApp_logo())) {
                KmGlide.setImageBitmapUri(context, iconView, Uri.parse(entity.getApp_logo()));
            }
            nameView.setText(entity.getApiname_value());
            downloadView.setText(entity.getDescription_tips());
            updateView.setText(entity.getLastedepisode());
            packageName = entity.getPackage_name();
            apiName = entity.getApiname();
            downloadUrl = entity.getDownload_url();
            coopClient = entity.getCoo_client();

            hoverContainer.setOnClickListener(this);

            // Runs after packageName and apiName are set, because both feed the installed and
            // cached-APK checks.
            refreshButtonState();
        }
    }
    //文字值
    private void applyTips(CooAppEntity entity) {
        notDownloadTips = entity.getNot_download_tips();
        downloadTips = entity.getDownload_tips();
        installTips = entity.getInstall_tips();
    }
    //点击
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cooperation_app_hover:
                // Repeated taps caught by isDoubleClick are ignored.
                if (!AppUtils.isDoubleClick()) {
                    if(TextUtils.isEmpty(downloadUrl)) return;

                    CharSequence tips = downloadView.getText();
                    if(!TextUtils.isEmpty(tips)) {
                        // Only the resume and start labels need a connection check, since opening
                        // and installing act on local state.
                        boolean shouldCheckNetwork = tips.equals(continueText) || tips.equals("立即加载");
                        if (shouldCheckNetwork) {
                            if(!NetworkUtils2.isNetworkAvailable(context)) {
                                ToastUtils2.showToast(context, context.getString(R.string.no_net_tips));
                                return;
                            }
                        }
                    }

                    // Remembers the tap so the parent can replay it later, after the user confirms
                    // on the network panel or the connection moves off mobile data.
                    if(!downloadFinished) pendingClick = true;

                    // On mobile data the parent shows its confirmation panel and the action waits.
                    // Without a parent the action runs at once.
                    if(NetworkUtils2.isMobileConnected(context) && parentView != null) {
                        parentView.showPausedState();
                        return;
                    }

                    EventStatistics.reportDetailDownloadClick(context, statEnabled, pageTag, pageType, pageFrom, "下包");

                    performAction();
                    return;
                }
                break;
        }
    }
    //重置
    public void resetDownloadButton() {
        // Called by the parent after a cancel or a lost connection, so the next tap goes through
        // the network check and resumes from downloadedBytes.
        downloadView.setText(continueText);
        hoverContainer.setEnabled(true);
    }
    //按钮状态
    public void refreshButtonState() {
        // The order of checks matters: an installed package comes before a cached APK, which comes
        // before the download prompt. If a download is running and neither check passes, the
        // button keeps what updateProgress drew.
        if(AppUtils.isPackageInstalled(context, packageName)) {
            setButtonState(installTips, getResources().getDrawable(R.drawable.ys_detail_install_clip));
        } else if(AppUtils.getArchivePackageInfo(context, pathHelper.getCacheDir()+apiName+".apk") != null) {
            setButtonState(downloadTips, getResources().getDrawable(R.drawable.ys_detail_install_clip));
        } else if(!downloadFinished) {
            setButtonState(notDownloadTips, getResources().getDrawable(R.drawable.ys_detail_download_clip));
        }
    }
    //设置按钮状态
    private void setButtonState(String text, Drawable drawable) {
        hoverContainer.setEnabled(true);
        downloadView.setText(text);
        downloadView.setBackgroundDrawable(drawable);
        // The background is read back as a ClipDrawable, so both drawable resources must be clip
        // drawables.
        progressDrawable = (ClipDrawable) downloadView.getBackground();
        // 10000 is the ClipDrawable maximum level, so the whole background shows.
        progressDrawable.setLevel(10000);
    }
    //拉起、安装或下载应用
    public void performAction() {
        // Reports the action to LinkAdAppModel before branching, so every path sends it.
        LinkAdAppModel.getInstance().sendAnsysLinkActive(packageName,12);
        if(AppUtils.isPackageInstalled(context, packageName)) {
            openApp(packageName,coopClient);
            EventStatistics.reportDetailDownloadClick(context, statEnabled, pageTag, pageType, pageFrom, "拉起");
        } else if(AppUtils.getArchivePackageInfo(context, pathHelper.getCacheDir()+apiName+".apk") != null) {
            installApk(pathHelper.getCacheDir()+apiName+".apk");
            EventStatistics.reportDetailDownloadClick(context, statEnabled, pageTag, pageType, pageFrom, "安装");
        } else {
            // The parent's initViews reads the same shared flag. The first download ever shows the
            // notices in the top layout and sets the flag; later downloads use the centered
            // layout.
            boolean hasNoticesShown = SharedPrefsUtil.getBoolean(context.getApplicationContext(), "isCoopAppNoticeShow", false);
            if(!hasNoticesShown) {
                parentView.updateLayoutPosition(true);
                SharedPrefsUtil.putBoolean(context.getApplicationContext(), "isCoopAppNoticeShow", true);
            } else parentView.updateLayoutPosition(false);
            LinkAdAppModel.getInstance().sendAnsysLinkActive(packageName,15);
            // Disabled so taps during the download are ignored. onComplete and resetDownloadButton
            // enable it again.
            hoverContainer.setEnabled(false);
            // Requests the range from downloadedBytes up to totalSize. The callback writes to the
            // same cache directory and apiName.apk name that the install branch checks, starting
            // at the same offset.
            OkHttpManager.downloadRange(downloadUrl, downloadedBytes, totalSize, new DownloadCallback2(pathHelper.getCacheDir(), apiName+".apk", downloadedBytes) {
                @Override
                public void onStart() {
                    updateProgress(0);
                    // Marks the row as running for the parent's pause, reset and status loops.
                    downloadFinished = true;
                }
                @Override
                public void onComplete() {
                    // Clears the offset so a later download starts from byte 0 and records a new
                    // totalSize.
                    downloadedBytes = 0;
                    downloadFinished = false;
                    downloadView.setText(downloadTips);
                    progressDrawable.setLevel(10000);

                    hoverContainer.setEnabled(true);

                    // Installs right away from the cache path the callback wrote.
                    installApk(pathHelper.getCacheDir()+apiName+".apk");
                    EventStatistics.reportDetailDownloadClick(context, statEnabled, pageTag, pageType, pageFrom, successText);
                }
                @Override
                public void onSuccess(String path) {

                }
                @Override
                public void onProgressUpdate(long current, long total) {
                    // totalSize is taken only while the offset is 0, meaning a fresh download; a
                    // resumed range keeps the earlier size. Example: a first call with (1,000,
                    // 4,000,000) records 4,000,000.
                    if(downloadedBytes == 0) {
                        totalSize = total;
                    }
                    downloadedBytes = current;
                    updateProgress(current);
                }
                @Override
                public void onError() {
                    EventStatistics.reportDetailDownloadClick(context, statEnabled, pageTag, pageType, pageFrom, failText);
                }
            });
        }
    }

    //下包进度条
    private void updateProgress(long currentLength) {
        downloadView.setText("加载中...");
        // Sets a fresh install clip drawable on each update and reads it back as the progress
        // target.
        downloadView.setBackgroundDrawable(getResources().getDrawable(R.drawable.ys_detail_install_clip));
        progressDrawable = (ClipDrawable) downloadView.getBackground();

        // A zero total, before any size is known, shows an empty bar and avoids dividing by zero.
        // Example: 1,000,000 of 4,000,000 bytes gives 1,000,000*10000/4,000,000 = level 2500, a
        // quarter of the bar. The product is computed as a long, so it does not overflow int.
        if(totalSize == 0) progressDrawable.setLevel(0);
        else progressDrawable.setLevel((int)(currentLength * 10000 / totalSize));

        hoverContainer.setEnabled(false);
    }
    //启动应用
    private void openApp(String packageName,String cooClient){
    	 try{
 	        // An empty package name means there is nothing to open.
 	        if (TextUtils.isEmpty(packageName))return;
 	       Logger.logDebug("Link","cooClient : "+cooClient);
 	       LinkAdAppModel.getInstance().sendAnsysLinkActive(packageName,13);
 	        // A non-empty coo_client value is parsed as a URI and started through an Intent that
 	        // carries only that data. Otherwise the package's launch intent is used, and a package
 	        // without one is skipped.
 	        if (!StringUtils.isNullOrEmpty(cooClient)){
 	        	 Intent intent = new Intent();  
                  intent.setData(Uri.parse(cooClient));
                  context.startActivity(intent);  
 	        }else{
 	        	PackageManager packageManager = context.getPackageManager();
		        Intent i = packageManager.getLaunchIntentForPackage(packageName);
		        if (i != null) {
		            // NEW_TASK allows the start from a context that is not an Activity.
		            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            context.startActivity(i);
		        }
 	        }
         }catch (Exception e){
        	 // Any failure to start is reported with the packageName field, which equals the
        	 // argument in the shown callers.
        	 LinkAdAppModel.getInstance().sendAnsysLinkActive(this.packageName,14);
             e.printStackTrace();
         }
    }
    //安装
    private void installApk(String filePath) {
        try {
            // Installer failures are only printed, so the button keeps the state it had.
            AppUtils.installApk(context, filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * performAction's download branch calls this parent to move the layout; bindApps sets it
     * before setData.
     */
    public void setParentView(DetailAppCooperationView parentView) {
        this.parentView = parentView;
    }
}
