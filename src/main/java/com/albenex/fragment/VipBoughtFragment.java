/*
 * Shows the host activity's out-list of VIP orders in a list view, with the footer, pull refresh
 * and load more all switched off. onCreateView inflates the layout and then runs init. init finds
 * the views before building the adapter, because initAdapter writes to errorView and listView. The
 * host must be a VipOrderActivity, since the list is read through a cast.
 */
package com.albenex.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.albenex.R;
import com.albenex.adapter.VipOrderAdapter;
import com.albenex.activity.VipOrderActivity;
import com.albenex.widget.CommErrorView;
import com.albenex.wxapi.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 已购买
 */
public class VipBoughtFragment extends Fragment implements XListView.RefreshListener {

    private View rootView;
    private Activity activity;
    private XListView listView;
    private CommErrorView errorView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ys_vip_order_bought, container, false);

        init();
        return rootView;
    }

    private void init() {
        // Set here because onCreateView runs after the fragment is attached, so getActivity
        // returns the host that initAdapter casts.
        activity = getActivity();
        initListView();
        initAdapter();
        initListeners();
    }

    private void initListView() {
        listView = (XListView) rootView.findViewById(R.id.vip_order_bought_lv);
        listView.setFooterShow(false);
        errorView = (CommErrorView) rootView.findViewById(R.id.vip_order_bought_errorview);
    }

    private void initAdapter() {
        // The cast throws ClassCastException under any other host. A null list is replaced by an
        // empty one, so the adapter always receives a list. An empty list switches the error view
        // to its empty type, but the list view still gets an adapter.
        List list = ((VipOrderActivity) activity).getOutList();
        if (list == null) {
            list = new ArrayList<>();
        }
        if (list.size() <= 0) {
            errorView.setErrorType(CommErrorView.TYPE_EMPTY);
        }
        // The third argument, 1, is what this tab passes to the adapter; the buying tab passes 0.
        VipOrderAdapter adapter = new VipOrderAdapter<>(activity, list, 1);
        listView.setAdapter(adapter);
    }

    private void initListeners() {
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
    }

    /**
     * Required by the listener interface but empty; initListeners already disables pull refresh
     * and load more.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }
}
