/*
 * Loads the list of game types once, when the view is created, and shows it through TypeAdapter.
 * initDatas builds a request with type "game" and calls loadDatas. loadDatas shows a loading view
 * while AppModel fetches the list, then hands the result to the adapter. On failure a
 * network-error view appears, and its retry button repeats the same request.
 */
package com.prinomex.yingshigame.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.prinomex.yingshigame.R;
import com.prinomex.yingshigame.adapters.TypeAdapter;
import com.prinomex.yingshigame.entities.Type;
import com.prinomex.yingshigame.entities.TypeRequest;
import com.prinomex.yingshigame.listener.IHttpResponse;
import com.prinomex.yingshigame.models.AppModel;
import com.prinomex.yingshigame.views.LoadingDataView;
import com.prinomex.yingshigame.views.NetErrorView;

import java.util.ArrayList;

/**
 * 分类界面
 *
 */
public class TypeFragment extends Fragment {

    private TypeAdapter mAdapter;
    private ArrayList<Type> mTypes;
    private LoadingDataView mLoadingDataView;
    private NetErrorView mNetErrorView;
    private ListView mListView;
    private Activity mActivity;

    private TypeRequest mRequest;
    private LinearLayout mTypeLayout;

    /**
     * Each call makes a new fragment with no arguments and no caching.
     */
    public static TypeFragment newInstance() {
        return new TypeFragment();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        while (mActivity == null) {
            mActivity = getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ly_type, null);
        // initViews must come first, because loadDatas uses the loading and error views it looks
        // up.
        initViews(view);
        initDatas();
        return view;
    }

    private void initViews(View view) {
        mListView = (ListView) view.findViewById(R.id.type_list);
        mLoadingDataView = (LoadingDataView) view.findViewById(R.id.loading_data);
        mNetErrorView = (NetErrorView) view.findViewById(R.id.net_error);
        mNetErrorView.setRetryOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNetErrorView.hide();
                loadDatas();
            }
        });
    }

    private void initDatas() {
        mAdapter = new TypeAdapter(mActivity);
        mListView.setAdapter(mAdapter);
        mRequest = new TypeRequest();
        // Only the type is set, and retries reuse this request unchanged.
        mRequest.setType("game");
        loadDatas();
    }

    @SuppressWarnings("unchecked")
    private void loadDatas() {
        AppModel.getInstance(mActivity).getTypeList(mRequest, new IHttpResponse() {

            @Override
            public void onSuccess(Object object) {
                Log.d("TypeFragment", object.toString());
                if (mTypes == null) {
                    mTypes = new ArrayList<Type>();
                }
                // The response is cast to ArrayList<Type> and replaces mTypes on each success, so
                // a retry never appends to older data.
                mTypes = (ArrayList<Type>) object;
                mAdapter.setDatas(mTypes);
            }

            @Override
            public void onStart() {
                mLoadingDataView.show();
            }

            @Override
            public void onFinish() {
                mLoadingDataView.hide();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // The error code and message are not shown; only the error view with its retry
                // button appears.
                mNetErrorView.show();
            }
        });
    }

}
