/*
 * Draws the status overlay that sits over a video player. One inflated layout holds a panel per
 * player state, and most show methods make this view visible, turn one panel on and hide the
 * others. Queries such as isAnyOverlayShowing and isLoadingTimeout read the children's visibility,
 * not this view's, so hideAll resets the children those two read. Taps on the buttons go through
 * one shared click listener that forwards to the PlayerStatusListener set with
 * setOnStatusListener. A SpeedMonitor writes its text into the speed label: showAdLoading starts
 * it, hideAll stops it, and release detaches and frees it.
 */
package com.albenex.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.config.AppConfig;
import com.albenex.dex_second.detail.model.DetailAppCooperationView;
import com.albenex.player.callback.PlayerStatusListener;
import com.albenex.util.SpeedMonitor;

public class CommStatusView extends RelativeLayout {

    /**
     * Loading text modes for showLoading and showVipLoading, chained as 0, 1 and 2; showLoading
     * only acts on the first two and leaves the text unchanged for LOADING_AD.
     */
    public static final int LOADING_NORMAL = 0;
    public static final int LOADING_RECORD = LOADING_NORMAL + 1;
    public static final int LOADING_AD = LOADING_RECORD + 1;

    /**
     * Shown behind most panels; showAdLoading and showPluginProgress hide it, and release clears
     * its image.
     */
    private ImageView bgImage = null;
    private ImageView playBtn = null;
    private RelativeLayout vipLayout = null;
    private TextView vipCurrentPrice = null;
    private TextView vipOriginalPrice = null;
    private ImageView unreceivedOrderBtn = null;

    private RelativeLayout loadingLayout = null;
    private TextView loadingDesc = null;
    private TextView loadingSpeed = null;

    private RelativeLayout vipLoadingLayout;
    private TextView vipLoadingDesc;
    private TextView vipPayBtn;
    private TextView vipLoginBtn;

    private RelativeLayout noNetworkLayout = null;
    private TextView noNetworkTips = null;
    private TextView noNetworkRetry = null;
    private TextView contractQqTips = null;

    private RelativeLayout finishLayout = null;
    private ImageView finishPlayBtn = null;
    
    /**
     * Alternate centre buttons inside finishLayout. Which one of finishPlayBtn, errorPlayBtn and
     * shortErrorPlayBtn is showing tells the finish variants apart, and isAnyOverlayShowing reads
     * errorPlayBtn.
     */
    private ImageView errorPlayBtn = null;
    private ImageView shortErrorPlayBtn = null;
    private TextView finishTips = null;
    private TextView shortErrorTips = null;

    private RelativeLayout networkLayout = null;
    private TextView networkTips = null;
    private TextView networkOpenBtn = null;
    private TextView networkContinueBtn = null;
    private RelativeLayout noSourceLayout;
    private ImageView noSourceBtn;
    private DetailAppCooperationView appCooperationView;
    private TextView networkContinueRetryBtn;

    private RelativeLayout pluginLayout = null;
    private TextView pluginDesc = null;
    private TextView pluginPercent = null;

    /**
     * Read when showLoading or showVipLoading builds the LOADING_RECORD text, so
     * setLoadingRecordTime must run first; a later change does not update text already on screen.
     */
    private String recordTime = "";
    /**
     * Created in findViews, and its callback writes each update into loadingSpeed. showAdLoading
     * starts it, hideAll stops it and release frees it.
     */
    private SpeedMonitor pluginLoader = null;

    /**
     * Receives every forwarded click; while it is null, taps are logged and dropped.
     */
    private PlayerStatusListener statusListener = null;

    /**
     * Set only by showAdLoading and read by isLoadingTimeout. It starts at zero, so before the
     * first showAdLoading the elapsed time is the whole clock value, and the timeout test passes
     * as soon as the speed label is visible.
     */
    private long startTime = 0;

    /**
     * Every constructor calls initView. The clickListener and pluginCallback fields are
     * initialised before the constructor body runs, so setListeners gets non-null objects.
     */
    public CommStatusView(Context context) {
        super(context);
        initView();
    }

    public CommStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CommStatusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Order matters: findViews inflates the layout and creates pluginLoader, and setListeners then
     * uses both. Reversing the two calls would dereference null fields.
     */
    private void initView() {
        findViews();
        setListeners();
    }

    private void findViews() {
        // Inflating with this view as root attaches the layout's children to it, which the
        // findViewById calls below need.
        LayoutInflater.from(getContext()).inflate(R.layout.ys_comm_status_view, this);
        bgImage = (ImageView)this.findViewById(R.id.commplayer_status_bg);
        playBtn = (ImageView)this.findViewById(R.id.commplayer_status_play_btn);
        vipLayout = (RelativeLayout)this.findViewById(R.id.commplayer_status_vip_rlyt);
        vipCurrentPrice = (TextView)this.findViewById(R.id.commplayer_status_vip_current_price);
        vipOriginalPrice = (TextView)this.findViewById(R.id.commplayer_status_vip_origal_price);
        vipPayBtn = (TextView)this.findViewById(R.id.commplayer_status_vip_pay_btn);
        vipLoginBtn = (TextView)this.findViewById(R.id.commplayer_status_vip_login_btn);
        unreceivedOrderBtn = (ImageView)this.findViewById(R.id.commplayer_status_pay_unrecerve_order);

        loadingLayout = (RelativeLayout)this.findViewById(R.id.commplayer_status_loading_rlyt);
        loadingDesc = (TextView)this.findViewById(R.id.commplayer_status_loading_desc);
        loadingSpeed = (TextView)this.findViewById(R.id.commplayer_status_loading_speed);
        
        vipLoadingLayout = (RelativeLayout)this.findViewById(R.id.commplayer_status_vip_loading_rlyt);
        vipLoadingDesc = (TextView)this.findViewById(R.id.commplayer_status_vip_loading_desc);

        noNetworkLayout = (RelativeLayout)this.findViewById(R.id.commplayer_status_unnetwork_rlyt);
        noNetworkTips = (TextView)this.findViewById(R.id.commplayer_status_unnetwork_tips);
        noNetworkRetry = (TextView)this.findViewById(R.id.commplayer_status_unnetwork_retry);
        contractQqTips = (TextView)this.findViewById(R.id.commplayer_status_contractQQ_tips);
        // The contact tip string is parsed as HTML. If the resource is missing, the exception is
        // caught and printed, so the label keeps the layout's own text and construction goes on.
        try {
            contractQqTips.setText(Html.fromHtml(getContext().getResources().getString(R.string.commplayer_status_contractQQ_tips)));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        finishLayout = (RelativeLayout)this.findViewById(R.id.commplayer_status_finish_rlyt);
        finishPlayBtn = (ImageView)this.findViewById(R.id.commplayer_status_finish_centerplay);
        errorPlayBtn= (ImageView)this.findViewById(R.id.commplayer_status_error_centerplay);
        shortErrorPlayBtn= (ImageView)this.findViewById(R.id.commplayer_status_shorterror_centerplay);
        finishTips = (TextView)this.findViewById(R.id.commplayer_status_finish_tips);
        shortErrorTips = (TextView)this.findViewById(R.id.commplayer_status_shorterror_tips);
        networkLayout = (RelativeLayout)this.findViewById(R.id.commplayer_status_network_rlyt);
        networkTips = (TextView)this.findViewById(R.id.commplayer_status_network_tips);
        networkOpenBtn = (TextView)this.findViewById(R.id.commplayer_status_network_open);
        networkContinueBtn = (TextView)this.findViewById(R.id.commplayer_status_network_continue);
        networkContinueRetryBtn = (TextView)this.findViewById(R.id.commplayer_status_network_continue_retry);
        pluginLayout = (RelativeLayout)this.findViewById(R.id.commplayer_status_plugin_rlyt);
        pluginDesc = (TextView)this.findViewById(R.id.commplayer_status_plugin_desc);
        pluginPercent = (TextView)this.findViewById(R.id.commplayer_status_plugin_percent);
        noSourceLayout = (RelativeLayout)this.findViewById(R.id.commplayer_status_none_source_layout);
        noSourceBtn = (ImageView)this.findViewById(R.id.commplayer_status_none_source_btn);
        appCooperationView = (DetailAppCooperationView)this.findViewById(R.id.ys_details_app_cooperation);

        pluginLoader = new SpeedMonitor();
    }

    /**
     * All tappable controls share clickListener, which tells them apart by id. shortErrorPlayBtn
     * gets a null listener, so its taps reach no callback. noSourceBtn is wired later, in
     * showNoSource.
     */
    private void setListeners() {
        vipPayBtn.setOnClickListener(clickListener);
        unreceivedOrderBtn.setOnClickListener(clickListener);
        finishPlayBtn.setOnClickListener(clickListener);
        errorPlayBtn.setOnClickListener(clickListener);
        shortErrorPlayBtn.setOnClickListener(null);
        networkOpenBtn.setOnClickListener(clickListener);
        networkContinueBtn.setOnClickListener(clickListener);
        vipLoginBtn.setOnClickListener(clickListener);
        noNetworkRetry.setOnClickListener(clickListener);
        networkContinueRetryBtn.setOnClickListener(clickListener);
        contractQqTips.setOnClickListener(clickListener);
        playBtn.setOnClickListener(clickListener);
        pluginLoader.setListener(pluginCallback);
    }

    /**
     * showLoading, showAdLoading, showAdLoadingLabel and showCooperationAd replace this text, so
     * set it after them.
     */
    public void setLoadingDesc(String desc){
        loadingDesc.setText(desc);
    }

    /**
     * pluginCallback writes to the same label, so a value set here lasts only until the monitor's
     * next update.
     */
    public void setLoadingSpeed(String speed){
        loadingSpeed.setText(speed);
    }
    
    /**
     * Writes the label that showError and showSdkError fill from resources, so call it after them
     * if the text is to stay.
     */
    public void setErrorTips(String tips){
        noNetworkTips.setText(tips);
    }
    
    /**
     * showFinish and showFinishWeb reset this label and showFinishError hides it, so set it after
     * those calls.
     */
    public void setFinishTips(String tips){
        finishTips.setText(tips);
    }
    
    /**
     * Every showNetwork method overwrites this text.
     */
    public void setNetworkTips(String tips){
        networkTips.setText(tips);
    }

    /**
     * The retry button's visibility lasts across showError and showSdkError, which never change
     * it.
     */
    public void hideRetry(){
        noNetworkRetry.setVisibility(View.GONE);
    }

    public void showRetry(){
        noNetworkRetry.setVisibility(View.VISIBLE);
    }

    /**
     * Idle screen with only the background and the play button. loadingDesc and loadingSpeed
     * inside loadingLayout are hidden as well, which isLoadingSpeedVisible reads.
     */
    public void showPlayButton(){
        this.setVisibility(View.VISIBLE);
        this.playBtn.setVisibility(View.VISIBLE);

        this.bgImage.setVisibility(View.VISIBLE);
        this.unreceivedOrderBtn.setVisibility(View.GONE);
        this.vipLayout.setVisibility(View.GONE);
        this.loadingLayout.setVisibility(View.GONE);
        this.noNetworkLayout.setVisibility(View.GONE);
        this.finishLayout.setVisibility(View.GONE);
        this.networkLayout.setVisibility(View.GONE);
        this.pluginLayout.setVisibility(View.GONE);
        this.appCooperationView.setVisibility(View.GONE);
        this.loadingDesc.setVisibility(View.GONE);
        this.loadingSpeed.setVisibility(View.GONE);
        this.vipLoadingLayout.setVisibility(GONE);
        this.noSourceLayout.setVisibility(GONE);
    }

    /**
     * The int parameters shadow the TextView fields of the same names, so this. is what reaches
     * the views. Each price is shown as the number plus a fixed suffix. The original price is
     * hidden when the two are equal: 30 and 30 shows only 30, while 20 and 30 shows 20 beside a
     * struck-through 30.
     */
    public void showVipPrice(int vipCurrentPrice, int vipOriginalPrice){
        this.setVisibility(View.VISIBLE);
        this.bgImage.setVisibility(View.VISIBLE);
        this.playBtn.setVisibility(View.GONE);

        this.vipLayout.setVisibility(View.VISIBLE);
        this.vipCurrentPrice.setText(vipCurrentPrice + "影币");
        this.vipOriginalPrice.setText(vipOriginalPrice + "影币");
        if(vipCurrentPrice == vipOriginalPrice){
            this.vipOriginalPrice.setVisibility(View.GONE);
        } else {
            this.vipOriginalPrice.setVisibility(View.VISIBLE);
        }
        this.vipOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        this.unreceivedOrderBtn.setVisibility(View.GONE);
        this.loadingLayout.setVisibility(View.GONE);
        this.noNetworkLayout.setVisibility(View.GONE);
        this.finishLayout.setVisibility(View.GONE);
        this.networkLayout.setVisibility(View.GONE);
        this.pluginLayout.setVisibility(View.GONE);
        this.vipLoadingLayout.setVisibility(View.GONE);
        this.noSourceLayout.setVisibility(GONE);
        this.appCooperationView.setVisibility(View.GONE);
        // A null listener still marks the layout clickable, because View.setOnClickListener does
        // so, so taps on the panel stop there and do not reach views below.
        this.vipLayout.setOnClickListener(null);
    }

    /**
     * Reads vipLayout alone, so it can be true while this whole view is GONE; hideAll does not
     * reset vipLayout.
     */
    public boolean isVipVisible(){
        return this.vipLayout.getVisibility() == View.VISIBLE;
    }

    public void showUnreceivedOrder(){
        this.playBtn.setVisibility(GONE);
        this.setVisibility(View.VISIBLE);
        this.unreceivedOrderBtn.setVisibility(View.VISIBLE);
        this.bgImage.setVisibility(View.VISIBLE);
        this.vipLayout.setVisibility(View.GONE);
        this.loadingLayout.setVisibility(View.GONE);
        this.noNetworkLayout.setVisibility(View.GONE);
        this.finishLayout.setVisibility(View.GONE);
        this.networkLayout.setVisibility(View.GONE);
        this.pluginLayout.setVisibility(View.GONE);
        this.vipLoadingLayout.setVisibility(View.GONE);
        this.noSourceLayout.setVisibility(GONE);
        this.appCooperationView.setVisibility(View.GONE);
        this.unreceivedOrderBtn.setOnClickListener(null);
    }

    /**
     * Unlike showAdLoadingLabel, this hides the background, records startTime for isLoadingTimeout
     * and starts the speed monitor. The speed label itself stays hidden until
     * setLoadingSpeedVisible(true).
     */
    public void showAdLoading(){
        startTime = System.currentTimeMillis();
        pluginLoader.start();
        this.setVisibility(View.VISIBLE);
        this.playBtn.setVisibility(GONE);
        this.bgImage.setVisibility(GONE);
        this.unreceivedOrderBtn.setVisibility(View.GONE);
        this.vipLayout.setVisibility(View.GONE);
        this.loadingLayout.setVisibility(View.VISIBLE);
        this.noNetworkLayout.setVisibility(View.GONE);
        this.finishLayout.setVisibility(View.GONE);
        this.networkLayout.setVisibility(View.GONE);
        this.pluginLayout.setVisibility(View.GONE);
        this.appCooperationView.setVisibility(View.GONE);
        this.loadingDesc.setVisibility(View.VISIBLE);
        this.loadingSpeed.setVisibility(View.GONE);
        this.vipLoadingLayout.setVisibility(View.GONE);
        this.noSourceLayout.setVisibility(GONE);
        this.loadingDesc.setText(getResources().getString(R.string.commplayer_status_ad_loading));
    }

    /**
     * True only when the speed label is visible and at least 8000 ms have passed since
     * showAdLoading. With startTime 10000, a call at 17999 gives 7999 and false, and a call at
     * 18000 gives true.
     */
    public boolean isLoadingTimeout(){
        long loadingTime = System.currentTimeMillis() - startTime;
        return (isLoadingSpeedVisible() && loadingTime >= 8 * 1000);
    }

    public void setLoadingSpeedVisible(boolean bVisible){
        this.loadingSpeed.setVisibility(bVisible == true ? View.VISIBLE : View.GONE);
    }

    /**
     * The panel is rebuilt only when vipLoadingLayout is not already visible, so a second call
     * while it shows keeps the first text: LOADING_NORMAL then LOADING_RECORD leaves the normal
     * text. hideAll does not reset vipLoadingLayout, so if it was showing when hideAll ran, this
     * call only makes the view visible again with the old panel. A type outside 0 to 2 keeps the
     * previous text.
     */
    public void showVipLoading(int loadingType){
        this.setVisibility(View.VISIBLE);
        if(this.vipLoadingLayout.getVisibility() != VISIBLE){
            this.playBtn.setVisibility(GONE);
            this.bgImage.setVisibility(View.VISIBLE);
            this.unreceivedOrderBtn.setVisibility(View.GONE);
            this.vipLayout.setVisibility(View.GONE);
            this.loadingLayout.setVisibility(View.GONE);
            this.noNetworkLayout.setVisibility(View.GONE);
            this.finishLayout.setVisibility(View.GONE);
            this.networkLayout.setVisibility(View.GONE);
            this.pluginLayout.setVisibility(View.GONE);
            this.appCooperationView.setVisibility(View.GONE);
            this.loadingDesc.setVisibility(View.GONE);
            this.loadingSpeed.setVisibility(View.GONE);
            this.noSourceLayout.setVisibility(GONE);
            this.vipLoadingLayout.setVisibility(View.VISIBLE);
            if (loadingType == LOADING_NORMAL) {
                vipLoadingDesc.setText(getResources().getString(R.string.commplayer_status_loading));
            } else if (LOADING_RECORD == loadingType) {
                vipLoadingDesc.setText("上次观看至 " + recordTime + ", 请稍候...");
            } else if (LOADING_AD == loadingType) {
                vipLoadingDesc.setText(getResources().getString(R.string.commplayer_status_ad_loading));
            }
        }
    }

    /**
     * Also gates isLoadingTimeout; setLoadingSpeedVisible, the show methods and hideAll change it.
     */
    public boolean isLoadingSpeedVisible(){
        return this.loadingSpeed.getVisibility() == View.VISIBLE;
    }

    /**
     * Same layout as showAdLoadingLabel apart from the text. Types 0 and 1 set the text;
     * LOADING_AD or any other value keeps loadingDesc as last written. The speed label is hidden
     * again, so isLoadingTimeout stays false until setLoadingSpeedVisible(true).
     */
    public void showLoading(int loadingType){
        this.setVisibility(View.VISIBLE);
        this.playBtn.setVisibility(View.GONE);
        this.bgImage.setVisibility(View.VISIBLE);
        this.vipLayout.setVisibility(View.GONE);
        this.loadingLayout.setVisibility(View.VISIBLE);
        this.unreceivedOrderBtn.setVisibility(View.GONE);
        this.noNetworkLayout.setVisibility(View.GONE);
        this.finishLayout.setVisibility(View.GONE);
        this.networkLayout.setVisibility(View.GONE);
        this.pluginLayout.setVisibility(View.GONE);
        this.loadingDesc.setVisibility(View.VISIBLE);
        this.loadingSpeed.setVisibility(View.GONE);
        this.vipLoadingLayout.setVisibility(View.GONE);
        this.noSourceLayout.setVisibility(GONE);
        this.appCooperationView.setVisibility(View.GONE);
        if (loadingType == LOADING_NORMAL) {
            loadingDesc.setText(getResources().getString(R.string.commplayer_status_loading));
        } else if (LOADING_RECORD == loadingType) {
            loadingDesc.setText("上次观看至 " + recordTime + ", 请稍候...");
        }
    }

    public void setLoadingRecordTime(String time) {
        this.recordTime = time;
    }

    /**
     * Shows the ad loading text over the background without touching startTime or the speed
     * monitor, unlike showAdLoading.
     */
    public void showAdLoadingLabel(){
        this.setVisibility(View.VISIBLE);
        this.playBtn.setVisibility(View.GONE);
        this.bgImage.setVisibility(View.VISIBLE);
        this.vipLayout.setVisibility(View.GONE);
        this.loadingLayout.setVisibility(View.VISIBLE);
        this.noNetworkLayout.setVisibility(View.GONE);
        this.finishLayout.setVisibility(View.GONE);
        this.networkLayout.setVisibility(View.GONE);
        this.pluginLayout.setVisibility(View.GONE);
        this.unreceivedOrderBtn.setVisibility(View.GONE);
        this.vipLoadingLayout.setVisibility(View.GONE);
        this.loadingDesc.setVisibility(View.VISIBLE);
        this.loadingSpeed.setVisibility(View.GONE);
        this.noSourceLayout.setVisibility(GONE);
        this.appCooperationView.setVisibility(View.GONE);
        this.loadingDesc.setText(getResources().getString(R.string.commplayer_status_ad_loading));
    }

    /**
     * Only appCooperationView is shown among the panels, which makes isAnyOverlayShowing return
     * true. loadingDesc receives the ad text while it is hidden.
     */
    public void showCooperationAd(){
        this.setVisibility(View.VISIBLE);
        this.playBtn.setVisibility(View.GONE);
        this.bgImage.setVisibility(View.VISIBLE);
        this.vipLayout.setVisibility(View.GONE);
        this.loadingLayout.setVisibility(View.GONE);
        this.noNetworkLayout.setVisibility(View.GONE);
        this.finishLayout.setVisibility(View.GONE);
        this.networkLayout.setVisibility(View.GONE);
        this.pluginLayout.setVisibility(View.GONE);
        this.unreceivedOrderBtn.setVisibility(View.GONE);
        this.vipLoadingLayout.setVisibility(View.GONE);
        this.loadingDesc.setVisibility(View.GONE);
        this.loadingSpeed.setVisibility(View.GONE);
        this.noSourceLayout.setVisibility(GONE);
        this.appCooperationView.setVisibility(View.VISIBLE);
        this.loadingDesc.setText(getResources().getString(R.string.commplayer_status_ad_loading));
    }

    /**
     * Normal end of playback. finishPlayBtn is the only centre button and shortErrorTips is
     * hidden, so isAnyOverlayShowing stays false for this screen. finishTips gets new text, but
     * its visibility stays as the previous finish call left it.
     */
    public void showFinish(){
        this.setVisibility(View.VISIBLE);
        this.playBtn.setVisibility(View.GONE);
        this.bgImage.setVisibility(View.VISIBLE);
        this.vipLayout.setVisibility(View.GONE);
        this.loadingLayout.setVisibility(View.GONE);
        this.noNetworkLayout.setVisibility(View.GONE);
        this.errorPlayBtn.setVisibility(View.GONE);
        this.unreceivedOrderBtn.setVisibility(View.GONE);
        this.finishPlayBtn.setVisibility(View.VISIBLE);
        this.finishLayout.setVisibility(View.VISIBLE);
        this.networkLayout.setVisibility(View.GONE);
        this.pluginLayout.setVisibility(View.GONE);
        this.shortErrorPlayBtn.setVisibility(View.GONE);
        this.finishLayout.setOnClickListener(null);
        this.shortErrorTips.setVisibility(View.GONE);
        this.vipLoadingLayout.setVisibility(View.GONE);
        this.noSourceLayout.setVisibility(GONE);
        this.appCooperationView.setVisibility(View.GONE);
        this.finishTips.setText(getResources().getString(R.string.commplayer_status_finish_tips));
    }
    
    /**
     * Finish variant with errorPlayBtn as the centre button. finishPlayBtn is INVISIBLE, so it
     * keeps its space in the layout. Because errorPlayBtn is visible, isAnyOverlayShowing returns
     * true. isShowTips only decides whether the reset finishTips label shows.
     */
    public void showFinishWeb(boolean isShowTips) {
        this.setVisibility(View.VISIBLE);
        this.playBtn.setVisibility(View.GONE);
        this.bgImage.setVisibility(View.VISIBLE);
        this.vipLayout.setVisibility(View.GONE);
        this.loadingLayout.setVisibility(View.GONE);
        this.noNetworkLayout.setVisibility(View.GONE);
        this.finishLayout.setVisibility(View.VISIBLE);
        this.networkLayout.setVisibility(View.GONE);
        this.pluginLayout.setVisibility(View.GONE);
        this.unreceivedOrderBtn.setVisibility(View.GONE);
        this.vipLoadingLayout.setVisibility(View.GONE);
        this.finishPlayBtn.setVisibility(View.INVISIBLE);
        this.errorPlayBtn.setVisibility(View.VISIBLE);
        this.shortErrorPlayBtn.setVisibility(View.GONE);
        this.noSourceLayout.setVisibility(GONE);
        this.finishLayout.setOnClickListener(null);
        this.shortErrorTips.setVisibility(View.GONE);
        this.appCooperationView.setVisibility(View.GONE);
        this.finishTips.setText(getResources().getString(R.string.commplayer_status_finish_web_tips));
        if(isShowTips) {
            this.finishTips.setVisibility(View.VISIBLE);
        } else {
            this.finishTips.setVisibility(View.GONE);
        }
    }
    
    /**
     * Both centre buttons are hidden (finishPlayBtn only INVISIBLE), and shortErrorTips replaces
     * finishTips. The last clause of isAnyOverlayShowing detects this pairing of finishLayout with
     * shortErrorTips.
     */
    public void showFinishError(){
        this.setVisibility(View.VISIBLE);
        this.playBtn.setVisibility(View.GONE);
        this.bgImage.setVisibility(View.VISIBLE);
        this.vipLayout.setVisibility(View.GONE);
        this.loadingLayout.setVisibility(View.GONE);
        this.noNetworkLayout.setVisibility(View.GONE);
        this.finishLayout.setVisibility(View.VISIBLE);
        this.networkLayout.setVisibility(View.GONE);
        this.pluginLayout.setVisibility(View.GONE);
        this.unreceivedOrderBtn.setVisibility(View.GONE);
        this.vipLoadingLayout.setVisibility(View.GONE);
        this.finishPlayBtn.setVisibility(View.INVISIBLE);
        this.errorPlayBtn.setVisibility(View.GONE);
        this.shortErrorPlayBtn.setVisibility(View.GONE);
        this.noSourceLayout.setVisibility(GONE);
        this.finishLayout.setOnClickListener(null);
        this.appCooperationView.setVisibility(View.GONE);
        this.finishTips.setVisibility(View.GONE);
        this.shortErrorTips.setVisibility(View.VISIBLE);
        this.shortErrorTips.setText(getResources().getString(R.string.commplayer_status_finish_eroro_tips));
    }

    /**
     * Reuses the no-network panel with the generic error text and always hides the contact tip.
     * The retry button keeps whatever showRetry or hideRetry last set.
     */
    public void showError(){
        this.setVisibility(View.VISIBLE);
        this.playBtn.setVisibility(View.GONE);
        this.bgImage.setVisibility(View.VISIBLE);
        this.vipLayout.setVisibility(View.GONE);
        this.loadingLayout.setVisibility(View.GONE);
        this.networkLayout.setVisibility(View.GONE);
        this.finishLayout.setVisibility(View.GONE);
        this.pluginLayout.setVisibility(View.GONE);
        this.unreceivedOrderBtn.setVisibility(View.GONE);
        this.contractQqTips.setVisibility(View.GONE);
        this.noNetworkLayout.setVisibility(View.VISIBLE);
        this.vipLoadingLayout.setVisibility(View.GONE);
        this.noSourceLayout.setVisibility(GONE);
        this.appCooperationView.setVisibility(View.GONE);
        this.noNetworkTips.setText(getResources().getString(R.string.commplayer_status_error_tips));
    }

    /**
     * Same panel as showError with the SDK error text. showTips decides whether the contact tip,
     * which forwards to onContactQqClick, is shown.
     */
    public void showSdkError(boolean showTips){
        this.setVisibility(View.VISIBLE);
        this.playBtn.setVisibility(View.GONE);
        this.bgImage.setVisibility(View.VISIBLE);
        this.vipLayout.setVisibility(View.GONE);
        this.loadingLayout.setVisibility(View.GONE);
        this.networkLayout.setVisibility(View.GONE);
        this.finishLayout.setVisibility(View.GONE);
        this.pluginLayout.setVisibility(View.GONE);
        this.unreceivedOrderBtn.setVisibility(View.GONE);
        this.vipLoadingLayout.setVisibility(View.GONE);
        this.noNetworkLayout.setVisibility(View.VISIBLE);
        this.noSourceLayout.setVisibility(GONE);
        this.appCooperationView.setVisibility(View.GONE);
        this.noNetworkTips.setText(getResources().getString(R.string.commplayer_status_sdk_error_tips));

        if(showTips) {
            this.contractQqTips.setVisibility(View.VISIBLE);
        } else {
            this.contractQqTips.setVisibility(View.GONE);
        }
    }

    /**
     * Attaches clickListener to noSourceBtn here rather than in setListeners, so the no-source
     * branch in onClick can only be reached after this has run once.
     */
    public void showNoSource(){
        this.setVisibility(View.VISIBLE);
        this.playBtn.setVisibility(View.GONE);
        this.bgImage.setVisibility(View.VISIBLE);
        this.vipLayout.setVisibility(View.GONE);
        this.loadingLayout.setVisibility(View.GONE);
        this.networkLayout.setVisibility(View.GONE);
        this.finishLayout.setVisibility(View.GONE);
        this.pluginLayout.setVisibility(View.GONE);
        this.unreceivedOrderBtn.setVisibility(View.GONE);
        this.vipLoadingLayout.setVisibility(View.GONE);
        this.noNetworkLayout.setVisibility(View.GONE);
        this.appCooperationView.setVisibility(View.GONE);
        this.noSourceLayout.setVisibility(View.VISIBLE);
        this.noSourceBtn.setOnClickListener(clickListener);
    }
    
    /**
     * Shows the open-network button and hides the continue button; networkContinueRetryBtn is not
     * touched and keeps its last visibility.
     */
    public void showNetworkOpen(){
        this.setVisibility(View.VISIBLE);
        this.playBtn.setVisibility(View.GONE);
        this.bgImage.setVisibility(View.VISIBLE);
        this.vipLayout.setVisibility(View.GONE);
        this.loadingLayout.setVisibility(View.GONE);
        this.noNetworkLayout.setVisibility(View.GONE);
        this.finishLayout.setVisibility(View.GONE);
        this.pluginLayout.setVisibility(View.GONE);
        this.unreceivedOrderBtn.setVisibility(View.GONE);
        this.vipLoadingLayout.setVisibility(View.GONE);
        this.networkContinueBtn.setVisibility(View.GONE);
        this.networkLayout.setVisibility(View.VISIBLE);
        this.networkOpenBtn.setVisibility(View.VISIBLE);
        this.appCooperationView.setVisibility(View.GONE);
        this.noSourceLayout.setVisibility(GONE);
        this.networkLayout.setOnClickListener(null);
        this.networkTips.setText(getContext().getString(R.string.commplayer_status_network_open_tips));
    }
    
    /**
     * showNetworkContinue and showNetworkContinueRetry share the tips text and differ only in
     * which of the two continue buttons is visible.
     */
    public void showNetworkContinue(){
        this.setVisibility(View.VISIBLE);
        this.playBtn.setVisibility(View.GONE);
        this.bgImage.setVisibility(View.VISIBLE);
        this.vipLayout.setVisibility(View.GONE);
        this.loadingLayout.setVisibility(View.GONE);
        this.noNetworkLayout.setVisibility(View.GONE);
        this.finishLayout.setVisibility(View.GONE);
        this.pluginLayout.setVisibility(View.GONE);
        this.unreceivedOrderBtn.setVisibility(View.GONE);
        this.vipLoadingLayout.setVisibility(View.GONE);
        this.networkLayout.setVisibility(View.VISIBLE);
        this.networkOpenBtn.setVisibility(View.GONE);
        this.networkContinueBtn.setVisibility(View.VISIBLE);
        this.networkContinueRetryBtn.setVisibility(View.GONE);
        this.appCooperationView.setVisibility(View.GONE);
        this.noSourceLayout.setVisibility(GONE);
        this.networkLayout.setOnClickListener(null);
        this.networkTips.setText(getContext().getString(R.string.commplayer_status_network_continue_tips));
    }

    public void showNetworkContinueRetry(){
        this.setVisibility(View.VISIBLE);
        this.playBtn.setVisibility(View.GONE);
        this.bgImage.setVisibility(View.VISIBLE);
        this.vipLayout.setVisibility(View.GONE);
        this.loadingLayout.setVisibility(View.GONE);
        this.noNetworkLayout.setVisibility(GONE);
        this.finishLayout.setVisibility(View.GONE);
        this.pluginLayout.setVisibility(View.GONE);
        this.unreceivedOrderBtn.setVisibility(View.GONE);
        this.vipLoadingLayout.setVisibility(View.GONE);
        this.networkLayout.setVisibility(View.VISIBLE);
        this.networkOpenBtn.setVisibility(View.GONE);
        this.networkContinueBtn.setVisibility(View.GONE);
        this.networkContinueRetryBtn.setVisibility(View.VISIBLE);
        this.appCooperationView.setVisibility(View.GONE);
        this.noSourceLayout.setVisibility(GONE);
        this.networkLayout.setOnClickListener(null);
        this.networkTips.setText(getContext().getString(R.string.commplayer_status_network_continue_tips));
    }
    
    /**
     * Reads only child visibility. True when the error panel, the web-finish error button, the
     * no-source panel or the cooperation ad is visible, or when the finish panel shows the short
     * error tips. The network prompt is left out and is checked by isNetworkShowing. hideAll sets
     * each of these children to GONE, so the result is false after it.
     */
    public boolean isAnyOverlayShowing(){
        return (this.noNetworkLayout.getVisibility() == View.VISIBLE
                    || this.errorPlayBtn.getVisibility() == View.VISIBLE
                     || this.noSourceLayout.getVisibility() == VISIBLE
                  || this.appCooperationView.getVisibility() == VISIBLE
                    || (this.finishLayout.getVisibility() == View.VISIBLE && this.shortErrorTips.getVisibility() == View.VISIBLE)
               );
    }

    public boolean isNetworkShowing(){
        return this.networkLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Takes a View visibility value such as View.GONE. No show method changes vipLoginBtn, so the
     * value lasts.
     */
    public void setVipLoginBtnVisibale(int visibality) {
        this.vipLoginBtn.setVisibility(visibality);
    }

    /**
     * Hides the background and most panels and writes the plugin name and percentage; percent 45
     * becomes "45 %". loadingLayout is hidden, but loadingDesc and loadingSpeed inside it keep
     * their own visibility.
     */
    public void showPluginProgress(int percent, String source){
        this.playBtn.setVisibility(GONE);
        this.bgImage.setVisibility(View.VISIBLE);

        this.bgImage.setVisibility(View.GONE);
        this.vipLayout.setVisibility(View.GONE);
        this.loadingLayout.setVisibility(View.GONE);
        this.noNetworkLayout.setVisibility(View.GONE);
        this.finishLayout.setVisibility(View.GONE);
        this.networkLayout.setVisibility(View.GONE);
        this.vipLoadingLayout.setVisibility(View.GONE);

        this.pluginLayout.setVisibility(View.VISIBLE);
        this.noSourceLayout.setVisibility(GONE);
        this.appCooperationView.setVisibility(View.GONE);
        this.pluginDesc.setText(getPluginName(source));
        this.pluginPercent.setText(percent + " %");
    }

    /**
     * Hides this view and stops the speed monitor, then resets the children that
     * isAnyOverlayShowing and isLoadingTimeout read, so both return false while hidden. Other
     * panels such as vipLayout, networkLayout and vipLoadingLayout keep their visibility.
     */
    public void hideAll(){
        this.setVisibility(View.GONE);
        pluginLoader.stop();
        
        this.loadingSpeed.setVisibility(View.GONE);
        this.noNetworkLayout.setVisibility(View.GONE);
        this.errorPlayBtn.setVisibility(View.GONE);
        this.noSourceLayout.setVisibility(GONE);
        this.appCooperationView.setVisibility(GONE);
        this.finishLayout.setVisibility(GONE);
    }

    /**
     * Compares source with each AppConfig constant in turn and returns that plugin's label string.
     * Any other source returns the initial "0".
     */
    private String getPluginName(String source){
        String pluginName = "0";
        if(AppConfig.SOURCE_QQ.equals(source)){
            pluginName = getContext().getString(R.string.commplayer_plugin_qq);
        } else if(AppConfig.SOURCE_SOHU.equals(source)){
            pluginName = getContext().getString(R.string.commplayer_plugin_sohu);
        } else if(AppConfig.SOURCE_FUN.equals(source)){
            pluginName = getContext().getString(R.string.commplayer_plugin_fun);
        } else if(AppConfig.SOURCE_PPTV.equals(source)){
            pluginName = getContext().getString(R.string.commplayer_plugin_pptv);
        }
        return pluginName;
    }

    /**
     * This listener receives every click that clickListener forwards; replacing it takes effect
     * from the next tap.
     */
    public void setOnStatusListener(PlayerStatusListener listener){
        this.statusListener = listener;
    }

    /**
     * Shared by all wired buttons. The id chain picks one callback per tap, and nothing is
     * forwarded while statusListener is null. The log line runs on every tap, forwarded or not.
     */
    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            Log.e("info", "status click");
            if(statusListener != null){
                if(id == vipPayBtn.getId()){
                    statusListener.onVipPayClick();
                } else if(id == vipLoginBtn.getId()){
                    statusListener.onVipLoginClick();
                } else if(id == unreceivedOrderBtn.getId()){
                    statusListener.onUnreceivedOrderClick();
                } else if(id == noNetworkRetry.getId()){
                    Log.e("info","点击重试");
                    statusListener.onRetryClick();
                } else if(id == finishPlayBtn.getId()){
                    statusListener.onFinishPlayClick();
                } else if(id == errorPlayBtn.getId()) {
                    statusListener.onErrorPlayClick();
                } else if(id == networkOpenBtn.getId()) {
                    statusListener.onNetworkOpenClick();
                } else if(id == networkContinueBtn.getId()){
                    statusListener.onNetworkContinueClick();
                } else if (id == networkContinueRetryBtn.getId()){
                    statusListener.onNetworkContinueRetryClick();
                } else if (id == contractQqTips.getId()){
                    statusListener.onContactQqClick();
                } else if(id == playBtn.getId()){
                    statusListener.onPlayClick();
                } else if(id == noSourceBtn.getId()){
                    statusListener.onNoSourceClick();
                }
            }
        }
    };

    /**
     * pluginLoader calls this with ready text. It writes even while loadingSpeed is hidden, so the
     * latest value appears as soon as the label is shown.
     */
    private SpeedMonitor.SpeedListener pluginCallback = new SpeedMonitor.SpeedListener() {

        @Override
        public void onSpeedUpdate(String content) {
            loadingSpeed.setText(content);
        }
    };

    /**
     * Detaches and frees the monitor and drops both listeners, so later taps and updates reach
     * nothing, then clears the background image. setBackground needs API 16, which the version
     * check guards.
     */
    public void release(){
        pluginLoader.setListener(null);
        pluginLoader.release();
        pluginCallback = null;
        statusListener = null;
        
        if (bgImage != null) {
            bgImage.setImageBitmap(null);
            // Resource id 0 clears the drawable set from a resource.
            bgImage.setImageResource(0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                bgImage.setBackground(null);
            }
        }
        
    }
}
