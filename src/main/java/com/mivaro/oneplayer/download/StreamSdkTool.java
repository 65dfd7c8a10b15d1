/*
 * Opens a stream through the streaming SDK for a PlayRequest and hands the SDK response back
 * through the request's callback. buildRequestInfoString flattens the request, stored settings,
 * network state and carrier parameters into one player query string. getP2pDownloadInfoByOldPlay
 * passes that string to PPStreamingSDK.openStreaming, whose callback reports success or error and
 * then releases the handle through closeM3u8Connection and closeStreamSdk. Every method is static,
 * and the class holds no state beyond constants.
 */
package com.mivaro.oneplayer.download;

import android.content.Context;
import android.text.TextUtils;

import com.zalnera.sdk.carrieroperator.CarrierSDK;
import com.zalnera.sdk.carrieroperator.SourceType;
import com.zalnera.streamingsdk.PPStreamingSDK;
import com.zalnera.sdk.pplibrary.common.SettingConfig;
import com.mivaro.oneplayer.ppstreaming.utils.UrlUtils;
import com.mivaro.oneplayer.utils.basemode.BaseModel;
import com.mivaro.oneplayer.utils.executor.ThreadPool;
import com.mivaro.oneplayer.utils.log.LogUtils;
import com.mivaro.oneplayer.utils.network.NetworkUtils;
import com.mivaro.oneplayer.utils.unionsdk.UnionSdkHelper;
import com.mivaro.oneplayer.utils.unionsdk.sdk.UnionSdkWrapper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 调用streamSDK方法生成播放地址
 */
public class StreamSdkTool {

    /**
     * 0 is not one of these values; buildRequestInfoString treats 0 as LIVE. DOWNLOAD and DLNA
     * follow the same non-live branches as each other.
     */
    public static final class BUILD_TYPE {
        public static final int VOD = 100;
        public static final int LIVE = 101;
        public static final int DOWNLOAD = 102;
        public static final int DLNA = 103;
    }

    public interface callback {
        void onSuccess(String originUrl, String jinbeiUrl);
    }

    private static final String PLAY_PROTOCOL = "playProtocol";
    private static final String PLAY_TOKEN = "token";
    private static final String PLAY_TYPE = "playType";
    private static final String PLAY_HOST = "pptv://player?";
    private static final String PLAY_IS_AUDIO_OPEN = "1";
    private static final String PLAY_IS_AUDIO_OFF = "0";
    private static final String PLAY_PPI = "ppi";
    public static final String REQUEST_PROTOCOL = "requestProtocol";
    private static final String PLAY_SCHEME = "type";
    private static final String PLAY_SCHEME_LIVE = "zalnera3";
    private static final String PLAY_SCHEME_VOD = "ppvod2";
    private static final String PLAY_SID = "sid";
    private static final String PLAY_VID = "vid";
    public static final String PLAY_FT = "ft";
    private static final String PLAY_PORT = "port";
    private static final String PLAY_CP = "cp";
    private static final String PLAY_IS_AUDIO = "isaudio";
    private static final String PLAY_SEEK_TIME = "seekTime";
    private static final String PLAY_VVID = "vvid";
    private static final String PLAY_VIEW_FROM = "viewfrom";
    private static final String PLAY_BACKUP_IP = "playBackupIP";
    private static final String PLAY_M3U8_SOFT = "m3u8Softfts";
    public static final String PLAY_MT = "mt";
    private static final String PLAY_USER_TYPE = "userType";
    private static final String PLAY_EXTENDED_PARAMS = "extended_params";
    private static final String PLAY_VIRTUAL_MODE = "virtualmode";
    private static final String PLAY_MODE = "playMode";
    public static final int PLAY_MODE_CDN = 0;
    private static final int PLAY_MODE_P2P = 1;
    private static final String PLAY_NET_TYPE = "accessType";
    private static final String PLAY_CP_EPG = "1";
    private static final int PLAY_TYPE_VOD = 1;
    private static final int PLAY_TYPE_LIVE = 2;
    private static final String ALLOW_FT = "allowFt";
    private static final String PLAY_PP_TYPE = "ppType";
    private static final String PLAY_NDDP = "nddp";
    private static final String IS_STARTED_P2P_SDK = "isstartedp2psdk";

    /**
     * Asynchronous: the result arrives only through playRequest.playCallback, and this method
     * never calls onHandle.
     */
    public static void getP2pDownloadInfoByOldPlay(final PlayRequest playRequest) {
        String param = buildRequestInfoString(playRequest);
        PPStreamingSDK.openStreaming(param, new PPStreamingSDK.Streaming_Callback() {
            @Override
            public void invoke(long handle, long retcode, PPStreamingSDK.ResponseInfo responseInfo,
                               Object obj) {

                // Logs at error level on every callback, successful ones included.
                LogUtils.error("StreamSdkTool PPStreamingSDK.openStreaming invoke handle:"
                        + handle + " error:" + retcode);

                // Success is decided only by a non-null responseInfo; retcode is not consulted.
                if (responseInfo != null) {
                    if (null != playRequest.playCallback) {
                        playRequest.playCallback.onSuccess(responseInfo);
                    }
                } else {
                    if (null != playRequest.playCallback) {
                        playRequest.playCallback.onError("StreamSdkTool responseInfo == null");
                    }
                }
                // Cleanup runs after the callback in both outcomes. The proxy is stopped
                // synchronously, then the SDK handle is closed on the thread pool.
                closeM3u8Connection(handle);
                closeStreamSdk(handle);
            }
        }, null);
    }

    /**
     * 播放参数拼装
     *
     * @param request 播放URL请求对象
     * @return 播放串
     */
    private static String buildRequestInfoString(PlayRequest request) {

        // Throws NullPointerException if the request has no Context.
        Context ctx = request.ctx.getApplicationContext();

        Map<String, String> param = new HashMap<>();
        // 未设置类型时按直播处理
        if (request.buildType == 0) {
            request.buildType = BUILD_TYPE.LIVE;
        }
        // 参数设置
        if (request.buildType == BUILD_TYPE.VOD) {
            // VOD prefers cid and falls back to sid, both sent as vid.
            String vodId = TextUtils.isEmpty(request.cid) ? request.sid : request.cid;
            param.put(PLAY_VID, vodId);
        } else {
            // Every other type prefers sid and otherwise sends cid as vid.
            if (!TextUtils.isEmpty(request.sid)) {
                param.put(PLAY_SID, request.sid);
            } else {
                param.put(PLAY_VID, request.cid);
            }
        }
        // When no stored host list yields a backup value, a fixed two-host list is used.
        String playBackupIP = UrlUtils.getBackUpUrl(SettingConfig.PlayInfo
                .getOldPlayHosts(request.ctx));
        if (TextUtils.isEmpty(playBackupIP)) {
            playBackupIP = "play.api.pptv.com|play.api.webcdn.pptv.com";
        }
        param.put(PLAY_BACKUP_IP, playBackupIP);

        param.put(PLAY_CP, PLAY_CP_EPG);
        // "1" only when the user is both logged in and VIP.
        param.put(PLAY_USER_TYPE, request.isLogin && request.isVip ? "1" : "0");
        param.put(PLAY_PPI, request.ppiParam); // client peer information
        param.put(PLAY_NDDP, "1");
        if (!TextUtils.isEmpty(request.jumpType)) {
            param.put(PLAY_PP_TYPE, request.jumpType);
        }

        // Only LIVE gets 2; VOD, DOWNLOAD and DLNA all send 1.
        param.put(PLAY_TYPE, String.valueOf(request.buildType == BUILD_TYPE.LIVE ? PLAY_TYPE_LIVE
                : PLAY_TYPE_VOD)); // 1为vod，2为直播
        // For example, ft 2 with lastFt -1 gives 2, and ft 2 with lastFt 3 gives 3. The override
        // applies only to VOD; live uses ft directly.
        int playFt = request.ft;
        if (request.lastFt != -1) {
            playFt = request.lastFt;
        }
        // 码率
        if (playFt != -1 && (request.buildType == BUILD_TYPE.VOD)) {
            param.put(PLAY_FT, String.valueOf(playFt));
        }
        if (request.ft != -1 && (request.buildType == BUILD_TYPE.LIVE)) {
            param.put(PLAY_FT, String.valueOf(request.ft));
        }
        param.put(PLAY_NET_TYPE, NetworkUtils.isMobileNetwork(ctx) ? "3g" : "wifi");

        param.put(PLAY_PORT, request.port == 0 ? "9007" : String.valueOf(request.port));

        // 播放协议
        if (request.buildType == BUILD_TYPE.LIVE) {
            param.put(PLAY_SCHEME, PLAY_SCHEME_LIVE);
            param.put(PLAY_PROTOCOL, "m3u8");
        } else {
            param.put(PLAY_SCHEME, PLAY_SCHEME_VOD);
            param.put(PLAY_PROTOCOL, "m3u8|mp4");
        }
        param.put(PLAY_M3U8_SOFT, "3|2|1|0");
        param.put(PLAY_IS_AUDIO, request.isAudio ? PLAY_IS_AUDIO_OPEN : PLAY_IS_AUDIO_OFF);

        param.put(PLAY_VVID, request.vvid);
        param.put(PLAY_VIEW_FROM, request.viewFrom);

        // Integer division by 1000, so 90500 becomes "90". The value is sent only for live
        // requests with a positive seek time.
        if ((request.buildType == BUILD_TYPE.LIVE) && request.liveSeekTime > 0) {
            param.put(PLAY_SEEK_TIME, "" + (request.liveSeekTime / 1000));
        }

        param.put(PLAY_VIRTUAL_MODE, "0");

        // client token
        if (!TextUtils.isEmpty(request.loginToken)) {
            param.put(PLAY_TOKEN, request.loginToken);
        }

        int contentType =
                (request.buildType == BUILD_TYPE.LIVE) ? PLAY_TYPE_LIVE : PLAY_TYPE_VOD;

        // Only DOWNLOAD asks the carrier SDK for download parameters; every other type asks for
        // play parameters.
        SourceType sourceType = SourceType.play;
        if (request.buildType == BUILD_TYPE.DOWNLOAD) {
            sourceType = SourceType.download;
        }

        // putAll lets carrier values overwrite any key already set above.
        Map<String, String> playParams = CarrierSDK.getInstance(ctx)
                .getPlayOrDownloadParams(contentType == PLAY_TYPE_LIVE,
                        sourceType);

        if (playParams != null && !playParams.isEmpty()) {
            param.putAll(playParams);
        }

        // Prepends the stream count to any carrier-supplied value. For example, streamNum 2 with a
        // carrier value "a=b" gives "streamnum=2|a=b".
        if (param.containsKey(PLAY_EXTENDED_PARAMS)) {
            String value = "streamnum" + "=" + request.streamNum + "|" + param
                    .get(PLAY_EXTENDED_PARAMS);
            param.put(PLAY_EXTENDED_PARAMS, value);
        } else {
            param.put(PLAY_EXTENDED_PARAMS, "streamnum" + "=" + request.streamNum);
        }

        if (request.isstartedp2psdk != -1) {
            param.put(IS_STARTED_P2P_SDK, request.isstartedp2psdk + "");
        }

        // HashMap gives no fixed key order, and values are appended without URL encoding. A null
        // value, such as a missing ppi, vvid or viewfrom, is written as the text null.
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(PLAY_HOST);
        Iterator<Map.Entry<String, String>> iterator = param.entrySet().iterator();
        if (iterator.hasNext()) {
            Map.Entry<String, String> item = iterator.next();
            urlBuilder.append(item.getKey());
            urlBuilder.append("=");
            urlBuilder.append(item.getValue());
        }
        while (iterator.hasNext()) {
            Map.Entry<String, String> item = iterator.next();
            urlBuilder.append("&");
            urlBuilder.append(item.getKey());
            urlBuilder.append("=");
            urlBuilder.append(item.getValue());
        }

        // String.replace masks every occurrence of the token, so only the log copy is altered and
        // the returned string keeps it.
        String result = urlBuilder.toString();
        // 日志中隐藏登录token
        LogUtils.debug("StreamSdkTool: ~~stream open param === "
                + (TextUtils.isEmpty(request.loginToken) ? result : result.replace(request.loginToken, "***")));
        return result;
    }

    /**
     * 关闭M3U8转协议服务
     */
    private static void closeM3u8Connection(long handle) {
        // Does nothing at all when no wrapper is available. Otherwise the stream is closed only
        // for a positive handle, and stopDrmProxy runs in every case.
        UnionSdkWrapper sdkWrapper = UnionSdkHelper.getUnionSdkWrapper();
        if (sdkWrapper == null) {
            return;
        }
        if (handle > 0) {
            sdkWrapper.closeStream(String.valueOf(handle));
        }
        sdkWrapper.stopDrmProxy();
    }

    /**
     * 关闭流sdk服务
     *
     * @param handle sdk服务端句柄
     */
    private static void closeStreamSdk(final long handle) {
        // Non-positive handles are skipped. The close runs later on the thread pool, so this
        // method returns before the SDK has released the handle.
        if (handle > 0) {
            ThreadPool.add(new Runnable() {
                @Override
                public void run() {
                    PPStreamingSDK.CloseInfo info = new PPStreamingSDK.CloseInfo();
                    info.closeType = 1;
                    info.param = "0";
                    PPStreamingSDK.closeStreaming(handle, info);
                }
            });
        }
    }

    /**
     * Public user fields with a toString that prints every field, including the token.
     */
    public static class UserModel extends BaseModel {
        public String adPlatform;
        public String jumpType;
        public int port;
        public String ppi;
        public String token;
        public String userName;
        public boolean vip;

        @Override
        public String toString() {
            return "UserModel{port=" + port + ", userName='" + userName + "', token='" + token + "', ppi='" + ppi
                    + "', vip=" + vip + ", jumpType='" + jumpType + "', adPlatform='" + adPlatform + "'}";
        }
    }

}
