/*
 * A process-wide singleton that talks to the pay server about one video. checkPayState and
 * addPayStatusToServer post the media id, type, source and a millisecond timestamp to the verify
 * URL, with the user's cookie as a header, and hand back the raw reply. payCoinsForVideo posts an
 * unencrypted coin exchange to a different URL. checkUserPay wraps checkPayState: it decrypts and
 * parses the reply into a PayEntry on a background thread, copies its info into the caller's
 * InfoEntity and CommData, then reports to its listener through the main looper. Separately,
 * registered listeners receive the result Bundle that payWaxpiSuccess and payWaxpiFailed
 * broadcast.
 */
package v4.pay;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.albenex.activity.MyApplicationLike;
import com.albenex.bean.CommData;
import com.albenex.config.AppConfig;
import com.albenex.dex_second.bean.details.InfoEntity;
import com.albenex.dex_second.bean.entity.UserPayCoinsCallBackEntity;
import com.albenex.dex_second.bean.secondex.UserInfo;
import com.albenex.net.ApiRequests;
import com.albenex.net.OkHttpManager;
import com.albenex.net.RequestBuilder;
import com.albenex.net.callback.SimpleCallback;
import com.albenex.util.AccountHelper;
import com.albenex.util.AesCipher;
import com.albenex.util.JsonUtils;
import com.albenex.util.StringUtils;
import com.albenex.util.ThreadUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 挖萨派视频支付相关
 * 包含：检查视频是否支付，添加视别付费用户到服务器，支付
 */
public class CiPayHelper {
    /**
     * Created lazily by getInstance; the double check means the lock is taken only while the
     * instance is still null.
     */
    private static CiPayHelper instance;
    /**
     * Listeners are called by payWaxpiSuccess and payWaxpiFailed in registration order.
     */
    private List<CiWaxpiPayListener> obervers = new ArrayList<>();

    private CiPayHelper() {

    }

    public static CiPayHelper getInstance() {
        if (instance == null) {
            synchronized (CiPayHelper.class) {
                if (instance == null) {
                    instance = new CiPayHelper();
                }
            }
        }
        return instance;
    }

    /**
     * contains() uses equals, so a listener that is already present is not added again and is
     * called at most once per broadcast.
     */
    public void resigerOberver(CiWaxpiPayListener listener) {
        if (!obervers.contains(listener)) {
            obervers.add(listener);
        }
    }

    /**
     * Removing a listener that was never registered does nothing.
     */
    public void unResigerOberver(CiWaxpiPayListener listener) {
        obervers.remove(listener);
    }

    public void payWaxpiSuccess() {
        // Every listener receives this same Bundle instance, so a listener that changes it affects
        // the listeners called after it.
        Bundle bundle = new Bundle();
        bundle.putString("pay_result", "success");
        for (CiWaxpiPayListener listener : obervers) {
            listener.payWaxpiSuccess(bundle);
        }
    }

    public void payWaxpiFailed() {
        // Same single shared Bundle as in payWaxpiSuccess, with pay_result set to "failed".
        Bundle bundle = new Bundle();
        bundle.putString("pay_result", "failed");
        for (CiWaxpiPayListener listener : obervers) {
            listener.payWaxpiFailed(bundle);
        }
    }

    /**
     * 检查视频是否支付
     */
    public void checkPayState(String tvId, String tvType, String source, UserInfo userInfo, SimpleCallback callback) {
        // Any exception while building or sending the request becomes callback.onFailed(null,
        // null), so the callback must accept a null call and a null exception.
        try {
            RequestBuilder request = ApiRequests.buildRequest();
            request.setVersionName(MyApplicationLike.versionName);
            request.setApiVersion("v5.2");

            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            // One timestamp is placed in both the body and the URL query, so both carry the same
            // value.
            String ctime = String.valueOf(System.currentTimeMillis());
            params.put("media_id", tvId);
            params.put("media_type", tvType);
            params.put("source", source);
            params.put("ctime", ctime);

            LinkedHashMap<String, String> headers = new LinkedHashMap<>();
            // With no user, the cookie header is still sent, but it is empty.
            if (userInfo != null) {
                headers.put("cookie", userInfo.getCookie());
            } else {
                headers.put("cookie", "");
            }
            request.setParams(params);
            request.setHeaders(headers);

            String api = AppConfig.PLAY_VERIFY_URL + "&ctime=" + ctime;
            request.setUrl(api);
            // The reply body is passed to the callback undecoded; checkUserPay does the
            // decryption.
            OkHttpManager.postAsyncRaw(request, callback);
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailed(null, null);
            }
            e.printStackTrace();
        }
    }


    /**
     * 检查视频是否支付，内部支付请求为异步请求，全部callback
     */
    public void checkUserPay(String tvId, String tvType, String source, final UserInfo userInfo, final InfoEntity infoEntity, final CommData commData, final OnUserCheckPayLister checkPayLister) {

        // onStart and transport failures are forwarded straight from this callback, while a parsed
        // reply is reported by a post to the main looper.
        checkPayState(tvId, tvType, source, userInfo, new SimpleCallback() {
            @Override
            public void onStart() {
                super.onStart();
                if (checkPayLister != null) {
                    checkPayLister.onStart();
                }
            }

            @Override
            public void onSuccess(Call call, int code, final Object result) {
                // With no listener the reply is not parsed at all, so infoEntity and commData stay
                // unchanged.
                if (checkPayLister != null) {
                    ThreadUtil.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            // A null or empty body is treated as a failure.
                            if (StringUtils.isNullOrEmpty((CharSequence) result)) {
                                //网络失败
                                new Handler(MyApplicationLike.mContext.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        checkPayLister.onFailed();
                                    }
                                });
                            } else {
                                // The body is AES-decrypted with a fixed key and then parsed from
                                // JSON into a PayEntry.
                                PayEntry entry = (PayEntry) JsonUtils.fromJson(AesCipher.decrypt("AES_KEY_PLACEHOLDER", (String) result), PayEntry.class);
                                // Only status "200" counts as success; a null parse or any other
                                // status reports onFailed.
                                if (entry != null && entry.getStatus().equals("200")) {
                                    //数据更新成功
                                    if (entry.getInfo() != null) {
                                        infoEntity.getPayinfo().sale_coin = entry.getInfo().coin;
                                    }
                                    // The whole entry is stored even when info is null; the fields
                                    // below are copied only when info is present.
                                    commData.setVipVerifyInfo(entry);
                                    if (entry.getInfo() != null) {
                                        infoEntity.getPayinfo().sale_coin = entry.getInfo().coin;
                                        infoEntity.video_status = "4";
                                        infoEntity.flag = entry.getInfo().flag;
                                        infoEntity.setTips(entry.getInfo().tips);
                                        infoEntity.vip_end_date = entry.getInfo().getEnd_date();

                                        //增加通用券权限判断
                                        infoEntity.picket_count = entry.getInfo().getVoucher_enable_count();

                                        commData.setPayInfo(infoEntity.getPayinfo());
                                        commData.setSource(entry.getInfo().getSource());
                                        Log.e("info", "aid  onSuccess.." + entry.getInfo().getAid() + " vid:" + entry.getInfo().getVid());
                                        // Coin info is refreshed from signinfo while still on the
                                        // background thread, before the listener is told.
                                        AccountHelper.updateCoinInfo(MyApplicationLike.mContext, entry.getInfo().getSigninfo(), userInfo);
                                    }

                                    new Handler(MyApplicationLike.mContext.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // aid and vid both default to "0" and are replaced
                                            // only when neither is "0"; for example, aid "12" with
                                            // vid "0" reports "0" and "0". The getters turn a
                                            // missing value into "0", so missing also means kept
                                            // at the default.
                                            String aid = "0", vid = "0";
                                            if (entry != null && entry.getInfo() != null && !entry.getInfo().getVid().equals("0") && !entry.getInfo().getAid().equals("0")) {
                                                aid = entry.getInfo().getAid();
                                                vid = entry.getInfo().getVid();
                                            }
                                            checkPayLister.onCheckSuccess(infoEntity, commData, aid, vid);
                                        }
                                    });
                                } else {
                                    //数据更新失败
                                    new Handler(MyApplicationLike.mContext.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            checkPayLister.onFailed();
                                        }
                                    });
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailed(Call call, Exception e) {
                // A transport failure calls onFailed directly, without a main-looper post.
                if (checkPayLister != null) {
                    checkPayLister.onFailed();
                }
            }
        });
    }

    /**
     * 添加支付状态到服务器
     */
    public void addPayStatusToServer(String tvId, String tvType, String source, UserInfo userInfo, SimpleCallback callback) {
        // Sends the same request as checkPayState with act=clientPayAdd added, to the same URL; an
        // exception likewise becomes onFailed(null, null).
        try {
            RequestBuilder request = ApiRequests.buildRequest();
            request.setVersionName(MyApplicationLike.versionName);
            request.setApiVersion("v5.2");

            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            String ctime = String.valueOf(System.currentTimeMillis());
            params.put("act", "clientPayAdd");
            params.put("media_id", tvId);
            params.put("media_type", tvType);
            params.put("source", source);
            params.put("ctime", ctime);

            LinkedHashMap<String, String> headers = new LinkedHashMap<>();
            if (userInfo != null) {
                headers.put("cookie", userInfo.getCookie());
            } else {
                headers.put("cookie", "");
            }
            request.setParams(params);
            request.setHeaders(headers);
            String api = AppConfig.PLAY_VERIFY_URL + "&ctime=" + ctime;
            request.setUrl(api);
            OkHttpManager.postAsyncRaw(request, callback);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailed(null, null);
            }
        }
    }


    /**
     * 支付
     */
    public void payCoinsForVideo(int tvId, final String tvType, String source, final int coin, String voucherId, String flag, UserInfo userInfo, SimpleCallback callback) {

        // There is no try block here, so an exception while building the request goes to the
        // caller rather than to the callback. No ctime is sent.
        RequestBuilder request = ApiRequests.buildRequest();
        request.setApiVersion("v5.2");
        request.setVersionName(MyApplicationLike.versionName);

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("media_id", tvId + "");
        params.put("media_type", tvType);
        params.put("source", source);
        params.put("coin", coin + "");
        params.put("voucher_id", voucherId);
        params.put("flag", flag);

        LinkedHashMap<String, String> headers = new LinkedHashMap<>();
        if (userInfo != null) {
            headers.put("cookie", userInfo.getCookie());
        } else {
            headers.put("cookie", "");
        }

        // The request is sent unencrypted, unlike the verify calls, which set no flag.
        request.setEncrypted(false);
        request.setParams(params);
        request.setHeaders(headers);

        request.setUrl(AppConfig.EXCHANGE_URL);
        // The reply is parsed into UserPayCoinsCallBackEntity before the callback sees it.
        OkHttpManager.postAsyncAs(request, UserPayCoinsCallBackEntity.class, callback);
    }


    /**
     * Callbacks for checkUserPay. onCheckSuccess always arrives through the main looper; onFailed
     * comes either through it or directly from the network callback.
     */
    public interface OnUserCheckPayLister {
        void onStart();

        void onCheckSuccess(InfoEntity infoEntity, CommData commData, String aid, String vid);

        void onFailed();
    }

}
