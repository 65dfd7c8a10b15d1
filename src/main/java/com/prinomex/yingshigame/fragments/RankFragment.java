/*
 * Shows a game ranking list with a three-way sort switch as its header and a load-more footer.
 * onCreateView builds the views and starts the first load of page 1 with sort code 2. Choosing a
 * sort resets to page 1 and reloads the whole list. Later pages are fetched as the user scrolls to
 * the end: automatically until page 6, and by tapping the footer after that. Each success appends
 * the response's list to mApps and hands it to the list adapter.
 */
package com.prinomex.yingshigame.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alneria.download.DownloadTaskEntity;
import com.prinomex.yingshigame.R;
import com.prinomex.yingshigame.adapters.AppListAdapter;
import com.prinomex.yingshigame.entities.AppInfo;
import com.prinomex.yingshigame.entities.RankRequest;
import com.prinomex.yingshigame.entities.RankResponse;
import com.prinomex.yingshigame.listener.IHttpResponse;
import com.prinomex.yingshigame.models.AppModel;
import com.prinomex.yingshigame.views.LoadingDataView;
import com.prinomex.yingshigame.views.NetErrorView;

import java.util.ArrayList;
import java.util.Map;

public class RankFragment extends Fragment {

    private Activity mActivity;
    private ListView mListView;
    private LoadingDataView mLoadingDataView;

    private NetErrorView mNetErrorView;
    private ArrayList<AppInfo> mApps;
    /**
     * Holds the current type, sort and page. The radio listener and loadNextPage change it before
     * each request.
     */
    private RankRequest mRankRequest;
    private int mTotalPage;
    private int mCurPage;
    private AppListAdapter mAdapter;

    private LinearLayout mFooter;
    private int firstVisibale;
    private int visibleCount;
    private int totalCount;
    private ProgressBar progressBar;
    private TextView loadMoreText;
    private RadioGroup mRadioButton;

    private boolean isLoading = false;
    private RadioButton[] mRadioButtons = new RadioButton[3];
    private LinearLayout mRank;

    public static RankFragment newInstance() {
        RankFragment fragment = new RankFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Repeats getActivity until it returns a non-null activity, which is then used as the
        // context throughout.
        while (mActivity == null) {
            mActivity = getActivity();
        }
    }
    /**
     * Forwards download state to the list adapter once initDatas has created it; earlier calls are
     * ignored.
     */
    public void updateDownload(Map<String, DownloadTaskEntity> map) {
        if (mAdapter != null) {
            mAdapter.setDownloadInfos(map);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ly_choiceness,null);

        mRank = (LinearLayout) inflater.inflate(R.layout.ly_rank_switch, null);

        mFooter = (LinearLayout) inflater.inflate(R.layout.ly_loadmore, null);
        progressBar = (ProgressBar) mFooter.findViewById(R.id.progress);
        loadMoreText = (TextView) mFooter.findViewById(R.id.loadmore_text);
        mFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadNextPage();
            }
        });

        // initViews must run first, because it attaches the header and footer before initDatas
        // sets the adapter and makes the first request.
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
                // A retry shows the loading view here as well as in onStart.
                mLoadingDataView.show();
                loadDatas(true);
            }
        });
        mListView.addFooterView(mFooter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Uses the same end-of-list test as the featured screen, with header and
                    // footer rows included in the total. From page 6 on, the footer waits for a
                    // tap instead of loading automatically.
                    if (!isLoading && firstVisibale + visibleCount == totalCount && mTotalPage > mCurPage) {
                        if (mCurPage >= 6) {
                            progressBar.setVisibility(View.GONE);
                            loadMoreText.setText("点击加载更多");
                            mFooter.setVisibility(View.VISIBLE);
                        } else {
                            mFooter.setVisibility(View.VISIBLE);
                            loadNextPage();
                        }
                    } else {
                        // Both branches only hide the footer, so it stays in the list and can show
                        // again.
                        if (mTotalPage <= mCurPage) {
                            mFooter.setVisibility(View.GONE);
                        } else {
                            mFooter.setVisibility(View.GONE);
                        }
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

        mRadioButton = (RadioGroup) mRank.findViewById(R.id.ranks);
        mRadioButtons[0] = (RadioButton) mRank.findViewById(R.id.rank_bs);
        mRadioButtons[1] = (RadioButton)mRank.findViewById(R.id.rank_xz);
        mRadioButtons[2] = (RadioButton)mRank.findViewById(R.id.rank_hp);

        mRadioButton.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each button maps to a sort code sent with the request. An unknown id falls back
                // to 2, the same as the initial sort.
                if(checkedId == R.id.rank_bs){
                    mRankRequest.setSort(2);
                } else if (checkedId == R.id.rank_xz){
                    mRankRequest.setSort(0);
                } else if (checkedId == R.id.rank_hp){
                    mRankRequest.setSort(1);
                } else {
                    mRankRequest.setSort(2);
                }
                // Goes back to page 1 with isFirst set, so the new ordering replaces the current
                // rows instead of being appended.
                mRankRequest.setPage(1);
                loadDatas(true);
            }
        });

        mListView.addHeaderView(mRank);
    }



    private void initDatas() {
        mAdapter = new AppListAdapter(mActivity);
        mListView.setAdapter(mAdapter);
        mAdapter.setRank(true);
        mAdapter.setType("排行");

        mRankRequest = new RankRequest();
        mRankRequest.setPage(1);
        mRankRequest.setType("game");
        mRankRequest.setSort(2);
        loadDatas(true);
    }

    /**
     * Asks for the page after the last one received; isLoading stays set until onFinish runs.
     */
    private void loadNextPage() {
        if (!isLoading) {
            progressBar.setVisibility(View.VISIBLE);
            loadMoreText.setText("正在加载");
            mRankRequest.setPage(mCurPage + 1);
            loadDatas(false);
            isLoading = true;
        }
    }

    private void loadDatas(final boolean isFirst) {
        Log.d("applist", mRankRequest.toString());
        AppModel.getInstance(mActivity).getAppRankList(mRankRequest, new IHttpResponse() {
            @Override
            public void onStart() {
                // Only first loads show the loading view, and the list itself stays visible.
                if (isFirst) {
                    mLoadingDataView.show();
                }
            }

            @Override
            public void onFinish() {
                isLoading = false;
                mLoadingDataView.hide();
                mFooter.setVisibility(View.GONE);
            }

            @Override
            public void onError(int resultCode, String message) {
                if (isFirst) {
                    mNetErrorView.show();
                } else {
                    Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(Object obj) {
                if (mApps == null) {
                    mApps = new ArrayList<AppInfo>();
                } else {
                    // A first load, including one after a sort change, empties mApps before the
                    // new rows are added.
                    if (isFirst) {
                        mApps.clear();
                    }
                }
                RankResponse choicenessResponse = (RankResponse) obj;
                if (null != choicenessResponse && null != choicenessResponse.getList()) {
                    // Without page info, the previous counters keep deciding whether more pages
                    // exist.
                    if(null !=choicenessResponse.getPageinfo()) {
                        mTotalPage = choicenessResponse.getPageinfo().getPagecount();
                        mCurPage = choicenessResponse.getPageinfo().getPage();
                    }
                    mApps.addAll(choicenessResponse.getList());
                }
                    // This runs even when the response has no list, so after a first load the
                    // adapter then receives an empty list.
                    mAdapter.setDatas(mApps);
            }
        });
    }

}
