/*
 * Builds the row views of a recommendation channel list: getView picks a layout and an inner
 * holder class from each entry's view type, and recycled views get their holder back from the view
 * tag. Each holder binds one ChannelTemplateBean and can read, and in one case edit, the shared
 * list of page entries passed with it. Grid and top-image holders record themselves by list
 * position so that the "change" footer can push a new group of items into rows already on screen
 * and splice those items into the list. One Handler moves the focus banner every four seconds;
 * startSliding, stopSliding and release control it. The class also implements DownloadListener: it
 * records tasks by sid, cancels notifications and installs a finished APK.
 */
package com.albenex.adapter;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.albenex.R;
import com.albenex.activity.DetailsFragmentActivity;
import com.albenex.bean.FilterItemEntity;
import com.albenex.config.VideoTypes;
import com.albenex.dex_second.activity.ActorIntroActivity;
import com.albenex.dex_second.bean.entity.IndexEntity;
import com.albenex.dex_second.bean.entity.MainCategoryEntity;
import com.albenex.dex_second.bean.template.ActorBaseEntity;
import com.albenex.dex_second.bean.template.ChannelTemplateBean;
import com.albenex.dex_second.bean.template.HotCateEntity;
import com.albenex.dex_second.adapter.FocusPagerAdapter;
import com.albenex.dex_second.navigation.SiteLogo;
import com.albenex.dex_second.util.IntentRouter;
import com.albenex.dex_second.model.RecomDataModel;
import com.albenex.event.TextBean;
import com.albenex.fragment.MainRecommendFragment;
import com.albenex.report.EventReporter;
import com.albenex.util.ActivityTracker;
import com.albenex.util.LevelIconUtil;
import com.albenex.util.ListUtils;
import com.albenex.util.LogUtil;
import com.albenex.util.ScreenUtils;
import com.albenex.util.StringUtils;
import com.albenex.widget.CiInnerRecyclerView;
import com.albenex.widget.FullyGridLayoutManager;
import com.alneria.download.DownloadListener;
import com.alneria.download.DownloadTaskEntity;
import com.download.ApkDownloader;
import com.prinomex.yingshigame.entities.AppInfo;
import com.prinomex.yingshigame.glide.KmGlide;
import com.prinomex.yingshigame.models.AppModel;
import com.prinomex.yingshigame.utils.MyUtils;
import com.prinomex.yingshigame.utils.ThreadUtils;
import com.pelvivia.log.Statistics;
import com.welnelio.ColumnBaseEntity;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChannelRecomAdapter implements DownloadListener {

	/**
	 * Message code for the auto-slide step; SlidingHandler ignores every other message code.
	 */
	private static final int MSG_SLIDE = 2;

	private Context context;
	private ChannelAdapter.ColumnClickListener columnClickListener;
	private ChannelAdapter.MoreClickListener moreClickListener;
	private ChannelAdapter.HotCateClickListener hotCateClickListener;
	private boolean showArrow = false;
	/**
	 * Download tasks keyed by sid, filled by onWait, onStart, onError and onTaskList and emptied
	 * by release; a later callback for the same sid replaces the earlier entry.
	 */
	private Map<String, DownloadTaskEntity> downloadTasks;
	private NotificationManager notificationManager;
	private LayoutInflater inflater = null;
	private String pageTitle;
	/**
	 * Maps a list position to the last ChannelBinder bound there, so changeGroup can rebind rows
	 * on screen without going through getView. Recycled views mean one holder object can sit under
	 * several positions at once.
	 */
	private LinkedHashMap<Integer, ChannelBinder> holdersByPosition = new LinkedHashMap<Integer, ChannelBinder>();
	/**
	 * Created only in the SlidingHolder constructor, so it stays null, and the slide methods do
	 * nothing, until a sliding row has been inflated; each new SlidingHolder replaces it.
	 */
	private Handler handler;
	/**
	 * The context must supply both the notification service and a LayoutInflater, since both are
	 * fetched here once and kept for the adapter's lifetime.
	 */
	public ChannelRecomAdapter(Context context){
		this.context = context;

		downloadTasks = new HashMap<>();
		notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		inflater = LayoutInflater.from(this.context);
	}
	/**
	 * Overwrites any holder already recorded for this position.
	 */
	private void registerHolder(int position,ChannelBinder holder){
		holdersByPosition.put(position, holder);
	}

	public void setPageTitle(String pageTitle) {
		this.pageTitle = pageTitle;
	}

	/**
	 * Drops recorded tasks and holders and cancels queued slide messages; the handler object
	 * itself is kept, so startSliding can start the loop again later.
	 */
	public void release() {
		downloadTasks.clear();
		holdersByPosition.clear();
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Base for row holders. The constructor stores the holder as the view's tag, which is how
	 * getView finds it again on a recycled view; items is the whole page list, set before each
	 * bind so that subclasses can look at neighbouring rows or edit the list.
	 */
	abstract class ItemHolder {
		protected List<ChannelTemplateBean> items;
		public ItemHolder(View view){
			view.setTag(this);
		}
		public void setItems(List<ChannelTemplateBean> items){
			this.items = items;
		}
		abstract void bindItem(ChannelTemplateBean entity,int position);
	}

	public void setShowArrow(boolean showArrow) {
		this.showArrow = showArrow;
	}

	public void setHotCateClickListener(ChannelAdapter.HotCateClickListener hotCateClickListener) {
		this.hotCateClickListener = hotCateClickListener;
	}

	public void setMoreClickListener(ChannelAdapter.MoreClickListener moreClickListener) {
		this.moreClickListener = moreClickListener;
	}

	public void setColumnClickListener(ChannelAdapter.ColumnClickListener columnClickListener) {
		this.columnClickListener = columnClickListener;
	}

	/**
	 * Returns a bound row view. With no view it inflates the layout for the entity's type; any
	 * type not listed falls to default and the method returns null. With a recycled view, the
	 * tagged holder is used as is, so the caller must pass a view that was created for the same
	 * type.
	 */
	public View getView(int position, View view, ChannelTemplateBean entity, List<ChannelTemplateBean> items) {
		ItemHolder holder = null;
		if (view == null) {
			// Example: type 1 inflates the two-column grid with a Grid2Holder, and type 26
			// inflates the filter tab strip with a TabHolder.
			switch (entity.getViewType()) {
				case 0:
					view = inflater.inflate(R.layout.ys_item_recom_top_big_image, null, false);
					holder = new TopImageHolder(view);
					break;
				case 1:
					view = inflater.inflate(R.layout.ys_item_native_2x, null, false);
					holder = new Grid2Holder(view);
					break;
				case 2:
					view = inflater.inflate(R.layout.ys_item_native_3x, null, false);
					holder = new Grid3Holder(view);
					break;
				case 3:
					view = inflater.inflate(R.layout.ys_item_recom_bottom_big_image, null, false);
					holder = new BannerHolder(view);
					break;
				case 4:
					view = inflater.inflate(R.layout.ys_item_recom_nav, null, false);
					holder = new NavHolder(view);
					break;
				case 5:
					view = inflater.inflate(R.layout.ys_item_recom_sliding, null, false);
					holder = new SlidingHolder(view);
					break;
				case 7:
					view = inflater.inflate(R.layout.ys_item_bottom_more, null, false);
					holder = new BottomMoreHolder(view);
					break;
				case 8:
					view = inflater.inflate(R.layout.ys_item_recom_app, null, false);
					holder = new AppRecomHolder(view);
					break;
				case 10:
					view = inflater.inflate(R.layout.ys_item_recom_portrait, null, false);
					holder = new ActorColumnHolder(view);
					break;
				case 26:
					view = inflater.inflate(R.layout.ys_main_tab_view, null, false);
					holder = new TabHolder(view);
					break;
				default:
					break;
			}
		} else if (view.getTag() instanceof ItemHolder) {
			holder = (ItemHolder) view.getTag();
		}

		// setItems runs before bindItem because NavHolder and the change footer read the list
		// while binding.
		if (holder != null) {
			holder.setItems(items);
			holder.bindItem(entity, position);
		}
		return view;
	}

	/**
	 * Clearing the queue first keeps a single slide pending, so repeated calls, for example from
	 * onPageSelected after a swipe, restart the four-second wait instead of stacking messages.
	 */
	public void startSliding() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler.sendEmptyMessageDelayed(MSG_SLIDE, 4000);
		}
	}

	public void stopSliding() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Section header: a title, an optional icon, and up to three hot-category links that report to
	 * hotCateClickListener.
	 */
	class NavHolder extends ItemHolder {
		TextView nameView;
		ImageView moreIconView;
		TextView moreLabel;
		TextView moreLabel1;
		TextView moreLabel2;
		ImageView moreButton;
		View moreLayout;
		View space1;
		View space2;
		LinearLayout moreClickLayout;
		View emptyLine;
		public NavHolder(View view) {
			super(view);
			nameView = (TextView) view.findViewById(R.id.nav_name);
			moreIconView = (ImageView) view.findViewById(R.id.nav_more_icon);
			moreLabel = (TextView) view.findViewById(R.id.nav_more);
			moreLabel1 = (TextView) view.findViewById(R.id.nav_more_1);
			space1 = view.findViewById(R.id.nav_more_space_1);
			moreLabel2 = (TextView) view.findViewById(R.id.nav_more_2);
			space2 = view.findViewById(R.id.nav_more_space_2);
			emptyLine = view.findViewById(R.id.nav_empty_line);
			moreLayout = view.findViewById(R.id.more_layout);
			moreButton = (ImageView) view.findViewById(R.id.nav_more_btn);
			moreClickLayout = (LinearLayout) view.findViewById(R.id.nav_more_llyt);
		}
		@Override
		void bindItem(final ChannelTemplateBean entity,int position) {
			// The top divider is hidden on the first row and directly under a sliding banner (type
			// 5); items must already hold at least position entries.
			if(position == 0){
				emptyLine.setVisibility(View.GONE);
			}else{
				if (items.get(position - 1).getViewType() == 5) {
					emptyLine.setVisibility(View.GONE);
				} else {
					emptyLine.setVisibility(View.VISIBLE);
				}
			}
			if(!TextUtils.isEmpty(entity.getmHoteCateIcon())){
				moreIconView.setVisibility(View.VISIBLE);
				KmGlide.setImageAutoUri(context, moreIconView, Uri.parse(entity.getmHoteCateIcon()), R.drawable.ys_home_present);
			}else{
				moreIconView.setVisibility(View.GONE);
			}

			nameView.setText(entity.getCategoryTitle());

			List<HotCateEntity> hotCateEntities = entity.getmHotCateEntites();
			if(ListUtils.isEmpty(hotCateEntities)){
				moreLayout.setVisibility(View.GONE);
			}else {
				moreLayout.setVisibility(View.VISIBLE);
				// Link count decides visibility: one entry shows only the main label, two also
				// show moreLabel2, three show moreLabel1 and moreLabel2 with their spacers.
				if (hotCateEntities.size() == 1) {
					moreLabel1.setVisibility(View.GONE);
					space1.setVisibility(View.GONE);
					moreLabel2.setVisibility(View.GONE);
					space2.setVisibility(View.GONE);
				} else if (hotCateEntities.size() == 2) {
					moreLabel1.setVisibility(View.GONE);
					space1.setVisibility(View.GONE);
					moreLabel2.setVisibility(View.VISIBLE);
					space2.setVisibility(View.VISIBLE);
				} else if (hotCateEntities.size() == 3) {
					moreLabel1.setVisibility(View.VISIBLE);
					space1.setVisibility(View.VISIBLE);
					moreLabel2.setVisibility(View.VISIBLE);
					space2.setVisibility(View.VISIBLE);
				}

				// With one entry, its name fills moreLabel and the whole area opens it, with the
				// arrow shown only when showArrow is set. With several, entry 1 goes to moreLabel2
				// and entry 2 to moreLabel1, moreLabel is blanked, and the area opens entry 0.
				// Example: [A, B, C] gives moreLabel1 = C, moreLabel2 = B, and a tap on the area
				// opens A.
				if (hotCateEntities.size() == 1) {
					if (!TextUtils.isEmpty(hotCateEntities.get(0).getName())) {
						moreLabel.setText(hotCateEntities.get(0).getName());
						if(showArrow) {
							moreButton.setVisibility(View.VISIBLE);
						}else{
							moreButton.setVisibility(View.GONE);
						}
						moreClickLayout.setOnClickListener(new HotCateClickListener(hotCateEntities.get(0)));
					}
				} else if (hotCateEntities.size() > 1) {
					if (!TextUtils.isEmpty(hotCateEntities.get(1).getName())) {
						moreLabel2.setText(hotCateEntities.get(1).getName());
						moreLabel2.setOnClickListener(new HotCateClickListener(hotCateEntities.get(1)));
					}
					if (hotCateEntities.size() == 3) {
						if (!TextUtils.isEmpty(hotCateEntities.get(2).getName())) {
							moreLabel1.setText(hotCateEntities.get(2).getName());
							moreLabel1.setOnClickListener(new HotCateClickListener(hotCateEntities.get(2)));
						}
					}
					moreLabel.setText("");
					moreClickLayout.setOnClickListener(new HotCateClickListener(hotCateEntities.get(0)));
				}
			}
		}
	}

	/**
	 * Reads the adapter's hotCateClickListener at click time, so a listener set after binding
	 * still gets clicks; with none set the click is dropped.
	 */
	class HotCateClickListener implements View.OnClickListener{

		private HotCateEntity entity;
		public HotCateClickListener(HotCateEntity entity){
			this.entity = entity;
		}
		@Override
		public void onClick(View view) {
			if(hotCateClickListener != null){
				hotCateClickListener.onHotCateClick(entity);
			}
		}
	}

	/**
	 * Footer row with a "change" button that swaps in the next group of items for its category and
	 * a "more" button that reports to moreClickListener.
	 */
	class BottomMoreHolder extends ItemHolder {

		TextView changeView;
		TextView moreView;
		View centerView;
		RelativeLayout changeLayout;
		RelativeLayout moreLayout;

		public BottomMoreHolder(View view) {
			super(view);
			changeView = (TextView) view.findViewById(R.id.ys_item_bottom_change);
			moreView = (TextView) view.findViewById(R.id.ys_item_bottom_more);
			centerView = view.findViewById(R.id.ys_item_bottom_center);
			changeLayout = (RelativeLayout) view.findViewById(R.id.ys_item_bottom_change_rlyt);
			moreLayout = (RelativeLayout) view.findViewById(R.id.ys_item_bottom_more_rlyt);
		}

		@Override
		void bindItem(final ChannelTemplateBean entity,final int position) {

			// The change text is read from the change entity, which must be non-null whenever
			// isHasChange is true; the same holds for more.
			final IndexEntity.InfoEntity.RecommendEntity.ChangeCateEntity moresEntity = entity.getmChangeCateEntity();
			final List<List<ColumnBaseEntity>> changeGroupList = entity.getChangeGroupList();
			if (!entity.isHasChange()) {
				changeLayout.setVisibility(View.GONE);
			} else {
				changeView.setText(entity.getmChangeCateEntity().getChange());
				changeLayout.setVisibility(View.VISIBLE);
			}
			if (!entity.isHasMore()) {
				moreView.setVisibility(View.GONE);
				moreLayout.setVisibility(View.GONE);
			} else {
				moreView.setText(moresEntity.getName());
				moreView.setVisibility(View.VISIBLE);
				moreLayout.setVisibility(View.VISIBLE);
			}
			// The separator between the two buttons appears only when both are shown.
			if (entity.isHasMore() && entity.isHasChange()) {
				centerView.setVisibility(View.VISIBLE);
			} else {
				centerView.setVisibility(View.GONE);
			}
			// Both listeners are attached even when their layouts are hidden, and position is the
			// value captured at this bind.
			changeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					changeGroup(entity, changeGroupList, position);
				}
			});
			moreLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(moreClickListener != null){
						moreClickListener.onMoreClick(entity);
					}
				}
			});
		}

		// 换一换：用下一组内容替换该分类已显示的条目
		private void changeGroup(ChannelTemplateBean entity,
								 List<List<ColumnBaseEntity>> changeGroupLists,int position) {
			// Without a category type or change groups nothing is swapped, but the column event at
			// the end is still logged.
			String changeType = entity.getCategoryType();
			if (!TextUtils.isEmpty(changeType)) {
				if (!ListUtils.isEmpty(changeGroupLists)) {
					// The index stored on the entity keeps growing and the modulo picks the group.
					// Example: 3 groups and a stored index of 4 give a stored 5, and 5 % 3 = 2
					// selects the third group.
					int changeGroupListIndex = entity.getChangeIndex() + 1;
					entity.setChangeIndex(changeGroupListIndex);
					changeGroupListIndex = changeGroupListIndex
							% changeGroupLists.size();
					List<ColumnBaseEntity> item = changeGroupLists
							.get(changeGroupListIndex);
					if (!ListUtils.isEmpty(changeGroupLists)) {
						List<ChannelTemplateBean> data = new RecomDataModel()
								.changeColumnItemInfos(item);
						// The replaced range runs from the row after the first entry with this
						// category type, the section header, up to this footer. If the row just
						// above the footer is an actor row (type 10), it is left out of the range
						// and stays.
						int startIndex = indexAfterCategory(changeType,items);
						int endIndex = position;
						if (items.get(position - 1).getViewType() == 10) {
							endIndex -= 1;
						}
						if (startIndex < endIndex) {
							int listSize = data.size();
							int index = 0;
							// Example: startIndex 4, endIndex 7 and 3 new rows; positions 4, 5 and
							// 6 are rebound through their recorded holders with data[0..2], three
							// old entries are removed, and the new ones are inserted at 4. If data
							// is shorter, the extra holders are not rebound but their rows are
							// still removed.
							for (int i = startIndex; i < endIndex; i++) {
								ChannelBinder binder = holdersByPosition.get(i);
								if (binder != null && index < listSize) {
									binder.bind(data.get(index));
								}
								// The removal always uses startIndex because each removal shifts
								// the next old entry to that index.
								items.remove(startIndex);
								index++;
							}
							items.addAll(startIndex, data);
						}
					}
				}
			}

			ActivityTracker.onColumnEvent(context, pageTitle,entity.getCategoryTitle(), 5, "");
		}
	}

	/**
	 * Returns one past the first entry whose category type equals category, for example a match at
	 * 3 gives 4; with no match the index stays 0 and 1 is returned.
	 */
	private int indexAfterCategory(String category,List<ChannelTemplateBean> items){
		int len = items.size();
		int index = 0;
		for(int i = 0; i < len; i ++){
			if(category.equals(items.get(i).getCategoryType())){
				index = i;
				break;
			}
		}
		return index + 1;
	}

	/**
	 * Single large image row; it records itself by position so the change footer can rebind it.
	 */
	class TopImageHolder extends ItemHolder implements ChannelBinder {
		ColumnItemHolder item;
		@Override
		public void bind(ChannelTemplateBean entity) {
			// Rebinds only when the new entry's category matches the one recorded at bindItem, so
			// a recycled holder that now shows another section keeps its content.
			if(!TextUtils.isEmpty(entity.getColumnEntity().getLeftColumn().getCategoryType()) && entity.getColumnEntity().getLeftColumn().getCategoryType().equals(categoryType)) {
				item.bind(entity.getColumnEntity().getLeftColumn());
			}
		}
		public TopImageHolder(View view) {
			super(view);
			// View type 0 makes ColumnItemHolder take its last branch: height from the poster
			// width and the banner placeholder image.
			this.item = new ColumnItemHolder(context,view.findViewById(R.id.ys_item_recom_top_rlyt),0);
		}
		private String categoryType;
		private void setCategoryType(String categoryType){
			this.categoryType = categoryType;
		}
		@Override
		void bindItem(ChannelTemplateBean entity,int position) {
			setCategoryType(entity.getColumnEntity().getLeftColumn().getCategoryType());
			registerHolder(position, this);
			item.bind(entity.getColumnEntity().getLeftColumn());
		}
	}

	/**
	 * Contract changeGroup uses to push a replacement entry into a holder already on screen.
	 */
	static interface ChannelBinder{
		public void bind(ChannelTemplateBean entity);
	}

	/**
	 * Two-column row; both cells use poster card sizing (ColumnItemHolder type 1).
	 */
	class Grid2Holder extends ItemHolder implements ChannelBinder {
		ColumnItemHolder leftItem;
		ColumnItemHolder rightItem;
		@Override
		public void bind(ChannelTemplateBean entity) {
			if(!TextUtils.isEmpty(entity.getColumnEntity().getLeftColumn().getCategoryType()) && entity.getColumnEntity().getLeftColumn().getCategoryType().equals(categoryType)) {
				leftItem.bind(entity.getColumnEntity().getLeftColumn());
				rightItem.bind(entity.getColumnEntity().getRightColumn());
			}
		}
		public Grid2Holder(View view) {
			super(view);
			leftItem = new ColumnItemHolder(context,view.findViewById(R.id.ys_item_2x_left), 1);
			rightItem = new ColumnItemHolder(context,view.findViewById(R.id.ys_item_2x_right), 1);
		}
		private String categoryType;
		private void setCategoryType(String categoryType){
			this.categoryType = categoryType;
		}
		@Override
		void bindItem(ChannelTemplateBean entity,int position) {
			// Rows without a column entity are neither recorded nor redrawn, so a recycled view
			// keeps its old cells.
			if(entity.getColumnEntity() != null) {
				setCategoryType(entity.getColumnEntity().getLeftColumn().getCategoryType());
				registerHolder(position, this);
				leftItem.bind(entity.getColumnEntity().getLeftColumn());
				rightItem.bind(entity.getColumnEntity().getRightColumn());
			}
		}
	}

	/**
	 * Three-column row; the cells use card sizing (ColumnItemHolder type 2).
	 */
	class Grid3Holder extends ItemHolder implements ChannelBinder {
		ColumnItemHolder leftItem;
		ColumnItemHolder midItem;
		ColumnItemHolder rightItem;
		@Override
		public void bind(ChannelTemplateBean entity) {
			if(!TextUtils.isEmpty(entity.getColumnEntity().getLeftColumn().getCategoryType()) && entity.getColumnEntity().getLeftColumn().getCategoryType().equals(this.categoryType)) {
				leftItem.bind(entity.getColumnEntity().getLeftColumn());
				midItem.bind(entity.getColumnEntity().getMidColumn());
				rightItem.bind(entity.getColumnEntity().getRightColumn());
			}
		}
		public Grid3Holder(View view) {
			super(view);
			leftItem = new ColumnItemHolder(context,view.findViewById(R.id.ys_item_3x_left), 2);
			midItem = new ColumnItemHolder(context,view.findViewById(R.id.ys_item_3x_mid), 2);
			rightItem = new ColumnItemHolder(context,view.findViewById(R.id.ys_item_3x_right), 2);
		}
		private String categoryType;
		private void setCategoryType(String categoryType){
			this.categoryType = categoryType;
		}
		@Override
		void bindItem(ChannelTemplateBean entity,int position) {
			if(entity.getColumnEntity() != null) {
				setCategoryType(entity.getColumnEntity().getLeftColumn().getCategoryType());
				registerHolder(position, this);
				leftItem.bind(entity.getColumnEntity().getLeftColumn());
				midItem.bind(entity.getColumnEntity().getMidColumn());
				rightItem.bind(entity.getColumnEntity().getRightColumn());
				// When the left column's is_qcloud is 1, an exposure key of media_id pairs is
				// built, for example "m_1;m_2;m_3" with no trailing separator, and reported with
				// the left column's qcloud source. This happens on every bind, so a row scrolled
				// back into view reports again.
				if (entity.getColumnEntity().getLeftColumn() != null
						&& entity.getColumnEntity().getLeftColumn().getIs_qcloud() == 1) {
					StringBuilder builder = new StringBuilder();
					if (entity.getColumnEntity().getLeftColumn() != null) {
						builder.append(entity.getColumnEntity().getLeftColumn()
								.getMedia()).append("_")
								.append(entity.getColumnEntity().getLeftColumn().getId())
								.append(";");
					}
					if (entity.getColumnEntity().getMidColumn() != null) {
						builder.append(entity.getColumnEntity().getMidColumn()
								.getMedia()).append("_")
								.append(entity.getColumnEntity().getMidColumn().getId()).append(";");
					}
					if (entity.getColumnEntity().getRightColumn() != null) {
						builder.append(entity.getColumnEntity().getRightColumn()
								.getMedia()).append("_")
								.append(entity.getColumnEntity().getRightColumn().getId());
					}
					LinkedHashMap<String, String> extParams = new LinkedHashMap<String, String>();
					extParams.put("source", entity.getColumnEntity().getLeftColumn().getQcloud_source());
					EventReporter.reportEvent(builder.toString(), "", MainRecommendFragment.REPORT_PAGE, extParams);
				}
			}
		}
	}

	/**
	 * Paged app recommendations with page dots; taps go through onColumnClick.
	 */
	class AppRecomHolder extends ItemHolder {

		ViewPager pager;
		LinearLayout dotsPanel;
		private ColumnPagerAdapter adapter;
		public AppRecomHolder(View view) {
			super(view);
			pager = (ViewPager) view.findViewById(R.id.app_pager);
			dotsPanel = (LinearLayout) view.findViewById(R.id.dotsPanel);
		}

		@Override
		void bindItem(final ChannelTemplateBean entity, int position) {
			final List<ColumnBaseEntity> columns = entity.getAppRecomEntity();
			if(ListUtils.isEmpty(columns)){
				return;
			}
			// More than four apps gives a pager two header heights tall, otherwise one; for
			// example, 6 apps give 2 × getHeaderHeight.
			int  rowNum = columns.size()>4?2:1;

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowNum*ScreenUtils.getHeaderHeight(context));
			params.topMargin=(int)context.getResources().getDimension(R.dimen.view_space);
			pager.setLayoutParams(params);
			// One pager adapter per holder, created on first bind and reused after that.
			if(adapter == null){
				LogUtil.debug("AppRec","New Adapter");
				adapter = new ColumnPagerAdapter(context);
			}
			// Data, listener and dots are reset only when the entity's hash differs from the one
			// stored, so binding the same entity again keeps the current page.
			if(adapter.getCurrentPage() != entity.hashCode()){
				LogUtil.debug("AppRec","update data");
				adapter.setCurrentPage(entity.hashCode());
				pager.setAdapter(adapter);
				adapter.setData(columns);
				pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrolled(int i, float v, int i1) {

					}
					@Override
					public void onPageSelected(int position) {

						int count = dotsPanel.getChildCount();
						// Pages beyond the last dot leave the dots unchanged.
						if(position<=count-1){
							for(int i=0;i<count;i++) {
								dotsPanel.getChildAt(i).setBackgroundResource(R.drawable.ys_rec_banner_dots);
							}
							View dot = dotsPanel.getChildAt(position);
							dot.setBackgroundResource(R.drawable.ys_rec_banner_dots_select);
						}
					}
					@Override
					public void onPageScrollStateChanged(int i) {
					}
				});
				// The dots are rebuilt after setData so that their number matches the adapter's
				// page count.
				buildDots(dotsPanel,adapter.getCount());

				adapter.setOnItemClickListener(new ColumnPagerAdapter.ColumnClickListener() {

					@Override
					public void onItemClick(ColumnBaseEntity column) {
						onColumnClick(column);
						ActivityTracker.onAppRecomClick(context,pageTitle,column.getTitle());
					}
				});
			}

		}

	}
	/**
	 * Dot size is three quarters of view_space with a third of it as margin, using integer
	 * division; for example, a space of 16 px gives 12 px dots with 5 px margins. The first dot
	 * starts selected, and the row of dots is hidden when there is at most one page.
	 */
	private void buildDots(LinearLayout dotsPanel,int count){
		dotsPanel.removeAllViews();
		int space = (int)context.getResources().getDimension(R.dimen.view_space);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(space/4*3, space/4*3);
		params.setMargins(space/3,space/3,space/3,space/3);
		for(int i = 0; i < count; i ++){
			TextView dot = new TextView(context);
			dot.setLayoutParams(params);
			if(i == 0){
				dot.setBackgroundResource(R.drawable.ys_rec_banner_dots_select);
			}else{
				dot.setBackgroundResource(R.drawable.ys_rec_banner_dots);
			}
			dotsPanel.addView(dot);
		}
		if(count<=1){
			dotsPanel.setVisibility(View.GONE);
		}else{
			dotsPanel.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Grid of filter tabs, five per row.
	 */
	class TabHolder extends ItemHolder {
		private TabAdapter adapter;
		private CiInnerRecyclerView recyclerView;

		public TabHolder(View view) {
			super(view);
			recyclerView = (CiInnerRecyclerView) view.findViewById(R.id.main_tab_rv);
		}

		@Override
		void bindItem(ChannelTemplateBean entity, int position) {
			MainCategoryEntity.InfoBean.CategoryBean.FilterBean mFilterBean = entity.mFilterBean;
			// Set up only on the first bind; later binds, even for another entity, keep the first
			// entity's tabs.
			if (adapter == null) {

				adapter = new TabAdapter();
				// The cast throws ClassCastException unless getContent returns an ArrayList.
				ArrayList<HotCateEntity> content = (ArrayList<HotCateEntity>) mFilterBean.getContent();
				if (!ListUtils.isEmpty(content)) {
					adapter.setItems(content);
				}
				FullyGridLayoutManager mlayoutManager = new FullyGridLayoutManager(context, 5);
				recyclerView.setLayoutManager(mlayoutManager);
				recyclerView.setAdapter(adapter);
			}

		}

	}

	class TabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		/**
		 * setItems copies the entries into this list, so later changes to the caller's list do not
		 * reach the adapter.
		 */
		private ArrayList<HotCateEntity> items = new ArrayList<>();

		public void setItems(ArrayList<HotCateEntity> items) {
			this.items.clear();
			this.items.addAll(items);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(context).inflate(R.layout.ys_main_tab_item_layout, null);
			TabItemHolder tabItemHolder = new TabItemHolder(view);
			return tabItemHolder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			((TabItemHolder) holder).bind(items.get(position));
		}

		@Override
		public int getItemCount() {
			return items.size();
		}

		class TabItemHolder extends RecyclerView.ViewHolder {
			private TextView titleView;
			private ImageView iconView;

			public TabItemHolder(View itemView) {
				super(itemView);
				titleView = (TextView) itemView.findViewById(R.id.main_tab_filter_title);
				iconView = (ImageView) itemView.findViewById(R.id.main_tab_filter_icon);
			}

			/**
			 * A tab whose value is "shaixuan" is drawn selected and shows its icon; all other tabs
			 * are unselected with no icon.
			 */
			public void bind(final HotCateEntity cate) {
				titleView.setText(cate.getName());
				if (TextUtils.equals(cate.getValue(), "shaixuan")) {
					itemView.setSelected(true);
					iconView.setVisibility(View.VISIBLE);
				} else {
					itemView.setSelected(false);
					iconView.setVisibility(View.GONE);

				}
				// Click routing: a "shaixuan" tab opens the filter page for its type with the
				// state "mianfei". Otherwise a tabType channel posts its value as a TextBean on
				// EventBus and opens no page; a short-video channel opens the category page with
				// its short-video fields; any other channel opens it with the long-value filter
				// fields. A missing value object leaves only the channel set.
				titleView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (TextUtils.equals(cate.getValue(), "shaixuan")) {
							FilterItemEntity mFilterEntity = new FilterItemEntity();
							mFilterEntity.setChannel(cate.getType());
							mFilterEntity.setName(VideoTypes.getTypeLabel(cate.getType()));
							mFilterEntity.setStatePy("mianfei");
							mFilterEntity.setStateName("");
							IntentRouter.openFilterPage(context, mFilterEntity);
						} else {
							String channel = cate.getType();
							FilterItemEntity mFilterEntity = new FilterItemEntity();
							mFilterEntity.setChannel(channel);
							if (VideoTypes.tabType.equals(channel)) {
								String mParams = cate.getValue();
								EventBus.getDefault().post(new TextBean(mParams));
								ActivityTracker.onTabTypeClick(context, pageTitle, cate.getName());

							} else if (VideoTypes.shortVideoType.equals(channel)) { // 短视频
								HotCateEntity.ShortValueEntity shortValue = cate.getShortValue();
								if (shortValue != null) {
									mFilterEntity.setName(shortValue.getName());
									mFilterEntity.setShortvideo(shortValue.getSv());
									mFilterEntity.setShortvideoId(shortValue.getSvid());
								}

								IntentRouter.openCategoryPage(context, mFilterEntity);
								ActivityTracker.onFilterClick(context, pageTitle, cate.getName());

							} else {
								HotCateEntity.LongValueEntity longValue = cate.getLongValue();
								if (longValue != null) {
									mFilterEntity.setName(longValue.getName());
									mFilterEntity.setCategoryPy(longValue.getCatepy());
									mFilterEntity.setCategoryName(longValue.getCate());
									mFilterEntity.setDistrictPy(longValue.getDistpy());
									mFilterEntity.setDistrictName(longValue.getDist());
									mFilterEntity.setYearPy(longValue.getYearpy());
									mFilterEntity.setYearName(longValue.getYear());
									mFilterEntity.setStatePy(longValue.getStatepy());
									mFilterEntity.setStateName(longValue.getState());
									mFilterEntity.setSourceName(longValue.getSource());
									mFilterEntity.setSourcePy(longValue.getSourcepy());
								}

								IntentRouter.openCategoryPage(context, mFilterEntity);
								ActivityTracker.onFilterClick(context, pageTitle, cate.getName());

							}
						}
					}
				});

			}
		}

		/**
		 * A true flag puts the screen icon at the left of the title, sized to its minimum bounds;
		 * a false flag removes any left drawable.
		 */
		public void setFilterIcon(boolean flag, TextView titleView) {

			Drawable drawable = null;
			if (flag) {
				drawable = context.getResources().getDrawable(R.drawable.ys_home_ic_screen);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			}
			titleView.setCompoundDrawables(drawable, null, null, null);
		}

	}

	/**
	 * Auto-rotating focus banner, moved by the adapter-wide SlidingHandler.
	 */
	class SlidingHolder extends ItemHolder{
		ViewPager slidingPager;
		LinearLayout dotLayout;
		private FocusPagerAdapter slidingAdapter;
		private int currentPage;
		public SlidingHolder(View view) {
			super(view);
			LogUtil.debug("","onBindSlidingView");
			dotLayout = (LinearLayout) view.findViewById(R.id.dot_linear);
			slidingPager = (ViewPager) view.findViewById(R.id.sliding_viewpager);
			// Pending slides are stopped before the handler is replaced; the new handler holds
			// this holder weakly.
			stopSliding();
			handler = new SlidingHandler(this);
		}
		@Override
		void bindItem(final ChannelTemplateBean entity, int position) {
		  // The pager is rebuilt only when there is no adapter or the entity's hash changed, so
		  // the same entity keeps its position.
		  if (slidingAdapter == null || slidingAdapter.getCurrentIndex() != entity.hashCode()) {
			  slidingAdapter = new FocusPagerAdapter(context, entity.getSlidingEntity(), dotLayout);
			  slidingPager.setAdapter(slidingAdapter);
			  slidingAdapter.setChannelName(pageTitle);
			  slidingAdapter.setCurrentIndex(entity.hashCode());
			  slidingPager.setCurrentItem(0, false);
			  // currentPage is the next page the handler will show; after page 0 it is 1.
			  currentPage = 1;

			  slidingPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				  @Override
				  public void onPageScrolled(int i, float v, int i1) {

				  }

				  @Override
				  public void onPageSelected(int i) {
					  // Every page change, manual or automatic, restarts the four-second wait and
					  // advances currentPage.
					  startSliding();
					  currentPage = i+1;
					  if (slidingAdapter != null) {
						  slidingAdapter.selectDot(i);
					  }

				  }

				  @Override
				  public void onPageScrollStateChanged(int i) {

				  }
			  });
			  startSliding();
		  }
		}
	}
	/**
	 * Static and holding only a WeakReference, so queued messages do not keep the holder alive;
	 * once the holder is collected, messages are ignored.
	 */
	private static class SlidingHandler extends Handler{

		private WeakReference<SlidingHolder> holderRef;

		public SlidingHandler(SlidingHolder holder){
			holderRef = new WeakReference<SlidingHolder>(holder);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			SlidingHolder holder = holderRef.get();
			if(holder == null){
				return;
			}
			switch (msg.what) {
				case MSG_SLIDE:
					try{
						if(holder.slidingAdapter != null){
							// Wraps at the end: with 5 pages and currentPage 5 it jumps to 0
							// without animation; every other step scrolls smoothly.
							if(holder.currentPage >= holder.slidingAdapter.getCount()){
								holder.currentPage = 0;
							}
							holder.slidingPager.setCurrentItem(holder.currentPage,holder.currentPage == 0 ? false : true);
							// Reschedules itself, which keeps the loop going until stopSliding or
							// release clears the queue.
							removeCallbacksAndMessages(null);
							sendEmptyMessageDelayed(MSG_SLIDE,4000);
						}
					}catch (Exception e){
						e.printStackTrace();
					}
					break;
			}
		}
	}
	class BannerHolder extends ItemHolder{
		TextView topRightTag;
		ImageView bannerLogo;
		FrameLayout contentPanel;
		public BannerHolder(View view) {
			super(view);
			bannerLogo = (ImageView) view.findViewById(R.id.bottom_banner_logo);
			contentPanel=(FrameLayout)view.findViewById(R.id.contentPanel);
			topRightTag=(TextView)view.findViewById(R.id.rec_bottombig_top_right);
			// Banner width is the screen width minus view_space on each side, and the height is
			// width / 3.4; for example, 1080 − 2 × 30 = 1020 gives a height of 300.
			int width = ScreenUtils.getScreenWidth(context)-(int)context.getResources().getDimension(R.dimen.view_space)*2;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, (int)(width/3.4));
			params.setMargins((int)context.getResources().getDimension(R.dimen.view_space), 0,(int)context.getResources().getDimension(R.dimen.view_space), 0);
			contentPanel.setLayoutParams(params);
		}

		@Override
		void bindItem(final ChannelTemplateBean entity,int position) {
			if(entity.getColumnEntity()!=null&&entity.getColumnEntity().getLeftColumn()!=null){
				final ColumnBaseEntity column=entity.getColumnEntity().getLeftColumn();
				// The tag appears only when both tips and flag are set; flag is parsed as an int,
				// so a non-numeric flag throws NumberFormatException.
				if(!TextUtils.isEmpty(column.getTips()) && !TextUtils.isEmpty(column.getFlag())){
					topRightTag.setVisibility(View.VISIBLE);
					LevelIconUtil.setTagView(Integer.parseInt(column.getFlag()),column.getTips(),topRightTag);
				}else{
					topRightTag.setVisibility(View.GONE);
				}
				// An empty picture leaves whatever image the recycled view last had.
				if(!StringUtils.isEmpty(column.getPic())){
					KmGlide.setImageAutoUri(context, bannerLogo, Uri.parse(column.getPic()), R.drawable.ys_channel_banner_default_img);
				}
				contentPanel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(columnClickListener!=null){
							columnClickListener.onColumnClick(column);
						}
					}
				});
			}
		}
	}

	/**
	 * Five actor slots, but at most four are shown: 6 actors fill slots 0 to 3 and hide slot 4,
	 * while 2 actors fill two slots and hide three.
	 */
	class ActorColumnHolder extends ItemHolder {
		List<ActorHolder> actorHolders = new ArrayList<>();

		public ActorColumnHolder(View view) {
			super(view);
			actorHolders.add(new ActorHolder(context, view.findViewById(R.id.ys_item_actor1)));
			actorHolders.add(new ActorHolder(context, view.findViewById(R.id.ys_item_actor2)));
			actorHolders.add(new ActorHolder(context, view.findViewById(R.id.ys_item_actor3)));
			actorHolders.add(new ActorHolder(context, view.findViewById(R.id.ys_item_actor4)));
			actorHolders.add(new ActorHolder(context, view.findViewById(R.id.ys_item_actor5)));
		}

		@Override
		void bindItem(ChannelTemplateBean entity, int position) {
			if (entity != null) {
				// Expects a non-null column entity and actor list on any non-null entry.
				List<ActorBaseEntity> list = entity.getColumnEntity().getActorColumn();
				int size = list.size();
				if (size > 4) size = 4;
				for (int i = 0; i < actorHolders.size(); i++) {
					ActorHolder holder = actorHolders.get(i);
					if (i < size) {
						holder.setVisibility(View.VISIBLE);
						holder.bind(list.get(i), pageTitle);
					} else {
						holder.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	class ActorHolder {
		Context context;
		View itemView;
		ImageView picView;
		TextView nameView;
		public ActorHolder(Context mContext, View view) {
			itemView = view;
			picView = (ImageView) view.findViewById(R.id.recom_actor_pic);
			nameView = (TextView) view.findViewById(R.id.recom_actor_name);
			context = mContext;
		}

		public void setVisibility(int v) {
			itemView.setVisibility(v);
		}

		/**
		 * A tap on an actor with no media type opens ActorIntroActivity with name, id and category
		 * type; otherwise it opens DetailsFragmentActivity with the id and media type. The column
		 * event is logged after either.
		 */
		public void bind(final ActorBaseEntity entity, final String pageTitle) {
			nameView.setText(entity.getTitle());
			KmGlide.setImageAsCircleUri(context, picView, Uri.parse(entity.getPic()), R.drawable.ys_actor_circle_default_img);
			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (entity == null) {
						return;
					}
					if (TextUtils.isEmpty(entity.getMediaType())) {
						Intent intent = new Intent(ActorHolder.this.context, ActorIntroActivity.class);
						intent.putExtra("ACTOR_NAME", entity.getTitle());
						intent.putExtra("ACTOR_ID", entity.getId());
						intent.putExtra("ACTOR_TYPE", entity.getCategoryType());
						ActorHolder.this.context.startActivity(intent);
					} else {
						Intent intent = new Intent(ActorHolder.this.context, DetailsFragmentActivity.class);
						intent.putExtra("TvId", entity.getId());
						intent.putExtra("TvType", entity.getMediaType());
						ActorHolder.this.context.startActivity(intent);
					}
					ActivityTracker.onColumnEvent(context, pageTitle, entity.getCategoryTitle(), 2, entity.getTitle());
				}
			});
		}
	}

	/**
	 * Card binder shared by the image rows. The view type sets image height and placeholder: 1
	 * uses poster card height, 2 uses card height, and any other value uses height derived from
	 * poster width with the banner placeholder.
	 */
	class ColumnItemHolder {

		ImageView logoView;
		Context context;
		View itemView;
		RelativeLayout introLayout;
		TextView introLeft;
		TextView introRight;
		TextView leftTag;
		TextView rightTag;
		TextView titleView;
		private int defaultImage;

		ImageView descLogo;
		TextView descView;
		TextView discountView;
		RelativeLayout descLayout;
		public ColumnItemHolder(Context context,View view, int viewType) {
			super();
			itemView = view;
			this.context = context;
			logoView =(ImageView) view.findViewById(R.id.ys_item_logo);
			introLayout = (RelativeLayout) view.findViewById(R.id.ys_item_intro_rlyt);
			introLeft = (TextView) view.findViewById(R.id.ys_item_intro_left);
			introRight = (TextView) view.findViewById(R.id.ys_item_intro_right);
			leftTag = (TextView) view.findViewById(R.id.ys_item_left_tag);
			rightTag = (TextView) view.findViewById(R.id.ys_item_right_tag);
			titleView = (TextView) view.findViewById(R.id.ys_item_title);
			descLogo = (ImageView) view.findViewById(R.id.ys_item_desc_logo);
			descView = (TextView) view.findViewById(R.id.ys_item_desc);
			discountView = (TextView) view.findViewById(R.id.ys_item_desc_discount);
			descLayout = (RelativeLayout) view.findViewById(R.id.ys_item_desc_rlyt);
			if (viewType == 1) {
				int imgHeight = ScreenUtils.getPosterCardHeight(context);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imgHeight);
				logoView.setLayoutParams(params);
				defaultImage = R.drawable.ys_rec_gv_item_default_img;
			} else if (viewType == 2) {
				int imgHeight = ScreenUtils.getCardHeight(context);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imgHeight);
				logoView.setLayoutParams(params);
				defaultImage = R.drawable.ys_channel_gv_item_default_logo;
			} else {
				int imgHeight = ScreenUtils.getPosterHeightFromWidth(context);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imgHeight);
				logoView.setLayoutParams(params);
				defaultImage = R.drawable.ys_channel_banner_default_img;
			}
		}

		public void bind(final ColumnBaseEntity entity) {
			// A null entry hides the card's views and removes its click listener, for example the
			// empty third cell of a three-column row that has only two items.
			if (entity==null) {
				logoView.setVisibility(View.GONE);
				titleView.setVisibility(View.GONE);
				descView.setVisibility(View.GONE);
				descLogo.setVisibility(View.GONE);
				discountView.setVisibility(View.GONE);

				introLayout.setVisibility(View.GONE);
				leftTag.setVisibility(View.GONE);
				rightTag.setVisibility(View.GONE);

				itemView.setOnClickListener(null);
				return;
			} else {
				logoView.setVisibility(View.VISIBLE);
				titleView.setVisibility(View.VISIBLE);
			}
			// 右上角标签
			if(!ScreenUtils.isEmpty(entity.getTips())&&!TextUtils.isEmpty(entity.getFlag())){
				rightTag.setVisibility(View.VISIBLE);
				LevelIconUtil.setTagView(Integer.parseInt(entity.getFlag()),entity.getTips(), rightTag);
			}else if (VideoTypes.liveType.equals(entity.getMedia())){
				rightTag.setVisibility(View.VISIBLE);
				rightTag.setText("");
				rightTag.setBackgroundResource(R.drawable.ys_shape_pic_pay_red_tag);
			} else {
				rightTag.setVisibility(View.GONE);
			}
			// Titles for other, live, short-video and topic media may wrap to two lines; all other
			// media stay on one line.
			if (VideoTypes.otherType.equals(entity.getMedia())||VideoTypes.liveType.equals(entity.getMedia())
					||VideoTypes.shortVideoType.equals(entity.getMedia())||VideoTypes.topicType.equals(entity.getMedia())){
				titleView.setSingleLine(false);
				titleView.setMaxLines(2);
			} else {
				titleView.setSingleLine(true);
			}
			titleView.setText(entity.getTitle());

			// With no picture, the placeholder is set explicitly so a recycled card does not keep
			// its old image.
			if (!StringUtils.isEmpty(entity.getPic())) {
				KmGlide.setImageAutoUri(context, logoView, Uri.parse(entity.getPic()), defaultImage);
			} else {
				logoView.setImageResource(defaultImage);
			}
			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if(columnClickListener != null){
						columnClickListener.onColumnClick(entity);
					}
				}
			});

			// The left tag shows order_num on a background chosen by tag name, but only for names
			// LevelIconUtil recognizes.
			if (!TextUtils.isEmpty(entity.getTag_name()) && LevelIconUtil.hasTagIcon(entity.getTag_name())) {
				leftTag.setVisibility(View.VISIBLE);
				String order_num = entity.getOrder_num();
				leftTag.setText(order_num);
				leftTag.setBackgroundResource(LevelIconUtil.getTagIconRes(entity.getTag_name()));
			} else {
				leftTag.setVisibility(View.GONE);
			}
			// Hidden by default; only the short-video branch can show it again.
			introLeft.setVisibility(View.GONE);

			// 设置左下角的简介
			if (VideoTypes.movieType.equals(entity.getMedia()) || VideoTypes.topicType.equals(entity.getMedia())) {
				// Bottom-left text depends on media: movie and topic show the score, show type the
				// description, short video its publish and latest values, and everything else the
				// latest value.
				if (ScreenUtils.isEmpty(entity.getScore())) {
					introLayout.setVisibility(View.GONE);
				} else {
					introLayout.setVisibility(View.VISIBLE);
					introRight.setText(entity.getScore());
				}
			} else if(VideoTypes.showType.equals(entity.getMedia())){
				if(ScreenUtils.isEmpty(entity.getDescription())){
					introLayout.setVisibility(View.GONE);
				} else {
					introLayout.setVisibility(View.VISIBLE);
					introRight.setText(entity.getDescription());
				}
			} else if(VideoTypes.shortVideoType.equals(entity.getMedia())){
				boolean hasPublish = !ScreenUtils.isEmpty(entity.getPublish());
				boolean hasLatest = !ScreenUtils.isEmpty(entity.getLatest());
				if(hasPublish || hasLatest){
					introLayout.setVisibility(View.VISIBLE);
					// Publish text is skipped when pic_type is "3"; pic_type must be non-null
					// whenever publish is present.
					if(hasPublish && !entity.getPic_type().equals("3")){
						introLeft.setText(entity.getPublish());
						introLeft.setVisibility(View.VISIBLE);
					}else{
						introLeft.setVisibility(View.GONE);
					}
					if(hasLatest){
						introRight.setText(entity.getLatest());
					}else{
						introRight.setText("");
					}
				}else{
					introLayout.setVisibility(View.GONE);
				}

			}else {
				if (ScreenUtils.isEmpty(entity.getLatest())) {
					introLayout.setVisibility(View.GONE);
				} else {
					introLayout.setVisibility(View.VISIBLE);
					introRight.setText(entity.getLatest());
				}
			}
			// descLayout is set GONE in both branches; the price and source views inside it are
			// still filled below.
			if (VideoTypes.showType.equals(entity.getMedia()) || VideoTypes.shortVideoType.equals(entity.getMedia())) {
				descLayout.setVisibility(View.GONE);
			} else {
				descLayout.setVisibility(View.GONE);
				// 右下角：付费价格，或播放源图标加名称

				if ("1".equals(entity.getIsPay()) && !TextUtils.isEmpty(entity.getDiscount())){
					descView.setText(entity.getDiscount() + "");
					descView.setVisibility(View.VISIBLE);
					descLogo.setImageResource(R.drawable.ys_home_ic_gold);
					descLogo.setVisibility(View.VISIBLE);

					if(!TextUtils.isEmpty(entity.getYb()) && !entity.getYb().equals(entity.getDiscount())){
						discountView.setText(entity.getYb() + "");
						discountView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);  // 设置中划线并加清晰
						discountView.setVisibility(View.VISIBLE);
					} else {
						discountView.setVisibility(View.GONE);
					}
				} else {
					discountView.setVisibility(View.GONE);
					// The source logo comes from a local resource when SiteLogo returns a non-zero
					// id, otherwise from the icon URL if one is present. The logo view is made
					// visible whenever a source is set, even if no image was loaded.
					if (!TextUtils.isEmpty(entity.getSource())) {
						int id = SiteLogo.getSiteLogo(entity.getSource());
						if(id != 0){
							KmGlide.setImageAutoUri(context,descLogo,id);
						}else{
							if(!TextUtils.isEmpty(entity.getIcon())){
								KmGlide.setImageAutoUri(context, descLogo, Uri.parse(entity.getIcon()));
							}
						}

						descLogo.setVisibility(View.VISIBLE);
					} else {
						descLogo.setVisibility(View.GONE);
					}
					if (!TextUtils.isEmpty(entity.getName())) {
						descView.setText(entity.getName());
						descView.setVisibility(View.VISIBLE);
					} else {
						descView.setVisibility(View.GONE);
					}
				}
			}

		}
	}

	/**
	 * Logs a statistics event named by the resource string plus the title, then opens the URL for
	 * otherType items and starts an APK download for any other media.
	 */
	private void onColumnClick(ColumnBaseEntity entity){
		Statistics.onEvent(context,
				context.getResources().getString(R.string._50bang_rec_game)
						+ entity.getTitle());
		if (TextUtils.equals(entity.getMedia(), VideoTypes.otherType)) {
			IntentRouter.openUrl(context,
					entity.getUrl());
		} else {
			final ApkDownloader downloadManager = new ApkDownloader();
			downloadManager.downloadApp(
					context,
					entity.getId(), entity.getPic(),
					entity.getUrl(),
					entity.getTitle(),
					entity.getLatest(), null,
					null, null);

		}
	}

	@Override
	public void onUpdateProgress(DownloadTaskEntity downloadTaskEntity) {

	}

	@Override
	public void onWait(DownloadTaskEntity downloadTaskEntity) {
		// Records the task as queued, replacing any entry for the same sid.
		downloadTasks.put(downloadTaskEntity.getSid(),downloadTaskEntity);
	}

	/**
	 * Cancels the notification under the AppInfo sid, stores the AppInfo on a pooled thread so the
	 * database write stays off the calling thread, and installs the APK from its local path. The
	 * extension must be an AppInfo or the cast throws.
	 */
	@Override
	public void onSuccess(final DownloadTaskEntity downloadTaskEntity) {

		if (downloadTaskEntity != null) {
			final AppInfo appInfo = (AppInfo) downloadTaskEntity.getExt();
			if (appInfo != null) {
				notificationManager.cancel(appInfo.getSid());
				ThreadUtils.newCachedThreadPool(new Runnable() {
					@Override
					public void run() {
						AppModel.getInstance(context.getApplicationContext()).insertAppInfo(appInfo);
					}
				});
			}
			MyUtils.installApk(context,downloadTaskEntity.getLocalPath());
		}

	}

	@Override
	public void onError(DownloadTaskEntity downloadTaskEntity, String s) {
		if(downloadTaskEntity != null){
			// The message shows through the application context; the task is recorded and its
			// notification cancelled.
			Toast.makeText(context.getApplicationContext(),s,Toast.LENGTH_SHORT).show();
			downloadTasks.put(downloadTaskEntity.getSid(),downloadTaskEntity);
			AppInfo appInfo = (AppInfo) downloadTaskEntity.getExt();
			if(appInfo != null){
				notificationManager.cancel(appInfo.getSid());
			}
		}
	}

	@Override
	public void onStart(DownloadTaskEntity downloadTaskEntity) {
		if(downloadTaskEntity != null) {
			downloadTasks.put(downloadTaskEntity.getSid(),downloadTaskEntity);
		}
	}

	@Override
	public void onCancel(DownloadTaskEntity downloadTaskEntity) {
		// Only cancels the notification; any entry already recorded for this sid stays in the map.
		if (downloadTaskEntity != null) {
			AppInfo appInfo = (AppInfo) downloadTaskEntity.getExt();
			if (appInfo != null) {
				notificationManager.cancel(appInfo.getSid());
			}
		}
	}

	@Override
	public void onTaskList(List<DownloadTaskEntity> list) {
		// Adds each non-null task without clearing the map first, so tasks from earlier callbacks
		// remain and duplicates by sid are replaced.
		if(list != null){
			for(int i = 0; i < list.size(); i++){
				if(list.get(i) != null){
					downloadTasks.put(list.get(i).getSid(),list.get(i));
				}
			}
		}
	}
}
