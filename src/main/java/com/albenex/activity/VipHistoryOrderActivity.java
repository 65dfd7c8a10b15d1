/*
 * Loads the logged-in user's cash order history from the server and shows its recharge entries in
 * a list. onCreate first checks for a stored user, and only then does init bind views, attach
 * click handlers and send the request, in that order because the handlers and callbacks use the
 * bound views. The asynchronous callback fills orderInfo and sets the list adapter on success. Any
 * network, parse or status failure goes to showErrorState, which picks the error page type.
 */
package com.albenex.activity;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.albenex.R;
import com.albenex.adapter.VipOrderAdapter;
import com.albenex.base.BaseActivity;
import com.albenex.config.AppConfig;
import com.albenex.db.dao.UserInfoDao;
import com.albenex.dex_second.bean.entity.VipHistoryOrderEntity;
import com.albenex.dex_second.bean.secondex.UserInfo;
import com.albenex.dex_second.navigation.Navigator;
import com.albenex.dex_second.widget.CommTitle;
import com.albenex.net.ApiRequests;
import com.albenex.net.OkHttpManager;
import com.albenex.net.RequestBuilder;
import com.albenex.net.callback.SimpleCallback;
import com.albenex.util.Logger;
import com.albenex.util.NetworkUtils2;
import com.albenex.util.ToastUtils2;
import com.albenex.widget.CommErrorView;
import com.albenex.widget.CommLoading;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

public class VipHistoryOrderActivity extends BaseActivity {

    /**
     * Read from the local user table in onCreate; its cookie is sent as a request header, and a
     * null value stops setup entirely.
     */
    private UserInfo user;

    private CommTitle titleBar;
    private ListView historyList;
    private CommLoading loadingPage;
    private CommErrorView errorPage;

    private AlertDialog helpDialog;
    private TextView helpCancelButton;
    private TextView helpSureButton;

    /**
     * Inserted into the help text and copied to the clipboard when the help dialog's confirm
     * button is pressed.
     */
    private String serviceQq = "1234567890";

    private VipHistoryOrderEntity.InfoEntity orderInfo;
    private List<VipHistoryOrderEntity.InfoEntity.RechargeListEntity> rechargeList;

    /**
     * Compile-time constants, which lets showErrorState use them as case labels.
     */
    private final int errorCodeNetwork = 1;
    private final int errorCodeData = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ys_activity_vip_history_order);
        user = UserInfoDao.getInstance(getApplicationContext()).queryUserInfo();
        // Without a user, onCreate returns after the toast and init never runs, so the layout
        // stays up with no views bound and no request sent.
        if (user == null) {
            Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_SHORT).show();
            return;
        }
        init();
    }

    private void init() {
        initViews();
        bindListeners();
        loadData();
    }

    private void initViews() {
        titleBar = (CommTitle) findViewById(R.id.vip_history_order_top);
        titleBar.setTitle("历史现金订单");
        titleBar.setTitleChoose("联系客服");
        titleBar.setChooseEnable(true);
        // The Builder constructor that takes a theme exists from API 11, one above
        // GINGERBREAD_MR1, so older devices get the default dialog style.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            helpDialog = new AlertDialog.Builder(this, R.style.dialog).create();
        } else {
            helpDialog = new AlertDialog.Builder(this).create();
        }
        View v = View.inflate(this, R.layout.ys_vip_order_help_layout, null);
        TextView txt = (TextView) v.findViewById(R.id.vip_order_help_txt);
        // The string resource holds a format placeholder that is filled with serviceQq, and
        // Html.fromHtml then renders its markup in the TextView.
        String describe = String.format(getResources().getString(R.string.vip_order_help), serviceQq);
        txt.setText(Html.fromHtml(describe));
        helpCancelButton = (TextView) v.findViewById(R.id.vip_order_help_cancle);
        helpSureButton = (TextView) v.findViewById(R.id.vip_order_help_sure);
        historyList = (ListView) findViewById(R.id.vip_history_lv);
        loadingPage = (CommLoading) findViewById(R.id.vip_history_order_loading_page);
        errorPage = (CommErrorView) findViewById(R.id.vip_history_order_error_page);
    }

    private void bindListeners() {
        titleBar.getBackBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAc();
            }
        });
        // The title bar's "contact service" text opens the coin help web page rather than the help
        // dialog.
        titleBar.getChooseTv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openWebPage(VipHistoryOrderActivity.this, AppConfig.COIN_HELP_URL);
            }
        });
        helpCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpDialog.dismiss();
            }
        });
        helpSureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClipboardManager with ClipData exists from Honeycomb on; on older versions
                // nothing is copied and no toast shows, but the dialog is still dismissed.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                    // 复制到剪切板
                    ClipboardManager clip = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clip != null) {
                        clip.setPrimaryClip(ClipData.newPlainText(null, serviceQq));
                    }
                    Logger.showToast(VipHistoryOrderActivity.this, "已复制");
                }
                helpDialog.dismiss();
            }
        });
    }

    private void loadData() {
        requestOrderList();
    }

    private void requestOrderList() {
        // With no connection, the request is skipped and the network error type is shown directly,
        // without onStart having run.
        if (!NetworkUtils2.isNetworkAvailable(getApplicationContext())) {
            ToastUtils2.show(getApplicationContext(), "没有可用网络!");
            showErrorState(errorCodeNetwork);
        } else {
            RequestBuilder builder = ApiRequests.buildRequest();
            // Only page 1 of the order list is requested; no further pages are fetched.
            builder.setApiVersion("v4.9.6");
            builder.setAppVersion(MyApplicationLike.versionName);
            builder.setUrl(AppConfig.ORDER_LIST_URL);
            LinkedHashMap<String, String> params2 = new LinkedHashMap<>();
            params2.put("act", "getOrderList");
            params2.put("page", "1");
            LinkedHashMap<String, String> headsMap = new LinkedHashMap<>();
            // requestOrderList runs only through init, which runs only when user is non-null, so
            // on that path the cookie header is always set.
            if (null != user) {
                headsMap.put("cookie", user.getCookie());
            }
            builder.setParams(params2);
            builder.setHeaders(headsMap);
            OkHttpManager.getAsync(builder, new SimpleCallback() {
                @Override
                public void onStart() {
                    // Shows the spinner and hides any earlier error page before the request goes
                    // out.
                    loadingPage.showLoading();
                    errorPage.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(Call call, int code, Object sucJson) {
                    loadingPage.hideLoading();
                    Gson gson = new Gson();
                    // A null sucJson or null status throws inside this try and lands in the catch,
                    // so both end, like a status of "404", in the retry error type.
                    try {
                        VipHistoryOrderEntity entityJson = gson.fromJson(sucJson.toString(), VipHistoryOrderEntity.class);
                        if (entityJson != null
                                && entityJson.getStatus().equals("200")
                                && entityJson.getInfo() != null) {
                            orderInfo = entityJson.getInfo();
                            showOrderList();
                        } else {
                            showErrorState(errorCodeData);
                        }
                    } catch (Exception e) {
                        showErrorState(errorCodeData);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(Call call, Exception e) {
                    // Transport failures use the same retry type as bad data, so both show the
                    // same error page.
                    showErrorState(errorCodeData);
                }

                @Override
                public void onFinish() {

                }
            });
        }

    }

    private void showOrderList() {
        if (null != orderInfo) {
            rechargeList = orderInfo.getRecharge_list();
        }
        // A missing recharge list becomes an empty one, so the adapter always gets a non-null list
        // and shows no rows.
        if (null == rechargeList) {
            rechargeList = new ArrayList<>();
        }
        VipOrderAdapter adapter2 = new VipOrderAdapter(this, rechargeList, 2);
        historyList.setAdapter(adapter2);
    }

    private void showErrorState(int errorCode) {
        loadingPage.hideLoading();
        // Loading is hidden for every code first; codes 1 and 2 then set the network or retry
        // type, and any other code does nothing more.
        switch (errorCode) {
            case errorCodeNetwork:
                errorPage.setErrorType(CommErrorView.TYPE_NETWORK);
                break;
            case errorCodeData:
                errorPage.setErrorType(CommErrorView.TYPE_RETRY);
                break;
            default:
                break;
        }
    }

    @Override
    protected void finishAc() {
        super.finishAc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always goes through finishAc and is consumed; any other key returns false,
        // reporting it as unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishAc();
            return true;
        }
        return false;
    }

}
