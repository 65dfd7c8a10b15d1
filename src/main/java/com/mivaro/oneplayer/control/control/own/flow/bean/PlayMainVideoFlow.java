package com.mivaro.oneplayer.control.control.own.flow.bean;

/**
 * 流程：播放正片
 */
public class PlayMainVideoFlow extends BaseFlow {
}
