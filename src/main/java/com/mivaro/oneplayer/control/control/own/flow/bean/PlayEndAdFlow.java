package com.mivaro.oneplayer.control.control.own.flow.bean;

/**
 * 流程：播放后贴
 */
public class PlayEndAdFlow extends BaseFlow {
}
