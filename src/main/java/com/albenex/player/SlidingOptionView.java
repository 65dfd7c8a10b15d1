/*
 * Slides a caller-supplied option panel (optionView) in from the right, and back out, by 46% of
 * the screen's longer side, while tracking whether it is expanded. Each constructor reads the
 * display metrics and builds the two animations once. optionView stays null until a caller assigns
 * it, and until then the show and hide calls touch no view. Callers must call attachListeners
 * after construction for the onOptionShown and onOptionHidden hooks to run, because no constructor
 * wires the listeners. Subclasses override those two empty hooks to react when the panel opens or
 * finishes closing.
 */
package com.albenex.player;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

public class SlidingOptionView extends RelativeLayout
{
    private int screenWidth;
    private int screenHeight;
    private float density;
    private int slideDistance;
    /**
     * Changed only by the show and hide methods; it stops showOption from restarting the slide-in
     * while the panel is already expanded.
     */
    private boolean expanded;
    public Context context;
    public RelativeLayout optionView;
    public TranslateAnimation showAnimation;
    public TranslateAnimation hideAnimation;

    private AnimationListener showListener;
    private AnimationListener hideListener;

    public SlidingOptionView (Context context)
    {
        super(context);
        screenWidth = 0;
        screenHeight = 0;
        density = 0;
        slideDistance = 0;
        expanded = false;
        this.context = null;
        optionView = null;
        // Fires the shown hook when the slide-in starts, not when it finishes.
        showListener = new AnimationListener() {
            public void onAnimationStart(Animation animation)
            {
                onOptionShown();
            }
            public void onAnimationEnd(Animation animation)
            {
            }
            public void onAnimationRepeat(Animation animation)
            {
            }
        };
        // GONE after the slide-out ends, so the panel stops taking layout space; then onOptionHidden.
        hideListener = new AnimationListener() {
            public void onAnimationStart(Animation animation)
            {
            }
            public void onAnimationEnd(Animation animation)
            {
                if (optionView != null) {
                    optionView.setVisibility(View.GONE);
                }
                onOptionHidden();
            }
            public void onAnimationRepeat(Animation animation)
            {
            }
        };
        // context must be assigned before initOption, because readScreenMetrics dereferences it to
        // get the window service.
        this.context = context;
        initOption();
    }

    /**
     * Does the same setup as the single-argument constructor, with the attribute set passed to the
     * superclass.
     */
    public SlidingOptionView (Context context, AttributeSet attrs)
    {
        super(context, attrs);
        screenWidth = 0;
        screenHeight = 0;
        density = 0;
        slideDistance = 0;
        expanded = false;
        this.context = null;
        optionView = null;
        showListener = new AnimationListener() {
            public void onAnimationStart(Animation animation)
            {
                onOptionShown();
            }
            public void onAnimationEnd(Animation animation)
            {
            }
            public void onAnimationRepeat(Animation animation)
            {
            }
        };
        hideListener = new AnimationListener() {
            public void onAnimationStart(Animation animation)
            {
            }
            public void onAnimationEnd(Animation animation)
            {
                if (optionView != null) {
                    optionView.setVisibility(View.GONE);
                }
                onOptionHidden();
            }
            public void onAnimationRepeat(Animation animation)
            {
            }
        };
        this.context = context;
        initOption();
    }

    public SlidingOptionView (Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        screenWidth = 0;
        screenHeight = 0;
        density = 0;
        slideDistance = 0;
        expanded = false;
        this.context = null;
        optionView = null;
        showListener = new AnimationListener() {
            public void onAnimationStart(Animation animation)
            {
                onOptionShown();
            }
            public void onAnimationEnd(Animation animation)
            {
            }
            public void onAnimationRepeat(Animation animation)
            {
            }
        };
        hideListener = new AnimationListener() {
            public void onAnimationStart(Animation animation)
            {
            }
            public void onAnimationEnd(Animation animation)
            {
                if (optionView != null) {
                    optionView.setVisibility(View.GONE);
                }
                onOptionHidden();
            }
            public void onAnimationRepeat(Animation animation)
            {
            }
        };
        this.context = context;
        initOption();
    }

    private void initOption()
    {
        readScreenMetrics();
        createAnimations();
    }

    private void readScreenMetrics()
    {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        android.view.Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
        // Using the longer side keeps the distance the same in portrait and landscape; for
        // example, 1080x1920 gives 1920 in either orientation.
        if (screenWidth > screenHeight) {
            slideDistance = screenWidth;
        }
        else {
            slideDistance = screenHeight;
        }
        Log.e("info", "^^^^^^^^^^^^^^^^^^^^^^^^^ mSlidWidth = "+slideDistance);
    }

    private void createAnimations()
    {
        // The offset uses integer math: with slideDistance 1920, 1920*46/100 = 883 px, and the
        // panel slides from there to 0 over 300 ms. Fill-after holds the panel at its final
        // position after the animation ends.
        showAnimation = new TranslateAnimation(slideDistance * 46 / 100, 0, 0, 0);
        showAnimation.setDuration(300);
        showAnimation.setFillAfter(true);
        // Mirrors the slide-in at half the duration and without fill-after; the hide listener sets
        // the panel GONE when this animation ends.
        hideAnimation = new TranslateAnimation(0, slideDistance * 46 / 100, 0, 0);
        hideAnimation.setDuration(150);
    }

    /**
     * Without this call the animations still run, but onOptionShown and onOptionHidden are never
     * called.
     */
    public void attachListeners()
    {
        showAnimation.setAnimationListener(showListener);
        hideAnimation.setAnimationListener(hideListener);
    }

    public boolean isOptionShown()
    {
        // Based on visibility rather than expanded, so it becomes false as soon as hideOption sets
        // INVISIBLE, even while the slide-out is still running.
        return optionView != null && optionView.getVisibility() == View.VISIBLE;
    }

    public void showOption()
    {
        Log.e("info","OptionView 展开");
        // A null optionView leaves expanded false, so a later call can still show the panel once
        // one is assigned.
        if (expanded == false && optionView != null) {
            expanded = true;
            optionView.setVisibility(View.VISIBLE);
            optionView.startAnimation(showAnimation);
        }
    }

    public void hideOption()
    {
        Log.e("info", "OptionView 关闭");
        // There is no expanded check, so each call restarts the hide animation and, with listeners
        // attached, ends in another onOptionHidden.
        expanded = false;
        if (optionView != null) {
            optionView.setVisibility(View.INVISIBLE);
            // Drops any running or filled slide-in before the slide-out begins at offset 0.
            optionView.clearAnimation();
            optionView.startAnimation(hideAnimation);
        }
    }

    public void hideOptionImmediately()
    {
        // Skips the animation entirely, so the hide listener never runs and onOptionHidden is not
        // called.
        expanded = false;
        if (optionView != null) {
            optionView.clearAnimation();
            optionView.setVisibility(View.GONE);
        }
    }

    /**
     * Empty hook for subclasses; it runs when the slide-in starts, if listeners are attached.
     */
    public void onOptionShown()
    {
    }

    /**
     * Empty hook for subclasses; it runs after the slide-out ends and the panel is GONE.
     */
    public void onOptionHidden()
    {
    }
}
