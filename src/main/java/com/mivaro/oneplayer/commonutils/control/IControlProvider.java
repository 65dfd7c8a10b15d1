package com.mivaro.oneplayer.commonutils.control;

import com.mivaro.oneplayer.commonutils.adssasupport.AdSsaInfo;

/**
 * 流测从控制层读取的信息
 */
public interface IControlProvider {
    AdSsaInfo getAdSsaInfo();
}
