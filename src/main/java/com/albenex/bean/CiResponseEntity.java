package com.albenex.bean;

import java.util.ArrayList;

/**
 * Result a view model posts: type 1 is success (with list or data), type 2 is an error.
 */
public class CiResponseEntity<T> {
    private int type;
    private ArrayList<T> list;
    private T data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArrayList<T> getList() {
        return list;
    }

    public void setList(ArrayList<T> list) {
        this.list = list;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
