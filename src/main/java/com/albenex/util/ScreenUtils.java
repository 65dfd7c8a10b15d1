/*
 * Computes pixel sizes for screen-relative layouts and caches most of them in static fields. Card,
 * poster and column widths start from the live screen width minus multiples of the layout_space
 * dimension, and heights follow from fixed width-to-height ratios. A cached 0 means not yet
 * computed, so each getter does the work on its first call and returns the stored value after
 * that. The class also converts dp and px, treats strings that are empty or "0" as empty, and
 * reads and writes the system brightness setting.
 */
package com.albenex.util;

import android.content.Context;
import android.graphics.Paint;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.RadioButton;

import com.albenex.R;

import java.lang.reflect.Field;

/**
 * 屏幕工具
 */
public class ScreenUtils {

    /**
     * Process-wide caches that no method here ever resets, so after a rotation or size change the
     * derived sizes keep their first values.
     */
    private static int cachedScreenWidth    = 0;
    private static int cachedScreenHeight   = 0;
    /**
     * 内容区域宽度
     */
    private static int cachedContentWidth   = 0;
    private static int cachedPosterWidth    = 0;

    /**
     * 横向两列卡片宽度
     */
    private static int cachedCardSpacing = 0;
    /**
     * 横向两列卡片高度
     */
    private static int cachedPosterHeight = 0;

    private static int cachedThreeColumnWidth = 0;

    private static int cachedCardHeight     = 0;
    private static int cachedCardWidth      = 0;

    private static int cachedQuarterWidth       = 0;
    private static int cachedHeaderHeight       = 0;
    private static int cachedStatusBarHeight    = 0;

    /**
     * Width-to-height ratios; widths are divided by them to get heights, or, for the 1.33 ratio,
     * multiplied.
     */
    private static final float ASPECT_RATIO_2_83 = 2.83f;
    private static final float ASPECT_RATIO_1_77 = 1.77f;
    private static final float ASPECT_RATIO_1_33 = 1.33f;

    public static int getQuarterScreenWidth(Context context) {
        if(cachedQuarterWidth == 0) {
            // Example: a 1080px-wide screen gives 270.
            cachedQuarterWidth =  getScreenWidth(context) / 4;
        }
        return cachedQuarterWidth;
    }

    public static int getStatusBarHeight(Context context) {
        if(cachedStatusBarHeight == 0) {
            try {
                /**通过反射获取*/
                Class  c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field  field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(obj).toString());
                cachedStatusBarHeight = context.getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Fall back to 25dp when the height can't be read by reflection.
            if(cachedStatusBarHeight == 0 ) {
                // Used when reflection fails or yields 0; at density 3 this gives 75px.
                cachedStatusBarHeight = dpToPx(context, 25);
            }

        }
        return cachedStatusBarHeight;
    }

    public static int getHeaderHeight(Context context) {
        if(cachedHeaderHeight == 0) {
            // halfLayoutSpace holds the full layout_space value; the header is half of it plus one
            // card width plus the title height, e.g. 20/2 + 190 + 48 = 248.
            int halfLayoutSpace = (int) (context.getResources().getDimension(R.dimen.layout_space));
            int cardWidth = getCardWidth(context);
            cachedHeaderHeight = (int) (halfLayoutSpace / 2 + cardWidth + context.getResources().getDimension(R.dimen.app_title_height));
        }
        return cachedHeaderHeight;
    }

    public static int getCardWidth(Context context) {
        if(cachedCardWidth == 0) {
            int halfLayoutSpace = (int) (context.getResources().getDimension(R.dimen.layout_space));
            // Quarter screen minus four spacings: 1080/4 - 20*4 = 190 with a spacing of 20.
            cachedCardWidth =  getScreenWidth(context) / 4 - halfLayoutSpace * 4;
        }
        return cachedCardWidth;
    }
    public static int getHImageHeight(Context context) {
        return (int)(context.getResources().getDimension(R.dimen.h_image_height));
    }

    public static int getHalfLayoutSpace(Context context) {
        return (int)(context.getResources().getDimension(R.dimen.layout_space)) / 2;
    }

    public static int getContentWidth(Context context) {
        if(cachedContentWidth == 0) {
            int halfLayoutSpace = (int) (context.getResources().getDimension(R.dimen.layout_space));
            // Screen width minus one spacing on each side: 1080 - 40 = 1040.
            cachedContentWidth =  getScreenWidth(context) - halfLayoutSpace * 2;
        }
        return cachedContentWidth;
    }

    public static int getPosterHeightFromWidth(Context context) {
        if(cachedPosterWidth == 0) {
            // Content width over 2.83, truncated, stored in cachedPosterWidth: 1040/2.83 gives
            // 367.
            cachedPosterWidth = (int) (getContentWidth(context) / ASPECT_RATIO_2_83);
        }
        return cachedPosterWidth;
    }

    public static int getPosterWidth(Context context) {
        if(cachedCardSpacing == 0) {
            int halfLayoutSpace = (int) (context.getResources().getDimension(R.dimen.layout_space));
            // Two columns with three spacings: (1080 - 60)/2 = 510, stored in cachedCardSpacing.
            cachedCardSpacing   = (getScreenWidth(context) - halfLayoutSpace * 3) / 2;
        }
        return cachedCardSpacing;
    }

    public static int getPosterCardHeight(Context context) {
        if(cachedPosterHeight == 0) {
            int halfLayoutSpace = (int) (context.getResources().getDimension(R.dimen.layout_space));
            // Two-column width over 1.77, truncated: 510/1.77 gives 288.
            cachedPosterHeight = (int) (getPosterWidth(context) / ASPECT_RATIO_1_77);
        }
        return cachedPosterHeight;
    }

    public static int getThreeColumnWidth(Context context) {
        if(cachedThreeColumnWidth == 0) {
            int halfLayoutSpace = (int) (context.getResources().getDimension(R.dimen.layout_space));
            // Three columns with four spacings: (1080 - 80)/3 = 333 after integer division.
            cachedThreeColumnWidth =  (getScreenWidth(context) - halfLayoutSpace * 4) / 3;
        }
        return cachedThreeColumnWidth;
    }

    public static int getCardHeight(Context context) {
        if(cachedCardHeight == 0) {
            int halfLayoutSpace = (int) (context.getResources().getDimension(R.dimen.layout_space));
            // Column width times 1.33, truncated: 333*1.33 gives 442.
            cachedCardHeight = (int) (getThreeColumnWidth(context) * ASPECT_RATIO_1_33);
        }
        return cachedCardHeight;
    }

    /**
     * @Note 获取屏幕宽度px
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context) {

        // Reads the default display's metrics on every call; the field is written here but never
        // read back as a cache.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        cachedScreenWidth = dm.widthPixels;

        return cachedScreenWidth;
    }

    /**
     * @Note 获取屏幕高度px
     * @param context
     * @return
     */
    public static int getScreenHeight(Context context) {

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        cachedScreenHeight = dm.heightPixels;

        return cachedScreenHeight;
    }

    public static int getBannerHeight(Context context) {
        // 300 is returned only when the context is null.
        int bannerheight = 300;
        // 16:9
        if (context != null) {
            int width = getScreenWidth(context);
            // Integer division comes first, so 1080 gives 1080/16 = 67, then 603; the px-to-px
            // conversion leaves it unchanged, and subtracting 20 gives 583.
            int height = 9 * (width / 16);
            bannerheight = pxToPixels(context, height) - 20;
        }
        return bannerheight;
    }

    /**
     * Change dp into pixel.
     *
     * @param dpVal
     * @param context
     * @return
     */
    public static int dpToPx(Context context, float dpVal) {
        // A null context gives 0; otherwise the scaled value is truncated toward zero.
        int px = 0;
        if (context == null) {
            return px;

        }
        px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, context.getResources().getDisplayMetrics());
        return px;

    }

    public static int dpToPxTyped(Context context, int dpVal) {
        return dpToPx(context, dpVal);
    }

    /**
     * Convert a px value into pixels.
     *
     * @param val
     * @param context
     * @return
     */
    public static int pxToPixels(Context context, int val) {
        if (context == null) {
            return 0;

        }
        // COMPLEX_UNIT_PX returns the value unscaled, so this only adds the null-context check.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                val, context.getResources().getDisplayMetrics());
    }

    public static boolean isEmpty(String str) {
        return isEmptyOrZero(str);
    }

    public static boolean isEmptyOrZero(String str) {
        // True for null, "", "0" and " 0 "; "00" counts as non-empty.
        return TextUtils.isEmpty(str) || "0".equals(str.trim());
    }

    public static int measureButtonWidth(String textWidth, Paint paint, int gap, RadioButton radioButton) {
        // The result depends only on radioButton: its measured width, or 0 when it is null or not
        // yet measured; the paint's text size is changed as a side effect.
        int result = 0;
        if (radioButton != null) {
            paint.setTextSize(radioButton.getTextSize());
            result = radioButton.getMeasuredWidth() != 0 ? radioButton.getMeasuredWidth() : result;
        }
        return result;
    }

    /**
     * 系统屏幕亮度（0-255），读不到时为 255
     */
    public static int getScreenBrightness(Context context) {
        // 255 is the fallback when the setting cannot be read.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    /**
     * 写入系统屏幕亮度（0-255），没有写设置的权限时不改
     */
    public static void setScreenBrightness(Context context, int value) {
        try {
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, value);
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so callers get no signal that the value was
            // left unchanged.
            e.printStackTrace();
        }
    }
}
