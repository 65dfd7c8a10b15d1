package com.mivaro.oneplayer.control.control.own.flow.bean;

/**
 * 流程：完成
 */
public class CompleteFlow extends BaseFlow {
}
