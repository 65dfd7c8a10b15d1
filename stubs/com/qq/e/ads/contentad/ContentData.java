package com.qq.e.ads.contentad;

import android.view.View;

import java.util.List;

/**
 * Stand-in for the GDT SDK's content-feed article or video (no registry serves the SDK).
 */
public interface ContentData extends ContentAdData {
    ContentType getContentType();

    boolean isBigPic();

    List<String> getImages();

    String getTitle();

    String getFrom();

    String getLabel();

    String getElapseTime();

    int getcommentNum();

    void onExpouse(View view);

    void onClick(View view);
}
