package com.mivaro.oneplayer.control.control.own.flow.bean;

/**
 * 流程：播放中插
 */
public class PlayMidAdFlow extends BaseFlow {
}
