/*
 * Loads a paged channel feed over HTTP into the inherited list, keeping two behot-time cursors so
 * that load types 1 and 3 ask for newer items ("up") and other types ask for older ones ("down").
 * requestData sets the display flags, then either shows cached data for the headline type or calls
 * loadData(1). loadData checks the network and the shared loaded flag before requestHeadlines
 * builds the request and hands a HeadlineCallback to OkHttpManager. The callback parses the
 * response, posts the list to handler and caches refresh results. onDataLoaded advances the page
 * and cursors and fills the adapter. A one-time guide overlay is added on first run and removed on
 * tap or destroy.
 */
package com.albenex.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.albenex.R;
import com.albenex.activity.MyApplicationLike;
import com.albenex.config.AppConfig;
import com.albenex.config.ContentType2;
import com.albenex.dex_second.bean.entity.IndexEntity;
import com.albenex.dex_second.bean.template.ChannelTemplateBean;
import com.albenex.net.ApiRequests;
import com.albenex.net.OkHttpManager;
import com.albenex.net.RequestBuilder;
import com.albenex.net.callback.SimpleCallback;
import com.albenex.util.AppUtils;
import com.albenex.util.EventStatistics;
import com.albenex.util.ListUtils;
import com.albenex.util.Logger;
import com.albenex.util.NetworkUtils2;
import com.albenex.util.SharedPrefsUtil;

import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 头条页面
 */

public class HeadlineFragment extends BaseRecommendFragment<ChannelTemplateBean>{

	/** 最小时间戳 */
	private String minBehotTime = "-10";
	/** 最大时间戳 */
	private String maxBehotTime = "";
	/** 下拉刷新引导页 */
	private View guideView = null;
	
	/**
	 * Carries the load type of one request so parsing, caching and the loading spinner can act on
	 * it, and clears loaded on success, failure and finish.
	 */
	private class HeadlineCallback extends SimpleCallback{

		private int loadType;

		HeadlineCallback(int loadType){
			this.loadType = loadType;
		}
		
		/**
		 * Returns null unless the status is "200" and info is present; any exception, such as a
		 * failed cast, also yields null, which onSuccess treats as a failed load.
		 */
		@Override
		public Object onInstallData(Call call, int requestCode, Object object) {
			try{
				IndexEntity entity = (IndexEntity) object;
				IndexEntity.InfoEntity infoEntity = null;
				if (entity != null && "200".equals(entity.getStatus())
						&& (infoEntity = entity.getInfo()) != null) {
					pageSize = infoEntity.getPage();
					return dataModel.getRealData(infoEntity);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onSuccess(Call call, int requestCode, Object object) {
			List<ChannelTemplateBean> list = (List<ChannelTemplateBean>) object;
			if (list != null) {
				// Message what is 1, arg1 carries the load type, and obj carries the parsed list.
				handler.obtainMessage(1, loadType, 0, list).sendToTarget();
				//缓存第一页数据
	        	if (ContentType2.TYPE_HEADLINE.equals(type)) {
	        		// Only refresh results are cached under getCacheKey, so load-more pages never
	        		// overwrite the cached first page.
	        		if (3 == loadType || 1 == loadType) {// 只缓存刷新数据
	        			SharedPrefsUtil.putObject(
	        					context.getApplicationContext(),
	        					getCacheKey(), list);
	        		}
	        	}
			} else {
				// 加载失败
                onLoadFinished(false);
			}
			
			loaded = false;
		}

		@Override
		public void onFailed(Call call, Exception t) {
			// 加载失败
			loaded = false;
            onLoadFinished(false);
		}

		@Override
		public void onStart() {
			super.onStart();
			// The full loading view appears only for the initial load (type 1); other types rely
			// on the list's own refresh or footer indicators.
			hideErrorView();
			
			// 加载中
	        if (loadType == 1) {
	        	loadingView.showLoading();
	        }
		}

		@Override
		public void onFinish() {
			super.onFinish();
			loaded = false;
		}
        
    }
	
	@Override
	protected void requestData() {
		if (ContentType2.TYPE_HEADLINE.equals(type)) {
			dataModel.setShowClose(true);
			dataModel.setHideLine(false);
        } else {
        	dataModel.setShowClose(false);
        	dataModel.setHideLine(true);
        }
		listView.setCopyRightShow(false);// 没有版权相关信息
		listView.setFooterShow(true);// 显示加载更多
		
		if (!TextUtils.isEmpty(type)) {
            if (ContentType2.TYPE_HEADLINE.equals(type)) {
                // 如果是头条则先加载缓存
                loadCachedData();
            } else {
            	//非头条，则需加载数据
                loadData(1);
            }
        } else {
        	//分类没有，则需加载数据
            loadData(1);
        }
		
		// The flag defaults to false, so the guide is shown once; bindListeners sets it to true
		// straight away.
		boolean isFirstGuide = SharedPrefsUtil.getBoolean(context, "key_headline_guide", false);
        if (!isFirstGuide) {
            // 首次下拉刷新引导页
            bindListeners();
        }
	}
	
	@Override
	protected void loadData(int loadType) {
		// Blocks overlapping requests; requestHeadlines sets loaded, and the callback clears it.
		if (loaded) {
			return;
		}
		if (NetworkUtils2.isNetworkAvailable(context.getApplicationContext())) {
			listView.setFooterShow(true);
			requestHeadlines(loadType);
		} else {
			// 加载失败
			onLoadFailed(loadType);
		}
	}

	/**
	 * 获取某个频道的头条数据
	 * @param loadType
	 */
	private void requestHeadlines(int loadType) {
		// A pull refresh with no network stops the refresh with the message "-1" and returns
		// before loaded is set, so later loads are not blocked.
		if(loadType==3&&!NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)){
			listView.stopRefreshWithMessage("-1");
			return ;
		}
		
		loaded = true;// 正在加载...
		// 加载更多时若仍为第一页，则从第二页开始
		if (loadType == 2
				&& currentPage == 1) {
			currentPage += 1;
		}
        RequestBuilder builder = ApiRequests.buildRequest();
        builder.setCacheEnabled(false);
        builder.setApiVersion("v5.4");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		builder.setUrl(AppConfig.API_INDEX_URL_2);
		params.put("channel", AppUtils.getMarketChannel(context.getApplicationContext()));
		params.put("page", "" + currentPage);
		params.put("type", type);
		params.put("cate", category);
		if (3 == loadType
				|| 1 == loadType) {// 加载自新数据
			params.put("act_type", "up");
			// An empty min cursor falls back to "-10", the same value the field starts with.
			if (TextUtils.isEmpty(minBehotTime)) {
				minBehotTime = "-10";
			}
			params.put("min_behot_time", minBehotTime);
		} else {// 加载更多的历史数据
			params.put("act_type", "down");
			params.put("max_behot_time", maxBehotTime);
		}
		params.put("ac", NetworkUtils2.getNetworkType(context));
		params.put("callback", "");
		params.put("city", "");
		params.put("recent_apps", "");
		params.put("schools", "simplified");

		if(fromSource){//获取纯短视频内容
			params.put("index_type", "shortvideo");
		}
		
		LinkedHashMap<String, String> paramsCookies = new LinkedHashMap<String, String>();
		// A cookie header is always sent, empty when there is no user.
		if(userInfo!=null) {
			paramsCookies.put("cookie",userInfo.getCookie());
		}else{
			paramsCookies.put("cookie","");
		}
		builder.setHeaders(paramsCookies);
		builder.setParams(params);
		// onDestroy cancels pending calls by this same URL.
		OkHttpManager.getAsyncAs(builder,IndexEntity.class ,new HeadlineCallback(loadType));
		
	}

	@Override
	protected void onDataLoaded(List<ChannelTemplateBean> dataList, int loadType) {
		long startTime = System.currentTimeMillis();
		// 加载完毕
		if (ListUtils.isEmpty(dataList)) {
			onLoadFinished(false);
		} else {
			currentPage += 1;
			// 获取时间戳
			if (dataList.size() > 0) {
				try {
					// Both cursors come from the first item only; if reading them throws, the
					// previous values stay.
					maxBehotTime = dataList.get(0).getMaxBehotTime();
					minBehotTime = dataList.get(0).getMinBehotTime();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			int count = dataList.size();
			if (adapter != null) {
				// Load-more appends. Every other type replaces the contents and records the
				// refresh time under type_category. For example, type "a" with category "b" is
				// stored in "key_headline_name_a_b" under "a_b_key_headline_refresh_time".
				if ( loadType == 2) {
					adapter.addData(dataList);
				} else {
					String key = type + "_" + category;
					SharedPrefsUtil.putLongNamed(context.getApplicationContext(),
							"key_headline_name_" + key, key + "_key_headline_refresh_time",
							System.currentTimeMillis());
					adapter.clearData();
					// A template-19 refresh marker is appended after the new items and tagged with
					// the same key.
					ChannelTemplateBean refresh = new ChannelTemplateBean(19, "hl_refresh");
					refresh.setKey_time(key);
					dataList.add(refresh);
					adapter.setData(dataList);
				}
				
				if (loadType == 6
		        		|| loadType == 1
		        		|| loadType == 7) {
					showFilterView();
				}
				
			}
			
			Logger.logWarn("info", "头条号下拉刷新状态："
					+ loadType);
			if (loadType == 3) {
				Logger.logWarn("info", "count：" + count);
				// count was taken before the marker was added, so 12 loaded items show "12".
				listView.stopRefreshWithMessage(count + "");
			} else {
				loadingView.hideLoading();
			}
	        // Type 6 hides the loading view and also stops the list's refresh indicator.
	        if (loadType == 6) {
                listView.stopRefresh();
			}
	        
	        Logger.logWarn("info", 
					"=== 总耗时： " + (System.currentTimeMillis() - startTime));
		}
	}

	/**
	 * 显示下拉刷新引导页
	 */
	private void bindListeners() {
		// 引导页只显示一次
        SharedPrefsUtil.putBoolean(context,
                "key_headline_guide", true);
        // The guide is inflated without a parent and is given match-parent params placed below
        // floatView.
        guideView = LayoutInflater.from(context)
                .inflate(R.layout.ys_headline_guide, null);
        guideView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadDataDelayed();
            }
        });
        RelativeLayout.LayoutParams lp = 
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT);
        lp.addRule(RelativeLayout.BELOW, floatView.getId());
        rootLayout.addView(guideView,lp);
	}
	
	/**
     * 移除引导页
     */
    private void loadDataDelayed() {
		// Removes the guide if it is present and clears the reference, so a later call from
		// onDestroy after a tap does nothing.
		if(guideView!=null) {
			guideView.clearAnimation();
			rootLayout.removeView(guideView);
			guideView = null;
		}

    }

	@Override
	public void onRefresh() {
		super.onRefresh();
		// Refresh and load-more are both reported only for the headline type, with different
		// labels.
		if (ContentType2.TYPE_HEADLINE.equals(type)) {
        	// 刷新
			EventStatistics.reportHeadlineRefresh(context,
					channelName, "刷新");
        }
	}

	@Override
	public void onLoadMore() {
		super.onLoadMore();
		if (ContentType2.TYPE_HEADLINE.equals(type)) {
        	// 下滑刷新
			EventStatistics.reportHeadlineRefresh(context,
					channelName, "下滑刷新");
        }
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		//清除引导页
		loadDataDelayed();
		// Cancelling in-flight calls and dropping queued handler messages keeps any list from
		// being delivered to the destroyed fragment.
		OkHttpManager.cancelCalls(AppConfig.API_INDEX_URL_2);
		if(handler!=null) {
			handler.removeCallbacksAndMessages(null);
		}
	}
	
}
