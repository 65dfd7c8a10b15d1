/*
 * Lists the episodes of one variety show, fetched page by page, and lets the user tick episodes to
 * download. onCreate calls loadData, which wires the list and its listeners and then asks the
 * inherited requestPhaseList for the first page. Results come back to the main-thread handler,
 * whose STATUS_OK case turns each PhaseLoadBean into a VideoInfo in videoList2. The list, the
 * handler and the click listeners share three maps: loadingStateMap (episode name to ticked
 * state), videoInfoMap (episode name to the VideoInfo picked for download) and selectedMap
 * (select-all state per tab). Reaching the bottom of the list loads the next page, and changing
 * the tab or the definition reloads from page 1.
 */
package com.albenex.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.albenex.R;
import com.albenex.bean.CiDownloadInfo;
import com.albenex.bean.VideoInfo;
import com.albenex.dex_second.bean.common.PhaseLoadBean;
import com.albenex.dex_second.navigation.Navigator;
import com.albenex.dex_second.navigation.PlayHistoryUploader;
import com.albenex.download.DownloadManager2;
import com.albenex.download.DownloadUtils;
import com.albenex.util.DialogUtils;
import com.albenex.util.EventStatistics;
import com.albenex.util.NetworkUtils2;
import com.albenex.util.ScreenUtils;
import com.albenex.util.SharedPrefsUtil;
import com.albenex.wxapi.XListViewNoHeader;
import com.pelvivia.log.Statistics;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 查看综艺下载占的item
 */
public class ZyLoadlistActivity extends BasePhaseLoadActivity {

    // 缓存视频
    private List<VideoInfo> videoList2 = new ArrayList<VideoInfo>();
    VideoAdapter adapter;
    public static String defaultSite = "sohu";
    /**
     * Maps a load source name to the VideoInfo list built from the latest page received for it;
     * each page overwrites the entry, so earlier pages of that source are not kept here.
     */
    public LinkedHashMap<String, List<VideoInfo>> sourceVideos = new LinkedHashMap<String, List<VideoInfo>>();
    private XListViewNoHeader listView;
    /**
     * Value last passed to the tab radio group's onCheckedChanged; it is the key under which
     * selectedMap records whether select-all is on for that tab.
     */
    private int selectedIndex = 0;
    /**
     * DownloadUtils singleton, set in loadData; select-all uses its video map to skip episodes
     * that already have a download entry.
     */
    private DownloadUtils downloadManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All list setup and the first request happen here, and loadData runs again from onResume
        // whenever the show id changes.
        loadData();
    }

    private void loadData() {
        initListContainer(R.layout.ys_my_listview, handler);
        // Views, adapter and listeners must exist before the request below, because the handler's
        // STATUS_OK case writes straight into listView and adapter.
        finishIfLoadAction();
        downloadManager = DownloadUtils.getInstance();
        // MODE_LIST makes STATUS_OK replace the list rather than append to it.
        requestPhaseList(handler, MODE_LIST, getRequestParams());
    }

    /**
     * Binds the list view, a fresh VideoAdapter and the click, select-all, confirm and scroll
     * listeners. Each call to loadData repeats this, replacing the previous adapter.
     */
    public void finishIfLoadAction() {
        initViews();
        listView = (XListViewNoHeader) findViewById(R.id.zy_load_listview);
        listView.setFooterShow(false);
        adapter = new VideoAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CheckBox cb = (CheckBox) view.findViewById(R.id.zy_loadlist_edit_delete);
                // Positions at or past the end of videoList2, such as a footer row, are ignored.
                if ((position ) < videoList2.size()) {
                    VideoInfo videoInfo = videoList2.get(position );
                    Log.e("info", "综艺info: " + videoInfo);
                    // A video already downloading from a source other than
                    // TvPhaseLoadlistActivity.defaultSource only shows a warning; one from that site
                    // falls through and toggles like any other.
                    if (videoInfo.isLoading() && !videoInfo.getLoadSource().equals(TvPhaseLoadlistActivity.defaultSource)) {
                        if (videoInfo.isLoading() && shouldHandleClick()) {
                            Toast.makeText(ZyLoadlistActivity.this.getApplicationContext(), getResources().getString(R.string.loading_text_warning), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Relies on STATUS_OK having put an entry for every episode name; the
                        // stored value, not the checkbox, decides whether this click unticks or
                        // ticks.
                        if (loadingStateMap.get(videoInfo.getVideoName()).booleanValue()) {
                            Log.e("info", "综艺info: 1" + videoInfo);
                            cb.setChecked(false);
                            videoInfo.setLoading(false);
                            videoInfoMap.remove(videoInfo.getVideoName());
                            // Once one row is unticked the whole list is no longer selected, so
                            // the button goes back to offering select-all.
                            getAllLoadButton().setText("全选");
                        } else {
                            // The current time, definition and source are stamped on the episode
                            // at tick time, so the download later uses whichever definition and
                            // source were active then.
                            videoInfo.setVideoLoadTime(System.currentTimeMillis());
                            cb.setChecked(true);
                            videoInfo.setOffDifination(quality);
                            videoInfo.setLoadSource(loadSourceName);
                            videoInfoMap.put(videoInfo.getVideoName(), videoList2.get(position ));
                            if (shouldHandleClick()) {
                                Toast.makeText(ZyLoadlistActivity.this.getApplicationContext(), getResources().getString(R.string.loading_text_cancle_warning), Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Records the new checkbox state under the episode name, which is the key
                        // the adapter reads when it redraws rows.
                        loadingStateMap.put(videoInfo.getVideoName(), cb.isChecked());
                    }
                    // Refreshes the confirm button's count from the number of episodes currently
                    // picked.
                    updateSureLoadText(videoInfoMap.size());
                }
            }
        });
        getSureLoadButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // With nothing picked, a toast asks the user to choose episodes and no dialog
                // opens.
                if (videoInfoMap.size() == 0) {
                    if (shouldHandleClick()) {
                        Toast.makeText(ZyLoadlistActivity.this, "请点击选择剧集", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    DialogUtils.showDownloadDialog(ZyLoadlistActivity.this, new DialogUtils.DownloadCallback2() {
                        @Override
                        public void onDecline() {
                            Statistics.onEvent(ZyLoadlistActivity.this, getResources().getString(R.string.sys_vl_loadsure) + "-" + "综艺");
                            // onDecline and onOffline run the same code: they log the event, queue
                            // every picked episode against the existing download tasks, and redraw
                            // so rows pick up their new download state.
                            startOfflineDownload(false, DownloadManager2.getInstance().getAllTasks(), videoInfoMap, adapter);
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onAccept() {
                        }

                        @Override
                        public void onAlternateDecline() {
                            // This dialog choice opens the settings screen and starts no download.
                            Navigator.openSettings(ZyLoadlistActivity.this);
                        }

                        @Override
                        public void onOffline() {
                            Statistics.onEvent(ZyLoadlistActivity.this, getResources().getString(R.string.sys_vl_loadsure) + "-" + "综艺");
                            startOfflineDownload(false, DownloadManager2.getInstance().getAllTasks(), videoInfoMap, adapter);
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onAlternateAccept() {

                        }
                    }, 5);
                }
            }
        });
        getAllLoadButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's own label holds the toggle state: "全选" means select all and any
                // other label means clear the selection.
                if (getAllLoadButton().getText().toString().equals("全选")) {
                    String category = getResources().getString(R.string.event_dload_all).replace("{0}", getTypeName(tvType));
                    Statistics.onEvent(ZyLoadlistActivity.this, category);
                    // offset gives each episode a distinct, increasing load time, so three
                    // episodes selected at time T get T, T+1 and T+2 and keep their list order.
                    int offset = 0;
                    for (VideoInfo videoInfo : videoList2) {
                        videoInfo.setVideoLoadTime(System.currentTimeMillis() + offset);
                        VideoInfo videoInfoExit = downloadManager.getVideoMap().get(videoInfo.getVideoSingleUnqine());
                        // Episodes that already have a download entry are not added to
                        // videoInfoMap again, but lines below still mark them as ticked.
                        if (videoInfoExit == null) {
                            videoInfoMap.put(videoInfo.getVideoName(), videoInfo);
                        }
                        loadingStateMap.put(videoInfo.getVideoName(), true);
                        offset++;
                    }
                    // Remembers select-all for the current tab so that switching back to it
                    // restores the right button label.
                    selectedMap.put(selectedIndex, true);
                    getAllLoadButton().setText("取消全选");
                    statParams.clear();
                    statParams.put("_detail_download_all", tvType + "_detail_download_all");
                    MobclickAgent.onEvent(ZyLoadlistActivity.this.getApplicationContext(), "_detail_download_all", statParams);
                } else {
                    // Clearing only affects episodes in the current list; picked episodes from
                    // other lists stay in videoInfoMap.
                    for (VideoInfo videoInfo : videoList2) {
                        videoInfoMap.remove(videoInfo.getVideoName());
                        loadingStateMap.put(videoInfo.getVideoName(), false);
                    }
                    selectedMap.put(selectedIndex, false);
                    getAllLoadButton().setText("全选");

                }
                updateSureLoadText(videoInfoMap.size());
                // Redraws every row from loadingStateMap; the same list reference is passed, so
                // this acts as a refresh.
                adapter.updateList(videoList2);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any exception thrown while checking or requesting the next page is printed and
                // swallowed, leaving the list as it was.
                try {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        // The next page is requested only when no request is in flight, the last
                        // row is on screen (first 20 + visible 10 equals total 30) and pageNum has
                        // not passed the server's page total.
                        if (!netRequested && (firstVisible + visibleCount) == totalCount2 && pageNum <= phaseMsg.getPage_total().intValue()) {
                            getRequestParams().put("source", loadSourceName);
                            getRequestParams().put("definition", quality);
                            // MODE_NO_NET makes STATUS_OK append the new page; netRequested stays
                            // true until the handler clears it, which blocks duplicate requests
                            // while scrolling stops repeatedly at the bottom.
                            requestPhaseList(handler, MODE_NO_NET, getRequestParams());
                            netRequested = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // These positions are stored only so the idle check above can tell whether the
                // list bottom is visible.
                firstVisible = firstVisibleItem;
                visibleCount = visibleItemCount;
                totalCount2 = totalItemCount;
            }
        });
    }

    /**
     * Runs on the main looper because every case touches views. It receives status codes from
     * requestPhaseList and the retry message from the no-network view.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 20:
                    // Clears the in-flight flag so scrolling can request again, and hides the
                    // loading footer.
                    netRequested = false;
                    listView.setFooterShow(false);
                    break;
                case STATUS_NOT_FOUND:
                    getLoadingWidget().stopLoading();
                    // In refresh mode the empty view is placed 40dp down, the same margin the tab
                    // listener gives the list container; in other modes it sits at the top.
                    if (loadMode == MODE_REFRESH) {
                        topMarginParams = (RelativeLayout.LayoutParams) getNoDataLayout().getLayoutParams();
                        topMarginParams.topMargin = ScreenUtils.dpToPx(getApplicationContext(), 40);
                    } else {
                        topMarginParams = (RelativeLayout.LayoutParams) getNoDataLayout().getLayoutParams();
                        topMarginParams.topMargin = ScreenUtils.dpToPx(getApplicationContext(), 0);
                    }
                    // Passes STATUS_EMPTY as the message the no-network view sends back to this
                    // handler to retry.
                    NetworkUtils2.showNoNetView(getListParentLayout(), getNoDataLayout(), handler, STATUS_EMPTY, false, true);
                    netRequested = false;
                    break;
                case STATUS_OK:
                    // Builds one VideoInfo per PhaseLoadBean in this page. The episode name is the
                    // show title plus the issue, e.g. title "X" and issue 12 give "X第12期", and
                    // that name keys loadingStateMap and videoInfoMap, so two beans with the same
                    // issue share one entry.
                    List<VideoInfo> videoInfoListAll = new ArrayList<VideoInfo>();
                    for (PhaseLoadBean phaseLoadBean : getPhaseList()) {
                        VideoInfo videoInfoTemp = new VideoInfo();
                        CiDownloadInfo cidInfo = new CiDownloadInfo();
                        videoInfoTemp.setVideoBaseName(tvTitle);
                        videoInfoTemp.setVideoLogoUrl(tvPic);
                        videoInfoTemp.setVideoName(tvTitle + "第" + phaseLoadBean.getIssue() + "期");
                        videoInfoTemp.setVideoDes(phaseLoadBean.getTitle());
                        videoInfoTemp.setPhase(phaseLoadBean.getIssue() + "");
                        videoInfoTemp.setVideoHtmlUrl(phaseLoadBean.getUrl());
                        cidInfo.setAppName(tvTitle + "第" + phaseLoadBean.getIssue() + "期");
                        // New entries start in the paused state with the server file size; the
                        // rows read real progress from the download map.
                        cidInfo.setDownloadState(DownloadManager2.STATE_PAUSED);
                        cidInfo.setAppSize(phaseLoadBean.getFilesize());
                        videoInfoTemp.setAid(sohuAid);
                        videoInfoTemp.setSoHuLoadCount(sohuCount);
                        videoInfoTemp.setSite(sohuSite);
                        videoInfoTemp.setDifination(1);
                        videoInfoTemp.setLoadInfo(cidInfo);
                        videoInfoTemp.setType(tvType);
                        videoInfoTemp.setVideoId(tvId + "");
                        videoInfoTemp.setLoadSource(loadSourceName);
                        videoInfoTemp.setSdkAid(phaseLoadBean.getAid());
                        videoInfoTemp.setSdkVid(phaseLoadBean.getVid());
                        videoInfoTemp.setOffDifination(quality);
                        videoInfoTemp.setSourceall(sourceAll);
                        videoInfoListAll.add(videoInfoTemp);
                        //选中控制
                        if (loadingStateMap.get(videoInfoTemp.getVideoName()) != null) {
                            loadingStateMap.put(videoInfoTemp.getVideoName(), loadingStateMap.get(videoInfoTemp.getVideoName()));
                        } else {
                            loadingStateMap.put(videoInfoTemp.getVideoName(), false);
                        }
                    }
                    // pageNum counts the next page to fetch; with a page total of 3, the third
                    // page raises it to 4, which hides the footer and stops the scroll listener's
                    // requests.
                    pageNum++;
                    if (phaseMsg != null && pageNum > phaseMsg.getPage_total().intValue()) {
                        listView.setFooterShow(false);
                    } else {
                        listView.setFooterShow(true);
                    }
                    // MODE_LIST and MODE_REFRESH start a fresh list; MODE_NO_NET keeps the rows
                    // already shown and appends to them.
                    if (loadMode == MODE_LIST || loadMode == MODE_REFRESH) {
                        videoList2.clear();
                        videoList2 = new ArrayList<VideoInfo>();
                    }
                    videoList2.addAll(videoInfoListAll);
                    // A refresh whose raw response is an empty JSON array leaves the list empty.
                    if (rawJson.equals("[]") && loadMode == MODE_REFRESH) {
                        videoList2.clear();
                    }
                    sourceVideos.put(loadSourceName, videoInfoListAll);
                    adapter.updateList(videoList2);

                    // After a replacement the list jumps back to the top; this is posted so it
                    // runs after the adapter change has been laid out.
                    if (loadMode == MODE_LIST || loadMode == MODE_REFRESH) {
                        listView.post(new Runnable() {
                            @Override
                            public void run() {
                                listView.setSelection(0);
                                listView.scrollTo(0, 0);
                            }
                        });
                    }
                    // The first response with no year chosen defaults the year parameter to the
                    // first tab name, so later page requests keep asking for the same tab.
                    if (getRequestParams().get("year") == null && phaseNames.size() > 0) {
                        getRequestParams().put("year", phaseNames.get(0));
                    }
                    getBottomLayout().setVisibility(View.VISIBLE);
                    // The tab listener is set again after every successful page. A tab change
                    // restores that tab's select-all label, restarts at page 1 with the chosen
                    // year and current definition, and reloads in MODE_REFRESH.
                    phaseRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup radioGroup, int i) {
                            selectedIndex = i;
                            if (selectedMap.get(selectedIndex)) {
                                getAllLoadButton().setText("取消全选");
                            } else {
                                getAllLoadButton().setText("全选");
                            }
                            pageNum = 1;
                            getRequestParams().put("year", phaseNames.get(i));
                            getRequestParams().put("definition", quality);
                            Log.e("gex", "year  :" + phaseNames.get(i));
                            topMarginParams = (RelativeLayout.LayoutParams) listContainer.getLayoutParams();
                            topMarginParams.topMargin = ScreenUtils.dpToPx(getApplicationContext(), 40);
                            listContainer.setLayoutParams(topMarginParams);
                            requestPhaseList(handler, MODE_REFRESH, getRequestParams());
                            selectPhaseTab(i, false);
                        }
                    });
                    // Releasing the in-flight flag only after the list is updated prevents the
                    // scroll listener from requesting the same page twice.
                    netRequested = false;
                    break;
                case STATUS_EMPTY:
                    // Resetting pageNum to 1 means a retry fetches the first page again rather
                    // than the page that failed.
                    pageNum = 1;
                    netRequested = false;
                    // STATUS_EMPTY is the message handed to the no-network view, so its retry starts again
                    // from page 1 with the last load type.
                    requestPhaseList(handler, loadMode, getRequestParams());
                    break;
                case STATUS_LOAD_FINISHED:
                    // Once loading is reported finished the pick set is emptied, so the next
                    // confirm needs a fresh selection.
                    videoInfoMap.clear();
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * Scroll positions written by onScroll and read when scrolling stops, to detect that the last
     * row is visible.
     */
    int firstVisible = 0;
    int visibleCount = 0;
    int totalCount2 = 0;

    /**
     * Reads videoList2 directly; updateList only swaps the reference and redraws, so changes made
     * to the list elsewhere appear on the next redraw.
     */
    class VideoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return videoList2.size();
        }

        @Override
        public Object getItem(int position) {
            return videoList2.get(position);
        }

        @Override
        public long getItemId(int position) {

            // Row ids come from the VideoInfo hash code.
            return videoList2.get(position).hashCode();
        }

        private void updateList(List<VideoInfo> videoInfos) {
            videoList2 = videoInfos;
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every view in the row is set again below rather than relying
            // on how it was inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(ZyLoadlistActivity.this).inflate(R.layout.ys_details_zy_loadlist_item, null);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.zy_loadlist_item_title);
            TextView issue_tv = (TextView) convertView.findViewById(R.id.zy_loadlist_item_issue);
            RelativeLayout playBtn = (RelativeLayout) convertView.findViewById(R.id.zy_play_btn);
            CheckBox cb = (CheckBox) convertView.findViewById(R.id.zy_loadlist_edit_delete);
            final VideoInfo childNodesBean = videoList2.get(position );
            textView.setText( childNodesBean.getVideoDes());
            issue_tv.setText("第" + childNodesBean.getPhase() + "期");

            // An entry in the download map under the episode's unique key marks it as downloading.
            // Without one, its progress is reset to 0 and its task id to -1, so a stale task is
            // not shown.
            VideoInfo videoInfoExist = DownloadUtils.getInstance().getVideoMap().get(childNodesBean.getVideoSingleUnqine());
            if (videoInfoExist != null) {
                childNodesBean.setLoading(true);
            } else {
                childNodesBean.setLoading(false);
                childNodesBean.getLoadInfo().setCurrentSize(0L);
                childNodesBean.setTaskId(-1);
            }
            // Only episodes that support download get checkbox styling and the play button below.
            if (childNodesBean.isSupportLoad()) {
                VideoInfo videoInfoLoadOld = DownloadUtils.getInstance().getVideoMap().get(childNodesBean.getVideoSingleUnqine());
                if (videoInfoLoadOld != null) {
                    childNodesBean.setLoading(true);
                } else {
                    childNodesBean.setLoading(false);
                    childNodesBean.getLoadInfo().setCurrentSize(0L);
                    childNodesBean.setTaskId(-1);
                    childNodesBean.setVideoLocalUrl("");
                }

                // Three row looks: downloading (loading icon, grey text, checked), picked but not
                // downloading (normal selector, checked) and neither (normal selector, unchecked).
                if (childNodesBean.isLoading() || loadingStateMap.get(childNodesBean.getVideoName()).booleanValue()) {
                    if (childNodesBean.isLoading()) {
                        cb.setBackgroundResource(R.drawable.ys_load_cb_loading_icon);
                        textView.setTextColor(Color.parseColor("#666666"));
                    } else {
                        textView.setTextColor(ZyLoadlistActivity.this.getResources().getColorStateList(R.color.ys_item_txt2_color));
                        cb.setBackgroundResource(R.drawable.ys_load_checkbox_selector1);
                    }
                    cb.setChecked(true);
                } else {
                    textView.setTextColor(ZyLoadlistActivity.this.getResources().getColorStateList(R.color.ys_item_txt2_color));
                    cb.setBackgroundResource(R.drawable.ys_load_checkbox_selector1);
                    cb.setChecked(false);
                }
                // A finished download whose file still exists swaps the checkbox for a play
                // button. If the file is gone, the row is unticked and shows the checkbox again.
                final VideoInfo localInfo = DownloadUtils.getInstance().getVideoMap().get(childNodesBean.getVideoSingleUnqine());
                if (localInfo != null && localInfo.getLoadInfo().getDownloadState() == DownloadManager2.STATE_FINISHED) {
                    if (new File(localInfo.getVideoLocalUrl()).exists()) {
                        playBtn.setVisibility(View.VISIBLE);
                        cb.setVisibility(View.GONE);
                        playBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Plays the local file with its title, phase, show id, type and
                                // cover as extras, records a play-history entry and saves the
                                // phase under a key like "101-3" (video id, dash, type).
                                Intent intent = new Intent(ZyLoadlistActivity.this, LocalVideoPlayerActivity.class);
                                intent.setData(Uri.parse(localInfo.getVideoLocalUrl()));
                                intent.putExtra("title", localInfo.getVideoName());
                                intent.putExtra("basename", localInfo.getVideoBaseName());
                                intent.putExtra("localphase", localInfo.getPhase());
                                intent.putExtra("tvId", localInfo.getVideoId());
                                intent.putExtra("tvType", localInfo.getType());
                                intent.putExtra("pic", localInfo.getVideoLogoUrl());
                                startActivity(intent);
                                Log.e("DownLoad", "DownLoad-->:" + localInfo.getVideoId());
                                PlayHistoryUploader uploader = new PlayHistoryUploader(ZyLoadlistActivity.this);
                                uploader.addPlayRecord(localInfo);
                                SharedPrefsUtil.putString(ZyLoadlistActivity.this, localInfo.getVideoId() + "-" + localInfo.getType(), localInfo.getPhase());
                            }
                        });

                    } else {
                        cb.setChecked(false);
                        playBtn.setVisibility(View.GONE);
                        cb.setVisibility(View.VISIBLE);
                    }
                } else {
                    playBtn.setVisibility(View.GONE);
                    cb.setVisibility(View.VISIBLE);
                }
            }

            // Writes back whatever the row now shows, so drawing a downloading row also marks it
            // as ticked in loadingStateMap.
            loadingStateMap.put(childNodesBean.getVideoName(), cb.isChecked());
            return convertView;
        }

        /**
         * Clamps negatives to 0 and rounds by formatting with the pattern and parsing the text
         * back, e.g. 3.14159 with "0.00" gives "3.14" and then 3.14. If formatting or parsing
         * throws, the clamped value is returned unrounded.
         */
        public double formatDecimal(Double d, String pattern) {
            if (d < 0) {
                d = 0.0;
            }
            try {
                NumberFormat decimalFormat = new DecimalFormat(pattern);
                try {
                    d = Double.parseDouble(decimalFormat.format(d));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return d;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Picked episodes are dropped when the screen is destroyed, so no selection outlives it.
        if (videoInfoMap != null) {
            videoInfoMap.clear();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and closes the screen through finishWithAnimation; other keys return
        // false without reaching the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithAnimation();
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        // A missing tvId extra counts as 0.
        int id = 0;
        if (getIntent() != null && getIntent().getExtras() != null) {
            String tvId = String.valueOf(getIntent().getExtras().getInt("tvId"));
            if (!TextUtils.isEmpty(tvId))
                id = Integer.parseInt(tvId);
        }
        // A different show id in the intent means the screen is showing another show, so
        // everything is rebuilt; otherwise only the tick states and counts are brought in line
        // with the downloads.
        if (tvId != id) {
            loadData();
        } else {
            // With nothing picked, ticks that no longer match a download are cleared and the
            // button goes back to select-all.
            if (videoInfoMap.size() == 0) {
                initDefinitionView();
                getAllLoadButton().setText("全选");
            }
            updateSureLoadText(videoInfoMap.size());
        }
        EventStatistics.reportResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventStatistics.reportPause(this);
    }

    /**
     * Re-syncs ticks with downloads on the UI thread. Each name in loadingStateMap is looked up in
     * the download map as name plus tvType, e.g. "X第12期" with type 3 gives "X第12期3". A name that
     * has no download and is not picked is reset to unticked before the list redraws.
     */
    public void initDefinitionView() {
        ZyLoadlistActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Iterator iter = loadingStateMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    String key = (String) entry.getKey() + tvType;
                    VideoInfo videoInfo = DownloadUtils.getInstance().getVideoMap().get(key);
                    if (videoInfo == null && !videoInfoMap.containsKey(entry.getKey())) {
                        loadingStateMap.put((String) entry.getKey(), false);
                    }
                }
                adapter.updateList(videoList2);
            }
        });
    }

    @Override
    public void onDownloadDataChanged() {
        // Any change reported by the download side re-syncs the ticks and redraws the rows.
        initDefinitionView();
    }
    @Override
    public void onDefinitionSelected(String definitionName, final String site, String difination, String type) {
        loadSourceName = site;
        quality = difination;
        updateDefinitionTitle(definitionName, type, site);
        pageNum = 1;
        List<VideoInfo> videoInfosTemp = new ArrayList<VideoInfo>();
        if (videoList2 != null) {
            for (VideoInfo videoInfo : videoList2) {
                if (!videoInfo.isLoading()) {
                    videoInfosTemp.add(videoInfo);
                    loadingStateMap.put(videoInfo.getVideoName(), false);
                    videoInfoMap.remove(videoInfo.getVideoName());
                }
            }
            videoList2.removeAll(videoInfosTemp);
        }

        // The source and year parameters are removed and rebuilt, so STATUS_OK defaults the year
        // to the first tab again, matching selectPhaseTab(0) below.
        getRequestParams().remove("act");
        getRequestParams().remove("source");
        getRequestParams().remove("year");
        getRequestParams().put("source", site);
        getRequestParams().put("definition", difination);
        selectPhaseTab(0, false);
        requestPhaseList(handler, MODE_LIST, getRequestParams());
    }
}
