/*
 * Implements an ImageView that loads images from a URL through Glide. The constructors read the
 * circle and defaultRes XML attributes and show the default resource at once. The setImageUrl
 * overloads all end in the four-argument form. That form returns early if the hosting activity is
 * finishing or destroyed, shows a placeholder or clears the view for an empty URL, and rewrites a
 * few image hosts. It then hands the URL to Glide with the chosen cache settings.
 */
package com.zalnera.sdk.pplibrary.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalnera.sdk.pplibrary.R;

/**
 *
 * 自定义ImageView，显示图片，依赖库 Glide
 *
 * @methods setImageUrl
 *<pre>
 *使用示例：
 * 1、使用默认的transparent占位图
 *   AsyncImageView.setImageUrl(url);
 *
 * 2、网络图片加载成功之前，通过占位图的形式展示
 *   setImageUrl(url, R.drawale.transparent)
 *
 *<pre>
 */

public class AsyncImageView extends AppCompatImageView {

    /**
     * The context received at construction; it is used both for the activity lifecycle check and
     * as Glide's request scope.
     */
    private Context mContext;
    /**
     * Holds -1 when the attribute is absent; the single-argument setImageUrl uses it as the
     * placeholder only when it is positive.
     */
    private int defaultRes;
    private boolean isCircle;


    public AsyncImageView(Context context) {
        this(context, null);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public AsyncImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // The attributes have to be read before the TypedArray is recycled at the end of the
        // constructor.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AsyncImageView, defStyleAttr, 0);
        isCircle = typedArray.getBoolean(R.styleable.AsyncImageView_circle, false);
        defaultRes = typedArray.getResourceId(R.styleable.AsyncImageView_defaultRes, -1);
        if(isCircle){
            getDrawable();
        }
        // Resource ids are positive, so this shows the default image only when the XML attribute
        // was given.
        if(defaultRes > -1){
            setImageResource(defaultRes);
        }
        typedArray.recycle();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if(isCircle){
        }
    }

    /**
     * Shows the new default at once, besides storing it for later setImageUrl calls.
     */
    public void setDefaultRes(int defaultRes) {
        this.defaultRes = defaultRes;
        setImageResource(defaultRes);

    }

    public void setImageUrl(String imageUrl) {
        // Falls back to the transparent colour resource when no default was set.
        setImageUrl(imageUrl, defaultRes > 0 ? defaultRes : R.color.common_transparent);
    }

    /**
     * 更新图片
     * @param imageUrl
     */
    public void updateImageUrl(String imageUrl) {
        // Passing 0 means an empty URL clears the view instead of showing a placeholder.
        setImageUrl(imageUrl, 0);
    }

    /**
     * The placeholder here takes effect only in the empty-URL branch; the Glide calls below are
     * given no placeholder.
     */
    public void setImageUrl(String imageUrl, int placeHolder) {
        setImageUrl(imageUrl, placeHolder, false, false);
    }

    public void setImageUrl(String imageUrl, int placeHolder, boolean skipMemoryCache) {
        setImageUrl(imageUrl, placeHolder, false, skipMemoryCache);
    }

    public void setImageUrl(String imageUrl, int placeHolder, boolean skipCache, boolean skipMemoryCache) {
        if (mContext == null) {
            return;
        }

        // Starting a Glide request for a destroyed activity is avoided by returning early;
        // isDestroyed exists only from API 17, so older devices check just isFinishing.
        if(mContext instanceof Activity){
            Activity activity = (Activity) mContext;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                if(activity.isDestroyed() || activity.isFinishing()){
                    return;
                }
            }else{
                if(activity.isFinishing()){
                    return;
                }
            }

        }

        // An empty or null URL never reaches Glide; a nonzero placeholder is shown, otherwise the
        // drawable is cleared.
        if (TextUtils.isEmpty(imageUrl)) {
            if (placeHolder != 0) {
                setImageResource(placeHolder);
            } else {
                setImageDrawable(null);
            }
            return;
        }

        // 替换镜像域名
        if(imageUrl.contains("mirror")){
            // Each of these four exact hosts is swapped for its listed counterpart; the contains
            // check only skips the replacements for URLs without that text, and other hosts pass
            // through unchanged.
            imageUrl = imageUrl.replace("img.ott.mirror.example","img.ott.origin.example");
            imageUrl = imageUrl.replace("img24.mirror.example","img24.origin-cn.example");
            imageUrl = imageUrl.replace("img.ottnew.mirror.example","img.ottnew.origin.example");
            imageUrl = imageUrl.replace("img.vision.mirror.example","img.vision.origin.example");
        }

        // skipCache turns off both the memory and disk caches; otherwise the disk cache keeps
        // Glide's default and only the memory cache follows skipMemoryCache.
        if (skipCache) {
            Glide.with(mContext).load(imageUrl).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(this);
        } else {
            Glide.with(mContext).load(imageUrl).skipMemoryCache(skipMemoryCache).into(this);
        }
    }
}
