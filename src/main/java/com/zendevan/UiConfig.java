/*
 * Holds one process-wide set of UI colors, icons and layout flags that screens read through
 * getters. getInstance creates the single instance on first call; init or applyDefaultTheme fill
 * it by building a ConfigBuilder whose defaults cover every value and then copying that builder
 * field by field in applyConfig. Callers can also build their own ConfigBuilder and pass it to
 * applyConfig to replace the whole set at once. Until one of these runs, every color getter
 * returns 0, every flag false and both icons null.
 */
package com.zendevan;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.zendevan.config.AppConstants;
import com.zendevan.tools.DeviceInfo;

/**
 * UI配置管理器
 */
public class UiConfig {

    /**
     * Created lazily by getInstance and never reset, so each later applyConfig changes what every
     * reader sees.
     */
    private static UiConfig instance;

    // ==================== 颜色配置 ====================
    private int titleBarColor;           // 标题栏背景色
    private int titleTextColor;          // 标题文字色
    private int secondaryTextColor;      // 次要文字色
    private int buttonColor;             // 按钮颜色
    private int pageBackgroundColor;     // 页面背景色
    private int primaryColor;            // 主色调
    private int disabledColor;           // 禁用色
    private int accentColor;             // 强调色
    private int pressedColor;            // 按压色
    private int titleColor;              // 标题色
    private int toolbarColor;            // 工具栏背景色
    private int dividerColor;            // 分割线色
    private int shadowColor;             // 阴影色

    // ==================== 图标配置 ====================
    private Drawable backIcon;           // 返回按钮图标
    private Drawable closeIcon;          // 关闭按钮图标

    // ==================== 布局配置 ====================
    private boolean immersiveEnabled;    // 是否显示沉浸式状态栏
    private boolean backVisible;         // 是否显示返回按钮
    private boolean statusBarEnabled;    // 是否显示状态栏
    private boolean titleBarVisible;     // 是否显示标题栏
    private boolean bottomBarVisible;    // 是否显示底部栏
    private boolean floatingEnabled;     // 是否需要悬浮
    private boolean swipeBackEnabled;    // 是否需要滑动返回

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private UiConfig() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static UiConfig getInstance() {
        if (instance == null) {
            instance = new UiConfig();
        }
        return instance;
    }

    /**
     * 初始化配置并应用默认主题
     */
    public void init(Context context, String ucVersion) {
        // Stores ucVersion and hands the context to DeviceInfo before the theme is built;
        // applyDefaultTheme repeats both steps, so calling it alone has the same effect.
        AppConstants.cachedCookie = ucVersion;
        DeviceInfo.getInstance().setContext(context);
        applyDefaultTheme(context, ucVersion);
    }

    /**
     * 应用默认主题
     */
    public void applyDefaultTheme(Context context, String ucVersion) {
        AppConstants.cachedCookie = ucVersion;
        DeviceInfo.getInstance().setContext(context);
        // Starts from the builder defaults; only the title bar color, title text color and the two
        // icons are replaced with app resources, so every other color keeps its builder value.
        ConfigBuilder builder = new ConfigBuilder();
        builder.setTitleBarColor(context.getResources().getColor(R.color.color3097fd));
        builder.setTitleTextColor(context.getResources().getColor(R.color.white));
        builder.setBackIcon(context.getResources().getDrawable(R.drawable.ys_ic_title_back));
        // The close icon gets the same drawable as the back icon.
        builder.setCloseIcon(context.getResources().getDrawable(R.drawable.ys_ic_title_back));
        // These repeat the builder's own true defaults, so dropping them changes nothing; set one
        // to false here to change the default theme.
        builder.setBackVisible(true);
        builder.setStatusBarEnabled(true);
        builder.setTitleBarVisible(true);
        builder.setImmersiveEnabled(true);
        builder.setBottomBarVisible(true);
        builder.setFloatingEnabled(true);
        builder.setSwipeBackEnabled(true);
        applyConfig(builder);
    }

    /**
     * 应用配置
     */
    public void applyConfig(ConfigBuilder builder) {
        // Copies every field, not just the ones the caller set, so any value left unset on the
        // builder resets to its builder default and unset icons become null.
        this.titleBarColor = builder.titleBarColor;
        this.pageBackgroundColor = builder.pageBackgroundColor;

        this.buttonColor = builder.buttonColor;
        this.titleTextColor = builder.titleTextColor;
        this.secondaryTextColor = builder.secondaryTextColor;

        this.backIcon = builder.backIcon;
        this.closeIcon = builder.closeIcon;

        this.primaryColor = builder.primaryColor;
        this.disabledColor = builder.disabledColor;
        this.accentColor = builder.accentColor;
        this.pressedColor = builder.pressedColor;
        this.titleColor = builder.titleColor;
        this.toolbarColor = builder.toolbarColor;
        this.dividerColor = builder.dividerColor;
        this.shadowColor = builder.shadowColor;
        this.immersiveEnabled = builder.immersiveEnabled;
        this.backVisible = builder.backVisible;
        this.statusBarEnabled = builder.statusBarEnabled;
        this.titleBarVisible = builder.titleBarVisible;
        this.bottomBarVisible = builder.bottomBarVisible;
        this.floatingEnabled = builder.floatingEnabled;
        this.swipeBackEnabled = builder.swipeBackEnabled;
    }

    // ==================== Getters ====================

    public boolean isBackVisible() {
        return backVisible;
    }

    /**
     * Each returns the value copied by the last applyConfig; nothing is re-read from resources.
     */
    public int getTitleBarColor() { return titleBarColor; }
    public Drawable getBackIcon() { return backIcon; }
    public Drawable getCloseIcon() { return closeIcon; }
    public int getTitleTextColor() { return titleTextColor; }
    public int getSecondaryTextColor() { return secondaryTextColor; }
    public int getButtonColor() { return buttonColor; }
    public int getPageBackgroundColor() { return pageBackgroundColor; }
    public int getPrimaryColor() { return primaryColor; }
    public int getDisabledColor() { return disabledColor; }
    public int getAccentColor() { return accentColor; }
    public int getPressedColor() { return pressedColor; }
    public int getTitleColor() { return titleColor; }
    public int getToolbarColor() { return toolbarColor; }
    public int getDividerColor() { return dividerColor; }
    public int getShadowColor() { return shadowColor; }
    public boolean isImmersiveEnabled() { return immersiveEnabled; }
    public boolean isStatusBarEnabled() { return statusBarEnabled; }
    public boolean isTitleBarVisible() { return titleBarVisible; }
    public boolean isBottomBarVisible() { return bottomBarVisible; }
    public boolean isFloatingEnabled() { return floatingEnabled; }
    public boolean isSwipeBackEnabled() { return swipeBackEnabled; }

    /**
     * UI配置构建器
     */
    public static class ConfigBuilder {
        /**
         * Color.rgb packs a fully opaque ARGB int, so this white is 0xFFFFFFFF.
         */
        private int titleBarColor = Color.rgb(255, 255, 255);         // 标题栏背景色
        private int titleTextColor = Color.rgb(84, 84, 84);          // 标题文字色
        private int secondaryTextColor = Color.rgb(175, 175, 175);      // 次要文字色
        /**
         * rgb(48, 151, 253) packs to 0xFF3097FD.
         */
        private int buttonColor = Color.rgb(48, 151, 253);             // 按钮颜色
        private int pageBackgroundColor = Color.rgb(245, 245, 245);     // 页面背景色
        /**
         * Primary and accent start equal; the pressed color is darker and the disabled color
         * lighter than this blue.
         */
        private int primaryColor = Color.rgb(27, 157, 255);            // 主色调
        private int disabledColor = Color.rgb(116, 193, 252);           // 禁用色
        private int accentColor = Color.rgb(27, 157, 255);              // 强调色
        private int pressedColor = Color.rgb(42, 149, 230);            // 按压色
        private int titleColor = Color.rgb(51, 51, 51);                // 标题色
        private int toolbarColor = Color.rgb(255, 255, 255);           // 工具栏背景色
        private int dividerColor = Color.rgb(237, 237, 237);            // 分割线色
        /**
         * Alpha 102 of 255 is 40% opacity, so the packed value is 0x66000000.
         */
        private int shadowColor = Color.argb(102, 0, 0, 0);          // 阴影色

        /**
         * No default; they stay null unless set, and applyConfig copies that null over the current
         * icons.
         */
        private Drawable backIcon;
        private Drawable closeIcon;

        /**
         * All layout flags default to true, the same values applyDefaultTheme sets explicitly.
         */
        private boolean immersiveEnabled = true;
        private boolean backVisible = true;
        private boolean statusBarEnabled = true;
        private boolean titleBarVisible = true;
        private boolean bottomBarVisible = true;
        private boolean floatingEnabled = true;
        private boolean swipeBackEnabled = true;

        /**
         * Each setter stores its argument unchanged and returns this so calls can be chained;
         * nothing is checked or applied until the builder is passed to applyConfig.
         */
        public ConfigBuilder setTitleBarColor(int color) { this.titleBarColor = color; return this; }

        public ConfigBuilder setImmersiveEnabled(boolean enabled) { this.immersiveEnabled = enabled; return this; }

        public ConfigBuilder setBackVisible(boolean visible) { this.backVisible = visible; return this; }

        public ConfigBuilder setStatusBarEnabled(boolean enabled) { this.statusBarEnabled = enabled; return this; }

        public ConfigBuilder setTitleBarVisible(boolean visible) { this.titleBarVisible = visible; return this; }

        public ConfigBuilder setBottomBarVisible(boolean visible) { this.bottomBarVisible = visible; return this; }

        public ConfigBuilder setFloatingEnabled(boolean enabled) { this.floatingEnabled = enabled; return this; }

        public ConfigBuilder setSwipeBackEnabled(boolean enabled) { this.swipeBackEnabled = enabled; return this; }

        /**
         * Drawables are kept by reference, so the same object is shared by the builder, UiConfig
         * and whoever reads getBackIcon.
         */
        public ConfigBuilder setBackIcon(Drawable drawable) { this.backIcon = drawable; return this; }

        public ConfigBuilder setCloseIcon(Drawable drawable) { this.closeIcon = drawable; return this; }

        public ConfigBuilder setTitleTextColor(int color) { this.titleTextColor = color; return this; }

        public ConfigBuilder setSecondaryTextColor(int color) { this.secondaryTextColor = color; return this; }

        public ConfigBuilder setButtonColor(int color) { this.buttonColor = color; return this; }

        public ConfigBuilder setPageBackgroundColor(int color) { this.pageBackgroundColor = color; return this; }

        public ConfigBuilder setPrimaryColor(int color) { this.primaryColor = color; return this; }

        public ConfigBuilder setDisabledColor(int color) { this.disabledColor = color; return this; }

        public ConfigBuilder setAccentColor(int color) { this.accentColor = color; return this; }

        public ConfigBuilder setPressedColor(int color) { this.pressedColor = color; return this; }

        public ConfigBuilder setTitleColor(int color) { this.titleColor = color; return this; }

        public ConfigBuilder setToolbarColor(int color) { this.toolbarColor = color; return this; }

        public ConfigBuilder setDividerColor(int color) { this.dividerColor = color; return this; }

        /**
         * Takes a full ARGB int; a value built with Color.rgb would lose the shadow's
         * transparency.
         */
        public ConfigBuilder setShadowColor(int color) { this.shadowColor = color; return this; }
    }
}
