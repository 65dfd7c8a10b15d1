package com.mivaro.oneplayer.control.control.own.ad;

/**
 * 前贴广告的控制
 */
public interface IPreAdControl extends IAdControl {

    boolean isAdFinish();
}
