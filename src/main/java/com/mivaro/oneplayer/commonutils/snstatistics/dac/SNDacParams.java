package com.mivaro.oneplayer.commonutils.snstatistics.dac;

import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsParams;

/**
 * DAC 播放记录参数
 */
public class SNDacParams extends SNStatsParams {

    public void setAppid(String value) {
        put("appid", value);
    }

    public void setDRseq(String value) {
        put("dRseq", value);
    }

    public void setTerminalCategory(int value) {
        put("terminalCategory", value);
    }

    public void setSdk_streaming_error_code(String value) {
        put("sdk_streaming_error_code", value);
    }

    public void setSdk_ppbox_error_code(String value) {
        put("sdk_ppbox_error_code", value);
    }

    public void setSdk_peer_error_code(String value) {
        put("sdk_peer_error_code", value);
    }

    public void setOPerrorCode(String value) {
        put("oPerrorCode", value);
    }

    public void setPlayernh_error(String value) {
        put("playernh_error", value);
    }

    public void setError_type(String value) {
        put("error_type", value);
    }

    public void setNewplayapi(String value) {
        put("newplayapi", value);
    }

    public void setScene(String value) {
        put("scene", value);
    }

    public void setAdseconds(int value) {
        put("adseconds", value);
    }

    public void setTimeAdShow(String value) {
        put("timeAdShow", value);
    }

    public void setTimeBetweenAdReqAndStart(String value) {
        put("timeBetweenAdReqAndStart", value);
    }

    public void setTimeAdDownload(String value) {
        put("timeAdDownload", value);
    }

    public void setTimeAdReq(String value) {
        put("timeAdReq", value);
    }

    public void setPlayerStatus(String value) {
        put("playerStatus", value);
    }
}
