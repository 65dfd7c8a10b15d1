/*
 * Holds one playback's timing marks and stage durations for statistics reporting. All times are
 * milliseconds from SystemClock.elapsedRealtime. The time_point_* marks are zero until callers set
 * them. Each derived getter returns the gap between two marks only when both are positive and
 * correctly ordered; otherwise it returns 0. The *Consuming getters report a stored duration only
 * within 0 to 60000 ms and return 0 outside that range. resetData prepares the object for the next
 * playback.
 */
package com.mivaro.oneplayer.commonutils.snstatistics.params;

import android.os.SystemClock;

public class StatsBaseCommonParams {

    /**
     * These four stamps start at construction time rather than zero, so they can only be compared
     * with other elapsedRealtime values.
     */
    public long timeWithoutStop = SystemClock.elapsedRealtime();//播放的时长（不包含暂停时候）
    public long realPlayTime = SystemClock.elapsedRealtime();//真实播放时长（不包含暂停）
    public long timePushPlayBtn = SystemClock.elapsedRealtime();//起播的开始时间
    public long timeUrlComplete = SystemClock.elapsedRealtime();//URL获取完毕时间戳
    /**
     * A value of zero means the mark was never set; the derived getters below depend on this.
     */
    public long time_point_start = 0;//起播开始时间
    public long time_point_boxPlay_complete = 0;//盒子起播完成
    public long time_point_carrierContinue = 0;//运营商继续
    public long time_point_urlParams_Complete = 0;//url参数拼装完毕时间戳
    public long time_point_adShow = 0;//广告播放
    public long time_point_onPrepared = 0;//onPrepared

    /**
     * 只是用在hb心跳里面的播放时长
     */
    private long hbPlayTime;
    /**
     * hb里面的广告时长
     */
    private long hbAdPlayTime;

    public long getHbPlayTime() {
        return hbPlayTime;
    }

    public void setHbPlayTime(long hbPlayTime) {
        this.hbPlayTime = hbPlayTime;
    }

    /**
     * 只限在hb的广告数据上设置
     */
    public long getHbAdPlayTime() {
        return hbAdPlayTime;
    }

    // 超过上限的时长按固定值上报
    public void setHbAdPlayTime(long hbAdPlayTime) {
        if(hbAdPlayTime > 300000L){
            this.hbAdPlayTime = 75000L;
        }else {
            this.hbAdPlayTime = hbAdPlayTime;
        }
    }

    /**
     * Example: start 5000 and box-play complete 7500 gives 2500. Any unset mark, equal marks or
     * reversed order gives 0.
     */
    public long getTime_start_to_boxPlay() {
        if (time_point_start > 0 && time_point_boxPlay_complete > 0 && time_point_boxPlay_complete > time_point_start) {
            return time_point_boxPlay_complete - time_point_start;
        }
        return 0;
    }

    /**
     * Same rule: both marks positive and carrier-continue strictly later, otherwise 0.
     */
    public long getTime_boxPlay_to_carrierContinue() {
        if (time_point_boxPlay_complete > 0 && time_point_carrierContinue > 0 && time_point_carrierContinue > time_point_boxPlay_complete) {
            return time_point_carrierContinue - time_point_boxPlay_complete;
        }
        return 0;
    }


    public long getTime_boxPlay_to_urlParams_Complete() {
        if (time_point_boxPlay_complete > 0 && time_point_urlParams_Complete > 0 && time_point_urlParams_Complete > time_point_boxPlay_complete) {
            return time_point_urlParams_Complete - time_point_boxPlay_complete;
        }
        return 0;
    }

    /**
     * Measured from time_point_urlParams_Complete, not from the timeUrlComplete stamp.
     */
    public long getTime_urlComplete_to_adShow() {
        if (time_point_urlParams_Complete > 0 && time_point_adShow > 0 && time_point_adShow > time_point_urlParams_Complete) {
            return time_point_adShow - time_point_urlParams_Complete;
        }
        return 0;
    }

    public long getTime_urlComplete_to_onPrepared() {
        if (time_point_urlParams_Complete > 0 && time_point_onPrepared > 0 && time_point_onPrepared > time_point_urlParams_Complete) {
            return time_point_onPrepared - time_point_urlParams_Complete;
        }
        return 0;
    }

    /**
     * Spans from the start mark to onPrepared, covering the stages measured by the getters above.
     */
    public long getTime_start_to_onPrepared() {
        if (time_point_start > 0 && time_point_onPrepared > 0 && time_point_onPrepared > time_point_start) {
            return time_point_onPrepared - time_point_start;
        }
        return 0;
    }


    //与播放请求响应耗时对应的耗时
    public long playResponseConsuming = 0;
    //与播放信息解析耗时对应的耗时
    public long playInfoAnalyzedConsuming;
    //与播放器准备耗时对应的耗时
    public long sdk_mrConsuming;
    //与拉流耗时对应的耗时
    public long sdk_streamingConsuming;

    public long sdk_playerPrepareConsuming;//播放器准备耗时
    public long sdk_playerDNSResolvedConsumign;//播放链接DNS 解析所花时间
    public long sdk_playerMediaSeverResponsConsuming;//到播放地址的时间
    public long sdk_playerAnalyzedStreamerInfoCosuming;//解析流的耗时
    public long sdk_playerRrepareDownloadMediaDataConsuming;//向播放地址发起请求到返回正常响应的时间
    public long sdk_playerGotFirstPackageConsuming;//获取播放流的首包时间
    public long sdk_playerGotFirstFrameConsuming;//获取流数据的第一帧时间
    public long sdk_playerFirstFrameRenderConsuming;//接收第一帧到滤镜完成渲染时间
    public long minimumBufferDataConsuming;//获取满足播放的缓冲块时间
    public long sdk_p2pGotDataConsuming;//p2p取数据的总时间
    public long sdk_peerPrepareCousming;
    //订阅peer到找到peer和获取到peer的ip和port
    public long sdk_peerResponsCDNConsuming;
    public long sdk_peerGotDataConsuming;    //peer去获取数据的总时间


    /**
     * Buffering totals have no getter here; they are read directly and cleared only by resetData.
     */
    public long total_buffer_time;
    public long total_buffer_count;

    /**
     * Package-private. It restamps the four clock fields to now instead of zeroing them and zeroes
     * the marks, durations and hbPlayTime. hbAdPlayTime is left unchanged, so it survives a reset
     * until setHbAdPlayTime is called again.
     */
    void resetData() {
        timeWithoutStop = SystemClock.elapsedRealtime();
        realPlayTime = SystemClock.elapsedRealtime();
        timePushPlayBtn = SystemClock.elapsedRealtime();
        timeUrlComplete = SystemClock.elapsedRealtime();

        hbPlayTime = 0;

        time_point_start = 0;
        playResponseConsuming = 0;
        playInfoAnalyzedConsuming = 0;
        sdk_mrConsuming = 0;
        sdk_streamingConsuming = 0;
        sdk_playerPrepareConsuming = 0;
        sdk_playerDNSResolvedConsumign = 0;
        sdk_playerMediaSeverResponsConsuming = 0;
        sdk_playerAnalyzedStreamerInfoCosuming = 0;
        sdk_playerRrepareDownloadMediaDataConsuming = 0;
        sdk_playerGotFirstPackageConsuming = 0;
        sdk_playerGotFirstFrameConsuming = 0;
        sdk_playerFirstFrameRenderConsuming = 0;
        minimumBufferDataConsuming = 0;
        sdk_p2pGotDataConsuming = 0;
        sdk_peerPrepareCousming = 0;
        sdk_peerResponsCDNConsuming = 0;
        sdk_peerGotDataConsuming = 0;
        time_point_boxPlay_complete = 0;
        time_point_carrierContinue = 0;
        time_point_urlParams_Complete = 0;
        time_point_adShow = 0;
        time_point_onPrepared = 0;

        total_buffer_time = 0;
        total_buffer_count = 0;

    }


    /**
     * Example: 60000 is returned as is, while 60001 or -5 become 0. The stored field itself is not
     * changed.
     */
    public long getPlayResponseConsuming() {

        if (playResponseConsuming >= 0 && playResponseConsuming <= 60000L) {
            return playResponseConsuming;
        }
        return 0;
    }

    /**
     * Same 0 to 60000 ms window; out-of-range values read as 0.
     */
    public long getPlayInfoAnalyzedConsuming() {

        if (playInfoAnalyzedConsuming >= 0 && playInfoAnalyzedConsuming <= 60000L) {
            return playInfoAnalyzedConsuming;
        }
        return 0;
    }

    public long getSdk_mrConsuming() {

        if (sdk_mrConsuming >= 0 && sdk_mrConsuming <= 60000L) {
            return sdk_mrConsuming;
        }
        return 0;
    }

    public long getSdk_streamingConsuming() {

        if (sdk_streamingConsuming >= 0 && sdk_streamingConsuming <= 60000L) {
            return sdk_streamingConsuming;
        }
        return 0;
    }

    public long getSdk_playerPrepareConsuming() {

        if (sdk_playerPrepareConsuming >= 0 && sdk_playerPrepareConsuming <= 60000L) {
            return sdk_playerPrepareConsuming;
        }
        return 0;
    }

    /**
     * Same window rule applies to the DNS timing.
     */
    public long getSdk_playerDNSResolvedConsumign() {

        if (sdk_playerDNSResolvedConsumign >= 0 && sdk_playerDNSResolvedConsumign <= 60000L) {
            return sdk_playerDNSResolvedConsumign;
        }
        return 0;
    }

    public long getSdk_playerMediaSeverResponsConsuming() {

        if (sdk_playerMediaSeverResponsConsuming >= 0 && sdk_playerMediaSeverResponsConsuming <= 60000L) {
            return sdk_playerMediaSeverResponsConsuming;
        }
        return 0;
    }

    public long getSdk_playerAnalyzedStreamerInfoCosuming() {

        if (sdk_playerAnalyzedStreamerInfoCosuming >= 0 && sdk_playerAnalyzedStreamerInfoCosuming <= 60000L) {
            return sdk_playerAnalyzedStreamerInfoCosuming;
        }
        return 0;
    }

    public long getSdk_playerRrepareDownloadMediaDataConsuming() {

        if (sdk_playerRrepareDownloadMediaDataConsuming >= 0 && sdk_playerRrepareDownloadMediaDataConsuming <= 60000L) {
            return sdk_playerRrepareDownloadMediaDataConsuming;
        }
        return 0;
    }

    public long getSdk_playerGotFirstPackageConsuming() {

        if (sdk_playerGotFirstPackageConsuming >= 0 && sdk_playerGotFirstPackageConsuming <= 60000L) {
            return sdk_playerGotFirstPackageConsuming;
        }
        return 0;
    }

    /**
     * Same window rule; a first-frame time over one minute reads as 0.
     */
    public long getSdk_playerGotFirstFrameConsuming() {

        if (sdk_playerGotFirstFrameConsuming >= 0 && sdk_playerGotFirstFrameConsuming <= 60000L) {
            return sdk_playerGotFirstFrameConsuming;
        }
        return 0;
    }

    public long getSdk_playerFirstFrameRenderConsuming() {

        if (sdk_playerFirstFrameRenderConsuming >= 0 && sdk_playerFirstFrameRenderConsuming <= 60000L) {
            return sdk_playerFirstFrameRenderConsuming;
        }
        return 0;
    }

    public long getMinimumBufferDataConsuming() {

        if (minimumBufferDataConsuming >= 0 && minimumBufferDataConsuming <= 60000L) {
            return minimumBufferDataConsuming;
        }
        return 0;
    }

    public long getSdk_p2pGotDataConsuming() {

        if (sdk_p2pGotDataConsuming >= 0 && sdk_p2pGotDataConsuming <= 60000L) {
            return sdk_p2pGotDataConsuming;
        }
        return 0;
    }

    /**
     * Same window rule for peer preparation.
     */
    public long getSdk_peerPrepareCousming() {

        if (sdk_peerPrepareCousming >= 0 && sdk_peerPrepareCousming <= 60000L) {
            return sdk_peerPrepareCousming;
        }
        return 0;
    }

    public long getSdk_peerResponsCDNConsuming() {

        if (sdk_peerResponsCDNConsuming >= 0 && sdk_peerResponsCDNConsuming <= 60000L) {
            return sdk_peerResponsCDNConsuming;
        }
        return 0;
    }

    /**
     * The last of the clamped getters, with the identical 0 to 60000 ms range.
     */
    public long getSdk_peerGotDataConsuming() {

        if (sdk_peerGotDataConsuming >= 0 && sdk_peerGotDataConsuming <= 60000L) {
            return sdk_peerGotDataConsuming;
        }
        return 0;
    }

}
