/*
 * Carries the inputs for one stream-open request. buildParam fills a Builder from a PlayInfo and
 * an optional user model and fixes the build type to download; the caller can adjust it further
 * before build() copies every Builder field into a PlayRequest.
 * StreamSdkTool.getP2pDownloadInfoByOldPlay then flattens the public fields into a query string
 * and reports the outcome through playCallback. The fields stay public and mutable, and
 * buildRequestInfoString itself rewrites buildType when it is 0.
 */
package com.mivaro.oneplayer.download;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.zalnera.sdk.base.utils.LogUtils;
import com.zalnera.streamingsdk.PPStreamingSDK;
import com.mivaro.oneplayer.commonutils.control.model.PlayInfo;
import com.zalnera.sdk.pplibrary.common.SettingConfig;
import com.mivaro.oneplayer.control.bridge.model.UserModel;

public class PlayRequest {

    /**
     * Must be non-null by the time the request reaches buildRequestInfoString, which calls
     * getApplicationContext on it.
     */
    public Context ctx;
    /**
     * Sent as the vid parameter whenever sid is empty. buildParam stores PlayInfo's vid here, or
     * PlayInfo's sid as the last fallback.
     */
    public String cid;
    public String sid;
    public String vid;
    public String viewFrom;
    /**
     * -1 means no bit stream was chosen. buildParam replaces -1 with the default from settings,
     * and buildRequestInfoString omits ft when it is still -1.
     */
    public int ft;
    /**
     * For VOD requests, any value other than -1 replaces ft. The Builder default is 0, not -1, so
     * leaving lastFt unset still overrides ft with 0.
     */
    public int lastFt;
    public boolean isVip;
    public boolean isLogin;
    public String loginToken;
    public String vvid;
    public String h265;
    /**
     * 0 is sent as 9007.
     */
    public short port;
    public String[] playlist;
    public String ppiParam;
    public long liveSeekTime; // 直播seek值
    /**
     * Expected to be a BUILD_TYPE constant. 0 is turned into LIVE when the request string is
     * built.
     */
    public int buildType;
    public int reason;
    public boolean isPlayerMobileLiveQuality;
    public boolean isAudio;
    public String jumpType;
    public int streamNum;
    public String allowFt;
    public String protocol;
    /**
     * At -1, the Builder default, the key is left out of the request string.
     */
    public int isstartedp2psdk;
    public int callerType; // 调用方
    public int streamFormat;
    public String fps; //帧率
    /**
     * May be null. Both the success and error paths check it before calling it.
     */
    public playCallback playCallback;


    /**
     * Plain field-by-field copy with no validation. The playlist array reference is shared with
     * the Builder rather than cloned.
     */
    PlayRequest(Builder builder) {
        ctx = builder.ctx;
        cid = builder.cid;
        sid = builder.sid;
        vid = builder.vid;
        viewFrom = builder.viewFrom;
        ft = builder.ft;
        allowFt = builder.allowFt;
        lastFt = builder.lastFt;

        isVip = builder.isVip;
        isLogin = builder.isLogin;
        loginToken = builder.loginToken;
        vvid = builder.vvid;
        port = builder.port;
        playlist = builder.playlist;
        ppiParam = builder.ppiParam;
        liveSeekTime = builder.liveSeekTime;
        buildType = builder.buildType;
        reason = builder.reason;
        isPlayerMobileLiveQuality = builder.isPlayerMobileLiveQuality;
        isAudio = builder.isAudio;
        jumpType = builder.jumpType;
        streamNum = builder.streamNum;
        protocol = builder.protocol;
        streamFormat = builder.streamFormat;
        isstartedp2psdk = builder.isstartedp2psdk;
        callerType = builder.callerType;
        h265 = builder.h265;
        fps = builder.fps;
        playCallback = builder.playCallback;
    }

    /**
     * Returns null only when info is null. It returns the Builder rather than a PlayRequest, so
     * the caller can still set the callback and must call build().
     */
    @Nullable
    public static Builder buildParam(Context ctx, PlayInfo info, UserModel userModel) {
        if (null == info) {
            return null;
        }
        // 播放参数构造
        Builder playRequest = new Builder();
        playRequest.setCtx(ctx);

        // Exactly one id is set, in this priority: the section id as sid, otherwise PlayInfo's
        // vid, otherwise PlayInfo's sid. Both fallbacks land in cid, which buildRequestInfoString
        // sends as vid when sid is empty.
        if (!TextUtils.isEmpty(info.getSectionId())) {
            // sid
            playRequest.setSid(info.getSectionId());
        } else if (!TextUtils.isEmpty(info.getVid())) {
            // vid
            playRequest.setCid(info.getVid());
        } else {
            // cid
            playRequest.setCid(info.getSid());
        }
        playRequest.setLiveSeekTime(info.getSeekTime());
        playRequest.setViewFrom(info.getViewFrom());
        int playFt = info.getFt();
        // For example, a PlayInfo ft of -1 becomes the stored default bit stream, while a PlayInfo
        // ft of 2 is kept as 2.
        playRequest.setFt(playFt == -1 ? SettingConfig.PlayInfo.getDefaultBitStream(ctx) : playFt);
        playRequest.setProtocol(info.getProtocol());
        playRequest.setStreamFormat(info.getStreamFormat());
        playRequest.setLastFt(info.getLastFt());
        // Fixed value, sent to the SDK as the ppType parameter.
        playRequest.setJumpType("phone.android.download");
        // Without a user model, the Builder defaults stay in place: not VIP, not logged in, no
        // token, port 0 (sent as 9007) and a null ppi.
        if (userModel != null) {
            playRequest.setVip(userModel.vip);
            // Login is inferred from a non-empty user name alone.
            playRequest.setLogin(!TextUtils.isEmpty(userModel.userName));
            playRequest.setLoginToken(userModel.token);
            playRequest.setPort((short) userModel.port);
            playRequest.setPpiParam(userModel.ppi);
        } else {
            LogUtils.error("control 用户动态信息userModel未传入");
        }

        playRequest.setVvid(info.getVvid());

        // Makes the request string take the non-live branches: sid preferred over cid, the VOD
        // playType and scheme, and the download source type for carrier parameters.
        playRequest.setBuildType(StreamSdkTool.BUILD_TYPE.DOWNLOAD);
        playRequest.setAllowFt(SettingConfig.PlayInfo.getAllowFt(ctx));
        playRequest.setAudio(info.isAudioMode());

        return playRequest;
    }


    /**
     * Invoked from the openStreaming callback: onSuccess when the SDK returns a response object,
     * onError otherwise.
     */
    public interface playCallback {
        void onSuccess(PPStreamingSDK.ResponseInfo responseInfo);

        void onError(String info);

        void onHandle(long handle);
    }

    /**
     * Mutable builder with no required-field checks. streamFormat and isstartedp2psdk start at -1;
     * every other field starts at its Java default.
     */
    public static class Builder {
        private Context ctx;
        private String cid;
        private String sid;
        private String vid;
        public String protocol;
        public int callerType;
        private int streamFormat = -1;
        private String viewFrom;
        private int ft;
        private int lastFt;
        private boolean isVip;
        private boolean isLogin;
        private String loginToken;
        private String h265;
        private String vvid;
        private short port;
        private String[] playlist;
        private String ppiParam;
        private long liveSeekTime;
        private int buildType;
        private int reason;
        private boolean isPlayerMobileLiveQuality;
        private boolean isAudio;
        private String jumpType;
        private int streamNum;
        private String allowFt;
        private int isstartedp2psdk = -1;
        private String fps;
        private playCallback playCallback;


        public playCallback getPlayCallback() {
            return playCallback;
        }

        public void setPlayCallback(playCallback playCallback) {
            this.playCallback = playCallback;
        }

        public String getCid() {
            return cid;
        }

        /**
         * Unlike most setters here, this one returns void and cannot be chained, and the same
         * holds for setAllowFt, setJumpType and setStreamFormat.
         */
        public void setCid(String cid) {
            this.cid = cid;
        }


        public String getAllowFt() {
            return allowFt;
        }

        public void setAllowFt(String allowFt) {
            this.allowFt = allowFt;
        }

        /**
         * 上下文:必填
         *
         * @param ctx
         * @return
         */
        public Builder setCtx(Context ctx) {
            this.ctx = ctx;
            return this;
        }


        public String getJumpType() {
            return jumpType;
        }

        public void setJumpType(String jumpType) {
            this.jumpType = jumpType;
        }

        /**
         * 节目ID
         *
         * @param sid
         * @return
         */
        public Builder setSid(String sid) {
            this.sid = sid;
            return this;
        }

        /**
         * 播放协议
         *
         * @param protocol
         * @return
         */
        public Builder setProtocol(String protocol) {
            this.protocol = protocol;
            return this;
        }

        public int getStreamFormat() {
            return streamFormat;
        }

        public void setStreamFormat(int streamFormat) {
            this.streamFormat = streamFormat;
        }


        /**
         * 视频ID
         *
         * @param vid
         * @return
         */
        public Builder setVid(String vid) {
            this.vid = vid;
            return this;
        }

        /**
         * 播放来源
         *
         * @param viewFrom
         * @return
         */
        public Builder setViewFrom(String viewFrom) {
            this.viewFrom = viewFrom;
            return this;
        }

        /**
         * 码率
         *
         * @param ft
         * @return
         */
        public Builder setFt(int ft) {
            this.ft = ft;
            return this;
        }

        public Builder setLastFt(int lastFt) {
            this.lastFt = lastFt;
            return this;
        }

        /**
         * 是否是VIP用户
         *
         * @param vip
         * @return
         */
        public Builder setVip(boolean vip) {
            isVip = vip;
            return this;
        }

        /**
         * 是否登录用户
         *
         * @param login
         * @return
         */
        public Builder setLogin(boolean login) {
            isLogin = login;
            return this;
        }

        public Builder setLoginToken(String loginToken) {
            this.loginToken = loginToken;
            return this;
        }

        /**
         * 唯一标识：标识一次播放请求的唯一ID
         *
         * @param vvid
         * @return
         */
        public Builder setVvid(String vvid) {
            this.vvid = vvid;
            return this;
        }

        public Builder setH265(String h265) {
            this.h265 = h265;
            return this;
        }


        /**
         * HTTP服务端口号
         *
         * @param port
         * @return
         */
        public Builder setPort(short port) {
            this.port = port;
            return this;
        }

        /**
         * 播放列表
         *
         * @param playlist
         * @return
         */
        public Builder setPlaylist(String[] playlist) {
            this.playlist = playlist;
            return this;
        }

        /**
         * ppi参数
         *
         * @param ppiParam
         * @return
         */
        public Builder setPpiParam(String ppiParam) {
            this.ppiParam = ppiParam;
            return this;
        }

        /**
         * 直播回看时间
         *
         * @param liveSeekTime
         * @return
         */
        public Builder setLiveSeekTime(long liveSeekTime) {
            this.liveSeekTime = liveSeekTime;
            return this;
        }

        public Builder setBuildType(int buildType) {
            this.buildType = buildType;
            return this;
        }

        public Builder setReason(int reason) {
            this.reason = reason;
            return this;
        }

        public Builder setPlayerMobileLiveQuality(boolean playerMobileLiveQuality) {
            isPlayerMobileLiveQuality = playerMobileLiveQuality;
            return this;
        }

        public Builder setAudio(boolean audio) {
            isAudio = audio;
            return this;
        }

        public Builder setStreamNum(int streamNum) {
            this.streamNum = streamNum;
            return this;
        }


        /**
         * Each call creates a new PlayRequest from the current Builder state, so one Builder can
         * produce several requests.
         */
        public PlayRequest build() {
            return new PlayRequest(this);
        }

        public Builder isstartedp2psdk(int isstartedp2psdk) {
            this.isstartedp2psdk = isstartedp2psdk;
            return this;
        }


        public Builder setCallerType(int callerType) {
            this.callerType = callerType;
            return this;
        }


        public Builder setFps(String fps) {
            this.fps = fps;
            return this;
        }

    }
}
