package com.mivaro.oneplayer.control.control.own.flow.bean;

/**
 * 流程：销毁
 */
public class DestroyFlow extends BaseFlow {
}
