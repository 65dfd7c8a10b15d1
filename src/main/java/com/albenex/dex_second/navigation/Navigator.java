package com.albenex.dex_second.navigation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.albenex.R;
import com.albenex.activity.CiPayWebActivity;
import com.albenex.activity.CiWebBrowserActivity;
import com.albenex.activity.CiWebShowActivity;
import com.albenex.activity.CommentH5Activity;
import com.albenex.activity.DetailsFragmentActivity;
import com.albenex.activity.MainActivity;
import com.albenex.activity.SearchFragmentActivity;
import com.albenex.bean.ChannelInfo;
import com.albenex.bean.FilterItemEntity;
import com.albenex.config.AppConfig;
import com.albenex.config.ContentType2;
import com.albenex.db.dao.UserInfoDao;
import com.albenex.dex_second.activity.ActorIntroActivity;
import com.albenex.dex_second.activity.AppListActivity;
import com.albenex.dex_second.activity.AuthorActivity;
import com.albenex.dex_second.activity.ChannelFilterActivity;
import com.albenex.dex_second.activity.ChannelFilterInfoActivity;
import com.albenex.dex_second.activity.CustomChannelActivity;
import com.albenex.dex_second.activity.CustomListActivity;
import com.albenex.dex_second.activity.HeadlinePersonalActivity;
import com.albenex.dex_second.activity.HeadlineWebActivity;
import com.albenex.dex_second.activity.MySuggestFragmentActivity;
import com.albenex.dex_second.activity.NickActivity;
import com.albenex.dex_second.activity.PlayRecordActivity;
import com.albenex.dex_second.activity.SearchResultActivity;
import com.albenex.dex_second.activity.SettingFragmentActivity;
import com.albenex.dex_second.activity.SignH5Activity;
import com.albenex.dex_second.activity.UserInfoActivity;
import com.albenex.dex_second.bean.common.FilterEntity;
import com.albenex.dex_second.bean.headline.HeadLineEntity;
import com.albenex.dex_second.bean.secondex.UserInfo;
import com.albenex.net.ApiRequests;
import com.albenex.util.AccountHelper;
import com.pelvivia.log.Statistics;
import com.zendevan.tools.AccountBindNavigator;

import v4.pay.PayOrderInfo;

/**
 * 页面跳转: each method starts the screen its name says, with the extras that screen reads.
 * A context that is no Activity gets FLAG_ACTIVITY_NEW_TASK.
 */
public class Navigator {

    /** The detail screen reads the video id under this key (see DetailsFragmentActivity.parseIntent). */
    private static final String KEY_TV_ID = "";
    /** The key the other callers of the detail screen put the id under. */
    private static final String KEY_TV_ID_NAME = "TvId";

    public static final int REQUEST_PAY = 1;

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // ---------------------------------------------------------------- finishing

    public static void finishWithSlideAnimation(Activity activity) {
        activity.finish();
        activity.overridePendingTransition(R.anim.ys_push_right_in, R.anim.ys_push_right_out);
    }

    public static void goBack(Activity activity) {
        finishWithSlideAnimation(activity);
    }

    public static void finishActivity(Activity activity) {
        activity.finish();
    }

    public static void sendBroadcastAction(Context context, String action) {
        context.sendBroadcast(new Intent(action));
    }

    // ---------------------------------------------------------------- web pages

    /** 应用内网页 */
    public static void openWebPage(Context context, String url) {
        openWebPageWithAction(context, url, null);
    }

    /** 应用内网页, the action tells the page what it is for (e.g. CiWebShowActivity.ACT_MY_COIN) */
    public static void openWebPageWithAction(Context context, String url, String action) {
        Intent intent = new Intent(context, CiWebShowActivity.class);
        if (!TextUtils.isEmpty(action)) {
            intent.setAction(action);
        }
        intent.putExtra("web_url", url);
        start(context, intent);
    }

    /** 外部网页 (视频站点等) */
    public static void openWebUrl(Context context, String url) {
        Intent intent = new Intent(context, CiWebBrowserActivity.class);
        intent.putExtra("web_url", url);
        start(context, intent);
    }

    /** 外部网页, counted by content type and title */
    public static void openWebWithStats(Context context, String url, String media, String title) {
        Statistics.onEvent(context, ContentType2.getTypeLabel(media) + "_" + title);
        openWebUrl(context, url);
    }

    /** 筛选结果中的网页 */
    public static void openFilterItem(Context context, FilterEntity.ListEntity entity) {
        openWebWithStats(context, entity.getWebUrl(), entity.getMedia(), entity.getTitle());
    }

    /** 签到 */
    public static void openSignAction(Context context) {
        start(context, new Intent(context, SignH5Activity.class));
    }

    /** 充值影币 */
    public static void openChargeCoins(Context context) {
        openWebPageWithAction(context, AppConfig.PAY_COIN_URL, CiWebShowActivity.ACT_MY_COIN);
    }

    /** 短评页面, read only: the keyboard does not come up (type 0) */
    public static void openCommentPageReadOnly(Context context, String url, String title) {
        Intent intent = new Intent(context, CommentH5Activity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("type", 0);
        start(context, intent);
    }

    /**
     * Opens the given address (e.g. a link of another app) when some app on the device takes it.
     *
     * @return whether it was opened
     */
    public static boolean tryOpen(Activity activity, String uri) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- main, search

    public static void openMain(Context context) {
        openMainWithCategory(context, null);
    }

    public static void openMainWithCategory(Context context, String category) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (category != null) {
            intent.putExtra("cate", category);
        }
        start(context, intent);
    }

    public static void startSearchActivity(Context context) {
        start(context, new Intent(context, SearchFragmentActivity.class));
    }

    public static void openSearchWithText(Context context, String text) {
        Intent intent = new Intent(context, SearchFragmentActivity.class);
        intent.putExtra(SearchFragmentActivity.SEARCH_TEXT_EXTRA, text);
        start(context, intent);
    }

    public static void openSearchResult(Context context, String content, boolean fromMain) {
        Intent intent = new Intent(context, SearchResultActivity.class);
        intent.putExtra("content", content);
        intent.putExtra(SearchResultActivity.FROM_MAIN_EXTRA, fromMain);
        start(context, intent);
    }

    public static void startPlayRecordActivity(Context context) {
        start(context, new Intent(context, PlayRecordActivity.class));
    }

    /** 全部栏目 */
    public static void startChannelActivity(Context context) {
        start(context, new Intent(context, CustomListActivity.class));
    }

    public static void openSettings(Context context) {
        start(context, new Intent(context, SettingFragmentActivity.class));
    }

    /** 系统中本应用的设置页 */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        start(context, intent);
    }

    // ---------------------------------------------------------------- details

    private static Intent detailsIntent(Context context, int videoId, String type) {
        Intent intent = new Intent(context, DetailsFragmentActivity.class);
        intent.putExtra(KEY_TV_ID, videoId);
        intent.putExtra(KEY_TV_ID_NAME, videoId);
        intent.putExtra("TvType", type);
        return intent;
    }

    public static void openDetails(Context context, int videoId, String type) {
        start(context, detailsIntent(context, videoId, type));
    }

    public static void openVideoDetail(Context context, int videoId, String type) {
        openDetails(context, videoId, type);
    }

    public static void openDetailsWithSource(Context context, int videoId, String type, String qcloudSource) {
        Intent intent = detailsIntent(context, videoId, type);
        intent.putExtra("QcloudSource", qcloudSource);
        start(context, intent);
    }

    /** The action is where the detail screen was opened from (e.g. "custom") */
    public static void openDetailsAction(Context context, int videoId, String type, String action) {
        Intent intent = detailsIntent(context, videoId, type);
        intent.setAction(action);
        start(context, intent);
    }

    public static void openDetailsEpisode(Context context, int videoId, String type, String episode) {
        Intent intent = detailsIntent(context, videoId, type);
        intent.putExtra("Eposide", episode);
        start(context, intent);
    }

    /** The detail screen over the main screen, so that back from it lands on the main screen */
    public static void openDetailsWithMain(Context context, int videoId, String type) {
        Intent main = new Intent(context, MainActivity.class);
        main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivities(new Intent[]{main, detailsIntent(context, videoId, type)});
    }

    /** 购买: the pay page answers DetailsFragmentActivity's onActivityResult with "pay_result" */
    public static void openPay(Activity activity, String title, String type, String videoId, String source, int payType) {
        PayOrderInfo orderInfo = new PayOrderInfo();
        orderInfo.setTvId(videoId);
        orderInfo.setTvType(type);
        orderInfo.setSource(source);
        UserInfo userInfo = UserInfoDao.getInstance(activity).queryUserInfo();
        if (userInfo != null) {
            orderInfo.setPassid(userInfo.getPassId());
        }
        Intent intent = new Intent(activity, CiPayWebActivity.class);
        intent.putExtra("orderInfo", orderInfo);
        intent.putExtra("web_url", AppConfig.PAY_COIN_URL + "&tvid=" + videoId + "&tvtype=" + type + "&source=" + source
                + "&paytype=" + payType + "&title=" + Uri.encode(title));
        activity.startActivityForResult(intent, REQUEST_PAY);
    }

    // ---------------------------------------------------------------- channels, filters

    /** 频道筛选 */
    public static void openChannelFilter(Context context, FilterItemEntity filterItem) {
        Intent intent = new Intent(context, ChannelFilterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("channleData", filterItem);
        intent.putExtras(bundle);
        start(context, intent);
    }

    public static void openDefaultChannelFilter(Context context) {
        start(context, new Intent(context, ChannelFilterActivity.class));
    }

    /** 筛选条件页 */
    public static void openChannelFilterInfo(Context context, FilterItemEntity filterItem) {
        Intent intent = new Intent(context, ChannelFilterInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_filter_item_entity", filterItem);
        intent.putExtras(bundle);
        start(context, intent);
    }

    /** 自定义栏目 (专题): the id goes as the channel's search text */
    public static void openCustomChannel(Context context, String name, String id) {
        start(context, customChannelIntent(context, name, id));
    }

    /** 自定义栏目 opened from outside the main screen: back from it opens the main screen */
    public static void openCustomChannelFromKey(Context context, String name, String id) {
        Intent intent = customChannelIntent(context, name, id);
        intent.putExtra("key_from", "splash");
        start(context, intent);
    }

    private static Intent customChannelIntent(Context context, String name, String id) {
        ChannelInfo info = new ChannelInfo();
        info.setName(name);
        info.setSearch(id);
        Intent intent = new Intent(context, CustomChannelActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("channleData", info);
        intent.putExtras(bundle);
        return intent;
    }

    /** 自定义栏目 asked for by a web page */
    public static void openCustomChannelWeb(Context context, String title, String id) {
        Intent intent = new Intent(context, CustomChannelActivity.class);
        intent.putExtra(CustomChannelActivity.EXTRA_WEB_TITLE, title);
        intent.putExtra(CustomChannelActivity.EXTRA_WEB_ID, id);
        start(context, intent);
    }

    // ---------------------------------------------------------------- headlines, actors, authors

    /** 头条号主页 */
    public static void openHeadline(Context context, String headlineId) {
        openHeadlinePersonal(context, headlineId);
    }

    /** 头条文章 */
    public static void openHeadline(Context context, String id, String title, String template, HeadLineEntity entity) {
        openHeadlineUrl(context, id, title, entity.getHl_url(), entity.getHl_icon(), entity.getHl_pic(),
                entity.getHl_type(), entity.getThird_group_id());
    }

    /** 头条文章 */
    public static void openHeadlineUrl(Context context, String id, String title, String url, String icon, String pic,
                                       String type, String thirdGroupId) {
        Intent intent = new Intent(context, HeadlineWebActivity.class);
        intent.putExtra("web_url", url);
        intent.putExtra("hl_id", id);
        intent.putExtra("hl_title", title);
        intent.putExtra("hl_icon", icon);
        intent.putExtra("hl_pic", pic);
        intent.putExtra("hl_type", type);
        intent.putExtra("third_group_id", thirdGroupId);
        start(context, intent);
    }

    public static void openHeadlinePersonal(Context context, String headlineId) {
        Intent intent = new Intent(context, HeadlinePersonalActivity.class);
        intent.putExtra("headline_id", headlineId);
        start(context, intent);
    }

    public static void openHeadlinePersonalForResult(Activity activity, int requestCode, String headlineId) {
        Intent intent = new Intent(activity, HeadlinePersonalActivity.class);
        intent.putExtra("headline_id", headlineId);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openActorIntro(Context context, String name, String id, String type, boolean fromWeb) {
        Intent intent = new Intent(context, ActorIntroActivity.class);
        intent.putExtra(ActorIntroActivity.EXTRA_ACTOR_NAME, name);
        intent.putExtra(ActorIntroActivity.EXTRA_ACTOR_ID, id);
        intent.putExtra(ActorIntroActivity.EXTRA_ACTOR_TYPE, type);
        intent.putExtra(ActorIntroActivity.EXTRA_FROM_WEB, fromWeb);
        start(context, intent);
    }

    public static void openAuthor(Context context, String authorId) {
        Intent intent = new Intent(context, AuthorActivity.class);
        intent.putExtra(AuthorActivity.EXTRA_AUTHOR_ID, authorId);
        start(context, intent);
    }

    // ---------------------------------------------------------------- apps

    public static void openAppList(Context context) {
        start(context, new Intent(context, AppListActivity.class));
    }

    /** The app list that starts downloading the given app right away */
    public static void openAppDetail(Context context, String appId, String appName, String appPic, String appUrl,
                                     String appPackageName) {
        Intent intent = new Intent(context, AppListActivity.class);
        intent.putExtra(AppListActivity.EXTRA_APP_ID, appId);
        intent.putExtra(AppListActivity.EXTRA_APP_NAME, appName);
        intent.putExtra(AppListActivity.EXTRA_APP_PIC, appPic);
        intent.putExtra(AppListActivity.EXTRA_APP_URL, appUrl);
        intent.putExtra(AppListActivity.EXTRA_APP_PACKAGE_NAME, appPackageName);
        start(context, intent);
    }

    // ---------------------------------------------------------------- user

    public static void showLoginPage(Activity activity) {
        AccountHelper.login(activity, (Fragment) null);
    }

    public static void openLogin(Activity activity) {
        showLoginPage(activity);
    }

    public static void bindPhone(Context context) {
        AccountBindNavigator.startBindPhone(context);
    }

    public static void openUserInfo(Context context) {
        start(context, new Intent(context, UserInfoActivity.class));
    }

    public static void openSuggest(Context context) {
        start(context, new Intent(context, MySuggestFragmentActivity.class));
    }

    public static void openNickEdit(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, NickActivity.class), requestCode);
    }

    /**
     * 设置性别: "1" 男, "2" 女. The choice goes to the server and comes back to the activity's
     * onActivityResult with the request code as result code and the "sex" extra.
     */
    public static void openSexEdit(final Activity activity, final int requestCode) {
        new AlertDialog.Builder(activity)
                .setTitle("设置性别")
                .setItems(new String[]{"男", "女"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int sex = which + 1;
                        new ApiRequests().updateSex(activity, sex);
                        Intent data = new Intent();
                        data.putExtra("sex", "" + sex);
                        try {
                            activity.createPendingResult(requestCode, new Intent(), PendingIntent.FLAG_ONE_SHOT)
                                    .send(activity, requestCode, data);
                        } catch (PendingIntent.CanceledException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .show();
    }
}
