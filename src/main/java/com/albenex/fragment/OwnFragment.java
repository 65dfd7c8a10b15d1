/*
 * Drives the profile page: login state, nickname and avatar, coin and coupon counts, sign-in
 * state, member level, unread messages, and entries to records, downloads, collections, local
 * videos and settings. onCreate sets up the nickname request client; onActivityCreated binds
 * views, creates the RecordSync and ads, then wires clicks. Each onStart redraws from the stored
 * UserInfo and requests sign info over the network, and the reply updates the sign area, coins,
 * level dialog and message dot. Entries that need a login store pendingAction and start a login.
 * onActivityResult replays pendingAction after request code 234 with result code 2345.
 */
package com.albenex.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.albenex.R;
import com.albenex.activity.LocalVideoActivity;
import com.albenex.activity.MyApplicationLike;
import com.albenex.activity.VideoLoadFragmentActivity;
import com.albenex.activity.VipOrderActivity;
import com.albenex.ad.AdManager;
import com.albenex.bean.ItemEntity;
import com.albenex.bean.SignEntity;
import com.albenex.config.AppConfig;
import com.albenex.db.DbContract;
import com.albenex.db.dao.UserInfoDao;
import com.albenex.dex_second.activity.CollectionActivity;
import com.albenex.dex_second.activity.HeadlineListActivity;
import com.albenex.dex_second.activity.PlayRecordActivity;
import com.albenex.dex_second.activity.SettingFragmentActivity;
import com.albenex.dex_second.activity.UserInfoActivity;
import com.albenex.dex_second.bean.NickBean;
import com.albenex.dex_second.bean.entity.OwnEntity;
import com.albenex.dex_second.bean.secondex.UserInfo;
import com.albenex.dex_second.navigation.Navigator;
import com.albenex.dex_second.navigation.RecordSync;
import com.albenex.dex_second.widget.CommDlgLoading;
import com.albenex.download.DownloadManager2;
import com.albenex.event.FlagHolder;
import com.albenex.event.LoginEvent;
import com.albenex.net.ApiRequests;
import com.albenex.net.OkHttpManager;
import com.albenex.net.RequestBuilder;
import com.albenex.net.callback.SimpleCallback;
import com.albenex.util.AccountHelper;
import com.albenex.util.AdDataHelper;
import com.albenex.util.AppUtils;
import com.albenex.util.ListUtils;
import com.albenex.util.NetworkUtils2;
import com.albenex.util.SharedPrefsUtil;
import com.albenex.util.StringUtils;
import com.albenex.util.TagResources;
import com.prinomex.yingshigame.glide.KmGlide;
import com.pelvivia.log.Statistics;
import com.welnelio.StatusBarUtil;
import com.zendevan.UserCenterManager;
import com.zendevan.itf.AvatorListener;
import com.zendevan.tools.StatisticsUtils;

import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * Handles every clickable view of the page itself through onClick, so one switch on view ids
 * routes all taps.
 */
public class OwnFragment extends Fragment implements View.OnClickListener {
    private Activity activity;

    private RelativeLayout topLayout;

    private RelativeLayout landContainer;
    private TextView signText, signDesc, nameText, levelText;
    private ImageView logoImage;

    /**
     * Shown by the RecordSync listener while a sync runs and hidden when it ends; bindViews starts
     * it hidden.
     */
    private CommDlgLoading loadingView;//正在同步
    private RelativeLayout signPress;
    /**
     * Coin count as the server sent it. It is put into the UserInfoActivity intent as "coin" and
     * parsed to an int for the coinsNumber column, so it is defaulted to "0" when empty.
     */
    private String coins = "0";

    /**
     * Red dot on the sign entry; its visibility, together with messageDot, decides the flag sent
     * by postRedDotState.
     */
    private View signDot;

    private LinearLayout messageLayout;
    private TextView messageText;
    private ImageView messageDot;

    private LinearLayout couponLayout;
    private TextView couponText;

    private LinearLayout coinLayout;
    private TextView coinNumText;

    private LinearLayout quickChargeLayout;

    private RelativeLayout vipOrderLayout;//vip order

    private RelativeLayout recordLayout, loadLayout, collectLayout;
    private TextView recordTips, loadTips, collectTips;

    /**
     * Label template read in onCreate; showSignDesc replaces its "MID" placeholder with the sign
     * count.
     */
    private String coinLabel;

    /**
     * Its listener is loginCallback, which receives the reply to fetchNickname called from
     * showUserInfo.
     */
    private ApiRequests apiClient = null;

    /**
     * Built once in bindViews and reused; its content view is levelUpView, set in
     * showLevelUpDialog.
     */
    private AlertDialog levelUpDialog;
    private View levelUpView;
    private ImageView levelUpImage;
    private TextView levelUpText, levelUpLog, levelUpLook;
    private LinearLayout adContainer;

    /**
     * String form of the server level, parsed back to an int in applySignInfo; set to "0" when the
     * reply leaves it empty.
     */
    private String level;
    /**
     * Only chooses the statistics event suffix when the sign entry is tapped.
     */
    private boolean signed;
    /**
     * Set when the sign entry is tapped; while true, resetSignState does not make the sign dot
     * visible.
     */
    private boolean signing = false;
    //QQ、vx
    private String qq = "";
    /**
     * Taken from each sign-info reply and passed to SettingFragmentActivity as the "qq" and "wx"
     * extras; empty until a reply arrives.
     */
    private String weixin = "";
    /**
     * Created with the fragment and bound to that thread's looper; onActivityResult posts its work
     * through it.
     */
    private Handler handler = new Handler();
    private RecordSync syncManager;

    private RelativeLayout rlLocal;

    private RelativeLayout rlSetting;

    /**
     * Entry codes for pendingAction. handleEntry accepts only 0 through ACTION_HEADLINE, so a new
     * code must stay inside that range or the bound check must change.
     */
    private final int NO_TARGET = -1;
    private final int ACTION_VIP = 0;//会员订单
    private final int ACTION_COIN = 1;//我的影币
    private final int ACTION_COUPON = 2;//我的优惠卷
    private final int ACTION_QUICK_CHARGE = 3;    //快捷充值
    private final int ACTION_HEADLINE = 4;

    /**
     * Entry the user asked for before logging in; handleEntry runs it after a login result and
     * resets it to NO_TARGET.
     */
    private int pendingAction = NO_TARGET;

    public static OwnFragment newInstance() {
        return new OwnFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activity == null) {
            // 等待宿主 Activity 可用
            while (activity == null && getActivity() == null) {
            }
            if (activity == null) {
                activity = getActivity();
            }
        }
        // Needs activity set above, because the label is read from its resources.
        coinLabel = activity.getResources().getString(R.string.own_coin_lable);
        
        apiClient = new ApiRequests();
        // Set here so the nickname reply requested later in showUserInfo reaches loginCallback.
        apiClient.setListener(loginCallback);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.ys_fragment_own, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView because bindViews reads getView(), which is only
        // set once onCreateView has returned.
        setup();

        Log.w("info", "---> onActivityCreated <---");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.w("info", "---> onStart <---");
        // Runs on every start, so the page is redrawn from the database and the server each time
        // the user comes back from another screen.
        refreshLoginState();
        requestSignInfo();
    }

    private void setup() {
        // Order matters: setupSync calls loadAd, which adds to adContainer, and bindClicks
        // registers listeners on the views, so both need bindViews to have run.
        bindViews();
        setupSync();
        bindClicks();
    }

    private void bindViews() {
        final View view = getView();

        View statusView = view.findViewById(R.id.own_status);
        // Colours the status-bar placeholder view with the header background colour.
        StatusBarUtil.setStatusBarColor(getActivity(), statusView, ContextCompat.getColor(getContext(), R.color.header_background));

        topLayout = (RelativeLayout) view.findViewById(R.id.own_top_rlyt);
        landContainer = (RelativeLayout) view.findViewById(R.id.own_land_container);
        signDesc = (TextView) view.findViewById(R.id.own_sign_des);
        signText = (TextView) view.findViewById(R.id.own_sign);
        signPress = (RelativeLayout) view.findViewById(R.id.own_sign_press);
        nameText = (TextView) view.findViewById(R.id.own_name);
        levelText = (TextView) view.findViewById(R.id.own_level);
        logoImage = (ImageView) view.findViewById(R.id.own_logo);

        loadingView = (CommDlgLoading) view.findViewById(R.id.own_wait_portrait_view);
        // The loading view only becomes visible when RecordSync reports the start of a sync.
        loadingView.setTips("正在同步数据");
        loadingView.hideLoading();

        signDot = view.findViewById(R.id.own_sign_dot);

        messageLayout = (LinearLayout) view.findViewById(R.id.own_header_my_message);
        messageText = (TextView) view.findViewById(R.id.own_header_message);
        messageDot = (ImageView) view.findViewById(R.id.own_header_message_dot);
        couponLayout = (LinearLayout) view.findViewById(R.id.own_header_my_coupon);
        couponText = (TextView) view.findViewById(R.id.own_header_coupon);
        coinLayout = (LinearLayout) view.findViewById(R.id.own_header_my_coin);
        coinNumText = (TextView) view.findViewById(R.id.own_header_my_coin_num);
        quickChargeLayout = (LinearLayout) view.findViewById(R.id.own_header_quick_charge);
        vipOrderLayout = (RelativeLayout) view.findViewById(R.id.own_rl_vip_order);

        recordLayout = (RelativeLayout) view.findViewById(R.id.own_rl_record);
        recordTips = (TextView) view.findViewById(R.id.own_record_tips);
        loadLayout = (RelativeLayout) view.findViewById(R.id.own_rl_load);
        loadTips = (TextView) view.findViewById(R.id.own_load_tips);
        collectLayout = (RelativeLayout) view.findViewById(R.id.own_rl_collect);
        collectTips = (TextView) view.findViewById(R.id.own_collect_tips);

        rlLocal = (RelativeLayout) view.findViewById(R.id.own_rl_local);
        rlSetting = (RelativeLayout) view.findViewById(R.id.own_rl_setting);
        // The two-argument Builder that takes a theme exists from API 11, so older systems get the
        // default style.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            levelUpDialog = new AlertDialog.Builder(activity, R.style.dialog).create();
        } else {
            levelUpDialog = new AlertDialog.Builder(activity).create();
        }

        // Inflated without a parent; showLevelUpDialog attaches it to the dialog.
        levelUpView = View.inflate(activity, R.layout.ys_own_level_update_layout, null);

        levelUpImage = (ImageView) levelUpView.findViewById(R.id.ys_level_update_img);
        levelUpText = (TextView) levelUpView.findViewById(R.id.ys_level_update_txt);
        levelUpLog = (TextView) levelUpView.findViewById(R.id.own_level_update_log);
        levelUpLook = (TextView) levelUpView.findViewById(R.id.own_level_update_look);

        adContainer = (LinearLayout) view.findViewById(R.id.own_ll_ad_container);
    }

    private void setupSync() {
        syncManager = new RecordSync(activity);

        // onSyncBegin and onSyncEnd show and hide the loading view, and the end callback also
        // refreshes the record tip.
        syncManager.setListener(new RecordSync.SyncListener() {
            @Override
            public void onSyncBegin() {
                // The null check keeps a callback from failing if the loading view has not been
                // bound.
                if (loadingView != null) {
                    loadingView.showLoading();
                }
                Log.w("info", "onSyncStart");
            }

            @Override
            public void onSyncEnd() {
                if (loadingView != null) {
                    loadingView.hideLoading();
                }
                Log.w("info", "onSyncFinish");
                refreshRecord();
            }
        });

        loadAd();
    }

    private void loadAd() {
        // The ad view is only created and added when the helper returns a non-empty ad list;
        // otherwise adContainer stays empty.
        List<ItemEntity.AdEntity> lstAd = AdDataHelper.getOwnPageAds();
        if (!ListUtils.isEmpty(lstAd)) {
            AdManager adManager = new AdManager(activity, 1, "personal", "own_page");
            adManager.setAdList(lstAd).createAd();
            adContainer.addView(adManager.getAdView());
        }
    }

    /**
     * Queries play records newest first, closes the cursor when one is returned, and leaves the
     * record tip empty.
     */
    private void refreshRecord() {
        Cursor cursor = activity.getContentResolver()
                .query(DbContract.PLAYRECORD_URI, null, null, null, "playTime desc");
        if (null != cursor) {

            cursor.close();
        }
        recordTips.setText("");
    }

    private void clearLoadTips() {
        loadTips.setText("");
    }

    /**
     * Uses getActivity() with a null check, so the query is skipped while the fragment is
     * detached; the collect tip is cleared either way.
     */
    private void refreshCollect() {

        if (getActivity() != null) {
            Cursor cursor = getActivity().getContentResolver()
                    .query(DbContract.COLLECTION_URI, null, null, null, "collectionTime desc");
            if (null != cursor) {

                cursor.close();
            }
        }
        collectTips.setText("");
    }

    private void bindClicks() {
        // Clears any listener on the top area so taps there do nothing; only the container, logo,
        // sign and level views inside it react.
        topLayout.setOnClickListener(null);
        landContainer.setOnClickListener(this);
        logoImage.setOnClickListener(this);
        signPress.setOnClickListener(this);
        levelText.setOnClickListener(this);

        messageLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        coinLayout.setOnClickListener(this);
        quickChargeLayout.setOnClickListener(this);

        vipOrderLayout.setOnClickListener(this);

        recordLayout.setOnClickListener(this);
        loadLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);

        rlLocal.setOnClickListener(this);
        rlSetting.setOnClickListener(this);

        levelUpLook.setOnClickListener(this);
    }

    /**
     * Logged-in users get their stored name, coins and avatar; everyone else gets the placeholders
     * from showLoggedOut. The three tips are cleared in both cases.
     */
    private void refreshLoginState() {
        if (isLoggedIn()) {
            Log.w("info", "已登录");
            UserInfo userInfo = UserInfoDao.getInstance(activity).queryUserInfo();
            showUserInfo(userInfo);
        } else {
            Log.w("info", "未登录");
            showLoggedOut();
        }

        refreshRecord();
        clearLoadTips();
        refreshCollect();
    }

    /**
     * Sends the stored user's cookie when a user exists; with no stored user the request goes out
     * without cookies.
     */
    private void requestSignInfo() {
        UserInfo userInfo = UserInfoDao.getInstance(activity).queryUserInfo();

        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("act", "getSignInfo");
        params.put("encode", "1");
        LinkedHashMap<String, String> cookies = null;
        if (userInfo != null) {
            cookies = new LinkedHashMap<String, String>();
            cookies.put("cookie", userInfo.getCookie());
        }

        Log.w("info", "-->> ----- <<--");

        // 构建一次完整的请求
        final UserInfo user = userInfo;
        // One builder carries the URL, the API version, the app version name, the parameters and
        // the cookies for this single request.
        RequestBuilder builder = ApiRequests.buildRequest();
        //设置版本号 v5.3
        builder.setApiVersion("v5.3");
        builder.setAppVersion(AppUtils.getVersionName(activity));

        builder.setUrl(AppConfig.SIGN_INFO_URL);
        builder.setParams(params);
        builder.setCookies(cookies);

        // onStart removes the sign entry's listener so it cannot be tapped while the request is in
        // flight; onFinish puts this fragment back as its listener.
        OkHttpManager.getAsyncAs(builder, OwnEntity.class, new SimpleCallback() {
            @Override
            public void onStart() {
                signPress.setOnClickListener(null);

                Log.w("info", "-->> start");
            }

            @Override
            public void onSuccess(Call call, int status, Object object) {
                try {
                    OwnEntity response = (OwnEntity) object;
                    // Only a reply with status "200" and a non-null info block is applied; any
                    // other reply shows the failure text.
                    if (response != null && "200".equals(response.getStatus()) && response.getInfo() != null) {
                        applySignInfo(response.getInfo());

                        // If the reply has no coin count, coins becomes "0" so the parse below
                        // gives 0. A non-numeric count throws there; the catch absorbs it and the
                        // database write is skipped.
                        if (StringUtils.isNullOrEmpty(coins)) {
                            coins = "0";
                        }
                        if (TextUtils.isEmpty(level)) {
                            level = "0";
                        }

                        // user is the copy captured before the request, so coins are stored for
                        // the user who was logged in when it was sent.
                        AccountHelper.updateCoinInfo(activity, response.getInfo().getSign_info(), user);

                        ContentValues values = new ContentValues();
                        values.put("coinsNumber", Integer.parseInt(coins));
                        // The local row is only updated when the captured user has a pass id to
                        // match on.
                        if (user != null && !TextUtils.isEmpty(user.getPassId())) {
                            UserInfoDao.getInstance(activity).updateByPassId(values, user.getPassId());
                        }
                    } else {
                        showLoadFailed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(Call call, Exception e) {
                showLoadFailed();
                Log.w("info", "-->> onFailed");
            }

            @Override
            public void onFinish() {
                signPress.setOnClickListener(OwnFragment.this);
            }
        });
    }

    /**
     * The sign, coin, coupon and level parts run only for a logged-in user. The sign description,
     * QQ and WeChat values and the unread count are applied for everyone.
     */
    private void applySignInfo(@NonNull final OwnEntity.InfoBean info) {
        SignEntity sign = info.getSign_info();
        if (sign != null) {
            if (isLoggedIn()) {
                // is_sign 1 means signed today: the text changes and the dot is hidden. Any other
                // value shows the invite text and the dot.
                if (sign.getIs_sign() == 1) {
                    signed = true;
                    signText.setText("已签到");
                    if (signDot.getVisibility() == View.VISIBLE) {
                        signDot.setVisibility(View.INVISIBLE);
                    }
                } else {
                    signed = false;
                    signText.setText("签到送币");
                    if (signDot.getVisibility() != View.VISIBLE) {
                        signDot.setVisibility(View.VISIBLE);
                    }
                }

                coins = sign.getCoin_num();
                String coupons = sign.getVoucher_num();
                // The level is turned into a string and parsed back. Example: level 3 gives "3"
                // and levelNum 3. A string that cannot be parsed leaves levelNum at 0, so
                // updateLevelView shows the generic text.
                level = sign.getLevel() + "";
                coinNumText.setText(coins);
                couponText.setText(coupons);

                int levelNum = 0;
                try {
                    levelNum = Integer.parseInt(level);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                Log.w("info", "levelNum = " + levelNum);
                updateLevelView(levelNum);

                Log.e("info", "isUpdate; " + SharedPrefsUtil.getBoolean(activity, SharedPrefsUtil.YS_OWN_SHOW_LEVEL_UPDATE, false) + " levelNum:" + levelNum);
                // The upgrade text is filled for any positive level, but the dialog is only tried
                // while the fragment is visible. showLevelUpDialog also needs the preference flag,
                // so a repeat reply does not show it again.
                if (levelNum > 0 && levelUpDialog != null) {
                    //判断是否要弹出升级弹框
                    levelUpLog.setText(sign.getLevel_up_word());
                    if (OwnFragment.this.isVisible()) {
                        showLevelUpDialog();
                    }
                }
            }

            // Also runs when logged out, so the description follows the server's sign count and
            // coin growth.
            showSignDesc(sign.getSign_num(), sign.getCoin_grow());
        }

        //更新QQ和微信号
        qq = info.getQq();
        weixin = info.getWeixin();

        //未读消息
        messageText.setText(info.getUnread_num() + "");
        // A count above zero shows the message dot; zero or less hides it with GONE.
        if (Integer.valueOf(info.getUnread_num()) > 0) {
            messageDot.setVisibility(View.VISIBLE);
        } else {
            messageDot.setVisibility(View.GONE);
        }
        // Called after both dots are set, so the posted flag reflects the sign dot and the message
        // dot together.
        postRedDotState();
    }

    @Override
    public void onHiddenChanged(boolean isHide) {
        super.onHiddenChanged(isHide);
        if (!isHide) {
            showLevelUpDialog();
        }
    }

    private void showLevelUpDialog() {
        // Shows only when the preference flag is set and the dialog is not already open.
        // setContentView comes after show because AlertDialog installs its own layout when first
        // shown, which would replace a view set earlier.
        if (SharedPrefsUtil.getBoolean(activity, SharedPrefsUtil.YS_OWN_SHOW_LEVEL_UPDATE, false) && levelUpDialog != null && !levelUpDialog.isShowing()) {
            levelUpDialog.show();
            levelUpDialog.setContentView(levelUpView);
            // Clearing the flag means each time it is set produces at most one dialog.
            SharedPrefsUtil.putBoolean(activity, SharedPrefsUtil.YS_OWN_SHOW_LEVEL_UPDATE, false);
        }
    }

    /**
     * Only logged-in users see the failure text. Coins, coupons and messages switch to 12sp text
     * in translucent white.
     */
    private void showLoadFailed() {
        if (isLoggedIn()) {
            coinNumText.setText("获取失败");
            coinNumText.setTextSize(12);
            coinNumText.setTextColor(Color.parseColor("#7affffff"));

            couponText.setText("获取失败");
            couponText.setTextSize(12);
            couponText.setTextColor(Color.parseColor("#7affffff"));

            messageText.setText("获取失败");
            messageText.setTextSize(12);
            messageText.setTextColor(Color.parseColor("#7affffff"));
        }
    }

    /**
     * Login state is defined as a stored UserInfo row existing; each call queries the DAO again.
     */
    private boolean isLoggedIn() {
        return UserInfoDao.getInstance(activity).queryUserInfo() != null;
    }

    /**
     * info must be non-null, since toString() is called at once. The nickname wins over the user
     * name. The coupon shows "0" only when it has no text yet, so a value already set by a
     * sign-info reply stays.
     */
    private void showUserInfo(UserInfo info) {
        Log.w("info", "userInfo = " + info.toString());

        String nick = info.getNike();
        if (!TextUtils.isEmpty(nick)) {
            nameText.setText(nick);
        } else {
            nameText.setText(info.getUserName());
        }

        coinNumText.setText("" + info.getCoinNumber());

        if (TextUtils.isEmpty(couponText.getText().toString())) {
            couponText.setText("0");
        }

        try {
            String avatar = info.getAvatar();
            if (!TextUtils.isEmpty(avatar)) {
                // A stored avatar URI is loaded as a circle with the default head as placeholder.
                // Without one the avatar is requested and avatorListener handles the reply.
                KmGlide.setImageAsCircleUri(activity, logoImage, Uri.parse(avatar), R.drawable.ys_ic_me_touxiang);
            } else {
                //否则获取头像地址
                UserCenterManager.getInstance().getUserAvator(activity, avatorListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The nickname is refreshed from the server on every call; loginCallback writes it to the
        // database and the name view.
        apiClient.fetchNickname(activity);
    }

    /**
     * When isAuto is true, the image is loaded from url, or reset to the default when url is
     * empty, and url is stored in uavatar even if empty. When false, the default image is only set
     * if no avatar is stored locally.
     */
    private AvatorListener avatorListener = new AvatorListener() {
        @Override
        public void onUpateAvator(boolean isAuto, String url) {
            UserInfo info = UserInfoDao.getInstance(activity).queryUserInfo();
            if (info != null) {
                String localUrl = info.getAvatar();
                if (isAuto) {
                    if (!TextUtils.isEmpty(url)) {
                        KmGlide.setImageAsCircleUri(activity, logoImage, Uri.parse(url), R.drawable.ys_ic_me_touxiang);
                    } else {
                        logoImage.setImageResource(R.drawable.ys_ic_me_touxiang);
                    }
                    ContentValues values = new ContentValues();
                    values.put("uavatar", url);
                    UserInfoDao.getInstance(activity).updateByPassId(values, info.getPassId());
                } else {
                    Log.w("info", "获取头像地址为空");
                    if (TextUtils.isEmpty(localUrl)) {
                        logoImage.setImageResource(R.drawable.ys_ic_me_touxiang);
                    }
                }
            }
        }
    };

    /**
     * Placeholders for a logged-out user: the login/register prompt, zero coins and coupons, the
     * default avatar, and the sign area reset.
     */
    private void showLoggedOut() {
        nameText.setText("登录 注册");
        coinNumText.setText("0");
        couponText.setText("0");

        logoImage.setImageResource(R.drawable.ys_ic_me_touxiang);

        resetSignState();
    }

    /**
     * Shows the sign invitation and the dot, unless the dot is already visible or a sign tap is in
     * progress. The description falls back to the fixed text because "0" and "" match neither
     * template branch.
     */
    private void resetSignState() {
        signText.setText("签到送币");
        if (signDot.getVisibility() != View.VISIBLE && !signing) {
            signDot.setVisibility(View.VISIBLE);
        }

        showSignDesc("0", "");
    }

    /**
     * A non-empty count other than "0" fills the coin label. Example: "5" puts 5 in place of MID.
     * Otherwise an empty coinGrow gives fixed text, and "10" puts 10 into the coin-growth label.
     * Both templates are rendered as HTML.
     */
    private void showSignDesc(String signNum, String coinGrow) {
        String sign = signNum, coin = coinGrow;
        if (!TextUtils.isEmpty(sign) && !"0".equals(sign)) {
            String pubUrl = StringUtils.replaceEach(coinLabel,
                    new String[]{"MID"},
                    new String[]{sign});

            signDesc.setText(Html.fromHtml(pubUrl));
        } else {
            if (TextUtils.isEmpty(coin)) {
                signDesc.setText("签到赚影币");
            } else {
                coin = StringUtils.replaceEach(activity.getString(R.string.own_coin_grow_lable),
                        new String[]{"MID"},
                        new String[]{coin});

                signDesc.setText(Html.fromHtml(coin));
            }
        }
    }

    /**
     * Returns false and does nothing for a null user. Otherwise only collections are synced, and
     * the listener from setupSync shows progress and refreshes the record tip at the end.
     */
    private boolean startSync(UserInfo info) {
        if (info == null) {
            return false;
        }

        Log.w("info", "开始同步....");
        syncManager.setUserInfo(info);

        syncManager.syncCollections();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The work is posted to the handler, so it runs as a later message after onActivityResult has
     * returned.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        // 延后到消息队列中处理
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.w("info", "--->>Fragment requestCode: " + requestCode + " resultCode = " + resultCode);
                // Only this pair of codes starts the sync, posts LoginEvent and replays the
                // pending entry; every other result is only logged.
                if (requestCode == 234 && resultCode == 2345) {
                    Log.w("info", "own 登录成功 onActivityResult --------");
                    startSync(UserInfoDao.getInstance(activity).queryUserInfo());
                    EventBus.getDefault().post(new LoginEvent());
                    // With pendingAction still NO_TARGET, handleEntry returns at its range check
                    // and nothing opens.
                    handleEntry(pendingAction);
                }
            }
        });
    }

    /**
     * Only codes 0 to ACTION_HEADLINE pass. Example: pendingAction 1 (ACTION_COIN) opens
     * MY_COIN_URL with "&device=android&version=" and the version name added. VIP and headline
     * start activities with request code 234. pendingAction is reset at the end, so a stored entry
     * runs only once.
     */
    private void handleEntry(int entryIndex) {
        if (entryIndex < 0 || ACTION_HEADLINE < entryIndex) {
            return;
        }

        Intent intent = null;

        switch (entryIndex) {
            case ACTION_VIP:
                intent = new Intent(activity, VipOrderActivity.class);
                break;
            case ACTION_COIN:
                String myCoin = AppConfig.MY_COIN_URL;
                Navigator.openWebPageWithAction(activity, myCoin + "&device=android" + "&version=" + AppUtils.getVersionName(activity), "action_coin");
                break;
            case ACTION_COUPON:
                Navigator.openWebPage(activity, AppConfig.MY_VOUCHER_URL);
                break;
            case ACTION_QUICK_CHARGE:
                Navigator.openWebPageWithAction(activity, AppConfig.PAY_COIN_URL + "&device=android" + "&version=" + AppUtils.getVersionName(activity), "action_coin");
                break;
            case ACTION_HEADLINE:
                startActivityForResult(new Intent(activity, HeadlineListActivity.class), 234);
                break;
        }

        if (intent != null) {
            startActivityForResult(intent, 234);
        }

        pendingAction = NO_TARGET;
    }

    @Override
    public void onClick(View view) {
        String event = "";

        // Read once per tap, so every branch sees the same login state.
        int loginState = UserInfoDao.getInstance(activity).queryUserInfo() != null ? 1 : 0;

        Intent intent = null;

        switch (view.getId()) {
            // Only acts when logged out. event is still empty here, so no statistics event is sent
            // before the login starts.
            case R.id.own_land_container:
                if (loginState != 0) {
                    return;
                }

                if (!TextUtils.isEmpty(event)) {
                    Statistics.onEvent(activity, event);
                }

                AccountHelper.login(activity, this);
                return;
            case R.id.own_logo:
                // A logged-in tap opens the user info screen with the current coin string; a
                // logged-out tap starts the login without setting a pending entry.
                if (loginState != 0) {
                    intent = new Intent(activity, UserInfoActivity.class);
                    intent.putExtra("coin", coins);

                    StatisticsUtils.staticsOwnPerson(activity);
                } else {
                    if (!TextUtils.isEmpty(event)) {
                        Statistics.onEvent(activity, event);
                    }

                    AccountHelper.login(activity, this);
                    return;
                }
                break;
            // Needs a network but not a login. The event suffix depends on signed from the last
            // reply, and signing is set before the sign page opens.
            case R.id.own_sign_press:
                if (!NetworkUtils2.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, "无可用网络", Toast.LENGTH_SHORT).show();
                    return;
                }

                event = activity.getString(R.string._50bang_own_sign);
                if (signed) {
                    event = event + "点击已签到";
                } else {
                    event = event + "点击签到";
                }

                signing = true;

                Navigator.openSignAction(activity);
                Statistics.onEvent(activity, activity.getString(R.string._50bang_own_sign_vp));
                break;
            case R.id.own_level:
                if (!NetworkUtils2.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, "无可用网络", Toast.LENGTH_SHORT).show();
                    return;
                }

                Statistics.onEvent(activity, activity.getString(R.string._50bang_own_level_vp));

                event = activity.getString(R.string._50bang_own_level);

                if (loginState != 0) {
                    event = event + "已登录";
                } else {
                    event = event + "未登录";
                }

                UserInfo userInfo = UserInfoDao.getInstance(activity).queryUserInfo();
                // passId stays empty when logged out, so the level page is opened with an empty
                // passid parameter.
                String passId = "";
                if (userInfo != null) {
                    passId = userInfo.getPassId();
                }

                Navigator.openWebPage(activity, AppConfig.USER_LEVEL_URL + "&passid=" + passId);
                break;
            case R.id.own_header_my_message:
                if (!NetworkUtils2.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, "无可用网络", Toast.LENGTH_SHORT).show();
                    return;
                }

                Navigator.openWebPage(activity, AppConfig.MESSAGE_URL);
                break;
            case R.id.own_header_my_coin:
                if (!NetworkUtils2.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, "无可用网络", Toast.LENGTH_SHORT).show();
                    return;
                }

                Statistics.onEvent(activity, activity.getString(R.string._50bang_own_coin_vp));

                event = activity.getString(R.string._50bang_own_coin);
                // When logged out, the coin page is stored as pending and the login starts. The
                // event is sent here because the early return skips the shared reporting below.
                if (loginState != 0) {
                    event = event + "已登录";
                } else {
                    event = event + "未登录";
                    pendingAction = ACTION_COIN;
                    AccountHelper.login(activity, this);
                    Statistics.onEvent(activity, event);
                    return;
                }

                String myCoin = AppConfig.MY_COIN_URL;
                Navigator.openWebPageWithAction(activity, myCoin + "&device=android" + "&version=" + AppUtils.getVersionName(activity) + "&vcode=" + MyApplicationLike.versionName + "&pkg=" + activity.getPackageName(), "action_coin");
                break;
            case R.id.own_header_my_coupon:
                // This event is sent before the network check, so it is counted even when the tap
                // stops at the no-network toast.
                Statistics.onEvent(activity, "点击量_我的_入口_我的优惠券");
                if (!NetworkUtils2.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, "无可用网络", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (loginState == 0) {
                    pendingAction = ACTION_COUPON;
                    AccountHelper.login(activity, this);
                    return;
                }
                Navigator.openWebPage(activity, AppConfig.MY_VOUCHER_URL);
                break;
            case R.id.own_header_quick_charge:
                if (!NetworkUtils2.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, "无可用网络", Toast.LENGTH_SHORT).show();
                    return;
                }

                event = activity.getString(R.string._50bang_quick_charge);
                if (loginState != 0) {
                    event = event + "已登录";
                } else {
                    event = event + "未登录";
                    pendingAction = ACTION_QUICK_CHARGE;
                    AccountHelper.login(activity, this);
                    Statistics.onEvent(activity, event);
                    return;
                }

                Navigator.openWebPageWithAction(activity, AppConfig.PAY_COIN_URL + "&device=android" + "&version=" + AppUtils.getVersionName(activity), "action_coin");
                break;
            case R.id.own_rl_vip_order:
                Statistics.onEvent(activity, activity.getString(R.string._50bang_vip_order_vp));

                // When logged out, VIP orders become the pending entry, and the not-logged-in
                // event is sent before returning.
                if (loginState == 0) {
                    pendingAction = ACTION_VIP;
                    AccountHelper.login(activity, this);
                    event = activity.getString(R.string._50bang_vip_order);
                    event += "未登录";
                    Statistics.onEvent(activity, event);
                    return;
                }

                event = activity.getString(R.string._50bang_vip_order);
                event += "已登录";
                intent = new Intent(activity, VipOrderActivity.class);
                break;
            case R.id.own_rl_record:
                intent = new Intent(activity, PlayRecordActivity.class);
                Statistics.onEvent(activity, activity.getString(R.string._50bang_play_record_vp));

                event = activity.getString(R.string._50bang_own_enter);
                event = event + "播放记录";
                break;
            case R.id.own_rl_load:
                intent = new Intent(activity, VideoLoadFragmentActivity.class);

                // The "index" extra is 2 when the download manager has any task and 1 otherwise.
                if (DownloadManager2.getInstance().getAllTasks().size() > 0) {
                    intent.putExtra("index", 2);
                } else {
                    intent.putExtra("index", 1);
                }
                Statistics.onEvent(activity, activity.getString(R.string._50bang_own_download_vp));

                event = activity.getString(R.string._50bang_own_enter);
                event = event + "我的离线";
                break;
            case R.id.own_rl_collect:
                intent = new Intent(activity, CollectionActivity.class);
                Statistics.onEvent(activity, activity.getString(R.string._50bang_own_collect_vp));

                event = activity.getString(R.string._50bang_own_enter);
                event = event + "我的收藏";
                break;

            case R.id.own_rl_shop:
                return;

            case R.id.own_rl_local:

                intent = new Intent(activity, LocalVideoActivity.class);
                intent.putExtra("enter_flag", 2000);

                Statistics.onEvent(activity, activity.getString(R.string._50bang_local_video_vp));
                event = activity.getString(R.string._50bang_own_enter);
                event = event + "本地视频";
                break;

            //我的界面，点击进入设置页
            case R.id.own_rl_setting:
                // Passes the QQ and WeChat values from the last sign-info reply, or empty strings
                // if none has arrived.
                intent = new Intent(activity, SettingFragmentActivity.class);
                intent.putExtra("qq", qq);
                intent.putExtra("wx", weixin);

                event = activity.getString(R.string._50bang_own_enter);
                event = event + "设置";
                break;
            case R.id.own_level_update_look:
                // Closes the level-up dialog if it is open; no event or screen follows.
                if (levelUpDialog != null && levelUpDialog.isShowing()) {
                    levelUpDialog.dismiss();
                }
                return;
        }

        if (!TextUtils.isEmpty(event)) {
            Statistics.onEvent(activity, event);
        }

        if (intent != null) {
            startActivityForResult(intent, 234);
        }
    }

    /**
     * Receives the nickname reply from apiClient. With status "200" it re-reads the stored user,
     * writes the user name and the new nickname to the row, and shows the nickname, or the user
     * name if the nickname is empty. Any exception, including one from a missing stored user, is
     * caught and printed.
     */
    private SimpleCallback loginCallback = new SimpleCallback() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(Call call, int status, Object result) {
            try {
                NickBean response = (NickBean) result;
                if (response != null) {
                    if ("200".equals(response.getStatus())) {
                        //更新昵称
                        UserInfo userInfo = UserInfoDao.getInstance(activity).queryUserInfo();
                        ContentValues values = new ContentValues();
                        values.put("username", userInfo.getUserName());
                        values.put("unike", response.getInfo().getNickname());
                        UserInfoDao.getInstance(activity).updateByPassId(values, userInfo.getPassId());

                        String nickname = response.getInfo().getNickname();
                        if (!TextUtils.isEmpty(nickname)) {
                            nameText.setText(nickname);
                        } else {
                            nameText.setText(userInfo.getUserName());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(Call call, Exception e) {

        }

        @Override
        public void onFinish() {

        }
    };

    /**
     * Posts FlagHolder(true) when either the sign dot or the message dot is visible, and false
     * otherwise, on the default EventBus.
     */
    private void postRedDotState() {
        if (signDot.getVisibility() == View.VISIBLE || messageDot.getVisibility() == View.VISIBLE) {
            EventBus.getDefault().post(new FlagHolder(true));
        } else {
            EventBus.getDefault().post(new FlagHolder(false));
        }
    }

    /**
     * 更新会员等级图标等信息
     *
     * @param level 会员等级
     */
    private void updateLevelView(int level) {
        // 0 sets the level-0 drawable and generic text. 1 to 5 also set the upgrade icon and
        // texts. Example: 3 gives "V3" in both texts. Any other value, negatives included, removes
        // the name view's compound drawables.
        if (level == 0) {
            TagResources.setVipLevelDrawable(level, nameText);
            levelText.setText("查看更多等级特权 > ");
        } else if (1 <= level && 5 >= level) {
            TagResources.setVipLevelDrawable(level, nameText);
            TagResources.setLevelUpIcon(level, levelUpImage);
            levelText.setText(String.format("V%d等级会员特权 > ", level));
            levelUpText.setText(String.format("恭喜升级到V%d会员!", level));
        } else {
            //等级超出范围，去掉等级图标
            nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            levelText.setText("查看更多等级特权 > ");
        }
    }
}
