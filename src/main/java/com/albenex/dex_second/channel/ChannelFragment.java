/*
 * Builds the channel page. It first shows a cached copy of the channel layout read from shared
 * preferences on a background thread, then fetches fresh data from the network. The JSON is parsed
 * with Gson into ClassifyEntity, and buildChannelCells flattens it into typed rows: category
 * headers, three-column grid rows, one-column rows and ad cells. ChannelHandler receives these on
 * the main thread and creates or updates the adapter. A successful response is written back to the
 * cache. Pull refresh and retry run the same request, and the isRefreshing flag keeps the
 * full-screen loading and error views out of a refresh.
 */
package com.albenex.dex_second.channel;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.albenex.R;
import com.albenex.activity.MyApplicationLike;
import com.albenex.activity.SearchFragmentActivity;
import com.albenex.bean.AdListEntity;
import com.albenex.bean.ItemEntity;
import com.albenex.config.AppConfig;
import com.albenex.dex_second.adapter.ChannelAdapter;
import com.albenex.dex_second.bean.details.ClassifyEntity;
import com.albenex.dex_second.bean.template.ClassifyTemplateBean;
import com.albenex.dex_second.widget.CommTitle;
import com.albenex.net.OkHttpManager;
import com.albenex.net.RequestBuilder;
import com.albenex.net.ApiRequests;
import com.albenex.net.callback.SimpleCallback;
import com.albenex.util.AppUtils;
import com.albenex.util.Logger;
import com.albenex.util.NetworkUtils2;
import com.albenex.util.SharedPrefsUtil;
import com.albenex.util.StringUtils;
import com.albenex.util.ThreadUtil;
import com.albenex.widget.CommErrorView;
import com.albenex.wxapi.XListView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 频道界面
 * */
public class ChannelFragment extends Fragment implements XListView.RefreshListener{
	public static final String TITLE_KEY = "title";
	public static final String CHANNEL_DATA_KEY = "channleData";

	private CommTitle titleBar;
	private XListView channelList;
    private ChannelAdapter channelAdapter;
	private Gson gson = null;
	private CommErrorView errorView;
	private RelativeLayout loadingLayout;

	/**
	 * MSG_LOAD_FAILED, sent when the cache fails to parse, only hides the loading layout.
	 * MSG_LOAD_ERROR, sent when a network response is unusable, also shows error type 1.
	 */
	private static final int MSG_LOAD_FAILED = 0;
	private static final int MSG_DATA_LOADED = 1;
	private static final int MSG_LOAD_ERROR = 2;

	@SuppressLint("HandlerLeak")
	private class ChannelHandler extends Handler {
		private WeakReference<ChannelFragment> fragmentRef;

		ChannelHandler(ChannelFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override public void handleMessage(Message msg) {
			super.handleMessage(msg);

			ChannelFragment activity = fragmentRef.get();
			switch (msg.what) {
			case MSG_LOAD_FAILED: {
				activity.loadingLayout.setVisibility(View.GONE);
				break;
			}
			case MSG_LOAD_ERROR: {
				activity.showErrorState(false);
				break;
			}
			case MSG_DATA_LOADED: {
				activity.loadingLayout.setVisibility(View.GONE);
				activity.errorView.setVisibility(View.GONE);
				@SuppressWarnings("unchecked")
				List<ClassifyTemplateBean> data = (List<ClassifyTemplateBean>) msg.obj;
				// buildChannelCells returns null when the response has no category list. In that
				// case only the loading and error views are hidden and the current rows stay.
				if (data != null) {
					if (activity.channelAdapter == null) {
						activity.channelAdapter = new ChannelAdapter(activity.getActivity(), data);
						activity.channelList.setAdapter(activity.channelAdapter);
					} else {
						activity.channelAdapter.updateData(data);
					}
				}
				break;
			}
			}
		}
	}

	private Handler handler = null;

	public static ChannelFragment newInstance() {
		ChannelFragment fragment = new ChannelFragment();

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		handler = new ChannelHandler(this);
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ys_fragment_channel, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		gson = new Gson();
		titleBar = (CommTitle) getView().findViewById(R.id.channel_title_bar);
		channelList = (XListView) getView().findViewById(R.id.channels_list);
		channelList.setPullRefreshEnable(true);
		channelList.setXListViewListener(this);
		channelList.setCopyRightShow(true);
		channelList.setFooterShow(false);
		// channelAdapter is a fragment field and can outlive the view, so a recreated view
		// reattaches it instead of waiting for data.
		if (channelAdapter != null) {
			channelList.setAdapter(channelAdapter);
		}

		errorView = (CommErrorView) getView().findViewById(R.id.channel_error_page);
		errorView.setOnRetryListener(retryListener);

		titleBar.setTitle(getResources().getString(R.string.channel_title));
		titleBar.setRightImg(R.drawable.ys_ic_search);
		titleBar.getBackBtn().setVisibility(View.GONE);
		titleBar.getRightBtn().setVisibility(View.VISIBLE);
		titleBar.getRightBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SearchFragmentActivity.class);
				startActivity(intent);
			}
		});
		loadingLayout = (RelativeLayout) getView().findViewById(com.dalvario.R.id.wait_load_dlg);
		loadingLayout.setVisibility(View.VISIBLE);
        // The cache is parsed off the main thread. If nothing is cached, no message is sent and
        // the loading layout stays until the network result arrives.
        ThreadUtil.execute(new Runnable() {
            @Override public void run() {
                String content = SharedPrefsUtil.getString(MyApplicationLike.mContext, SharedPrefsUtil.MAIN_CHANNEL_CACHE_DATA);
                if (!TextUtils.isEmpty(content)) {
                    try {
                        ClassifyEntity classifyEntity = gson.fromJson(content, ClassifyEntity.class);
                        if (classifyEntity != null && classifyEntity.info != null) {
                            List<ClassifyTemplateBean> channelDataList = buildChannelCells(classifyEntity.info.list);

                            Message msg = new Message();
                            msg.what = MSG_DATA_LOADED;
                            msg.obj = channelDataList;
                            handler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Message msg = new Message();
                        msg.what = MSG_LOAD_FAILED;
                        handler.sendMessage(msg);
                    }
                }
            }
        });

        // Offline with a cache, the cached rows from the runnable above are shown. Offline without
        // a cache, the no-network error appears.
        if (NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)) {
			loadChannelData(false);
		} else {
			if (StringUtils.isNullOrEmpty(SharedPrefsUtil.getString(MyApplicationLike.mContext, SharedPrefsUtil.MAIN_CHANNEL_CACHE_DATA))) {
				showErrorState(true);
			}
		}
	}

	private void showErrorState(boolean isNoNetwork) {
		if (isNoNetwork) {
			errorView.setErrorType(5);
		} else {
			errorView.setErrorType(1);
		}
		loadingLayout.setVisibility(View.GONE);
	}

	/**
	 * Each category produces one header cell (viewType 0) and then its content rows. An ad cell is
	 * appended only when the category has at least one item. A null input list returns null.
	 */
	List<ClassifyTemplateBean> buildChannelCells(List<ClassifyEntity.InfoItem> channleList) {
		List<ClassifyTemplateBean> result = null;
		if (channleList != null) {
			result = new ArrayList<>();

			for (int i = 0; i < channleList.size(); i++) {
            /*
             * 一个类别；
             * 类别包括：小标题+N个内容栏(九宫格、纵向多主题，每行往往有若干个内容部分组成)
             * */
				ClassifyEntity.InfoItem category = channleList.get(i);
				{// 类别小标题
					ClassifyTemplateBean cellData = new ClassifyTemplateBean();
					cellData.viewType = 0;
					ClassifyTemplateBean.CategoryCell categoryCell = new ClassifyTemplateBean.CategoryCell();
					categoryCell.name = category.name;
					if (category.more != null) {
						categoryCell.more = category.more.name;
						categoryCell.post = category.more.post;
					}
					categoryCell.channel = category.channel;
					cellData.categoryCell = categoryCell;

					result.add(cellData);
				}

				// 九宫格；纵向主题
				if (category.list != null && category.list.size() > 0) {
					if (category.type().equals("1")) {// 九宫格（每行三个）
						// count cycles 0, 1, 2, and a new row starts whenever it is 0. Seven items
						// give rows of 3, 3 and 1. contentListCache refers to the row already
						// added to result, so later items fill that row in place.
						int count = 0;
						List<ClassifyTemplateBean.RowFor3ColumnCell> contentListCache = null;
						for (ClassifyEntity.Item item : category.list) {
							if (count == 0) {
								ClassifyTemplateBean cellData = new ClassifyTemplateBean();
								cellData.viewType = 1;
								ClassifyTemplateBean.RowFor3ColumnCellList cell3ColList = new ClassifyTemplateBean.RowFor3ColumnCellList();
								contentListCache = new ArrayList<>();
								cell3ColList.columnCells = contentListCache;
								cellData.rowFor3ColumnCellList = cell3ColList;
								result.add(cellData);
							}
							ClassifyTemplateBean.RowFor3ColumnCell contentCell = new ClassifyTemplateBean.RowFor3ColumnCell();
							contentCell.name = item.name;
							contentCell.num = item.num;
							contentCell.pic = item.icon;
							contentCell.is_h5 = item.is_h5;
							contentCell.link = item.link;
							contentCell.cChannel = category.channel;
							contentCell.cName = category.name;
							contentCell.post = item.post;
							// The colour is chosen by category index, so every item in a category
							// shares it.
							contentCell.bgColor = pickItemBgColor(i);
							contentCell.channel = category.channel;
							contentListCache.add(contentCell);

							count++;
							if (count > 2) {
								count = 0;
							}
						}
					} else if (category.type().equals("2")) {// 纵向多主题（每行一个）
						int count = 0;//横栏中内容个数计算
						for (ClassifyEntity.Item item: category.list) {
							ClassifyTemplateBean cellData = new ClassifyTemplateBean();
							// One row per item, with viewType 6 and one column.
							cellData.viewType = 6;
							ClassifyTemplateBean.RowFor1ColumnCell contentCell = new ClassifyTemplateBean.RowFor1ColumnCell();
							contentCell.title = item.name;
							contentCell.des = item.description;

							// An empty or missing num shows nothing; otherwise it is formatted as
							// 共N部.
							if (item.num == null || item.num.isEmpty()) {
								contentCell.num = "";
							} else {
								contentCell.num = "共" + item.num + "部";
							}

							contentCell.link = item.link;
							contentCell.post = item.post;
							contentCell.pic = item.icon;
							contentCell.fromType = ClassifyTemplateBean.RowFor1ColumnCell.FROM_TYPE_CHANNLE;// channel
							cellData.rowFor1ColumnCell = contentCell;
							result.add(cellData);
							count++;
							// The break comes after the fifth row is added, so a type "2" category
							// shows at most five rows.
							if (count > 4) {
								break;
							}
						}
					}

                    appendAdCell(result, category.floor);
				}
			}
		}

		return result;
	}

    /**
     * An ad is added only when this floor is listed in the Channel_Home floors and the ad info has
     * an entry for it. Ad type "11" maps to viewType 2, "1" to 3, "2" to 4 and "3" to 5. Any other
     * type is logged and adds nothing.
     */
    private void appendAdCell(List<ClassifyTemplateBean> result, String mAdFloor) {
        AdListEntity.FloorEntity mFloors = AdListEntity.getInstance().getFloor();
        if (null != mFloors) {
            List<String> mChannelHomeFloor = mFloors.getChannel_Home();
            if (null != mChannelHomeFloor && mChannelHomeFloor.contains(mAdFloor)) {
                AdListEntity.InfoEntity mInfo = AdListEntity.getInstance().getInfo();
                if (null != mInfo) {
                    Logger.logError("info", "floor: " + mAdFloor);
                    ItemEntity mItemEntity = mInfo.getChannelHomeAdType(mAdFloor);
                    if (null != mItemEntity) {
                        String mAdType = mItemEntity.getAdtype();
                        String mAdFloorTitle = mItemEntity.getTitle();

                        ClassifyTemplateBean.AdCell adCell = new ClassifyTemplateBean.AdCell();
                        adCell.mAdPosId = "";
                        adCell.mAdFloor = mAdFloor;
                        adCell.mAdTitle = "频道页—首页";
                        adCell.mAdFloorTiltle = mAdFloorTitle;
                        adCell.mAdPage = "channel_home";
                        if ("11".equals(mAdType)) {
                            ClassifyTemplateBean adCellData = new ClassifyTemplateBean();
                            adCellData.viewType = 2;
                            adCellData.adCell = adCell;
                            result.add(adCellData);
                        } else if ("1".equals(mAdType)) {
                            ClassifyTemplateBean adCellData = new ClassifyTemplateBean();
                            adCellData.viewType = 3;
                            adCellData.adCell = adCell;
                            result.add(adCellData);

                        } else if ("2".equals(mAdType)) {
                            ClassifyTemplateBean adCellData = new ClassifyTemplateBean();
                            adCellData.viewType = 4;
                            adCellData.adCell = adCell;
                            result.add(adCellData);

                        }
                        else if ("3".equals(mAdType)) {
                            ClassifyTemplateBean adCellData = new ClassifyTemplateBean();
                            adCellData.viewType = 5;
                            adCellData.adCell = adCell;
                            result.add(adCellData);
                        }
                        else {
                            Logger.logError("info",  "频道首页 " + mAdFloor + " 楼不存在此类型广告");
                        }
                    }else {
                        Logger.logError("info",  "频道首页不存在广告实体");
                    }
                }
            }
        }
    }

    /**
     * There are five colours, used in turn. Position 7 gives 7 % 5 = 2, which is
     * classify_item_bg3.
     */
    private int pickItemBgColor(int pos) {
        int[] colors = { R.color.classify_item_bg1, R.color.classify_item_bg2,
                R.color.classify_item_bg3, R.color.classify_item_bg4, R.color.classify_item_bg5 };
        return colors[pos % (colors.length)];
    }

	/**
	 * 加载频道数据
	 * */
	private void loadChannelData(final boolean isRefreshing) {
		// The API version string, the app version name and the channel URL are set on each
		// request.
		RequestBuilder builder = ApiRequests.buildRequest();
		builder.setApiVersion("v5.2");
		builder.setVersionName(AppUtils.getVersionName(MyApplicationLike.mContext));
		builder.setUrl(AppConfig.CHANNEL_URL);
		OkHttpManager.getAsync(builder, new SimpleCallback() {

			@Override public void onStart() {
				// Only the first load and retries show the full loading layout. A pull refresh
				// relies on the list's own indicator.
				if (!isRefreshing) loadingLayout.setVisibility(View.VISIBLE);
			}

			@Override public void onSuccess(Call call, int statusCode, Object result) {
				final String content = (String) result;
				// Parsing and building the cells run on a worker thread, and the result reaches
				// the UI only through the handler.
				ThreadUtil.execute(new Runnable() {
					@Override public void run() {
						// A null body sends no message.
						if (content != null) {
							try {
								ClassifyEntity classifyEntity = gson.fromJson(content, ClassifyEntity.class);
								// The raw body is cached only when status is 200 and info is
								// present. A malformed or failed response never replaces the last
								// good cache.
								if (classifyEntity != null && classifyEntity.status == 200) {
									if (classifyEntity.info != null) {
										List<ClassifyTemplateBean> channelDataList = buildChannelCells(classifyEntity.info.list);

										Message msg = new Message();
										msg.what = MSG_DATA_LOADED;
										msg.obj = channelDataList;
										handler.sendMessage(msg);

										SharedPrefsUtil.putString(MyApplicationLike.mContext,
												SharedPrefsUtil.MAIN_CHANNEL_CACHE_DATA, content);
										return;
									}
								}
								// During a refresh, a bad response leaves the current rows on
								// screen and shows no error view.
								if (!isRefreshing) handler.sendEmptyMessage(MSG_LOAD_ERROR);
							} catch (Exception e) {
								e.printStackTrace();
								if (!isRefreshing) handler.sendEmptyMessage(MSG_LOAD_ERROR);
							}
						}
					}
				});
			}

			@Override public void onFailed(Call call, Exception e) {
				// The refresh indicator is stopped on failure whether or not this was a refresh.
				// The error view appears only for non-refresh loads.
				channelList.stopRefresh();
				if (!isRefreshing) showErrorState(false);
			}

			@Override public void onFinish() {
				// For a refresh, the indicator also stops after a successful response. For other
				// loads, the handler messages update the views instead.
				if (isRefreshing) {
					channelList.stopRefresh();
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		// 刷新列表，重新获取数据
		if (!NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)) {
			// Offline, a refresh shows a toast and ends the indicator right away, without touching
			// the cache or the list.
			Toast.makeText(MyApplicationLike.mContext, R.string.no_net_warning, Toast.LENGTH_SHORT)
					.show();
			channelList.stopRefresh();
			return;
		}

		loadChannelData(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// This pairs with onPageEnd in onPause, so the page is timed only while visible.
		MobclickAgent.onPageStart("channel_page");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("channel_page");
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Clears messages queued at this point, so those results do not reach views of a destroyed
		// fragment.
		handler.removeCallbacksAndMessages(null);
		Logger.logWarn("channel", "--------------------- ondestroy -----------------");
	}

	private CommErrorView.OnRetryListener retryListener = new CommErrorView.OnRetryListener() {
		@Override public void onRetry() {
			// Retry repeats the non-refresh network load but does not read the cache again.
			// Offline, it shows the no-network error again.
			if (NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)) {
				loadChannelData(false);
			} else {
				showErrorState(true);
			}
		}
	};
}
