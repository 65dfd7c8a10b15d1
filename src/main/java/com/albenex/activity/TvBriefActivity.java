/*
 * Shows a drama's episode synopsis in a web view. onCreate reads the isOver, title and videoId
 * extras, finds the views, starts the dramaInfo request, builds the signed page URL, wires
 * listeners and registers a broadcast receiver. The request callback parses the episode list and
 * posts code 9 to uiHandler, which adjusts the "new" flags, builds the episode panel and then
 * posts 11 to load the page. Web view callbacks post 6, 12 and 5 to switch between page, loading
 * overlay and error view, and code 10 can end the activity with a phase id as result.
 */
package com.albenex.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.albenex.R;
import com.albenex.base.BaseActivity;
import com.albenex.bean.DataBody;
import com.albenex.config.AppConfig;
import com.albenex.dex_second.bean.secondex.JqBean;
import com.albenex.dex_second.bean.secondex.JqPhaseBean;
import com.albenex.dex_second.bean.secondex.PlayVideoWebJsInterface;
import com.albenex.dex_second.detailsview.JqTabView;
import com.albenex.dex_second.navigation.Navigator;
import com.albenex.dex_second.widget.CommTitle;
import com.albenex.fragment.TvPhaseBriefBean;
import com.albenex.net.ApiRequests;
import com.albenex.net.OkHttpManager;
import com.albenex.net.RequestBuilder;
import com.albenex.net.callback.SimpleCallback;
import com.albenex.util.ConfigLoader;
import com.albenex.util.DialogUtils;
import com.albenex.util.EventStatistics;
import com.albenex.util.JsonUtils;
import com.albenex.util.NetworkUtils2;
import com.albenex.widget.CommErrorView;
import com.albenex.widget.webview.CiWebView;
import com.albenex.widget.webview.bridge.WebViewListener;
import com.google.gson.Gson;
import com.pelvivia.log.Statistics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

@SuppressLint("SetJavaScriptEnabled")
@TargetApi(11)
public class TvBriefActivity extends BaseActivity {
	private CommTitle titleBar;
	private CiWebView webView;
	private CommErrorView errorView;
	private RelativeLayout loadingLayout, episodeLayout;
	private List<TvPhaseBriefBean> briefList = new ArrayList<TvPhaseBriefBean>();
	private Map<Integer, Integer> phaseIndexMap = new LinkedHashMap<Integer, Integer>();
	/**
	 * Read from the extras; the value 1 makes message 9 clear every episode's "new" flag.
	 */
	private int isOver;
	private String title;
	/**
	 * Starts empty and is used both as the episode_now request parameter and inside the URL
	 * signature.
	 */
	private String episodeNow = "";
	private int videoId;
	/**
	 * Built by prepareUrl and loaded only by message 11, after the episode panel exists.
	 */
	private String url = "";
	/**
	 * Replaced by parseEpisodes, which never leaves it null.
	 */
	private List<JqPhaseBean> episodes = new ArrayList<JqPhaseBean>();
	WebViewLocationReceiver receiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.ys_push_left_in, R.anim.ys_push_left_out);
		setContentView(R.layout.ys_vd_juqing_layout);
		phaseIndexMap.clear();
		initAll();
		// Registered here and unregistered in onDestroy. The two must stay paired, since
		// unregistering a receiver that was never registered throws.
		receiver = new WebViewLocationReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.albenex.webviewlocation");
		registerReceiver(receiver, filter);
		// The statistics call is guarded so a failure there cannot abort onCreate.
		try {
			Statistics.onEvent(this, getResources().getString(R.string.event_juqing_visit_quantity));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Order matters: extras come first, since findViews shows the title and prepareUrl uses
	 * videoId. Views come before prepareUrl, since its request toggles loadingLayout and
	 * errorView.
	 */
	private void initAll() {
		readIntentExtras();
		findViews();
		prepareUrl();
		bindListeners();
	}

	private void readIntentExtras() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			isOver = bundle.getInt("isOver");
			title = bundle.getString("title");
			videoId = bundle.getInt("videoId");
		}
		Log.i("info", "isover.." + isOver + "...title.." + title + "..videoId.." + videoId);
	}

	private void findViews() {
		loadingLayout = (RelativeLayout) findViewById(com.dalvario.R.id.wait_load_dlg);
		errorView = (CommErrorView) findViewById(R.id.jq_errorview);
		webView = (CiWebView) findViewById(R.id.vd_jq_webview);
		episodeLayout = (RelativeLayout) findViewById(R.id.vd_jq_tabparent);
		episodeLayout.setVisibility(View.GONE);
		titleBar = (CommTitle) findViewById(R.id.vd_jq_commtitle);

		// Appending "" turns a missing title into the text "null" instead of passing null.
		titleBar.setTitle(title + "");
		titleBar.getChooseTv().setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ys_ic_arrow_down),
				null);
		titleBar.setTitleChoose("");
		// The episode chooser stays disabled until message 6 arrives with the page title.
		titleBar.setChooseEnable(false);

		// The page's scripts get uiHandler and code 10, which matches the case that shows the
		// download dialog.
		webView.addJavascriptInterface(new PlayVideoWebJsInterface(uiHandler, 10), "_2345Player");
		webView.setCallBack(webViewCallback);

	}

	/**
	 * Sends the dramaInfo request, then signs the page URL with the md5 of videoId, version name
	 * and episodeNow concatenated, passed through ConfigLoader.encrypt. For videoId 15 and an
	 * empty episodeNow, the md5 input is "15" followed by the version name.
	 */
	private void prepareUrl() {
		requestDramaInfo();
		String secretKey = ConfigLoader.md5(String.valueOf(videoId) + MyApplicationLike.versionName + "" + episodeNow);
		secretKey = ConfigLoader.encrypt(secretKey);
		url = AppConfig.DRAMA_URL + ""
				+ videoId +
				"&vcode=" + MyApplicationLike.versionName +
				"&api_ver=v3.1" +
				"&episode_now=" + episodeNow +
				"&sign=" + secretKey;
	}

	@Override
	public void onResume() {
		super.onResume();
		EventStatistics.reportResume(this);
		// resumeTimers restarts the JavaScript timers of all WebViews in the process.
		webView.resumeTimers();
	}

	@Override
	public void onPause() {
		super.onPause();
		EventStatistics.reportPause(this);
	}

	private void bindListeners() {
		// The loading overlay consumes every touch, so the views beneath cannot be used while it
		// shows.
		loadingLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		titleBar.getBackBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Navigator.finishWithSlideAnimation(TvBriefActivity.this);
			}
		});
		titleBar.getChooseTv().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Message 9 leaves the panel INVISIBLE, but only message 6 enables the chooser,
				// and it sets the panel GONE, so the first tap opens it.
				if (episodeLayout.getVisibility() == View.GONE) {
					setEpisodePanelVisible(true);
				} else {
					setEpisodePanelVisible(false);
				}
			}
		});
		errorView.setOnRetryListener(new CommErrorView.OnRetryListener() {
			@Override
			public void onRetry() {
				// Retry goes through code 4, which calls requestDramaInfo again.
				uiHandler.sendEmptyMessage(4);
			}
		});

	}

	/**
	 * Keeps the chooser arrow in step with the panel: up when shown, down when hidden.
	 */
	public void setEpisodePanelVisible(boolean isShow) {
		if (isShow) {
			episodeLayout.setVisibility(View.VISIBLE);
			titleBar.getChooseTv().setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ys_ic_arrow_up), null);
		} else {
			episodeLayout.setVisibility(View.GONE);
			titleBar.getChooseTv().setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ys_ic_arrow_down), null);
		}
	}


	/**
	 * Offline, no request is sent; the overlay is hidden and the error view switches to its
	 * network type.
	 */
	private void requestDramaInfo() {
		if (NetworkUtils2.isNetworkAvailable(getApplicationContext())) {
			loadingLayout.setVisibility(View.VISIBLE);
			errorView.setVisibility(View.GONE);
			Map<String, String> map = new LinkedHashMap<String, String>();
			map.put("", videoId + "");
			map.put("act", "dramaInfo");
			map.put("episode_now", episodeNow);
			RequestBuilder builder = ApiRequests.buildRequest();
			builder.setTag("");
			builder.setVersion(MyApplicationLike.versionName);
			builder.setUrl(AppConfig.DRAMA_URL);
			builder.setParams(map);
			OkHttpManager.getAsync(builder, requestCallback);
		} else {
			loadingLayout.setVisibility(View.GONE);
			errorView.setErrorType(CommErrorView.TYPE_NETWORK);
		}
	}

	/**
	 * Main-looper handler that applies the UI changes requested by callbacks, keyed by numeric
	 * codes: 10 dialog, 11 load page, 4 retry, 9 build panel, 5 error, 12 loading, 6 page shown, 7
	 * page shown if briefs exist.
	 */
	Handler uiHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Shows the download dialog. Decline and offline both end the activity with this phase
			// id, the alternate decline opens settings, and the accept paths do nothing here.
			case 10:
				final String phaseId = (String) msg.obj;
				DialogUtils.showDownloadDialog(TvBriefActivity.this, new DialogUtils.DownloadCallback2() {
					@Override
					public void onAlternateAccept() {
					}

					@Override
					public void onDecline() {
						finishWithPhase(phaseId);
					}

					@Override
					public void onAccept() {
					}

					@Override
					public void onAlternateDecline() {
						Navigator.openSettings(TvBriefActivity.this);
					}

					@Override
					public void onOffline() {
						finishWithPhase(phaseId);
					}
				}, 3);
				break;

			case 11:
				webView.loadUrl(url);
				break;
			case 4:
				requestDramaInfo();
				break;
			case 9:
				if (isOver == 1) {
					for (int i = 0; i < episodes.size(); i++) {
						episodes.get(i).setIs_new(0);
					}
				} else {
					// only the latest episodes keep the "new" flag
					for (int i = episodes.size() - 1; i >= 0; i--) {
						// For ten episodes numbered 1 to 10, size minus 4 is 6, so episodes 1 to 6
						// lose the flag and 7 to 10 keep it.
						if (episodes.get(i).getEpisode() <= episodes.size() - 4)
							episodes.get(i).setIs_new(0);
					}
				}

				JqTabView jqTab = new JqTabView(TvBriefActivity.this, episodes, isOver);
				RelativeLayout.LayoutParams commParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				episodeLayout.addView(jqTab.getRootView(), commParam);
				// Added but hidden; the touch listener consumes touches on the panel so they do
				// not reach the web view beneath.
				episodeLayout.setVisibility(View.INVISIBLE);
				episodeLayout.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});

				// Tapping the tab view's root closes the panel.
				jqTab.getRootView().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setEpisodePanelVisible(false);
					}
				});
				// The page is loaded only after the panel is built, so loading follows a
				// successful episode parse.
				uiHandler.sendEmptyMessage(11);
				break;
			case 5:
				// Failure path shared by a failed request, an unparsable answer and onClose.
				loadingLayout.setVisibility(View.GONE);
				errorView.setErrorType(CommErrorView.TYPE_RETRY);
				Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
				break;
			case 12:
				loadingLayout.setVisibility(View.VISIBLE);
				errorView.setVisibility(View.GONE);
				break;
			// Sent when the page reports its title: reveal the page, enable the chooser, and hide
			// the panel and the overlay.
			case 6:
				titleBar.setChooseEnable(true);
				if (errorView != null)
					errorView.setVisibility(View.GONE);
				if (webView != null)
					webView.setVisibility(View.VISIBLE);
				setEpisodePanelVisible(false);
				if (loadingLayout != null)
					loadingLayout.setVisibility(View.GONE);
				break;

			// Shows the page only when briefList has entries.
			case 7:
				if (briefList != null && briefList.size() > 0) {
					errorView.setVisibility(View.GONE);
					webView.setVisibility(View.VISIBLE);
					loadingLayout.setVisibility(View.GONE);
				}
				break;
			}
		}
	};

	/**
	 * Callback for the dramaInfo request; a failure and an unparsable body both end in code 5.
	 */
	private SimpleCallback requestCallback = new SimpleCallback() {
		public void onStart() {

		}

		@Override
		public void onSuccess(Call call, int phase, Object response) {
			String data = (String) response;
			Gson gson = new Gson();
			DataBody body = (DataBody) JsonUtils.fromJson(data, DataBody.class);
			if (body != null) {
				// The info part is serialised back to JSON so parseEpisodes can read it as a
				// JqBean.
				String json = gson.toJson(body.getInfo());
				parseEpisodes(json);
			} else {
				uiHandler.obtainMessage(5).sendToTarget();
			}
		}

		@Override
		public void onFailed(Call call, Exception e) {
			uiHandler.obtainMessage(5).sendToTarget();
		}

		@Override
		public void onFinish() {

		}
	};

	/**
	 * A null list becomes empty, so the code 9 loops run over an empty list; a null bean goes to
	 * code 5.
	 */
	public void parseEpisodes(String object) {
		Gson gson = new Gson();
		JqBean entity = gson.fromJson(object, JqBean.class);
		if (entity != null) {
			episodes = entity.getList();
			if (episodes == null) {
				episodes = new ArrayList<JqPhaseBean>();
			}
			uiHandler.sendEmptyMessage(9);
		} else {
			uiHandler.sendEmptyMessage(5);
		}
	}

	/**
	 * Before finishing, returns RESULT_OK to the starting activity, with the phase id under
	 * "phaseId".
	 */
	public void finishWithPhase(String phaseId) {
		Intent data = new Intent();
		data.putExtra("phaseId", phaseId);
		setResult(RESULT_OK, data);
		finishAc();
	}

	WebViewListener webViewCallback = new WebViewListener() {
		@Override
		public void onTitle(String url) {
			super.onTitle(url);
			uiHandler.sendEmptyMessage(6);
		}

		@Override
		public void onBack() {
			super.onBack();
			uiHandler.sendEmptyMessage(12);
		}

		@Override
		public void onClose() {
			super.onClose();
			uiHandler.sendEmptyMessage(5);
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the shared index that the receiver passes into the page's showEpisode.
		AppConfig.DEFAULT_INDEX = -1;
		unregisterReceiver(receiver);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes an open panel; only when the panel is not visible does it leave
			// the screen with the slide animation and consume the key.
			if (episodeLayout.getVisibility() == View.VISIBLE) {
				setEpisodePanelVisible(false);
				return false;
			} else {
				Navigator.finishWithSlideAnimation(TvBriefActivity.this);
			}
			return true;
		}
		return false;
	}

	/**
	 * On the location broadcast, hides the panel and calls the page's showEpisode with
	 * AppConfig.DEFAULT_INDEX, doing the view work through uiHandler on the main looper.
	 */
	class WebViewLocationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null && action.equals("com.albenex.webviewlocation")) {
				uiHandler.post(new Runnable() {

					@Override
					public void run() {
						setEpisodePanelVisible(false);
						webView.loadUrl("javascript:showEpisode('" + AppConfig.DEFAULT_INDEX + "')");
					}
				});
			}
		}
	}
}
