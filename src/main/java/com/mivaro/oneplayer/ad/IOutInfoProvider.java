package com.mivaro.oneplayer.ad;

/**
 * 广告模块向外部询问的信息
 */
public interface IOutInfoProvider {

    boolean midAdEnable();
}
