package com.mivaro.oneplayer.control.control.own.flow.bean;

/**
 * 流程：初始化
 */
public class InitializeFlow extends BaseFlow {
}
