/*
 * Shows the video records kept by a content provider, lets the user play them, select and delete
 * records, and rebuilds the records by scanning storage. onCreate queries the provider into
 * videoCursor, binds it to a CursorAdapter, drops rows whose files are gone and shows storage
 * totals. startScan empties the table and runs ScanTask, which walks the primary and secondary
 * directories in the background and inserts one row per non-empty video file, skipping paths owned
 * by download tasks. The flags scanCancelled and scanState are shared between the background walk
 * and the UI thread, and messageHandler codes 999, 103 and 105 carry scan progress, scan end and
 * delete completion back to the UI. editMode and selectedVideos are shared by the click handlers
 * and bindView.
 */
package com.albenex.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.albenex.R;
import com.albenex.ad.AdManager;
import com.albenex.base.BaseActivity;
import com.albenex.bean.ItemEntity;
import com.albenex.bean.VideoInfo;
import com.albenex.config.ContentType2;
import com.albenex.db.DbContract;
import com.albenex.dex_second.navigation.AsyncImageLoader;
import com.albenex.dex_second.navigation.Navigator;
import com.albenex.dex_second.widget.CommDlgLoading;
import com.albenex.dex_second.widget.CommTitle;
import com.albenex.download.DownloadManager2;
import com.albenex.permission.PermissionUtil;
import com.albenex.util.AdDataHelper;
import com.albenex.util.DialogUtils;
import com.albenex.util.EventStatistics;
import com.albenex.util.FileCache;
import com.albenex.util.FileUtils2;
import com.albenex.util.ListUtils;
import com.albenex.util.StoragePaths;
import com.albenex.util.StringUtils;
import com.albenex.util.ToastUtils2;
import com.albenex.widget.CommErrorView;
import com.albenex.widget.CommLoading;
import com.albenex.widget.NetWarningDialog;
import com.pelvivia.log.Statistics;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @description 本地视频
 */

@SuppressLint("NewApi")
public class LocalVideoActivity extends BaseActivity implements OnClickListener {

    /**
     * sd卡1
     */
    private String primaryDir;
    /**
     * sd卡2
     */
    private String secondaryDir;

    /**
     * 存储目录列表
     */
    List<String> paths;

    /**
     * 视频列表数据源
     */
    private Cursor videoCursor;

    /**
     * 视频列表适配器
     */
    private VideoAdapter adapter;

    /**
     * 不参与扫描的已下载视频路径
     */
    HashSet<String> scannedPaths;

    /**
     * 0 while a scan is running and 1 once it has finished or been cancelled; message 999 keeps
     * reposting itself only while this is 0.
     */
    private int scanState = 0;

    /**
     * Rebuilt on every refreshStorageInfo call, so showDeleteConfirm uses the dialog from the
     * latest refresh.
     */
    private NetWarningDialog confirmDialog;

    private TextView usedSpaceText;

    private ProgressBar sdProgress;

    /**
     * Reset in onDestroy; refreshStorageInfo sums into local variables of the same names, so these
     * fields are not written there.
     */
    public long mediaBytes = 0;

    public long freeBytes = 0;

    /**
     * When 1, onScanFinished reports an aborted scan and resets it to 0; onDestroy also resets it.
     */
    public int scanInterrupted = 0;

    /**
     * Absolute path of the last file the scan visited; it is also the key checked against
     * scannedPaths.
     */
    public String lastScanPath = "";

    /**
     * Written per file on the background thread and read by message 999 on the UI thread.
     */
    private String scanHint = "马上开始，稍等 ......";

    /**
     * Set to 1 by the back key, the back button and the overscan button; scanDirectory checks it
     * before each entry, and startScan resets it to 0.
     */
    private int scanCancelled = 0;

    /**
     * Set from the cursor count in queryVideoCount and lowered by one per deleted id;
     * refreshListState chooses the empty or the list layout from it.
     */
    private int videoCount = 0;

    private LinearLayout adContainer = null;

    /**
     * 存储卡信息
     */
    private RelativeLayout cardInfoBox;

    /**
     * 编辑模式的下的控制组
     */
    private LinearLayout operationBox;

    /**
     * 标题
     */
    private CommTitle titleBar;

    /**
     * 扫描控制组
     */
    private LinearLayout scanningBox, rescanBox;

    /**
     * 扫描描述信息
     */
    private TextView scanText;

    /**
     * 视频列表
     */
    private ListView videoList;

    /**
     * 无数据的提示
     */
    private CommErrorView errorView;

    /**
     * Overlay shown while selected records are deleted and hidden again by message 105.
     */
    private CommDlgLoading waitDialog;

    /**
     * 列表的扫描状态
     */
    private CommLoading loadingView;

    /**
     * 编辑模式下全选按钮
     */
    private TextView selectAllButton;

    /**
     * 编辑模式下删除按钮
     */
    private TextView deleteButton;

    /**
     * 编辑状态 true 为编辑状态,false 为非编辑状态 boolean
     */
    private boolean editMode = false;

    /**
     * 已经选中的将要被删除的视频的id
     */
    private Map<Integer, String> selectedVideos = null;

    //绘图类
    private AsyncImageLoader imageLoader;

    /**
     * initialize the activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any exception during setup is only printed, so the activity stays open with whatever
        // views were already set up.
        try {
            setContentView(R.layout.ys_activity_localvideo);

            // Order matters: initData creates selectedVideos and imageLoader used by bindView,
            // queryVideoCount fills videoCursor before initViews hands it to the adapter, and
            // removeMissingVideos then walks the same cursor.
            initData();

            queryVideoCount();

            initViews();

            //移除列表中丢失的视频
            removeMissingVideos(videoCursor);

            // Also sets primaryDir and secondaryDir, which ScanTask and buildRelativePrefix read,
            // and creates confirmDialog.
            refreshStorageInfo();

            // Any launch with intent data counts as a shortcut open here; exitToLauncher reads the
            // same data to decide how to leave.
            if (getIntent().getData() != null) {
                Statistics.onEvent(MyApplicationLike.mContext, "本地视频_快捷方式打开");
            }

            // Must follow initViews because the ad view is added to adContainer, which initViews
            // looks up.
            loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initData() {
        selectedVideos = new HashMap<>();
        scannedPaths = new HashSet<>();
        // Loads thumbnails off the UI thread for bindView when no cached bitmap can be used.
        imageLoader = new AsyncImageLoader(MyApplicationLike.mContext);
    }

    private void initViews() {

        titleBar = (CommTitle) this.findViewById(R.id.local_video_comment_title);
        TextView scanbtn = (TextView) this.findViewById(R.id.scanbtn);
        scanningBox = (LinearLayout) findViewById(R.id.scaningBox);
        rescanBox = (LinearLayout) findViewById(R.id.rescanbox);
        scanText = (TextView) this.findViewById(R.id.scaningTxt);
        videoList = (ListView) this.findViewById(R.id.videolist);
        errorView = (CommErrorView) this.findViewById(R.id.msgBox);
        errorView.setOnRetryListener(retryListener);
        errorView.setTransparentBackground();
        Button overScan = (Button) this.findViewById(R.id.overscan);
        cardInfoBox = (RelativeLayout) this.findViewById(R.id.cardinfobox);
        operationBox = (LinearLayout) this.findViewById(R.id.operationbox);
        selectAllButton = (TextView) this.findViewById(R.id.selectbtn);
        deleteButton = (TextView) this.findViewById(R.id.delbtn);
        usedSpaceText = (TextView) findViewById(R.id.alread_use_sd_size);
        sdProgress = (ProgressBar) findViewById(R.id.sd_card_pro);

        waitDialog = (CommDlgLoading) this.findViewById(R.id.local_wait_portrait_view);
        waitDialog.hideLoading();
        //列表扫描状态
        loadingView = (CommLoading) this.findViewById(R.id.local_video_data_progressBar);
        loadingView.setLoadingBg(R.color.translate);

        titleBar.setTitle(R.string.center_item_localvideo);
        titleBar.getChooseTv().setText(R.string.btn_delete_txt);
        titleBar.getChooseTv().setCompoundDrawables(null, null, null, null);
        titleBar.getBackBtn().setOnClickListener(this);
        titleBar.getChooseTv().setOnClickListener(this);

        scanbtn.setVisibility(View.VISIBLE);
        scanbtn.setOnClickListener(this);
        overScan.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        // autoRequery is true, so the adapter requeries when the provider reports a change; if
        // videoCursor is null the empty layout is not shown here.
        adapter = new VideoAdapter(getApplicationContext(), videoCursor, true);
        videoList.setAdapter(adapter);
        if (videoCursor != null && videoCursor.getCount() == 0) {
            showEmptyState();
        }

        videoList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> itemView, View selectView, int itemIndex, long itemID) {
                // Row columns are read by index: 0 is the record id, 1 the title and 2 the
                // absolute file path.
                Cursor cursor = adapter.getCursor();
                cursor.moveToPosition(itemIndex);
                String vuri = cursor.getString(2);
                int videoid = cursor.getInt(0);
                //非编辑状态
                if (!editMode) {
                    // Outside edit mode a tap plays the file, but only if it still exists on disk;
                    // the record stays in the list either way.
                    File filecheck = new File(vuri);
                    if (!filecheck.exists()) {
                        ToastUtils2.show(MyApplicationLike.mContext, "该文件可能已经被删除！");
                        return;
                    }

                    Intent intent = new Intent(getApplicationContext(), LocalVideoPlayerActivity.class);
                    intent.setData(Uri.parse(vuri));
                    intent.putExtra("title", cursor.getString(1));
                    intent.putExtra("localvideoid", videoid);
                    // Column 10 is passed on as the saved play time so the player can resume from
                    // it.
                    intent.putExtra("localvideo_playtime", cursor.getLong(10));
                    intent.putExtra("tvType", ContentType2.TYPE_LOCAL);
                    startActivity(intent);

                } else {  //编辑状态
                    // In edit mode the tap flips the row's checkbox and keeps selectedVideos in
                    // step, keyed by id with the file path as value.
                    CheckBox checkBox = (CheckBox) selectView.findViewById(R.id.cb_edit_delete);
                    if (checkBox.isChecked()) {
                        checkBox.setChecked(false);
                        selectedVideos.remove(videoid);
                    } else {
                        checkBox.setChecked(true);
                        selectedVideos.put(videoid, vuri);
                    }
                    updateDeleteButton();
                }
            }
        });

        //广告父容器
        adContainer = (LinearLayout) findViewById(R.id.local_video_ad_container);
    }

    private void loadAd() {
        // The ad is built only when the helper returns a non-empty list; otherwise adContainer
        // stays empty.
        List<ItemEntity.AdEntity> adList = AdDataHelper.getPersonalLocalAds();
        if (!ListUtils.isEmptyList(adList)) {
            AdManager mAdManager = new AdManager(this, 1, "personal", "local");
            mAdManager.setAdList(adList).createAd();
            adContainer.addView(mAdManager.getAdView());
        }
    }


    /**
     * @return void 返回类型
     * @Title: refreshStorageInfo
     * @Description: 刷新剩余空间的信息
     */

    private void refreshStorageInfo() {
        long mediaBytes = 0;
        long freeBytes = 0;


        try {
            // Exactly two paths are taken as primary and secondary storage; any other count falls
            // back to the app's video cache directory alone.
            paths = new StoragePaths(getApplicationContext()).getPaths();
            if (paths.size() == 2) {
                primaryDir = paths.get(0);
                secondaryDir = paths.get(1);
            } else {
                primaryDir = MyApplicationLike.VideoCacheDir;
                secondaryDir = null;
            }

            // A failure reading sizes shows the no-SD-card toast and leaves the totals at what had
            // been summed before the failure.
            try {
                if (primaryDir != null) {
                    mediaBytes += StoragePaths.getTotalSize(primaryDir);
                    freeBytes += StoragePaths.getAvailableSize(primaryDir);
                }
                if (secondaryDir != null) {
                    mediaBytes += StoragePaths.getTotalSize(secondaryDir);
                    freeBytes += StoragePaths.getAvailableSize(secondaryDir);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "没有检测到SD卡!", Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        usedSpaceText.setText("总空间" + Formatter.formatFileSize(getApplicationContext(), mediaBytes) + ",剩余" + Formatter.formatFileSize(getApplicationContext(), freeBytes));
        // Sizes go into the bar in megabytes: 64 GB total is 68719476736 bytes, giving max 65536,
        // and 16 GB free gives progress 65536 - 16384 = 49152.
        sdProgress.setMax((int) (mediaBytes / 1024 / 1024));
        sdProgress.setProgress((int) ((mediaBytes - freeBytes) / 1024 / 1024));

        confirmDialog = DialogUtils.createDialog(this);
    }


    /**
     * @return void 返回类型
     * @Title: updateDeleteButton
     * @Description: 更新编辑模式下的删除按钮的状态
     */
    private void updateDeleteButton() {
        // Delete is enabled exactly when at least one video is selected.
        if (selectedVideos.isEmpty()) {
            deleteButton.setEnabled(false);
        } else {
            deleteButton.setEnabled(true);
        }
    }

    /**
     * 切换编辑模式
     */
    public void toggleEditMode() {
        // Leaving edit mode discards the selection so the next edit session starts empty; the
        // closing notifyDataSetChanged is needed because bindView shows or hides each row's
        // checkbox from editMode.
        if (!editMode) {//切换到编辑模式
            setEditMode(true);
        } else {//切换到非编辑模式
            selectedVideos.clear();
            setEditMode(false);
        }
        //更新删除按钮状态
        updateDeleteButton();
        //更新列表，这一行不可以删
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置编辑模式
     */
    private void setEditMode(boolean editMode) {
        this.editMode = editMode;
        //切换为编辑模式
        if (editMode) {
            titleBar.getChooseTv().setText(R.string.center_top_edit_cancel);
            titleBar.getChooseTv().setCompoundDrawables(null, null, null, null);
            operationBox.setVisibility(View.VISIBLE);
            cardInfoBox.setVisibility(View.GONE);
            // Resets the select-all label, because toggleSelectAll uses that label text as its
            // state and must start from selecting all.
            selectAllButton.setText(getResources().getString(R.string.btn_select_all));
        } else {//切换回普通模式（非编辑）
            titleBar.setTitleChoose("");
            titleBar.getChooseTv().setText(R.string.btn_delete_txt);
            titleBar.getChooseTv().setCompoundDrawables(null, null, null, null);
            operationBox.setVisibility(View.GONE);
            cardInfoBox.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据当前的视频数量,更新列表的状态
     */
    private void refreshListState() {
        // A count of zero or less, for example after deleting every record, shows the empty
        // layout.
        if (videoCount <= 0) {
            showEmptyState();
        } else {
            showListState();
        }
        // Re-applies the current flag to the views, which completes the switch back to normal mode
        // after deleteSelectedVideos has set editMode to false directly.
        setEditMode(editMode);

    }

    /**
     * 点击全选、全不选按钮,所执行的方法
     */
    private void toggleSelectAll() {

        // The button label is the state: the select-all text means nothing or part is selected,
        // and the cancel text means everything is.
        if (selectAllButton.getText().toString().equals(getResources().getString(R.string.btn_select_all))) {
            //切换到全选状态
            selectAllButton.setText(getResources().getString(R.string.btn_cancel_select_all));
            //获取 Cursor
            Cursor temCursor = adapter.getCursor();
            temCursor.moveToPosition(-1); // Reset cursor
            //遍历将要删除的视频
            while (temCursor.moveToNext()) {
                // Every row of the adapter cursor is added; putting an id that is already selected
                // only overwrites its path.
                int videoId = temCursor.getInt(0);
                String absolutePath = temCursor.getString(2);
                selectedVideos.put(videoId, absolutePath);
            }
        } else if (selectAllButton.getText().toString().equals(getResources().getString(R.string.btn_cancel_select_all))) {
            //切换到不全选状态
            selectAllButton.setText(getResources().getString(R.string.btn_select_all));
            //清空选中的视频
            selectedVideos.clear();
        }
        //更新按钮状态
        updateDeleteButton();
        // Rows rebind so their checkboxes reflect the new selection.
        adapter.notifyDataSetChanged();

    }

    /**
     * @return void 返回类型
     * @Title: showDeleteConfirm
     * @Description: 弹出删除确认框
     */

    private void showDeleteConfirm() {
        // Only provider records are removed by the OK action; no file on storage is touched.
        confirmDialog.setDescription("确定删除该本地视频吗?");
        confirmDialog.setSecondDescription("(该操作并不会删除您手机里的视频)");
        confirmDialog.show();
        // Listeners are set again on each show and replace the ones from earlier calls.
        confirmDialog.getOkButton().setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                deleteSelectedVideos();
            }
        });
        confirmDialog.getCancelButton().setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
    }

    /**
     * @return void 返回类型
     * @Title: deleteSelectedVideos
     * @Description: 删除所有被选中的视频
     */

    private void deleteSelectedVideos() {
        // With nothing selected the dialog stays open and nothing happens.
        if (selectedVideos.isEmpty()) {
            return;
        }
        // The flag is cleared directly here; the views switch back to normal mode only when
        // message 105 calls refreshListState.
        editMode = false;
        confirmDialog.dismiss();
        titleBar.setChooseEnable(false);
        //删除按钮不可用
        deleteButton.setEnabled(false);
        waitDialog.showLoading();
        waitDialog.setTips("正在删除..");
        Iterator<Integer> selectedIdSet = selectedVideos.keySet().iterator();
        //获取 contentResolver
        ContentResolver resolver = getContentResolver();

        //遍历将要删除的视频
        while (selectedIdSet.hasNext()) {
            // Each selected id removes one row and lowers videoCount by one, so 3 selected records
            // out of 10 leave a count of 7.
            int videoid = selectedIdSet.next();
            //删除指定的video_id 的视频的记录
            resolver.delete(ContentUris.withAppendedId(DbContract.LOCALVIDEOS_DELETE_ID_URI, videoid), null, null);
            --videoCount;
        }
        // Cleared before message 105 so the rebound rows show no checked boxes.
        selectedVideos.clear();
        //更新列表
        messageHandler.sendEmptyMessage(105);
    }

    /**
     * 在列表无数据状态的设置
     */
    private void showEmptyState() {
        // Hides the list and both scan boxes and disables the title's delete action, since there
        // is nothing to edit.
        errorView.setErrorType(CommErrorView.TYPE_SCAN);
        videoList.setVisibility(View.GONE);
        scanningBox.setVisibility(View.GONE);
        rescanBox.setVisibility(View.GONE);
        titleBar.setChooseEnable(false);

    }

    /**
     * @return void 返回类型
     * @Title: showListState
     * @Description: 显示列表状态
     */


    private void showListState() {
        // Shows the list with the rescan box and turns the title's delete action back on.
        errorView.setVisibility(View.GONE);
        videoList.setVisibility(View.VISIBLE);
        scanningBox.setVisibility(View.GONE);
        rescanBox.setVisibility(View.VISIBLE);
        titleBar.setChooseEnable(true);

    }

    /**
     * Background scan: doInBackground walks storage off the UI thread and onProgressUpdate runs on
     * the UI thread to report the end.
     */
    public class ScanTask extends AsyncTask<Integer, Integer, Void> {
        /**
         * Walks primary storage, then secondary, inserting provider rows; a cancelled run returns
         * early without publishing progress.
         */
        protected Void scanStorage(Integer... params) {
            //初始化时scanState=0(更新状态为未完成)
            scanState = 0;
            //999 刷新扫描提示
            messageHandler.sendEmptyMessage(999);
            // Both directories are scanned even when they overlap; the only filter is
            // scannedPaths.
            if (primaryDir != null) {
                scanDirectory(new File(primaryDir));
            }
            if (secondaryDir != null) {
                scanDirectory(new File(secondaryDir));
            }
            // A cancel stops the 999 loop here; the message 103 for it was already sent from
            // scanDirectory.
            if (scanCancelled == 1) {
                scanState = 1;
                return null;
            }
            // Download paths are forgotten only after a full scan; a cancelled scan keeps them
            // until the next startScan adds them again.
            scannedPaths.clear();

            // The second value 2 is what onScanProgress treats as the finished signal.
            publishProgress(2, 2, 1);
            return null;
        }

        /**
         * Depth-first recursive walk; subdirectories are entered in the order listFiles returns
         * them, interleaved with file handling.
         */
        void scanDirectory(File dir) {
            try {
                File[] files = dir.listFiles();
                if (files != null) {
                    int length = files.length;
                    if (length > 0) {
                        int i = 0;
                        while (i < length) {
                            // When a nested call returns after a cancel, its parent sends 103
                            // again before its next entry, so one cancelled scan can deliver
                            // several 103 messages.
                            if (scanCancelled == 1) {
                                messageHandler.sendEmptyMessage(103);
                                return;
                            }
                            File file = files[i];
                            if (file.isDirectory()) {
                                scanDirectory(file);
                            } else {
                                String fileName = file.getName();
                                // Removes the file name from the absolute path to leave its
                                // directory: "/sdcard/Movies/a.mp4" gives "/sdcard/Movies/".
                                String dirPath = file.getAbsolutePath().replace(fileName, "");
                                // With primaryDir "/sdcard" the hint becomes "/sdcard/../a.mp4".
                                scanHint = buildRelativePrefix(dirPath) + fileName;
                                lastScanPath = file.getAbsolutePath();
                                //过滤已经扫描过的文件
                                if (!scannedPaths.contains(lastScanPath)) {
                                    //过滤非视频文件
                                    String mime = FileUtils2.getMimeType(file.getPath());
                                    if (mime.equals("video/*")) {
                                        long fileSize = 0;
                                        String duration = "0";
                                        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
                                        //截取后缀名
                                        String videoname = FileUtils2.stripExtension(fileName);
                                        String[] arr = dirPath.split("/");
                                        // A one-character name is qualified by its folder: dirPath
                                        // "/sdcard/Movies/" splits to "", "sdcard", "Movies", so
                                        // "1.mp4" becomes "Movies(1)".
                                        if (videoname.length() == 1) {
                                            videoname = arr[arr.length - 1] + "(" + videoname + ")";
                                        }
                                        //获取文件大小
                                        try {
                                            // A read failure counts as size 0, which later keeps
                                            // the file out of the table.
                                            fileSize = FileCache.getInstance().fileLength(file);
                                        } catch (IOException e1) {
                                            e1.printStackTrace();
                                            fileSize = 0;
                                        }
                                        // Duration stays "0" when the retriever cannot read the
                                        // file or reports no duration; the retriever is released
                                        // in every case.
                                        try {
                                            //获取视频时长
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                                                metadataRetriever.setDataSource(file.getAbsolutePath(), new HashMap<String, String>());
                                            } else {
                                                metadataRetriever.setDataSource(file.getAbsolutePath());
                                            }
                                            duration = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                            if (duration == null) {
                                                duration = "0";
                                            }
                                        } catch (IllegalArgumentException e) {
                                            e.printStackTrace();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        } finally {
                                            metadataRetriever.release();
                                        }
                                        // Empty or unreadable files are not inserted.
                                        if (fileSize > 0) { //文件长度 大于 0
                                            long addTime = System.currentTimeMillis();
                                            ContentValues contentValues = new ContentValues();
                                            contentValues.put("title", videoname);
                                            contentValues.put("addtime", Long.valueOf(addTime));
                                            contentValues.put("vsize", "" + fileSize);
                                            contentValues.put("vduration", duration);
                                            contentValues.put("vdir", dirPath);
                                            // Every row gets the same fixed vuri; the file's real
                                            // location is stored in absolutepath, which the list
                                            // and player read.
                                            contentValues.put("vuri", "content://com.2345cinema/con/" + "122");
                                            contentValues.put("absolutepath", file.getAbsolutePath());
                                            try {
                                                // A failed insert is printed and the walk moves on
                                                // to the next file.
                                                getContentResolver().insert(DbContract.LOCALVIDEOS_INSERT_URI, contentValues);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }

                            }
                            ++i;
                        }

                    }
                }
            } catch (Exception e) {
                // An exception or Error inside one directory abandons its remaining entries, but
                // since it is caught here the parent's loop continues.
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Integer... params) {
            // The task's parameters are passed on to scanStorage.
            return scanStorage(params);
        }

        protected void onScanProgress(Integer... values) {
            // Only the finishing call from scanStorage carries 2 in the second position; it ends
            // the 999 loop and triggers onScanFinished.
            if (values[1].intValue() == 2) {
                scanState = 1;
                messageHandler.sendEmptyMessage(103);
            } else {
                scanText.setText(scanHint);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Called on the UI thread for each publishProgress, so touching views from
            // onScanProgress is allowed.
            onScanProgress(values);
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key also stops a running scan before leaving.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            scanCancelled = 1;
            exitToLauncher();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Storage totals are refreshed when returning to this screen, since files may have changed
        // while it was hidden.
        refreshStorageInfo();
        System.out.println("now onrestart");
    }

    /**
     * Binds record rows to list items, showing title, size, thumbnail and, in edit mode, a
     * checkbox drawn from selectedVideos.
     */
    private class VideoAdapter extends CursorAdapter {
        private Context context;

        private ViewHolder holder;

        /**
         * The adapter keeps its own reference to the cursor it was built with; getCount uses this
         * one, not the base class cursor.
         */
        private Cursor cursor;

        VideoAdapter(Context context, Cursor cursor,
                     boolean autoRequery) {
            super(context, cursor, autoRequery);

            this.context = context;
            this.cursor = cursor;
        }

        /**
         * This constructor leaves the context and cursor fields unset, so getCount reports 0 for
         * an adapter built with it.
         */
        public VideoAdapter(Context context, Cursor cursor) {
            super(context, cursor);
        }

        @Override
        public void bindView(View view, Context mContext, Cursor cursor) {

            // The holder was stored as the view's tag in newView; the shared holder field is
            // overwritten on every bind.
            holder = (ViewHolder) view.getTag();
            int videoid = 0;
            //视频名称
            try {
                holder.titleView.setText(cursor.getString(1));

                //视频文件的大小
                long size = 0;
                // Column 3 holds the size as text; an empty value shows as zero, and text that is
                // not a number jumps to the catch before the id is read.
                if (!StringUtils.isNullOrEmpty(cursor.getString(3))) {
                    size = Long.parseLong(cursor.getString(3));
                }
                holder.sizeView.setText(FileUtils2.formatFileSize(size));

                //视频的id
                videoid = cursor.getInt(0);

                //异步取出图片，并设置到view中
                if (!StringUtils.isNullOrEmpty(cursor.getString(2))) {
                    // A cached bitmap is used only if it exists and the view's tag is set to a
                    // different path; in every other case the async loader shows a placeholder and
                    // loads the image.
                    Bitmap bmp = FileCache.getInstance().loadBitmap(cursor.getString(2));
                    if (bmp == null || StringUtils.isNullOrEmpty(bmp.toString())
                            || holder.thumbnail.getTag() == null || holder.thumbnail.getTag().equals(cursor.getString(2))) {
                        imageLoader.displayImage(holder.thumbnail, 1000, cursor.getString(2), R
                                .drawable.ys_rec_gv_item_default_img);
                    } else {
                        holder.thumbnail.setImageBitmap(bmp);
                        holder.thumbnail.setTag(cursor.getString(2));
                    }
                }

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            //非编辑状态
            if (!editMode) {
                //隐藏选择框
                holder.checkBox.setVisibility(View.GONE);
            } else {
                //显示选择框
                holder.checkBox.setVisibility(View.VISIBLE);

                // If the size text failed to parse, videoid is still 0 here, so the box reflects
                // whether id 0 is selected.
                holder.checkBox.setChecked(selectedVideos.containsKey(videoid));
            }
        }

        @Override
        public View newView(Context mContext, Cursor cursor, ViewGroup arg2) {
            // Inflates one row and caches its child views in a holder on the tag so bindView
            // avoids repeated lookups.
            holder = new ViewHolder();
            View view = View.inflate(mContext, R.layout.ys_item_localvideo_layout, null);
            holder.thumbnail = (ImageView) view.findViewById(R.id.vd_ico);
            holder.titleView = (TextView) view.findViewById(R.id.vd_title);
            holder.sizeView = (TextView) view.findViewById(R.id.vd_size);
            holder.lastBox = view.findViewById(R.id.lastbox);
            holder.checkBox = (CheckBox) view.findViewById(R.id.cb_edit_delete);
            view.setTag(holder);
            return view;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // Positions the cursor itself and reuses convertView, creating a view only when none
            // is recycled.
            Cursor cursor = adapter.getCursor();
            cursor.moveToPosition(i);
            if (convertView == null)
                convertView = newView(context, cursor, viewGroup);
            bindView(convertView, this.context, cursor);

            //判断是否是最后一行
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
                // The footer box shows only on the last row of a list longer than five: with 6
                // rows it appears on index 5, with 5 rows on none.
                if ((i == getCount() - 1) && this.getCount() > 5)
                    holder.lastBox.setVisibility(View.VISIBLE);
                else
                    holder.lastBox.setVisibility(View.GONE);
            }
            return convertView;

        }

        class ViewHolder {
            View lastBox;
            CheckBox checkBox;
            ImageView thumbnail;
            TextView titleView;
            TextView sizeView;
        }

        @Override
        public int getCount() {
            // A null cursor counts as an empty list.
            return cursor == null ? 0 : cursor.getCount();
        }

        @Override
        public void changeCursor(Cursor cursor) {
            super.changeCursor(cursor);
            // The new cursor starts before its first row so loops using moveToNext cover every
            // row.
            cursor.moveToPosition(-1);
        }

        @Override
        protected void onContentChanged() {
            super.onContentChanged();
            // After an automatic requery the cursor is rewound; the adapter check covers calls
            // after releaseAdapter has set it to null.
            if (adapter != null) {
                Cursor cursor = adapter.getCursor();
                if (cursor != null) {
                    cursor.moveToPosition(-1);
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        // Closes the list cursor and resets the public scan fields before the activity goes away.
        releaseAdapter();
        mediaBytes = 0;
        freeBytes = 0;
        scanInterrupted = 0;
        lastScanPath = "";

        if (scannedPaths != null && scannedPaths.size() > 0) {
            scannedPaths.clear();
        }

        super.onDestroy();
    }

    private void releaseAdapter() {
        if (adapter != null) {
            if (null != adapter.getCursor()) {
                // The cursor is closed here, and the adapter field set to null, which is why
                // notifyAdapterChanged and onContentChanged check for null.
                adapter.getCursor().close();
            }
            adapter = null;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread, so the background scan reaches the views only through these
            // message codes.
            switch (msg.what) {
                case 999:
                    // Reposts itself every 50 ms while scanState is 0, so the hint follows the
                    // file being scanned until the scan ends or is cancelled.
                    scanText.setText("扫描：" + 0 + scanHint);
                    if (scanState == 0) {
                        messageHandler.sendEmptyMessageDelayed(999, 50);
                    }
                    break;
                case 101:
                    Context ctx = getApplicationContext();
                    Toast.makeText(ctx, "测试时11", Toast.LENGTH_LONG).show();
                    break;
                case 103:
                    // Sent when a scan finishes or is cancelled; after a cancel it can arrive more
                    // than once.
                    onScanFinished();
                    break;
                case 102:
                    showEmptyState();
                    break;

                // 删除完成
                case 105:
                    // Delete completion: hides the overlay, picks the layout from videoCount,
                    // refreshes storage totals and rebinds the rows.
                    waitDialog.hideLoading();
                    //根据视频数量更新列表状态
                    refreshListState();
                    //更新剩余容量等信息
                    refreshStorageInfo();

                    //更新列表
                    notifyAdapterChanged();

                    break;
            }
        }
    };


    /**
     * 更新列表
     */
    private void notifyAdapterChanged() {
        // Posting defers the refresh until after the handler's current work, and the null check
        // skips it once the adapter has been released.
        if (messageHandler != null) {
            messageHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * 扫描结束时执行
     */
    private void onScanFinished() {
        // The aborted branch requeries and updates the layout, then sets the flags as if the scan
        // had been cancelled and finished.
        if (scanInterrupted == 1) {
            ToastUtils2.show(MyApplicationLike.mContext, "扫描程序意外中止,请重新扫描");
            queryVideoCount();
            refreshListState();
            scanCancelled = 1;
            scanInterrupted = 0;
            scanState = 1;
            return;
        }
        queryVideoCount();
        refreshListState();
        // The result toast appears only for scans that ran to the end; the count comes from the
        // freshly queried cursor.
        if (scanCancelled == 0) {
            if (videoCursor != null) {
                ToastUtils2.show(MyApplicationLike.mContext, "扫描完成,共搜索到：" + videoCursor.getCount() + "个视频文件");
            }
        }
    }

    /**
     * 查询视频文件的数量
     */
    private void queryVideoCount() {
        // Replaces videoCursor with a new query of every record; a null result counts as zero
        // videos.
        videoCursor = this.getContentResolver().query(DbContract.LOCALVIDEOS_URI, null, null, null, null);
        // get video count
        if (videoCursor != null) {
            videoCount = videoCursor.getCount();
        } else {
            videoCount = 0;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventStatistics.reportPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        EventStatistics.reportResume(this);
    }

    public void exitToLauncher() {
        // Only an intent whose data reads exactly "LaucherStart" brings up the main screen before
        // this one finishes.
        if (getIntent().getData() != null) {
            if (getIntent().getData().toString().equals("LaucherStart")) {
                if (!MyApplicationLike.isMainActive()) {
                    Intent newIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                    if (newIntent != null) {
                        newIntent.putExtra("lauch_flag", 2000);
                        startActivity(newIntent);
                    }
                } else {

                    Intent intent = new Intent(this, MainActivity.class);
                    // Set before starting MainActivity so it can act on it when it comes up.
                    MainActivity.pendingAutoSelect = true;
                    intent.putExtra("lauch_flag", 2000);
                    startActivity(intent);
                }
            }
        }

        // Runs on every path, so this screen always finishes with the slide animation.
        Navigator.finishWithSlideAnimation(LocalVideoActivity.this);
    }

    /**
     * @param rootDir
     * @return String
     * @Description: 将视频出现在本地记录中，加前缀(sd或../)
     */
    public String buildRelativePrefix(String rootDir) {
        // Builds the prefix of the scan hint: a path under primaryDir gives primaryDir + "/../",
        // one under secondaryDir gives secondaryDir + "/../", and any other gives "../".
        StringBuilder buffer = new StringBuilder();
        if ((primaryDir != null) && (rootDir.startsWith(primaryDir))) {
            buffer.append(primaryDir);
            buffer.append("/");
        } else {
            if ((secondaryDir != null) && (rootDir.startsWith(secondaryDir))) {
                buffer.append(secondaryDir);
                buffer.append("/");
            }
        }
        if (primaryDir != null) {
            rootDir = rootDir.replace(primaryDir, "");
        }
        if (secondaryDir != null) {
            rootDir = rootDir.replace(secondaryDir, "");
        }
        buffer.append("../");

        return buffer.toString();
    }

    /**
     * @param cursor
     * @return void
     * @Description: 移除不存在的本地视频
     */

    private void removeMissingVideos(Cursor cursor) {
        //cursor存在，且记录大于0条
        if (cursor != null && cursor.getCount() > 0) {
            // Walks every record and deletes those whose file at column 2 no longer exists; a
            // failure midway is printed and ends the walk.
            try {
                while (cursor.moveToNext()) {
                    String filename = cursor.getString(2);
                    File filecheck = new File(filename);
                    if (!filecheck.exists()) {
                        int videoid = cursor.getInt(0);
                        //数据库中执行删除操作
                        getContentResolver().delete(ContentUris.withAppendedId(DbContract.LOCALVIDEOS_DELETE_ID_URI, videoid), null, null);
                    }
                }
                // Rewinds the cursor so later loops with moveToNext start at the first row again.
                cursor.moveToPosition(-1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Asks the list to rebind once pruning is done.
            notifyAdapterChanged();
        }
    }

    /**
     * 点击重试时重新扫描
     */
    private CommErrorView.OnRetryListener retryListener = new CommErrorView.OnRetryListener() {
        @Override
        public void onRetry() {
            // Retry runs the same full scan, including clearing every stored record first.
            startScan();
        }
    };


    @Override
    public void onClick(View v) {
        //返回按钮
        if (v == titleBar.getBackBtn()) {
            // Stops any running scan before leaving the screen.
            scanCancelled = 1;
            exitToLauncher();
        }
        //选择编辑模式
        else if (v == titleBar.getChooseTv()) {
            toggleEditMode();
        }


        // The switch runs after the if chain as well; the title buttons fall through to default.
        switch (v.getId()) {
            // 取消扫描按钮
            case R.id.overscan:
                //退出存储卡扫描
                scanCancelled = 1;
                break;
            //		扫描
            case R.id.scanbtn:
                //权限处理
                if(PermissionUtil.hasPermission(this, "android.permission.READ_EXTERNAL_STORAGE")){
                    startScan();
                }else{
                    PermissionUtil.requestStoragePermission(this);
                }

                break;
            //		全选
            case R.id.selectbtn:
                toggleSelectAll();
                break;
            //		删除
            case R.id.delbtn:
                showDeleteConfirm();
                break;

            default:
                break;
        }
    }

    /**
     * 开始扫描
     */
    public void startScan(){
        //重置取消标志
        scanCancelled = 0;
        //初始化扫描状态栏
        scanningBox.setVisibility(View.VISIBLE);
        //开始加载动画
        loadingView.startLoading();
        //隐藏无数据提示
        errorView.setVisibility(View.GONE);
        //列表设置为不可见
        videoList.setVisibility(View.GONE);
        //rescanbox设为不可见
        rescanBox.setVisibility(View.GONE);
        // The delete action stays off during a scan, since the table is being rebuilt.
        titleBar.setChooseEnable(false);
        titleBar.getChooseTv().setText(R.string.btn_delete_txt);
        titleBar.getChooseTv().setCompoundDrawables(null, null, null, null);

        //下载视频列表
        List<VideoInfo> loadings = DownloadManager2.getInstance().getAllTasks();
        // Every download task's local path is added to scannedPaths so the scan skips files that
        // are downloads.
        int size = loadings.size();
        System.out.println("loadings size is " + size);
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                VideoInfo info = loadings.get(i);
                // Null entries in the task list are skipped.
                if (info != null) {
                    VideoInfo vi = info;
                    //将下载过的地址添加到输出,scannedPaths的文件不再扫描
                    scannedPaths.add(vi.getVideoLocalUrl());
                }
            }
        }


        //清空本地视频记录
        try {
            // Each scan rebuilds the table from nothing, so a cancelled scan leaves only the rows
            // inserted before the cancel.
            getContentResolver().delete(DbContract.LOCALVIDEOS_DELETE_URI, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ScanTask scanTask = new ScanTask();
        //ScanTask.execute()之后才会执行doInBackground，也是只执行一次
        int initialized = 111;
        // The arguments reach scanStorage but are not read there.
        scanTask.execute(23, initialized);
    }
}
