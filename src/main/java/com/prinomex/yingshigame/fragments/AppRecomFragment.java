/*
 * Shows a list of recommended apps fetched from a remote endpoint. Once the activity is created,
 * it wires up the loading and error views and calls loadData, which sends fixed version parameters
 * by POST on a worker thread. The raw response comes back to the main thread through mUIHandler as
 * a PARSE_DATA message. parseData checks that the text is JSON, decodes it with Gson into
 * AppRecomEntity and hands the app list to a new AppRecomAdapter. A failed request, a bad body or
 * an empty list sends UI_ERR instead, which shows the error view; its retry button reloads the
 * data.
 */
package com.prinomex.yingshigame.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.albenex.util.ThreadUtil;
import com.download.DownloadController;
import com.google.gson.Gson;
import com.prinomex.yingshigame.R;
import com.prinomex.yingshigame.adapters.AppRecomAdapter;
import com.prinomex.yingshigame.entities.AppRecomEntity;
import com.prinomex.yingshigame.utils.HttpMiUtils;
import com.prinomex.yingshigame.views.LoadingDataView;
import com.prinomex.yingshigame.views.NetErrorView;
import com.welnelio.AppUtils;

import java.util.LinkedHashMap;
import java.util.List;

public class AppRecomFragment extends Fragment {

    private Context mContext;
    private Gson mGson;
    private AppRecomAdapter mAppRecomAdapter;
    private LoadingDataView mLoadingView;
    private NetErrorView mErrorView;
    private ListView mContentPanel;

    /**
     * Bound to the main looper, so results posted by the worker thread are handled on the UI
     * thread.
     */
    private Handler mUIHandler;
    private final int UI_ERR = 0x1;
    private final int PARSE_DATA = 0x2;

    public AppRecomFragment() {
        // Required empty public constructor
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter exists only after a successful load, so a resume before any data arrives
        // skips the refresh.
        if (mAppRecomAdapter != null) {
            mAppRecomAdapter.notifyStatus();
        }
    }

    public static AppRecomFragment newInstance() {
        AppRecomFragment fragment = new AppRecomFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onAttach runs before onCreate and already sets mContext, so this loop body normally does
        // not run.
        while (mContext == null) {
            mContext = getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_recom, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mGson = new Gson();
        // Created before loadData runs, because the worker thread posts its results to this
        // handler.
        mUIHandler = new Handler(Looper.getMainLooper(), mUiCallback);
        mLoadingView = (LoadingDataView) getView().findViewById(R.id.loading_data);

        mErrorView = (NetErrorView) getView().findViewById(R.id.net_error);
        mErrorView.setRetryOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding the error view before retrying lets a new failure show it again.
                mErrorView.setVisibility(View.GONE);
                loadData();
            }
        });

        mContentPanel = (ListView) getView().findViewById(R.id.contentPanel);
        loadData();
    }

    private void loadData() {

        mLoadingView.setVisibility(View.VISIBLE);
        final LinkedHashMap<String, String> params = new LinkedHashMap<>();
        try {

            params.put("api_ver", "v4.7");
            params.put("vcode", "4.7.8");
            // Only building the parameters and handing off to loadAppData sit in this try; network
            // errors are caught inside the worker thread.
            loadAppData("https://api.v.example/?ctl=appRecommend", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadAppData(final String url, final LinkedHashMap<String, String> params) {

        mLoadingView.setVisibility(View.VISIBLE);
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                String result;
                try {
                    // Runs off the main thread; any exception, including a network failure,
                    // becomes UI_ERR instead of a result.
                    result = HttpMiUtils.doPost(url, params);
                    Message msg = mUIHandler.obtainMessage();
                    msg.what = PARSE_DATA;
                    msg.obj = result;
                    mUIHandler.sendMessage(msg);
                } catch (Exception e) {
                    mUIHandler.sendEmptyMessage(UI_ERR);
                    e.printStackTrace();
                }
            }
        });
    }

    private void parseData(String data) {
        mLoadingView.setVisibility(View.GONE);
        // An empty or non-JSON body counts as a failure before Gson is tried.
        if (TextUtils.isEmpty(data) || !AppUtils.isValidJson(data)) {
            mUIHandler.sendEmptyMessage(UI_ERR);
        } else {
            try {
                AppRecomEntity recomEntity = mGson.fromJson(data, AppRecomEntity.class);
                if (recomEntity != null) {
                    setAdapterValue(recomEntity);
                } else {
                    mUIHandler.sendEmptyMessage(UI_ERR);
                }
            } catch (Exception e) {
                // This also catches exceptions thrown while building and attaching the adapter in
                // setAdapterValue.
                e.printStackTrace();
                mUIHandler.sendEmptyMessage(UI_ERR);
            }

        }
    }

    private void setAdapterValue(AppRecomEntity recomEntity) {
        List<AppRecomEntity.ApkListEntity> apkListEntities = recomEntity.getApkList();
        if (AppUtils.isListEmpty(apkListEntities)) {
            mUIHandler.sendEmptyMessage(UI_ERR);
        } else {
            // Each successful load builds a new adapter, replacing any earlier one, and gives it
            // the ListView before it is attached.
            mAppRecomAdapter = new AppRecomAdapter(mContext, apkListEntities);
            mAppRecomAdapter.setListView(mContentPanel);
            mContentPanel.setAdapter(mAppRecomAdapter);
        }
    }


    private Handler.Callback mUiCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Unknown message codes are ignored, but the callback still returns true to mark them
            // handled.
            switch (msg.what) {
                case UI_ERR:
                    mErrorView.setVisibility(View.VISIBLE);
                    break;
                case PARSE_DATA:
                    String data = (String) msg.obj;
                    parseData(data);
                    break;
            }
            return true;
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Set here, so mContext is ready before onCreate runs.
        mContext = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the listener set on DownloadController, so it holds no callback into this screen
        // after detach.
        DownloadController.getInstance(mContext).setStatusListener((DownloadController.OnStatusChangedListener) null);
    }
}
