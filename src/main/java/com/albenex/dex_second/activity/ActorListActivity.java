/*
 * Loads and lists the actors of one title. onCreate reads the id, title and type from the intent
 * extras, builds the list with an ActorListAdapter and requests the actor list over HTTP. The
 * response callback only parses the JSON and posts a message code. The Handler then makes every
 * view change: showing the list and total, showing the error view, or retrying from the error
 * view's retry button. Every failure, from a network error to a bad status or bad JSON, ends in
 * the same not-found message.
 */
package com.albenex.dex_second.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.albenex.R;
import com.albenex.base.BaseActivity;
import com.albenex.bean.DataBody;
import com.albenex.config.AppConfig;
import com.albenex.dex_second.adapter.ActorListAdapter;
import com.albenex.dex_second.bean.secondex.VdActorBean;
import com.albenex.dex_second.bean.secondex.VdActorMsg;
import com.albenex.dex_second.navigation.Navigator;
import com.albenex.dex_second.widget.CommTitle;
import com.albenex.net.ApiRequests;
import com.albenex.net.OkHttpManager;
import com.albenex.net.RequestBuilder;
import com.albenex.net.callback.SimpleCallback;
import com.albenex.util.AppUtils;
import com.albenex.util.EventStatistics;
import com.albenex.widget.CommErrorView;
import com.google.gson.Gson;
import com.pelvivia.log.Statistics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

public class ActorListActivity extends BaseActivity{
    private CommTitle titleBar;
    private RelativeLayout loadingView;
    private ActorListAdapter adapter;
    private CommErrorView errorView;
    private ListView actorListView;
    private VdActorMsg actorMsg;
    /**
     * These are the message codes for handler: 1 after a successful parse, 2 to retry, and 404 for
     * every kind of failure.
     */
    private final int messageLoaded = 1;
    private final int messageRetry = 2;
    private final int messageNotFound = 404;
    /**
     * tvId stays 0 and the strings keep their initial values when the intent carries no extras.
     */
    private int tvId = 0;
    private String title = "";
    private String tvType;
    /**
     * This list is handed to the adapter at construction; loaded actors reach the adapter through
     * setActors in the handler.
     */
    private List<VdActorBean> actors = new ArrayList<VdActorBean>();
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what){
                case messageLoaded:
                    loadingView.setVisibility(View.GONE);
                    actorListView.setVisibility(View.VISIBLE);
                    // A null list is skipped, so the adapter keeps its current rows.
                    if(actorMsg != null && actorMsg.getList() != null){
                        adapter.setActors(actorMsg.getList());
                    }
                    if(actors.size() > 0){
                        // The count text uses the total the server reported, not the number of
                        // rows shown.
                        titleBar.setTitleCount("(共"+actorMsg.getTotal()+"个)");
                    }
                    break;
                case messageRetry:
                    // Hides the error view and starts a fresh request, which shows the loading
                    // view again.
                    errorView.setVisibility(View.GONE);
                    loadActors();
                    break;
                case messageNotFound:
                    // The loading view is hidden and the error view is switched to type 1. The
                    // list stays hidden, as loadActors left it.
                    loadingView.setVisibility(View.GONE);
                    errorView.setErrorType(1);
                    break;
            }
        };
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ys_vd_actor_table_layout);
        // readIntent must run before initViews, because the adapter and title bar are built from
        // tvId, tvType and title.
        readIntent();
        initViews();
        loadActors();
        try{
            // Wrapped in try so that a failure to resolve or report the event name does not stop
            // the screen from opening.
            Statistics.onEvent(this, getResources().getString(R.string.event_actors_visit_quantity));
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    private void readIntent(){
        if(getIntent().getExtras() != null){
            tvId = getIntent().getExtras().getInt("tvId");
            title = getIntent().getExtras().getString("title");
            tvType = getIntent().getExtras().getString("tvType");
        }
    }
    private void initViews(){
        actorListView = (ListView) findViewById(R.id.vd_actor_list);
        titleBar = (CommTitle) findViewById(R.id.vd_actorlist_commtitle);
        errorView = (CommErrorView) findViewById(R.id.actorlist_errorview);
        loadingView = (RelativeLayout) findViewById(com.dalvario.R.id.wait_load_dlg);
        adapter = new ActorListAdapter(this, actors, tvId, tvType);
        actorListView.setAdapter(adapter);
        titleBar.setTitle(title);
        bindListeners();
    }
    private void bindListeners(){
        titleBar.getBackBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.finishWithSlideAnimation(ActorListActivity.this);
            }
        });
        errorView.setOnRetryListener(new CommErrorView.OnRetryListener() {
            @Override
            public void onRetry() {
                handler.sendEmptyMessage(messageRetry);
            }
        });
    }

    private void loadActors(){
        // The list stays hidden and the loading view shown until the handler receives either
        // outcome.
        actorListView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        // LinkedHashMap keeps the parameters in insertion order: id, then act.
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("id",tvId+"");
        map.put("act", "actorList");
        RequestBuilder builder = ApiRequests.buildRequest();
        builder.setAppVersion(AppUtils.getVersionName(this));
        builder.setUrl(AppConfig.ACTOR_URL);
        builder.setApiVersion("v4");
        builder.setParams(map);
        OkHttpManager.getAsync(builder, new SimpleCallback() {
            @Override
            public void onSuccess(Call call, int errCode, Object result) {
                //use result
                Gson gson = new Gson();
                try {
                    String jsonStr = (String) result;
                    DataBody dataBody = gson.fromJson(jsonStr, DataBody.class);
                    if (dataBody != null) {
                        // Each nested check falls through to messageNotFound: no body, a status
                        // other than 200, no info, or info that parses to null.
                        if (dataBody.getStatus().intValue() == 200) {
                            if (dataBody.getInfo() != null) {
                                // info is held as a generic object, so it is written back to JSON
                                // and read again to get a typed VdActorMsg.
                                actorMsg = gson.fromJson(gson.toJson(dataBody.getInfo()), VdActorMsg.class);
                                if (actorMsg != null) {
                                    handler.sendEmptyMessage(messageLoaded);
                                } else {
                                    handler.sendEmptyMessage(messageNotFound);
                                }
                            }else {
                                handler.sendEmptyMessage(messageNotFound);
                            }
                        }else {
                            handler.sendEmptyMessage(messageNotFound);
                        }
                    } else {
                        handler.sendEmptyMessage(messageNotFound);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(messageNotFound);
                }
            }
            @Override
            public void onFailed(Call call, Exception e) {
                //fail to get result
                handler.sendEmptyMessage(messageNotFound);
            }

            @Override
            public void onStart() {
                //request is going to start
            }

            @Override
            public void onFinish() {
                //request is finished
            }
        });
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
}
