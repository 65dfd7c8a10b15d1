/*
 * Starts playback of the URL held in the control core's play info. Before anything else, execute
 * moves the flow manager into a non-parallel pre-start, which also clears the skip and
 * pre-ad-finish flags. It can then rewrite https to http if a setting asks for it. Next it either
 * hands the box play info to the pre-ad helper on the UI thread or prepares and starts the main
 * video directly. Last, it registers a network-change receiver unless the URL starts with "file".
 */
package com.mivaro.oneplayer.control.control.own.command;

import android.text.TextUtils;

import com.mivaro.oneplayer.commonutils.control.model.BoxPlayInfo;
import com.mivaro.oneplayer.commonutils.control.model.PlayInfo;
import com.zalnera.sdk.pplibrary.common.SettingConfig;
import com.mivaro.oneplayer.control.control.own.ControlCore;
import com.mivaro.oneplayer.control.control.own.utils.PlayHelper;

public class UrlPlayCommand extends Command {

    public UrlPlayCommand(ControlCore controlCore) {
        super(controlCore);
    }

    @Override
    public void execute() {
        if (mControlCore == null || mControlCore.getPlayInfo() == null) {
            return;
        }

        //清除预启动资源标记.
        mControlCore.getFlowManage().setAndGoPreStart(false);

        // The pre-start transition above has already happened, so a null or empty URL leaves the
        // flow in pre-start with nothing played and no receiver registered.
        if (!TextUtils.isEmpty(mControlCore.getPlayInfo().getUrl())) {

            final PlayInfo playInfo = mControlCore.getPlayInfo();

            //是否强制使用http
            handleForceHttpUrl(playInfo);

            play();


            //非本地文件播放时注册网络监听
            if (!playInfo.getUrl().startsWith("file")) {
                mControlCore.registNetChangeReceiver();
            }
        }
    }

    private void handleForceHttpUrl(PlayInfo playInfo) {
        //是否强制使用http
        if (playInfo.getUrl().startsWith("https") && SettingConfig.PlayerInfo.forceHttpUrl(mControlCore.getContext())) {
            playInfo.setUrl(playInfo.getUrl().replace("https", "http"));
        }
    }

    private void play() {
        if (mControlCore == null) {
            return;
        }
        //如果设定了必须播放广告，不论有无广告，都走播广告流程。
        if (SettingConfig.AdInfo.isAdEnabled(mControlCore.getContext()) &&
                (mControlCore.getAppInfoProvider() == null || mControlCore.getAppInfoProvider().preAdEnable())) {
            // A missing app info provider counts as allowing the pre-ad, so only the ad setting
            // decides in that case.
            playWithAd(mControlCore.getBoxPlayInfo());
        } else {
            //未设定必须播放广告，直接播放本片
            playWithNoAd();
        }

    }

    private void playWithNoAd() {
        if (mControlCore.getPlayerManager() != null) {
            //切换到播放本片标记
            mControlCore.getFlowManage().setAndGoPlayMainVideo();

            // Prepare must come before start; the seek time lets playback resume from a stored
            // position.
            mControlCore.getPlayerManager().prepare(mControlCore.getPlayInfo().getUrl(), mControlCore.getPlayInfo().getSeekTime());
            mControlCore.getPlayerManager().start();
        }
    }

    private void playWithAd(final BoxPlayInfo boxplayInfo) {
        mControlCore.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                PlayHelper.handlePreAd(boxplayInfo, mControlCore);
            }
        });
    }

}
