package com.mivaro.oneplayer.control.bridge.model.SreamModel;

/**
 * 播放串数据
 */
public class BaseStreamData {
    public String playStr;
}
