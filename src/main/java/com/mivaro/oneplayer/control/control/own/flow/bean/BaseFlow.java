package com.mivaro.oneplayer.control.control.own.flow.bean;

/**
 * 播放流程的一个阶段
 */
public abstract class BaseFlow {

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
