/*
 * Shows a fallback page when video loading yields nothing: a list made of a tips header, a "more"
 * row and recommendation rows filled from a recommendation JSON. loadData takes the JSON from the
 * cache after a successful request. It requests the JSON from the server when it is missing and
 * the network is up, and reads a bundled asset file when offline. Network results return through
 * RecommendCallback, which caches a non-empty response and posts it to the handler. Empty, failed
 * or unparsable results also go through the handler to stop the loading view and show the error
 * page; "more" and the error page's retry repeat the request.
 */
package com.albenex.dex_second.widget;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adapter.ViewsAdapter;
import com.albenex.R;
import com.albenex.activity.MyApplication;
import com.albenex.bean.DataBody;
import com.albenex.config.AppConfig;
import com.albenex.dex_second.adapter.RecommendAdapter;
import com.albenex.dex_second.bean.common.FilterEntity;
import com.albenex.util.ToastUtils2;
import com.albenex.net.ApiRequest;
import com.albenex.net.HttpClient;
import com.albenex.net.callback.HttpCallback;
import com.albenex.utils.JsonParser;
import com.albenex.utils.NetworkUtils;
import com.albenex.utils.SpCache;
import com.albenex.widget.CommLoading;
import com.albenex.widget.ErrorPageView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;

import okhttp3.Call;

/**
 * 描    述：视频加载空页面
 */

public class VideoLoadEmptyView  extends RelativeLayout{

    Context context = null;

    private TextView tipsView = null;

    private TextView moreView = null;

    private ListView listView = null;

    CommLoading loadingView = null;

    ErrorPageView errorView = null;

    private RecommendAdapter recommendAdapter = null;

    private ViewsAdapter viewsAdapter = null;

    /**
     * Message codes for the handler: MSG_SHOW_EMPTY reveals the error page, and MSG_SHOW_DATA
     * carries the response string in obj for parsing.
     */
    public static final int MSG_SHOW_EMPTY = 0x01;

    public static final int MSG_SHOW_DATA = 0x02;

    /**
     * The HTTP callback and the parse errors post here, so the view changes are made by this
     * handler and not directly inside the callback.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_SHOW_EMPTY:
                    // The empty case stops the loading view and makes the error page
                    // visible.
                    loadingView.stopLoading();
                    errorView.setVisibility(View.VISIBLE);

                    break;
                case MSG_SHOW_DATA:
                    handleRecommendData((String) msg.obj);
                    break;
            }

        }
    };


    public VideoLoadEmptyView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public VideoLoadEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.ys_videoload_empty_view, this);

        listView = (ListView) findViewById(R.id.videoload_empty_lsv);
        loadingView = (CommLoading) findViewById(R.id.videoload_empty_commloading);
        errorView = (ErrorPageView) findViewById(R.id.videoload_empty_errorpage);

        recommendAdapter = new RecommendAdapter(context);

        // Both header views are inflated without a parent and added before the recommendation
        // adapter, so the list shows the tips first, then the "more" row, then the recommended
        // items.
        View default_view = LayoutInflater.from(context).inflate(R.layout.ys_videoload_empty_default_layout, null);
        View more_view = LayoutInflater.from(context).inflate(R.layout.ys_videoload_empty_more_layout, null);
        viewsAdapter = new ViewsAdapter();
        viewsAdapter.addView(default_view);
        viewsAdapter.addView(more_view);
        viewsAdapter.addAdapter(recommendAdapter);
        listView.setAdapter(viewsAdapter);
        tipsView = (TextView) default_view.findViewById(R.id.videoload_empty_tips);
        moreView = (TextView) more_view.findViewById(R.id.videoload_empty_more);
        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestRecommend();
            }
        });

        errorView.setOnTryAgainClickListener(new ErrorPageView.OnTryAgainClickLsr() {
            @Override
            public void onTryAgainClick(View view) {
                requestRecommend();
            }
        });

    }

    public void loadData(){

        String json = SpCache.getRecommendJson(context);

        // A state of 0 forces a fresh request even when cached JSON exists; RecommendCallback sets
        // it to 1 after a non-empty response. Offline with state 0, the bundled asset is used even
        // if the cache holds JSON.
        if (AppConfig.recommendState == 0 || TextUtils.isEmpty(json)) {
            if (NetworkUtils.isNetworkAvailable(context)) {
                //没有数据，但有网络，重新请求一遍
                requestRecommend();
            } else {
                //没数据，没网
                //读指定文件
                json = getAssetFiles();
                handleRecommendData(json);
            }
        } else {
            handleRecommendData(json);
        }

    }

    /**
     * Reads the bundled asset line by line and joins the lines with no separator. On IOException
     * it returns null, which handleRecommendData treats as empty, so the error page is shown.
     */
    private String getAssetFiles() {
        String content=null;
        try {
            AssetManager asm = context.getResources().getAssets();
            InputStream is = asm.open("default_recommend_video.txt");
            InputStreamReader isr=new InputStreamReader(is);
            BufferedReader bf=new BufferedReader(isr);
            StringBuffer buffer=new StringBuffer("");
            String line=null;
            while((line=bf.readLine())!=null){
                buffer.append(line);
            }
            content=buffer.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }

    final void requestRecommend(){

        // Loading starts first so that every outcome can stop it: the offline branch stops it at
        // once, a parsed response stops it in handleRecommendData, and a failure stops it through
        // the empty message.
        loadingView.startLoading();

        if(!NetworkUtils.isNetworkAvailable(context)){

            loadingView.stopLoading();
            errorView.showNetError();
            errorView.setVisibility(View.VISIBLE);
            ToastUtils2.show(context,context.getString(R.string.no_net_warning));

        }else {

            // Query parameters for the request; the LinkedHashMap keeps them in insertion order.
            LinkedHashMap<String,String> params = new LinkedHashMap<>();
            params.put("act","getRecommend");

            ApiRequest request = new ApiRequest();
            request.setVersion("v4");
            request.setChannel(MyApplication.channel);
            request.setUrl(AppConfig.apiUrl);
            request.setParams(params);

            HttpClient.sendRequest(request, new RecommendCallback());
        }

    }

    public void setTipView(String tips){
        tipsView.setText(tips);
    }

    public TextView getMore() {
        return moreView;
    }

    /**
     * 描   述：处理推荐列表数据
     */
    final void handleRecommendData(String json){

        // Empty JSON is not parsed; only the empty message is posted, and handling that message
        // stops the loading view.
        if(TextUtils.isEmpty(json)){
            handler.obtainMessage(MSG_SHOW_EMPTY).sendToTarget();
        }else {
            JsonParser parser = new JsonParser();
            try {
                DataBody body = (DataBody) JsonParser.fromJson(json, DataBody.class);
                // Only a body with status 200 is used. Its info field is parsed a second time into
                // a FilterEntity, whose list feeds the adapter. A null body, another status or any
                // exception posts the empty message instead.
                if(body!=null && 200 == body.getStatus().intValue()){

                    FilterEntity entity = (FilterEntity) parser.parseObject(body.getInfo(), FilterEntity.class);
                    if(entity!=null){
                        recommendAdapter.setData(entity.getList());
                    }
                }else {
                    handler.obtainMessage(MSG_SHOW_EMPTY).sendToTarget();
                }

            } catch (Exception e) {
                e.printStackTrace();
                handler.obtainMessage(MSG_SHOW_EMPTY).sendToTarget();
            }

            // Reached after both successful and failed parsing, so the loading view stops even
            // when an empty message is also queued.
            loadingView.stopLoading();

        }
    }

    /**
     * 描    述：推荐列表数据回调
     */
    class RecommendCallback implements HttpCallback{

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(Call call, int requestId, Object obj) {
            String response = (String) obj;

            Log.i("info",response);

            if (TextUtils.isEmpty(response)) {
                handler.obtainMessage(MSG_SHOW_EMPTY).sendToTarget();
            } else {
                // A non-empty response sets the state to loaded and is cached before display, so a
                // later loadData reads the cache and sends no request.
                AppConfig.recommendState = 1;
                SpCache.saveRecommendJson(context,response);
                handler.obtainMessage(MSG_SHOW_DATA,response).sendToTarget();
            }
        }

        @Override
        public void onFailed(Call call, Exception e) {
            // A failed request takes the same path as an empty response and shows the error page.
            Log.i("info","失败");
            handler.obtainMessage(MSG_SHOW_EMPTY).sendToTarget();
        }

        @Override
        public void onFinish() {

        }
    }


}
