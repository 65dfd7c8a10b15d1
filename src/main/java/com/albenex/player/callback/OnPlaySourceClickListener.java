package com.albenex.player.callback;

import android.view.View;

/**
 * 播放源列表的点击回调，pos 为被点击的播放源下标
 */
public interface OnPlaySourceClickListener {
    void onItemClick(View view, int pos);
}
