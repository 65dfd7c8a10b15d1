package com.albenex.dex_second.channel;

import android.support.v4.app.Fragment;

import com.albenex.bean.FilterItemEntity;
import com.albenex.dex_second.activity.ChannelFilterActivity;

import java.util.Map;

import okhttp3.Call;

/**
 * 频道筛选页的内容区（长视频、短视频两种），筛选页通过它设置筛选条件与总数回调
 */
public abstract class BaseChannelFragment extends Fragment {

    /**
     * 首次加载数据
     */
    public abstract void loadInitialData();

    /**
     * 切换筛选条件，从第一页重新请求
     */
    public abstract void setFilter(FilterItemEntity filterItem);

    /**
     * 按筛选条件请求，不重置分页
     */
    public abstract void applyFilterSilently(FilterItemEntity filterItem);

    /**
     * 下拉刷新
     */
    public abstract void refreshData();

    /**
     * 加载更多
     */
    public abstract void loadMore();

    /**
     * 出错后重试
     */
    public abstract void retryLoad();

    /**
     * 筛选结果总数的回调
     */
    public abstract void setChannelFilterListener(ChannelFilterActivity.CountListener listener);

    /**
     * 请求是否仍带着当前的筛选与页码参数；筛选或页码已变时，旧请求的结果应丢弃
     */
    protected static boolean isCurrentRequest(Call call, Map<String, String> params) {
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (!String.valueOf(param.getValue()).equals(call.request().url().queryParameter(param.getKey()))) {
                return false;
            }
        }
        return true;
    }
}
