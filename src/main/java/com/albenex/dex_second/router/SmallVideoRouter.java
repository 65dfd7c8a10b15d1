package com.albenex.dex_second.router;

import android.content.Context;
import android.content.Intent;

import com.albenex.dex_second.activity.AuthorSmallVideoActivity;
import com.albenex.dex_second.bean.entity.SmallVideoListEntity;

/**
 * 小视频播放页: the author's videos, from the one clicked on, with the page to fetch next.
 */
public class SmallVideoRouter {

    public static void open(Context context, SmallVideoListEntity.InfoBean info) {
        Intent intent = new Intent(context, AuthorSmallVideoActivity.class);
        intent.putExtra("author", info);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
