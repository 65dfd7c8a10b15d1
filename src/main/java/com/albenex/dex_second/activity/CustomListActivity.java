/*
 * Shows a paged list of topics with pull-to-refresh and load-more. loadList requests currentPage,
 * and toTemplateItems turns the response into list rows, updates totalPages and passes the rows
 * through insertAdCells. The rows then replace or extend items, which go to the adapter. A single
 * loadType (1 first load, 2 load more, 3 refresh) decides which loading indicator to clear and how
 * the page counter moves. Ad rows come from the shared AdListEntity singleton and are spaced by
 * its step value.
 */
package com.albenex.dex_second.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.albenex.R;
import com.albenex.activity.MyApplicationLike;
import com.albenex.base.BaseActivity;
import com.albenex.bean.AdListEntity;
import com.albenex.bean.ItemEntity;
import com.albenex.config.AppConfig;
import com.albenex.dex_second.adapter.ChannelAdapter;
import com.albenex.dex_second.bean.details.CustomListInfo;
import com.albenex.dex_second.bean.template.ClassifyTemplateBean;
import com.albenex.dex_second.navigation.Navigator;
import com.albenex.dex_second.widget.CommTitle;
import com.albenex.net.ApiRequests;
import com.albenex.net.OkHttpManager;
import com.albenex.net.RequestBuilder;
import com.albenex.net.callback.SimpleCallback;
import com.albenex.util.EventStatistics;
import com.albenex.util.NetworkUtils2;
import com.albenex.widget.CommErrorView;
import com.albenex.wxapi.XListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

public class CustomListActivity extends BaseActivity implements XListView.RefreshListener {

	private CommTitle titleBar;
	private XListView listView;
	private RelativeLayout loadingLayout;
	private ChannelAdapter adapter = null;
	/**
	 * Replaced on first load and on refresh, extended on load more, and handed to the adapter
	 * through setData.
	 */
	private List<ClassifyTemplateBean> items = new ArrayList<ClassifyTemplateBean>();
	/**
	 * Starts at 1 and is updated from each response's totalpage; while it stays 1, onLoadMore
	 * sends nothing.
	 */
	private int totalPages = 1;
	/**
	 * One-based; it is sent as the page parameter.
	 */
	private int currentPage = 1;
	private CommErrorView errorView = null;

	private String title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.ys_push_left_in,
				R.anim.ys_push_left_out);
		setContentView(R.layout.ys_activity_custom_list);
		title = getIntent().getStringExtra("title");
		if (TextUtils.isEmpty(title)) {
			title = "专题";
		}
		initViews();
		bindListeners();
		// First load, which uses the full-screen loading layout and shows the error view on
		// failure.
		loadList(1);
		
		EventStatistics.reportCustomListVisit(this);
	}

	private void initViews() {
		titleBar = (CommTitle)findViewById(R.id.custom_list_commtitle);
		titleBar.setTitle(title);
		titleBar.showRightBtn();
		titleBar.setRightImg(R.drawable.ys_ic_search);
		
		listView = (XListView) findViewById(R.id.custom_list_listview);
		listView.setCopyRightShow(true);
		listView.setFooterShow(true);
		adapter = new ChannelAdapter(this, items);
		listView.setAdapter(adapter);
		loadingLayout = (RelativeLayout)findViewById(com.dalvario.R.id.wait_load_dlg);
		errorView = (CommErrorView)findViewById(R.id.custom_list_commerror);
	}

	private void bindListeners() {
		titleBar.getBackBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Navigator.finishWithSlideAnimation(CustomListActivity.this);
			}
		});
		
		titleBar.getRightBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Navigator.startSearchActivity((Context) CustomListActivity.this);
			}
		});
		
		// Routes pull-to-refresh to onRefresh and reaching the footer to onLoadMore.
		listView.setXListViewListener(this);
		errorView.setOnRetryListener(new CommErrorView.OnRetryListener() {

			@Override
			public void onRetry() {
				// Retry takes the first-load path again.
				reloadList();			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Navigator.finishWithSlideAnimation(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 加载专题列表
	 * 
	 * @param loadType
	 *            1 首次加载，2 加载更多，3 刷新
	 */
	private void loadList(final int loadType) {
		// When offline, each load type clears only its own indicator; the return comes before the
		// counter changes, so paging is unaffected.
		if (!NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)) {
			Toast.makeText(MyApplicationLike.mContext, R.string.no_net_warning,
					Toast.LENGTH_SHORT).show();
			if(loadType == 1){
				errorView.setErrorType(5);
			}else if(loadType == 3){
				listView.stopRefresh();
			}else if(loadType == 2){
				listView.setFooterShow(false);
			}
			return;
		}
		// The counter changes before the request and is restored if a load-more request fails or
		// returns nothing.
		if (loadType == 2) {// 加载更多
			// For example, with currentPage 2, page 3 is requested; a failure or an empty result
			// puts it back to 2.
			++currentPage;
		} else if (loadType == 3) {// 刷新
			// A refresh always restarts from page 1.
			currentPage = 1;
		}
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("act", "getList");
		map.put("page", "" + currentPage);
		RequestBuilder requestBuilder = ApiRequests.buildRequest();
		requestBuilder.setApiVersion("v5.2");
		requestBuilder.setAppVersion(MyApplicationLike.versionName);
		requestBuilder.setUrl(AppConfig.CUSTOM_LIST_URL);
		requestBuilder.setParams(map);
		
		OkHttpManager.getAsyncAs(requestBuilder, CustomListInfo.class, new SimpleCallback() {

			@Override
			public void onStart() {
				// Only the first load shows the full-screen loading layout.
				if (loadType == 1) {
					loadingLayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onSuccess(Call call, int resultCode, Object object) {
				CustomListInfo info = (CustomListInfo)object;
				List<ClassifyTemplateBean> temp = toTemplateItems(info);
				// An empty or missing page ends paging by hiding the footer. The loading state of
				// the request is also cleared on this path.
				if (temp == null || temp.size() <= 0) {
					listView.setFooterShow(false);
					if (loadType == 1) {
						loadingLayout.setVisibility(View.GONE);
					} else if (loadType == 3) {
						listView.stopRefresh();
					} else if (loadType == 2) {
						// Rolls back, so the next load-more asks for the same page again.
						--currentPage;
					}
					return;
				}
				// The footer is shown again because an earlier end of paging may have hidden it.
				if (loadType == 3) {
					listView.stopRefresh();
					items = temp;
					listView.setFooterShow(true);
				} else if (loadType == 1) {
					loadingLayout.setVisibility(View.GONE);
					items = temp;
				} else if (loadType == 2) {
					// Appends to the list from an earlier load, which is the ArrayList built in
					// toTemplateItems.
					items.addAll(temp);
				}
				// Clears an error view left by an earlier failed first load.
				errorView.setVisibility(View.GONE);
				adapter.setData(items);
				// For example, with totalPages 3, loading page 3 hides the footer.
				if (currentPage >= totalPages) {
					listView.setFooterShow(false);
				}
			}

			@Override
			public void onFailed(Call call, Exception exp) {
				// Only a failed first load shows the error view; a failed refresh just stops the
				// spinner.
				if (loadType == 1) {
					loadingLayout.setVisibility(View.GONE);
					errorView.setErrorType(1);
				} else if (loadType == 3) {
					listView.stopRefresh();
				} else if (loadType == 2) {
					--currentPage;
				}
			}

			@Override
			public void onFinish() {}
		});
		
	}

	@Override
	public void onRefresh() {
		loadList(3);
	}

	public void reloadList() {
		loadList(1);
	}

	@Override
	public void onLoadMore() {
		// No request is sent once the last known page is loaded.
		if (currentPage < totalPages) {
			loadList(2);
		}

	}

	/**
	 * Returns null for a missing response or info, which onSuccess treats as an empty page; it
	 * also updates totalPages as a side effect.
	 */
	private List<ClassifyTemplateBean> toTemplateItems(CustomListInfo response) {
		if ((response == null) || (response.info == null)) {
			return null;
		}
		// An empty or unparsable totalpage keeps the previous totalPages.
		if (response.info.totalpage != null && !response.info.totalpage.equals("")) {
			try {
				totalPages = Integer.parseInt(response.info.totalpage);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		List<ClassifyTemplateBean> result = new ArrayList<ClassifyTemplateBean>();
		List<CustomListInfo.InfoEntity.ListEntity> list = response.info.list;
		if (list != null) {
			for (CustomListInfo.InfoEntity.ListEntity item : list) {
				if (item == null) {
					continue;
				}
				ClassifyTemplateBean.RowFor1ColumnCell customListItem = new ClassifyTemplateBean.RowFor1ColumnCell();

				customListItem.title = item.name;
				customListItem.des = item.description;

				// For example, num "12" becomes 共12部; a missing count leaves the text empty.
				if (item.num != null && !item.num.isEmpty()) {
					customListItem.num = "共" + item.num + "部";
				} else {
					customListItem.num = "";
				}
				customListItem.pic = item.pic;
				customListItem.link = item.link;
				customListItem.setId(item.id);
				customListItem.fromType = ClassifyTemplateBean.RowFor1ColumnCell.FROM_TYPE_LIST;

				ClassifyTemplateBean bean = new ClassifyTemplateBean();
				// Type 6 marks topic rows; the ad rows added by addAdCell use types 2 to 5.
				bean.viewType = 6;
				bean.rowFor1ColumnCell = customListItem;
				result.add(bean);
			}
		}
		result = insertAdCells(result);
		return result;
	}
	
	/**
	 * 按广告配置的步长，向专题列表中插入广告项
	 * 
	 * @param result
	 *            专题列表的结果集合
	 * @return 返回插入广告后的新集合，没有广告配置时返回原集合
	 */
	private List<ClassifyTemplateBean> insertAdCells(List<ClassifyTemplateBean> result) {
		// The ad configuration is read from the singleton at conversion time; with no
		// configuration or an empty step, the input list is returned unchanged.
		ItemEntity item = findZtListItem();
		if (item != null) {
			String step = item.getStep();// 步长
			if (!TextUtils.isEmpty(step)) {
				List<ClassifyTemplateBean> newAdList = new ArrayList<ClassifyTemplateBean>();
				int stepInt = Integer.parseInt(step);
				int size = result.size();
				for (int i = 0; i < size; i++) {
					newAdList.add(result.get(i));
					// With step 3 and seven rows, an ad goes after the rows at index 3 and 6, and
					// never after index 0.
					if (i != 0 && (i % stepInt == 0)) {
						addAdCell(newAdList, item);
					}
				}
				return newAdList;
			}
		}
		return result;
	}
	
	/**
	 * 向列表中增加广告项
	 * 
	 * @param newAdList
	 *            要插入的集合
	 * @param item
	 *            广告配置
	 */
	private void addAdCell(List<ClassifyTemplateBean> newAdList, ItemEntity item) {
		if (item != null) {
			// The adtype picks the row type: 11 gives 2, 1 gives 3, 2 gives 4 and 3 gives 5; any
			// other value only logs, and no row is added at that slot.
			String pos = item.getAdtype();
			String floorTitle = item.getTitle();
			ClassifyTemplateBean.AdCell adCell = new ClassifyTemplateBean.AdCell();
			// Every ad row carries the same fixed page and floor values; only the floor title
			// comes from the configuration.
			adCell.mAdPosId = "";
			adCell.mAdFloor = "zt_list";
			adCell.mAdTitle = "专题列表页";
			adCell.mAdFloorTiltle = floorTitle;
			adCell.mAdPage = "zt_list";
			if ("11".equals(pos)) {
				ClassifyTemplateBean appWallDex = new ClassifyTemplateBean();
				appWallDex.viewType = 2;
				appWallDex.adCell = adCell;
				newAdList.add(appWallDex);
			} else if ("1".equals(pos)) {
				ClassifyTemplateBean adExpand = new ClassifyTemplateBean();
				adExpand.viewType = 3;
				adExpand.adCell = adCell;
				newAdList.add(adExpand);
			} else if ("2".equals(pos)) {
				ClassifyTemplateBean loadingDex = new ClassifyTemplateBean();
				loadingDex.viewType = 4;
				loadingDex.adCell = adCell;
				newAdList.add(loadingDex);
			} else if ("3".equals(pos)) {
				ClassifyTemplateBean interactDex = new ClassifyTemplateBean();
				interactDex.viewType = 5;
				interactDex.adCell = adCell;
				newAdList.add(interactDex);
			} else {
				Log.e("info", "专题列表页 1 楼不存在此类型广告");
			}
		} else {
			Log.e("info", "专题列表页不存在广告实体");
		}
	}
	
	/**
	 * 从广告请求结果中找到专题列表的广告实体
	 */
	private ItemEntity findZtListItem() {
		// Returns null if any link in the info, ztListEntity or zt_list chain is missing.
		AdListEntity.InfoEntity infoEntity = AdListEntity.getInstance().getInfo();
		if (infoEntity != null) {
			AdListEntity.InfoEntity.ZtListEntity ztListEntity = infoEntity.getZtListEntity();
			if (ztListEntity != null) {
				ItemEntity item = ztListEntity.getZt_list();
				if (item != null) {
					return item;
				}
			}
		}
		return null;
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
}
