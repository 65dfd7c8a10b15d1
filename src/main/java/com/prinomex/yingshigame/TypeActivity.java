/*
 * Shows one type's tags as swipeable tabs, each a TagFragment for one tag, and forwards download
 * states to the tab on screen. The title and tag array come from the intent extras "name" and
 * "tags"; MyPagerAdapter makes one fragment per tag and uses the same array for the tab titles.
 * The download callbacks store each task by sid in downloadInfos, and updateDownloadStatus finds
 * the current page's fragment and hands it the whole map. Fragments not on screen get the map only
 * at a later callback while they are current.
 */
package com.prinomex.yingshigame;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alneria.download.Download2345;
import com.alneria.download.DownloadListener;
import com.alneria.download.DownloadTaskEntity;
import com.prinomex.yingshigame.entities.AppInfo;
import com.prinomex.yingshigame.fragments.TagFragment;
import com.prinomex.yingshigame.models.AppModel;
import com.prinomex.yingshigame.utils.MyUtils;
import com.prinomex.yingshigame.utils.ThreadUtils;
import com.prinomex.yingshigame.views.LYPagerSlidingTabStrip;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TypeActivity extends BaseFragmentActivity implements
		DownloadListener {
	private MyPagerAdapter adapter;
	private LYPagerSlidingTabStrip tabs;
	private ViewPager pager;
	private String title;
	private String[] tags;
	private TextView mTitle;
	private ImageView mBack;
	private TextView mRight;
	/**
	 * Keyed by task sid; each callback replaces the entry, so it keeps the newest state of every
	 * task seen.
	 */
	private Map<String, DownloadTaskEntity> downloadInfos;
	private NotificationManager mNotificationManager;
	private HashMap<Integer, Notification> mNotifications;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ly_apprecom_main);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Download2345.getInstanse(this).onResume(this);
		Download2345.getInstanse(this).getTaskList();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Download2345.getInstanse(this).onPause();
	}

	// 初始化顶栏
	private void initTop() {
		mBack = (ImageView) findViewById(R.id.ch_topback);
		mTitle = (TextView) findViewById(R.id.ch_topTitle);
		mTitle.setText(title);
		mRight = (TextView) findViewById(R.id.ch_topRight);
		mRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(TypeActivity.this, HistoryActivity.class);
				startActivity(intent);
			}
		});
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void initViews() {

		title = getIntent().getStringExtra("name");
		tags = getIntent().getStringArrayExtra("tags");
		initTop();
		tabs = (LYPagerSlidingTabStrip) findViewById(R.id.tabs);
		pager = (ViewPager) findViewById(R.id.pager);
		// Keeps up to three pages on each side of the current one alive when swiping.
		pager.setOffscreenPageLimit(3);
		adapter = new MyPagerAdapter(tags, getSupportFragmentManager());
		pager.setAdapter(adapter);
		// Converts 4 dp to pixels, e.g. 8 px on a screen with density 2.0.
		final int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());

		pager.setPageMargin(pageMargin);

		tabs.setViewPager(pager);
		downloadInfos = new HashMap<String, DownloadTaskEntity>();

		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotifications = new HashMap<Integer, Notification>();
	}

	private void updateDownloadStatus() {
		// tags and pager are set in initViews. The fragment of the tab currently shown
		// receives the map.
		if (tags != null && pager != null) {
			// This is the tag FragmentPagerAdapter gives each fragment it adds, built from the
			// pager id and the page position.
			Fragment fragment = getSupportFragmentManager().findFragmentByTag(
					"android:switcher:" + pager.getId() + ":"
							+ pager.getCurrentItem());
			if (fragment instanceof TagFragment) {
				((TagFragment) fragment).updateDownload(downloadInfos);
			}
		}
	}

	@Override
	public void onUpdateProgress(DownloadTaskEntity entity) {

	}

	@Override
	public void onWait(DownloadTaskEntity entity) {
		downloadInfos.put(entity.getSid(), entity);
		updateDownloadStatus();
	}

	@Override
	public void onSuccess(final DownloadTaskEntity entity) {
		if (entity != null) {

			updateDownloadStatus();
			downloadInfos.put(entity.getSid(), entity);

			// The task's extra object carries the AppInfo; its sid is also the notification id
			// that is cancelled.
			final AppInfo appInfo = (AppInfo) entity.getExt();
			if (appInfo != null) {
				mNotificationManager.cancel(appInfo.getSid());
				// The app record is stored off the UI thread, and the installer is then opened
				// with the downloaded file's path.
				ThreadUtils.newCachedThreadPool(new Runnable() {
					@Override
					public void run() {
						AppModel.getInstance(getApplicationContext())
								.insertAppInfo(appInfo);
					}
				});
			}
			// 弹出安装窗
			MyUtils.installApk(this, entity.getLocalPath());
		}
	}

	@Override
	public void onError(DownloadTaskEntity entity, String error) {
		Log.d("zzy",error);
		// The message is shown through the application context, then the failed task's state is
		// recorded like any other.
		Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT)
				.show();
		if (entity != null) {
			downloadInfos.put(entity.getSid(), entity);
			updateDownloadStatus();

			AppInfo appInfo = (AppInfo) entity.getExt();
			if (appInfo != null) {
				mNotificationManager.cancel(appInfo.getSid());
			}
		}
	}

	@Override
	public void onStart(DownloadTaskEntity entity) {
		if (entity != null) {

			downloadInfos.put(entity.getSid(), entity);
			updateDownloadStatus();
		}
	}

	@Override
	public void onCancel(DownloadTaskEntity entity) {
		updateDownloadStatus();
		if (entity != null) {

			downloadInfos.put(entity.getSid(), entity);

			AppInfo appInfo = (AppInfo) entity.getExt();
			if (appInfo != null) {
				mNotificationManager.cancel(appInfo.getSid());
			}
		}
	}

	@Override
	public void onTaskList(List<DownloadTaskEntity> taskInfos) {
		// Null entries are skipped; known tasks are overwritten with the fresh state before the
		// current tab is refreshed once.
		if (taskInfos != null) {
			for (int i = 0; i < taskInfos.size(); i++) {
				if (taskInfos.get(i) != null) {
					downloadInfos.put(taskInfos.get(i).getSid(),
							taskInfos.get(i));
				}
			}
			updateDownloadStatus();
		}
	}

	/**
	 * The same array supplies the tab titles, the page count and each page's tag, so position n
	 * always refers to tags[n].
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {

		private String[] TITLES;

		public MyPagerAdapter(String[] tags, FragmentManager fm) {
			super(fm);
			TITLES = tags;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only when no fragment for the position is already
			// held by the manager, so each tag's fragment is created once and then reused.
			return TagFragment.newInstance(TITLES[position]);
		}
	}
}
