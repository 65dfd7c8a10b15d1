package com.mivaro.oneplayer.commonutils.snstatistics.heartbeat;

/**
 * 心跳事件
 */
public class HeartBeatAction {
    /** 定时心跳 */
    public static final String HB_PLAYING = "hb_playing";
    /** 前贴开始、后续前贴开始、前贴结束 */
    public static final String HB_ADF_START = "hb_adf_start";
    public static final String HB_ADF_M_START = "hb_adf_m_start";
    public static final String HB_ADF_END = "hb_adf_end";
    /** 中插开始、结束 */
    public static final String HB_ADM_START = "hb_adm_start";
    public static final String HB_ADM_END = "hb_adm_end";
    /** 后贴开始、结束 */
    public static final String HB_ADE_START = "hb_ade_start";
    public static final String HB_ADE_END = "hb_ade_end";
    /** 网络切换与断开 */
    public static final String HB_WIFI2MOB = "hb_wifi2mob";
    public static final String HB_MOB2WIFI = "hb_mob2wifi";
    public static final String HB_NT_BREAK = "hb_nt_break";
}
