/*
 * Computes pixel sizes for a grid layout that is sized from the screen width: column widths, image
 * heights from fixed aspect ratios, header and banner heights, and the status bar height. Most
 * getters cache their result in a static field and treat 0 as "not yet computed", so the first
 * Context passed in fixes those sizes for the life of the process. getScreenWidth and
 * getScreenHeight query the display again on every call. Small helpers for unit conversion,
 * blank-or-zero strings and button width sit alongside.
 */
package com.albenex.util;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.RadioButton;

import com.albenex.R;

public class ScreenLayout {
	/**
	 * Cached across calls; if both the reflection lookup and the fallback give 0, it is computed
	 * again next time.
	 */
	private static int statusBarHeight;
	
	
	//两列图片的宽高比
	private static final float videoRatio = 1.77f;//长宽比 //16/9
	//内容区域宽与高之比
	private static final float portraitRatio = 2.83f;//长宽比
	//landscapeRatio Three列的图片的长宽比
	private static final float landscapeRatio = 1.33f;//4/3 长宽比 
	 
	//screenWidth 屏幕宽(px)
	private static int screenWidth;
	//screenHeight 屏幕高(px)
	private static int screenHeight;
	
	/**
	 * Each cache below stays 0 until its getter first runs; a width that works out to 0 is
	 * recomputed on every call.
	 */
	private static int contentWidth;
	private static int portraitHeight;
	private static int twoColumnWidth;
	private static int videoHeight;
	private static int threeColumnWidth;
	private static int landscapeHeight;
	private static int gridItemWidth;
	private static int quarterScreenWidth;
	private static int headerHeight;
	
	//四分之一屏
	public static int getQuarterScreenWidth(Context context){
		if(quarterScreenWidth == 0){
			quarterScreenWidth = getScreenWidth(context)/4;
		}
		return quarterScreenWidth;
	}
	/**
	 * 获取statusbar高
	 * @param context
	 * @return
	 */
	public static int getStatusBarHeight(Context context){
		if(statusBarHeight == 0){	
				/** 
				 * 使用java反射调用系统R文件中的status_bar_height属性 
				 */  
				try {  
					// The status_bar_height constant is read by reflection from the platform's
					// internal dimension class; any failure is caught and leaves the value at 0.
					Class<?> clazz = Class.forName("com.android.internal.R$dimen");  
					Object object = clazz.newInstance();  
					int height = Integer.parseInt(clazz.getField("status_bar_height")  
					        .get(object).toString());  
					statusBarHeight = context.getResources().getDimensionPixelSize(height);  
				} catch (Exception e) {  
					e.printStackTrace();  
				}  
			// Falls back to 25 through ScreenUtils.dpToPxTyped when reflection gave nothing.
			if(statusBarHeight == 0){
				statusBarHeight = ScreenUtils.dpToPxTyped(context, 25);
			}
		}
		return statusBarHeight;
	}
	
	/**
	 * 返回顶部区域高度
	 * @param context
	 * @return
	 */
	public static int getHeaderHeight(Context context){
		if(headerHeight == 0){
			int layoutSpace = (int) context.getResources().getDimension(R.dimen.layout_space);
			// Adds the grid item width, half the layout space and the title height, then truncates
			// the total. Example: 230 + 5 + 48.0 = 283.
			headerHeight = (int) (getGridItemWidth(context) + layoutSpace/2f + context.getResources().getDimension(R.dimen.app_title_height));
		}
		return headerHeight;
	}
	
	/**
	 * 横向 one列的width,1/4 screenwidth 减去4个间隔
	 * @param context
	 * @return
	 */
	public static int getGridItemWidth(Context context){
		if(gridItemWidth == 0){
			int layoutSpace = (int) context.getResources().getDimension(R.dimen.layout_space);
			// With a width of 1080 and a layout space of 10: 1080/4 - 40 = 230.
			gridItemWidth = getScreenWidth(context) / 4 - 4 * layoutSpace;
		}
		return gridItemWidth;
	}
	
	
	public static int getHImageHeight(Context context){
		return (int) context.getResources().getDimension(R.dimen.h_image_height );
	}
	
	/**
	 * 横向间隔
	 * @param context
	 * @return
	 */
	public static int getHalfLayoutSpace(Context context){
		// The cast happens before the division, so a space of 15.7 becomes 15 and then 7.
		return (int) context.getResources().getDimension(R.dimen.layout_space)/2;
	}
	
	/**
	 * 内容区域的宽
	 * @param context
	 * @return
	 */
	public static int getContentWidth(Context context){
		if(contentWidth == 0){
			int layoutSpace = (int) context.getResources().getDimension(R.dimen.layout_space);
			// The width less one layout space on each side, for example 1080 - 20 = 1060.
			contentWidth = getScreenWidth(context) - 2 * layoutSpace;
		}
		return contentWidth;
	}
	
	/**
	 * 横向 one列的height, contentWidth / 2.83f
	 * @param context
	 * @return
	 */
	public static int getPortraitHeight(Context context){
		if(portraitHeight == 0){
			// Example: 1060 / 2.83 = 374.56, truncated to 374.
			portraitHeight = (int) (getContentWidth(context) / portraitRatio);
		}
		return portraitHeight;
	}
	
	//TWO 列
	public static int getTwoColumnWidth(Context context){
		if(twoColumnWidth == 0){
			int layoutSpace = (int) context.getResources().getDimension(R.dimen.layout_space);
			
			// Two columns share three gaps: (1080 - 30) / 2 = 525.
			twoColumnWidth = (getScreenWidth(context) - 3*layoutSpace) / 2;
		}
		return twoColumnWidth;
	}
	
	public static int getVideoHeight(Context context){
		if(videoHeight == 0){
			context.getResources().getDimension(R.dimen.layout_space);
			// Example: 525 / 1.77 = 296.6, truncated to 296.
			videoHeight = (int) (getTwoColumnWidth(context) / videoRatio);
		}
		return videoHeight;
	}
	
	
	
	//THree列
	public static int getThreeColumnWidth(Context context){
		if(threeColumnWidth == 0){
			int layoutSpace = (int) context.getResources().getDimension(R.dimen.layout_space);
			// Three columns share four gaps: (1080 - 40) / 3 = 346.
			threeColumnWidth = (getScreenWidth(context) - 4*layoutSpace) / 3;
		}
		return threeColumnWidth;
	}
	
	
	public static int getLandscapeHeight(Context context){
		if(landscapeHeight == 0){
			context.getResources().getDimension(R.dimen.layout_space);
			// Multiplies rather than divides, so the height is larger than the width: 346 * 1.33 =
			// 460.
			landscapeHeight = (int) (getThreeColumnWidth(context) * landscapeRatio);
		}
		return landscapeHeight;
	}
	
	public static int getScreenWidth(Context context){
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels; 
		return screenWidth;
	}
	
	public static int getScreenHeight(Context context){
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		screenHeight= dm.heightPixels; 
		return screenHeight;
	}
	/**
	 * 围绕16 ：9,留空
	 * @param context
	 * @return
	 */
	public static int getBannerHeight(Context context){
		if(context == null)
			return 300;
		// The width is divided by 16 before the multiplication by 9, so it is truncated: 1080/16 =
		// 67, and 67*9 = 603. The px unit leaves the value as it is, and subtracting 20 below
		// gives 583.
		int h = toPixels(context, getScreenWidth(context) / 16 * 9);
		int height = h-20;//魔法数
		return height;
	}
	
	public static int dipToPx(Context context,int dp){
		if(context == null)
			return 0;
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}
	
	public static int toPixels(Context context,int size){
		if(context == null)
			return 0;
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, size, context.getResources().getDisplayMetrics());
	}
	
	public static boolean isEmptyOrZero(String s){
		// Matches null, "" and any string that trims to "0", such as " 0 ". isEmpty returns early
		// on null, so trim is never called on null.
		return TextUtils.isEmpty(s)||"0".equals(s.trim());
		
	}
	
	/** 返回按钮已测量的宽度，未测量时返回0 */
    public static int measureButtonWidth(String title, Paint paint, int space, RadioButton button) {
        int itemWidth = 0;
        if(button != null){
        	// Sets the caller's paint to the button's text size as a side effect; the result is 0
        	// when the button is null or has not been measured yet.
        	paint.setTextSize(button.getTextSize());
            itemWidth = button.getMeasuredWidth()==0?0:button.getMeasuredWidth();
            
        }
        return itemWidth;
    }
}
