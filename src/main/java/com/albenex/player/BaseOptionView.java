/*
 * Slides a child panel horizontally in from the right and back out, with a distance of 46% of the
 * screen's longer side in pixels. A subclass assigns `panel`. `expand` shows it and plays the
 * slide-in, `collapse` plays the slide-out, and `hideImmediately` hides it with no animation. The
 * `onExpanded` and `onCollapsed` hooks fire only after `bindAnimationListeners` has attached the
 * two listeners. The `expanded` flag blocks repeated expands until `collapse` or `hideImmediately`
 * resets it.
 */
package com.albenex.player;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

/** 可操作的视图面板基类 */
public class BaseOptionView extends RelativeLayout {

    /**
     * Context from the constructor; `initMetrics` reads the window service through it, so it must
     * be set before `init` runs.
     */
    public Context mContext = null;

    /** 屏幕宽度,高度,及密度设置 */
    private int screenWidth = 0, screenHeight = 0;
    private float density = 0;
    /**
     * Longer of the screen's pixel width and height; both animations move by 46% of it.
     */
    private int slideWidth = 0;

    /** 视图面板 */
    public RelativeLayout panel = null;
    /** 视图显示状态 */
    private boolean expanded = false;

    /** 视图面板进入,离开动画 */
    public TranslateAnimation slideInAnimation, slideOutAnimation;
    /** 进入,离开动画监听 */
    private Animation.AnimationListener showListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            // Runs when the slide-in starts, not when it finishes.
            onExpanded();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }
    };
    private Animation.AnimationListener hideListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The panel becomes GONE only at the end of the slide-out; `onCollapsed` is called
            // even when no panel is set.
            if (panel != null) {
                panel.setVisibility(View.GONE);
            }
            onCollapsed();
        }
    };

    /************************************** 自定义视图构造器 ****************************************/

    public BaseOptionView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public BaseOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public BaseOptionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    /** 初始化 */
    private void init() {
        // Metrics must come first because `initAnimations` reads `slideWidth`; in the other order
        // both animations would move by zero.
        initMetrics();
        initAnimations();
    }

    /** 初始化屏幕分辨率信息 */
    private void initMetrics() {
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
        // For a 1080x1920 screen, `slideWidth` is 1920 in either orientation, so the slide
        // distance is 1920 * 46 / 100 = 883.2 px.
        if (screenWidth > screenHeight) {
            slideWidth = screenWidth;
        } else {
            slideWidth = screenHeight;
        }
        Log.e("info", "^^^^^^^^^^^^^^^^^^^^^^^^^ mSlidWidth = " + slideWidth);

    }

    /** 初始化动画 */
    private void initAnimations() {
        // Starts 46% of `slideWidth` to the right and ends at the layout position over 300 ms;
        // fillAfter keeps the panel at that end position.
        slideInAnimation = new TranslateAnimation(slideWidth * 46 / 100.0f, 0, 0,
                0);
        slideInAnimation.setDuration(300);
        slideInAnimation.setFillAfter(true);
        slideOutAnimation = new TranslateAnimation(0, slideWidth * 46 / 100.0f, 0,
                0);
        // Moves right by the same distance in 150 ms, with no fillAfter; `hideListener` then makes
        // the panel GONE.
        slideOutAnimation.setDuration(150);

    }

    /** 绑定能够监听视图入场及退场监听器 */
    public void bindAnimationListeners() {
        // Until this runs, neither animation has a listener, so neither hook fires and `collapse`
        // leaves the panel INVISIBLE rather than GONE.
        slideInAnimation.setAnimationListener(showListener);
        slideOutAnimation.setAnimationListener(hideListener);
    }

    /** 判断视图面板是否可见 */
    public boolean isVisible() {
        // Returns false while no panel is assigned.
        boolean visible = false;
        if (panel != null) {
            visible = (panel.getVisibility() == View.VISIBLE);
        }
        return visible;
    }


    /** 展开视图面板 */
    public void expand() {
        Log.e("info","OptionView 展开");
        // Does nothing when already expanded or when no panel is assigned yet.
        if (expanded || panel == null) {
            return;
        }
        expanded = true;
        panel.setVisibility(View.VISIBLE);
        panel.startAnimation(slideInAnimation);
    }

    /** 关闭视图面板 */
    public void collapse() {
        Log.e("info","OptionView 关闭");
        // `collapse` does not check `expanded`, so the slide-out plays even when the panel is
        // already collapsed.
        expanded = false;
        if (panel != null) {
            panel.setVisibility(View.INVISIBLE);
            // `clearAnimation` drops any slide-in still running, and its fillAfter state, before
            // the slide-out starts.
            panel.clearAnimation();
            panel.startAnimation(slideOutAnimation);
        }
    }

    /** 立即隐藏视图面板 */
    public void hideImmediately() {
        // No animation runs here, so `hideListener` never fires and `onCollapsed` is not called.
        expanded = false;
        if (panel != null) {
            panel.clearAnimation();
            panel.setVisibility(View.GONE);
        }
    }

    /*********************************** 回调 ******************************************/

    public void onExpanded() {
    }

    ;

    /**
     * Empty hooks for subclasses: `onExpanded` runs from `showListener` at the start of the
     * slide-in, and `onCollapsed` runs from `hideListener` at the end of the slide-out.
     */
    public void onCollapsed() {
    }

    ;
}
