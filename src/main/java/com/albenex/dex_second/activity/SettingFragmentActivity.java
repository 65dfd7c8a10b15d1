package com.albenex.dex_second.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.base.BaseActivity;
import com.albenex.dex_second.navigation.Navigator;
import com.albenex.dex_second.widget.CommTitle;

/**
 * 设置: the cache settings, feedback (with the service QQ the own page hands in), FAQ and about
 * pages, and the WeChat account to follow.
 */
public class SettingFragmentActivity extends BaseActivity implements View.OnClickListener {

    private CommTitle titleBar;
    private TextView cacheLocationText, cacheNumberText, suggestText, faqText, aboutText, wxText;
    private String qq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ys_activity_setting);
        qq = getIntent().getStringExtra("qq");
        String wx = getIntent().getStringExtra("wx");

        titleBar = (CommTitle) findViewById(R.id.setting_commtitle);
        titleBar.setTitle(R.string.setting_title);
        cacheLocationText = (TextView) findViewById(R.id.setting_cache_location);
        cacheNumberText = (TextView) findViewById(R.id.setting_cache_number);
        suggestText = (TextView) findViewById(R.id.setting_suggest);
        faqText = (TextView) findViewById(R.id.setting_faq);
        aboutText = (TextView) findViewById(R.id.setting_about);
        wxText = (TextView) findViewById(R.id.setting_wx);
        if (!TextUtils.isEmpty(wx)) {
            wxText.setText(getString(R.string.setting_wx, wx));
            wxText.setVisibility(View.VISIBLE);
        }

        titleBar.getBackBtn().setOnClickListener(this);
        cacheLocationText.setOnClickListener(this);
        cacheNumberText.setOnClickListener(this);
        suggestText.setOnClickListener(this);
        faqText.setOnClickListener(this);
        aboutText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == titleBar.getBackBtn()) {
            Navigator.finishWithSlideAnimation(this);
        } else if (v == cacheLocationText) {
            startActivity(new Intent(this, SettingCacheLocationActivity.class));
        } else if (v == cacheNumberText) {
            startActivity(new Intent(this, SettingCacheNumActivity.class));
        } else if (v == suggestText) {
            Intent intent = new Intent(this, SuggestFragmentActivity.class);
            intent.putExtra("qq", qq);
            startActivity(intent);
        } else if (v == faqText) {
            startActivity(new Intent(this, FAQActivity.class));
        } else if (v == aboutText) {
            startActivity(new Intent(this, AboutUsActivity.class));
        }
    }
}
