/*
 * A request callback that shows a loading indicator with the given tip when the request starts and
 * hides it when the request finishes. Its failure and success handlers are empty here.
 */
package com.zendevan.network;

import android.app.Activity;

import com.albenex.net.callback.SimpleCallback;
import com.zendevan.tools.ClickUtil;

import okhttp3.Call;

public class LoadingCallBack extends SimpleCallback {
    private Activity mActivity;
    private String mTips;

    public LoadingCallBack(Activity activity, String tips) {
        this.mActivity = activity;
        mTips = tips;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The indicator is tied to the activity passed in, with mTips as its text.
        ClickUtil.showLoading(mActivity, mTips);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        ClickUtil.dismissLoading();
    }

    @Override
    public void onFailed(Call call, Exception e) {

    }

    @Override
    public void onSuccess(Call call, int code, Object o) {

    }
}
