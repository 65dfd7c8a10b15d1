/*
 * Builds a paged phase selector: a strip of radio-button tabs, each covering a range of up to 20
 * phases, above a ViewPager whose pages come from JqPhaseTabAdapter. The constructor inflates the
 * layout, computes the tab titles in forward or reverse order from the phase count, adds the tabs
 * and creates the adapter. Tab checks and page swipes keep each other in step through currentPage:
 * checking a tab moves the pager, and selecting a page clicks the matching tab. scrollToTab slides
 * the indicator image and scrolls the tab strip. Messages sent to the handler update the arrow
 * views or run the adapter's finish listeners.
 */
package com.albenex.dex_second.detailsview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.albenex.R;
import com.albenex.listener.VideoCallbacks;
import com.albenex.dex_second.bean.secondex.JqPhaseBean;
import com.albenex.dex_second.channel.JqPhaseTabAdapter;
import com.albenex.dex_second.widget.SyncHorizontalScrollView;
import com.albenex.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JqPhaseTabView {

    private Context context;

    private View rootView;
    private FrameLayout topContainer;
    private SyncHorizontalScrollView scrollView;
    private ViewPager viewPager;
    private RadioGroup radioGroup;
    private ImageView indicatorView;
    private ImageView leftArrow, rightArrow;
    private Paint paint;


    private List<JqPhaseBean> phases;


    /**
     * Overwritten with the list size in the constructor before anything reads it.
     */
    private int totalCount = 1030;
    private int pageSize = 20;
    private int pageCount = 0;
    private int itemWidth;
    private int currentStart = 0;
    private int scrollOffset = 0;

    /**
     * The distance from the first to the last number of a range. Each tab therefore covers
     * firstPageSize + 1 = 20 phases, which matches pageSize.
     */
    private int firstPageSize = 19;

    private List<String> titles = new ArrayList<>();

    private JqPhaseTabAdapter pageAdapter;


    private int currentPage = 0;

    private int type; // 1 - 顺序  非1 - 逆序

    /**
     * Created without an explicit looper, so it is bound to the looper of the thread that
     * constructs this view.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // 更新箭头显示状态
                    // Message 1 uses different thresholds from updateArrows. Arrows appear only
                    // with more than 4 tabs, pages 0 to 2 show only the right arrow, pages from 3
                    // up to the second-last show both arrows, and the last page shows only the
                    // left arrow.
                    if (titles.size() > 4) {
                        if (currentPage == (titles.size() - 1)) {
                            leftArrow.setVisibility(View.VISIBLE);
                            rightArrow.setVisibility(View.GONE);
                        } else if (currentPage >= 3 && currentPage <= titles.size() - 2) {
                            leftArrow.setVisibility(View.VISIBLE);
                            rightArrow.setVisibility(View.VISIBLE);
                        } else if (currentPage >= 0 && currentPage < 3) {
                            leftArrow.setVisibility(View.GONE);
                            rightArrow.setVisibility(View.VISIBLE);
                        }

                    } else {
                        leftArrow.setVisibility(View.GONE);
                        rightArrow.setVisibility(View.GONE);
                    }
                    break;
                // Message 2 is posted by refreshPages. It calls onComplete on every finish
                // listener held by the adapter and then refreshes the pager.
                case 2:
                    if (pageAdapter != null) {

                        Map<Integer, VideoCallbacks.FinishListener> finishListenerMap = pageAdapter.getFinishListeners();

                        if (!finishListenerMap.isEmpty()) {
                            for (Map.Entry<Integer, VideoCallbacks.FinishListener> item : finishListenerMap.entrySet()) {
                                VideoCallbacks.FinishListener finishListener = item.getValue();
                                finishListener.onComplete();
                            }
                        }

                        pageAdapter.notifyDataSetChanged();
                    }
                    break;
                case 3: // 更新箭头显示状态
                    updateArrows();
                    break;
            }
        }
    };

    boolean initialized = false;
    private int lastChecked = 0;

    /**
     * list must not be null because its size becomes totalCount. initViews runs here, so every
     * view exists once the constructor returns.
     */
    public JqPhaseTabView(Context context, List<JqPhaseBean> list, int type) {
        this.context = context;
        totalCount = list.size();
        this.phases = list;
        this.type = type;
        initViews();
    }


    /**
     * Posts a message instead of calling directly, so the refresh runs later on the handler's
     * thread, after any messages already queued.
     */
    public void refreshPages() {
        handler.sendEmptyMessage(2);
    }

    public void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.ys_vd_jq_tab_view, null);


        topContainer = (FrameLayout) rootView.findViewById(R.id.vp_tops);
        topContainer.setBackgroundColor(Color.parseColor(""));

        scrollView = (SyncHorizontalScrollView) rootView.findViewById(R.id.mHsv);
        radioGroup = (RadioGroup) rootView.findViewById(R.id.rg_nav_content);
        indicatorView = (ImageView) rootView.findViewById(R.id.tvphase_iv_nav_indicator);
        leftArrow = (ImageView) rootView.findViewById(R.id.iv_nav_left);
        rightArrow = (ImageView) rootView.findViewById(R.id.iv_nav_right);


        viewPager = (ViewPager) rootView.findViewById(R.id.vp_jq_vps);

        paint = new Paint();

        // computeTitles also calls updateTabs, which adds the tabs and sets the pager adapter. It
        // must therefore run after all the findViewById calls above.
        computeTitles();


        // With 20 or fewer phases there is only one page, so the tab strip is hidden.
        if (totalCount <= pageSize) {
            topContainer.setVisibility(View.GONE);
        }

        radioGroup.setOnCheckedChangeListener(new OnTabCheckedListener());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPx) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tabs in step with the pager. Clicking the matching radio button checks
                // it, and OnTabCheckedListener then resizes the indicator for that tab.
                currentPage = position;
                scrollToTab(position, false);

                if (radioGroup != null) {
                    if (radioGroup.getChildAt(currentPage) != null) {
                        radioGroup.getChildAt(currentPage).performClick();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    public View getRootView() {
        return rootView;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public int getCurrentPage() {
        return currentPage;
    }


    public void updateTabs() {

        // Sets the arrows for the first tab, which the pre-draw listener below selects. With more
        // than 4 tabs only the right arrow starts visible.
        if (titles.size() <= 4) {
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.GONE);
        } else {
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.VISIBLE);
        }

        addTabs(radioGroup, titles, itemWidth);


        // Runs before each draw of the tab group. The body does its work while itemWidth is 0:
        // once tabs exist, it measures the first tab, clicks it and sizes the indicator to match.
        // If there are no tabs, itemWidth stays 0 and the body runs again on the next draw.
        radioGroup.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                if (itemWidth == 0) {
                    ViewGroup.LayoutParams lp = indicatorView.getLayoutParams();

                    if (radioGroup.getChildCount() > 0) {

                        itemWidth = ScreenUtils.measureButtonWidth(titles.get(0), paint, 0, (RadioButton) radioGroup.getChildAt(0));

                        radioGroup.getChildAt(0).performClick();
                    }

                    lp.width = itemWidth;

                    indicatorView.setLayoutParams(lp);
                    initialized = true;
                }

                return true;
            }
        });

        // The adapter receives the tab count, page size, phase list, order type and this view.
        pageAdapter = new JqPhaseTabAdapter(context, titles.size(), pageSize, phases,this,type);
        viewPager.setAdapter(pageAdapter);
    }

    public void addTabs(RadioGroup radioGroup, List<String> titles, int itemWidth) {

        radioGroup.removeAllViews();


        for (int i = 0; i < titles.size(); i++) {
            RadioButton radioButton = (RadioButton) LayoutInflater.from(context).inflate(R.layout.ys_main_top_item, null);
            // Each button's id is its index. OnTabCheckedListener relies on this to use checkedId
            // as both the title index and the pager position.
            radioButton.setId(i);
            radioButton.setText(titles.get(i));
            radioButton.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            radioButton.setBackgroundResource(R.color.translate);
            radioGroup.addView(radioButton);
        }

        radioGroup.setVisibility(View.VISIBLE);

    }

    public void computeTitles() {

        // pageCount is totalCount divided by pageSize, rounded up. For example, 1030 phases give
        // 51 full pages plus one, so 52 tabs, while 40 phases give exactly 2.
        if (totalCount % pageSize == 0) {
            pageCount = totalCount / pageSize;
        } else {
            pageCount = totalCount / pageSize + 1;
        }

        titles.clear();

        if (type == 1) {
            buildForwardTitles(firstPageSize);
        } else {
            buildReverseTitles(firstPageSize);
        }

        updateTabs();
    }

    /**
     * Counts down from totalCount in steps of firstStart + 1. With 45 phases there are 3 pages,
     * giving ranges 45 to 26, 25 to 6, and 5 to 1. The last one ends at 1 because a start of 20 or
     * less always runs down to 1, and a start of exactly 1 becomes the single number 1.
     */
    public void buildReverseTitles(int firstStart) {
        for (int i = 0; i < pageCount; i++) {
            currentStart = totalCount - ((firstStart + 1) * i);

            if (currentStart > pageSize) {
                titles.add("" + currentStart + "-" + (currentStart - firstStart) + "");
            } else {
                if (currentStart == 1) {
                    titles.add("1");
                } else {
                    titles.add("" + currentStart + "-1");
                }


            }
        }
    }

    public void buildForwardTitles(int firstStart) {
        for (int i = 1; i <= pageCount; i++) {
            // Starts are (i - 1) * firstStart + i, which gives 1, 21 and 41 for firstStart 19.
            // With 45 phases the last title runs from 41 to 45. With 41 phases the last start
            // equals totalCount, so the title is just that number.
            currentStart = (i - 1) * firstStart + i;

            if (i != pageCount) {
                titles.add("" + currentStart + "-" + (currentStart + firstStart) + "");
            } else { // 最后一页的时候 单独做判断
                if (currentStart == totalCount) {
                    titles.add("" + totalCount + "");
                } else {
                    titles.add("" + currentStart + "-" + totalCount + "");
                }
            }
        }
    }

    /**
     * Used for message 3. Arrows appear only with more than 5 tabs: the last page shows only the
     * left arrow, pages 4 up to the second-last show both arrows, and pages 0 to 3 show only the
     * right arrow, because page 4 is caught by the branch before.
     */
    private void updateArrows() {
        if (titles.size() > 5) {

            if (currentPage == (titles.size() - 1)) {
                leftArrow.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.GONE);
            } else if (currentPage >= 4 && currentPage <= titles.size() - 2) {
                leftArrow.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.VISIBLE);
            } else if (currentPage >= 0 && currentPage < 5) {
                leftArrow.setVisibility(View.GONE);
                rightArrow.setVisibility(View.VISIBLE);
            }

        } else {
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.GONE);
        }
    }

    public void scrollToTab(int index, boolean setCheck) {

        // Both the target tab and the previously checked tab must exist. Otherwise nothing moves
        // and lastChecked keeps its old value.
        if (radioGroup.getChildAt(index) == null) {
            return;
        }

        if (radioGroup.getChildAt(lastChecked) == null) {
            return;
        }

        // Slides the indicator horizontally from the old tab's left edge to the new tab's left
        // edge over 100 ms. Fill-after keeps it at the end position.
        TranslateAnimation animation = new TranslateAnimation(
                ((RadioButton) radioGroup.getChildAt(lastChecked)).getLeft(),
                ((RadioButton) radioGroup.getChildAt(index)).getLeft(), 0, 0);

        animation.setInterpolator(new LinearInterpolator());

        animation.setDuration(100);


        animation.setFillAfter(true);
        indicatorView.startAnimation(animation);

        if (setCheck) {
            scrollOffset = scrollOffset * (index);
        } else {
            scrollOffset = ((RadioButton) radioGroup.getChildAt(index))
                    .getLeft();
        }

        // With more than two tabs, the strip scrolls by the target tab's left edge minus the left
        // edge of tab 2. For index 5 that is tab 5's left minus tab 2's left; for indexes up to 2
        // the target x is zero minus tab 2's left.
        if (radioGroup.getChildCount() > 2) {
            scrollView.smoothScrollTo((index > 2 ? ((RadioButton) radioGroup
                    .getChildAt(index)).getLeft() : 0)
                    - ((RadioButton) radioGroup.getChildAt(2)).getLeft(), 0);
        }

        // Saved as the starting point of the next indicator animation.
        lastChecked = index;
    }

    class OnTabCheckedListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            currentPage = checkedId;

            // Measures the checked tab's title so the indicator width follows that tab's text, not
            // the first tab's.
            itemWidth = ScreenUtils.measureButtonWidth(titles.get(checkedId), paint, 0, (RadioButton) radioGroup.getChildAt(checkedId));

            ViewGroup.LayoutParams lp = indicatorView.getLayoutParams();
            // If this changes the page, onPageSelected also runs and calls scrollToTab for the
            // same index.
            viewPager.setCurrentItem(checkedId);

            lp.width = itemWidth;
            indicatorView.setLayoutParams(lp);

            scrollToTab(checkedId, false);
        }
    }
}
