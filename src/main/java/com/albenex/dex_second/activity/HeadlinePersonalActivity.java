/*
 * Hosts HeadlineFragment2 for one headline account id read from the launching Intent.
 * PersonalInfoListener keeps the title bar and the share data in step with the fragment. The
 * fragment pushes the title and the share title and url up to the activity. The share button
 * passes whatever was last received to ShareUtil.shareVideo, so before the first callback it
 * shares empty strings. Leaving by the title-bar back button or the hardware back key sets result
 * 1234 before finishAc. On every return from another activity, the fragment's title is refreshed
 * and the follower count is reloaded.
 */
package com.albenex.dex_second.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.albenex.R;
import com.albenex.base.BaseActivity;
import com.albenex.dex_second.bean.headline.HeadlineFunsEntity;
import com.albenex.dex_second.navigation.ShareUtil;
import com.albenex.dex_second.widget.CommTitle;
import com.albenex.fragment.HeadlineFragment2;
import com.albenex.net.ApiRequests;
import com.albenex.net.callback.SimpleCallback;
import com.albenex.util.EventStatistics;
import com.albenex.util.Logger;
import com.welnelio.StatusBarUtil;

import okhttp3.Call;

/**
 * 功能描述：头条号个人主页
 */
public class HeadlinePersonalActivity extends BaseActivity {
    /**头条号Id*/
    private String headlineId = "";
    /**分享标题*/
    private String shareTitle = "";
    /**分享链接*/
    private String shareUrl = "";

    /**标题栏 View*/
    private CommTitle titleBar = null;

    /**头条号详情、视频显示页面*/
    private HeadlineFragment2 headlineFragment = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // startTime and endTime only measure how long onCreate takes, for a warning log.
        long startTime = System.currentTimeMillis();
        StatusBarUtil.setStatusBarColor(this, R.color.header_background);
        setContentView(R.layout.ys_activity_headline_personal);

        // readIntentArgs must come before initViews, because the fragment is created from
        // headlineId.
        readIntentArgs();
        initViews();

        EventStatistics.reportHeadlinePersonal(this, headlineId);

        long endTime = System.currentTimeMillis();
        Logger.logWarn("info", "头条号个人主页执行时间： " + (endTime - startTime));
    }

    private void readIntentArgs(){
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            // If "headline_id" is absent, getString returns null and replaces the "" default. That
            // null then reaches the fragment and the statistics call.
            headlineId = bundle.getString("headline_id");
        }
    }

    private void initViews(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        headlineFragment = HeadlineFragment2.newInstance(headlineId);
        // fragmentListener is a field initializer, which runs at construction, so it is already
        // non-null here.
        headlineFragment.setHeadlineListener(fragmentListener);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        titleBar = (CommTitle) findViewById(R.id.act_headline_personal_commtitle);
        titleBar.showRightBtn();
        titleBar.setRightImg(R.drawable.ys_nav_ic_share);
        titleBar.getBackBtn().setOnClickListener(clickListener);
        titleBar.getRightBtn().setOnClickListener(clickListener);

        titleBar.getContainer().setBackgroundColor(getResources().getColor(R.color.header_background));

        transaction.replace(R.id.act_headline_personal_flt, headlineFragment);
        // commitAllowingStateLoss commits even after the state has been saved; the trade-off is
        // that the transaction may be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if(id == titleBar.getBackId()){
                // Result 1234 matches the request code HeadlineListActivity uses; onKeyDown sets
                // the same result for the hardware back key.
                setResult(1234);
                finishAc();
            }else if(id == titleBar.getRightId()){
                // shareTitle and shareUrl stay empty until the fragment calls onShareInfoChanged.
                ShareUtil.shareVideo(HeadlinePersonalActivity.this, shareTitle, shareUrl);
            }
        }
    };

    private PersonalInfoListener fragmentListener = new PersonalInfoListener() {
        @Override
        public void onTitleChanged(String title) {
            titleBar.setTitle(title);
        }

        @Override
        public void onShareInfoChanged(String shareTitle, String shareUrl) {
            HeadlinePersonalActivity.this.shareTitle = shareTitle;
            HeadlinePersonalActivity.this.shareUrl = shareUrl;
        }
    };

    /** 接收HeadlineFragment2中传递的信息 */
    public static interface PersonalInfoListener{
        /** 通知activity改变标题栏 */
        void onTitleChanged(String title);
        /** 通知activity改变分享信息 */
        void onShareInfoChanged(String shareTitle, String shareUrl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs for any request and result code; the isAdded check keeps the fragment from being
        // touched when it is not attached.
        if(headlineFragment != null && headlineFragment.isAdded()){
            headlineFragment.setTitleText(headlineId);
        }

        // Fetches the follower count for headlineId; on failure nothing happens and the subtitle
        // keeps its old value.
        ApiRequests.loadToutiaoFans(this, new SimpleCallback() {
            @Override
            public void onSuccess(Call call, int flag, Object object) {
                HeadlineFunsEntity headlineFunsEntity = (HeadlineFunsEntity) object;
                if(headlineFunsEntity != null){
                    if("200".equals(headlineFunsEntity.getStatus())) {
                        // Only a "200" status updates the subtitle, using the follow count string
                        // as returned.
                        String followCount = headlineFunsEntity.getInfo().getFollow_count();
                        headlineFragment.setSubtitleText(followCount);
                    }
                }
            }

            @Override
            public void onFailed(Call call, Exception ex) { }
        }, headlineId);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event is handled, so a held back key with a repeat count above 0
        // falls through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            setResult(1234);
            finishAc();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
