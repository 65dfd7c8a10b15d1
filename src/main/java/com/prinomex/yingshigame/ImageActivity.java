/*
 * A full-screen image viewer that reads an array of image URI strings and a start index from the
 * intent. It builds one ImageView per string up front, each loaded through KmGlide, and pages
 * through them with a plain PagerAdapter that only adds and removes those prebuilt views. Tapping
 * any image closes the activity.
 */
package com.prinomex.yingshigame;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prinomex.yingshigame.glide.KmGlide;

public class ImageActivity extends BaseFragmentActivity {
    private String[] tags;
    private ViewPager pager;
    private MyPagerAdapter adapter;
    private ImageView[] imageViews;
    private int pos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ly_image_main);
        initViews();
    }

    private void initViews(){
        // Without the "tags" extra, imageViews stays null, getCount returns 0 and the pager is
        // empty.
        tags = getIntent().getStringArrayExtra("tags");
        pos = getIntent().getIntExtra("pos",0);
        pager = (ViewPager) findViewById(R.id.pager);
        if(tags != null){
            imageViews = new ImageView[tags.length];
            for(int i=0;i<tags.length;i++){
                ImageView view = new ImageView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
                view.setLayoutParams(params);
                KmGlide.setImageAutoUri(this,view,Uri.parse(tags[i]),R.drawable.ly_default_big);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        finish();
                    }
                });
                imageViews[i] = view;
            }
        }
        adapter = new MyPagerAdapter();
        pager.setAdapter(adapter);
        // pos defaults to 0 and is passed to the pager as given.
        pager.setCurrentItem(pos);
    }

    /**
     * Every view exists before paging starts, so instantiateItem and destroyItem only attach or
     * detach the view at that position. isViewFromObject holds because instantiateItem returns
     * that same view.
     */
    class MyPagerAdapter extends PagerAdapter {
        @Override public int getCount() {
            return imageViews != null ? imageViews.length : 0;
        }

        @Override public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(imageViews[position]);
        }

        @Override public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(imageViews[position]);
            return imageViews[position];
        }

        /**
         * No pager state is saved: saveState returns null and restoreState does nothing.
         */
        @Override public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override public Parcelable saveState() {
            return null;
        }

        @Override public void startUpdate(View container) {
        }

        @Override public void finishUpdate(View container) {
        }
    }

}
