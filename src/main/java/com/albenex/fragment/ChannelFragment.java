/*
 * Loads a paged channel feed into the inherited list and adapter, picking one of three endpoints
 * by category and buyer status. loadData and requestData allow one request at a time through the
 * shared loaded flag, which the callback clears. ChannelDataCallback parses the response in
 * onInstallData, then onSuccess passes the list to onDataLoaded. onDataLoaded advances currentPage
 * and updates the adapter, footer and refresh state according to the request type. A scroll
 * listener tracks the first visible row so that the adapter syncs its visibility only while the
 * list sits at the top.
 */
package com.albenex.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.albenex.activity.MyApplicationLike;
import com.albenex.config.AppConfig;
import com.albenex.config.ContentType2;
import com.albenex.dex_second.bean.entity.IndexEntity;
import com.albenex.dex_second.bean.template.ChannelTemplateBean;
import com.albenex.dex_second.bean.template.HotCateEntity;
import com.albenex.net.ApiRequests;
import com.albenex.net.OkHttpManager;
import com.albenex.net.RequestBuilder;
import com.albenex.net.callback.SimpleCallback;
import com.albenex.util.AppUtils;
import com.albenex.util.ListUtils;
import com.albenex.util.SharedPrefsUtil;
import com.albenex.util.Logger;
import com.albenex.util.NetworkUtils2;
import com.albenex.util.ToastUtils2;
import com.albenex.wxapi.XListView;
import com.google.gson.Gson;
import com.welnelio.ColumnBaseEntity;

import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

public class ChannelFragment extends BaseRecommendFragment<ChannelTemplateBean> {
	/**
	 * Top row index from the last scroll event; setUserVisibleHint resyncs the adapter only while
	 * it is 0.
	 */
	private int firstVisibleItem = 0;

	public static ChannelFragment newInstance(){
		return new ChannelFragment();
	}

	@Override
	public void syncAdapterVisibility(){
        super.syncAdapterVisibility();
    }
	
	@Override
	protected void requestData() {
		loadData(1);
	}

	@Override
	protected void loadData(int type) {
		// Ignores the call while a request is running; loaded is cleared by the callback or by an
		// early return in requestData.
		if(loaded){
			return;
		}
		requestData(type);
	}

	private void requestData(int type) {
		loaded = true;
		// Type 2 fetches the next page, and a page still at 1 is bumped to 2; every other type
		// restarts at page 1. Example: with pageSize 3, currentPage is 4 once page 3 succeeds, so
		// a further type 2 returns here and frees loaded.
		if (type == 2) {
			if(currentPage > pageSize){
				loaded = false;
				return;
			}
			if(currentPage == 1){
				currentPage = 2;
			}
		}else{
			currentPage = 1;
		}
		RequestBuilder builder = ApiRequests.buildRequest();
		builder.setVersion("v5.4");
		final LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // Topic categories go to CUSTOM_URL with extraValue as id; otherwise first-buy users hit
        // HOME_URL with no act parameter, and everyone else hits API_INDEX_URL with act getClient.
        if(ContentType2.TYPE_TOPIC.equals(category)){
            builder.setUrl(AppConfig.CUSTOM_URL);
			params.put("act","getIndexArticle");
            params.put("id", extraValue);
        }else {
            if(isFirstBuyUser()){
				builder.setUrl(AppConfig.HOME_URL);
            }else{
				builder.setUrl(AppConfig.API_INDEX_URL);
				params.put("act","getClient");
            }
        }

		// Type 3 never uses the cache and stops with message "-1" when offline; type 1 reads the
		// cache only for a non-empty category; all other types skip it.
		if(type == 3){
			builder.setUseCache(false);
			if (!NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)) {
				loaded = false;
				listView.stopRefreshWithMessage("-1");
				return;
			}
		}else if(!TextUtils.isEmpty(category) && type == 1){
			Logger.logError("mainRec","cate: "+category+" cache: true");
			builder.setUseCache(true);
		}else {
			builder.setUseCache(false);
		}
		params.put("channel", AppUtils.getMarketChannel(context.getApplicationContext()));
		params.put("page",currentPage+"");
		params.put("from", "app");
		params.put("cate",category);
		if(fromSource){
			params.put("index_type","shortvideo");
		}

		LinkedHashMap<String, String> headers = new LinkedHashMap<>();
		if (userInfo != null) {
			headers.put("cookie",userInfo.getCookie());
		}else{
			headers.put("cookie","");
		}
		builder.setHeaders(headers);
		builder.setParams(params);
		OkHttpManager.getAsyncAs(builder,IndexEntity.class, new ChannelDataCallback(type));
	}

	@Override
	protected void onDataLoaded(List<ChannelTemplateBean> data, int type)
	{

		// An empty list or a missing dataModel ends loading without touching the adapter or
		// currentPage.
		if(ListUtils.isEmpty(data)||dataModel==null){
			onLoadFinished(false);
		}else {
			currentPage++;
			if(adapter!=null){
				if(type==2){
					adapter.addData(data);
				} else {
					// Type 3 rebuilds the adapter before replacing its data; for a fragment that
					// isn't visible, sliding stops straight after setData.
					if(type == 3){
						adapter.stopSliding();
						initAdapter();
					}
					adapter.setData(data);
					if(!getUserVisibleHint()) {
						adapter.stopSliding();
					}
				}
				if(type==1||type==7){
					showFilterView();
				}
			}
			// currentPage was just advanced, so once it exceeds pageSize the last page is shown
			// and the footer hides.
			if(currentPage>pageSize){
				listView.setFooterShow(false);
			}else{
				listView.setFooterShow(true);
			}
			//本地数据&网络加载
			if(type == 3 || type == 1 || type == 7){
			    if(type == 3) {
                    listView.stopRefreshWithMessage("10");
                }else if(type == 1) {
                    loadingView.hideLoading();
                    listView.stopRefresh();
                }else {
                    listView.stopRefresh();
                }
			}else if(type == 6){//仅本地数据加载
				Logger.logWarn("info","组装 如果是本地数据加载完成，则调用自动加载");
				loadingView.hideLoading();
                requestData(7);
			}

		}
	}

	/**
	 * Stores a view-type-8 bean's app list as JSON under "apps_cache" only when it has more than 7
	 * entries; a later matching bean in the same list overwrites an earlier one.
	 */
	private void cacheAppRecommend(List<ChannelTemplateBean> data) {
		Gson gson = new Gson();
		for(int i = 0;i<data.size();i++){
			ChannelTemplateBean bean = data.get(i);
			if(bean.getViewType()==8){
				List<ColumnBaseEntity> appRecomEntity = bean.getAppRecomEntity();
				if(appRecomEntity.size()>7) {
					SharedPrefsUtil.putString(context.getApplicationContext(), "apps_cache", gson.toJson(appRecomEntity));
					Logger.logDebug("info","首页应用推荐数据保存更新!");
				}
			}
		}
	}

	@Override
	public boolean getUserVisibleHint() {
		return super.getUserVisibleHint();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Logger.logWarn("main","setUserVisibleHint isVisibleToUser = "+isVisibleToUser);
		// A visibility change resyncs the adapter only when the list is scrolled to the top.
		if(firstVisibleItem==0){
            syncAdapterVisibility();
        }
	}

	private class ChannelDataCallback extends SimpleCallback{
		int type;
		ChannelDataCallback(int type){
			this.type = type;
		}

		@Override
		public void onStart() {
			// The no-network toast shows only while the fragment is attached; the loading view
			// shows only for type 1.
			if (!NetworkUtils2.isNetworkAvailable(context.getApplicationContext()) && isAdded()) {
				ToastUtils2.showNoNetwork(context.getApplicationContext());
			}
			hideErrorView();
			if(type == 1){
				loadingView.showLoading();
			}
		}

		@Override
		public Object onInstallData(Call call, int code, Object o) {
			try {
				IndexEntity streamEntity = (IndexEntity) o;
				// Only status "200" with an info block yields data; every other case, including a
				// thrown exception, returns null, which onSuccess turns into
				// onLoadFinished(false).
				if(streamEntity != null && "200".equals(streamEntity.getStatus())){
					IndexEntity.InfoEntity infoEntity = streamEntity.getInfo();
					if(infoEntity!=null){
						// The server's page count, which caps type 2 paging in requestData.
						pageSize = infoEntity.getPage();
						// The current filter is attached only for non-paging loads and only when
						// it has content.
						if(type!=2&&filter!=null){
							List<HotCateEntity> entities = filter.getContent();
							if(entities.size() > 0) {
								filter.setContent(entities);
								infoEntity.filterBean = filter;
							}
						}
						List<ChannelTemplateBean> channelTemplateBeens = dataModel.getRealData(infoEntity);
						if(channelTemplateBeens!=null){
							cacheAppRecommend(channelTemplateBeens);
						}
						return channelTemplateBeens;
					}
				}
			}catch (Exception e){
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onSuccess(Call call, int code, Object o) {
			List<ChannelTemplateBean> data = (List<ChannelTemplateBean>) o;
			if(data!=null){
				onDataLoaded(data,type);
			}else{
                onLoadFinished(false);
            }
			loaded = false;
		}

		@Override
		public void onFailed(Call call, Exception e) {
            // Passes true to onLoadFinished when the failure happened while online, false when
            // offline.
            onLoadFinished(NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext));
			loaded = false;
		}

		@Override
		public void onFinish() {
			loaded = false;
		}
	}

	@Override
	protected void initViews() {
		super.initViews();
		// Row 0 sets ready and resyncs the adapter; any other top row clears ready and stops
		// sliding.
		listView.setOnScrollListener(new XListView.HeadScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				ChannelFragment.this.firstVisibleItem = firstVisibleItem;
				if(firstVisibleItem==0){
					ready = true;
					syncAdapterVisibility();
				}else{
					ready = false;
					if(adapter!=null){
						adapter.stopSliding();
					}
				}
			}

			@Override
			public void onHeadScroll(View head) {

			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        // Cancels pending calls for all three endpoints, since requestData may have used any of
        // them.
        OkHttpManager.cancelCalls(AppConfig.CUSTOM_URL);
        OkHttpManager.cancelCalls(AppConfig.HOME_URL);
        OkHttpManager.cancelCalls(AppConfig.API_INDEX_URL);
    }

	@Override
	public boolean supportsFilter() {
		return false;
	}
}
