/*
 * Shows the followed list, fetched by broadcast instead of HTTP: refreshData sends a request
 * action, and FollowResultReceiver waits for a reply that carries either a result string or an
 * error action. The receiver forwards each outcome to the handler. The handler runs on the UI
 * thread and either fills GirlsFollowAdapter through FollowListHelper or shows the error view or a
 * toast. The list reloads on every onResume, and the receiver lives from onCreate to onDestroy.
 * Tapping a row opens the room for that entity's rid.
 */
package com.albenex.dex_second.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.albenex.util.EventStatistics;
import com.albenex.R;
import com.albenex.base.BaseActivity;
import com.albenex.dex_second.adapter.GirlsFollowAdapter;
import com.albenex.dex_second.bean.secondex.GirlFollerEntity;
import com.albenex.dex_second.navigation.Navigator;
import com.albenex.dex_second.util.FollowListHelper;
import com.albenex.dex_second.widget.CommTitle;
import com.albenex.util.NetworkUtils;
import com.albenex.util.ShowRoomHelper;
import com.pelvivia.log.Statistics;

/**
 * 我的秀场关注列表
 */
public class GirlsFolleredActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * These are handler message codes; STATUS_SERVER_ERROR reuses the number 500 as a code.
	 */
	static final int MSG_LOAD_SUCCESS = 2;

	static final int MSG_LOAD_FAILED = 3;

	static final int MSG_NO_NETWORK = 4;

	static final int MSG_BROADCAST_ERROR = -1;

	static final int STATUS_NOT_FOUND = 404;

	static final int STATUS_SERVER_ERROR = 500;

	RelativeLayout loadingLayout;
	RelativeLayout emptyLayout;
	RelativeLayout noDataLayout;
	static ListView listView;
	GirlsFollowAdapter adapter;
	private FollowResultReceiver actionReceiver;
	private CommTitle titleBar;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_BROADCAST_ERROR:
				loadingLayout.setVisibility(View.GONE);
				Toast.makeText(GirlsFolleredActivity.this, "请求数据异常",
						Toast.LENGTH_SHORT).show();
				break;
			// Reached when the reply broadcast carries an empty result.
			case STATUS_SERVER_ERROR:
				loadingLayout.setVisibility(View.GONE);
				NetworkUtils.showErrorView(listView, emptyLayout, handler,
						NetworkUtils.MSG_LOAD_SERVER_ERROR,
						NetworkUtils.isNetworkAvailable(getApplicationContext()),
						true);
				adapter.notifyDataSetChanged();
				break;
			case MSG_LOAD_SUCCESS:
				loadingLayout.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				// msg.obj is the non-empty result string from the reply broadcast;
				// FollowListHelper parses it and fills the adapter.
				FollowListHelper.showFollowerList(
						GirlsFolleredActivity.this, msg.obj.toString(), adapter);
				break;
			// Connectivity is checked again here: if it came back after refreshData posted this
			// message, the request is simply sent again.
			case MSG_NO_NETWORK:
				if (!NetworkUtils.isNetworkAvailable(GirlsFolleredActivity.this)) {
					loadingLayout.setVisibility(View.GONE);
					NetworkUtils
							.showErrorView(listView, emptyLayout, handler,
									NetworkUtils.MSG_NO_NETWORK,
									NetworkUtils.isNetworkAvailable(getApplicationContext()),
									true);
					Toast.makeText(GirlsFolleredActivity.this, "没有可用网络!",
							Toast.LENGTH_SHORT).show();
				} else {
					refreshData();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.overridePendingTransition(R.anim.ys_push_left_in,
				R.anim.ys_push_left_out);
		setContentView(R.layout.ys_activity_girls_foller);
		initViews();
		initListeners();
		actionReceiver = new FollowResultReceiver();
		IntentFilter homeplayerFilter = new IntentFilter();
		// One action carries a successful result and the other an error; FollowResultReceiver
		// handles both.
		homeplayerFilter.addAction("com.albenex.f");
		homeplayerFilter.addAction("com.albenex.e");
		this.registerReceiver(actionReceiver, homeplayerFilter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		EventStatistics.reportResume(this);
		// Refreshing in onResume reloads the list each time the screen comes back to the
		// foreground, e.g. after leaving a room.
		refreshData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(actionReceiver);
	}

	public class FollowResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.albenex.f".equals(intent.getAction())) {
				Bundle bundle = intent.getExtras();
				String result = bundle.getString("result");
				System.out.println("Item result:" + result);
				// An empty or missing result is treated as a server error, not as an empty list.
				if (!TextUtils.isEmpty(result)) {
					handler.obtainMessage(MSG_LOAD_SUCCESS, result)
							.sendToTarget();
				} else {
					handler.sendEmptyMessage(STATUS_SERVER_ERROR);
				}
				return;
			} else if ("com.albenex.e".equals(intent.getAction())) {
				handler.sendEmptyMessage(MSG_BROADCAST_ERROR);
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	final void refreshData() {
		// The overlay is shown first and is hidden only by a handler case, after a reply or a
		// network failure.
		loadingLayout.setVisibility(View.VISIBLE);
		if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			Intent playBroadcastIntent = new Intent();
			// FLAG_INCLUDE_STOPPED_PACKAGES, available from API 12, lets the broadcast reach
			// receivers in packages that are in the stopped state.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
				playBroadcastIntent
						.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			}
			playBroadcastIntent.setAction("com.conea2345.roomplayer.foller");
			this.sendBroadcast(playBroadcastIntent);
		} else {
			handler.sendEmptyMessage(MSG_NO_NETWORK);
		}
	}

	private void initListeners() {
		titleBar.getBackBtn().setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	private void initViews() {
		noDataLayout = (RelativeLayout) findViewById(R.id.have_no_data_layout);
		loadingLayout = (RelativeLayout) findViewById(R.id.wait_load_dlg);
		emptyLayout = (RelativeLayout) findViewById(R.id.empty_view);
		titleBar = (CommTitle) findViewById(R.id.girls_foller_comment_title);
		titleBar.setTitle("已关注主播");
		listView = (ListView) findViewById(R.id.content_list);
		adapter = new GirlsFollowAdapter(this);
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		if (v == titleBar.getBackBtn()) {
			Navigator.finishWithSlideAnimation(this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		GirlFollerEntity entity = (GirlFollerEntity) parent
				.getItemAtPosition(position);
		// Opening a room needs network; without it only a toast appears.
		if (entity != null) {
			if (!NetworkUtils.isNetworkAvailable(this)) {
				Toast.makeText(GirlsFolleredActivity.this, "没有可用网络!",
						Toast.LENGTH_SHORT).show();
			} else {
				Statistics.onEvent(this, "秀场关注列表页点击量");
				ShowRoomHelper.openRoom(this, entity.getRid());
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventStatistics.reportPause(this);
	}

}
