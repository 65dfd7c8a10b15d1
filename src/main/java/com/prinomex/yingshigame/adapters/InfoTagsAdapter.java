package com.prinomex.yingshigame.adapters;

import android.content.Context;

/**
 * 应用详情页的标签格子，点击某个标签进入该标签的应用列表
 */
public class InfoTagsAdapter extends TagsAdapter {

    public InfoTagsAdapter(Context context) {
        super(context);
    }
}
