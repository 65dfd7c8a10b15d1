/*
 * Shows the list of headline accounts the user follows. onCreate sets up the views and sends an
 * unsigned request carrying the stored cookie, and ListResponseCallback then fills the adapter or
 * switches the error view. headlineList and the adapter are replaced together, so a tapped row
 * position indexes the same entry. Tapping an entry opens the personal page with request code
 * 1234, and its return reloads the list. The retry button on the error view also reloads the list.
 * Both reload paths first check ShareUtil.isRapidClick(1000L).
 */
package com.albenex.dex_second.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.albenex.R;
import com.albenex.base.BaseActivity;
import com.albenex.config.AppConfig;
import com.albenex.db.dao.UserInfoDao;
import com.albenex.dex_second.adapter.HeadlineAdapter;
import com.albenex.dex_second.bean.headline.HeadlineListEntity;
import com.albenex.dex_second.bean.headline.HeadlineListEntity.InfoEntity;
import com.albenex.dex_second.bean.secondex.UserInfo;
import com.albenex.dex_second.navigation.Navigator;
import com.albenex.dex_second.navigation.ShareUtil;
import com.albenex.dex_second.widget.CommTitle;
import com.albenex.net.ApiRequests;
import com.albenex.net.OkHttpManager;
import com.albenex.net.RequestBuilder;
import com.albenex.net.callback.SimpleCallback;
import com.albenex.util.EventStatistics;
import com.albenex.util.Logger;
import com.albenex.widget.CommErrorView;
import com.albenex.widget.CommLoading;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 功能描述：我的关注 --- 头条号列表
 */
public class HeadlineListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CommErrorView.OnRetryListener {
    /** 用户信息 */
    private UserInfo userInfo = null;
    /** 关注头条号列表 */
    private List<InfoEntity> headlineList = new ArrayList<>();

    /** 标题栏View */
    private CommTitle titleBar = null;
    /**加载中 View*/
    private CommLoading loadingView = null;
    /** 错误View */
    private CommErrorView errorView = null;
    /** 头条号列表View */
    private ListView listView = null;

    /** 头条号列表数据适配器 */
    private HeadlineAdapter adapter = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ys_activity_own_headline);
        // initViews must run before loadHeadlines, because loadHeadlines reads userInfo and calls
        // loadingView, and both are assigned there.
        initViews();
        loadHeadlines();
        initListeners();

        EventStatistics.reportHeadlineFollowList(this);
    }

    private void initViews() {
        /** 获取本地存储的用户信息 */
        userInfo = UserInfoDao.getInstance(getApplicationContext()).queryUserInfo();
        // The adapter starts empty and is attached to the list right away; ListResponseCallback
        // fills it later through setItems.
        adapter = new HeadlineAdapter(this);

        listView = (ListView) findViewById(R.id.own_headline_listview);
        listView.setAdapter(adapter);

        titleBar = (CommTitle) findViewById(R.id.own_headline_commtitle);
        loadingView = (CommLoading) findViewById(R.id.own_headline_commloading);
        errorView = (CommErrorView) findViewById(R.id.own_headline_commerror);

        titleBar.setTitle("我的关注");
    }

    private void initListeners(){
        titleBar.getBackBtn().setOnClickListener(this);
        errorView.setOnRetryListener(this);

        listView.setOnItemClickListener(this);
    }

    /** 加载头条号列表 */
    private void loadHeadlines() {
        // Every branch of ListResponseCallback, including the exception and network-failure paths,
        // hides this indicator again.
        loadingView.show();

        RequestBuilder builder = ApiRequests.buildRequest();
        builder.setSigned(false);
        builder.setVersion("v5.3");
        builder.setUrl(AppConfig.TOUTIAO_URL);

        LinkedHashMap<String,String> params = new LinkedHashMap<>();
        // The server identifies the user by the cookie header, so the only parameter is the action
        // name.
        params.put("act", "getMytoutiao");

        LinkedHashMap<String,String> headers = new LinkedHashMap<>();
        // With no stored user, an empty cookie is still sent, so the header key is always present.
        if(userInfo != null) headers.put("cookie", userInfo.getCookie());
        else headers.put("cookie", "");

        builder.setHeaders(headers);
        builder.setParams(params);

        // The response is parsed into HeadlineListEntity and handed to ListResponseCallback;
        // nothing in the list changes until then.
        OkHttpManager.getAsyncAs(builder, HeadlineListEntity.class, new ListResponseCallback());
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's back button is registered with this listener, so any other id does
        // nothing.
        if(v.getId() == titleBar.getBackId()) finish();
    }

    @Override
    public void onRetry() {
        // Returns without reloading when ShareUtil.isRapidClick(1000L) reports a rapid repeat.
        if(ShareUtil.isRapidClick(1000L)) return;

        loadHeadlines();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position comes from the ListView and indexes headlineList directly, which depends on the
        // list and the adapter being set at the same time.
        if(headlineList != null) {
            InfoEntity infoEntity = headlineList.get(position);
            Logger.logWarn("info", "onItemClick = "+position);
            if (infoEntity != null) {
                String headlineId = infoEntity.getHl_id();
                String headlineName = infoEntity.getHl_name();
                // Entries with an empty or null id open nothing and report no click. Request code
                // 1234 routes the return to onActivityResult.
                if (!TextUtils.isEmpty(headlineId)) {
                    // 打开头条号详细
                    Navigator.openHeadlinePersonalForResult(this, 1234, headlineId);

                    EventStatistics.reportHeadlineFollowListClick(this, headlineName);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the request code is checked, so any result code, including the 1234 that
        // HeadlinePersonalActivity sets on back, triggers a reload.
        if(requestCode == 1234){
            if(ShareUtil.isRapidClick(1000L)) return;

            loadHeadlines();        //重新加载列表
        }
    }

    /**
     * Outcomes: status "200" with entries fills the list. Status "200" with null or empty info, or
     * a null entity, shows error type 6 and a toast. Any other status, a thrown exception or a
     * network failure shows error type 1.
     */
    private class ListResponseCallback extends SimpleCallback{
        @Override
        public void onSuccess(Call call, int flag, Object object) {
            try {
                HeadlineListEntity headlineListEntity = (HeadlineListEntity) object;
                if (headlineListEntity != null) {
                    // headlineList takes the server list only when the adapter is filled with it,
                    // so it always matches the rows shown.
                    List<InfoEntity> info = headlineListEntity.getInfo();
                    // equals is called on the literal, so a null status falls to the else branch
                    // without throwing.
                    if("200".equals(headlineListEntity.getStatus())){
                        if(info != null && info.size() > 0) {
                            headlineList = info;
                            adapter.setItems(headlineList);
                        }
                        else {
                            // headlineList and the adapter keep their previous contents here; only
                            // the error view changes.
                            errorView.setErrorType(6);
                            Logger.showToast(HeadlineListActivity.this, "还没有关注的头条号，马上去关注^~^");
                        }
                    }else {
                        loadingView.hide();
                        errorView.setErrorType(1);
                    }
                }else{
                    errorView.setErrorType(6);
                    Logger.showToast(HeadlineListActivity.this, "还没有关注的头条号，马上去关注^~^");
                }

                // Runs for every path that does not throw; the non-200 branch has already hidden
                // the indicator, so there the call repeats.
                loadingView.hide();
            }catch (Exception e){
                e.printStackTrace();

                loadingView.hide();
                errorView.setErrorType(1);
            }
        }

        @Override
        public void onFailed(Call call, Exception ex) {
            loadingView.hide();
            errorView.setErrorType(1);
        }
    }
}
