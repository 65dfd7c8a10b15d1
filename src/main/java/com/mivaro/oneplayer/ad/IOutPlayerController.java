package com.mivaro.oneplayer.ad;

/**
 * 外部播放器，由广告模块持有
 */
public interface IOutPlayerController {
}
