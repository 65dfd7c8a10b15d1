/*
 * Builds the rows of a scrolling detail list and renders each one through an inner BaseAdapter
 * that creates a section view for each row type. A rebuild clears `items` and adds the top row on
 * the caller's thread, then adds sections and comment rows on a background thread, in an order
 * chosen by which source kinds `params` reports. The adapter keeps its own copy of the rows, so
 * changes reach the screen only through `replaceItems` or a notify call. The controller is its own
 * load-more listener and appends later comment pages. Ad rows are banner or native, and their
 * views are reused from `adCache`.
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

import com.albenex.R;
import com.albenex.ad.BaseAdView;
import com.albenex.activity.MyApplicationLike;
import com.albenex.bean.ItemEntity;
import com.albenex.config.ContentType2;
import com.albenex.dex_second.ad.AdListener2;
import com.albenex.dex_second.activity.ActorIntroActivity;
import com.albenex.dex_second.activity.ActorListActivity;
import com.albenex.dex_second.bean.AdDataEntity;
import com.albenex.dex_second.bean.details.AllCommentEntity;
import com.albenex.dex_second.bean.details.CustomVideoEntity;
import com.albenex.dex_second.bean.details.DurationListEntity;
import com.albenex.dex_second.bean.details.InfoEntity;
import com.albenex.dex_second.bean.details.ShortVideoEntity;
import com.albenex.dex_second.bean.details.VideoCommentEntity;
import com.albenex.dex_second.bean.secondex.PlayRecordInfo;
import com.albenex.dex_second.detail.callback.DurationListener;
import com.albenex.dex_second.detail.callback.PlayListener;
import com.albenex.dex_second.detail.callback.PlotCallback;
import com.albenex.dex_second.detail.helper.DetailModelHelper;
import com.albenex.dex_second.detail.listener.ActorClickListener;
import com.albenex.dex_second.detail.listener.AdapterItemListener;
import com.albenex.dex_second.detail.listener.AppRecListener;
import com.albenex.dex_second.detail.listener.RecommendCallback;
import com.albenex.dex_second.navigation.Navigator;
import com.albenex.util.AdDataHelper;
import com.albenex.util.AdViews;
import com.albenex.util.Logger;
import com.albenex.util.ScreenLayout;
import com.albenex.util.SharedPrefsUtil;
import com.albenex.util.StringUtils;
import com.albenex.util.ThreadUtil;
import com.albenex.util.ToastUtils2;
import com.albenex.wxapi.XListViewNoHeader;
import com.prinomex.yingshigame.AppRecomActivity;
import com.prinomex.yingshigame.glide.KmGlide;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.pelvivia.log.Statistics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class DetailListController implements XListViewNoHeader.LoadMoreListener {
    /**
     * Public because the same value is passed to `params.loadComments`, so comment rows loaded
     * elsewhere carry this row type.
     */
    public static final int TYPE_COMMENT = 9;
    /**
     * Row types run from 0 to 13, with 10 unused, so every value stays below the 16 that
     * `getViewTypeCount` reports, as BaseAdapter requires.
     */
    private final int TYPE_SHORT_VIDEO_TITLE = 0;
    private final int TYPE_BRIEF = 1;
    private final int TYPE_SHORT_VIDEO_EXTRA = 2;
    private final int TYPE_APP_REC = 3;
    private final int TYPE_ACTOR = 4;
    private final int TYPE_CUSTOM_VIDEO = 5;
    private final int TYPE_PHASE = 6;
    private final int TYPE_PLOT = 7;
    private final int TYPE_FOOTER = 8;
    private final int TYPE_DURATION = 11;
    private final int TYPE_AD_BANNER = 12;
    private final int TYPE_AD_NATIVE = 13;

    /**
     * Source of the video kind checks, short video, comment paging and footer state that most
     * `add` and `create` methods read; `buildItems` dereferences it, so `bindParams` must run
     * before any build.
     */
    private DetailModelHelper params;
    private final Context context;
    private InfoEntity info;
    private DetailAdapter adapter;
    private XListViewNoHeader listView;
    private int episodeCount;
    /**
     * The section view fields below are reassigned by `getView` from the tag of each recycled row.
     * Public update methods therefore reach the instance that is on screen, or do nothing while
     * the field is still null.
     */
    private VideoBriefView briefView;
    private VideoBriefView2 shortVideoTitleView;
    private DetailCallback callback;
    private ShortVideoSection shortVideoView;
    private PeriodView durationView;
    // 位置偏移修正
    private int positionOffset = 5;
    private AnthologyController dataSource;

    private String videoType;
    private int tvId;
    private PlayListener playListener;
    // 广告数据缓存
    private LinkedHashMap<Integer, View> adCache = new LinkedHashMap<>();

    /**
     * Stored only; `createBriefView` hands it to the brief view, so it must be set before the
     * brief row is first drawn.
     */
    public void setPlayListener(PlayListener playListener) {
        this.playListener = playListener;
    }

    /**
     * Only stores the arguments. `attachListView` and then `bindParams` must follow before any
     * rows exist.
     */
    public DetailListController(Context context, String videoType, int tvId) {
        this.context = context;
        this.videoType = videoType;
        this.tvId = tvId;
    }

    /**
     * Each call makes a new adapter, which starts with no rows, so it needs a later build to fill
     * it. `dataSource` supplies the root view of the phase row.
     */
    public void attachListView(XListViewNoHeader listView, AnthologyController dataSource) {
        this.dataSource = dataSource;
        this.listView = listView;
        adapter = new DetailAdapter();
        this.listView.setAdapter(adapter);
    }

    /**
     * Replaces the video fields without touching `params`, which `buildItems` still reads, so
     * `bindParams` must have run once. An empty media value falls back to the video type, for
     * example media "" with type "tv" becomes "tv".
     */
    public void setInfo(InfoEntity info, String videoType, int videoId, int episodeCount) {
        this.info = info;
        this.videoType = videoType;
        this.tvId = videoId;
        if (StringUtils.isNullOrEmpty(this.info.getMedia())) {
            this.info.media = this.videoType;
        }
        this.episodeCount = episodeCount;
        buildItems();
    }

    /**
     * `info` becomes the same object as `params.info`, so later changes made through either
     * reference are seen by both, for example the comment info copied in `updateInfo`.
     */
    public void bindParams(DetailModelHelper params) {
        this.params = params;
        this.info = params.info;
        this.videoType = params.type;
        this.tvId = params.videoId;
        if (StringUtils.isNullOrEmpty(info.getMedia())) {
            info.media = videoType;
        }
        this.episodeCount = params.totalPhases;
        buildItems();
    }

    /**
     * Master row list, filled on a background thread and on the main thread. The adapter works
     * from a copy made in `replaceItems`.
     */
    private List<ListItem> items = new ArrayList<>();
    /**
     * Exactly the comment row objects now in `items`. `ListItem` does not override `equals`, so
     * `removeAll` with this list drops those same objects and no others.
     */
    private List<ListItem> commentItems = new ArrayList<>();
    /**
     * Build generation counter: each call to `buildItems` takes the next number, and the
     * background task compares against it.
     */
    private int builds = 0;

    /**
     * Adds the top row (short video title or brief) on the caller's thread, then every other
     * section on a background thread. The order of the add calls is the order on screen. The
     * finished list reaches the adapter only through the main-thread post. Needs attachListView
     * and bindParams to have run first, because listView and params are read here. A build
     * started later makes an earlier one that has not yet run drop its sections.
     */
    private synchronized void buildItems() {
        final int build = ++builds;
        // Clearing first means a rebuild never keeps rows from an earlier info, but the adapter
        // still shows its old copy until the post below runs.
        items.clear();
        // Each build starts the plot selection index at 5, and every skipped actor, short video,
        // phase or filtered app section lowers it by one.
        positionOffset = 5;
        // Hidden until the background task knows whether more comment pages exist.
        listView.setFooterShow(false);
        listView.setXListViewListener(this);
        if (params.isMediaSource()) {
            addShortVideoTitle();
        } else {
            addBrief();
        }

        ThreadUtil.runAsync(new Runnable() {
            @Override
            public void run() {
                synchronized (DetailListController.this) {
                if (build != builds) {
                    return;
                }
                // Each source predicate is tested on its own, so the sections added are the union
                // of the blocks whose predicate holds. Film adds phase, actors and plot; clip
                // drops actors and plot; live uses the period section instead of phase; media adds
                // only short video and app rows after its title row.
                if (params.isSpecialSource()) {
                    addShortVideo();
                    addAppRecommend();
                    addActors();
                    addCustomVideos();
                    addRecommendList();
                    addSaleList();
                    addLikenessAd();
                }
                if (params.isFilmSource()) {
                    addPhase();
                    addShortVideo();
                    addAppRecommend();
                    addActors();
                    addPlot();
                    addCustomVideos();
                    addRecommendList();
                    addSaleList();
                    addLikenessAd();
                }
                if (params.isClipSource()) {
                    addPhase();
                    addShortVideo();
                    addAppRecommend();
                    addCustomVideos();
                    addRecommendList();
                    addSaleList();
                    addLikenessAd();
                }
                if (params.isLiveSource()) {
                    addPeriodSection();
                    addShortVideo();
                    addAppRecommend();
                    addCustomVideos();
                    addRecommendList();
                    addSaleList();
                    addLikenessAd();
                }
                if (params.isMediaSource()) {
                    addShortVideo();
                    addAppRecommend();
                }
                // Order matters: the footer goes after every section and before the comment rows,
                // so `refreshComments` and later pages from `onLoadMore` land below it.
                addFooter();
                refreshComments();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Decided here on the main thread because `setFooterShow` changes the list
                        // view.
                        if (params.hasMoreComments()) {
                            listView.setFooterShow(true);
                        } else {
                            listView.setFooterShow(false);
                        }
                        if (callback != null) {
                            callback.onDataRefreshed();
                        }
                        adapter.replaceItems(items);
                    }
                });
                }
            }
        });
    }

    private void addLikenessAd() {
        // Needs both the detail ad config and a non-empty likeness ad list. The key given here is
        // the one `adsForPosition` maps back to the same ad list.
        if (AdDataHelper.getDetailAds() == null || StringUtils.isEmptyList(AdDataHelper.getLikenessBelowAds())) {
            return;
        }
        Logger.logWarn("info", "类似推荐底部广告");
        addBelowAd(AdDataHelper.getDetailAds().getLikeness_below(), "likeness_below");
    }

    private void addFooter() {
        // Records the index the footer is about to take. For example, with 6 rows already built,
        // flag is 6 and the footer row lands at index 6.
        params.flag = items.size();
        items.add(new ListItem(TYPE_FOOTER,
                TYPE_FOOTER));
    }

    private CommentTitleHolder createFooterView() {
        return new CommentTitleHolder(context);
    }

    private void refreshComments() {
        items.removeAll(commentItems);
        commentItems.clear();
        // With no comment info or an empty list, the old comment rows are still removed and none
        // are added.
        if (info.getComment_info() != null && info.getComment_info().getList().size() > 0) {
            for (AllCommentEntity.InfoBean.DataBean data : info.getComment_info().getList()) {
                // One row per comment, appended at the end of `items`, which puts them after the
                // footer.
                commentItems.add(new ListItem(TYPE_COMMENT,
                        TYPE_COMMENT, data));
            }
        }
        items.addAll(commentItems);
    }

    private CommentItemHolder createCommentView() {
        // Falls back to an empty list when there is no comment info. The holder keeps the
        // `callback` in force when it is built.
        List likeComment = new ArrayList<>();
        if (info.getComment_info() != null) {
            likeComment = info.getComment_info().getLikes();
        }
        CommentItemHolder itemHolder = new CommentItemHolder(context, likeComment, params.getPayMedia(), info.getTitle());
        itemHolder.setListener(callback);
        return itemHolder;
    }

    private void addCustomVideos() {
        // An absent or empty custom list adds no row and leaves `positionOffset` as it is.
        if (info.getCustom_list() == null || info.getCustom_list().size() < 1) {
            Logger.logError("info", "没有自定义视频");
            return;
        }
        for (int i = 0; i < info.getCustom_list().size(); i++) {
            // Subtype 3 marks a single custom video and `i` is its index in the custom list. For
            // example, three entries give three rows with indices 0, 1 and 2, all using one view
            // type.
            items.add(
                    new ListItem(TYPE_CUSTOM_VIDEO,
                            3, i));
        }
    }

    private void addAppRecommend() {
        // Read before the empty check, but it only matters when `app_rec` has entries.
        boolean filterIntel = SharedPrefsUtil.getBooleanSafe(context.getApplicationContext(), "filterAppRec", false);
        if (info.getApp_rec() == null || info.getApp_rec().size() == 0) {
            return;
        }
        if (!filterIntel) {
            Logger.logError("info", "addRecApp Data");
            items.add(new ListItem(TYPE_APP_REC, TYPE_APP_REC));
        } else {
            // A non-empty app list hidden by the preference still counts as a skipped section. For
            // example, 2 apps with the preference on give no row and move the offset from 5 to 4.
            positionOffset--;
        }
    }

    private GameRecommendView createIntroView() {
        // The "all" action opens the app recommendation screen and logs a statistics event
        // labelled with the video type.
        GameRecommendView recommendView = new GameRecommendView(context);
        recommendView.setListener(new AppRecListener() {
            @Override
            public void onClick() {
                // 跳全部推荐应用列表
                context.startActivity(new Intent(context, AppRecomActivity.class));
                Statistics.onEvent(context, String.format(context.getResources().getString(R.string.detai_play_click),
                        ContentType2.getTypeLabel(videoType), "游戏", "全部"));
            }
        });
        recommendView.bindInfo(info);
        return recommendView;
    }

    private void addRecommendList() {
        // Unlike custom videos, the whole recommend list is one row with subtype 2, which
        // `createCustomView` treats as the "more" action.
        if (info.getRecommend_list() == null || info.getRecommend_list().size() < 1) {
            Logger.logError("gex", "没有类似视频");
            return;
        }
        items.add(new ListItem(TYPE_CUSTOM_VIDEO, 2));
    }

    private void addSaleList() {
        List saleMediaList = info.getSale_media_list();
        if (saleMediaList == null || saleMediaList.size() < 1) {
            Logger.logError("gex", "没有限时优惠");
            return;
        }
        // Subtype 1 is the sale row; its action in `createCustomView` opens the default channel
        // filter.
        items.add(new ListItem(TYPE_CUSTOM_VIDEO, 1));
    }

    // 创建自定义推荐视频区
    private RecommendView createCustomView() {
        // Subtypes map to actions: 3 is a single video click that needs a non-null entity, 2 is
        // "more", and 1 opens the channel filter. Actions 2 and 3 are dropped while `callback` is
        // null.
        RecommendView recommendView = new RecommendView(context);
        recommendView.setListener(new CustomVideoActionListener() {
            @Override
            public void onCustomVideoAction(int type, CustomVideoEntity videoEntity) {
                if (type == 3 && videoEntity != null && callback != null) {
                    callback.onCustomVideoClick(videoEntity);
                } else if (type == 2 && callback != null) {
                    callback.onCustomVideoMore();
                } else if (type == 1) {
                    Navigator.openDefaultChannelFilter(context);
                }
            }
        }, new RecommendCallback() {
            @Override
            public void onRecommendSelected(String tag, String category) {
                if (callback != null) {
                    callback.onTagClick(tag, category);
                }
            }
        });
        return recommendView;
    }

    private void addPeriodSection() {
        // Builds `durationView` now, during the build, so `updatePlayRecord` and `restoreState`
        // have a target before the row is drawn. The first `getView` of the row then makes another
        // one and replaces the field.
        if (info.getDuration_list() != null && info.getDuration_list().size() > 0) {
            items.add(new ListItem(TYPE_DURATION, TYPE_DURATION));
            createDurationView();
        }

        // 如果有期数底部的广告位，则添加广告位到期数面板下
        if (AdDataHelper.getDetailAds() == null || StringUtils.isEmptyList(AdDataHelper.getPeriodBelowAds())) {
            return;
        }
        addBelowAd(AdDataHelper.getDetailAds().getPeriod_below(), "period_below");
        Logger.logWarn("info", "添加综艺选期底部广告");

    }

    /**
     * A null ad entity adds no row.
     */
    private void addBelowAd(ItemEntity itemEntity, String key) {
        if (itemEntity == null) {
            return;
        }
        String adtyoe = itemEntity.getAdtype();
        // Any ad type that does not parse, including null, stays -1 and falls through to a banner
        // row. Only "1" selects a native row, so "2" or "abc" both give a banner.
        int typeInt = -1;
        try {
            typeInt = Integer.parseInt(adtyoe);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (typeInt == 1) {// 原生广告
            // Ad rows carry only the key; the ads are looked up again by key in `adsForPosition`
            // when the row is drawn.
            items.add(new ListItem(TYPE_AD_NATIVE, key));
        } else {
            items.add(new ListItem(TYPE_AD_BANNER, key));
        }
    }

    private View createDurationView() {
        durationView = new PeriodView(context);
        // Each listener event is forwarded to `callback` only while it is set. The index passed to
        // `onDurationMore` is not forwarded.
        durationView.setListener(new DurationListener() {
            @Override
            public void onPlayRecordClick() {
                if (callback != null) {
                    callback.onPlayRecordClick();
                }
            }

            @Override
            public void onDurationListChanged(ArrayList<DurationListEntity> list) {
                if (callback != null) {
                    callback.onDurationListChanged(list);
                }
            }

            @Override
            public void onDurationClick(DurationListEntity entity) {
                if (callback != null) {
                    callback.onDurationClick(entity);
                }
            }

            @Override
            public void onPlotClick() {
                if (callback != null) {
                    callback.onPlotClick();
                }
            }

            @Override
            public void onDurationMore(int i) {
                if (callback != null) {
                    callback.onDurationMore();
                }
            }

            @Override
            public void onPlotMore() {
                if (callback != null) {
                    callback.onPlotMore();
                }
            }
        });
        durationView.bindInfo(info);
        return durationView.createView();
    }

    public void updatePlayRecord(PlayRecordInfo recordInfo) {
        // Before the duration section exists the record is dropped, and afterwards only the latest
        // `PeriodView` receives it.
        if (durationView != null) {
            durationView.setPlayRecord(recordInfo);
        }
    }

    private void addPlot() {
        // The plot row depends only on a non-null plot and never changes `positionOffset`.
        if (info.getPlot() == null) {
            return;
        }
        items.add(new ListItem(TYPE_PLOT, TYPE_PLOT));
    }

    // 创建故事情节主要板块
    private PlotView createPlotView() {
        PlotView plotView = new PlotView(context);
        plotView.bindIndex(0);
        plotView.setListener(new PlotCallback() {
            @Override
            public void onPlotSelected(int position) {
                // The scroll is posted so it runs on the list's thread after the current event
                // finishes. The position is used as a list position as received.
                final int pos = position;
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        listView.smoothScrollToPosition(pos);
                    }
                });
            }

            @Override
            public void onMoreClick() {
                // The plot "more" action is forwarded as `onActorMore`.
                if (callback != null) {
                    callback.onActorMore();
                }
            }
        });
        // Several skipped sections can push the offset below zero, so it is clamped. For example,
        // 5 minus six skips gives -1, and 0 is used.
        if (positionOffset < 0) {
            positionOffset = 0;
        }
        plotView.setSelectedIndex(positionOffset);
        plotView.bindInfo(info);
        return plotView;
    }

    private void addActors() {
        // Fewer than three actors counts as no actor data, so 2 actors add no row and lower
        // `positionOffset` by one.
        if (info.getActor_list() == null || info.getActor_list().size() < 3) {
            Logger.logError("gex", "没有明星数据");
            positionOffset--;
            return;
        }
        items.add(new ListItem(TYPE_ACTOR, TYPE_ACTOR));
    }

    // 创建明星主要板块
    private ActorPanel createActorView() {
        final ActorPanel actorPanel = new ActorPanel(context);
        // The section title stays only for the TV type.
        if (!videoType.equals(ContentType2.TYPE_TV)) {
            actorPanel.disableTitle();
        }
        actorPanel.setCallbacks(new AppRecListener() {
            @Override
            public void onClick() {
                // 电视剧才有“更多”
                Intent intent = new Intent(context, ActorListActivity.class);
                // Opens the full actor list for this video, passing its id, type and title.
                intent.putExtra("tvId", tvId);
                intent.putExtra("tvType", videoType);
                intent.putExtra("title", info.getTitle());
                context.startActivity(intent);
                StringBuffer buffer = new StringBuffer();
                buffer.append(String.format(
                        context.getResources().getString(R.string.detai_play_click),
                        // 分类
                        ContentType2.getTypeLabel(videoType),
                        // 页面元素
                        "本片主演", "更多"
                ));
                Statistics.onEvent(context, buffer.toString());
                Logger.logError("apptongji", buffer.toString());
            }

        }, new ActorClickListener() {

            @Override
            public void onActorClick(String actorName, int postion) {
                Intent intent = new Intent(context, ActorIntroActivity.class);
                intent.putExtra("ACTOR_NAME", actorName);
                // `ACTOR_ID` is filled with the video id `tvId`, not with an actor id.
                intent.putExtra("ACTOR_ID", tvId);
                intent.putExtra("ACTOR_TYPE", videoType);
                context.startActivity(intent);
                StringBuffer buffer = new StringBuffer();
                buffer.append(String.format(
                        context.getResources().getString(R.string.detai_play_actoritem_click),
                        // 分类
                        ContentType2.getTypeLabel(videoType),
                        // 位置
                        (postion + 1) + "",
                        // 明星姓名
                        actorName
                ));
                Statistics.onEvent(context, buffer.toString());
                Logger.logError("apptongji", buffer.toString());
            }
        });
        actorPanel.bindInfo(info);
        return actorPanel;
    }

    private void addShortVideo() {
        // No next short video lowers `positionOffset` and adds neither the row nor its ad.
        if (!params.hasShortVideoNext()) {
            Logger.logError("gex", "精彩片段没有数据");
            positionOffset--;
            return;
        }
        items.add(new ListItem(TYPE_SHORT_VIDEO_EXTRA, TYPE_SHORT_VIDEO_EXTRA));

        // 短视频底部的广告
        if (AdDataHelper.getDetailAds() == null || StringUtils.isEmptyList(AdDataHelper.getShortVideoBelowAds())) {
            return;
        }
        // The short video row is added for every source, but its ad is added only for the media
        // source. A film source with short video ads gets the row and no ad.
        if (!params.isMediaSource()) {
            return;
        }
        addBelowAd(AdDataHelper.getDetailAds().getShortvideo_below(), "shortvideo_below");
        Logger.logWarn("info", "添加短视频底部广告");
    }

    // 创建精彩片段
    private View createShortVideoView() {
        // The section's "more" and item clicks go straight to `callback`. `bindParams` gives the
        // section its data from `params` before its view is created.
        shortVideoView = new ShortVideoSection(context);
        // 外部页面控件点击回调
        shortVideoView.setListeners(new AppRecListener() {
            @Override
            public void onClick() {
                callback.onShortVideoMore();
            }
        }, new AdapterItemListener() {
            @Override
            public void onItemClick(ShortVideoEntity item) {
                callback.onShortVideoClick(item);
            }
        });
        shortVideoView.bindParams(params);
        return shortVideoView.createView();
    }

    private void addPhase() {
        // Zero or negative episode counts skip the phase row and lower `positionOffset`. Returning
        // early also means the phase ad is added only when the phase row is.
        if (episodeCount <= 0) {
            positionOffset--;
            return;
        }

        items.add(new ListItem(TYPE_PHASE, TYPE_PHASE));
        // 如果有选集面板底部的广告，则加入
        if (AdDataHelper.getDetailAds() == null || StringUtils.isEmptyList(AdDataHelper.getPhaseBelowAds())) {
            return;
        }
        addBelowAd(AdDataHelper.getDetailAds().getPhase_below(), "phase_below");
        Logger.logWarn("info", "添加选集面板底部广告");

    }

    private View createDataSourceView() {
        // The phase row always shows the anthology controller's own root view, so that view exists
        // once however often the row is created.
        return dataSource.getRootView();
    }

    private void addBrief() {
        items.add(new ListItem(TYPE_BRIEF, TYPE_BRIEF));
        // Created at build time, unlike most sections, so `updateBrief` and `restoreState` have a
        // target before the brief row is drawn.
        briefView = new VideoBriefView(context);
        if (AdDataHelper.getDetailAds() == null || StringUtils.isEmptyList(AdDataHelper.getBriefBelowAds())) {
            return;
        }
        Logger.logWarn("info", "添加长视频简介底部广告");
        addBelowAd(AdDataHelper.getDetailAds().getBrief_below(), "brief_below");

    }

    private void addShortVideoTitle() {
        items.add(new ListItem(TYPE_SHORT_VIDEO_TITLE, TYPE_SHORT_VIDEO_TITLE));
        shortVideoTitleView = new VideoBriefView2(context);
        // This check tests the title-below ad entity itself rather than whether its ad list is
        // empty, as the other placements do.
        if (AdDataHelper.getDetailAds() == null || AdDataHelper.getDetailAds().getShortvideoTitleBelow() == null) {
            return;
        }
        Logger.logWarn("info", "添加短视频标题下方广告");
        addBelowAd(
                AdDataHelper.getDetailAds().getShortvideoTitleBelow(),
                "shortvideo_title_below"
        );

    }

    private View createShortVideoTitleView() {
        // Reuses the instance made by `addShortVideoTitle` when there is one.
        if (shortVideoTitleView == null) {
            shortVideoTitleView = new VideoBriefView2(context);
        }
        shortVideoTitleView.bindParams(params);
        return shortVideoTitleView.createView();
    }

    private View createBriefView() {
        if (briefView == null) {
            briefView = new VideoBriefView(context);
        }
        // The statistics event uses an empty string for a null title, while the log line passes
        // the title as is, so `String.format` writes "null" there.
        briefView.setCallback(new AppRecListener() {
            @Override
            public void onClick() {
                callback.onBriefAllClick();
                Statistics.onEvent(context, String.format(
                        context.getResources().getString(R.string.detai_play_brief_all),
                        // 分类
                        ContentType2.getTypeLabel(videoType),
                        // 剧ID
                        tvId + "",
                        // 专题标题
                        info.getTitle() == null ? "" : info.getTitle()
                ));
                Logger.logError("apptongji", String.format(
                        context.getResources().getString(R.string.detai_play_brief_all),
                        // 分类
                        ContentType2.getTypeLabel(videoType),
                        // 剧ID
                        tvId + "",
                        // 专题标题
                        info.getTitle()
                ));
            }
        });
        // The play listener is taken as it stands when the view is built, so a listener set
        // afterwards does not reach this brief view.
        briefView.bindParams(params);
        briefView.setPlayListener(playListener);
        return briefView.createView();
    }

    public void setShortVideoIndex(int index) {
        // Affects only the short video section currently held, and does nothing before that
        // section is drawn.
        if (shortVideoView != null) {
            shortVideoView.refreshPosition(index);
        }
    }

    // 添加评论到数据列表中
    public void addVideoComment(final VideoCommentEntity comment) {
        // `applyComment` changes `items` and `commentItems` on the background thread, and only the
        // post that follows pushes the result into the adapter's copy.
        ThreadUtil.runAsync(new Runnable() {
            @Override
            public void run() {
                params.applyComment(comment, items, commentItems);
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.replaceItems(items);
                    }
                });
            }
        });
    }

    public void setCallback(DetailCallback callback) {
        this.callback = callback;
    }

    public void restoreState(Bundle args) {
        // Both views receive the same bundle; either one is skipped while it is still null.
        if (durationView != null) {
            durationView.applyPlayLink(args);
        }
        if (briefView != null) {
            briefView.setPlayLinkFromBundle(args);
        }
        // Clip and film sources also trigger a full rebind of the visible rows after the play link
        // is restored.
        if (params.isClipSource() || params.isFilmSource()) {
            adapter.notifyDataSetChanged();
        }
    }

    public void updateShortVideo(ShortVideoEntity shortVideoEntity) {
        if (shortVideoTitleView != null) {
            shortVideoTitleView.updateFromShortVideo(shortVideoEntity);
        }
    }

    public void updateBrief(InfoEntity info) {
        if (briefView == null) {
            return;
        }
        briefView.showVideoStatus(info);
    }

    public void clearComments() {
        // Sets the comment total to "0" for views that show it. `commentItems` keeps its objects,
        // so the next `refreshComments` removes nothing extra and rebuilds from `info`.
        if (info.getComment_info() != null) {
            info.getComment_info().total = "0";
        }
        items.removeAll(commentItems);
        adapter.replaceItems(items);
    }

    public void updateInfo(InfoEntity info) {
        // Applies only when the new info is for the video the title view shows. It keeps the short
        // video info already held and takes over the new comment info.
        if (shortVideoTitleView != null && shortVideoTitleView.getVideoId() == info.getId()) {
            info.shortvideo_info = params.info.shortvideo_info;
            // `refreshComments` reads the controller's `info`, which after `bindParams` is this
            // same `params.info` object, so the copied comment info is the one it lists.
            params.info.comment_info = info.comment_info;
            shortVideoTitleView.bindInfo(info);
            refreshComments();
            adapter.replaceItems(items);
        }
    }

    class DetailAdapter extends BaseAdapter {
        /**
         * A separate copy of the controller's rows. Changes to the outer list are not shown until
         * `replaceItems` copies them in.
         */
        private List<ListItem> items = new ArrayList<ListItem>();

        void replaceItems(List<ListItem> list) {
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
            // `ListItem` does not override `hashCode`, so each id is tied to the row object, and a
            // rebuilt row gets a new id.
            return items.get(position).hashCode();
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).itemType;
        }

        @Override
        public int getViewTypeCount() {
            // Must stay above the largest row type, which is 13, or ListView's recycler rejects
            // that type.
            return 16;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // For most section types a view is created only when there is no recycled view. Its
            // holder goes in the tag, and on reuse the holder is read back into the controller
            // field so updates reach the visible instance.
            View view = convertView;
            int type = getItemViewType(position);
            switch (type) {
                case TYPE_SHORT_VIDEO_TITLE:
                    if (view == null) {
                        view = createShortVideoTitleView();
                        view.setTag(shortVideoTitleView);
                    } else {
                        shortVideoTitleView = (VideoBriefView2) view.getTag();
                    }
                    break;
                case TYPE_BRIEF:
                    if (view == null) {
                        view = createBriefView();
                        view.setTag(briefView);
                    } else {
                        briefView = (VideoBriefView) view.getTag();
                    }
                    break;
                case TYPE_AD_NATIVE:
                    // Native rows reuse the recycled container, while banner rows below ignore
                    // `convertView` and return a cached view per row.
                    view = createNativeAdView(view, position);
                    break;
                case TYPE_AD_BANNER:
                    view = createBannerAdView(position);
                    break;
                case TYPE_DURATION:
                    if (view == null) {
                        view = createDurationView();
                        view.setTag(durationView);
                    } else {
                        durationView = (PeriodView) view.getTag();
                    }
                    break;
                case TYPE_PLOT:
                    if (view == null) {
                        DetailItem holder = createPlotView();
                        view = holder.createView();
                        view.setTag(holder);
                    } else {
                        // Reused plot, actor and app rows are returned without rebinding, so they
                        // keep the data they were created with.
                        PlotView holder = (PlotView) view.getTag();
                    }
                    break;
                case TYPE_PHASE:
                    if (view == null) {
                        view = createDataSourceView();
                    }
                    // The tag is set every time because the phase view always comes from
                    // `dataSource`.
                    view.setTag(dataSource);
                    break;
                case TYPE_SHORT_VIDEO_EXTRA:
                    if (view == null) {
                        view = createShortVideoView();
                        view.setTag(shortVideoView);
                    } else {
                        shortVideoView = (ShortVideoSection) view.getTag();
                    }
                    // In the short video type the section is retitled on every draw, including
                    // reuse.
                    if (shortVideoView != null && ContentType2.TYPE_SHORT_VIDEO.equals(videoType)) {
                        shortVideoView.setTitle("播放列表");
                    }
                    break;
                case TYPE_ACTOR:
                    if (view == null) {
                        DetailItem holder = createActorView();
                        view = holder.createView();
                        view.setTag(holder);
                    } else {
                        ActorPanel holder = (ActorPanel) view.getTag();
                    }
                    break;
                case TYPE_APP_REC:
                    if (view == null) {
                        DetailItem holder = createIntroView();
                        view = holder.createView();
                        view.setTag(holder);
                    } else {
                        GameRecommendView holder = (GameRecommendView) view.getTag();
                    }
                    break;
                case TYPE_FOOTER:
                    if (view == null) {
                        DetailItem holder = createFooterView();
                        view = holder.createView();
                        view.setTag(holder);
                    } else {
                        CommentTitleHolder holder = (CommentTitleHolder) view.getTag();
                    }
                    ((CommentTitleHolder) view.getTag()).bindParams(params);
                    break;
                case TYPE_COMMENT:
                    if (view == null) {
                        DetailItem holder = createCommentView();
                        view = holder.createView();
                        view.setTag(holder);
                    } else {
                        CommentItemHolder holder = (CommentItemHolder) view.getTag();
                    }
                    // A null row gives a null comment, which is still passed to `bindComment`.
                    AllCommentEntity.InfoBean.DataBean bean = items.get(position) != null ?
                            items.get(position).commentData : null;
                    ((CommentItemHolder) view.getTag()).bindComment(bean);
                    break;
                case TYPE_CUSTOM_VIDEO:
                    if (view == null) {
                        DetailItem holder = createCustomView();
                        view = holder.createView();
                        view.setTag(holder);
                    } else {
                        RecommendView holder = (RecommendView) view.getTag();
                    }
                    RecommendView holder = (RecommendView) view.getTag();
                    // Rebinds when the row's subtype differs from what the holder currently
                    // shows, and always for single custom video rows, which also differ by index.
                    if (holder.displayMode != items.get(position).itemSubType || items.get(position).itemSubType == 3) {
                        holder.bindInfoRange(info, items.get(position).itemSubType, items.get(position).index);
                    }
                    break;
                default:
                    break;
            }
            return view;
        }

        // 生成banner广告列表
        @NonNull
        private View createBannerAdView(int position) {
            // Banner views are cached by the row object's hash code, so each row builds its ad
            // once and a redraw returns the same view.
            ListItem item = items.get(position);
            if (adCache.get(item.hashCode()) != null) {
                View view = adCache.get(item.hashCode());
                if (view instanceof NativeExpressADView) {
                    ((NativeExpressADView) view).render();
                }
                return view;
            }
            Logger.logWarn("info", "添加Banner广告数据");
            // The container stacks the ad at index 0 over a 7 dp divider at index 1.
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            View divider = new View(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ScreenLayout.dipToPx(context, 7)
            );
            divider.setBackgroundColor(context.getResources().getColor(R.color.comm_background_color));
            // The callback keeps the row itself, so closing the ad can remove exactly this row and
            // its cache entry.
            BannerAdCallback callback = new BannerAdCallback(position);
            callback.adItem = item;
            View adView = AdViews.createSimpleAdView(DetailListController.this.context,
                    adsForPosition(item.adKey), callback, "detail", item.adKey);
            layout.addView(adView, 0);
            layout.addView(divider, 1, params);
            adCache.put(item.hashCode(), layout);
            return layout;
        }

        // 生成原生广告列表
        @NonNull
        private View createNativeAdView(View view, final int position) {
            // There are three cases: data already received is filled into the holder's own views;
            // a cached ad view is moved into the container; otherwise loading starts.
            final ListItem item = items.get(position);
            final AdDataEntity adData = item.getAdData();
            final AdViewHolder holder;
            if (view == null) {
                LinearLayout layout = new LinearLayout(context);
                view = layout;
                layout.setOrientation(LinearLayout.VERTICAL);
                View divider = new View(context);
                // 留出底部间隔
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ScreenLayout.dipToPx(context, 7)
                );
                divider.setBackgroundColor(context.getResources().getColor(R.color.comm_background_color));
                View adView = LayoutInflater.from(context).inflate(R.layout.ys_item_ad_for_large, null, false);
                layout.addView(adView, 0);
                layout.addView(divider, 1, params);
                holder = new AdViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (AdViewHolder) view.getTag();
            }
            // 每次均需要清除容器层的原有数据
            holder.adContainer.removeAllViews();
            if (adData != null) {
                holder.setAdVisible(true);
                fillNativeAd(holder, adData);
            } else {
                if (adCache.get(item.hashCode()) != null) {
                    View cacheAd = adCache.get(item.hashCode());
                    // An Android View can have only one parent, so the cached ad is detached from
                    // its previous container before it is added here.
                    if (cacheAd != null && cacheAd.getParent() != null) {
                        ((ViewGroup) cacheAd.getParent()).removeView(cacheAd);
                    }
                    // The holder's own title, logo and close views are hidden because the cached
                    // ad view supplies its own content.
                    holder.setAdVisible(false);
                    holder.adContainer.addView(cacheAd);
                    if (cacheAd instanceof NativeExpressADView) {
                        ((NativeExpressADView) cacheAd).render();
                    }
                } else {
                    bindNativeAdItem(view, position, holder, item);
                }
            }
            return view;
        }

        private void bindNativeAdItem(final View view, final int position, final AdViewHolder holder, final ListItem item) {
            // The loaded flag limits each row to one ad request. Later draws before data arrives
            // only log that loading is in progress.
            if (!item.isLoaded()) {
                item.setLoaded(true);
                // 缓存广告key值
                holder.setAdId(item.hashCode());
                holder.titleText.setText("");
                holder.logoImage.setImageResource(R.drawable.ad_default);
                AdViews.createConfiguredAdView(
                        context,
                        item.hashCode(),
                        view, new AdListener2() {
                            @Override
                            public void onExitFullWindow() {
                                super.onExitFullWindow();
                                // Closing or leaving full screen removes the row from the
                                // controller's list and notifies the adapter.
                                items.remove(item);
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                Logger.logWarn("info", "点击原生广告关闭");
                                items.remove(item);
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onAdDataReceived(AdDataEntity adData, View adView) {
                                super.onAdDataReceived(adData, adView);
                                // A reply that carries a view is cached under the ad's unique
                                // value, while lookups in `createNativeAdView` use the row's hash
                                // code.
                                if (adView != null) {
                                    adCache.put(adData.getUnique(), adView);
                                    Log.w("info", "初始化原生广告 hashCode cacheAd; " + adData.getUnique());
                                } else {
                                    if (adData != null) {
                                        item.setAdData(adData);
                                        // The data is always kept on the row, but it is shown now
                                        // only if the holder has not been recycled to another row
                                        // since the request, which would change its ad id.
                                        if (adData.getUnique() == holder.getAdId()) {
                                            holder.titleText.setText(adData.getTitle());
                                            if (!TextUtils.isEmpty(adData.getUrl())) {
                                                Uri uri = Uri.parse(adData.getUrl());
                                                KmGlide.setImageAutoUri(context, holder.logoImage, uri, R.drawable.ad_default);
                                            } else {
                                                holder.logoImage.setImageResource(R.drawable.ad_default);
                                                Logger.logWarn("info", "详情页图片地址为空");
                                            }
                                        }
                                    } else {
                                        holder.logoImage.setImageResource(R.drawable.ad_default);
                                    }
                                }
                            }
                        },
                        adsForPosition(item.adKey),
                        8,
                        8,
                        "detail",
                        item.adKey,
                        true
                );
            } else {
                Logger.logWarn("native", position + " 正在初始化....");
            }
        }

        // 原生广告数据填充
        private void fillNativeAd(final AdViewHolder holder, final AdDataEntity adData) {
            holder.logoImage.setImageResource(R.drawable.ad_default);
            holder.titleText.setText(adData.getTitle());
            // The whole item and the close image both use the click listener supplied by the ad
            // data.
            holder.itemView.setOnClickListener(adData.getOnClickListener());
            holder.closeImage.setOnClickListener(adData.getOnClickListener());
            if (!TextUtils.isEmpty(adData.getUrl())) {
                Uri uri = Uri.parse(adData.getUrl());
                KmGlide.setImageAutoUri(context, holder.logoImage, uri, R.drawable.ad_default);
            } else {
                holder.logoImage.setImageResource(R.drawable.ad_default);
                Logger.logWarn("native ad", "图片地址为空");
            }
        }

        // 根据不同的adkey返回广告集合
        public List<ItemEntity.AdEntity> adsForPosition(String adKey) {
            // Keys match the ones passed to `addBelowAd`, and any other key returns the empty
            // list. A null key would throw, since a Java string switch on null throws a
            // NullPointerException.
            List<ItemEntity.AdEntity> ads = new ArrayList<>();
            switch (adKey) {
                case "brief_below":
                    ads = AdDataHelper.getBriefBelowAds();
                    break;
                case "shortvideo_below":
                    ads = AdDataHelper.getShortVideoBelowAds();
                    break;
                case "period_below":
                    ads = AdDataHelper.getPeriodBelowAds();
                    break;
                case "phase_below":
                    ads = AdDataHelper.getPhaseBelowAds();
                    break;
                case "likeness_below":
                    ads = AdDataHelper.getLikenessBelowAds();
                    break;
                case "shortvideo_title_below":
                    ads = AdDataHelper.getShortVideoTitleBelowAds();
                    break;
            }
            return ads;
        }
    }

    class AdViewHolder {
        ImageView logoImage;
        ImageView adLogoImage;
        TextView adTagText;
        TextView titleText;
        ImageView closeImage;
        View bottomLine;
        RelativeLayout adContainer;
        View itemView;
        /**
         * Hash code of the row whose ad request this holder last started, compared when ad data
         * arrives.
         */
        int adId;

        AdViewHolder(View view) {
            itemView = view;
            logoImage = (ImageView) view.findViewById(R.id.ad_native_logo);
            adLogoImage = (ImageView) view.findViewById(R.id.ad_native_adlogo);
            adTagText = (TextView) view.findViewById(R.id.ad_tag);
            titleText = (TextView) view.findViewById(R.id.ad_native_title);
            closeImage = (ImageView) view.findViewById(R.id.ad_native_close);
            bottomLine = view.findViewById(R.id.ad_native_bottom_line);
            adContainer = (RelativeLayout) view.findViewById(R.id.ad_container);
            // Sets the bottom line to the same 7 dp height as the divider the containers add.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomLine.getLayoutParams();
            params.height = ScreenLayout.dipToPx(context, 7);
            bottomLine.setLayoutParams(params);
        }

        /**
         * Toggles only the holder's own ad widgets; the container is left visible either way.
         */
        void setAdVisible(boolean visible) {
            adLogoImage.setVisibility(visible ? View.VISIBLE : View.GONE);
            adTagText.setVisibility(visible ? View.VISIBLE : View.GONE);
            logoImage.setVisibility(visible ? View.VISIBLE : View.GONE);
            titleText.setVisibility(visible ? View.VISIBLE : View.GONE);
            closeImage.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        public int getAdId() {
            return adId;
        }

        public void setAdId(int adId) {
            this.adId = adId;
        }
    }

    abstract static class DetailItem {
        PlayListener playListener;

        /**
         * Shared base for section holders. Default no-op binders let each subclass override only
         * the data it uses, while `bindParams` and `createView` must be written by each.
         */
        abstract void bindParams(DetailModelHelper params);

        void setPlayListener(PlayListener playListener) {
            this.playListener = playListener;
        }

        void bindInfo(InfoEntity info) {
        }

        void bindIndex(int index) {
        }

        protected abstract View createView();

        void bindComment(AllCommentEntity.InfoBean.DataBean dataBean) {

        }

        void bindInfoRange(InfoEntity info, int pos, int index) {

        }
    }

    // 回调接口，对外回调通知各种点击事件～
    public interface DetailCallback {
        void onTagClick(String tag, String category);

        void onCustomVideoClick(CustomVideoEntity videoEntity);

        void onActorMore();

        void onShortVideoMore();

        void onDurationMore();

        void onPlotMore();

        void onBriefAllClick();

        void onDataRefreshed();

        /**
         * Not called anywhere in this class.
         */
        void onDetailEvent(String event, String eventId, String placeholder, int type);

        void onShortVideoClick(ShortVideoEntity item);

        void onPlayRecordClick();

        // 更多推荐视频
        void onCustomVideoMore();

        void onDurationClick(DurationListEntity durationListEntity);

        void onDurationListChanged(ArrayList<DurationListEntity> durationList);

        void onPlotClick();
    }

    public interface CustomVideoActionListener {
        /**
         * Mode uses the same values as the custom video row subtype: 1 sale, 2 more, 3 single
         * video.
         */
        void onCustomVideoAction(int mode, CustomVideoEntity entity);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // Passing `TYPE_COMMENT` gives the loaded rows the comment row type, so they render as
        // comments.
        params.loadComments(TYPE_COMMENT, new DetailModelHelper.CommentCallback() {
            @Override
            public void onError() {
                // A failed page hides the footer and shows a toast, and leaves the existing rows
                // as they are.
                listView.setFooterShow(false);
                ToastUtils2.showToast(context, "评论加载失败~");
            }

            @Override
            public void onCommentsLoaded(List<ListItem> list) {
                // New pages go into both lists, so a later `refreshComments` removes these rows
                // too. They are appended after all current rows.
                commentItems.addAll(list);
                items.addAll(list);
                adapter.replaceItems(items);
            }

            @Override
            public void onHasMore(boolean loadMore) {
                if (loadMore) {
                    listView.setFooterShow(true);
                } else {
                    listView.setFooterShow(false);
                    // 显示文字
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils2.showToast(MyApplicationLike.mContext, "没有更多的评论~");
                        }
                    }, 1000);
                }
            }
        });
    }

    public static class ListItem {
        public int itemType;
        /**
         * For custom video rows, 1 is sale, 2 is recommend and 3 is a single video; most other
         * section rows repeat their type here. Ad rows leave it 0.
         */
        int itemSubType;
        /**
         * Position in the custom video list, used only by subtype 3 rows.
         */
        int index;
        public AllCommentEntity.InfoBean.DataBean commentData;
        AdDataEntity adData;
        String adKey;
        /**
         * Set once the native ad request for this row has started.
         */
        boolean loaded;

        ListItem(int itemType, int itemSubType) {
            this.itemType = itemType;
            this.itemSubType = itemSubType;
        }

        ListItem(int itemType, int itemSubType, int index) {
            this.itemType = itemType;
            this.itemSubType = itemSubType;
            this.index = index;
        }

        /**
         * Ad row constructor: the key picks the ad list, and subtype and index stay 0.
         */
        ListItem(int itemType, String adKey) {
            this.itemType = itemType;
            this.adKey = adKey;
        }

        public ListItem(int itemType, int itemSubType, AllCommentEntity.InfoBean.DataBean dataBean) {
            this.itemType = itemType;
            this.itemSubType = itemSubType;
            this.commentData = dataBean;
        }

        AdDataEntity getAdData() {
            return adData;
        }

        void setAdData(AdDataEntity adData) {
            this.adData = adData;
        }

        public boolean isLoaded() {
            return loaded;
        }

        public void setLoaded(boolean loaded) {
            this.loaded = loaded;
        }
    }

    // Banner广告回调
    class BannerAdCallback extends AdListener2 {
        int adPosition;
        ListItem adItem;
        boolean closed = false;

        BannerAdCallback(int position) {
            this.adPosition = position;
        }

        /**
         * Removes the row from the controller's list and its cached banner view, then copies the
         * list into the adapter so the ad disappears from screen.
         */
        @Override
        public void onAdClosed() {
            super.onAdClosed();
            if (!closed) {
                items.remove(adItem);
                adCache.remove(adItem.hashCode());
                adapter.replaceItems(items);
            }
        }

    }

    public void release(boolean notify) {
        if (this.shortVideoTitleView != null) {
            // Lets the title view stop receiving events before its references are dropped.
            shortVideoTitleView.unregisterEvents();
        }
        Iterator<Integer> keyIterator = adCache.keySet().iterator();
        while (keyIterator.hasNext()) {
            Integer next = keyIterator.next();
            // Only cached containers whose first child is a BaseAdView get `render()` called.
            // Native ad views cached on their own are skipped.
            if (adCache.get(next) instanceof LinearLayout) {
                LinearLayout adView = (LinearLayout) adCache.get(next);
                if (adView.getChildCount() > 0 && adView.getChildAt(0) instanceof BaseAdView) {
                    ((BaseAdView) adView.getChildAt(0)).render();
                }
            }
        }
        // Dropped before clearing, so callbacks that check for null no longer forward events after
        // release.
        callback = null;
        clearItems(notify);
    }

    private void clearItems(boolean notify) {
        items.clear();
        commentItems.clear();
        adCache.clear();
        // Clearing does not touch the adapter's own copy. With notify set, the adapter still
        // redraws from that copy until the next `replaceItems`.
        if (adapter != null && notify) {
            adapter.notifyDataSetChanged();
        }
    }
}
