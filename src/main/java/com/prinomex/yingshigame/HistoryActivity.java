/*
 * Lists the apps recorded after successful downloads and lets the user select and delete them.
 * Each onResume reloads the records on a background thread and drops any record whose APK file is
 * gone. It then posts to mHandler, which hides the loading view and binds the list on the main
 * thread. The top-right button toggles a manage mode that shows the select-all and delete bar.
 * Delete requires at least one selection, asks for confirmation in a dialog, and takes the
 * remaining list back from the adapter.
 */
package com.prinomex.yingshigame;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alneria.download.DownloadTaskEntity;
import com.prinomex.yingshigame.adapters.AppListAdapter;
import com.prinomex.yingshigame.entities.AppInfo;
import com.prinomex.yingshigame.models.AppModel;
import com.prinomex.yingshigame.utils.IConstant;
import com.prinomex.yingshigame.utils.ThreadUtils;
import com.prinomex.yingshigame.utils.ToolUtils;
import com.prinomex.yingshigame.views.LoadingDataView;
import com.prinomex.yingshigame.views.LyWarningDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HistoryActivity extends BaseActivity implements View.OnClickListener{
    private TextView mTitle,mRight;
    private ImageView mBack;
    private ListView mListView;
    private Map<String, DownloadTaskEntity> downloadInfos;

    private Button mSelectAll,mDelete;
    private LinearLayout mDeleteLayout;
    private LyWarningDialog mDialog;
    private TextView mEmpty;
    private LoadingDataView mLoadingDataView;
    private AppListAdapter mAdapter;
    /**
     * The current list, written by the loading thread and by the delete confirmation, which
     * replaces it with the adapter's remaining items.
     */
    private ArrayList<AppInfo> mApps;

    /**
     * Created in a field initializer, so it is bound to the thread that builds the activity. It
     * ignores the message contents: any message hides the loading view, then either binds mApps or
     * shows the empty text when the list or adapter is null.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mLoadingDataView.hide();
            if(mAdapter != null && mApps != null) {
                mAdapter.setDatas(mApps);
            }else{
                mEmpty.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ly_tag_main);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume lets the list drop entries whose APK files were removed while
        // the screen was hidden.
        initDatas();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initTop(){
        mBack = (ImageView) findViewById(R.id.ch_topback);
        mTitle = (TextView) findViewById(R.id.ch_topTitle);
        mTitle.setText("下载管理");
        mRight = (TextView) findViewById(R.id.ch_topRight);
        mRight.setText("");
        // In normal mode the right button shows only a delete icon; initManageModel swaps it for
        // text, and initNomalModel restores it.
        mRight.setCompoundDrawables(ToolUtils.getMyDrawable(this, R.drawable.ly_ic_top_del_normal),null,null,null);
        mRight.setOnClickListener(this);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews(){
        initTop();
        mEmpty = (TextView) findViewById(R.id.empty_data);
        mLoadingDataView = (LoadingDataView) findViewById(R.id.loading_data);
        mDeleteLayout = (LinearLayout) findViewById(R.id.delete_bottom);
        mSelectAll = (Button) findViewById(R.id.all_btn);
        mDelete = (Button) findViewById(R.id.delete_btn);
        mSelectAll.setOnClickListener(this);
        mDelete.setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.app_list);
        mDialog = new LyWarningDialog(this);
        mDialog.setWarningMessage("确认删除选中的应用？");
        mDialog.setClickInterfaceListner(new LyWarningDialog.ClickInterface() {
            // Confirm lets the adapter remove the selected rows and return what is left. When
            // nothing is left, the screen returns to normal mode and shows the empty text.
            @Override public void okClick() {
                if(mAdapter != null){
                    mApps = mAdapter.deleteSelect();
                    if(mApps == null || mApps.size() == 0){
                        initNomalModel();
                        mEmpty.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override public void cancleClick() {
                mDialog.dismiss();
            }
        });
    }

    private void initDatas(){
       downloadInfos = new HashMap<>();
       // The adapter is built once and reused across resumes; later loads only replace its data.
       if(mAdapter == null) {
           mAdapter = new AppListAdapter(this);
           mListView.setAdapter(mAdapter);
       }
       ThreadUtils.newCachedThreadPool(new Runnable() {
           @Override public void run() {
               mApps = AppModel.getInstance(getApplicationContext()).getAllAppInfo();
               if(mApps != null){
                   // The array is sized to the whole list but filled only at the indexes of
                   // missing files; the other slots stay null. Each record's path is APK_DIR plus
                   // package name, underscore, version and ".apk", e.g. package com.a.b at version
                   // 3 gives APK_DIR + "com.a.b_3.apk".
                   String[] deletedSids = new String[mApps.size()];
                   // iterate backwards so removing an entry does not skip the next one
                   for(int i=mApps.size()-1;i>=0;i--){
                       AppInfo appInfo = mApps.get(i);
                       if(appInfo != null){
                           String apkName = IConstant.IO.APK_DIR + appInfo.getPackageName() + "_" + appInfo.getVersion() + ".apk";
                           File file = new File(apkName);
                           if(!file.exists()){
                               deletedSids[i] = appInfo.getSid()+"";
                               mApps.remove(appInfo);
                           }
                       }
                   }
                   AppModel.getInstance(getApplicationContext()).deleteAppInfos(deletedSids);
               }
               // Posts even when the model returns null, so the loading view is always hidden and
               // the empty state can appear.
               mHandler.sendEmptyMessage(0);
           }
       });
    }

    @Override public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ch_topRight) {
            // With no records, manage mode cannot start and a toast explains why.
            if(mApps == null || mApps.size() == 0){
                Toast.makeText(getApplicationContext(),"无下载记录",Toast.LENGTH_SHORT).show();
                return;
            }
            // Leaving manage mode clears all selections and resets the select-all label, so the
            // next entry starts with nothing selected.
            if(mAdapter.isManage()){
                mAdapter.selectAll(false);
                mAdapter.setManage(false);
                mSelectAll.setText("全选");
                initNomalModel();
            }else{
                mAdapter.setManage(true);
                initManageModel();
            }
        } else if (id == R.id.all_btn) {
            if(mAdapter != null) {
                // The button's label doubles as its state: the first label means select
                // everything, and the other means clear.
                if("全选".equals(mSelectAll.getText().toString())){
                    mAdapter.selectAll(true);
                    mSelectAll.setText("取消全选");
                }else{
                    mAdapter.selectAll(false);
                    mSelectAll.setText("全选");
                }
            }
        } else if (id == R.id.delete_btn) {
            // Looks for at least one true value; the selection map can hold false entries, so a
            // non-empty map alone does not mean anything is chosen.
            Map<Integer,Boolean> selects = mAdapter.getSelects();
            boolean isChoosed = false;
            if(selects != null && selects.size() > 0){
                Iterator iter = selects.keySet().iterator();
                while(iter.hasNext()){
                    int key = (int) iter.next();
                    if(selects.get(key)){
                        isChoosed = true;
                        break;
                    }
                }
            }
            if(isChoosed){
                mDialog.show();
            }else{
                Toast.makeText(getApplicationContext(),"请先选择要删除的游戏",Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void initManageModel(){
        mDeleteLayout.setVisibility(View.VISIBLE);
        mRight.setCompoundDrawables(null,null,null,null);
        mRight.setText("取消");
    }

    private void initNomalModel(){
        mRight.setText("");
        mRight.setCompoundDrawables(ToolUtils.getMyDrawable(this, R.drawable.ly_ic_top_del_normal),null,null,null);
        mDeleteLayout.setVisibility(View.GONE);
    }

}
