package com.mivaro.oneplayer.commonutils.snstatistics.dac;

import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsParams;

/**
 * DAC 线上(播放中定时)参数
 */
public class SNDacOnlineParams extends SNStatsParams {

    public void setNetwork_type(int value) {
        put("network_type", value);
    }

    public void setSectiontime(String value) {
        put("sectiontime", value);
    }

    public void setTimestamp(String value) {
        put("timestamp", value);
    }

    public void setVersion(String value) {
        put("version", value);
    }

    public void setWatchmillisec(int value) {
        put("watchmillisec", value);
    }

    public void setStatus(int value) {
        put("status", value);
    }

    public void setStuck_count(int value) {
        put("stuck_count", value);
    }

    public void setStuck_duration_sum(int value) {
        put("stuck_duration_sum", value);
    }

    public void setCdnip(String value) {
        put("cdnip", value);
    }

    public void setFt(String value) {
        put("ft", value);
    }

    public void setBwt(String value) {
        put("bwt", value);
    }

    public void setIsp(int value) {
        put("isp", value);
    }

    public void setSectionid(int value) {
        put("sectionid", value);
    }

    public void setDc(String value) {
        put("dc", value);
    }

    public void setDst(String value) {
        put("dst", value);
    }
}
