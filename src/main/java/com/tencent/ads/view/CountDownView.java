/*
 * Builds the ad countdown bar: a right-aligned horizontal strip holding an optional offline label,
 * a two-digit LCDDigits counter, a separator, a skip tip and a close icon. When the ad is
 * clickable it may also add a left-hand notice bubble. Most parts start hidden. expand() reveals
 * the skip parts, and setCountDownValue reveals the digits on the first value. The post* methods
 * queue the matching setters on the view's message queue, so callers on other threads reach the
 * widgets through the UI thread. Every setter depends on the widgets made in the constructor, and
 * the skip-text setters also depend on mIsExpanded.
 */
package com.tencent.ads.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.ads.service.AppAdConfig;
import com.tencent.ads.service.a;
import com.tencent.ads.utility.d;

/**
 * Root RelativeLayout: countDownTextLayout (id 1) is pinned to the right edge, and the optional
 * tipLayout fills the space to its left.
 */
class CountDownView extends RelativeLayout {

    private static final String TAG = "CountDownView";

    // layout
    static final int LAYOUT_MARGIN = 4; // dpi, 包含跳过倒计时和防盗播放器提示
    
    // countdown
    static final String COUNTDOWN_MIDDLE = "|";
    /**
     * Set once by expand() and never reset; setSkipTipText and setSkipTipTrueView do nothing while
     * it is false.
     */
    private boolean mIsExpanded = false;
    static final float EXPAND_RATIO = 1.5f; // extra padding is 1.5 times than common padding
    
    static final String OFFLINE_TEXT = "广告剩余"; // 离线广告倒计时
    
    // skip
    static final String DEFAULT_COUNTDOWN_SKIP = "跳过广告";
    /**
     * The constructor never assigns this text; skip text comes from the true-view strings, the two
     * config sources or DEFAULT_COUNTDOWN_SKIP.
     */
    static final String DEFAULT_COUNTDOWN_SKIP_VIDEO = "会员跳过广告";
    /**
     * Filled with the remaining count by the constructor and setSkipTipTrueView whenever that
     * count is above zero.
     */
    static final String TRUEVIEW_COUNTDOWN_SKIP_FORMAT = "你可在%d秒后关闭广告";
    static final String TRUEVIEW_SKIPPABLE_TEXT = "关闭广告";
    static final String TRUE_VIEW_CLOSE_BUTTON_IMAGE = "images/ad_trueview_skip.png";

    /**
     * Clickable: setSkipTipOnClickListener gives it the same listener as skipTrueViewButtonLayout.
     */
    private TextView skipTextViewTip;
    private LinearLayout countDownTextLayout;
    /**
     * The constructor never creates this view; setCountDownValue checks it for null before use.
     */
    private TextView timeTextView;
    private LCDDigits lcdTimeTextView;
    private TextView skipTextViewSeparator;  // separator

    private FrameLayout warnerTipButtonLayout;
    private RelativeLayout tipLayout;
    
    private FrameLayout skipTrueViewButtonLayout; // 关闭按钮
    private ImageView skipTrueViewButton;
    
    /**
     * Builds all child views in a fixed order. countDownTextLayout must be added before expand()
     * runs, and tipLayout last, because tipLayout is laid out against view id 1. AppAdConfig flags
     * decide which children are added at all.
     */
    CountDownView(Context context
            , boolean isOffline
            , boolean showCountDown
            , boolean isVideoCourse
            , boolean isVideoClickable
            , boolean isCopyrightLimit
            , boolean isVideoSource
            , boolean isTrueView
            , boolean isExpanded
            ) {
        super(context);

        // for true view
        int totalCountDown = a.t().T();
        // Pixel sizes below all scale the same way by d.eK; e.g. if d.eK were 2, recSize is 48,
        // closeSize 24 and countdownPadding 8.
        int recSize = (int) (24 * d.eK);
        // Used as every corner radius of the notice bubble, which is recSize tall, so the radius
        // is half the height and the ends are fully round.
        int closeSize = recSize / 2; 
        int trueViewRightPadding = (int) (8 * d.eK);
        // 防盗跳过按钮样式参数
        int warnerTipButtonLayoutPadding = (int) (5 * d.eK);
        int countdownPadding = (int) (4 * d.eK);
        // Vertical padding is countdownPadding times EXPAND_RATIO, truncated: 8 gives 12.
        int countdownVerticalPadding = (int) (countdownPadding * EXPAND_RATIO);
        
        countDownTextLayout = new LinearLayout(getContext());
        // Id 1 is the anchor for the LEFT_OF rule on tipLayout's layout params further down.
        countDownTextLayout.setId(1);
        countDownTextLayout.setGravity(Gravity.CENTER_VERTICAL);
        countDownTextLayout.setOrientation(LinearLayout.HORIZONTAL);
        
        // offline count down
        if (isOffline) {
            TextView offlineCountDown = new TextView(getContext());
            offlineCountDown.setTextColor(0xffffffff);
            offlineCountDown.setText(OFFLINE_TEXT);
            offlineCountDown.setGravity(Gravity.CENTER);
            offlineCountDown.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            LinearLayout.LayoutParams offlineCoundDownLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            offlineCoundDownLayout.rightMargin = (int) (4f * d.eK);
            countDownTextLayout.addView(offlineCountDown, offlineCoundDownLayout);
        }

        boolean bSkipEnable = AppAdConfig.getInstance().isShowSkip();
        boolean bCountDownEnable = AppAdConfig.getInstance().isShowCountDown();

        // Always created so the setters can use it, but only added to the strip when the countdown
        // config flag is on.
        lcdTimeTextView = new LCDDigits(getContext(), 2);
        lcdTimeTextView.setPadding(0, countdownVerticalPadding, 0, countdownVerticalPadding);
        LinearLayout.LayoutParams countDownLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        if (bCountDownEnable) {
            countDownTextLayout.addView(lcdTimeTextView, countDownLayout);
            // INVISIBLE keeps the digits' space reserved; setCountDownValue flips them to VISIBLE
            // on the first value it receives.
            lcdTimeTextView.setVisibility(View.INVISIBLE);
        }

        tipLayout = null;
        // 点击链接
        if(!isOffline && isVideoClickable) {
            
            // The notice bubble needs three things: a non-offline ad, a clickable ad and this
            // config flag; otherwise tipLayout stays null.
            boolean bWarnerSkipEnable = AppAdConfig.getInstance().shouldWarnerHaveAd();
            if (bWarnerSkipEnable) {
                tipLayout = new RelativeLayout(getContext());
                tipLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                // 防盗跳过按钮主体
                TextView warnerTipButton = new TextView(getContext()) {
                    @Override
                    protected void drawableStateChanged() {
                        super.drawableStateChanged();
                        invalidate();
                    }
                };
                // Id 201 is the anchor that the icon frame's ALIGN_TOP and ALIGN_BOTTOM rules use,
                // so the icon matches the bubble height.
                warnerTipButton.setId(201);
                ShapeDrawable rectShapeDrawable = new ShapeDrawable(new RoundRectShape(new float[] { closeSize, closeSize, closeSize,
                        closeSize, closeSize, closeSize, closeSize, closeSize }, null, null));
                rectShapeDrawable.getPaint().setColor(0x88000000);
                rectShapeDrawable.getPaint().setStyle(Paint.Style.FILL);
                warnerTipButton.setBackgroundDrawable(rectShapeDrawable);
                warnerTipButton.setTextColor(0xffffffff);
                if (isCopyrightLimit) {
                    warnerTipButton.setText("应版权方要求，会员无法跳过该片广告");
                } else if (isVideoSource) {
                    warnerTipButton.setText("应内容方要求，会员无法跳过该片广告");
                }
                warnerTipButton.setSingleLine();
                warnerTipButton.setGravity(Gravity.CENTER);
                warnerTipButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                // Horizontal padding equals the corner radius, so the text stays inside the
                // straight part of the pill shape.
                warnerTipButton.setPadding(closeSize, 0,
                        closeSize, 0);
                warnerTipButton.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                LayoutParams tipButtonParams = new LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        recSize);
                tipButtonParams.addRule(RelativeLayout.LEFT_OF, 101);
                tipLayout.addView(warnerTipButton, tipButtonParams);

                if (isCopyrightLimit) {
                    // 防盗关闭按钮部分
                    warnerTipButtonLayout = new FrameLayout(getContext());
                    // Height 0 plus the top and bottom rules against id 201 stretch this frame to
                    // the bubble's height; ALIGN_PARENT_RIGHT puts it at the right end of
                    // tipLayout.
                    warnerTipButtonLayout.setId(101);
                    warnerTipButtonLayout.setPadding(warnerTipButtonLayoutPadding, 0, warnerTipButtonLayoutPadding, 0);
                    Bitmap warnerBitmap = d.e(getContext(), "images/ad_warner_tip.png");
                    ImageView warnerImageView = new ImageView(getContext());
                    warnerImageView.setImageBitmap(warnerBitmap);
                    warnerImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams((int) (22 * d.eK),
                            (int) (22 * d.eK));
                    iconParams.gravity = Gravity.CENTER;
                    warnerTipButtonLayout.addView(warnerImageView, iconParams);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, 0);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams.addRule(RelativeLayout.ALIGN_TOP, 201);
                    layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 201);
                    tipLayout.addView(warnerTipButtonLayout, layoutParams);
                }
            }
        }

        // separators
        skipTextViewSeparator = new TextView(getContext());
        // Dim separator between the digits and the skip tip; its bottom padding adds
        // LCDDigits.EXTRA_PADDING_DIP scaled by d.eK, the same as the skip tip.
        skipTextViewSeparator.setTextColor(0x33ffffff);
        skipTextViewSeparator.setText(COUNTDOWN_MIDDLE);
        skipTextViewSeparator.setGravity(Gravity.CENTER);
        skipTextViewSeparator.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        skipTextViewSeparator.setPadding(countdownPadding, countdownVerticalPadding, 
                0, countdownVerticalPadding + Math.round(LCDDigits.EXTRA_PADDING_DIP * d.eK));

        // skip count down text
        skipTextViewTip = new TextView(getContext());
        skipTextViewTip.setTextColor(0xffffffff);
        // Text priority: true-view ads show the remaining-seconds format or the skippable text;
        // otherwise the AppAdConfig text, then the a.t() text, then DEFAULT_COUNTDOWN_SKIP.
        if (isTrueView) {
            if (totalCountDown > 0) {
                skipTextViewTip.setText(String.format(TRUEVIEW_COUNTDOWN_SKIP_FORMAT, totalCountDown)); 
            } else {
                skipTextViewTip.setText(TRUEVIEW_SKIPPABLE_TEXT);
            }
        }
        else if (!TextUtils.isEmpty(AppAdConfig.getInstance().getSkipAdText())) {
            skipTextViewTip.setText(AppAdConfig.getInstance().getSkipAdText());
        } else if (!TextUtils.isEmpty(a.t().getSkipAdText())) {
            skipTextViewTip.setText(a.t().getSkipAdText());
        } else {
            skipTextViewTip.setText(DEFAULT_COUNTDOWN_SKIP);
        }
        skipTextViewTip.setGravity(Gravity.CENTER);
        skipTextViewTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        skipTextViewTip.setPadding(countdownPadding, countdownVerticalPadding,
                0, countdownVerticalPadding + Math.round(LCDDigits.EXTRA_PADDING_DIP * d.eK));
        
        // for true view
        int bitmapHeight = (int) (LCDDigits.BITMAT_DIGIT_HEIGHT - 3 * d.eK);
        // Square close icon: 15*d.eK digit height minus 3*d.eK, so 12*d.eK per side, centred in a
        // frame padded on the left.
        Bitmap closeIcon = d.e(getContext(), TRUE_VIEW_CLOSE_BUTTON_IMAGE);
        skipTrueViewButton = new ImageView(getContext());
        skipTrueViewButton.setImageBitmap(closeIcon);
        skipTrueViewButton.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(bitmapHeight,
                bitmapHeight);
        iconParams.gravity = Gravity.CENTER;
        skipTrueViewButtonLayout = new FrameLayout(getContext());
        skipTrueViewButtonLayout.setPadding(trueViewRightPadding, 0, 0, 0);
        skipTrueViewButtonLayout.addView(skipTrueViewButton, iconParams);
        LinearLayout.LayoutParams skipTrueViewButtonParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        
        // add views to the count down text layout
        if (bSkipEnable) {
            // The separator is added only when the digits are also present; otherwise the tip
            // would start with a stray bar.
            if (bCountDownEnable) {
                countDownTextLayout.addView(skipTextViewSeparator, lp);
                skipTextViewSeparator.setVisibility(View.GONE);
            }
            // The skip tip and close icon are added GONE; expand() or setSkipTipTrueView later
            // makes them visible.
            countDownTextLayout.addView(skipTextViewTip, lp);
            skipTextViewTip.setVisibility(View.GONE);
            countDownTextLayout.addView(skipTrueViewButtonLayout, skipTrueViewButtonParams);
            skipTrueViewButtonLayout.setVisibility(View.GONE);
        }

        // add count down text layout to the count down view
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Right-aligned and vertically centred, inset by LAYOUT_MARGIN scaled by d.eK.
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlp.rightMargin = Math.round(LAYOUT_MARGIN * d.eK);
        rlp.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(countDownTextLayout, rlp);
        
        // expand after adding to a parent
        if (isExpanded) {
            // Runs after countDownTextLayout is added, so the views expand() makes visible are
            // already in the hierarchy.
            expand();
        }

        // 点击链接
        if (tipLayout != null) {
            // Width 0 with ALIGN_PARENT_LEFT and LEFT_OF id 1 makes tipLayout span from the left
            // edge up to the countdown strip.
            RelativeLayout.LayoutParams alp = new RelativeLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
            alp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            alp.addRule(RelativeLayout.LEFT_OF, 1);
            alp.addRule(RelativeLayout.CENTER_VERTICAL);
            alp.topMargin = Math.round(LAYOUT_MARGIN * d.eK);
            // The right margin is added only without the icon frame, leaving a gap before the
            // countdown strip.
            if (warnerTipButtonLayout == null) {
                alp.rightMargin = Math.round(LAYOUT_MARGIN * d.eK);
            }
            addView(tipLayout, alp);
        }
    }

    /**
     * Reveals the separator and skip tip once; repeated calls return early.
     */
    private void expand() {
        if (mIsExpanded) {
            return;
        }
        mIsExpanded = true;
        skipTextViewSeparator.setVisibility(View.VISIBLE);
        skipTextViewTip.setVisibility(View.VISIBLE);
        // The close icon appears here only when a.t().T() is 0; otherwise setSkipTipTrueView shows
        // it once the remaining count reaches 0 or below.
        if (a.t().T() == 0) {
            skipTrueViewButtonLayout.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * special for wukong
     */
    void hideCountDownForWK(boolean immediate) {
        // isShown() is false if this view or any ancestor is hidden or detached. Without the
        // immediate flag, only views currently on screen are set to GONE. Because
        // setCountDownValue restores only INVISIBLE digits, GONE digits stay hidden.
        if (skipTextViewSeparator.isShown() || immediate) {
            skipTextViewSeparator.setVisibility(View.GONE);
        }
        if (lcdTimeTextView.isShown() || immediate) {
            lcdTimeTextView.setVisibility(View.GONE);
        }
    }
    
    boolean isExpanded() {
        return mIsExpanded;
    }

    /**
     * post() queues the update on the view's message queue; values posted in a row are applied in
     * posting order.
     */
    void postSetCountDownValue(final int value) {
        post(new Runnable() {
            @Override
            public void run() {
                setCountDownValue(value);
            }
        });
    }
    
    void postSetSkipTipText(final String text) {
        post(new Runnable() {
            @Override
            public void run() {
                setSkipTipText(text);
            }
        });
    }
    
    void postSetTrueViewCountDownValue(final int value) {
        post(new Runnable() {
            @Override
            public void run() {
                setSkipTipTrueView(value);
            }
        });
    }
    
    void postSetVisibility(final int visibility) {
        post(new Runnable() {
            @Override
            public void run() {
                setVisibility(visibility);
            }
        });
    }
    
    /**
     * Formats through LCDDigits, so 5 shows as "05"; the first call turns the INVISIBLE digits
     * VISIBLE.
     */
    void setCountDownValue(int value) {
        if (timeTextView != null) {
            timeTextView.setText(String.format("%02d", value));
            if (timeTextView.getVisibility() == View.INVISIBLE) {
                timeTextView.setVisibility(View.VISIBLE);
            }
        }
        if (lcdTimeTextView != null) {
            lcdTimeTextView.setDigitValue(value);
            if (lcdTimeTextView.getVisibility() == View.INVISIBLE) {
                lcdTimeTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * One listener serves both the text tip and the close icon frame.
     */
    void setSkipTipOnClickListener(OnClickListener onClickListener) {
        if (skipTextViewTip != null) {
            skipTextViewTip.setOnClickListener(onClickListener);
        }
        if (skipTrueViewButtonLayout != null) {
            skipTrueViewButtonLayout.setOnClickListener(onClickListener);
        }
    }
    
    /**
     * Ignored until expand() has run, so text pushed before expansion is lost.
     */
    void setSkipTipText(String text) {
        if (mIsExpanded) {
            skipTextViewTip.setText(text);
        }
    }
    
    /**
     * Has no effect before expansion. For example, 3 shows "你可在3秒后关闭广告", while 0 or below shows
     * the skippable text and reveals the close icon.
     */
    void setSkipTipTrueView(int remainCountDown) {
        if (mIsExpanded) {
            if (remainCountDown > 0) {
                setSkipTipText(String.format(TRUEVIEW_COUNTDOWN_SKIP_FORMAT, remainCountDown)); 
            } else {
                setSkipTipText(TRUEVIEW_SKIPPABLE_TEXT);
                skipTrueViewButtonLayout.setVisibility(View.VISIBLE);
            }
        }
    }
    
    void setWarnerOnClickListener(OnClickListener onClickListener) {
        if (warnerTipButtonLayout != null) {
            warnerTipButtonLayout.setOnClickListener(onClickListener);
        }
    }
}
