package com.mivaro.oneplayer.control.bridge.callbackmanager;

import com.mivaro.oneplayer.commonutils.control.callback.IPlayerCallBack;
import com.mivaro.oneplayer.commonutils.control.model.ErrMsg;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsStartPlayParams;
import com.mivaro.oneplayer.control.bridge.IPlayingCallback;
import com.mivaro.oneplayer.control.bridge.model.PlayCallBackInfo;
import com.mivaro.oneplayer.control.bridge.model.SreamModel.BaseStreamData;
import com.zalnera.sdk.carrieroperator.status.ConfirmStatus;

import java.util.ArrayList;
import java.util.Map;

/**
 * 把控制层的播放事件转给接入方的回调；接入方回调可替换或清除
 */
public class PlayerCallBackImpl implements IPlayerCallBack {

    private IPlayingCallback mOutCallBack;

    public PlayerCallBackImpl(IPlayingCallback outCallBack) {
        mOutCallBack = outCallBack;
    }

    public void setOutPlayerCallBack(IPlayingCallback outCallBack) {
        mOutCallBack = outCallBack;
    }

    public void clearCallBack(IPlayingCallback outCallBack) {
        if (mOutCallBack == outCallBack) {
            mOutCallBack = null;
        }
    }

    @Override
    public void onStartPlay(PlayCallBackInfo info) {
        if (mOutCallBack != null) {
            mOutCallBack.onStartPlay(info);
        }
    }

    @Override
    public void onCompletion(PlayCallBackInfo info) {
        if (mOutCallBack != null) {
            mOutCallBack.onCompletion(info);
        }
    }

    @Override
    public void onError(ErrMsg errMsg) {
        if (mOutCallBack != null) {
            ArrayList<ErrMsg> list = new ArrayList<>();
            list.add(errMsg);
            mOutCallBack.onError(list);
        }
    }

    @Override
    public void onFtChanged(int ft) {
        if (mOutCallBack != null) {
            mOutCallBack.onFtChanged(ft);
        }
    }

    @Override
    public void onSeekComplete() {
        if (mOutCallBack != null) {
            mOutCallBack.onSeekComplete();
        }
    }

    @Override
    public void onStatusChanged(int status) {
        if (mOutCallBack != null) {
            mOutCallBack.onStatusChanged(status);
        }
    }

    @Override
    public void onStreamingDataUpdate(BaseStreamData data) {
        if (mOutCallBack != null) {
            mOutCallBack.onStreamingDataUpdate(data);
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
        if (mOutCallBack != null) {
            mOutCallBack.onBufferingUpdate(percent);
        }
    }

    @Override
    public void onFirstFramePrepare(int ft, SNStatsStartPlayParams params) {
        if (mOutCallBack != null) {
            mOutCallBack.onFirstFramePrepare(ft, params);
        }
    }

    @Override
    public void onFtFinalPlay(int ft) {
        if (mOutCallBack != null) {
            mOutCallBack.onFtFinalPlay(ft);
        }
    }

    @Override
    public void onStartIndeed() {
        if (mOutCallBack != null) {
            mOutCallBack.onStartIndeed();
        }
    }

    @Override
    public void onStartAndShowIndeed() {
        if (mOutCallBack != null) {
            mOutCallBack.onStartAndShowIndeed();
        }
    }

    @Override
    public void onGrabDisPlayShot(boolean success) {
        if (mOutCallBack != null) {
            mOutCallBack.onGrabDisPlayShot(success);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        if (mOutCallBack != null) {
            mOutCallBack.onVideoSizeChanged(width, height);
        }
    }

    @Override
    public void onGotPlayerUrl(String playStr, long serialNum) {
        if (mOutCallBack != null) {
            mOutCallBack.onGotPlayerUrl(playStr, serialNum);
        }
    }

    @Override
    public void onSkipTitlesOrTrailers(int type, boolean isHead) {
        if (mOutCallBack != null) {
            mOutCallBack.onSkipTitlesOrTrailers(type, isHead);
        }
    }

    @Override
    public void onPrepareTimeout() {
    }

    @Override
    public void onCarrierStatusChanged(ConfirmStatus status) {
    }

    @Override
    public void onStatisticInfo(Map<String, String> params, Map<String, String> ext, int type) {
    }
}
