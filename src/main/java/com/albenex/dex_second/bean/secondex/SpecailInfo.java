/*
 * Serializable generic wrapper exposing one value of type T, null until set.
 */
package com.albenex.dex_second.bean.secondex;

import java.io.Serializable;

public class SpecailInfo<T> implements Serializable{
    private T list = null;
     
    public T getList() {
        return list;
    }
}
