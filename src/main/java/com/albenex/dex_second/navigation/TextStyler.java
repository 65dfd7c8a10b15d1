/*
 * Gives a TextView an outlined badge look: a white fill, 2dp rounded corners and a 0.5dp border in
 * the given color, which the text uses too.
 */
package com.albenex.dex_second.navigation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.albenex.util.ScreenUtils;

public class TextStyler {

    public static void styleTextView(Context context,String colorStr,TextView view){
        GradientDrawable drawable = new GradientDrawable();
        int strokeWidth = ScreenUtils.dpToPx(context,0.5f);
        // parseColor throws IllegalArgumentException for text it cannot parse, such as "ff0000"
        // without the leading "#".
        int color = Color.parseColor(colorStr);
        int radius = ScreenUtils.dpToPx(context,2);
        drawable.setStroke(strokeWidth,color);
        drawable.setCornerRadius(radius);
        drawable.setColor(Color.parseColor("#ffffff"));
        view.setBackgroundDrawable(drawable);
        view.setTextColor(color);
    }
}
