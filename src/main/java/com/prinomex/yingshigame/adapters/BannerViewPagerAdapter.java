/*
 * Supplies the pages of a banner ViewPager that seems to loop without end, because every page
 * position is mapped onto the banner list by modulo. The banner list arrives through notify, which
 * also makes the pager rebuild every page, since getItemPosition reports POSITION_NONE. Each page
 * inflates a layout and loads its image from a URI, using a default drawable as placeholder.
 * Tapping a page opens AppInfoActivity with that banner's soft id under "sid".
 */
package com.prinomex.yingshigame.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.prinomex.yingshigame.AppInfoActivity;
import com.prinomex.yingshigame.R;
import com.prinomex.yingshigame.entities.Banner;
import com.prinomex.yingshigame.glide.KmGlide;

import java.util.List;

public class BannerViewPagerAdapter extends PagerAdapter {

    List<Banner> posterAds;
    Context context;

    public BannerViewPagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Swaps in a new banner list and asks the pager to refresh; together with POSITION_NONE, every
     * page already on screen is rebuilt from the new list.
     */
    public void notify(List<Banner> posterAds) {
        this.posterAds = posterAds;
        notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        // very large count so the pager appears to scroll endlessly
        return Integer.MAX_VALUE;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and re-create each page after
        // notifyDataSetChanged, so new banners replace the old ones.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(View container, final int pos) {

        View view = LayoutInflater.from(context).inflate(R.layout.ly_banner_item, null);
        final ImageView banner = (ImageView) view
                .findViewById(R.id.banner);

        // With a null or empty list the page is added blank, with no click handler and no image,
        // which also avoids a modulo by zero.
        if (posterAds != null && posterAds.size() != 0) {
            banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent inti = new Intent();
                    inti.setClass(context, AppInfoActivity.class);
                    // Example: with 3 banners, page 7 maps to index 7 % 3 = 1.
                    inti.putExtra("sid", posterAds.get(pos % posterAds.size()).getSoftId());
                    context.startActivity(inti);
                }
            });
            try {
                KmGlide.setImageAutoUri(context, banner, Uri.parse(posterAds.get((pos) % posterAds.size()).getImg_url()), R.drawable.ly_default_banner);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ((ViewPager) container).addView(view, 0);
        return view;
    }
}
