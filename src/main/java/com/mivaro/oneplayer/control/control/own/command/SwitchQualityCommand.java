package com.mivaro.oneplayer.control.control.own.command;

import android.text.TextUtils;

import com.mivaro.oneplayer.commonutils.control.callback.IPlayerCallBack;
import com.mivaro.oneplayer.commonutils.control.model.BoxPlayInfo;
import com.mivaro.oneplayer.commonutils.control.model.PlayInfo;
import com.mivaro.oneplayer.commonutils.function.Function;
import com.mivaro.oneplayer.control.control.own.ControlCore;
import com.mivaro.oneplayer.control.control.own.carrier.CarrierOutPlayerControl;
import com.mivaro.oneplayer.control.control.own.player.PlayerManager;
import com.mivaro.oneplayer.control.control.own.utils.ConfigUtil;
import com.mivaro.oneplayer.control.control.own.utils.PlayHelper;
import com.mivaro.oneplayer.utils.log.LogUtils;

/**
 * Switches playback to a new ft/protocol pair and resumes from the position read before the player
 * is stopped. Listeners hear onFtChanged only once the new source is prepared.
 */
public class SwitchQualityCommand extends Command {

    private final int mNewFt;
    private final String mProtocol;
    private int mCurrentPosition;

    public SwitchQualityCommand(ControlCore controlCore, int newFt, String protocol) {
        super(controlCore);
        mNewFt = newFt;
        mProtocol = protocol;
    }

    @Override
    public void execute() {
        if (mControlCore == null || mControlCore.getPlayInfo() == null) {
            return;
        }
        // The flow moves to SwitchFtFlow type 1 before any of the early returns below, so a
        // request that turns out to be a no-op still leaves the flow in the switch state.
        mControlCore.getFlowManage().setAndGoSwitchFt(1, mControlCore.getPlayInfo().getFt(), mNewFt);

        if (mControlCore.getPreAdControl() != null && mControlCore.getPreAdControl().isAvailable()) {
            LogUtils.error("control 前贴广告播放中，不能切码流");
        } else if (mControlCore.getEndAdControl() != null && mControlCore.getEndAdControl().isAvailable()) {
            LogUtils.error("control 后贴广告播放中，不能切码流");
        } else if (mControlCore.getMidAdControl() != null && mControlCore.getMidAdControl().isAvailable()) {
            LogUtils.error("control 中插广告播放中，不能切码流");
        }

        final PlayInfo playInfo = mControlCore.getPlayInfo();
        // Both the ft and the protocol must match for the request to be skipped, so the same ft
        // with a different protocol still switches. TextUtils.equals treats two null protocols as
        // equal.
        if (playInfo.getFt() == mNewFt && TextUtils.equals(playInfo.getProtocol(), mProtocol)) {
            LogUtils.error("control 切换的码流和之前一样，不做操作。码流参数：" + mNewFt + mProtocol);
            return;
        }

        //先拿出当前播放进度
        if (mControlCore.isLive()) {
            // Live resumes from 0; only VOD carries its old position into prepare.
            mCurrentPosition = 0;
        } else {
            mCurrentPosition = mControlCore.getCurrentPosition();
        }

        // The position is read before this stop, so it comes from the still-running player.
        if (mControlCore.getPlayerManager() != null) {
            mControlCore.getPlayerManager().stopBySwitchCommand();
        }

        //回滚参数
        final int lastFt = playInfo.getFt();
        final String lastProtocol = playInfo.getProtocol();

        //设置新的码流参数
        playInfo.setFt(mNewFt);
        playInfo.setProtocol(mProtocol);
        // Each switch gets a new vvid.
        playInfo.updateVvid();

        // A local file is used only when a download path exists and its ft equals the requested
        // one. Otherwise a carrier session runs first and the stream is requested from its
        // main-video callback.
        if (!TextUtils.isEmpty(playInfo.getDownloadPath()) && (mNewFt == playInfo.getDownloadFt())) {
            //启动本地播放
            startPlay(mControlCore.getPlayInfo().getDownloadPath());
        } else {
            mControlCore.getCarrierManager().carrierSession(mControlCore.getContext(), mControlCore.getBoxPlayInfo().getFts(), playInfo, mControlCore.getCarrierCallBack(), true,
                    new CarrierOutPlayerControl(mControlCore, new CarrierOutPlayerControl.MainVideoFlow() {
                        @Override
                        public void onMainVideoFlow(long positionMills) {
                            // Chooses between the two stream request paths per vid and section.
                            // Both paths end in startPlay with the play string that was just
                            // fetched.
                            if (ConfigUtil.isUseNewPlay(mControlCore.getContext(), mControlCore.getPlayerConfig(), playInfo.getVid(), playInfo.getSectionId())) {
                                switchFt(lastFt, lastProtocol);
                            } else {
                                oldPlaySwitchFt(lastFt, lastProtocol);
                            }
                        }
                    }), PlayHelper.getCarrierSourceType(mControlCore));
        }
    }

    /**
     * Prepares at mCurrentPosition. Without a PlayerManager nothing is prepared and no ft change
     * is reported.
     */
    private void startPlay(String path) {
        if (mControlCore.getPlayerManager() != null) {
            //设置断点
            mControlCore.getPlayerManager().prepare(path, mCurrentPosition, new PlayerManager.PreparedCallback() {
                @Override
                public void onPrepared() {
                    ftChangeCallback();
                }
            });
            mControlCore.getPlayerManager().start();
        }
    }

    private void switchFt(int lastFt, String lastProtocol) {
        PlayHelper.callStreamForSwitchFt(mControlCore, lastFt, lastProtocol, new Function<BoxPlayInfo, String>() {
            @Override
            public void apply(BoxPlayInfo boxPlayInfo, String playStr) {
                startPlay(mControlCore.getPlayInfo().getPlayStr());
            }
        });
    }


    private void oldPlaySwitchFt(int lastFt, String lastProtocol) {
        PlayHelper.oldPlaySwitchFt(mControlCore, lastFt, lastProtocol, new Function<BoxPlayInfo, String>() {
            @Override
            public void apply(BoxPlayInfo boxPlayInfo, String playStr) {
                if (mControlCore.getPlayerManager() != null) {
                    startPlay(mControlCore.getPlayInfo().getPlayStr());
                }
            }
        });
    }

    /**
     * Reads the ft from PlayInfo, which already holds the new ft by the time prepare completes.
     */
    private void ftChangeCallback() {
        if (mControlCore == null || mControlCore.getPlayerCallBacks() == null) {
            return;
        }
        for (IPlayerCallBack iPlayerCallBack : mControlCore.getPlayerCallBacks()) {
            iPlayerCallBack.onFtChanged(mControlCore.getPlayInfo().getFt());
        }
    }

}
