/*
 * An ImageView that resizes and repositions a logo image read from a file whenever the device
 * configuration changes. The three setters store the file path, a width scale and the BoxPlayInfo.
 * onConfigurationChanged does nothing until the view has a parent, a non-empty path and a
 * BoxPlayInfo. It then waits 200 ms, decodes a bitmap scaled to the target size, and applies the
 * layout params that ViewHelper builds from the parent's size and the BoxPlayInfo.
 */
package com.mivaro.oneplayer.control.control.own.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mivaro.oneplayer.commonutils.control.model.BoxPlayInfo;
import com.mivaro.oneplayer.control.control.own.utils.ViewHelper;
import com.mivaro.oneplayer.utils.ImageUtils;

/**
 * 动态加图的LogoView
 */
@SuppressLint("AppCompatCustomView")
public class LogoView extends ImageView {
    private BoxPlayInfo boxPlay;
    private String filePath;
    /**
     * Fraction of the parent's measured width that the logo should take; zero or a negative value
     * keeps the image's own width.
     */
    private double widthScale;

    public LogoView(Context ctx) {
        super(ctx);

    }

    public LogoView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    public LogoView(Context ctx, AttributeSet attrs, int defStyleAttr) {
        super(ctx, attrs, defStyleAttr);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        final ViewGroup parent = (ViewGroup) getParent();
        if (parent == null || TextUtils.isEmpty(filePath) || boxPlay == null) {
            return;
        }
        // The parent's measured size is read only after the 200 ms delay, not at the moment the
        // configuration changes.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // 判断是要放大还是缩小
                int parentWidth = parent.getMeasuredWidth();
                int parentHeight = parent.getMeasuredHeight();

                int[] size = ImageUtils.getBitmapSize(filePath);
                int originalWidth = size[0];
                int originalHeight = size[1];

                int w = originalWidth;

                // Example: a parent width of 1080 and a widthScale of 0.1 give w = 108.
                if (widthScale > 0.0) {
                    w = (int) (parentWidth * widthScale);
                }

                // A zero width means the image size could not be read, and dividing by it on the
                // next step would throw.
                if (originalWidth == 0) {
                    return;
                }
                // Keeps the aspect ratio with integer division: an original of 200x100 and w = 108
                // give h = 108 * 100 / 200 = 54.
                int h = w * originalHeight / originalWidth;

                setImageBitmap(
                    ImageUtils.getSmallBitmap(filePath, w,
                        h));

                setLayoutParams(ViewHelper
                    .getLogoLayoutParam(
                        parent,
                        w, h,
                        parentWidth,
                        parentHeight,
                        boxPlay));
            }
        }, 200);
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setWidthScale(double widthScale) {
        this.widthScale = widthScale;
    }

    public void setBoxPlay(BoxPlayInfo boxPlay) {
        this.boxPlay = boxPlay;
    }
}
