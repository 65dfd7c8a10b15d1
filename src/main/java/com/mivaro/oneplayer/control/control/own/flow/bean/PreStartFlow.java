package com.mivaro.oneplayer.control.control.own.flow.bean;

/**
 * 流程：预启动
 */
public class PreStartFlow extends BaseFlow {
}
