package com.albenex.dex_second.bean;

import android.view.View;

/**
 * 一条原生广告: its title, picture url, the SDK's own ad object and the click listener, keyed by the
 * unique id of the slot it was asked for.
 */
public class AdDataEntity {

    private int unique;
    private String title;
    private String url;
    /** the ad SDK's response object (NativeResponse, TTDrawFeedAd, ...) */
    private Object adResponse;
    private View.OnClickListener onClickListener;

    public int getUnique() {
        return unique;
    }

    public void setUnique(int unique) {
        this.unique = unique;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Object getAdResponse() {
        return adResponse;
    }

    public void setAdResponse(Object adResponse) {
        this.adResponse = adResponse;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
