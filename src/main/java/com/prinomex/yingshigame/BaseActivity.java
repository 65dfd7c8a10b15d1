package com.prinomex.yingshigame;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.prinomex.yingshigame.glide.KmGlide;
import com.pelvivia.log.Statistics;
import com.welnelio.StatusBarUtil;

/**
 * 应用推荐中不带 Fragment 的页面的基类，同 BaseFragmentActivity：状态栏、统计，页面不可见时暂停图片加载
 */
class BaseActivity extends Activity {
    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.init(this);
    }

    @Override protected void onResume() {
        super.onResume();
        Statistics.onResume(this);
        KmGlide.resumeRequest(this);
    }

    @Override protected void onPause() {
        super.onPause();
        Statistics.onPause(this);
        KmGlide.pauseRequests(this);
    }
}
