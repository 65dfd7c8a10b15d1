/*
 * Builds a sliding panel that splits a show's episodes into numbered ranges, with one ViewPager
 * page and one tab per range, and keeps the current episode highlighted. updateEpisodes starts the
 * process: the first call shows a loading view and, after 500 ms, message 1 runs computePages.
 * computePages works out the page size and tab titles on a worker thread and then posts message 2,
 * so bindAdapter builds the adapter on the handler's thread. Later calls post message 3, which
 * only moves to and selects the current episode. expand, collapse and hideImmediately control
 * visibility, with horizontal slide animations for the first two.
 */
package com.albenex.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.dex_second.widget.CommPagerTabsView;
import com.albenex.callback.EpisodeClickListener;
import com.albenex.player.adapter.PhasePagerAdapter;
import com.albenex.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

public class EpisodePanel {
    private final int initialStep = 1;
    private final int secondStep = 2;
    private final int thirdStep = 3;
    private final int pageSizeLimit = 5;
    private final String logTag = "info";

    public TranslateAnimation showAnimation = null;
    public TranslateAnimation hideAnimation = null;

    private int screenHeight = 0;
    private int screenWidth = 0;
    private float density = 0.0F;
    private int screenMax = 0;
    /**
     * Passed to the adapter as built; nothing shown here changes it.
     */
    private int isOver = 1;
    private int currentEpisode = 0;
    private String albumId = "";
    private String albumTitle = "";
    /**
     * Offset of a page's last episode from its first. Once computePages has run it is always
     * episodesPerPage minus one; the default of 29 matches 30 episodes per page.
     */
    private int pageOffset = 29;
    private int totalEpisodes = 0;
    private int episodesPerPage = 0;
    private int pageCount = 0;
    /**
     * Scratch value written by the range builders for each tab; it only has meaning during those
     * loops.
     */
    private int rangeStart = 0;
    private boolean isExpanded = false;
    private Context context = null;
    private CommLoading loadingView = null;
    private View panelView = null;
    private TextView titleView = null;
    private ViewPager pager = null;
    private CommPagerTabsView tabsView = null;
    private PhasePagerAdapter pagerAdapter = null;
    private EpisodeClickListener sourceListener = null;
    private List<String> tabTitles = new ArrayList();

    /**
     * Created without a Looper, so it runs on the thread that constructs the panel. That thread
     * must have a looper, normally the UI thread, because every case touches views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message codes: 1 computes pages, 2 binds the adapter and 3 reselects the current
                // episode. updateEpisodes and computePages are the only senders.
                case 1:
                    computePages();
                    break;
                case 2:
                    bindAdapter();
                    break;
                case 3:
                    // Case 3 requires pagerAdapter, which updateEpisodes guarantees by sending 3
                    // only once the adapter exists. The elapsed time is logged.
                    long startTime = System.currentTimeMillis();
                    int pageIndex = pageIndexOf(currentEpisode);
                    // Changes page only when needed, then marks the episode within that page.
                    // Example: episode 45 at 30 per page gives page 1.
                    if (pager.getCurrentItem() != pageIndex) {
                        pager.setCurrentItem(pageIndex);
                    }
                    pagerAdapter.setSelected(currentEpisode, pageIndex);
                    long endTime = System.currentTimeMillis();
                    Log.w("info", "--->>> 时间差: " + (endTime - startTime));
            }
        }
    };

    private CommPagerTabsView.PagerTabsListener tabChangeListener = new CommPagerTabsView.PagerTabsListener() {
        @Override
        public void onPageSelected(int pagePosition) {
            Log.w("info", "--->> change id = " + pagePosition);
            pager.setCurrentItem(pagePosition);
            // Clamps the index passed to resetDataStatus at 0, so episode 0 resets index 0 rather
            // than -1, while episode 12 resets index 11.
            if (currentEpisode > 0) {
                pagerAdapter.resetDataStatus(currentEpisode - 1);
            } else {
                pagerAdapter.resetDataStatus(currentEpisode);
            }
        }

        @Override
        public void onPageScrollStateChanged(int position) {
        }

        @Override
        public void onPageScrolled(int position) {
        }
    };

    public EpisodePanel(Context context) {
        this.context = context;
        initialize();
    }

    private void initialize() {
        measureScreen();
        createAnimations();
        inflateView();
    }

    /**
     * Takes the larger dimension so the slide distance is the same in portrait and landscape.
     */
    private void measureScreen() {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        this.screenWidth = dm.widthPixels;
        this.screenHeight = dm.heightPixels;
        this.density = dm.density;
        if (this.screenWidth > this.screenHeight) {
            this.screenMax = this.screenWidth;
        } else {
            this.screenMax = this.screenHeight;
        }
    }

    private void createAnimations() {
        // Slides in from 46% of the longer screen edge (1920 px gives 883.2 px) over 300 ms, and
        // fillAfter keeps it in place afterwards. Hiding slides back the same distance in 150 ms.
        this.showAnimation = new TranslateAnimation(this.screenMax * 46 / 100.0F, 0.0F, 0.0F, 0.0F);
        this.showAnimation.setDuration(300L);
        this.showAnimation.setFillAfter(true);
        this.hideAnimation = new TranslateAnimation(0.0F, this.screenMax * 46 / 100.0F, 0.0F, 0.0F);
        this.hideAnimation.setDuration(150L);
    }

    private void inflateView() {
        this.panelView = LayoutInflater.from(this.context).inflate(R.layout.include_commplayer_view_anthology_new, null);
        this.pager = (ViewPager) this.panelView.findViewById(R.id.commplayer_anthology_viewpager);
        this.tabsView = (CommPagerTabsView) this.panelView.findViewById(R.id.commplayer_anthology_tabview);
        this.tabsView.clearTabBackground();
        this.tabsView.setOnChangedListener(this.tabChangeListener);
        this.loadingView = (CommLoading) this.panelView.findViewById(R.id.commplayer_anthology_commloading);
        this.loadingView.init();
    }

    /**
     * Until the adapter exists, every call shows the loading view and schedules another message 1,
     * and computePages reads whatever values are stored when it runs. Once the adapter exists,
     * each call only posts message 3, so a changed episode count does not rebuild the pages.
     */
    public void updateEpisodes(int episodes, int episode, int isOver, String albumId, String albumTitle2) {
        this.totalEpisodes = episodes;
        this.currentEpisode = episode;
        this.albumId = albumId;
        this.albumTitle = albumTitle2;
        if (this.pagerAdapter == null) {
            Log.w("info", " ---- 初始化TAB数据---- ");
            this.loadingView.showLoading();
            this.handler.sendEmptyMessageDelayed(1, 500);
            return;
        }
        this.handler.obtainMessage(3).sendToTarget();
    }

    public void setSourceListener(EpisodeClickListener listener) {
        this.sourceListener = listener;
    }

    public void expand() {
        Log.e("info", "OptionView 展开");
        if (!this.isExpanded && this.panelView != null) {
            this.isExpanded = true;
            this.panelView.setVisibility(View.VISIBLE);
            this.panelView.startAnimation(this.showAnimation);
        }
    }

    /**
     * Sets INVISIBLE and clears any running show animation before starting the hide animation.
     */
    public void collapse() {
        Log.e("info", "OptionView 关闭");
        this.isExpanded = false;
        if (this.panelView != null) {
            this.panelView.setVisibility(View.INVISIBLE);
            this.panelView.clearAnimation();
            this.panelView.startAnimation(this.hideAnimation);
        }
    }

    /**
     * Skips the animation and uses GONE, so the panel also stops taking layout space.
     */
    public void hideImmediately() {
        this.isExpanded = false;
        if (this.panelView != null) {
            this.panelView.clearAnimation();
            this.panelView.setVisibility(View.GONE);
        }
    }

    public boolean isShowing() {
        if (this.panelView != null) {
            // 0 is View.VISIBLE, so both INVISIBLE and GONE report not showing.
            return this.panelView.getVisibility() == 0;
        }
        return false;
    }

    public View getView() {
        return this.panelView;
    }

    private void bindAdapter() {
        int pageIndex = pageIndexOf(this.currentEpisode);
        // With more than two tabs, every page is kept alive off-screen, so switching tabs does not
        // rebuild them.
        if (2 < this.tabTitles.size()) {
            this.pager.setOffscreenPageLimit(this.tabTitles.size());
        }
        this.pagerAdapter = new PhasePagerAdapter(this.context, this.tabTitles, this.sourceListener, this.totalEpisodes, this.currentEpisode, this.pageOffset, this.isOver, 5, this.albumId, this.albumTitle, 2);
        this.pager.setAdapter(this.pagerAdapter);
        this.tabsView.setViewPager(this.pager);
        // With zero or one range there is nothing to switch between, so the tab strip is hidden.
        if (1 >= this.tabTitles.size()) {
            this.tabsView.setVisibility(View.GONE);
        }
        this.pager.setCurrentItem(pageIndex);
        this.loadingView.hideLoading();
    }

    /**
     * Runs on a ThreadUtil worker and writes the shared fields and tabTitles there. bindAdapter
     * reads them only after message 2 arrives on the handler's thread.
     */
    private void computePages() {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                // Page size grows with the series: under 200 episodes gives 30 per page, under 500
                // gives 52, and anything larger gives 100.
                if (EpisodePanel.this.totalEpisodes < 200) {
                    EpisodePanel.this.episodesPerPage = 30;
                } else if (EpisodePanel.this.totalEpisodes < 500) {
                    EpisodePanel.this.episodesPerPage = 52;
                } else {
                    EpisodePanel.this.episodesPerPage = 100;
                }
                Log.e("info", "count_page : " + EpisodePanel.this.episodesPerPage);
                // Ceiling division. Example: 450 episodes at 52 per page gives 8 full pages plus
                // 34 left over, so 9 pages.
                if (EpisodePanel.this.totalEpisodes % EpisodePanel.this.episodesPerPage == 0) {
                    EpisodePanel.this.pageCount = EpisodePanel.this.totalEpisodes / EpisodePanel.this.episodesPerPage;
                } else {
                    EpisodePanel.this.pageCount = (EpisodePanel.this.totalEpisodes / EpisodePanel.this.episodesPerPage) + 1;
                }
                Log.e("info", "cursor_count : " + EpisodePanel.this.pageCount);
                // Cleared before rebuilding, so repeated runs do not append duplicate titles.
                EpisodePanel.this.tabTitles.clear();
                if (EpisodePanel.this.episodesPerPage == 30) {
                    EpisodePanel.this.pageOffset = 29;
                } else if (EpisodePanel.this.episodesPerPage == 52) {
                    EpisodePanel.this.pageOffset = 51;
                } else {
                    EpisodePanel.this.pageOffset = 99;
                }
                Log.e("info", "dex : " + EpisodePanel.this.pageOffset + "..mIsOver : " + EpisodePanel.this.isOver);
                EpisodePanel.this.buildAscendingRanges(EpisodePanel.this.pageOffset);
                EpisodePanel.this.handler.obtainMessage(2).sendToTarget();
            }
        });
    }

    /**
     * Builds titles counting down from the last episode. Example: 45 episodes with offset 29 give
     * two pages, where a start of 45 yields "45-16" and a start of 15 yields "15-1"; a start of
     * exactly 1 yields "1".
     */
    private void buildDescendingRanges(int pageOffset2) {
        for (int i = 0; i < this.pageCount; i++) {
            this.rangeStart = this.totalEpisodes - ((pageOffset2 + 1) * i);
            if (this.rangeStart > this.episodesPerPage) {
                this.tabTitles.add(this.rangeStart + "-" + (this.rangeStart - pageOffset2));
            } else if (this.rangeStart == 1) {
                this.tabTitles.add("1");
            } else {
                this.tabTitles.add(this.rangeStart + "-1");
            }
        }
    }

    /**
     * Builds titles counting up, with each page starting at (i - 1) * offset + i. Example: 45
     * episodes with offset 29 give "1-30", then a page starting at 31 that ends at the total,
     * "31-45"; with 31 episodes the last page is just "31". With 0 episodes pageCount is 0 and no
     * titles are added.
     */
    private void buildAscendingRanges(int pageOffset2) {
        for (int i = 1; i <= this.pageCount; i++) {
            this.rangeStart = ((i - 1) * pageOffset2) + i;
            if (i != this.pageCount) {
                this.tabTitles.add(this.rangeStart + "-" + (this.rangeStart + pageOffset2));
            } else if (this.rangeStart == this.totalEpisodes) {
                this.tabTitles.add("" + this.totalEpisodes);
            } else {
                this.tabTitles.add(this.rangeStart + "-" + this.totalEpisodes);
            }
        }
    }

    /**
     * Maps a 1-based episode to its page index. Episode 45 at 30 per page gives 44 / 30 = 1.
     * Episodes above the total go to page 0, and so does episode 0, since -1 / 30 truncates to 0
     * in Java.
     */
    private int pageIndexOf(int episode) {
        if (episode > this.totalEpisodes || episode == this.episodesPerPage) {
            return 0;
        }
        return (episode - 1) / this.episodesPerPage;
    }
}
