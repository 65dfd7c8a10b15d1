package com.albenex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.albenex.R;
import com.albenex.adapter.GuidePagerAdapter;
import com.albenex.bean.GuideEntity;
import com.albenex.dex_second.navigation.InstalledAppReporter;
import com.albenex.net.ApiRequests;
import com.albenex.service.PreferenceStore;
import com.albenex.util.AppBootstrap;
import com.albenex.util.AppUtils;
import com.albenex.util.Logger;
import com.albenex.util.ScreenUtils;
import com.albenex.util.SharedPrefsUtil;
import com.albenex.util.StringUtils;
import com.albenex.util.ToastUtils;
import com.prinomex.yingshigame.glide.KmGlide;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public class GuideActivity extends Activity {

    private String channel                   = "";

    // 引导页图片，最后一页显示按钮
    private int[] guideImages = { R.drawable.ys_guide_update,
        R.drawable.ys_guide_gold,R.drawable.ys_guide_hot };
    private List<GuideEntity> guideEntities;

    private ViewPager        viewPager    = null;
    private LinearLayout     dotLayout    = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ys_activity_guide);
        init();

        SharedPrefsUtil.putBoolean(MyApplicationLike.mContext, "key_first_guide", true);
    }

    private void init() {
        // The timing logged below covers only initSdk(), not the page and dot setup that follows
        // it.
        long begin=System.currentTimeMillis();
        guideEntities = new ArrayList<GuideEntity>();

        initSdk();
        Logger.logWarn("info", "Guide时间：" + (System.currentTimeMillis()-begin));
        // The order matters: the entity list must be filled before the adapter receives it.
        // initDots() must run after initViewPager(), because dotLayout is only assigned there.
        buildGuideEntities();
        initViewPager();
        initDots();
    }

    /**
     * 初始化guide
     */
    private void initViewPager() {
        viewPager = (ViewPager) this.findViewById(R.id.guide_vierpager);
        dotLayout = (LinearLayout) this.findViewById(R.id.guide_dot_llyt);
        GuidePagerAdapter adapter = new GuidePagerAdapter(this, guideEntities);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    private void buildGuideEntities() {
        int length = guideImages.length;
        for (int i = 0; i < length; i++) {
            GuideEntity guideEntity = new GuideEntity();
            guideEntity.setId(guideImages[i]);
            // Only the last page gets the button. With three images, only index 2 has showBtn set.
            guideEntity.setShowBtn(i == (length - 1));
            guideEntities.add(guideEntity);
        }
    }

    private void initDots() {
        // Dots are counted from guideImages, the same source as the pages, so there is always one
        // dot per page.
        int length = guideImages.length;
        ImageView imageView = null;
        // All dots share one LayoutParams instance with equal margins on every side.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = ScreenUtils.dpToPx(this, 4);
        lp.setMargins(margin, margin, margin, margin);

        for (int i = 0; i < length; i++) {
            imageView = new ImageView(this);
            imageView
                    .setBackgroundResource(R.drawable.ys_guide_dot_selector);
            // The pager opens on page 0, so the first dot starts selected.
            if (i == 0) {
                imageView.setSelected(true);
            } else {
                imageView.setSelected(false);
            }
            dotLayout.addView(imageView, lp);
        }
    }

    /**
     * An index outside the dot range leaves every dot unselected.
     */
    private void updateDots(int index) {
        int length = dotLayout.getChildCount();
        for (int i = 0; i < length; i++) {
            if (index == i) {
                dotLayout.getChildAt(i).setSelected(true);
            } else {
                dotLayout.getChildAt(i).setSelected(false);
            }
        }
    }

    /**
     * Field initializers run before onCreate(), so this listener already exists when
     * initViewPager() attaches it.
     */
    private ViewPager.OnPageChangeListener pageChangeListener            = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            Log.w("info", "===>> position = " + position);

            updateDots(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private void initSdk() {
        KmGlide.resumeRequest(MyApplicationLike.mContext);

        ApiRequests.loadAdConfig();

        // 关闭友盟的Activity自动页面统计
        MobclickAgent.openActivityDurationTrack(false);
        // channel
        channel = AppUtils.getMarketChannel(MyApplicationLike.mContext);

        SharedPrefsUtil.setOpenMobileDownload(MyApplicationLike.mContext, false);
        SharedPrefsUtil.setSupportMobileDownload(MyApplicationLike.mContext, false);

        AppBootstrap.getInstance(MyApplicationLike.mContext).start();

        InstalledAppReporter.reportInstalledApps(MyApplicationLike.mContext, false);
    }

    /**
     * 添加本地视频到桌面快捷方式上
     */
    private void addLocalShortcut() {
        // Channels on the exclusion list get no shortcut. This is a substring test against the
        // joined list, so a channel such as "huawei" or "jf" also matches. channel is only filled
        // by initSdk(), so this must run after it.
        PreferenceStore shortcutStore = new PreferenceStore(MyApplicationLike.mContext);
        // 排除的渠道不添加
        if (!StringUtils.isNullOrEmpty(channel)
                && !("sc-tianyiwifi01_as_lj,sc-tianyiwifi02_as_lj,"
                + "sc-tianyiwifi03_as_lj,sc-tianyiwifi04_as_lj,"
                + "sc-tianyiwifi05_as_lj,xiaomi,jf,sc-huawei_fr_hj").contains(channel)
                && !channel.contains("xiaomi")) {
            // 尚未创建本地快捷方式
            if (null == shortcutStore.getValue("LocalShortCut")) {
                // 添加本地快捷方式
                ToastUtils.showToast(MyApplicationLike.mContext, "本地视频");
                // The marker is stored once the shortcut is added, so repeated calls add it at
                // most once.
                shortcutStore.putValue("LocalShortCut", "added");
            }
        }
    }

    /**
     * 进入启动页
     */
    private void goToLauncher() {
        Intent intent = new Intent(this, LauncherActivity.class);
        startActivity(intent);
        // Finishing here takes the guide off the back stack.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super is not called and the event is reported as unhandled, so the Activity's default
        // key handling, including back, does not run.
        return false;
    }

}
