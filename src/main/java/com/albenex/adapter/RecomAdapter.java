/*
 * Builds and binds the rows of a recommendation channel list. Each ChannelTemplateBean becomes a
 * row view chosen by its numeric view type, and a TemplateHolder is cached in the view's tag so
 * the view can be reused. getItemView is the entry point: it inflates or reuses a row, gives the
 * holder the shared channel list, then calls bindTemplate with the row position. Column rows
 * register in positionHolders by position, so a change click in the footer can swap in the next
 * column group, rebind visible rows in place and rewrite the channel list. One Handler drives the
 * auto-advancing carousel, and the class also tracks app downloads as a download listener.
 */
package com.albenex.adapter;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.albenex.R;
import com.albenex.activity.DetailsFragmentActivity;
import com.albenex.bean.FilterItemEntity;
import com.albenex.config.ContentType2;
import com.albenex.dex_second.activity.ActorIntroActivity;
import com.albenex.dex_second.adapter.FocusPagerAdapter;
import com.albenex.dex_second.bean.entity.IndexEntity;
import com.albenex.dex_second.bean.entity.MainCategoryEntity;
import com.albenex.dex_second.bean.template.ActorBaseEntity;
import com.albenex.dex_second.bean.template.ChannelTemplateBean;
import com.albenex.dex_second.bean.template.HotCateEntity;
import com.albenex.dex_second.model.RecomDataModel;
import com.albenex.dex_second.navigation.Navigator;
import com.albenex.dex_second.navigation.SiteLogo;
import com.albenex.event.ChannelEvent;
import com.albenex.fragment.ChannelFragment;
import com.albenex.report.RecommendReporter;
import com.albenex.util.EventStatistics;
import com.albenex.util.ListUtils;
import com.albenex.util.Logger;
import com.albenex.util.ScreenLayout;
import com.albenex.util.StringUtils;
import com.albenex.util.TagResources;
import com.albenex.widget.CiInnerRecyclerView;
import com.albenex.widget.FullyGridLayoutManager;
import com.alneria.download.DownloadListener;
import com.alneria.download.DownloadTaskEntity;
import com.download.ApkDownloader;
import com.prinomex.yingshigame.entities.AppInfo;
import com.prinomex.yingshigame.glide.KmGlide;
import com.prinomex.yingshigame.utils.MyUtils;
import com.pelvivia.log.Statistics;
import com.welnelio.ColumnBaseEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Besides binding rows, the adapter receives download callbacks; the listener methods at the end
 * keep taskMap and the download notifications in step with each task.
 */
public class RecomAdapter implements DownloadListener {
    /**
     * Message code for one carousel step; the handler posts it again every 4000 ms while sliding
     * runs.
     */
    private static final int MSG_SLIDE = 2;

    /**
     * Channel identifier passed to every statistics report and to the carousel adapter; it stays
     * null until setChannelCode is called.
     */
    private String channelCode;

    private Context context;
    /**
     * Created by the most recently built SlidingHolder and shared by startSliding, stopSliding and
     * release; while it is null, because no carousel row has been built, those three calls do
     * nothing.
     */
    private Handler handler;
    private NotificationManager notificationManager;
    /**
     * Download tasks keyed by their sid; a later callback for the same sid replaces the earlier
     * entry.
     */
    private Map<String, DownloadTaskEntity> taskMap;
    private LayoutInflater inflater;
    /**
     * Read by NavHolder only when a header has exactly one hot category, to decide whether the
     * arrow button shows.
     */
    private boolean showMoreIcon = false;

    private ChannelAdapter.ColumnListener columnClickListener;
    private ChannelAdapter.HotCateListener hotCateClickListener;
    private ChannelAdapter.ChannelRemoveListener moreClickListener;

    /**
     * Maps a list position to the holder last bound there. A put for a position already present
     * replaces the old holder, and a recycled holder can also remain under an earlier position,
     * which is why each bindItem checks the category before binding.
     */
    private LinkedHashMap<Integer, ChannelBindable> positionHolders = new LinkedHashMap<>();

    /**
     * The notification service and the inflater are taken from the given context once and reused
     * for every row and every download callback.
     */
    RecomAdapter(Context context) {
        this.context = context;
        taskMap = new HashMap<>();
        notificationManager = (NotificationManager) context.getSystemService(Context
                .NOTIFICATION_SERVICE);
        inflater = LayoutInflater.from(this.context);
    }

    private void putHolder(int index, ChannelBindable holder) {
        positionHolders.put(index, holder);
    }

    void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    /**
     * Drops the cached tasks and holders and cancels every pending carousel message; after this,
     * rotateColumns finds no holders to rebind until rows are bound again.
     */
    public void release() {
        taskMap.clear();
        positionHolders.clear();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Takes effect at the next NavHolder bind; headers already on screen keep their current button
     * state.
     */
    public void setShowMoreIcon(boolean showMore) {
        showMoreIcon = showMore;
    }

    /**
     * The listener is read when a header link is clicked, not when it is bound, so it can be set
     * at any time.
     */
    public void setHotCateClickListener(ChannelAdapter.HotCateListener listener) {
        hotCateClickListener = listener;
    }

    public void setColumnClickListener(ChannelAdapter.ColumnListener listener) {
        columnClickListener = listener;
    }

    public void setMoreClickListener(ChannelAdapter.ChannelRemoveListener listener) {
        moreClickListener = listener;
    }

    /**
     * Returns the row view for bean. With no convertView, the view type picks the layout and
     * holder: 0 top image, 1 two columns, 2 three columns, 3 banner, 4 section header, 5 carousel,
     * 7 footer, 8 app pager, 10 actors, 26 filter tabs. Any other type leaves holder null, so
     * nothing is bound and null is returned. A reused view's holder binds whatever bean it gets,
     * so the caller must only pass back views built for the same type.
     */
    public View getItemView(int position, View convertView, ChannelTemplateBean bean,
                            List<ChannelTemplateBean> channelList) {

        TemplateHolder holder = null;
        if (convertView == null) {
            int viewType = bean.getViewType();
            switch (viewType) {
                case 0:
                    convertView = inflater.inflate(R.layout.ys_item_recom_top_big_image, null,
                            false);
                    holder = new TopBigImageHolder(convertView);
                    break;
                case 3:
                    convertView = inflater.inflate(R.layout.ys_item_recom_bottom_big_image, null,
                            false);
                    holder = new BannerHolder(convertView);
                    break;

                case 1:
                    convertView = inflater.inflate(R.layout.ys_item_native_2x, null, false);
                    holder = new Item2xHolder(convertView);
                    break;
                case 2:
                    convertView = inflater.inflate(R.layout.ys_item_native_3x, null, false);
                    holder = new Item3xHolder(convertView);
                    break;
                case 7:
                    convertView = inflater.inflate(R.layout.ys_item_bottom_more, null, false);
                    holder = new BottomMoreHolder(convertView);
                    break;
                case 4:
                    convertView = inflater.inflate(R.layout.ys_item_recom_nav, null, false);
                    holder = new NavHolder(convertView);
                    break;
                case 8:
                    convertView = inflater.inflate(R.layout.ys_item_recom_app, null, false);
                    holder = new AppRecomHolder(convertView);
                    break;
                case 5:
                    convertView = inflater.inflate(R.layout.ys_item_recom_sliding,
                            null, false);
                    holder = new SlidingHolder(convertView);
                    break;
                case 10:
                    convertView = inflater.inflate(R.layout.ys_item_recom_portrait,
                            null, false);
                    holder = new ActorListHolder(convertView);
                    break;
                case 26:
                    convertView = inflater.inflate(R.layout.ys_main_tab_view,
                            null, false);
                    holder = new FilterHolder(convertView);
                    break;
            }
        } else {
            // A tag that is not a TemplateHolder leaves holder null, so the reused view is
            // returned without being rebound.
            Object tag = convertView.getTag();
            if (tag instanceof TemplateHolder) {
                holder = (TemplateHolder) tag;
            }
        }
        if (holder != null) {
            // The list is set before binding because NavHolder and the footer's change action read
            // neighbouring rows from it.
            holder.setChannelList(channelList);
            holder.bindTemplate(bean, position);
        }
        return convertView;
    }

    /**
     * Pending steps are cleared first so that repeated calls never stack messages; the first slide
     * is then scheduled 4000 ms ahead.
     */
    public void startSliding() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(MSG_SLIDE, 4000);
        }
    }

    /**
     * Only stops the automatic steps; the pager keeps its current page, and a later startSliding
     * resumes from it.
     */
    public void stopSliding() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Returns one past the index of the first row whose category type equals type. For types A, B,
     * A at positions 0 to 2, A gives 1 and B gives 2. When nothing matches, or the list is empty,
     * rightIndex stays 0 and the result is 1.
     */
    private int findTypePosition(String type, List<ChannelTemplateBean> channelList) {
        int length = channelList.size();
        int rightIndex = 0;
        for (int i = 0; i < length; i++) {
            if (type.equals(channelList.get(i).getCategoryType())) {
                rightIndex = i;
                break;
            }
        }
        rightIndex += 1;
        return rightIndex;
    }

    /**
     * Rebuilds the page indicator as count small views, with the first in the selected style.
     * Sizes come from the view_space dimension with integer division: for 16 px, each dot is 16 /
     * 4 * 3 = 12 px with 16 / 3 = 5 px margins. A count of one or zero hides the whole row.
     */
    private void buildDots(LinearLayout dotLayout, int count) {
        dotLayout.removeAllViews();
        int des = (int) context.getResources().getDimension(R.dimen.view_space);
        int width = des / 4 * 3;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        int padding = des / 3;
        params.setMargins(padding, padding, padding, padding);
        for (int i = 0; i < count; i++) {
            TextView imageView = new TextView(context);
            imageView.setLayoutParams(params);
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.ys_rec_banner_dots_select);
            } else {
                imageView.setBackgroundResource(R.drawable.ys_rec_banner_dots);
            }
            dotLayout.addView(imageView);
        }
        if (count <= 1) {
            dotLayout.setVisibility(View.GONE);
        } else {
            dotLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Base for every row holder. The constructor stores the holder in its view's tag, which
     * getItemView reads back when the view is reused.
     */
    abstract class TemplateHolder {
        List<ChannelTemplateBean> channelList;

        TemplateHolder(View view) {
            view.setTag(this);
        }

        public void setChannelList(List<ChannelTemplateBean> channelList) {
            this.channelList = channelList;
        }

        /**
         * Fills the row from bean; position is the row's index in channelList, which
         * setChannelList must have supplied first.
         */
        abstract void bindTemplate(ChannelTemplateBean bean, int position);
    }


    /**
     * Footer under a column group. It has an optional change action that cycles through column
     * groups and an optional more action that is passed to the outside listener.
     */
    class BottomMoreHolder extends TemplateHolder {
        TextView moreView;
        TextView changeView;
        RelativeLayout moreLayout;
        RelativeLayout changeLayout;
        View centerLine;

        BottomMoreHolder(View view) {
            super(view);
            changeView = (TextView) view.findViewById(R.id.ys_item_bottom_change);
            moreView = (TextView) view.findViewById(R.id.ys_item_bottom_more);
            centerLine = view.findViewById(R.id.ys_item_bottom_center);
            changeLayout = (RelativeLayout) view.findViewById(R.id.ys_item_bottom_change_rlyt);
            moreLayout = (RelativeLayout) view.findViewById(R.id.ys_item_bottom_more_rlyt);
        }

        @Override
        void bindTemplate(final ChannelTemplateBean bean, final int position) {
            // The change label is read only when isHasChange is true, and the more name only when
            // isHasMore is true; a bean flagged with either action must carry this entity.
            final IndexEntity.InfoEntity.RecommendEntity.ChangeCateEntity moreEntity = bean
                    .getmChangeCateEntity();
            final List<List<ColumnBaseEntity>> changeGroupList = bean.getChangeGroupList();
            if (!bean.isHasChange()) {
                changeLayout.setVisibility(View.GONE);
            } else {
                changeView.setText(bean.getmChangeCateEntity().getChange());
                changeLayout.setVisibility(View.VISIBLE);
            }

            if (!bean.isHasMore()) {
                moreView.setVisibility(View.GONE);
                moreLayout.setVisibility(View.GONE);
            } else {
                moreView.setText(moreEntity.getName());
                moreView.setVisibility(View.VISIBLE);
                moreLayout.setVisibility(View.VISIBLE);
            }
            // The divider sits between the two actions, so it shows only when both are present.
            if (!bean.isHasMore() || !bean.isHasChange()) {
                centerLine.setVisibility(View.GONE);

            } else {
                centerLine.setVisibility(View.VISIBLE);
            }

            // Listeners are set again on every bind so they capture the current bean, group list
            // and position instead of those of an earlier row.
            changeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rotateColumns(bean, changeGroupList, position);
                }
            });

            moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (moreClickListener == null) {
                        return;
                    }
                    moreClickListener.onMoreClick(bean);
                }
            });
        }

        /**
         * Advances the bean's change counter and shows the group at that counter modulo the group
         * count. For changeIndex 0 and three groups, nextIndex is 1 and group 1 is shown; after
         * three clicks the counter is 3 and group 0 returns. Empty type or groups change nothing,
         * but the click is reported in every case.
         */
        private void rotateColumns(ChannelTemplateBean bean, List<List<ColumnBaseEntity>>
                columnGroup, int index) {
            String type = bean.getCategoryType();
            if (!TextUtils.isEmpty(type) && !ListUtils.isEmpty(columnGroup)) {
                int changeIndex = bean.getChangeIndex();
                int nextIndex = changeIndex + 1;
                bean.setChangeIndex(nextIndex);
                int groupIndex = nextIndex % columnGroup.size();
                List<ColumnBaseEntity> changeColumns = columnGroup.get(groupIndex);
                if (!ListUtils.isEmpty(columnGroup)) {
                    // changeColumnItemInfos turns the chosen group's columns into row beans that
                    // take the place of the rows being replaced.
                    RecomDataModel dataModel = new RecomDataModel();
                    List<ChannelTemplateBean> itemList = dataModel.changeColumnItemInfos
                            (changeColumns);
                    // typeIndex is one past the first row of this category, and index arrives as
                    // this footer's position, closing the range of rows to replace.
                    int typeIndex = findTypePosition(type, channelList);
                    // When the row just above the footer has view type 10, the range ends one row
                    // earlier so that row stays in place. index must be at least 1 here, since the
                    // row before it is read.
                    if (channelList.get(index - 1).getViewType() == 10) {
                        index -= 1;
                    }
                    // Rows typeIndex through index - 1 are replaced. For typeIndex 3 and index 6,
                    // the holders at 3, 4 and 5 are rebound to items 0, 1 and 2, the three old
                    // rows are removed, and the new items are inserted at 3.
                    if (typeIndex < index) {
                        int itemIndex = 0;
                        int size = itemList.size();
                        for (int i = typeIndex; i < index; i++) {
                            // A missing holder means no view is bound for that row; the list is
                            // still updated, so the row shows the new data when it is next bound.
                            ChannelBindable channelBindable = positionHolders.get(i);
                            if (channelBindable != null && itemIndex < size) {
                                channelBindable.bindItem(itemList.get(itemIndex));
                            }
                            // Removing at typeIndex each time works because the later rows shift
                            // down; the loop removes index - typeIndex rows in total.
                            channelList.remove(typeIndex);
                            itemIndex++;
                        }
                        // The new rows are inserted after the loop so that its removals only touch
                        // old rows. If itemList has a different size than the number removed, the
                        // list grows or shrinks and every later position moves.
                        channelList.addAll(typeIndex, itemList);
                    }
                }
            }
            // Reported with action code 5 and an empty label.
            EventStatistics.reportMainColumnClick(context, channelCode, bean.getCategoryTitle(), 5, "");
        }
    }


    /**
     * Row of two columns, each built with layout type 1 for a video-height image.
     */
    class Item2xHolder extends TemplateHolder implements ChannelBindable {
        ColumnItemHolder leftItem;
        ColumnItemHolder rightItem;
        /**
         * Category of the left column at the last bindTemplate, used to refuse rebinding with
         * columns from another category.
         */
        private String categoryType;

        Item2xHolder(View view) {
            super(view);
            leftItem = new ColumnItemHolder(context, view.findViewById(R.id.ys_item_2x_left), 1);
            rightItem = new ColumnItemHolder(context, view.findViewById(R.id.ys_item_2x_right), 1);
        }

        private void setCategoryType(String categoryType) {
            this.categoryType = categoryType;
        }

        /**
         * Called by rotateColumns. It binds only when the new bean's category matches the row's
         * own, so a holder left under a stale position is not overwritten with another category's
         * columns.
         */
        @Override
        public void bindItem(ChannelTemplateBean bean) {
            String typeName = bean.getColumnEntity().getLeftColumn().getCategoryType();
            if (!TextUtils.isEmpty(typeName) && typeName.equals(categoryType)) {
                leftItem.bindColumn(bean.getColumnEntity().getLeftColumn());
                rightItem.bindColumn(bean.getColumnEntity().getRightColumn());
            }
        }

        /**
         * Rows without a column entity are skipped and not registered. Otherwise the holder
         * registers under its position before binding, and a null right column leaves that slot
         * hidden.
         */
        @Override
        void bindTemplate(ChannelTemplateBean bean, int position) {
            if (bean.getColumnEntity() == null) {
                return;
            }
            String typeName = bean.getColumnEntity().getLeftColumn().getCategoryType();
            setCategoryType(typeName);
            putHolder(position, this);
            leftItem.bindColumn(bean.getColumnEntity().getLeftColumn());
            rightItem.bindColumn(bean.getColumnEntity().getRightColumn());
        }


    }

    /**
     * Row of three columns, each built with layout type 2 for a landscape-height image.
     */
    class Item3xHolder extends TemplateHolder implements ChannelBindable {
        ColumnItemHolder leftItem;
        ColumnItemHolder midItem;
        ColumnItemHolder rightItem;
        private String categoryType;

        Item3xHolder(View view) {
            super(view);
            leftItem = new ColumnItemHolder(context, view.findViewById(R.id.ys_item_3x_left), 2);
            midItem = new ColumnItemHolder(context, view.findViewById(R.id.ys_item_3x_mid), 2);
            rightItem = new ColumnItemHolder(context, view.findViewById(R.id.ys_item_3x_right), 2);
        }

        private void setCategoryType(String categoryType) {
            this.categoryType = categoryType;
        }

        @Override
        public void bindItem(ChannelTemplateBean bean) {
            String typeName = bean.getColumnEntity().getLeftColumn().getCategoryType();
            if (!TextUtils.isEmpty(typeName) && typeName.equals(categoryType)) {
                leftItem.bindColumn(bean.getColumnEntity().getLeftColumn());
                midItem.bindColumn(bean.getColumnEntity().getMidColumn());
                rightItem.bindColumn(bean.getColumnEntity().getRightColumn());
            }
        }


        @Override
        void bindTemplate(ChannelTemplateBean bean, int position) {
            if (bean.getColumnEntity() == null) {
                return;
            }
            String typeName = bean.getColumnEntity().getLeftColumn().getCategoryType();
            setCategoryType(typeName);
            putHolder(position, this);
            leftItem.bindColumn(bean.getColumnEntity().getLeftColumn());
            midItem.bindColumn(bean.getColumnEntity().getMidColumn());
            rightItem.bindColumn(bean.getColumnEntity().getRightColumn());
            // An impression is reported only when the left column has is_qcloud set to 1. Present
            // columns are joined as media_id pairs separated by semicolons; for media m and ids 1
            // to 3 the string is m_1;m_2;m_3.
            if (bean.getColumnEntity().getLeftColumn() != null && bean.getColumnEntity()
                    .getLeftColumn().getIs_qcloud() == 1) {
                StringBuilder sb = new StringBuilder();
                if (bean.getColumnEntity().getLeftColumn() != null) {
                    sb.append(bean.getColumnEntity().getLeftColumn().getMedia()).append("_").append
                            (bean.getColumnEntity().getLeftColumn().getId()).append(";");
                }
                if (bean.getColumnEntity().getMidColumn() != null) {
                    sb.append(bean.getColumnEntity().getMidColumn().getMedia()).append("_").append
                            (bean.getColumnEntity().getMidColumn().getId()).append(";");
                }
                if (bean.getColumnEntity().getRightColumn() != null) {
                    sb.append(bean.getColumnEntity().getRightColumn().getMedia()).append("_").append
                            (bean.getColumnEntity().getRightColumn().getId());
                }
                // The source sent with the report comes from the left column only.
                LinkedHashMap<String, String> sourceMap = new LinkedHashMap<>();
                sourceMap.put("source", bean.getColumnEntity().getLeftColumn()
                        .getQcloud_source());
                RecommendReporter.reportAction(sb.toString(), "", ChannelFragment.deviceSessionId, sourceMap);
            }

        }
    }

    /**
     * Single wide column row built with layout type 0, which gives the portrait-height image.
     */
    class TopBigImageHolder extends TemplateHolder implements ChannelBindable {
        ColumnItemHolder item;
        private String categoryType;

        TopBigImageHolder(View convertView) {
            super(convertView);
            item = new ColumnItemHolder(context, convertView.findViewById(R.id
                    .ys_item_recom_top_rlyt), 0);
        }

        private void setCategoryType(String categoryType) {
            this.categoryType = categoryType;
        }

        @Override
        public void bindItem(ChannelTemplateBean bean) {
           String typeName = bean.getColumnEntity().getLeftColumn().getCategoryType();
            if (!TextUtils.isEmpty(typeName) && typeName.equals(categoryType)) {
                item.bindColumn(bean.getColumnEntity().getLeftColumn());
            }
        }

        /**
         * Unlike the grid rows, this bind has no null check: the bean must carry a column entity
         * with a left column.
         */
        @Override
        void bindTemplate(ChannelTemplateBean bean, int position) {
            String typeName = bean.getColumnEntity().getLeftColumn().getCategoryType();
            setCategoryType(typeName);
            putHolder(position, this);
            item.bindColumn(bean.getColumnEntity().getLeftColumn());
        }
    }

    /**
     * Carousel row. Its constructor replaces the adapter-wide handler, so only the most recently
     * created carousel auto-advances.
     */
    class SlidingHolder extends TemplateHolder {
        LinearLayout dotLayout;
        ViewPager pager;
        /**
         * Page the next handler tick moves to. It is set to 1 on a fresh adapter and to position +
         * 1 whenever a page is selected.
         */
        private int currentPage;
        private FocusPagerAdapter slidingAdapter;

        SlidingHolder(View convertView) {
            super(convertView);
            Logger.logError("", "onBindSlidingView");
            dotLayout = (LinearLayout) convertView.findViewById(R.id.dot_linear);
            pager = (ViewPager) convertView.findViewById(R.id.sliding_viewpager);
            // The earlier handler's pending steps are cancelled before it is replaced; otherwise
            // it would keep posting to the old carousel.
            stopSliding();
            handler = new SlidingHandler(this);
        }

        @Override
        void bindTemplate(ChannelTemplateBean bean, int position) {
            // The pager adapter stores the hash of the bean it shows. A rebind with the same bean
            // keeps the current page and timer, while a different bean rebuilds the adapter and
            // restarts at page 0.
            if (slidingAdapter == null || slidingAdapter.getCurrentIndex() != bean.hashCode()) {
                slidingAdapter = new FocusPagerAdapter(context, bean.getSlidingEntity(), dotLayout);
                pager.setAdapter(slidingAdapter);
                slidingAdapter.setChannelName(channelCode);
                slidingAdapter.setCurrentIndex(bean.hashCode());
                pager.setCurrentItem(0, false);
                currentPage = 1;
                pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                        // Selecting a page, by swipe or by the handler, restarts the 4000 ms delay
                        // so the next automatic step waits a full period.
                        startSliding();
                        currentPage = position + 1;
                        if (slidingAdapter != null) {
                            slidingAdapter.selectDot(position);
                        }
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {
                    }
                });
                startSliding();
            }
        }
    }

    /**
     * Section header with a title, an optional icon and up to three hot category links on the
     * right.
     */
    class NavHolder extends TemplateHolder {
        TextView navName;
        ImageView moreIcon;
        TextView moreText;
        TextView moreText1;
        View moreSpace1;
        TextView moreText2;
        View moreSpace2;
        ImageView moreBtn;
        View emptyLine;
        View moreLayout;
        LinearLayout moreClickArea;

        NavHolder(View convertView) {
            super(convertView);
            navName = (TextView) convertView.findViewById(R.id.nav_name);
            moreIcon = (ImageView) convertView.findViewById(R.id.nav_more_icon);
            moreText = (TextView) convertView.findViewById(R.id.nav_more);
            moreText1 = (TextView) convertView.findViewById(R.id.nav_more_1);
            moreSpace1 = convertView.findViewById(R.id.nav_more_space_1);
            moreText2 = (TextView) convertView.findViewById(R.id.nav_more_2);
            moreSpace2 = convertView.findViewById(R.id.nav_more_space_2);
            emptyLine = convertView.findViewById(R.id.nav_empty_line);
            moreLayout = convertView.findViewById(R.id.more_layout);
            moreBtn = (ImageView) convertView.findViewById(R.id.nav_more_btn);
            moreClickArea = (LinearLayout) convertView.findViewById(R.id.nav_more_llyt);
        }

        /**
         * The divider above the header is hidden on the first row and when the previous row is a
         * carousel (type 5); in every other case it shows.
         */
        @Override
        void bindTemplate(final ChannelTemplateBean bean, int position) {
            if (position == 0) {
                emptyLine.setVisibility(View.GONE);
            } else {
                ChannelTemplateBean preBean = channelList.get(position - 1);
                if (preBean.getViewType() == 5) {
                    emptyLine.setVisibility(View.GONE);
                } else {
                    emptyLine.setVisibility(View.VISIBLE);
                }
            }

            // The icon is loaded from its URL with a placeholder, and hidden when the bean has
            // none.
            if (!TextUtils.isEmpty(bean.getmHoteCateIcon())) {
                moreIcon.setVisibility(View.VISIBLE);
                KmGlide.setImageAutoUri(context, moreIcon, Uri.parse(bean.getmHoteCateIcon
                                ()), R.drawable.ys_home_present
                );
            } else {
                moreIcon.setVisibility(View.GONE);
            }

            navName.setText(bean.getCategoryTitle());
            List<HotCateEntity> moreItems = bean.getmHotCateEntites();
            if (ListUtils.isEmpty(moreItems)) {
                moreLayout.setVisibility(View.GONE);
            } else {
                moreLayout.setVisibility(View.VISIBLE);
                // The count decides which extra links show. One item hides both extras, two show
                // only the second link, and three show both.
                if (moreItems.size() == 1) {
                    moreText1.setVisibility(View.GONE);
                    moreSpace1.setVisibility(View.GONE);
                    moreText2.setVisibility(View.GONE);
                    moreSpace2.setVisibility(View.GONE);
                } else if (moreItems.size() == 2) {
                    moreText1.setVisibility(View.GONE);
                    moreSpace1.setVisibility(View.GONE);
                    moreText2.setVisibility(View.VISIBLE);
                    moreSpace2.setVisibility(View.VISIBLE);
                } else if (moreItems.size() == 3) {
                    moreText1.setVisibility(View.VISIBLE);
                    moreSpace1.setVisibility(View.VISIBLE);
                    moreText2.setVisibility(View.VISIBLE);
                    moreSpace2.setVisibility(View.VISIBLE);
                }

                // With one item, its name fills the main link and the click area opens it. With
                // more, item 1 fills moreText2 and item 2 fills moreText1, the main text is
                // cleared, and the click area still opens item 0. For items A, B and C, the extra
                // links read B and C and the area opens A.
                if (moreItems.size() == 1) {
                    if (!TextUtils.isEmpty(moreItems.get(0).getName())) {
                        moreText.setText(moreItems.get(0).getName());
                        if (showMoreIcon) {
                            moreBtn.setVisibility(View.VISIBLE);
                        } else {
                            moreBtn.setVisibility(View.GONE);
                        }
                        moreClickArea.setOnClickListener(new HotCateItemClickListener(moreItems.get
                                (0)));
                    }
                } else if (moreItems.size() > 1) {
                    if (!TextUtils.isEmpty(moreItems.get(1).getName())) {
                        moreText2.setText(moreItems.get(1).getName());
                        moreText2.setOnClickListener(new HotCateItemClickListener(
                                moreItems.get(1)));
                    }
                    if (moreItems.size() == 3 && !TextUtils.isEmpty(moreItems.get(2).getName())) {
                        moreText1.setText(moreItems.get(2).getName());
                        moreText1.setOnClickListener(new HotCateItemClickListener(moreItems.get(2)));
                    }
                    moreText.setText("");
                    moreClickArea.setOnClickListener(new HotCateItemClickListener(moreItems.get
                            (0)));
                }
            }
        }
    }

    /**
     * Actor row with five slots. The size is capped at 4, so at most four actors are bound and the
     * fifth slot is always hidden.
     */
    class ActorListHolder extends TemplateHolder {
        List<ActorItemHolder> actorHolders;

        ActorListHolder(View view) {
            super(view);
            actorHolders = new ArrayList<>();
            actorHolders.add(new ActorItemHolder(context, view.findViewById(R.id.ys_item_actor1)));
            actorHolders.add(new ActorItemHolder(context, view.findViewById(R.id.ys_item_actor2)));
            actorHolders.add(new ActorItemHolder(context, view.findViewById(R.id.ys_item_actor3)));
            actorHolders.add(new ActorItemHolder(context, view.findViewById(R.id.ys_item_actor4)));
            actorHolders.add(new ActorItemHolder(context, view.findViewById(R.id.ys_item_actor5)));
        }

        @Override
        void bindTemplate(ChannelTemplateBean bean, int position) {
            // A null bean is skipped, but the column entity and its actor list must not be null.
            if (bean == null) {
                return;
            }

            List<ActorBaseEntity> columnEntity = bean.getColumnEntity().getActorColumn();
            int size = columnEntity.size();
            if (size > 4) {
                size = 4;
            }
            for (int i = 0; i < actorHolders.size(); i++) {
                ActorItemHolder recomActorItemHolder = actorHolders.get(i);
                if (i < size) {
                    ActorBaseEntity actorEntity = columnEntity.get(i);
                    recomActorItemHolder.setItemVisible(View.VISIBLE);
                    recomActorItemHolder.bindActor(actorEntity, channelCode);
                } else {
                    recomActorItemHolder.setItemVisible(View.GONE);
                }
            }
        }
    }

    /**
     * One actor slot: a name and an avatar clipped to a circle, with a click that opens either a
     * work or an actor page.
     */
    class ActorItemHolder {
        View itemView;
        Context context;
        ImageView avatar;
        TextView nameView;

        ActorItemHolder(Context context, View view) {
            itemView = view;
            avatar = (ImageView) view.findViewById(R.id.recom_actor_pic);
            nameView = (TextView) view.findViewById(R.id.recom_actor_name);
            this.context = context;
        }

        public void setItemVisible(int visibility) {
            itemView.setVisibility(visibility);
        }

        public void bindActor(final ActorBaseEntity actor, final String channelCode) {
            nameView.setText(actor.getTitle());
            KmGlide.setImageAsCircleUri(context, avatar, Uri.parse(actor.getPic()), R.drawable
                    .ys_actor_circle_default_img);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A non-empty media type marks the entry as a work, opened on the details
                    // screen by id and type; otherwise the actor screen receives name, id and
                    // category type.
                    Intent intent;
                    // 作品详情
                    if (!TextUtils.isEmpty(actor.getMediaType())) {
                        intent = new Intent(context, DetailsFragmentActivity.class);
                        intent.putExtra("TvId", actor.getId());
                        intent.putExtra("TvType", actor.getMediaType());
                        context.startActivity(intent);
                    } else {
                        // 演员详情
                        intent = new Intent(context, ActorIntroActivity.class);
                        intent.putExtra("ACTOR_NAME", actor.getTitle());
                        intent.putExtra("ACTOR_ID", actor.getId());
                        intent.putExtra("ACTOR_TYPE", actor.getCategoryType());
                        context.startActivity(intent);
                    }
                    // Reported with action code 2 and the actor's title, whichever screen was
                    // opened.
                    EventStatistics.reportMainColumnClick(context, channelCode, actor.getCategoryTitle
                            (), 2, actor.getTitle());
                }
            });
        }
    }

    /**
     * Tab strip of filter entries laid out five to a row.
     */
    class FilterHolder extends TemplateHolder {

        private HotCateAdapter adapter;
        private CiInnerRecyclerView recyclerView;

        FilterHolder(View view) {
            super(view);
            recyclerView = (CiInnerRecyclerView) view.findViewById(R.id.main_tab_rv);
        }

        /**
         * The adapter is built only on this holder's first bind; later binds, even with another
         * bean, keep the tabs of the first filter bean. mFilterBean must be set, and an empty
         * content list gives an empty grid.
         */
        @Override
        void bindTemplate(ChannelTemplateBean bean, int position) {
            MainCategoryEntity.InfoBean.CategoryBean.FilterBean mFilterBean = bean.mFilterBean;
            if (adapter == null){
                adapter = new HotCateAdapter();
                ArrayList<HotCateEntity> alternative = (ArrayList<HotCateEntity>)mFilterBean.getContent();
                if (!ListUtils.isEmpty(alternative)) {
                    adapter.setHotCates(alternative);
                }
                FullyGridLayoutManager fullyGridLayoutManager = new FullyGridLayoutManager(context,
                        5);
                recyclerView.setLayoutManager(fullyGridLayoutManager);
                recyclerView.setAdapter(adapter);
            }
        }
    }

    /**
     * Wide banner whose height is a fixed ratio of the screen width.
     */
    class BannerHolder extends TemplateHolder {

        ImageView logoView;
        FrameLayout bannerContent;
        TextView cornerTag;

        BannerHolder(View view) {
            super(view);
            logoView = (ImageView) view.findViewById(R.id.bottom_banner_logo);
            bannerContent = (FrameLayout) view.findViewById(R.id.contentPanel);
            cornerTag = (TextView) view.findViewById(R.id.rec_bottombig_top_right);
            // Width is the screen width minus one view_space on each side, and height is width /
            // 3.4. On a 1080 px screen with a 30 px dimension that gives 1020 by 300 px.
            int width = ScreenLayout.getScreenWidth(context) - (int) context.getResources()
                    .getDimension(R.dimen.view_space) * 2;
            LinearLayout.LayoutParams bannerParams = new LinearLayout.LayoutParams(width, (int)
                    (width / 3.4));
            bannerParams.setMargins((int) context.getResources().getDimension(R.dimen.view_space), 0, (int)
                    context.getResources().getDimension(R.dimen.view_space), 0);
            bannerContent.setLayoutParams(bannerParams);
        }

        /**
         * Rows without a left column return before any view changes, so the holder keeps whatever
         * it showed before.
         */
        @Override
        void bindTemplate(ChannelTemplateBean bean, int position) {
            if (bean.getColumnEntity() == null || bean.getColumnEntity().getLeftColumn() ==
                    null) {
                return;
            }
            final ColumnBaseEntity column = bean.getColumnEntity().getLeftColumn();
            // The corner badge needs both tips and a flag. The flag is parsed as an int, so a
            // non-numeric flag throws.
            if (!TextUtils.isEmpty(column.getTips()) && !TextUtils.isEmpty(column.getFlag())) {
                cornerTag.setVisibility(View.VISIBLE);
                TagResources.setPayBadge(Integer.parseInt(column.getFlag()), column.getTips(),
                        cornerTag);
            } else {
                cornerTag.setVisibility(View.GONE);
            }
            // With no picture the logo view is left unchanged; no placeholder is set here.
            if (!StringUtils.isNullOrEmpty(column.getPic())) {
                KmGlide.setImageAutoUri(context, logoView, Uri.parse(column.getPic()),
                        R.drawable.ys_channel_banner_default_img);
            }

            bannerContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (columnClickListener == null) {
                        return;
                    }
                    columnClickListener.onColumnClick(column);
                }
            });
        }
    }

    /**
     * Pager of app entries with its own dot indicator.
     */
    class AppRecomHolder extends TemplateHolder {

        ViewPager pager;
        private BoxPagerAdapter appAdapter;
        LinearLayout dotsPanel;

        AppRecomHolder(View view) {
            super(view);
            pager = (ViewPager) view.findViewById(R.id.app_pager);
            dotsPanel = (LinearLayout) view.findViewById(R.id.dotsPanel);

        }

        @Override
        void bindTemplate(ChannelTemplateBean bean, int position) {
            List<ColumnBaseEntity> appRecomList = bean.getAppRecomEntity();
            // More than four apps doubles the pager height to two header heights; for six apps
            // rows is 2, and for four it stays 1.
            int rows = 1;
            if (ListUtils.isEmpty(appRecomList)) {
                return;
            }
            int appSize = appRecomList.size();
            if (appSize > 4) {
                rows = 2;
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup
                    .LayoutParams.MATCH_PARENT, ScreenLayout.getHeaderHeight(context) * rows);
            // The layout params are replaced on every bind, so the height follows the current app
            // count even when the adapter is kept.
            params.topMargin = (int) context.getResources().getDimension(R.dimen.view_space);
            pager.setLayoutParams(params);
            // The pager adapter lives as long as the holder and is refilled only when the bean's
            // hash differs from the one stored in it.
            if (appAdapter == null) {
                Logger.logError("AppRec", "New Adapter");
                appAdapter = new BoxPagerAdapter(context);
            }
            if (appAdapter.getCurrentPage() != bean.hashCode()) {
                Logger.logError("AppRec", "update data");
                appAdapter.setCurrentPage(bean.hashCode());
                pager.setAdapter(appAdapter);

                appAdapter.setData(appRecomList);
                pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int
                            positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Guards against a position past the dots that were built, so a page
                        // without a dot changes no dot.
                        int count = dotsPanel.getChildCount();
                        if (position <= count - 1) {
                            for (int i = 0; i < count; i++) {
                                dotsPanel.getChildAt(i).setBackgroundResource(R.drawable
                                        .ys_rec_banner_dots);
                            }
                            dotsPanel.getChildAt(position).setBackgroundResource(R.drawable
                                    .ys_rec_banner_dots_select);
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                // Dots are built after setData so their count matches the adapter's pages.
                buildDots(dotsPanel, appAdapter.getCount());
                appAdapter.setListener(new BoxPagerAdapter.OnColumnClickListener() {
                    @Override
                    public void onColumnClick(ColumnBaseEntity columnBaseEntity) {
                        handleAppClick(columnBaseEntity);
                        EventStatistics.reportMainColumnAppClick(context, channelCode, columnBaseEntity.getTitle());
                    }
                });
            }
        }
    }


    /**
     * Binds one column tile. The layout type fixes the image height and placeholder: 1 gives video
     * height, 2 landscape height, and any other value portrait height.
     */
    class ColumnItemHolder {

        /**
         * Placeholder chosen once in the constructor, used both while an image loads and when a
         * column has no picture.
         */
        private final int defaultImage;
        View itemView;
        Context context;
        ImageView logoView;
        TextView leftTag;
        TextView rightTag;
        TextView titleView;
        ImageView descLogo;
        TextView descView;
        TextView discountView;
        RelativeLayout descLayout;
        RelativeLayout introLayout;
        TextView introRight;
        TextView introLeft;

        ColumnItemHolder(Context context, View view, int layoutType) {
            itemView = view;
            this.context = context;
            logoView = (ImageView) view.findViewById(R.id.ys_item_logo);
            introLayout = (RelativeLayout) view.findViewById(R.id.ys_item_intro_rlyt);
            introRight = (TextView) view.findViewById(R.id.ys_item_intro_right);
            introLeft = (TextView) view.findViewById(R.id.ys_item_intro_left);
            leftTag = (TextView) view.findViewById(R.id.ys_item_left_tag);
            rightTag = (TextView) view.findViewById(R.id.ys_item_right_tag);
            titleView = (TextView) view.findViewById(R.id.ys_item_title);
            descLogo = (ImageView) view.findViewById(R.id.ys_item_desc_logo);
            descView = (TextView) view.findViewById(R.id.ys_item_desc);
            discountView = (TextView) view.findViewById(R.id.ys_item_desc_discount);

            descLayout = (RelativeLayout) view.findViewById(R.id.ys_item_desc_rlyt);
            if (layoutType == 1) {
                int logoHeight = ScreenLayout.getVideoHeight(context);
                defaultImage = R.drawable.ys_rec_gv_item_default_img;
                RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(ViewGroup
                        .LayoutParams.MATCH_PARENT, logoHeight);
                logoView.setLayoutParams(logoParams);
            } else if (layoutType == 2) {
                int logoHeight = ScreenLayout.getLandscapeHeight(context);
                defaultImage = R.drawable.ys_channel_gv_item_default_logo;
                RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(ViewGroup
                        .LayoutParams.MATCH_PARENT, logoHeight);
                logoView.setLayoutParams(logoParams);
            } else {
                int logoHeight = ScreenLayout.getPortraitHeight(context);
                defaultImage = R.drawable.ys_channel_banner_default_img;
                RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(ViewGroup
                        .LayoutParams.MATCH_PARENT, logoHeight);
                logoView.setLayoutParams(logoParams);

            }
        }


        public void bindColumn(final ColumnBaseEntity column) {
            // A null column hides every part of the tile and removes its click listener, which is
            // how a row shows an empty slot.
            if (column == null) {
                logoView.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
                descView.setVisibility(View.GONE);
                descLogo.setVisibility(View.GONE);
                discountView.setVisibility(View.GONE);
                introLayout.setVisibility(View.GONE);
                leftTag.setVisibility(View.GONE);
                rightTag.setVisibility(View.GONE);
                itemView.setOnClickListener(null);
                return;
            }

            logoView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            // The right badge shows a pay label when tips are set and non-zero and a flag exists;
            // the flag must parse as an int. Live content gets a blank red tag instead, and any
            // other content hides the badge.
            if (!ScreenLayout.isEmptyOrZero(column.getTips()) && !TextUtils.isEmpty(column.getFlag())) {
                rightTag.setVisibility(View.VISIBLE);
                TagResources.setPayBadge(Integer.parseInt(column.getFlag()), column.getTips(), rightTag);
            } else if (ContentType2.TYPE_LIVE.equals(column.getMedia())) {
                rightTag.setVisibility(View.VISIBLE);
                rightTag.setText("");
                rightTag.setBackgroundResource(R.drawable.ys_shape_pic_pay_red_tag);
            } else {
                rightTag.setVisibility(View.GONE);
            }
            // These media types allow a two-line title; every other type is kept to one line.
            if (ContentType2.TYPE_OTHER.equals(column.getMedia()) ||
                    ContentType2.TYPE_LIVE.equals(column.getMedia()) ||
                    ContentType2.TYPE_SHORT_VIDEO.equals(column.getMedia()) ||
                    ContentType2.TYPE_TOPIC.equals(column.getMedia()) ||
                    ContentType2.TYPE_XSP.equals(column.getMedia())) {
                titleView.setSingleLine(false);
                titleView.setMaxLines(2);
            } else {
                titleView.setSingleLine(true);
            }
            titleView.setText(column.getTitle());
            if (!StringUtils.isNullOrEmpty(column.getPic())) {
                KmGlide.setImageAutoUri(context, logoView, Uri.parse(column.getPic()),
                        defaultImage);
            } else {
                logoView.setImageResource(defaultImage);
            }
            // 添加点击监听
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (columnClickListener == null) {
                        return;
                    }
                    columnClickListener.onColumnClick(column);
                }
            });
            // The left tag shows the order number over an icon chosen by tag name, and only when a
            // known icon exists for that name.
            if (!TextUtils.isEmpty(column.getTag_name()) && TagResources.hasTagIcon(column.getTag_name())) {
                leftTag.setVisibility(View.VISIBLE);
                String location = column.getOrder_num();
                leftTag.setText(location);
                leftTag.setBackgroundResource(TagResources
                        .getTagIcon(column.getTag_name()));
            } else {
                leftTag.setVisibility(View.GONE);
            }
            // introLeft is reset first because only the short-video branch turns it back on.
            introLeft.setVisibility(View.GONE);
            // The intro line shows the score for movies and topics, the publish and latest texts
            // for short video, and the latest text for everything else. Empty or zero values hide
            // it.
            if (ContentType2.TYPE_MOVIE.equals(column.getMedia()) || ContentType2.TYPE_TOPIC.equals(column.getMedia())) {
                if (ScreenLayout.isEmptyOrZero(column.getScore())) {
                    introLayout.setVisibility(View.GONE);
                } else {
                    introLayout.setVisibility(View.VISIBLE);
                    introRight.setText(column.getScore());
                }
            } else if (ContentType2.TYPE_SHORT_VIDEO.equals(column.getMedia())) {
                boolean isPublishEmpty = ScreenLayout.isEmptyOrZero(column.getPublish());
                boolean isLatestEmpty = ScreenLayout.isEmptyOrZero(column.getLatest());
                if (isPublishEmpty && isLatestEmpty) {
                    introLayout.setVisibility(View.GONE);
                } else {
                    introLayout.setVisibility(View.VISIBLE);

                    // The publish text is hidden when pic_type is 3; pic_type must be non-null
                    // whenever publish is set.
                    if (!isPublishEmpty && !column.getPic_type().equals("3")) {
                        introLeft.setText(column.getPublish());
                        introLeft.setVisibility(View.VISIBLE);
                    } else {
                        introLeft.setVisibility(View.GONE);
                    }

                    if (!isLatestEmpty) {
                        introRight.setText(column.getLatest());
                    } else {
                        introRight.setText("");
                    }
                }
            } else {
                if (ScreenLayout.isEmptyOrZero(column.getLatest())) {
                    introLayout.setVisibility(View.GONE);
                } else {
                    introLayout.setVisibility(View.VISIBLE);
                    introRight.setText(column.getLatest());
                }
            }
            if (ContentType2.TYPE_SHORT_VIDEO.equals(column.getMedia())) {
                descLayout.setVisibility(View.GONE);
            } else {
                descLayout.setVisibility(View.GONE);
                // Paid columns with a discount show the gold icon and the discount. yb is shown
                // struck through only when it is set and differs, so a discount of 30 with yb 50
                // shows 30 and a struck 50.
                if ("1".equals(column.getIsPay()) && !TextUtils.isEmpty(column.getDiscount())) {
                    descView.setText(column.getDiscount() + "");
                    descView.setVisibility(View.VISIBLE);
                    descLogo.setImageResource(R.drawable.ys_home_ic_gold);
                    descLogo.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(column.getYb()) || column.getYb().equals(column.getDiscount())) {
                        discountView.setVisibility(View.GONE);
                    } else {
                        discountView.setText(column.getYb() + "");
                        discountView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        discountView.setVisibility(View.VISIBLE);
                    }
                } else {
                    discountView.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(column.getSource())) {//来源站点
                        // A bundled logo for the source site is preferred. A resource id of 0
                        // means there is none, and then the column's icon URL is loaded if
                        // present.
                        int logoResId = SiteLogo.getSiteLogo(column.getSource());
                        if (logoResId != 0) {
                            KmGlide.setImageAutoUri(context, descLogo, logoResId);
                        } else {
                            if (!TextUtils.isEmpty(column.getIcon())) {
                                KmGlide.setImageAutoUri(context, descLogo, Uri.parse(column.getIcon()));
                            }
                        }
                        descLogo.setVisibility(View.VISIBLE);
                    } else {
                        descLogo.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(column.getName())) {
                        descView.setText(column.getName());
                        descView.setVisibility(View.VISIBLE);
                    } else {
                        descView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Grid adapter for the filter tabs; setHotCates copies the entries into its own list instead
     * of keeping the caller's.
     */
    class HotCateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        private ArrayList<HotCateEntity> hotCates = new ArrayList<>();

        /**
         * Does not notify the RecyclerView of changes, so it is meant to run before the adapter is
         * attached, as FilterHolder does.
         */
        public void setHotCates(ArrayList<HotCateEntity> hotCates) {
            this.hotCates.clear();
            this.hotCates.addAll(hotCates);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Items are inflated without a parent, so the root layout params of the item file are
            // not applied.
            HotCateHolder hotCateHolder = new HotCateHolder(LayoutInflater.from(context)
                    .inflate(R.layout.ys_main_tab_item_layout, null));
            return hotCateHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((HotCateHolder) holder).bindCate(hotCates.get(position));
        }

        @Override
        public int getItemCount() {
            return hotCates.size();
        }

        class HotCateHolder extends RecyclerView.ViewHolder{

            private TextView titleView;
            private ImageView iconView;

            HotCateHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.main_tab_filter_title);
                iconView = (ImageView) itemView.findViewById(R.id.main_tab_filter_icon);
            }

            public void bindCate(final HotCateEntity cate){
                titleView.setText(cate.getName());
                // The entry whose value is the filter marker is drawn selected with its icon
                // shown; every other entry is drawn plain.
                if (TextUtils.equals(cate.getValue(), "shaixuan")){
                    itemView.setSelected(true);
                    iconView.setVisibility(View.VISIBLE);
                } else {
                    itemView.setSelected(false);
                    iconView.setVisibility(View.GONE);
                }
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The marker entry opens the full filter screen for its type with the
                        // preset state. Other entries branch on their type below.
                        if (TextUtils.equals(cate.getValue(), "shaixuan")){
                            FilterItemEntity entity = new FilterItemEntity();
                            entity.setChannel(cate.getType());
                            entity.setName(ContentType2.getTypeLabel(cate.getType()));
                            entity.setStatePy("mianfei");
                            entity.setStateName("");
                            Navigator.openChannelFilterInfo(context, entity);
                        } else {
                            String type = cate.getType();
                            FilterItemEntity entity = new FilterItemEntity();
                            entity.setChannel(type);
                            // Tab entries post a ChannelEvent naming the tab from the entry's
                            // value, so whichever subscriber listens switches tabs; no filter
                            // screen opens.
                            if (ContentType2.TYPE_TAB.equals(type)){
                                String tab = cate.getValue();
                                EventBus.getDefault().post(new ChannelEvent(tab));
                                EventStatistics.reportHeadlineFilterClick(context, channelCode, cate.getName());
                            } else if (ContentType2.TYPE_SHORT_VIDEO.equals(type)){
                                // Short-video entries copy name and short-video ids when present;
                                // without them, the filter opens with only the channel set.
                                HotCateEntity.ShortValueEntity shortValue = cate.getShortValue();
                                if (shortValue != null){
                                    entity.setName(shortValue.getName());
                                    entity.setShortvideo(shortValue.getSv());
                                    entity.setShortvideoId(shortValue.getSvid());
                                }
                                Navigator.openChannelFilter(context, entity);
                                EventStatistics.reportMainFlowFilter(context, channelCode, cate.getName());
                            } else {
                                // All remaining types copy the category, district, year, state and
                                // source pairs of the long-form value before opening the filter.
                                HotCateEntity.LongValueEntity longValue = cate.getLongValue();
                                if (longValue != null) {
                                    entity.setName(longValue.getName());
                                    entity.setCategoryPy(longValue.getCatepy());
                                    entity.setCategoryName(longValue.getCate());
                                    entity.setDistrictPy(longValue.getDistpy());
                                    entity.setDistrictName(longValue.getDist());
                                    entity.setYearPy(longValue.getYearpy());
                                    entity.setYearName(longValue.getYear());
                                    entity.setStatePy(longValue.getStatepy());
                                    entity.setStateName(longValue.getState());
                                    entity.setSourceName(longValue.getSource());
                                    entity.setSourcePy(longValue.getSourcepy());
                                }
                                Navigator.openChannelFilter(context, entity);
                                EventStatistics.reportMainFlowFilter(context, channelCode, cate.getName());
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Forwards a header link click to hotCateClickListener, which is read at click time. A
     * listener set after binding still receives the click, and a null listener ignores it.
     */
    class HotCateItemClickListener implements View.OnClickListener {

        private HotCateEntity hotCate;

        HotCateItemClickListener(HotCateEntity hotCate) {
            this.hotCate = hotCate;
        }

        @Override
        public void onClick(View v) {
            if (hotCateClickListener != null) {
                hotCateClickListener.onHotCateClick(hotCate);
            }
        }
    }

    // 跳转应用
    private void handleAppClick(ColumnBaseEntity column) {
        // Every app click is logged with a localized prefix plus the title. TYPE_OTHER entries
        // open their URL as a web page; all other entries start an APK download with id, icon,
        // URL, title and latest text.
        Statistics.onEvent(context, context.getResources().getString(R.string._50bang_rec_game) + column
                .getTitle());
        if (TextUtils.equals(column.getMedia(), ContentType2.TYPE_OTHER)) {
            Navigator.openWebPage(context, column.getUrl());
        } else {
            ApkDownloader appDownLoader = new ApkDownloader();
            appDownLoader.downloadApp(context, column.getId(), column.getPic(), column.getUrl(), column.getTitle(),
                    column.getLatest(), null, null, null);
        }
    }

    /**
     * Rows that rotateColumns can rebind in place without rebuilding their view.
     */
    interface ChannelBindable {
        void bindItem(ChannelTemplateBean bean);
    }

    /**
     * Static and holding the carousel through a weak reference, so queued messages do not keep the
     * holder reachable after it is dropped.
     */
    private static class SlidingHandler extends Handler {
        private WeakReference<SlidingHolder> holderRef;

        SlidingHandler(SlidingHolder holder) {
            holderRef = new WeakReference<>(holder);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SlidingHolder holder = holderRef.get();
            if (holder == null) {
                return;
            }
            // Each tick moves to currentPage, wrapping to 0 once it reaches the page count. With
            // three pages, selecting page 2 sets currentPage to 3, so the next tick resets to 0
            // and jumps back without animation; other steps animate.
            if (msg.what == MSG_SLIDE) {
                try {
                    if (holder.slidingAdapter == null) {
                        return;
                    }
                    int currentPage = holder.currentPage;
                    int total = holder.slidingAdapter.getCount();
                    if (currentPage >= total) {
                        holder.currentPage = 0;
                    }
                    holder.pager.setCurrentItem(holder.currentPage, holder.currentPage != 0);
                    // Pending steps are cleared before the next one is posted, so at most one step
                    // is queued.
                    removeCallbacksAndMessages(null);
                    sendEmptyMessageDelayed(MSG_SLIDE, 4000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Queued tasks are recorded so the map holds every task the downloader has reported.
     */
    @Override
    public void onWait(DownloadTaskEntity entity) {
        taskMap.put(entity.getSid(), entity);
    }

    @Override
    public void onUpdateProgress(DownloadTaskEntity entity) {

    }

    /**
     * On success, the task's notification, keyed by the AppInfo sid, is cancelled and installation
     * of the downloaded file starts; the entry stays in taskMap.
     */
    @Override
    public void onSuccess(DownloadTaskEntity entity) {
        if (entity != null) {
            AppInfo appInfo = (AppInfo) entity.getExt();
            if (appInfo != null) {
                notificationManager.cancel(appInfo.getSid());
            }
            MyUtils.installApk(context, entity.getLocalPath());
        }
    }

    /**
     * The failure reason is shown as a short toast on the application context, then the task is
     * stored and its notification cancelled.
     */
    @Override
    public void onError(DownloadTaskEntity entity, String reason) {
        if (entity != null) {
            Toast.makeText(context.getApplicationContext(), reason, Toast.LENGTH_SHORT).show();
            taskMap.put(entity.getSid(), entity);
            AppInfo appInfo = (AppInfo) entity.getExt();
            if (appInfo != null) {
                notificationManager.cancel(appInfo.getSid());
            }
        }
    }

    @Override
    public void onStart(DownloadTaskEntity entity) {
        if (entity != null) {
            taskMap.put(entity.getSid(), entity);
        }
    }

    /**
     * Cancelling only clears the notification; the task entry stays in the map.
     */
    @Override
    public void onCancel(DownloadTaskEntity entity) {
        if (entity != null) {
            AppInfo appInfo = (AppInfo) entity.getExt();
            if (appInfo != null) {
                notificationManager.cancel(appInfo.getSid());
            }
        }
    }

    /**
     * Seeds taskMap from the downloader's full list, skipping null entries; existing entries with
     * the same sid are replaced.
     */
    @Override
    public void onTaskList(List<DownloadTaskEntity> tasks) {
        if (tasks != null) {
            for (int i = 0; i < tasks.size(); i++) {
                if (tasks.get(i) != null) {
                    taskMap.put(tasks.get(i).getSid(), tasks.get(i));
                }
            }
        }
    }
}
