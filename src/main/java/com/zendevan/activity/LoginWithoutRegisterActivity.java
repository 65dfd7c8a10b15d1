/*
 * Login screen with two swipeable tabs: the phone-code login fragment first and the ordinary login
 * fragment second, matching the titles in TabPagerAdapter. onCreate builds the fragment list,
 * connects the ViewPager to the tab strip and opens the tab given by the "type" extra. Leaving
 * through the cancel text or the back key sets result code 100 before finishing. When the SDK
 * reports welcome-to-login mode, back must be pressed twice within exitInterval.
 */
package com.zendevan.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.zendevan.BaseActivity;
import com.zendevan.tools.ClickUtil;
import com.zendevan.DataUtil;
import com.zendevan.R;
import com.zendevan.UserCenterSDK;
import com.zendevan.commonview.PagerSlidingTabStripNative;
import com.zendevan.login.LoginFragment;
import com.zendevan.fragment.PhoneLoginFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 两个选项卡：
 * 1、手机验证码登录；
 * 2、普通登录。
 */

public class LoginWithoutRegisterActivity extends BaseActivity implements View.OnClickListener {
    private TextView cancelText;
    private ViewPager viewPager;
    private PagerSlidingTabStripNative tabs;
    /**
     * A raw list read by TabPagerAdapter.getItem; its order must match the titles array.
     */
    private List fragments;
    /**
     * Starts at 0, so the first back press always falls outside the interval and only shows the
     * toast.
     */
    long lastBackTime = 0; //上一次点击返回键的时间。
    long exitInterval = 3000;  //点击两次返回键退出应用的时间差。

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_without_reg_belongto_uc2345);
        DataUtil.init(getApplicationContext());
        fragments = new ArrayList<>();
        fragments.add(new PhoneLoginFragment());
        fragments.add(new LoginFragment());
        cancelText = (TextView) findViewById(R.id.tv_lm_cancle);
        cancelText.setOnClickListener(this);
        cancelText.setVisibility(View.GONE);
        tabs = (PagerSlidingTabStripNative) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter is set before the tab strip is linked, so the strip is attached to a pager
        // that already has its pages.
        setPagerAdapter(new TabPagerAdapter(getSupportFragmentManager()));
        // Keeps up to two pages on each side of the current one alive, so both fragments stay in
        // memory.
        viewPager.setOffscreenPageLimit(2);
        if (getIntent().getExtras() != null) {
            // With no extras, or with extras that lack "type", the first tab (0) opens.
            setCurrentTab(getIntent().getExtras().getInt("type", 0));
        } else {
            setCurrentTab(0);
        }
        tabs.setOnPageChangeListener(new LoginTabChangeListener(this));
    }

    public void setPagerAdapter(PagerAdapter adapter) {
        if (viewPager != null) {
            viewPager.setAdapter(adapter);
            if (tabs != null) {
                tabs.setViewPager(viewPager);
            }
        }
    }

    public void setCurrentTab(int index) {
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickUtil.isFastClick(300) flags are dropped.
        if (ClickUtil.isFastClick(300)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_lm_cancle) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden only when a focused view exists and has a window token.
            if (imm.isActive() && getCurrentFocus() != null) {
                if (getCurrentFocus().getWindowToken() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

            }
            // Result code 100 is used on every exit path in this class.
            setResult(100);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (UserCenterSDK.getInstance().isLMWelcomeToLogin()) {
            long currentTime = System.currentTimeMillis();
            // Example: a press at 10000 ms with lastBackTime 0 differs by 10000 ≥ 3000, so the
            // toast shows and lastBackTime becomes 10000; a press at 11500 differs by 1500, so the
            // screen finishes.
            if ((currentTime - lastBackTime) >= exitInterval) {
                Toast.makeText(LoginWithoutRegisterActivity.this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
                lastBackTime = currentTime;
            } else {
                setResult(100);
                super.onBackPressed();
            }
        } else {
            setResult(100);
            super.onBackPressed();
        }
    }

    class TabPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

        private final String[] titles = {"手机验证码登录", "普通登录"};

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Casts from the raw list; returns null only when the list itself is null.
            return fragments == null ? null : (Fragment) (fragments.get(position));
        }

        @Override
        public int getCount() {
            // The count comes from titles (2), so fragments must hold at least two entries.
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

    }
}
