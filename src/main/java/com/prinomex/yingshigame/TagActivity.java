/*
 * Shows a paged list of games for the one tag passed in the intent extra "tag", and mirrors
 * download states onto the list rows. onCreate wires the views, then initDatas builds a page-1
 * request and calls loadDatas, whose callback fills mApps, records the current and total page from
 * the server and hands the list to the adapter. Scrolling to the bottom calls loadNextPage, which
 * asks for the next page and appends it; from page 6 on, the footer waits for a tap instead. The
 * download callbacks store each task by sid in downloadInfos and push the whole map to the
 * adapter.
 */
package com.prinomex.yingshigame;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alneria.download.Download2345;
import com.alneria.download.DownloadListener;
import com.alneria.download.DownloadTaskEntity;
import com.prinomex.yingshigame.adapters.AppListAdapter;
import com.prinomex.yingshigame.entities.AppInfo;
import com.prinomex.yingshigame.entities.RankResponse;
import com.prinomex.yingshigame.entities.TagRequest;
import com.prinomex.yingshigame.listener.IHttpResponse;
import com.prinomex.yingshigame.models.AppModel;
import com.prinomex.yingshigame.utils.MyUtils;
import com.prinomex.yingshigame.utils.ThreadUtils;
import com.prinomex.yingshigame.views.LoadingDataView;
import com.prinomex.yingshigame.views.NetErrorView;
import com.pelvivia.log.Statistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TagActivity extends BaseActivity implements DownloadListener {
	private LoadingDataView mLoadingDataView;
	private NetErrorView mNetErrorView;
	private TextView mTitle;
	private ListView mListView;
	private AppListAdapter mAdapter;
	private ImageView mBack;
	private TextView mRight;
	private String tagName;
	private ArrayList<AppInfo> mApps;
	private LinearLayout mFooter;
	private ProgressBar progressBar;
	private TextView loadMoreText;
	/**
	 * mCurPage and mTotalPage are copied from the response page info and decide whether more pages
	 * exist.
	 */
	private int mCurPage;
	private int mTotalPage;
	/**
	 * Set while a next-page load is in flight so that scroll and tap cannot start a second one;
	 * onFinish clears it.
	 */
	private boolean isLoading = false;
	private TagRequest tagRequest;
	/**
	 * These three hold the latest onScroll values; the idle handler reads them to tell whether the
	 * last row is on screen.
	 */
	private int firstVisibale;
	private int visibleCount;
	private int totalCount;
	
	/**
	 * Keyed by task sid; every callback overwrites the entry, so the map holds the newest state of
	 * each task.
	 */
	private Map<String,DownloadTaskEntity> downloadInfos;
    private NotificationManager mNotificationManager;
    private HashMap<Integer, Notification> mNotifications;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ly_tag_main);
		initViews();
		initDatas();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call below, so the download manager is resumed and paused
		// together with this screen.
		Download2345.getInstanse(this).onResume(this);
	    Download2345.getInstanse(this).getTaskList(); 
	    Statistics.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		Download2345.getInstanse(this).onPause();
	    Statistics.onPause(this);
	}
	
	// 初始化顶栏
	private void initTop() {
		mBack = (ImageView) findViewById(R.id.ch_topback);
		mTitle = (TextView) findViewById(R.id.ch_topTitle);
		mTitle.setText(tagName);
		mRight = (TextView) findViewById(R.id.ch_topRight);
		mRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(TagActivity.this, HistoryActivity.class);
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

	// 初始化所有控件
	private void initViews() {
		mLoadingDataView = (LoadingDataView) findViewById(R.id.loading_data);
		mNetErrorView = (NetErrorView) findViewById(R.id.net_error);
		mNetErrorView.setRetryOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mNetErrorView.hide();
				loadDatas(true);
			}
		});
		tagName = getIntent().getStringExtra("tag");
		// finish only schedules closing, so the setup below still runs with the empty tag.
		if(TextUtils.isEmpty(tagName))
		{
			Toast.makeText(this, "不存在该分类", Toast.LENGTH_SHORT).show();
			finish();
		}
		initTop();
		// The footer is inflated without a parent; it is attached to the list only after the first
		// load, and only when more pages remain.
		mFooter = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.ly_loadmore, null);
		progressBar = (ProgressBar) mFooter.findViewById(R.id.progress);
		loadMoreText = (TextView) mFooter.findViewById(R.id.loadmore_text);
		mFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadNextPage();
			}
		});
		mListView = (ListView) findViewById(R.id.app_list);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// The bottom is reached when first visible plus visible count equals the
					// total, e.g. 14 + 7 = 21; the total includes the footer row.
					if (!isLoading && firstVisibale + visibleCount == totalCount
							&& mTotalPage > mCurPage) {
						// After page 6 the spinner is hidden and a tap prompt is shown; the
						// footer's click listener then calls loadNextPage.
						if (mCurPage >= 6) {
							progressBar.setVisibility(View.GONE);
							loadMoreText.setText("点击加载更多");
							mFooter.setVisibility(View.VISIBLE);
						} else {
							mFooter.setVisibility(View.VISIBLE);
							loadNextPage();
						}
					} else if (mTotalPage <= mCurPage
							&& mListView.getFooterViewsCount() > 0) {
						mListView.removeFooterView(mFooter);
					} else {
						mFooter.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				firstVisibale = firstVisibleItem;
				visibleCount = visibleItemCount;
				totalCount = totalItemCount;
			}
		});
	}

	/**
	 * Must run after initViews, since it uses mListView and tagName set there.
	 */
	private void initDatas() {
		downloadInfos=new HashMap<>();
	    mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	    mNotifications = new HashMap<Integer, Notification>();
		mAdapter = new AppListAdapter(this);
		mAdapter.setType("分类");
		mListView.setAdapter(mAdapter);

		tagRequest = new TagRequest();
		// Paging starts at 1; each later page number is derived from mCurPage.
		tagRequest.setPage(1);
		tagRequest.setType("game");
		tagRequest.setTagName(tagName);
		loadDatas(true);
	}
	
	private void loadNextPage()
	{
		if(!isLoading) {
			progressBar.setVisibility(View.VISIBLE);
			loadMoreText.setText("正在加载");
			// The next page is the server's current page plus one, e.g. after page 3 the request
			// asks for page 4.
			tagRequest.setPage(mCurPage + 1);
			loadDatas(false);
			isLoading = true;
		}
	}

	/**
	 * isFirst is true for the initial load and for retries: the list is cleared, the full-screen
	 * loading and error views are used, and the footer may be attached. With false the page is
	 * appended, and errors only show a toast.
	 */
	private void loadDatas(final boolean isFirst) {
		AppModel.getInstance(this).getTagList(tagRequest,
				new IHttpResponse() {
					@Override
					public void onSuccess(Object o) {
						if(mApps == null) {
							mApps = new ArrayList<AppInfo>();
						}else if(isFirst) {
							mApps.clear();
						}
						RankResponse data = (RankResponse) o;
						if(data != null && data.getList() != null) {
							// Without page info the counters keep their old values, so paging
							// state is unchanged by that response.
							if(data.getPageinfo() != null) {
								mTotalPage = data.getPageinfo().getPagecount();
								mCurPage = data.getPageinfo().getPage();
							}
							mApps.addAll(data.getList());
						}
						
						// Setting the adapter again after addFooterView lets the footer show on
						// platform versions that only accept footers added before setAdapter.
						if(isFirst) {
							if (mTotalPage > mCurPage) {
								mListView.addFooterView(mFooter);
							}
							mListView.setAdapter(mAdapter);
						}
						
						mAdapter.setDatas(mApps);
					}

					@Override
					public void onStart() {
						if (isFirst) {
							mLoadingDataView.show();
						}
					}

					@Override
					public void onFinish() {
						// Runs after a load ends, so the guard, the loading view and the footer
						// are reset for success and failure alike.
						isLoading = false;
						mLoadingDataView.hide();
						mFooter.setVisibility(View.GONE);
					}

					@Override
					public void onError(int errorNo, String strMsg) {
						if(isFirst) {
							mNetErrorView.show();
						}else {
							Toast.makeText(getApplicationContext(), strMsg, Toast.LENGTH_SHORT).show();
						}	
					}
				});
	}

	@Override
	public void onUpdateProgress(DownloadTaskEntity entity) {
		
	}

	/**
	 * The whole map is handed over, and only once both the list and the adapter exist.
	 */
	private void updateDownloadStatus() {
		Log.d("zzy","1");
        if (mApps != null && mAdapter != null) {

            mAdapter.setDownloadInfos(downloadInfos);
        }
	}

	@Override
	public void onWait(DownloadTaskEntity entity) {
		downloadInfos.put(entity.getSid(), entity);

        updateDownloadStatus();	
	}

	@Override
	public void onSuccess(final DownloadTaskEntity entity) {
		if (entity != null) {

            downloadInfos.put(entity.getSid(), entity);
            updateDownloadStatus();

            // The task's extra object carries the AppInfo; its sid doubles as the notification id
            // that is cancelled.
            final AppInfo appInfo = (AppInfo) entity.getExt();
            if (appInfo != null) {
                mNotificationManager.cancel(appInfo.getSid());
                // The app record is stored off the UI thread, before the installer is opened with
                // the downloaded file's path.
                ThreadUtils.newCachedThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        AppModel.getInstance(getApplicationContext()).insertAppInfo(appInfo);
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
        Toast.makeText(getApplicationContext(),error, Toast.LENGTH_SHORT).show();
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
		Log.d("zzy","开始下载");
		downloadInfos.put(entity.getSid(), entity);
        updateDownloadStatus();

	}

	@Override
	public void onCancel(DownloadTaskEntity entity) {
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
	public void onTaskList(List<DownloadTaskEntity> taskInfos) {
		// Null entries are skipped; tasks already in the map are overwritten by the fresh list.
		if (taskInfos != null) {
			for (int i = 0; i < taskInfos.size(); i++)
				if(taskInfos.get(i) != null) {
					downloadInfos.put(taskInfos.get(i).getSid(), taskInfos.get(i));
					}
			updateDownloadStatus();
		}
	}
}
