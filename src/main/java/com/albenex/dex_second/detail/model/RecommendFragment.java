/*
 * Shows the recommendation list passed in the "info" argument as a ListView of three-item rows,
 * with ads mixed in. loadRecommend copies the list, then loadAdSlot either overwrites chosen
 * positions with placeholder entries of mode type 2 (native ad type 3) or puts one ad in the
 * bottom container. buildRows then groups the result in threes for RowAdapter. While binding, each
 * cell shows either a RecommendHolder or an ad view; if an in-list ad reports failure, restoreRow
 * puts the original entry back from originalList and refreshes the list. The steps in
 * onActivityCreated must run in their set order, since each reads fields the previous one fills.
 */
package com.albenex.dex_second.detail.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.albenex.R;
import com.albenex.ad.AdManager;
import com.albenex.bean.AdListEntity;
import com.albenex.bean.ItemEntity;
import com.albenex.dex_second.ad.AdListener2;
import com.albenex.dex_second.bean.details.InfoEntity;
import com.albenex.dex_second.bean.details.RecommendListEntity;
import com.albenex.dex_second.detail.listener.BaseFragmentListener;
import com.albenex.dex_second.detail.listener.RecommendCallback;
import com.albenex.util.ScreenLayout;
import com.albenex.widget.DetailsCommTitleVIew;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情---系列/推荐Fragment
 */

public class RecommendFragment extends Fragment {

	private Context context;
	private View rootView;
	private ListView listView;
	private RowAdapter adapter;
	/**
	 * Rows built by buildRows; each element is a List<RecommendListEntity> of one to three
	 * entries, and the adapter reads this same list object.
	 */
	private ArrayList rows;
	/**
	 * Holder of the row being bound right now; getView sets it just before bindRow reads it.
	 */
	private RowHolder rowHolder;
	private DetailsCommTitleVIew titleView;
	private BaseFragmentListener baseListener;
	/**
	 * Working copy in which ad placeholders replace entries; its indices stay equal to those of
	 * originalList because entries are only overwritten, never inserted.
	 */
	private List<RecommendListEntity> recommendList;
	/**
	 * The list from the arguments, left unchanged, used to restore an entry whose ad failed.
	 */
	private List<RecommendListEntity> originalList;
	/**
	 * Index into recommendList of the last ad that failed; -1 until a failure is reported.
	 */
	private int failedSlot = -1;
	private ItemEntity likenessItem;
	private RecommendCallback itemListener;
	private LinearLayout adContainer;
	String title;
	private RecommendListEntity adPlaceholder = null;
	/**
	 * Parsed from the likeness config; stays -1 when the config is missing or not a number, which
	 * selects the bottom-container ad path.
	 */
	private int adType = -1;
	/**
	 * Stores the info under "info", the key loadRecommend reads back.
	 */
	public static RecommendFragment newInstance(InfoEntity info){
		Bundle args = new Bundle();
		args.putParcelable("info", info);
		RecommendFragment fragment = new RecommendFragment();
		fragment.setArguments(args);
		return fragment;
	}
	public RecommendFragment(){
        // Shown as the header title and given to every cell holder as its category name.
        title = "类似推荐";
	}
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//防止Actiivty未初始化
		while (context==null){
			if(getActivity()!=null){
				context = getActivity();
				break;
			}
		}
	}

	@SuppressLint("InflateParams")
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = LayoutInflater.from(context).inflate(R.layout.ys_fragment_detail_serial, null);
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: loadAdSlot, called from initRows, needs recommendList from loadRecommend
		// and adContainer from initViews, and setupList needs rows.
		loadRecommend();
		initViews();
		initRows();
		setupList();
	}
	private void loadRecommend(){
		InfoEntity info = null;
		Bundle args = getArguments();
		if(null!=args)
			info = args.getParcelable("info");
		ArrayList<RecommendListEntity> temp = null;
		if (info!=null && info.getRecommend_list() != null) {
			temp = info.getRecommend_list();
		}
		// Missing arguments, info or recommend list fall back to an empty list, which yields no
		// rows.
		if (temp == null) {
			temp = new ArrayList<>();
		}
		originalList = temp;
		// Copied so that ad placeholders set into recommendList leave originalList unchanged.
		recommendList = new ArrayList<>();
		recommendList.addAll(temp);
	}

	private void initViews(){
		listView = (ListView) rootView.findViewById(R.id.fragment_serial_listview);
		titleView = (DetailsCommTitleVIew) rootView.findViewById(R.id.custom_title);
		adContainer = (LinearLayout) rootView.findViewById(R.id.frag_serial_bottom_ad_container);
		// The click listener makes the root clickable, so taps on the fragment background are
		// consumed and do not reach views underneath.
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//do nothing
			}
		});
	}
	private void initRows(){
		loadAdSlot();
		rows = buildRows();
	}
	private ArrayList buildRows() {
		ArrayList list = new ArrayList();
		int listSize = recommendList.size();
		int rowSize = 0;
		// The row count is the ceiling of size / 3; e.g. 7 entries give 3 rows [0,1,2], [3,4,5],
		// [6], so only the last row can be short.
		if (listSize == 0) {
			rowSize = 0;
		} else {
			rowSize = listSize % 3 == 0 ? listSize / 3 : listSize / 3
					+ 1;
		}
		for (int i = 0; i < rowSize; i++) {
			List<RecommendListEntity> temp = new ArrayList<>();
			for (int j = 0; j < 3; j++) {
				int position = i * 3 + j;
				// Row i holds list positions 3i to 3i+2, the same indices bindRow passes as ad
				// slots.
				if (position < recommendList.size()) {
					RecommendListEntity rowEntity = recommendList.get(position);
					temp.add(rowEntity);
				}
			}
			list.add(temp);
		}
		return list;
	}
	private void loadAdSlot(){
		AdListEntity.InfoEntity infoEntity = AdListEntity.getInstance().getInfo();
		if (infoEntity != null) {
			AdListEntity.InfoEntity.DetailEntity detailEntity = infoEntity.getDetail();
			if (detailEntity != null) {
				// 获取到系列/推荐广告配置数据
				likenessItem = detailEntity.getLikeness();
				// Without a likeness entry no ads are placed and the list stays as loaded.
				if(likenessItem==null)
					return;
				// 获取分步显示的每小组数量
				String strSplitNum = likenessItem.getStep();
				int splitNum = 0;
				// A step that is null or not a number leaves splitNum at 0, so at most one
				// placeholder is placed.
				try {
					splitNum = Integer.parseInt(strSplitNum);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				//原生广告专属属性---ad类型
				try {
					String adt = likenessItem.getAdtype();
                    adType = Integer.parseInt(adt);
				}catch (NumberFormatException e){
					e.printStackTrace();
				}
				//原生集合广告
				if(likenessItem!=null&&3==adType) {
					// 原生广告位从哪一位开始
					if (recommendList.size() > 4) {
						RecommendListEntity recommendListEntity = new RecommendListEntity();
						recommendListEntity.setModeType(2);
						int likenessStartPos = likenessItem.getStart_pos();
						// 原生广告位
						int locationStartPos = likenessStartPos < recommendList.size() ? likenessStartPos : 3;
						recommendList.set(locationStartPos, recommendListEntity);
						//根据显示基数,设置
						if (splitNum > 0) {
							locationStartPos += splitNum + 1;
							while (locationStartPos < recommendList.size()) {
								RecommendListEntity tem = new RecommendListEntity();
								tem.setModeType(2);
								recommendList.set(locationStartPos, tem);
								locationStartPos += splitNum + 1;
							}
						}
					}
				}else{//普通广告
					// The bottom ad uses the one-argument createAdView, so its slot is -1 and a
					// failure leaves the list alone.
					List<ItemEntity.AdEntity> ads = getAdList();
					if (ads != null && ads.size() > 0) {
						View adView = createAdView(ads);
						adContainer.removeAllViews();
						adContainer.addView(adView);
					}
				}
			}
		}
	}

	private void setupList(){
		titleView.setFunctionName(title);
		titleView.setDesContent(null);
		// baseListener must be set through setBaseListener before onActivityCreated, or the title
		// view receives null.
		titleView.setBaseFragmentListener(baseListener);
		adapter = new RowAdapter();
		listView.setAdapter(adapter);
	}

	private class RowAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row view gets its holders built and stored as its tag, a recycled one hands
			// its holder back; either way rowHolder is set before bindRow reads it.
			if(convertView==null){
				convertView = LayoutInflater.from(context).inflate(R.layout.ys_fragment_detail_serial_item,null);
				bindHolders(convertView);
			}else{
				rowHolder = (RowHolder) convertView.getTag();
			}
			bindRow(position);
			return convertView;
		}
	}
	public void setItemListener(RecommendCallback itemListener) {
		this.itemListener = itemListener;
	}
	public void setBaseListener(BaseFragmentListener baseListener) {
		this.baseListener = baseListener;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		rootView = null;
	}

	private void bindHolders(View view){
		rowHolder = new RowHolder();
		rowHolder.leftHolder = new RecommendHolder(view.findViewById(R.id.detail_rec_left_holder));
		rowHolder.midHolder = new RecommendHolder(view.findViewById(R.id.detail_rec_mid_holder));
		rowHolder.rightHolder = new RecommendHolder(view.findViewById(R.id.detail_rec_right_holder));
		rowHolder.leftAd = (LinearLayout) view.findViewById(R.id.left_ad_container);
		rowHolder.rightAd = (LinearLayout) view.findViewById(R.id.right_ad_container);
		rowHolder.midAd = (LinearLayout) view.findViewById(R.id.mid_ad_container);
		// All three pictures share one LayoutParams sized to the three-column width and landscape
		// height from ScreenLayout.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenLayout.getThreeColumnWidth(context), ScreenLayout.getLandscapeHeight(context));
		rowHolder.leftHolder.picture.setLayoutParams(params);
		rowHolder.midHolder.picture.setLayoutParams(params);
		rowHolder.rightHolder.picture.setLayoutParams(params);
		rowHolder.leftHolder.categoryName = title;
		rowHolder.midHolder.categoryName = title;
		rowHolder.rightHolder.categoryName = title;
		view.setTag(rowHolder);
	}
	private void bindRow(final int position){
		// Resets every cell to item shown and ad hidden, because a recycled row view may still
		// carry the state of an earlier row.
		rowHolder.leftAd.setVisibility(View.GONE);
		rowHolder.midAd.setVisibility(View.GONE);
		rowHolder.rightAd.setVisibility(View.GONE);
		rowHolder.leftHolder.itemView.setVisibility(View.VISIBLE);
		rowHolder.midHolder.itemView.setVisibility(View.VISIBLE);
		rowHolder.rightHolder.itemView.setVisibility(View.VISIBLE);
		List<RecommendListEntity> row = (List<RecommendListEntity>) rows.get(position);
		int size = row.size();
		// Cells are filled right to left; a cell with no entry, as in a short last row, is hidden.
		if (size == 3) {
			if (row.get(2) != null) {
				RecommendListEntity entity = row.get(2);
				// Mode type 2 marks a placeholder from loadAdSlot: the item is hidden and an ad is
				// built for list index position * 3 + 2, the index restoreRow uses if that ad
				// fails.
				if (2 == entity.getModeType()) {
					rowHolder.rightHolder.itemView.setVisibility(View.GONE);
					rowHolder.rightAd.setVisibility(View.VISIBLE);
					// 拿到广告位然后去展示
					List<ItemEntity.AdEntity> ads = getAdList();
					if (ads != null && ads.size() > 0) {
						View adView = createAdView(ads, position * 3 + 2);
						rowHolder.rightAd.removeAllViews();
						rowHolder.rightAd.addView(adView);
					}
				} else {
					if (View.GONE != rowHolder.rightAd.getVisibility()) {
						rowHolder.rightAd.setVisibility(View.GONE);
					}
					entity = row.get(2);
					rowHolder.rightHolder.bind(itemListener, entity, position);
				}
			} else {
				rowHolder.rightHolder.itemView.setVisibility(View.GONE);
			}
		}else {
			rowHolder.rightHolder.itemView.setVisibility(View.GONE);
		}
		if (size>1) {
			if (row.get(1) != null) {
				RecommendListEntity entity = row.get(1);
				if (2 == entity.getModeType()) {
					rowHolder.midHolder.itemView.setVisibility(View.GONE);
					rowHolder.midAd.setVisibility(View.VISIBLE);
					// 拿到广告位然后去展示
					List<ItemEntity.AdEntity> ads = getAdList();
					if (ads != null && ads.size() > 0) {
						View adView = createAdView(ads, position * 3 + 1);
						rowHolder.midAd.removeAllViews();
						rowHolder.midAd.addView(adView);
					}
				} else {
					if (View.GONE != rowHolder.midAd.getVisibility()) {
						rowHolder.midAd.setVisibility(View.GONE);
					}
					entity = row.get(1);
					rowHolder.midHolder.bind(itemListener, entity, position);
				}
			} else {
				rowHolder.midHolder.itemView.setVisibility(View.GONE);
			}
		} else {
			rowHolder.midHolder.itemView.setVisibility(View.GONE);
		}
		if (size>0) {
			if (row.get(0) != null) {
				RecommendListEntity entity = row.get(0);
				if (2 == entity.getModeType()) {
					rowHolder.leftHolder.itemView.setVisibility(View.GONE);
					rowHolder.leftAd.setVisibility(View.VISIBLE);
					// 拿到广告位然后去展示
					List<ItemEntity.AdEntity> ads = getAdList();
					if (ads != null && ads.size() > 0) {
						View adView = createAdView(ads, position * 3);
						rowHolder.leftAd.removeAllViews();
						rowHolder.leftAd.addView(adView);
					}
				} else {
					if (View.GONE != rowHolder.leftAd.getVisibility()) {
						rowHolder.leftAd.setVisibility(View.GONE);
					}
					entity = row.get(0);
					rowHolder.leftHolder.bind(itemListener, entity, position);
				}
			} else {
				rowHolder.leftHolder.itemView.setVisibility(View.GONE);
			}
		} else {
			rowHolder.leftHolder.itemView.setVisibility(View.GONE);
		}
	}

	static class RowHolder {
		RecommendHolder leftHolder;
		RecommendHolder midHolder;
		RecommendHolder rightHolder;
		LinearLayout leftAd;
		LinearLayout midAd;
		LinearLayout rightAd;

	}
	/**
	 * Never returns null: a missing config or empty ad list gives a new empty list, so callers
	 * only need to check the size.
	 */
	private List<ItemEntity.AdEntity> getAdList() {
		if(likenessItem!=null) {
			List<ItemEntity.AdEntity> adList = likenessItem.getAdList();
			if (adList != null && adList.size()>0) {
				return adList;
			}
		}
		return new ArrayList<>();
	}
	private View createAdView(List<ItemEntity.AdEntity> ads) {
		return createAdView(ads, -1);
	}
	private View createAdView(List<ItemEntity.AdEntity> ads, final int slot) {
		AdManager adManager;
		// Native type 3 builds an AdManager with argument 6, its native type and closing enabled;
		// other types pass 1.
		if (3==adType) {
			adManager = new AdManager(context, 6, "detail", "likeness");
			adManager.setNativeAdType(adType);
			adManager.setNativeAdClose(true);
		} else {
			adManager = new AdManager(context, 1, "detail", "likeness");
		}
		adManager.setAdList(ads).setFilmListener(new AdListener2() {
			@Override
			public void onAdFailed() {
				super.onAdFailed();
				Log.w("info","--展示失败广告--");
				// Only in-list slots (slot >= 0) are restored; the bottom ad passes -1.
				if (slot >= 0) {
					failedSlot = slot;
					restoreRow();
				}
			}
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				Log.w("info","--手动关闭广告--");
			}
		}).createAd();
		return adManager.getAdView();
	}
	/**
	 * Puts the original recommendation back into the failed ad slot. rows is refilled in place because the
	 * adapter reads this same list.
	 */
	private void restoreRow() {
		// Rebuilding every row from recommendList keeps any other placeholders as ad cells.
		recommendList.set(failedSlot, originalList.get(failedSlot));
		rows.clear();
		rows.addAll(buildRows());
		adapter.notifyDataSetChanged();
	}
}
