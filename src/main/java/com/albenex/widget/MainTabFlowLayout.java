/*
 * Shows a drop-down panel of category tabs over a dimming mask, built from a list of category
 * beans. setTabFlowLayout rebuilds one centred TextView per category and bolds the first. A tap on
 * a tab reports its index to the registered OnTabClickListener and hides the panel. show and hide
 * each animate the tab area, the more button and the mask, and act only when visibility allows.
 * The panel becomes GONE only when the mask's fade-out ends. Any touch the panel itself receives,
 * and a tap on the more button, also hides it.
 */
package com.albenex.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.dex_second.bean.entity.MainCategoryEntity;
import com.albenex.dex_second.navigation.AnimationHelper;
import com.albenex.util.ScreenUtils;

import java.util.List;

public class MainTabFlowLayout extends RelativeLayout {

    /**
     * Tab order here matches child order in tabFlowLayout, so list indexes, child indexes and
     * reported positions all agree.
     */
    private List<MainCategoryEntity.InfoBean.CategoryBean> tabs;
    private Context context;
    private TabFlowLayout tabFlowLayout;
    private ImageView moreButton;
    private View maskView;
    private OnTabClickListener tabClickListener;

    public void setOnTabClickListener(OnTabClickListener listener) {
        tabClickListener = listener;
    }

    public MainTabFlowLayout(Context context) {
        super(context);
        init(context);
    }

    public MainTabFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MainTabFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor calls this, so the inflated children and the click handler on the more
     * button exist before any other method runs.
     */
    public void init(Context context) {
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.ys_main_tab_flowlayout, this);

        tabFlowLayout = (TabFlowLayout) findViewById(R.id.ys_main_flowlayout);
        moreButton = (ImageView) findViewById(R.id.ys_main_top_more);
        maskView = findViewById(R.id.ys_main_mask);

        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    public void setTabFlowLayout(List<MainCategoryEntity.InfoBean.CategoryBean> tabs) {
        this.tabs = tabs;
        populateTabs();
    }

    /**
     * Consumes every touch that reaches the panel, including taps on the mask, and closes it.
     * Touches never pass through to views underneath.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        hide();
        return true;
    }

    /**
     * Clears old tabs first so repeated calls replace them rather than append. A null list leaves
     * the panel empty.
     */
    private void populateTabs() {
        tabFlowLayout.removeAllViews();

        // One params object is shared by all tabs: 42dp tall, wrap-content width, size_10 margins
        // on the left, right and bottom, and no top margin.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams
            .WRAP_CONTENT, ScreenUtils.dpToPx(context, 42));
        int marign = context.getResources().getDimensionPixelSize(R.dimen.size_10);
        params.leftMargin = marign;
        params.rightMargin = marign;
        params.topMargin = 0;
        params.bottomMargin = marign;

        if (tabs != null) {
            int size = tabs.size();
            for (int i = 0; i < size; i++) {
                String name = tabs.get(i).getName();
                TextView title = new TextView(context);
                title.setGravity(Gravity.CENTER);
                title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                title.setText(name);

                // Each tab gets its own listener holding its index, so a click reports the
                // position it had when the tabs were built.
                title.setOnClickListener(new TabClickListener(i));

                tabFlowLayout.addView(title, params);
            }
            // Runs only when tabs is non-null, so after each rebuild the first tab is highlighted.
            highlightTab(0);
        }
    }

    public void show() {
        // The guard makes show a no-op while the panel is already VISIBLE or INVISIBLE, so a
        // repeat call does not restart the animation.
        if (getVisibility() == View.GONE) {
            setVisibility(View.VISIBLE);
            tabFlowLayout.clearAnimation();
            // The same Animation instance drives both the tab area and the more button, so the two
            // slide in step.
            Animation inAnim = AnimationHelper.pushDownInAnimation(context, null);
            inAnim.setDuration(200);
            tabFlowLayout.startAnimation(inAnim);
            moreButton.clearAnimation();
            moreButton.startAnimation(inAnim);

            maskView.clearAnimation();
            Animation alphaAnimationIn = AnimationHelper.fadeInAnimation
                (context, null);
            alphaAnimationIn.setDuration(200);
            maskView.startAnimation(alphaAnimationIn);
        }
    }

    private void hide() {
        // Visibility stays as it is while the out animations run, so the slide and fade can be
        // seen. It becomes GONE only in the fade-out's onAnimationEnd.
        if (getVisibility() != View.GONE) {
            tabFlowLayout.clearAnimation();
            Animation outAnim = AnimationHelper.pushUpOutAnimation(context, null);
            outAnim.setDuration(200);
            tabFlowLayout.startAnimation(outAnim);

            moreButton.clearAnimation();
            moreButton.startAnimation(outAnim);

            maskView.clearAnimation();
            Animation alphaAnimationOut = AnimationHelper.fadeOutAnimation
                (context, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // If this end callback never fires, for example because another animation
                    // replaces the mask's, the panel stays visible.
                    MainTabFlowLayout.this.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            alphaAnimationOut.setDuration(200);
            maskView.startAnimation(alphaAnimationOut);
        }
    }

    /**
     * Bolds the tab at position in one colour and resets every other tab to normal weight in
     * another. A position outside the child range leaves all tabs normal.
     */
    public void highlightTab(int position) {
        if (null == tabFlowLayout) {
            return;
        }
        int count = tabFlowLayout.getChildCount();
        for (int i = 0; i < count; ++i) {
            View view = tabFlowLayout.getChildAt(i);
            if (view instanceof TextView) {
                TextView txtTab = (TextView) view;
                if (null == txtTab) {
                    continue;
                }
                if (i == position) {
                    txtTab.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                    txtTab.setTextColor(getResources().getColor(R.color.color3097fd));
                } else {
                    txtTab.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                    txtTab.setTextColor(getResources().getColor(R.color.color333333));
                }
            }
        }
    }

    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    class TabClickListener implements OnClickListener {

        private int position;

        public TabClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Both the callback and the auto-hide run only when a listener is registered. Without
            // one, a tab tap does nothing.
            if (tabClickListener != null) {
                tabClickListener.onTabClick(position);
                hide();
            }
        }
    }


}
