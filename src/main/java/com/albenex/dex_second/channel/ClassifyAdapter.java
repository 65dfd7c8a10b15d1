/*
 * Builds the channel page as a ListView of ClassifyTemplateBean rows, and each bean's viewType
 * picks the row layout: 0 is a category header with a "more" link, 1 is a row of up to three
 * channel cells, 2 is a banner ad slot and 6 is one wide cell. getItemView inflates a layout or
 * reuses a recycled one together with its tagged holder, and bindItem casts that holder and calls
 * its bind. Click handlers pass an event string to Statistics.onEvent and route through
 * openChannel, openCell3 or openCell1 to IntentRouter or to an activity. Ad rows look up ad lists
 * in the AdListEntity or AdCustomListEntity singletons by page and floor, and the model's isShowAd
 * flag decides whether the slot is shown; closing an ad clears that flag.
 */
package com.albenex.dex_second.channel;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.activity.SubjectsListActivity;
import com.albenex.adapter.BaseListAdapter;
import com.albenex.bean.AdCustomListEntity;
import com.albenex.bean.AdListEntity;
import com.albenex.bean.FilterItemEntity;
import com.albenex.bean.ItemEntity;
import com.albenex.dex_second.ad.AdActionListener;
import com.albenex.dex_second.activity.CustomChannelActivity;
import com.albenex.dex_second.activity.CustomListActivity;
import com.albenex.dex_second.bean.details.CustomListInfo;
import com.albenex.dex_second.bean.template.ClassifyTemplateBean;
import com.albenex.dex_second.router.IntentRouter;
import com.albenex.util.AdHelper;
import com.albenex.util.LogUtil;
import com.albenex.util.StringUtils;
import com.prinomex.yingshigame.AppRecomActivity;
import com.prinomex.yingshigame.TagActivity;
import com.prinomex.yingshigame.glide.KmGlide;
import com.pelvivia.log.Statistics;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道
 */
public class ClassifyAdapter extends BaseListAdapter<ClassifyTemplateBean> {
	/* 电影 */
	public static final String TYPE_MOVIE = "dy";
	/* 电视剧 */
	public static final String TYPE_TV = "tv";
	/* 动漫 */
	public static final String TYPE_ANIME = "dm";
	/* 综艺 */
	public static final String TYPE_VARIETY = "zy";
	/**
	 * In a header it forces the "more" link to show and opens CustomListActivity; in a
	 * three-column cell it opens SubjectsListActivity instead.
	 */
	public static final String TYPE_CUSTOM = "custom";
	/* 短视频 */
	public static final String TYPE_SHORTVIDEO = "shortvideo";
	/* 游戏 */
	public static final String TYPE_GAME = "game";
	/* 直播 */
	public static final String TYPE_LIVE = "live";

	/**
	 * ListView requires every value returned by getItemViewType to be below this count; the types
	 * handled here are 0, 1, 2 and 6.
	 */
	private int viewTypeCount = 8;

	public ClassifyAdapter(Context context, List<ClassifyTemplateBean> items) {
		super(context, items);
	}

	@Override
	public int getViewTypeCount() {
		return viewTypeCount;
	}

	@Override
	public int getItemViewType(int position) {
		// The row type comes straight from the bean's viewType field.
		if (null != items)
			return items.get(position).viewType;
		return super.getItemViewType(position);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup container) {
		int type = getItemViewType(position);
		CategoryHolder categoryHolder = null;
		Channel3xHolder channel3xHolder = null;
		BannerAdHolder bannerAdHolder = null;
		Channel1xHolder channel1xHolder = null;
		// A new view stores its holder as its tag. The casts in the reuse branch rely on ListView
		// recycling views per view type, so a recycled view for type 1 always carries a
		// Channel3xHolder.
		if (null == convertView) {
			switch (type) {
				case 0:
					convertView = LayoutInflater.from(context).inflate(R.layout.ys_item_channel_category, container, false);
					categoryHolder = new CategoryHolder(convertView);
					convertView.setTag(categoryHolder);
					break;
				case 1:
					convertView = LayoutInflater.from(context).inflate(R.layout.ys_item_channel_3x, container, false);
					channel3xHolder = new Channel3xHolder(convertView);
					convertView.setTag(channel3xHolder);
					break;
				case 2:
					convertView = LayoutInflater.from(context).inflate(R.layout.ys_item_template_channel_bannerad, container, false);
					bannerAdHolder = new BannerAdHolder(convertView);
					convertView.setTag(bannerAdHolder);
					break;
				case 6:
					convertView = LayoutInflater.from(context).inflate(R.layout.ys_item_channel_1x, container, false);
					channel1xHolder = new Channel1xHolder(convertView);
					convertView.setTag(channel1xHolder);
					break;
				default:
					break;
			}
		} else {
			switch (type) {
				case 0:
					categoryHolder = (CategoryHolder) convertView.getTag();
					break;
				case 1:
					channel3xHolder = (Channel3xHolder) convertView.getTag();
					break;
				case 2:
					bannerAdHolder = (BannerAdHolder) convertView.getTag();
					break;
				case 6:
					channel1xHolder = (Channel1xHolder) convertView.getTag();
					break;
				default:
					break;

			}
		}
		// For a type with no case here, no holder is made or bound and convertView is returned as
		// it came in.
		switch (type) {
			case 0:
				bindItem(type, categoryHolder, position);
				break;
			case 1:
				bindItem(type, channel3xHolder, position);
				break;
			case 2:
				bindItem(type, bannerAdHolder, position);
				break;
			case 6:
				bindItem(type, channel1xHolder, position);
				break;
			default:
				break;
		}
		return convertView;
	}

	private void bindItem(int type, Object holder, int position) {
		// Rows that are null in the list bind nothing.
		if (items == null || items.get(position) == null)
			return;
		ClassifyTemplateBean item = items.get(position);
		if (item == null)
			return;
		switch (type) {
			case 0:
				CategoryHolder categoryHolder = (CategoryHolder) holder;
				categoryHolder.bind(item, position);
				break;
			case 1:
				Channel3xHolder channel3xHolder = (Channel3xHolder) holder;
				channel3xHolder.bind(item);
				break;
			case 2:
				BannerAdHolder bannerAdHolder = (BannerAdHolder) holder;

				// The ad is loaded only while isShowAd is true, but the visibility update runs
				// either way, so a recycled ad row is hidden and emptied once its ad has been
				// closed.
				if (item.isShowAd) {
					bannerAdHolder.bind(item);
				}
				updateAdVisibility(bannerAdHolder, item.isShowAd);
				break;
			case 6:
				Channel1xHolder channel1xHolder = (Channel1xHolder) holder;
				channel1xHolder.bind(item);
				break;

			default:
				break;
		}

	}

	class CategoryHolder {
		ImageView icon;
		TextView title;
		LinearLayout moreLayout;
		TextView moreText;
		View space;

		public CategoryHolder(View view) {
			this.icon = (ImageView) view.findViewById(R.id.icon);
			this.title = (TextView) view.findViewById(R.id.classify);
			this.moreLayout = (LinearLayout) view.findViewById(R.id.more);
			this.moreText = (TextView) view.findViewById(R.id.more_text);
			this.space = view.findViewById(R.id.space);
		}

		public void bind(final ClassifyTemplateBean model, int position) {
			// The spacer is hidden only on the first row, so it works as a gap between sections.
			if (position == 0) {
				this.space.setVisibility(View.GONE);
			} else {
				this.space.setVisibility(View.VISIBLE);
			}
			if (model != null && model.categoryCell != null) {
				if (model.categoryCell.name != null) {
					this.title.setText(model.categoryCell.name);
				}
				// When more is null, channel is read through equals, so it has to be non-null in
				// that case; the link falls back to the label "更多" when more is null.
				if (model.categoryCell.more != null || model.categoryCell.channel.equals(TYPE_CUSTOM)) {
					this.moreLayout.setVisibility(View.VISIBLE);
					if (model.categoryCell.more != null) {
						this.moreText.setText(model.categoryCell.more);
					} else {
						this.moreText.setText("更多");
					}
					this.moreLayout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// The event text is built from the labels on screen; for a title X and
							// link text Y it reads "点击量_频道_X_Y".
							Statistics.onEvent(context, "点击量_频道_" + title.getText() + "_" + moreText.getText());
							openChannel(model);
						}
					});
				} else {
					// INVISIBLE keeps the space the link takes in the layout, while GONE would
					// not.
					this.moreLayout.setVisibility(View.INVISIBLE);
				}
			}
		}

	}

	class BannerAdHolder {
		RelativeLayout rootContainer;
		RelativeLayout adContainer;

		public BannerAdHolder(View convertView) {
			rootContainer = (RelativeLayout) convertView.findViewById(R.id.root_container);
			adContainer = (RelativeLayout) convertView.findViewById(R.id.ad_container);
		}

		/**
		 * 广告位
		 */
		public void bind(final ClassifyTemplateBean model) {
			// 11 is the only ad type that loadAd's switch turns into a banner.
			loadAd(this, model, 11);
		}
	}

	/**
	 * One of the three cells; the cell's root view is itself the RelativeLayout that gets the
	 * background and the click listener.
	 */
	class ChannelCellHolder {
		RelativeLayout layout;
		ImageView image;
		TextView title;
		TextView word;

		public ChannelCellHolder(View view) {
			this.layout = (RelativeLayout) view;
			this.title = (TextView) view.findViewById(R.id.item_channel_title);
			this.word = (TextView) view.findViewById(R.id.item_channel_word);
			this.image = (ImageView) view.findViewById(R.id.item_channel_image);
		}
	}

	class Channel3xHolder {
		ChannelCellHolder cell0;
		ChannelCellHolder cell1;
		ChannelCellHolder cell2;

		public Channel3xHolder(View view) {
			RelativeLayout layout0 = (RelativeLayout) view.findViewById(R.id.item_channel_layout0);
			cell0 = new ChannelCellHolder(layout0);
			RelativeLayout layout1 = (RelativeLayout) view.findViewById(R.id.item_channel_layout1);
			cell1 = new ChannelCellHolder(layout1);
			RelativeLayout layout2 = (RelativeLayout) view.findViewById(R.id.item_channel_layout2);
			cell2 = new ChannelCellHolder(layout2);
		}

		/**
		 * model.rowFor3ColumnCellList is read before the null check on the next line, so it must
		 * be non-null when this runs.
		 */
		public void bind(final ClassifyTemplateBean model) {

			if (model.rowFor3ColumnCellList.columnCells != null) {
				if (model != null && model.rowFor3ColumnCellList != null && model.rowFor3ColumnCellList.columnCells != null) {
					// The blocks run one after another: each larger size binds the earlier cells
					// again and shows one more. With two cells, the first block shows cell0 and
					// the second binds cells 0 and 1 and shows both, with cell2 left INVISIBLE.
					// With an empty list no block runs, so the cells keep the state of the
					// recycled row.
					if (model.rowFor3ColumnCellList.columnCells.size() > 0) {
						bindCell(model.rowFor3ColumnCellList.columnCells.get(0), cell0);
						cell0.layout.setVisibility(View.VISIBLE);
						cell1.layout.setVisibility(View.INVISIBLE);
						cell2.layout.setVisibility(View.INVISIBLE);
					}
					if (model.rowFor3ColumnCellList.columnCells.size() > 1) {
						bindCell(model.rowFor3ColumnCellList.columnCells.get(0), cell0);
						bindCell(model.rowFor3ColumnCellList.columnCells.get(1), cell1);
						cell0.layout.setVisibility(View.VISIBLE);
						cell1.layout.setVisibility(View.VISIBLE);
						cell2.layout.setVisibility(View.INVISIBLE);
					}
					if (model.rowFor3ColumnCellList.columnCells.size() > 2) {
						bindCell(model.rowFor3ColumnCellList.columnCells.get(0), cell0);
						bindCell(model.rowFor3ColumnCellList.columnCells.get(1), cell1);
						bindCell(model.rowFor3ColumnCellList.columnCells.get(2), cell2);
						cell0.layout.setVisibility(View.VISIBLE);
						cell1.layout.setVisibility(View.VISIBLE);
						cell2.layout.setVisibility(View.VISIBLE);
					}

				}
			}

		}

		private void bindCell(final ClassifyTemplateBean.RowFor3ColumnCell model, ChannelCellHolder holder) {
			if (model == null) {
				return;
			}
			// On API 11 and later, the color drawable that the layout's existing selector is
			// currently showing is recolored with bgColor, which is read as a color resource id.
			// Older builds get a new selector instead: bgColor while pressed and enabled,
			// transparent otherwise. The empty state set is added last as the fallback, because a
			// StateListDrawable uses the first entry that matches.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				ColorDrawable colorDrawable = (ColorDrawable) ((StateListDrawable) holder.layout.getBackground()).getCurrent();
				colorDrawable.setColor(context.getResources().getColor(model.bgColor));
			} else {
				ColorDrawable normalDrawable = new ColorDrawable(context.getResources().getColor(android.R.color.transparent));
				ColorDrawable pressedDrawable = new ColorDrawable(context.getResources().getColor(model.bgColor));
				StateListDrawable drawableSelector = new StateListDrawable();
				drawableSelector.addState(new int[] {android.R.attr.state_pressed, android.R.attr.state_enabled}, pressedDrawable);
				drawableSelector.addState(new int[] {android.R.attr.state_enabled}, normalDrawable);
				drawableSelector.addState(new int[] {}, normalDrawable);
				holder.layout.setBackgroundDrawable(drawableSelector);
			}
			// A null name is written back as "", so the click event below joins an empty string
			// instead of "null"; the title then keeps whatever text the recycled view had.
			if (model.name != null) {
				holder.title.setText(model.name);
			}else{
				model.name="";
			}
			if (model.num != null) {
				holder.word.setText(model.num);
			}
			if (model.pic != null) {
				KmGlide.setImageAutoUri(context, holder.image, Uri.parse(model.pic), R.drawable.ys_channel_gv_item_default_logo);
			} else {
				holder.image.setImageResource(R.drawable.ys_channel_gv_item_default_logo);
			}
			// The listener is set again on every bind, so a recycled cell opens its current model.
			holder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Statistics.onEvent(context,"点击量_频道_"+model.cName + "_" + model.name);
					openCell3(model);
				}
			});
		}
	}

	class Channel1xHolder {
		ImageView image;
		TextView title;
		TextView desc;
		TextView num;
		LinearLayout layout;

		public Channel1xHolder(View itemView) {
			this.image = (ImageView) itemView.findViewById(R.id.image);
			this.title = (TextView) itemView.findViewById(R.id.title);
			this.desc = (TextView) itemView.findViewById(R.id.desc);
			this.num = (TextView) itemView.findViewById(R.id.num);
			this.layout = (LinearLayout) itemView.findViewById(R.id.layout);
		}

		public void bind(final ClassifyTemplateBean model) {
			// Returns before any view changes, so a recycled row keeps its old content.
			if (model == null || model.rowFor1ColumnCell == null) {
				return;
			}
			if(model.rowFor1ColumnCell.title!=null){
			this.title.setText(model.rowFor1ColumnCell.title);
			}if(model.rowFor1ColumnCell.des!=null){
				this.desc.setText(model.rowFor1ColumnCell.des);
			}
			if (model.rowFor1ColumnCell.pic != null) {
				KmGlide.setImageAutoUri(context, image, Uri.parse(model.rowFor1ColumnCell.pic), R.drawable.ys_channel_gv_item_default_logo);
			} else {
				image.setImageResource(R.drawable.ys_channel_gv_item_default_logo);
			}
			if(model.rowFor1ColumnCell.num!=null){
			this.num.setText(model.rowFor1ColumnCell.num);
			}
			this.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openCell1(model.rowFor1ColumnCell);
					// Navigation runs first; only the two fromType values checked here send an
					// event, and each uses its own prefix.
					if(model.rowFor1ColumnCell.fromType == ClassifyTemplateBean.RowFor1ColumnCell.FROM_TYPE_CHANNLE){
						Statistics.onEvent(context,"点击量_频道_专题_"+model.rowFor1ColumnCell.getId()+"_"+model.rowFor1ColumnCell.title);
					}else if(model.rowFor1ColumnCell.fromType == ClassifyTemplateBean.RowFor1ColumnCell.FROM_TYPE_LIST){
						Statistics.onEvent(context,"点击量_专题列表_"+model.rowFor1ColumnCell.getId());
					}
				}
			});
		}
	}

	/*
	 * 点击“更多”
	 */
	private void openChannel(ClassifyTemplateBean item) {
		// Routing order: a non-empty post.link always wins. Next comes the custom channel, then
		// dy, tv, dm and zy, which open the filter screen only when post exists, carrying channel,
		// name, category and district. The live branch does nothing, game opens AppRecomActivity,
		// and any other channel does nothing.
		if (item == null || item.categoryCell == null || item.categoryCell.channel == null) {
			return;
		}
		String channel = item.categoryCell.channel;
		Intent intent = new Intent();
		if (item.categoryCell.post != null && item.categoryCell.post.link != null && !item.categoryCell.post.link.equals("")) {
			IntentRouter.openUrl(context, item.categoryCell.post.link);
		} else if (channel.equals(TYPE_CUSTOM)) {
			context.startActivity(new Intent(context, CustomListActivity.class));
			return;
		} else if (channel.equals(ClassifyAdapter.TYPE_MOVIE) || channel.equals(ClassifyAdapter.TYPE_TV) || channel.equals(ClassifyAdapter.TYPE_ANIME)
				|| channel.equals(ClassifyAdapter.TYPE_VARIETY)) {
			if (item.categoryCell.post != null) {
				FilterItemEntity filterItemEntity = new FilterItemEntity();
				filterItemEntity.setChannel(item.categoryCell.channel);
				filterItemEntity.setName(item.categoryCell.name);
				filterItemEntity.setCategoryPy(item.categoryCell.post.category);
				filterItemEntity.setCategoryName(item.categoryCell.post.category_name);
				filterItemEntity.setDistrictPy(item.categoryCell.post.district);
				IntentRouter.openFilter(context, filterItemEntity);
			}
		} else if (channel.equals(TYPE_LIVE)) {

		} else if (channel.equals(TYPE_GAME)) {
			intent.setClass(context, AppRecomActivity.class);
			context.startActivity(intent);
		}
	}

	/**
	 * 点击3x格子
	 */
	private void openCell3(ClassifyTemplateBean.RowFor3ColumnCell model) {
		if (model == null) {
			return;
		}
		Intent intent = new Intent();
		// is_h5 is read through equals, so it must be non-null. The remaining branches all need
		// post, and an empty channel is turned into "" and then trimmed before it is compared.
		if (model.is_h5.equals("1")) {
			IntentRouter.openUrl(context, model.link);
		} else if (model.post != null) {
			if (StringUtils.isEmpty(model.channel))
				model.channel = "";
			String channel = model.channel.trim();
			if (channel.equals(ClassifyAdapter.TYPE_CUSTOM)) {
				context.startActivity(new Intent(context, SubjectsListActivity.class));
				return;
			} else if (channel.equals(ClassifyAdapter.TYPE_MOVIE) || channel.equals(ClassifyAdapter.TYPE_TV) || channel.equals(ClassifyAdapter.TYPE_ANIME)
					|| channel.equals(ClassifyAdapter.TYPE_VARIETY) || channel.equals(ClassifyAdapter.TYPE_SHORTVIDEO)) {
				if (model.post != null) {
					FilterItemEntity filterItemEntity = new FilterItemEntity();
					filterItemEntity.setChannel(model.cChannel);
					// Short videos take the filter title from the cell's own name, while the other
					// channels take it from cName; the channel always comes from cChannel.
					if (channel.equals(ClassifyAdapter.TYPE_SHORTVIDEO)) {
						filterItemEntity.setName(model.name);
					} else {
						filterItemEntity.setName(model.cName);
					}
					filterItemEntity.setCategoryPy(model.post.category);
					filterItemEntity.setCategoryName(model.post.category_name);
					filterItemEntity.setYearPy(model.post.year);
					filterItemEntity.setYearName(model.post.year_name);
					filterItemEntity.setOriderBy(model.post.orderby);
					filterItemEntity.setStationPy(model.post.station);
					filterItemEntity.setStationName(model.post.station_name);
					filterItemEntity.setStateName(model.post.state_name);
					filterItemEntity.setStatePy(model.post.state);
					filterItemEntity.setShortvideoName(model.post.shortvideo);
					filterItemEntity.setShortvideo(model.post.shortvideo);
					filterItemEntity.setShortvideoId(model.post.shortvideo_id);

					filterItemEntity.setDistrictPy(model.post.district);
					filterItemEntity.setDistrictName(model.post.district_name);
					filterItemEntity.setSourcePy(model.post.source);
					filterItemEntity.setSourceName(model.post.source_name);
					LogUtil.log(filterItemEntity.toString());
					IntentRouter.openFilter(context, filterItemEntity);
				}
			} else if (channel.equals(ClassifyAdapter.TYPE_LIVE)) {

			} else if (channel.equals(ClassifyAdapter.TYPE_GAME)) {
				// Game cells open TagActivity with the category as the "tag" extra, and only when
				// a category is present.
				if (model.post.category != null) {
					intent.setClass(context, TagActivity.class);
					intent.putExtra("tag", model.post.category);
					context.startActivity(intent);
				}
			}
		}
	}

	/**
	 * 点击1X格子
	 */
	private void openCell1(ClassifyTemplateBean.RowFor1ColumnCell model) {
		// A non-empty link takes priority and opens as a URL. Otherwise a non-empty id is needed
		// to open CustomChannelActivity with the entity stored under "customListIntent"; with
		// neither, the tap does nothing.
		Intent intent = new Intent();
		intent.setClass(context, CustomChannelActivity.class);
		Bundle bundle = new Bundle();
		CustomListInfo.InfoEntity.ListEntity listentity = new CustomListInfo.InfoEntity.ListEntity();
		listentity.name = model.title;
		listentity.link = model.link;
		listentity.id = model.getId();
		if (listentity.link != null && !listentity.link.isEmpty()) {
			IntentRouter.openUrl(context, listentity.link);
			return;
		}
		if (listentity.id != null && !listentity.id.isEmpty()) {
			bundle.putParcelable("customListIntent", listentity);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}

	/**
	 * Looks up the ad list for the model's page and floor: "customchannel" reads the
	 * custom-channel singleton and every other page goes through findAdList. A null list is only
	 * logged, while an empty list is still passed on to showAd.
	 */
	private void loadAd(final Object holder, final ClassifyTemplateBean model, int adType) {
		if (null == model || null == model.adCell) {
			return;
		}
		List<ItemEntity.AdEntity> adListEntityList = new ArrayList<ItemEntity.AdEntity>();
		final String adPage = model.adCell.mAdPage;
		final String adFloor = model.adCell.mAdFloor;
		// 获取广告列表
		if ("customchannel".equals(adPage)) {
			AdCustomListEntity.InfoEntity info = AdCustomListEntity.getInstance().getInfo();
			// If the singleton has no info, the empty starting list is kept.
			adListEntityList = null != info ? info.getCustomChannelByFloor(adFloor) : adListEntityList;
		} else {
			adListEntityList = findAdList(adListEntityList, adPage, adFloor);
		}
		if (null != adListEntityList) {
			switch (adType) {
				case 11:
					showAd((BannerAdHolder) holder, model, adListEntityList, adPage, adFloor);
					break;

				default:
					break;
			}

		} else {
			LogUtil.logWithTag("info", "频道页首页--->>> 广告列表为空");
		}
	}

	/**
	 * 获取广告实体
	 */
	private List<ItemEntity.AdEntity> findAdList(List<ItemEntity.AdEntity> adListEntityList, String adPage, String adFloor) {
		// Returns the list passed in unchanged when info is null or the page matches none of the
		// names below.
		AdListEntity.InfoEntity info = AdListEntity.getInstance().getInfo();
		if (info != null) {
			if ("channel_home".equals(adPage)) {
				adListEntityList = info.getChannelHomeByFloor(adFloor);
			} else if ("channel".equals(adPage)) {
				adListEntityList = info.getChannelByFloor(adFloor);
			} else if ("recommend".equals(adPage)) {
				adListEntityList = info.getRecommendByFloor(adFloor);
			} else if ("zt_list".equals(adPage)) {
				// 专题列表页特殊处理
				try {
					// Any exception while walking this chain, a null link included, is caught and
					// logged, and the list passed in is returned.
					adListEntityList = info.getZtListEntity().getZt_list().getAdList();
				} catch (Exception e) {
					LogUtil.logWithTag("info", "专题列表页-广告实体空");
					e.printStackTrace();
				}
			}
		}
		return adListEntityList;
	}

	/**
	 * 显示广告
	 */
	private void showAd(final BannerAdHolder holder, final ClassifyTemplateBean model, final List<ItemEntity.AdEntity> adListEntityList,
						final String adPage, final String adFloor) {
		View adView = null;
		// The close callback writes isShowAd = false into the model, so later binds skip loading
		// and keep the row hidden even after it is recycled.
		adView = AdHelper.createAdView(context, adListEntityList, new AdActionListener() {

			@Override
			public void onAdClosed() {
				super.onAdClosed();
				model.isShowAd = false;
				updateAdVisibility(holder, model.isShowAd);
			}
		}, adPage, adFloor);
		if (null != adView) {
			// The container is emptied before the new view is added, so it holds a single ad; when
			// createAdView returns null, the container keeps what it already had.
			holder.adContainer.removeAllViews();
			holder.adContainer.addView(adView);
		}

	}

	/**
	 * 广告逻辑规则处理
	 */
	private void updateAdVisibility(BannerAdHolder holder, boolean isShow) {
		// Hiding also removes the ad views, and GONE takes the row's height out of the layout;
		// requestLayout then measures the row again either way.
		if (true == isShow) {
			holder.rootContainer.setVisibility(View.VISIBLE);
		} else {
			holder.adContainer.removeAllViews();
			holder.rootContainer.setVisibility(View.GONE);
		}
		holder.rootContainer.requestLayout();
	}

}
