/*
 * Shows the host activity's in-list of VIP orders, with an added footer row that opens
 * VipHistoryOrderActivity when tapped. onCreateView inflates the layout and runs init. init stores
 * the activity, finds the list view and adds the footer, sets the adapter, then registers
 * listeners. initListeners sets the click listener on historyFooter, so initListView must run
 * first.
 */
package com.albenex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.albenex.R;
import com.albenex.adapter.VipOrderAdapter;
import com.albenex.activity.VipHistoryOrderActivity;
import com.albenex.activity.VipOrderActivity;
import com.albenex.dex_second.bean.entity.VipOrderEntity;
import com.albenex.wxapi.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 购买
 */
public class VipBuyingFragment extends Fragment implements XListView.RefreshListener {

    private View rootView;
    private Activity activity;
    private XListView listView;
    private LinearLayout historyFooter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ys_vip_order_buying, container, false);
        init();
        return rootView;
    }

    private void init() {
        activity = getActivity();
        initListView();
        initAdapter();
        initListeners();
    }

    private void initListView() {
        listView = (XListView) rootView.findViewById(R.id.vip_order_buying_lv);
        listView.setFooterShow(false);
        // Inflated with no parent, so the footer's own root layout params are not applied. It is
        // kept in a field so initListeners can set its click listener.
        historyFooter = (LinearLayout) View.inflate(getActivity(), R.layout.vip_order_history_ly, null);
        listView.addFooterView(historyFooter);
    }

    private void initAdapter() {
        // Needs VipOrderActivity as host. A null list becomes empty; unlike the bought tab, an
        // empty list shows no empty state here.
        List<VipOrderEntity.InfoBean.InBean> list = ((VipOrderActivity) activity).getInList();
        if (list == null) {
            list = new ArrayList<>();
        }
        // The third argument, 0, is what this tab passes to the adapter; the bought tab passes 1.
        VipOrderAdapter adapter = new VipOrderAdapter<>(activity, list, 0);
        listView.setAdapter(adapter);
    }

    private void initListeners() {
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        // Each tap starts a new VipHistoryOrderActivity from the stored host activity.
        historyFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, VipHistoryOrderActivity.class);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Required by the listener interface but empty; pull refresh and load more are disabled above.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }
}
