/*
 * Turns a list of ClassifyTemplateBean rows into four kinds of list row: a category header, a
 * three-cell row, a banner ad row and a one-column special row, chosen by each bean's viewType.
 * getItemView inflates a layout or reuses a recycled one, keeps a holder in the view's tag, and
 * hands that holder to bindItem, which casts it back using the same type code and calls the
 * holder's bind. The holders attach click listeners that log a Statistics event and call
 * openChannel, openCell3 or openSpecial, which open either a web page or an activity. Ad rows get
 * their ad entities through bindAd and loadAdList and show them through showAdView. When an ad is
 * closed, the bean's isShowAd flag is cleared and the row collapses.
 */
package com.albenex.dex_second.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.activity.SubjectsListActivity;
import com.albenex.adapter.BaseListAdapter;
import com.albenex.bean.AdCustomListEntity;
import com.albenex.bean.AdListEntity;
import com.albenex.bean.FilterItemEntity;
import com.albenex.bean.ItemEntity;
import com.albenex.dex_second.ad.AdListener2;
import com.albenex.dex_second.activity.CustomChannelActivity;
import com.albenex.dex_second.activity.CustomListActivity;
import com.albenex.dex_second.activity.LiveFragmentActivity;
import com.albenex.dex_second.bean.details.CustomListInfo;
import com.albenex.dex_second.bean.template.ClassifyTemplateBean;
import com.albenex.dex_second.navigation.Navigator;
import com.albenex.util.AdViews;
import com.albenex.util.Logger;
import com.albenex.util.StringUtils;
import com.prinomex.yingshigame.AppRecomActivity;
import com.prinomex.yingshigame.TagActivity;
import com.prinomex.yingshigame.glide.KmGlide;
import com.pelvivia.log.Statistics;

import java.util.ArrayList;
import java.util.List;

/**
 * Channel adapter for channel specials and category page
 */

public class ChannelAdapter extends BaseListAdapter<ClassifyTemplateBean> {

    /**
     * Channel codes compared against categoryCell.channel in openChannel and against the trimmed
     * cell channel in openCell3; the comparisons are exact and case-sensitive.
     */
    public final static String CHANNEL_MOVIE = "dy";
    public final static String CHANNEL_TV = "tv";
    public final static String CHANNEL_ANIME = "dm";
    public final static String CHANNEL_VARIETY = "zy";
    public final static String CHANNEL_CUSTOM = "custom";
    public final static String CHANNEL_SHORT_VIDEO = "shortvideo";
    public final static String CHANNEL_GAME = "game";
    public final static String CHANNEL_LIVE = "live";
    /**
     * Returned by getViewTypeCount; by the Adapter contract every bean's viewType must lie between
     * 0 and this value minus one. getItemView builds and binds rows only for types 0, 1, 2 and 6.
     */
    private final int VIEW_TYPE_COUNT = 8;

    public ChannelAdapter(Context context, List<ClassifyTemplateBean> data) {
        super(context, data);
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // When items is set, the bean's own viewType picks the layout and holder; the base class
        // type is used only when there is no list at all.
        return items != null ? items.get(position).viewType : super.getItemViewType(position);
    }

    @Override
    public View getItemView(int position, View view, ViewGroup parent) {
        // Only the holder matching itemType is assigned; the others stay null and are never read,
        // because the inflate, reuse and bind switches all key on the same itemType.
        ChannelHolder channelHolder = null;
        Row3Holder row3Holder = null;
        CategoryHolder categoryHolder = null;
        AdHolder adHolder = null;
        View rootView = null;
        int itemType = getItemViewType(position);

        // The list hands back only recycled views of the type reported for this position, so a
        // reused view's tag can be cast straight to that type's holder.
        if (view == null) {
            switch (itemType){
                case 0:
                    rootView = LayoutInflater.from(context).inflate(R.layout.ys_item_channel_category, parent, false);
                    categoryHolder = new CategoryHolder(rootView);
                    rootView.setTag(categoryHolder);
                    break;
                case 1:
                    rootView = LayoutInflater.from(context).inflate(R.layout.ys_item_channel_3x, parent, false);
                    row3Holder = new Row3Holder(rootView);
                    rootView.setTag(row3Holder);
                    break;
                case 2:
                    rootView = LayoutInflater.from(context).inflate(R.layout.ys_item_template_channel_bannerad, parent, false);
                    adHolder = new AdHolder(rootView);
                    rootView.setTag(adHolder);
                    break;
                case 6:
                    rootView = LayoutInflater.from(context).inflate(R.layout.ys_item_channel_1x, parent, false);
                    channelHolder = new ChannelHolder(rootView);
                    rootView.setTag(channelHolder);
                    break;
                default:
                    break;
            }
        }else {
            switch (itemType){
                case 0:
                    categoryHolder = (CategoryHolder) view.getTag();
                    break;
                case 1:
                    row3Holder = (Row3Holder) view.getTag();
                    break;
                case 2:
                    adHolder = (AdHolder) view.getTag();
                    break;
                case 6:
                    channelHolder = (ChannelHolder) view.getTag();
                    break;
            }
            rootView = view;
        }
        // Binding runs for both fresh and recycled rows, so each row is refilled for its current
        // position.
        switch (itemType){
            case 0:
                bindItem(itemType, categoryHolder, position);
                break;
            case 1:
                bindItem(itemType, row3Holder, position);
                break;
            case 2:
                bindItem(itemType, adHolder, position);
                break;
            case 6:
                bindItem(itemType, channelHolder, position);
                break;

        }

        return rootView;

    }

    /**
     * Takes the holder as Object and casts it by itemType, so the code passed in must be the one
     * getItemView used when it created the holder. When the list or the row bean is null it
     * returns early, and a recycled view keeps its previous content.
     */
    private void bindItem(int itemType, Object holder, int position) {
        if (items == null || items.get(position) == null ) {
            return;
        }
        ClassifyTemplateBean bean = items.get(position);
        if (bean == null){
            return;
        }
        switch (itemType) {
            case 0:
                ((CategoryHolder) holder).bind(bean,position);
                break;
            case 1:
                ((Row3Holder) holder).bind(bean);
                break;
            case 2:
                AdHolder adHolder = (AdHolder)holder;
                // The ad is loaded only while isShowAd is true. Once showAdView's close callback
                // clears the flag, later binds of this row skip loading and updateAdVisibility
                // collapses the row instead.
                if(bean.isShowAd) {
                    adHolder.bind(bean);
                }
                updateAdVisibility(adHolder, bean.isShowAd);
                break;
            case 6:
                ((ChannelHolder) holder).bind(bean);
                break;
        }
    }



    /**
     * Views of the one-column special row. bind fills them from rowFor1ColumnCell and makes the
     * whole layout open that special.
     */
    class ChannelHolder {

        LinearLayout layout;
        ImageView image;
        TextView title;
        TextView desc;
        TextView num;

        public ChannelHolder(View view) {
            image = (ImageView) view.findViewById(R.id.image);
            title = (TextView) view.findViewById(R.id.title);
            desc = (TextView) view.findViewById(R.id.desc);
            num = (TextView) view.findViewById(R.id.num);
            layout = (LinearLayout) view.findViewById(R.id.layout);
        }

        public void bind(final ClassifyTemplateBean bean) {
            if (bean == null || bean.rowFor1ColumnCell == null) {
                return;
            }

            // A null field skips setText, so a recycled row keeps whatever text it last showed in
            // that view.
            if (bean.rowFor1ColumnCell.title != null) {
                this.title.setText(bean.rowFor1ColumnCell.title);
            }

            if (bean.rowFor1ColumnCell.des != null) {
                this.desc.setText(bean.rowFor1ColumnCell.des);
            }

            // Without a pic, the default logo is set directly so the image view does not keep
            // another row's picture; with one, KmGlide is also given that logo resource.
            if (bean.rowFor1ColumnCell.pic != null) {
                KmGlide.setImageAutoUri(context, image, Uri.parse(bean.rowFor1ColumnCell.pic), R.drawable.ys_channel_gv_item_default_logo);
            } else {
                image.setImageResource(R.drawable.ys_channel_gv_item_default_logo);
            }

            if (bean.rowFor1ColumnCell.num != null) {
                this.num.setText(bean.rowFor1ColumnCell.num);
            }
            this.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSpecial(bean.rowFor1ColumnCell);
                    // The event name depends on fromType: channel specials log id and title, list
                    // specials log only the id, and any other fromType logs nothing even though
                    // the special still opens.
                    if(bean.rowFor1ColumnCell.fromType == ClassifyTemplateBean.RowFor1ColumnCell.FROM_TYPE_CHANNLE){
                        Statistics.onEvent(context, "点击量_频道_专题_"+bean.rowFor1ColumnCell.getId()+"_"+bean.rowFor1ColumnCell.title);
                    }else if(bean.rowFor1ColumnCell.fromType == ClassifyTemplateBean.RowFor1ColumnCell.FROM_TYPE_LIST){
                        Statistics.onEvent(context, "点击量_专题列表_"+bean.rowFor1ColumnCell.getId());
                    }
                }
            });
        }
    }

    /**
     * The three cell slots of a three-column row; bind shows as many slots as the bean has cells,
     * up to three.
     */
    class Row3Holder {

        CellView channelSlot0;
        CellView channelSlot1;
        CellView channelSlot2;

        public Row3Holder(View view) {
            RelativeLayout cell0 = (RelativeLayout) view.findViewById(R.id.item_channel_layout0);
            channelSlot0 = new CellView(cell0);
            RelativeLayout cell1 = (RelativeLayout) view.findViewById(R.id.item_channel_layout1);
            channelSlot1 = new CellView(cell1);
            RelativeLayout cell2 = (RelativeLayout) view.findViewById(R.id.item_channel_layout2);
            channelSlot2 = new CellView(cell2);
        }

        public void bind(ClassifyTemplateBean bean) {
            if (bean == null || bean.rowFor3ColumnCellList == null || bean.rowFor3ColumnCellList.columnCells == null) {
                return;
            }
            // The size checks run one after another, so each later block overrides the earlier
            // ones. With 3 cells all three blocks run and slots 0–2 end up visible; with 2 cells
            // slot 2 stays INVISIBLE and still takes its space in the row. Cells past the third
            // are ignored. With an empty list no block runs and the slots keep their earlier
            // visibility.
            if (bean.rowFor3ColumnCellList.columnCells.size() > 0) {
                applyCell(bean.rowFor3ColumnCellList.columnCells.get(0), channelSlot0);
                channelSlot0.container.setVisibility(View.VISIBLE);
                channelSlot1.container.setVisibility(View.INVISIBLE);
                channelSlot2.container.setVisibility(View.INVISIBLE);
            }

            if (bean.rowFor3ColumnCellList.columnCells.size() > 1) {
                applyCell(bean.rowFor3ColumnCellList.columnCells.get(0), channelSlot0);
                applyCell(bean.rowFor3ColumnCellList.columnCells.get(1), channelSlot1);
                channelSlot0.container.setVisibility(View.VISIBLE);
                channelSlot1.container.setVisibility(View.VISIBLE);
                channelSlot2.container.setVisibility(View.INVISIBLE);
            }

            if (bean.rowFor3ColumnCellList.columnCells.size() > 2) {
                applyCell(bean.rowFor3ColumnCellList.columnCells.get(0), channelSlot0);
                applyCell(bean.rowFor3ColumnCellList.columnCells.get(1), channelSlot1);
                applyCell(bean.rowFor3ColumnCellList.columnCells.get(2), channelSlot2);
                channelSlot0.container.setVisibility(View.VISIBLE);
                channelSlot1.container.setVisibility(View.VISIBLE);
                channelSlot2.container.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Paints one cell (background, name, count, image) and sets a click listener that logs the
         * cell and routes it through openCell3.
         */
        private void applyCell(final ClassifyTemplateBean.RowFor3ColumnCell bean, CellView cellView) {
            if (bean == null) {
                return;
            }

            // On HONEYCOMB and later, the container's existing background must be a
            // StateListDrawable whose current drawable is a ColorDrawable, and that colour is
            // replaced; bgColor is used as a colour resource id. Older versions build a fresh
            // selector instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ((ColorDrawable)((StateListDrawable) cellView.container.getBackground()).getCurrent()).setColor(context.getResources().getColor(bean.bgColor));
            } else {
                ColorDrawable transparent = new ColorDrawable(context.getResources().getColor(android.R.color.transparent));
                ColorDrawable background = new ColorDrawable(context.getResources().getColor(bean.bgColor));

                StateListDrawable drawable = new StateListDrawable();
                // StateListDrawable uses the first entry whose states all match. The pressed entry
                // must therefore come before the enabled-only and catch-all entries, or a pressed
                // cell would match a transparent entry first.
                drawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, background);
                drawable.addState(new int[]{android.R.attr.state_enabled}, transparent);
                drawable.addState(new int[]{}, transparent);
                cellView.container.setBackgroundDrawable(drawable);
            }

            // A null name is replaced by an empty string on the bean itself, so the click event
            // below gets "" rather than the text "null" that Java string concatenation would
            // produce.
            if (bean.name != null) {
                cellView.title.setText(bean.name);
            }else{
                bean.name = "";
            }

            if (bean.num != null) {
                cellView.word.setText(bean.num);
            }

            if (bean.pic != null) {
                KmGlide.setImageAutoUri(context, cellView.image, Uri.parse(bean.pic), R.drawable.ys_channel_gv_item_default_logo);
            } else {
                cellView.image.setImageResource(R.drawable.ys_channel_gv_item_default_logo);
            }
            cellView.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Statistics.onEvent(context, "点击量_频道_"+bean.cName+"_"+bean.name);
                    openCell3(bean);
                }
            });
        }
    }

    /**
     * Views of one cell in a three-column row. The view passed in is itself the clickable
     * container, and applyCell recolours its background.
     */
    class CellView {
        RelativeLayout container;
        TextView title;
        TextView word;
        ImageView image;

        public CellView(View itemView) {
            container = (RelativeLayout) itemView;
            title = (TextView) itemView.findViewById(R.id.item_channel_title);
            word = (TextView) itemView.findViewById(R.id.item_channel_word);
            image = (ImageView) itemView.findViewById(R.id.item_channel_image);
        }
    }



    /**
     * Header row of a category: its name, and an optional "more" link that routes through
     * openChannel.
     */
    class CategoryHolder {
        TextView classify;
        LinearLayout more;
        TextView moreText;
        ImageView icon;
        View space;

        public CategoryHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.icon);
            classify = (TextView) view.findViewById(R.id.classify);
            more = (LinearLayout) view.findViewById(R.id.more);
            moreText = (TextView) view.findViewById(R.id.more_text);
            space = view.findViewById(R.id.space);
        }

        public void bind(final ClassifyTemplateBean bean, int position) {
            // Only the row at position 0 hides the space view; every later header shows it.
            if (position == 0) {
                space.setVisibility(View.GONE);
            } else {
                space.setVisibility(View.VISIBLE);
            }
            if (bean == null || bean.categoryCell == null) {
                return;
            }
            if (bean.categoryCell.name != null) {
                classify.setText(bean.categoryCell.name);
            }

            // The more link shows when the server supplies more text, or for the custom channel
            // even without it, and then a fixed default label is used. Otherwise the link is
            // INVISIBLE but keeps its space.
            if (bean.categoryCell.more != null || CHANNEL_CUSTOM.equals(bean.categoryCell.channel)) {
                more.setVisibility(View.VISIBLE);
                if (bean.categoryCell.more != null) {
                    moreText.setText(bean.categoryCell.more);
                } else {
                    moreText.setText("更多");
                }
                more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The label is read from the views when the click happens, so the event
                        // records the text the header shows at that moment.
                        Statistics.onEvent(context, "点击量_频道_"+classify.getText()+"_"+moreText.getText());
                        openChannel(bean);
                    }
                });
            } else {
                more.setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * Routes a category header click. A non-empty post.link always wins over channel routing.
     * Custom opens its list screen. The four main channels need post to build the filter and do
     * nothing without it. Live opens the live channels, game the app recommendations. Any other
     * channel does nothing.
     */
    private void openChannel(final ClassifyTemplateBean bean) {
        if (bean == null) {
            return;
        }
        if (bean.categoryCell == null) {
            return;
        }
        if (bean.categoryCell.channel == null) {
            return;
        }
        String channel = bean.categoryCell.channel;
        // Only the live and game branches use this intent; the custom branch builds its own.
        Intent intent = new Intent();
        if (bean.categoryCell.post != null) {
            if (bean.categoryCell.post.link != null && !bean.categoryCell.post.link.equals("")) {
                Navigator.openWebPage(context, bean.categoryCell.post.link);
                return;
            }
        }
        if (channel.equals(CHANNEL_CUSTOM)) {
            context.startActivity(new Intent(context, CustomListActivity.class));
        } else if (channel.equals(CHANNEL_MOVIE) || channel.equals(CHANNEL_TV) || channel.equals(CHANNEL_ANIME) || channel.equals(CHANNEL_VARIETY)) {
            if(bean.categoryCell.post != null) {
                // Only name, category and district are copied from post; openCell3 copies many
                // more filter fields.
                FilterItemEntity obj = new FilterItemEntity();
                obj.setChannel(bean.categoryCell.channel);
                obj.setName(bean.categoryCell.name);
                obj.setCategoryPy(bean.categoryCell.post.category);
                obj.setCategoryName(bean.categoryCell.post.category_name);
                obj.setDistrictPy(bean.categoryCell.post.district);
                Navigator.openChannelFilterInfo(context, obj);
            }
        } else if (channel.equals(CHANNEL_LIVE)) {
            intent.setClass(context, LiveFragmentActivity.class);
            context.startActivity(intent);
        } else if (channel.equals(CHANNEL_GAME)) {
            intent.setClass(context, AppRecomActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Routes a three-column cell click. is_h5 must not be null here. "1" opens link as a web page.
     * Otherwise post is required, or nothing happens. A game cell opens its tag page only with a
     * category.
     */
    private void openCell3(final ClassifyTemplateBean.RowFor3ColumnCell bigbean) {
        if (bigbean  == null) {
            return;
        }
        Intent intent = new Intent();
        if (bigbean.is_h5.equals("1")) { //is_h5 = 1跳网页
            String url = bigbean.link;
            Navigator.openWebPage(context, url);
        } else if (bigbean.post != null) {
            // A null or empty channel is replaced by "" on the bean so the trim below cannot
            // throw. An empty channel matches no branch, and the click does nothing.
            if (StringUtils.isNullOrEmpty(bigbean.channel)) {
                bigbean.channel = "";
            }

            String channel = bigbean.channel.trim();
            // Here the custom channel opens SubjectsListActivity, while a category header in
            // openChannel opens CustomListActivity.
            if (channel.equals(CHANNEL_CUSTOM)) {
                context.startActivity(new Intent(context, SubjectsListActivity.class));
            } else if (channel.equals(CHANNEL_MOVIE) || channel.equals(CHANNEL_TV) || channel.equals(CHANNEL_ANIME) || channel.equals(CHANNEL_VARIETY) || channel.equals(CHANNEL_SHORT_VIDEO)) {
                if (bigbean.post != null) {
                    FilterItemEntity obj = new FilterItemEntity();
                    // The filter channel comes from cChannel, not from the channel just matched.
                    // The name comes from cName, except for short video, which uses the cell's own
                    // name.
                    obj.setChannel(bigbean.cChannel);
                    if (channel.equals(CHANNEL_SHORT_VIDEO)) {
                        obj.setName(bigbean.name);
                    } else {
                        obj.setName(bigbean.cName);
                    }
                    obj.setCategoryPy(bigbean.post.category);
                    obj.setCategoryName(bigbean.post.category_name);
                    obj.setYearPy(bigbean.post.year);
                    obj.setYearName(bigbean.post.year_name);
                    obj.setOriderBy(bigbean.post.orderby);
                    obj.setStationPy(bigbean.post.station);
                    obj.setStationName(bigbean.post.station_name);
                    obj.setStateName(bigbean.post.state_name);
                    obj.setStatePy(bigbean.post.state);
                    // The same shortvideo value fills both the name field and the value field.
                    obj.setShortvideoName(bigbean.post.shortvideo);
                    obj.setShortvideo(bigbean.post.shortvideo);
                    obj.setShortvideoId(bigbean.post.shortvideo_id);
                    obj.setDistrictPy(bigbean.post.district);
                    obj.setDistrictName(bigbean.post.district_name);
                    obj.setSourcePy(bigbean.post.source);
                    obj.setSourceName(bigbean.post.source_name);
                    Logger.logDebugTag(obj.toString());
                    Navigator.openChannelFilter(context, obj);
                }
            } else if (channel.equals(CHANNEL_GAME)) {
                // With no category a game cell does nothing, because the tag page needs the
                // category as its "tag" extra.
                if (bigbean.post.category != null) {
                    intent.setClass(context, TagActivity.class);
                    intent.putExtra("tag", bigbean.post.category);
                    context.startActivity(intent);
                }
            }
        }
    }

    /**
     * Opens a one-column special. A non-empty link opens as a web page. Otherwise a non-empty id
     * is wrapped in a ListEntity and passed to CustomChannelActivity under "customListIntent".
     * With neither, the click does nothing.
     */
    private void openSpecial(ClassifyTemplateBean.RowFor1ColumnCell bean) {
        Intent intent = new Intent();
        intent.setClass(context, CustomChannelActivity.class);
        Bundle bundle = new Bundle();
        CustomListInfo.InfoEntity.ListEntity entity = new CustomListInfo.InfoEntity.ListEntity();
        entity.name = bean.title;
        entity.link = bean.link;
        entity.id = bean.getId();
        if(entity.link != null && !entity.link.isEmpty()){
            Navigator.openWebPage(context,entity.link);
        }else if(entity.id != null && !entity.id.isEmpty()) {
            bundle.putParcelable("customListIntent", entity);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }

    }

    /**
     * rootContainer is the whole ad row, which updateAdVisibility collapses; adContainer holds the
     * banner that showAdView swaps in.
     */
    class AdHolder {
        RelativeLayout rootContainer;
        RelativeLayout adContainer;

        public AdHolder(View view) {
            rootContainer = (RelativeLayout) view.findViewById(R.id.root_container);
            adContainer = (RelativeLayout) view.findViewById(R.id.ad_container);
        }

        public void bind(ClassifyTemplateBean bean){
            // bindAd renders only type 11. Any other type would load the ads but show nothing.
            bindAd(this, bean, 11);
        }
    }


    /**
     * Chooses the ad source by adCell.mAdPage: the custom channel page reads AdCustomListEntity,
     * and every other page goes through loadAdList. A null list logs a warning and leaves the
     * container as it was. A non-null list, even an empty one, goes to showAdView.
     */
    private void bindAd(Object holder, ClassifyTemplateBean bean, int type) {
        if( bean == null || bean.adCell == null){
            return;
        }
        // Starts as an empty list, so when no page matches or no ad info is loaded, the row gets
        // an empty list rather than null.
        List<ItemEntity.AdEntity> datas = new ArrayList<>();
        String page = bean.adCell.mAdPage;
        String floor = bean.adCell.mAdFloor;
        if ("customchannel".equals(page)) {
            AdCustomListEntity.InfoEntity customAdinfo = AdCustomListEntity.getInstance().getInfo();
            if (customAdinfo != null) {
                datas = customAdinfo.getCustomChannelByFloor(floor);
            }
        } else {
            datas = loadAdList(datas, page, floor);
        }

        if (datas != null) {
            if (type == 11) {
                showAdView((AdHolder) holder, bean, datas, page, floor);
            }
        } else {
            Logger.logWarn("info", "频道页首页--->>> 广告列表为空");
        }
    }

    /**
     * Returns the list it was given unchanged when the shared ad info is missing or page matches
     * none of the four names. For zt_list the floor is ignored and the whole list is taken.
     */
    private List<ItemEntity.AdEntity> loadAdList(List<ItemEntity.AdEntity> datas, String page, String floor) {
        AdListEntity.InfoEntity adinfo = AdListEntity.getInstance().getInfo();
        if (adinfo != null) {
            if ("channel_home".equals(page)) {
                datas = adinfo.getChannelHomeByFloor(floor);
            } else if ("channel".equals(page)) {
                datas = adinfo.getChannelByFloor(floor);
            } else if ("recommend".equals(page)) {
                datas = adinfo.getRecommendByFloor(floor);
            }else if("zt_list".equals(page)){
                // Any exception from the getter chain, for example a null object partway along it,
                // is logged, and the list passed in is kept.
                try {
                    datas = adinfo.getZtListEntity().getZt_list().getAdList();
                } catch (Exception e) {
                    Logger.logWarn("info", "专题列表页-广告实体空");
                    e.printStackTrace();
                }
            }
        }
        return datas;
    }

    /**
     * Builds the banner through AdViews and replaces whatever the container held, so a row that is
     * bound again never shows two banners. If no banner is created, the previous content stays.
     */
    private void  showAdView(AdHolder adView, final ClassifyTemplateBean bean, List<ItemEntity.AdEntity> ads, String page, String floor){

        // A final copy so the anonymous close listener can refer to the holder.
        final AdHolder localAdView = adView;
        View banner = AdViews.createSimpleAdView(context, ads, new AdListener2() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // The flag is cleared on the bean as well as the view being hidden. That makes
                // later binds of this row in bindItem skip loading and keep the row collapsed.
                bean.isShowAd = false;
                updateAdVisibility(localAdView, bean.isShowAd);
            }
        },page,floor);
        if(banner != null){
            adView.adContainer.removeAllViews();
            adView.adContainer.addView(banner);
        }
    }

    /**
     * Hiding uses GONE so the row takes no height, and it also drops the banner views.
     * requestLayout asks for the row to be measured again after either change.
     */
    private void updateAdVisibility(AdHolder holder, boolean isShow){
        if(true == isShow){
            holder.rootContainer.setVisibility(View.VISIBLE);
        }else {
            holder.adContainer.removeAllViews();
            holder.rootContainer.setVisibility(View.GONE);
        }
        holder.rootContainer.requestLayout();
    }
}
