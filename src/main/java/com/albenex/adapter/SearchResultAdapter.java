/*
 * Turns a list of search results into list rows of six kinds: actor cards, single video cards,
 * plain entries, three-column product rows, a static divider and an ad slot. getView reads each
 * bean's view type and picks one of these kinds. For a new row it inflates a layout and fills a
 * holder; for a recycled row it reads the holder back from the row's tag. It then hands that
 * holder to a bind method. Bind methods fill text from resource format strings by swapping tokens
 * and rendering the result as HTML, load images through KmGlide, and pass taps to the product or
 * actor listener the caller set.
 */
package com.albenex.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.ad.AdListener2;
import com.albenex.ad.AdManager;
import com.albenex.bean.AdListEntity;
import com.albenex.bean.ItemEntity;
import com.albenex.dex_second.bean.search.SRActorItem;
import com.albenex.dex_second.bean.search.SRProductItem;
import com.albenex.dex_second.bean.search.SearchResultBean;
import com.albenex.util.ScreenLayout;
import com.albenex.util.StringUtils;
import com.albenex.util.TagResources;
import com.prinomex.yingshigame.glide.KmGlide;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {
    
    /**
     * Used to inflate layouts, read resources, load images and build the ad manager.
     */
    private Context context;
    /**
     * Backing data. It stays null until setResults is called, and getCount treats null as zero
     * rows. Other accessors index into it directly, so they rely on getCount keeping the list view
     * from asking for positions past its end.
     */
    private List<SearchResultBean> results; 

    
    /**
     * Reads the nine label format strings once, so each bind call reuses them instead of going
     * back to resources for every row.
     */
    public SearchResultAdapter(Context context) {

        this.context = context;
        
        tvInfoFormat = context.getResources().getString(R.string.search_result_lable_1);
        sourceFormat = context.getResources().getString(R.string.search_result_lable_2);
        tvCastFormat = context.getResources().getString(R.string.search_result_lable_3);
        topicFormat  = context.getResources().getString(R.string.search_result_lable_4);
        actorFormat  = context.getResources().getString(R.string.search_result_lable_5);
        yearFormat   = context.getResources().getString(R.string.search_result_lable_6);
        regionFormat = context.getResources().getString(R.string.search_result_lable_7);
        astroBloodFormat = context.getResources().getString(R.string.search_result_lable_8);
        birthdayFormat   = context.getResources().getString(R.string.search_result_lable_9);
    }


    /**
     * Keeps the caller's list object itself, not a copy, then notifies so the list view asks again
     * for the count and the rows.
     */
    public void setResults(List<SearchResultBean> results) {

        this.results = results;
        notifyDataSetChanged();
        
    }
    

    /**
     * Empties the held list in place. It is the same object passed to setResults, so the caller's
     * list is emptied as well. Nothing is notified here, and a null list is left as it is.
     */
    public void clear() {

        if (results != null) {
            results.clear();
        }
        
    }
    

    /**
     * Android requires each value from getItemViewType to lie between 0 and this count minus one.
     * VT_COUNT therefore has to be greater than 5, the largest type getView handles.
     */
    @Override
    public int getViewTypeCount() {

        return SearchResultBean.VT_COUNT;
    }

    /**
     * The type comes straight from the bean. It decides which layout getView builds and which
     * recycled rows the list view offers back.
     */
    @Override
    public int getItemViewType(int position) {

        return results.get(position).getViewType();
    }
    

    
    /**
     * With no list set, for example before the first setResults, the adapter reports zero rows.
     */
    @Override
    public int getCount() {

        return results == null ? 0 : results.size();
    }

    @Override
    public Object getItem(int position) {

        return getResult(position);
    }
    
    
    public SearchResultBean getResult(int position) {
        
        return results.get(position);
    }

    /**
     * The position doubles as the id, so an item's id changes whenever its position does.
     */
    @Override
    public long getItemId(int position) {

        return position;
    }

    /**
     * For types 0, 1, 2 and 4, a null convertView means a new row is built, and its create method
     * stores the holder in the matching field. A recycled row instead reloads that field from its
     * tag. Either way the bind call that follows reads the field, so it points at the holder of
     * the row being filled. Types 3 and 5 ignore convertView and build a fresh view each time. A
     * type outside 0 to 5 matches no case and returns convertView unchanged.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {

        switch (getItemViewType(position)) {
        
            case 0 :
            
            if (view == null) {
                view = createActorView();
            } else {
                actorHolder = (ActorHolder) view.getTag();
            }
            
            bindActorItem(position, actorHolder);
            
            break;

        
            case 2 :
                
            if (view == null) {
                view = createOtherView();
            } else {
                otherHolder = (OtherHolder) view.getTag();
            }
            
            bindOtherItem(position, otherHolder);
                
            break;
                
                
            case 4 :
                
            if (view == null) {
                view = createProductView();
            } else {
                productRowHolder = (ProductRowHolder) view.getTag();
            }
            
            bindProductRow(position, productRowHolder);
            
            break;
                
                
            case 1 :
            
            if (view == null) {
                view = createVideoView();
            } else {
                videoHolder = (VideoHolder) view.getTag();
            }
            
            bindVideoItem(position, videoHolder);
            
            break;
            
            
            case 3 :
            
            // The divider has no data to bind, so the layout is inflated as it is.
            view = View.inflate(context, R.layout.ys_sr_item_star_div, null);
            
            break;
            
            
            case 5 :
                
            // A null ad view is replaced by an empty View, so getView never returns null for this
            // type.
            view = getAdView();
            if (view == null) {
                view = new View(context);
            }
            
            break;
        }
        
        
        return view;
    }
    
    /**
     * Walks the ad configuration held by the AdListEntity singleton, from info to search to its
     * item and then its ad list. A null at any link returns null. Only a non-null ad list leads to
     * an ad being built.
     */
    private View getAdView() {

        AdListEntity mAdListBean = AdListEntity.getInstance();
        AdListEntity.InfoEntity info = mAdListBean.getInfo();
        if(info != null) {
            AdListEntity.InfoEntity.SearchEntity search = info.getSearch();
            if(search != null) {
                ItemEntity itemEntity = search.getSearch();
                if(itemEntity != null) {
                    List<ItemEntity.AdEntity> adList = itemEntity.getAdList();
                    if(adList != null) {
                        // Both the ad type and the native ad position are 6 here, and the channel
                        // id and SDK code are the same string.
                        return buildAdView(adList, 6, 6, "search", "search");
                    }
                }
            }
        }

        return null;
    }

    /**
     * Builds a new AdManager on each call and returns the view it holds after createAd. An
     * adPosition of -1 leaves the native ad type unset.
     */
    private View buildAdView(List<ItemEntity.AdEntity> list, int adType, int adPosition, String channelId, String adSdkCode) {
        Log.w("info","请求搜索页广告...");
        AdManager mAdManager = new AdManager(context, adType, channelId, adSdkCode);
        if(-1 != adPosition) {
            mAdManager.setNativeAdType(adPosition);
        }
        // The null is cast to AdListener2 so the call picks that overload, and no film listener is
        // attached.
        mAdManager.setAdList(list).setFilmListener((AdListener2) null).createAd();
        return mAdManager.getAdView();
    }

    /**
     * Inflates the common video row and caches its views in a new holder. The holder is kept both
     * in the field and in the view's tag so the row can be reused.
     */
    private View createVideoView() {

        videoHolder = new VideoHolder();
        
        View view = View.inflate(context, R.layout.ys_sr_item_comm, null);
        
        videoHolder.container = (RelativeLayout) view.findViewById(R.id.box_lay);
        
        videoHolder.icon  = (ImageView) view.findViewById(R.id.iv_video_icon); 
        videoHolder.title = (TextView) view.findViewById(R.id.tv_video_title);
        videoHolder.mediaTag = (TextView) view.findViewById(R.id.tv_video_media);
        videoHolder.type  = (TextView) view.findViewById(R.id.tv_video_type);
        videoHolder.years = (TextView) view.findViewById(R.id.tv_video_years);
        videoHolder.tag   = (TextView) view.findViewById(R.id.tv_video_tag);
        
        view.setTag(videoHolder);
        
        return view;
    }
    
    
    private View createOtherView() {
        
        otherHolder = new OtherHolder();
        
        View view = View.inflate(context, R.layout.ys_sr_item_qt, null);
        
        otherHolder.icon = (ImageView) view.findViewById(R.id.video_icon);
        otherHolder.title = (TextView) view.findViewById(R.id.tv_video_title);
        otherHolder.duration = (TextView) view.findViewById(R.id.video_duration);
        otherHolder.source = (TextView) view.findViewById(R.id.tv_video_mark);
        
        view.setTag(otherHolder);
        
        return view;
    }
    
    
    private View createActorView() {
        
        actorHolder = new ActorHolder();
        
        View view = View.inflate(context, R.layout.ys_sr_item_star, null);
        
        actorHolder.container  = (RelativeLayout) view.findViewById(R.id.sr_item_star_container);
        actorHolder.image  = (ImageView) view.findViewById(R.id.sr_item_star_img);
        actorHolder.name   = (TextView)  view.findViewById(R.id.sr_item_star_name);
        actorHolder.astrology  = (TextView) view.findViewById(R.id.sr_item_star_ast);
        actorHolder.birthday   = (TextView) view.findViewById(R.id.sr_item_star_birthday);
        
        view.setTag(actorHolder);
        
        return view;
    }

    /**
     * Each product row holds three columns, left, middle and right, stored in that order at
     * indexes 0, 1 and 2 of the holder arrays.
     */
    private View createProductView() {

        productRowHolder = new ProductRowHolder();

        // row layout
        View view = View.inflate(context, R.layout.ys_sr_item_star_product, null);

        productRowHolder.containers[0] = (FrameLayout) view.findViewById(R.id.left_content);
        productRowHolder.containers[1] = (FrameLayout) view.findViewById(R.id.mid_content);
        productRowHolder.containers[2] = (FrameLayout) view.findViewById(R.id.right_content);

        productRowHolder.logos[0] = (ImageView) view.findViewById(R.id.left_logo);
        productRowHolder.logos[1] = (ImageView) view.findViewById(R.id.mid_logo);
        productRowHolder.logos[2] = (ImageView) view.findViewById(R.id.right_logo);

        productRowHolder.intros[0] = (TextView) view.findViewById(R.id.left_intro);
        productRowHolder.intros[1] = (TextView) view.findViewById(R.id.mid_intro);
        productRowHolder.intros[2] = (TextView) view.findViewById(R.id.right_intro);

        productRowHolder.titles[0] = (TextView) view.findViewById(R.id.left_title);
        productRowHolder.titles[1] = (TextView) view.findViewById(R.id.mid_title);
        productRowHolder.titles[2] = (TextView) view.findViewById(R.id.right_title);
        
        
        // set LayoutParams
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ScreenLayout.getThreeColumnWidth(context),
                ScreenLayout.getLandscapeHeight(context));
        
        // One LayoutParams object, sized by ScreenLayout's three-column width and landscape
        // height, is shared by all three containers, so the columns come out the same size.
        productRowHolder.containers[0].setLayoutParams(lp);
        productRowHolder.containers[1].setLayoutParams(lp);
        productRowHolder.containers[2].setLayoutParams(lp);
        
        
        view.setTag(productRowHolder);
        
        return view;
    }
    
    
    /**
     * Shows only the first product of the bean. A null product list or a null first item returns
     * before any view is touched, so a recycled row keeps what it showed before.
     */
    private void bindVideoItem(int position, VideoHolder holder) {

        if (results.get(position).getProduct() == null) {
            return;
        }

        final SRProductItem item = results.get(position).getProduct().get(0);

        if (item == null)
            return;

        // Any exception thrown while binding is printed and swallowed. A bad item then leaves the
        // row partly filled instead of ending getView.
        try {

            // A missing picture URL shows the default logo directly, instead of passing an empty
            // Uri to the loader.
            if ( ! StringUtils.isNullOrEmpty(item.getPic())) {
                KmGlide.setImageAutoUri(context, holder.icon, Uri.parse(item.getPic()), R.drawable.ys_channel_gv_item_default_logo);
            } else {
                holder.icon.setImageResource(R.drawable.ys_channel_gv_item_default_logo);
            }

            if ( ! StringUtils.isNullOrEmpty(item.getTitle())) {
                holder.title.setText(item.getTitle());
            }
            // Titles are held to one line whether or not a title was set.
            holder.title.setMaxLines(1);
            

            bindMediaTag(item, holder.mediaTag);
            bindVideoInfo(item, holder);

            bindVideoCast(item, holder);

            // The click listener field is read at click time, so a listener set after binding
            // still receives taps. With no listener set, taps do nothing.
            holder.container.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if(productClickListener != null) {
                        productClickListener.onProductClick(item);
                    }
                }
            });

            TagResources.setPayBadge(item.getFlag(), item.getTips(), holder.tag);

        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }

    /**
     * A null product list returns at once. Otherwise all four views of every column are made
     * visible before binding, because a recycled row may still have columns hidden by an earlier
     * bind that had fewer items.
     */
    private void bindProductRow(int position, ProductRowHolder holder) {

        if (results.get(position).getProduct() == null) {
            return;
        }

        for (int i = 0; i < 3; i++) {

            holder.containers[i].setVisibility(View.VISIBLE);
            holder.logos[i].setVisibility(View.VISIBLE);
            holder.intros[i].setVisibility(View.VISIBLE);
            holder.titles[i].setVisibility(View.VISIBLE);
        }
        
        bindProductColumn(holder, position, 0);
        bindProductColumn(holder, position, 1);
        bindProductColumn(holder, position, 2);
    }
    
    /**
     * Indexes outside 0 to 2 are ignored. The product list must have an entry at index, since
     * get(index) is called directly. A null entry hides that column's container, intro and title.
     * Otherwise the logo, title and score-or-latest intro are filled, and a tap reports that item.
     */
    private void bindProductColumn(ProductRowHolder holder, int position, int index) {
        
        if ( !(index >= 0 && index <= 2)) {
            return;
        }
        
        final SRProductItem item = results.get(position).getProduct().get(index);
        
        if (item == null) {

            holder.containers[index].setVisibility(View.GONE);
            holder.intros[index].setVisibility(View.GONE);
            holder.titles[index].setVisibility(View.GONE);

        } else {
            
            KmGlide.setImageAutoUri(context, holder.logos[index], Uri.parse(item.getPic()), R.drawable.ys_channel_gv_item_default_logo);
            
            holder.titles[index].setText(item.getTitle());
            bindScoreOrLatest(holder.intros[index], item);

            holder.containers[index].setOnClickListener(new View.OnClickListener() {
                
                
                @Override
                public void onClick(View v) {
                
                    if(productClickListener != null) {
                        productClickListener.onProductClick(item);
                    }
                }

            });
        }
    }
    
    /**
     * View references for one three-column row; each array index matches one column.
     */
    private static class ProductRowHolder {
        
        FrameLayout[] containers = new FrameLayout[3];
        
        ImageView[] logos = new ImageView[3];

        TextView[]  intros = new TextView[3];
        
        TextView[] titles = new TextView[3];
        
    }
    

    /**
     * Films (media "dy") show the score followed by a fixed suffix, so a score of 8.5 becomes
     * "8.5分". Any other media shows the latest text. A null item or empty media leaves the text as
     * it was.
     */
    private void bindScoreOrLatest(TextView tv, SRProductItem item) {

        if (item == null || TextUtils.isEmpty(item.getMedia()))
            return;
        
        tv.setText("dy".equals(item.getMedia()) ? item.getScore()+"分" : 
                item.getLatest());
        
    }

    /**
     * A null actor returns without touching the row. Otherwise the picture is loaded cropped to a
     * circle with a round placeholder, and the name, sign with blood type, and birthday are
     * filled. A tap on the container reports the actor.
     */
    private void bindActorItem(int position, ActorHolder holder) {
        
        final SRActorItem actor = results.get(position).getActor();
        
        if (actor == null) {
            return;
        }
        
        KmGlide.setImageAsCircleUri(context, holder.image, Uri.parse(actor.getPic()), R.drawable.ys_actor_circle_default_img);
        holder.name.setText(actor.getName());
        
        bindAstroBlood(holder.astrology, actor.getAstrology(), actor.getBlood());
        bindBirthday(holder.birthday, actor.getBirthday());
        
        holder.container.setOnClickListener(new View.OnClickListener() {
            
            
            @Override
            public void onClick(View v) {
            
                if(actorClickListener != null) {
                    actorClickListener.onActorClick(actor);
                }
            }

        });
        
    }
    
    /**
     * Resource format with LEFT and RIGHT tokens, filled in by bindBirthday.
     */
    private String birthdayFormat;
    /**
     * An empty or null birthday is replaced by a fixed placeholder word. LEFT then gets a fixed
     * label and RIGHT the date, and the result is parsed as HTML so markup in the resource string
     * is rendered.
     */
    private void bindBirthday(TextView tv, String birthday) {
        
        if (TextUtils.isEmpty(birthday)) {
            birthday = "未知";
        }
        
        tv.setText(Html.fromHtml(StringUtils.replaceEach(birthdayFormat, 
                new String[] { "LEFT", "RIGHT"},
                new String[] { "出生年月：", birthday }
                )));
    }
    
    /**
     * Resource format with four tokens, FIR, SEC, THI and FOU, paired in order with a label, the
     * sign, a label and the blood type.
     */
    private String astroBloodFormat;
    /**
     * Each empty value falls back to the placeholder word on its own, so a known sign with an
     * unknown blood type still shows the sign.
     */
    private void bindAstroBlood(TextView tv, String astrology, String blood) {
       
        if (TextUtils.isEmpty(astrology)) {
            astrology = "未知";
        }
        if (TextUtils.isEmpty(blood)) {
            blood = "未知";
        }
        
        tv.setText(Html.fromHtml(StringUtils.replaceEach(astroBloodFormat, 
                new String[] { "FIR", "SEC", "THI", "FOU"},
                new String[] { "星座：", astrology, "血型：", blood }
                )));
    }
    
    /**
     * Uses only the first product. A null list or a null first item leaves the row untouched, and
     * errors while binding are printed and swallowed.
     */
    private void bindOtherItem(int position, OtherHolder holder) {

        SRProductItem item = null;
        
        if (results.get(position).getProduct() != null) {
            item = results.get(position).getProduct().get(0);
        }

        if (item == null)
            return;
        
        try {
            
            holder.title.setText(item.getTitle());
            bindSourceText(item, holder);
            
            // The duration slot shows the item's latest text.
            holder.duration.setText(item.getLatest());
            
            KmGlide.setImageAutoUri(context, holder.icon, Uri.parse(item.getPic()), R.drawable.ys_rec_gv_item_default_img);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Empty or null media hides the tag. tv, dy and dm each get their own label and background,
     * and any other non-empty media value gets the fourth label and background.
     */
    private void bindMediaTag(SRProductItem item, TextView tv) {
        if(TextUtils.isEmpty(item.getMedia())) {
            tv.setVisibility(View.GONE);
            return;
        } else {
            tv.setVisibility(View.VISIBLE);
        }
        if("tv".equals(item.getMedia())) {
            tv.setText("电视剧");
            tv.setBackgroundResource(R.drawable.ys_shape_tv);
        } else if("dy".equals(item.getMedia())) {
            tv.setText("电影");
            tv.setBackgroundResource(R.drawable.ys_shape_dy);
        } else if("dm".equals(item.getMedia())) {
            tv.setText("动漫");
            tv.setBackgroundResource(R.drawable.ys_shape_dm);
        } else {
            tv.setText("综艺");
            tv.setBackgroundResource(R.drawable.ys_shape_zy);
        }
    }

    /**
     * Three-token format (LEFT, MIDDLE, RIGHT) used when a score is present: score, year, then
     * latest for tv or type for dy and dm.
     */
    private String tvInfoFormat;
    /**
     * Two-token format (MIDDLE, RIGHT) used when the score is zero or empty.
     */
    private String yearFormat;
    /**
     * Two-token format (LEFT, RIGHT) for region and latest, used for media other than tv, dy and
     * dm.
     */
    private String regionFormat;
    /**
     * Builds the second info line. A score counts as missing when its string form is "0.0" or
     * empty, and then yearFormat is used instead of tvInfoFormat. For example, a tv item with
     * score 0.0 and no latest gets yearFormat with the year and an empty string. Every "/" is then
     * removed from the result, so no separator is left beside the blank slot.
     */
    private void bindVideoInfo(SRProductItem item, VideoHolder holder) {

        String scoreText = "";
        String yearText = "";
        String twoColumnFormatText = null;

        if ("tv".equals(item.getMedia())) {
            yearText = !TextUtils.isEmpty(item.getLatest()) ? item.getLatest() : "";

            if (!"0.0".equals(item.getScore() + "") && !"".equals(item.getScore() + "")) {
                twoColumnFormatText = StringUtils.replaceEach(tvInfoFormat,
                        new String[] { "LEFT", "MIDDLE", "RIGHT" },
                        new String[] {item.getScore() + "", item.getYear(), yearText });
            } else {
                twoColumnFormatText = StringUtils.replaceEach(yearFormat,
                        new String[] { "MIDDLE", "RIGHT" },
                        new String[] { item.getYear(), yearText });
            }
            // An empty latest leaves the last slot blank, so every slash in the text is removed,
            // including the format's own separators.
            if (TextUtils.isEmpty(item.getLatest())) {
               twoColumnFormatText = twoColumnFormatText.replace("/", "");
            }
        } else if ("dm".equals(item.getMedia()) || "dy".equals(item.getMedia())) {

            // 动漫、电影
            if(TextUtils.isEmpty(item.getLatest())) {
                // Writes the empty string back into the item itself, so later reads of this item
                // see empty text instead of null.
                item.setLatest("");
            }
            if (!"0.0".equals(item.getScore() + "") && !"".equals(item.getScore() + "")) {
                twoColumnFormatText = StringUtils.replaceEach(tvInfoFormat,
                        new String[] { "LEFT", "MIDDLE", "RIGHT" },
                        new String[] {item.getScore() + "", item.getYear(), item.getType() });
            } else {
                twoColumnFormatText = StringUtils.replaceEach(yearFormat,
                        new String[] { "MIDDLE", "RIGHT" },
                        new String[] { item.getYear(), item.getType() });
            }

        } else {
            if (TextUtils.isEmpty(item.getActor())) {
                // Like the other fallbacks, this changes the shared item rather than a local copy.
                item.setActor("");
            }
            // scoreText is always empty here, so a missing latest leaves the second slot empty.
            yearText  = !TextUtils.isEmpty(item.getLatest()) ? item.getLatest() : scoreText;
            twoColumnFormatText = StringUtils.replaceEach(regionFormat,
                    new String[] { "LEFT", "RIGHT" },
                    new String[] {item.getRegion(), yearText });
            // If either region or latest is empty, all slashes are removed so no separator stands
            // next to a blank.
            if (TextUtils.isEmpty(item.getRegion()) || TextUtils.isEmpty(item.getLatest())) {
                twoColumnFormatText = twoColumnFormatText.replace("/", "");
            }
        }

        // The text is parsed as HTML, so tags in the resource formats take effect.
        holder.years.setText(Html.fromHtml(twoColumnFormatText));
    }
    
    
    /**
     * Two-token format filled with a fixed label and the item's source.
     */
    private String sourceFormat;
    /**
     * Only items with media "qt" get source text. For any other media the source view keeps
     * whatever it showed before.
     */
    private void bindSourceText(SRProductItem item, OtherHolder holder) {
        
        if ("qt".equals(item.getMedia())) {
            
            if (TextUtils.isEmpty(item.getSource())) {
                item.setSource("");
            }
            
            String formated = StringUtils.replaceEach(sourceFormat, 
                    new String[] { "LEFT", "RIGHT"},
                    new String[] {"来源", item.getSource() }
                    );
            holder.source.setText(Html.fromHtml(formated));
        }
        
    }
    
    /**
     * One-token format for the topic line of items whose media is not tv, dy or dm.
     */
    private String topicFormat;
    /**
     * One-token format shared by the film actor line and the dm latest line.
     */
    private String actorFormat;
    /**
     * Two-token format for a tv item's type and actor.
     */
    private String tvCastFormat;
    /**
     * Builds the third line according to media. tv gets type and actor, with slashes removed when
     * either is empty. dy gets the actor. dm gets latest only when latest is non-empty, and any
     * other value gets the topic. Empty fields are first written back into the item as empty
     * strings.
     */
    private void bindVideoCast(SRProductItem item, VideoHolder holder) {
        
        String formatedCast = "";
        
        if("tv".equals(item.getMedia())) {
            // 电视剧：剧情类型×主演

            if(TextUtils.isEmpty(item.getType())) {
                item.setType("");
            }
            if(TextUtils.isEmpty(item.getActor())) {
                item.setActor("");
            }

            formatedCast = StringUtils.replaceEach(tvCastFormat, 
                    new String[] { "LEFT", "RIGHT"},
                    new String[] {item.getType(), item.getActor() }
                    );
            if (TextUtils.isEmpty(item.getType()) || TextUtils.isEmpty(item.getActor())) {
                formatedCast = formatedCast.replace("/", "");
            }
        } else if("dy".equals(item.getMedia())) {
            // 电影：主演
            if(TextUtils.isEmpty(item.getActor())) {
                item.setActor("");
            }
            formatedCast = StringUtils.replaceEach(actorFormat, 
                    new String[] { "LEFT"},
                    new String[] {item.getActor() }
                    );
        } else if("dm".equals(item.getMedia())) {
            // 动漫：更新信息

            if(!TextUtils.isEmpty(item.getLatest())) {
                // With an empty latest this branch is skipped, formatedCast stays empty and the
                // line shows nothing.
                String formatedLatest = item.getLatest();
                formatedCast = StringUtils.replaceEach(actorFormat, 
                        new String[] { "LEFT"},
                        new String[] {formatedLatest }
                        );

            }
        } else {
            // 综艺：topic

            if(TextUtils.isEmpty(item.getTopic())) {
                item.setTopic("");
            }

            formatedCast = StringUtils.replaceEach(topicFormat, 
                    new String[] { "LEFT"},
                    new String[] {item.getTopic() }
                    );
        }
        
        holder.type.setText(Html.fromHtml(formatedCast));
    }



    /**
     * The listener is read when a video card or product column is tapped, not when the row is
     * bound.
     */
    public void setOnProductClickListener(OnProductClickListener productClickListener) {
        this.productClickListener = productClickListener;
    }

    public void setOnProductSelectListener(OnProductSelectListener l) {
        productSelectListener = l; 
    }


    public void setOnActorClickListener(OnActorClickListener actorClickListener) {
        this.actorClickListener = actorClickListener;
    }
    
    /**
     * Working holders shared by getView, the create methods and the bind methods. Each one is
     * reassigned before the bind that reads it, so it refers to the current row only during one
     * getView call.
     */
    private ActorHolder actorHolder;
    private VideoHolder videoHolder;
    private OtherHolder otherHolder;
    private ProductRowHolder productRowHolder;
    

    private OnProductClickListener productClickListener;
    private OnProductSelectListener productSelectListener;
    private OnActorClickListener actorClickListener;
    
    


    /**
     * View references for a video row, stored in the row's tag so a recycled row skips
     * findViewById.
     */
    private static class VideoHolder {
        
        RelativeLayout container;
        
        ImageView icon;
        
        TextView title;
        
        TextView mediaTag;

        TextView type;
        
        TextView years;
        
        TextView tag;
        
    }
   
    private static class ActorHolder {
    
        RelativeLayout container;
        
        ImageView image;
        
        TextView name;
        
        TextView astrology;
        
        TextView birthday;
    }


    
    private static class OtherHolder {
        
        TextView title;
        
        TextView source;
        
        ImageView icon;
        
        TextView duration;
        
    }
    
    /**
     * Receives the product behind a tapped video card or product column.
     */
    public static interface OnProductClickListener {
        public void onProductClick(SRProductItem item);
    }
    
    public static interface OnProductSelectListener {
        public void onProductSelect(SRProductItem item);
    }
    
    
    public static interface OnActorClickListener {
        public void onActorClick(SRActorItem item);
    }
    

}
