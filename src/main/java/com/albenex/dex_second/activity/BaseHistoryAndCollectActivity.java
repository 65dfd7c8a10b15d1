/*
 * Provides the shared screen for the history and favorites lists. onCreate runs a fixed sequence:
 * inflate the layout, bind views and create the confirm dialog, load the logged-in user and show
 * or hide the login prompt, attach click listeners, then call the onPostBind and refreshView
 * hooks. A subclass picks its record type with setType, which sets the action names and channel
 * that fetchData and saveToServer send. Those requests run on the thread pool, and their results
 * come back through a main-looper handler that passes the JSON to onDataReceived. Edit mode is
 * held in the global Constants.isEditMode. Deleting removes the selected rows from the content
 * provider and, when a user is logged in, sends a delete request to the server.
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
import com.albenex.base.BaseFragmentActivity;
import com.albenex.bean.RecordCollectEntity;
import com.albenex.config.Constants;
import com.albenex.db.DbConstants;
import com.albenex.db.dao.UserDao;
import com.albenex.dex_second.bean.secondex.UserInfo;
import com.albenex.dex_second.widget.CommTitle;
import com.albenex.service.HttpRequestTask;
import com.albenex.utils.DialogUtil;
import com.albenex.utils.LogUtil;
import com.albenex.utils.LoginUtil;
import com.albenex.utils.ThreadPoolUtil;
import com.albenex.widget.CommErrorView;
import com.albenex.widget.CommLoading;
import com.albenex.widget.ConfirmDialog;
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
 * 历史记录与收藏列表的基类，封装公用逻辑以供子类复用。
 * 此类继承自 BaseFragmentActivity，并负责处理显示、编辑、选择、删除、同步等行为。  
 */
public class BaseHistoryAndCollectActivity extends BaseFragmentActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener{

    /** 公共标题栏组件 */
    protected CommTitle commTitle;
    /** 公共错误占位视图 */
    protected CommErrorView errorView;

    /** 异步数据请求任务 */
    protected HttpRequestTask dataTask;

    /** 列表视图 */
    protected ListView listView;
    /** 数据加载中的提示视图 */
    protected CommLoading loadingView;

    /** 编辑模式下底部操作区(全选/删除) */
    protected LinearLayout optionLayout;
    /** 登录提示区。 */
    protected LinearLayout loginLayout;
    /** 登录提示文字。 */
    protected TextView loginMsgTv;
    /** 登录按钮。 */
    private Button loginButton;
    /** 全选/取消全选按钮(文本切换)。 */
    protected TextView selectTv;
    /** 删除操作按钮(文本切换)。 */
    protected TextView deleteTv;

    /**
     * Created once in initViews; its button listeners are replaced on each delete click.
     */
    private ConfirmDialog deleteDialog;

    /** 异步数据结果消息 */
    protected final int msgFetchSuccess = 60005;
    /**
     * Message codes given to HttpRequestTask and matched as case labels in handler, so the four
     * values must stay distinct.
     */
    protected final int msgFetchFailed = 60006;
    /** 保存操作结果消息 */
    protected final int msgSaveSuccess = 60007;
    protected final int msgSaveFailed = 60008;

    /** 收藏类型标识。 */
    protected final String collectType = "collect";
    /** 历史类型标识。 */
    protected final String historyType = "history";
    /** 当前页面类型（收藏或历史） */
    protected String currentType = historyType;

    /** 当前类型对应的拉取动作名称 */
    protected String fetchAction = "";
    /** 当前类型对应的保存动作名称 */
    protected String saveAction = "";
    /** 与服务端交互时的频道标识 */
    protected String channel = "";

    // 收藏相关接口常量
    /** 收藏列表拉取接口动作名。 */
    protected final String collectFetchAction = "getCollect";
    /** 收藏列表保存接口动作名。 */
    protected final String collectSaveAction = "addCollectMulti";
    /** 收藏频道标识。 */
    protected final String collectChannel = "collect";

    // 历史相关接口常量
    /** 历史列表拉取接口动作名。 */
    protected final String historyFetchAction = "getHistory";
    /** 历史列表保存接口动作名。 */
    protected final String historySaveAction = "addHistoryMulti";
    /** 历史频道标识。 */
    protected final String historyChannel = "history";

    /** 索引->标签映射 */
    protected Map<Integer, String> indexLabels = new LinkedHashMap<>();

    /** 已加载的记录集合 */
    protected List<RecordCollectEntity> records = new ArrayList<>();
    /** 当前选中的项 _id 集合 */
    protected HashSet<Long> selectedIds = new HashSet<>();
    /** _id -> 附加信息映射(media,id,third_group_id) */
    protected Map<Long, String[]> selectedExtras = new LinkedHashMap<>();
    /** 临时参数 */
    protected Map<String, String> pendingParams = new HashMap<>();

    /**
     * A null value means no user is logged in: fetch and save do nothing and the login prompt is
     * shown.
     */
    protected UserInfo userInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate( savedInstanceState );
        // The order matters: views must be bound before initData, because updateLoginState uses
        // loginLayout, and before bindListeners.
        this.setContentView( R.layout.ys_activity_history_and_collect);
        this.initViews();
        this.initData();
        this.bindListeners();
        this.onPostBind();
        this.refreshView();
    }

    /**
     * 初始化所有 UI 组件引用，并建立与 XML 控件的映射关系。
     */
    protected void initViews(){
        commTitle = (CommTitle) findViewById( R.id.history_collect_commtitle);
        // The title's choose button serves as the edit toggle; it starts with the same label that
        // setEditMode(false) restores.
        commTitle.getChooseTv().setText( R.string.btn_delete_txt );
        commTitle.getChooseTv().setCompoundDrawables( null,null,null,null );
        listView = (ListView)findViewById( R.id.history_collect_lsv );
        errorView = (CommErrorView)findViewById( R.id.history_collect_commerror );
        loadingView = (CommLoading)findViewById(R.id.history_collect_commloading);
        optionLayout = (LinearLayout) findViewById(R.id.history_collect_option);
        loginLayout = (LinearLayout) findViewById( R.id.history_collect_login );
        selectTv = (TextView) findViewById(R.id.history_collect_select);
        deleteTv = (TextView) findViewById(R.id.history_collect_del);
        loginMsgTv = (TextView) findViewById(R.id.history_collect_login_msg);
        loginButton = (Button) findViewById( R.id.history_collect_login_btn );
        deleteDialog = DialogUtil.createConfirmDialog(this);
        // Runs after every view reference is assigned and before the user is loaded.
        afterViewInit();
    }

    /**
     * 视图初始化后回调，子类可根据需要覆盖实现后续逻辑。
     */
    protected void afterViewInit(){}

    /**
     * 初始化用户登录信息和基础数据状态。
     */
    private void initData(){
        UserDao userDb = new UserDao(this.getApplicationContext());
        // A null result leaves the login prompt visible.
        userInfo = userDb.getUserInfo();
        this.updateLoginState();
        // 交由子类初始化数据
        LogUtil.debug("info", "initData");
        // Runs after userInfo is loaded, so a subclass can call setType and fetchData from here.
        onInitData();
    }

    /**
     * 设置当前页面的数据类型（收藏或历史），并同步更新 fetch/save 的动作名称和频道标识。
     *
     * @param type 收藏或历史类型标识。
     */
    protected void setType(String type){
        // Any type other than the two known ones leaves the previous action names in place. Before
        // the first call they are empty strings, so a request would send an empty act.
        this.currentType = type;
        if( collectType.equals( currentType )){
            fetchAction = collectFetchAction;
            saveAction = collectSaveAction;
            channel = collectChannel;
        }else if( historyType.equals(currentType)){
            fetchAction = historyFetchAction;
            saveAction = historySaveAction;
            channel = historyChannel;
        }
    }

    /**
     * 初始化页面数据行为，供子类覆盖。
     */
    public void onInitData(){}

    /**
     * 绑定公共按钮与列表项点击事件。
     */
    private void bindListeners(){
        commTitle.getBackBtn().setOnClickListener( this );
        commTitle.getChooseTv().setOnClickListener( this );
        selectTv.setOnClickListener( this );
        deleteTv.setOnClickListener( this );
        loginButton.setOnClickListener( this );
        listView.setOnItemClickListener( this );
    }

    /**
     * 在基础事件绑定完成后的钩子方法，子类可在此添加额外监听逻辑。
     */
    protected void onPostBind(){}

    /**
     * 统一处理界面刷新动作，子类可覆盖实现具体刷新逻辑。
     */
    protected void refreshView(){}

    /**
     * 向服务端拉取当前类型的收藏或历史数据。
     */
    protected void fetchData() {
        // When logged out no request is made and the loading view stays as it was.
        if( userInfo == null ){
            return;
        }
        loadingView.setVisibility( View.VISIBLE );
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put( "act", fetchAction);
        params.put( "api_ver", "v5.4" );
        params.put( "vcode",MyApplicationLike.versionName);

        dataTask = new HttpRequestTask(this.getApplicationContext(), Constants.RECORD_API_URL);
        // The handler reads the result from whichever task this field holds when the message
        // arrives.
        dataTask.setHandler( handler ).setMessageWhat(msgFetchSuccess,msgFetchFailed).setParams(params).setCookie( userInfo.getCookie() );
        ThreadPoolUtil.execute( dataTask );
    }

    /**
     * 将条目批量上传至服务器执行保存操作。
     *
     * @param videoData JSON 字符串，包含待保存条目信息。
     */
    protected void saveToServer( String videoData ){
        if( userInfo == null ) {
            return;
        }

        loadingView.setVisibility( View.VISIBLE );

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put( "act", saveAction);
        params.put( "video_data",videoData );
        params.put( "api_ver", "v5.4" );
        // Only favorites saves carry nowtime, the current time in ms.
        if( collectType.equals( currentType)){
            params.put( "nowtime", System.currentTimeMillis()+"" );
        }
        params.put( "vcode",MyApplicationLike.versionName);

        dataTask = new HttpRequestTask(this.getApplicationContext(), Constants.RECORD_API_URL);
        dataTask.setHandler( handler ).setMessageWhat(msgSaveSuccess,msgSaveFailed).setParams(params).setCookie( userInfo.getCookie() );
        ThreadPoolUtil.execute( dataTask );
    }

    private void updateLoginState(){
        if( userInfo == null ){
            loginLayout.setVisibility( View.VISIBLE );
        }else{
            loginLayout.setVisibility( View.GONE );
        }
    }

    /**
     * 处理从异步任务返回的 Handler，根据消息类型触发成功或失败后的回调。
     */
    public Handler handler = new Handler( Looper.getMainLooper() ) {
        @Override
        public void handleMessage(Message msg) {
            // The handler is bound to the main looper, so these view updates run on the UI thread.
            // Fetch and save successes both go to onDataReceived, which therefore receives both
            // kinds of response.
            switch (msg.what){
                case msgFetchSuccess:
                    JSONObject jsonFetch = (JSONObject) dataTask.getResult();
                    onDataReceived( jsonFetch );
                    loadingView.setVisibility( View.GONE );
                    break;
                case msgFetchFailed:
                    // A failed fetch only hides the loading view.
                    loadingView.setVisibility( View.GONE );
                    break;
                case msgSaveSuccess:
                    JSONObject jsonSave = (JSONObject) dataTask.getResult();
                    onDataReceived( jsonSave );
                    loadingView.setVisibility( View.GONE );
                    break;
                case msgSaveFailed:
                    // A failed save is followed by a fresh fetch, which shows the loading view
                    // again.
                    fetchData();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 收到服务端返回的数据后触发，供子类解析并应用数据。
     *
     * @param obj 返回的 JSON 对象。
     */
    protected void onDataReceived( JSONObject obj ){
    }

    /**
     * Lets a caller receive a query Cursor.
     */
    public interface CursorCallback{
        /**
         * 游标回调。
         *
         * @param cursor 查询结果
         */
        void onCursor(Cursor cursor);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 2345 is handled as the return from login. The user is reloaded only if none
        // is loaded, then the prompt, the onLoginResult hook and refreshView run. The loading view
        // shown here is not hidden in this method.
        if( resultCode == 2345 ){
            loadingView.setVisibility( View.VISIBLE );
            if( userInfo == null ){
                UserDao userDb = new UserDao(this.getApplicationContext());
                userInfo = userDb.getUserInfo();
            }
            this.updateLoginState();
            this.onLoginResult();
            refreshView();
        }
    }

    protected void onLoginResult(){
    }

    @Override
    public void onClick(View view) {
        // The title buttons are matched by reference; the other views are matched by id.
        if( view == commTitle.getBackBtn()){
            exitPage();
        }else if( view == commTitle.getChooseTv()){
            onEditToggleClicked();
        }else{
            switch ( view.getId() ){
                case R.id.history_collect_select://全选
                    onSelectAllClicked();
                    break;
                case R.id.history_collect_del://删除
                    onDeleteClicked();
                    break;
                case R.id.history_collect_login_btn:
                    // Besides starting login, this logs two analytics events.
                    LoginUtil.startLogin((Activity) this, (Fragment) null);
                    Statistics.onEvent( this,getString( R.string.event_playrecord_nologin ) );
                    MobclickAgent.onEvent( this,"wode_record_login" );
                    break;
            }
        }
    }

    /**
     * 列表项被点击时的行为，子类可覆盖以处理播放历史等行为。
     *
     * @param v       被点击的视图。
     * @param position 被点击项的位置。
     */
    protected void onItemSelected( View v, int position ){
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Forwards only the view and position; parent and id are dropped.
        onItemSelected( view,position );
    }

    /**
     * 切换所有条目的选中状态(全选/取消全选)，并更新底部按钮文本。
     */
    private void onSelectAllClicked(){
        // The choice is made from the button's current text. Text matching neither label leaves
        // selectMark at 0, so the text stays and onCancelSelectAll runs.
        int selectMark = 0;//1:全选 ，2:全不选
        if( selectTv.getText().toString().equals( getResources().getString(R.string.btn_select_all)) ){
            selectTv.setText( getResources().getString( R.string.btn_cancel_select_all));
            selectMark = 1;
        }else if( selectTv.getText().toString().equals( getResources().getString(R.string.btn_cancel_select_all))){
            selectTv.setText( getResources().getString(R.string.btn_select_all));
            selectMark = 2;
        }

        if( selectMark == 1 ){
            onSelectAll();
        }else{
            onCancelSelectAll();
        }
    }

    /**
     * 删除已选中的条目(弹窗确认) 并根据需要回调服务器同步。
     */
    private void onDeleteClicked(){
        //统计 top_del_logined
        if(userInfo!=null){
            // The analytics event fires for a logged-in user even when nothing is selected.
            Statistics.onEvent( this,getString( R.string.event_top_del_logined ) );
        }

        // With no selection, no dialog is shown.
        if( selectedIds.size() == 0 ){
            return;
        }

        deleteDialog.setMessage("确定删除记录吗?");
        deleteDialog.show();
        // The listeners are set again on each click, replacing those from the previous click.
        deleteDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.isEditMode = false;
                // Rows are deleted first, then the edit UI is reset. The title ends with the label
                // set by setEditMode(false) below, not the one set on the next line.
                deleteSelected();
                commTitle.getChooseTv().setText( R.string.center_top_edit_cancel );
                commTitle.getChooseTv().setCompoundDrawables( null,null,null,null );
                selectTv.setText(R.string.btn_select_all );
                deleteTv.setText(R.string.btn_delete_txt);
                optionLayout.setVisibility( View.GONE );
                deleteDialog.dismiss();
                setEditMode( false );
                updateLoginState();
            }
        });

        deleteDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
    }

    /**
     * 删除保存在 provider 中的记录并通知服务器同步。
     */
    private void deleteSelected(){
        if (selectedIds == null) {
            return;
        }
        // For each selected _id, the row is deleted from the favorites URI or, for any other type,
        // from the history URI. A JSON item is built from the extras: infos[0] is media, infos[1]
        // is id, and infos[2] is third_group_id only for history with three entries. For example,
        // ids 5 (extras {"tv","123"}) and 6 (no extras) give [{"id":"123","media":"tv"},{}].
        Iterator<Long> iterator = selectedIds.iterator();

        ContentResolver resolver = this.getContentResolver();
        int count = 0;
        JSONArray array = new JSONArray();
        while (iterator.hasNext()) {
            Long id = iterator.next();
            String[] infos = selectedExtras.get(id);

            if ( collectType.equals( currentType )) {
                count += resolver.delete(ContentUris.withAppendedId(DbConstants.COLLECT_CONTENT_URI, id),
                        null, null);
            } else {
                count += resolver.delete(ContentUris.withAppendedId(DbConstants.HISTORY_CONTENT_URI, id),
                        null, null);
            }

            JSONObject obj = new JSONObject();
            try {
                if (infos != null) {
                    obj.put("id", infos[1]);
                    obj.put("media", infos[0]);
                    if (historyType.equals(currentType) && infos.length == 3) {
                        obj.put("third_group_id", infos[2]);
                    }
                }
                array.put(obj);
            } catch (JSONException ex) {
            }
        }
        // The server request and onDeleted happen only if at least one local row was removed. The
        // task has no handler, so its response is not processed.
        if (count > 0 && array.length() > 0) {
            //如果删除本地的记录成功，删除线上记录
            if( userInfo != null ){
                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                params.put("act", "delFavMuli");
                params.put("channel", channel);
                params.put("video_data", array.toString());
                params.put("api_ver", "v5.4");
                params.put("vcode", MyApplicationLike.versionName);

                HttpRequestTask task = new HttpRequestTask(this, Constants.RECORD_API_URL).setCookie(userInfo.getCookie());
                task.setHandler((Handler) null).setMessageWhat(0, 0).setParams(params);
                ThreadPoolUtil.execute(task);
            }
            onDeleted();
        }
        // The selection is cleared whether or not anything was deleted.
        selectedIds.clear();
    }

    /**
     * 当数据成功删除时让实现者刷新列表或退出编辑，供子类覆盖。
     */
    protected void onDeleted(){
    }

    /**
     * 根据 isEdit 更新按钮文案和底部选项区域状态。
     *
     * @param isEdit 是否进入编辑模式。
     */
    private void setEditMode( boolean isEdit ){
        // The global flag is visible to other classes. Entering edit mode hides the login prompt,
        // and leaving it does not show it again; callers run updateLoginState afterwards.
        Constants.isEditMode = isEdit;
        if( isEdit ){
            commTitle.getChooseTv().setText( R.string.center_top_edit_cancel );
            commTitle.getChooseTv().setCompoundDrawables(null,null,null,null);
            optionLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility( View.GONE );
        }else{
            commTitle.getChooseTv().setText( R.string.btn_delete_txt );
            commTitle.getChooseTv().setCompoundDrawables( null,null,null,null );
            selectTv.setText(R.string.btn_select_all );
            deleteTv.setText(R.string.btn_delete_txt);
            optionLayout.setVisibility( View.GONE );
        }
    }

    protected void onSelectAll(){
    }

    protected void onCancelSelectAll(){
    }

    private void onEditToggleClicked(){
        // The toggle reads the global flag. Leaving edit mode clears the selection, resets the
        // prompt message and re-checks the login state.
        if( !Constants.isEditMode ){
            setEditMode( true );
            onEditEnter();
        }else{
            setEditMode( false );
            onCancelSelectAll();
            deleteTv.setText("删除");
            loginMsgTv.setText(getResources().getString(R.string.record_nodata_msg2));
            updateLoginState();

        }
    }

    protected void onEditEnter(){
    }

    private void exitPage(){
        // Edit mode is cleared before finishing, so the global flag is not left true when another
        // screen comes forward.
        this.setEditMode( false );
        finish();
        overridePendingTransition(R.anim.ys_push_right_in, R.anim.ys_push_right_out);
    }

}
