package com.mivaro.oneplayer.ppstreaming;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.mivaro.oneplayer.commonutils.control.model.BoxPlayInfo;
import com.mivaro.oneplayer.commonutils.control.model.PlayInfo;
import com.mivaro.oneplayer.ppstreaming.utils.UrlUtils;
import com.mivaro.oneplayer.utils.log.LogUtils;
import com.zalnera.sdk.pplibrary.common.SettingConfig;
import com.zalnera.streamingsdk.PPStreamingSDK;

/**
 * 通过流 SDK 取播放串。一次只保留一个打开的流，新请求会关掉上一个；结果在主线程回调
 */
public class StreamSdkManager {

    public interface StreamCallback {
        void onSuccess(String playUrl, BoxPlayInfo boxPlayInfo);

        void onError(int code, String msg);
    }

    private static volatile StreamSdkManager sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private BoxPlayInfo mCurrentBoxPlayInfo;
    private long mHandle;

    public static StreamSdkManager getInstance() {
        if (sInstance == null) {
            synchronized (StreamSdkManager.class) {
                if (sInstance == null) {
                    sInstance = new StreamSdkManager();
                }
            }
        }
        return sInstance;
    }

    public void setConfig(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext();
        }
    }

    public BoxPlayInfo getCurrentBoxPlayInfo() {
        return mCurrentBoxPlayInfo;
    }

    /**
     * 打开播放流。直播走 zalnera3，点播走 ppvod2；ft 为 -1 时用默认码流
     */
    public void openPlay(Context context, PlayInfo playInfo, int streamNum, final StreamCallback callback) {
        setConfig(context);
        close();
        String param = buildParam(playInfo, streamNum);
        LogUtils.error("StreamSdkManager open " + param);
        mHandle = PPStreamingSDK.openStreaming(param, new PPStreamingSDK.Streaming_Callback() {
            @Override
            public void invoke(final long handle, final long retcode, final PPStreamingSDK.ResponseInfo responseInfo, Object obj) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (handle != mHandle) {
                            return;
                        }
                        if (responseInfo == null || TextUtils.isEmpty(responseInfo.playUrl)) {
                            LogUtils.error("StreamSdkManager open failed " + retcode);
                            callback.onError((int) retcode, "获取播放串失败");
                            return;
                        }
                        mCurrentBoxPlayInfo = parse(responseInfo.playInfo);
                        callback.onSuccess(responseInfo.playUrl, mCurrentBoxPlayInfo);
                    }
                });
            }
        }, null);
    }

    public void close() {
        if (mHandle > 0) {
            PPStreamingSDK.CloseInfo info = new PPStreamingSDK.CloseInfo();
            info.closeType = 1;
            info.param = "0";
            PPStreamingSDK.closeStreaming(mHandle, info);
            mHandle = 0;
        }
    }

    private String buildParam(PlayInfo playInfo, int streamNum) {
        StringBuilder sb = new StringBuilder("pptv://player?");
        boolean live = playInfo.isLive();
        sb.append("type=").append(live ? "zalnera3" : "ppvod2");
        sb.append("&playType=").append(live ? 2 : 1);
        if (!TextUtils.isEmpty(playInfo.getSectionId())) {
            sb.append("&sid=").append(playInfo.getSectionId());
        } else if (!TextUtils.isEmpty(playInfo.getVid())) {
            sb.append("&vid=").append(playInfo.getVid());
        } else {
            sb.append("&vid=").append(playInfo.getSid());
        }
        int ft = playInfo.getFt() == -1 ? SettingConfig.PlayInfo.getDefaultBitStream(mContext) : playInfo.getFt();
        sb.append("&ft=").append(ft);
        if (!TextUtils.isEmpty(playInfo.getProtocol())) {
            sb.append("&playProtocol=").append(playInfo.getProtocol());
        }
        if (live && playInfo.getSeekTime() > 0) {
            sb.append("&seekTime=").append(playInfo.getSeekTime() / 1000);
        }
        String hosts = UrlUtils.getBackUpUrl(SettingConfig.PlayInfo.getOldPlayHosts(mContext));
        if (!TextUtils.isEmpty(hosts)) {
            sb.append("&playBackupIP=").append(hosts);
        }
        sb.append("&isaudio=").append(playInfo.isAudioMode() ? 1 : 0);
        sb.append("&vvid=").append(playInfo.getVvid());
        sb.append("&extended_params=streamnum=").append(streamNum);
        return sb.toString();
    }

    private static BoxPlayInfo parse(String playInfo) {
        if (TextUtils.isEmpty(playInfo)) {
            return null;
        }
        try {
            return new Gson().fromJson(playInfo, BoxPlayInfo.class);
        } catch (JsonSyntaxException e) {
            LogUtils.error("StreamSdkManager bad play info", e);
            return null;
        }
    }
}
