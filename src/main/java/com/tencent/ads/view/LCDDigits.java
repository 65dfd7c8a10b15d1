/*
 * Draws a zero-padded number as a row of ImageViews that all show the same sprite image. Each view
 * is shifted by an image matrix so that one digit's cell is visible. setDigitValue rebuilds the
 * row on every call. It reuses a cache of views that only grows, so the constructor and later
 * updates share the same views.
 */
package com.tencent.ads.view;

import android.content.Context;
import android.graphics.Matrix;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.ads.utility.SLog;
import com.tencent.ads.utility.d;

import java.util.ArrayList;

class LCDDigits extends LinearLayout {

    /**
     * Extra bottom padding, before d.eK scaling, that CountDownView adds to its separator and
     * skip-tip text.
     */
    public static final float EXTRA_PADDING_DIP = 1.5f; // for count down text
    
    /**
     * One digit cell's size in pixels, fixed from d.eK when the class loads. The matrix offset
     * steps by exactly this width per digit.
     */
    public static final float BITMAP_DIGIT_WIDTH = 10f * d.eK;
    public static final float BITMAT_DIGIT_HEIGHT = 15f * d.eK;
    
    /**
     * Cache of digit views, indexed by position in the formatted text; it grows when a longer
     * number appears and never shrinks.
     */
    private final ArrayList<ImageView> digitImageViewList = new ArrayList<ImageView>();
    private final String formatPattern;

    LCDDigits(Context context, int digitCount) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        // The doubled percent sign yields a literal format, e.g. digitCount 2 gives "%02d".
        formatPattern = String.format("%%0%dd", digitCount);
        setDigitValue(0);
    }

    /**
     * Each character becomes its own view; value 7 gives "07", so the first view shows cell 0 and
     * the second cell 7. A value of 100 gives three characters, so a third view is created.
     */
    void setDigitValue(int value) {
        // Clears every child's parent, so the reused views below are added again in text order.
        removeAllViews();
        
        String text = String.format(formatPattern, value);
        
        // scale factor
        float factor = d.eK / 2.0f;

        int imageIndex = 0;
        for (int i = 0; i < text.length(); ++i) {
            char c = text.charAt(i);
            // A negative value puts '-' first, giving a digit of -3 and so an offset to the right.
            int digit = c - '0';
            
            // get or create
            if (imageIndex >= digitImageViewList.size()) {
                // create
                ImageView imageView = new ImageView(getContext());
                imageView.setLayoutParams(new LayoutParams((int) BITMAP_DIGIT_WIDTH, (int) BITMAT_DIGIT_HEIGHT));
                imageView.setImageDrawable(d.a("images/ad_digital.png", factor));
                // MATRIX scale type draws the drawable through the image matrix set below instead
                // of fitting it to the view.
                imageView.setScaleType(ImageView.ScaleType.MATRIX);
                
                digitImageViewList.add(imageView);
            }
            ImageView imageView = digitImageViewList.get(imageIndex);
            
            // set matrix
            Matrix matrix = new Matrix();
            // Moves the sprite left by digit cells so that cell "digit" sits at the view's origin;
            // digit 3 shifts by three widths.
            float offset = -BITMAP_DIGIT_WIDTH * digit;
            SLog.d("offset:" + offset);
            matrix.postTranslate(offset, 0);
            imageView.setImageMatrix(matrix);
            
            // add
            if (imageView.getParent() == null) {
                // After removeAllViews the parent is null, so each view used in this call is
                // re-added, in text order.
                addView(imageView);
            }
            
            ++imageIndex;
        }
    }
}
