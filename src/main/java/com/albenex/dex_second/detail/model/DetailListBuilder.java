/*
 * Builds the rows of a video detail list and serves them through an inner adapter. Each build
 * picks row kinds from the data provider's type checks and appends them to `items` as `ListItem`
 * records, which carry a view type plus a sub type, an index, a comment or an ad slot name. The
 * adapter's `getView` creates or reuses one holder per view type. Builder fields keep the holders
 * currently on screen, so the public update methods can reach them. `bindListView` and then
 * `bindDataProvider` (or `loadInfo`) must run before anything else, because building reads
 * `listView`, `adapter` and `dataProvider` directly. The adapter shows only the copy handed to it
 * by `setItems`, so every change to `items` needs another `setItems` call before it appears.
 */
package com.albenex.dex_second.detail.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.albenex.R;
import com.albenex.activity.MyApplicationLike;
import com.albenex.ad.BaseAdView;
import com.albenex.bean.ItemEntity;
import com.albenex.config.VideoTypes;
import com.albenex.dex_second.activity.ActorIntroActivity;
import com.albenex.dex_second.activity.ActorListActivity;
import com.albenex.dex_second.activity.DuiBaActivity;
import com.albenex.dex_second.ad.AdActionListener;
import com.albenex.dex_second.bean.AdDataEntity;
import com.albenex.dex_second.bean.details.AllCommentEntity;
import com.albenex.dex_second.bean.details.CustomVideoEntity;
import com.albenex.dex_second.bean.details.DurationListEntity;
import com.albenex.dex_second.bean.details.InfoEntity;
import com.albenex.dex_second.bean.details.ShortVideoEntity;
import com.albenex.dex_second.bean.details.VideoCommentEntity;
import com.albenex.dex_second.bean.secondex.PlayRecordInfo;
import com.albenex.dex_second.listener.ListStateCallback;
import com.albenex.dex_second.detail.callback.DetailCallback;
import com.albenex.dex_second.detail.callback.DurationListCallback;
import com.albenex.dex_second.detail.callback.OnActionListener;
import com.albenex.dex_second.detail.callback.OnPageChangeListener;
import com.albenex.dex_second.detail.callback.OnShareListener;
import com.albenex.dex_second.detail.callback.OnShortVideoSelectedListener;
import com.albenex.dex_second.detail.callback.OnSourceSelectListener;
import com.albenex.dex_second.detail.helper.DetailModelHelper;
import com.albenex.dex_second.router.IntentRouter;
import com.albenex.util.AdDataHelper;
import com.albenex.util.AdHelper;
import com.albenex.util.LogUtil;
import com.albenex.util.NetworkUtils;
import com.albenex.util.PreferenceUtil;
import com.albenex.util.ScreenUtils;
import com.albenex.util.StringUtils;
import com.albenex.util.ThreadUtil;
import com.albenex.util.ToastUtils;
import com.albenex.wxapi.XListViewNoHeader;
import com.prinomex.yingshigame.AppRecomActivity;
import com.prinomex.yingshigame.glide.KmGlide;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.pelvivia.log.Statistics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the list view's pull and load-more listener. Reaching the footer loads another page of
 * comments, while `onRefresh` does nothing.
 */
public class DetailListBuilder implements XListViewNoHeader.XListViewListener {


    /**
     * Receives user actions raised inside the rows. The builder forwards holder callbacks to it,
     * and calls `onRefresh` once the rows of a build have been posted to the adapter.
     */
    public interface DetailActionListener {
        void onPlotClick();
        void onPlayDuration();

        void onPhaseSelected();
        void onPhaseMore();
        void onPhaseClick();

        void onBriefAll();

        void onShortVideoClick(ShortVideoEntity video);
        void onShortVideoMore();
        void onShortVideoTitleClick();

        void onDurationSelected(DurationListEntity item);
        void onDurationListChanged(ArrayList<DurationListEntity> list);

        void onCustomVideoClick(CustomVideoEntity item);
        void onCustomTitleClick(String title, String url);
        void onRefresh();
        void onDetailAction(String title, String url, String pkg, int type);
    }

    /**
     * The same context inflates views, starts activities and formats the analytics event strings.
     */
    private final Context context;
    private XListViewNoHeader listView;

    /**
     * The holders are kept as fields so the public methods can update the rows on screen.
     * `getView` overwrites them with the holder tagged on a recycled view, so they track the view
     * currently in use.
     */
    private DurationHolder durationHolder;
    private BriefHolder briefHolder;
    private CommonRecyclerHolder playlistHolder;
    private VideoBriefViewHolder shortVideoTitleHolder;

    private InfoEntity info;

    /**
     * Supplies the view for the episode selector row; `getView` uses it whenever that row has no
     * recycled view.
     */
    private AnthologyView itemModel;

    /**
     * View type constants index the adapter's row types. Every value must stay below the 16
     * returned by `getViewTypeCount`, because `BaseAdapter` expects types in the range 0 to count
     * minus one.
     */
    private final int TYPE_TITLE = 0;
    private final int TYPE_BRIEF = 1;
    private final int TYPE_PLAYLIST = 2;
    private final int TYPE_APP_RECOMMEND = 3;
    private final int TYPE_ACTOR = 4;
    private final int TYPE_CUSTOM_VIDEO = 5;
    private final int TYPE_SELECTOR = 6;
    private final int TYPE_PLOT = 7;
    private final int TYPE_COMMENT_HEADER = 8;
    private final int TYPE_EXCHANGE = 10;
    private final int TYPE_DURATION = 11;
    private final int TYPE_BANNER_AD = 12;
    private final int TYPE_NATIVE_AD = 13;

    /**
     * Passed on to the brief holder when its view is created, so a listener set after that is not
     * seen by an existing brief view.
     */
    protected DetailCallback detailListener;

    private DetailActionListener actionListener;

    /**
     * `items` is the master row list. `comments` holds the comment rows that are also in `items`,
     * so they can be removed as a group. `ListItem` does not override `equals`, so `removeAll`
     * matches rows by identity.
     */
    private List<ListItem> items = new ArrayList<>();
    private List<ListItem> comments = new ArrayList<>();

    private DetailAdapter adapter;
    private DetailModelHelper dataProvider;
    private String tvType;
    private int tvId;
    private int phaseCount;
    /**
     * Holds ad views by an int key. Banner layouts are stored under their row's `hashCode` and
     * natively rendered views under the ad entity's unique value. `buildAdView` and
     * `buildBannerView` both look up by the row's `hashCode`. Insertion order is kept for the walk
     * in `release`.
     */
    private LinkedHashMap<Integer, View> adCache = new LinkedHashMap<>();

    /**
     * Only the callback of the most recently created banner is kept here; earlier ones stay
     * reachable only through their banner views.
     */
    BannerAdCallback bannerCallback;
    /**
     * Reset to 5 at each build and lowered by one for each section that is skipped: a filtered app
     * recommendation, too few actors, no short videos or no phases. The plot holder receives it as
     * its list position, clamped at zero. For example, a movie with no phases and only two actors
     * ends at 3.
     */
    private int adSlots = 5;
    /**
     * Build generation counter. A worker whose captured number no longer matches was overtaken by
     * a newer build and adds nothing.
     */
    private int builds = 0;

    /**
     * Passed to `loadComments` as the load type for paging more comments.
     */
    public static final int COMMENT_LOAD_TYPE = 9;

    /**
     * When true, the worker adds the exchange row before any type-specific rows.
     */
    private boolean showExchange = false;


    /**
     * The type and id given here are replaced by `loadInfo` or `bindDataProvider` before any list
     * is built.
     */
    public DetailListBuilder(Context context,
                             String type, int id) {
        this.context = context;
        this.tvType = type;
        this.tvId = id;
    }

    public void setDetailListener(DetailCallback listener) {
        this.detailListener = listener;
    }

    public void setShowExchange(boolean showExchange){
        this.showExchange = showExchange;
    }

    /**
     * Creates the adapter and attaches it. This must happen before a build, because `buildList`
     * and the posted update call into `listView` and `adapter`.
     */
    public void bindListView(XListViewNoHeader listView, AnthologyView item) {
        this.itemModel = item;
        this.listView = listView;
        this.adapter = new DetailAdapter();
        this.listView.setAdapter(adapter);

    }

    /**
     * Fills an empty media field on `info` with the type, then rebuilds. `dataProvider` must
     * already be bound, because the build queries its type checks.
     */
    public void loadInfo(InfoEntity info, String type, int videoId, int count) {
        this.info = info;
        this.tvType = type;
        this.tvId = videoId;
        if (StringUtils.isEmpty(this.info.getMedia())) {
            this.info.media = this.tvType;
        }
        this.phaseCount = count;
        buildList();
    }

    /**
     * Takes the detail info, type, id and phase count from the helper, so `info` and the helper's
     * `detailInfo` start out as the same object. That sharing is what lets `refreshShortVideo`
     * update comments through the helper.
     */
    public void bindDataProvider(DetailModelHelper helper) {
        this.dataProvider = helper;
        this.info = helper.detailInfo;
        this.tvType = helper.videoType;
        this.tvId = helper.videoId;
        if (StringUtils.isEmpty(this.info.getMedia())) {
            this.info.media = this.tvType;
        }
        this.phaseCount = helper.totalPhases;
        buildList();
    }

    /**
     * Starts from an empty list, and a later call makes an earlier one that has not yet run drop
     * its rows. bindListView and bindDataProvider must have run first, since listView and
     * dataProvider are used directly. The title or brief row is added on the calling thread and
     * always comes first. The rest are added on a worker thread and reach the adapter only through
     * the post to the main looper.
     */
    private synchronized void buildList() {
        // Capturing the incremented counter lets the worker tell whether a newer `buildList` call
        // has started since this one.
        final int build = ++builds;
        // Only the master list is cleared here. The adapter keeps showing its previous copy until
        // the posted `setItems` runs.
        items.clear();
        adSlots = 5;
        // The footer stays hidden until the worker knows whether more comments can be loaded.
        listView.setFooterShow(false);
        listView.setXListViewListener(this);
        // Series pages lead with the short-video title row, and every other type leads with the
        // brief row. Either one may be followed by its ad row.
        if (dataProvider.isTypeSeries()) {
            addShortVideoTitle();
        } else {
            addBrief();
        }
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                // Holding the builder's lock keeps this worker from appending while another build
                // is clearing or starting the list.
                synchronized (DetailListBuilder.this) {
                if (build != builds) {
                    return;
                }
                if (showExchange) {
                    addTicketItem();
                }
                // The type checks are independent ifs. Rows are appended in the order listed under
                // each check that returns true, and the movie branch is the only one that adds
                // actors and a plot row.
                if (dataProvider.isTypeClip()) {
                    addShortVideo();
                    addAppRecommend();
                    addActors();
                    addCustomVideos();
                    addRecommend();
                    addSalesItem();
                    addLikenessAd();
                }
                if (dataProvider.isTypeMovie()) {
                    addPhase();
                    addShortVideo();
                    addAppRecommend();
                    addActors();
                    addPlot();
                    addCustomVideos();
                    addRecommend();
                    addSalesItem();
                    addLikenessAd();
                }
                if (dataProvider.isTypeVariety()) {
                    addPhase();
                    addShortVideo();
                    addAppRecommend();
                    addCustomVideos();
                    addRecommend();
                    addSalesItem();
                    addLikenessAd();
                }
                if (dataProvider.isTypeSpecial()) {
                    addDurationAndAd();
                    addShortVideo();
                    addAppRecommend();
                    addCustomVideos();
                    addRecommend();
                    addSalesItem();
                    addLikenessAd();
                }
                // Series pages get only the short-video list and the app recommendation beyond the
                // title row.
                if (dataProvider.isTypeSeries()) {
                    addShortVideo();
                    addAppRecommend();
                }
                // The comment header comes after all section rows, and `refreshComments` appends
                // the comment rows right after it.
                addCommentHeader();
                refreshComments();
                // The footer, the listener and the adapter are touched only from this main-thread
                // post, because list views must be changed on the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {

                        if (dataProvider.canLoadMoreComments()) {
                            listView.setFooterShow(true);
                        } else {
                            listView.setFooterShow(false);
                        }

                        if (actionListener != null) {
                            actionListener.onRefresh();
                        }

                        // `setItems` copies the list, so rows appended to `items` after this point
                        // stay hidden until a later `setItems`.
                        adapter.setItems(items);
                    }
                });
                }
            }
        });
    }

    /**
     * Adds the ad below the similar-recommendation section only when the detail ad config exists
     * and that slot's ad list is not empty.
     */
    private void addLikenessAd() {
        if (AdDataHelper.getDetailAd() != null) {
            if (!StringUtils.isEmptyList(AdDataHelper.getLikenessBelowAdList())) {
                LogUtil.info("info", "类似推荐底部广告");
                addAdItem(AdDataHelper.getDetailAd().getLikeness_below(), "likeness_below");
            }
        }
    }

    /**
     * The exchange row needs the main text, the button text and the url all to be non-null.
     */
    private void addTicketItem() {
        if (info.getTicket_info().getMain_word() != null
                && info.getTicket_info().getButton_word() != null
                && info.getTicket_info().getUrl() != null) {
            items.add(new ListItem(TYPE_EXCHANGE, TYPE_EXCHANGE));
        }
    }

    /**
     * Inflated once per view and not tagged. A recycled exchange view keeps the ticket texts it
     * got at creation. A tap opens the exchange page only while the network is connected, and
     * otherwise shows a toast.
     */
    private View createExchangeView() {
        View view = LayoutInflater.from(context).inflate(R.layout.ys_detail_view_exchange_entry, null);
        TextView btn = (TextView) view.findViewById(R.id.detail_exchange_btn);
        TextView tip = (TextView) view.findViewById(R.id.detail_exchange_des);
        btn.setText(info.getTicket_info().getButton_word());
        tip.setText(info.getTicket_info().getMain_word());
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isConnected(context)) {//网络连接正常
                    openDuiBa(info.getTicket_info().getUrl());
                    String analyticsId = context.getString(R.string.detail_vip_pay);
                    // The analytics id is a format string resource filled with the type's label
                    // and a fixed action word.
                    analyticsId = String.format(analyticsId, VideoTypes.getTypeLabel(tvType), "点击兑换");
                    Statistics.onEvent(context, analyticsId);
                } else {//网络断开
                    Toast.makeText(context, "无可用网络", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }

    /**
     * Starts the exchange page with the ticket url as the "url" extra.
     */
    private void openDuiBa(String url) {
        Intent intent = new Intent(context, DuiBaActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);

    }

    private void addCommentHeader() {
        // Records the header's index in the provider before adding the header. With three rows
        // already present the header lands at index 3, so `pendingLoads` becomes 3.
        dataProvider.pendingLoads = items.size();
        items.add(new ListItem(TYPE_COMMENT_HEADER, TYPE_COMMENT_HEADER));
    }

    private CommentTitleView createCommentHolder() {
        return new CommentTitleView(context);
    }

    /**
     * Drops the previous comment rows from `items` by identity and rebuilds them from the info's
     * comment list. The new rows are appended at the end, so they follow the header only while the
     * header is the last non-comment row.
     */
    private void refreshComments() {
        items.removeAll(comments);
        comments.clear();
        if (info.getComment_info() != null) {
            if (info.getComment_info().getList().size() > 0) {
                for (AllCommentEntity.InfoBean.DataBean data : info.getComment_info().getList()) {
                    comments.add(new ListItem(TYPE_COMMENT_VIEW, TYPE_COMMENT_VIEW, data));
                }
            }
        }
        items.addAll(comments);
    }

    /**
     * The liked-comment list defaults to an empty list when there is no comment info. The action
     * listener is captured at creation, so a listener set later is not seen by existing comment
     * views.
     */
    private CommentItemView createCommentView() {
        List top_list = new ArrayList<>();
        if (info.getComment_info() != null) {
            top_list = info.getComment_info().getLikes();
        }
        CommentItemView view = new CommentItemView(context, top_list, dataProvider.getMediaType(), info.getTitle());
        view.setCommentListener(actionListener);
        return view;
    }

    /**
     * Adds one row per custom entry. Each row is tagged with the custom-app sub type and its
     * index, so the holder can bind entry i. For example, three entries give rows with positions
     * 0, 1 and 2.
     */
    private void addCustomVideos() {
        if (info.getCustom_list() == null || info.getCustom_list().size() < 1) {
            LogUtil.debug("info", "没有自定义视频");
            return;
        }
        for (int i = 0; i < info.getCustom_list().size(); i++) {
            items.add(new ListItem(TYPE_CUSTOM_VIDEO, CUSTOM_TAG_APP, i));
        }
    }

    private static final int TYPE_COMMENT_VIEW = 9;

    /**
     * An empty or missing recommendation list returns before anything else and leaves `adSlots`
     * unchanged. A stored "filterAppRec" flag of true skips the row and does lower `adSlots`.
     */
    private void addAppRecommend() {
        boolean isFilter = PreferenceUtil.getBoolean(context.getApplicationContext(), "filterAppRec", false);
        if (info.getApp_rec() == null || info.getApp_rec().size() == 0){
            return;
        }
        if (!isFilter) {
            LogUtil.debug("info", "addRecApp Data");
            items.add(new ListItem(TYPE_APP_RECOMMEND, TYPE_APP_RECOMMEND));
        } else {
            adSlots -= 1;
        }
    }

    /**
     * The header action opens the full app recommendation screen and logs an analytics event
     * labelled with the video type.
     */
    private GameRecommendView createAppRecView() {
        GameRecommendView view = new GameRecommendView(context);
        view.setListener(new OnActionListener() {
            @Override
            public void onAction() {
                //跳全部推荐应用列表
                Intent intent = new Intent(context, AppRecomActivity.class);
                context.startActivity(intent);

                String analyticsId = context.getResources().getString(R.string.detai_play_click);
                analyticsId = String.format(analyticsId, VideoTypes.getTypeLabel(tvType), "游戏", "全部");
                Statistics.onEvent(context, analyticsId);
                LogUtil.debug("acmetongji", analyticsId);
            }
        });
        view.bindInfo(info);
        return view;
    }

    /**
     * Adds a single row for the whole recommendation list rather than one row per entry.
     */
    private void addRecommend() {
        if (info.getRecommend_list() == null || info.getRecommend_list().size() < 1) {
            LogUtil.debug("gex", "没有类似视频");
            return;
        }
        items.add(new ListItem(TYPE_CUSTOM_VIDEO, CUSTOM_TAG_RECOMMEND));
    }

    /**
     * Sub types that tell apart the three kinds of rows sharing `TYPE_CUSTOM_VIDEO`. The custom
     * holder's click tag uses the same values.
     */
    private static final int CUSTOM_TAG_SALES = 1;
    private static final int CUSTOM_TAG_RECOMMEND = 2;
    private static final int CUSTOM_TAG_APP = 3;

    private void addSalesItem() {
        if (info.getSale_media_list() == null || info.getSale_media_list().size() < 1) {
            LogUtil.debug("gex", "没有限时优惠");
            return;
        }
        items.add(new ListItem(TYPE_CUSTOM_VIDEO, CUSTOM_TAG_SALES));
    }

    /**
     * Dispatches holder clicks by tag. A custom-app tap reaches the listener only with a non-null
     * item, a recommendation tap becomes a short-video title click, and a sales tap opens the
     * sales page directly. The share callback passes its text and image url to
     * `onCustomTitleClick`.
     */
    private CustomVideoHolder createCustomView() {
        CustomVideoHolder holder = new CustomVideoHolder(context);
        holder.setListeners(new CustomVideoListener() {
            @Override
            public void onCustomVideoAction(int tag, CustomVideoEntity item) {
                if (tag == CUSTOM_TAG_APP) {
                    if (item != null && actionListener != null) {
                        actionListener.onCustomVideoClick(item);
                    }
                } else if (tag == CUSTOM_TAG_RECOMMEND) {
                    if (actionListener != null) {
                        actionListener.onShortVideoTitleClick();
                    }
                } else if (tag == CUSTOM_TAG_SALES) {
                    IntentRouter.openSalesPage(context);
                }
            }
        }, new OnShareListener() {
            @Override
            public void onShare(String txt, String imgUrl) {
                if (actionListener != null) {
                    actionListener.onCustomTitleClick(txt, imgUrl);
                }
            }
        });
        return holder;
    }

    /**
     * Building the duration view here sets `durationHolder` before the row is first shown, so
     * `setPlayRecord` and `restoreState` have a holder to act on. The returned view is dropped,
     * and `getView` builds its own view when the row has no recycled one.
     */
    private void addDurationAndAd() {
        if (info.getDuration_list() != null && info.getDuration_list().size() > 0) {
            items.add(new ListItem(TYPE_DURATION, TYPE_DURATION));
            createDurationView();
        }
        if (AdDataHelper.getDetailAd() != null) {
            if (!StringUtils.isEmptyList(AdDataHelper.getPeriodBelowAdList())) {
                addAdItem(AdDataHelper.getDetailAd().getPeriod_below(), "period_below");
                LogUtil.info("info", "添加综艺选期底部广告");
            }
        }
    }

    /**
     * Only an ad type that parses to 1 gives a native ad row. Any other number, and any text that
     * fails to parse, falls through as -1 and gives a banner row. The slot name is stored as the
     * row text so the adapter can pick the matching ad list later.
     */
    private void addAdItem(ItemEntity adItem, String type) {
        if (adItem != null) {
            String adtype = adItem.getAdtype();
            int ad = -1;
            try {
                ad = Integer.parseInt(adtype);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (ad == 1) {
                items.add(new ListItem(TYPE_NATIVE_AD, type));
            } else {
                items.add(new ListItem(TYPE_BANNER_AD, type));
            }
        }
    }
    /**
     * Maps each duration list event to one listener method and binds the holder to the current
     * info. Every forward is skipped while no listener is set.
     */
    private View createDurationView() {
        durationHolder = new DurationHolder(context);
        durationHolder.setCallback(new DurationListCallback() {
            @Override
            public void onListPositionChanged(int position) {
                if (actionListener != null) {
                    actionListener.onPlayDuration();
                }
            }

            @Override
            public void onListItemSelected(DurationListEntity item) {
                if (actionListener != null) {
                    actionListener.onDurationSelected(item);
                }
            }

            @Override
            public void onListShow() {
                if (actionListener != null) {
                    actionListener.onPhaseSelected();
                }
            }

            @Override
            public void onListHide() {
                if (actionListener != null) {
                    actionListener.onPhaseClick();
                }
            }

            @Override
            public void onListReset() {
                if (actionListener != null) {
                    actionListener.onPhaseMore();
                }
            }

            @Override
            public void onListLoaded(ArrayList<DurationListEntity> list) {
                if (actionListener != null) {
                    actionListener.onDurationListChanged(list);
                }
            }

        });
        durationHolder.bindInfo(info);
        return durationHolder.createView();
    }

    /**
     * Does nothing until the duration holder exists, which needs a special-type build or a shown
     * duration row.
     */
    public void setPlayRecord(PlayRecordInfo record) {
        if (durationHolder != null) {
            durationHolder.setPlayRecord(record);
        }
    }

    private void addPlot() {
        if (info.getPlot() != null) {
            items.add(new ListItem(TYPE_PLOT, TYPE_PLOT));
        }
    }

    /**
     * Page selection scrolls the list to the chosen position. Posting the scroll to the list view
     * runs it after the current event is handled.
     */
    private PlotHolder createPlotView() {
        PlotHolder holder = new PlotHolder(context);
        holder.setInitialIndex(0);
        holder.setPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageReset() {
                actionListener.onPlotClick();
            }

            @Override
            public void onPageSelected(final int position) {
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        listView.smoothScrollToPosition(position);
                    }
                });

            }
        });
        // `adSlots` can go negative when more sections are skipped than it started with, so it is
        // clamped before use as a position.
        if (adSlots < 0) {
            adSlots = 0;
        }
        holder.setListPosition(adSlots);
        holder.bindInfo(info);
        return holder;
    }

    /**
     * The actor row needs at least three actors. With fewer, or with no list, the row is skipped
     * and `adSlots` drops by one.
     */
    private void addActors() {
        if (info.getActor_list() != null && info.getActor_list().size() >= 3) {
            items.add(new ListItem(TYPE_ACTOR, TYPE_ACTOR));
        } else {
            LogUtil.debug("gex", "没有明星数据");
            adSlots -= 1;
        }

    }

    private ActorListView createActorView() {
        ActorListView view = new ActorListView(context);
        // The header is shown only when the page type equals the series type constant.
        if (!tvType.equals(VideoTypes.tvType))
            view.disableHeader();
        view.setListeners(new OnActionListener() {
            @Override
            public void onAction() {
                Intent intent = new Intent(context, ActorListActivity.class);
                intent.putExtra("tvId", tvId);
                intent.putExtra("tvType", tvType);
                intent.putExtra("title", info.getTitle());
                context.startActivity(intent);

                String analyticsId = context.getResources().getString(R.string.detai_play_click);
                analyticsId = String.format(analyticsId, VideoTypes.getTypeLabel(tvType), "本片主演", "更多");
                Statistics.onEvent(context, analyticsId);
                LogUtil.debug("acmetongji", analyticsId);
            }
        }, new OnSourceSelectListener() {
            @Override
            public void onSourceSelected(String str, final int index) {
                // The actor screen receives the actor's name along with this video's id and type
                // under the actor keys.
                Intent intent = new Intent(context, ActorIntroActivity.class);
                intent.putExtra("ACTOR_NAME", str);
                intent.putExtra("ACTOR_ID", tvId);
                intent.putExtra("ACTOR_TYPE", tvType);
                context.startActivity(intent);

                String analyticsId = context.getResources().getString(R.string.detai_play_actoritem_click);
                // The analytics position is one-based: a tap on index 0 is logged as "1".
                analyticsId = String.format(analyticsId, VideoTypes.getTypeLabel(tvType), index + 1 + "", str);
                Statistics.onEvent(context, analyticsId);
                LogUtil.debug("acmetongji", analyticsId);
            }
        });
        view.bindInfo(info);
        return view;
    }

    /**
     * A missing short-video list skips the row and lowers `adSlots`. The ad below the list is
     * added only for series pages, even though the row itself appears for other types too.
     */
    private void addShortVideo() {
        if (!dataProvider.hasMoreShortVideos()) {
            LogUtil.debug("gex", "精彩片段没有数据");
            adSlots -= 1;
            return;
        }
        items.add(new ListItem(TYPE_PLAYLIST, TYPE_PLAYLIST));

        if (AdDataHelper.getDetailAd() != null) {
            if (!StringUtils.isEmptyList(AdDataHelper.getShortvideoBelowAdList())) {
                if (dataProvider.isTypeSeries()) {
                    addAdItem(AdDataHelper.getDetailAd().getShortvideo_below(), "shortvideo_below");
                    LogUtil.info("info", "添加短视频底部广告");
                }
            }
        }
    }

    /**
     * The playlist holder reads its videos straight from the data provider. "More" and video taps
     * go to the action listener without a null check.
     */
    private View createShortVideoView() {
        playlistHolder = new CommonRecyclerHolder(context);
        playlistHolder.setListeners(new OnActionListener() {
            @Override
            public void onAction() {
                actionListener.onShortVideoMore();
            }
        }, new OnShortVideoSelectedListener() {
            @Override
            public void onShortVideoSelected(ShortVideoEntity video) {
                actionListener.onShortVideoClick(video);
            }
        });
        playlistHolder.bindData(dataProvider);
        return playlistHolder.createView();
    }

    /**
     * The phase count comes from `loadInfo` or `bindDataProvider`. Zero or less skips the selector
     * and lowers `adSlots`.
     */
    private void addPhase() {
        if (phaseCount <= 0) {
            adSlots -= 1;
            return;
        }
        items.add(new ListItem(TYPE_SELECTOR, TYPE_SELECTOR));

        if (AdDataHelper.getDetailAd() != null) {
            if (!StringUtils.isEmptyList(AdDataHelper.getPhaseBelowAdList())) {
                addAdItem(AdDataHelper.getDetailAd().getPhase_below(), "phase_below");
                LogUtil.info("info", "添加选集面板底部广告");
            }
        }

    }

    /**
     * Returns the same view object from `itemModel` each time, rather than a fresh one.
     */
    private View createSelectorView() {
        return itemModel.getContentView();
    }

    /**
     * Runs on the calling thread, before the worker starts. Creating `briefHolder` here lets
     * `updateBrief` and `restoreState` reach it before the row is shown.
     */
    private void addBrief() {
        items.add(new ListItem(TYPE_BRIEF, TYPE_BRIEF));

        briefHolder = new BriefHolder(context);

        if (AdDataHelper.getDetailAd() != null) {
            if (!StringUtils.isEmptyList(AdDataHelper.getBriefBelowAdList())) {
                LogUtil.info("info", "添加长视频简介底部广告");
                addAdItem(AdDataHelper.getDetailAd().getBrief_below(), "brief_below");
            }
        }

    }

    /**
     * Unlike the other slots, this ad is gated on the slot's single item being non-null rather
     * than on its ad list being non-empty.
     */
    private void addShortVideoTitle() {
        items.add(new ListItem(TYPE_TITLE, TYPE_TITLE));

        shortVideoTitleHolder = new VideoBriefViewHolder(context);

        if (AdDataHelper.getDetailAd() != null) {
            if (AdDataHelper.getDetailAd().getShortvideoTitleBelow() != null) {
                LogUtil.info("info", "添加短视频标题下方广告");
                addAdItem(AdDataHelper.getDetailAd().getShortvideoTitleBelow(), "shortvideo_title_below");
            }
        }

    }

    /**
     * Reuses the holder made by `addShortVideoTitle` when one exists, and binds it to the provider
     * before creating its view.
     */
    private View createTitleView() {
        if (shortVideoTitleHolder == null) {
            shortVideoTitleHolder = new VideoBriefViewHolder(context);
        }
        shortVideoTitleHolder.bindData(dataProvider);
        return shortVideoTitleHolder.createView();
    }

    /**
     * The "all" action logs an event in which a null title becomes an empty string. The debug log
     * formats the raw title, so it prints "null" in that case.
     */
    private View createBriefView() {
        if (briefHolder == null) {
            briefHolder = new BriefHolder(context);
        }
        briefHolder.setListener(new OnActionListener() {
            @Override
            public void onAction() {
                actionListener.onBriefAll();
                Statistics.onEvent(context, String.format(context.getResources().getString(R.string.detai_play_brief_all),
                        VideoTypes.getTypeLabel(tvType),
                        tvId + "",
                        info.getTitle() == null ? "" : info.getTitle()));
                LogUtil.debug("acmetongji", String.format(context.getResources().getString(R.string.detai_play_brief_all),
                        VideoTypes.getTypeLabel(tvType),
                        tvId + "",
                        info.getTitle()));
            }
        });
        briefHolder.bindData(dataProvider);
        ((BaseDetailHolder) briefHolder).setDetailListener(detailListener);
        return briefHolder.createView();
    }

    /**
     * Moves the playlist highlight only after the playlist row has created its holder.
     */
    public void setPlaylistPosition(int pos) {
        if (playlistHolder != null) {
            playlistHolder.updatePosition(pos);
        }
    }

    /**
     * The provider changes `items` and `comments` on a worker thread. The adapter then takes a
     * fresh copy on the main thread.
     */
    public void addComment(final VideoCommentEntity comment) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                dataProvider.applyCommentAction(comment, items, comments);
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setItems(items);
                    }
                });
            }
        });
    }

    public void setActionListener(DetailActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * `dataProvider` and `adapter` must be bound, since both are used without checks. A redraw is
     * requested only for variety and movie pages.
     */
    public void restoreState(Bundle savedInstanceState) {
        if (durationHolder != null) {
            durationHolder.restoreState(savedInstanceState);
        }
        if (briefHolder != null) {
            briefHolder.restoreState(savedInstanceState);
        }

        if (dataProvider.isTypeVariety() || dataProvider.isTypeMovie()) {
            adapter.notifyDataSetChanged();
        }

    }

    public void updateShortVideo(ShortVideoEntity video) {
        if (shortVideoTitleHolder != null) {
            shortVideoTitleHolder.bindShortVideo(video);
        }
    }

    public void updateBrief(InfoEntity info) {
        if (briefHolder != null) {
            briefHolder.updateInfo(info);
        }
    }

    /**
     * Has no behaviour; the callback is ignored.
     */
    public void onEmptyEvent(ListStateCallback callback) {

    }

    /**
     * Sets the comment total string to "0" and drops the comment rows from `items`. The `comments`
     * list keeps its rows, so a later `refreshComments` removes them again before rebuilding,
     * which has no effect.
     */
    public void clearComments() {
        if (info.getComment_info() != null) {
            info.getComment_info().total = "0";
        }
        items.removeAll(comments);
        adapter.setItems(items);
    }

    /**
     * Acts only when the result's id matches the video shown in the title holder. The result keeps
     * the current short-video info, and its comment info is copied into the provider's
     * `detailInfo`. `refreshComments` reads `info`, which is that same object after
     * `bindDataProvider`.
     */
    public void refreshShortVideo(InfoEntity result) {
        if (shortVideoTitleHolder != null) {
            int id = shortVideoTitleHolder.getVideoId();
            if (id == result.getId()) {
                result.shortvideo_info = dataProvider.detailInfo.shortvideo_info;
                dataProvider.detailInfo.comment_info = result.comment_info;
                shortVideoTitleHolder.bindInfo(result);
                refreshComments();
                adapter.setItems(items);
            }
        }
    }


    /**
     * Pull-to-refresh is ignored; only load-more is handled.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Loaded pages go into both lists, so later comment refreshes can remove them as a group.
        dataProvider.loadComments(COMMENT_LOAD_TYPE, new DetailModelHelper.CommentLoadCallback() {
            @Override
            public void onCommentsFailed() {
                listView.setFooterShow(false);
                ToastUtils.show(context, "评论加载失败~");
            }

            @Override
            public void onCommentsLoaded(List<ListItem> list) {
                comments.addAll(list);
                items.addAll(list);
                adapter.setItems(items);
            }

            @Override
            public void onHasMoreChanged(boolean has) {
                // When no more comments remain, the footer is hidden and a toast is shown 1000 ms
                // later through the application context.
                if (has) {
                    listView.setFooterShow(true);
                } else {
                    listView.setFooterShow(false);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(MyApplicationLike.mContext, "没有更多的评论~");
                        }
                    }, 1000);
                }
            }
        });
    }

    /**
     * Empties the master list, the comment list and the ad cache. A notify is sent only when an
     * adapter exists and the caller asks for one.
     */
    private void clearAll(boolean notify) {
        items.clear();
        comments.clear();
        adCache.clear();
        if (adapter != null && notify) {
            adapter.notifyDataSetChanged();
        }
    }

    // Destroys cached banner ad views and drops all list data.
    public void release(boolean notify) {
        if (shortVideoTitleHolder != null) {
            shortVideoTitleHolder.release();
        }
        // Each cached layout whose first child is a `BaseAdView` has `render` called on that
        // child. Other cached views, such as native views stored directly, are skipped.
        for (Map.Entry<Integer, View> entry : adCache.entrySet()) {
            if (entry.getValue() instanceof LinearLayout) {
                LinearLayout layout = (LinearLayout) entry.getValue();
                if (layout.getChildCount() > 0 && layout.getChildAt(0) instanceof BaseAdView) {
                    ((BaseAdView) layout.getChildAt(0)).render();
                }
            }
        }
        // Clearing the listener turns the null-checked holder callbacks into no-ops after release.
        actionListener = null;
        clearAll(notify);
    }


    /**
     * Serves its own copy of the rows. Its `items` field shadows the builder's, so code inside the
     * adapter, including the ad listeners created here, changes only that copy.
     */
    class DetailAdapter extends BaseAdapter {
        private List<ListItem> items = new ArrayList<>();

        /**
         * Clears and refills from the given list, so later changes to the caller's list stay
         * hidden until the next call.
         */
        public void setItems(List<ListItem> list) {
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // `ListItem` does not override `hashCode`, so the id is the row object's identity
            // hash.
            return items.get(position).hashCode();
        }

        @Override
        public int getViewTypeCount() {
            // Must stay above the largest view type constant, which is currently 13.
            return 16;
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).viewType;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Most types build a view and holder only when nothing is recycled. A recycled view
            // hands its tagged holder back to the builder field, so later update calls reach the
            // holder on screen.
            switch (getItemViewType(position)) {
                case TYPE_TITLE:
                    if (convertView == null) {
                        convertView = createTitleView();
                        convertView.setTag(shortVideoTitleHolder);
                    } else {
                        shortVideoTitleHolder = (VideoBriefViewHolder) convertView.getTag();
                    }
                    break;
                case TYPE_BRIEF:
                    if (convertView == null) {
                        convertView = createBriefView();
                        convertView.setTag(briefHolder);
                    } else {
                        briefHolder = (BriefHolder) convertView.getTag();
                    }
                    break;
                case TYPE_PLAYLIST:
                    if (convertView == null) {
                        convertView = createShortVideoView();
                        convertView.setTag(playlistHolder);
                    } else {
                        playlistHolder = (CommonRecyclerHolder) convertView.getTag();
                    }
                    if (playlistHolder != null) {
                        // Only the short-video type gets the fixed playlist title.
                        if (VideoTypes.shortVideoType.equals(tvType)) {
                            playlistHolder.setTitle("播放列表");
                        }
                    }
                    break;
                case TYPE_SELECTOR:
                    if (convertView == null) {
                        convertView = createSelectorView();
                    }
                    // The tag is reset to `itemModel` even on recycled views; no other binding
                    // happens for this row.
                    convertView.setTag(itemModel);
                    break;
                case TYPE_APP_RECOMMEND:
                    if (convertView == null) {
                        BaseDetailHolder holder = createAppRecView();
                        convertView = holder.createView();
                        convertView.setTag(holder);
                    } else {
                        // A recycled recommendation view is returned as it is. Its holder bound
                        // the info once, when the view was created.
                        GameRecommendView holder = (GameRecommendView) convertView.getTag();
                    }
                    break;
                case TYPE_ACTOR:
                    if (convertView == null) {
                        BaseDetailHolder holder = createActorView();
                        convertView = holder.createView();
                        convertView.setTag(holder);
                    } else {
                        ActorListView holder = (ActorListView) convertView.getTag();
                    }
                    break;
                case TYPE_CUSTOM_VIDEO:
                    BaseDetailHolder holder = null;
                    if (convertView == null) {
                        holder = createCustomView();
                        convertView = holder.createView();
                        convertView.setTag(holder);
                    } else {
                        holder = (CustomVideoHolder) convertView.getTag();
                    }
                    // Rebinds when the recycled holder last showed a different subType, and always
                    // for custom video rows, which share one subType and differ by index.
                    if (((CustomVideoHolder) holder).subType != items.get(position).subType
                            || items.get(position).subType == CUSTOM_TAG_APP) {
                        holder.bindInfoIndices(info, items.get(position).subType, items.get(position).position);
                    }
                    break;
                case TYPE_PLOT:
                    if (convertView == null) {
                        BaseDetailHolder holder2 = createPlotView();
                        convertView = holder2.createView();
                        convertView.setTag(holder2);
                    } else {
                        PlotHolder holder2 = (PlotHolder) convertView.getTag();
                    }
                    break;
                case TYPE_COMMENT_HEADER:
                    BaseDetailHolder holder3 = null;
                    if (convertView == null) {
                        holder3 = createCommentHolder();
                        convertView = holder3.createView();
                        convertView.setTag(holder3);
                    } else {
                        holder3 = (CommentTitleView) convertView.getTag();
                    }
                    // The header is rebound from the provider on every call, so its contents
                    // follow the current comment data.
                    holder3.bindData(dataProvider);
                    break;
                case TYPE_COMMENT_VIEW:
                    BaseDetailHolder holder4 = null;
                    if (convertView == null) {
                        holder4 = createCommentView();
                        convertView = holder4.createView();
                        convertView.setTag(holder4);
                    } else {
                        holder4 = (CommentItemView) convertView.getTag();
                    }
                    // Comment views are rebound on every call, so a recycled view shows the row's
                    // own comment; a null row binds null.
                    holder4.bindComment(items.get(position) != null ? items.get(position).comment : null);
                    break;
                case TYPE_EXCHANGE:
                    if (convertView == null) {
                        // The exchange view has no tag and is not rebound when recycled.
                        convertView = createExchangeView();
                    }
                    break;
                case TYPE_DURATION:
                    if (convertView == null) {
                        convertView = createDurationView();
                        convertView.setTag(durationHolder);
                    } else {
                        durationHolder = (DurationHolder) convertView.getTag();
                    }
                    break;
                case TYPE_NATIVE_AD:
                    convertView = buildAdView(convertView, position);
                    break;
                case TYPE_BANNER_AD:
                    // Banner rows ignore the recycled view and return their own cached layout, or
                    // a newly built one.
                    convertView = buildBannerView(position);
                    break;
                default:
                    break;
            }
            return convertView;
        }

        @NonNull
        private View buildAdView(View convertView, final int position) {

            // Ad rows choose among three paths: data already fetched, a cached rendered view, or a
            // new request.
            final ListItem item = items.get(position);
            AdDataEntity entity = item.getAdData();
            AdViewHolder holder;

            // A new row is a vertical layout holding the ad item at index 0 and a 7dp spacer at
            // index 1. The holder finds its widgets inside this layout.
            if (convertView == null) {
                LinearLayout layout = new LinearLayout(context);
                convertView = layout;
                layout.setOrientation(LinearLayout.VERTICAL);
                View space = new View(context);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(-1,
                        ScreenUtils.dpToPx(context, 7));
                space.setBackgroundColor(context.getResources().getColor(R.color.comm_background_color));

                LayoutInflater inflater = LayoutInflater.from(context);
                View adView = inflater.inflate(R.layout.ys_item_ad_for_large, null, false);
                layout.addView(adView, 0);
                layout.addView(space, 1, param);

                holder = new AdViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (AdViewHolder) convertView.getTag();
            }

            // The container is emptied on every bind, so a recycled view never keeps another row's
            // rendered ad.
            holder.adContainer.removeAllViews();
            if (entity != null) {
                holder.setAdVisible(true);
                bindAdData(holder, entity);
            } else {
                if (adCache.get(item.hashCode()) != null) {
                    View cachedView = adCache.get(item.hashCode());
                    // A view can have only one parent, so the cached view is detached from its
                    // previous container before it is added here.
                    if (cachedView.getParent() != null) {
                        ((ViewGroup) cachedView.getParent()).removeView(cachedView);
                    }
                    // A rendered ad view replaces the title, logo and close widgets, which are
                    // hidden in that case.
                    holder.setAdVisible(false);
                    holder.adContainer.addView(cachedView);

                    if (cachedView instanceof NativeExpressADView) {
                        ((NativeExpressADView) cachedView).render();
                    }
                } else {
                    requestNativeAd(convertView, position, holder, item);
                }
            }
            return convertView;
        }

        /**
         * The selected flag makes a row request its ad once; later binds while the request is
         * pending only log. The holder's index is set to the row's hash so that a late result
         * writes its text and image only if the holder still shows that row.
         */
        private void requestNativeAd(View convertView, int position, final AdViewHolder holder, final ListItem item) {
            if (!item.isSelected()) {
                item.setSelected(true);
                holder.setIndex(item.hashCode());
                holder.titleView.setText("");
                holder.logoView.setImageResource(R.drawable.ad_default);

                AdActionListener listener = new AdActionListener() {
                    @Override
                    public void onAdFailed() {
                        super.onAdFailed();
                        // Removes the row only from the adapter's copy, then redraws.
                        items.remove(item);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onClose() {
                        super.onClose();
                        LogUtil.info("info", "点击原生广告关闭");
                        items.remove(item);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onAdLoaded(AdDataEntity entity, View view) {
                        super.onAdLoaded(entity, view);
                        // A result with a view is cached and appears on the row's next `getView`.
                        // A result with only data is stored on the row, and the text and image are
                        // filled in at once if the holder still belongs to it.
                        if (view != null) {
                            adCache.put(entity.getUnique(), view);
                            Log.w("info", "初始化原生广告 hashCode cacheAd; " + entity.getUnique());
                        } else if (entity != null) {
                            item.setAdData(entity);
                            if (entity.getUnique() == holder.getIndex()) {
                                holder.titleView.setText(entity.getTitle());

                                if (!TextUtils.isEmpty(entity.getUrl())) {
                                    Uri uri = Uri.parse(entity.getUrl());
                                    KmGlide.setImageAutoUri(context, holder.logoView, uri, R.drawable.ad_default);

                                } else {
                                    holder.logoView.setImageResource(R.drawable.ad_default);
                                    LogUtil.info("info", "详情页图片地址为空");
                                }
                            }
                        } else {
                            holder.logoView.setImageResource(R.drawable.ad_default);
                        }
                    }
                };
                AdHelper.loadNativeAd(context, item.hashCode(), convertView,
                        listener, getAdsForPosition(item.text), 8, 8, "detail", item.text, true);
            } else {
                LogUtil.info("native", position + " 正在初始化....");
            }
        }

        /**
         * The whole item and the close icon both get the entity's click listener. A missing image
         * url keeps the default image.
         */
        private void bindAdData(AdViewHolder holder, AdDataEntity cacheAd) {
            holder.logoView.setImageResource(R.drawable.ad_default);
            holder.titleView.setText(cacheAd.getTitle());
            holder.itemView.setOnClickListener(cacheAd.getOnClickListener());
            holder.closeView.setOnClickListener(cacheAd.getOnClickListener());
            if (!TextUtils.isEmpty(cacheAd.getUrl())) {
                Uri uri = Uri.parse(cacheAd.getUrl());
                KmGlide.setImageAutoUri(context, holder.logoView, uri, R.drawable.ad_default);

            } else {
                holder.logoView.setImageResource(R.drawable.ad_default);
                LogUtil.info("native ad", "图片地址为空");
            }
        }

        @NonNull
        private View buildBannerView(int position) {
            View convertView;
            final ListItem item = items.get(position);
            // A cached layout is returned as it is for this row, so each banner row is built once
            // until it is closed or the cache is cleared.
            if (adCache.get(item.hashCode()) != null) {
                convertView = adCache.get(item.hashCode());
                if (convertView instanceof NativeExpressADView) {
                    ((NativeExpressADView) convertView).render();
                }
                return convertView;
            }
            LogUtil.info("info", "添加Banner广告数据");
            LinearLayout layout = new LinearLayout(context);
            convertView = layout;
            layout.setOrientation(LinearLayout.VERTICAL);
            View space = new View(context);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(-1,
                    ScreenUtils.dpToPx(context, 7));
            space.setBackgroundColor(context.getResources().getColor(R.color.comm_background_color));

            // The callback stores the row so that closing the banner can remove exactly this row
            // and its cache entry.
            bannerCallback = new BannerAdCallback(position);
            bannerCallback.item = item;

            View bannerView = AdHelper.createBannerView(context, getAdsForPosition(item.text),
                    bannerCallback
                    , "detail", item.text);
            layout.addView(bannerView, 0);
            layout.addView(space, 1, param);

            // The layout is cached under the row's identity hash before it is returned, so later
            // binds reuse it.
            adCache.put(item.hashCode(), layout);
            return convertView;
        }

        /**
         * Maps the slot name stored on the row to that slot's ad list. An unknown name returns an
         * empty list.
         */
        public List<ItemEntity.AdEntity> getAdsForPosition(String text) {
            List<ItemEntity.AdEntity> list = new ArrayList<>();
            if (text.equals("brief_below")) {
                list = AdDataHelper.getBriefBelowAdList();
            } else if (text.equals("shortvideo_below")) {
                list = AdDataHelper.getShortvideoBelowAdList();
            } else if (text.equals("period_below")) {
                list = AdDataHelper.getPeriodBelowAdList();
            } else if (text.equals("phase_below")) {
                list = AdDataHelper.getPhaseBelowAdList();
            } else if (text.equals("likeness_below")) {
                list = AdDataHelper.getLikenessBelowAdList();
            } else if (text.equals("shortvideo_title_below")) {
                list = AdDataHelper.getShortvideoTitleBelowAdList();
            }
            return list;
        }
    }

    /**
     * Handles a banner's close event for one row. The `closed` flag makes the removal run only
     * once even if close fires again.
     */
    class BannerAdCallback extends AdActionListener {
        int index = 0;
        boolean closed = false;
        ListItem item;

        public BannerAdCallback(int position) {
            index = position;
        }

        @Override
        public void onClose() {
            super.onClose();
            if (!closed) {
                closed = true;
                // Runs in the builder's scope, so it removes the row from the master list and then
                // pushes a fresh copy to the adapter.
                items.remove(item);
                adCache.remove(item.hashCode());
                adapter.setItems(items);
            }
        }
    }

    /**
     * Finds the native ad widgets inside the row layout once. `index` records which row's request
     * the holder is waiting on.
     */
    class AdViewHolder {
        View itemView;
        ImageView logoView, closeView;
        RelativeLayout adContainer;
        TextView titleView, tagView;
        ImageView adLogoView;
        View bottomLine;
        int index;

        AdViewHolder(View view) {
            itemView = view;
            logoView = (ImageView) view.findViewById(R.id.ad_native_logo);
            adLogoView = (ImageView) view.findViewById(R.id.ad_native_adlogo);
            tagView = (TextView) view.findViewById(R.id.ad_tag);
            titleView = (TextView) view.findViewById(R.id.ad_native_title);
            closeView = (ImageView) view.findViewById(R.id.ad_native_close);
            bottomLine = view.findViewById(R.id.ad_native_bottom_line);
            adContainer = (RelativeLayout) view.findViewById(R.id.ad_container);

            // Sets the bottom divider to 7dp, matching the spacer added below each ad row.
            ViewGroup.LayoutParams lp = bottomLine.getLayoutParams();
            lp.height = ScreenUtils.dpToPx(context, 7);
            bottomLine.setLayoutParams(lp);
        }

        /**
         * True shows the text, logo, ad mark, tag and close widgets. False hides them all, for
         * when a rendered ad view fills the container.
         */
        public void setAdVisible(boolean visible) {
            adLogoView.setVisibility(visible ? View.VISIBLE : View.GONE);
            tagView.setVisibility(visible ? View.VISIBLE : View.GONE);

            logoView.setVisibility(visible ? View.VISIBLE : View.GONE);
            titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
            closeView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }


    /**
     * Common base for the row holders. The default binding methods do nothing, so a holder
     * overrides only those that `getView` calls for its type.
     */
    abstract static class BaseDetailHolder {
        protected DetailCallback detailListener;
        protected abstract View createView();

        abstract void bindData(DetailModelHelper helper);

        void bindInfoIndices(InfoEntity info, int is, int ii) {

        }

        void bindInfoIndex(InfoEntity info, int index) {

        }

        void bindComment(AllCommentEntity.InfoBean.DataBean dataBean) {

        }

        void bindInfo(InfoEntity info) {

        }

        public void setDetailListener(DetailCallback listener) {
            this.detailListener = listener;
        }
    }

    /**
     * One list row. Ad rows use `text` for the slot name and leave `subType` at 0. Custom rows use
     * `position` as the index into the custom list, and comment rows carry the comment record.
     * `equals` and `hashCode` are not overridden, so removal and ad cache keys depend on the row
     * object itself.
     */
    public static class ListItem {
        public int viewType;
        public int subType;
        public int position;
        public AllCommentEntity.InfoBean.DataBean comment;
        public String text;
        public AdDataEntity adData;
        /**
         * Set once a native ad request has started for this row, to stop repeat requests while it
         * is pending.
         */
        public boolean selected;

        public ListItem(int type, int sub) {
            viewType = type;
            subType = sub;
        }

        public ListItem(int type, int sub, int pos) {
            viewType = type;
            subType = sub;
            position = pos;
        }

        public ListItem(int type, String s) {
            viewType = type;
            text = s;
        }

        public ListItem(int type, int sub, AllCommentEntity.InfoBean.DataBean data) {
            viewType = type;
            subType = sub;
            comment = data;
        }

        public AdDataEntity getAdData() {
            return adData;
        }

        public void setAdData(AdDataEntity adData) {
            this.adData = adData;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * Reports a tap on a custom-video row with the row's sub type tag and, for custom entries, the
     * tapped item.
     */
    public interface CustomVideoListener {
        void onCustomVideoAction(int tag, CustomVideoEntity item);
    }

}
