/*
 * Builds and drives the episode picker of a detail page: a ViewPager of episode grids plus a tab
 * strip whose tabs each cover up to 15 episodes. bindInfo stores the show and its episode total,
 * sizes the pager from the row count and reads the resume episode. reloadPhase or
 * restoreFromBundle then either hides the section when there are no episodes, or goes through the
 * main-looper handler. On the first pass that handler rebuilds the tab labels inside
 * ThreadUtil.execute and then builds the adapter; once an adapter exists it only reselects the
 * current episode. Vid clicks in the grid are forwarded to the VidSelectListener.
 */
package com.albenex.dex_second.detail.model;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.albenex.R;
import com.albenex.callback.EpisodeClickListener;
import com.albenex.db.dao.PlayRecordDao;
import com.albenex.dex_second.bean.details.InfoEntity;
import com.albenex.dex_second.bean.details.PhraseEntity;
import com.albenex.dex_second.bean.details.PlayLinkEntity;
import com.albenex.dex_second.bean.secondex.PlayRecordInfo;
import com.albenex.dex_second.detail.listener.BaseFragmentListener;
import com.albenex.dex_second.detail.listener.VidSelectListener;
import com.albenex.dex_second.widget.CommPagerTabsView;
import com.albenex.player.adapter.PhasePagerAdapter;
import com.albenex.util.Logger;
import com.albenex.util.ScreenLayout;
import com.albenex.util.ThreadUtil;
import com.albenex.widget.CommLoading;
import com.albenex.widget.DetailsCommTitleVIew;

import java.util.ArrayList;
import java.util.List;

public class AnthologyController {
	private final String tag = "info";

	/**
	 * Handler message code that rebuilds the tab labels through reloadGroups.
	 */
	private final int constOne = 1;

	/**
	 * Handler message code that builds the adapter and pager from pageLabels.
	 */
	private final int constTwo = 2;

	/**
	 * Handler message code that moves to the current episode's tab and highlights it; setupPager
	 * also uses it as a tab-count threshold.
	 */
	private final int constThree = 3;
	/**
	 * Episodes per grid row; computePageCount divides by it.
	 */
	private final int pageSize = 5;

	private Context context;

	/**
	 * Number of grid rows shown in a tab, not the number of tabs; it is at most countPerPage /
	 * pageSize = 3.
	 */
	private int pageCount = 0;

	/**
	 * Flag taken from the play link's getOver() and passed unchanged to the adapter.
	 */
	private int over = 0;

	/**
	 * Episode to highlight, 1-based; it is -1 when no info is bound or the stored record cannot be
	 * parsed.
	 */
	private int currentPhase = 0;

	private int totalPhase = 0;

	/**
	 * Episodes per tab.
	 */
	private int countPerPage = 15;

	/**
	 * Span added to a tab's first episode to get its last one: 1 + 14 = 15.
	 */
	private int groupSize = 15 - 1;

	/**
	 * Number of tabs, ceil(totalPhase / countPerPage), set in reloadGroups.
	 */
	private int cursorCount = 0;

	private String title = null;

	private String latest = null;

	/**
	 * Tab titles; reloadGroups clears and refills them, and setupPager reads them once message 2
	 * arrives.
	 */
	private List<String> pageLabels = new ArrayList<String>();

	private InfoEntity info = null;

	private PlayLinkEntity playLink = null;

	private String media;


	/**
	 * 初始化所有UI 界面变量
	 */
	private View rootView = null;

	private View lineView = null;

	private ViewPager viewPager = null;

	private CommLoading loading = null;

	private DetailsCommTitleVIew titleView = null;

	private CommPagerTabsView tabsView = null;

	private PhasePagerAdapter adapter = null;

	private BaseFragmentListener listener = null;

	private VidSelectListener vidListener;

	/**
	 * 构造方法，用于外部模块的调用
	 */
	public AnthologyController(Context context) {
		this.context = context;
		initViews();
	}

	/**
	 * Must run before reloadPhase, because it stores the episode total that loadCurrentPhase
	 * clamps to and sizes the pager from it. readInfo has to come before refreshHeader so that
	 * latest is already set for the title description.
	 */
	public void bindInfo(InfoEntity info, int mAllPhase) {
		this.info = info;
		this.totalPhase = mAllPhase;
		computePageCount(mAllPhase);
		this.readInfo();
		this.refreshHeader();
	}

	/**
	 * Row count of the first tab. With 7 episodes, 7 % 5 != 0, so 7 / 5 + 1 = 2 rows; 10 episodes
	 * give exactly 2. Anything above 15 fills a whole tab: 15 / 5 = 3 rows.
	 */
	private void computePageCount(int mAllPhase) {
		if (mAllPhase <= countPerPage) {
			if (mAllPhase % pageSize == 0) {
				pageCount = mAllPhase / pageSize;
			} else {
				pageCount = mAllPhase / pageSize + 1;
			}
		} else {
			pageCount = countPerPage / pageSize;
		}
	}

	/**
	 * 初始化全部控制 视图和类变量
	 */
	private void initViews() {
		rootView = LayoutInflater.from(context).inflate(R.layout.ys_fragment_detail_anthology, null);
		viewPager = (ViewPager) rootView.findViewById(R.id.detail_anthology_viewpager);

		loading = (CommLoading) rootView.findViewById(R.id.detail_anthology_commloading);

		titleView = (DetailsCommTitleVIew) rootView.findViewById(R.id.detail_anthology_title);

		tabsView = (CommPagerTabsView) rootView.findViewById(R.id.detail_anthology_tabview);
		tabsView.clearTabBackground();
		tabsView.setIndicatorFixTextWidth(true);
		tabsView.hideArrows();

		tabsView.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.size_15));

		loading.hideLoading();

		tabsView.setOnChangedListener(tabListener);

		lineView = rootView.findViewById(R.id.detail_anthology_line);

		titleView.setFunctionName("选集");

		titleView.applyStyle();
	}

	/**
	 * Only the first play link is read. A null first link sets over to 1; an empty or missing list
	 * leaves over as it was.
	 */
	private void readInfo() {
		if (info != null) {
			this.media = info.getMedia();
			this.title = info.getTitle();
			this.latest = info.getLatest();
			List<PlayLinkEntity> links = info.getPlay_link();
			if (links != null && links.size() > 0) {
				playLink = links.get(0);
				if (playLink != null) {
					over = playLink.getOver();
				} else {
					over = constOne;
				}
			}
		}
	}

	public View getRootView() {
		return rootView;
	}

	/**
	 * 刷新当前集数和选集区域的高度
	 */
	private void refreshHeader() {

		currentPhase = loadCurrentPhase(); //读取播放记录中的当前集数

		//viewPager 的高度：行数 * 行高 + (行数 + 1) * 10dp 间距
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
		// With pageCount 2 this is two row heights plus 30dp of gaps, converted to pixels.
		int height = context.getResources().getDimensionPixelSize(R.dimen.ys_details_anthlogoHeignt) * pageCount + ScreenLayout.dipToPx(context, 10) * (pageCount + 1);

		// A fresh set of params is made only when the pager has none yet.
		if (layoutParams == null) {
			layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		}
		layoutParams.height = height;
		viewPager.setLayoutParams(layoutParams);
		titleView.setDesContent(latest);
	}

	/**
	 * 此处为更新的核心区域
	 */
	private void setupPager() {

		// Runs on the main looper via message 2, after reloadGroups has filled pageLabels. Any
		// exception is only printed, and the loading view stays as it was.
		try {

			//获取当前TAB
			int initPagerIndex = pageIndexOf(currentPhase);

			// 设置viewpager
			int pageTabCount = pageLabels.size();
			// With 3 to 6 tabs every page is kept alive; with more than 6, one neighbour on each
			// side is kept; with 1 or 2 tabs the pager keeps its default.
			if (2 < pageTabCount) {
				if (pageLabels.size() > constThree + 3) {
					viewPager.setOffscreenPageLimit(1);
				} else {
					viewPager.setOffscreenPageLimit(pageLabels.size());
				}
			}


			adapter = new PhasePagerAdapter(context, pageLabels, phraseListener, totalPhase, currentPhase, groupSize, over, 5, title, media, 1);

			viewPager.setAdapter(adapter);

			tabsView.setViewPager(viewPager);

			// A single tab needs no strip, so the tabs and the divider line are hidden.
			if (1 >= pageLabels.size()) {
				tabsView.setVisibility(View.GONE);
				lineView.setVisibility(View.GONE);
			} else {
				tabsView.setVisibility(View.VISIBLE);
				lineView.setVisibility(View.VISIBLE);
			}

			viewPager.setCurrentItem(initPagerIndex); // 切换到当前的Tab

			loading.hideLoading();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取对应的当前PAGER
	 */
	private int pageIndexOf(int phase) {
		// Maps a 1-based episode to its tab: episode 16 gives (16 - 1) / 15 = 1. Episodes beyond
		// the total fall back to tab 0, and phase -1 also yields 0 through integer truncation.
		if (phase > totalPhase || phase == countPerPage) {
			return 0;
		} else {
			return (phase - 1) / countPerPage;
		}
	}

	private void reloadGroups() {

		// Label building is handed to ThreadUtil.execute. The result goes back to the main looper
		// as message 2, so setupPager touches the views there.
		ThreadUtil.execute(new Runnable() {

			@Override
			public void run() {

				Logger.logError(tag, "count_page : " + countPerPage);

				// Example: 32 episodes give 32 / 15 + 1 = 3 tabs.
				if (totalPhase % countPerPage == 0) { // 整数倍
					cursorCount = totalPhase / countPerPage;
				} else { // 非整数倍
					cursorCount = totalPhase / countPerPage + 1;
				}

				Logger.logError(tag, "cursor_count : " + cursorCount);

				// Cleared before refilling so that repeated rebuilds do not append duplicate
				// labels.
				pageLabels.clear();

				buildGroupLabels(groupSize);

				handler.sendEmptyMessage(constTwo);
			}
		});

	}

	/**
	 * 重新加载Items
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1 only schedules reloadGroups, message 2 builds the pager, and message 3
			// reuses the existing adapter.
			switch (msg.what) {
				case constOne:
					Logger.logWarn("anth", "--->>> MSG_UPDATE_DATA: ");
					reloadGroups();
					break;
				case constTwo:
					Logger.logWarn("anth", "--->>> MSG_UPDATE_TAB: ");
					setupPager();
					break;
				case constThree:
					long begin = System.currentTimeMillis();
					int offset = pageIndexOf(currentPhase);
					// 设置选中页
					if (viewPager.getCurrentItem() != offset) {
						viewPager.setCurrentItem(offset);
					}
					// 刷新选中
					if (adapter != null) {
						adapter.setSelected(currentPhase, offset);
					}
					Logger.logWarn(tag, "--->>> 时间差: " + (System.currentTimeMillis() - begin));
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 生成每个分组Tab的标题，如 "1-15"
	 */
	private void buildGroupLabels(int nums) {

		// With nums 14, tab i starts at 15(i - 1) + 1, so the tabs read 1-15, 16-30 and so on. The
		// last tab ends at totalPhase: 32 episodes give 31-32, while 31 episodes give the single
		// label 31.
		for (int i = 1; i <= cursorCount; ++i) {

			int m = nums * (i - 1) + i;

			int n = m + nums;

			if (i != cursorCount) {
				pageLabels.add(m + "-" + n);
			} else {
				if (m == totalPhase) { // 最后一页只有一项
					pageLabels.add("" + totalPhase);
				} else {
					pageLabels.add(m + "-" + totalPhase);
				}
			}
		}
	}

	/**
	 * 从播放记录中读取当前播放的集数
	 */
	private int loadCurrentPhase() {
		// Stays -1 when no info is bound or the stored value is not a number, since the parse
		// failure is swallowed.
		int currentPhase = -1;
		if (info != null) {
			PlayRecordDao recordDao = new PlayRecordDao(context.getApplicationContext());
			PlayRecordInfo lastRecord = recordDao.findRecord(info.getId(), info.getMedia(), null);
			if (lastRecord == null) {
				// No record means playback starts at episode 1.
				currentPhase = 1;
			} else {
				if (lastRecord.getLatest() == null || lastRecord.getLatest().equals("")) {
					// Nothing here writes the record back; the value only feeds the parse below so
					// that it yields 1.
					lastRecord.setLatest("1");
				}
				try {
					currentPhase = Integer.parseInt(lastRecord.getLatest());
				} catch (Exception e) {
				}
			}
			// Clamp: a record saying 40 on a 32-episode show highlights 32.
			if (currentPhase > totalPhase) {
				currentPhase = totalPhase;
			}
			Logger.logWarn(tag, "选集 " + "当前播放集数 " + currentPhase);
		}
		return currentPhase;
	}

	/**
	 * With zero episodes the whole section, its spacer and its line are hidden. Otherwise the
	 * first call, while the adapter is still null, shows loading and starts the chain message 1,
	 * reloadGroups, message 2, setupPager; later calls only send message 3.
	 */
	private void updateVisibility() {
		if (totalPhase == 0) { // 隐藏选集
			titleView.setVisibility(View.GONE);
			rootView.setVisibility(View.GONE);
			rootView.findViewById(R.id.detail_anthology_line_space).setVisibility(View.GONE);
			rootView.findViewById(R.id.detail_anthology_line).setVisibility(View.GONE);
		} else { // 更新TAB数据
			if (adapter == null) {
				Logger.logWarn(tag, " ---- 初始化TAB数据---- ");
				if (listener != null) {
					titleView.setBaseFragmentListener(listener);
				}
				loading.showLoading();// 开始加载状态
				handler.sendEmptyMessageDelayed(constOne, 0); // 初始化数据
			} else {
				handler.obtainMessage(constThree).sendToTarget();
			}
			titleView.setVisibility(View.VISIBLE);
			rootView.setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.detail_anthology_line_space).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.detail_anthology_line).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 刷新 可播放的数据（断点续播  播放记录）
	 */
	public void reloadPhase() {
		// Re-reads the play record, so call it after bindInfo or restoreFromBundle has set
		// totalPhase.
		currentPhase = loadCurrentPhase();
		updateVisibility();//更新Tab的状态
	}

	/**
	 * Without an adapter the value is only stored, and setupPager uses it when it builds the
	 * adapter.
	 */
	public void setCurrentPhase(int phase) {
		this.currentPhase = phase;
		if (adapter != null) {
			adapter.resetDataStatus(currentPhase);
			handler.obtainMessage(constThree).sendToTarget();
		}
	}

	/**
	 * 根据存入的数据，对信息进行恢复
	 */
	public void restoreFromBundle(Bundle bundle) {
		// Expects a serializable PlayLinkEntity under "playLink"; without one nothing changes. The
		// adapter is dropped so that updateVisibility takes the rebuild path with the new total.
		PlayLinkEntity playLink = (PlayLinkEntity) bundle.getSerializable("playLink");
		if (playLink != null) {
			totalPhase = playLink.getTotal();
			over = playLink.getOver();
			this.playLink = playLink;
			Logger.logInfo(tag, "allPhase : " + totalPhase);
			Logger.logInfo(tag, "isOver : " + over);
			Logger.logInfo(tag, "playLink : " + this.playLink.toString());
			computePageCount(totalPhase);
			titleView.setDesContent(playLink.getLatest());
			//清空旧的适配器，重新初始化
			viewPager.setAdapter(null);
			adapter = null;
			// Resizes the pager to the new row count and reloads the current episode.
			refreshHeader();
			updateVisibility();//更新Tab的状态

		}
	}


	private CommPagerTabsView.PagerTabsListener tabListener = new CommPagerTabsView.PagerTabsListener() {
		@Override
		public void onPageSelected(int paramInt) {
			Logger.logWarn("info", "--->>>> checkedId = " + paramInt);
			Logger.logWarn("info", "--->>>> mCurPhase = " + currentPhase);
			// Keeps the pager in step with a tapped tab and refreshes the adapter's highlight for
			// currentPhase.
			viewPager.setCurrentItem(paramInt);
			if (adapter != null) {
				adapter.resetDataStatus(currentPhase);
			}
		}

		@Override
		public void onPageScrolled(int paramInt) {
		}

		@Override
		public void onPageScrollStateChanged(int paramInt) {
		}
	};


	private EpisodeClickListener phraseListener = new EpisodeClickListener() {
		@Override
		public void onPhaseClick(int phase, int page, int type) {

		}

		@Override
		public void onItemClick(View v, int phase, int type) {

		}

		@Override
		public void onVidClick(PhraseEntity.VidEntity vidEntity) {
			// vidListener must be set through setVidListener before any vid is tapped.
			vidListener.onVidSelected(vidEntity);
		}
	};

	public void setVidListener(VidSelectListener vidListener) {
		this.vidListener = vidListener;
	}
}
