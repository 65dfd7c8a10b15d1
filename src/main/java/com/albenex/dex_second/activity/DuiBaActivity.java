/*
 * Hosts a credit-shop web page in a CreditActivity subclass. On creation it copies the stored
 * user's cookie for the page url and loads that url. When the page asks for login, the callback
 * remembers the requested url, sets a static pending flag and starts login. The next onResume
 * clears the flag, wraps the remembered url in the configured login url, syncs the cookie and
 * reloads. Resume and pause also report statistics events.
 */
package com.albenex.dex_second.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.albenex.util.EventStatistics;
import com.albenex.R;
import com.albenex.config.ApiConfig;
import com.albenex.db.dao.UserInfoDao;
import com.albenex.dex_second.bean.secondex.UserInfo;
import com.albenex.dex_second.navigation.ClipboardUtil;
import com.albenex.util.AccountHelper;
import com.albenex.util.UrlEncoder;
import com.pelvivia.log.Statistics;

public class DuiBaActivity extends CreditActivity {

	/**
	 * Static, so it is shared by every instance. Only onLoginClick sets it, and onResume clears it
	 * before reloading, so each login request leads to at most one reload.
	 */
	public static boolean loginPending = false;
    private UserInfoDao userDb;
    /**  记录一个重定向链接 **/
	private static String redirectUrl;
	private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        userDb = new UserInfoDao(this);
        initWebCallbacks();

		/*** 同步历史cookie到新的cookie **/
        UserInfo user = userDb.queryUserInfo();
        if( user != null ) {
	        // 如果有历史用户的登录信息,则转移cookie到新的cookie中
	        AccountHelper.syncWebCookie(this, url, user.getCookie());
        }
        webView.loadUrl( url );
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	if( loginPending ) {
			loginPending = false;
			UserInfo user = userDb.queryUserInfo();
			// If no user is stored after returning, for example when login was cancelled,
			// reloadWithUser does nothing and the current page stays; the flag is already cleared.
			reloadWithUser(user);
		}
    	Statistics.onEvent(this, getResources().getString(R.string._50bang_own_shop_vp));
		EventStatistics.reportResume(this);
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	EventStatistics.reportPause(this);
    }

    private void initWebCallbacks() {
    	// Builds a callback only when none has been assigned yet, so an existing one is kept.
    	if( callback == null ) {
    		callback = new CreditCallback() {

				@Override
				public void onShare(WebView webView, String title,
						String content, String url, String image) {
				}

				@Override
				public void onPageFinished(WebView view, String url) {
				}

				@Override
				public void onLoginClick(WebView view, String url) {
					Log.e("info", ".....onLoginClick.....");
	        		redirectUrl = url;
	        		loginPending = true;
					AccountHelper.login(DuiBaActivity.this, null);
				}

				@Override
				public void onCopyClick(WebView view, String content) {
					if (!TextUtils.isEmpty(content)) {
						ClipboardUtil.copyText(getApplicationContext(), content);
						Toast.makeText(getApplicationContext(), "已成功复制："+content, Toast.LENGTH_SHORT).show();						
					}
				}
    		};
    	}
    }

    private String extractBetween(String src, String s1, String s2) {
    	int startIndex = src.indexOf(s1);
    	int endIndex = src.indexOf(s2);
    	return src.substring(startIndex+s1.length(), endIndex);
    }
    
	private void reloadWithUser(UserInfo user) {
		if( user != null ) {
			String redirectEncoded = UrlEncoder.encodeUrl(redirectUrl);
			// Because of the "&", duibaLoginUrl must already carry a query string. For example, a
			// page url "a?b=1" becomes duibaLoginUrl + "&dbredirect=" + the encoded "a?b=1", and
			// that wrapped form replaces the stored redirectUrl.
			redirectUrl = ApiConfig.duibaLoginUrl + "&dbredirect=" + redirectEncoded;
			AccountHelper.syncWebCookie(this, redirectUrl, user.getCookie());
			webView.loadUrl( redirectUrl );
			// Clears the inherited needsReload flag once the redirect has been loaded here.
			needsReload = false;
		}
	}

	@Override
	protected void initTitleBar() {
		titleBar = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.ys_shoph5_title, null);
		titleText = (TextView) titleBar.findViewById(R.id.shop_title_txt_title);
		backButton = (ImageView) titleBar.findViewById(R.id.shop_title_back);
		shareText = (TextView) titleBar.findViewById(R.id.shop_title_txt_share);
		// Hides the share entry and makes it unclickable, matching the empty onShare callback.
		shareText.setVisibility(View.INVISIBLE);
		shareText.setClickable(false);
	}

}
