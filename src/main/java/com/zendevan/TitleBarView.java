/*
 * Builds a themed title bar as a LinearLayout. It inflates its own child layout, looks up the
 * status bar view, the bar layout, the left text button, and the right button with its container,
 * then colors them from the UserCenterSDK singleton. Theme values are read once, during
 * construction, so the SDK configuration has to be in place before the view is created. After
 * that, callers adjust the bar through setters that act directly on the cached child views.
 */
package com.zendevan;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendevan.library1.util.StringUtils;

public class TitleBarView extends LinearLayout {
    /**
     * View
     */
    private View mView;
    /**
     * 标题栏Layout
     */
    private LinearLayout mTitleBarLayout;
    /**
     * Looked up from the inflated layout but not changed here; callers reach it through
     * getStatusBarView.
     */
    private View mStatusBarView;
    /**
     * 标题栏上的左边按钮
     */
    private TextView mBtnLeft;
    /**
     * 标题栏上的右边按钮
     */
    private Button mBtnRight;
    /**
     * 标题栏上的右边按钮Layout
     */
    private LinearLayout mLayoutRight;
    /**
     * 标题view
     */
    private TextView mTitleView;

    public TitleBarView(Context context) {
        super(context);
        // Fills the parent's width and wraps its height, so a bar built in code spans the screen
        // without extra setup.
        this.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        initViews(context);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        initViews(context);
    }

    public void initViews(Context context) {
        // With this as the root, inflate attaches the layout to this view and returns the root, so
        // mView is this TitleBarView itself.
        mView = LayoutInflater.from(context).inflate(R.layout.titlebar_view_belongto_uc2345, this);
        mStatusBarView = mView.findViewById(R.id.status_bar_view);
        mTitleBarLayout = (LinearLayout) mView.findViewById(R.id.titlebar_layout);
        // The id is written title_btn_rihgt and must match the generated R.id name exactly.
        mBtnRight = (Button) mView.findViewById(R.id.title_btn_rihgt);
        mBtnLeft = (TextView) mView.findViewById(R.id.title_btn_left);
        mLayoutRight = (LinearLayout) mView.findViewById(R.id.title_layout_right);

        mTitleBarLayout.setBackgroundColor(UserCenterSDK.getInstance().getTitleBarBgColor());
        // Both buttons get the same list: the pressed color while pressed, and the normal color in
        // every other state, because focused and unable are both passed the normal color.
        mBtnLeft.setTextColor(createColorStateList(UserCenterSDK.getInstance().getTitleBarTextColorNormal(),
                UserCenterSDK.getInstance().getTitleBarTextColorPressed(),
                UserCenterSDK.getInstance().getTitleBarTextColorNormal(),
                UserCenterSDK.getInstance().getTitleBarTextColorNormal()));
        mBtnRight.setTextColor(createColorStateList(UserCenterSDK.getInstance().getTitleBarTextColorNormal(),
                UserCenterSDK.getInstance().getTitleBarTextColorPressed(),
                UserCenterSDK.getInstance().getTitleBarTextColorNormal(),
                UserCenterSDK.getInstance().getTitleBarTextColorNormal()));

        // Null drawables from the SDK are replaced with the bundled back icons inside
        // createStateListDrawable; the result is drawn to the left of the left button's text.
        StateListDrawable backDrawable = createStateListDrawable(UserCenterSDK.getInstance().getTitleBarBackDrawableNormal(),UserCenterSDK.getInstance().getTitleBarBackDrawablePressed());
        mBtnLeft.setCompoundDrawablesWithIntrinsicBounds(backDrawable,null,null,null);
    }

    /**
     * A ColorStateList picks the first entry whose states all match, so order matters and the
     * empty set at the end is the fallback. Example: an enabled, pressed button matches entry 0
     * and shows pressed; a disabled button in a focused window fails entries 0 to 3, matches
     * window_focused and shows unable; with no window focus it reaches the empty set and shows
     * normal.
     */
    private ColorStateList createColorStateList(int normal, int pressed, int focused, int unable) {
        // colors[i] pairs with states[i], so both arrays must keep the same length and order, six
        // here.
        int[] colors = new int[]{pressed, focused, normal, focused, unable, normal};
        int[][] states = new int[6][];
        states[0] = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
        states[1] = new int[]{android.R.attr.state_enabled, android.R.attr.state_focused};
        states[2] = new int[]{android.R.attr.state_enabled};
        states[3] = new int[]{android.R.attr.state_focused};
        states[4] = new int[]{android.R.attr.state_window_focused};
        states[5] = new int[]{};
        ColorStateList colorList = new ColorStateList(states, colors);
        return colorList;
    }

    /**
     * The pressed state gets pressedDrawable, and every non-pressed state (the minus sign negates
     * the attribute) gets normalDrawable. A null argument is replaced with the library's default
     * back icon for that state.
     */
    public StateListDrawable createStateListDrawable(Drawable normalDrawable, Drawable pressedDrawable){
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable==null?getResources().getDrawable(R.drawable.user_center_back_press_belongto_uc2345):pressedDrawable);
        bg.addState(new int[] {-android.R.attr.state_pressed }, normalDrawable==null?getResources().getDrawable(R.drawable.user_center_back_belongto_uc2345):normalDrawable);
        return bg;
    }

    /**
     * view
     * 是否显示
     *
     * @param visibility
     */
    public void setViewVisibility(int visibility) {
        // Since mView is this view, this toggles the entire title bar, status bar view included.
        mView.setVisibility(visibility);
    }

    /**
     * 标题栏Layout是否显示
     *
     * @param visibility
     */
    public void setTitleBarLayoutVisibility(int visibility) {
        // The null check matters because setTitleBarLayout can replace the reference with null.
        if (mTitleBarLayout != null)
            mTitleBarLayout.setVisibility(visibility);
    }

    /**
     * 标题栏Layout布景资源
     *
     * @param resourcesid
     */
    public void setTitleBarLayouttBackground(int resourcesid) {
        if (mTitleBarLayout != null)
            mTitleBarLayout.setBackgroundResource(resourcesid);
    }

    /**
     * 标题栏Layout布景颜色
     *
     * @param color
     */
    public void setTitleBarLayouttBackgroundColor(int color) {
        if (mTitleBarLayout != null)
            mTitleBarLayout.setBackgroundColor(color);
    }

    /**
     * 设置Title
     *
     * @param title
     */
    public void setTitle(String title) {
        // The text goes to the left button, which also carries the back drawable, so the title
        // sits beside the back icon.
        mBtnLeft.setText(title);
    }

    /**
     * 设置Title color
     *
     * @param color
     */
    public void setTitleColor(int color) {
        // mTitleView is assigned only through setTitleView, so call that first or this throws a
        // NullPointerException.
        mTitleView.setTextColor(color);
    }

    /**
     * 设置Title背景
     *
     * @param resourcesid
     */
    public void setTitleBackground(int resourcesid) {
        // Same precondition as setTitleColor: setTitleView must have been called.
        mTitleView.setBackgroundResource(resourcesid);
    }


    /**
     * 右按钮Layout 是否显示
     *
     * @param visibility
     */
    public void setLayoutRightVisibility(int visibility) {
        mLayoutRight.setVisibility(visibility);
    }

    /**
     * 右按钮 是否显示
     *
     * @param visibility
     */
    public void setBtnRightVisibility(int visibility) {
        mBtnRight.setVisibility(visibility);
    }

    /**
     * 背景资源
     *
     * @param resourcesid
     */
    public void setLayoutRihgtBackground(int resourcesid) {
        mLayoutRight.setBackgroundResource(resourcesid);
    }

    /**
     * 背景资源
     *
     * @param resourcesid
     */
    public void setBtnRightBackground(int resourcesid) {
        mBtnRight.setBackgroundResource(resourcesid);
    }

    /**
     * btn text
     *
     * @param text
     */
    public void setBtnRightText(String text) {
        // Empty text hides both the button and its container with INVISIBLE rather than GONE, so
        // they still take up layout space; any other text shows both.
        if (StringUtils.isEmpty(text)) {
            mBtnRight.setText("");
            this.getBtnRight().setVisibility(View.INVISIBLE);
            this.mLayoutRight.setVisibility(View.INVISIBLE);
        } else {
            mBtnRight.setText(text);
            this.getBtnRight().setVisibility(View.VISIBLE);
            this.mLayoutRight.setVisibility(View.VISIBLE);
        }

    }

    public LinearLayout getTitleBarLayout() {
        return mTitleBarLayout;
    }

    public void setTitleBarLayout(LinearLayout titlebarlayout) {
        // Only swaps the stored reference and leaves the view hierarchy unchanged; later
        // visibility and background setters for the bar act on the passed layout.
        mTitleBarLayout = titlebarlayout;
    }

    public TextView getBtnLeft() {
        return mBtnLeft;
    }

    public Button getBtnRight() {
        return mBtnRight;
    }


    public LinearLayout getLayoutRight() {
        return mLayoutRight;
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    public void setTitleView(TextView mtitleView) {
        mTitleView = mtitleView;
    }

    public View getView() {
        return mView;
    }

    public void setView(View view) {
        // Replaces only the reference used by setViewVisibility and getView; the inflated children
        // stay attached.
        mView = view;
    }

    public View getStatusBarView() {
        return mStatusBarView;
    }
}
