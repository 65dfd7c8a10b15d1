/*
 * Builds and drives an episode-picker grid. The constructor inflates one of two layouts and wires
 * a RecyclerView with a grid manager, adapter and divider; getView hands the root to the caller
 * for attaching. setData stores the numbering window and name affixes, then loadEpisodes builds
 * the episode list on a worker thread, checking each number against downloaded records, and posts
 * it to a main-looper handler. The handler swaps the list in, reapplies the stored phase and
 * pushes the list to the adapter, so the worker never touches the adapter or views. Selection,
 * edit state and listener calls delegate to the adapter.
 */
package com.albenex.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.albenex.R;
import com.albenex.bean.VideoInfo;
import com.albenex.callback.EpisodeClickListener;
import com.albenex.dex_second.bean.details.PhraseEntity;
import com.albenex.player.adapter.AnthologyAdapter;
import com.albenex.player.adapter.BaseAnthologyAdapter;
import com.albenex.player.adapter.PhaseAdapter;
import com.albenex.util.PlayRecordUtils;
import com.albenex.util.ScreenUtils;
import com.albenex.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

public class AnthologyView {
    public static final int STYLE_INNER = 1; // 分期选集
    public static final int STYLE_NORMAL = 2; // 普通选集

    private int total = 0; // 视频集数
    private int first = 0; // 起点值
    private int size = 0; // 每页集数
    private int step = 0; // 分集偏移
    /**
     * Phase as passed to setData; setSelectedPhase turns it into a zero-based index when the
     * loaded list arrives.
     */
    private int phase = 0; // 当前分期数
    private String prefix = null; // 集数前缀
    private String suffix = null; // 集数后缀
    private int spanCount = 5; // 列数
    /**
     * Any value other than STYLE_INNER, including the default 0 left by the one-argument
     * constructor, gets the normal layout.
     */
    private int style; // 列表样式
    /**
     * Replaced as a whole by the handler with each loaded list and not modified in place in this
     * class.
     */
    private List<PhraseEntity.VidEntity> episodes = new ArrayList<>(); // 选集数据源
    private Context context = null;
    private BaseAnthologyAdapter adapter = null; // 选集适配器
    private RecyclerView recyclerView = null; // 选集使用的RecyclerView
    private GridLayoutManager layoutManager = null;
    private View rootView = null;

    /**
     * Runs on the main looper so the list built on the worker thread is applied on the UI thread;
     * message 1 is the only one handled, and it carries the list in obj.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                episodes = (List<PhraseEntity.VidEntity>) msg.obj;
                setSelectedPhase(phase); // 选中分期
                adapter.setEpisodes(episodes); // 选集数据源
                recyclerView.requestLayout(); // 刷新UI
            }
        }
    };

    public AnthologyView(Context context) {
        this.context = context;
        init();
    }

    /**
     * A spanCount of zero or less falls back to 5 columns.
     */
    public AnthologyView(Context context, int spanCount, int style) {
        this.context = context;
        this.spanCount = spanCount;
        this.style = style;
        if (this.spanCount <= 0)
            this.spanCount = 5;
        init();
    }

    private void init() {
        buildViews();
    }

    @SuppressWarnings("ResourceAsColor")
    private void buildViews() {
        // 10dp in pixels; used as padding and divider spacing for the inner style only.
        int paddingValue = ScreenUtils.dpToPx(context, 10);
        // 区分普通与分期视频
        if (style == STYLE_INNER) {
            // 带分期的选集
            rootView = LayoutInflater.from(context).inflate(R.layout.ys_vd_anthology_inner_recyclerview, null);
            // The inner layout gets left and top padding only.
            rootView.setPadding(paddingValue, paddingValue, 0, 0);
            adapter = new PhaseAdapter(context);
        } else {
            // 普通选集
            rootView = LayoutInflater.from(context).inflate(R.layout.ys_vd_anthology_recyclerview, null);
            adapter = new AnthologyAdapter(context);
        }
        layoutManager = new GridLayoutManager(context, spanCount);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.ys_vd_anthology_recyclerview);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // recyclerView blinks
        recyclerView.setAnimation(null);
        recyclerView.setAdapter(adapter);

        if (style == STYLE_INNER) {
            // 让内嵌的inner_RecyclerView可以接收到触摸事件
            if (recyclerView instanceof CiInnerRecyclerView) {
                ((CiInnerRecyclerView) recyclerView).setInterceptTouch(false);
            }
            // inner adapter divider
            recyclerView.addItemDecoration(new GridDividerDecoration(context, paddingValue,
                    context.getResources().getColor(R.color.white))); // 分隔线
        } else {
            // 设置选集网格的分隔线
            recyclerView.addItemDecoration(new GridDividerDecoration(context, 0, context.getResources().getColor(R.color.player_anthology_line))); // 分隔线
        }
    }

    public View getView() {
        // Inflated with a null parent, so the caller must attach it to a view hierarchy.
        return rootView;
    }

    // 选中指定集数的episode
    public void selectEpisode(int index) {
        adapter.notifyData(index);
        // Scrolls to the position the adapter reports after notifyData, not to the raw index.
        recyclerView.smoothScrollToPosition(adapter.getCurrentPos());
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    // 设置选集的选中分期
    public void setSelectedPhase(int phase) {
        // Converts a one-based phase to zero-based: 3 becomes 2 and 1 becomes 0, while 0 or a
        // negative value passes through unchanged.
        phase = phase > 0 ? phase - 1 : phase;
        Log.w("gex", "####### setSelectedPhase = " + phase);
        adapter.setSelectionPhase(phase);
        adapter.notifyDataSetChanged();
        // 滑动到顶部
        recyclerView.smoothScrollToPosition(0);
        // Any exception from the relayout is printed and swallowed, so phase selection does not
        // fail the caller.
        try {
            recyclerView.requestLayout();
            recyclerView.getLayoutManager().requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 获取当前状态，是否进入选集选择状态
    public boolean isEditing() {
        return adapter.isSelected();
    }

    // 获取当前视频项的下载状态
    public boolean isDownloaded(int postion) {
        return adapter.isSelectedTab(postion);
    }

    // 清除选定的episodes
    public void clearSelection() {
        adapter.clearSelection();
    }

    // 设置选集项目的点击监听
    public void setListener(EpisodeClickListener listener) {
        // A null listener is ignored, so the adapter keeps whatever listener was set before.
        if (listener != null) {
            adapter.setClickListener(listener);
        }
    }

    public void setData(int total, int first, int size, int step, int phase, String prefix, String suffix) {
        this.total = total;
        this.first = first;
        this.size = size;
        this.step = step;
        this.phase = phase;
        this.prefix = prefix;
        this.suffix = suffix;
        // The affixes reach the adapter at once, but the episode list follows asynchronously, so
        // the adapter shows the old list until the handler message arrives.
        if (adapter != null) {
            adapter.setSeriesInfo(prefix, suffix);
        }
        loadEpisodes();
    }

    private void loadEpisodes() {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                // For first 0, size 20 and total 12, start is 1 and end is 21 capped to 12, so
                // numbers 1 to 12 are built.
                int start = computeStart(first, size, step);
                final List<PhraseEntity.VidEntity> list = new ArrayList<>();
                int end = start + size;
                end = total < end ? total : end;
                for (int i = start; i <= end; i++) {
                    PhraseEntity.VidEntity entity = new PhraseEntity.VidEntity();
                    entity.setOrder("" + i);
                    // Download status is looked up for each number here on the worker thread,
                    // keeping the record lookups off the UI thread.
                    if (findVideo(i) != null) {
                        entity.setDownload("1"); // 已下载
                    } else {
                        entity.setDownload("0"); // 未下载
                    }
                    list.add(entity);
                }
                // Hands the finished list to the main-thread handler as message 1.
                handler.obtainMessage(1, list).sendToTarget();
            }
        });
    }

    private VideoInfo findVideo(int i) {
        // The record key is the episode number wrapped in the affixes, e.g. prefix + 第5集 + suffix
        // for i 5.
        return PlayRecordUtils.getDownloadedVideo(prefix + "第" + i + "集" + suffix);
    }

    public void release() {
        setListener(null);
        if (handler != null) {
            // Drops queued messages, so a loaded list that has not yet been delivered is not
            // applied after release.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 功  能：计算开始值
     * @param first    起点值
     * @param size     每页容量
     * @param step     偏移值
     */
    private int computeStart(int first, int size, int step) {
        // Start is size times first plus first plus one, floored at 0; for first 2 and size 10
        // that is 20 + 3 = 23.
        int start = size * first + (first + 1);
        return start < 0 ? 0 : start;
    }
}
