/*
 * Sends the app's API calls. Each method starts from a RequestBuilder that buildRequest pre-fills
 * with the signing key, device and app identifiers and the stored user's cookie. It then sets an
 * API version, a URL and a parameter map, usually built by ApiParams, and hands the builder to
 * OkHttpManager. Replies arrive asynchronously through a SimpleCallback: one passed in, the
 * instance listener, or an inline one. getAsyncAs is also given a bean class for the reply, while
 * getAsync is not. loadAdConfig instead makes a blocking postSync call on a worker thread. Some
 * inline callbacks write results to SharedPrefsUtil, a WebView or a popup.
 */
package com.albenex.net;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.albenex.activity.MyApplicationLike;
import com.albenex.bean.AdListEntity;
import com.albenex.bean.FilterItemEntity;
import com.albenex.bean.FilterTabEntity;
import com.albenex.bean.UserEntity;
import com.albenex.config.AppConfig;
import com.albenex.db.dao.UserInfoDao;
import com.albenex.dex_second.bean.NickBean;
import com.albenex.dex_second.bean.common.FilterLongListEntity;
import com.albenex.dex_second.bean.common.FilterShortListEntity;
import com.albenex.dex_second.bean.headline.HeadlineFollow;
import com.albenex.dex_second.bean.headline.HeadlineFunsEntity;
import com.albenex.dex_second.bean.secondex.UserInfo;
import com.albenex.dex_second.navigation.ApiResponses;
import com.albenex.dex_second.navigation.DateUtil;
import com.albenex.dex_second.widget.coinspay.ActivePopup;
import com.albenex.net.callback.SimpleCallback;
import com.albenex.util.AppUtils;
import com.albenex.util.FileCache;
import com.albenex.util.JsonUtils;
import com.albenex.util.KeyDecoder;
import com.albenex.util.Logger;
import com.albenex.util.SharedPrefsUtil;
import com.albenex.util.StringUtils;
import com.albenex.util.ThreadUtil;
import com.albenex.util.VersionKeys;
import com.albenex.util.AccountHelper;
import com.albenex.widget.webview.CiWebView;

import java.util.LinkedHashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口请求
 */
public class ApiRequests {

    /**
     * Callback used by updateNickname, fetchNickname and updateSex. Set it with setListener before
     * calling them, otherwise they hand null to OkHttpManager. updateBirthday and the static
     * methods take their callback as an argument instead.
     */
    private SimpleCallback listener = null;

    public void setListener(SimpleCallback listener) {
        this.listener = listener;
    }

    /**
     * 广告配置信息
     */
    public static void loadAdConfig() {
        // The ad-configuration request runs on a ThreadUtil worker because OkHttpManager.postSync
        // waits for the reply. It is the only synchronous call in this class.
        Log.w("info", "请求其他广告配置信息...");
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                params.put("act", "getSort");
                params.put("channel", AppUtils.getChannel(MyApplicationLike.mContext));
                params.put("package_name", MyApplicationLike.mContext.getPackageName());
                params.put("android_id", AppUtils.getAndroidId(MyApplicationLike.mContext)); // 设置唯一标识

                RequestBuilder requestBuilder = ApiRequests.buildRequest();
                // buildRequest already set the channel, package name and app version. They are
                // also sent here as parameters, and the API version is fixed at v5.2.
                requestBuilder.setApiVersion("v5.2");
                requestBuilder.setAppVersion(MyApplicationLike.versionName);
                requestBuilder.setUrl(AppConfig.AD_URL);
                requestBuilder.setParams(params);
                String result = OkHttpManager.postSync(requestBuilder);
                Log.i("info", "其他广告配置信息 = " + result);
                try {
                    new JsonUtils();
                    // The reply is parsed into the class of the current AdListEntity singleton and
                    // stored back with setInstance, so later readers of AdListEntity.getInstance
                    // see the new config. Exceptions while parsing or storing are printed and
                    // swallowed, and the request is not retried.
                    AdListEntity entity = (AdListEntity) JsonUtils.fromJson(result,
                            AdListEntity.getInstance().getClass());
                    AdListEntity.getInstance().setInstance(entity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * @return RequestBuilder
     */
    public static RequestBuilder buildRequest() {
        // Shared starting point for every request in this class. Callers then set the API version,
        // URL and params, and some also replace the app version and cookies. The sign key is
        // looked up in VersionKeys by the running app's version name and passed through KeyDecoder
        // before being set.
        RequestBuilder builder = new RequestBuilder();
        builder.setSignKey(KeyDecoder.decodeKey(VersionKeys.VERSION_KEYS.get(MyApplicationLike.versionName)));
        builder.setChannel(AppUtils.getChannel(MyApplicationLike.mContext));
        builder.setPackageName(MyApplicationLike.mContext.getPackageName());
        builder.setImei(AppUtils.getImei(MyApplicationLike.mContext));
        builder.setCacheDir(FileCache.getInstance().postJsonBodyDir);
        builder.setAppVersion(MyApplicationLike.versionName);
        builder.setDeviceUuid(AppUtils.getDeviceUuid(MyApplicationLike.mContext));
        builder.setOs("Android");
        builder.setSystemVersion(AppUtils.getSystemVersion());
        builder.setDeviceModel(AppUtils.getDeviceModel());
        // The user record is read twice: here for the single cookie string, and again inside
        // ApiParams.cookieParams for the cookie map. With no stored user, the single cookie stays
        // unset and the map is empty.
        UserInfoDao userInfoDao = UserInfoDao.getInstance(MyApplicationLike.mContext);
        UserInfo userInfo = userInfoDao.queryUserInfo();
        if (userInfo != null) {
            builder.setCookie(userInfo.getCookie());
        }
        builder.setCookies(ApiParams.cookieParams());
        return builder;
    }

    /**
     *
     * @param context
     * @param nickname
     */
    public void updateNickname(Context context, String nickname) {
        RequestBuilder builder = ApiRequests.buildRequest();
        builder.setApiVersion("v4.9.6");
        // Replaces the app version that buildRequest took from MyApplicationLike with the version
        // name read through the given context.
        builder.setAppVersion(AppUtils.getVersionName(context));

        LinkedHashMap<String, String> params = ApiParams.nicknameParams(nickname);
        // The cookie map is rebuilt from the stored user and replaces the one buildRequest set.
        // NickBean is given as the reply type, and the result goes to the instance listener.
        LinkedHashMap<String, String> cookies = ApiParams.cookieParams();

        builder.setParams(params);
        builder.setCookies(cookies);
        builder.setUrl(AppConfig.NICKNAME_URL);

        OkHttpManager.getAsyncAs(builder, NickBean.class, listener);
    }

    /**
     *
     * @param context
     */
    public void fetchNickname(Context context) {
        RequestBuilder builder = ApiRequests.buildRequest();
        builder.setApiVersion("v4.9.6");
        builder.setAppVersion(AppUtils.getVersionName(context));

        // Same endpoint, cookies and reply type as updateNickname, but the parameters carry only
        // act=get and no nickname.
        LinkedHashMap<String, String> params = ApiParams.getParams();
        LinkedHashMap<String, String> cookies = ApiParams.cookieParams();

        builder.setParams(params);
        builder.setCookies(cookies);
        builder.setUrl(AppConfig.NICKNAME_URL);

        OkHttpManager.getAsyncAs(builder, NickBean.class, listener);
    }

    /**
     *
     * @param context
     * @param sex
     */
    public void updateSex(Context context, int sex) {
        RequestBuilder builder = ApiRequests.buildRequest();
        builder.setApiVersion("v4.9.6");
        builder.setAppVersion(AppUtils.getVersionName(context));

        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("act", "saveInfo");
        // sex is sent as its decimal string, so 1 becomes "1". No range check is made here.
        params.put("sex", "" + sex);

        LinkedHashMap<String, String> cookiesParam = null;
        try {
            cookiesParam = new LinkedHashMap<String, String>();
            UserInfo userInfo = UserInfoDao.getInstance(context).queryUserInfo();
            // If queryUserInfo yields null, getCookie throws a NullPointerException. The catch
            // prints it, and the request still goes out with an empty cookie map.
            cookiesParam.put("cookie", userInfo.getCookie());
        } catch (Exception e) {
            e.printStackTrace();
        }

        builder.setParams(params);
        builder.setCookies(cookiesParam);
        builder.setUrl(AppConfig.NICKNAME_URL);

        OkHttpManager.getAsyncAs(builder, NickBean.class, listener);
    }

    /**
     *
     * @param context
     * @param birthday
     * @param callback
     */
    public void updateBirthday(Context context, String birthday, SimpleCallback callback) {
        RequestBuilder builder = ApiRequests.buildRequest();
        builder.setApiVersion("v4.9.6");
        builder.setAppVersion(AppUtils.getVersionName(context));

        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("act", "saveInfo");
        // The birthday string is sent as given, with no format check. Unlike the methods above,
        // the reply goes to the callback argument rather than the listener field.
        params.put("birthday", birthday);

        LinkedHashMap<String, String> cookiesParam = null;
        try {
            cookiesParam = new LinkedHashMap<String, String>();
            UserInfo userInfo = UserInfoDao.getInstance(context).queryUserInfo();
            cookiesParam.put("cookie", userInfo.getCookie());
        } catch (Exception e) {
            e.printStackTrace();
        }

        builder.setParams(params);
        builder.setCookies(cookiesParam);
        builder.setUrl(AppConfig.NICKNAME_URL);

        OkHttpManager.getAsyncAs(builder, NickBean.class, callback);
    }

    /**
     * 请求筛选标签列表
     *
     * @param channel
     */
    public void loadFilterTabs(String channel, boolean isShort, String filterId, int count, SimpleCallback callback) {
        // Builds the category parameters for the channel, adding shortvideo only when isShort is
        // true. Caching is switched off for this request, and FilterTabEntity is the reply type.
        LinkedHashMap<String, String> params = ApiParams.categoryParams(channel, filterId, isShort);
        RequestBuilder builder = ApiRequests.buildRequest();
        builder.setApiVersion("v5.2");
        builder.setAppVersion(MyApplicationLike.versionName);
        builder.setUrl(AppConfig.CHANNEL_URL);
        builder.setCacheMaxAge(1000 * 60 * 5); // 设置缓存有效时长为5分钟
        builder.setCacheEnabled(false);
        builder.setParams(params);
        OkHttpManager.getAsyncAs(builder, FilterTabEntity.class, callback);
    }

    /**
     * 请求短视频的筛选数据
     *
     * @param filterEntity
     * @param movieType
     */
    public void loadShortFilterList(FilterItemEntity filterEntity, int page, int size, int movieType, SimpleCallback callback) {
        // The channel parameter comes from filterEntity.getChannel(). movieType only decides
        // caching below.
        LinkedHashMap<String, String> params = ApiParams.shortFilterParams(filterEntity, page, size, filterEntity.getChannel());
        RequestBuilder builder = ApiRequests.buildRequest();
        builder.setApiVersion("v5.2");
        builder.setAppVersion(MyApplicationLike.versionName);
        builder.setUrl(AppConfig.CHANNEL_URL);
        builder.setParams(params);
        builder.setCacheEnabled(false);
        // 类型3、4、5不缓存
        if (movieType == 3 || movieType == 4 || movieType == 5) {
            builder.setCacheEnabled(false);
        } else {
            builder.setCacheEnabled(true);
        }
        OkHttpManager.getAsyncAs(builder, FilterShortListEntity.class, callback);
    }

    /**
     * 请求长视频的筛选列表数据
     *
     * @param filterEntity
     * @param movieType
     */
    public void loadLongFilterList(FilterItemEntity filterEntity, int page, int size, int movieType, SimpleCallback callback) {
        // The parameters depend on whether the entity's channel is the variety type (see
        // ApiParams.longFilterParams). Caching follows the same movieType rule as the short list,
        // and FilterLongListEntity is the reply type.
        LinkedHashMap<String, String> params = ApiParams.longFilterParams(filterEntity, page, size);
        RequestBuilder builder = ApiRequests.buildRequest();
        builder.setApiVersion("v5.2");
        builder.setAppVersion(MyApplicationLike.versionName);
        builder.setUrl(AppConfig.CHANNEL_URL);
        builder.setParams(params);
        // 类型3、4、5不缓存
        if (movieType == 3 || movieType == 4 || movieType == 5) {
            builder.setCacheEnabled(false);
        } else {
            builder.setCacheEnabled(true);
        }
        OkHttpManager.getAsyncAs(builder, FilterLongListEntity.class, callback);
    }

    /**
     * 刷新用户信息
     *
     * @param context:
     */
    public static void refreshUserInfo(final Context context) {
        // The stored user is read once before the request so the success handler can pass this
        // pre-request record to AccountHelper.updateCoinInfo together with the fresh server data.
        final UserInfo info = UserInfoDao.getInstance(context).queryUserInfo();
        RequestBuilder requestBuilder = buildRequest();
        requestBuilder.setAppVersion(MyApplicationLike.versionName);
        requestBuilder.setApiVersion("v5.3");
        // Cookies are rebuilt here, replacing the map from buildRequest. A missing user still
        // sends a "cookie" key, with an empty value.
        LinkedHashMap<String, String> cookies = new LinkedHashMap<String, String>();
        if (info != null) {
            cookies.put("cookie", info.getCookie());
        } else {
            cookies.put("cookie", "");
        }
        requestBuilder.setCookies(cookies);
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("act", "getUserInfo");
        requestBuilder.setParams(params);
        requestBuilder.setUrl(AppConfig.USER_INFO_URL);

        OkHttpManager.getAsyncAs(requestBuilder, UserEntity.class, new SimpleCallback() {
            @Override
            public void onSuccess(Call call, int statusCode, final Object result) {
                // Result handling is moved to a ThreadUtil worker, so the coin update and
                // preference writes run there instead of inside the callback.
                ThreadUtil.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final UserEntity entity = (UserEntity) result;
                            AccountHelper.updateCoinInfo(context, entity.getInfo(), info);
                            if (entity != null && entity.getInfo() != null) {
                                // key_own_red becomes true only when is_red is exactly "1". Any
                                // other value, a null info object or a null entity stores false.
                                if ("1".equals(entity.getInfo().getIs_red())) {
                                    SharedPrefsUtil.putBoolean(
                                            context, "key_own_red", true);
                                } else {
                                    SharedPrefsUtil.putBoolean(context,
                                            "key_own_red", false);
                                }
                            } else {
                                SharedPrefsUtil.putBoolean(
                                        context, "key_own_red", false);
                            }
                        } catch (Exception e) {
                            // An exception here, including a failed cast or one thrown by
                            // updateCoinInfo, sets the first-for-user flag and leaves key_own_red
                            // as it was.
                            SharedPrefsUtil.putBoolean(context,
                                    SharedPrefsUtil.YS_IS_FIRST_FOR_USER, true);
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFailed(Call call, Exception error) {
                // A failed request sets the first-for-user flag and also clears key_own_red,
                // unlike the exception path above, which only sets the flag.
                SharedPrefsUtil.putBoolean(context,
                        SharedPrefsUtil.YS_IS_FIRST_FOR_USER, true);
                SharedPrefsUtil.putBoolean(context,
                        "key_own_red", false);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * 请求活动
     * @param view
     */
    public static void checkActivity(final Context context, final View view) {
        // The locally stored active codes are a comma-separated string that defaults to empty.
        // They are sent as code, along with the stored day count (0 when unset), and later matched
        // against the server's allCode list.
        final String activeName = SharedPrefsUtil.getStringWithDefault(context.getApplicationContext(),
                SharedPrefsUtil.KEY_MAIN_ACTIVE_NAME, "");
        RequestBuilder builder = buildRequest();
        builder.setApiVersion("v5.2");
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("act", "getActivity");
        params.put("day", SharedPrefsUtil.getLong(context.getApplicationContext(), SharedPrefsUtil.KEY_DAY_COUNT, 0L) + "");
        params.put("code", activeName);
        builder.setParams(params);
        builder.setUrl(AppConfig.FRIENDS_THIRD_URL);

        OkHttpManager.getAsync(builder, new SimpleCallback() {
            @Override
            public void onSuccess(Call call, int statusCode, Object result) {
                String json = result.toString();
                // The raw reply is reduced to its info JSON by ApiResponses.getInfoJson. If that
                // is null or empty, nothing more happens and no popup is shown.
                String info = ApiResponses.getInfoJson(json);
                if (StringUtils.isNullOrEmpty(info)) {
                    return;
                }
                JSONObject data = null;
                String code = null;
                String allActiveName = null;
                try {
                    data = new JSONObject(info);
                    // A missing or null code or allCode becomes an empty string. A JSONException
                    // leaves code null, which the next check treats as no activity.
                    if (!data.isNull("code")) {
                        code = data.getString("code");
                    } else {
                        code = "";
                    }
                    if (!data.isNull("allCode")) {
                        allActiveName = data.getString("allCode");
                    } else {
                        allActiveName = "";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (StringUtils.isNullOrEmpty(code)) {
                    return; // 没有活动
                }
                // The popup is bound with the whole info object and the filtered codes. The
                // filtered codes can be empty when none of the local codes is in the server list.
                if (data != null) {
                    String activeMatchName = filterActive(allActiveName);
                    Logger.logError("vip", "activeMatchName : " + activeMatchName);
                    if (!StringUtils.isNullOrEmpty(activeMatchName)) {
                        containsCode(activeMatchName, code);
                    }
                    ActivePopup active = new ActivePopup(context);
                    active.bind(data, activeMatchName, view);
                }
            }

            // Keeps each local code that also appears in the server's comma-separated list, in
            // local order, each followed by a comma, and skips empty pieces. For example, local
            // "a,b,c" and server "b,c,d" give "b,c,", and an empty local string gives "".
            private String filterActive(String allServerActive) {
                String[] ss = allServerActive.split(",");
                String[] serverActives = activeName.split(",");
                StringBuffer buffer = new StringBuffer();
                Logger.logError("vip", "activeName : " + activeName);
                Logger.logError("vip", "allServerActive : " + allServerActive);
                if (ss != null && serverActives != null) {
                    for (String active : serverActives) {
                        boolean exist = false;
                        for (String code : ss) {
                            if (!StringUtils.isNullOrEmpty(active)
                                    && !StringUtils.isNullOrEmpty(code)
                                    && code.equals(active)) {
                                exist = true;
                                break;
                            }
                        }
                        if (!StringUtils.isNullOrEmpty(active) && exist)
                            if (!active.equals(","))
                                buffer.append(active).append(",");
                    }
                }
                return buffer.toString();
            }

            // Splits the filtered codes on commas and reports whether the server's current code is
            // among them. For "b,c," and code "c", split drops the trailing empty piece, leaves
            // "b" and "c", and returns true.
            public boolean containsCode(String activeCode, String code) {
                String[] c = activeCode.split(",");
                if (c != null) {
                    for (String ss : c) {
                        if (ss.equals(code)) {
                            return true;
                        }
                    }
                }
                return false;
            }

            @Override
            public void onFailed(Call call, Exception error) {

            }
        });
    }

    /**
     * 发送请求参数给服务端
     * @param view
     * @param activityType
     * @param phoneCode
     */
    public static void submitPhoneNumber(final Context context, String phoneCode, String activityType, final CiWebView view) {
        // Sends the phone code with the device IMEI as phoneUid and encode=1, then passes the raw
        // reply back to the page in the given CiWebView.
        Log.e("info", "result number : " + phoneCode);
        RequestBuilder requestBuilder = buildRequest();
        requestBuilder.setApiVersion("v4.7.5");
        requestBuilder.setAppVersion(AppUtils.getVersionName(context.getApplicationContext()));
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

        params.put("act", "savePhoneNumber");
        params.put("phoneCode", phoneCode);
        params.put("activity_type", activityType);
        params.put("phoneUid", AppUtils.getImei(context.getApplicationContext()));
        params.put("encode", "1");

        requestBuilder.setParams(params);
        requestBuilder.setUrl(AppConfig.SAVE_PHONE_NUMBER_URL);
        OkHttpManager.getAsync(requestBuilder, new SimpleCallback() {
            @Override
            public void onStart() {}

            @Override
            public void onSuccess(Call call, int statusCode, Object result) {
                Log.e("info", "result : " + result.toString());
                // JSONObject.quote wraps the reply in double quotes and escapes quotes,
                // backslashes and control characters. The reply therefore reaches
                // submitObj.appCallback as one JavaScript string argument and cannot end the
                // javascript: expression early.
                view.loadUrl("javascript:submitObj.appCallback(" + JSONObject.quote(result.toString()) + ")");
            }

            @Override
            public void onFailed(Call call, Exception error) {
                // On failure a short toast is shown through the application context, and the
                // page's callback is not called.
                Toast.makeText(context.getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * 关注用户
     *
     * @param context
     * @param simpleCallback
     * @param id
     */
    public static void followUser(Context context, SimpleCallback simpleCallback, String id) {
        // Follow, unfollow and follow-status share TOUTIAO_URL and API v5.3 and differ only in act
        // and the reply handling. This call passes the raw reply to the callback.
        RequestBuilder builder = ApiRequests.buildRequest();
        builder.setApiVersion("v5.3");
        builder.setAppVersion(AppUtils.getVersionName(context.getApplicationContext()));
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("act", "follow");
        params.put("id", id);

        builder.setParams(params);
        builder.setUrl(AppConfig.TOUTIAO_URL);
        OkHttpManager.getAsync(builder, simpleCallback);
    }

    /**
     * 取消关注
     *
     * @param context
     * @param simpleCallback
     * @param id
     */
    public static void unfollowUser(Context context, SimpleCallback simpleCallback, String id) {
        // Mirror of followUser with act=unfollow. The callback again receives the unparsed reply.
        RequestBuilder builder = ApiRequests.buildRequest();
        builder.setApiVersion("v5.3");
        builder.setAppVersion(AppUtils.getVersionName(context.getApplicationContext()));
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("act", "unfollow");
        params.put("id", id);

        builder.setParams(params);
        builder.setUrl(AppConfig.TOUTIAO_URL);
        OkHttpManager.getAsync(builder, simpleCallback);
    }

    /**
     * 判断是否关注
     *
     * @param context
     * @param simpleCallback
     * @param id
     */
    public static void checkFollowStatus(Context context, SimpleCallback simpleCallback, String id) {
        // Same request shape as follow, but HeadlineFollow is given as the reply type so the
        // callback gets a bean.
        RequestBuilder builder = ApiRequests.buildRequest();
        builder.setApiVersion("v5.3");
        builder.setAppVersion(AppUtils.getVersionName(context.getApplicationContext()));
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("act", "isfollow");
        params.put("id", id);

        builder.setParams(params);
        builder.setUrl(AppConfig.TOUTIAO_URL);
        OkHttpManager.getAsyncAs(builder, HeadlineFollow.class, simpleCallback);
    }

    /**
     * 设置权重
     *
     * @param context
     * @param simpleCallback
     * @param weight
     */
    public static void setFollowWeight(Context context, SimpleCallback simpleCallback,
                                       String weight, String id) {
        // Uses the same v5.3 shape and HeadlineFollow reply type as checkFollowStatus, but sends
        // act=setWeight with the weight and id to API_SHORT_VIDEO_DETAIL_URL_2.
        RequestBuilder builder = ApiRequests.buildRequest();
        builder.setApiVersion("v5.3");
        builder.setAppVersion(AppUtils.getVersionName(context.getApplicationContext()));
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("act", "setWeight");
        params.put("weight", weight);
        params.put("id", id);

        builder.setParams(params);
        builder.setUrl(AppConfig.API_SHORT_VIDEO_DETAIL_URL_2);
        OkHttpManager.getAsyncAs(builder, HeadlineFollow.class, simpleCallback);
    }

    /**
     * 获取关注用户的所有信息
     *
     * @param context
     * @param simpleCallback
     */
    public static void loadToutiaoFans(Context context, SimpleCallback simpleCallback, String id) {
        RequestBuilder builder = ApiRequests.buildRequest();
        builder.setApiVersion("v5.3");
        builder.setAppVersion(AppUtils.getVersionName(context.getApplicationContext()));

        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("act", "getToutiao");
        // This request sends both act and ctl. HeadlineFunsEntity is the reply type.
        params.put("ctl", "toutiao");
        params.put("id", id);

        builder.setParams(params);
        builder.setUrl(AppConfig.TOUTIAO_URL);
        OkHttpManager.getAsyncAs(builder, HeadlineFunsEntity.class, simpleCallback);
    }

    /**
     * 推荐视频点击上报
     *
     * @param context
     * @param simpleCallback
     * @param itemId
     */
    public static void reportClick(Context context, SimpleCallback simpleCallback, String itemId, String sectionId) {
        RequestBuilder builder = ApiRequests.buildRequest();
        builder.setApiVersion("v5.4");
        builder.setAppVersion(AppUtils.getVersionName(context.getApplicationContext()));

        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // Click report on API v5.4. datetime is the current time from DateUtil, value is the
        // clicked item id, and label joins "click_" with the section, so section "7" gives
        // "click_7".
        params.put("act", "click");
        params.put("category", "open");
        params.put("tag", "go_detail");
        params.put("datetime", DateUtil.getCurrentDateTime());
        params.put("value", itemId);
        params.put("source", "jinritoutiao");
        params.put("label", "click_" + sectionId);

        builder.setParams(params);
        builder.setUrl(AppConfig.TOUTIAO_REPORT_URL);
        OkHttpManager.getAsync(builder, simpleCallback);
    }

    /**
     * 不喜欢反馈
     *
     * @param context
     * @param tags
     * @param itemId
     */
    public static void dislikeItem(Context context, String tags, String itemId) {
        RequestBuilder builder = ApiRequests.buildRequest();
        builder.setApiVersion("v5.4");
        builder.setAppVersion(AppUtils.getVersionName(context.getApplicationContext()));

        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("act", "dislike");
        params.put("action", "dislike");
        params.put("type", "1");
        params.put("id", tags);
        // timestamp is in whole seconds from integer division, so 12345678 ms becomes "12345". The
        // tags string goes under id, while the item itself goes under item_id.
        params.put("timestamp", System.currentTimeMillis() / 1000 + "");
        params.put("item_id", itemId);
        params.put("source", "jinritoutiao");
        params.put("filter_words", "");

        builder.setParams(params);
        builder.setUrl(AppConfig.TOUTIAO_REPORT_URL);
        // No callback is passed, so neither the reply nor a failure reaches the caller.
        OkHttpManager.getAsync(builder, null);
    }
}
