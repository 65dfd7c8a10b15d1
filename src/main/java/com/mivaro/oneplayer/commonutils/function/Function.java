package com.mivaro.oneplayer.commonutils.function;

/**
 * 两个参数的回调
 */
public interface Function<A, B> {
    void apply(A a, B b);
}
