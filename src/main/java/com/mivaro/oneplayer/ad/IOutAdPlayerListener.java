package com.mivaro.oneplayer.ad;

/**
 * 外部广告播放器的事件，由广告视图持有
 */
public interface IOutAdPlayerListener {
}
