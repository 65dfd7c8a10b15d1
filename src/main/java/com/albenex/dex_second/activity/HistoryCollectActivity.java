/*
 * Base screen for a logged-in user's play history or collection list. It finds the shared views,
 * reads the stored user and leaves loading, adapters and row handling to empty hook methods that a
 * subclass fills. onCreate runs these steps in order: initViews (ending in the initSubViews hook),
 * initData (user lookup, login panel, onLoadData hook), listener binding, initAdapter, then
 * refreshView. Server calls go through JsonTask on a background thread and come back to the
 * main-thread handler, which passes the JSON to onDataLoaded. Edit mode is held in the global
 * AppConfig.IS_UPDATING flag. Deletion removes rows through the ContentResolver before telling the
 * server.
 */
package com.albenex.dex_second.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.activity.MyApplicationLike;
import com.albenex.base.BaseActivity;
import com.albenex.bean.RecordCollectEntity;
import com.albenex.config.AppConfig;
import com.albenex.db.DbContract;
import com.albenex.db.dao.UserInfoDao;
import com.albenex.dex_second.bean.secondex.UserInfo;
import com.albenex.dex_second.widget.CommTitle;
import com.albenex.service.JsonTask;
import com.albenex.util.AccountHelper;
import com.albenex.util.DialogUtils;
import com.albenex.util.Logger;
import com.albenex.util.ThreadUtil;
import com.albenex.widget.CommErrorView;
import com.albenex.widget.CommLoading;
import com.albenex.widget.NetWarningDialog;
import com.pelvivia.log.Statistics;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放记录与收藏列表页面的基类，列表展示与数据处理由子类实现。
 */

public class HistoryCollectActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Message codes handed to each JsonTask. The handler switches on them to tell a load reply
     * from an add reply, so the four values must stay distinct.
     */
    protected final int loadSuccessWhat = 60005;
    protected final int loadFailWhat = 60006;
    protected final int addSuccessWhat = 60007;
    protected final int addFailWhat = 60008;
    /**
     * The two accepted values of type. setType compares against them, and addRecords and
     * deleteSelected branch on them.
     */
    protected final String collectValue = "collect";
    protected final String historyValue = "history";
    /**
     * Defaults to history, but getAction, addAction and channel stay empty until setType is
     * called. A subclass must call setType before any request is built.
     */
    protected String type = historyValue;
    protected CommTitle titleView;
    protected ListView listView;
    protected LinearLayout loginLayout;
    protected TextView loginMsgTv;
    private Button loginButton;
    protected TextView selectAllTv;
    protected TextView deleteTv;
    protected CommErrorView errorView;
    protected LinearLayout optionLayout;
    protected CommLoading loadingView;
    /**
     * Holds the most recent load or add task. The handler reads its JSON when a success message
     * arrives, so a newer request replaces the one the handler will read.
     */
    protected JsonTask request;
    //获取记录 - act
    protected String getAction = "";
    //添加记录 - act
    protected String addAction = "";
    /**
     * Sent as the channel parameter of the server delete call built in deleteSelected.
     */
    protected String channel = "";
    @SuppressWarnings("unused")
    protected final String collectGetAction = "getCollect";
    @SuppressWarnings("unused")
    protected final String collectAddAction = "addCollectMulti";
    @SuppressWarnings("unused")
    protected final String collectChannel = "collect";
    @SuppressWarnings("unused")
    protected final String historyGetAction = "getHistory";
    @SuppressWarnings("unused")
    protected final String historyAddAction = "addHistoryMulti";
    @SuppressWarnings("unused")
    protected final String historyChannel = "history";
    protected Map<Integer, String> typeNames = new LinkedHashMap<>();
    protected List<RecordCollectEntity> records = new ArrayList<>();

    private NetWarningDialog confirmDialog;

    /**
     * Row ids the user has ticked. deleteSelected deletes each one from the local database and
     * then clears the set.
     */
    protected HashSet<Long> selectedIds = new HashSet<>();
    /**
     * For each selected id, the values sent to the server on delete: index 0 is the media, index 1
     * the id, and for history an optional index 2 the third_group_id. An id with no entry here
     * still adds an empty object to the delete list.
     */
    protected Map<Long, String[]> selectedData = new LinkedHashMap<>();

    protected Map<String, String> params = new HashMap<>();

    /**
     * Null means no logged-in user. The login panel is then shown, and requestData, addRecords and
     * the server delete do nothing.
     */
    protected UserInfo userInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ys_activity_history_and_collect);
        initViews();
        initData();
        bindListeners();
        initAdapter();
        refreshView();
    }

    protected void initViews() {
        titleView = findViewById(R.id.history_collect_commtitle);
        titleView.getChooseTv().setText(R.string.btn_delete_txt);
        titleView.getChooseTv().setCompoundDrawables(null, null, null, null);

        listView = findViewById(R.id.history_collect_lsv);
        errorView = findViewById(R.id.history_collect_commerror);
        loadingView = findViewById(R.id.history_collect_commloading);
        optionLayout = findViewById(R.id.history_collect_option);
        loginLayout = findViewById(R.id.history_collect_login);
        selectAllTv = findViewById(R.id.history_collect_select);
        deleteTv = findViewById(R.id.history_collect_del);
        loginMsgTv = findViewById(R.id.history_collect_login_msg);
        loginButton = findViewById(R.id.history_collect_login_btn);
        confirmDialog = DialogUtils.createDialog(this);

        // Hook for subclasses. It runs after every shared view and the dialog have been looked up,
        // so it can use them.
        initSubViews();
    }

    private void initData() {
        // Reads the stored user from the local database. A null result leaves the page in its
        // logged-out state.
        userInfo = new UserInfoDao(getApplicationContext()).queryUserInfo();
        updateLoginView();
        Logger.logWarn("info", "initData");
        onLoadData();
    }

    /**
     * Any value other than the two known types updates type but keeps the previous actions and
     * channel.
     */
    protected void setType(String type) {
        this.type = type;
        if (collectValue.equals(this.type)) {
            this.getAction = collectGetAction;
            this.addAction = collectAddAction;
            this.channel = collectChannel;
        } else if (historyValue.equals(this.type)) {
            this.getAction = historyGetAction;
            this.addAction = historyAddAction;
            this.channel = historyChannel;
        }
    }

    private void bindListeners() {
        titleView.getBackBtn().setOnClickListener(this);
        titleView.getChooseTv().setOnClickListener(this);
        selectAllTv.setOnClickListener(this);
        deleteTv.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    /**
     * 获得网络数据
     */
    protected void requestData() {
        if (userInfo != null) {
            loadingView.setVisibility(View.VISIBLE);

            // A fresh ordered map on each call, shadowing the params field. The act value selects
            // which list the server returns.
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("act", getAction);
            params.put("api_ver", "v5.4");
            params.put("vcode", MyApplicationLike.versionName);

            request = new JsonTask(getApplicationContext(), AppConfig.FAV_NEW_URL);
            // Success and failure arrive on the handler as loadSuccessWhat or loadFailWhat.
            request.setHandler(handler)
                    .setWhatCodes(loadSuccessWhat, loadFailWhat)
                    .setParams(params)
                    // JsonTask posts to the address given here; the stored user's cookie goes
                    // with every request it makes.
                    .setUrl(AppConfig.FAV_NEW_URL);
            ThreadUtil.execute(request);
        }
    }

    /**
     * 添加纪录
     *
     * @param videoData
     */
    protected void addRecords(String videoData) {
        // videoData is sent unchanged as video_data. A collection add also carries the current
        // time in milliseconds as nowtime, and results arrive as addSuccessWhat or addFailWhat.
        if (userInfo != null) {
            loadingView.setVisibility(View.VISIBLE);

            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("act", addAction);
            params.put("video_data", videoData);
            params.put("api_ver", "v5.4");
            if("collect".equals(type)){
                params.put("nowtime",System.currentTimeMillis()+"");
            }
            params.put("vcode", MyApplicationLike.versionName);

            request = new JsonTask(getApplicationContext(), AppConfig.FAV_NEW_URL);
            request.setHandler(handler)
                    .setWhatCodes(addSuccessWhat, addFailWhat)
                    .setParams(params)
                    // JsonTask posts to the address given here; the stored user's cookie goes
                    // with every request it makes.
                    .setUrl(AppConfig.FAV_NEW_URL);
            ThreadUtil.execute(request);
        }
    }

    /**
     * 更新登录页面信息及状态
     */
    private void updateLoginView() {
        if (userInfo == null) {
            loginLayout.setVisibility(View.VISIBLE);
        } else {
            loginLayout.setVisibility(View.GONE);
        }
    }

    protected void initSubViews() {

    }

    protected void initAdapter() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 2345 is handled; any other result leaves the page unchanged. The user
        // is re-read only when none was known, so a new login is picked up.
        if (resultCode == 2345) {
            loadingView.setVisibility(View.VISIBLE);
            if (userInfo == null) {
                userInfo = new UserInfoDao(getApplicationContext()).queryUserInfo();
            }
            updateLoginView();
            // Subclass hook, run after the login panel is updated and before refreshView.
            onLoginResult();
            refreshView();
        }
    }
    protected void onLoginResult() {

    }


    @SuppressWarnings("unused")
    @Override
    public void onClick(View v) {
        // Back and edit are matched by view identity because they belong to the title widget; the
        // other buttons are matched by id.
        if (v == titleView.getBackBtn()) {
            //返回
            exitPage();
        } else if (v == titleView.getChooseTv()) {
            //编辑
            toggleEdit();
        } else if (v.getId() == R.id.history_collect_select) {
            //全选
            toggleSelectAll();
        } else if (v.getId() == R.id.history_collect_del) {
            confirmDelete();
        } else if (v.getId() == R.id.history_collect_login_btn) {
            //登录
            AccountHelper.login((Activity) this, (Fragment) null);
            // Both analytics services record that login was started from this page.
            Statistics.onEvent(this, getString(R.string.event_playrecord_nologin));
            MobclickAgent.onEvent(this,"wode_record_login");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each tap goes to the onItemSelected hook with the row view and its position; the base
        // class does nothing with it.
        onItemSelected(view, position);
    }

    protected void onItemSelected(View view, int position) {

    }

    private void toggleSelectAll() {
        // The current label decides the action. "Select all" switches the label to "cancel select
        // all" and selects every row; "cancel" switches it back and deselects. If the label
        // matches neither, state stays 0 and onDeselectAll runs without changing the text.
        int state = 0;
        if (selectAllTv.getText().toString().equals(getResources().getString(R.string.btn_select_all))) {
            selectAllTv.setText(getResources().getString(R.string.btn_cancel_select_all));
            state = 1;
        } else if (selectAllTv.getText().toString().equals(getResources().getString(R.string.btn_cancel_select_all))) {
            selectAllTv.setText(getResources().getString(R.string.btn_select_all));
            state = 2;
        }
        if (state == 1) {
            onSelectAll();
        } else {
            onDeselectAll();
        }
    }

    protected void onSelectAll() {

    }

    protected void onDeselectAll() {

    }

    /**
     * 确认删除操作
     */
    private void confirmDelete() {
        // The delete event is logged for a logged-in user even when nothing is selected.
        if(userInfo != null){
            String event = getString(R.string.event_top_del_logined);
            Statistics.onEvent(this, event);
        }
        // With nothing selected, no dialog is shown.
        if (selectedIds.size() == 0) {
            return;
        }
        confirmDialog.setDescription("确定删除记录吗?");
        confirmDialog.show();
        // Listeners are set again on every call, replacing those from the previous use of the
        // dialog.
        confirmDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves edit mode once the user confirms. setEditMode(false) below writes the
                // same flag and resets the title, select-all and delete labels.
                AppConfig.IS_UPDATING = false;
                //删除选择项
                deleteSelected();
                titleView.getChooseTv().setText(R.string.center_top_edit_cancel);
                titleView.getChooseTv().setCompoundDrawables(null, null, null, null);
                selectAllTv.setText(R.string.btn_select_all);
                deleteTv.setText(R.string.btn_delete_txt);
                optionLayout.setVisibility(View.GONE);
                confirmDialog.dismiss();
                setEditMode(false);
                updateLoginView();
            }
        });
        confirmDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
    }

    /**
     * Deletes each selected id through the ContentResolver on the collection or play record URI,
     * sums the rows removed, and builds a JSON array of the matching server keys. Only when at
     * least one row was deleted does it send delFavMuli (for a logged-in user) and call onDeleted;
     * the selection is cleared either way. Example: with two ids selected and one row deleted,
     * result is 1 and both objects are sent.
     */
    private void deleteSelected() {
        if (selectedIds != null) {
            Iterator<Long> it = selectedIds.iterator();
            ContentResolver resolver = this.getContentResolver();
            JSONArray videoDatas = new JSONArray();
            int result = 0;
            while (it.hasNext()) {
                long id = it.next();
                String[] values = selectedData.get(id);

                if (collectValue.equals(type)) {
                    result += resolver.delete(ContentUris.withAppendedId(DbContract.COLLECTION_DELETE_ID_URI, id), null, null);
                } else {
                    result += resolver.delete(ContentUris.withAppendedId(DbContract.PLAYRECORD_DELETE_ID_URI, id), null, null);
                }
                //添加服务器同步删除数据
                JSONObject data = new JSONObject();
                try {
                    if (values != null) {
                        data.put("id", values[1]);
                        data.put("media", values[0]);
                        // third_group_id is sent only for history entries that carry exactly three
                        // values.
                        if (historyValue.equals(type) && values.length == 3) {
                            data.put("third_group_id", values[2]);
                        }
                    }
                    videoDatas.put(data);
                } catch (JSONException e) {
                }
            }
            if (result > 0 && videoDatas.length() > 0) {
                /*
        		 * 删除成功的话，则调用删除的服务器接口，并更新界面
        		 */
                if (userInfo != null) {
                    //调用删除的服务器接口
                    LinkedHashMap<String, String> params = new LinkedHashMap<>();
                    params.put("act", "delFavMuli");
                    params.put("channel", channel);
                    params.put("video_data", videoDatas.toString());
                    params.put("api_ver", "v5.4");
                    params.put("vcode", MyApplicationLike.versionName);
                    // A local task with no handler and zero what codes, so its reply is not
                    // delivered and the request field read by the handler is left untouched.
                    JsonTask request = new JsonTask(this, AppConfig.FAV_NEW_URL).setUrl(AppConfig.FAV_NEW_URL);
                    request.setHandler(null).setWhatCodes(0, 0).setParams(params);
                    ThreadUtil.execute(request);
                }
                //删除记录后更新
                onDeleted();
            }
            selectedIds.clear();
        }
    }

    protected void onDeleted() {

    }

    /**
     * Writes the global edit flag and switches the title text. Entering edit mode shows cancel,
     * reveals the select/delete bar and hides the login panel. Leaving restores the delete label,
     * resets select-all and hides the bar.
     */
    private void setEditMode(boolean modify) {
        AppConfig.IS_UPDATING = modify;
        if (modify) {
            titleView.getChooseTv().setText(R.string.center_top_edit_cancel);
            titleView.getChooseTv().setCompoundDrawables(null, null, null, null);
            optionLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
        } else {
            titleView.getChooseTv().setText(R.string.btn_delete_txt);
            titleView.getChooseTv().setCompoundDrawables(null, null, null, null);
            selectAllTv.setText(R.string.btn_select_all);
            deleteTv.setText(R.string.btn_delete_txt);
            optionLayout.setVisibility(View.GONE);
        }
    }

    private void toggleEdit() {
        // Reads the global flag rather than local state, so the toggle follows whatever last set
        // AppConfig.IS_UPDATING.
        if (!AppConfig.IS_UPDATING) {
            setEditMode(true);
            onEditEntered();
        } else {
            setEditMode(false);
            // Leaving edit mode also clears the selection through the subclass hook, and re-shows
            // the login panel when there is no user.
            onDeselectAll();
            deleteTv.setText("删除");
            loginMsgTv.setText(getResources().getString(R.string.record_nodata_msg2));
            updateLoginView();
        }
    }

    protected void onEditEntered() {
    }

    private void exitPage() {
        // Clears the global edit flag before closing so it is not left set for the next screen
        // that reads it.
        setEditMode(false);
        finish();
        this.overridePendingTransition(R.anim.ys_push_right_in, R.anim.ys_push_right_out);
    }

    protected void onDataLoaded(JSONObject object) {
    }

    protected void refreshView() {
    }

    @SuppressWarnings("HandlerLeak")
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case loadSuccessWhat:
                    final JSONObject object = (JSONObject) request.getJson();
                    onDataLoaded(object);
                    loadingView.setVisibility(View.GONE);
                    break;
                case loadFailWhat:
                    loadingView.setVisibility(View.GONE);
                    break;
                case addSuccessWhat:
                    final JSONObject json = (JSONObject) request.getJson();
                    onDataLoaded(json);
                    loadingView.setVisibility(View.GONE);
                    break;
                // The loading view is not hidden here; requestData shows it again and the load
                // reply hides it.
                case addFailWhat:
                    //同步到服务器失败，重新获取数据
                    requestData();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Hook called from initData once the user has been read; the base class loads nothing.
     */
    public void onLoadData() {

    }

    /**
     * Single-method callback that receives a database Cursor.
     */
    public interface CursorCallback {
        void onCursor(Cursor cursor);
    }
}
