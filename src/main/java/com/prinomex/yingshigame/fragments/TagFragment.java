/*
 * Shows one category's game list a page at a time, with one cached fragment per tag name.
 * newInstance stores the tag name in the arguments. onCreateView builds a list with a load-more
 * footer, then initDatas sets up a page-1 request and loadDatas fetches it through AppModel.
 * Scrolling to the bottom, or tapping the footer, makes loadNextPage ask for page mCurPage + 1,
 * which is appended to mApps. isLoading, cleared in onFinish, stops loadNextPage from starting
 * another page request before the running one finishes.
 */
package com.prinomex.yingshigame.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alneria.download.DownloadTaskEntity;
import com.prinomex.yingshigame.R;
import com.prinomex.yingshigame.adapters.AppListAdapter;
import com.prinomex.yingshigame.entities.AppInfo;
import com.prinomex.yingshigame.entities.RankResponse;
import com.prinomex.yingshigame.entities.TagRequest;
import com.prinomex.yingshigame.listener.IHttpResponse;
import com.prinomex.yingshigame.models.AppModel;
import com.prinomex.yingshigame.views.LoadingDataView;
import com.prinomex.yingshigame.views.NetErrorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 分类界面
 *
 */
public class TagFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the tag name and onCreate reads it back.
     */
    private static final String TAG_NAME = "tagname";
    private AppListAdapter mAdapter;
    private ArrayList<AppInfo> mApps;
    private LoadingDataView mLoadingDataView;
    private NetErrorView mNetErrorView;
    private ListView mListView;
    private Activity mActivity;
    private LinearLayout mFooter;
    private ProgressBar progressBar;
    private TextView loadMoreText;
    /**
     * 是否已开启加载
     */
    private boolean isLoading = false;

    /**
     * Page number last reported by the server and its total page count; both stay 0 until a
     * response carrying page info arrives.
     */
    private int mCurPage;
    private int mTotalPage;
    /**
     * Last values from onScroll, read when scrolling stops to test whether the end of the list is
     * on screen.
     */
    private int firstVisibale;
    private int visibleCount;
    private int totalCount;

    private String tagName;

    private TagRequest tagRequest;
    /**
     * Shared by all tags: one fragment per tag name, kept until any instance's onDestroy drops the
     * whole map.
     */
    private static HashMap<String, TagFragment> tagHashMap;

    public static TagFragment newInstance(String tagName) {
        if (tagHashMap == null) {
            tagHashMap = new HashMap<>();
        }
        // A fragment is built only for a name not seen before; a repeated name returns the earlier
        // instance with its original arguments.
        if (!tagHashMap.containsKey(tagName)) {
            Bundle bundle = new Bundle();
            bundle.putString(TAG_NAME, tagName);
            tagHashMap.put(tagName, new TagFragment());
            tagHashMap.get(tagName).setArguments(bundle);
        }
        return tagHashMap.get(tagName);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Polls getActivity until it returns an activity, which the adapter, AppModel and toasts
        // need later.
        while (mActivity == null) {
            mActivity = getActivity();
        }
        tagName = getArguments().getString(TAG_NAME);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ly_choiceness, null);
        // The footer is inflated on its own so initViews can attach it to the list; tapping it
        // loads the next page, which is the only way to go past page 6.
        mFooter = (LinearLayout) inflater.inflate(R.layout.ly_loadmore, null);
        progressBar = (ProgressBar) mFooter.findViewById(R.id.progress);
        loadMoreText = (TextView) mFooter.findViewById(R.id.loadmore_text);
        mFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadNextPage();
            }
        });

        // initViews must run first, because initDatas sets the adapter on mListView and loadDatas
        // uses the loading and error views.
        initViews(view);
        initDatas();
        return view;
    }

    private void initViews(View view) {
        mListView = (ListView) view.findViewById(R.id.app_list);
        mLoadingDataView = (LoadingDataView) view.findViewById(R.id.loading_data);
        mNetErrorView = (NetErrorView) view.findViewById(R.id.net_error);
        mNetErrorView.setRetryOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNetErrorView.hide();
                loadDatas(true);
            }
        });
        // The footer is added before initDatas sets the adapter, an order that older Android
        // versions require.
        mListView.addFooterView(mFooter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Example: firstVisibale 10, visibleCount 5 and totalCount 15 mean the last
                    // row is visible; with mCurPage 3 and mTotalPage 8 the next page loads
                    // automatically.
                    if (!isLoading && firstVisibale + visibleCount == totalCount && mTotalPage > mCurPage) {
                        // From page 6 on, automatic loading stops and the footer shows a
                        // tap-to-load-more prompt until the user taps it.
                        if (mCurPage >= 6) {
                            progressBar.setVisibility(View.GONE);
                            loadMoreText.setText("点击加载更多");
                            mFooter.setVisibility(View.VISIBLE);
                        } else {
                            mFooter.setVisibility(View.VISIBLE);
                            loadNextPage();
                        }
                    } else if (mTotalPage <= mCurPage) {
                        mListView.removeFooterView(mFooter);
                    } else {
                        // Not at the end, or a load is already running, so the footer is hidden.
                        mFooter.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                firstVisibale = firstVisibleItem;
                visibleCount = visibleItemCount;
                totalCount = totalItemCount;
            }
        });
    }

    private void initDatas() {
        mAdapter = new AppListAdapter(mActivity);
        // Marks the adapter's list as a category ("分类") list.
        mAdapter.setType("分类");
        mListView.setAdapter(mAdapter);
        tagRequest = new TagRequest();
        // The first request is always page 1 of type "game" for this fragment's tag.
        tagRequest.setPage(1);
        tagRequest.setType("game");
        tagRequest.setTagName(tagName);
        loadDatas(true);
    }
    private void loadNextPage() {
        if (!isLoading) {
            progressBar.setVisibility(View.VISIBLE);
            loadMoreText.setText("正在加载");
            // The next page comes from the page the server last reported: after page 3 this asks
            // for page 4.
            tagRequest.setPage(mCurPage + 1);
            loadDatas(false);
            // The flag is cleared again only in onFinish.
            isLoading = true;
        }
    }
    /**
     * Passes download states to the adapter; before onCreateView there is no adapter and the call
     * does nothing.
     */
    public void updateDownload(Map<String, DownloadTaskEntity> statusMap) {
        if (mAdapter != null) {
            mAdapter.setDownloadInfos(statusMap);
        }
    }
    @SuppressWarnings("unchecked")
    private void loadDatas(final boolean isFirst) {
        AppModel.getInstance(mActivity).getTagList(tagRequest, new IHttpResponse() {

            @Override
            public void onSuccess(Object object) {
                // isFirst (the initial load or a retry) replaces the list; otherwise the new page
                // is appended.
                if (mApps == null) {
                    mApps = new ArrayList<AppInfo>();
                } else {
                    if (isFirst)
                        mApps.clear();
                }
                RankResponse response = (RankResponse) object;
                if (response != null && response.getList() != null) {
                    // The counters change only when page info is present; otherwise the old values
                    // stay and the scroll test keeps using them.
                    if (response.getPageinfo() != null) {
                        mTotalPage = response.getPageinfo().getPagecount();
                        mCurPage = response.getPageinfo().getPage();
                    }
                    mApps.addAll(response.getList());
                }
                // The adapter gets the same mApps list every time, even when the response has no
                // list.
                mAdapter.setDatas(mApps);
            }

            @Override
            public void onStart() {
                if (isFirst)
                    mLoadingDataView.show();
            }

            @Override
            public void onFinish() {
                isLoading = false;
                mLoadingDataView.hide();
                mFooter.setVisibility(View.GONE);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // A failed first load shows the full-screen error view, whose retry calls
                // loadDatas(true); a failed later page only toasts the message, so rows already
                // loaded stay.
                if (isFirst)
                    mNetErrorView.show();
                else
                    Toast.makeText(mActivity, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the cache for every tag, so the next newInstance call builds fresh fragments.
        tagHashMap = null;
    }
}
