/*
 * Serializable result carrying a public list of FeedbackDetail plus ret, msg and nextindex;
 * nextindex is the only field with a setter, so callers can change it after the object is filled.
 */
package com.albenex.dex_second.bean.secondex;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedbackInfo implements Serializable {
    public  ArrayList<FeedbackDetail> list;

    int ret;
    String msg;
    int nextindex;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public ArrayList<FeedbackDetail> getList() {
        return list;
    }

    public int getNextindex() {
        return nextindex;
    }

    public void setNextindex(int nextindex) {
        this.nextindex = nextindex;
    }
}
