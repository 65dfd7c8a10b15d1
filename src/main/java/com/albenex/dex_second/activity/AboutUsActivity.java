/*
 * Shows the app's about screen: the installed version, an update entry, two web links, a voice
 * help screen and two policy pages. onCreate looks up every view and gives all clickable ones one
 * shared ClickListener. It then reads the stored "needupdate" flag to choose between the plain
 * check-update text and the new-version row. ClickListener tells the views apart by reference and
 * starts the matching action. The title bar's back button and the hardware back key both finish
 * the screen with the same right-slide animation.
 */
package com.albenex.dex_second.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.albenex.R;
import com.albenex.base.BaseActivity;
import com.albenex.config.AppConfig;
import com.albenex.dex_second.navigation.Navigator;
import com.albenex.dex_second.navigation.ShareUtil;
import com.albenex.dex_second.widget.CommTitle;
import com.albenex.service.PreferenceStore;
import com.albenex.service.UpdateManager;
import com.albenex.util.EventStatistics;

public class AboutUsActivity extends BaseActivity {
    private CommTitle titleBar;
    RelativeLayout newVersionUpdateLayout = null;
    TextView checkUpdateText = null;
    RelativeLayout newVersionLayout = null;
    RelativeLayout officialSiteLayout = null;
    RelativeLayout mobileLayout = null;
    TextView voiceButton;
    private TextView privacyPolicyText;
    private TextView userPolicyText;
    TextView versionText;
    ProgressDialog progressDialog = null;
    PreferenceStore updateStore = null;
    boolean visible = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ys_activity_about);
        titleBar = (CommTitle)findViewById(R.id.about_us_commtitle);
        titleBar.setTitle(R.string.about_us_title);
        versionText = (TextView)findViewById(R.id.appVersoin);
        voiceButton = (TextView)findViewById(R.id.voiceBtn);
        newVersionUpdateLayout = (RelativeLayout)findViewById(R.id.about_us_new_version_update);
        checkUpdateText = (TextView)findViewById(R.id.about_us_check_update);
        newVersionLayout = (RelativeLayout)findViewById(R.id.about_us_new_version);
        officialSiteLayout = (RelativeLayout)findViewById(R.id.about_us_guan_wang);
        mobileLayout = (RelativeLayout)findViewById(R.id.about_us_mobile);
        privacyPolicyText = (TextView)findViewById(R.id.tv_privacy_policy);
        userPolicyText = (TextView)findViewById(R.id.tv_user_policy);
        // One listener instance serves all seven clickable views, and its onClick branches on
        // which view was clicked. A new clickable view therefore needs both a setOnClickListener
        // call here and a branch in ClickListener.
        ClickListener listener = new ClickListener();
        newVersionUpdateLayout.setOnClickListener(listener);
        officialSiteLayout.setOnClickListener(listener);
        mobileLayout.setOnClickListener(listener);
        voiceButton.setOnClickListener(listener);
        privacyPolicyText.setOnClickListener(listener);
        userPolicyText.setOnClickListener(listener);
        titleBar.getBackBtn().setOnClickListener(listener);
        updateStore = new PreferenceStore(this);
        // This placeholder is shown if the package lookup fails. The exception is only printed, so
        // the screen still opens with this text.
        String verName = "---";
        try {
            verName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionText.setText("版本 : "+verName);
        // The null check comes before equals, so a missing key leaves the default layout. Only the
        // exact value "yes" swaps the check-update text for the new-version row.
        if (updateStore.getString("needupdate")!= null && updateStore.getString("needupdate").equals("yes")) {
            checkUpdateText.setVisibility(View.GONE);
            newVersionLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Closes the progress dialog if it is showing when the screen leaves view, then marks the
        // screen as not visible.
        if(progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        
        visible = false;
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        EventStatistics.reportPause(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        EventStatistics.reportResume(this);
      
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default handling does not also run.
        // overridePendingTransition is called after finish so the right-slide pair replaces the
        // default exit animation for that transition.
        if(keyCode == KeyEvent.KEYCODE_BACK){

            finish();
            overridePendingTransition(R.anim.ys_push_right_in,
                    R.anim.ys_push_right_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Each branch compares view references, so it matches exactly one of the views
            // registered in onCreate. A click from any other view does nothing.
            if (v == titleBar.getBackBtn()) {//返回
                finish();
                overridePendingTransition(R.anim.ys_push_right_in,
                        R.anim.ys_push_right_out);
            }else if (v == newVersionUpdateLayout) {//新版本升级
                // The manual flag is set on the shared UpdateManager before checkUpdate runs, so
                // it is already in place for the check started here.
                UpdateManager.getInstance().setManualCheck();
                UpdateManager.getInstance().checkUpdate(AboutUsActivity.this);
            } else if (v == officialSiteLayout) {//官方网站
                // The VIEW intent is started only when ShareUtil reports a browser. Otherwise a
                // short toast is shown and nothing is launched.
                if(ShareUtil.isBrowserAvailable(AboutUsActivity.this)){
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse("http://www.video-app.example/download.html");
                    intent.setData(content_url);
                    AboutUsActivity.this.startActivity(intent);
                    overridePendingTransition(R.anim.ys_push_left_in,
                            R.anim.ys_push_left_out);
                }else{
                    Toast.makeText(AboutUsActivity.this, "没有找到浏览器!", Toast.LENGTH_SHORT).show();
                }
            } else if (v == mobileLayout) {//移动版官网
                // Uses the same browser check and intent as the branch above; only the address
                // opened differs.
                if(ShareUtil.isBrowserAvailable(AboutUsActivity.this)){
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse("http://www.video-app.example/m");
                    intent.setData(content_url);
                    AboutUsActivity.this.startActivity(intent);
                    overridePendingTransition(R.anim.ys_push_left_in,
                            R.anim.ys_push_left_out);
                }else{
                    Toast.makeText(AboutUsActivity.this, "没有找到浏览器!", Toast.LENGTH_SHORT).show();
                }
            }else if (voiceButton == v){
                // Opens AboutVoiceActivity with an explicit intent built on the application
                // context, sliding in from the left.
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(),
                        AboutVoiceActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.ys_push_left_in,
                        R.anim.ys_push_left_out);
            }else if(v == privacyPolicyText){
                // Both policy links go through Navigator with addresses from AppConfig instead of
                // a browser intent, so no browser check is made here.
                Navigator.openWebPage(AboutUsActivity.this, AppConfig.PRIVACY_POLICY_URL);
            }else if(v == userPolicyText){
                Navigator.openWebPage(AboutUsActivity.this, AppConfig.USER_AGREEMENT_URL);
            }
        }
    }
}
