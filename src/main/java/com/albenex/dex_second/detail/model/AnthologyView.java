/*
 * Builds the episode-selection section of a detail page: a title bar, a row of range tabs and a
 * ViewPager of episode pages. bindData and updatePlayLink set the total episode count, then
 * compute and apply the pager height from it. refresh and updatePlayLink call updateVisibility.
 * When there are no episodes it hides everything. On first display it posts message 1 to a
 * main-thread Handler, which builds the tab titles on a worker thread. The worker posts the titles
 * back as message 2, and setupPager then creates the PlayerPagerAdapter. Message 3 moves the pager
 * to the current episode's page and marks that episode. The worker and message 2 both lock on this
 * instance while they touch tabTitles.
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
import android.widget.LinearLayout;

import com.albenex.R;
import com.albenex.bean.VideoInfo;
import com.albenex.db.dao.PlayRecordDao;
import com.albenex.dex_second.bean.details.InfoEntity;
import com.albenex.dex_second.bean.details.PhraseEntity;
import com.albenex.dex_second.bean.details.PlayLinkEntity;
import com.albenex.dex_second.bean.secondex.PlayRecordInfo;
import com.albenex.dex_second.detail.callback.OnCompleteListener;
import com.albenex.dex_second.detail.callback.OnVideoSelectedListener;
import com.albenex.dex_second.widget.CommPagerTabsView;
import com.albenex.listener.PhraseListener;
import com.albenex.player.adapter.PlayerPagerAdapter;
import com.albenex.util.CacheUtil;
import com.albenex.util.LogUtil;
import com.albenex.util.ScreenUtils;
import com.albenex.util.ThreadUtil;
import com.albenex.widget.CommLoading;
import com.albenex.widget.DetailsCommTitleVIew;

import java.util.ArrayList;
import java.util.List;

public class AnthologyView {

    private final String logTag = "info";

    private final int typeOne = 1;
    private final int typeTwo = 2;
    private final int typeThree = 3;

    /**
     * Divisor used by computePageCount; it is also passed to the pager adapter.
     */
    private final int pageSize = 5;
    /**
     * Number of rows the pager height is sized for in applyLayout.
     */
    private int pageCount = 0;
    private Context context = null;

    private int videoId;
    private int overFlag = 0;
    private int currentPhase = 0;
    private int totalPhase = 0;
    /**
     * Episodes covered by one tab. pageStep is one less than this, so a tab starting at 1 ends at
     * 1 + 14 = 15.
     */
    private int countPerPage = 15;
    private int pageStep = 14;
    /**
     * Number of tabs, computed in loadTabs; rangeStart is scratch space written by the tab
     * builders.
     */
    private int cursorCount = 0;
    private int rangeStart = 0;
    private String media;
    private String title = null;
    private String latest = null;
    private List<String> tabTitles = new ArrayList<String>();
    private List<PlayLinkEntity> playLinks = new ArrayList<PlayLinkEntity>();

    private InfoEntity info = null;
    private PlayLinkEntity playLink = null;

    private View rootView = null;
    private View lineView = null;
    private ViewPager viewPager = null;
    private CommLoading loadingView = null;
    private DetailsCommTitleVIew detailTitleView = null;
    private CommPagerTabsView tabsView = null;
    private PlayerPagerAdapter pagerAdapter = null;

    private OnCompleteListener baseListener = null;
    private OnVideoSelectedListener phaseClickListener = null;

    public AnthologyView(Context context) {
        this.context = context;
        initViews();
    }

    /**
     * Only stores data and sizes the pager; tabs are built later, when refresh or updatePlayLink
     * reaches updateVisibility.
     */
    public void bindData(InfoEntity infoEntity, int allPhase) {
        this.info = infoEntity;
        this.totalPhase = allPhase;
        computePageCount(allPhase);
        readInfo();
        applyLayout();
    }

    private void computePageCount(int allPhase){
        // For example, 12 episodes give 12 % 5 = 2, so 12 / 5 + 1 = 3 rows; 40 episodes are capped
        // at 15 / 5 = 3 rows; 0 episodes give 0.
        if (allPhase <= countPerPage) {
            pageCount = (allPhase % pageSize == 0) ? (allPhase / pageSize) : (allPhase / pageSize + 1);
        } else {
            pageCount = countPerPage / pageSize;
        }
    }

    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.ys_fragment_detail_anthology, null);
        viewPager = (ViewPager) rootView.findViewById(R.id.detail_anthology_viewpager);
        loadingView = (CommLoading) rootView.findViewById(R.id.detail_anthology_commloading);
        detailTitleView = (DetailsCommTitleVIew) rootView.findViewById(R.id.detail_anthology_title);
        tabsView = (CommPagerTabsView) rootView.findViewById(R.id.detail_anthology_tabview);
        tabsView.initIndicator();
        tabsView.setIndicatorFixTextWidth(true);
        tabsView.applyTabStyle();
        tabsView.setTextSize(context.getResources()
                .getDimensionPixelSize(R.dimen.size_15));
        loadingView.hideLoading();
        tabsView.setOnChangedListener(tabListener);
        lineView = rootView.findViewById(R.id.detail_anthology_line);
        detailTitleView.setFunctionName("选集");
        detailTitleView.refreshTitle();
    }

    private void readInfo(){
        if (info != null) {
            videoId = info.getId();
            media = info.getMedia();
            title = info.getTitle();
            latest = info.getLatest();
            playLinks = info.getPlay_link();
            // overFlag keeps its old value when the list is null or empty; a null first entry
            // counts as 1.
            if(playLinks != null && playLinks.size() > 0){
                playLink = playLinks.get(0);
                if(playLink != null){
                    overFlag = playLink.getOver();
                }else{
                    overFlag = 1;
                }
            }
        }
    }

    public View getRootView() {
        return rootView;
    }

    private void applyLayout() {
        // readLatestPhase clamps to totalPhase, so totalPhase must already be set.
        currentPhase = readLatestPhase();
        LinearLayout.LayoutParams vlp = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        // For example, with 3 rows the height is three row heights plus four 10dp gaps: one above,
        // one below and two between rows.
        int linelp = context.getResources().getDimensionPixelSize(R.dimen.ys_details_anthlogoHeignt) * pageCount + ScreenUtils.dpToPx(context, 10)
                * (pageCount + 1);
        if (vlp == null) {
            vlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, linelp);
        }
        vlp.height = linelp;
        viewPager.setLayoutParams(vlp);
        detailTitleView.setDesContent(latest);
    }

    private void setupPager() {
        try {
            int page = pageForPhase(currentPhase);
            // The offscreen limit changes only with more than two tabs. More than six tabs keep
            // one neighbour each side, and three to six tabs keep all of them.
            if (2 < tabTitles.size()) {
                if (tabTitles.size() > pageSize + 1) {
                    viewPager.setOffscreenPageLimit(1);
                } else {
                    viewPager.setOffscreenPageLimit(tabTitles.size());
                }
            }
            pagerAdapter = new PlayerPagerAdapter(context, tabTitles, itemListener, totalPhase, currentPhase,
                    pageStep, overFlag, pageSize, title, media,typeOne);
            viewPager.setAdapter(pagerAdapter);
            tabsView.setViewPager(viewPager);
            // A single tab, or none, hides the tab row and its divider.
            if (1 >= tabTitles.size()) {
                tabsView.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
            } else {
                tabsView.setVisibility(View.VISIBLE);
                lineView.setVisibility(View.VISIBLE);
            }
            viewPager.setCurrentItem(page);
            loadingView.hideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 找到集数对应页码
     */
    private int pageForPhase(int phase) {
        // For example, with 40 episodes, phase 20 gives 19 / 15 = 1, the second tab. Phase 15 and
        // any phase above the total give 0.
        return ((phase <= totalPhase) && (phase != countPerPage)) ? ((phase - 1) / countPerPage) : 0;
    }


    private void loadTabs() {
        ThreadUtil.execute(new Runnable() {

            @Override
            public void run() {
                // Shares the lock with message 2, so tabTitles is not swapped while setupPager
                // reads it.
                synchronized (AnthologyView.this) {

                // 向前生成tab
                LogUtil.debug(logTag, "count_page : " + countPerPage);
                // For example, 40 episodes give 40 % 15 = 10, so 40 / 15 + 1 = 3 tabs.
                if (totalPhase % countPerPage == 0) {
                    cursorCount = totalPhase / countPerPage;
                } else {
                    cursorCount = totalPhase / countPerPage + 1;
                }
                LogUtil.debug(logTag, "cursor_count : " + cursorCount);
                // A fresh list is built here and handed to the main thread whole as the message
                // object.
                tabTitles = new ArrayList<String>();
                buildForwardTabs(pageStep);
                handler.obtainMessage(2, tabTitles).sendToTarget();
                }
            }
        });

    }

    /**
     * 向前生成tab值
     */
    private void buildForwardTabs(int step){
        for (int i = 1; i <= cursorCount; i++) {
            // With step 14 the starts are 1, 16 and 31. For 40 episodes the tabs are "1-15",
            // "16-30" and "31-40"; for 31 episodes the last tab is just "31".
            rangeStart = (i - 1) * step + i;
            if (i != cursorCount) {
                tabTitles.add(rangeStart + "-" + (rangeStart + step));
            } else {
                if (rangeStart == totalPhase) {
                    tabTitles.add("" + totalPhase);
                } else {
                    tabTitles.add(rangeStart + "-" + totalPhase);
                }
            }
        }

    }

    /**
     * 向后生成tab值
     */
    private void buildBackwardTabs(int step) {
        for (int i = 0; i < cursorCount; i++) {
            // With 40 episodes and step 14 the starts are 40, 25 and 10, giving "40-26", "25-11"
            // and "10-1".
            rangeStart = totalPhase - (step + 1) * i;
            if (rangeStart > countPerPage) {
                tabTitles.add(rangeStart + "-" + (rangeStart - step));
            } else {
                if (rangeStart == 1) {
                    tabTitles.add("1");
                } else {
                    tabTitles.add(rangeStart + "-1");
                }
            }
        }
    }


    private VideoInfo getVideoInfo(int phase) {
        // The cache key joins the title, "第" + phase + "集" and the media type.
        VideoInfo preParse = CacheUtil.get(title
                + "第" + phase + "集" + media);
        return preParse;
    }

    /**
     * 获得历史播放记录
     */
    private int readLatestPhase() {
        // Stays -1 when info is null. It also stays -1 when the stored latest value does not
        // parse, and the clamp below does not change that.
        int phase = -1;
        if (info != null) {
            PlayRecordDao store = new PlayRecordDao(context.getApplicationContext());
            PlayRecordInfo record = store.findRecord(Integer.valueOf(info.getId()), info.getMedia(), null);
            if (record == null) {
                phase = 1;
            } else {
                if (record.getLatest() == null
                        || record.getLatest().equals("")) {
                    // A missing or empty latest value is treated as episode 1 by writing "1" into
                    // the record object.
                    record.setLatest("1");
                }
                try {
                    phase = Integer.parseInt(record.getLatest());
                } catch (Exception e) {
                }
            }
            // For example, a record saying episode 50 with only 40 episodes gives 40.
            phase = (phase <= totalPhase) ? phase : totalPhase;
            LogUtil.info(logTag, "选集 当前播放集数 " + phase);
        }

        return phase;
    }

    private void updateVisibility() {
        // With no episodes the title, the whole root and both divider views are hidden.
        if (totalPhase == 0) {
            detailTitleView.setVisibility(View.GONE);
            rootView.setVisibility(View.GONE);
            rootView.findViewById(R.id.detail_anthology_line_space).setVisibility(View.GONE);
            rootView.findViewById(R.id.detail_anthology_line).setVisibility(View.GONE);

        } else {
            // A null adapter means first display, or that updatePlayLink just cleared it. That
            // starts the message 1 and 2 chain behind the loading spinner.
            if (pagerAdapter == null) {
                LogUtil.info(logTag, " ---- 初始化TAB数据---- ");
                if (baseListener != null) {
                    detailTitleView.setBaseFragmentListener(baseListener);
                }
                loadingView.showLoading();
                handler.sendEmptyMessageDelayed(1, 0);
            } else {
                // An adapter that already exists only needs repositioning, which message 3 does.
                handler.obtainMessage(3).sendToTarget();
            }
            detailTitleView.setVisibility(View.VISIBLE);
            rootView.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.detail_anthology_line_space).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.detail_anthology_line).setVisibility(View.VISIBLE);

        }

    }

    public void refresh() {
        currentPhase = readLatestPhase();
        updateVisibility();
    }

    /**
     * Without an adapter the value only takes effect when setupPager next builds one.
     */
    public void setCurrentPhase(int currentPhase) {
        this.currentPhase = currentPhase;
        if (pagerAdapter != null) {
            pagerAdapter.resetDataStatus(this.currentPhase);
            handler.obtainMessage(3).sendToTarget();
        }

    }

    public void updatePlayLink(Bundle bundle) {
        // Expects a Serializable PlayLinkEntity under the key "playLink"; nothing changes if it is
        // absent.
        PlayLinkEntity playLink = (PlayLinkEntity) bundle.getSerializable("playLink");
        if(playLink !=null){
            totalPhase = playLink.getTotal();
            overFlag = playLink.getOver();
            this.playLink = playLink;
            LogUtil.warn("info","allPhase : " + totalPhase);
            LogUtil.warn("info","isOver : " + overFlag);
            LogUtil.warn("info","playLink : " + playLink.toString());
            computePageCount(totalPhase);
            latest = playLink.getLatest();
            // Detaching and clearing the adapter makes updateVisibility rebuild the tabs from the
            // new totalPhase.
            viewPager.setAdapter(null);
            pagerAdapter = null;
            applyLayout();
            updateVisibility();
        }
    }

    public void setBaseListener(OnCompleteListener baseListener) {
        this.baseListener = baseListener;
    }

    public void setPhaseClickListener(OnVideoSelectedListener phaseClickListener) {
        this.phaseClickListener = phaseClickListener;
    }


    public PhraseListener itemListener = new PhraseListener() {

        @Override
        public void onPhraseSelected(int data, int dataStore, int position) {
        }

        @Override
        public void onVideoSelected(PhraseEntity.VidEntity vidEntity) {
            // phaseClickListener must be set through setPhaseClickListener before an episode is
            // tapped.
            phaseClickListener.onVideoSelected(vidEntity);
        }

        @Override
        public void onPhraseClicked(View v, int pos, int type) {

        }
    };

    /**
     * Bound to the main looper, so the view changes below run on the UI thread whichever thread
     * sent the message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    LogUtil.info(logTag, "--->>> MSG_UPDATE_DATA: ");
                    loadTabs();

                    break;
                case 2:
                    LogUtil.info(logTag, "--->>> MSG_UPDATE_TAB: ");
                    synchronized (AnthologyView.this) {
                        // Replaces tabTitles with the list the worker built, under the same lock
                        // the worker used.
                        tabTitles = (List<String>) msg.obj;
                        setupPager();
                    }
                    break;
                case 3:
                    long i = System.currentTimeMillis();
                    int page = pageForPhase(currentPhase);
                    // Skips setCurrentItem when the pager already shows the right page.
                    if (viewPager.getCurrentItem() != page) {
                        viewPager.setCurrentItem(page);
                    }
                    if (pagerAdapter != null) {
                        pagerAdapter.setSelectedPosition(currentPhase, page);
                    }
                    LogUtil.info(logTag, "--->>> 时间差: " + (System.currentTimeMillis() - i));
                    break;
                default:
                    break;
            }
        }
    };


    private CommPagerTabsView.TabChangeListener tabListener = new CommPagerTabsView.TabChangeListener() {

        @Override
        public void onTabUnchecked(int checkedId) {

        }

        @Override
        public void onTabReselected(int checkedId) {

        }

        @Override
        public void onTabChecked(int checkedId) {
            LogUtil.info(logTag, "--->>>> checkedId = " + checkedId);
            LogUtil.info(logTag, "--->>>> mCurPhase = " + currentPhase);
            // Switching tabs moves the pager and resets the adapter's state to the current
            // episode.
            viewPager.setCurrentItem(checkedId);
            if (pagerAdapter != null) {
                pagerAdapter.resetDataStatus(currentPhase);
            }
        }
    };

}
