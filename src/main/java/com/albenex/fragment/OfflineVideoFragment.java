/*
 * Shows the app's unfinished downloads as a list of folders and lets the user pause, start, select
 * and delete them. loadFolders and reloadAfterDelete rebuild the shared folders list from
 * DownloadUtils' downloading list and hand it to the adapter. Two bottom-bar buttons change role
 * with AppConfig.IS_UPDATING, and each click handler picks its action by comparing the button's
 * current label with cached strings. Slow work runs through ThreadUtil and then posts codes to the
 * handler, or switches to the UI thread, to update buttons and the list. A broadcast receiver,
 * registered in onStart and unregistered in onStop, triggers refreshes when download data changes.
 */
package com.albenex.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.albenex.R;
import com.albenex.adapter.DownloadingFolderAdapter;
import com.albenex.activity.TvPhaseLoadlistActivity;
import com.albenex.bean.VideoInfo;
import com.albenex.callback.PlayerListeners;
import com.albenex.config.AppConfig;
import com.albenex.db.VideoDbHelper;
import com.albenex.dex_second.bean.secondex.VideoInfoFolder;
import com.albenex.dex_second.navigation.Navigator;
import com.albenex.dex_second.widget.CommDlgLoading;
import com.albenex.download.DownloadManager2;
import com.albenex.download.DownloadUtils;
import com.albenex.fragment.DownloadFragment.ItemIndexCallback;
import com.albenex.util.DialogUtils;
import com.albenex.util.FileCache;
import com.albenex.util.NetworkUtils2;
import com.albenex.util.ThreadUtil;
import com.albenex.widget.CommErrorView;
import com.albenex.widget.NetWarningDialog;
import com.pelvivia.log.Statistics;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfflineVideoFragment extends Fragment implements View.OnClickListener {
    /**
     * Handler message codes. STATE_LOADING is posted after "start all" finishes and STATE_LOADED
     * after "pause all"; the names do not match those roles, so check the senders before reusing
     * them.
     */
    private static final int STATE_LOADING = 2;
    private static final int STATE_LOADED = 3;
    /**
     * Posted by onHiddenChanged and by the receiver to rebuild folders and refresh the adapter.
     */
    static final int MSG_REFRESH = 303;
    private Context activity;
    private ListView listView;
    private RelativeLayout waitLoadLayout;
    private String deleteText;
    private String beginAllText;
    /**
     * Static, so all instances share one click-throttle timestamp; isDoubleClick reads and updates
     * it, using CLICK_INTERVAL in milliseconds.
     */
    protected static long lastClickTime = 0;
    protected static final long CLICK_INTERVAL = 4000l;
    /**
     * Set by updateSelectButton when the checked count is 0; onSelectAllClick then shows a hint
     * instead of the delete confirmation.
     */
    private boolean noSelection = false;

    private DownloadUtils dataManager;
    private DataChangeReceiver receiver;

    private TextView deleteButton;
    private TextView selectAllButton;
    private CommErrorView errorView = null;

    private NetWarningDialog confirmDialog;
    private RelativeLayout bottomBar;
    private DownloadingFolderAdapter adapter;
    /**
     * Filled on the worker thread by deleteSelectedFiles, removed from dataManager.downloading in
     * reloadAfterDelete, then cleared on the UI thread.
     */
    private List<VideoInfo> deletedVideos = new ArrayList<VideoInfo>();

    /**
     * Replaced rather than mutated by loadFolders and reloadAfterDelete, and passed to the adapter
     * through updateData; list click positions index into this list.
     */
    private List<VideoInfoFolder> folders = new ArrayList<VideoInfoFolder>();
    /**
     * Holds the unique keys of checked folders. It is created in initViews and set to null in
     * onDestroy, so every user checks for null; updateSelectText compares its size with
     * folders.size().
     */
    private List<String> checkedUniques;

    public interface RefreshCallback {
        void onRefresh();
    }

    /**
     * Handed to the adapter; it only posts code 3000, which re-runs updateButtonState on the
     * handler's thread.
     */
    RefreshCallback refreshCallback = new RefreshCallback() {

        @Override
        public void onRefresh() {
            handler.sendEmptyMessage(3000);
        }

    };
    boolean hidden = false;
    /**
     * Created with the no-argument constructor, so it uses the Looper of the thread that builds
     * the fragment, and its UI work happens there.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_REFRESH:
                // adapter stays null until initViews runs, so refresh messages that arrive earlier
                // are ignored.
                if (adapter != null) {
                    loadFolders();
                    adapter.updateData(folders);
                    // While hidden, only the data and adapter are updated; empty-state listeners
                    // and buttons catch up when the fragment is shown.
                    if (!hidden) {
                        notifyEmptyState();
                        updateEmptyView();
                        refreshBottomBar();
                        updateButtonTexts();
                    }
                }
                break;
            // Sent after replaceTasks finishes on the worker thread; re-enables selectAllButton,
            // which onDeleteClick disabled before starting that work.
            case STATE_LOADED:
                selectAllButton.setEnabled(true);
                updateButtonState();
                adapter.notifyDataSetChanged();
                loadingDialog.hideLoading();
                break;
            // Sent after the "start all" worker has restarted every eligible task.
            case STATE_LOADING:
                deleteButton.setEnabled(true);
                updateButtonState();
                adapter.notifyDataSetChanged();
                loadingDialog.hideLoading();
                break;
            case 1:
                updateEmptyView();
                if (!hidden) {
                    notifyEmptyState();
                }
                break;
            // Code sent by refreshCallback.
            case 3000:
                updateButtonState();
                break;
            default:
                break;
            }
        }
    };
    private PlayerListeners.OnPageListener countListener;
    private String pauseAllText;
    private String selectAllText;
    private CommDlgLoading loadingDialog;
    private int fromType;
    Map<String, String> statParams = new HashMap<String, String>();

    public void setCountListener(PlayerListeners.OnPageListener countListener) {
        this.countListener = countListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Caches the host activity as the Context for dialogs, toasts, statistics and receiver
        // registration; it keeps calling getActivity() until that returns non-null.
        while (activity == null) {
            if (getActivity() != null) {
                activity = getActivity();
                break;
            }
        }
        if (getArguments() != null) {
            // A missing "from" argument gives -1. Only a value of 1 changes behaviour:
            // refreshBottomBar then keeps the bar hidden, and showBottomBar or hideBottomBar
            // control it.
            fromType = getArguments().getInt("from", -1);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created here because onActivityCreated, onStart and the list rebuilds all use
        // dataManager and receiver.
        dataManager = DownloadUtils.getInstance();
        receiver = new DataChangeReceiver();
        View root = inflater.inflate(R.layout.ys_videoloading_layout, container, false);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews calls getView(), so it must run after onCreateView has returned the root view.
        confirmDialog = DialogUtils.createDialog(activity);
        initViews();
    }

    public void refresh() {
        updateButtonTexts();
    }

    @Override
    public void onResume() {
        super.onResume();

        Statistics.onResume(activity);
        // Re-applies bar visibility and labels on each resume, since edit mode may have changed
        // while the fragment was paused.
        refreshBottomBar();
        updateButtonState();
    }

    @Override
    public void onPause() {
        super.onPause();
        Statistics.onPause(activity);
    }

    @Override
    public void onDestroy() {
        // The adapter registered itself with DownloadManager2 in initViews; removing it here stops
        // progress callbacks into a destroyed fragment.
        if (checkedUniques != null) {
            checkedUniques.clear();
            checkedUniques = null;
        }
        if (adapter != null)
            DownloadManager2.getInstance().removeListener(adapter);
        super.onDestroy();
    }

    /**
     * The four label strings cached here are what onDeleteClick and onSelectAllClick compare
     * button text against, so they must be loaded before any click. loadFolders runs before the
     * adapter is built so the adapter starts with the current list.
     */
    private void initViews() {
        selectAllText = getResources().getString(R.string.btn_select_all);
        deleteText = getResources().getString(R.string.btn_delete_txt);
        pauseAllText = getResources().getString(R.string.btn_load_pause_all);
        beginAllText = getResources().getString(R.string.btn_load_begin_all);

        bottomBar = (RelativeLayout) getView().findViewById(R.id.ll_center_load_bottom_select_all_delete);
        errorView = (CommErrorView) getView().findViewById(R.id.videoload_empty_container);
        waitLoadLayout = (RelativeLayout) getView().findViewById(com.dalvario.R.id.wait_load_dlg);
        deleteButton = (TextView) getView().findViewById(R.id.btn_center_load_delete);
        selectAllButton = (TextView) getView().findViewById(R.id.btn_center_load_select_all);
        deleteButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);

        listView = (ListView) getView().findViewById(R.id.lv_center_load_list);
        loadingDialog = (CommDlgLoading) getView().findViewById(R.id.wait_portrait_view);
        // The loading view stays hidden until deleteSelected shows it. Its visibility also blocks
        // item navigation and broadcast-driven refreshes during a delete.
        loadingDialog.setTips("正在删除..");
        loadingDialog.hideLoading();
        waitLoadLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        checkedUniques = new ArrayList<String>();
        loadFolders();
        adapter = new DownloadingFolderAdapter(folders, getActivity(), listView, DownloadUtils.getInstance(), refreshCallback);
        if (adapter != null) {
            DownloadManager2.getInstance().addListener(adapter);
        }
        listView.setAdapter(adapter);
        adapter.notifyDataSetInvalidated();
        updateEmptyView();
        listView.setOnItemClickListener(new ItemClickListener());
        notifyEmptyState();
        updateButtonState();

    }

    /**
     * Only enables buttons, never disables them. No paused or retry tasks enables delete
     * (pause-all). Paused and active tasks together enable both. Otherwise only selectAll
     * (start-all) is enabled. Example: one paused task and nothing active makes isNoneLoading
     * false and isNoneDownloading true, so only selectAllButton is enabled.
     */
    private void updateButtonState() {
        if (isNoneLoading()) {
            deleteButton.setEnabled(true);
        } else if (!isNoneLoading() && !isNoneDownloading()) {
            selectAllButton.setEnabled(true);
            deleteButton.setEnabled(true);
        } else {
            selectAllButton.setEnabled(true);
        }

    }

    /**
     * Acts only when fromType is 1; for every other value refreshBottomBar controls the bar.
     */
    public void showBottomBar() {
        if (fromType == 1)
            bottomBar.setVisibility(View.VISIBLE);
    }

    public void hideBottomBar() {
        if (fromType == 1)
            bottomBar.setVisibility(View.GONE);
    }

    /**
     * Empty list hides the bar; fromType 1 also hides it, leaving display to showBottomBar. It
     * then relabels both buttons and makes deleteButton clickable again, undoing the confirm
     * handler in onSelectAllClick.
     */
    private void refreshBottomBar() {
        if (folders == null || folders.size() == 0) {
            bottomBar.setVisibility(View.GONE);
        } else {
            if (fromType == 1)
                bottomBar.setVisibility(View.GONE);
            else
                bottomBar.setVisibility(View.VISIBLE);
        }
        updateButtonTexts();
        deleteButton.setClickable(true);
    }

    /**
     * Rebuilds folders from the shared downloading list and sorts by modify time, newest first.
     * The comparator compares signs instead of returning the long difference, which avoids int
     * truncation. Example: times 100 and 200 give -1; reverseOrder flips that, so the 200 folder
     * comes first.
     */
    private void loadFolders() {
        folders = DownloadUtils.toVideoFolders(dataManager.downloading);
        folders.size();
        Collections.sort(folders, Collections.reverseOrder(new Comparator<VideoInfoFolder>() {

            @Override
            public int compare(VideoInfoFolder lhs, VideoInfoFolder rhs) {
                if (lhs.getModifyTime() - rhs.getModifyTime() > 0) {
                    return 1;
                } else if (lhs.getModifyTime() - rhs.getModifyTime() < 0) {
                    return -1;
                }
                return 0;
            }
        }));
    }

    /**
     * Empty list shows the error view with the empty-list message and hides the list. Otherwise
     * the error view is hidden. Either way emptyStateCallback receives the list's new visibility.
     */
    private void updateEmptyView() {
        if (folders == null || folders.size() == 0) {
            errorView.setErrorType(CommErrorView.TYPE_EMPTY_NO_ACTION);
            errorView.setErrorMsg("暂无离线中视频");
            listView.setVisibility(View.GONE);
            if (emptyStateCallback != null) {
                emptyStateCallback.onItemIndex(View.GONE);
            }
        } else {
            errorView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            if (emptyStateCallback != null) {
                emptyStateCallback.onItemIndex(View.VISIBLE);
            }
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        handler.sendEmptyMessage(MSG_REFRESH);
        if (!hidden) {
            notifyEmptyState();
        } else {
            updateButtonTexts();
        }
    }

    /**
     * Reports emptiness to countListener first, then copies live task data into the listed videos.
     */
    private void notifyEmptyState() {
        dispatchEmptyState(folders == null || folders.size() == 0);
        applyDownloadState();
    }

    /**
     * For each video, looks up a running task in DownloadManager2 keyed by video name and copies
     * that task's VideoInfo into the listed one, so the list shows current progress and state.
     */
    public void applyDownloadState() {
        for (int i = 0; i < folders.size(); i++) {
            VideoInfoFolder infoFolder = folders.get(i);
            List<VideoInfo> videos = infoFolder.getVideos();
            for (int j = 0; j < videos.size(); j++) {
                VideoInfo vi = videos.get(j);
                if (DownloadManager2.getInstance().getRunningTasks().get(vi.getVideoName()) != null) {
                    vi.copy(vi, DownloadManager2.getInstance().getRunningTasks().get(vi.getVideoName()).getTaskVideoInfo());
                }
            }
        }
    }

    /**
     * Page value 1 means the list is empty and 2 means it has items.
     */
    private void dispatchEmptyState(boolean isEmpty) {
        if (countListener != null) {
            countListener.onPageChanged(isEmpty ? 1 : 2);
        }
    }

    /**
     * state 0 means none selected, 1 means all selected and 2 means some. In edit mode
     * deleteButton carries the select-all or cancel label and selectAllButton carries the delete
     * label plus count. Example: 3 of 5 checked gives state 2, so selectAllButton shows the delete
     * text followed by "(3)".
     */
    private void updateSelectButton(int state, int count) {
        String prefix = getString(R.string.btn_delete_txt);
        switch (state) {
        case 0:
            deleteButton.setText(getResources().getString(R.string.btn_select_all));
            selectAllButton.setEnabled(true);
            break;
        case 1:
            selectAllButton.setEnabled(true);
            deleteButton.setText(getResources().getString(R.string.btn_cancel_select_all));
            prefix += "(" + count + ")";
            break;
        case 2:
        default:
            selectAllButton.setEnabled(true);
            deleteButton.setText(getResources().getString(R.string.btn_select_all));
            prefix += "(" + count + ")";
            break;
        }
        // A zero count sets noSelection and turns the delete label blue; updateButtonTexts
        // restores the dark colour when edit mode ends.
        if (count > 0) {
            noSelection = false;
        } else {
            noSelection = true;
            selectAllButton.setTextColor(Color.parseColor("#3097fd"));
        }
        selectAllButton.setText(prefix);
    }

    /**
     * Outside edit mode, "dy" folders toggle their first video's download and other folders open a
     * detail activity. In edit mode a click flips the row's checkbox, the folder's and its first
     * video's checked flags, and the folder's key in checkedUniques.
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
            VideoInfoFolder model = (VideoInfoFolder) parent.getItemAtPosition(position);
            if (model != null) {
                if (!AppConfig.IS_UPDATING) {
                    if ("dy".equals(model.getType())) {
                        // onItemClick already runs on the UI thread, so runOnUiThread runs
                        // toggleDownload immediately, before updateButtonState on the next line.
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                toggleDownload(folders.get(position).getVideos().get(0));
                            }
                        });
                        updateButtonState();
                    } else {
                        Intent intent = new Intent(activity, VideoLoadingFragmentActivity.class);
                        // Navigation is skipped while the delete loading view is showing.
                        if (model != null && loadingDialog.getVisibility() != View.VISIBLE && !"dy".equals(model.getType())) {
                            intent.putExtra("vid", model.getVideoid());
                            intent.putExtra("type", model.getType());
                            intent.putExtra("vname", model.getVideoName());
                            startActivity(intent);
                        }
                    }
                } else {
                    CheckBox checkBox = null;
                    // The checkbox id differs between the two row layouts, chosen by folder type.
                    if ("dy".equals(model.getType())) {
                        checkBox = (CheckBox) view.findViewById(R.id.loading_edit_delete);
                    } else {
                        checkBox = (CheckBox) view.findViewById(R.id.loaded_edit_delete);
                    }
                    if (checkBox.isChecked()) {
                        checkBox.setChecked(false);
                        folders.get(position).setChecked(false);
                        folders.get(position).getVideos().get(0).setChecked(false);
                        // Removes one occurrence of the key; selectAll clears the list first, so
                        // keys are not duplicated.
                        checkedUniques.remove(model.getUnique());
                    } else {
                        checkBox.setChecked(true);
                        folders.get(position).setChecked(true);
                        folders.get(position).getVideos().get(0).setChecked(true);
                        checkedUniques.add(model.getUnique());
                    }
                    updateSelectText();
                }
            }
        }
    }

    private void addFolder(ArrayList<VideoInfoFolder> children, VideoInfoFolder folder) {
        children.add(folder);
    }

    @Override
    public void onClick(View view) {
        // Routes by view id; which action each button performs then depends on its current label.
        switch (view.getId()) {
        case R.id.btn_center_load_delete:
            onDeleteClick();
            break;
        case R.id.btn_center_load_select_all:
            onSelectAllClick();
            break;
        default:
            break;
        }

    }

    /**
     * Returns true and records the time when more than 4000 ms have passed or the clock went
     * backwards; otherwise returns false and leaves lastClickTime unchanged. Example: last 10000,
     * now 12000 gives false; now 15000 gives true and stores 15000.
     */
    protected static boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        if (((currentTime - lastClickTime) < 0) || (((currentTime - lastClickTime) > CLICK_INTERVAL))) {
            lastClickTime = currentTime;
            return true;
        } else {
            return false;
        }

    }

    /**
     * Chooses the action by deleteButton's label: the pause-all label pauses everything, the
     * select-all label checks every folder, and the cancel label clears the selection.
     */
    private void onDeleteClick() {
        if (pauseAllText.equals(deleteButton.getText().toString())) {
            // isNoneDownloading true means nothing is preparing, downloading or in the third
            // listed state, so there is nothing to pause.
            if (isNoneDownloading()) {
                Toast.makeText(getActivity().getApplicationContext(), "任务都在暂停中", Toast.LENGTH_SHORT).show();
                return;
            }
            // Stays disabled until the worker posts STATE_LOADED.
            selectAllButton.setEnabled(false);
            ThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    DownloadManager2.getInstance().replaceTasks(folders);
                    handler.sendEmptyMessage(STATE_LOADED);
                }
            });

        } else if (selectAllText.equals(deleteButton.getText().toString())) {
            deleteButton.setText(getResources().getString(R.string.btn_cancel_select_all));
            selectAll();
            selectAllButton.setEnabled(true);
        } else if (getResources().getString(R.string.btn_cancel_select_all).equals(deleteButton.getText().toString())) {
            deleteButton.setText(selectAllText);
            clearSelection();
        }

    }

    /**
     * The begin-all label starts every paused or failed task, and needs a network connection. In
     * edit mode a click with nothing selected shows a hint; otherwise it asks for confirmation
     * before deleting.
     */
    private void onSelectAllClick() {
        if (beginAllText.equals(selectAllButton.getText().toString())) {
            if (!NetworkUtils2.isNetworkAvailable(activity)) {
                Toast.makeText(getActivity().getApplicationContext(), "目前无网络，请检查网络", Toast.LENGTH_SHORT).show();
                return;
            }
            // The "all downloading" toast shows only when no task is paused or retrying and
            // isDoubleClick returns true; a second press within 4 seconds falls through and runs
            // the restart loop.
            if (isNoneLoading() && isDoubleClick()) {
                Toast.makeText(getActivity().getApplicationContext(), "任务都在下载中", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                ThreadUtil.execute(new Runnable() {
                    @Override
                    public void run() {
                        for (VideoInfoFolder model : folders) {
                            List<VideoInfo> videos = model.getVideos();
                            for (VideoInfo vi : videos) {
                                // 状态 2 和 7 的任务不重新开始
                                if (vi.getLoadInfo().getDownloadState() != DownloadManager2.STATE_DOWNLOADING && vi.getLoadInfo().getDownloadState() != DownloadManager2.STATE_WAITING) {
                                    vi.setLoading(true);
                                    DownloadManager2.getInstance().restartTask(vi);
                                }
                            }
                        }
                        // Posted once after the loop so the UI thread re-enables deleteButton and
                        // refreshes the list.
                        handler.sendEmptyMessage(STATE_LOADING);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (noSelection) {
            Toast.makeText(activity, "请点击选择任务", Toast.LENGTH_SHORT).show();
        } else {
            // The dialog is reused, so both button listeners are set again on each open, replacing
            // the previous ones.
            confirmDialog.setDescription(getString(R.string.video_load_delete_confirm));
            confirmDialog.show();
            confirmDialog.getOkButton().setVisibility(View.VISIBLE);
            confirmDialog.getCancelButton().setText("否");
            confirmDialog.getOkButton().setText("是");
            confirmDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // deleteButton stays unclickable until refreshBottomBar runs after the delete
                    // finishes.
                    deleteButton.setClickable(false);
                    selectAllButton.setClickable(true);
                    selectAllButton.setEnabled(true);
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                    deleteSelected();// 删除操作
                }
            });

            confirmDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                }
            });
        }
    }

    // 没有任何状态为 1、2、8 的任务时返回 true
    public boolean isNoneDownloading() {
        // The break exits only the inner loop; the outer loop keeps scanning, but once isNone is
        // false it stays false.
        boolean isNone = true;
        for (VideoInfoFolder folder : folders) {
            List<VideoInfo> videos = folder.getVideos();
            for (VideoInfo vi : videos) {
                if (vi.getLoadInfo().getDownloadState() == DownloadManager2.STATE_DOWNLOADING || vi.getLoadInfo().getDownloadState() == DownloadManager2.STATE_PREPARING
                        || vi.getLoadInfo().getDownloadState() == DownloadManager2.STATE_COMPLETE) {
                    isNone = false;
                    break;
                }
            }
        }
        return isNone;
    }

    // 没有任何状态为 3 或处于重试状态的任务时返回 true
    public boolean isNoneLoading() {
        // Retry states are taken from the DownloadManager2.retryStates collection, not from a
        // fixed list here.
        boolean isNone = true;
        for (VideoInfoFolder folder : folders) {
            List<VideoInfo> videos = folder.getVideos();
            for (VideoInfo vi : videos) {
                if (vi.getLoadInfo().getDownloadState() == DownloadManager2.STATE_PAUSED || DownloadManager2.retryStates.contains(vi.getLoadInfo().getDownloadState())) {
                    isNone = false;
                    break;
                }
            }
        }
        return isNone;
    }

    /**
     * First refreshes the current size from the stored row keyed by video name, then acts on the
     * task state. Preparing or downloading tasks are paused with auto-paused flag 2. Failed,
     * waiting, error and no-network tasks go through startDownload. Paused and no-wifi tasks log a
     * start event, then go through startDownload. Any other state only notifies task listeners.
     */
    public void toggleDownload(final VideoInfo model) {
        Map<String, VideoInfo> videoMap;
        // Concatenating with "" turns a null name into the string "null" rather than passing null.
        videoMap = dataManager.queryVideoMap(VideoDbHelper.fileDownTable, model.getVideoName() + "");

        if (videoMap.size() > 0) {
            if (videoMap.get(model.getVideoName()) != null) {
                model.getLoadInfo().setCurrentSize(videoMap.get(model.getVideoName()).getLoadInfo().getCurrentSize());
            }
        }

        switch (model.getLoadInfo().getDownloadState()) {
        case DownloadManager2.STATE_PREPARING:
            model.setLoading(false);
            model.setIsAutoPaused(2);
            DownloadManager2.getInstance().pauseTaskLocked(model);
            // The state is set to paused locally only when the load source differs from
            // TvPhaseLoadlistActivity.defaultSource.
            if (!model.getLoadSource().equals(TvPhaseLoadlistActivity.defaultSource)) {
                model.getLoadInfo().setDownloadState(DownloadManager2.STATE_PAUSED);
            }
            break;
        case DownloadManager2.STATE_DOWNLOADING:
            model.setLoading(false);
            model.setIsAutoPaused(2);
            DownloadManager2.getInstance().pauseTaskSynchronized(model);
            // The shared statParams map is cleared before each event so keys from earlier events
            // are not sent again.
            statParams.clear();
            statParams.put("wode_download_stop", "wode_download_stop");
            MobclickAgent.onEvent(getActivity(), "wode_download_stop", statParams);
            Statistics.onEvent(getActivity(), getActivity().getResources().getString(R.string.sys_vl_load_pause));
            break;

        case DownloadManager2.STATE_FAILED:
        case DownloadManager2.STATE_WAITING:
        case DownloadManager2.STATE_ERROR:
        case DownloadManager2.STATE_NO_NETWORK:
            model.setLoading(true);
            startDownload(model);
            break;
        case DownloadManager2.STATE_PAUSED:
        case DownloadManager2.STATE_NO_WIFI:
            statParams.clear();
            statParams.put("wode_download_start", "wode_download_start");
            MobclickAgent.onEvent(getActivity(), "wode_download_start", statParams);
            Statistics.onEvent(getActivity(), getActivity().getResources().getString(R.string.sys_vl_load_begin));
            startDownload(model);
            break;
        default:

            DownloadManager2.getInstance().notifyTaskUpdated(model);
            break;
        }
    }

    /**
     * Mode 5 selects the dialog variant. onDecline and onOffline both start the task with
     * auto-paused flag 1, onAlternateDecline opens settings, and the two accept callbacks do
     * nothing, so the task does not start from them.
     */
    public void startDownload(final VideoInfo info) {
        DialogUtils.showDownloadDialog(activity, new DialogUtils.DownloadCallback2() {
            @Override
            public void onAlternateDecline() {
                Navigator.openSettings(activity);
            }

            @Override
            public void onDecline() {
                info.setIsAutoPaused(1);
                info.setLoading(true);
                DownloadManager2.getInstance().startTask(info);
            }

            @Override
            public void onOffline() {
                info.setIsAutoPaused(1);
                info.setLoading(true);
                DownloadManager2.getInstance().startTask(info);
            }

            @Override
            public void onAccept() {
            }

            @Override
            public void onAlternateAccept() {
            }

        }, 5);
    }

    /**
     * Clears checkedUniques first, then adds one key per folder, so its size equals folders.size()
     * and updateSelectText reports state 1.
     */
    public void selectAll() {
        checkedUniques.clear();
        for (int i = 0; i < folders.size(); i++) {
            VideoInfoFolder folderModel = folders.get(i);
            folderModel.setChecked(true);
            List<VideoInfo> videos = folderModel.getVideos();
            for (VideoInfo model : videos) {
                model.setChecked(true);
            }
            checkedUniques.add(folders.get(i).getUnique());
        }
        adapter.notifyDataSetChanged();
        updateSelectText();
    }

    /**
     * Only regular files are deleted; directories are left to FileCache.deleteRecursive in
     * deleteSelectedFiles.
     */
    public static void deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    /**
     * 删除缓存/视频
     */
    public void deleteSelected() {
        // The loading view is shown before the worker starts; it blocks item navigation and
        // receiver refreshes until reloadAfterDelete hides it.
        loadingDialog.showLoading();
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                deleteSelectedFiles();
                ((Activity) activity).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Must run before deletedVideos is cleared, because it uses that list
                            // to remove entries from the shared downloading list.
                            reloadAfterDelete(dataManager.downloading);
                            Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show();
                            checkedUniques.clear();
                            deletedVideos.clear();
                            dataManager.notifyTaskListener();
                            refreshBottomBar();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

    }

    /**
     * Runs on a worker thread. Each checked key is matched to the first folder with the same
     * unique value, and all of that folder's videos are deleted. For an m3u8 entry the sibling
     * directory is removed too: ".../abc.m3u8" leads to deleting ".../abc".
     */
    private void deleteSelectedFiles() {
        if (checkedUniques == null) {
            checkedUniques = new ArrayList<String>();
        }

        List<VideoInfo> deleted = new ArrayList<VideoInfo>();
        for (String du : checkedUniques) {
            for (VideoInfoFolder folder : folders) {
                if (du.equals(folder.getUnique())) {
                    deleted.addAll(folder.getVideos());
                    break;
                }
            }
        }

        for (int i = 0; i < deleted.size(); i++) {
            VideoInfo model = deleted.get(i);
            model.setLoading(false);// 删除设为非加载中状态
            deletedVideos.add(model);
            if (!TextUtils.isEmpty(model.getVideoLocalUrl())) {
                deleteFile(new File(model.getVideoLocalUrl()));// 删除视频文件
                if (model.getVideoLocalUrl().contains("m3u8")) {
                    String toDeleteDir = model.getVideoLocalUrl().replace(".m3u8", "");
                    File toDeleteFile = new File(toDeleteDir);
                    if (toDeleteFile.exists()) {
                        FileCache.deleteRecursive(toDeleteFile);
                    }
                }
            }
            // The task record is deleted even when the video has no local path.
            DownloadManager2.getInstance().deleteTask(model);// 删除缓存任务
        }

    }

    /**
     * Removes the deleted videos from the shared downloading list, reports whether anything is
     * left, and rebuilds folders from the remaining list. Example: three videos with one deleted
     * reports non-empty (page 2).
     */
    private void reloadAfterDelete(List<VideoInfo> videos) {
        if (videos != null && videos.size() != 0) {
            videos.removeAll(deletedVideos);

            dispatchEmptyState(videos.size() == 0);
        } else {
            dispatchEmptyState(true);
        }

        if (videos != null) {
            this.folders = DownloadUtils.toVideoFolders(videos);
            adapter.updateData(this.folders);
            loadingDialog.hideLoading();
            updateEmptyView();
        }
    }

    /**
     * Unchecks every video and folder and empties checkedUniques; the null checks cover calls from
     * updateButtonTexts before initViews or after onDestroy.
     */
    public void clearSelection() {
        if (folders != null) {
            for (int i = 0; i < folders.size(); i++) {
                List<VideoInfo> videos = folders.get(i).getVideos();
                for (VideoInfo model : videos) {
                    model.setChecked(false);
                }
                folders.get(i).setChecked(false);
            }
            if (checkedUniques != null)
                checkedUniques.clear();
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
        updateSelectText();
    }

    /**
     * Edit mode gives deleteButton the select-all label and selectAllButton the delete label, then
     * clears the selection. Normal mode restores the start-all and pause-all labels and the dark
     * text colour. Because click handling matches these labels, this is what switches the buttons
     * between modes.
     */
    private void updateButtonTexts() {
        if (AppConfig.IS_UPDATING) {// 编辑模式
            deleteButton.setText(selectAllText);// 全选
            selectAllButton.setText(deleteText);// 删除
            clearSelection();
        } else {// 正常模式
            selectAllButton.setText(beginAllText);// 全部开始
            selectAllButton.setTextColor(Color.parseColor("#222222"));
            deleteButton.setText(pauseAllText);// 暂停所有
            updateButtonState();
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Does nothing when checkedUniques is null. The count is compared with folders.size() to pick
     * all, some or none.
     */
    private void updateSelectText() {
        if (checkedUniques != null) {
            if (checkedUniques.size() == 0) {
                updateSelectButton(0, 0);
            } else if (checkedUniques.size() == folders.size()) {
                updateSelectButton(1, checkedUniques.size());
            } else {
                updateSelectButton(2, checkedUniques.size());
            }
        }

    }

    /**
     * The two reset actions go through the handler and are ignored while the delete loading view
     * is showing. The data-changed action rebuilds directly; a failure in loadFolders or
     * updateData is caught, and the empty view and bar are still refreshed.
     */
    class DataChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.albenex.loaded.resetdata".equals(intent.getAction())) {
                if (loadingDialog.getVisibility() != View.VISIBLE)
                    handler.sendEmptyMessage(MSG_REFRESH);
            } else if ("com.albenex.loading.resetdata".equals(intent.getAction())) {
                if (loadingDialog.getVisibility() != View.VISIBLE)
                    handler.sendEmptyMessage(MSG_REFRESH);
            } else if ("com.albenex.ys_download.datachanfed".equals(intent.getAction())) {
                try {
                    loadFolders();
                    adapter.updateData(folders);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                updateEmptyView();
                refreshBottomBar();
            }
        }
    }

    /**
     * The receiver is registered here and unregistered in onStop, so broadcasts are handled only
     * while the fragment is started.
     */
    @Override
    public void onStart() {
        statParams.clear();
        statParams.put("wode_download_end", "wode_download_end");
        MobclickAgent.onEvent(getActivity(), "wode_download_end", statParams);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.albenex.loaded.resetdata");
        filter.addAction("com.albenex.loading.resetdata");
        filter.addAction("com.albenex.ys_download.datachanfed");
        activity.registerReceiver(receiver, filter);
        // The empty state is reported only when the fragment is visible; onHiddenChanged reports
        // it once the fragment is shown.
        if (!isHidden()) {
            notifyEmptyState();
        }
        refreshBottomBar();
        super.onStart();
    }

    @Override
    public void onStop() {
        activity.unregisterReceiver(receiver);
        super.onStop();
    }

    /**
     * Receives View.GONE or View.VISIBLE from updateEmptyView through onItemIndex, matching the
     * list's visibility.
     */
    private ItemIndexCallback emptyStateCallback = null;

    public void setEmptyStateCallback(ItemIndexCallback emptyStateCallback) {
        this.emptyStateCallback = emptyStateCallback;
    }

}
