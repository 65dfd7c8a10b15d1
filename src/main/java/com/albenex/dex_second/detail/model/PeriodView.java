/*
 * Shows an episode section on a detail page: a header and a vertical list of at most three
 * episodes, with one episode selected and some entries flagged as loaded. bindInfo or bindParams
 * store the info, work out the selection from a play record or the info's latest text, rebuild the
 * request map and fill the list from the info's own duration list. applyPlayLink swaps the play
 * source and posts a request. The reply replaces the shown episodes, is written back into the info
 * and is reported through the DurationListener. The holder, the adapter and durationList are
 * shared by all of these paths, and the constructor must run before any bind.
 */
package com.albenex.dex_second.detail.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.OrientationHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.activity.MyApplicationLike;
import com.albenex.dex_second.adapter.PeriodAdapter;
import com.albenex.dex_second.bean.common.ZongYiEntity;
import com.albenex.dex_second.bean.details.DurationListEntity;
import com.albenex.dex_second.bean.details.InfoEntity;
import com.albenex.dex_second.bean.details.PlayLinkEntity;
import com.albenex.dex_second.bean.details.ZyInfoEntity;
import com.albenex.dex_second.bean.secondex.PlayRecordInfo;
import com.albenex.dex_second.detail.callback.DurationListener;
import com.albenex.dex_second.detail.helper.DetailModelHelper;
import com.albenex.config.AppConfig;
import com.albenex.db.dao.PlayRecordDao;
import com.albenex.net.ApiRequests;
import com.albenex.net.OkHttpManager;
import com.albenex.net.RequestBuilder;
import com.albenex.net.callback.SimpleCallback;
import com.albenex.util.JsonUtils;
import com.albenex.util.NetworkUtils2;
import com.albenex.util.PlayRecordUtils;
import com.albenex.widget.CiInnerRecyclerView;
import com.albenex.widget.FullLinearLayoutManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import okhttp3.Call;

/**
 * @function: 期数view
 */
class PeriodView extends DetailListController.DetailItem {
    private static final String TAG = "DetailPeriodView";
    private PeriodAdapter periodAdapter;
    private PeriodListHolder holder;
    private View rootView;
    /**
     * Holds only the entries on screen, at most three; refreshList and onPeriodsLoaded clear and
     * refill it in place, and the holder passes it to the adapter.
     */
    private ArrayList<DurationListEntity> durationList;
    private Context context;
    /**
     * Set from the info in refreshList and used as the prefix of each lookup key in
     * markLoadedDurations, so it must be set before those lookups run.
     */
    private String title = null;
    private InfoEntity info;
    //将请求参数用map收集起来
    private LinkedHashMap<String, String> params = new LinkedHashMap<>();
    private int videoId;
    /**
     * Once non-null it is kept, so updateLatest stops querying the database; only a non-null
     * argument to setPlayRecord replaces it.
     */
    private PlayRecordInfo playRecord;
    /**
     * Episode key used to pick the selected row, reduced to bare characters by updateLatest; it
     * starts empty so the adapter built during construction gets a non-null value.
     */
    private String latest = "";

    private DurationListener listener;

    /**
     * Builds the view tree, the holder and the adapter at once, so setPlayRecord and refresh can
     * use the adapter right after construction; the data arrives later through bindInfo or
     * bindParams.
     */
    PeriodView(Context context) {
        holder = null;
        this.context = context;
        initView();
    }

    /**
     * 绑定影片信息
     *
     * @param bean info
     */
    @Override
    public void bindInfo(InfoEntity bean) {
        // Order matters: updateLatest and fillRequestParams both read info, and refreshList then
        // pushes the new list and latest value to the adapter.
        this.info = bean;
        videoId = info.getId();
        updateLatest();
        fillRequestParams();
        refreshList();
    }

    /**
     * 通过helper绑定影片信息
     *
     * @param helper 用来获取参数信息的类
     */
    @Override
    void bindParams(DetailModelHelper helper) {
        // Same steps as bindInfo, with the info taken from the helper.
        info = helper.info;
        videoId = info.getId();
        updateLatest();
        fillRequestParams();
        refreshList();
    }

    private void initView() {
        inflateView();
    }

    private void fillRequestParams() {
        // Clearing first drops any play source left by applyPlayLink, so every bind starts from
        // the info's own source.
        params.clear();
        params.put("id", videoId + "");
        params.put("act", "getPlaySource");
        params.put("playSource", info.getSource());
        // Page size is sent as text; only the first three entries are ever shown here.
        params.put("perpage", "50");
    }

    public void setPlayRecord(PlayRecordInfo playRecordInfo) {

        // A record recomputes and reselects its episode; null passes "-1" instead of a real key
        // and leaves the stored playRecord unchanged.
        if (playRecordInfo != null) {
            this.playRecord = playRecordInfo;
            updateLatest();
            periodAdapter.setSelectedEpisode(latest);
        } else {
            periodAdapter.setSelectedEpisode("-1");
        }
    }

    private void updateLatest() {
        // Requires info to be bound; the database is queried by id and media only while no record
        // is held.
        if (playRecord == null) {
            playRecord = new PlayRecordDao(context.getApplicationContext()).findRecord(info.getId(), info.getMedia(), null);
        }
        if (playRecord == null) {
            // Without a record, the info's latest text is used with the 更新至 prefix removed, or an
            // empty string when it is absent.
            latest = info.getLatest() == null ? "" : info.getLatest().replace("更新至", "");
        } else {
            latest = playRecord.getLatest();
        }
        // Normalises either source, for example "第12期" becomes "12" and "3-1" becomes "31".
        latest = latest.replace("-", "").replace("第", "").replace("期", "");
    }

    @SuppressLint("InflateParams")
    private void inflateView() {
        // The root is built once and the holder is cached as its tag; a second call reuses that
        // holder instead of inflating again.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.ys_view_detail_period, null);
            holder = new PeriodListHolder(rootView, context);
            holder.topLayout = (RelativeLayout) rootView.findViewById(R.id.view_period_top);
            holder.titleText = (TextView) rootView.findViewById(R.id.view_base_top_name_content);
            rootView.setTag(holder);
        } else {
            holder = (PeriodListHolder) rootView.getTag();
        }

        holder.titleText.setText("期数选集");
        holder.topLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A header tap asks for the full episode list with argument 0; with no listener
                // the tap does nothing.
                if (listener != null)
                    listener.onDurationMore(0);
            }
        });
    }

    private void refreshList() {
        // The list object is created once and then cleared in place, so it is the same reference
        // across binds.
        if (durationList == null) {
            durationList = new ArrayList<>();
        } else {
            //先清空数据
            durationList.clear();
        }
        if (null != info) {
            //这个title用来检测是否已下载剧集中的单集
            title = info.getTitle();
        }
        ArrayList<DurationListEntity> periodsList = null;

        if (info != null) {
            //获取信息,并取前三条（没有的话就不用取）
            periodsList = info.getDuration_list();
        }

        // Entries are flagged before trimming, so the full info list carries the flags too; five
        // entries keep indices 0 to 2, and three or fewer are all kept.
        if (periodsList != null) {
            markLoadedDurations(periodsList);
            if (3 < periodsList.size()) {
                durationList.add(periodsList.get(0));
                durationList.add(periodsList.get(1));
                durationList.add(periodsList.get(2));
            } else {
                durationList.addAll(periodsList);
            }
        }
        // Pushes the trimmed list and the current latest value to the adapter.
        holder.refresh();

    }

    /**
     * Owns the header views and the recycler, and creates the shared periodAdapter in its
     * constructor; that runs during PeriodView construction, when durationList is still null and
     * latest is empty.
     */
    class PeriodListHolder {
        RelativeLayout topLayout;
        TextView titleText;
        private View view;
        private Context context;
        private CiInnerRecyclerView recyclerView;

        PeriodListHolder(View view, Context context) {
            this.view = view;
            this.context = context;
            recyclerView = (CiInnerRecyclerView) this.view.findViewById(R.id.ys_period_reclcler);
            recyclerView.setInterceptTouch(false);
            FullLinearLayoutManager linearLayoutManager = new FullLinearLayoutManager(this.context);
            linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            periodAdapter = new PeriodAdapter(this.context, durationList, latest);
            periodAdapter.setOnItemClickListener(new PeriodAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, Object o) {
                    // Rows carry DurationListEntity items, so the click payload is cast back and
                    // forwarded unchanged.
                    DurationListEntity entity = (DurationListEntity) o;
                    Log.i(TAG, entity.toString());
                    if (listener != null) {
                        listener.onDurationClick(entity);
                    }
                }
            });
            recyclerView.setAdapter(periodAdapter);
            recyclerView.addItemDecoration(new ListDividerDecoration(this.context, 1));
        }


        /**
         * Called after each local refill so the adapter receives the newest list and selection.
         */
        public void refresh() {
            periodAdapter.updateData(durationList, latest);
        }
    }

    @Override
    protected View createView() {
        return rootView;
    }

    public void setListener(DurationListener listener) {
        this.listener = listener;
    }

    /**
     * Expects a PlayLinkEntity under the key "playLink"; only its key replaces playSource, so id,
     * act and perpage must already be in the map from an earlier bind.
     */
    public void applyPlayLink(Bundle bundle) {
        PlayLinkEntity playLinkEntity = (PlayLinkEntity) bundle.getSerializable("playLink");
        if (playLinkEntity != null) {
            params.put("playSource", playLinkEntity.getKey());
            requestPeriods(params);
        }
    }

    /**
     * 请求期数信息
     *
     * @param params 请求参数
     */
    private void requestPeriods(LinkedHashMap<String, String> params) {
        try {
            // With no network, nothing is sent and no listener method is called; any exception
            // while building or posting is printed and dropped.
            if (NetworkUtils2.isNetworkAvailable(context)) {
                if (listener != null) {
                    // The listener is told before the request is posted.
                    listener.onPlotMore();
                }
                RequestBuilder requestBuilder = ApiRequests.buildRequest();
                requestBuilder.setApiVersion("v4.9");
                requestBuilder.setAppVersion(MyApplicationLike.versionName);
                requestBuilder.setUrl(AppConfig.ZY_DETAIL_PAGE_URL);
                requestBuilder.setParams(params);
                // The post is asynchronous, and its outcome arrives through requestCallback.
                OkHttpManager.postAsyncRaw(requestBuilder, requestCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes a reply to onPeriodsLoaded and a request failure to onPlotClick; start and finish
     * need no handling.
     */
    private SimpleCallback requestCallback = new SimpleCallback() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(Call call, int id, Object reply) {
            // The raw reply is taken as the JSON body text.
            String data = (String) reply;
            onPeriodsLoaded(data);
        }

        @Override
        public void onFailed(Call call, Exception e) {
            if (null != listener) {
                listener.onPlotClick();
            }
        }

        @Override
        public void onFinish() {
        }
    };

    /**
     * 请求成功之后，获取数据刷新列表
     *
     * @param data 请求到的json数据
     */
    private void onPeriodsLoaded(String data) {
        ZongYiEntity zyEntity = (ZongYiEntity) JsonUtils.fromJson(data, ZongYiEntity.class);
        // Only a parsed body with status 200 counts as success; anything else, including a null
        // parse result, goes to onPlotClick just like a failed request.
        if (zyEntity != null && 200 == zyEntity.getStatus()) {
            ZyInfoEntity zyInfoEntity = zyEntity.getInfo();
            if (zyInfoEntity != null) {
                // The shown list is cleared only when the reply carries an info object.
                durationList.clear();
                ArrayList<DurationListEntity> dList = zyInfoEntity.getDuration_list();
                if (dList != null) {
                    markLoadedDurations(dList);
                    if (null != listener) {
                        // The listener receives the whole server list, while at most three entries
                        // stay on screen.
                        listener.onDurationListChanged(dList);
                    }
                    if (3 < dList.size()) {
                        durationList.add(dList.get(0));
                        durationList.add(dList.get(1));
                        durationList.add(dList.get(2));
                    } else {
                        durationList.addAll(dList);
                    }
                }
                if (info != null) {
                    // Written back so that later reads of this info see the fetched episodes and
                    // years.
                    info.duration_list = dList;
                    info.year_list = (ArrayList) zyInfoEntity.getYear_list();
                }
            }
            if (null != periodAdapter) {
                if (!durationList.isEmpty()) {
                    // The first shown episode becomes the selection, replacing the choice made
                    // from the play record.
                    periodAdapter.setSelectedEpisode(durationList.get(0).getEpisode());
                }
                periodAdapter.notifyDataSetChanged();
            }
            if (null != listener) {
                // Called on every status 200 reply, even when no entries came back.
                listener.onPlayRecordClick();
            }
        } else {
            if (null != listener) {
                listener.onPlotClick();
            }
        }
    }

    private void markLoadedDurations(ArrayList<DurationListEntity> bulks) {
        for (DurationListEntity bulk : bulks) {
            // The key is title, then the duration with dashes removed, then "zy"; for example,
            // title "T" and duration "2-1" give "T21zy". A non-null result marks the entry, and
            // entries are never unmarked here.
            String episode = bulk.getDuration().replace("-", "");
            if (PlayRecordUtils.getDownloadedVideo(title + episode + "zy") != null) {
                bulk.setIsLoaded(true);
            }
        }
    }

}
