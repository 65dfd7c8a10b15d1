/*
 * Adapts host-app playback, ad and statistics calls onto a single IControl controller that is
 * built once, in the constructor, from a PlayerParam and a container view. play, requestBoxplay
 * and the play-URL lookups turn each BaseRequest subtype into a PlayInfo through one shared
 * conversion; the URL lookups go to PlayHelper instead of the controller. The app's callbacks are
 * wrapped in ad, player and carrier callback wrappers that are handed to the controller at
 * construction, so later set and clear calls only change what each wrapper forwards to. If the SDK
 * is not initialized when the bridge is built, the controller is never created, and every
 * delegating method becomes a no-op that returns a fallback value.
 */
package com.mivaro.oneplayer.control.bridge;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.mivaro.oneplayer.ad.common.vast.model.AdErrorEnum;
import com.mivaro.oneplayer.commonutils.Constant;
import com.mivaro.oneplayer.commonutils.battery.PowerUtil;
import com.mivaro.oneplayer.commonutils.control.model.BoxPlayInfo;
import com.mivaro.oneplayer.commonutils.control.model.PlayInfo;
import com.mivaro.oneplayer.commonutils.control.model.SNStatsInfoBean;
import com.mivaro.oneplayer.commonutils.playerapi.data.AccurateRecorderOptions;
import com.zalnera.sdk.pplibrary.common.SettingConfig;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsPlayParams;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsStartPlayParams;
import com.mivaro.oneplayer.commonutils.snstatistics.heartbeat.SNStatsHeartBeat;
import com.mivaro.oneplayer.control.bridge.callbackmanager.AdCallBackImpl;
import com.mivaro.oneplayer.control.bridge.callbackmanager.CarrierCallBackImpl;
import com.mivaro.oneplayer.control.bridge.callbackmanager.PlayerCallBackImpl;
import com.mivaro.oneplayer.control.bridge.model.BaseRequest;
import com.mivaro.oneplayer.control.bridge.model.LiveRequest;
import com.mivaro.oneplayer.control.bridge.model.LocalSegmentRequest;
import com.mivaro.oneplayer.control.bridge.model.UrlPlayRequest;
import com.mivaro.oneplayer.control.bridge.model.VodRequest;
import com.mivaro.oneplayer.control.control.ControlFactory;
import com.mivaro.oneplayer.control.control.ControlParam;
import com.mivaro.oneplayer.control.control.IControl;
import com.mivaro.oneplayer.control.control.own.utils.PlayHelper;
import com.mivaro.oneplayer.ppstreaming.StreamSdkManager;
import com.mivaro.oneplayer.utils.FileUtils;
import com.mivaro.oneplayer.utils.log.LogUtils;

import java.util.Map;

/**
 * Implements the ad, info-provider and player bridge interfaces on one object, so a single
 * instance serves the playback, ad and statistics call paths.
 */
public class PlayerSDKBridge implements IAdBridge, IInfoProvider, IPlayerBridge {

    /**
     * Most recent request given to play, getPlayUrlDirectly or getSwitchedFtPlayUrl;
     * requestBoxplay converts its argument without storing it here.
     */
    private BaseRequest request;
    /**
     * controller
     **/
    private IControl controller;

    /**
     * 广告回调接口
     **/
    private AdCallBackImpl midCallBack;
    /**
     * Each ad wrapper is created once in init, and the same instance is passed to the controller;
     * setAdCallBack and the clear methods only change what it forwards to.
     */
    private AdCallBackImpl pauseCallBack;
    private AdCallBackImpl preAdCallBack;
    private AdCallBackImpl endAdCallBack;

    /**
     * Player and carrier wrappers follow the same rule: they are fixed at construction and only
     * their outer targets change.
     */
    private PlayerCallBackImpl playerCallBack;
    private CarrierCallBackImpl carrierCallBack;
    /**
     * Kept so that getPlayUrlDirectly can read the network timeout and retry settings; it stays
     * null when the constructor returns early.
     */
    private PlayerParam playerParam;

    /**
     * Checks both that the singleton exists and that it reports itself initialized, so calling it
     * before SDK setup gives false instead of throwing.
     */
    private boolean sdkInited() {
        return (PlayerSDK.getmInstance() != null && PlayerSDK.getmInstance().initialized());
    }

    /**
     * Construction order matters, because init passes parentView into the ControlParam, so the
     * container must be assigned before init runs.
     */
    public PlayerSDKBridge(ViewGroup container, PlayerParam playerParam) {
        // Returning here leaves the controller, all callback wrappers, playerParam and parentView
        // null, so the bridge is inert, and its getters return their fallback values for its whole
        // lifetime.
        if(!sdkInited()){
            LogUtils.error("sdk not init return");
            return;
        }
        this.playerParam = playerParam;
        // The container is also the source of the Context for isSeamlessBitstreamChange and for
        // both play-URL lookups.
        this.parentView = container;
        init(playerParam);
    }

    /**
     * Rejects a null request, stores it, converts it to a PlayInfo and hands that to the
     * controller.
     */
    @Override
    public void play(BaseRequest request) {
        LogUtils.error("bridge play");
        if(request == null){
            LogUtils.error("参数设置错误 return");
            return;
        }
        this.request = request;
        if(controller != null){
            controller.play(generatePlayInfo(request));
        }
        // The power receiver is registered even when there is no controller; only the no-argument
        // stop unregisters it, so stop(int), destroy and reset leave it registered.
        PowerUtil.register(PlayerSDK.ctx);
    }

    /**
     * Every field, including the subtype branches, is read from the argument, not the stored
     * request. play, getPlayUrlDirectly and getSwitchedFtPlayUrl store the
     * argument first, so there both names refer to the same object.
     */
    private PlayInfo generatePlayInfo(BaseRequest request) {
        PlayInfo playInfo = new PlayInfo();
        playInfo.setAudioMode(request.isAudio);
        playInfo.setFt(request.ft);
        playInfo.setSeekTime(request.seekTo);
        playInfo.setLastFt(request.lastSelectFt);
        playInfo.setViewFrom(request.viewFrom);
        playInfo.setTokenId(request.tokenId);

        playInfo.setCataId(request.cataId);
        playInfo.setNeedPay(request.needPay);
        playInfo.setProgramNature(request.programNature);
        playInfo.setBeginTime(request.beginTime);
        playInfo.setEndTime(request.endTime);

        playInfo.setSource(request.source);
        playInfo.setKeepLastFrame(request.keepLastFrame);
        playInfo.setFromCarrier(request.fromCarrier);
        playInfo.setSourceType(request.sourceType);
        playInfo.setTerminalCategory(request.terminalCategory);

        playInfo.setLowDelay(request.isLowDelay);
        playInfo.setPrebuffering(request.prebuffering);
        playInfo.setstartedp2psdk(request.isstartedp2psdk);
        playInfo.setPlayProtocol(request.playProtocol);

        playInfo.setDownloadPath(request.downloadPath);
        playInfo.setDownloadFt(request.downloadFt);

        // low-delay requests without an explicit stream mode use stream mode 7
        if(request.streamMode == 0 && request.isLowDelay){
            playInfo.setStreamMode(7);
        }else{
            playInfo.setStreamMode(request.streamMode);
        }
        // Only one subtype branch applies; a plain BaseRequest, or a subtype not listed here, gets
        // only the common fields and the stream mode.
        if (request instanceof UrlPlayRequest) {
            LogUtils.error("urlPlayRequest url: " + ((UrlPlayRequest) request).url);
            // The request URL is parsed as a Uri and resolved to a file path, and that path, not
            // the raw URL, becomes the PlayInfo URL.
            String realPath = FileUtils.getFilePathByUri(PlayerSDK.ctx,
                    Uri.parse(((UrlPlayRequest) request).url));
            LogUtils.error("urlPlayRequest path: " + realPath);
            playInfo.setUrl(realPath);
        } else if (request instanceof VodRequest) {
            playInfo.setVid(((VodRequest) request).vid);
            playInfo.setSid(((VodRequest) request).sid);
        } else if (request instanceof LiveRequest) {
            playInfo.setLive(true);
            playInfo.setSectionId(((LiveRequest) request).sectionId);
            playInfo.setVid(((LiveRequest) request).videoId);
            playInfo.setStreamFormat(((LiveRequest) request).streamFormat);
        } else if(request instanceof LocalSegmentRequest){
            playInfo.setPlaylist(((LocalSegmentRequest) request).playlist);
        }
        return playInfo;
    }

    /**
     * The no-argument form always asks the controller to show the pause ad, by passing true.
     */
    @Override
    public void pause() {
        pause(true);
    }

    @Override
    public void pause(boolean needShowAd) {
        LogUtils.error("bridge pause withAd: " + needShowAd);
        if(controller != null){
            controller.pause(needShowAd);
        }
    }

    /**
     * Stops with the user-close error code, and then also unregisters the power receiver that play
     * registered.
     */
    @Override
    public void stop() {
        LogUtils.error("bridge stop");
        stop(AdErrorEnum.OTHER_USER_CLOSE.val());
        PowerUtil.unRegister(PlayerSDK.ctx);
    }

    /**
     * Passes the caller's status code straight to the controller and does nothing with the power
     * receiver.
     */
    @Override
    public void stop(int status) {
        LogUtils.error("bridge stop");
        if(controller != null){
            controller.stop(status);
        }
    }

    @Override
    public void resume() {
        LogUtils.error("bridge resume");
        if(controller != null){
            controller.resume();
        }
    }

    /**
     * Uses the user-close code; clean runs twice in total, once inside destroy(int) and once here,
     * and since clean only logs, the second call has no other effect.
     */
    @Override
    public void destroy() {
        LogUtils.error("bridge destroy");
        destroy(AdErrorEnum.OTHER_USER_CLOSE.val());
        clean();
    }

    /**
     * After the controller is destroyed, its reference is kept, so later calls still reach the
     * destroyed controller rather than taking the null fallbacks.
     */
    @Override
    public void destroy(int status) {
        LogUtils.error("bridge destroy");
        if(controller != null){
            controller.destroy(status);
        }
        clean();
    }

    @Override
    public boolean isPlaying() {
        LogUtils.info("bridge isPlaying");
        if(controller != null){
            return controller.isPlaying();
        }
        return false;
    }

    @Override
    public boolean isAdPlaying(int type) {
        LogUtils.info("bridge isAdPlaying");
        if(controller != null){
            return controller.isAdPlaying(type);
        }
        return false;
    }

    @Override
    public int getDuration() {
        LogUtils.info("bridge getDuration");
        if(controller != null){
            return controller.getDuration();
        }
        return 0;
    }

    @Override
    public void setVolume(float volume) {
        LogUtils.error("bridge setVolume");
        if(controller != null){
            controller.setVolume(volume);
        }
    }

    @Override
    public void setAdVolume(float volume) {
        LogUtils.error("bridge setAdVolume");
        if(controller != null){
            controller.setADVolume(volume);
        }
    }

    @Override
    public void requestEndAd() {
        if(controller != null){
            controller.requestEndAd();
        }
    }

    @Override
    public void startEndAd() {
        if(controller != null){
            controller.startEndAd();
        }
    }

    @Override
    public void setVideoVolume(float volume){
        LogUtils.error("bridge setVideoVolume:" + volume);
        if(controller != null){
            controller.setVideoVolume(volume);
        }
    }

    @Override
    public void setVideoMute(boolean isMute){
        LogUtils.error("bridge setVideoMute:" + isMute);
        if(controller != null){
            controller.setVideoMute(isMute);
        }
    }

    @Override
    public void setLooping(boolean loop) {
        LogUtils.error("bridge setLooping:" + loop);
        if(controller != null){
            controller.setLooping(loop);
        }
    }

    @Override
    public long getLiveCurrentPosition() {
        long time = 0;
        if(controller != null){
            time = controller.getLiveCurrentPosition();
        }
        LogUtils.info("bridge getLiveCurrentPosition:" + time);
        return time;
    }

    @Override
    public void setConcatClip(int clipEndPosition, int currentClipEnd) {
        LogUtils.error("bridge setConcatClip: currentClipEndPosition: "
                + clipEndPosition + " nextClipStartPosition: " + currentClipEnd);
        if(controller != null){
            controller.setConcatClip(clipEndPosition, currentClipEnd);
        }
    }

    /**
     *
     * @param clipEndPosition 当前播放资源的精准打点 单位ms
     * @param nextClipPosition 下一播放资源的精准打点，标准时间戳
     * @param isAccurate 使用精准打点 true;false 使用自动连播
     */
    @Override
    public void setConcatClip(int clipEndPosition, int nextClipPosition, boolean isAccurate) {
        LogUtils.error("bridge setConcatClip: currentClipEndPosition: "
                + clipEndPosition + " nextClipStartPosition: "
                + nextClipPosition+" isAccurate: "+isAccurate);
        if(controller != null){
            controller.setConcatClip(clipEndPosition, nextClipPosition,isAccurate);
        }
    }

    @Override
    public void setDataCacheTimeMs(int timeMs) {
        LogUtils.error("bridge setDataCacheTimeMs:" + timeMs);
        if(controller != null){
            controller.setDataCacheTimeMs(timeMs);
        }
    }

    @Override
    public void preLoadStart() {
        LogUtils.error("bridge preLoadStart");
        if(controller != null){
            controller.preLoadStart();
        }
    }

    /**
     * Ignored if the SDK has since been torn down or construction returned early; otherwise it
     * swaps the outer callback inside the wrapper that the controller already holds.
     */
    @Override
    public void setPlayingCallBack(IPlayingCallback playingCallBack) {
        LogUtils.error("bridge setPlayingCallBack");
        if(!sdkInited() || controller == null || playerCallBack == null){
            return;
        }
        playerCallBack.setOutPlayerCallBack(playingCallBack);
    }

    /**
     * Uses the same guard as setPlayingCallBack: the carrier wrapper's outer target is replaced
     * only when the bridge was fully built.
     */
    @Override
    public void setCarrierCallBack(ICarrierSdkCallBack carrierSdkCallBack) {
        LogUtils.error("bridge setCarrierCallBack");
        if(!sdkInited() || controller == null || carrierCallBack == null){
            return;
        }
        carrierCallBack.setOutCarrierCallBack(carrierSdkCallBack);
    }

    /**
     * When there is no controller, the error state is reported rather than an idle one.
     */
    @Override
    public int getCurrentState() {
        LogUtils.info("bridge getCurrentState");
        if(controller != null){
            return controller.getCurrentState();
        }
        return Constant.PlayState.STATE_ERROR;
    }

    /**
     * Returns -1 when there is no controller, so callers must treat negative values as no stream
     * quality.
     */
    @Override
    public int getCurrentFt() {
        LogUtils.info("bridge getCurrentFt");
        if(controller != null){
           return controller.getCurrentFt();
        }
        return -1;
    }

    @Override
    public SNStatsStartPlayParams getStartPlayStats() {
        LogUtils.info("bridge getStartPlayStats");
        if(controller != null){
            return controller.getStartPlayStats();
        }
        return null;
    }

    @Override
    public SNStatsPlayParams getPlayStats() {
        LogUtils.info("bridge getPlayStats");
        if(controller != null){
            return controller.getPlayStats();
        }
        return null;
    }

    /**
     * Reads a stored setting through the container's Context instead of asking the controller, so
     * it works even before play.
     */
    @Override
    public boolean isSeamlessBitstreamChange() {
        LogUtils.error("bridge isSeamlessBitstreamChange");
        // parentView is null only when the constructor returned early.
        if (parentView != null) {
            return SettingConfig.PlayerInfo.getSettingUseseamlessbitstreamchange(parentView.getContext());
        }
        return false;
    }

    @Override
    public long getBufferPercentage() {
        LogUtils.info("bridge getBufferPercentage");
        if(controller != null){
           return controller.getBufferPercentage();
        }
        return 0;
    }

    @Override
    public String getPlayerStr() {
        LogUtils.info("bridge getPlayerStr");
        if(controller != null){
            return controller.getPlayerStr();
        }
        return null;
    }

    @Override
    public void keepLastFrame(boolean keep) {
        LogUtils.error("bridge keepLastFrame");
        if(controller != null){
            controller.keepLastFrame(keep);
        }
    }

    @Override
    public void setSsaBeanInfo(SNStatsInfoBean ssaBeanInfo) {
        LogUtils.error("bridge setSsaBeanInfo");
        if(controller != null){
            controller.setSsaBeanInfo(ssaBeanInfo);
        }
    }


    @Override
    public void setPlayerViewVisibility(int visibility) {
        LogUtils.error("bridge setPlayerViewVisibility");
        if(controller != null){
            controller.setPlayerViewVisibility(visibility);
        }
    }

    /**
     * Only logs; carrier pause is not forwarded to the controller.
     */
    @Override
    public void carrierPause() {
        LogUtils.error("bridge carrierPause");
    }

    @Override
    public void carrierResume() {
        LogUtils.error("bridge carrierResume");
    }

    /**
     * There is no null check here, unlike play, so callers must pass a non-null request when a
     * controller exists, because conversion reads its fields directly.
     */
    @Override
    public void requestBoxplay(BaseRequest request) {
        LogUtils.error("bridge requestBoxplay");
        if(controller != null){
            controller.requestBoxplay(generatePlayInfo(request));
        }
    }

    @Override
    public void setLight(float data) {
        LogUtils.error("bridge setLight");
        if(controller != null){
            controller.setPlayerBrightness(data);
        }
    }

    /**
     * Unlike the set methods, the clear methods do not check SDK initialization; they only need
     * the wrapper to exist.
     */
    @Override
    public void clearPlayingCallBack(IPlayingCallback playerCallback) {
        LogUtils.error("bridge clearPlayingCallBack");
        if(null != playerCallBack){
            playerCallBack.clearCallBack(playerCallback);
        }
    }

    @Override
    public void clearPreAdCallBack(IAdStatusCallback adStatusCallback) {
        LogUtils.error("bridge clearPreAdCallBack");
        if(null != preAdCallBack){
            preAdCallBack.clearCallBack(adStatusCallback);
        }
    }

    @Override
    public void clearPauseAdCallBack(IAdStatusCallback adStatusCallback) {
        LogUtils.error("bridge clearPauseAdCallBack");
        if(null != pauseCallBack){
            pauseCallBack.clearCallBack(adStatusCallback);
        }
    }

    @Override
    public void clearMidAdCallBack(IAdStatusCallback adStatusCallback) {
        LogUtils.error("bridge clearMidAdCallBack");
        if(null != midCallBack){
            midCallBack.clearCallBack(adStatusCallback);
        }
    }

    @Override
    public void cleanCarrierCallBack(ICarrierSdkCallBack iCarrierSdkCallBack) {
        LogUtils.error("bridge cleanCarrierCallBack");
        if(null != carrierCallBack){
            carrierCallBack.clearCarrierCallBack(iCarrierSdkCallBack);
        }
    }

    @Override
    public void cleanEndAdCallBack(IAdStatusCallback adStatusCallback) {
        LogUtils.error("bridge cleanEndAdCallBack");
        if(null != endAdCallBack){
            endAdCallBack.clearCallBack(adStatusCallback);
        }
    }

    @Override
    public void vodSeek(int time) {
        LogUtils.error("bridge vodSeek");
        if(controller != null){
            controller.vodSeek(time);
        }
    }

    @Override
    public void liveSeek(int time) {
        LogUtils.error("bridge liveSeek");
        if(controller != null){
            controller.liveSeek(time);
        }
    }

    /**
     * Returns -1 without a controller, which is distinct from a real position of 0.
     */
    @Override
    public int getCurrentPosition()  {
        LogUtils.info("bridge getCurrentPosition");
        if(controller != null){
         return controller.getCurrentPosition();
        }
        return -1;
    }

    /**
     * Delegates with an empty stream type and a report type of 0.
     */
    @Override
    public void changeFt(int ft) {
        changeFt(ft, "", 0);
    }

    @Override
    public void changeFt(int ft, String streamType, int reportType) {
        LogUtils.error("bridge changeFt");
        if(controller != null){
            controller.switchQuality(ft, streamType, reportType);
        }
    }

    /**
     * Destroys the controller with the user-close code but neither calls clean nor unregisters the
     * power receiver.
     */
    @Override
    public void reset() {
        LogUtils.error("bridge reset");
        if(controller != null){
            controller.destroy(AdErrorEnum.OTHER_USER_CLOSE.val());
        }
    }

    /**
     * A left padding of 0 is used when none is given.
     */
    @Override
    public void changeFitType(int fitType) {
        changeFitType(fitType, 0);
    }

    @Override
    public void changeFitType(int fitType, int leftPadding) {
        LogUtils.error("bridge fitType");
        if(controller != null){
            controller.setVideoScalingMode(fitType, leftPadding);
        }
    }

    @Override
    public void setVideoScaleRate(float scaleRate) {
        LogUtils.error("bridge setVideoScaleRate::scaleRate= " + scaleRate);
        if(controller != null){
            controller.setVideoScaleRate(scaleRate);
        }
    }

    /**
     * 带路径录制
     * @param path
     */
    @Override
    public void startRecord(String path) {
        LogUtils.error("bridge startRecord::url= " + path);
        if(controller != null){
            controller.accurateRecordStart(path);
        }
    }

    /**
     * 可配置的精准录制
     * @param accurateRecorderOptions
     */
    @Override
    public void startRecord(AccurateRecorderOptions accurateRecorderOptions) {
        // The options object is stringified before the controller check, so it must be non-null
        // even when there is no controller.
        LogUtils.error("bridge startRecord::options= " + accurateRecorderOptions.toString());
        if(controller != null){
            controller.accurateRecordStart(accurateRecorderOptions);
        }
    }

    @Override
    public void stopRecord(boolean isCancel) {
        LogUtils.error("bridge stopRecord::isCancel= " + isCancel);
        if(controller != null){
            controller.accurateRecordStop(isCancel);
        }
    }

    @Override
    public void setPlayRate(float speed) {
        LogUtils.error("bridge setPlayRate");
        if (controller != null) {
            controller.setPlayRate(speed);
        }
    }

    @Override
    public void screenShot(String path) {
        LogUtils.error("bridge screenShot");
        if(controller != null){
            controller.screenShot(path);
        }
    }

    @Override
    public String getVVID() {
        LogUtils.info("bridge getVVID");
        String vvid = null;
        if (controller != null) {
            vvid = controller.getVvid();
        }
        return vvid;
    }

    @Override
    public long getLiveDelay(){
        LogUtils.info("bridge getLiveDelay");
        if(controller != null){
            return controller.getLiveDelay();
        }
        return 0;
    }

    @Override
    public int getScaleMode(){
        LogUtils.info("bridge getScaleMode");
        if(controller != null){
            return controller.getScreenFitType();
        }
        return Constant.ScreenFitType.VIDEO_SCALE_MODE_FIT;
    }

    @Override
    public float getDownLoadSpeed(){
        LogUtils.info("bridge getDownLoadSpeed");
        if(controller != null){
            return controller.getDownloadSpeed();
        }
        return 0f;
    }

    /**
     * Container given at construction; it is also passed into the ControlParam and used later as
     * the Context source.
     */
    private ViewGroup parentView;

    /**
     * App-supplied provider, passed both to the controller through ControlParam and to PlayHelper
     * in both play-URL lookups.
     */
    private IAppInfoProvider outerInfoProvider;



    /**
     * Runs only from the constructor, after the SDK check; playerParam and its player config must
     * be non-null, since the config's scene is read without a check.
     */
    private void init(PlayerParam playerParam) {
        LogUtils.error("bridge init");
        // Each wrapper starts with the callback from playerParam as its outer target, which may be
        // null until a setter supplies one.
        preAdCallBack = new AdCallBackImpl(playerParam.getPreAdStatusCallback());
        endAdCallBack = new AdCallBackImpl(playerParam.getEndAdStatusCallback());
        midCallBack = new AdCallBackImpl(playerParam.getMidAdStatusCallback());
        pauseCallBack = new AdCallBackImpl(playerParam.getPauseAdStatusCallback());
        playerCallBack = new PlayerCallBackImpl(playerParam.getPlayingCallback());
        carrierCallBack = new CarrierCallBackImpl(playerParam.getCarrierCallBack());

        outerInfoProvider = playerParam.getOuterAppProvider();

        // The controller receives the wrapper instances, not the app's callbacks, which is why
        // later set and clear calls take effect without rebuilding the controller.
        ControlParam param = new ControlParam.Builder()
                .carrierCallBack(carrierCallBack)
                .midCallBack(midCallBack)
                .pauseCallBack(pauseCallBack)
                .appInfoProvider(outerInfoProvider)
                .playerCallBack(playerCallBack)
                .preAdCallBack(preAdCallBack)
                .endAdCallBack(endAdCallBack)
                .container(parentView)
                .isNeedSendStat(playerParam.isNeedSendStat())
                .noStats(playerParam.isNoStats())
                .playerConfig(playerParam.getPlayerConfig())
                .build();
        // sceneId is a static field, so the last bridge constructed sets the scene for all bridges
        // in the process.
        SettingConfig.sceneId = playerParam.getPlayerConfig().getScene();
        // The factory picks the IControl implementation from the assembled parameters; all
        // delegation in this class goes through this one instance.
        controller = ControlFactory.createControl(param);
    }

    /**
     * Only logs; it releases nothing.
     */
    private void clean() {
        LogUtils.error("bridge clean");
    }

    /*******************************************************************************
     * ****************************以下为Ad方面的方法***********************************
     ********************************************************************************/

    @Override
    public void onClickAdResult(boolean isClick, int type) {
        LogUtils.error("bridge onClickAdResult");
        if(controller != null){
            controller.onClickAdResult(isClick, type);
        }
    }
    /**
     * Defaults the error code to user close, which is the same default that stop and destroy use.
     */
    @Override
    public void stopAd(int type) {
        stopAd(type, AdErrorEnum.OTHER_USER_CLOSE.val());
    }

    /**
     * A missing controller is the only reason the call is dropped; the SDK state is not checked
     * here, unlike in performClickAd and seekAd.
     */
    @Override
    public void stopAd(int type, int errorCode) {
        LogUtils.error("bridge stopAd");
        if(controller == null){
            return;
        }
        controller.stopAd(type, errorCode);
    }

    @Override
    public void destroyAd(int type) {
        destroyAd(type, AdErrorEnum.OTHER_USER_CLOSE.val());
    }

    @Override
    public void destroyAd(int type, int errorCode) {
        LogUtils.error("bridge destroyAd");
        if(controller == null){
            return;
        }
        controller.destroyAd(type, errorCode);
    }

    /**
     * Replaces the outer callback for one ad slot; any type outside 1 to 4 is ignored without a
     * log.
     */
    @Override
    public void setAdCallBack(int type, IAdStatusCallback adStatusCallback) {
        LogUtils.error("bridge setAdCallBack");
        if(!sdkInited() || controller == null){
            return;
        }
        // ad types: 1 pre, 2 mid, 3 pause, 4 end
        if(type == 1 && preAdCallBack != null){
            preAdCallBack.setOutAdCallBack(adStatusCallback);
        } else if(type == 4 && endAdCallBack != null){
            endAdCallBack.setOutAdCallBack(adStatusCallback);
        } else if(type == 2 && midCallBack != null){
            midCallBack.setOutAdCallBack(adStatusCallback);
        } else if(type == 3 && pauseCallBack!= null){
            pauseCallBack.setOutAdCallBack(adStatusCallback);
        }
    }

    @Override
    public void performClickAd(int type) {
        LogUtils.error("bridge performClickAd");
        if(!sdkInited() || controller == null){
            return;
        }
        controller.performClickAd(type);
    }

    @Override
    public void seekAd(int type) {
        LogUtils.error("bridge seekAd");
        if(!sdkInited() || controller == null){
            return;
        }
        controller.seekAd(type);
    }

    /*******************************************************************************
     *******************************player bridge******************************************
     ********************************************************************************/

    public void getPlayUrlDirectly(BaseRequest baseRequest, IGettingPlayUrlCallback callback) {
        // Resolves a play URL without starting playback; a null request is reported through the
        // callback as an empty message with code 0.
        LogUtils.error("bridge getPlayUrlDirectly");
        if (baseRequest == null) {
            if (callback != null) {
                callback.onError("", 0);
            }
            LogUtils.error("参数设置错误 return");
            return;
        }
        // The request is stored before any lookup, so even a lookup that is skipped because
        // parentView is null still replaces the stored request.
        this.request = baseRequest;
        // Defaults are 30 * 1000 = 30000 and one retry, and they are used when the config is
        // absent or its network overtime is 0.
        long timeoutUrl = 30 * 1000;
        int retryUrl = 1;
        // A non-zero overtime switches both values to the config, so an overtime of 15000 with a
        // retry count of 0 gives 15000 and 0, not 15000 and 1.
        if (playerParam != null && playerParam.getPlayerConfig() != null && playerParam.getPlayerConfig().getNetOvertime() != 0) {
            timeoutUrl = playerParam.getPlayerConfig().getNetOvertime();
            retryUrl = playerParam.getPlayerConfig().getRetryNum();
        }
        // Without a container there is no Context, so the lookup is skipped, and the callback is
        // never invoked.
        if (parentView != null) {
            PlayHelper.getPlayUrlDirectly(parentView.getContext(), generatePlayInfo(baseRequest), outerInfoProvider, callback, timeoutUrl, retryUrl);
        }
    }

    public void getSwitchedFtPlayUrl(BaseRequest baseRequest, IGettingPlayUrlCallback callback) {
        // Like getPlayUrlDirectly, but the URL is resolved from the current stream SDK box state,
        // and no timeout or retry values are passed.
        LogUtils.error("bridge getSwitchFtPlayUrl");
        if (baseRequest == null) {
            if (callback != null) {
                callback.onError("", 0);
            }
            LogUtils.error("参数设置错误 return");
            return;
        }
        // The box info is read from the stream SDK singleton at call time, so it reflects whatever
        // stream is current then, and may be null if none is.
        BoxPlayInfo boxPlayInfo = StreamSdkManager.getInstance().getCurrentBoxPlayInfo();
        this.request = baseRequest;
        if (parentView != null) {
            PlayHelper.getPlayUrlFromStreamSDK(parentView.getContext(), generatePlayInfo(baseRequest), outerInfoProvider, callback, boxPlayInfo);
        }
    }

    /**
     * Sends the event with no extra fields, leaving the params' existing extension map unchanged.
     */
    public void setHeartBeatEvent(@NonNull String eventType){
        setHeartBeatEvent(eventType, null);
    }

    /**
     * Posts a heartbeat event built from the controller's current statistics parameters; without a
     * controller or params, the event is dropped.
     */
    public void setHeartBeatEvent(@NonNull String eventType, Map<String, String> ext){
        if(controller != null){
            SNStatsPlayParams ssaPlayParams = controller.getSSAInfo();
            if(ssaPlayParams != null){
                // A non-null map is set on the returned params object before the event is posted;
                // a null map leaves that field as it is.
                if(ext != null){
                    ssaPlayParams.setHbExtMap(ext);
                }
                SNStatsHeartBeat.onEvent(eventType, ssaPlayParams);
            }
        }
    }


    /**
     * Passes static key-value pairs to the controller only when there is at least one entry.
     */
    public void setStaticInfo(Map<String, String> kv) {
        if(controller != null && null != kv && kv.size() > 0){
            controller.setStaticInfo(kv);
        }
    }
}
