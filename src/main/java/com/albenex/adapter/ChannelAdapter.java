/*
 * Backs a channel list of template beans and builds each row by passing it through three helpers
 * in a fixed order: recommendation, ad, then headline. Each helper receives the view returned by
 * the one before it. The constructor routes headline clicks and exposures through
 * internalFilterListener to whatever FilterStateListener is set later. It also routes ad removals
 * to adRemoveListener, which drops the bean from items and redraws. The remaining public methods
 * hand the channel code, click listeners and sliding start and stop on to the helpers, and each
 * row's view type is read from its own bean.
 */
package com.albenex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.albenex.callback.FilterStateListener;
import com.albenex.dex_second.bean.template.ChannelTemplateBean;
import com.albenex.dex_second.bean.template.HotCateEntity;
import com.albenex.util.ChannelAdAdapter;
import com.albenex.util.HeadlineTemplateAdapter;
import com.albenex.util.Logger;
import com.welnelio.ColumnBaseEntity;

import java.util.List;

public class ChannelAdapter extends BaseListAdapter<ChannelTemplateBean> {

    /**
     * The values run from 0 to 26 with no 6. getItemViewType returns the bean's own value, which
     * ListView requires to be below the 50 reported by getViewTypeCount.
     */
    public static final int VIEW_TYPE_0 = 0;
    public static final int VIEW_TYPE_1 = 1;
    public static final int VIEW_TYPE_2 = 2;
    public static final int VIEW_TYPE_3 = 3;
    public static final int VIEW_TYPE_4 = 4;
    public static final int VIEW_TYPE_5 = 5;
    public static final int VIEW_TYPE_7 = 7;
    public static final int VIEW_TYPE_8 = 8;
    public static final int VIEW_TYPE_9 = 9;
    public static final int VIEW_TYPE_10 = 10;
    public static final int VIEW_TYPE_11 = 11;
    public static final int VIEW_TYPE_12 = 12;
    public static final int VIEW_TYPE_13 = 13;
    public static final int VIEW_TYPE_14 = 14;
    public static final int VIEW_TYPE_16 = 16;
    public static final int VIEW_TYPE_15 = 15;
    public static final int VIEW_TYPE_17 = 17;
    public static final int VIEW_TYPE_18 = 18;
    public static final int VIEW_TYPE_19 = 19;
    public static final int VIEW_TYPE_20 = 20;
    public static final int VIEW_TYPE_21 = 21;
    public static final int VIEW_TYPE_22 = 22;
    public static final int VIEW_TYPE_23 = 23;
    public static final int VIEW_TYPE_24 = 24;
    public static final int VIEW_TYPE_25 = 25;
    public static final int VIEW_TYPE_26 = 26;

    /**
     * The three helpers are created once in the constructor and keep their own row state between
     * calls.
     */
    private ChannelAdAdapter adAdapter = null;
    private RecomAdapter recomAdapter = null;
    private HeadlineTemplateAdapter headlineAdapter = null;

    private FilterStateListener filterStateListener;

    public ChannelAdapter(Context context) {
        super(context);
        adAdapter = new ChannelAdAdapter(context);
        headlineAdapter = new HeadlineTemplateAdapter(context);
        recomAdapter = new RecomAdapter(context);

        // Field initializers run before the constructor body, so internalFilterListener and
        // adRemoveListener are already set here even though they are declared further down.
        headlineAdapter.setClickListener(internalFilterListener);
        adAdapter.setAdRemoveListener(adRemoveListener);
    }

    @Override
    public void setItems(List<ChannelTemplateBean> items) {
        super.setItems(items);
    }

    @Override
    public void releaseAndSetItems(List<ChannelTemplateBean> items) {
        // Ad views are cleared and the recommendation helper is released before the list is
        // swapped, so no old row state carries over to the new items.
        if(adAdapter != null) adAdapter.clearAdViews();
        if(recomAdapter != null) recomAdapter.release();

        super.releaseAndSetItems(items);
    }

    public void refreshPersonalFollow(String totalFollowNumbers) {
        if(headlineAdapter != null) {
            headlineAdapter.refreshPersonalFollow(totalFollowNumbers);
        }
    }

    public void setPersonalFans(String totalFansCount) {
        if(headlineAdapter != null) {
            headlineAdapter.setPersonalFans(totalFansCount);
        }
    }

    /**
     * 刷新加载删除
     */
    public void removeRefreshItem() {
        ChannelTemplateBean target = null;
        // The scan runs backwards, so the last hl_refresh entry is chosen; if there is none,
        // target stays null and null is passed to removeItem.
        for(int i=items.size()-1;i>=0;i--) {
            ChannelTemplateBean model = items.get(i);
            if("hl_refresh".equals(model.getHeadlineType())) {
                target = model;
                break;
            }
        }

        Logger.logWarn("info","---->准备执行删除...");
        removeItem(target);
    }

    /**
     * 设置频道的编号
     */
    public void setChannelInfo(String channelCode) {
        // The same code is given to both helpers, the headline helper receiving it as its channel
        // id.
        if(recomAdapter != null) {
            recomAdapter.setChannelCode(channelCode);
        }

        if(headlineAdapter != null) {
            headlineAdapter.setChannelId(channelCode);
        }
    }

    public void setShowMoreIcon(boolean showMoreIcon) {
        if(recomAdapter != null) recomAdapter.setShowMoreIcon(showMoreIcon);
    }

    public void setHotCateClickListener(HotCateListener listener) {
        if(recomAdapter != null) {
            recomAdapter.setHotCateClickListener(listener);
        }
    }

    public void setColumnClickListener(ColumnListener listener) {
        if(recomAdapter != null) {
            recomAdapter.setColumnClickListener(listener);
        }
    }

    public void setMoreClickListener(ChannelRemoveListener listener) {
        if(recomAdapter != null) {
            recomAdapter.setMoreClickListener(listener);
        }
    }

    public void setFilterListener(FilterStateListener listener) {
        this.filterStateListener = listener;
    }

    public interface ChannelRemoveListener {
        void onMoreClick(ChannelTemplateBean channel);
    }

    public interface HotCateListener {
        void onHotCateClick(HotCateEntity item);
    }

    public interface ColumnListener {
        void onColumnClick(ColumnBaseEntity item);
    }

    @Override
    public int getViewTypeCount() {
        // ListView sizes its recycler pools from this, so every bean's view type must lie from 0
        // to 49.
        return 50;
    }

    @Override
    public int getItemViewType(int position) {
        ChannelTemplateBean model = getItem(position);
        return model.getViewType();
    }

    @Override
    public long getItemId(int position) {
        ChannelTemplateBean model = getItem(position);
        if(model != null) {
            // The id follows the bean's hashCode, not its position, so it stays the same when rows
            // shift; beans with equal hashes share an id.
            return model.hashCode();
        } else {
            return super.getItemId(position);
        }
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ChannelTemplateBean model = getItem(position);

        // 推荐模板代理
        View view = recomAdapter.getItemView(position, convertView, model, items);
        // 广告模版代理
        view = adAdapter.getAdView(position, view, model);
        // 头条模版代理
        view = headlineAdapter.getView(position, view, model);

        return view;
    }

    private ChannelAdAdapter.AdRemoveListener adRemoveListener = new ChannelAdAdapter.AdRemoveListener() {
        @Override
        public void onAdRemoved(ChannelTemplateBean ad) {
            // The removal uses equals; the list is redrawn whether or not anything was removed,
            // and the result is only logged.
            boolean result = items.remove(ad);
            notifyDataSetChanged();

            Logger.logError("info","删除对象：" + result);
        }
    };

    private FilterStateListener internalFilterListener = new FilterStateListener() {
        @Override
        public void onTemplateClick(String type, ChannelTemplateBean model) {
            // Events are dropped while no listener has been set through setFilterListener.
            if(filterStateListener != null) {
                filterStateListener.onTemplateClick(type, model);
            }
        }

        @Override
        public void onTemplateExpose(String type, ChannelTemplateBean model) {
            if(filterStateListener != null) {
                filterStateListener.onTemplateExpose(type, model);
            }
        }
    };

    public void startSliding() {
        // Sliding is controlled only by the recommendation helper; the other helpers are not
        // involved.
        if(recomAdapter != null) recomAdapter.startSliding();
    }

    public void stopSliding() {
        if(recomAdapter != null) recomAdapter.stopSliding();
    }
}
