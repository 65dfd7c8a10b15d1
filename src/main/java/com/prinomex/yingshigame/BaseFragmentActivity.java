/*
 * Common base for the fragment activities: it sets up the status bar on create, and on resume and
 * pause it forwards the lifecycle to Statistics and resumes or pauses KmGlide requests for this
 * activity.
 */
package com.prinomex.yingshigame;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.prinomex.yingshigame.glide.KmGlide;
import com.pelvivia.log.Statistics;
import com.welnelio.StatusBarUtil;

class BaseFragmentActivity extends FragmentActivity {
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

    @Override protected void onDestroy() {
        super.onDestroy();
    }
}
